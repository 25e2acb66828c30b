package com.dalmetra.app107810.ModelClasses.Shipping

/**
 * A shipping method that applies to the customer's address, with its cost.
 */
data class ShippingZoneMethods(
    var id: String? = "",
    var method_id: String? = "",
    var cost: Float = 0F,
    var title: String? = ""
)
