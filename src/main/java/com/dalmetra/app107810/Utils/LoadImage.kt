/*
 * getProgressDrawable builds a spinner that is already running. loadImage hands it to Glide as the
 * placeholder, which stays in the view until the image at uri is ready.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide

/** A spinning circle to show while an image loads. */
fun getProgressDrawable(context: Context): CircularProgressDrawable =
    CircularProgressDrawable(context).apply {
        strokeWidth = 5f
        centerRadius = 30f
        start()
    }

/** Loads the image at uri into this view, showing progressDrawable until it arrives. */
fun ImageView.loadImage(uri: String?, progressDrawable: CircularProgressDrawable) {
    Glide.with(context).load(uri).placeholder(progressDrawable).into(this)
}
