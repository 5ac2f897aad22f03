/*
 * Keeps the form's state in three row-indexed arrays (question index, answer text, error key) that
 * outlive view recycling. View holders copy these arrays into a spinner and a text field on bind,
 * and write user edits back to them. getFinalSecurityQuestionList validates all rows, rebinds the
 * views so errors show, and publishes the outcome through LiveData.
 */
package co.tallato.securityquestion

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import com.google.android.material.textfield.TextInputLayout
import org.ridemetro.qticketing.R

/**
 * One row per question to answer (displayLimit rows, at most one per available question): a
 * question picked from [allQuestions] and its answer. Rows start with the [answeredQuestions]
 * given, else with distinct questions in order.
 */
class SecurityQuestionAdapter(
    private val confHelper: ConfHelper,
    displayLimit: Int,
    answeredQuestions: ArrayList<SecurityQuestionInfo>,
    private val allQuestions: List<SecurityQuestionInfo>
) : RecyclerView.Adapter<SecurityQuestionAdapter.ViewHolder>() {

    /**
     * Rows never outnumber questions, so each fallback index row in selected points at a real
     * question; with no questions there are no rows.
     */
    private val rowCount = minOf(displayLimit, allQuestions.size)
    /**
     * A row starts at the allQuestions index of its answered question's uuid, or at its own row
     * number when there is no answer or the uuid isn't found (-1). Example: row 0's uuid matches
     * allQuestions[3], so it gets 3; row 1 has no answer, so it gets 1.
     */
    private val selected = IntArray(rowCount) { row ->
        answeredQuestions.getOrNull(row)?.let { answered -> allQuestions.indexOfFirst { it.uuid == answered.uuid } }
            ?.takeIf { it >= 0 } ?: row
    }
    /**
     * A row without a given answer starts with empty text, which the check treats as missing.
     */
    private val answers = Array(rowCount) { row -> answeredQuestions.getOrNull(row)?.answer.orEmpty() }
    /**
     * Holds "required", "duplicate" or null per row; bind turns these keys into the shown strings.
     */
    private val errors = arrayOfNulls<String>(rowCount)

    private val finalSet = MutableLiveData<ArrayList<SecurityQuestionInfo>>()

    /** The answered questions of each getFinalSecurityQuestionList call; empty when a row is incomplete. */
    val finalQuestionAnswerSetLiveData: LiveData<ArrayList<SecurityQuestionInfo>> get() = finalSet

    /**
     * Checks every row: each needs an answer and a question no other row has. Posts the answered
     * questions, or an empty list (with the rows' errors shown) when a row fails.
     */
    fun getFinalSecurityQuestionList() {
        val result = ArrayList<SecurityQuestionInfo>()
        for (row in 0 until rowCount) {
            // A missing answer is reported before a duplicate, and a row is a duplicate only of an
            // earlier row, so the first of two equal picks passes. Example: selected [2, 5, 2],
            // all answered, gives errors null, null, "duplicate"; result has 2 of 3 rows, so an
            // empty list is posted.
            errors[row] = when {
                answers[row].isBlank() -> "required"
                (0 until row).any { selected[it] == selected[row] } -> "duplicate"
                else -> null
            }
            // The copy carries the trimmed answer and leaves the items in allQuestions as they
            // were.
            if (errors[row] == null) result.add(allQuestions[selected[row]].copy(answer = answers[row].trim()))
        }
        // Rebinds every row, so new errors appear and cleared ones go away.
        notifyDataSetChanged()
        // setValue must run on the main thread; observers get each call's value, even when it
        // equals the last one.
        finalSet.value = if (result.size == rowCount) result else ArrayList()
    }

    override fun getItemCount(): Int = rowCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_security_question, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.labelSecurityQuestion)
        private val spinner: Spinner = itemView.findViewById(R.id.securityQuestionSpinner)
        private val answerLayout: TextInputLayout = itemView.findViewById(R.id.securityAnswerInputLayout)
        private var row = RecyclerView.NO_POSITION

        init {
            // Every spinner lists all questions in allQuestions order, so a spinner position is
            // also an index into allQuestions and selected.
            spinner.adapter = ArrayAdapter(itemView.context, android.R.layout.simple_spinner_dropdown_item,
                allQuestions.map { it.question.orEmpty() })
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (row != RecyclerView.NO_POSITION) selected[row] = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            answerLayout.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (row != RecyclerView.NO_POSITION) answers[row] = s?.toString().orEmpty()
                }
            })
        }

        fun bind(position: Int) {
            // Cleared first because setText below fires afterTextChanged at once; with the old row
            // still set, it would overwrite that row's answer with this position's.
            row = RecyclerView.NO_POSITION
            val context = itemView.context
            // Labels count from 1, so position 0 shows as question 1.
            label.text = context.getString(R.string.security_question_label, position + 1)
            label.setTextColor(confHelper.dataThemeAccentColor)
            spinner.setSelection(selected[position])
            answerLayout.editText?.setText(answers[position])
            answerLayout.error = when (errors[position]) {
                "required" -> context.getString(R.string.security_question_answer_required)
                "duplicate" -> context.getString(R.string.security_question_duplicate)
                else -> null
            }
            // From here on, the user's picks and typing go to this position's slots.
            row = position
        }
    }
}
