/*
 * Converts between dp and pixel counts, rounding to whole numbers, using the screen's horizontal
 * xdpi divided by DisplayMetrics.DENSITY_DEFAULT as the scale.
 */
package com.dalmetra.app107810.filter

import android.content.Context
import android.util.DisplayMetrics

object PixelUtil {
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(dp.toFloat() * getPixelScaleFactor(context))
    }

    fun pxToDp(context: Context, px: Int): Int {
        return Math.round(px.toFloat() / getPixelScaleFactor(context))
    }

    private fun getPixelScaleFactor(context: Context): Float {
        val displayMetrics = context.resources.displayMetrics
        // With an xdpi of 320 the factor is 320 / 160 = 2, so dpToPx(10) gives 20 and pxToDp(20)
        // gives 10.
        return displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
    }
}
