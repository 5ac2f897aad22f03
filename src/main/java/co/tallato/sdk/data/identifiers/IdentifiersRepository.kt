package co.tallato.sdk.data.identifiers

import android.content.Context
import java.util.UUID

/**
 * Identifiers of this installation, kept in private preferences. The app installation
 * identifier ("aii") is made once, when the store is first opened.
 */
class IdentifiersRepository(context: Context, storeName: String) {

    private val preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)

    init {
        if (preferences.getString(AII, null) == null) {
            preferences.edit().putString(AII, UUID.randomUUID().toString()).commit()
        }
    }

    fun getAttribute(name: String): String? = preferences.getString(name, null)

    companion object {
        private const val AII = "aii"
    }
}
