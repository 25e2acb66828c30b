/*
 * Shows one image per URL string in imageArray, each in a row inflated from custom_layout. Glide
 * loads each image with a placeholder while loading and after a failure. The row count and the
 * bound URL both come from imageArray alone.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.media.Image
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.R

import java.util.ArrayList

class ProductSliderAdapter(
    private val context: Context,
    var imageArray: ArrayList<String>,
    private val imageArrayListMain: ArrayList<Image>
) : RecyclerView.Adapter<ProductSliderAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_layout, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(imageArray[position], context)
    }

    /**
     * Follows imageArray, which is a var; assigning a new list changes the count the next time
     * RecyclerView asks for it.
     */
    override fun getItemCount(): Int = imageArray.size

    /**
     * Declared as a nested class without inner, so the holder cannot reach the adapter and
     * receives the Context from bind instead.
     */
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per inflated view and reused when the holder is recycled.
         */
        val blogImage = view.findViewById<ImageView>(R.id.blogImage)

        fun bind(image: String, context: Context) {
            Glide.with(context)
                .load(image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(blogImage)
        }
    }
}
