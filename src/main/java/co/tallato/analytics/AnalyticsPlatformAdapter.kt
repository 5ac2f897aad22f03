/*
 * Turns each app event into one Android log line at info level under the Analytics tag. Each
 * public method only names the event and its keys and passes them, in a fixed order, to log, which
 * formats the line. Nothing is stored or sent, and no setup is needed before calling any method.
 */
package co.tallato.analytics

import android.util.Log

/**
 * The usage events the app reports. No analytics service is attached: each event is written to
 * the log as "<event> key=value ...". Status is "success" or "failure"; the failure reason is
 * empty on success.
 */
class AnalyticsPlatformAdapter {

    private fun log(event: String, vararg params: Pair<String, Any?>) {
        // The pairs follow the event name, space-separated and in call order, and trim drops the
        // trailing space of an event with no pairs. For example, signOut(2) logs sign_out count=2,
        // signInScreenDisplayed logs sign_in_screen_displayed, and a null value prints as null.
        Log.i(TAG, params.joinToString(" ", prefix = "$event ") { (key, value) -> "$key=$value" }.trim())
    }

    fun signInScreenDisplayed() = log("sign_in_screen_displayed")

    fun signIn(origin: String?, loginMethod: String?, status: String, failureReason: String?) =
        log("sign_in", "origin" to origin, "login_method" to loginMethod, "status" to status, "failure_reason" to failureReason)

    fun signUpScreenDisplayed() = log("sign_up_screen_displayed")

    /**
     * Both durations are logged as the numbers passed, in whatever unit the caller measured.
     */
    fun signUp(timeTakenToLaunch: Long, signupDuration: Long, status: String, failureReason: String?) =
        log("sign_up", "time_taken_to_launch" to timeTakenToLaunch, "signup_duration" to signupDuration, "status" to status, "failure_reason" to failureReason)

    /**
     * count is logged as given; nothing here keeps or increments it.
     */
    fun signOut(count: Int) = log("sign_out", "count" to count)

    fun captchaDisplayed(screen: String, loginMethod: String, status: String, failureReason: String?) =
        log("captcha_displayed", "screen" to screen, "login_method" to loginMethod, "status" to status, "failure_reason" to failureReason)

    fun captchaVerification(screen: String, loginMethod: String, status: String, failureReason: String?) =
        log("captcha_verification", "screen" to screen, "login_method" to loginMethod, "status" to status, "failure_reason" to failureReason)

    fun settingsScreenDisplayed() = log("settings_screen_displayed")

    fun useTicketsScreenDisplayed() = log("use_tickets_screen_displayed")

    fun useScreenDisplayed() = log("use_screen_displayed")

    fun fareMediumsLoaded(status: String, failureReason: String?) =
        log("fare_mediums_loaded", "status" to status, "failure_reason" to failureReason)

    /**
     * The tab name is logged under the shorter key tab.
     */
    fun featureResendReceipt(tabName: String?, passUuid: String?, status: String, failureReason: String?) =
        log("feature_resend_receipt", "tab" to tabName, "pass_uuid" to passUuid, "status" to status, "failure_reason" to failureReason)

    fun featureTransferPass(origin: String?, location: String?, productName: String?, productUuid: String?, status: String, failureReason: String?) =
        log("feature_transfer_pass", "origin" to origin, "location" to location, "product_name" to productName, "product_uuid" to productUuid, "status" to status, "failure_reason" to failureReason)

    fun featureViewTicketDetails(fragmentType: String?, productUuid: String?) =
        log("feature_view_ticket_details", "fragment_type" to fragmentType, "product_uuid" to productUuid)

    /**
     * This event logs a message key in place of failure_reason, so readers of the log will not
     * find the usual pair here.
     */
    fun manageCardsScreenOpened(status: String, message: String?) =
        log("manage_cards_screen_opened", "status" to status, "message" to message)

    fun addPassesToFareMediumSelected() = log("add_passes_to_fare_medium_selected")

    fun fareMediumsToAttachPassesDisplayed() = log("fare_mediums_to_attach_passes_displayed")

    fun cardHistoryScreenLoaded(status: String, failureReason: String?) =
        log("card_history_screen_loaded", "status" to status, "failure_reason" to failureReason)

    fun fareCappingLoaded(status: String, failureReason: String?) =
        log("fare_capping_loaded", "status" to status, "failure_reason" to failureReason)

    fun linkCardScreenDisplayed() = log("link_card_screen_displayed")

    fun existingCardLinked(status: String, failureReason: String?) =
        log("existing_card_linked", "status" to status, "failure_reason" to failureReason)

    fun createVirtualCardScreenDisplayed() = log("create_virtual_card_screen_displayed")

    /**
     * The nickname typed by the user is written to the log as it is.
     */
    fun createVirtualCard(fareMediaId: String?, nickname: String?, status: String, failureReason: String?) =
        log("create_virtual_card", "fare_media_id" to fareMediaId, "nickname" to nickname, "status" to status, "failure_reason" to failureReason)

    fun transferVirtualCard(status: String, failureReason: String?) =
        log("transfer_virtual_card", "status" to status, "failure_reason" to failureReason)

    /**
     * type is required while brand may be null, and a null brand logs brand=null.
     */
    fun paymentMethodAdded(type: String, brand: String?, status: String, failureReason: String?) =
        log("payment_method_added", "type" to type, "brand" to brand, "status" to status, "failure_reason" to failureReason)

    fun voucherCodeScreenDisplayed() = log("voucher_code_screen_displayed")

    fun voucherCodeApplied(status: String, failureReason: String?) =
        log("voucher_code_applied", "status" to status, "failure_reason" to failureReason)

    companion object {
        // Every event uses this one tag, so filtering the log by Analytics shows them all.
        private const val TAG = "Analytics"
    }
}
