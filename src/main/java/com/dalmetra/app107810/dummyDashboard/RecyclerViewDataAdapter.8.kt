package com.dalmetra.app107810.dummyDashboard

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.constants.Constants

class RecyclerViewDataAdapter(
    context:Context,
    private var dashboardItemsArrayList: ArrayList<DashboardItems>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mContext : Context = context

    private var first:String? = null
    /**
     * dashboardItems is not read; the item is looked up again by index i.
     */
    private fun cat2xn(itemRowHolder: ItemRowHolder, i: Int, dashboardItems: DashboardItems?) {
        // A null value skips the body below, but the view-more visibility has already been set.
        var valueNew = dashboardItemsArrayList!![i].value
        // style must be non-null for every item; a null style throws.
        if(dashboardItemsArrayList!![i].style!!.view_more){
            itemRowHolder.view_all_relate.visibility = View.VISIBLE
        }else{
            itemRowHolder.view_all_relate.visibility = View.GONE
        }
        if (valueNew != null && valueNew.size>0) {
            val sectionDrawable = GradientDrawable()

            sectionDrawable.shape = GradientDrawable.OVAL
            sectionDrawable.cornerRadius = 10f
            // Colors come straight from the item style; an empty or malformed color string makes
            // parseColor throw.
            sectionDrawable.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
            val layoutParams =
                itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(30, 30, 30, 0)
            itemRowHolder.txtbtn.layoutParams = layoutParams
            val layoutParams0 =
                itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams0.setMargins(0, 30, 0, 0)
            itemRowHolder.recycler_view_list.layoutParams = layoutParams0
            itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_bg_color))
            itemRowHolder.backgroundLay.visibility = View.VISIBLE
            itemRowHolder.itemTitle.visibility = View.VISIBLE
            // first must be set before binding; a null value throws here. Arabic and Farsi titles
            // are laid out right to left, all others inherit direction.
            if (first!!.equals("ar") || first!!.equals("fa")) {
                itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
            } else {
                itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
            }
            itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
            itemRowHolder.view_all_relate.background = sectionDrawable
            // The tint is applied to the icon's drawable, which may be shared with other icons
            // using the same resource.
            itemRowHolder.view_all.drawable.setTint(
                Color.parseColor(
                    dashboardItemsArrayList!![i].style!!.section_button_text_color
                )
            )
            itemRowHolder.itemTitle.setTextColor(
                Color.parseColor(
                    dashboardItemsArrayList!![i].style!!.section_heading_color
                )
            )
            var product_categories_shape: String
            var product_categories_columns: Int
            var product_categories_type = 0
            var show_product_category_name = 0
            try {
                product_categories_shape =
                    dashboardItemsArrayList!![i].style!!.product_categories_shape
                product_categories_columns =
                    dashboardItemsArrayList!![i].style!!.product_categories_columns
                product_categories_type =
                    dashboardItemsArrayList!![i].style!!.product_categories_type
                show_product_category_name =
                    dashboardItemsArrayList!![i].style!!.show_product_category_name
            } catch (e: java.lang.Exception) {
                // Only the fields read before the failure keep their values; this branch reads
                // item 1 of the list rather than item i, so it needs at least two items or it
                // throws again.
                product_categories_type =
                    dashboardItemsArrayList!![1].style!!.product_categories_type
                // The fallback renders a three-column grid with category names shown, and shape
                // "1" falls to the else branch below, which gives "2".
                product_categories_columns = 3
                show_product_category_name = 1
                product_categories_shape = "1"
            }
            // Corner style code passed on to the category adapter
            val shape = when (product_categories_shape) {
                "round_corner" -> {

                    "1"
                }
                "sharp_corner" -> {

                    "2"
                }
                "circular_corner" -> {

                    "3"
                }
                else -> {

                    "2"
                }
            }
            // Nested checks come down to keeping 1, 2, 3 or 4 unchanged and mapping any other
            // count to 3, so 0 or 7 columns gives a three-column grid.
            val col = when (product_categories_columns) {
                1 -> {
                    1
                }
                3 -> {
                    3
                }
                else -> {
                    when (product_categories_columns) {
                        2 -> {
                            2
                        }
                        else -> {
                            when (product_categories_columns) {
                                4 -> {
                                    4
                                }
                                else -> {
                                    3
                                }
                            }
                        }
                    }
                }
            }
            val productOne: MutableList<Product> = ArrayList()
            for (product in valueNew) {
                // Both spellings of the slug are matched and treated the same.
                if (product.slug == "uncategorized" || product.slug == "uncategorised") {
                    productOne.add(product)
                }
            }
            // Uncategorized entries are removed from the list
            if (productOne.isNotEmpty()) {
                // This removes entries from the list held by the dashboard item itself, so later
                // binds of the same item no longer see them.
                valueNew.removeAll(productOne)
            }
            // name must be non-null. The filtered list, shape code, column count, type, name flag
            // and background color are all passed through.
            val productDataAdapter = SectionListDataAdapter_Categories(
                mContext,
                valueNew, dashboardItemsArrayList!![i].name!!,
                shape, col,product_categories_type,show_product_category_name
                ,dashboardItemsArrayList!![i].style!!.section_bg_color
            )
            itemRowHolder.recycler_view_list.visibility = View.VISIBLE

            // col is always 1 to 4 here, so the else branch never runs; the span count equals col.
            when (col) {
                1 -> {
                    itemRowHolder.recycler_view_list.layoutManager =
                        GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false)
                }
                2 -> itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                3 -> itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
                4 -> itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
                else -> {
                    itemRowHolder.recycler_view_list.layoutManager =
                        GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
                }
            }

            itemRowHolder.recycler_view_list.adapter = productDataAdapter
        }
    }

    private fun prod2xnSaleItem(
        itemRowHolder: ItemRowHolderFeatured,
        i: Int,
        dashboardItems: DashboardItems?
    ) {
        if(dashboardItems!= null){
            val sectionDrawable = GradientDrawable()

            sectionDrawable.shape = GradientDrawable.OVAL
            sectionDrawable.cornerRadius = 10f
            // Same oval button background as the category section; cornerRadius has no effect on
            // an oval.
            sectionDrawable.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
            var value = dashboardItemsArrayList!![i].value
            if(dashboardItemsArrayList!![i].style!!.view_more){
                itemRowHolder.view_all_relate.visibility = View.VISIBLE
                // The listener is attached only when view more is enabled. It opens the product
                // list inside a bundle under the dashboard key, keyed by section name and label.
                itemRowHolder.view_all_relate.setOnClickListener {
                    val myy = Intent(mContext, ProductsActivity::class.java)
                    val bundle= Bundle()
                    bundle.putString(Constants.SECTION_NAME,dashboardItems.name)
                    bundle.putString(Constants.SECTION_NAME_LABEL,dashboardItems.label)
                    myy.putExtra(Constants.DASHBOARD,bundle)
                    (mContext).startActivity(myy)

                }
            }else{
                itemRowHolder.view_all_relate.visibility = View.GONE
            }
            // The sale section shows at most four products; a copy of the first four is taken so
            // the source list stays whole. A null value throws here.
            if (value!!.size >4) {
                value =  ArrayList(value.subList(0, 4))
            }
            // With no products, nothing inside is made visible and the section keeps whatever
            // state its layout had.
            if (value.size>0) {
                val layoutParams =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = layoutParams
                val layoutParams0 =
                    itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = layoutParams0
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                // Same rule as the category section: first must be non-null, and "ar" or "fa"
                // forces right-to-left titles.
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                }
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
                // The heading color is passed through Helper.colorcodeverify before parsing; the
                // other colors in this section are parsed directly.
                itemRowHolder.itemTitle.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)
                    )
                )
                itemRowHolder.view_all_relate.background = sectionDrawable
                itemRowHolder.view_all.drawable.setTint(
                    Color.parseColor(
                        dashboardItemsArrayList!![i].style!!.section_button_text_color
                    )
                )
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_bg_color))


                val productDataAdapter =
                    SectionListDataAdapter_SaleItem(mContext, value)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE

                // Sale items are always shown two per row, so four items fill two rows.
                itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)


                itemRowHolder.recycler_view_list.adapter = productDataAdapter
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Sections are matched by name first, then by label. Featured and latest share type 2, so
        // they must be bound the same way.
        return if(dashboardItemsArrayList!![position].name == featured || dashboardItemsArrayList!![position].name == latest){
            2
        }else if(dashboardItemsArrayList!![position].label == featured || dashboardItemsArrayList!![position].label == latest){
            2
        }else if(dashboardItemsArrayList!![position].name == product_categories || dashboardItemsArrayList!![position].label == product_categories){
            4
        }else {
            var value=dashboardItemsArrayList!![position].value
            // An empty or missing value gives type 5, the same number style "5" maps to, so both
            // share one view type.
            if(value == null || (value != null && value.size==0)){
                5
            } else if(dashboardItemsArrayList!![position].style!!.style == "7"){
                7
            } else if((dashboardItemsArrayList!![position].name == upsell || dashboardItemsArrayList!![position].label == upsell)){
                8
            } else if((dashboardItemsArrayList!![position].name == sale_item_section || dashboardItemsArrayList!![position].label == sale_item_section)){
                9
            }
            else{
                if(dashboardItemsArrayList!![position].style!!.style.equals("4")){
                    4
                }else if(dashboardItemsArrayList!![position].style!!.style.equals("5")){
                    5
                }else if(dashboardItemsArrayList!![position].style!!.style.equals("6")){
                    6
                }else if(dashboardItemsArrayList!![position].style!!.style.equals("7")){
                    7
                }else{
                    // Other styles use the position as the view type, so each such row has its own
                    // type and its holders are not reused across rows. A position of 2, 4 to 9
                    // would collide with the fixed types above.
                    position
                }
            }
        }
    }

    /**
     * Holder for category sections; titles register a click handler that does nothing.
     */
    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val itemTitle: TextView = view.findViewById(R.id.itemTitle)
        val recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        val view_all_relate: RelativeLayout = view.findViewById(R.id.view_all_relate)
        val view_all: ImageView = view.findViewById(R.id.view_all)
        val txtbtn: TextView=view.findViewById(R.id.text_btn)
        val backgroundLay: RelativeLayout = view.findViewById(R.id.homePageBackgroundLayout)
        init {
            itemTitle.setOnClickListener(this)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View) {
                      }
    }

    inner class ItemRowHolderFeatured(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        val itemTitle: TextView = view.findViewById(R.id.itemTitle)
        val recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        val view_all_relate: RelativeLayout = view.findViewById(R.id.view_all_relate)
        val view_all: ImageView = view.findViewById(R.id.view_all)
        val backgroundLay: RelativeLayout = view.findViewById(R.id.homePageBackgroundLayout)
        val txtbtn: TextView=view.findViewById(R.id.text_btn)
        init {

            itemTitle.setOnClickListener(this)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View) {

        }
    }

}
