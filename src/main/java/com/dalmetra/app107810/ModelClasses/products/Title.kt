/*
 * Holds a product title's rendered text, defaulting to empty; Serializable allows passing it in
 * Intent extras.
 */
package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

data class Title(
    var rendered: String? = ""
):Serializable
