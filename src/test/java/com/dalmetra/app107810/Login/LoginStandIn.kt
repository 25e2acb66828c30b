/*
 * Shared helper for the sign-in tests. selectStore stores StoreServer's client id and secret in
 * SharedPreference, then sets the selected store from the API's default route. call sends requests
 * directly over HttpURLConnection with the client headers and a bearer token. Tests can therefore
 * sign in and read a profile without going through the app's own network code. idleUntil pumps the
 * Robolectric main looper in 20 ms steps until a condition holds or 15 seconds pass.
 */
package com.dalmetra.app107810.Login

import android.os.Looper
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import stubs.store.StoreServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The store stand-in as the sign-in tests use it: its pair and store kept as Splash keeps them, and
 * the store's API read directly to check what the app sent.
 */
object LoginStandIn {
    const val STORE = "https://wordpress.api.platform.example/api/wc/"
    const val EMAIL = "jane.doe@example.com"
    const val PASSWORD = "shopper-pass-1"

    /**
     * Lazy, so the server starts on first use and is then shared by every caller of this object in
     * the same JVM.
     */
    private val server: StoreServer by lazy { StoreServer.start() }

    /** The stand-in's client id and secret and its store, selected. */
    fun selectStore() {
        val sp = SharedPreference.getInstance()
        sp.putString(Constants.AMS_CLIENT_ID, server.clientId())
        sp.putString(Constants.AMS_CLIENT_SECRET, server.clientSecret())
        // The store JSON is parsed with plain Gson straight into StoreData and saved as the
        // selected store.
        sp.selectedStore = Gson().fromJson(call("GET", "default", null, ""), StoreData::class.java)
    }

    /** The stand-in customer's access token. */
    fun signIn(): String {
        val body = JsonObject()
        body.addProperty("email", EMAIL)
        body.addProperty("password", PASSWORD)
        // Throws if the answer is not a JSON object or has no access_token, which fails the
        // calling test.
        return JsonParser.parseString(call("POST", "login", body, "")).asJsonObject.get("access_token").asString
    }

    fun profile(token: String): JsonObject =
        JsonParser.parseString(call("GET", "user/profile", null, token)).asJsonObject

    /**
     * The URL is STORE followed by route, and the client id, client secret and Authorization
     * headers are sent on every call.
     */
    private fun call(method: String, route: String, body: JsonObject?, token: String): String {
        val c = URL(STORE + route).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty(Const.AMSCLIENTID, server.clientId())
        c.setRequestProperty(Const.AMSCLIENTSECRET, server.clientSecret())
        c.setRequestProperty(Const.AUTHORIZATION, "Bearer $token")
        if (body != null) {
            // doOutput must be set before outputStream is requested, or the connection refuses to
            // write a body.
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // HttpURLConnection's inputStream throws for error statuses, so a failed request fails the
        // test rather than returning an error body.
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Idles the main looper, where Ion hands answers over, until done() holds (at most 15 s). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        // Returns quietly on timeout, so callers must assert on the outcome themselves.
        while (!done() && System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, including the answer callbacks, before
            // sleeping briefly and checking again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
