/*
 * One class string, empty by default; data class supplies copy and equals.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class AttributesXXXXXX(
    val `class`: String = ""
)
