/*
 * Receives a loaded bitmap from Glide and shows it as the icon of the given menu item. It wraps
 * the bitmap in a BitmapDrawable built from the home activity's resources, and it does nothing
 * when the item is null.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class HomeNavIconTarget5(private val menuItem: MenuItem?, activity: HomeActivity) :
    SimpleTarget<Bitmap>() {
    private val activity = activity
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (menuItem != null) {
            menuItem.icon = BitmapDrawable(activity.resources, resource)
        }
    }


}
