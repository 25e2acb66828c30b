package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.CustomMenuPages
import com.dalmetra.app107810.ModelClasses.StoreModel.Menu
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.Fragments.BlogSearchReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.SearchReplacementActivity
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.ScreenRemove
import java.util.ArrayList

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    private var fetchingMenu = false
    private lateinit var context: Context
    private var api: API? = null
    private var appsettings: AppSettings? = null
    private var request = ""
    private var requestUrl = ""
    private var finalapipages = ""
    private var mInterstitialAd: InterstitialAd? = null
    private var postSearch: Boolean? = null
    private var productSearch: Boolean? = null

    override fun onClick(view: View) {
        when (view.id) {
            R.id.my_app_layout -> {
                val v1 = getSystemService(VIBRATOR_SERVICE) as Vibrator
                // A short buzz of 80 ms confirms the tap before the screen changes.
                v1.vibrate(80)
                if (HomeFragment.clickInProgress) {
                }
                // A portal session opens the apps page and the other case opens login. Both
                // branches finish this screen, so back does not return here.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@HomeActivity)
                    finish()
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }
            R.id.appnametextRelate -> {
                val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                v.vibrate(80)
                if (HomeFragment.clickInProgress) {
                }
                // Unlike my_app_layout, the portal branch here does not call finish(), so back
                // returns to this screen.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@HomeActivity)
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }
            R.id.searchRelate -> {
                // Every link from selectedStore down to dashboard_screen is read with !!. A
                // missing store, theme or dashboard_screen makes the tap throw instead of doing
                // nothing.
                val integer =
                    SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_products_search
                // Product search wins when both flags are 1. Post search opens only when product
                // search is off, and if neither flag is 1 the tap does nothing.
                if (integer != null && integer == 1) {
                    productSearch = true
                    val intent = Intent(this, SearchReplacementActivity::class.java)
                    val bundle = Bundle()
                    // The back flag travels inside a nested Bundle under "extra", not as a
                    // top-level extra, so the search screen must read it from there.
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                    Helper.closeKeyboard(this@HomeActivity)
                } else {
                    val integer = SharedPreference.getInstance().selectedStore!!
                        .theme!!.dashboard_screen!!.is_enable_posts_search
                    if (integer != null && integer == 1) {
                        postSearch = true
                        val intent = Intent(this, BlogSearchReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        intent.putExtra("extra", bundle)
                        startActivity(intent)
                        Helper.closeKeyboard(this@HomeActivity)
                    }
                }
            }
            R.id.hamburger -> startActivity(Intent(context, SideMenuActivity::class.java))
            R.id.searchProductsLay -> {
                if (HomeFragment.clickInProgress) {
                }
                // The search panel is hidden before focus and the keyboard are requested.
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this@HomeActivity)
            }
            R.id.iv_close -> {
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                // The field is cleared on close so old text does not show the next time search
                // opens.
                searchEditText.setText("")
                Helper.closeKeyboard(this@HomeActivity)
            }
        }
    }

    // Show the ad if it's ready. Otherwise, toast.
    private fun showInterstitial() {
        // The callback is attached just before show() so that dismissal or a failed show drops the
        // reference and one ad is never shown twice.
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "Ad was dismissed.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                    // Preload the next interstitial ad.
                    loadAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.e("TAG", "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.e("TAG", "Ad showed fullscreen content.")
                }
            }
            mInterstitialAd?.show(this)
        } else {
            Toast.makeText(this, "Ad wasn't loaded.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "ca-app-pub-3940256099942544/1033173712",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("TAG", adError.message)
                    // On failure the reference is cleared, so showInterstitial() shows the "Ad
                    // wasn't loaded." toast instead.
                    mInterstitialAd = null
                    val error =
                        "domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
                    Toast.makeText(
                        this@HomeActivity,
                        "onAdFailedToLoad() with error $error",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.e("TAG", "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    Toast.makeText(this@HomeActivity, "onAdLoaded()", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Picks the builder for apitype by comparing it with each endpoint on api, so api must be
        // set before any call or the !! throws. An apitype that matches none of them returns null,
        // and the caller gets no request.
        return if (apitype == api!!.API_MENU) {
            val orderobj = JsonObject()
            if (SharedPreference.getInstance().selectedStore != null) {
                // Each missing level (store, theme, app_settings, menu, default_menus) falls back
                // to an empty default, so the chain ends in an empty list and never throws. Only
                // the first default menu is sent, as its toString().
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                        ?: AppSettings()).menu ?: Menu()).default_menus ?: ArrayList()).isEmpty()
                ) {
                    // An empty menu_name is sent rather than leaving the field out, so the body
                    // always has the same shape.
                    orderobj.addProperty("menu_name", "")
                } else {
                    orderobj.addProperty(
                        "menu_name",
                        (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                            ?: AppSettings()).menu ?: Menu()).default_menus ?: ArrayList())[0].toString()
                    )
                }
            } else {
                orderobj.addProperty("menu_name", "")
            }
            // request and requestUrl keep the last body and endpoint built here, for use once the
            // response comes back. Each branch sets only some of them, so a value can be left over
            // from an earlier call.
            request = orderobj.toString()
            requestUrl = apitype
            Log.e("REQUEST", orderobj.toString())
            // fetchingMenu is set for the menu, category and custom pages calls only. It is never
            // cleared here.
            fetchingMenu = true
            Ion.with(this)
                    .load(method, api!!.API_MENU)
                    .setTimeout(15000)
                    .setJsonObjectBody(orderobj) as Builders.Any.B
        } else if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val orderobj = JsonObject()
            orderobj.addProperty("type", "menu")
            request = orderobj.toString()
            requestUrl = apitype
            fetchingMenu = true
            Ion.with(this)
                    .load(method, api!!.API_GET_PRODUCT_CATEGORIES)
                    .setTimeout(15000)
                    .setJsonObjectBody(orderobj) as Builders.Any.B
        } else if (apitype == api!!.API_DASHBOARD) {
            val orderobj = JsonObject()
            orderobj.addProperty("type", "dashboard")
            if (SharedPreference.getInstance().selectedStore != null) {
                // currency is read with !! after the null check, so it relies on selectedStore
                // returning the same store on the second call.
                orderobj.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency)
            } else {
                orderobj.addProperty("currency", "")
            }
            request = orderobj.toString()
            requestUrl = apitype
            // The dashboard call always uses GET whatever method is passed, and orderobj is never
            // attached as a body. Only request keeps a copy of it.
            Ion.with(this)
                    .load(Const.GET, api!!.API_DASHBOARD)
                    .setTimeout(15000)
        } else if (apitype == api!!.API_STORE) {
            Ion.with(this)
                    .load(Const.GET, api!!.API_STORE)
                    .setTimeout(15000)
        } else if (apitype == api!!.API_GET_COUNTRIES) {
            requestUrl = apitype
            Ion.with(this)
                    .load(Const.GET, api!!.API_GET_COUNTRIES)
                    .setTimeout(15000)
        } else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            requestUrl = apitype
            Ion.with(this)
                    .load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS)
                    .setTimeout(15000)
        } else if (apitype == finalapipages) {
            fetchingMenu = true
            // The joined page list is built but not used.
            ((((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include
                ?: ArrayList()) as ArrayList<String>).joinToString(truncated = "...!")
            Ion.with(this).load(method, finalapipages)
                    .setTimeout(15000) as Builders.Any.B
        } else if (apitype == api!!.API_USER_DETAILS) {
            requestUrl = apitype
            // User details and redeem settings allow 30 seconds. Every other call here allows 15.
            Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        } else if (apitype == api!!.REDEEM_POINTS_SETTINGS) {
            // This branch stores the endpoint in request, not requestUrl.
            request = apitype
            Ion.with(this).load(Const.GET, api!!.REDEEM_POINTS_SETTINGS).setTimeout(30000)
        } else null
    }
}
