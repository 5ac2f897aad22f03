/*
 * Keeps an EditText in the shape of a mask string. In the mask, '9', 'A' and '*' mark slots for a
 * digit, a letter or either, and every other character is shown as a literal. Each keystroke is
 * caught in the TextWatcher callbacks and applied to a private buffer, which starts as the mask
 * with each slot set to '-'. The whole buffer is then written back to the field, and the updating
 * flag stops that write-back from being handled as user input.
 */
package co.tallato.formly.validation

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.jakewharton.rxbinding.view.RxView

class MaskInputFormatter(
        private val editText: EditText,
        private val maskFormat: String
) : TextWatcher {

    /**
     * True while this class is writing to the field itself; the next afterTextChanged then resets
     * it instead of redrawing.
     */
    private var updating: Boolean = false
    /**
     * Number of slots holding a real character; at zero the field is shown empty rather than as
     * the bare mask.
     */
    private var filledCount: Int = 0
    private val editablePositions = ArrayList<Int>()
    /**
     * Text length just before a change, compared in onTextChanged to tell an insert from a delete.
     */
    private var previousLength: Int = -1
    private val buffer = StringBuilder("")

    private val placeholderPatterns: MutableMap<Char, String> = mutableMapOf(
            '9' to "\\d",
            'A' to "[a-zA-Z]",
            '*' to "[a-zA-Z0-9]"
    )

    private val placeholder: Char = '-'
    private var cursorPosition: Int = 0

    init {
        // Extract editable character positions from specified format string
        extractEditablePositionFromFormat(maskFormat)
        // For mask "(999) 999" the buffer starts as "(---) ---", the slots are 1, 2, 3, 6, 7 and
        // 8, and the cursor starts at 1.
        buffer.append(Regex("[9A*]").replace(maskFormat, placeholder.toString()))
        cursorPosition = getNextEditablePositionFrom(0)
        setUpFocusListener()
    }

    /**
     * Clears the last slot at or before atPosition and skips literals, so a backspace over ") "
     * empties the digit before them.
     */
    private fun delete(atPosition: Int) {

        val previousEditablePosition = getPreviousEditablePositionFrom(atPosition)
        //Reached beginning of string
        when (previousEditablePosition < 0) {
            true -> {
                cursorPosition = atPosition + 1
                return
            }
            false -> {}
        }
        val currentCharacter = buffer[previousEditablePosition]
        //Nothing to delete
        if (currentCharacter == placeholder) {
            cursorPosition = previousEditablePosition
            return
        }

        buffer.setCharAt(previousEditablePosition, placeholder)
        filledCount--
        cursorPosition = previousEditablePosition
        return
    }

    private fun extractEditablePositionFromFormat(format: String) {
        format.forEachIndexed { index, c ->
            if (Regex("[9A*]").matches(c.toString())) {
                editablePositions.add(index)
            }
        }
    }

    private fun getNextEditablePositionFrom(position: Int): Int {
        return editablePositions.firstOrNull { it >= position } ?: -1
    }

    private fun getPreviousEditablePositionFrom(position: Int): Int {
        return editablePositions.lastOrNull { it <= position } ?: -1
    }

    /**
     * Writes the character into the first slot at or after atPosition only if it fits that slot's
     * pattern. Otherwise the buffer is untouched and the redraw drops the typed character. For
     * example, '5' at 0 in "(---) ---" lands in slot 1, giving "(5--) ---" with the cursor at 2.
     */
    private fun insert(insertString: Char, atPosition: Int) {
        //Insert Character from keypress
        val nextEditablePosition = getNextEditablePositionFrom(atPosition)
        //Reached end of editable characters
        if (nextEditablePosition < 0) {
            cursorPosition = atPosition
            return
        }
        val nextPlaceHolder = maskFormat[nextEditablePosition]
        val pattern = placeholderPatterns[nextPlaceHolder]
        pattern ?: return
        if (Regex(pattern).matches(insertString.toString())) {
            // Counts only slots that were empty, so overwriting a filled slot leaves filledCount
            // unchanged.
            if (buffer[nextEditablePosition] == placeholder) filledCount++
            buffer.setCharAt(nextEditablePosition, insertString)
            cursorPosition = when (nextEditablePosition + 1 >= maskFormat.length) {
                true -> maskFormat.length
                false -> nextEditablePosition + 1
            }
        }
        return
    }

    private fun setUpFocusListener() {

        val focusChanged = RxView.focusChanges(editText)
        // Only the first gain of focus is handled; post runs the redraw after the focus change has
        // been processed.
        focusChanged.filter { it }.take(1)
                .subscribe {
                    editText.post { this.updateEditText() }
                }
    }

    private fun updateEditText() {
        updating = true

        //Clear the editText if there are no
        //changes made yet
        if (filledCount == 0) {
            editText.text.clear()
            // Clearing already empty text fires no watcher callback, so the flag is reset here.
            updating = false
            editText.setSelection(0)

        } else {
            editText.setText(buffer)
            editText.setSelection(cursorPosition)
        }

    }

    override fun afterTextChanged(finalText: Editable?) {
        if (updating) {
            updating = false
            return
        }
        updateEditText()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousLength = s?.length ?: return
    }

    override fun onTextChanged(newText: CharSequence?, start: Int, before: Int, count: Int) {
        newText ?: return
        when (updating) {
            // A one-character insert arrives with before 0, so start is the new character's index;
            // a one-character delete arrives with before 1, so delete receives start.
            false -> when {
                newText.length > previousLength -> {
                    insert(newText[start + before], start + before)
                }
                else -> delete(start + before - 1)
            }
            true -> {}
        }
    }

    fun setExternalValue(value: String?) {
        value ?: return
        buffer.clear()
        buffer.append(value)
        // The value goes into the buffer verbatim, literals included; only its letters and digits
        // are counted, so "(713) 555" gives 6.
        filledCount = value.replace(Regex("[^A-Za-z0-9]"), "").length
        updateEditText()
    }
}
