package com.dalmetra.app107810.ModelClasses

/**
 * One state (or region) of a country, by its code and display name.
 */
data class State_(
    var code: String? = "",
    var name: String? = ""
)
