/*
 * Hosts the pass-transfer screen, titling the toolbar from an optional "title" extra or a default
 * string and adding TransferPassFragment to the container.
 */
package co.tallato.manage.transfer_pass

import android.app.Activity
import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.widgets.util.addFragment
import org.ridemetro.qticketing.R

class TransferPassActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_transfer_pass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent?.extras?.getString("title", null)
        setToolbarTitle(title ?: getString(R.string.transfer_balance_title))
        addFragment(this, TransferPassFragment.newInstance(), R.id.container, false)
    }

    override fun onBackPressed() {
        // Back always closes the screen reporting a canceled result.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

}
