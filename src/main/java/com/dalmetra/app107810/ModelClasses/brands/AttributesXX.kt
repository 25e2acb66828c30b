/*
 * Holds one class string, empty by default, named through backticks.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class AttributesXX(
    val `class`: String = ""
)
