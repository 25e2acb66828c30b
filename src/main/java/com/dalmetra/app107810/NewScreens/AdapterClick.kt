/*
 * Callback a list adapter calls on item tap, passing value, id and title.
 */
package com.dalmetra.app107810.NewScreens

interface AdapterClick {
    fun adapterClick(value: String?, id: String?, title: String?)
}
