/*
 * Shows the connected stores of the saved store in a vertical list and lets the user pick one. A
 * row tap reaches selectSite, which saves that store's client id and secret. Continue then clears
 * the session and local tables and fetches the store again through NetworkCall. getAPIB builds
 * that request, and SuccessCallBack saves the parsed store and decides which client credentials
 * stay active. checkLoginPreferences then opens the next screen after one second. All state
 * between these steps, such as credentials, session flags and the selected store, lives in the
 * SharedPreference singleton rather than in fields.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.multisite_connected_stores
import com.dalmetra.app107810.NewScreens.LanguageModel
import com.dalmetra.app107810.NewScreens.MultiSiteAdapter
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.SelectSite

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own SelectSite listener, which onCreate passes to the adapter. It also
 * handles the Continue click and is the callback target that NetworkCall reports results to.
 */
class Activity_MultiSite : AppCompatActivity(),SelectSite, View.OnClickListener,
    NetworkCall.MyNetworkCallBack {
    /**
     * Holds the connected-store list. initViews binds it, so initViews must run before onCreate
     * sets its layout manager and adapter.
     */
    internal lateinit var couponItemsRecyclerView: RecyclerView
    /**
     * Assigned in onCreate only when the connected-store list is non-null; otherwise it stays
     * uninitialized.
     */
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>
    /**
     * Set to this in onCreate before the adapter is built, because the adapter call dereferences
     * it with !!.
     */
    var selectSite: SelectSite? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    /**
     * The Continue button, wired in initViews and coloured in setUiColor.
     */
    var conti_nue: TextView? = null
    private var languageList: ArrayList<LanguageModel>? = null
    /**
     * onResume fills first and second by splitting the saved language code at '-': "en-US" gives
     * "en" and "US".
     */
    var first: String? = null
    var second: String? = null
    var card_toolbar: CardView? = null
    var ll_back: LinearLayout? = null
    /**
     * Holds the store parsed in SuccessCallBack; stays at its earlier value if parsing throws.
     */
    private var store: StoreData? = null
    /**
     * API singleton whose API_STORE value is both the request URL and the key used to match
     * callbacks.
     */
    private var api: API? = null
    private var baseStyle: BaseStyle? = null
    var lan: String? = null
    /**
     * Rebuilt whenever initViews runs, which includes every onResume through applyLanguage.
     */
    internal lateinit var nc: NetworkCall
    /**
     * The last client id and secret chosen through selectSite; they are mirrored into
     * AMS_CLIENT_ID and AMS_CLIENT_SECRET.
     */
    var client_Id: String? = null
    var client_Secert: String? = null
    /**
     * Copied from the store's is_login_first_screen, defaulting to 0. In the non-demo routing, 0
     * selects the first-launch and guest branch.
     */
    private var IS_WP_SKIP_LOGIN: Int? = 0
    private var request = ""
    /**
     * Records the URL of the request built in getAPIB.
     */
    private var requestUrl = ""
    /**
     * The steps run in order: views first, then parent credentials, then the list adapter, then
     * colours. Each later step reads views that initViews found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mulisite)
        selectSite = this
        initViews()
        try {
            // Saves the parent store's credentials only while AMS_CLIENT_ID_PARENT still reads "",
            // so the first parent seen is kept on later launches. For example, with stores [A
            // is_parent 0, B is_parent 1], B's id and secret are saved. Any exception, such as a
            // missing selected store, is swallowed.
            if (SharedPreference.getInstance().selectedStore!!.multisite_connected_stores !=null){
                SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.forEach{
                    if (it.is_parent == 1 && SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID_PARENT) ==""){
                        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID_PARENT,it.client_id.toString())
                        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET_PARENT,it.client_secret.toString())
                    }
                }
            }
        }catch (e:Exception){}

        try {
            // A null list makes list!! throw; the catch then leaves the recycler without an
            // adapter.
            val list: ArrayList<multisite_connected_stores>? = SharedPreference.getInstance().selectedStore?.multisite_connected_stores
            val layoutManager1 = LinearLayoutManager(
                    this, LinearLayoutManager.VERTICAL, false)
            couponItemsRecyclerView.setLayoutManager(layoutManager1)
            // The adapter receives selectSite, so row taps come back to selectSite in this class.
            adapterCouponItems = MultiSiteAdapter(this, list!!,selectSite!!)
            couponItemsRecyclerView.setAdapter(adapterCouponItems)
        }catch (e:java.lang.Exception){}

        // Runs after initViews because it dereferences toolbar and button views with !!.
        setUiColor()
    }

    /**
     * Looks up views, hides the toolbar card, sets texts from string resources and wires the back
     * controls. applyLanguage calls it again after changing the locale so that the texts are read
     * in the new language.
     */
    private fun initViews() {
        // The activity is passed both as the context and as the MyNetworkCallBack that receives
        // results.
        nc = NetworkCall(this, this)
        api = API.getInstance()
        this.couponItemsRecyclerView = findViewById(R.id.recycler)
        // The card is hidden here, yet setUiColor still sets its background.
        card_toolbar = findViewById(R.id.card_toolbar)
        (card_toolbar as CardView).visibility = View.GONE
        ll_back = findViewById(R.id.ll_back)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        // Only this button is routed to onClick; the back image closes the screen through its own
        // lambda.
        conti_nue = findViewById(R.id.conti_nue)
        (conti_nue as TextView).setText(getString(R.string.continue_))
        (conti_nue as TextView).setOnClickListener(this)
        text_toolbar = findViewById(R.id.text_toolbar)
        (text_toolbar as TextView).setText(getString(R.string.select_your_store))
        (iv_cart as ImageView).visibility = View.GONE
        (iv_back as ImageView).setOnClickListener { finish() }
        (ll_back as LinearLayout).setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            // If the view is null, the event is reported as consumed.
            v?.onTouchEvent(event) ?: true
        })
    }
    /**
     * Does nothing unless the selected store has a theme with a base_style. Every colour passes
     * through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            //Set status bar color
            val window = window
            // statusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is cleared, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Header and text colours go through Helper.colorcodeverify before parsing. The button
            // colour does too.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            // A rounded rectangle with a 10 px corner radius, filled with the theme button colour,
            // becomes the Continue background.
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10f
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            conti_nue!!.background = shape
            conti_nue!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        }
    }

    /**
     * The adapter calls this when a row is tapped. The id and secret go into fields and into
     * AMS_CLIENT_ID and AMS_CLIENT_SECRET. SuccessCallBack later checks that id against the
     * refreshed store list. The secret arrives as Any and is stored through toString().
     */
    override fun selectSite(clientId:String,clientSecert:Any) {
        client_Id = clientId
        client_Secert = clientSecert.toString()
        Log.e("OnCLickId",clientId)
        // !! cannot fail here because both fields were just assigned non-null values.
        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, client_Id!!)
        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, client_Secert!!)
        Log.e("SharedId",SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID))
    }

    /**
     * Only the Continue id is handled. A null view throws at v!!.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // When siteName reads "", Continue only logs and stays on this screen. Otherwise
            // logoutdata finishes clearing the session before getStore sends the request, so the
            // new store response is not mixed with data from the previous session.
            R.id.conti_nue -> {if(SharedPreference.getInstance().getString(Constants.siteName).equals("")){
                Log.e("strrr", SharedPreference.getInstance().getString(Constants.siteName).toString())
            }else{
                logoutdata()
                getStore()
            }
            }
        }
    }

    /**
     * Sends a GET with an empty JSON body. NetworkCall gets the builder from getAPIB and reports
     * back through SuccessCallBack or ErrorCallBack.
     */
    private fun getStore() {
        nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
    }

    /**
     * Reapplies the saved language each time the screen resumes. For a code without '-', such as
     * "en", parts[1] throws, and the catch sets first to the whole code.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val parts = lan!!.split("-")
            first = parts[0]
            second = parts[1]
        } catch (e: Exception) {
            first = lan
        }
        applyLanguage(this, first!!)
    }

    /**
     * Sets the JVM default locale and the resources configuration to the language, then calls
     * initViews so the texts are reloaded from resources in that locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val display = res.displayMetrics
        Locale.setDefault(locale)
        val config = res.configuration
        config.setLocale(locale)
        res.updateConfiguration(config, display)
        initViews()
    }
    /**
     * Resets the session to a guest state. It clears the cart, login, page, country code, store
     * settings, coupon and search data, blanks the reward, coupon and name strings, and sets
     * IS_GUEST to true. It then empties five database tables on a worker thread.
     */
    fun logoutdata() {
        SharedPreference.getInstance().putBoolean("skipmode", false)
        SharedPreference.getInstance().deletecartdata()
        SharedPreference.getInstance().removeloginsession()
        SharedPreference.getInstance().removepagedata()
        SharedPreference.getInstance().removemasterCountryCodeList()
        SharedPreference.getInstance().removewooCommerceSettings()
        // The session is marked as guest here, so routing after the store refresh treats the user
        // as a guest unless LOGIN_SESSION is set again elsewhere.
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().removeSearchData()
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
        SharedPreference.getInstance().putString(Constants.name, "")
        SharedPreference.getInstance().putString(Constants.lname, "")
        SharedPreference.getInstance().putString("user_id", "")
        // A single-thread executor runs the table deletes off the calling thread. The caller then
        // blocks for up to 800 ms waiting for them.
        val myExecutor = Executors.newSingleThreadExecutor()
        myExecutor.submit(Runnable {
            AppDataBase.getAppDatabase(applicationContext).dashboardItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).recentlyViewedDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).drawerItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).categorylist().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).blogcategorylist().deleteAll()
        })
        // shutdown accepts no new tasks but lets the submitted delete task keep running.
        myExecutor.shutdown()
        try {
            // If 800 ms pass first, shutdownNow interrupts the worker, so the remaining deletes
            // may not finish before the store is fetched.
            if (!myExecutor.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                myExecutor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            myExecutor.shutdownNow()
        }
    }

    /**
     * NetworkCall asks here for the request builder. Only API_STORE is recognised: it becomes a
     * GET with a 15000 ms timeout. Any other type gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_STORE) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_STORE).setTimeout(15000)
        }
        return null
    }

    /**
     * Handles only the API_STORE response. The store is parsed and saved first, and then the
     * routing credentials are decided. The inner try swallows parse and save errors, so routing
     * still runs on whatever store is currently selected.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                try {
                    // The parsed store replaces the selected store. Code after this point that
                    // reads selectedStore sees the new data.
                    store = gson.fromJson(jsonstring.toString(), StoreData::class.java)
                    SharedPreference.getInstance().selectedStore = store
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, SharedPreference.getInstance().selectedStore!!.currency_symbol.toString())
                    // Html.fromHtml turns an entity-encoded currency symbol into display text; for
                    // example "&euro;" becomes "€".
                    Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()
                    SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
                } catch (e : Exception){}
                if (store != null) {
                // A missing theme, settings or flag yields 0.
                IS_WP_SKIP_LOGIN = store?.theme?.app_settings?.general_settings?.is_login_first_screen ?: 0
                }
                api = API.getInstance()

                // If the store has no connected-store list, nothing routes and the user stays on
                // this screen.
                if(SharedPreference.getInstance().selectedStore!!.multisite_connected_stores != null) {
                    // True when the id saved by selectSite equals any connected store's client_id.
                    // For example, a saved "b2" matches the list [a1, b2].
                    val checkSiteId = SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.any {
                        it.client_id == SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID)
                    }
                    // The chosen site is still connected, so its saved credentials remain active.
                    // The flags are set and routing starts.
                    if (checkSiteId) {

                        SharedPreference.getInstance()
                            .putString(Constants.multi_continue, "continue")
                        SharedPreference.getInstance()
                            .putBoolean(Constants.IsChecked, false)
                        checkLoginPreferences()

                    } else {
                        // Selected site is not connected: fall back to the parent store
                        if (SharedPreference.getInstance().selectedStore!!.theme?.subscription_add_ons?.multisite_support_feature?.status != 1){
                            // The multisite feature status is not 1, which includes a missing
                            // status. The parent credentials saved in onCreate become active
                            // again.
                            SharedPreference.getInstance()
                                .putString(Constants.AMS_CLIENT_ID, SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID_PARENT))
                            SharedPreference.getInstance()
                                .putString(Constants.AMS_CLIENT_SECRET, SharedPreference.getInstance().getString(Constants.AMS_CLIENT_SECRET_PARENT))
                            SharedPreference.getInstance()
                                .putString(Constants.multi_continue, "continue")
                            SharedPreference.getInstance()
                                .putBoolean(Constants.IsChecked, false)
                            checkLoginPreferences()
                        }else {
                            // The multisite feature is on, so credentials are taken from the
                            // list's parent entries. Each entry with is_parent 1 overwrites them
                            // and posts its own delayed routing. With no parent entry, no routing
                            // is posted.
                            SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!! .forEach{
                                if (it.is_parent == 1){
                                    SharedPreference.getInstance()
                                        .putString(Constants.AMS_CLIENT_ID, it.client_id.toString())
                                    SharedPreference.getInstance()
                                        .putString(Constants.AMS_CLIENT_SECRET, it.client_secret.toString())
                                    SharedPreference.getInstance()
                                        .putString(Constants.multi_continue, "continue")
                                    SharedPreference.getInstance()
                                        .putBoolean(Constants.IsChecked, false)
                                    checkLoginPreferences()
                                }
                            }
                        }
                    }


                } }
            catch (e: JsonParseException) {
                // Only JsonParseException is caught here; other exceptions from this block
                // propagate to the caller.
                e.printStackTrace()
                val error = e.message + "---->" + e.cause
            }
        }

    }

    /**
     * Posts the routing decision 1000 ms later on the looper of the calling thread. The demo build
     * branches on portal, login and skip-portal flags; the non-demo build branches on
     * IS_WP_SKIP_LOGIN and session flags. Wherever form_bool is 1 and IsChecked is false,
     * AgeValidateActivity is opened first. Launches with CLEAR_TASK and NEW_TASK remove the
     * existing task.
     */
    internal fun checkLoginPreferences(){
        // Read only for the log line below; each branch rereads form_bool from the selected store.
        var IS_Concent_form=SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
        Log.e("ISvalue",IS_Concent_form.toString())
        Handler().postDelayed({
            // Demo branch. Without a portal session, it looks at the login and skip-portal flags;
            // with a portal session, it goes to the else below.
            if (wacApp.IS_DEMO) {
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION) == false) {
                    // Logged in: with IS_SKIP_PORTAL set, the user goes to the consent check and
                    // then home; otherwise to the test login screen.
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                            if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                    val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }else{
                                    val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                            }else {
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        } else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                            val intent = Intent(this@Activity_MultiSite, LoginActivityTestApp::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        } else {
                            if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                    val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }else{
                                    val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                            }else {
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }
                    }else if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {

                        if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }else{
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }else {
                            val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }
                    }else{
                        // Neither logged in nor skipping the portal: the test login screen.
                        val intent = Intent(this@Activity_MultiSite, LoginActivityTestApp::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                }else{
                    // Portal session present: a logged-in user goes straight home, without the
                    // consent check.
                    if(SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)){
                        val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }else if(SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)){

                        if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }else{
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }else {
                            val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }
                    }else if (wacApp.IS_DEMO){
                        val intent = Intent(this@Activity_MultiSite, LoginActivityTestApp::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }else{
                        // LoginActivity receives a Bundle under "extra" holding header="yes".
                        val intent = Intent(this@Activity_MultiSite, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        val bundle = Bundle()
                        bundle.putString("header", "yes")
                        intent.putExtra("extra", bundle)
                        startActivity(intent)
                        finish()
                    }
                }

            } else {
                // Non-demo build, where the store's login-first-screen flag is 0. The first launch
                // goes home as a guest; later launches go through the consent check to home.
                if (IS_WP_SKIP_LOGIN == 0){
                    if (!SharedPreference.getInstance().getBoolean(Constants.IS_NOT_FIRSTITME)){
                        // This launch uses no clear-task flags and calls no finish. The guest
                        // flags and IS_NOT_FIRSTITME are written after the start, so later runs
                        // take the else branch. The finish() at the end of the block closes this
                        // screen.
                        startActivity(Intent(this, HomeActivity::class.java))
                        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                        SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
                    }else{
                        if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }else{
                                // The guest flags are written before home starts, so home reads a
                                // guest session.
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }else {
                            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                            val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }
                    }
                }else{
                    // The login-first-screen flag is non-zero. A logged-in user or a guest reaches
                    // home after the consent check. Anyone else reaches LoginActivity, with the
                    // consent check first when form_bool is 1.
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                        if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }else{
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }else {
                            val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }
                    } else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }else{
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }else {
                            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                            val intent = Intent(this@Activity_MultiSite, HomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        // Neither logged in nor a guest: the user must pass the consent check
                        // before LoginActivity.
                        if (SharedPreference.getInstance()?.selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1){
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)){
                                val intent = Intent(this@Activity_MultiSite, AgeValidateActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }else{
                                val intent = Intent(this@Activity_MultiSite, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                val bundle = Bundle()
                                bundle.putString("header", "yes")
                                intent.putExtra("extra", bundle)
                                startActivity(intent)
                                finish()
                            }
                        }else {
                            val intent = Intent(this@Activity_MultiSite, LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            val bundle = Bundle()
                            bundle.putString("header", "yes")
                            intent.putExtra("extra", bundle)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
            // Runs after every branch. It is the only finish on the first-launch path, and on the
            // other paths it repeats one already called.
            finish()

        },1000)
    }


    /**
     * Shows the error text returned by NetworkCall. No routing happens, so the user stays on the
     * list and can press Continue again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
