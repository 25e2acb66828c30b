/*
 * A text view that loads the APP_FONT face and shows it with a bold style applied.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in a semi-bold weight of the app's font, drawn bold from the light file the app ships.
 */
class AppTextViewSemiBold : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Built exactly as in AppTextViewMedium, so semi-bold and medium text look the same; the
        // platform derives the bold from the single light face.
        typeface = Typeface.create(Typeface.createFromAsset(context.assets, APP_FONT), Typeface.BOLD)
    }
}
