package com.dalmetra.app107810.ModelClasses

import java.io.Serializable

/**
 * The customer and the addresses that checkout gathers to ask for the shipping methods and to
 * place the order; it travels to the next screen in a Bundle.
 */
data class ShippingModelReq(
    var userId: String = "",
    var billing: Address = Address(),
    var shipping: Address = Address()
) : Serializable
