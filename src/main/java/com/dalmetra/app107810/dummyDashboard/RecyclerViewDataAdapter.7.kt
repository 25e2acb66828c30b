package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import java.io.IOException

class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var dashboardSectionItems: ArrayList<DashboardItems>
    private lateinit var baseStyle: BaseStyle
    private lateinit var first:String
    internal lateinit var mContext: Context
    private lateinit var adapterClick: AdapterClick

    private fun prod4x1Blog(holder: ItemRowHolder, pos: Int) {
        val getdashboardSectionItem = dashboardSectionItems[pos]
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.RECTANGLE
        shape1.cornerRadius = 10f
        // The button colour is parsed without Helper.colorcodeverify, unlike the heading and
        // background colours below, so a value that Color.parseColor rejects throws
        // IllegalArgumentException here.
        shape1.setColor(Color.parseColor(getdashboardSectionItem.style.section_button_color))
        // Show at most four entries; the model list itself stays untouched
        var value = getdashboardSectionItem.value
        if (value.size > 4) {
            // This copies the first four entries, so the trim never touches the section's own
            // list. For example, 7 entries become entries 0 to 3.
            value = ArrayList(value.subList(0, 4))
        }
        // With no entries nothing is bound, so the recycled holder keeps whatever visibility and
        // adapter it had before.
        if (value.isNotEmpty()) {
            val txtbtnlayoutparam = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            txtbtnlayoutparam.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = txtbtnlayoutparam
            var layoutParams2 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.setMargins(6, 30, 6, 15)
            holder.recycler_view_list.layoutParams = layoutParams2
            holder.recycler_view_list.setBackgroundResource(R.drawable.courners_salesitem);
            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE

            holder.itemTitle.text = getdashboardSectionItem.label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(getdashboardSectionItem.style.section_heading_color)))
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(getdashboardSectionItem.style.section_button_text_color)))
            holder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(getdashboardSectionItem.style.section_bg_color)))
            holder.dashboard_btn_type.isAllCaps = false
            val itemListDataAdapter = SectionListDataAdapter_4x1_Blog(mContext, value)
            holder.recycler_view_list.visibility = View.VISIBLE
            holder.recycler_view_list.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            holder.recycler_view_list.adapter = itemListDataAdapter
            if (getdashboardSectionItem.style.view_more) {
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.dashboard_btn_type.background = shape1
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
        }
    }

    private fun blogprod1xn(holder: ItemRowHolder, pos: Int) {

        val getdashboardSectionItem = dashboardSectionItems[pos]
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.OVAL
        shape1.cornerRadius = 10f
        shape1.setColor(Color.parseColor(getdashboardSectionItem.style.section_button_color))
        // The null check is made before isNotEmpty, so a section with no value list is skipped
        // instead of throwing.
        if (getdashboardSectionItem.value!=null&&getdashboardSectionItem.value.isNotEmpty()) {
            val txtbtnlayoutparam = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            txtbtnlayoutparam.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = txtbtnlayoutparam
            var layoutParams2 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // Negative side margins let the horizontal list extend past the holder's padding: 10
            // on the start side and 14 on the end side.
            layoutParams2.setMargins(-10, 30, -14, 30)
            holder.recycler_view_list.layoutParams = layoutParams2


            holder.backgroundLay.visibility = View.VISIBLE
            holder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardSectionItems[pos].style.section_bg_color))
            holder.itemTitle.visibility = View.VISIBLE


            // The "ar" and "fa" language codes lay out the title right to left. Every other code
            // inherits its direction from the parent, which clears any RTL left on a recycled
            // holder.
            if(first=="ar"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL   //Direction right to left

            }else if(first=="fa"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL

            }else{
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_INHERIT
            }
            holder.itemTitle.text = dashboardSectionItems[pos].label
            holder.itemTitle.setTextColor(Color.parseColor(dashboardSectionItems[pos].style.section_heading_color))
            val itemListDataAdapter = SectioListDataAdapter_Prod1xn_Blog(mContext, getdashboardSectionItem.value, adapterClick)
            holder.recycler_view_list.visibility = View.VISIBLE
            holder.recycler_view_list.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            holder.recycler_view_list.adapter = itemListDataAdapter
            if (getdashboardSectionItem.style.view_more) {
                holder.view_all_relate.visibility = View.VISIBLE
                holder.view_all_relate.background = shape1
                // Tinting the drawable directly can affect other ImageViews that share the same
                // drawable state, since no mutate() call is made first.
                holder.view_all.drawable.setTint(Color.parseColor(dashboardSectionItems[pos].style.section_button_text_color))

            } else {
                holder.view_all_relate.visibility = View.GONE
            }
        }
    }

    /**
     * The IOException is declared for callers, presumably because of the font check on
     * baseStyle.header_font_name. Everything else that can fail here, such as colour parsing,
     * throws unchecked exceptions.
     */
    @Throws(IOException::class)
    private fun blogscat2xn(holder: ItemRowHolder, pos: Int) {
        var SectionListDataAdapter_cate_2xn_blogs: SectionListDataAdapter_cate_2xn_Blogs
        var blogcat = dashboardSectionItems[pos].value
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.OVAL
        shape1.cornerRadius = 10f
        shape1.setColor(Color.parseColor(dashboardSectionItems[pos].style.section_button_color))
        if (blogcat!=null&&blogcat.isNotEmpty()) {
            val txtbtnlayoutparam = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            txtbtnlayoutparam.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = txtbtnlayoutparam
            val layoutParams2 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.setMargins(-5, 30, 0, 0)
            holder.recycler_view_list.layoutParams = layoutParams2
            holder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardSectionItems[pos].style.section_bg_color)))
            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE

            if(first=="ar"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL   //Direction right to left

            }else if(first=="fa"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL

            }else{
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_INHERIT
            }
            Helper.checksystemfont(baseStyle.header_font_name + ".ttf", mContext)
            holder.itemTitle.text = dashboardSectionItems[pos].label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardSectionItems[pos].style.section_heading_color)))
            // view_all_relate is made visible here whatever view_more says; the view_more check
            // further down is what decides the final visibility.
            holder.view_all_relate.visibility = View.VISIBLE
            holder.view_all_relate.background = shape1
            holder.view_all.drawable.setTint(Color.parseColor(dashboardSectionItems[pos].style.section_button_text_color))

            holder.recycler_view_list.visibility = View.VISIBLE
            // Leave the default "uncategorized" category out of the grid
            val blogCat: MutableCollection<Product> = ArrayList()
            // Collect the matches first and remove them afterwards, because removing from blogcat
            // inside this loop would throw ConcurrentModificationException. Both spellings of the
            // slug are dropped.
            for (product in blogcat!!) {
                if (product.slug == "uncategorized" || product.slug == "uncategorised") {
                    blogCat.add(product)
                }
            }
            if (!blogCat.isEmpty()) {
                // This mutates the section's own list, so the categories stay removed from the
                // model after this bind and on every later rebind.
                blogcat.removeAll(blogCat)
            }
            var blogcatcolumn: Int = 0
            var shape = ""
            // If either style field cannot be read, the exception is only logged and the defaults
            // stay: shape "" gives code "2", and 0 columns gives a 3-column grid.
            try {
                shape = dashboardSectionItems[pos].style.blog_categories_shape
                blogcatcolumn = dashboardSectionItems[pos].style.blog_categories_columns
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Shape code handed to the category adapter
            var column = ""
            // round_corner maps to "1", sharp_corner to "2" and circular_corner to "3". Any other
            // value, including an empty one, falls back to "2", the same as sharp_corner.
            column = if (shape == "round_corner") {
                "1"
            } else if (shape == "sharp_corner") {
                "2"
            } else if (shape == "circular_corner") {
                "3"
            } else {
                "2"
            }
            val BlogCatColumn = blogcatcolumn
            // Only 1 to 4 columns are honoured. Any other count, such as 0 or 6, falls back to a
            // 3-column grid. The adapter still receives the raw blogcatcolumn, not this clamped
            // value.
            when (BlogCatColumn) {
                1 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
                2 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                3 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
                4 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
                else -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
            }
            val blogCatBgColor = dashboardSectionItems[pos].style.blog_categories_bg_color
            val blogCatTextColor = dashboardSectionItems[pos].style.blog_categories_text_color
            val bgColor = dashboardSectionItems[pos].style.section_bg_color
            SectionListDataAdapter_cate_2xn_blogs = SectionListDataAdapter_cate_2xn_Blogs(mContext, blogcat, column, blogcatcolumn, blogCatBgColor, blogCatTextColor, bgColor)
            if (dashboardSectionItems[pos].style.view_more) {
                holder.view_all_relate.visibility = View.VISIBLE


            } else {
                holder.view_all_relate.visibility = View.GONE
            }
            holder.recycler_view_list.adapter = SectionListDataAdapter_cate_2xn_blogs
        } else {
            holder.txtbtn.visibility = View.GONE
        }
    }
}
