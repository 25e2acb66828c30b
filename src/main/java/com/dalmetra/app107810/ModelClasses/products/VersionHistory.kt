/*
 * Pairs a nullable count with an href for a product's version history entry.
 */
package com.dalmetra.app107810.ModelClasses.products

data class VersionHistory(
    val count: Int?,
    val href: String?
)
