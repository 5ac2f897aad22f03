/*
 * Each test builds DeeplinkActivity with a view intent and idles the main looper so link
 * resolution finishes. It then reads the intent the activity started from its shadow instead of
 * launching it. The checks are on the started activity's class and the extras it was given.
 */
package co.tallato.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Looper
import co.tallato.rewards.RewardsActivity
import co.tallato.use_tickets.UseTicketsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A link with conf.json's deep-link path opens the ticket screen; "/applink/rewards",
 * resolved by the Dynamic Links stand-in, opens Rewards; a link handed to the running screen
 * is the one resolved.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkActivityTest {

    /**
     * Returns the next intent the activity started. If nothing was started the result is null, and
     * the callers' component access then fails.
     */
    private fun open(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val activity = Robolectric.buildActivity(DeeplinkActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun theConfiguredPathOpensTheTickets() {
        val started = open("https://metro.page.link/tickets")
        assertEquals(UseTicketsActivity::class.java.name, started.component!!.className)
        // The ticket screen is told where it was opened from through the origin extra.
        assertEquals("use_tickets", started.getStringExtra("origin"))
    }

    @Test
    fun theRewardsLinkOpensRewards() {
        val started = open("https://metro.page.link/applink/rewards")
        assertEquals(RewardsActivity::class.java.name, started.component!!.className)
        // The full link is passed on unchanged in deepLinkUrl.
        assertEquals("https://metro.page.link/applink/rewards", started.getStringExtra("deepLinkUrl"))
    }

    @Test
    fun aNewLinkToTheRunningScreenIsTheOneResolved() {
        val controller = Robolectric.buildActivity(DeeplinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://metro.page.link/applink/rewards"))).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Consumes the intent started for the first link, so the next read returns only what the
        // new link started.
        shadowOf(controller.get()).nextStartedActivity
        // newIntent delivers a second link to the same activity instance.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://metro.page.link/app")))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(UseTicketsActivity::class.java.name, started.component!!.className)
        // The extra carries the second link, not the first.
        assertEquals("https://metro.page.link/app", started.getStringExtra("deepLinkUrl"))
    }
}
