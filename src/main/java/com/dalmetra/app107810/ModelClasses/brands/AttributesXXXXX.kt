/*
 * One class string defaulting to empty; equality compares only that field.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class AttributesXXXXX(
    val `class`: String = ""
)
