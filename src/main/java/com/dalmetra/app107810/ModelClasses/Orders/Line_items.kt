package com.dalmetra.app107810.ModelClasses.Orders

import java.io.Serializable

/**
 * One line of an order: the product, its price and quantity, the thumbnail the store adds, and the
 * chosen options as display key/value pairs.
 */
data class Line_items(
    var name: String? = "",
    var price: Float? = 0F,
    var quantity: Int? = 0,
    var product_id: Int? = 0,
    var ams_order_thumbnail: String? = "",
    var meta_data: List<LineItemMeta>? = listOf()
) : Serializable

/**
 * One chosen option of an order line, as the store labels it for display.
 */
data class LineItemMeta(
    var display_key: String? = "",
    var display_value: String? = ""
) : Serializable
