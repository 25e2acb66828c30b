/*
 * Callback that hands a variation value and its list position to an implementer.
 */
package com.dalmetra.app107810.presenter

public interface AddVariationItem {
    fun valueAddVariation(value:String, position: Int)
}
