/*
 * Robolectric test that redeems one voucher code twice against a test backend started once for the
 * class. typeCode opens a new redeem activity and fills its code view one character per cell. The
 * test then polls the views' visibility because the redemption reply arrives in the background.
 * The backend's pass list shows that the first attempt added one pass and the second added none.
 */
package co.tallato.voucher_redeem

import android.view.View
import android.widget.EditText
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.voucher_redeem.widgets.VoucherCodeView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A printed voucher code typed into the cells is redeemed once for a pass; typing it
 * again shows the invalid-code text (66704).
 */
@RunWith(RobolectricTestRunner::class)
class VoucherRedeemTest {

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    private fun typeCode(code: String): VoucherRedeemActivity {
        val activity = Robolectric.buildActivity(VoucherRedeemActivity::class.java).setup().get()
        val cells = activity.findViewById<VoucherCodeView>(R.id.voucherCodeView)
        // The code view must have one cell per character, here 8; otherwise the loop below fails
        // or leaves cells blank.
        assertEquals(code.length, cells.childCount)
        code.forEachIndexed { index, char -> (cells.getChildAt(index) as EditText).setText(char.toString()) }
        return activity
    }

    @Test
    fun validVoucherGivesAPassAndAUsedOneShowsTheInvalidText() {
        val account = backend.accounts.create("voucher@example.com", "secret", "Val", "Voucher")
        // The token comes from the backend directly, so no sign-in call is made.
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        backend.vouchers.issue("ABCD1234")

        val first = typeCode("ABCD1234")
        TestBackend.waitUntil("the success panel") { first.findViewById<View>(R.id.successLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, first.findViewById<View>(R.id.voucherEntryLayout).visibility)
        assertEquals(listOf("Voucher pass"), backend.passes.passesOf(account).map { it.get("label_name").asString })
        // Finished so that the second attempt runs in a new activity of its own.
        first.finish()

        val second = typeCode("ABCD1234")
        TestBackend.waitUntil("the invalid text") { second.findViewById<View>(R.id.invalidCodeText).visibility == View.VISIBLE }
        assertEquals(View.GONE, second.findViewById<View>(R.id.successLayout).visibility)
        // Still one pass, so the repeated code added nothing.
        assertEquals(1, backend.passes.passesOf(account).size)
        second.finish()
    }

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(backend)
    }
}
