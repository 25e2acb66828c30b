// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served here). It does nothing
// real: no report or key is kept or sent.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    fun setCustomKey(key: String, value: String) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        /**
         * Needs no FirebaseApp, unlike the real getInstance.
         */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
