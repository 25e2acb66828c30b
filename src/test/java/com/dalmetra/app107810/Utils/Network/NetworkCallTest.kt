/*
 * Tests NetworkCall against a local HttpServer on a free port. startServer registers four paths
 * with a fixed status and body, and records the client-id and authorization headers of each
 * request. call() drives NetworkCall with a Screen callback and spins the main looper for up to 10
 * s until an answer arrives. The tests check that object, array and 201 answers reach
 * SuccessCallBack with the body split into object and array and with the app's headers. They check
 * that a 400 body and a refused connection reach ErrorCallBack, and that the API roots follow the
 * selected store.
 */
package com.dalmetra.app107810.Utils.Network

import android.os.Looper
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkCallTest {

    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Overwritten by every request, so it holds the last request's headers. Values are nullable
     * because getFirst returns null for a missing header.
     */
    private val headers = HashMap<String, String?>()

    /** Records what NetworkCall hands back, as "success <apitype> <object> <array>" or "error <apitype> <message>". */
    private inner class Screen : NetworkCall.MyNetworkCallBack {
        var answer: String? = null
        // Adds no headers to the builder, so the headers the server records are the ones
        // NetworkCall adds itself.
        override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
            Ion.with(RuntimeEnvironment.getApplication()).load(method, apitype)

        override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
            // For example "success <url> {"id":1} []": the object, then the array, with an empty
            // one standing in for whichever part is absent.
            answer = "success $apitype $jsonstring $jsonArray"
        }

        override fun ErrorCallBack(jsonstring: String, apitype: String) {
            answer = "error $apitype $jsonstring"
        }
    }

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; the backlog 0 asks for the default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        for ((path, code, body) in listOf(
            Triple("/object", 200, """{"id":1}"""),
            Triple("/array", 200, """[{"id":2}]"""),
            Triple("/created", 201, """{"id":3}"""),
            Triple("/bad", 400, """{"error":"Error: [message]Bad input"}"""))) {
            // Each handler answers with its own path's code and body, and records the two headers
            // first so the test can read them after the call.
            server.createContext(path) { ex ->
                headers[Const.AMSCLIENTID] = ex.requestHeaders.getFirst(Const.AMSCLIENTID)
                headers[Const.AUTHORIZATION] = ex.requestHeaders.getFirst(Const.AUTHORIZATION)
                val bytes = body.toByteArray()
                // The exact body length is sent with the status line, before the body is written.
                ex.sendResponseHeaders(code, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        // Built from the port the server actually bound.
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    /** Calls apiType and idles the main looper, where Ion delivers, until the screen has its answer. */
    private fun call(apiType: String): String? {
        val screen = Screen()
        NetworkCall(screen, RuntimeEnvironment.getApplication()).NetworkAPICall(apiType, false, Const.GET, JsonObject())
        // The deadline is 10 s. Each pass idles the main looper and sleeps 20 ms so Ion's network
        // thread can work. On timeout the result is null, which fails the caller's assertEquals.
        val end = System.currentTimeMillis() + 10000
        while (screen.answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return screen.answer
    }

    @Test
    fun successfulAnswersReachSuccessCallBackWithTheAppHeaders() {
        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, "client-1")
        SharedPreference.getInstance().putString(Const.ACCESS_TOKEN, "token-1")
        // A JSON object body arrives with an empty array "[]".
        assertEquals("success $base/object {\"id\":1} []", call("$base/object"))
        assertEquals("client-1", headers[Const.AMSCLIENTID])
        assertEquals("Bearer token-1", headers[Const.AUTHORIZATION])
        // A JSON array body arrives with an empty object "{}" plus the array.
        assertEquals("success $base/array {} [{\"id\":2}]", call("$base/array"))
        // A 201 status counts as success just as 200 does.
        assertEquals("success $base/created {\"id\":3} []", call("$base/created"))
    }

    @Test
    fun failedCallsReachErrorCallBack() {
        // The expected string has two spaces after the URL: the message handed over starts with a
        // space before "Bad input".
        assertEquals("error $base/bad  Bad input", call("$base/bad"))
        // Binds a free port and closes it at once, so a request to it is normally refused. That
        // case expects the app's exception_api_error_message text.
        val closed = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val message = RuntimeEnvironment.getApplication().getString(R.string.exception_api_error_message)
        assertEquals("error http://127.0.0.1:$closed/x $message", call("http://127.0.0.1:$closed/x"))
    }

    @Test
    fun selectedStoreIsKeptAndApiRootsFollowIt() {
        // API reads the website link once per process, as Splash stores it before its first API
        // call; test classes share one process, so later ones rely on this link too.
        SharedPreference.getInstance().putString(Constants.AMS_WEBSITE_LINK, "https://wordpress.api.platform.example")
        // Set through getInstance() and read through instance, which the assertion shows are the
        // same store.
        SharedPreference.getInstance().selectedStore = StoreData(ams_url = "https://shop.example")
        assertEquals("https://shop.example", SharedPreference.instance.selectedStore!!.ams_url)
        // The store roots are the selected store's ams_url with "/api/wc/default" or
        // "/api/wc/products" appended.
        assertEquals("https://shop.example/api/wc/default", API.instance.API_STORE)
        assertEquals("https://shop.example/api/wc/products", API.getInstance().API_CATEGORY_PRODUCT)
        SharedPreference.getInstance().selectedStore = null
        // With no selected store, API_STORE falls back to API.WEBSITE_LINK.
        assertEquals(API.WEBSITE_LINK + "/api/wc/default", API.instance.API_STORE)
    }
}
