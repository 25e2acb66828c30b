/*
 * Callback that hands a computed cart tax and total back to its listener.
 */
package com.dalmetra.app107810.NewScreens

interface CartSetTax {
    fun setCartTax(tax: Double, total: Double)
}
