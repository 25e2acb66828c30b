package com.dalmetra.app107810.Utils

import android.content.Context

object Utils {

    /**
     * The screen's height in pixels; the dashboard sizes its web view section from it.
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
