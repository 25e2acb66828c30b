/*
 * Binds a list of Product blog posts to rows that show a plain-text title, a formatted date and an
 * image, and routes a tap on the image to a web view screen. onBindViewHolder reads each Product,
 * converts its HTML title, picks an image URL and loads it with Glide, then installs the image
 * click handler. That handler uses HomeFragment.clickInProgress as a shared guard against repeated
 * taps and reports the tap through adapterClick. It then chooses between CustomWebviewActivity and
 * WebViewActivity based on the selected store's post settings.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.PostSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Content
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.Title
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter to display blog post rows
 */
class SectioListDataAdapter_Prod1xn_Blog : RecyclerView.Adapter<SectioListDataAdapter_Prod1xn_Blog.SingleItemRowHolder> {
    /**
     * May be null; getItemCount then reports 0, so no row is bound and the !! in onBindViewHolder
     * is not reached.
     */
    private val itemsList: ArrayList<Product>?
    private val mContext: Context
    private val f: NumberFormat
    var adapterClick: AdapterClick

    constructor(
        mContext: Context,
        itemsList: ArrayList<Product>?,
        adapterClick: AdapterClick
    ) {
        this.itemsList = itemsList
        this.mContext = mContext
        this.adapterClick = adapterClick
        // Fixes output at two decimal places and uses the default locale's grouping and decimal
        // signs.
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SingleItemRowHolder {
        // The view is inflated with a null parent, so layout_* attributes on the row layout's root
        // are not resolved against the RecyclerView.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cat_blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, pos: Int) {
        val singleItem = itemsList!![pos]
        // A missing title or rendered text becomes an empty string, so the row shows a blank title
        // instead of throwing. HTML tags and entities are reduced to plain text.
        val cleartxt = Html.fromHtml(
            (singleItem.title ?: Title()).rendered ?: "",
            Html.FROM_HTML_MODE_LEGACY
        ).toString()
        holder.blogName.text = cleartxt
        // Every "T" in the date string is replaced with a space before Helper.ChangeDateToString
        // receives it, and a null date is passed as an empty string.
        holder.blog_date.text = Helper.ChangeDateToString(
            if (singleItem.date != null) singleItem.date!!.replace(
                "T",
                " "
            ) else ""
        )
        // Stays empty if neither image source is usable; a null blog_images makes the !! throw and
        // the exception is swallowed; Glide then shows the placeholder.
        var imageUrl = ""
        try {
            // A non-empty featured_image_src takes priority, and blog_images.medium is the
            // fallback. For example, if featured_image_src is null and medium is "", imageUrl
            // stays "".
            imageUrl = if (singleItem.featured_image_src != null && singleItem.featured_image_src.toString().isNotEmpty()) {
                singleItem.featured_image_src.toString()
            } else if (singleItem.blog_images!!.medium != "" && singleItem.blog_images!!.medium != null) {
                singleItem.blog_images!!.medium!!
            } else {
                ""
            }
        } catch (ignored: Exception) {
        }
        Glide.with(mContext)
            .load(imageUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .optionalCenterCrop()
            .into(holder.blogImage)
        holder.blogImage.setOnClickListener { v ->
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            val s = singleItem.id.toString()
            adapterClick.adapterClick(
                "blog",
                s,
                (singleItem.title ?: Title()).rendered.toString()
            )
            // A null at any level of the settings chain falls back to a default-constructed
            // object, and a null flag counts as 0, so only a value of exactly 1 opens
            // CustomWebviewActivity.
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                    .app_settings ?: AppSettings()).post_settings ?: PostSettings())
                    .enable_web_view_interface_bool ?: 0) == 1
            ) {
                try {
                    val intent = Intent(mContext, CustomWebviewActivity::class.java)
                    val b = Bundle()
                    b.putString("link", singleItem.link)
                    intent.putExtra("extra", b)
                    // Intent(intent) starts a copy, and bundle b travels both inside the "extra"
                    // extra and as the start options. Any exception is caught and its stack trace
                    // printed.
                    ContextCompat.startActivity(mContext, Intent(intent), b)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            } else {
                val imgUrl = (singleItem.blog_images ?: Product.BlogImages()).large
                val intent = Intent(mContext, WebViewActivity::class.java)
                val b = Bundle()
                // WebViewActivity receives the link, body, title text, large image URL and raw
                // date inside the "extra" bundle. A missing body or title is sent as an empty
                // string, while imgUrl and date can be null.
                b.putString("blogs", singleItem.link)
                b.putString("type", "Blog")
                b.putString("body", (singleItem.content ?: Content()).rendered ?: "")
                b.putString("slug", (singleItem.title ?: Title()).rendered ?: "")
                b.putString("image", imgUrl)
                b.putString("date", singleItem.date)
                intent.putExtra("extra", b)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(mContext, Intent(intent), b)
                // The guard is cleared on the Timer's own thread 1000 ms after the launch, which
                // lets the next tap through.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Looks up the title, image and date views once per holder, so binding only has to set their
     * contents.
     */
    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var blogName: TextView = view.findViewById<View>(R.id.blog_name_bottom) as TextView
        var blogImage: ImageView = view.findViewById<View>(R.id.img_cat_bl) as ImageView
        var blog_date: TextView = view.findViewById<View>(R.id.blog_date) as TextView

        init {
            // Row clicks are consumed without any action
            view.setOnClickListener { }
        }
    }
}
