// Stand-in for the LiveChat in-app chat listener (not served here). It does nothing real.
package com.livechatinc.inappchat

import android.content.Intent
import android.net.Uri
import com.livechatinc.inappchat.models.NewMessageModel

interface ChatWindowEventsListener {
    fun onChatWindowVisibilityChanged(visible: Boolean)

    fun onStartFilePickerActivity(intent: Intent?, requestCode: Int)

    fun onNewMessage(message: NewMessageModel?, windowVisible: Boolean)

    fun onRequestAudioPermissions(permissions: Array<out String>?, requestCode: Int)

    fun onWindowInitialized()

    fun handleUri(uri: Uri?): Boolean

    fun onError(errorType: ChatWindowErrorType?, errorCode: Int, errorDescription: String?): Boolean
}
