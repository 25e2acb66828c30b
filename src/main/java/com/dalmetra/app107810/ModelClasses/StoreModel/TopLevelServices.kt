package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Whether the side menu lists services at its top level.
 */
data class TopLevelServices(
    var enable: Boolean? = false
)
