/*
 * Shows one product image full size in a ZoomImageView with a horizontal strip of thumbnails. The
 * images and the start position come in the EXTRAS bundle. selected is the shared state: data()
 * resets it from an image URL, and ThumbAdapter reads it to frame one thumbnail. Every thumbnail
 * tap goes back through the Zoom interface to data().
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.CustomViews.ZoomImageView
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.Zoom

/**
 * The product's images, one at a time, zoomable: opened from the product screen's image pager with
 * the EXTRAS bundle (IMGLIST, the images, and "position", the one on show there). A row of
 * thumbnails below picks the image; a tap on one reaches data(), which shows it.
 */
class ZoomActivity : AppCompatActivity(), Zoom {

    internal lateinit var zoomImage: ZoomImageView
    internal var imageArrayList = ArrayList<Image>()
    /**
     * Index of the image on show; ThumbAdapter reads it on every bind.
     */
    internal var selected = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom)
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        @Suppress("UNCHECKED_CAST")
        imageArrayList = bundle?.getSerializable(Constants.IMGLIST) as? ArrayList<Image> ?: ArrayList()
        // The position is clamped to the list: 7 with three images gives 2, and an empty list
        // gives 0.
        selected = (bundle?.getSerializable("position") as? Int ?: 0).coerceIn(0, maxOf(0, imageArrayList.size - 1))

        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.n_cross)
        findViewById<TextView>(R.id.text_toolbar).text = ""
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        zoomImage = findViewById(R.id.zoomImage)

        val thumbRecycler = findViewById<RecyclerView>(R.id.thumbRecycler)
        thumbRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        thumbRecycler.adapter = ThumbAdapter(this)
        // With no images, nothing is loaded and the zoom view stays empty.
        if (imageArrayList.isNotEmpty()) data(imageArrayList[selected].src ?: "")
    }

    /** Shows the image at this URL, fitted and unzoomed, and marks its thumbnail. */
    override fun data(value: String) {
        // The image is found by URL: duplicate URLs select the first match, and an unknown URL
        // gives -1, which maxOf turns into 0.
        selected = maxOf(0, imageArrayList.indexOfFirst { it.src == value })
        Glide.with(this).load(value).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(zoomImage)
        // Every thumbnail is rebound, so the frame moves from the old one to the new one.
        findViewById<RecyclerView>(R.id.thumbRecycler).adapter?.notifyDataSetChanged()
    }

    /** The thumbnails; the one on show is framed. */
    inner class ThumbAdapter(private val zoom: Zoom) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each thumbnail is a 64 dp square with a 4 dp gap to the next one.
            val size = Helper.getPixelsForDp(resources, 64)
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = Helper.getPixelsForDp(resources, 4) }
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // This 4-pixel padding leaves the background colour showing as a frame around the
            // image.
            image.setPadding(4, 4, 4, 4)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val src = imageArrayList[position].src ?: ""
            Glide.with(this@ZoomActivity).load(src).placeholder(R.drawable.placeholder).into(image)
            image.setBackgroundColor(if (position == selected) Color.DKGRAY else Color.TRANSPARENT)
            // The tap goes through Zoom to data(), which updates selected and rebinds the strip.
            image.setOnClickListener { zoom.data(src) }
        }

        override fun getItemCount(): Int = imageArrayList.size
    }
}
