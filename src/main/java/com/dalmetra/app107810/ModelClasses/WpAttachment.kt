/*
 * Holds a single href string.
 */
package com.dalmetra.app107810.ModelClasses

data class WpAttachment(
    val href: String
)
