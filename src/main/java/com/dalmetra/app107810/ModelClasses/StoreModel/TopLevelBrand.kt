package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Whether the side menu lists brands at its top level.
 */
data class TopLevelBrand(
    var enable: Boolean? = false
)
