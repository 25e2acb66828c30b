package com.dalmetra.app107810.ModelClasses

import com.dalmetra.app107810.ModelClasses.Orders.Line_items
import java.io.Serializable

/**
 * A WooCommerce order as the orders endpoint returns it (amounts are strings, as the store sends
 * them). Serializable, with everything in it, because the order list hands it to the details
 * screen in a Bundle.
 */
data class OrdersData(
    var id: Int? = 0,
    var status: String? = "",
    var date_created: String? = "",
    var order_key: String? = "",
    var total: String? = "",
    var total_tax: String? = "",
    var cart_tax: String? = "",
    var discount_tax: String? = "",
    var discount_total: String? = "",
    var shipping_tax: String? = "",
    var shipping_total: String? = "",
    var payment_method_title: String? = "",
    var line_items: ArrayList<Line_items>? = null,
    var billing: Address? = Address(),
    var shipping: Address? = Address()
) : Serializable
