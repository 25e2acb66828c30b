/*
 * Shows blog posts in a ViewPager: each page has the post image, the title as plain text and a
 * formatted date. Tapping the image reports the click through adapterClick, then opens the post in
 * CustomWebviewActivity or in WebViewActivity, depending on the selected store's post settings.
 * The shared HomeFragment.clickInProgress flag is set on the first tap so that later taps return
 * early. In the WebViewActivity path a timer clears the flag after one second. Pages are the
 * inflated views themselves, matched by identity and removed in destroyItem.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.PostSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.Title
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R

import java.util.Timer
import java.util.TimerTask

class ViewPagerAdapterBlogBanner(private val context: Context, private val imageArrayList: java.util.ArrayList<Product>, var adapterClick: AdapterClick) : PagerAdapter() {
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
        val singleItem = imageArrayList[position]
        // featured_image_src is used first, and blog_images.large only when it is empty.
        val image_src = singleItem.featured_image_src
        val largeImage = singleItem.blog_images?.large
        val content = singleItem.title?.rendered
        val date = singleItem.date
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = layoutInflater!!.inflate(R.layout.custom_blog_banner, null)
        val imageView: ImageView = itemView.findViewById<View>(R.id.blogBannerImage) as ImageView
        val blogDesc: TextView = itemView.findViewById<View>(R.id.blog_desc) as TextView
        val dateText: TextView = itemView.findViewById<View>(R.id.date) as TextView

        // Only an empty string takes the fallback. largeImage is null when blog_images is missing.
        if (image_src != "") {
            Glide.with(context)
                .load(image_src).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView)
        } else {
            Glide.with(context).load(largeImage)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView)
        }

        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists from API 24; older versions
        // use the one-argument form. toString drops the spans, so only the text of the title is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            blogDesc.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            blogDesc.text = Html.fromHtml(content).toString()
        }
        // The "T" between date and time becomes a space before Helper.ChangeDateToString formats
        // it. A null date is passed on as an empty string.
        var stringDate = date?.replace("T", " ") ?: ""
        dateText.text = Helper.ChangeDateToString(stringDate)

        imageView.setOnClickListener { v ->
                if (HomeFragment.clickInProgress) {
                    return@setOnClickListener
                }
                // The flag is set before reporting and navigating, so a second tap during that
                // work returns early.
                HomeFragment.clickInProgress = true
                // A missing title is reported as empty text.
                adapterClick.adapterClick("blog", singleItem.id.toString(), (singleItem.title ?: Title()).rendered.toString())
                // A missing store, theme or app settings falls back to a default AppSettings;
                // missing post settings likewise fall back to PostSettings().
                val appSettings =
                    SharedPreference.instance.selectedStore?.theme?.app_settings ?: AppSettings()
                val postSettings = appSettings.post_settings ?: PostSettings()
                // Store setting decides between the custom web view and the built-in blog screen
                if ((postSettings.enable_web_view_interface_bool ?: 0) == 1) {
                    // Any exception from building or starting the custom web view intent is
                    // printed and not rethrown.
                    try {
                        val intent =
                            Intent(context, CustomWebviewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", singleItem.link)
                        intent.putExtra("extra", bundle)
                        // The same bundle goes both into the "extra" intent extra and into the
                        // start options argument.
                        ContextCompat.startActivity(
                            context,
                            Intent(intent),
                            bundle
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {

                    val intent =
                        Intent(context, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("blogs", singleItem.link)
                    bundle.putString("type", "Blog")
                    // Throws if content is null; a missing title gives an empty slug.
                    bundle.putString("body", singleItem.content!!.rendered)
                    // Keys read by WebViewActivity: blogs (link), type, body, slug, image and
                    // date.
                    bundle.putString("slug", singleItem.title?.rendered ?: "")
                    bundle.putString(
                        "image",
                        singleItem.blog_images?.large ?: Product.BlogImages().large
                    )
                    bundle.putString("date", singleItem.date)

                    intent.putExtra("extra", bundle)
                    // Starting an activity from a context that is not an activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ContextCompat.startActivity(context, Intent(intent), bundle)

                    // The flag is cleared one second later on the Timer's own thread, which allows
                    // taps again.
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            HomeFragment.clickInProgress = false
                        }
                    }, 1000)
                }
        }

        (container as ViewPager).addView(itemView, 0)
        return itemView
    }

    /**
     * Removes the page view that instantiateItem returned.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
