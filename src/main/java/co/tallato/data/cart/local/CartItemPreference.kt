package co.tallato.data.cart.local

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import co.tallato.sdk.model.product_search.entity.EntityResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A list of cart items stored as JSON under key in the given preferences (empty when nothing is
 * stored). The first read also hands the stored list to liveData, so its observers start from the
 * cart as stored.
 */
class CartItemPreference(
    private val preferences: Lazy<SharedPreferences>,
    private val key: String,
    private val gson: Gson,
    private val liveData: MutableLiveData<List<EntityResult>>
) : ReadWriteProperty<Any, List<EntityResult>> {

    private val listType = object : TypeToken<List<EntityResult>>() {}.type

    override fun getValue(thisRef: Any, property: KProperty<*>): List<EntityResult> {
        val json = preferences.value.getString(key, null)
        val items: List<EntityResult> = json?.let { gson.fromJson<List<EntityResult>>(it, listType) } ?: emptyList()
        if (liveData.value == null) {
            liveData.postValue(items)
        }
        return items
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<EntityResult>) {
        preferences.value.edit().putString(key, gson.toJson(value, listType)).apply()
    }
}
