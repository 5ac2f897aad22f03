/*
 * Shows the user's photo review status and the photo, and lets the user pick a new image to
 * upload. Both the loaded photo and the upload result go through show, which writes the status and
 * decodes the Base64 photo into the image view; errors appear as a toast. A picked image arrives
 * in onActivityResult, is copied to a cache file, and that file's path goes to the view model.
 */
package co.tallato.userphoto

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import co.tallato.base.MasterActivity
import co.tallato.base.ViewModelFactory
import co.tallato.domain.model.userphoto.UserPhoto
import org.ridemetro.qticketing.R
import java.io.File

/**
 * The account photo (menu "account_photo"): its review status and the photo itself. "Select
 * photo" picks an image file, which is sent for review; the status then shows the server's answer.
 */
class AccountPhotoActivity : MasterActivity() {

    lateinit var viewModel: AccountPhotoViewModel
    private lateinit var statusText: TextView
    private lateinit var photoView: ImageView

    override fun getLayoutRes() = R.layout.activity_user_photo

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A title extra overrides the default screen title.
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.account_photo_title))
        statusText = findViewById(R.id.textViewStatus)
        photoView = findViewById(R.id.imageViewAccountPhoto)
        viewModel = ViewModelProvider(this, ViewModelFactory(AccountPhotoViewModel::class.java))
            .get(AccountPhotoViewModel::class.java)
        viewModel.setUserPhotoLiveData.observe(this) { show(it) }
        viewModel.uploadUserPhoto.observe(this) { show(it) }
        viewModel.errorLiveData.observe(this) { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() }
        findViewById<TextView>(R.id.buttonSelectPhoto).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO)
        }
        viewModel.loadUserPhoto()
    }

    private fun show(photo: UserPhoto?) {
        // With no photo or no status the status reads MISSING; with no photo data the image view
        // keeps whatever it showed before.
        statusText.text = getString(R.string.account_photo_status, photo?.photoStatus ?: "MISSING")
        val data = photo?.photo ?: return
        val bytes = Base64.decode(data, Base64.DEFAULT)
        // BitmapFactory returns null for bytes it cannot decode, which clears the image view.
        photoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other requests, a cancelled pick and a result with no content URI.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || uri == null) return
        // The upload reads a file: the picked content is copied into the cache first.
        val file = File(cacheDir, "account_photo")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        viewModel.uploadUserPhoto(file.path)
    }

    private companion object {
        /**
         * Request code that ties the picker's result back to this request in onActivityResult.
         */
        const val REQUEST_PICK_PHOTO = 301
    }
}
