/*
 * A borderless dialog whose only content is a platform spinner.
 */
package com.dalmetra.app107810.CustomViews

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * The loading spinner shown over a screen while a network call runs.
 */
class Progress(context: Context) : Dialog(context) {

    init {
        // Must come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        // The window background is transparent so that only the spinner shows over the screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
