package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Pages settings: enable_web_view_interface_bool is "1" to open pages in a web view (a string
 * here, unlike the post and product settings).
 */
data class CMSSettings(
    var enable_web_view_interface_bool: String? = "0"
)
