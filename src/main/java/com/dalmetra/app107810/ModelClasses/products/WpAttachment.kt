/*
 * Holds the nullable href of a product's attachment collection link.
 */
package com.dalmetra.app107810.ModelClasses.products

data class WpAttachment(
    val href: String?
)
