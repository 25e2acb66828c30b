/*
 * Callback asking the listener to update the cart for a given id.
 */
package com.dalmetra.app107810.NewScreens

interface CartUpdate {
    fun Cart(id: String)
}
