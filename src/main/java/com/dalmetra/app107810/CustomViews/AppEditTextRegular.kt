/*
 * Whichever constructor builds it, this edit text ends up drawing with the face loaded from the
 * APP_FONT asset.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input field in the regular weight of the app's font.
 */
class AppEditTextRegular : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after each constructor's super call, so the asset face overrides any typeface the XML
     * attributes set.
     */
    init {
        typeface = Typeface.createFromAsset(context.assets, APP_FONT)
    }
}
