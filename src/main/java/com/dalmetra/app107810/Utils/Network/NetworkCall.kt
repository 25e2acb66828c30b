/*
 * A screen creates one NetworkCall with itself as callback and calls NetworkAPICall for each
 * request. The call checks connectivity and reads the token and client credentials from
 * SharedPreference. It asks getAPIB for an Ion builder, adds the headers, optionally shows the
 * progress dialog and sends the request asynchronously. The Ion callback hides the dialog and
 * passes the answer to handleResponse, which picks SuccessCallBack or ErrorCallBack from the
 * status code and the body's first character. apiType is only handed back, so one screen can tell
 * its answers apart. The dialog belongs to the instance, so every answer with showprogress hides
 * it, even while another call is running.
 */
package com.dalmetra.app107810.Utils.Network

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.google.gson.JsonObject
import com.koushikdutta.ion.Response
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.Progress
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's HTTP layer for activities and fragments, the same service call as MainFragment's: the
 * caller builds each Ion request in getAPIB, this adds the app's headers, sends it and hands the
 * answer back to SuccessCallBack or ErrorCallBack.
 *
 * @param callback the screen that builds the requests and takes the answers
 * @param context the screen's activity, which also hosts the progress dialog
 */
class NetworkCall(private val callback: MyNetworkCallBack, private val context: Context) {

    /**
     * Non-cancelable, so it closes only when an answer arrives or the screen dismisses it.
     */
    var mprogress: Progress? = Progress(context)

    /**
     * These English texts go to ErrorCallBack as written. Two other paths use string resources
     * with similar names, so the text shown depends on the branch taken.
     */
    private val jsonparsing_error_message = "Something went wrong with server"
    private val exception_api_error_message = "Something went wrong kindly try again"
    private val internet_error_message = "No internet connection"
    /**
     * Sent both as Accept and as Content-Type.
     */
    private val APPLICATION_JSON = "application/json"

    init {
        mprogress!!.setCancelable(false)
    }

    /**
     * Sends the request that callback.getAPIB builds for apiType; nothing is sent and no callback
     * runs when it returns null.
     *
     * @param apiType for which service you are calling, handed back to every callback
     * @param showprogress whether the progress dialog is shown during the call
     * @param method which method you want to use for service call, passed on to getAPIB
     * @param apiRequest contain requested json body
     * @param isPortal the platform's user API answers with its own status in the body's code
     * field, which its caller reads, so every answer with a body goes to SuccessCallBack; it is
     * sent the portal's token
     */
    fun NetworkAPICall(apiType: String, showprogress: Boolean, method: String, apiRequest: JsonObject, isPortal: Boolean = false) {
        try {
            // An offline call fails at once, without a dialog and without calling getAPIB.
            if (!Helper.isConnected(context)) {
                callback.ErrorCallBack(internet_error_message, apiType)
                return
            }
            val sp = SharedPreference.getInstance()
            // An empty stored token gives an empty Authorization value, otherwise "Bearer <token>":
            // the portal's own token for the portal, the store customer's for the store.
            val token = sp.getString(if (isPortal) Const.PORTAL_ACCESS_TOKEN else Const.ACCESS_TOKEN)
            val accessToken = if (token == "") "" else Const.bearer + " " + token
            // A client id handed in by the launch intent marks a preview, which sends the demo
            // token like the demo build.
            val preview = sp.getString(Constants.INTENT_AMS_CLIENT_ID) != ""
            // Null returns before the dialog is shown, so no dialog is left open.
            var builder = callback.getAPIB(apiType, method, apiRequest) ?: return
            if (showprogress)
                mprogress?.show()
            // Requests, with their headers, are logged only by a debuggable build.
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                builder = builder.setLogging("MyLogs", Log.VERBOSE)
            // Added after getAPIB returns, so every request carries them whatever the screen
            // built. Values never stored read as "".
            builder = builder.setHeader(Const.ACCEPT, APPLICATION_JSON)
                    .setHeader(Const.AMSCLIENTID, sp.getString(Constants.AMS_CLIENT_ID))
                    .setHeader(Const.AMSCLIENTSECRET, sp.getString(Constants.AMS_CLIENT_SECRET))
                    .setHeader("Content-Type", APPLICATION_JSON)
                    .setHeader("UDID", sp.getString("UDID"))
                    .setHeader("X-App-Device-Type", "Android")
                    .setHeader("X-App-Ver", sp.getString(Constants.VERSIONNAME))
                    .setHeader("X-App-Code-Ver", Constants.APP_CODE_VERSION)
                    .setHeader(Const.AUTHORIZATION, accessToken)
            // Either the demo build flag or a preview adds the demo token on top of the normal
            // headers.
            if (wacApp.IS_DEMO || preview)
                builder = builder.setHeader("X-App-Demo-Token", Constants.APP_DEMO_TOKEN)
            // asString reads the body as text whatever its type, and withResponse keeps the status
            // code that handleResponse routes on.
            builder.asString().withResponse().setCallback { e, result ->
                if (showprogress)
                    mprogress?.hide()
                handleResponse(e, result, apiType, method, apiRequest, isPortal)
            }
        } catch (e: Exception) {
            // A failure here, for example inside getAPIB, is only printed. No callback runs, and a
            // dialog already shown may stay open.
            e.printStackTrace()
        }
    }

    /**
     * Routes an answer as MainFragment does, except that every 2xx with a body is a success: the
     * create calls (orders, sign-up, reviews) are answered 201 with the created object.
     */
    private fun handleResponse(e: Exception?, result: Response<String>?, apiType: String, method: String, apiRequest: JsonObject, isPortal: Boolean) {
        try {
            // Without headers no HTTP response arrived at all (no connection to the host, a
            // timeout), and the message comes from the string resource.
            val headers = result?.headers
            if (headers == null) {
                callback.ErrorCallBack(context.getString(R.string.exception_api_error_message), apiType)
                return
            }
            val code = headers.code()
            val body = result.result
            // A transport error is checked before the status, so it reports the generic message
            // even when a status arrived.
            if (e != null) {
                callback.ErrorCallBack(exception_api_error_message, apiType)
            } else if (code == Constants.CODE_204) {
                // A 204 has no body, so the success gets two empty containers. It is tested before
                // the 2xx range so an empty body is not taken for a parse error.
                callback.SuccessCallBack(JSONObject(), apiType, method, JSONArray(), apiRequest)
            } else if (code in 200..299 || isPortal) {
                if (body.isNullOrEmpty()) {
                    callback.ErrorCallBack(jsonparsing_error_message, apiType)
                } else if (body.startsWith("[")) {
                    // For array answers the request handed back is the JSON object that was
                    // sent, or an empty object when there was none.
                    val sent = result.request?.body?.get() as? JsonObject ?: JsonObject()
                    callback.SuccessCallBack(JSONObject(), apiType, method, JSONArray(body), sent)
                } else if (body.startsWith("{")) {
                    callback.SuccessCallBack(JSONObject(body), apiType, method, JSONArray(), apiRequest)
                } else {
                    callback.ErrorCallBack(context.getString(R.string.jsonparsing_error_message), apiType)
                }
            } else if (code == Constants.CODE_400 || code == Constants.CODE_401 || code == Constants.CODE_403 || code == Constants.CODE_404 || code == Constants.CODE_405 || code == Constants.CODE_422) {
                Log.e("RESPONSE", body ?: "")
                if (body.isNullOrEmpty()) {
                    callback.ErrorCallBack(jsonparsing_error_message, apiType)
                } else {
                    // The message is the "error" value, e.g. "Error: [message]Bad input" becomes
                    // " Bad input".
                    val errormessage = try {
                        JSONObject(body).getString(Const.FRAGMENTERROR).replace("[message]", "").replace("Error:", "")
                    } catch (ex: JSONException) {
                        // A JSON body without an "error" string also lands here, since getString
                        // throws JSONException for a missing key.
                        jsonparsing_error_message
                    }
                    callback.ErrorCallBack(errormessage, apiType)
                }
            } else if (code in 500..505) {
                // Server errors hand their raw body to the screen as the message; statuses above
                // 505 get the generic message instead.
                callback.ErrorCallBack(body.toString(), apiType)
            } else {
                callback.ErrorCallBack(exception_api_error_message, apiType)
            }
        } catch (ex: Exception) {
            // As in MainFragment, a body that is not the JSON its status promises, or a failure
            // inside a callback, ends the call here.
            ex.printStackTrace()
        }
    }

    /**
     * Implemented by every screen that calls NetworkAPICall.
     */
    interface MyNetworkCallBack {
        /**
         * @return the Ion request for apitype, or null to send nothing
         */
        fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B?

        /**
         * @param jsonstring the answer when it is a JSON object, else empty
         * @param jsonArray the answer when it is a JSON array, else empty
         */
        @Throws(JSONException::class)
        fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject)

        /**
         * @param jsonstring the error message
         */
        fun ErrorCallBack(jsonstring: String, apitype: String)
    }
}
