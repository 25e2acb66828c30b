/*
 * Holds one row inflated from brands_listview_item for a RecyclerView and exposes its name label
 * and brandcheck checkbox; bind only sets the label text and leaves the checkbox to the caller.
 */
package com.dalmetra.app107810.CustomViews

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R

class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.brands_listview_item,
        parent,
        false
    )
) {
    var name: TextView? = itemView.findViewById(R.id.name)
    var brandcheck: CheckBox? = itemView.findViewById(R.id.brandcheck)
    fun bind(movie: String) {
        name?.text = movie
    }

}
