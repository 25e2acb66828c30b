/*
 * Wraps one dashboard row view and looks up its men image once, when the holder is created, so
 * later binds skip the lookup.
 */
package com.dalmetra.app107810.dashboardViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R

class CategorySectionView(itemView: View):RecyclerView.ViewHolder(itemView) {

    var men : ImageView
    init {
        men=itemView.findViewById(R.id.men)
    }
}
