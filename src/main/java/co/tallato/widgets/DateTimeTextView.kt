/*
 * Shows optional text before and after a formatted date and time, and sets a content description
 * that spells out the month. Each setter stores its piece and calls createFinalText, which
 * rebuilds both builders from scratch; the setter then copies them into text and
 * contentDescription. The date part appears only after setDateTime has supplied date and locale.
 * Until then, only the surrounding text shows.
 */
package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * A [TextView] that supports setting and formatting a [Date] object along with some text
 * before and after it
 */
class DateTimeTextView : AppCompatTextView {
    private var date: Date? = null
    private var locale: Locale? = null
    private var dateFormat: String? = null
    private var timeFormat: String? = null
    private var dateTimeSeparator: String? = null
    private var textBeforeDate: String? = null
    private var textAfterDate: String? = null
    /**
     * Initialised only by createFinalText, which each setter runs before reading it.
     */
    private lateinit var finalText: StringBuilder
    private lateinit var finalAccessibilityText: StringBuilder


    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * The order is always before-text, date, after-text. The visible version joins date and time
     * with dateTimeSeparator, the spoken one with a single space.
     */
    private fun createFinalText() {
        finalText = StringBuilder()
        finalAccessibilityText = StringBuilder()
        textBeforeDate?.apply {
            finalText.append(textBeforeDate)
            finalAccessibilityText.append(textBeforeDate)
        }
        if (date != null && locale != null) {
            date?.let {
                finalText.append(getFormattedDateAndTime(it))
                finalAccessibilityText.append(getDateWithFullMonthName(it))
            }
        }
        textAfterDate?.apply {
            finalText.append(textAfterDate)
            finalAccessibilityText.append(textAfterDate)
        }
    }

    private fun getDateWithFullMonthName(date: Date): String {
        this.dateFormat?.let {
            // Replaces the span from the first to the last m or M, ignoring case, with MMMM, then
            // turns slashes and dashes into spaces, so MM/dd/yyyy becomes MMMM dd yyyy.
            val startIndex = it.indexOfFirst { letter -> letter.equals('m', true) }
            val endIndex = it.indexOfLast { letter -> letter.equals('m', true) }
            val formatter =
                DateTimeFormatter.ofPattern(
                    it.replaceRange(startIndex, endIndex + 1, "MMMM")
                        .replace("/", " ")
                        .replace("-", " "),
                    locale
                )
            val sdf = SimpleDateFormat(this.timeFormat, this.locale)
            return "${formatter.format(Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDate())} ${
                sdf.format(date)
            }"
        }
        // Reached only when dateFormat is null.
        return ""
    }


    private fun getFormattedDateAndTime(date: Date): String {
        // New formatters are built on each call with the stored locale; the separator goes between
        // date and time and is a space by default.
        val dateFormatter = SimpleDateFormat(this.dateFormat, this.locale)
        val timeFormatter = SimpleDateFormat(this.timeFormat, this.locale)
        return "${dateFormatter.format(date)}${this.dateTimeSeparator}" + timeFormatter.format(
            date
        )
    }

    /**
     * Set the date text properties according to the specification
     */
    fun setDateTime(date: Date, locale: Locale, dateFormat: String, timeFormat: String, dateTimeSeparator: String? = " ") {
        this.date = date
        this.locale = locale
        this.dateFormat = dateFormat
        this.timeFormat = timeFormat
        this.dateTimeSeparator = dateTimeSeparator
        createFinalText()

        text = finalText
        contentDescription = finalAccessibilityText
    }

    /**
     * Add text after the date
     */
    fun setTextAfterDate(afterText: String) {
        this.textAfterDate = afterText
        createFinalText()
        text = finalText
        contentDescription = finalAccessibilityText
    }

    /**
     * Add text before the date
     */
    fun setTextBeforeDate(beforeText: String) {
        this.textBeforeDate = beforeText
        createFinalText()
        text = finalText
        contentDescription = finalAccessibilityText
    }
}
