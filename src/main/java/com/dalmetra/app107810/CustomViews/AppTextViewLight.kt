/*
 * Declares the asset path that every text view in the package loads its face from, and a text view
 * that draws with that face.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's font, shipped in the assets; the text views of every weight draw with it.
 */
internal const val APP_FONT = "fonts/Poppins-Light.ttf"

/**
 * Text in the light weight of the app's font.
 */
class AppTextViewLight : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after each constructor's super call, so the loaded face overrides any typeface the XML
     * attributes set; each view creates its own Typeface.
     */
    init {
        typeface = Typeface.createFromAsset(context.assets, APP_FONT)
    }
}
