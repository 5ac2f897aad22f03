/*
 * Lists the user's unattached passes for multiple choice and hands the checked uuids and rider
 * types to FareMediumListToAttachPassFragment in the container. When the intent already carries
 * passes, or a fragment survives in the container after recreation, the pass section is hidden and
 * no view model is created. Otherwise the injected view model loads the passes, and its errors
 * replace the empty text.
 */
package co.tallato.manage.unattach_passes

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.ToolbarActivity
import org.ridemetro.qticketing.R

/**
 * The user's passes that are on no card yet (the menu's "unattached_passes"): the chosen ones go to
 * FareMediumListToAttachPassFragment, which puts them on a card. Started with the fragment's
 * ARGS_PASSES_TO_ATTACH (and ARGS_COMMON_RIDER_TYPE) extras, it goes to the card list at once.
 */
class UnattachedPassesActivity : ToolbarActivity() {

    private lateinit var viewModel: FareMediumListToAttachPassViewModel

    override fun getLayoutRes() = R.layout.activity_unattached_passes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title") ?: getString(R.string.attach_passes_title))
        // The fragment manager restores the card fragment itself, so only the pass section is
        // hidden here.
        if (savedInstanceState != null && supportFragmentManager.findFragmentById(R.id.container) != null) {
            findViewById<View>(R.id.unattachedPassesSection).visibility = View.GONE
            return
        }
        val passes = intent.getStringArrayListExtra(FareMediumListToAttachPassFragment.ARGS_PASSES_TO_ATTACH)
        if (passes != null) {
            // A missing rider-type extra becomes an empty list.
            showCards(passes, intent.getStringArrayListExtra(FareMediumListToAttachPassFragment.ARGS_COMMON_RIDER_TYPE) ?: arrayListOf())
            return
        }
        val injected = CustomerMobileApp.appComponent.fareMediumListToAttachPassViewModel
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = injected as T
        })[FareMediumListToAttachPassViewModel::class.java]

        val list = findViewById<ListView>(R.id.unattachedPassesList)
        val attach = findViewById<Button>(R.id.attachToCardButton)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // The attach button follows the number of checked rows.
        list.setOnItemClickListener { _, _, _, _ -> attach.isEnabled = list.checkedItemCount > 0 }
        viewModel.unattachedPassesLiveData.observe(this) { unattached ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, unattached.map { it.name })
            findViewById<TextView>(R.id.unattachedPassesEmpty).visibility = if (unattached.isEmpty()) View.VISIBLE else View.GONE
            // The listener is replaced with each new list, so it always reads the list the adapter
            // was built from.
            attach.setOnClickListener {
                // Checked positions match the indices of unattached because the adapter shows that
                // same list in the same order.
                val chosen = unattached.filterIndexed { index, _ -> list.isItemChecked(index) }
                // Null rider types are dropped and duplicates removed.
                showCards(ArrayList(chosen.map { it.uuid }), ArrayList(chosen.mapNotNull { it.riderType }.distinct()))
            }
        }
        viewModel.errorLiveData.observe(this) { error ->
            error?.let { findViewById<TextView>(R.id.unattachedPassesEmpty).apply { text = it.message; visibility = View.VISIBLE } }
        }
        viewModel.getUnattachedPasses()
    }

    private fun showCards(passes: ArrayList<String>, riderTypes: ArrayList<String>) {
        findViewById<View>(R.id.unattachedPassesSection).visibility = View.GONE
        replaceFragment(FareMediumListToAttachPassFragment.newInstance(passes, riderTypes), R.id.container)
    }
}
