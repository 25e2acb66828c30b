/*
 * Callback that delivers a chosen value, its position and the heading it falls under.
 */
package com.dalmetra.app107810.presenter

public interface VariationCondition {
    fun selectVariation(value : String,position: Int,variationHeading:String)
}
