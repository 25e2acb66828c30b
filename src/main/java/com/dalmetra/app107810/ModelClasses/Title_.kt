/*
 * Wraps one rendered title string, which defaults to empty but may still hold null.
 */
package com.dalmetra.app107810.ModelClasses

data class Title_(
    val rendered: String? = ""
)
