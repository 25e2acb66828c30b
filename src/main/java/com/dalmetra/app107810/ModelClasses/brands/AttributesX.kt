/*
 * Holds class and style strings, both empty unless given.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class AttributesX(
    val `class`: String = "",
    val style: String = ""
)
