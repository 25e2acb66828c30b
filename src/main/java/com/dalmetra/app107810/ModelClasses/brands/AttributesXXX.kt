/*
 * Single class string; a separate type, so not assignable to lookalikes.
 */
package com.dalmetra.app107810.ModelClasses.brands

data class AttributesXXX(
    val `class`: String = ""
)
