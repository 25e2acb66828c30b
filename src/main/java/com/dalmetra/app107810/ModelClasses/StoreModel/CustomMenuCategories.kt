package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Whether the side menu lists the product categories.
 */
data class CustomMenuCategories(
    var enable: Boolean? = false
)
