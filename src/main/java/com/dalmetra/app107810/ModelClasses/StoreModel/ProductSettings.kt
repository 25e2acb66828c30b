package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Product screens' switches (1 on, 0 off), the badge colours and the list style.
 */
data class ProductSettings(
    var enable_web_view_interface_bool: Int? = 0,
    var show_out_of_stock_bool: Int? = null,
    var enable_cart_badge: Int? = 0,
    var enable_discount_badge: Int? = 0,
    var show_discount_percentage_bool: Int? = 0,
    var show_additional_information_bool: Int? = 0,
    var show_product_filter_and_sorting_bool: Int? = 0,
    var show_product_search_bool: Int? = 0,
    var show_related_products_bool: Int? = 0,
    var cart_badge_counter_bg_colour: String? = "",
    var cart_badge_counter_text_colour: String? = "",
    var discount_badge_bg_colour: String? = "",
    var discount_badge_text_colour: String? = "",
    var product_view_style: String? = ""
)
