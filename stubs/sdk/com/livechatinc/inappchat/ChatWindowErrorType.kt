// Stand-in for the LiveChat in-app chat error kinds (not served here). It does nothing real: the
// stand-in window reports no errors.
package com.livechatinc.inappchat

/**
 * Has no constants, unlike the real enum.
 */
enum class ChatWindowErrorType
