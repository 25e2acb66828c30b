/*
 * Callback passing a cart line's chosen quantity, as a nullable string.
 */
package com.dalmetra.app107810.NewScreens

interface CartQtyClick {
    fun cartClick(qty: String?)
}
