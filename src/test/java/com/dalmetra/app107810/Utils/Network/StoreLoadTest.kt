/*
 * Loads a store's settings from StoreServer through NetworkCall, with a callback built like
 * Splash's. loadStore writes the website link, the AMS link and a client id and secret into
 * SharedPreference. It then fires NetworkAPICall for API_STORE and idles the main looper for up to
 * 20 s until either a store or an error is set. With the server's own client pair a parsed
 * StoreData is expected; with another pair, an error containing "Invalid AMS".
 */
package com.dalmetra.app107810.Utils.Network

import android.os.Looper
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.store.StoreServer

/** The store's settings load as Splash loads them on a first launch: GET API_STORE through NetworkCall. */
@RunWith(RobolectricTestRunner::class)
class StoreLoadTest {

    /**
     * Each test instance starts its own server.
     */
    private val server = StoreServer.start()

    /** Builds the request as Splash.getAPIB does and keeps what comes back. */
    private inner class Splash : NetworkCall.MyNetworkCallBack {
        // Read when the callback object is built.
        val api = API.getInstance()
        var store: StoreData? = null
        var error: String? = null

        // Returns null for any apitype other than API_STORE. The 15 s timeout stays below
        // loadStore's 20 s deadline.
        override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
            if (apitype == api.API_STORE) Ion.with(RuntimeEnvironment.getApplication()).load(Const.GET, api.API_STORE).setTimeout(15 * 1000) else null

        override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
            // The success object is parsed into StoreData with Helper.getGson.
            store = Helper.getGson(StoreData::class.java).fromJson(jsonstring.toString(), StoreData::class.java)
        }

        override fun ErrorCallBack(jsonstring: String, apitype: String) {
            error = jsonstring
        }
    }

    /** Stores the links and the client pair as Splash.getStore does, asks for the store and idles the main looper until the answer is handled. */
    private fun loadStore(clientId: String, clientSecret: String): Splash {
        val prefs = SharedPreference.getInstance()
        prefs.putString(Constants.AMS_WEBSITE_LINK, "https://wordpress.api.platform.example")
        prefs.putString(Constants.AMS_LINK, "https://admin.platform.example/api/user/")
        prefs.putString(Constants.AMS_CLIENT_ID, clientId)
        prefs.putString(Constants.AMS_CLIENT_SECRET, clientSecret)
        // Built after the preferences are written, so its api is fetched with the links already in
        // place.
        val splash = Splash()
        NetworkCall(splash, RuntimeEnvironment.getApplication()).NetworkAPICall(splash.api.API_STORE, false, Const.GET, JsonObject())
        val end = System.currentTimeMillis() + 20000
        // Stops on either outcome or at the deadline. On timeout both fields stay null, so the
        // first test fails at store!! and the second at error!!.
        while (splash.store == null && splash.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return splash
    }

    @Test
    fun theStoresOwnClientGetsItsStore() {
        val splash = loadStore(server.clientId(), server.clientSecret())
        assertNull(splash.error)
        val store = splash.store!!
        assertEquals("https://wordpress.api.platform.example", store.ams_url)
        assertEquals("USD", store.currency)
        assertEquals(0, store.theme!!.app_settings!!.general_settings!!.is_login_first_screen)
    }

    @Test
    fun anotherClientIsToldItIsInvalid() {
        val splash = loadStore("another-client", "another-secret")
        assertNull(splash.store)
        // The error text is passed as the assertion message, so a failure shows what actually came
        // back.
        assertTrue(splash.error!!, splash.error!!.contains("Invalid AMS"))
    }
}
