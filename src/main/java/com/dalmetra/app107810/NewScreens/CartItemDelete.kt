/*
 * Callback reporting a cart item deletion, carrying a nullable status string back.
 */
package com.dalmetra.app107810.NewScreens

interface CartItemDelete {
    fun CartItemDelete(status: String?)
}
