package com.dalmetra.app107810.ModelClasses

/**
 * The store's answer to a cart check: one line per cart product with its current status.
 */
data class CartProductVerify(
    var line_items: ArrayList<CartLineItem> = ArrayList()
)
