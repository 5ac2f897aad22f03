package co.tallato.formly.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.authentication.Formly
import co.tallato.helpers.FormValidator
import com.google.android.material.textfield.TextInputLayout
import org.ridemetro.qticketing.R
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Shows a server-described form: each Formly field as a text box (its type "email" or "password"
 * sets the keyboard; any other type is plain text) checked by a [FormValidator], and each field of
 * type "button" as a button. Typed text comes out through [textChanges], button taps through
 * [buttonClicks]. The plain form has no dropdown fields, so [dropdownSelects] emits nothing.
 * [fragmentManager] would host the pickers of richer field types (dates), which this form has not.
 */
class FormlyAdapter(
    private val recyclerView: RecyclerView,
    @Suppress("unused") private val fragmentManager: FragmentManager?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var fields: List<Formly> = emptyList()
    private val values = HashMap<String, String>()
    private val validators = HashMap<String, FormValidator>()
    private val boundValidators = HashSet<FormValidator>()
    private var validationEnabled = false

    private val buttonClickSubject = PublishSubject.create<Formly>()
    private val textChangeSubject = PublishSubject.create<Pair<Formly, String>>()
    private val dropdownSelectSubject = PublishSubject.create<Pair<Formly, String>>()

    fun buttonClicks(): Observable<Formly> = buttonClickSubject

    fun textChanges(): Observable<Pair<Formly, String>> = textChangeSubject

    fun dropdownSelects(): Observable<Pair<Formly, String>> = dropdownSelectSubject

    fun setFormlyList(formlyList: List<Formly>) {
        fields = formlyList
        validators.clear()
        notifyDataSetChanged()
    }

    /** From now on every field shows its errors, and each edit checks its field again. */
    fun enableValidation() {
        validationEnabled = true
        validators.values.filter { it in boundValidators }.forEach { it.validate() }
    }

    /** True when every text field passes its checks (a field not laid out yet counts as failing). */
    fun isValid(): Boolean = fields.filter { !isButton(it) }.all { validators[it.key]?.isValid == true }

    /** Scrolls to the first field that fails its checks and puts the cursor there. */
    fun moveFocusToFirstErrorView() {
        val position = fields.indexOfFirst { !isButton(it) && validators[it.key]?.isValid != true }
        if (position < 0) return
        recyclerView.scrollToPosition(position)
        recyclerView.post {
            recyclerView.findViewHolderForAdapterPosition(position)?.itemView
                ?.findViewById<EditText>(R.id.formlyInputEditText)?.requestFocus()
        }
    }

    /** Ends the streams and lets go of the fields' views. */
    fun cleanUp() {
        validators.clear()
        boundValidators.clear()
        buttonClickSubject.onCompleted()
        textChangeSubject.onCompleted()
        dropdownSelectSubject.onCompleted()
    }

    override fun getItemCount(): Int = fields.size

    override fun getItemViewType(position: Int): Int =
        if (isButton(fields[position])) R.layout.formly_button_item else R.layout.formly_input_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.formly_button_item) ButtonHolder(view) else InputHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ButtonHolder -> holder.bind(fields[position])
            is InputHolder -> holder.bind(fields[position])
        }
    }

    private fun isButton(formly: Formly) = formly.type.equals("button", true)

    private inner class ButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val button: Button = itemView.findViewById(R.id.formlyButton)

        fun bind(formly: Formly) {
            button.text = formly.templateOptions.label
            button.setOnClickListener { buttonClickSubject.onNext(formly) }
        }
    }

    private inner class InputHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val inputLayout: TextInputLayout = itemView.findViewById(R.id.formlyInputTextInput)
        private val editText: EditText = itemView.findViewById(R.id.formlyInputEditText)
        private var formly: Formly? = null
        private var validator: FormValidator? = null

        init {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val field = formly ?: return
                    validator?.afterTextChanged(s)
                    values[field.key] = s.toString()
                    if (validationEnabled) validator?.validate()
                    textChangeSubject.onNext(Pair(field, s.toString()))
                }
            })
        }

        fun bind(field: Formly) {
            formly = null
            val label = field.templateOptions.label.orEmpty()
            inputLayout.hint = if (field.templateOptions.required == true)
                itemView.context.getString(R.string.required_field_label, label) else label
            editText.inputType = when (field.type?.lowercase()) {
                "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                "password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else -> InputType.TYPE_CLASS_TEXT
            }
            editText.setText(values[field.key].orEmpty())
            val fieldValidator = FormValidator(field, inputLayout)
            editText.text?.let { fieldValidator.afterTextChanged(it) }
            validator?.let { boundValidators.remove(it) }
            validator = fieldValidator
            boundValidators.add(fieldValidator)
            validators[field.key] = fieldValidator
            if (validationEnabled) fieldValidator.validate() else inputLayout.error = null
            formly = field
        }
    }
}
