/*
 * Lists the names of the passes on one card. It reads the card from the intent and shows a loading
 * state. It then asks GetFareMediumContents for the card's contents by uuid. Finally it fills a
 * plain ListView with the fare names, or shows the empty or error state.
 */
package co.tallato.manage.available_passes

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import co.tallato.CustomerMobileApp
import co.tallato.base.ToolbarActivity
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.widgets.emptystateview.EmptyStateLayout
import org.ridemetro.qticketing.R
import rx.SingleSubscriber
import javax.inject.Inject

/** The passes on the card of the "fare_media" extra, under the "title" extra (a card's actions). */
class AvailablePassesActivity : ToolbarActivity() {

    @Inject
    lateinit var getFareMediumContents: GetFareMediumContents

    override fun getLayoutRes() = R.layout.activity_available_passes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the request below uses getFareMediumContents, which would
        // otherwise throw as an uninitialized lateinit property.
        CustomerMobileApp.component.inject(this)
        setToolbarTitle(intent.extras?.getString("title"))
        // Without the card extra, onCreate stops here, leaving the screen with no request and no
        // loading state.
        val fareMedium = intent.extras?.getParcelable<FareMedium>("fare_media") ?: return
        val emptyState = findViewById<EmptyStateLayout>(R.id.availablePassesEmptyState)
        emptyState.showLoading(R.drawable.tickets_material, R.string.loading)
        getFareMediumContents.singleExecute(FareMediumRequestValues(fareMedium.uuid), object : SingleSubscriber<FareMediumContents>() {
            override fun onSuccess(contents: FareMediumContents) {
                // The adapter is set before the empty check, so an empty result still replaces the
                // list with an empty one.
                findViewById<ListView>(R.id.availablePassesList).adapter =
                    ArrayAdapter(this@AvailablePassesActivity, android.R.layout.simple_list_item_1, contents.fares.map { it.name })
                if (contents.fares.isEmpty()) emptyState.showEmpty(R.drawable.tickets_material, R.string.available_passes_empty)
                else emptyState.showContent()
            }

            override fun onError(error: Throwable) {
                emptyState.showError(R.drawable.error_material, R.string.popup_error, R.string.error_loading_message)
            }
        })
    }
}
