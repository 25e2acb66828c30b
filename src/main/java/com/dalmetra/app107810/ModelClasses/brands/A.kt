/*
 * Pairs an attribute record holding class and href with text content.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class A(
    val attributes: AttributesXXXX = AttributesXXXX(),
    val content: String = ""
)
