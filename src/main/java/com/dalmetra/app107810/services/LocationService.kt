/*
 * Turns latitude and longitude into a country code and saves it for the rest of the app. A
 * started, unbound Android service registers a local receiver in onCreate on the str_receiver
 * action. fn_update sends coordinates as string extras on that action. The receiver
 * reverse-geocodes them on a worker thread, stores the result under Constants.DETECTED_COUNTRY and
 * stops the service. onCreate must run before fn_update, because it creates the reused intent and
 * registers the receiver. onDestroy unregisters the receiver, so no lookups happen after a stop.
 * The location and Google API callbacks do no work.
 */
package com.dalmetra.app107810.services

import android.Manifest
import android.app.ActivityManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.api.GoogleApiClient
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.io.IOException
import java.util.Locale

class LocationService() : Service(), LocationListener,
    GoogleApiClient.ConnectionCallbacks {
    private var googleApiClient: GoogleApiClient? = null
    internal var isGPSEnable = false
    internal var isNetworkEnable = false
    /**
     * The receiver declares local latitude and longitude of its own, so it does not write these
     * fields.
     */
    internal var latitude: Double = 0.toDouble()
    internal var longitude: Double = 0.toDouble()
    /**
     * Assigned in onCreate; reading it earlier, as fn_update does, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var intent: Intent
    internal var locationManager: LocationManager? = null
    internal var location: Location? = null
    internal var myLocation: Geocoder? = null
    var myList: List<Address>? = null
    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * for a service.
     */
    private val mHandler = Handler()
    private val TAG = "service"

    // Resolves the broadcast coordinates to a country code and stores it
    internal var mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (isMyServiceRunning(LocationService::class.java, context)) {
                Log.i("codeRunner", "service is running")
            } else {
                Log.i("codeRunner", "service is not running")
            }
            if (intent != null) {
                // Both extras must be present and numeric. A missing one throws
                // NullPointerException and text like "abc" throws NumberFormatException, and
                // neither is caught in onReceive.
                val latitude = intent.getStringExtra("latitude")!!.toDouble()
                val longitude = intent.getStringExtra("longitude")!!.toDouble()
                Thread {
                try {
                    var strShortName = ""
                    var geocoder = Geocoder(context, Locale.getDefault())
                    // At most one address is requested; this blocking lookup runs on a worker
                    // thread because local broadcasts are delivered on the main thread.
                    val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                    // A null or empty result leaves strShortName as "", and that empty string is
                    // what gets stored.
                    if (addresses != null && !addresses.isEmpty()) {
                        // A blank code stops the service here, then still stores "" and stops
                        // again below. An address with code "DE" stores "DE".
                        if (addresses[0].countryCode.isNullOrBlank()) {
                            context.stopService(
                                Intent(
                                    context.applicationContext,
                                    LocationService::class.java
                                )
                            )
                        } else {
                            strShortName = addresses[0].countryCode
                        }
                    }

                    Log.e(" country code ", "" + strShortName)
                    Log.e(" addresses ", "" + addresses)
                    // The key is written on every successful lookup, so a lookup that finds
                    // nothing replaces an earlier country with an empty string.
                    val sharedPreference = SharedPreference.getInstance()
                    //detected country
                    sharedPreference.putString(Constants.DETECTED_COUNTRY, strShortName)

                    // Stopping runs onDestroy, which unregisters this receiver, so later
                    // broadcasts go unhandled until the service is created again.
                    context.stopService(
                        Intent(
                            context.applicationContext,
                            LocationService::class.java
                        )
                    )
                } catch (e: IOException) {
                    val sharedPreference = SharedPreference.getInstance()
                    sharedPreference.putString(Constants.DETECTED_COUNTRY, "")

                    context.stopService(
                        Intent(
                            context.applicationContext,
                            LocationService::class.java
                        )
                    )
                    e.printStackTrace()
                }
                }.start()

            } else {
                // A null intent stops the service without touching the stored country.
                context.stopService(
                    Intent(
                        context.applicationContext,
                        LocationService::class.java
                    )
                )
            }
            // This runs while the worker thread may still be geocoding, so it may not yet reflect
            // the stop done there.
            if (isMyServiceRunning(LocationService::class.java, context)) {
                Log.i("codeRunner", "service is running")
            } else {
                Log.i("codeRunner", "service is not running")
            }
        }

        // Matches running services by class name; with Integer.MAX_VALUE the list is not capped.
        private fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Returning null means clients cannot bind; the service only runs through startService.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as the
        // service instance.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(this.mReceiver, IntentFilter(str_receiver))

        myLocation = Geocoder(this)
        // This intent carries the same action as the filter, so broadcasts from fn_update reach
        // mReceiver.
        intent = Intent(str_receiver)

    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(this.mReceiver)
        super.onDestroy()
    }

    override fun onConnected(bundle: Bundle?) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

    }

    override fun onConnectionSuspended(i: Int) {

    }

    private fun fn_update(location: Location?) {
        val context = applicationContext
        // Nothing is broadcast unless the service is listed as running, so calls after a stop are
        // dropped.
        if (isMyServiceRunning(LocationService::class.java, context)) {

            intent.putExtra("latitude", "" + location!!.latitude)
            intent.putExtra("longitude", "" + location.longitude)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Same check as the receiver's helper, used here from the service's own context.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * No per-start work happens here, since the receiver is registered in onCreate.
     * START_NOT_STICKY means the system will not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

    /**
     * Location updates are ignored; coordinates arrive only through the local broadcast.
     */
    override fun onLocationChanged(location: Location) {

    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    companion object {
        private val MY_PERMISSION_FINE_LOCATION = 11
        private val MY_PERMISSION_COARSE_LOCATION = 12

        /**
         * The action string is shared by the receiver filter and the intent. Because it is a var,
         * changing it after onCreate makes new intents miss the registered filter.
         */
        var str_receiver = "appmysite.locationservice.receiver"
    }
}
