/*
 * Holds a parsed list of security question entries with a display limit that defaults to 0 when
 * the constructor gets none.
 */
package co.tallato.domain.model.security_questions

import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo

import com.google.gson.annotations.SerializedName

data class SecurityQuestionsResponse (
        @SerializedName("display_limit")val securityQuestionDisplayLimit: Int = 0,
        @SerializedName("security_questions")val securityQuestionInfoList: List<SecurityQuestionInfo>
)
