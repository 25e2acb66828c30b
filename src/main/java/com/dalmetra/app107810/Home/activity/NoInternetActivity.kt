package com.dalmetra.app107810.Home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the network callback with empty bodies, and getAPIB returns null, so this screen
 * builds no request.
 */
class NoInternetActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_internet)
        initViews()
    }
    private fun initViews() {

    }
    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }
}
