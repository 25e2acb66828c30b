/*
 * Single-method callback that delivers one string value to its implementer.
 */
package com.dalmetra.app107810.presenter

public interface ScreenRemove {
    fun screenValue(value : String)
}
