/*
 * Single-method callback that hands one string value to its implementer.
 */
package com.dalmetra.app107810.presenter

public interface Zoom {
    fun data(value:String)
}
