// Stand-in for the LiveChat in-app chat helpers (not served here). It does nothing real.
package com.livechatinc.inappchat

import android.app.Activity
import android.view.ViewGroup

object ChatWindowUtils {
    /** Adds a hidden chat window over the activity's content and returns it. */
    @JvmStatic
    fun createAndAttachChatWindowInstance(activity: Activity): ChatWindowView {
        val view = ChatWindowView(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        return view
    }
}
