package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The store's ads, for Android.
 */
data class AppMonetization(
    var android: AndroidAds? = AndroidAds()
)

/**
 * Per screen: a toggle (1 shows ads) and its ad units, of which the first is used.
 */
data class AndroidAds(
    var blog_categories_page_toggle: Int? = 0,
    var blog_lists_page_toggle: Int? = 0,
    var cart_page_toggle: Int? = 0,
    var dashboard_page_toggle: Int? = 0,
    var page_lists_toggle: Int? = 0,
    var product_categories_page_toggle: Int? = 0,
    var product_detail_page_toggle: Int? = 0,
    var product_list_page_toggle: Int? = 0,
    var blog_categories_page_ads: List<AdUnit>? = listOf(),
    var blog_lists_page_ads: List<AdUnit>? = listOf(),
    var cart_page_ads: List<AdUnit>? = listOf(),
    var dashboard_page_ads: List<AdUnit>? = listOf(),
    var page_lists_ads: List<AdUnit>? = listOf(),
    var product_categories_page_ads: List<AdUnit>? = listOf(),
    var product_detail_page_ads: List<AdUnit>? = listOf(),
    var product_lists_page_ads: List<AdUnit>? = listOf()
)

/**
 * An ad unit and where it goes on the screen ("top" or "bottom").
 */
data class AdUnit(
    var ad_unit_id: String? = "",
    var ad_position: String? = ""
)
