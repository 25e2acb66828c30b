package com.dalmetra.app107810.ModelClasses

/**
 * One coupon applied to the cart: its code, amount and id as the store gave them, and the discount
 * it works out to in the cart.
 */
data class MultipleCoupons(
    var code: String?,
    var amount: String?,
    var id: Int,
    var discount: String?,
    var description: String?
)
