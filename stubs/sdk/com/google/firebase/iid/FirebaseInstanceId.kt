// Stand-in for Firebase Instance ID. firebase-iid is served, but it cannot start without the
// Firebase project settings of a google-services.json, which this app does not have. It does
// nothing real: as on a device without Google Play services, asking for an id fails.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseInstanceId private constructor() {
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forException(IOException("MISSING_INSTANCEID_SERVICE"))

    companion object {
        private val instance = FirebaseInstanceId()

        // Needs no FirebaseApp, unlike the real getInstance.
        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

interface InstanceIdResult {
    val token: String
}
