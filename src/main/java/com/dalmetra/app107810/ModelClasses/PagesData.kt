package com.dalmetra.app107810.ModelClasses

import com.dalmetra.app107810.ModelClasses.products.Content

/**
 * One WordPress page from the pages endpoint, parsed by Gson with the JSON keys as field names.
 * content defaults to an empty Content, so the drawer can read content.rendered without a check.
 */
data class PagesData(
    var id: Int? = 0,
    var title: Title? = Title(),
    var link: String? = "",
    var content: Content = Content(),
    var date: String? = ""
)
