package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.JsonObject
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.ScreenRemove
import java.util.Locale

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,  ForcedUpdateChecker.OnUpdateNeededListener,BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    private var navigationView: BottomNavigationView? = null
    private var cartLay: FrameLayout? = null
    private var baseStyle: BaseStyle? = null
    private var api: API? = null
    lateinit var listener : InstallStateUpdatedListener;
    lateinit var appUpdateManager: AppUpdateManager
    private lateinit var context: Context
    var nav_mail: ImageView? = null
    var nav_phone: ImageView? = null
    var nav_share: ImageView? = null
    var subscription_add_ons = SubscriptionAddOns()
        private set
    var lan: String? = null
    var service_type: String? = null
    var iv_right: ImageView? = null
    var first: String? = ""
    var second: String? = ""
    var contactLayout: RelativeLayout? = null
    var test_myaccpunt: TextView? = null
    lateinit var mAdView: AdView

    val fm = supportFragmentManager

    companion object

    /**
     * Sets the process default locale as well as this activity's resources, so later formatting
     * elsewhere also uses the given language.
     */
    private fun applyLanguage(context: Context, language: String?) {
        val locale = Locale(language)
        val dm: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, dm)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    @SuppressLint("DefaultLocale")
    private fun getCurrentLocal(context: Context): Locale {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // one.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        // System bar background drawing is enabled and translucent status cleared before
        // super.onCreate and setContentView, so the window starts with an opaque, colourable
        // status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        MobileAds.initialize(this
        ) { }

        // The topic is the package name plus "-android", e.g. "com.dalmetra.app107810-android".
        val topic= applicationContext.packageName+"-android"
        Log.e("PackageName",topic)
        Firebase.messaging.subscribeToTopic(topic)
        nc = NetworkCall(this, this)
        api = API.getInstance()
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        navigationView = findViewById<BottomNavigationView>(R.id.navigation)
        navigationView!!.setOnNavigationItemSelectedListener(this)
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeValue = tm.networkCountryIso
        Log.e("Country",countryCodeValue.toString())

            if (SharedPreference.getInstance().selectedStore != null) {
                try {
                    spMain = SharedPreference.getInstance()
                    // Each missing level in the stored store, theme or add-ons falls back to a
                    // default object, so subscription_add_ons is never null after this line.
                    subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            } else {

                // A null baseStyle marks that no store is selected yet.
                baseStyle = null
            }


        ForcedUpdateChecker(this, null).with(this)?.onUpdateNeeded(this)?.check()

        try {
            cartLay = findViewById(R.id.cartLay)

        }catch (e:Exception)
        {

        }
        //hide cart icon
        try {
            // Any null along this chain throws and is ignored, leaving the cart visible; it is
            // hidden only when enable_cart_badge is exactly 0.
            val show_cart= SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge
            if(show_cart!=null)
            {
                if(show_cart==0)
                {
                    cartLay!!.visibility=View.GONE

                }
            }
        }catch (e:Exception)
        {

        }

        // cartLay must exist in activity_home, because the !! here throws if the findViewById
        // above found nothing.
        cartLay!!.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The cart screen opens on ACTION_DOWN rather than on a click, so it starts as
                // soon as the touch begins.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        try {
                            val intent = Intent(context, CartReplacementActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("iv_back", "yes")
                            intent.putExtra("extra", bundle)
                            startActivity(intent)
                        }catch (e:Exception)
                        {

                        }
                    }
                }
                // The event is still passed to the view so its normal touch handling runs; with no
                // view it counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        appUpdateManager = AppUpdateManagerFactory.create(this)

         // Once a flexible update finishes downloading it is installed at once; after install the
         // listener removes itself. onStop also unregisters it, and it is registered again only by
         // a new onCreate.
         listener = InstallStateUpdatedListener { state ->
            if(state.installStatus() == InstallStatus.DOWNLOADED){
                appUpdateManager.completeUpdate()
            }else if (state.installStatus() == InstallStatus.INSTALLED){
                appUpdateManager.unregisterListener(listener)
            }
        }
        appUpdateManager.registerListener(listener)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
                    // Update type 0 is passed with request code 101; onActivityResult matches on
                    // that same 101, so both values must change together.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        0,
                        this,
                        101
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            } else {
            }
        }
        val my_toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(my_toolbar)
        getSupportActionBar()!!.setTitle(null)
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        navigationInit()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        val secondThread = Thread {
            if(!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
            if (SharedPreference.getInstance().selectedStore != null) {
                // Store settings and the country list are fetched only for service types below 4;
                // a missing service_type counts as 0.
                if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) < 4) {
                    nc!!.NetworkAPICall(api!!.API_WOOCOMMERCE_SETTINGS, false, Const.GET,
                        JsonObject()
                    )
                    nc!!.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET,
                        JsonObject()
                    )
                }
                setupHome()
            } else {
                getDashboardItems()
            }
            confMenu()
        }
        // The worker thread is started and then joined at once, so onCreate blocks until
        // getUserDetails, the settings and countries calls, setupHome or getDashboardItems and
        // confMenu have all returned; initViews, setUiColors and addFrag below can rely on
        // whatever that work set up.
        secondThread.start()
        try {
            secondThread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        initViews()
        setUiColors()
        addFrag()
        try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCodeValue = tm.networkCountryIso
            val locale = countryCodeValue.toUpperCase()
            Log.e("locale", locale.toString())
            // Any null in selectedStore or its connected store list throws here and is caught
            // below, so execution falls through to the final initViews and getStore calls.
            multi_site=SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!

            // Only more than one connected store triggers the site choice; with zero or one store
            // getStore is called directly.
            if(multi_site.size > 1) {
                if (multi_site.size - 1 >= 0) {
                    // Entry 0 is used when its country_iso matches the upper-cased network country
                    // and it is marked as parent; its client id and secret are then saved before
                    // getStore reads them.
                    if (SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).country_iso == locale&&SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).is_parent == 1) {
                        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).client_id!!.toString())
                        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).client_secret!!.toString())
                        getStore()
                    }
                    else{
                        var checkTrue =  SharedPreference.getInstance().getString(Constants.siteName)
                        Log.e("checkTrue",checkTrue.toString())
                        // An empty saved site name means no site was chosen yet, so the site
                        // picker opens and this activity finishes.
                        if(checkTrue=="")
                        {
                            val intent = Intent(this, Activity_MultiSite::class.java)
                            startActivity(intent)
                            finish()
                        }
                        else{
                            getStore()

                        }
                    }
                    // This return skips the trailing initViews and getStore, which otherwise run
                    // after the single-store branch and after any exception, so getStore can run
                    // twice on those paths.
                    return
                }
            }
            else{
                getStore()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initViews()

        getStore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * Result from google while updating app in background
         */
        if (requestCode == 101) {
            // 101 is read request id we speocifyed above
            if (resultCode == RESULT_CANCELED) {
                Log.d("TAG", "Result Cancelled")
            }
        }
    }
    override fun onStop() {
        super.onStop()
        appUpdateManager.unregisterListener(listener)
    }
}
