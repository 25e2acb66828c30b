/*
 * Runs Robolectric tests against MyAccountReplacementActivity for a customer signed in through
 * LoginStandIn. The @Before step picks a store, signs in, writes the login flag and token into
 * SharedPreference, and only then opens the screen through open(). open() waits until the user
 * name is filled, so every test starts from a loaded profile. The tests check the shown name and
 * email. They check that saving an edited billing city shows a toast and changes the profile
 * LoginStandIn holds for the token. They also check the colours of Save and the back arrow after
 * LoginActivity has run.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyAccountFragmentTest {

    /**
     * Kept from sign-in so a test can read back, by the same token, the profile the screen saved.
     */
    private lateinit var token: String
    private lateinit var activity: Activity

    /** The stand-in's customer signed in, the account opened as the drawer's profile row opens it. */
    @Before
    fun openAccount() {
        LoginStandIn.selectStore()
        token = LoginStandIn.signIn()
        // Both values are written before open(), so they are already in place when the activity is
        // built.
        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, true)
        SharedPreference.getInstance().putString(Const.ACCESS_TOKEN, token)
        activity = open()
    }

    private fun open(): Activity {
        val screen = com.dalmetra.app107810.NewScreens.Fragments.MyAccountReplacementActivity::class.java
        val bundle = Bundle()
        bundle.putString("iv_back", "yes")
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
        // The bundle rides inside the intent under the single key "extra", not as separate extras.
        intent.putExtra("extra", bundle)
        val account = Robolectric.buildActivity(screen, intent).setup().get()
        // The wait ends once the name text is non-empty. Returning earlier would let the tests
        // read fields the profile has not filled yet.
        LoginStandIn.idleUntil { account.findViewById<TextView>(R.id.userName).text.isNotEmpty() }
        return account
    }

    @Test
    fun showsTheSignedInCustomersName() {
        assertEquals("Jane Doe", activity.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals(LoginStandIn.EMAIL, activity.findViewById<TextView>(R.id.userEmail).text.toString())
    }

    @Test
    fun aSavedEditReachesTheStore() {
        activity.findViewById<EditText>(R.id.billingCity).setText("Fresno")
        activity.findViewById<Button>(R.id.saveProfile).performClick()
        // Saving finishes asynchronously, so the test waits for any toast to appear before reading
        // its text.
        LoginStandIn.idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals("Your profile is saved", ShadowToast.getTextOfLatestToast())
        // Reads the profile back from LoginStandIn by token, so the check covers what was stored
        // and not only what the screen shows.
        assertEquals("Fresno", LoginStandIn.profile(token).getAsJsonObject("billing").get("city").asString)
    }

    /**
     * After the sign-in and forgot-password screens have coloured their own buttons and arrow, Save shows
     * the store's button colours and the back arrow the header's text colour.
     */
    @Test
    fun afterTheSignInScreensTheAccountShowsTheStoresColours() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.forgotPassword).performClick()
        // Idling the main looper lets the sign-in and forgot-password screens finish their queued
        // work before the account opens.
        shadowOf(Looper.getMainLooper()).idle()
        // Builds a second account activity; the one opened in @Before is left as it is.
        val account = open()
        val save = account.findViewById<Button>(R.id.saveProfile)
        assertEquals(Color.parseColor("#F2A541"), (save.background as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.parseColor("#1E1E1E"), save.currentTextColor)
        // The expected arrow colour comes from the selected store's theme rather than a fixed
        // value. Each !! fails the test if the store, its theme or its base style is missing.
        val header = SharedPreference.getInstance().selectedStore!!.theme!!.base_style!!.header_secondary_color
        // The filter is compared by equality with a filter built from the header colour in
        // SRC_ATOP mode.
        assertEquals(PorterDuffColorFilter(Color.parseColor(header), PorterDuff.Mode.SRC_ATOP),
            account.findViewById<ImageView>(R.id.iv_back).colorFilter)
    }
}
