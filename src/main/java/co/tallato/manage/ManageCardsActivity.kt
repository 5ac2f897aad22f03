package co.tallato.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import co.tallato.base.MasterActivity
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity
import org.ridemetro.qticketing.R

/**
 * The card carousel (menu "manage"), hosting ManageCardsFragment focused on the card in the
 * "fareMediumIdToFocus" extra. The add button creates or links a card; a card action or a load
 * that ended OK shows the cards again, focused on the card it names.
 */
class ManageCardsActivity : MasterActivity() {

    private lateinit var fab: View

    override fun getLayoutRes() = R.layout.activity_manage_cards

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title") ?: getString(R.string.manage_cards_title))
        setNavigationViewCheckedItem("manage")
        fab = findViewById(R.id.addCardFab)
        fab.setOnClickListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.container) as? ManageCardsFragment
            startActivityForResult(CreateOrLinkCardActivity.getIntent(this, fragment?.shouldHideCreateTab() ?: false), 112)
        }
        if (savedInstanceState == null) {
            showCards(intent.getStringExtra("fareMediumIdToFocus"), intent.getBooleanExtra("isPhysicalCardLinked", false))
        }
    }

    private fun showCards(fareMediumIdToFocus: String?, isPhysicalCardLinked: Boolean) {
        replaceFragment(ManageCardsFragment.newInstance(fareMediumIdToFocus, isPhysicalCardLinked), R.id.container)
    }

    fun showFAB() {
        fab.visibility = View.VISIBLE
    }

    fun hideFAB() {
        fab.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 112 create or link, 116 block, 117 transfer balance, 118 remove or move to this device,
        // 119 load money, 121 U-Pass validation.
        if (resultCode == Activity.RESULT_OK && requestCode in listOf(112, 116, 117, 118, 119, 121)) {
            showCards(data?.getStringExtra("fareMediumIdToFocus"), data?.getBooleanExtra("isPhysicalCardLinked", false) ?: false)
        }
    }
}
