package co.tallato.domain.model.delete_account

import com.google.gson.annotations.SerializedName

/** The names of the organizations whose accounts close with the user's account. */
data class OrganizationListResponse(
    @SerializedName("organizations") val organizations: List<String> = emptyList()
)
