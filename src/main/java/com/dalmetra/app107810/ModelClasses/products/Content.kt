package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * A post's or page's body as the WordPress REST API sends it; protected is true for a
 * password-protected post.
 */
data class Content(
    var `protected`: Boolean = false,
    var rendered: String? = ""
) : Serializable
