/*
 * Shows products as banner images in a ViewPager, one page per product, loading each product's
 * image_src with Glide into custom_layout_banner. Pages get no click handling. Each page's key is
 * the inflated view itself, so isViewFromObject compares by identity and destroyItem removes that
 * view from the pager.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R

class ViewPagerAdapterBanner(private val context: Context, private val imageArrayList: java.util.ArrayList<Product>) : PagerAdapter() {
    // Array of images
    private val images = arrayOf(R.drawable.placeholder, R.drawable.placeholder, R.drawable.placeholder, R.drawable.placeholder)
    private var layoutInflater: LayoutInflater? = null
    private var isClickable = false
    override fun getCount(): Int {
        return imageArrayList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image_src = imageArrayList[position].image_src
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = layoutInflater!!.inflate(R.layout.custom_layout_banner, null)
        val imageView = itemView.findViewById<View>(R.id.image_view) as ImageView
        // An empty image_src skips Glide altogether, so the image view keeps whatever the layout
        // defines.
        if (image_src != "") {
            Glide.with(context)
                    .load(image_src)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView)
        }

        (container as ViewPager).addView(itemView, 0)
        // The returned view is the page key that isViewFromObject and destroyItem use.
        return itemView
    }

    /**
     * Removes the page view that instantiateItem created for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
