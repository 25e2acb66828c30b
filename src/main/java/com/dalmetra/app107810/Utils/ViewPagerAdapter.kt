/*
 * Shows a list of image URLs in a ViewPager, one page per URL. Each page inflates custom_layout
 * and loads its URL with Glide, showing the placeholder drawable while loading and on error.
 * Tapping the image opens the zoom screen through the host activity. instantiateItem returns the
 * inflated view itself as the page key, so isViewFromObject can match by identity and destroyItem
 * can remove that same view.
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
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.R

class ViewPagerAdapter(
    private val context: Context,
    private val imageArrayList: ArrayList<String>,
    private val imageArrayListMain: java.util.ArrayList<Image>

) : PagerAdapter() {

    // Array of images
    private val images = arrayOf(R.drawable.placeholder, R.drawable.placeholder, R.drawable.placeholder, R.drawable.placeholder)

    private var layoutInflater: LayoutInflater? = null
    internal var mImage = ""

    override fun getCount(): Int {
        // The page count follows imageArrayList alone, so each position indexes a valid URL.
        return imageArrayList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This works only because instantiateItem returns the page view itself as its key.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated with no parent and added to the pager further down.
        val itemView = layoutInflater!!.inflate(R.layout.custom_layout, null)
        val imageView = itemView.findViewById<View>(R.id.image_view) as ImageView

        Glide.with(context)
                .load(imageArrayList[position])
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView)


        imageView.setOnClickListener {
            startZoomActivity()
        }

        (container as ViewPager).addView(itemView, 0)

        return itemView
    }

    /**
     * The context must be a NewProductDetailsActivity; with any other context the cast throws
     * ClassCastException when the image is tapped.
     */
    private fun startZoomActivity() {
        (context as NewProductDetailsActivity).startZoomActitvity()
    }

    /**
     * Removes the view that instantiateItem returned for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)

    }
}
