/*
 * Search box listener that sends each change of the query to the activity's billing adapter filter
 * and makes the result list visible.
 */
package com.dalmetra.app107810.Home.activity

import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.SearchView

class NewCheckoutBillingSearchListener(
    private val activity: NewCheckoutActivity,
    private val list: ListView
) :
    SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * The activity's adapter must be set before any typing, or the non-null assertion throws.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        activity.adapter!!.getFilter().filter(newText)
        list.setVisibility(View.VISIBLE)
        return false
    }
}
