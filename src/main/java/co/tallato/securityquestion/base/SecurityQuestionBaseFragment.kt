/*
 * Wires the shared security-question layout to a view model supplied by the subclass. Loading
 * state toggles the progress bar and the submit button, the adapter LiveData fills the list, and
 * final answers and errors go to the subclass's observe methods. Submit hides the keyboard and
 * asks the view model to submit; questions load only when no adapter is held yet.
 */
package co.tallato.securityquestion.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R

/**
 * Base of the security-question screens: the list of questions to answer (the view model's
 * adapter) and a submit button; subclasses decide what the answers and errors lead to.
 */
abstract class SecurityQuestionBaseFragment : BaseMvvmFragment() {

    private lateinit var viewModel: SecurityQuestionBaseViewModel

    abstract fun observeError(error: BMError)

    abstract fun observeFinalSecurityQuestion(question: ArrayList<SecurityQuestionInfo>)

    abstract fun observeSuccess(success: SecurityQuestionsResponse)

    abstract fun getViewModel(): SecurityQuestionBaseViewModel

    abstract fun getSubmitButtonText(): String

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_security_question, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = view.findViewById(R.id.securityQuestionRecyclerView)
        val progressBar: ProgressBar = view.findViewById(R.id.securityQuestionProgressBar)
        val submitButton: Button = view.findViewById(R.id.submitButton)
        recyclerView.layoutManager = LinearLayoutManager(context)
        submitButton.text = getSubmitButtonText()

        // Fetched only once the view exists, so subclasses may create it lazily; observers use
        // viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel = getViewModel()
        viewModel.loadingStateLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading == true) progressBar.show() else progressBar.hide()
            // Submit is disabled while loading; a null state counts as not loading.
            submitButton.isEnabled = loading != true
        }
        viewModel.securityQuestionsAdapterLiveData.observe(viewLifecycleOwner) { recyclerView.adapter = it }
        // Null values are dropped, so the abstract handlers always receive a non-null list or
        // error.
        viewModel.finalQuestionAnswerLiveData.observe(viewLifecycleOwner) { it?.let(::observeFinalSecurityQuestion) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { it?.let(::observeError) }
        submitButton.setOnClickListener {
            hideKeyboard()
            viewModel.submit()
        }
        // When the view model already holds an adapter, get() is skipped, so the existing rows and
        // their typed state are shown again instead of reloading.
        if (viewModel.securityQuestionsAdapterLiveData.value == null) viewModel.get()
    }
}
