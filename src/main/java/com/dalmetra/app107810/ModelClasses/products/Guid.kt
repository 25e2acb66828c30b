package com.dalmetra.app107810.ModelClasses.products

/**
 * A post's permanent id link as the WordPress REST API sends it.
 */
data class Guid(
    var rendered: String? = ""
)
