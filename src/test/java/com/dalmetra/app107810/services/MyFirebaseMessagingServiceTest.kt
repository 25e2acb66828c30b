/*
 * Builds MyFirebaseMessagingService and hands it a RemoteMessage made from a Bundle that carries a
 * notification body. It then checks that the "MessageNotification" log tag received the message's
 * toString and then the body, in that order and nothing else.
 */
package com.dalmetra.app107810.services

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun receivedMessageIsLogged() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            // The gcm.n. keys are where RemoteMessage reads its notification part from; the body
            // is the second line expected in the log.
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "Your order has shipped")
        })

        service.onMessageReceived(message)

        val logged = ShadowLog.getLogsForTag("MessageNotification").map { it.msg }
        assertEquals(listOf(message.toString(), "Your order has shipped"), logged)
    }
}
