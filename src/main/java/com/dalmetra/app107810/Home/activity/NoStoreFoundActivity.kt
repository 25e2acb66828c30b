/*
 * Screen for when no store is selected, whose retry button either goes straight to HomeActivity if
 * a store is already saved or asks the server for a store. NetworkCall calls back getAPIB to build
 * the request body from the detected country code. SuccessCallBack then parses the store, saves it
 * and its currency symbol in shared preferences, and opens HomeActivity. Back needs two presses
 * within two seconds to close the screen.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

class NoStoreFoundActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    internal lateinit var retry: Button
    private var store: StoreData? = null
    /**
     * Time of the last back press in milliseconds; it starts at zero, so the first press only
     * shows the toast.
     */
    private var time: Long = 0
    private val TIME_INTERVAL = 2000L
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_store_found)
        initView()
    }

    private fun initView() {
        api = API.getInstance()
        // This activity is both the context and the callback, so NetworkCall reaches getAPIB,
        // SuccessCallBack and ErrorCallBack here.
        nc = NetworkCall(this, this)
        retry = findViewById(R.id.retry)
        retry.setOnClickListener(View.OnClickListener {
            getStore()
        })
    }

    private fun getStore() {
        // A store that is already saved skips the network call entirely.
        if (SharedPreference.getInstance().selectedStore != null) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            // The empty JsonObject is not the body sent; getAPIB builds the real body for this api
            // type.
            nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val data = JsonObject()

        // Only the store api type builds a request; any other type gets null.
        if (apitype == api!!.API_STORE) {
            data.addProperty("type", "getstore")
            // The countrycode field is always sent, as an empty string when the detected country
            // is null or empty and as the stored code otherwise.
            if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != null) {
                if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != "")
                    data.addProperty("countrycode", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY))
                else
                    data.addProperty("countrycode", "")
            } else {
                data.addProperty("countrycode", "")
            }

            request = data.toString()
            requestUrl = apitype
            Log.e("REQUEST", data.toString())
            // Posts the JSON body to the store endpoint with a 15 second timeout.
            return Ion.with(this).load(api!!.API_STORE)
                    .setTimeout(15000)
                    .setJsonObjectBody(data) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_STORE) {
            var gson: Gson? = null
            gson = Helper.getGson(StoreData::class.java)
            // optString gives an empty string when the flag is absent, so a missing success flag
            // counts as failure.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val jsonObject = jsonstring.getJSONObject(Const.DATA)
                try {
                    // A Gson parse failure opens ErrorActivity but leaves this screen open beneath
                    // it.
                    store = gson!!.fromJson<StoreData>(jsonObject.toString(), StoreData::class.java)
                    SharedPreference.getInstance().selectedStore = store
                    api = API.getInstance()
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, SharedPreference.getInstance().selectedStore!!.currency_symbol+"")

                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                } catch (e: JsonParseException) {
                    // Log exception
                    e.printStackTrace()
                    startErrorActivity()
                }
            } else {
                // The server message goes to ErrorCallBack, which is empty, so a failure shows
                // nothing and the user can only retry.
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }
        }
    }

    private fun startErrorActivity() {
        val errormessage = Intent(this, ErrorActivity::class.java)
        startActivity(errormessage)
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun onBackPressed() {
        closeActivityWithDoubleClick()
    }

    private fun closeActivityWithDoubleClick() {
        // Example: a press at 10000 ms stores that time, and a second press at 11500 ms finishes
        // because 12000 > 11500, while a press at 12500 ms shows the toast again and resets the
        // time.
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
            return
        }

        Toast.makeText(this, getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
        time = System.currentTimeMillis()
    }
}
