/*
 * Shows a dashboard row with a title and a nested horizontal list. The constructor caches the
 * row's views. bindData acts only for the recently viewed item type: it sets the title from the
 * given model, adds a toast click handler, and gives the list passed at construction to a new
 * RecentlyViewAdapter. For any other type, bindData changes nothing.
 */
package com.dalmetra.app107810.dashboardViewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.Dashboard_Item_Type
import com.dalmetra.app107810.R
import com.dalmetra.app107810.dashboardAdapter.RecentlyViewAdapter
import com.dalmetra.app107810.dashboardDemoModel.SaleItemModel

class DashboardHorizontalRecyclerView(itemView: View, internal var mContext: Context, internal var arrayList1: ArrayList<SaleItemModel>) : RecyclerView.ViewHolder(itemView) {

    var dashboard_horizontal_RecyclerView : RecyclerView
    var dashboardItemType : TextView
    var dashboardItemTypeBtn : TextView
    var horizontalViewLay : ConstraintLayout
    init {

        dashboard_horizontal_RecyclerView=itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
        dashboardItemType=itemView.findViewById(R.id.dashboardItemType)
        dashboardItemTypeBtn=itemView.findViewById(R.id.dashboardItemTypeBtn)
        horizontalViewLay=itemView.findViewById(R.id.horizontalViewLay)

    }

    fun bindData(saleItemModel: SaleItemModel, item_type: Int){

        // For other types, a recycled row keeps whatever title and inner list an earlier bind gave
        // it.
        if (item_type==Dashboard_Item_Type.RECENTLY_VIEWD_SECTION) {
            dashboardItemType.text = saleItemModel.text

            dashboardItemType.setOnClickListener {
                Toast.makeText(mContext, "dashboard is clicked", Toast.LENGTH_SHORT).show()
            }

            // Each bind builds a new adapter and layout manager, and the inner list shows
            // arrayList1 rather than the bound model.
            val adapter = RecentlyViewAdapter(mContext, arrayList1)
            dashboard_horizontal_RecyclerView.setHasFixedSize(true)
            dashboard_horizontal_RecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            dashboard_horizontal_RecyclerView.adapter = adapter
            dashboard_horizontal_RecyclerView.isNestedScrollingEnabled = false
        }



    }
}
