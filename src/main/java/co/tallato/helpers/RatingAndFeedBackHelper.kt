/*
 * Keeps the app-rating prompt state as one JSON-serialized AppRatingAndFeedBack in the
 * "SHARED_PREFS" preferences and decides when the rating dialog may appear. checkAndUpdateTheCount
 * counts sessions inside a window that starts at startDate and lasts resetTheCountMinutes, and
 * starts a new window once that time has passed. checkDisplayRequired compares the session count,
 * the delay since the last showing and the number of showings against the organization's
 * appRatingConfiguration. showRatingPopUP records the showing and then opens a dialog that leads
 * to the store page, a feedback email or dismissal. Every method reads and rewrites the whole
 * record through getAppRatingFeedback and setAppRatingFeedback.
 */
package co.tallato.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.tallato.CustomerMobileApp
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.AppRatingAndFeedBack
import co.tallato.sdk.showMaterialDialog
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject
import org.ridemetro.qticketing.R

class RatingAndFeedBackHelper(private var context: Context) {

    /**
     * Supplies the organization and accent color for the dialog; it is filled in init, so it is
     * set before any method runs.
     */
    @Inject
    lateinit var confHelper: ConfHelper

    /**
     * Preference key that holds the JSON record.
     */
    private val popUpKey = "ratingPopUp"

    init {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Mutates and returns the same Calendar: 10:00 plus 30 gives 10:30. A null date returns null,
     * and a null time adds nothing.
     */
    private fun getTheDate(date: Calendar?, time: Int?): Calendar? {
        date?.add(Calendar.MINUTE, time ?: 0)
        return date
    }


    fun checkAndUpdateTheCount() {

        val ratingAndFeedBack = getAppRatingFeedback()
        val startDate = ApiUtility.getCalendarFromS(ratingAndFeedBack.startDate)
        val currentDate = Calendar.getInstance()
        // getTheDate mutates startDate in place, so startDate is not used again after this call.
        val resetCountDate = getTheDate(startDate, TallatoSDK.SDKUtility.getConf().organization.appRatingConfiguration?.resetTheCountMinutes)


        // The window is open when a start date is stored and the current time is before startDate
        // plus resetTheCountMinutes. For example, with a start of 09:00 and 60 minutes, a call at
        // 09:30 adds a session and a call at 10:05 resets. An empty startDate on first run takes
        // the reset branch. If parsing yields a null Calendar, resetCountDate is null and counting
        // continues.
        if (!ratingAndFeedBack.startDate.isNullOrEmpty() && (resetCountDate == null || currentDate < resetCountDate)) {
            ratingAndFeedBack.sessions += 1
            setAppRatingFeedback(ratingAndFeedBack)
        } else {
            // Reset the rating
            ratingAndFeedBack.noOfPopUpShown = 0
            // The current call counts as the first session of the new window. Clearing
            // popUpLastShownDate makes the next delay run from the new startDate.
            ratingAndFeedBack.sessions = 1
            ratingAndFeedBack.startDate = ApiUtility.getSFromCalendar(GregorianCalendar())
            ratingAndFeedBack.popUpLastShownDate = ""
            setAppRatingFeedback(ratingAndFeedBack)
        }
    }

    /**
     * The return value is never null. The method returns true only when all three conditions hold.
     */
    fun checkDisplayRequired(): Boolean? {

        val ratingAndFeedBack = getAppRatingFeedback()
        // The delay is measured from the last showing, or from startDate if the dialog was never
        // shown. popUpLastShownDate must be non-null here because of the !! operator. For example,
        // last shown at 12:00 with a delay of 1440 makes the dialog eligible from 12:00 the next
        // day.
        val eachDelay = getTheDate((if(ratingAndFeedBack.popUpLastShownDate!!.isEmpty()) ApiUtility.getCalendarFromS(ratingAndFeedBack.startDate) else ApiUtility.getCalendarFromS(ratingAndFeedBack.popUpLastShownDate)),
                TallatoSDK.SDKUtility.getConf().organization.appRatingConfiguration?.delayForEachPopUpMinutes)
        // Without configuration, the session threshold is 0 and the pop-up limit is 1, so only a
        // window with no pop-up shown yet qualifies.
        if ((ratingAndFeedBack.sessions >= (TallatoSDK.SDKUtility.getConf().organization.appRatingConfiguration?.sessions?:0))
                && eachDelay != null && Calendar.getInstance() >= eachDelay && ratingAndFeedBack.noOfPopUpShown < (TallatoSDK.SDKUtility.getConf().organization.appRatingConfiguration?.noOfPopUps?:1)) {
            return true
        }

        return false
    }

    /**
     * A missing or empty stored value yields a default AppRatingAndFeedBack instead of parsing.
     */
    fun getAppRatingFeedback(): AppRatingAndFeedBack {

        val sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE)
        val ratingAndFeedBackString = sharedPref.getString(popUpKey, "")

        return if(ratingAndFeedBackString.isNullOrEmpty()) AppRatingAndFeedBack()
        else
          TallatoSDK.getGson().fromJson(ratingAndFeedBackString, AppRatingAndFeedBack::class.java)

    }

    /**
     * Overwrites the whole record. apply writes to disk later, but the next getAppRatingFeedback
     * already sees the new value.
     */
    fun setAppRatingFeedback(value: AppRatingAndFeedBack) {

        val sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString(popUpKey, TallatoSDK.getGson().toJson(value))
            apply()
        }
    }

    fun showRatingPopUP() {

        // Update the Count

        val ratingAndFeedBack = getAppRatingFeedback()
        // The count and time are saved before the dialog opens, so ignoring the dialog still
        // counts as a showing.
        ratingAndFeedBack.noOfPopUpShown++
        ratingAndFeedBack.popUpLastShownDate =  ApiUtility.getSFromCalendar(GregorianCalendar())
        setAppRatingFeedback(ratingAndFeedBack)

        val agency = confHelper.getOrganization()?.displayName.toString()
        context.showMaterialDialog(
                title = context.getString(R.string.rating_pop_up_title) + " $agency",
                body =  context.getString(R.string.rating_pop_up_content) + " $agency" + context.getString(R.string.rating_pop_up_content_remaining),
                positiveButton =  context.getString(R.string.rating_pop_up_yes_button) + " $agency",
                negativeButton =  context.getString(R.string.rating_pop_up_feed_back_button),
                neutralButton =  context.getString(R.string.rating_pop_up_no_thanks_button),
                positiveColor =  confHelper.dataThemeAccentColor,
                negativeColor =  confHelper.dataThemeAccentColor,
                neutralColor =  confHelper.dataThemeAccentColor,
                positiveAction =  { _, _ ->
                    val marketPlaceUri = confHelper.getOrganization()?.appRatingConfiguration?.playStoreLink
                        ?: ("https://play.google.com/store/apps/details?id=" + context.packageName)

                    val goToMarketIntent = Intent(Intent.ACTION_VIEW)
                    goToMarketIntent.data = Uri.parse(marketPlaceUri)
                    context.startActivity(goToMarketIntent)
                },
                negativeAction = { dialog, _ ->

                    val feedBackEmail = confHelper.getOrganization()?.appRatingConfiguration?.feedBackEmail
                    if (feedBackEmail != null) {
                        // A configured feedback address takes priority; otherwise the address from
                        // R.string.feed_back_email is used, with the same subject.
                        EmailIntentBuilder(context)
                                .to(feedBackEmail)
                                .subject(context.getString(R.string.feed_back_email_subject))
                                .build()
                                .start()
                    } else {
                        EmailIntentBuilder(context)
                                .to(context.getString(R.string.feed_back_email))
                                .subject(context.getString(R.string.feed_back_email_subject))
                                .build()
                                .start()
                    }

                    dialog.dismiss()
                },
                neutralAction = { dialog, _ ->
                    dialog.dismiss()
                })
    }
}
