package com.dalmetra.app107810.ModelClasses

import java.io.Serializable

/**
 * The customer and the addresses that checkout gathers to ask for the shipping methods and to
 * place the order; it travels to the next screen in a Bundle. meta_data holds the store's extra
 * checkout fields (CHECKOUT_FIELDS) by field name, which the order sends as its meta data.
 */
data class ShippingModelReq(
    var userId: String = "",
    var billing: Address = Address(),
    var shipping: Address = Address(),
    var meta_data: HashMap<String, String> = HashMap()
) : Serializable
