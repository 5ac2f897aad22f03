/*
 * Checks that the SDK's R and the app's R give something_went_wrong the same id, and that this id
 * resolves in the running Application to the expected English text.
 */
package co.tallato

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.ridemetro.qticketing.R

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun pinnedIdsOfTheGivenRFilesReachTheResources() {
        assertEquals(co.tallato.sdk.R.string.something_went_wrong, R.string.something_went_wrong)
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Something went wrong. Please try again.", context.getString(co.tallato.sdk.R.string.something_went_wrong))
    }
}
