/*
 * Shows the no_internet layout and waits for a connection. onCreate registers networkCallback for
 * the default network request. Each onAvailable re-checks the active connection on the UI thread
 * and closes the screen. onDestroy unregisters the same callback. Back presses are swallowed, so a
 * returning connection is the only way this code closes the screen.
 */
package com.dalmetra.app107810.NewScreens

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the network callback with empty bodies, and getAPIB returns null, so this screen
 * builds no request.
 */
class NoInternetActivityNew : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_internet)
        initViews()
    }
    // Started when a request finds no connection; it closes itself once a network is back.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // onAvailable runs off the main thread, and a network that just appeared need not be
            // the active one yet, so isConnected is asked again before finish.
            runOnUiThread { if (Helper.isConnected(this@NoInternetActivityNew)) finish() }
        }
    }
    private fun initViews() {
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }
    override fun onDestroy() {
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }
    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Null makes NetworkAPICall return before any progress dialog or request.
        return null
    }
}
