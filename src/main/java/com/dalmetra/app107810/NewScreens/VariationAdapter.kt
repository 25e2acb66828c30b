/*
 * Inflates variation_item rows for a RecyclerView and always reports four items. onBindViewHolder
 * binds no data, so all four rows show the layout exactly as inflated.
 */
package com.dalmetra.app107810.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R

class VariationAdapter(var mContext: Context) : RecyclerView.Adapter<VariationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariationAdapter.ViewHolder {
        // Passing parent with attachToRoot false supplies layout params while letting the
        // RecyclerView attach the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.variation_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: VariationAdapter.ViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        // A fixed count, so four rows are created whatever data exists.
        return  4
    }

    class ViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView) {

    }
}
