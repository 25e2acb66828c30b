/*
 * Holds one extra checkout field: its name, label, input type, options, placeholder, priority, and
 * enabled and custom flags.
 */
package com.dalmetra.app107810.ModelClasses.CustomCheckout

data class CheckoutAdditionalField(
    val `class`: List<String>,
    val custom: Boolean,
    val enabled: Boolean,
    val field_name: String,
    val label: String,
    val options: List<Any>,
    val placeholder: String,
    val priority: Int,
    val type: String
)
