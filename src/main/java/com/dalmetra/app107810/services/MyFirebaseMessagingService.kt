/*
 * Handles Firebase Cloud Messaging callbacks by logging only. Incoming messages log the message
 * and its notification body, and a renewed registration token is logged as-is. sendNotification is
 * separate from these callbacks and posts one fixed notification that opens a store page in a
 * viewer.
 */
package com.dalmetra.app107810.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e("MessageNotification", remoteMessage.toString())
        // A data-only message has no notification part, so the safe call yields null and the log
        // reads "null".
        Log.e("MessageNotification", remoteMessage.notification?.body.toString())

    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("Token",token)
    }

    /**
     * Builds a notification with fixed title and texts and a tap action that opens the store URL.
     * It posts under id 1, so each call replaces the previous notification instead of adding
     * another.
     */
    fun sendNotification() {
        val mBuilder = NotificationCompat.Builder(this)
        mBuilder.setSmallIcon(android.R.drawable.ic_dialog_alert)
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.dalmetra.app107810&hl=en")
        )
        // Request code 0 and flags 0. The PendingIntent wraps the ACTION_VIEW intent so the
        // notification tap can launch it later.
        val pi = PendingIntent.getActivity(
            this, 0, intent,
            0
        )
        mBuilder.setContentIntent(pi)
        mBuilder.setContentTitle("Notifications Title")
        mBuilder.setContentText("Your notification content here.")
        mBuilder.setSubText("Tap to view the website.")

        // Get an instance of the NotificationManager service
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Build the notification and issues it with notification manager.
        mNotificationManager.notify(1, mBuilder.build())
    }
}
