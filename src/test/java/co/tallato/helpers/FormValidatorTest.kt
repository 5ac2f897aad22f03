/*
 * Builds a real TextInputLayout wrapping a TextInputEditText under Robolectric and attaches a
 * FormValidator for one Formly field as the text's watcher. It then checks the message that
 * validate() writes into the layout's error. Each TemplateOptions rule produces its own sentence.
 * When several rules fail, the sentences are joined by newlines, with pattern first, then
 * required, then the length rules, as the multi-rule asserts show. Text that meets every rule
 * leaves the error null and isValid true.
 */
package co.tallato.helpers

import android.view.ContextThemeWrapper
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.TemplateOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A formly field's rules show their error on the layout and clear it once met. */
@RunWith(RobolectricTestRunner::class)
class FormValidatorTest {

    /**
     * Material text fields need a MaterialComponents theme on their context, so the plain
     * application context is wrapped in one.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    private fun field(options: TemplateOptions): Pair<TextInputLayout, FormValidator> {
        val layout = TextInputLayout(context)
        val editText = TextInputEditText(context)
        // Adding the edit text makes it the layout's editText, which check later reaches through
        // layout.editText.
        layout.addView(editText)
        val validator = FormValidator(Formly("name", options), layout)
        // The validator also listens to edits, but the tests still call validate() themselves
        // after each setText.
        editText.addTextChangedListener(validator)
        return layout to validator
    }

    private fun check(options: TemplateOptions, text: String): TextInputLayout {
        val (layout, validator) = field(options)
        layout.editText!!.setText(text)
        validator.validate()
        return layout
    }

    @Test
    fun showsEachFailingRule() {
        assertEquals("Name is required.", check(TemplateOptions("Name", required = true), "").error)
        assertEquals("Name must be at least 3 characters.", check(TemplateOptions("Name", minLength = 3), "ab").error)
        assertEquals("Name must be at most 5 characters.", check(TemplateOptions("Name", maxLength = 5), "abcdef").error)
        // "12a" fails "\d+" even though it begins with digits, so the pattern has to match the
        // whole text, not just a part of it.
        assertEquals("Name is invalid.", check(TemplateOptions("Name", pattern = "\\d+"), "12a").error)
        assertEquals(
            "Name is invalid.\nName must be at most 2 characters.",
            check(TemplateOptions("Name", maxLength = 2, pattern = "\\d+"), "12a").error.toString()
        )
    }

    @Test
    fun clearsTheErrorOnceTheTextPasses() {
        // With empty text, pattern, required and minLength all fail but maxLength does not. "abc"
        // then matches [a-z]+ and has length 3, which lies inside 2..4, so every rule passes.
        val (layout, validator) = field(TemplateOptions("Name", required = true, minLength = 2, maxLength = 4, pattern = "[a-z]+"))
        validator.validate()
        assertEquals("Name is invalid.\nName is required.\nName must be at least 2 characters.", layout.error.toString())
        assertEquals(false, validator.isValid)

        layout.editText!!.setText("abc")
        validator.validate()
        assertNull(layout.error)
        assertEquals(true, validator.isValid)
        // An optional field left empty passes its pattern.
        assertNull(check(TemplateOptions("Name", pattern = "\\d+"), "").error)
    }
}
