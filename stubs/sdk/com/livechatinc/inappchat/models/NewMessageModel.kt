// Stand-in for the LiveChat in-app chat message (not served here). It does nothing real: the
// stand-in window receives no messages.
package com.livechatinc.inappchat.models

class NewMessageModel
