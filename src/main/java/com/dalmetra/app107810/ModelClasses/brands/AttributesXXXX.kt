/*
 * Holds class and href strings, both defaulting to empty strings.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class AttributesXXXX(
    val `class`: String = "",
    val href: String = ""
)
