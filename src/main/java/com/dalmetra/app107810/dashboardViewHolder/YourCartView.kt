/*
 * Wraps one cart section row and caches its inner list when the holder is created.
 */
package com.dalmetra.app107810.dashboardViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R

class YourCartView(itemView: View):RecyclerView.ViewHolder(itemView) {

    var yourCartItemRecyclerView:RecyclerView
    init {

        // Looks up the same dashboard_horizontal_RecyclerView id as
        // DashboardHorizontalRecyclerView, so the row's layout must contain that id.
        yourCartItemRecyclerView=itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
    }
}
