package co.tallato.domain.model.manage

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A category a fare medium belongs to (e.g. adult, reduced); isDefault marks the one preselected.
 */
@Parcelize
data class FareCategory(
    @SerializedName("fare_media_id") val fareMediaId: String?,
    @SerializedName("fare_category_name") val fareCategoryName: String,
    @SerializedName("is_default") var isDefault: Boolean?
) : Parcelable
