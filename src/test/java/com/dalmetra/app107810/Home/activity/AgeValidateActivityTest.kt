/*
 * Checks which logo the consent screen shows once the selected store's theme names a logo image.
 */
package com.dalmetra.app107810.Home.activity

import android.view.View
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.store.StoreServer

/** The consent screen, as Splash opens it for a store with the consent form, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class AgeValidateActivityTest {

    private val server = StoreServer.start()

    @Test
    fun aStoreWithALogoImageShowsItInPlaceOfTheLogoText() {
        selectStandInStore(server)
        val prefs = SharedPreference.getInstance()
        // The store is read, edited and set back before buildActivity, because setup() runs
        // onCreate through onResume in a single call.
        val store = prefs.selectedStore!!
        store.theme!!.loginsignup_screen!!.login_screen_app_logo_image = "dalmetra-mark.png"
        prefs.selectedStore = store

        val screen = Robolectric.buildActivity(AgeValidateActivity::class.java).setup().get()
        // isShown needs the view and every ancestor to be visible, so a hidden parent also fails
        // this check.
        assertTrue(screen.findViewById<View>(R.id.logo_img_signup).isShown)
        assertFalse(screen.findViewById<View>(R.id.logo_text).isShown)
    }
}
