/*
 * Pairs a count with an href string.
 */
package com.dalmetra.app107810.ModelClasses

data class VersionHistory(
    val count: Int,
    val href: String
)
