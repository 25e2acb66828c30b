// Stand-in for the LiveChat in-app chat window (not served here). It does nothing real: no chat
// is loaded and nothing is sent. The window is a plain white view that opens when shown and closes
// when tapped, telling its listener each time.
package com.livechatinc.inappchat

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ChatWindowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var configuration: ChatWindowConfiguration? = null
    private var listener: ChatWindowEventsListener? = null

    init {
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
        setOnClickListener {
            visibility = View.GONE
            listener?.onChatWindowVisibilityChanged(false)
        }
    }

    fun setConfiguration(configuration: ChatWindowConfiguration) {
        this.configuration = configuration
    }

    fun setEventsListener(listener: ChatWindowEventsListener) {
        this.listener = listener
    }

    fun initialize() {
        listener?.onWindowInitialized()
    }

    fun showChatWindow() {
        visibility = View.VISIBLE
        listener?.onChatWindowVisibilityChanged(true)
    }
}
