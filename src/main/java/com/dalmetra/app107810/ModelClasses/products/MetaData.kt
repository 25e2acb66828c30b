package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * One entry of a product's meta_data; value is whatever JSON the store keeps under the key.
 */
data class MetaData(
    var key: String? = "",
    var value: Any? = null
) : Serializable
