package com.dalmetra.app107810.ModelClasses.GenericDrawer

/**
 * One menu entry or product/blog category, with its children in sub_categories (empty for a
 * leaf). object names what the entry opens ("category", "product", "product_cat", "page", "post",
 * or "" for a plain category); type is "post_type" for post-type entries.
 */
data class Data(
    var id: Int? = 0,
    var title: String? = "",
    var url: String? = "",
    var type: String? = "",
    var `object`: String? = "",
    var post_content: String? = "",
    var sub_categories: ArrayList<Data>? = ArrayList()
)
