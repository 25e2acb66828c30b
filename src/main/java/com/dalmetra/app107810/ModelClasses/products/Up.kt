/*
 * Holds one href link target for a product, defaulting to empty; Serializable for Intent or Bundle
 * transfer.
 */
package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

data class Up(
    val href: String=""
):Serializable
