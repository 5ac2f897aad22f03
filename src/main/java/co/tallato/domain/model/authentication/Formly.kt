package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * One field of a server-described form (sign-up): its key, its type ("input", "email", "password",
 * or "button" for the form's buttons) and the options that label and validate it.
 */
data class Formly(
    @SerializedName("key") val key: String = "",
    @SerializedName("templateOptions") val templateOptions: TemplateOptions = TemplateOptions(),
    @SerializedName("type") val type: String? = null
)

data class TemplateOptions(
    @SerializedName("label") val label: String? = null,
    @SerializedName("required") val required: Boolean? = null,
    @SerializedName("minLength") val minLength: Int? = null,
    @SerializedName("maxLength") val maxLength: Int? = null,
    @SerializedName("pattern") val pattern: String? = null
)
