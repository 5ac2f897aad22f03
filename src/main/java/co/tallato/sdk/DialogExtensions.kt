/*
 * Builds Material alert dialogs and progress dialogs from a Context, with helpers that read
 * strings, drawables and colors without failing on bad resource ids. The showMaterialDialog
 * overloads fill in empty texts and zero colors and end in createMaterialDialog. It resolves each
 * text, adds only the non-empty parts, creates the dialog and then colors its buttons, and show
 * displays the result. Progress dialogs inflate a layout with a message and a tintable progress
 * bar. The overloads on a nullable Context return null when it is null.
 */
package co.tallato.sdk

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Returns the text only when the id is non-zero and names a string resource. A null context, an id
 * of another type, or an unknown id (which makes getResourceTypeName throw) gives null.
 */
fun Context?.safeGetString(resId: Int): String? =
        try {
            if (resId != 0 && this?.resources?.getResourceTypeName(resId) == "string") {
                this.getString(resId)
            } else {
                null
            }
        } catch (fae: Resources.NotFoundException) {
            null
        }

fun Context?.safeGetDrawable(resId: Int): Drawable? =
        try {
            // Id 0 gives null without touching the context. An id with no drawable behind it is
            // caught and gives null.
            if (resId != 0) ContextCompat.getDrawable(this!!, resId) else null
        } catch (fae: Resources.NotFoundException) {
            null
        }

fun Context?.safeGetColor(resId: Int, defaultResId: Int? = null): Int? =
        try {
            // Id 0, a null context or an id of another resource type returns defaultResId as
            // passed. A value that is no resource id is an ARGB color (as ConfHelper gives them)
            // and is returned as it is.
            if (resId != 0 && this != null && this.resources.getResourceTypeName(resId) == "color") ContextCompat.getColor(this, resId) else defaultResId
        } catch (fae: Resources.NotFoundException) {
            resId
        }

fun Context.showMaterialDialog(
        title: Any?,
        body: Any?,
        positiveButton: Any?,
        negativeButton: Any? = "",
        neutralButton: Any? = "",
        positiveColor: Int,
        negativeColor: Int,
        neutralColor: Int = 0,
        isCancelable: Boolean = true,
        positiveAction: ((DialogInterface, Int) -> Unit)?,
        negativeAction: ((DialogInterface, Int) -> Unit)?,
        neutralAction: ((DialogInterface, Int) -> Unit)? = null,
        iconDrawable: Any? = null
): AlertDialog {
    val dialog = createMaterialDialog(
            title, body, positiveButton, negativeButton, neutralButton, positiveColor
            , negativeColor, neutralColor, isCancelable, positiveAction, negativeAction, neutralAction, iconDrawable
    )

    // The returned dialog is already showing.
    dialog.show()
    return dialog
}

fun Context.createMaterialDialog(
        title: Any?,
        body: Any?,
        positiveButton: Any?,
        negativeButton: Any? = "",
        neutralButton: Any? = "",
        positiveColor: Int,
        negativeColor: Int,
        neutralColor: Int = 0,
        isCancelable: Boolean = true,
        positiveAction: ((DialogInterface, Int) -> Unit)? = null,
        negativeAction: ((DialogInterface, Int) -> Unit)? = null,
        neutralAction: ((DialogInterface, Int) -> Unit)? = null,
        iconDrawable: Any? = null
): AlertDialog {

    // Texts may be given as string resource ids or as plain strings
    val titleText: CharSequence = when (title) {
        is Int -> this.safeGetString(title) ?: ""
        is String -> title
        else -> ""
    }
    val bodyText: CharSequence = when (body) {
        is Int -> this.safeGetString(body) ?: ""
        is String -> body
        else -> ""
    }
    val positiveButtonText: CharSequence = when (positiveButton) {
        is Int -> this.safeGetString(positiveButton) ?: ""
        is String -> positiveButton
        else -> ""
    }
    val negativeButtonText: CharSequence = when (negativeButton) {
        is Int -> this.safeGetString(negativeButton) ?: ""
        is String -> negativeButton
        else -> ""
    }
    val neutralButtonText: CharSequence = when (neutralButton) {
        is Int -> this.safeGetString(neutralButton) ?: ""
        is String -> neutralButton
        else -> ""
    }
    // The icon may be a drawable resource id or a Drawable. Anything else leaves the dialog
    // without an icon.
    val icon: Drawable? = if (iconDrawable is Int) {
        this.safeGetDrawable(iconDrawable)
    } else if (iconDrawable is Drawable) {
        iconDrawable
    } else {
        null
    }


    val builder = MaterialAlertDialogBuilder(this)
            .setCancelable(isCancelable)

    // Each part is set only when its text is non-empty, so an empty text or an id that resolves to
    // no string drops that title, message or button.
    if (titleText.isNotEmpty()) {
        builder.setTitle(titleText)
    }

    if (bodyText.isNotEmpty()) {
        builder.setMessage(bodyText)
    }

    if (positiveButtonText.isNotEmpty()) {
        // The listener forwards the dialog and button index to the action when one is given. With
        // a null action the click does nothing extra.
        builder.setPositiveButton(positiveButtonText) { dialog, which ->
            positiveAction?.invoke(dialog, which)
        }
    }

    if (negativeButtonText.isNotEmpty()) {
        builder.setNegativeButton(negativeButtonText) { dialog, which ->
            negativeAction?.invoke(dialog, which)
        }
    }

    if (neutralButtonText.isNotEmpty()) {
        builder.setNeutralButton(neutralButtonText) { dialog, which ->
            neutralAction?.invoke(dialog, which)
        }
    }

    if (icon != null) {
        builder.setIcon(icon)
    }

    val dialog = builder.create()
    // Creating the dialog's views now gives the buttons that the colors below are set on.
    dialog.create()

    // Color 0 resolves to null and leaves the theme's button color. For example, the default
    // neutralColor of 0 skips the neutral tint. A button whose text was empty does not exist and
    // is skipped by the null check.
    this.safeGetColor(positiveColor)?.let { positiveTextColor ->
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let {
            (it as TextView).setTextColor(
                    positiveTextColor
            )
        }
    }

    this.safeGetColor(negativeColor)?.let { negativeTextColor ->
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.let {
            (it as TextView).setTextColor(
                    negativeTextColor
            )
        }
    }

    this.safeGetColor(neutralColor)?.let { neutralTextColor ->
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.let {
            (it as TextView).setTextColor(
                    neutralTextColor
            )
        }
    }

    return dialog
}

fun Context?.showMaterialDialog(
        title: Any?,
        body: Any?,
        positiveButton: Any?,
        negativeButton: Any? = "",
        positiveColor: Int = 0,
        negativeColor: Int = 0,
        isCancelable: Boolean = true,
        positiveAction: ((DialogInterface, Int) -> Unit)? = null,
        negativeAction: ((DialogInterface, Int) -> Unit)? = null
): AlertDialog? {
    // Two-button form: an empty neutral text and neutral color 0 mean no neutral button is added
    // or colored.
    return if (this != null) {
        this.showMaterialDialog(
                title, body, positiveButton, negativeButton, "", positiveColor, negativeColor, 0, isCancelable, positiveAction, negativeAction, null
        )
    } else {
        null
    }
}

fun Context?.showMaterialDialog(
        title: Any?,
        body: Any?,
        positiveButton: Any?,
        positiveColor: Int = 0,
        isCancelable: Boolean = true,
        positiveAction: ((DialogInterface, Int) -> Unit)? = null
): AlertDialog? {
    return if (this != null) {
        // One-button form: an empty negative text and negative color 0 leave only the positive
        // button.
        this.showMaterialDialog(
                title, body, positiveButton, "", positiveColor, 0, isCancelable, positiveAction, null
        )
    } else {
        null
    }
}

/**
 * One-button form whose only button is the neutral one. A null context shows nothing.
 */
fun showMaterialDialog(context: Context?, titleinRes: Int, messageInRes: Int, neutralInRes: Int): AlertDialog? =
        context?.showMaterialDialog(titleinRes, messageInRes, "", "", neutralInRes, 0, 0, positiveAction = null, negativeAction = null)

fun Context.createProgressMaterialDialog(message: String, isCancelable: Boolean = true, widgetColorResId: Int? = null): AlertDialog {

    // Inflated without a parent view; the view is handed to the builder below.
    val dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null)

    val messageView: TextView = dialogLayoutView.findViewById(R.id.message)
    val progressBarView: ProgressBar = dialogLayoutView.findViewById(R.id.progress_bar)

    messageView.text = message

    // A null id skips tinting. Otherwise the id goes through safeGetColor, so 0 or a non-color id
    // leaves the bar's drawable untouched, while a value that is no resource id is used as the
    // color.
    widgetColorResId?.let {
        this.safeGetColor(widgetColorResId)?.let { color ->
            progressBarView.indeterminateDrawable.setTint(color)
        }
    }

    // No buttons are added, so with isCancelable false the caller must dismiss the dialog itself.
    return MaterialAlertDialogBuilder(this)
            .setView(dialogLayoutView)
            .setCancelable(isCancelable)
            .create()
}

fun Context.showProgressMaterialDialog(messageResId: Int, isCancelable: Boolean = true, widgetColorResId: Int? = null): AlertDialog {
    // An id that is not a string resource gives an empty message rather than an exception.
    val message = this.safeGetString(messageResId) ?: ""
    // Calls the String overload below, which creates and shows the dialog.
    return this.showProgressMaterialDialog(message, isCancelable, widgetColorResId)
}

fun Context.showProgressMaterialDialog(message: String, isCancelable: Boolean = true, widgetColorResId: Int? = null): AlertDialog {
    val dialog = this.createProgressMaterialDialog(message, isCancelable, widgetColorResId)
    dialog.show()
    return dialog
}
