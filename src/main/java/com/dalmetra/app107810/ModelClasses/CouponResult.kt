package com.dalmetra.app107810.ModelClasses

/**
 * A WooCommerce coupon as the coupons endpoint returns it. Lists default to empty and limits to 0,
 * but the store sends null for a limit that is not set, so Gson can still leave those null.
 */
data class CouponResult(
    var id: Int = 0,
    var code: String? = "",
    var description: String? = "",
    var amount: String? = "0",
    var discount_type: String? = "",
    var minimum_amount: String = "0",
    var maximum_amount: String = "0",
    var exclude_sale_items: Boolean? = false,
    var free_shipping: Boolean = false,
    var product_ids: List<Int> = listOf(),
    var excluded_product_ids: List<Int> = listOf(),
    var product_categories: List<Int> = listOf(),
    var excluded_product_categories: List<Int> = listOf(),
    var email_restrictions: List<String> = listOf(),
    var usage_count: Int = 0,
    var usage_limit: Int = 0,
    var usage_limit_per_user: Int = 0,
    var limit_usage_to_x_items: Int = 0,
    var used_by: List<String> = listOf()
)
