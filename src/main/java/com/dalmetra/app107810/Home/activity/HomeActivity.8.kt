package com.dalmetra.app107810.Home.activity

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.ModelClasses.PagesData
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.Title
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.ScreenRemove
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener,
    ScreenRemove {

    companion object

    private var initial_launch: Boolean = false
    private var fetchingMenu: Boolean = false
    private var packagesArray: Array<Data>? = null
    private var drawerItems: DrawerItems? = null
    private var redeem: RedeemPointsSettings? = null
    private var thread: Thread? = null
    private var dashboardItems: DashboardItems? = null
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var lan: String? = null
    private var first: String? = null
    private var second: String? = null
    private var finalapipages: String = ""
    private var getname: String? = null
    private var api: API? = null
    private var title: String? = null
    private var store: StoreData? = null


    // Handles API responses, dispatching on the request type
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {


        // Each branch compares apitype against a field of api, so api must already be set before
        // any response arrives or the !! throws before a branch is picked.
        if (apitype == api!!.API_MENU) {
            val drawerItemsListType =     Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false

            try {
                packagesArray = drawerItemsListType.fromJson(jsonArray.toString(),
                    Array<Data>::class.java)

                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                // The message is built but never used; a parse failure here leaves drawerItems
                // unset and skips confMenu and addFrag entirely.
                val eMsg: String = (e.message + "---->" + e.cause).toString()
                return
            }
            // The thread body is empty, so start plus join only blocks this callback until that
            // thread ends; confMenu and addFrag still run on the calling thread afterwards.
            val thread = Thread {
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            confMenu()
            addFrag()

        } else if(apitype==api!!.API_GET_PRODUCT_CATEGORIES) {
            // The categories response is parsed into the same packagesArray and drawerItems as the
            // menu response, so whichever arrives last decides what confMenu builds.
            val drawerItemsListType = Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false

            try {
                packagesArray = drawerItemsListType.fromJson(
                    jsonArray.toString(),
                    Array<Data>::class.java
                )

                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                val eMsg: String = (e.message + "---->" + e.cause).toString()
                return
            }
            val thread = Thread {

            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            confMenu()
            addFrag()

        } else if (apitype == api!!.API_DASHBOARD) {
            val dashboardItemsType = Helper.getGson(DashboardItems::class.java)

            disableSwipe()

            val thread = Thread {

            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val dashBoardItems = ArrayList<DashboardItems>()
            // An empty array skips the loop, leaving dashboardItems as it was before, and the
            // recycler view is still set up or refreshed below.
            var dashboardLength = jsonArray.length()

            if (dashboardLength > 0) {
                for (i in 0 until dashboardLength) {
                    try {
                        dashboardItems =
                            dashboardItemsType.fromJson(
                                jsonArray[i].toString(),
                                DashboardItems::class.java
                            )

                        Log.e("", dashboardItems.toString())

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // One item that fails to parse ends the whole callback, so neither
                        // setDashboardRecyclerview nor updateRecyclerview runs for this response.
                        return
                    }

                    try {

                        Log.e("Dashboard", dashboardItems!!.toString())
                        val t = Thread {
                        }
                        t.start()
                        t.join()

                    } catch (e: Exception) {
                        Log.e("errorPrint", e.toString())
                        try {
                            try {
                                this.thread = Thread {

                                }
                                Log.e("eee", this.thread.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            this.thread!!.start()
                            this.thread!!.join()
                        } catch (e: Exception) {
                        }
                        // An item is added to dashBoardItems only inside this catch, which runs
                        // only when the log call or thread join above throws; on the normal path
                        // the list stays empty.
                        dashBoardItems.add(dashboardItems!!)
                    }
                }
            }

            // initial_launch picks between building the dashboard list and refreshing an existing
            // one.
            if (initial_launch) {
                setDashboardRecyclerview()
            } else {
                updateRecyclerview()
            }
        } else if (apitype == api!!.API_STORE) {
            var storeType: Gson = Helper.getGson(StoreData::class.java)
            try {
                store = storeType.fromJson(jsonstring.toString(), StoreData::class.java)
                // The parsed store is saved in SharedPreference before anything else reads it,
                // because the currency, ad and language steps below all read selectedStore back
                // from there.
                SharedPreference.getInstance().selectedStore =store
                try {
                    var currencySymbol =
                        SharedPreference.getInstance().selectedStore!!.currency_symbol.toString()

                    SharedPreference.getInstance().putString(Constants.currencySymbolKey,currencySymbol.toString())
                    // The symbol is run through Html.fromHtml so an HTML entity stored for the
                    // currency is shown as its character, e.g. "&#36;" becomes "$".
                    Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()

                }catch (ex:Exception){}
                try {
                    SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE,true)
                }catch (i:Exception){}

                // api is reassigned here, after the comparison at the top of this branch, so later
                // callbacks compare against this instance.
                api = API.getInstance()

                //handles admob ads for Dashboard page
                try {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_toggle == 1) {
                            // Only the first entry of dashboard_page_ads is used; a position other
                            // than "top" or "bottom" adds no banner, and a null or empty list is
                            // swallowed by the catch below.
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("top")) {
                                val mAdView: AdView = AdView(this)
                                mAdView.setAdSize(AdSize.BANNER)
                                mAdView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id)
                                // The banner goes into adViewTop or adViewBottom, so the current
                                // layout must contain both RelativeLayouts.
                                findViewById<RelativeLayout>(R.id.adViewTop).addView(mAdView)
                                val adRequest = AdRequest.Builder().build()
                                mAdView.loadAd(adRequest)


                            }else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("bottom")) {
                                val mAdView: AdView = AdView(this)
                                mAdView.setAdSize(AdSize.BANNER)
                                mAdView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id)
                                findViewById<RelativeLayout>(R.id.adViewBottom).addView(mAdView)
                                val adRequest = AdRequest.Builder().build()
                                mAdView.loadAd(adRequest)

                            }
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
                spMain = SharedPreference.getInstance()

                //Initialize the subscription add ons feature object
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()

                //language support handling
                if (subscription_add_ons?.language_support_feature?.status==1) {

                    // A stored code that is empty means no language was picked yet, so the store
                    // language becomes the default and is saved; the !! assumes getString never
                    // returns null for this key.
                    if (SharedPreference.getInstance().getString(Constants.languageCode)!!.isEmpty()) {
                        try {
                            lan = SharedPreference.getInstance().selectedStore!!.language!!.replace("_", "-")
                            // "zh-TW" is stored as "ab" and never split; every other code is
                            // stored as it is and only its part before the hyphen is applied, e.g.
                            // "en_US" becomes "en-US" and "en" is applied.
                            if (lan.equals("zh-TW")){
                                SharedPreference.getInstance().putString(Constants.languageCode,"ab")
                                first="ab"
                            }else{
                                SharedPreference.getInstance().putString(Constants.languageCode,lan!!)

                                first = lan!!.split("-").get(0)
                                // A code without a hyphen has no second part, so this get throws
                                // and the catch sets first to the whole code, e.g. "fr" gives
                                // first "fr".
                                second = lan!!.split("-").get(1)
                            }
                        } catch (e: java.lang.Exception) {
                            // If the store language is null, lan stays null here and the !! in the
                            // applyLanguage call below throws.
                            first = lan
                        }
                        applyLanguage(
                            this,
                            first!!
                        )
                    } else {
                        try {
                            lan = SharedPreference.getInstance()
                                .getString(Constants.languageCode)

                            first = lan!!.split("-").get(0)
                            second = lan!!.split("-").get(1)
                        } catch (e: java.lang.Exception) {
                            first = lan

                        }
                        applyLanguage(
                            this,
                            first!!
                        )

                    }

                } else {
                    try {
                        lan =
                            SharedPreference.getInstance().getString(Constants.languageCode)

                        first = lan!!.split("-")[0]
                        second = lan!!.split("-")[1]
                    } catch (e: java.lang.Exception) {
                        first = lan
                     }
                    applyLanguage(
                        this,
                        first!!
                    )
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                val eMsg: String = (e.message + "---->" + e.cause).toString()
                // Only JsonParseException is caught around the store branch; other exceptions from
                // the language handling reach the caller.
                return
            }
        } else if (apitype == api!!.API_GET_COUNTRIES) {
            var countriesType: Gson = Helper.getGson(Countries::class.java)
            masterCountryCodeListList = ArrayList()
            val masterCountryCodeListLength = jsonArray.length()
            if (masterCountryCodeListLength > 0) {
                for (i in 0 until masterCountryCodeListLength) {
                    try {
                        val countries=(countriesType.fromJson(
                            jsonArray[i].toString(),
                            Countries::class.java
                        ))
                        // A country that fails to parse is skipped, not fatal, so the saved list
                        // may be shorter than the response array.
                        masterCountryCodeListList!!.add( countries
                        )
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val eMsg: String = (e.message + "---->" + e.cause).toString()
                    }

                }
            }
            // The list is stored even when empty, replacing any earlier country list.
            SharedPreference.getInstance().masterCountryCodeList=masterCountryCodeListList
        }
        else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            var countriesType: Gson = Helper.getGson(WooCommerceSettings::class.java)
            wooCommerceSettingsList = ArrayList()
            val wooCommerceSettingLength = jsonArray.length()
            if (wooCommerceSettingLength > 0) {
                for (i in 0 until wooCommerceSettingLength) {
                    try {
                        val countries=(countriesType.fromJson(
                            jsonArray[i].toString(),
                            WooCommerceSettings::class.java
                        ))
                        wooCommerceSettingsList!!.add( countries
                        )
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val eMsg: String = (e.message + "---->" + e.cause).toString()
                    }

                }
            }
            // A setting that fails to parse is skipped; the list is stored even when empty.
            SharedPreference.getInstance().wooCommerceSettingsList=wooCommerceSettingsList
        }
        else if (apitype == finalapipages) {
            var countriesType: Gson = Helper.getGson(PagesData::class.java)
            pagedata = ArrayList()
            val wooCommerceSettingLength = jsonArray.length()
            if (wooCommerceSettingLength > 0) {
                for (i in 0 until wooCommerceSettingLength) {
                    try {
                        val countries=(countriesType.fromJson(
                            jsonArray[i].toString(),
                            PagesData::class.java
                        ))
                        pagedata!!.add( countries
                        )
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val eMsg: String = (e.message + "---->" + e.cause).toString()
                    }

                }
            }
            try{
                SharedPreference.getInstance().pagesdataArrayList=pagedata
                if(!pagedata.isNullOrEmpty()) {
                    // Only the first page's rendered title is kept, and a missing title or
                    // rendered value gives an empty string; an empty list leaves getname as
                    // before.
                    getname =
                        (pagedata!![0].title ?: Title("")).rendered ?: ""
                }

                // Errors from storing the pages or from confMenu are swallowed here, so the menu
                // may stay unchanged without any log.
                confMenu()
            }catch (e:Exception){

            }

        }
        else if(apitype==api!!.API_USER_DETAILS){
            // The same checkNull test on the same string is done twice; getString throws
            // JSONException if the object has no "email" key, and the method declares it.
            if(checkNull(jsonstring.toString())){
                if(checkNull(jsonstring.toString())) {
                    SharedPreference.getInstance().putString(Constants.email,jsonstring.getString("email"))
                }
            }
        }
        else if(apitype==api!!.REDEEM_POINTS_SETTINGS){
            // A null or unparsable body is not caught here, so the exception reaches the caller
            // and nothing is saved.
            redeem= Helper.getGson(RedeemPointsSettings::class.java).fromJson(jsonstring.toString(),RedeemPointsSettings::class.java)
            SharedPreference.getInstance().setRedeemPointsSettings(redeem)

        }

    }
    }
