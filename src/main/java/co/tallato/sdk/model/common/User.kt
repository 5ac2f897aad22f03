package co.tallato.sdk.model.common

import com.google.gson.annotations.SerializedName

/**
 * The signed-in account as the API returns it. The SDK also sends it back to update the locale.
 */
data class User(
    @SerializedName("uuid")
    var uuid: String? = null,
    @SerializedName("first_name")
    var firstName: String? = null,
    @SerializedName("last_name")
    var lastName: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("locale")
    var locale: String? = null,
    @SerializedName("mfa_enrollment_status")
    var mfaEnrollmentStatus: Int? = null,
    @SerializedName("is_email_verified")
    var isEmailVerified: Boolean? = null,
    /** Whether the account has set its security questions (at sign-up or later). */
    @SerializedName("security_questions_updated")
    var securityQuestionsUpdated: Boolean? = null
) {
    /** First and last name as shown to the user; null when the account has neither. */
    val fullName: String?
        get() = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { null }
}
