/*
 * Launches Splash with the manifest's launcher Intent while StoreServer runs, after
 * asInstalledOnADevice has prepared the application. With no client id extras, Splash is expected
 * to reach HomeActivity, whose bottom navigation and dashboard are then checked. With an unknown
 * AmsClientID and AmsClientSecret pair, it must show the invalid-client dialog and start nothing.
 * Both outcomes arrive asynchronously, so each check waits through idleUntil, which reports
 * whether its condition came true in time.
 */
package com.dalmetra.app107810.Login.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.idleUntil
import com.dalmetra.app107810.Home.activity.texts
import com.dalmetra.app107810.R
import com.dalmetra.app107810.asInstalledOnADevice
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.store.StoreServer

/** Splash as the launcher starts it: the manifest's launcher intent, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Started as a field, so the server is running before Splash makes any request.
     */
    private val server = StoreServer.start()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * getLaunchIntentForPackage returns null when no launcher activity is declared, and !! then
     * fails at construction.
     */
    private val launcher: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!

    private fun launch(intent: Intent): Splash {
        // Applied before each build, so both launches start from the same prepared application
        // state.
        asInstalledOnADevice(context)
        return Robolectric.buildActivity(Splash::class.java, intent).setup().get()
    }

    @Test
    fun withNoPairInTheIntentItReachesTheStoresHome() {
        val splash = launch(launcher)
        assertTrue(idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val menu = home.findViewById<BottomNavigationView>(R.id.navigation).menu
        // Hidden menu items are dropped, and exactly five visible titles are expected in menu
        // order.
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
        assertEquals(listOf("Home", "Categories", "Cart", "Orders", "Settings"), items)
        val dashboard = home.findViewById<RecyclerView>(R.id.rv)
        assertTrue(idleUntil { (dashboard.adapter?.itemCount ?: 0) > 0 })
        // A 4000 pixel tall layout lets the dashboard bind enough rows for the category section
        // label to appear.
        dashboard.layout(0, 0, 720, 4000)
        assertTrue(texts(dashboard).contains("Shop by category"))
    }

    @Test
    fun withAnUnknownPairItShowsTheInvalidClientDialogAndGoesNoFurther() {
        // putExtra changes the launcher Intent itself, which is safe to do here only because JUnit
        // builds a fresh instance, and so a fresh Intent, for each test.
        val splash = launch(launcher.putExtra("AmsClientID", "another-client").putExtra("AmsClientSecret", "another-secret"))
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(context.getString(R.string.invalid_ams_client), message.text.toString())
        // assertFalse here means the full 15-second wait passed with no activity started.
        assertFalse(idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
