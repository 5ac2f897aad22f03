package co.tallato.userphoto

import android.os.Bundle
import android.widget.TextView
import co.tallato.base.ToolbarActivity
import org.ridemetro.qticketing.R

/**
 * The account photo screen that the multi-select screen opens for passes needing a photo. Its
 * plainest form: the title only; the photo status and upload (PHO-1) belong to the settings issue.
 */
class AccountPhotoActivity : ToolbarActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_account_photo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.account_photo_title))
    }
}
