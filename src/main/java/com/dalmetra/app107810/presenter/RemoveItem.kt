/*
 * Single-method callback that passes one string item to its implementer.
 */
package com.dalmetra.app107810.presenter

public interface RemoveItem {
    fun value(item :String)
}
