/*
 * Gson model for one product variation: its id, price and weight as read from JSON.
 */
package com.dalmetra.app107810.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Variations:Serializable {

    @Expose
    @SerializedName("variation_id")
    var variation_id: Int? = null

    /**
     * The JSON key is "price_", with a trailing underscore, which maps onto this price field.
     */
    @Expose
    @SerializedName("price_")
    var price: String? = null

    @Expose
    @SerializedName("weight")
    var weight: String? = null

}
