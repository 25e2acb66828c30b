/*
 * Wraps one row view and caches its inner newlyAddedItemRecyclerView, so a caller can attach an
 * adapter and layout manager when binding.
 */
package com.dalmetra.app107810.dashboardViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R

class NewlyAddedProductsView(itemView : View) : RecyclerView.ViewHolder(itemView) {

    var newlyAddedItemRecyclerView : RecyclerView
    init {

        newlyAddedItemRecyclerView=itemView.findViewById(R.id.newlyAddedItemRecyclerView)
    }
}
