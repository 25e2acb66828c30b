// Stand-in for Firebase Analytics (firebase-analytics is not served here). It does nothing real.
package com.google.firebase.analytics

/**
 * Lacks the real getInstance.
 */
class FirebaseAnalytics private constructor()
