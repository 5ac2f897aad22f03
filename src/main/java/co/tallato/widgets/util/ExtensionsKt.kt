/*
 * Provides Android helpers used across the UI: string tweaks, visibility toggles, accessibility
 * announcements and focus, network and biometric checks, action bar sizing, and dialogs. Firebase
 * in-app messages pass through toBMInAppMessage, which converts them into BMInAppMessage.
 * displayInAppNativeDialog then shows them as a material dialog and reports a click dismissal to
 * the Firebase callbacks. Most helpers are stateless; the tab height fix and the postDelay
 * variants queue their work to run later on a view or the main thread.
 */
package co.tallato.widgets.util

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment

import co.tallato.domain.model.in_app_messaging.BMInAppMessage
import co.tallato.sdk.showMaterialDialog

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.CardMessage
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.ModalMessage

import org.ridemetro.qticketing.R

/**
 * The argument goes in front of the receiver, so "b".addPrefix("a") gives "ab".
 */
fun String.addPrefix(str: String) = str + this

fun String.addSuffix(str: String) = this + str

fun TabLayout.adjustHeightForMultilineTabs() {
    // Posting defers the check until after layout, when each tab TextView has a Layout; before
    // that, layout is null and counts as zero lines.
    this.post {
        // Iterate over each tab to check for line count
        val tabCount = this.tabCount
        var hasMultipleLines = false

        // The first child is treated as the container holding one view per tab; if it is not a
        // ViewGroup, nothing is adjusted.
        val slidingTabs = this.getChildAt(0) as? ViewGroup ?: return@post
        for (i in 0 until tabCount) {
            val tabView = slidingTabs.getChildAt(i)
            val tabTextView = findTextViewInTab(tabView, 0)

            // A tab with no TextView, or one not yet laid out, counts as 0 lines and never
            // triggers the resize.
            val lineCount = tabTextView?.layout?.lineCount ?: 0
            if (lineCount > 1) {
                hasMultipleLines = true
                break
            }
        }

        // If any tab has multiple lines, adjust the height of the TabLayout
        if (hasMultipleLines) {
            // Increase the height of the TabLayout by 1.5x the current height
            layoutParams.height = (height * 1.5).toInt()
            // The new height takes effect only after this relayout; toInt drops fractions, so a
            // height of 97 px becomes 145 px.
            requestLayout()
        }
    }
}

fun Context.announce(text: String) {

    // The event is built and sent only when accessibility is enabled; otherwise the text is
    // dropped with no effect.
    val manager: AccessibilityManager =
        getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (manager.isEnabled) {
        // The event carries the receiver's class and package names so services can attribute the
        // announcement.
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.className = this.javaClass.name
        event.packageName = this.packageName
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }
}


/**
 * Reads the theme of the passed context, not the receiver, and converts actionBarSize to pixels
 * using the current display metrics.
 */
fun Context.calculateActionBarHeight(context: Context): Int {
    val typedValue = TypedValue()
    return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
        TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
    } else {
        // The fallback is returned as a raw number, with no density conversion applied.
        56 // Default ActionBar height if attribute is not found
    }
}

/**
 * Shows a one-button dialog built from string resources; the button only dismisses it.
 */
fun Context.connectionErrorDialog() {
    this.showMaterialDialog(
        title = R.string.change_password_popup_conErrorTitle,
        body = R.string.change_password_Popup_con_error_body,
        positiveButton = R.string.popup_dismiss
    ) { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }
}

/**
 * Nothing is shown when the context, dialogTitle or dialogBody is null, but empty strings still
 * show a dialog. The button text falls back to R.string.ok. Only pressing the positive button
 * reports a CLICK dismissal to Firebase.
 */
fun BMInAppMessage.displayInAppNativeDialog(context: Context?, callback : FirebaseInAppMessagingDisplayCallbacks) {
    context?.let { cont ->
        this.dialogTitle?.let { title ->
            this.dialogBody?.let { message ->
                cont.showMaterialDialog(
                    title = this.dialogTitle ?: "",
                    body = this.dialogBody ?: "",
                    positiveButton = primaryButtonText ?: cont.getString(R.string.ok),
                    positiveColor = ContextCompat.getColor(cont, R.color.colorDataThemeAccent)
                ) { dialog, _ ->
                    dialog.dismiss()
                    callback.messageDismissed(FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK)
                }
            }
        }
    }
}

/**
 * Depth-first search that returns the view itself if it is a TextView, otherwise the first
 * TextView among its descendants in child order, or null. Depth only grows with recursion and does
 * not limit the search.
 */
fun findTextViewInTab(view: View, depth: Int): TextView? {
    if (view is TextView) {
        return view
    }

    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            val result = findTextViewInTab(child, depth + 1)
            if (result != null) {
                return result
            }
        }
    }

    return null
}

fun Context.getActionBarHeight(): Int = calculateActionBarHeight(this)

@Suppress("DEPRECATION")
fun Context.getDeviceLocale(): String? {
    // Takes the first locale in the configuration, the user's top preference.
    val locales = ConfigurationCompat.getLocales(resources.configuration).get(0)
    // Builds a tag such as "en-US". A missing country gives "en-", and a null locale yields
    // "null-null" because a null String? concatenates as "null".
    return locales?.language + "-" + locales?.country
}

/**
 * Removes every character that is not 0 to 9, so "a1-b2 3" becomes "123".
 */
val String.digitsOnly: String
    get() = replace("[^0-9]".toRegex(), "")

/**
 * A null receiver is ignored; GONE also frees the view's layout space, unlike invisible.
 */
fun View?.hide() {
    this?.visibility = View.GONE
}

/**
 * JvmName gives Java callers a distinct static hideView entry point.
 */
@JvmName("hideView") fun hide(view: View?) = view.hide()

/**
 * Defaults to strong biometrics. Any status other than BIOMETRIC_SUCCESS returns false, such as no
 * hardware or nothing enrolled.
 */
fun Context.isBiometricReady(
    authenticators: Int = BiometricManager.Authenticators.BIOMETRIC_STRONG
): Boolean {
    val biometricManager = BiometricManager.from(this)
    return biometricManager.canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS
}

fun Context.isOnline(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when there is no active network, which yields false.
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}

fun Context.navigationDrawerWidth(actionBarHeight: Int): Int {
    // For example, an action bar height of 56 gives a drawer width of 280.
    return actionBarHeight * 5
}

fun Fragment.postDelay(delay: Long, call: () -> Unit) {
    // If the fragment has no view (before creation or after destruction), the call is dropped and
    // never runs.
    view?.postDelayed(call, delay)
}

fun postDelay(delay: Long, call: () -> Unit) {
    // Uses the main looper, so the call runs on the UI thread after delay milliseconds, whichever
    // thread schedules it.
    Handler(Looper.getMainLooper()).postDelayed(call, delay)
}

fun View.requestAccessibilityFocus() {
    // Input focus comes first; the focused event and the accessibility focus action then move the
    // screen reader's cursor to this view.
    requestFocus()
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}

/**
 * Marks the TextView as a heading for accessibility services
 */
fun TextView.setAsHeading() {
    // isAccessibilityHeading exists only from API 28; on older versions the view is left
    // unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isAccessibilityHeading = true
    }
}

/**
 * Sets the appropriate accessibility delegate for required fields
 * @param label The label for the field
 * @param isRequired Whether the field is required
 */
fun TextView.setRequiredAccessibilityDelegate(label: String, isRequired: Boolean = true) {
    // Replaces any delegate already set on this view.
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Services read this text instead of the field's content. With label "Email" and
            // isRequired true, the text is the required_field_label string formatted with "Email".
            info.text = if (isRequired) context.getString(
                R.string.required_field_label, label
            ) else label
        }
    }
}

/**
 * Moves the cursor to the end of text in all EditText fields from the provided list if accessibility mode is enabled (e.g., TalkBack).
 *
 * @param textInputEditTextList List of EditText instances to apply the cursor fix on.
 */
fun Context.setCursorForEditTextInAccessibilityMode(textInputEditTextList: List<TextInputEditText>) {
    for (editText: TextInputEditText in textInputEditTextList) {
        // Replaces any existing click listener on each field. The TalkBack check runs at click
        // time, so turning TalkBack on or off takes effect without reattaching.
        editText.setOnClickListener {
            if (Util.isTalkBackAccessibilityEnabled(this)) {
                val textLength = editText.text?.length ?: return@setOnClickListener
                // With 5 characters, selection index 5 puts the cursor after the last character.
                editText.setSelection(textLength)
            }
        }
    }
}

/**
 * Shows view(s)
 */
fun showViewGroup(vararg views: View) {
    views.forEach { it.show() }
}
/**
 * Hides view(s)
 */
fun hideViewGroup(vararg views: View) {
    views.forEach { it.hide() }
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

@JvmName("showView") fun show(view: View?) = view.show()

/**
 * Converts a Firebase InAppMessage to a BMInAppMessage domain model.
 *
 * This extension property extracts relevant information from the InAppMessage
 * and creates a BMInAppMessage with the appropriate fields populated.
 *
 * @return BMInAppMessage A domain model representation of the Firebase InAppMessage
 */
fun InAppMessage.toBMInAppMessage(): BMInAppMessage {
    // Message types other than modal and card return this object with its fields left at their
    // defaults.
    val inAppMessage = BMInAppMessage()

    when (this) {
        is ModalMessage -> {
            // A missing title or body becomes "", which still passes the null checks in
            // displayInAppNativeDialog. primaryButtonText stays null, so the dialog falls back to
            // the ok text.
            inAppMessage.dialogTitle = this.title?.text ?: ""
            inAppMessage.dialogBody = this.body?.text ?: ""
            inAppMessage.imageUrl = imageData?.imageUrl ?: ""
            inAppMessage.primaryButtonText = action?.button?.text?.text
        }
        is CardMessage -> {
            inAppMessage.dialogTitle = this.title?.text ?: ""
            inAppMessage.dialogBody = this.body?.text ?: ""
            // Card messages take only the landscape image.
            inAppMessage.imageUrl = this.landscapeImageData?.imageUrl ?: ""
            inAppMessage.primaryButtonText = this.primaryAction?.button?.text?.text
        }
    }

    return inAppMessage
}

/**
 * Shows a dialog displaying fare breakup information with provided list of labels and values.
 * @param title: String - title to be shown on the dialog
 * @param balanceInfoList: List - list of info to be displayed as a pair of label "Fare" and value "$3.00"
 */
fun Context.showFundsBreakupDialog(title: String, balanceInfoList: List<Pair<String, String>>) {
    // Cancelable, so back or an outside tap closes the dialog, as the close button does.
    val builder = AlertDialog.Builder(this).setCancelable(true)
    val dialog = builder.create()

    val dialogView = dialog.layoutInflater
        .inflate(R.layout.fare_medium_fare_details_dialog_view, null)

    dialog.apply {
        setView(dialogView)
    }

    val titleTextView: TextView = dialogView.findViewById(R.id.titleText)
    titleTextView.text = title

    val containerLayout: LinearLayout = dialogView.findViewById(R.id.fare_info_main_layout)

    // Each pair becomes one row appended in list order; an empty list shows only the title.
    for (item in balanceInfoList) {
        val itemView = dialog.layoutInflater.inflate(R.layout.fare_medium_fare_info_item_view, null)
        val labelTextView: TextView = itemView.findViewById(R.id.fare_info_label_text_view)
        labelTextView.text = item.first
        val valueTextView: TextView = itemView.findViewById(R.id.fare_info_value_text_view)
        valueTextView.text = item.second

        containerLayout.addView(itemView)
    }

    val closeButton: ImageView = dialogView.findViewById(R.id.closeButton)
    closeButton.setOnClickListener { dialog.dismiss() }

    dialog.show()
}
