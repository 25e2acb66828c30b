package com.dalmetra.app107810.ModelClasses

/**
 * A brand chosen in the filter screen.
 */
data class SelectedBrand(
    var name: String? = ""
)
