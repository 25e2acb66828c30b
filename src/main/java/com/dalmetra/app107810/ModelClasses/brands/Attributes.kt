/*
 * Holds one class string; backticks let the keyword class name it.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class Attributes(
    val `class`: String = ""
)
