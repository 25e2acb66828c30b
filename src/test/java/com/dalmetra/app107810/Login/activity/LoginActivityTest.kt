/*
 * Exercises LoginActivity after the cart's location has been stored in preferences, covering a
 * good sign-in, a wrong password and an empty field. startFromCart selects StoreServer's store
 * through LoginStandIn before building the activity. signIn fills the two fields and taps the
 * button. A good sign-in is expected to store the session flags, the token, the name and the
 * customer id, then open the cart and finish. A failed one must leave preferences as they were and
 * start nothing.
 */
package com.dalmetra.app107810.Login.activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var activity: Activity

    /** Started as the cart starts it: the cart's location kept, no extras. */
    @Before
    fun startFromCart() {
        LoginStandIn.selectStore()
        SharedPreference.getInstance().putString(Constants.location, "cart")
        // Built only after the preferences are written, so onCreate already sees the cart
        // location.
        activity = Robolectric.buildActivity(com.dalmetra.app107810.Login.activity.LoginActivity::class.java).setup().get()
    }

    private fun signIn(email: String, password: String) {
        activity.findViewById<EditText>(R.id.loginEmail).setText(email)
        activity.findViewById<EditText>(R.id.loginPassword).setText(password)
        activity.findViewById<Button>(R.id.signInButton).performClick()
    }

    @Test
    fun goodSignInKeepsTheSessionAndReturnsToTheCart() {
        signIn(LoginStandIn.EMAIL, LoginStandIn.PASSWORD)
        val shadow = shadowOf(activity)
        // The sign-in answer arrives asynchronously, so the checks wait until a next activity has
        // been started.
        LoginStandIn.idleUntil { shadow.peekNextStartedActivity() != null }

        val sp = SharedPreference.getInstance()
        assertTrue(sp.getBoolean(Constants.LOGIN_SESSION))
        // A real account sign-in must leave IS_GUEST false.
        assertFalse(sp.getBoolean(Constants.IS_GUEST))
        assertTrue(sp.getString(Const.ACCESS_TOKEN).isNotEmpty())
        assertEquals("Jane", sp.getString(Constants.name))
        assertEquals("1", sp.getString(Constants.customerId))
        val next = shadow.nextStartedActivity
        assertEquals("com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity", next.component!!.className)
        // The cart is expected to receive iv_back as yes inside its "extra" bundle.
        assertEquals("yes", next.getBundleExtra("extra")!!.getString("iv_back"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheStoresErrorAndKeepsNothing() {
        signIn(LoginStandIn.EMAIL, "not-the-password")
        // The store's error reaches the user as a toast, so the test waits for a toast before
        // asserting on the message.
        LoginStandIn.idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals("The username or password you entered is incorrect.", ShadowToast.getTextOfLatestToast())
        assertFalse(SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION))
        assertEquals("", SharedPreference.getInstance().getString(Const.ACCESS_TOKEN))
        // No activity may start after a refused sign-in.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anEmptyFieldSendsNothing() {
        signIn(LoginStandIn.EMAIL, "")

        // The empty password is flagged on the field itself, with an error set on the EditText.
        assertNotNull(activity.findViewById<EditText>(R.id.loginPassword).error)
        // NetworkCall shows its progress as it sends.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
