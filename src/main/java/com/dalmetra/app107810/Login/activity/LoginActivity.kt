/*
 * Signs a store customer in, or up where the store allows it, then fetches the customer's details
 * and sends them on to the next screen. A button click checks its form, closes the keyboard and
 * asks NetworkCall for a request by its API string. This activity is passed as NetworkCall's
 * callback, so getAPIB builds the request from the fields as they are at that moment, and the
 * result comes back to SuccessCallBack or ErrorCallBack. A sign-in or sign-up success stores the
 * tokens and session flags, then requests the customer's details. The details call ends in
 * openNext whether it succeeds or fails. The screen reads the location preference once, when it is
 * created, and openNext empties it.
 */
package com.dalmetra.app107810.Login.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Login.fragment.ForgotPassword
import com.dalmetra.app107810.ModelClasses.SignUpResult
import com.dalmetra.app107810.ModelClasses.StoreModel.LoginsignupScreen
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.MyAccountReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 * The store customer's sign-in, with sign-up where the store's account settings allow registration,
 * and the forgot-password screen (ForgotPassword) opened over it. Callers store where the customer
 * came from in Constants.location ("cart", "account") before they start this screen and finish;
 * once signed in the customer goes back there, or to HomeActivity. An "extra" bundle with
 * "header" = "yes" marks the app's first screen, which has nothing behind it to go back to.
 */
class LoginActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Created in onCreate before any button can be clicked; every request of this screen goes
     * through it.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Set once in onCreate, and the !! uses below rely on that. Each API_* string both names a
     * request in the callbacks and is the URL that getAPIB loads.
     */
    private var api: API? = null
    /**
     * "cart" or "account" decides the guest link and where openNext goes; any other value, null
     * included, leads home.
     */
    private var location: String? = ""
    internal lateinit var signInLay: LinearLayout
    internal lateinit var signUpLay: LinearLayout
    internal lateinit var loginEmail: EditText
    internal lateinit var loginPassword: EditText
    internal lateinit var signUpFirstName: EditText
    internal lateinit var signUpLastName: EditText
    internal lateinit var signUpEmail: EditText
    internal lateinit var signUpPhone: EditText
    internal lateinit var signUpPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        nc = NetworkCall(this, this)
        api = API.getInstance()
        // ForgotPassword empties this preference when it closes, so it is read once, here.
        location = SharedPreference.getInstance().getString(Constants.location)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        signInLay = findViewById(R.id.signInLay)
        signUpLay = findViewById(R.id.signUpLay)
        loginEmail = findViewById(R.id.loginEmail)
        loginPassword = findViewById(R.id.loginPassword)
        signUpFirstName = findViewById(R.id.signUpFirstName)
        signUpLastName = findViewById(R.id.signUpLastName)
        signUpEmail = findViewById(R.id.signUpEmail)
        signUpPhone = findViewById(R.id.signUpPhone)
        signUpPassword = findViewById(R.id.signUpPassword)
        // The empty StoreData fallback lets the registration and guest lookups below run without
        // checking the store itself for null.
        val store = SharedPreference.getInstance().selectedStore ?: StoreData()

        val llBack = findViewById<LinearLayout>(R.id.ll_back)
        // Without an "extra" bundle the safe call yields null, which is not "yes", so the back
        // link stays.
        if (intent.getBundleExtra("extra")?.getString("header") == "yes") {
            llBack.visibility = View.GONE
        }
        // With ForgotPassword on the back stack, back closes that fragment first rather than this
        // screen.
        llBack.setOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.signInButton).setOnClickListener {
            if (validateSignIn()) {
                Helper.closeKeyboard(this)
                // The empty JsonObject is only a placeholder; the real body is built in getAPIB
                // from the fields.
                nc.NetworkAPICall(api!!.API_SIGNIN, true, Const.POST, JsonObject())
            }
        }
        findViewById<TextView>(R.id.forgotPassword).setOnClickListener {
            // add keeps the sign-in form beneath the fragment, and addToBackStack lets back remove
            // it again.
            supportFragmentManager.beginTransaction()
                .add(R.id.loginContainer, ForgotPassword.newInstance())
                .addToBackStack(null)
                .commit()
        }

        // Sign-up is offered only when the store lets customers register from their account page.
        val signUpText = findViewById<TextView>(R.id.signUpText)
        // True only if a single entry has both this id and the value "yes". For example, the entry
        // with value "no", or a null settings list, gives false and hides the link.
        val registration = store.account_settings?.any {
            it.id == "woocommerce_enable_myaccount_registration" && it.value == "yes"
        } ?: false
        signUpText.visibility = if (registration) View.VISIBLE else View.GONE
        signUpText.setOnClickListener {
            // Both forms stay in the layout and keep their typed text; only their visibility
            // swaps.
            signInLay.visibility = View.GONE
            signUpLay.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.signInText).setOnClickListener {
            signUpLay.visibility = View.GONE
            signInLay.visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.signUpButton).setOnClickListener {
            if (validateSignUp()) {
                Helper.closeKeyboard(this)
                nc.NetworkAPICall(api!!.API_SIGNUP, true, Const.POST, JsonObject())
            }
        }

        // Guests continue as ForgotPassword's home link lets them: where the store allows guest
        // browsing, and not from the cart or the account, which need a signed-in customer.
        val guestText = findViewById<TextView>(R.id.guestText)
        // The store sends the flag as an Int, where 1 allows guests; a null anywhere along the
        // chain counts as 0.
        val guestMode = store.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool ?: 0
        // This is the only place the link is made visible. From the cart, it stays hidden even
        // when guestMode is 1.
        if (guestMode == 1 && location != "cart" && location != "account") {
            guestText.visibility = View.VISIBLE
        }
        guestText.setOnClickListener {
            // finish() does not end this listener, so the four flags below are still written,
            // marking a guest session rather than a signed-in one.
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
        }
    }

    /**
     * The store's login screen colours: its background, the button and the texts.
     */
    private fun setUiColor() {
        val store = SharedPreference.getInstance().selectedStore
        // With no store, or a store without login screen settings, an empty LoginsignupScreen
        // supplies the colour fields.
        val screen = store?.theme?.loginsignup_screen ?: LoginsignupScreen()
        findViewById<RelativeLayout>(R.id.parent_login)
            .setBackgroundColor(Color.parseColor(Helper.colorcodeverify(screen.login_screen_bg_color ?: "#FFFFFF")))
        val logoText = findViewById<TextView>(R.id.logo_text)
        // An unset logo text leaves the text empty.
        logoText.text = screen.login_screen_app_logo_text ?: ""
        logoText.setTextColor(Color.parseColor(Helper.colorcodeverify(screen.login_screen_app_logo_text_color)))
        // With no store held, the buttons keep their own look. Each tint is kept on its own button
        // (mutate), as every Button starts from one shared background.
        if (store != null) for (id in intArrayOf(R.id.signInButton, R.id.signUpButton)) {
            val button = findViewById<Button>(id)
            // A button with no background skips the tint, but still gets its text colour.
            button.background?.mutate()?.setTint(Color.parseColor(Helper.colorcodeverify(screen.login_screen_button_color)))
            button.setTextColor(Color.parseColor(Helper.colorcodeverify(screen.login_screen_button_text_color)))
        }
        // The links sit on the forms' white card; the guest link and the back arrow on the screen's background.
        for (id in intArrayOf(R.id.forgotPassword, R.id.signUpText, R.id.signInText)) {
            findViewById<TextView>(id).setTextColor(Color.parseColor(Helper.colorcodeverify(screen.login_screen_primary_color)))
        }
        findViewById<TextView>(R.id.guestText)
            .setTextColor(Color.parseColor(Helper.colorcodeverify(screen.login_screen_secondary_color_v2)))
        findViewById<ImageView>(R.id.iv_back)
            .setColorFilter(Color.parseColor(Helper.colorcodeverify(screen.login_screen_secondary_color_v2)))
    }

    /**
     * Both fields must be filled before anything is sent.
     */
    private fun validateSignIn(): Boolean {
        // The email is trimmed, so spaces alone count as empty; the password is not, so spaces
        // count as a password. Only the first failing field gets focus and an error.
        if (loginEmail.text.toString().trim().isEmpty()) {
            loginEmail.requestFocus()
            loginEmail.error = getString(R.string.email_empty)
            return false
        }
        if (loginPassword.text.toString().isEmpty()) {
            loginPassword.requestFocus()
            loginPassword.error = getString(R.string.password_empty)
            return false
        }
        return true
    }

    private fun validateSignUp(): Boolean {
        // Sign-up checks only the email's form and a non-empty password. The names and phone go
        // unchecked and may be sent empty.
        if (!Helper.isValidEmailCom(signUpEmail.text.toString().trim())) {
            signUpEmail.requestFocus()
            signUpEmail.error = getString(R.string.valid_email)
            return false
        }
        if (signUpPassword.text.toString().isEmpty()) {
            signUpPassword.requestFocus()
            signUpPassword.error = getString(R.string.password_empty)
            return false
        }
        return true
    }

    /**
     * Builds the request for the given API string, or returns null for one this screen does not
     * know.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_SIGNIN) {
            val obj = JsonObject()
            // The email is trimmed and the password is sent as typed, matching validateSignIn.
            obj.addProperty("email", loginEmail.text.toString().trim())
            obj.addProperty("password", loginPassword.text.toString())
            // All three requests use the same 15000 ms timeout.
            return Ion.with(this).load(Const.POST, api!!.API_SIGNIN).setTimeout(15000)
                .setJsonObjectBody(obj) as Builders.Any.B
        } else if (apitype == api!!.API_SIGNUP) {
            // The fields CheckoutActivity sends when it creates an account.
            val obj = JsonObject()
            obj.addProperty("password", signUpPassword.text.toString())
            obj.addProperty("first_name", signUpFirstName.text.toString().trim())
            obj.addProperty("last_name", signUpLastName.text.toString().trim())
            obj.addProperty("email", signUpEmail.text.toString().trim())
            // register_type always goes as "0", and the social fields always as empty strings,
            // from this form.
            obj.addProperty("register_type", "0")
            obj.addProperty("phone", signUpPhone.text.toString().trim())
            obj.addProperty("social_id", "")
            obj.addProperty("social_access_token", "")
            return Ion.with(this).load(Const.POST, api!!.API_SIGNUP).setTimeout(15000)
                .setJsonObjectBody(obj) as Builders.Any.B
        } else if (apitype == api!!.API_USER_DETAILS) {
            // A plain GET with no body, sent only after the tokens have been stored.
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(15000)
        }
        return null
    }

    /**
     * Sign-in and sign-up go on to the details request; the details response goes on to openNext.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_SIGNIN || apitype == api!!.API_SIGNUP) {
            // Sign-in and sign-up both answer with the customer's tokens; the session is kept as
            // CheckoutActivity keeps it after a sign-up, then the customer's details are fetched.
            val data = try {
                // Only a JsonParseException is caught. On one, a toast shows, nothing is stored,
                // and the customer stays on this screen.
                Helper.getGson(SignUpResult::class.java).fromJson(jsonstring.toString(), SignUpResult::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Toast.makeText(this, getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show()
                return
            }
            // The session is written before the details request, so the customer counts as signed
            // in even if that request then fails.
            SharedPreference.getInstance().setSignUpResult(data)
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
            // A missing token is stored as "" rather than null.
            SharedPreference.getInstance().putString(Const.ACCESS_TOKEN, data.access_token ?: "")
            SharedPreference.getInstance().putString(Const.REFRESH_TOKEN, data.refresh_token ?: "")
            // This details request is only ever made after a sign-in or sign-up succeeds.
            nc.NetworkAPICall(api!!.API_USER_DETAILS, true, Const.GET, JsonObject())
        } else if (apitype == api!!.API_USER_DETAILS) {
            // What the header, reviews, coupons and points read of the signed-in customer.
            SharedPreference.getInstance().putString(Constants.email, jsonstring.optString("email"))
            SharedPreference.getInstance().putString(Constants.customerId, jsonstring.optString("id"))
            SharedPreference.getInstance().putString(Constants.name, jsonstring.optString("first_name"))
            SharedPreference.getInstance().putString(Constants.lname, jsonstring.optString("last_name"))
            openNext()
        }
    }

    /**
     * Every failed request shows its message. After a failed sign-in or sign-up, the screen stays
     * open so the customer can try again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
        // The session is already kept; without the details the customer still goes on.
        if (apitype == api!!.API_USER_DETAILS) {
            openNext()
        }
    }

    /**
     * Back where the customer came from: the cart or the account, each as its own screen, or home.
     */
    private fun openNext() {
        // Any location other than "cart" or "account", null or "" included, leads home.
        val next = when (location) {
            "cart" -> Intent(this, CartReplacementActivity::class.java)
            "account" -> Intent(this, MyAccountReplacementActivity::class.java)
            else -> Intent(this, HomeActivity::class.java)
        }
        // Only the cart and account screens get the "iv_back" = "yes" extra; home is started
        // without it.
        if (location == "cart" || location == "account") {
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            next.putExtra("extra", bundle)
        }
        // The location is cleared before leaving, so a later sign-in with no caller-set location
        // goes home.
        SharedPreference.getInstance().putString(Constants.location, "")
        startActivity(next)
        // Finishing keeps back on the next screen from returning to this one.
        finish()
    }
}
