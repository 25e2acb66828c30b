package com.dalmetra.app107810.Login.TestAppModule.Acitvities

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTestAppTest {

    @After
    fun leaveDemo() {
        wacApp.IS_DEMO = false
    }

    @Test
    fun portalSignInListsTheOwnersApps() {
        // The demo build, with the portal's address as Splash keeps it.
        wacApp.IS_DEMO = true
        LoginStandIn.selectStore()
        SharedPreference.getInstance().putString(Constants.AMS_LINK, "https://admin.platform.example/api/user/")
        val login = Robolectric.buildActivity(com.dalmetra.app107810.Login.TestAppModule.Acitvities.LoginActivityTestApp::class.java).setup().get()
        login.findViewById<EditText>(R.id.portalEmail).setText("owner@example.com")
        login.findViewById<EditText>(R.id.portalPassword).setText("owner-pass-1")
        login.findViewById<Button>(R.id.portalSignIn).performClick()
        LoginStandIn.idleUntil { shadowOf(login).peekNextStartedActivity() != null }

        assertTrue(SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION))
        val next = shadowOf(login).nextStartedActivity
        val appsPages = com.dalmetra.app107810.Login.TestAppModule.Acitvities.AppsPagesTestApp::class.java
        assertEquals(appsPages.name, next.component!!.className)

        val apps = Robolectric.buildActivity(appsPages, next).setup().get()
        val grid = apps.findViewById<RecyclerView>(R.id.appsRecycle)
        LoginStandIn.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        assertEquals("Dalmetra", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.appName).text.toString())
    }
}
