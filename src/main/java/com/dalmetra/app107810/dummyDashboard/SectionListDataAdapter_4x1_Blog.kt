/*
 * Binds a list of Product posts to blog cards in a RecyclerView, showing the rendered title as
 * given, a reformatted date and the medium blog image. A card without that image has its Glide
 * request cleared and shows a theme-colored background instead. A tap on the card opens
 * WebViewActivity with the post link. The shared HomeFragment.clickInProgress flag blocks repeat
 * taps until a Timer clears it one second later.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_4x1_Blog(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_4x1_Blog.SingleItemRowHolder>() {
    /**
     * The init block at the end of the class fixes this formatter to two fraction digits.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_4x1, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // A null list yields zero items, so this !! is not reached with a null list.
        val product: Product = itemsList!![i]
        // Unlike in the 2x2 blog adapter, the title is not passed through Html.fromHtml, so any
        // entities appear as written.
        holder.blogName.text = product.title!!.rendered
        holder.blog_date.text =
            Helper.ChangeDateToString((product.date ?: "").replace("T", " "))
        // blog_images must be non-null, and an empty or null medium URL takes the else branch.
        if (product.blog_images!!.medium != "" && product.blog_images!!.medium != null) {
            Glide.with(mContext).load(product.blog_images!!.medium)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        } else {
            // Clearing cancels any load still tied to this recycled view, so an earlier post's
            // image cannot arrive later and replace the colored background.
            Glide.with(mContext).clear(holder.blogImage)
            holder.blogImage.setImageDrawable(null)
            holder.blogImage.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.appThemeColor
                )
            )
        }
        // The listener covers the whole card layout, not just the image.
        holder.parentLay.setOnClickListener {
            if (HomeFragment.clickInProgress) return@setOnClickListener
            HomeFragment.clickInProgress = true

            // Only the link goes in the nested "extra" bundle. No NEW_TASK flag is set here,
            // unlike in the 2x2 adapter's WebViewActivity launch.
            val i = Intent(mContext, WebViewActivity::class.java)
            val extras = Bundle()
            extras.putString("blogs", product.link)
            i.putExtra("extra", extras)
            ContextCompat.startActivity(
                mContext,
                Intent(i),
                extras
            )
            // The timer thread clears the shared flag 1000 ms after the launch so later taps are
            // accepted.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var blogName: AppTextViewMedium
        var blogImage: ImageView
        internal var parentLay: RelativeLayout
        var blog_date: AppTextViewMedium
        internal var model: Product? = null

        /**
         * Each holder looks up its views once, so binding only sets their contents.
         */
        init {
            blogName = view.findViewById(R.id.blog_name_bottom)
            blog_date = view.findViewById(R.id.blog_date)
            blogImage = view.findViewById(R.id.blog_image)
            parentLay = view.findViewById(R.id.parentLay)
        }
    }

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }
}
