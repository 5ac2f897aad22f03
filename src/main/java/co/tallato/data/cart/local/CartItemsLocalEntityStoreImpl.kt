/*
 * Stores the cart's EntityResult list in SharedPreferences and offers it through suspend get and
 * update calls and as LiveData. Both calls read or write the cartItems property, which
 * CartItemPreference backs. A listener, registered when the preferences are first used, copies the
 * stored list into the LiveData whenever the "entity_result_list" key changes.
 */
package co.tallato.data.cart.local

import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.product_search.entity.EntityResult

import com.google.gson.Gson

class CartItemsLocalEntityStoreImpl constructor(sharedPreferences: SharedPreferences, gson: Gson) : CartItemsLocalEntityStore {

    /**
     * Lazy, so the listener is registered only on first use, after changeListener below has been
     * set. CartItemPreference receives the Lazy itself, not its value.
     */
    private val prefs = lazy {
        sharedPreferences.also { sharedPreferences ->
            sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener)
        }
    }

    private val cartItemsLiveData = MutableLiveData<List<EntityResult>>()

    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "entity_result_list" ->
                cartItemsLiveData.value = cartItems
        }
    }

    private val cartItemPreference = CartItemPreference(prefs, "entity_result_list", gson, cartItemsLiveData)

    override val observableCartItem: LiveData<List<EntityResult>>
        get() = cartItemsLiveData

    override suspend fun getCartItems(): Response<List<EntityResult>> {
        return Response(data = cartItems)
    }

    override suspend fun updateCartItems(cartItems: List<EntityResult>): Response<Boolean> {
        this.cartItems = cartItems
        return Response(data = true)
    }

    /**
     * [cartItems] property backed by [SharedPreferences]
     */
    var cartItems: List<EntityResult> by cartItemPreference

    companion object

}
