/*
 * Binds a list of Product posts to blog cards in a RecyclerView, showing each post's HTML-decoded
 * title, reformatted date and a picture loaded through Glide. A tap on a card's image is ignored
 * while the shared HomeFragment.clickInProgress flag is set. Otherwise the tap sets that flag,
 * reports itself to the AdapterClick callback and opens the post in one of two web view screens,
 * chosen by the selected store's post settings. On the WebViewActivity path a Timer clears the
 * flag one second after the launch.
 */
package com.dalmetra.app107810.dummyDashboard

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
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_2x2_Blog(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?,
var adapterClick: AdapterClick
) :
    RecyclerView.Adapter<SectionListDataAdapter_2x2_Blog.SingleItemRowHolder>() {
    /**
     * The init block at the end of the class fixes this formatter to exactly two fraction digits.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The !! does not fail on a null list, because getItemCount then reports 0 and
        // RecyclerView binds no positions.
        val product: Product = itemsList!![i]
        val slug: String?
        slug = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product.title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product.title!!.rendered).toString()
        }
        holder.blogName.text = slug
        // The 'T' between date and time is replaced by a space before Helper formats the value,
        // and a null date is passed on as an empty string.
        holder.blog_date.text =
            Helper.ChangeDateToString((product.date ?: "").replace("T", " "))
        // The featured image comes first, then the medium blog image, then an empty string. A
        // featured value whose text is blank counts as missing.
        val blogImage: String = if (!product.featured_image_src?.toString().isNullOrBlank()) {
            product.featured_image_src.toString()
        } else if (product.blog_images != null && product.blog_images?.medium != null && !product.blog_images?.medium!!.isEmpty()) {
            product.blog_images?.medium!!
        } else {
            ""
        }

        if (blogImage.isNotBlank()) {
            // The placeholder shows while the image loads and also stands in if the load fails.
            Glide.with(mContext).load(blogImage).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        } else {
            Glide.with(mContext).load(blogImage).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        }



        holder.blogImage.setOnClickListener {
            // clickInProgress is a static flag on HomeFragment, so a tap here is dropped while any
            // other code that sets the flag is still opening a screen.
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            // The callback gets the fixed type "blog", the id as text and the raw rendered title,
            // not the decoded one shown on the card.
            adapterClick.adapterClick("blog",product.id.toString(),product.title!!.rendered.toString())

            // The selected store's post settings decide which web view screen opens the post
            if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.post_settings?.enable_web_view_interface_bool == 1){

                try{
                val i = Intent(mContext, CustomWebviewActivity::class.java)
                val extras = Bundle()
                // CustomWebviewActivity receives only the post link, inside a Bundle stored under
                // the key "extra".
                extras.putString("link", product.link)
                i.putExtra("extra", extras)
                ContextCompat.startActivity(
                    mContext,
                    Intent(i),
                    extras
                )
                 }  catch (e: Exception) {
                     // A failed launch is only printed, so the tap has no further effect.
                     e.printStackTrace()
                 }

            }else{
                // This screen gets the link, body, raw title, large image URL and date in the
                // nested "extra" bundle. A null content or title throws here.
                val i = Intent(mContext, WebViewActivity::class.java)
                val extras = Bundle()
                extras.putString("blogs", product.link)
                extras.putString("type", "Blog")
                extras.putString("body", product.content!!.rendered)
                extras.putString("slug", product.title!!.rendered)
                extras.putString("image", product.blog_images?.large)
                extras.putString("date", product.date)
                i.putExtra("extra", extras)
                // NEW_TASK lets the launch succeed when mContext is not an Activity.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(
                    mContext,
                    Intent(i),
                    extras
                )
                // The task runs on the Timer's own thread and clears the flag 1000 ms after the
                // launch, so the next tap is accepted.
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

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var blogName: TextView
        var blogImage: ImageView
        var blog_date: TextView

        init {
            blogName = view.findViewById(R.id.blog_name_bottom)
            blog_date = view.findViewById(R.id.blog_date)
            blogImage = view.findViewById(R.id.blog_image)
            view.setOnClickListener {

            }
        }
    }

    init {
        // With both limits at 2, the formatter prints 3.5 as 3.50.
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }
}
