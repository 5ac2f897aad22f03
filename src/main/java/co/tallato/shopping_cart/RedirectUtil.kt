/*
 * Classifies what would open a given URI by comparing the activity that resolves a view intent for
 * it with the one that resolves a plain web link. Both lookups go through the package manager, and
 * the first matching case wins. The outcome is wrapped in a ResolveResult holding a single
 * ResolveType.
 */
package co.tallato.shopping_cart

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object RedirectUtil {

    // TODO: Check if we need to choose and launch a different app regardless
    // of the set default.
    @JvmStatic
    fun determineResolveResult(context: Context, uri: Uri?) : ResolveResult {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val commonIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))

        val packageManager = context.packageManager
        
        @Suppress("DEPRECATION")
        val defaultResolveInfo = packageManager.resolveActivity(
            intent,
            0
        )

        // MATCH_DEFAULT_ONLY limits this lookup to activities in the default category, while the
        // URI lookup above uses no flags.
        @Suppress("DEPRECATION")
        val commonHandlerResolveInfo = packageManager.resolveActivity(
            commonIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        val resolvedPackageName = defaultResolveInfo?.activityInfo?.packageName
        val commonHandlerPackageName = commonHandlerResolveInfo?.activityInfo?.packageName
        // Order matters: if both lookups resolve to "android", the result is SYSTEM_COMPONENT, not
        // DEFAULT_BROWSER, because the "android" check comes first.
        return when {
            resolvedPackageName == null -> {
                ResolveResult(ResolveType.UNKNOWN)
            }
            resolvedPackageName == "android" -> {
                ResolveResult(ResolveType.SYSTEM_COMPONENT)
            }
            resolvedPackageName == commonHandlerPackageName -> {
                ResolveResult(ResolveType.DEFAULT_BROWSER)
            }
            else -> {
                // A resolved package that differs from the browser's, or any package when the
                // browser lookup found nothing, lands here.
                ResolveResult(ResolveType.APPLICATION)
            }
        }
    }

    data class ResolveResult(
        val resolveType: ResolveType
    )

    enum class ResolveType {
        SYSTEM_COMPONENT,
        DEFAULT_BROWSER,
        APPLICATION,
        UNKNOWN
    }

}
