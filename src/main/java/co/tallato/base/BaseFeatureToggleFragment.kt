package co.tallato.base

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import co.tallato.CustomerMobileApp
import co.tallato.databinding.FragmentBaseFeatureToggleBinding
import co.tallato.widgets.util.hide
import org.ridemetro.qticketing.R

/**
 * Fragment with a feature switch and an optional mobile number box.
 *
 *
 *  1 - A label at the top to display the feature name, the text of which is extracted from the Intent extras' "title"
 *
 *  2 - A label under the title that explains the purpose of the switch
 *
 *  3 - A switch whose changes are passed to [onSwitchCheckedChange]
 *
 *  4 - A box showing the provided mobile number
 *
 *  5 - An "EDIT" button, hidden when its text is empty, whose clicks are passed to [onEditButtonClicked]
 */
abstract class BaseFeatureToggleFragment : BaseMvvmFragment() {
    /**
     * This is non-null only between onCreateView and onDestroyView. It is cleared there so the
     * destroyed view hierarchy isn't retained.
     */
    private var binding: FragmentBaseFeatureToggleBinding? = null

    /**
     * This throws NullPointerException outside that window, e.g. from a callback arriving after
     * onDestroyView.
     */
    protected fun getBinding(): FragmentBaseFeatureToggleBinding {
        return binding!!
    }

    /**
     * Once the listener is attached, setting a different value fires it, so subclasses also see
     * programmatic changes.
     */
    var switchState: Boolean
        get() = getBinding().featureSwitch.isChecked
        set(checked) {
            getBinding().featureSwitch.isChecked = checked
        }

    /**
     * The track uses the accent color when checked and warm grey when not. It is skipped while the
     * fragment has no context.
     */
    private fun updateSwitchColor() {
        context?.let {
            getBinding().featureSwitch.trackTintList = if (getBinding().featureSwitch.isChecked) {
                ColorStateList.valueOf(confHelper.getAccentThemeBacgroundColor())
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(it, R.color.warm_grey))
            }
        }
    }

    /**
     * Base layout inflation, does nothing else
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBaseFeatureToggleBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Assigns the title and the edit button and switch listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().let { binding ->
            binding.featureTitle.text = activity?.intent?.extras?.getString("title")

            binding.editButton.setOnClickListener { onEditButtonClicked(it) }
            // The switch is colored once for the initial state, then again on each change before
            // subclasses are notified.
            updateSwitchColor()
            binding.featureSwitch.setOnCheckedChangeListener { buttonView, checked ->
                updateSwitchColor()
                onSwitchCheckedChange(buttonView, checked)
            }
        }
    }

    open fun onEditButtonClicked(view: View) {}

    open fun onSwitchCheckedChange(buttonView: CompoundButton, checked: Boolean) {}

    /**
     * This requires the view to exist; calling it before onCreateView throws.
     */
    open fun setAndDisplayMobileInformation(mobileNumber: String, editButtonText: String) {
        binding!!.mobileDetailGroup.setVisibility(View.VISIBLE)
        binding!!.mobileNumber.setText(mobileNumber)

        binding!!.editButton.setText(editButtonText)
        // Empty text hides the button. Nothing here makes it visible again for later non-empty
        // text.
        if (editButtonText.isEmpty()) {
            binding!!.editButton.hide()
        }
    }

    fun setDescription(featureDescription: String) {
        binding!!.featureDescription.setText(featureDescription)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }
}
