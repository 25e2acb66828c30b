package com.dalmetra.app107810.dummyDashboard

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R

/**
 * The adapter is typed to the generic RecyclerView.ViewHolder. Code that binds rows must cast a
 * holder to ItemRowHolder_ before it can reach the row's fields.
 */
class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Row holder for the newly added products section: looks up the row's views once
    // and exposes the ones the adapter fills in.
    inner class ItemRowHolder_(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Every lookup is cast with a non-null "as", so the holder cannot be built from a layout
         * that lacks any of these ids. A missing id fails here, at construction, rather than later
         * when the row is bound.
         */
        private var newlyRelate = view.findViewById<RelativeLayout>(R.id.newlyRelate) as RelativeLayout
        private var lay3 = view.findViewById<RelativeLayout>(R.id.lay3) as RelativeLayout
        private var lay_one = view.findViewById<RelativeLayout>(R.id.lay_one) as RelativeLayout
        private var lay_two = view.findViewById<RelativeLayout>(R.id.lay_two) as RelativeLayout
        private var lay_three = view.findViewById<RelativeLayout>(R.id.lay_three) as RelativeLayout
        /**
         * The three product slots follow one numbering scheme. Suffix 1, 2 and 3 (or one, two,
         * three) refer to the same card position in every group below, so they must be changed
         * together.
         */
        internal var newly_product_img_1 = view.findViewById<ImageView>(R.id.newly_product_img_1) as ImageView
        internal var newly_product_img_2 = view.findViewById<ImageView>(R.id.newly_product_img_2) as ImageView
        internal var newly_product_img_3 = view.findViewById<ImageView>(R.id.newly_product_img_3) as ImageView

        internal var outofstock_product_one = view.findViewById<TextView>(R.id.outofstock_product_one) as TextView
        internal var outofstock_product_two = view.findViewById<TextView>(R.id.outofstock_product_two) as TextView
        internal var outofstock_product_three = view.findViewById<TextView>(R.id.outofstock_product_three) as TextView

        /**
         * These fields are internal, not private, so the enclosing adapter can set their text and
         * images. The private fields further down can only be changed from inside this holder.
         */
        internal var newly_product_productName_1 = view.findViewById<TextView>(R.id.newly_product_productName_1) as TextView
        internal var newly_product_productName_2 = view.findViewById<TextView>(R.id.newly_product_productName_2) as TextView
        internal var newly_product_productName_3 = view.findViewById<TextView>(R.id.newly_product_productName_3) as TextView

        internal var newly_productSalePrice_1 = view.findViewById<TextView>(R.id.newly_productSalePrice_1) as TextView
        internal var newly_productSalePrice_2 = view.findViewById<TextView>(R.id.newly_productSalePrice_2) as TextView
        internal var newly_productSalePrice_3 = view.findViewById<TextView>(R.id.newly_productSalePrice_3) as TextView

        internal var newly_productOriginalPrice_1 = view.findViewById<TextView>(R.id.newly_productOriginalPrice_1) as TextView
        internal var newly_productOriginalPrice_2 = view.findViewById<TextView>(R.id.newly_productOriginalPrice_2) as TextView
        internal var newly_productOriginalPrice_3 = view.findViewById<TextView>(R.id.newly_productOriginalPrice_3) as TextView
        internal var newlyProduct_itemTitle = view.findViewById<TextView>(R.id.newlyProduct_itemTitle) as TextView
        internal var dashboard_newlyPro_btn_type = view.findViewById<TextView>(R.id.dashboard_newlyPro_btn_type) as TextView

        internal var newCard = view.findViewById<CardView>(R.id.newCard) as CardView
        internal var newPro_Lay = view.findViewById<RelativeLayout>(R.id.newPro_Lay) as RelativeLayout
        internal var newly_Pord_SaleLabel_1 = view.findViewById<TextView>(R.id.newly_Pord_SaleLabel_1) as TextView

        internal var image_backgroundborder = view.findViewById<ImageView>(R.id.image_backgroundborder) as ImageView

        private var image_background = view.findViewById<ImageView>(R.id.image_background) as ImageView

        private var image_backgroundborder1 = view.findViewById<ImageView>(R.id.image_backgroundborder1) as ImageView

        private var image_background1 = view.findViewById<ImageView>(R.id.image_background1) as ImageView

        private var image_backgroundborder2 = view.findViewById<ImageView>(R.id.image_backgroundborder2) as ImageView

        private var image_background2 = view.findViewById<ImageView>(R.id.image_background2) as ImageView

        /**
         * The property name drops "Label" from the resource id saleLabelRelate_1. Search by the
         * id, not the property name, when matching this to the layout.
         */
        private var saleRelate_1 = view.findViewById<RelativeLayout>(R.id.saleLabelRelate_1) as RelativeLayout

        private var offLabel_1 = view.findViewById<TextView>(R.id.offLabel_1) as TextView

        private var newly_Pord_SaleLabel_2 = view.findViewById<TextView>(R.id.newly_Pord_SaleLabel_2) as TextView
        private var saleRelate_2 = view.findViewById<RelativeLayout>(R.id.saleLabelRelate_2) as RelativeLayout

        private var offLabel_2 = view.findViewById<TextView>(R.id.offLabel_2) as TextView


        private var newly_Pord_SaleLabel_3 = view.findViewById<TextView>(R.id.newly_Pord_SaleLabel_3) as TextView
        private var saleRelate_3 = view.findViewById<RelativeLayout>(R.id.saleLabelRelate_3) as RelativeLayout

        private var offLabel_3 = view.findViewById<TextView>(R.id.offLabel_3) as TextView



        private var prodRating_1 = view.findViewById<RatingBar>(R.id.prodRating_1) as RatingBar

        private var prodRating_2 = view.findViewById<RatingBar>(R.id.prodRating_2) as RatingBar

        private var prodRating_3 = view.findViewById<RatingBar>(R.id.prodRating_3) as RatingBar

        /**
         * The first progress bar's id is progress_bar, with no "_first" suffix, unlike the
         * property name and its sibling ids.
         */
        private var progressBar_first = view.findViewById<ProgressBar>(R.id.progress_bar) as ProgressBar

        private var progressBar_second = view.findViewById<ProgressBar>(R.id.progress_bar_second) as ProgressBar

        private var progressBar_third = view.findViewById<ProgressBar>(R.id.progress_bar_third) as ProgressBar

        private var averageRatingLay = view.findViewById<RelativeLayout>(R.id.averageRatingLay) as RelativeLayout

        /**
         * The property names differ from the ids here: viewall_icon_relate and viewall_icon.
         */
        private var view_all_relate = view.findViewById<RelativeLayout>(R.id.viewall_icon_relate) as RelativeLayout

        private var view_all = view.findViewById<ImageView>(R.id.viewall_icon) as ImageView




        /**
         * Only the first product image is registered with this holder as its listener. The second
         * and third images, and the view-all icon, get no listener from this block.
         */
        init {
            newly_product_img_1.setOnClickListener(this)

        }

        /**
         * Every view registered in init sends its clicks to this method. Any later branching has
         * to tell sources apart through v.
         */
        override fun onClick(v: View) {
        }
    }

}
