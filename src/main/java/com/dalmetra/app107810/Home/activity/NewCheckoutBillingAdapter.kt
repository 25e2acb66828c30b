/*
 * List adapter for strings that uses the platform's simple multiple-choice row layout and shows
 * each row in a given typeface.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class NewCheckoutBillingAdapter(
    private val font: Typeface,
    private val activity: NewCheckoutActivity,
    list: List<String>
) : ArrayAdapter<String>(
    activity,
    android.R.layout.simple_list_item_multiple_choice,
    list
) {
    /**
     * ArrayAdapter inflates or recycles the row and binds the string first, so this only needs to
     * set the font on the standard text1 view, and it does so again for every recycled row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val text1 = view.findViewById<TextView>(android.R.id.text1)
        text1.setTypeface(font)
        return view
    }
}
