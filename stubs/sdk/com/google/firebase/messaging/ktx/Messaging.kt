// Stand-in for Firebase Messaging's Kotlin extension (firebase-messaging-ktx is not served here).
// The served FirebaseMessaging needs the Firebase project settings of a google-services.json,
// which this app does not have, so this returns its own object. It does nothing real: no topic
// subscription is sent.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase

val Firebase.messaging: FirebaseMessagingTopics
    get() = FirebaseMessagingTopics

object FirebaseMessagingTopics {
    /**
     * Returns nothing, where the real subscribeToTopic returns a Task<Void>.
     */
    fun subscribeToTopic(topic: String) {}
}
