package co.tallato.data.cart.local

import androidx.lifecycle.LiveData
import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.product_search.entity.EntityResult

/**
 * The shopping cart, kept on the device.
 */
interface CartItemsLocalEntityStore {
    /** The cart, updated whenever it is written. */
    val observableCartItem: LiveData<List<EntityResult>>

    suspend fun getCartItems(): Response<List<EntityResult>>

    suspend fun updateCartItems(cartItems: List<EntityResult>): Response<Boolean>
}
