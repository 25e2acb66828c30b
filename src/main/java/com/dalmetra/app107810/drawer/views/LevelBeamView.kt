package com.dalmetra.app107810.drawer.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The strip at the start of a drawer row that marks the row's level. The rows' view holders
 * declare it; the present row layouts do not show it.
 */
class LevelBeamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
