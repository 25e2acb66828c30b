/*
 * Callback contract for passing a cart amount and a rewards total.
 */
package com.dalmetra.app107810.NewScreens.Fragments

interface CartSetTotal {
    fun cartSetTotal(amount: Double,totalAmountRewards:Double)
}
