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
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.constants.Constants

/**
 * The dashboard's product categories grid (cate_2xn). Each cell shows the category's image in the
 * section's corner shape ("1" round, "2" sharp, "3" circular) on the section colour, with its name
 * under it when showCategoryName is 1. A tap opens the category's products.
 */
class SectionListDataAdapter_Categories(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?,
    sectionName: String,
    private val shape: String,
    column: Int,
    categoryType: Int,
    private val showCategoryName: Int,
    private val bgColor: String?
) : RecyclerView.Adapter<SectionListDataAdapter_Categories.SingleItemRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.cate_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val category = itemsList!![position]
        val outline = GradientDrawable()
        when (shape) {
            "1" -> outline.cornerRadius = 24f
            "3" -> outline.shape = GradientDrawable.OVAL
        }
        outline.setColor(Color.parseColor(Helper.colorcodeverify(bgColor)))
        holder.categoryImage.background = outline
        holder.categoryImage.clipToOutline = true
        val image = if (category.images.isNullOrEmpty()) "" else category.images!![0].src
        Glide.with(mContext).load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
            .into(holder.categoryImage)
        holder.categoryName.text = Html.fromHtml(category.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        holder.categoryName.visibility = if (showCategoryName == 1) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, ProductsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.TITLE, category.name)
            bundle.putInt(Constants.CATEGORY_ID, category.id ?: 0)
            intent.putExtra("extra", bundle)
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
