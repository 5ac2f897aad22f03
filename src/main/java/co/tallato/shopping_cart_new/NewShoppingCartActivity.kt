/*
 * Shopping cart screen that reads two launch flags once in onCreate and uses them only to choose
 * where the back button goes. The choices are the trip planner screen, the ticket store, or the
 * normal back behavior. The trip planner is reached through reflection, so its classes are looked
 * up by name at run time.
 */
package co.tallato.shopping_cart_new

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.ToolbarActivity
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.helpers.ConfHelper
import co.tallato.widgets.dynamicmenu.MenuClickManager
import co.tallato.widgets.util.getActionBarHeight
import co.tallato.widgets.util.navigationDrawerWidth
import java.lang.reflect.Method
import org.ridemetro.qticketing.R

class NewShoppingCartActivity: ToolbarActivity() {

    private var fromHacon: Boolean = false
    private var fromDeepLink: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_new_shopping_cart
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle (getString(R.string.screen_title_shopping_cart))
        // Both extras default to false when the launching intent does not carry them.
        this.fromHacon = intent.getBooleanExtra ("fromHacon", false)
        this.fromDeepLink = intent.getBooleanExtra ("fromDeepLink", false)

    }

    override fun onBackPressed() {
        // When both flags are true, the trip planner wins over the store.
        if (fromHacon) {
            startHaconTripPlannerScreen()
        } else if (fromDeepLink)
            startStoreScreen()
        else
            super.onBackPressed()
    }

    private fun startHaconTripPlannerScreen() {
        try {
            val haconIntent = Intent()
            // Class.forName throws if the class cannot be loaded, and the catch below then only
            // prints the error, so no screen is started.
            haconIntent.setClass(
                this,
                Class.forName("co.tallato.hacon.HaconActivity")
            )


            val menuProviderLoadClass = Class.forName("co.tallato.hacon.MenuProvider")

            // getMethod needs the exact parameter types, so the first argument must be the boxed
            // Integer. This activity itself is passed as the MenuClickManager argument.
            val menuProvider: Method = menuProviderLoadClass.getMethod(
                "getInstance",
                Integer::class.java,
                ConfHelper::class.java,
                MenuClickManager::class.java,
                AnalyticsPlatformAdapter::class.java)

            // invoke is called with a null receiver, which works only for a static method. cast
            // throws if the returned object is not a MenuProvider.
            val menuProviderInstance = menuProviderLoadClass.cast(
                menuProvider.invoke(
                    null,
                    navigationDrawerWidth(getActionBarHeight()),
                    confHelper,
                    this,
                    analyticsPlatformAdapter
                )
            )

            // putExtra needs a Parcelable here, and the cast throws inside the try if the provider
            // is not one.
            haconIntent.putExtra(
                "de.hafas.app.menu.drawer",
                menuProviderInstance as Parcelable
            )
            haconIntent.action = "de.hafas.android.ACTION_SHOW_CONNECTION"

            startHaconActivity(haconIntent)
        } catch (e: Exception) {
           e.printStackTrace()
        }
    }

    private fun startHaconActivity(intent: Intent) {
        // Assigning flags replaces any flags already set on the intent.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 110 is only passed on to super in onActivityResult, which does nothing else
        // with it.
        startActivityForResult(intent, 110)
    }

    private fun startStoreScreen() {
        val storeIntent = Intent (this, BuyTicketsActivity::class.java)
        startActivity (storeIntent)
        // finish removes the cart, so backing out of the store does not return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
