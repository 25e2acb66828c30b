// Stand-in for Google Play services' API client (play-services-base is not served here). It does
// nothing real: no client ever connects, so the callbacks are never called.
package com.google.android.gms.common.api

import android.os.Bundle

abstract class GoogleApiClient {
    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)

        fun onConnectionSuspended(i: Int)
    }
}
