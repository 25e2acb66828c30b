/*
 * A text view that draws with the face loaded from the APP_FONT asset, set once construction is
 * done.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in the regular weight of the app's font (the light file is the one the app ships).
 */
class AppTextViewRegular : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Same face and style as AppTextViewLight, so the two render alike; set after the super call,
     * it overrides XML typeface attributes.
     */
    init {
        typeface = Typeface.createFromAsset(context.assets, APP_FONT)
    }
}
