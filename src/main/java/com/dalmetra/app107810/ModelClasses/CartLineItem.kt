package com.dalmetra.app107810.ModelClasses

/**
 * A checked cart line: a status other than the product's own marks it as no longer available.
 */
data class CartLineItem(
    var product_id: Int = 0,
    var status: String? = ""
)
