package com.dalmetra.app107810.Home.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.Fragments.MyAccountReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.SettingsReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.ScreenRemove
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(),

    View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {


    private var api: API? = null
    companion object {
    }
    private var cartLay:FrameLayout? = null
    private var fetchingMenu: Boolean = false
    private var drawerItems: DrawerItems? = null
    private var lan: String? = null
    private var first: String? = null
    private var second: String? = null
    private var ll_profile:RelativeLayout? = null
    private var tet: TextView? = null
    var service_type: String? = null


    private var dbDashboardList = emptyList<DashboardItems>()

    /**
     * Reads the dashboard list on a worker thread and then joins it, so the caller blocks until
     * the read ends. An exception or an interrupt leaves dbDashboardList unchanged, starting from
     * an empty list.
     */
    private fun getDashBoardFromDB() {
        val thread = Thread {
            try {
                // The DAO query runs twice: once for the null check and once for the assignment.
                if (AppDataBase.getAppDatabase(ctx)
                        .dashboardItemsDao().getDashboardArrayList() != null) {
                    this@HomeActivity.dbDashboardList = AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList()
                }
            } catch (ex: Exception) {

            }

        }
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {

        }

    }

    private fun getStore() {

        Log.e("cjeck", "hit")
        nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
    }


    /**
     * The progress dialogs are dismissed before super.onPause, so no dialog stays attached while
     * the activity is paused. nc.mprogress!! throws if that dialog was never created.
     */
    override fun onPause() {
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        super.onPause()
        if (ContextCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Pause")
        }


    }

    private fun checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                AlertDialog.Builder(this@HomeActivity)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK") { dialog, which ->
                        requestLocationPermission()
                    }
                    .create()
                    .show()
            } else {
                requestLocationPermission()
            }
        }

    }

    /**
     * On Android 10 (Q) and later, background location is requested in the same call as fine
     * location. Request code 99 must match the check in onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), 99)

        } else {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 99)

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 99) {
            // Only the first result, fine location, decides between granted and denied. A
            // background location denial alone shows no toast.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                // Permission granted.
                if (ContextCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted1")
                }

            } else {

                // Permission denied.
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()

            }
        }
    }


    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {

            Log.e("Permission", "Resume")
        }

        // The saved language code is split on "-", so for example "en-GB" gives first = "en" and
        // second = "GB". A code with no "-" throws on language[1], and first then falls back to
        // the whole code. Only the first part is used for layout direction and locale.
        try {
           
            lan = SharedPreference.getInstance().getString(com.dalmetra.app107810.constants.Constants.languageCode)
            val language = lan!!.split("-")
            first = language[0]
            second = language[1]
        } catch (e: Exception) {
            first = lan

        }

        try {
            // Right-to-left layout for Arabic, Persian and Hebrew
            if(first!! == "ar" || first == "fa") {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)

            }
            else if(first == "iw") {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                } else {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
                }


        } catch (e: Exception) {

        }



            // first!! is outside any try, so a null language code here ends onResume with an
            // exception.
            applyLanguage(this@HomeActivity, first!!)

           

        try {
           
            // Hides the cart, the search field and the search bar only when the selected store's
            // service_type is 4 or 5; a missing store or service_type counts as 0 and leaves them
            // visible.
            if (SharedPreference.getInstance().getSelectedStore() != null && ((SharedPreference.getInstance().getSelectedStore()?:StoreData()).service_type ?: 0) > 3 &&  ((SharedPreference.getInstance().getSelectedStore()?: StoreData()).service_type ?: 0) < 6){
                cartLay!!.visibility = View.GONE
                searchView = findViewById<View>(R.id.searchSV) as SearchView
                searchView.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE
            }
            } catch (e: Exception) {

        }

            // When the login and signup module is enabled (flag missing or 0), the drawer header
            // shows the account greeting and opens the account screen. Otherwise it shows
            // Settings, opens the settings screen and hides the cart.
            if ((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme != null &&
                (((((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).general_settings?: GeneralSettings()).disable_login_signup_module ?: 0) == 0

            ) {

                try {
                    val name = SharedPreference.getInstance().getString(com.dalmetra.app107810.constants.Constants.name)
                    val lname = SharedPreference.getInstance().getString(com.dalmetra.app107810.constants.Constants.lname)
                    // Guests and users without a saved first name see the generic My Account label
                    // instead of a greeting.
                    if (!SharedPreference.getInstance().getBoolean(com.dalmetra.app107810.constants.Constants.IS_GUEST)) {

                        if (name.isEmpty()) {
                            tet!!.text =getString(R.string.myAccount)
                        } else {
                            tet!!.text =getString(R.string.hi) +" "+  name + " " + lname
                        }
                    } else {
                        tet!!.text =getString(R.string.myAccount)

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                }


                
                try {
                    // If the bottom menu has an active profile item, the drawer profile row and
                    // its divider line are hidden. A missing link anywhere in the settings chain
                    // throws, the catch swallows it, and the row stays visible.
                    for (items in     SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (items.status == 1 && items.item_type.contains("profile")) {
                            ll_profile!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {

                }
                
                ll_profile!!.setOnClickListener {
                    val intent = Intent(this, MyAccountReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra",bundle)
                    startActivity(intent)
                    drawer.closeDrawer(GravityCompat.START)
                    Helper.closeKeyboard(this)

                }

            } else {
                
                        
                try {
                    for (items in     SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (items.status == 1 && items.item_type.contains("settings")) {
                            ll_profile!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {

                }

                try {
                    for (items in     SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        // The row is hidden when an active profile item exists, or when any active
                        // item exists and the store's service_type is 5.
                        if (items.status == 1 && (items.item_type.contains("profile") || (     SharedPreference.getInstance().getSelectedStore()!!.service_type != null &&  SharedPreference.getInstance().getSelectedStore()!!.service_type == 5))) {
                            ll_profile!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {

                }

                tet!!.text =getString(R.string.settings)
                ll_profile!!.setOnClickListener {
                    val intent = Intent(this, SettingsReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra",bundle)
                    startActivity(intent)
                    drawer.closeDrawer(GravityCompat.START)
                    Helper.closeKeyboard(this)

                }
                
                cartLay!!.visibility = View.GONE

            }





        // closeSearch is clicked in code so that every resume starts with the search closed.
        setMarker()
        closeSearch.performClick()

        // The drawer lookup runs on its own thread and this method then blocks for at most 800 ms.
        // If the wait runs out, drawerItems keeps whatever value it had before, and the code below
        // decides between confMenu and a fresh fetch.
        val executorService = Executors.newSingleThreadExecutor()
        // The lambda handed to submit only builds a Runnable and never runs it, so getDrawer is
        // not called from this block and drawerItems is not assigned here.
        executorService.submit {
            Runnable {

                drawerItems = AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().getDrawer()

            }
        }

        executorService.shutdown()
        try {

            if (!executorService.awaitTermination(800L, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {

            executorService.shutdownNow()
        }

        // Stored drawer items are used directly. Otherwise the menu is requested from the network,
        // but only when a store is selected and no fetch is already in progress.
        if (drawerItems != null) {

            confMenu()

        } else if ((SharedPreference.getInstance().getSelectedStore() != null) && !fetchingMenu) {

            getGenericNavItems()

        }

        try {
            
            // When the web view interface flag is 1 the cart is hidden. Missing settings throw and
            // are only logged.
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool != null &&
                SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {
                cartLay!!.visibility = View.GONE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This sets the process-wide default Locale and updates the resource configuration in place
     * before initViews, so the views are built with strings in the chosen language. The activity
     * parameter is not used.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = getResources()
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews()
    }
}
