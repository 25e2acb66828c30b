/*
 * Wraps one dashboard row view and looks up its kidss image once, when the holder is created, so
 * later binds skip the lookup.
 */
package com.dalmetra.app107810.dashboardViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R

class BannerSectionView(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var kidss: ImageView
    init {
        kidss=itemView.findViewById(R.id.kidss)
    }
}
