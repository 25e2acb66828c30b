/*
 * Base fragment that sends a request built by a subclass and hands the outcome back to that
 * subclass's callbacks. NetworkAPICall checks connectivity, shows the progress dialog if asked,
 * and reads the access token and client credentials from SharedPreference. It then asks getAPIB
 * for an Ion builder, adds the common headers and runs the request as a string with its response.
 * The callback sorts the HTTP status code: 200 bodies are parsed into an object or array for
 * SuccessCallBack, and the error codes go to ErrorCallBack with a message. onCreate must run
 * before any call because it creates mprogress, and onDestroy dismisses it.
 */
package com.dalmetra.app107810.common

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.JsonObject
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
 *  Base class for service calls
 */
abstract class MainFragment : Fragment() {

    /**
     * Set only in the 200 branch; if the cast there throws, the text stored by an earlier call
     * stays in place and is what gets parsed.
     */
    var jsonString: String?=null
    /**
     * Created in onCreate, so onDestroy and any call that shows progress rely on onCreate having
     * run first.
     */
    lateinit var mprogress: Progress
    var progressBar: ProgressBar? = null
    /**
     * Hides Fragment's own activity property from subclasses; onCreate fills it, and the
     * null-response branch reads resource strings through it.
     */
    var activity: Activity? = null
    /**
     * The host activity, which the activity field above hides from subclasses.
     */
    val lifecycleActivity: FragmentActivity?
        get() = getActivity()
    /**
     * Only ever set to true, when a non-empty INTENT_AMS_CLIENT_ID is stored, so once set it stays
     * set for the life of this fragment and keeps the demo-token header on later calls.
     */
    private var preview=false
    /**
     * These three fixed texts are used where a message is not read from resources, for example
     * with an empty body, an offline device or an unknown code.
     */
    private val jsonparsing_error_message = "Something went wrong with server"
    private val exception_api_error_message = "Something went wrong kindly try again"
    private val internet_error_message = "No internet connection"
    private val APPLICATION_JSON = "application/json"
    /**
     * Both credentials are read again from SharedPreference on every call, so a changed stored
     * value takes effect on the next request.
     */
    private var AMS_CLIENT_SECRET: String? = ""
    private var AMS_CLIENT_ID: String? = ""

    /**
     * Base Fragment to call Service via this function
     *
     * @param apiType for which service you are calling
     * @param showprogress whether the progress dialog is shown during the call
     * @param method which method you want to use for service call, passed on to getAPIB
     * @param apiRequest contain requested json body
     */
    fun NetworkAPICall(apiType: String, showprogress: Boolean, method: String, apiRequest: JsonObject) {
        // Any exception thrown while the request is being built, such as requireActivity on a
        // detached fragment, is swallowed here, and then neither callback runs.
        try {
            if (Helper.isConnected(requireActivity())) {
                if (showprogress)
                    mprogress.show()

                // An empty stored token gives an empty Authorization value; a stored token "abc"
                // gives Const.bearer followed by a space and "abc".
                accessToken = if (SharedPreference.getInstance().getString(Const.ACCESS_TOKEN) == "") "" else Const.bearer + " " + SharedPreference.getInstance().getString(Const.ACCESS_TOKEN)
                if(SharedPreference.getInstance().getString(Constants.INTENT_AMS_CLIENT_ID)!=null &&(SharedPreference.getInstance().getString(Constants.INTENT_AMS_CLIENT_ID)!=""))
                {
                    preview=true
                }
                AMS_CLIENT_SECRET = SharedPreference.getInstance().getString(Constants.AMS_CLIENT_SECRET)
                AMS_CLIENT_ID = SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID)
                // The ?. chain makes future null when getAPIB returns null. Verbose Ion logging is
                // turned on only for debuggable builds. Each of the two addHeader calls gets the
                // demo-token name only when its own condition holds; IS_DEMO, and preview without
                // IS_DEMO, cannot both be true, so at most one of them names the header.
                val future = getAPIB(apiType, method, apiRequest)
                        ?.let { if ((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) it.setLogging("MyLogs", Log.VERBOSE) else it }
                        ?.setHeader(Const.ACCEPT, APPLICATION_JSON)
                        ?.setHeader(Const.AMSCLIENTID, AMS_CLIENT_ID)
                        ?.setHeader(Const.AMSCLIENTSECRET, AMS_CLIENT_SECRET)

                        ?.setHeader("Content-Type", APPLICATION_JSON)
                        ?.setHeader("UDID", SharedPreference.getInstance().getString("UDID"))
                        ?.setHeader("X-App-Device-Type", "Android")
                        ?.setHeader("X-App-Ver", SharedPreference.getInstance().getString(Constants.VERSIONNAME))
                        ?.setHeader("X-App-Code-Ver", Constants.APP_CODE_VERSION)
                        ?.addHeader(if (wacApp.IS_DEMO) "X-App-Demo-Token" else null, if (wacApp.IS_DEMO) Constants.APP_DEMO_TOKEN else null)
                        ?.addHeader(if(preview && !wacApp.IS_DEMO) "X-App-Demo-Token" else null,if(preview && !wacApp.IS_DEMO)Constants.APP_DEMO_TOKEN else null)
                        ?.setHeader(Const.AUTHORIZATION, accessToken)
                        ?.asString()
                        ?.withResponse()
                // With no builder nothing is sent and no callback will fire, so the dialog is
                // hidden here and neither SuccessCallBack nor ErrorCallBack is called.
                if (future == null && showprogress) {
                    mprogress.hide()
                }
                // e carries a transfer failure, and result is the Ion response; a null result is
                // handled in the last else branch.
                future?.setCallback { e, result ->
                    if (result != null) {
                        val code = result.headers.code()
                        // Only a 200 is parsed as a normal payload; every other status goes
                        // through the code checks in the else branch.
                        if (code == Constants.CODE_200) {
                            try {
                                jsonString = result.result as String
                            } catch (e1: Exception) {
                            }
                            // The progress is hidden here and again in the inner branches, so each
                            // path ends with the dialog hidden whichever way it goes.
                            try {
                                if (showprogress) {
                                    mprogress.hide()
                                }
                                try {
                                    // Even with a 200 status, a non-null e is reported as the
                                    // generic API error rather than being parsed.
                                    if (e == null) {
                                        if (jsonString != null && !jsonString!!.isEmpty()) {
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            // The first character alone picks the parser.
                                            // "[{\"id\":1}]" becomes a one-element JSONArray with
                                            // an empty JSONObject, while a body starting with a
                                            // space or any other character falls through to the
                                            // parsing-error message.
                                            if (jsonString!!.startsWith("[")) {
                                                val array = JSONArray(jsonString)
                                                // For array replies the request body is read back
                                                // from the Ion request and cast to JsonObject; a
                                                // body of another type throws, the catch at the end
                                                // swallows it, and no callback runs.
                                                if (result.request.body != null) {
                                                    SuccessCallBack(
                                                        JSONObject(),
                                                        apiType,
                                                        method,
                                                        array,
                                                        (result.request.body.get() as JsonObject).asJsonObject)
                                                } else {
                                                    SuccessCallBack(
                                                        JSONObject(),
                                                        apiType,
                                                        method,
                                                        array,
                                                        JsonObject())
                                                }
                                            } else if (jsonString!!.startsWith("{")) {
                                                // Object replies pass the caller's apiRequest
                                                // through unchanged, together with an empty
                                                // JSONArray.
                                                SuccessCallBack(
                                                    JSONObject(jsonString),
                                                    apiType,
                                                    method,
                                                    JSONArray(),
                                                    apiRequest)
                                            } else {
                                                // This branch takes its message from the string
                                                // resource, while the empty-body branch below uses
                                                // the private field text.
                                                ErrorCallBack(
                                                    requireContext().getString(R.string.jsonparsing_error_message),
                                                    apiType
                                                )
                                            }
                                        } else {
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            ErrorCallBack(
                                                jsonparsing_error_message,
                                                apiType
                                            )
                                        }
                                    } else {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        ErrorCallBack(
                                            exception_api_error_message,
                                            apiType
                                        )
                                    }
                                } catch (e: JSONException) {
                                    // A JSONException from parsing or from SuccessCallBack, which
                                    // may throw it, is only printed, so the subclass gets neither
                                    // callback.
                                    e.printStackTrace()
                                }
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        } else {
                            // For these codes the body must be a JSON object. A missing key or
                            // non-JSON text throws, is caught below, and ErrorCallBack gets the parsing error message.
                            if (code == Constants.CODE_201 || code == Constants.CODE_400 || code == Constants.CODE_401 || code == Constants.CODE_403 || code == Constants.CODE_404 || code == Constants.CODE_405) {
                                // 201 Created is grouped with the client errors here, so a 201
                                // reply is reported through ErrorCallBack, not SuccessCallBack.
                                val response = result.result as String
                                Log.e("RESPONSE", response)
                                if (showprogress) {
                                    mprogress.hide()
                                }
                                try {
                                    if (e == null) {
                                        if (!response.isEmpty()) {
                                            val jsonobj = JSONObject(response)
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            // getString throws if Const.FRAGMENTERROR, the same
                                            // "error" key read below, is missing.
                                            val errorstring = "Message: " + jsonobj.getString(Const.FRAGMENTERROR)
                                            val jso = jsonobj.getString("error")
                                            // Example: an error value "Error: [message]Invalid
                                            // email" becomes "Error: Invalid email" and then "
                                            // Invalid email", keeping the leading space.
                                            val errormessage = jso.replace("[message]", "").replace("Error:", "")
                                            ErrorCallBack(errormessage, apiType)
                                        } else {
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            ErrorCallBack(
                                                jsonparsing_error_message,
                                                apiType
                                            )
                                        }
                                    } else {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        ErrorCallBack(
                                            exception_api_error_message,
                                            apiType
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    // Unlike the 200, 422 and 204 branches, a JSON failure in this
                                    // group still reaches ErrorCallBack with the parsing message.
                                    ErrorCallBack(
                                        jsonparsing_error_message,
                                        apiType
                                    )
                                }
                            } else if (code == Constants.CODE_422) {
                                // A 422 body must hold both Const.MESSAGE and "error"; if either
                                // is missing, getString throws a JSONException that is only
                                // printed, and no callback runs.
                                val response = result.result as String
                                Log.e("RESPONSE", response)
                                if (showprogress) {
                                    mprogress.hide()
                                }
                                try {
                                    if (e == null) {
                                        if (!response.isEmpty()) {
                                            val jsonobj = JSONObject(response)
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            val Messagestirng = "Message: " + jsonobj.getString(Const.MESSAGE)
                                            val jsonstring = jsonobj.getString("error")
                                            // Same clean-up as the 4xx group: "[message]" is
                                            // removed first, then "Error:".
                                            val errormessage = jsonstring.replace("[message]", "").replace("Error:", "")
                                            ErrorCallBack(errormessage, apiType)
                                        } else {
                                            if (showprogress) {
                                                mprogress.hide()
                                            }
                                            ErrorCallBack(
                                                jsonparsing_error_message,
                                                apiType
                                            )
                                        }
                                    } else {
                                        if (showprogress)
                                            mprogress.hide()
                                        ErrorCallBack(
                                            exception_api_error_message,
                                            apiType
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else if (code == Constants.CODE_204) {
                                // A 204 counts as success; SuccessCallBack gets an empty object,
                                // an empty array and the original apiRequest, since no payload is
                                // parsed.
                                val response = result.result as String
                                Log.e("RESPONSE", response)
                                if (showprogress) {
                                    mprogress.hide()
                                }
                                try {
                                    if (e == null) {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        SuccessCallBack(
                                            JSONObject(),
                                            apiType,
                                            method,
                                            JSONArray(),
                                            apiRequest)
                                    } else {
                                        if (showprogress) {
                                            mprogress.hide()
                                        }
                                        ErrorCallBack(
                                            exception_api_error_message,
                                            apiType
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else if (code >= 500 && code <= 505) {
                                try {
                                    if (showprogress) {
                                        mprogress.hide()
                                    }
                                    ErrorCallBack(
                                        result.result.toString(),
                                        apiType
                                    )
                                } catch (e1: Exception) {
                                }
                            } else {
                                // Any other status, such as a 3xx or 409, gets the generic API
                                // error message.
                                if (showprogress) {
                                    mprogress.hide()
                                }
                                ErrorCallBack(
                                    exception_api_error_message,
                                    apiType
                                )
                            }
                        }
                    } else {
                        if (showprogress)
                            mprogress.hide()
                        // With no response at all, the message comes from resources through the
                        // activity field, falling back to the private text when that field is
                        // null.
                        ErrorCallBack(
                            activity?.getString(R.string.exception_api_error_message) ?: exception_api_error_message,
                            apiType
                        )
                    }
                }
            } else {
                if (showprogress) {
                    mprogress.hide()
                }
                // When offline, no request is built and the caller gets the fixed no-connection
                // message at once.
                ErrorCallBack(internet_error_message, apiType)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sets up the non-cancelable progress dialog
     *
     * @param savedInstanceState get instanceState of Fragment
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is attached by the time onCreate runs, which is what the !! relies on.
        mprogress = Progress(lifecycleActivity!!)
        // Not cancelable, so the dialog stays up until the code itself hides it.
        mprogress.setCancelable(false)
        activity = lifecycleActivity as Activity?
    }

    /**
     * Dismisses the progress dialog if it is still showing
     *
     */
    override fun onDestroy() {
        super.onDestroy()
        // The dialog is bound to the host activity, so it is dismissed here if a request is still
        // showing it when the fragment is destroyed.
        if (mprogress.isShowing) {
            mprogress.dismiss()
        }
    }

    /**
     * Rebuilt at the start of every call from the stored token, then sent as the Authorization
     * header.
     */
    private var accessToken: String = ""

    /**
     * implement getAPIB Function into all classes that extend MainFragment
     *
     * @param apitype for which service you are calling
     * @param method  which method you want to use for service call
     * @param apiRequest contain requested json body
     *
     */
    abstract fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B?

    /**
     * implement SuccessCallBack Function into all classes that extend MainFragment
     *
     * @param jsonstring    api response parsed as a json object
     * @param apitype       for which service you are calling
     * @param method        which method you want to use for service call
     * @param jsonArray     in case api response is an jsonarray we will assign here
     * @param apiRequest    contain requested json body
     *
     */
    @Throws(JSONException::class)
    abstract fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject)

    /**
     * implement ErrorCallBack Function into all classes that extend MainFragment
     *
     * @param jsonstring    error message of the failed call
     * @param apitype       for which service you are calling
     */
    abstract fun ErrorCallBack(jsonstring: String, apitype: String)

}
