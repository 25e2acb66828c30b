package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * A category a product belongs to, by its id.
 */
data class Category(
    var id: Int? = 0
) : Serializable
