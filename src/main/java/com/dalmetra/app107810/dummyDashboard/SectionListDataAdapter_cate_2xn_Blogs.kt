/*
 * Turns a list of blog categories into coloured text tiles and opens a category's posts when its
 * tile is tapped. onCreateViewHolder inflates cate_2xn and looks up the image and name views once
 * for each holder. onBindViewHolder then paints the cell, hides the image, styles and fills the
 * name, and sets the click. The three colour strings and the shape code are shared by every cell,
 * so all tiles look alike and only the name and the tap target differ.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

/**
 * The dashboard's blog categories grid (blog_cat_2x2). Each cell is the category's name in the
 * section's text colour on its tile colour, the tile in the corner shape given by shapeCode ("1"
 * round, "2" sharp, "3" circular), on the section's background. A tap opens the category's posts.
 */
class SectionListDataAdapter_cate_2xn_Blogs(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?,
    private val shapeCode: String,
    columns: Int,
    private val blogCatBgColor: String?,
    private val blogCatTextColor: String?,
    private val bgColor: String?
) : RecyclerView.Adapter<SectionListDataAdapter_cate_2xn_Blogs.SingleItemRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.cate_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // The !! here can't fail: getItemCount reports 0 for a null list, so no position is ever
        // bound.
        val category = itemsList!![position]
        holder.itemView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(bgColor)))
        val tile = GradientDrawable()
        // Any code other than "1" or "3" leaves a plain rectangle with square corners. A new
        // GradientDrawable is made on each bind, so tiles never share one mutable background.
        when (shapeCode) {
            "1" -> tile.cornerRadius = 24f
            "3" -> tile.shape = GradientDrawable.OVAL
        }
        tile.setColor(Color.parseColor(Helper.colorcodeverify(blogCatBgColor)))
        holder.categoryImage.visibility = View.GONE
        holder.categoryName.background = tile
        holder.categoryName.setTextColor(Color.parseColor(Helper.colorcodeverify(blogCatTextColor)))
        // fromHtml turns entities and tags into plain text, so a name stored as "Shoes &amp; Bags"
        // shows as "Shoes & Bags". A null name gives an empty tile.
        holder.categoryName.text = Html.fromHtml(category.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        holder.itemView.setOnClickListener {
            SharedPreference.getInstance().putString("Image_src", "0")
            val intent = Intent(mContext, BlogActivity::class.java)
            val bundle = Bundle()
            // The bundle goes under the "blogs" extra with the same section keys BlogActivityTest
            // sends for the dashboard's blog section, plus this category's id under CATEGORIES_ID.
            bundle.putString(Constants.SECTION_NAME, category.name)
            bundle.putString(Constants.SECTION_NAME_LABEL, category.name)
            bundle.putString(Constants.CATEGORIES_ID, category.id.toString())
            bundle.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", bundle)
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var categoryImage: ImageView = view.findViewById(R.id.cateImage)
        var categoryName: TextView = view.findViewById(R.id.cateName)
    }
}
