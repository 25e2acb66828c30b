package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * A product attribute. On a product it lists its options; on a variation, or as a default or a
 * customer's choice, option holds the one chosen value. visible marks attributes shown in the
 * product's details, variation those that select a variation.
 */
data class Attribute(
    var name: String? = "",
    var slug: String? = "",
    var option: String? = "",
    var options: List<String>? = ArrayList(),
    var visible: Boolean? = false,
    var variation: Boolean? = false
) : Serializable
