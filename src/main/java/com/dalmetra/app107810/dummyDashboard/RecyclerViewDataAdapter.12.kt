package com.dalmetra.app107810.dummyDashboard

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalmetra.app107810.R

class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Takes a nullable view but asserts it with !!, so constructing with null throws
     * NullPointerException before any lookup runs.
     */
    inner class ItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var itemTitle: TextView
        var recycler_view_list: RecyclerView
        var dashboard_btn_type: TextView
        var listCard: CardView
        var backgroundLay: RelativeLayout
        var txtbtn: RelativeLayout
        var viewPager: ViewPager
        var bannername: TextView
        var view_all_relate: RelativeLayout
        var view_all: ImageView
        /**
         * Registered as a click listener, but clicks are ignored; any behaviour has to be wired
         * elsewhere.
         */
        override fun onClick(view: View) {}

        /**
         * Every lookup is non-null typed, so the inflated layout must contain all ten ids; a
         * missing id fails here when the holder is created, not later at bind time.
         */
        init {
            itemTitle = view!!.findViewById(R.id.itemTitle)
            recycler_view_list = view.findViewById(R.id.recycler_view_list)
            dashboard_btn_type = view.findViewById(R.id.dashboard_btn_type)
            listCard = view.findViewById(R.id.listcard)
            backgroundLay = view.findViewById(R.id.backgroundLay)
            txtbtn = view.findViewById(R.id.txtbtn)
            viewPager = view.findViewById(R.id.viewPager)
            bannername = view.findViewById(R.id.bannername)
            view_all_relate = view.findViewById(R.id.viewall_icon_relate)
            view_all = view.findViewById(R.id.viewall_icon)
        }
    }

    /**
     * Same lookups as ItemRowHolder except the card comes from R.id.featuredAllViews instead of
     * R.id.listcard, so it needs a layout carrying that id.
     */
    inner class ItemRowHolderFeatured : RecyclerView.ViewHolder, View.OnClickListener {
        var itemTitle: TextView
        var recycler_view_list: RecyclerView
        var dashboard_btn_type: TextView
        var featuredButtonCard: CardView
        var backgroundLay: RelativeLayout
        var txtbtn: RelativeLayout
        var viewPager: ViewPager
        var bannername: TextView
        var view_all_relate: RelativeLayout
        var view_all: ImageView

        /**
         * The !! on view runs in the super call first, so a null view throws before the field
         * lookups; the second !! only narrows the type.
         */
        constructor(view: View?) : super(view!!) {
            itemTitle = view!!.findViewById(R.id.itemTitle)
            recycler_view_list = view.findViewById(R.id.recycler_view_list)
            dashboard_btn_type = view.findViewById(R.id.dashboard_btn_type)
            featuredButtonCard = view.findViewById(R.id.featuredAllViews)
            backgroundLay = view.findViewById(R.id.backgroundLay)
            txtbtn = view.findViewById(R.id.txtbtn)
            viewPager = view.findViewById(R.id.viewPager)
            bannername = view.findViewById(R.id.bannername)
            view_all_relate = view.findViewById(R.id.viewall_icon_relate)
            view_all = view.findViewById(R.id.viewall_icon)
        }

        override fun onClick(view: View) {}
    }

    /**
     * Holds a single nested list; the layout must contain R.id.bottomListRecycler.
     */
    inner class ItemRowHolderPages(view: View) : RecyclerView.ViewHolder(view) {
        internal var bottomRecycler: RecyclerView

        init {
            bottomRecycler = view.findViewById(R.id.bottomListRecycler)
        }
    }

    /**
     * None of these lateinit fields are assigned in this holder, so reading any of them throws
     * UninitializedPropertyAccessException until something sets it.
     */
    inner class ItemRowHolder_(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * The three product slots share one naming pattern (_1/_2/_3, one/two/three,
         * first/second/third); changes to one slot usually need repeating for the other two.
         */
        private lateinit var newlyRelate: RelativeLayout
        private lateinit var lay_one: RelativeLayout
        private lateinit var lay_two: RelativeLayout
        private lateinit var lay_three: RelativeLayout
        private lateinit var newly_product_img_1: ImageView
        private lateinit var newly_product_img_2: ImageView
        private lateinit var newly_product_img_3: ImageView
        private lateinit var outofstock_product_one: TextView
        private lateinit var outofstock_product_two: TextView
        private lateinit var outofstock_product_three: TextView
        private lateinit var newly_product_productName_1: TextView
        private lateinit var newly_product_productName_2: TextView
        private lateinit var newly_product_productName_3: TextView
        private lateinit var newly_productSalePrice_1: TextView
        private lateinit var newly_productSalePrice_2: TextView
        private lateinit var newly_productSalePrice_3: TextView
        private lateinit var newly_productOriginalPrice_1: TextView
        private lateinit var newly_productOriginalPrice_2: TextView
        private lateinit var newly_productOriginalPrice_3: TextView
        private lateinit var newlyProduct_itemTitle: TextView
        private lateinit var dashboard_newlyPro_btn_type: TextView
        private lateinit var newCard: CardView
        private lateinit var newPro_Lay: RelativeLayout
        private lateinit var newly_Pord_SaleLabel_1: TextView
        private lateinit var image_backgroundborder: ImageView
        private lateinit var image_background: ImageView
        private lateinit var image_backgroundborder1: ImageView
        private lateinit var image_background1: ImageView
        private lateinit var image_backgroundborder2: ImageView
        private lateinit var image_background2: ImageView
        private lateinit var saleRelate_1: RelativeLayout
        private lateinit var offLabel_1: TextView
        private lateinit var newly_Pord_SaleLabel_2: TextView
        private lateinit var saleRelate_2: RelativeLayout
        private lateinit var offLabel_2: TextView
        private lateinit var newly_Pord_SaleLabel_3: TextView
        private lateinit var saleRelate_3: RelativeLayout
        private lateinit var offLabel_3: TextView
        private lateinit var prodRating_1: RatingBar
        private lateinit var prodRating_2: RatingBar
        private lateinit var prodRating_3: RatingBar
        private lateinit var progressBar_first: ProgressBar
        private lateinit var progressBar_second: ProgressBar
        private lateinit var progressBar_third: ProgressBar
        private lateinit var averageRatingLay: RelativeLayout
        private lateinit var view_all_relate: RelativeLayout
        private lateinit var view_all: ImageView
        /**
         * Unlike the fields above, this one starts as null, so readers must handle the null case
         * instead of an uninitialized-access exception.
         */
        private var lay3: RelativeLayout? = null
        override fun onClick(view: View) {}

    }
}
