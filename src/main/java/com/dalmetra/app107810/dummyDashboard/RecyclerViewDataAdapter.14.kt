package com.dalmetra.app107810.dummyDashboard

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemRowHolder_ is an inner class, so each holder keeps a reference to the adapter instance that
 * created it and can only be built through that instance.
 */
class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Row view holder: its widget references, exposed through accessors,
    // and the click handler that goes with them.
    inner class ItemRowHolder_(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * These lateinit fields are not set in the constructor. Whoever binds the row must assign
         * each one before it is read, or Kotlin throws UninitializedPropertyAccessException.
         */
        internal lateinit var image_background: ImageView
        internal lateinit var image_background1: ImageView
        internal lateinit var image_background2: ImageView
        internal lateinit var image_backgroundborder1: ImageView
        internal lateinit var image_backgroundborder2: ImageView
        internal lateinit var lay3: RelativeLayout
        internal lateinit var lay_one: RelativeLayout
        internal lateinit var lay_two: RelativeLayout
        internal lateinit var lay_three: RelativeLayout
        internal lateinit var saleRelate_1: RelativeLayout
        internal lateinit var saleRelate_2: RelativeLayout
        internal lateinit var saleRelate_3: RelativeLayout
        internal lateinit var offLabel_1: TextView
        internal lateinit var newly_Pord_SaleLabel_2: TextView
        internal lateinit var offLabel_2: TextView
        internal lateinit var newly_Pord_SaleLabel_3: TextView
        internal lateinit var offLabel_3: TextView
        internal lateinit var prodRating_1: RatingBar
        internal lateinit var prodRating_2: RatingBar
        internal lateinit var prodRating_3: RatingBar
        internal lateinit var progressBar_first: ProgressBar
        internal lateinit var progressBar_second: ProgressBar
        internal lateinit var progressBar_third: ProgressBar
        internal lateinit var averageRatingLay: RelativeLayout
        /**
         * Unlike the internal fields above, view_all_relate and view_all are public, so code
         * outside this module can reach them.
         */
        lateinit var view_all_relate: RelativeLayout
        lateinit var view_all: ImageView
        internal lateinit var newlyRelate: RelativeLayout

        override fun onClick(view: View) {

        }
    }
}
