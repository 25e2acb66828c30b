package com.dalmetra.app107810.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.presenter.ScreenRemove
import java.net.MalformedURLException
import java.net.URL

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener,
    ScreenRemove {

    private var context: Context? = null
    private var api: API? = null

    internal lateinit var searchParentlay: LinearLayout
    private var hamburger: LinearLayout? = null
    private var my_app_layout: LinearLayout? = null
    internal lateinit var searchProductsLay: LinearLayout
    private var appnametextRelate: RelativeLayout? = null
    private var searchRelate: RelativeLayout? = null
    internal lateinit var homeContainer: FrameLayout
    private var ll_profile: RelativeLayout? = null
    private var demoheader: RelativeLayout? = null
    private var iv_right: ImageView? = null
    private var tettApp: ImageView? = null
    private var orignalheader: LinearLayout? = null
    private var time: Long = 0
    private val TIME_INTERVAL: Long = 0 // milliseconds allowed between two back presses
    private var mMyTask: AsyncTask<*, *, *>? = null

    /**
     * Dismisses the shared progress dialog so it does not outlive this window once the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    private var poweredRel: RelativeLayout? = null
    private var poweredImage: ImageView? = null
    private var powered_text: TextView? = null
    private var service_type: String? = null

    private var versionofapp: TextView? = null
    private var underLinelayversion: TextView? = null
    private var versionlayout: RelativeLayout? = null

    private var tet: TextView? = null

    private var tett: ImageView? = null
    private var tettt: TextView? = null
    private var wooRewardsPoints: Boolean? = null

    lateinit var appTextIcon: ImageView
    internal lateinit var searchProduct: AppTextViewLight
    private var userProfile: ImageView? = null

    private fun initViews()
    {
        context = this
        api = API.instance
        val selectedStore: StoreData? =
            SharedPreference.getInstance().getSelectedStore()
        show_product_search_bool =
            selectedStore?.theme?.app_settings?.product_settings?.show_product_search_bool
        mProgressDialog = ProgressDialog(context)
        mProgressDialog.setIndeterminate(false)
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog.setTitle(getString(R.string.initializing))
        mProgressDialog.setCancelable(false)
        // Dismissing the dialog cancels the task with mayInterruptIfRunning = false, so a
        // background step already running finishes but its result is not delivered as a normal
        // completion.
        mProgressDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            mMyTask!!.cancel(
                false
            )
        })

        ctx = this
        marker = findViewById(R.id.marker)
        homeLay = findViewById(R.id.homeLay)
        searchRelate = findViewById(R.id.searchRelate)
        appnametextRelate = findViewById(R.id.appnametextRelate)
        demoheader = findViewById(R.id.demoheader)
        orignalheader = findViewById(R.id.orignalheader)
        homeContainer = findViewById(R.id.homeContainer)
        userProfile = findViewById(R.id.userProfile)
        // The search icon is shown when either products or posts search is enabled (value 1). If
        // the store, theme or dashboard settings are absent, the exception is swallowed and the
        // visibility stays as set in the layout.
        try {
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.dashboard_screen!!.is_enable_products_search == 1) {
                userProfile!!.visibility = View.VISIBLE
            } else if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.dashboard_screen!!.is_enable_posts_search == 1) {
                userProfile!!.visibility = View.VISIBLE
            } else if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.dashboard_screen!!.is_enable_products_search == 0 && SharedPreference.getInstance().getSelectedStore()!!.theme!!.dashboard_screen!!.is_enable_posts_search == 0) {
                userProfile!!.visibility = View.GONE
            } else {
                userProfile!!.visibility = View.GONE

            }
        } catch (e: Exception) {


        }


        cart = findViewById(R.id.cart)
        searchProduct = findViewById(R.id.searchProduct)

        my_app_layout = findViewById(R.id.my_app_layout)
        hamburger = findViewById(R.id.hamburger)
        tettApp = findViewById(R.id.te)

        ll_profile = findViewById(R.id.ll_profile)
        iv_right = findViewById<ImageView>(R.id.iv_right)

        searchProductsLay = findViewById(R.id.searchProductsLay)
        searchProductsLay.setOnClickListener(this)

        tett = findViewById(R.id.tett)

        appnametextRelate!!.setOnClickListener(this)

        my_app_layout!!.setOnClickListener(this)

        searchParentlay = findViewById(R.id.searchParentlay)
        searchParentlay.setOnClickListener(this)
        closeSearch = findViewById(R.id.closeSearch)
        closeSearch.setOnClickListener(this)
        searchEditText = findViewById(R.id.searchEditText)
        poweredRel = findViewById(R.id.poweredLin)
        powered_text = findViewById(R.id.powered_text)

        versionlayout = findViewById(R.id.versionlayout)
        poweredImage = findViewById(R.id.poweredImage)

        appTextIcon = findViewById(R.id.appTextIcon)
        versionofapp = findViewById(R.id.versionofapp)
        underLinelayversion = findViewById(R.id.underLinelayversion)

        tet = findViewById(R.id.tet)


        tettt = findViewById(R.id.tettt)

        tettt!!.setText(R.string.my_apps_side_menu)
        // Outside demo mode the app-switching entry points are hidden and the app name stops
        // reacting to taps. The header is shown in both branches.
        if (!wacApp.IS_DEMO) {
            appTextIcon.visibility = View.GONE
            appnametextRelate!!.isClickable = false
            my_app_layout!!.visibility = View.GONE
            demoheader!!.setVisibility(View.VISIBLE)
        } else {
            demoheader!!.setVisibility(View.VISIBLE)
        }

        // Only the IME search action is handled and consumed. Other actions return false so the
        // default editor handling still runs.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                // The field is cleared after the search screen has been started, so the keyword
                // already passed in the intent is unaffected.
                searchEditText.setText("")
                return@setOnEditorActionListener true
            }
            false
        }
        homeLay.setOnClickListener(this)
        searchRelate!!.setOnClickListener(this)

        hamburger!!.setOnClickListener(this)


        banners = arrayListOf()

        try {
            // service type 4 searches blogs, every other type searches products
            if (SharedPreference.getInstance().getSelectedStore()!!.service_type == 1) {
                searchProduct.text = getString(R.string.searchProducts)

            }

            else if (SharedPreference.getInstance().getSelectedStore()!!.service_type == 4) {
                searchProduct.text = getString(R.string.searchBlogs)
            }

            else {
                searchProduct.setText(R.string.searchProducts)
            }
        }



        catch (e: Exception) {
            e.printStackTrace()
        }

        // Reward points are enabled only on an exact, case-sensitive plugin name match. A missing
        // plugin list or plugin name leaves wooRewardsPoints null.
        try {
            for (plugins in SharedPreference.getInstance().getSelectedStore()?.active_plugins!!) {
                if (plugins.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (e: java.lang.Exception) {
        }

        // Comparing with true treats null the same as false, so the settings request is made only
        // when the plugin was found.
        if (wooRewardsPoints == true) {
            nc.NetworkAPICall(
                api!!.REDEEM_POINTS_SETTINGS, false, Const.GET, JsonObject()
            )
        }
    }


    /**
     * Any failure while reloading the dashboard is swallowed, so callers get no signal that the
     * refresh failed.
     */
    fun getUpdatedData() {
        try {
            getDashboardItems()
            val fragment: HomeFragment? =
                supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        } catch (e: Exception) {

        }


    }

    private var show_product_search_bool: Int? = null

    companion object

    /**
     * Returns null instead of throwing when the string is not a valid URL, so callers must handle
     * null.
     */
    protected fun stringToURL(urlString: String): URL? {
        try {
            return URL(urlString)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Trimming with it <= ' ' removes spaces and control characters. For example, "  shoes\n" is
     * sent as "shoes". Input that is blank after trimming opens nothing.
     */
    private fun performSearch() {
        if (searchEditText.text.toString()
                .trim { it <= ' ' } != ""
        ) { //perform search with keyword here
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            // The keyboard is closed before the new screen starts so it does not stay over the
            // results.
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    private fun closeActivityWithDoubleClick() {
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
        } else {
            Toast.makeText(this, getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
            time = System.currentTimeMillis()
        }
    }

    /**
     * An open drawer takes the first back press. Otherwise the activity finishes at once without
     * the double-tap prompt.
     */
    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    /**
     * Returns false when any top-level value in the JSON object is null, for example
     * {"a":1,"b":null}. Nested objects are not inspected. Malformed JSON also ends up here,
     * because Gson's syntax errors are subclasses of JsonParseException.
     */
    private fun checkNull(jsonobject: String): Boolean {

        try {
            val gson = Gson()
            val retMap: Map<String, Any?> = gson.fromJson(jsonobject,
                object : TypeToken<Map<String, Any?>>() {}.type
            )
            for (key in retMap.keys) {
                if (retMap[key] == null) {
                    throw JsonParseException(String.format("Null option -> %s", key))
                }
            }
        } catch (e: JsonParseException) {
            e.printStackTrace()
            val message = e.message + "---->" + e.cause
            return false
        }
        return true
    }

    /**
     * A null updateUrl throws before the dialog is built. Choosing "No, thanks" closes this
     * screen, so the user cannot continue without updating.
     */
    override fun onUpdateNeeded(updateUrl: String?) {
        Log.e("UpdatedURL", updateUrl!!)
        val dialog = AlertDialog.Builder(this)
            .setTitle("New version available")
            .setMessage("Please, update app to new version to continue reporting.")
            .setPositiveButton(
                "Update"
            ) { dialog, which -> redirectStore(updateUrl) }
            .setNegativeButton(
                "No, thanks"
            ) { dialog, which -> finish() }.create()
        dialog.show()
    }

    private fun redirectStore(updateUrl: String?) {
        // FLAG_ACTIVITY_NEW_TASK opens the store or browser in its own task rather than stacking
        // it on this activity's task.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}
