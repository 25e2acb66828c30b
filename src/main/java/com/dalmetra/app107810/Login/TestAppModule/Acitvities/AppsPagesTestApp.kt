/*
 * Shows the signed-in user's portal apps in a paged three-column grid and lets the user search
 * them, open one, skip to a default store, or log out. Every request goes through NetworkCall: it
 * asks getAPIB for the Ion request, then sends the reply to SuccessCallBack or ErrorCallBack,
 * which branch on the API type. PAGE, LIMIT, searchKeyword and retrievedApps are shared by the
 * request builder, the success handler and the scroll listener, and PAGE only advances after a
 * successful page. Picking an app or skipping stores client credentials and then fetches
 * API_STORE, whose success opens HomeActivity. Logout clears preferences, Room tables and social
 * sign-ins, then returns to the login screen.
 */
package com.dalmetra.app107810.Login.TestAppModule.Acitvities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Login.TestAppModule.Adapters.AppsPagesAdapter
import com.dalmetra.app107810.Login.TestAppModule.Apis
import com.dalmetra.app107810.Login.TestAppModule.Models.DataUserApps
import com.dalmetra.app107810.Login.TestAppModule.Models.TestAppCode
import com.dalmetra.app107810.Login.TestAppModule.Models.TestAppError
import com.dalmetra.app107810.Login.TestAppModule.Models.UserApps
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as its own NetworkCall callback and as the adapter's click listener, so every network
 * reply and every tile tap is handled in this activity.
 */
class AppsPagesTestApp : AppCompatActivity(), NetworkCall.MyNetworkCallBack,AppsPagesAdapter.ItemClickListener{
    /**
     * Built in Initview with this activity as both context and callback, so Initview must run
     * before any NetworkAPICall.
     */
    internal lateinit var nc: NetworkCall
    internal lateinit var appsRecycle: RecyclerView
    internal lateinit var nested: ScrollView
    internal lateinit var createImage: ImageView
    internal lateinit var Logout: LinearLayout
    internal lateinit var textviewskip : AppTextViewLight
    internal lateinit var searchView : EditText
    internal lateinit var clearSearch : ImageView
    internal var searchBegin = false
    internal var appspageadapter: AppsPagesAdapter? = null
    /**
     * Page number sent as the "page" query value. It starts at 1, is reset to 1 by a new search,
     * and goes up by one after each successful userApp reply.
     */
    internal var PAGE = 1
    /**
     * Page size sent as "limit". It is also compared with retrievedApps to decide whether another
     * page may exist.
     */
    internal var LIMIT = 30
    internal var isLastPageHandled = false
    /**
     * Set to true when the API_STORE request fails. It makes the skip button write the default
     * credentials again even when a client id is already stored.
     */
    var defaultapierror = false
     /**
      * Copied from the tapped tile in onItemClick. ErrorCallBack clears the stored credentials
      * after a failed request only when both values are non-empty.
      */
     var client_id = ""
     var client_secret = ""
     private var api: API?=null

    private lateinit var layoutmanager: GridLayoutManager
    private var store: StoreData? = null

    /**
     * True while a next-page request is in flight. loadMoreItems sets it and both callbacks clear
     * it, and the scroll listener reads it so that requests do not overlap.
     */
    private var isLoading = false
    /**
     * Collects every loaded page. The same list instance is handed to each new adapter, so the
     * grid always shows everything loaded so far.
     */
    private val appsArrayList = ArrayList<DataUserApps>()
    private val apis = Apis()
    private var currentPage = PAGE_START
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps_pages_test_app)
        // Must come before the request below, because Initview creates nc and wires up the
        // listeners.
        Initview()
        val context: Context = this
        // With no connection, NoInternetActivityNew is opened and no request is sent. This
        // activity stays underneath it.
        if (!Helper.isConnected(context)) {
            val noInternetIntent = Intent(context, NoInternetActivityNew::class.java)
            startActivity(noInternetIntent)
        } else {
            // Asks for the first page. The empty JsonObject is not used, because getAPIB builds
            // the real query and body.
            nc.NetworkAPICall(apis.userApp, true, Const.POST, JsonObject(), true)
        }
    }

    private fun Initview() {
        appsRecycle = findViewById<RecyclerView>(R.id.appsRecycle)
        nested = findViewById<ScrollView>(R.id.nested)
        createImage = findViewById<ImageView>(R.id.createApp)
        Logout = findViewById<LinearLayout>(R.id.Logout)
        textviewskip = findViewById<AppTextViewLight>(R.id.textviewskip)
        searchView = findViewById<EditText>(R.id.search)
        clearSearch = findViewById<ImageView>(R.id.clearSerach)
        nc = NetworkCall(this, this)
        api = API.instance
        // searchKeyword is a companion field that outlives any single activity instance, so it is
        // reset here. Otherwise an old search term would be sent with the first request.
        searchKeyword = ""
        // Opens the portal in a browser. setIntent replaces this activity's intent, and
        // startActivity(intent) then launches that same ACTION_VIEW intent.
        createImage.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://portal.builder.example")
            setIntent(i)
            startActivity(intent)
        }
        textviewskip.setOnClickListener{
            val amsClientId = SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID)
            // With no stored client id, or after an earlier store failure, the default credentials
            // are saved and the store is fetched; on success SuccessCallBack opens HomeActivity.
            // Otherwise the existing credentials are kept and HomeActivity opens straight away.
            if (amsClientId.isNullOrEmpty() || defaultapierror) {
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, apis.default_client_secret)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, apis.default_client_id)
                nc.NetworkAPICall(api!!.API_STORE, true, Const.GET,JsonObject())

            } else {
                SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL,true)
                val homeIntent = Intent(this, HomeActivity::class.java)
                startActivity(homeIntent)
                finish()
            }
        }
        Logout.setOnClickListener{
            showDialogLogout()
        }

        searchView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is shown only while the field holds at least one character.
                if (s?.length!!>0) clearSearch.visibility = View.VISIBLE else  clearSearch.visibility = View.GONE
            }
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        })
        searchView.setOnEditorActionListener{_, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search starts again from page 1. The adapter is emptied only when the list
                // has items, because the list is filled only in the success handler, which is also
                // where appspageadapter is created.
                PAGE = 1
                if (appsArrayList.size > 0) appspageadapter!!.removeAll()
                performSearch()
                Helper.closeKeyboard(this)
                // Returning true consumes the search action. Any other editor action returns false
                // and gets the default handling.
                true
            } else {
                false
            }
        }
        clearSearch.setOnClickListener {
            // Setting empty text fires onTextChanged, which hides the clear icon again.
            searchView.setText("")
        }
    }


    private fun performSearch() {
        appsRecycle.visibility = View.VISIBLE
        val query: String = searchView.text.toString()
        // Removes spaces and control characters from both ends, so "  shop " becomes "shop". The
        // result goes into the companion field that getAPIB and the scroll listener read.
        searchKeyword = query.trim { it <= ' ' }

        val context: Context = this
        if (!Helper.isConnected(context)) {
            val noInternetIntent = Intent(context, NoInternetActivityNew::class.java)
            startActivity(noInternetIntent)
        } else {
            nc.NetworkAPICall(apis.userApp, true, Const.POST, JsonObject(),true)
        }
    }

    /**
     * Clears the cart table, the cached session and store values in SharedPreference, and the
     * cached Room tables. It is called before a new app is chosen and on logout.
     */
    fun logoutdata() {

        getDataFromCartTable()
        SharedPreference.getInstance().putBoolean("skipmode",false)
        SharedPreference.getInstance().deletecartdata()
        SharedPreference.getInstance().removeloginsession()
        SharedPreference.getInstance().removepagedata()
        SharedPreference.getInstance().removemasterCountryCodeList()
        SharedPreference.getInstance().removewooCommerceSettings()
        // After the session is removed, the user is marked as a guest.
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().removeSearchData()
        SharedPreference.getInstance().removeAttributesData()
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
        SharedPreference.getInstance().putString(Constants.name, "")
        SharedPreference.getInstance().putString(Constants.lname, "")
        SharedPreference.getInstance().putString("user_id", "")
        SharedPreference.getInstance().putString(Constants.siteName, "")
        SharedPreference.getInstance().putString("Atributes", "")
        // The Room deletions run on a single worker thread while the calling thread waits up to
        // 800 ms. If they have not finished by then, shutdownNow interrupts the worker and the
        // caller carries on.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable {
            AppDataBase.getAppDatabase(applicationContext).dashboardItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).recentlyViewedDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).drawerItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).categorylist().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).blogcategorylist().deleteAll()
        })
        executor.shutdown()
        try {
            val timeout = 800
            if (!executor.awaitTermination(timeout.toLong(), TimeUnit.MILLISECONDS)) {
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            // If the waiting thread is interrupted, the worker is stopped in the same way as after
            // a timeout.
            executor.shutdownNow()
        }
    }
    override fun onBackPressed() {
        // Back opens the exit dialog instead of finishing the activity. This screen is left only
        // through a successful logout or by opening another screen.
        showDialogLogout()
    }

    private fun showDialogLogout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Exit")
        builder.setMessage("Are you sure you want to exit ?")
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                // Yes only sends the logOut request. All cleanup happens in SuccessCallBack when
                // the request succeeds; a failure only shows a toast in ErrorCallBack.
                DialogInterface.BUTTON_POSITIVE -> {
                    //Yes button clicked
                    nc.NetworkAPICall(apis.logOut, false, Const.POST, JsonObject(), true)

                }

                // Cancel only dismisses the dialog.
                DialogInterface.BUTTON_NEGATIVE -> {
                }
            }
        }
        builder.setPositiveButton("Yes", dialogClickListener)
        builder.setNegativeButton("Cancel", dialogClickListener)
        val dialog = builder.create()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /*
     * Show the list once the first page is loaded
     */
    private fun loadFirstPage() {
        appsRecycle.visibility = View.VISIBLE
    }

    /**
     * Load the next page to recycler view
     * Set the loading flag to false and, if a full page was retrieved,
     * add the loading footer to the recycler view
     */
    private fun loadNextPage() {
        isLoading = false
        // The loading footer is added only after a full page. Without a search, retrievedApps
        // includes the two extra tiles, so 30 results give 32 and no footer is added.
        if( retrievedApps == LIMIT) {
            appspageadapter!!.addLoadingFooter()
        }
    }

    /**
     * Marks the last page as handled on the recycler view's message queue.
     */
    private fun lastPage() {
        appsRecycle.post {
            if (!isLastPageHandled) {
                isLastPageHandled = true
            }
        }
    }

    /**
     * The abstract class which exposes the methods used to calculate flag isLastPage,
     * isLoading and load next page to the recycler view
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {

        /**
         * Called when the user scrolls to the end of a full page. It should start the next
         * request.
         */
        abstract protected fun loadMoreItems()

        /**
         * While this returns true, the listener neither loads more items nor marks the last page.
         */
        abstract fun isLoading_(): Boolean
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // Without a search the success handler adds two tiles to retrievedApps, so a full page
            // counts as LIMIT + 2 = 32. With a search it counts as 30.
            val expectedLimit = if(searchKeyword == "") LIMIT + 2 else  LIMIT
            //Check retrieved Apps are equal to expected LIMIT to load more pages.
            if (!isLoading_() && retrievedApps == expectedLimit) {
                // The end of the list is reached when visible + first >= total. For example, 12
                // visible items from position 20 in a list of 32 gives 32 >= 32, so more items
                // load. The check firstVisibleItemPosition >= 0 skips the case where nothing is
                // laid out and the position is -1.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else
            //Check retrieved Apps are fewer than expected LIMIT
            // to handle the last page
                if (! isLoading_() && retrievedApps < expectedLimit) {
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        lastPage()
                    }
                }
        }
        abstract fun isLastPage ():Boolean
    }
    /**
     * NetworkCall calls this to get the Ion request for each API type. Any other type returns
     * null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        var builders: Builders.Any.B? = null
        if(apitype.equals(apis.userApp)) {
            // PAGE, LIMIT and searchKeyword are read when the request is built, so they must hold
            // their new values before NetworkAPICall is called. The body is always an empty JSON
            // array, and the timeout is 15 seconds.
            builders = Ion.with(this).load(apis.userApp)
                    .addQuery("page", PAGE.toString())
                    .addQuery("limit", LIMIT.toString())
                    .addQuery("search_field",searchKeyword)
                    .setTimeout(15000)
                    .setJsonArrayBody(JsonArray()) as Builders.Any.B
        } else if (apitype.equals(apis.logOut)) {
            val projectObject = JsonObject()
            projectObject.addProperty("check","")
            builders = Ion.with(this).load(apis.logOut)
                    .setTimeout(15000)
                    .setJsonArrayBody(JsonArray()) as Builders.Any.B
        } else if (apitype.equals(api!!.API_STORE)) {
            // The store request is a plain GET with no body.
            builders = Ion.with(this).load(Const.GET, api!!.API_STORE)
                    .setTimeout(15000)

        }
        return builders
    }
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype.equals(apis.userApp)) {
            // Cleared first, whatever the response code, so that the scroll listener can trigger
            // requests again.
            isLoading = false
            try {
                val gson = Helper.getGson(TestAppCode::class.java)
                // Only the status code is parsed first. The full UserApps payload is parsed only
                // when the code is 200.
                val code = gson.fromJson(jsonstring.toString(), TestAppCode::class.java)
                if (code.code == Constants.CODE_200) {
                    val apps = gson.fromJson(jsonstring.toString(), UserApps::class.java)
                    for (app in apps.data){
                        appsArrayList.add(app)
                    }
                        createImage.visibility = View.GONE
                        // Removes the demo and create tiles added after an earlier page, matched
                        // by the marker values set below. This keeps one copy of each, always at
                        // the end of the list.
                        appsArrayList.removeAll {
                            it.image == "amsdemoapp"

                        }
                        appsArrayList.removeAll {
                            it.client_id == "12345"
                        }
                    if (searchKeyword == "") {
                        // The two extra tiles are counted, so a full page of 30 gives 32, which
                        // matches expectedLimit in the scroll listener.
                        retrievedApps = apps.data.size + 2

                        val createApp = DataUserApps("", "", 0, "", "", 0)
                        createApp.app_name = "Create New App"
                        createApp.client_id = "12345"
                        // The demo tile carries the default credentials, so tapping it takes the
                        // normal store path in onItemClick.
                        val demoApp = DataUserApps("", "", 0, "", "amsdemoapp", 0)
                        demoApp.app_name = "Demo App"
                        demoApp.client_id = apis.default_client_id
                        demoApp.client_secret = apis.default_client_secret
                        appsArrayList.add(demoApp)
                        // The create tile is recognised in onItemClick by its app_name and opens
                        // the portal instead of a store.
                        appsArrayList.add(createApp)
                    }
                    else {
                        retrievedApps = apps.data.size
                    }
                     appsRecycle.visibility = View.VISIBLE
                    appspageadapter = AppsPagesAdapter(this, appsArrayList, this)
                    setRecyclerAdapter()
                    // PAGE still holds the number of the page just received, so it is 1 only for
                    // the first page of a load or search.
                    if (PAGE == 1) {
                        loadFirstPage()
                    } else {
                        loadNextPage()
                    }
                    // Advanced only after a successful page. A failed request leaves PAGE as it
                    // was, so the same page is asked for again.
                    PAGE += 1

                } else if (code.code == Constants.CODE_401) {
                    val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                    // A 401 code only shows the server's message. The grid and the create image
                    // keep their current state.
                    val toast = Toast.makeText(applicationContext, error.data, Toast.LENGTH_SHORT)
                    toast.show()
                } else if (code.code == Constants.CODE_201){
                    val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                    val toast = Toast.makeText(applicationContext, error.data, Toast.LENGTH_SHORT)
                    toast.show()
                    // A 201 code shows the message, hides the grid and shows the create image in
                    // its place.
                    createImage.visibility = View.VISIBLE
                    appsRecycle.visibility = View.GONE
                }else {
                    val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                    val toast = Toast.makeText(applicationContext, error.data, Toast.LENGTH_SHORT)
                    toast.show()
                }

            } catch (e: JsonParseException) {
                // Only JsonParseException is caught here. Any other exception thrown while
                // handling the reply is not caught.
                e.printStackTrace()
                val log = e.message + "---->" + e.cause


            }
        }
        else if (apitype.equals(apis.logOut)) {
            try {
                // Portal flags and stored credentials are cleared before logoutdata wipes the
                // cached session and store data.
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL,false)
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION,false)
                SharedPreference.getInstance().remove(Const.PORTAL_ACCESS_TOKEN)
                //to remove the session
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET,"")
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, "")
                SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL,false)
                logoutdata()
                if (null != wacApp.mGoogleSignInClient) {
                    // Google sign-out runs only when the app-wide client has been created.
                    wacApp.mGoogleSignInClient!!.signOut()
                    wacApp.mGoogleSignInClient!!.revokeAccess()

                }
                if (AccessToken.getCurrentAccessToken() != null) {
                    // Revokes the Facebook permissions. Facebook and Firebase sign-out happen in
                    // the async callback, which can run after this activity has finished.
                    GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/me/permissions/",
                            null,
                            HttpMethod.DELETE,
                            GraphRequest.Callback {
                                LoginManager.getInstance().logOut()
                                FirebaseAuth.getInstance().signOut()
                            },
                    ).executeAsync()
                }
                val loginIntent = Intent(this, LoginActivityTestApp::class.java)
                // Clearing the task leaves the login screen as the only activity in the stack.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(loginIntent)
                finish()
                Toast.makeText(this, getString(R.string.logout_success), Toast.LENGTH_LONG).show()
                finish()

            } catch (e: JsonParseException) {
                e.printStackTrace()
                val log = e.message + "---->" + e.cause
            }
        }
        else if (apitype.equals(api!!.API_STORE)) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                // The parsed store becomes the selected store that the rest of the app reads.
                store = gson.fromJson<StoreData>(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().selectedStore = store

                try {
                    // Has its own try, so a missing multisite list, which makes !! throw, does not
                    // stop the currency setup or the navigation below.
                    SharedPreference.getInstance().multiStore = store!!.multisite_connected_stores!!
                } catch (e: Exception) {
                    e.printStackTrace()

                }
                try {

                    val currency = SharedPreference.getInstance().selectedStore!!.currency_symbol
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, currency.toString())
                    // Html.fromHtml turns HTML entities in the stored symbol into plain
                    // characters, for example "&amp;" becomes "&". The result is kept in
                    // Constants.currencySymbol.
                    Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()

                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, currency.toString())
                    SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
                    SharedPreference.getInstance().putBoolean(Constants.IS_SKIP_PORTAL,false)

                } catch (e: Exception) {
                }
                // HomeActivity opens with the task cleared, even if the currency setup above
                // failed.
                val homeIntent = Intent(this, HomeActivity::class.java)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(homeIntent)
                finish()
            } catch (e: JsonParseException) {
                e.printStackTrace()
                val log = e.message + "---->" + e.cause
            }
        }
    }


    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the raw error text. isLoading is cleared so that scrolling can try the request
        // again, and the grid is hidden when its adapter is empty.
        Toast.makeText(applicationContext, jsonstring, Toast.LENGTH_SHORT).show()
        isLoading = false
        if(appsRecycle.adapter != null) {
            if(appsRecycle.adapter!!.itemCount <= 0) appsRecycle.visibility = View.GONE
        }

       if (apitype.equals(api!!.API_STORE)) {
            // After a store failure, the cached data is cleared and the default credentials are
            // written back. The next skip then fetches the store again with the defaults, because
            // defaultapierror is now true.
            defaultapierror = true
            logoutdata()
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, apis.default_client_secret)
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, apis.default_client_id)

        }
        else {
           // For any other failed request, the stored credentials are cleared only if a tile had
           // been chosen.
           if (client_id != "" && client_secret != "") {
               SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, "")
               SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, "")
           }
       }
    }

    private fun setRecyclerAdapter() {

        // Three columns. A new layout manager and adapter are set on every successful page.
        layoutmanager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        appsRecycle.layoutManager = layoutmanager
        appsRecycle.adapter = appspageadapter
        //add scroll listener and override required methods
        appsRecycle.addOnScrollListener(object : PaginationScrollListener(layoutmanager) {

            private var lastPageReached = false
            private var loadingFlag = false

            override fun isLastPage():Boolean {
                return lastPageReached
            }

            // Reads the activity's isLoading field, which loadMoreItems and both callbacks update.
            override fun isLoading_() :Boolean{
                return isLoading
            }
            fun setLoading_ (isLoading_ :Boolean) {
                loadingFlag = isLoading_

            }

            override fun loadMoreItems() {
                // Set before the request is sent, so further scroll events do nothing until a
                // callback clears it. The request uses PAGE, which the previous success has
                // already advanced.
                this@AppsPagesTestApp.isLoading = true
                currentPage += 1
                nc.NetworkAPICall(apis.userApp, true, Const.POST, JsonObject(),true)
            }
        })
        Log.e("check position", (appsArrayList.size - LIMIT).toString())
        //scroll to roughly where the latest page begins
        appsRecycle.scrollToPosition(appsArrayList.size - LIMIT)
    }

    /**
     * These values are shared by every instance. retrievedApps links the success handler to the
     * scroll listener, and searchKeyword links the search box to getAPIB.
     */
    companion object {
        private val PAGE_START = 0
        var pos: Int = 0
        internal var retrievedApps: Int = 0
        var order_id = ""
        var searchKeyword: String? = ""
    }

    internal fun checkLoginPreferences() {
        // After one second, this activity is opened again if the login session flag is set, and
        // HomeActivity otherwise. The current activity then finishes.
        Handler().postDelayed({
            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                val loginIntent = Intent(applicationContext, AppsPagesTestApp::class.java)
                startActivity(loginIntent)
            } else {
                val loginIntent = Intent(this, HomeActivity::class.java)
                startActivity(loginIntent)
            }
            finish()

        }, 1000)
    }

    override fun onItemClick(view: View?, position: Int) {

        // The !! throws if the tapped item has a null client_id or client_secret.
        client_id = appsArrayList[position].client_id!!
        client_secret = appsArrayList[position].client_secret!!
        // The create tile is matched by its name and opens the portal in a browser.
        if (appsArrayList[position].app_name == "Create New App") {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://portal.builder.example")
            setIntent(i)
            startActivity(intent)
        } else {
            // When either credential is empty, only a toast is shown and nothing is stored.
            if (client_id.isNullOrEmpty() || client_secret.isNullOrEmpty()) {
                Toast.makeText(
                    applicationContext,
                    "ID IS MISSING!!!",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The previous store's cached data is wiped first. Then the new credentials are
                // stored, the parent, multi-store and language values are cleared, and the store
                // is fetched; its success opens HomeActivity.
                logoutdata()
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET, client_secret)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, client_id)
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET_PARENT, "")
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID_PARENT, "")
                SharedPreference.getInstance().putString(Constants.multi_continue, "")
                SharedPreference.getInstance().putString(Constants.languageCode, "")
                SharedPreference.getInstance().putString(Constants.languageTitle, "")
                nc.NetworkAPICall(
                    api!!.API_STORE, true, Const.GET, JsonObject()
                )
            }

        }
    }
    /**
     * Deletes the cart table on an IO thread through RxJava. logoutdata does not wait for this
     * deletion to finish before it continues.
     */
    private fun getDataFromCartTable() {
        val handler = Handler()
        val db = AppDataBase.getAppDatabase(this)
        Observable.fromCallable {
            if (null != db) {
                val roomDao = db.roomDao()
                if (null != roomDao) {
                    roomDao.deleteTableCart()
                }
            }
        }.doOnNext {


        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

    }

}
