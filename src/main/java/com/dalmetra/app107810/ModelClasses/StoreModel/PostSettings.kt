package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Blog settings: web view (1) or native posts, post search, and the list style ("list" or grid).
 */
data class PostSettings(
    var enable_web_view_interface_bool: Int? = 0,
    var enable_post_search: Int? = 0,
    var posts_view_style: String? = ""
)
