package com.dalmetra.app107810.ModelClasses.products

/**
 * A post's excerpt as the WordPress REST API sends it.
 */
data class Excerpt(
    var `protected`: Boolean = false,
    var rendered: String? = ""
)
