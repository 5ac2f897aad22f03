/*
 * Describes UI actions as a sealed set of Display values: toasts, dialogs, snackbars, progress and
 * refresh indicators, and empty-state screens. Message and title fields hold string resource ids.
 * The classes nested in EmptyState extend Display directly, so a single when over Display covers
 * them.
 */
package co.tallato.domain.model.common

import android.view.View
import androidx.annotation.StringRes

sealed class Display {
    class Toast(@StringRes val message: Int, val length: Int) : Display()
    class Dialog(@StringRes val title: Int, @StringRes val message: Int) : Display()
    class ProgressBar(val visibility: Int) : Display()
    class SwipeRefreshLayout(val isRefreshing: Boolean) : Display()
    class SnackBar(@StringRes val message: Int, val length: Int) : Display()

    sealed class EmptyState {

        /**
         * retryListener takes the clicked View; content text is nullable, while image and title
         * default to -1.
         */
        class Error(
            val errorImageDrawable: Int = -1,
            val errorTextTitle: Int = -1,
            val errorTextContent: Int? = null,
            val errorButtonText: Int = 0,
            val retry: Boolean? = false,
            val retryListener: ((view: View) -> Unit)? = null
        ) : Display()

        class Success(
            val imageDrawable: Int = -1,
            val successTextTitle: Int = -1,
            val successTextContent: Int? = null,
            val successButtonText: Int = 0,
            val retry: Boolean? = false,
            val retryListener: ((view: View) -> Unit)? = null
        ) : Display()

        class ShowNoData(
            val drawable : Int = -1,
            val descriptionText: Int = -1
        ) : Display()

        class Loading (
            val drawable : Int = -1,
            val title: Int = -1,
            val emptyText: Int? = null
        ) : Display()

        /**
         * Carries no data; the type alone signals the change.
         */
        class HideContent : Display()

        class ShowContent : Display()
    }
}
