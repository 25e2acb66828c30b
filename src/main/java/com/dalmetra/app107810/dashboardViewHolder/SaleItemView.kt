/*
 * Wraps one sale section row and caches its inner list and its view-all text view, so a caller can
 * fill them when binding.
 */
package com.dalmetra.app107810.dashboardViewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R

class SaleItemView (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var saleItemRecyclerView: RecyclerView
    var viewAllSaleItem: TextView
    /**
     * Starts as null, and this class never assigns it.
     */
    internal var arrayList: ArrayList<*>? = null
    init {

        viewAllSaleItem = itemView.findViewById(R.id.viewAllSaleItem)
        saleItemRecyclerView = itemView.findViewById(R.id.saleItemRecyclerView)
    }
}
