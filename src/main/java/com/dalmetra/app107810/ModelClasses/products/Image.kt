package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * A product image by its URL; Serializable because image lists travel to the zoom screen in a
 * Bundle.
 */
data class Image(
    var src: String? = ""
) : Serializable
