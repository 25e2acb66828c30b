/*
 * Signs a user in to the portal, then opens AppsPagesTestApp. The button checks that both fields
 * are filled before it sends the request. NetworkCall then asks getAPIB for the request, which
 * reads the fields at that moment and posts them as JSON. SuccessCallBack reads the code in the
 * body: on CODE_200 it keeps the token and portal flags in SharedPreference and opens the apps
 * screen. On any other code it shows the message from the body.
 */
package com.dalmetra.app107810.Login.TestAppModule.Acitvities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Login.TestAppModule.Apis
import com.dalmetra.app107810.Login.TestAppModule.Models.TestAppCode
import com.dalmetra.app107810.Login.TestAppModule.Models.TestAppError
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 * The demo build's sign-in to the platform (portal) with the owner's email and password. The
 * portal's token is kept under its own key, which NetworkCall sends on the portal's requests, so
 * that AppsPagesTestApp can list the owner's apps, which it opens next.
 */
class LoginActivityTestApp : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    internal lateinit var nc: NetworkCall
    internal lateinit var portalEmail: EditText
    internal lateinit var portalPassword: EditText
    /**
     * Holds the portal's endpoints; Login is used both to send the request and to match its
     * answer.
     */
    private val apis = Apis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_test_app)
        nc = NetworkCall(this, this)
        portalEmail = findViewById(R.id.portalEmail)
        portalPassword = findViewById(R.id.portalPassword)
        findViewById<Button>(R.id.portalSignIn).setOnClickListener {
            // The email is checked after trimming, so a blank one counts as empty.
            if (portalEmail.text.toString().trim().isEmpty()) {
                portalEmail.requestFocus()
                portalEmail.error = getString(R.string.email_empty)
            } else if (portalPassword.text.toString().isEmpty()) {
                portalPassword.requestFocus()
                portalPassword.error = getString(R.string.password_empty)
            } else {
                Helper.closeKeyboard(this)
                // The body sent is the one getAPIB builds, not this empty JsonObject.
                nc.NetworkAPICall(apis.Login, true, Const.POST, JsonObject(), true)
            }
        }
    }

    /**
     * Only the login request is built here; for any other request this returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == apis.Login) {
            val obj = JsonObject()
            obj.addProperty("email", portalEmail.text.toString().trim())
            // The fields are read when the request is built, so the values sent are those on
            // screen at that moment.
            obj.addProperty("password", portalPassword.text.toString())
            return Ion.with(this).load(Const.POST, apis.Login).setTimeout(15000)
                .setJsonObjectBody(obj) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == apis.Login) {
            // The portal tells how it went in the body's code, as it does for the app list.
            val gson = Helper.getGson(TestAppCode::class.java)
            // Success shows in the code field of the body, not in the HTTP status.
            val code = gson.fromJson(jsonstring.toString(), TestAppCode::class.java)
            if (code.code == Constants.CODE_200) {
                val data = jsonstring.getJSONObject(Const.DATA)
                // The token is kept under PORTAL_ACCESS_TOKEN, apart from any store session.
                SharedPreference.getInstance().putString(Const.PORTAL_ACCESS_TOKEN, data.getString("access_token"))
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, true)
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, true)
                // The session and portal flags are set and skip-portal is cleared, so the portal
                // is not skipped.
                SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL, false)
                startActivity(Intent(this, AppsPagesTestApp::class.java))
                // The login screen closes, so back from the app list does not return to it.
                finish()
            } else {
                // On a failure code, the same body is read as TestAppError and its data is shown
                // as the message.
                val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                Toast.makeText(applicationContext, error.data, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Network and server errors show their text as it is.
        Toast.makeText(applicationContext, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
