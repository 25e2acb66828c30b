// Stand-in for the Facebook SDK's core (facebook-core is served, but it cannot start without a
// Facebook app id, which this app does not have, and it calls Facebook's servers when it starts).
// It does nothing real: no one is signed in with Facebook and no request is sent.
package com.facebook

import android.os.Bundle

class AccessToken private constructor() {
    companion object {
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = null
    }
}

enum class HttpMethod { DELETE }

class GraphResponse

/**
 * Token, path, parameters and method are dropped; the real GraphRequest sends them.
 */
class GraphRequest(
    accessToken: AccessToken?,
    graphPath: String?,
    parameters: Bundle?,
    httpMethod: HttpMethod?,
    private val callback: Callback?,
) {
    fun interface Callback {
        fun onCompleted(response: GraphResponse)
    }

    /** Nothing is sent: the request completes at once with an empty response. */
    fun executeAsync() {
        callback?.onCompleted(GraphResponse())
    }
}
