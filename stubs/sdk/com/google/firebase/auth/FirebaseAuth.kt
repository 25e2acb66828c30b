// Stand-in for Firebase Authentication (firebase-auth is not served here). It does nothing real:
// no one is signed in with Firebase, so signing out has nothing to clear.
package com.google.firebase.auth

class FirebaseAuth private constructor() {
    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        /**
         * Needs no FirebaseApp, unlike the real getInstance.
         */
        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
