package co.tallato.customtabs

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

class CustomTabsActivityHelper {
    interface CustomTabFallback {
        /**
         * This method can open some fallback UI in case Custom Tabs are not available.
         * The simplest example for this is open http(s) links in a regular WebView.
         */
        fun openUri(context: Context?, uri: Uri?)
    }

    companion object {

        /**
         * Opens the URL on a Custom Tab if possible. Otherwise falls back to the given fallback;
         * PDF links always go to the fallback through the Google Drive viewer.
         *
         * @param context          The host context.
         * @param customTabsIntent a CustomTabsIntent to be used if Custom Tabs is available.
         * @param hyperlink        the uri to be opened in case Custom Tabs is available.
         * @param fallback         a CustomTabFallback to be used if Custom Tabs is not available.
         */
        fun openCustomTab(
            context: Context?, customTabsIntent: CustomTabsIntent,
            hyperlink: String?, fallback: CustomTabFallback?
        ) {
            // A null package name is treated as Custom Tabs being unavailable.
            val packageName = CustomTabsHelper.getPackageNameToUse(context)
            var uri: Uri? = null
            var isDriveViewer = false

            if (hyperlink != null) {
                // PDF links not already on Google Drive or Docs are wrapped in the Drive viewer.
                // For example, "x.pdf" becomes ".../viewerng/viewer?embedded=true&url=x.pdf".
                if (hyperlink.endsWith(".pdf") && !hyperlink.contains("drive.google.com") && !hyperlink.contains("docs.google.com")) {
                    uri = Uri.parse("https://drive.google.com/viewerng/viewer?embedded=true&url=$hyperlink")
                    isDriveViewer = true
                } else {
                    uri = Uri.parse(hyperlink)
                }
            }
            // Drive viewer links always use the fallback, even when Custom Tabs is available. With
            // a null fallback, nothing is opened.
            if (packageName == null || isDriveViewer || uri == null) {
                if (fallback != null) {
                    fallback.openUri(context, uri)
                }
            } else {
                // Pins the intent to the chosen Custom Tabs package.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(context!!, uri!!)
            }
        }

    }
}
