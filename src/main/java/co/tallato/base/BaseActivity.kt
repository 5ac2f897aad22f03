package co.tallato.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * An activity without the toolbar and drawer of [MasterActivity]; it sets its own content.
 */
abstract class BaseActivity : AppCompatActivity() {

    fun <T : ViewModel> createViewModelFactory(modelClass: Class<T>): ViewModelProvider.Factory =
        ViewModelFactory(modelClass)
}
