/*
 * Covers portal sign-in in the demo build. With wacApp.IS_DEMO set and AMS_LINK pointing at the
 * portal API, an owner signs in on LoginActivityTestApp and lands on AppsPagesTestApp, which lists
 * apps in a grid. The second test picks the first app and expects HomeActivity next. It then
 * reopens the apps screen with a plain Intent, signs out through the confirm dialog, and checks
 * directly against the portal that the old token is refused. leaveDemo clears IS_DEMO after each
 * test because the flag is global and would otherwise carry into other tests.
 */
package com.dalmetra.app107810.Login.TestAppModule.Acitvities

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LoginActivityTestAppTest {

    @After
    fun leaveDemo() {
        wacApp.IS_DEMO = false
    }

    @Test
    fun portalSignInListsTheOwnersApps() {
        val next = signInAtThePortal()

        // Portal sign-in is expected to record the portal session flag before it starts the apps
        // screen.
        assertTrue(SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION))
        val appsPages = AppsPagesTestApp::class.java
        assertEquals(appsPages.name, next.component!!.className)

        // Built from the Intent the login screen started, so the apps screen sees the same extras.
        val apps = Robolectric.buildActivity(appsPages, next).setup().get()
        assertEquals("Dalmetra", firstApp(apps).itemView.findViewById<TextView>(R.id.appName).text.toString())
    }

    @Test
    fun pickingAnAppKeepsThePortalSessionUntilItsSignOut() {
        val apps = Robolectric.buildActivity(AppsPagesTestApp::class.java, signInAtThePortal()).setup().get()
        firstApp(apps).itemView.performClick()
        // Picking an app finishes asynchronously, so the test waits for the next start instead of
        // asserting right after the click.
        LoginStandIn.idleUntil { shadowOf(apps).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(apps).nextStartedActivity.component!!.className)

        // My Apps, as the store's home opens it, lists the owner's apps again.
        val myApps = Robolectric.buildActivity(AppsPagesTestApp::class.java, Intent(apps, AppsPagesTestApp::class.java)).setup().get()
        assertEquals("Dalmetra", firstApp(myApps).itemView.findViewById<TextView>(R.id.appName).text.toString())

        // Read before sign-out, so the same token can be replayed against the portal afterwards.
        val token = SharedPreference.getInstance().getString(Const.PORTAL_ACCESS_TOKEN)
        myApps.findViewById<View>(R.id.Logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        LoginStandIn.idleUntil { shadowOf(myApps).peekNextStartedActivity() != null }
        assertEquals(LoginActivityTestApp::class.java.name, shadowOf(myApps).nextStartedActivity.component!!.className)
        // The portal no longer takes the token.
        val c = URL("https://admin.platform.example/api/user/user-app").openConnection() as HttpURLConnection
        c.setRequestProperty(Const.AUTHORIZATION, "Bearer $token")
        // Reading inputStream would throw on an HTTP error status, so this expects a successful
        // response whose JSON body carries code 401.
        assertEquals(401, JsonParser.parseString(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }).asJsonObject.get("code").asInt)
    }

    /** The demo build, with the portal's address as Splash keeps it: the owner signs in; the screen it starts. */
    private fun signInAtThePortal(): Intent {
        // Set before the activity is built, so the login screen is created in its demo form.
        wacApp.IS_DEMO = true
        LoginStandIn.selectStore()
        SharedPreference.getInstance().putString(Constants.AMS_LINK, "https://admin.platform.example/api/user/")
        val login = Robolectric.buildActivity(LoginActivityTestApp::class.java).setup().get()
        login.findViewById<EditText>(R.id.portalEmail).setText("owner@example.com")
        login.findViewById<EditText>(R.id.portalPassword).setText("owner-pass-1")
        login.findViewById<Button>(R.id.portalSignIn).performClick()
        // The click only sends the request; the next activity starts once the answer reaches the
        // main looper.
        LoginStandIn.idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity
    }

    /** The first tile of the apps grid, once the list has come. */
    private fun firstApp(apps: AppsPagesTestApp): RecyclerView.ViewHolder {
        val grid = apps.findViewById<RecyclerView>(R.id.appsRecycle)
        // Waits up to 15 seconds; if the list never arrives, the !! below fails the test.
        LoginStandIn.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) passes unspecified specs, and the fixed 1080 by 1920 layout then gives
        // position 0 a view holder.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        return grid.findViewHolderForAdapterPosition(0)!!
    }
}
