package com.dalmetra.app107810.dashboardAdapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.dashboardDemoModel.SaleItemModel

/**
 * The recently viewed row of the demo dashboard: one card per item, with its picture and label on
 * the item's colour.
 */
class RecentlyViewAdapter(private val mContext: Context, private val itemList: ArrayList<SaleItemModel>) :
    RecyclerView.Adapter<RecentlyViewAdapter.RecentlyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentlyViewHolder =
        RecentlyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recently_viewed, parent, false))

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: RecentlyViewHolder, position: Int) {
        val item = itemList[position]
        holder.itemText.text = item.text
        holder.itemImage.setImageResource(item.drawable)
        holder.itemView.setBackgroundColor(Color.parseColor(item.color))
    }

    class RecentlyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: ImageView = view.findViewById(R.id.recentlyViewedImage)
        val itemText: TextView = view.findViewById(R.id.recentlyViewedText)
    }
}
