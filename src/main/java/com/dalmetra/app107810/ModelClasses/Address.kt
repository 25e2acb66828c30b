package com.dalmetra.app107810.ModelClasses

import java.io.Serializable

/**
 * A WooCommerce billing or shipping address. email and phone are only filled for billing.
 * Serializable because orders and shipping requests carry it in a Bundle.
 */
data class Address(
    var first_name: String? = "",
    var last_name: String? = "",
    var company: String? = "",
    var address_1: String? = "",
    var address_2: String? = "",
    var city: String? = "",
    var state: String? = "",
    var postcode: String? = "",
    var country: String? = "",
    var email: String? = "",
    var phone: String? = ""
) : Serializable
