/*
 * Describes a linked term: its taxonomy, its href, and whether it can be embedded.
 */
package com.dalmetra.app107810.ModelClasses.products

data class WpTerm(
    val embeddable: Boolean,
    val href: String?,
    val taxonomy: String?
)
