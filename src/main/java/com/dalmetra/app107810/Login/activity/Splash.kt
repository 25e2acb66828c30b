/*
 * Runs at app launch: it records device and build details in SharedPreference, picks the server
 * endpoints and client credentials, loads the store configuration, applies a language, and then
 * opens the home, age-check or a login screen. onCreate calls getStore. getStore either uses the
 * store already cached as selectedStore or asks NetworkCall to fetch it. NetworkCall gets its
 * request from getAPIB and reports back through SuccessCallBack or ErrorCallBack. The cached path,
 * a parsed or unparsable response, and an error while a store is cached all end in
 * checkLoginPreferences, which waits one second and routes on flags kept in the SharedPreference
 * singleton plus IS_WP_SKIP_LOGIN held in this activity.
 */
package com.dalmetra.app107810.Login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Home.activity.AgeValidateActivity
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.Utils
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack. NetworkCall is created in getStore with this activity
 * as both context and callback. It asks this activity for the request builder through getAPIB and
 * hands back the outcome through SuccessCallBack or ErrorCallBack.
 */
class Splash : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Store configuration used while setting up routing. It is taken from the cached selectedStore
     * in getStore, or from the parsed response in SuccessCallBack, and is null until one of those
     * runs.
     */
    private var store: StoreData? =null
    internal lateinit var storedatafromjson: StoreData
    internal lateinit var ctx: Context
    /**
     * API singleton, assigned in getStore before any request is made. getAPIB and SuccessCallBack
     * dereference it with !!, so they depend on getStore having run first.
     */
    private var api: API? = null
    /**
     * Copy of the store's is_login_first_screen, defaulting to 0 whenever the store or any
     * settings level on the way is missing. checkLoginPreferences sends 0 down the branch that
     * lets a first launch into Home as a guest, and sends null or any other value down the branch
     * that checks login and guest sessions. It stays 0 if no store was read, for example when
     * ErrorCallBack routes without one.
     */
    private var IS_WP_SKIP_LOGIN:Int? =0

    internal lateinit var spMain: SharedPreference

    /**
     * Created in getStore with this activity as context and callback, and used for the store
     * request.
     */
    internal lateinit var nc: NetworkCall

    private var gifImageView: WebView? = null

    /**
     * Add-ons of the store cached at startup, filled in onCreate before getStore runs. getStore
     * reads its language_support_feature on the cached path, so the language decision there
     * follows the same store that is about to be routed.
     */
    var subscription_add_ons = SubscriptionAddOns()
    /**
     * Language code with underscores turned into hyphens, for example a store language "en_US"
     * becomes "en-US".
     */
    var lan: String? = null
    /**
     * Part before the first hyphen, which is what applyLanguage receives: "en-US" gives "en",
     * while "US" goes to second.
     */
    var first: String? = null
    var second: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // A failure to start Mobile Ads is swallowed so the splash flow still continues.
        try {
            MobileAds.initialize(this)
        } catch (e: Exception) {
        }
        // Stores the screen height, as measured by Utils.getScreenHeight, under
        // Constants.screenSize.
        SharedPreference.getInstance().putInt(Constants.screenSize, Utils.getScreenHeight(this@Splash))
        SharedPreference.getInstance().getInt(Constants.screenSize, 0)

        // Logs the country of the primary locale, read through getCurrentLocal.
        Log.e("language : ", getCurrentLocal(this).country.toString());

        // ctx is lateinit, so it must be set before the ANDROID_ID lookup and generateKeyHash
        // below, which both use it.
        ctx = this@Splash

        spMain = SharedPreference.getInstance()


        // Each Elvis step swaps a missing cached store, theme or add-ons object for an empty one,
        // so this field is never null. Later reads such as language_support_feature?.status then
        // give null instead of throwing, for example on a first launch with no cached store.
        subscription_add_ons =
            ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()




        Log.e("UDID",
            Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID).toString())
        // Saves the Settings.Secure.ANDROID_ID value under the key "UDID"; the same value is
        // logged just above.
        SharedPreference.getInstance()
            .putString("UDID", Settings.Secure.getString(ctx.contentResolver,
                Settings.Secure.ANDROID_ID).toString())


        // The instance ID is fetched asynchronously and only logged. Nothing else in this activity
        // waits for it, and on failure the listener logs the exception and returns.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("InstanceIdGeneration", "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result?.token
            Log.e("This is the token ", token!!)
        }

        // getStore writes endpoints and credentials before it builds NetworkCall. On the cached
        // path it has already scheduled routing by the time it returns, so the IS_GUEST writes
        // below still land before the delayed routing reads them.
        getVersionInfo()
        hashFromSHA1()
        getStore()
        generateKeyHash(ctx)


        //wac code
        if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION) && SharedPreference.getInstance()
                .getBoolean(Constants.LOGIN_SESSION)
        ) {
            // With both a portal session and a login session the user counts as signed in, so
            // IS_GUEST is cleared. These writes come after getStore, but checkLoginPreferences
            // reads IS_GUEST only inside a runnable posted one second later on this thread, so it
            // sees the updated value.
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        } else if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION) && !SharedPreference.getInstance()
                .getBoolean(Constants.LOGIN_SESSION)
        ) {

            // A portal session without a login session is treated as a guest.
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        } else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {

            // A login session without a portal session is not a guest. With neither flag set,
            // IS_GUEST keeps whatever value it already had.
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        }


        var version = 0
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            // versionCode is only logged; if the package lookup fails it stays 0.
            version = pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        Log.e("VersionShared", version.toString())
    }

    /**
     * Makes the given code the process default Locale and rewrites this activity's resource
     * configuration, so later lookups through these resources use it. Only the language is set,
     * with no region: "en" becomes Locale("en").
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)

        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val conf = res.configuration
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    private fun getCurrentLocal(context: Context): Locale {
        // From API 24 (N) the primary locale is the first entry of the locale list; before that
        // the single locale field is read.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            //noinspection deprecation
            context.resources.configuration.locale
        }
    }

    /**
     * Stores versionName under Constants.VERSIONNAME; if the package cannot be found, the initial
     * empty string is stored instead.
     */
    private fun getVersionInfo() {
        var version = ""
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        SharedPreference.getInstance().putString(Constants.VERSIONNAME, version)
    }

    /**
     * Turns a colon-separated hex fingerprint into bytes and logs their Base64 form. Nothing is
     * returned or stored.
     */
    fun hashFromSHA1() {
        val sha1hash =
            "0D:28:1B:07:F3:99:AD:7D:DB:36:62:77:C0:B1:57:06:BB:14:DB:EC"

        // dropLastWhile removes empty pieces left by a trailing colon, so each remaining piece is
        // one two-digit hex byte.
        val hex = sha1hash.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val digest = ByteArray(hex.size)
        for (i in hex.indices) {
            // Integer.decode reads each "0x"-prefixed pair as an int from 0 to 255, and toByte
            // keeps the low 8 bits. For a pair "AB", the int 171 becomes the byte -85.
            digest[i] = Integer.decode("0x" + hex[i])!!.toByte()
        }
        Log.e("shacode  : ", Base64.encodeToString(digest, Base64.NO_WRAP))
    }

    /**
     * Schedules the move to the next screen. Every flag is read from the SharedPreference
     * singleton when the runnable runs, not when it is posted, together with IS_WP_SKIP_LOGIN from
     * this activity.
     */
    internal fun checkLoginPreferences() {
        // This reading of the consent flag is only logged; each branch below reads it again.
        val isValue: Any? =SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool
        Log.e("ISvalue",isValue.toString())
        // Handler() binds to the calling thread's Looper, so the routing runnable runs on the
        // thread that called this method, after the current work on it returns.
        val handler = Handler()
        // The delay is 1 * 1000 = 1000 ms, converted to Long as postDelayed takes a Long.
        handler.postDelayed({
            // The demo branch routes by portal session, login session and IS_SKIP_PORTAL, and
            // falls back to LoginActivityTestApp. The other branch routes by IS_WP_SKIP_LOGIN and
            // the login and guest flags, and falls back to LoginActivity.
            if (wacApp.IS_DEMO) {

                if (!SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                            // Consent check repeated in many branches: form_bool must equal 1, and
                            // any missing link in the safe-call chain makes it false. When it is
                            // true and IsChecked is still false, AgeValidateActivity opens only if
                            // multisite support has status 0 and there are no connected stores;
                            // otherwise HomeActivity opens.
                            val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                            if (isValue) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                    // These !! dereferences need the cached store to have a theme,
                                    // add-ons, a multisite_support_feature and a non-null
                                    // multisite_connected_stores whenever consent is on and
                                    // IsChecked is false.
                                    if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {

                                        startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                        finish()
                                    } else {
                                        startActivity(Intent(this@Splash, HomeActivity::class.java))
                                        finish()
                                    }
                                }else{
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }

                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish()
                            }

                        } else if(SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                            // A demo user who is logged in but has no IS_SKIP_PORTAL flag is sent
                            // to the test-app login screen.
                            startActivity(Intent(this@Splash, LoginActivityTestApp::class.java))
                            finish()
                        }else{
                            val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                            if (isValue) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                    if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                        startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                        finish()
                                    } else {
                                        startActivity(Intent(this@Splash, HomeActivity::class.java))
                                        finish()
                                    }
                                }else{
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }

                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish()
                            }
                        }
                    } else if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                        val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                        if (isValue) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                    startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish()
                                } else {
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }
                            }else{
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish()
                            }

                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            finish()
                        }
                    } else {
                        // A demo user with neither a login session nor IS_SKIP_PORTAL gets the
                        // test-app login screen.
                        startActivity(
                            Intent(this@Splash, LoginActivityTestApp::class.java)
                        )
                        finish()
                    }
                }  else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {

                    // With a portal session and a login session the demo user goes straight to
                    // HomeActivity. This branch does not call finish itself and relies on the
                    // finish at the end of the runnable.
                    startActivity(
                        Intent(ctx, HomeActivity::class.java)
                    )

                } else if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {

                    // Portal session without a login session: the consent check runs, otherwise
                    // HomeActivity opens.
                    val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                    if (isValue) {
                        if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                            if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                finish()
                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish()
                            }
                        }else{
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            finish()
                        }

                    } else {
                        startActivity(Intent(this@Splash, HomeActivity::class.java))
                        finish()
                    }

                } else if (wacApp.IS_DEMO) {
                    startActivity(
                        Intent(this@Splash, LoginActivityTestApp::class.java)
                    )
                    finish()
                } else {
                    val intent =
                        Intent(this@Splash, LoginActivity::class.java)
                    val bd = Bundle()
                    bd.putString("header", "yes")
                    intent.putExtra("extra", bd)
                    startActivity(intent)
                    finish()
                }

            }

            else {
                // Outside demo mode, a null or nonzero IS_WP_SKIP_LOGIN sends users without a
                // login or guest session towards LoginActivity. A value of 0 lets a first launch
                // into Home as a guest. Example: a store whose is_login_first_screen is 1 takes
                // this branch, while one without the setting yields 0 and takes the else branch.
                if (null == IS_WP_SKIP_LOGIN || IS_WP_SKIP_LOGIN != 0) {


                    // A logged-in user goes through the consent check, otherwise to HomeActivity.
                    // The Home starts here that skip finish rely on the finish at the end of the
                    // runnable.
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {

                        val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                        if (isValue) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                    startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish()
                                } else {
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }
                            }else{
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                            }

                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))

                        }

                    } else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {


                        // A guest goes through the consent check. Whenever it does not lead to age
                        // validation or a plain Home start, IS_GUEST is written true again before
                        // HomeActivity opens.
                        val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1


                        if (isValue) {

                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                    startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish()
                                } else {
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }
                            }else{
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                            }

                        } else {
                            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                            startActivity(Intent(this@Splash, HomeActivity::class.java))


                        }

                    } else {

                        // Neither logged in nor guest: the consent check may still lead to age
                        // validation or Home. If consent is off or already checked, LoginActivity
                        // opens with a bundle holding "header" = "yes" under the "extra" key.
                        val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1

                        if (isValue) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                    startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish()
                                } else {
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }
                            }else{
                                val intent =
                                    Intent(this@Splash, LoginActivity::class.java)
                                val bd = Bundle()
                                bd.putString("header", "yes")
                                intent.putExtra("extra", bd)
                                startActivity(intent)
                                finish()
                            }

                        } else {
                            val intent =
                                Intent(this@Splash, LoginActivity::class.java)
                            val bd = Bundle()
                            bd.putString("header", "yes")
                            intent.putExtra("extra", bd)
                            startActivity(intent)
                            finish()

                        }

                    }

                } else {
                    // First launch on the 0 branch: HomeActivity opens and the flags are reset to
                    // a logged-out guest outside the portal. IS_NOT_FIRSTITME is set so later
                    // launches take the else branch.
                    if (!SharedPreference.getInstance().getBoolean(Constants.IS_NOT_FIRSTITME)) {
                        startActivity(
                            Intent(this@Splash, HomeActivity::class.java)
                        )

                        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                        SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)


                    } else {

                        // Later launches on the 0 branch: the consent check runs; otherwise Home
                        // opens with IS_PORTAL cleared.
                        val isValue: Boolean = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1
                        if (isValue) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0 && SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                                    startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish()
                                } else {
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                    finish()
                                }
                            }else{
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                startActivity(Intent(this@Splash, HomeActivity::class.java))

                                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                            }

                        } else {
                            // IS_GUEST follows the login session: logged in means not a guest,
                            // anything else means guest.
                            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
                            } else {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                            }
                            startActivity(
                                Intent(this@Splash, HomeActivity::class.java)
                            )
                            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        }

                    }
                }
            }

            // Finishes Splash after whichever branch ran, which covers branches that start an
            // activity without finishing. Branches that already finished call it a second time.
            finish()
        }, (1 * 1000).toLong())
    }

    /*
	 * Getting items from server url
	 */
    private fun getStore() {
        // Outside demo mode, endpoints and credentials come from the launching intent when it
        // carries a client id, and from the API singleton otherwise. In demo mode they are set
        // only when there is no portal session.
        if (!wacApp.IS_DEMO) {
            Log.e("Condition", "MainIf")
            //for wordpress
            var asc: String?
            var asc1: String? = ""
            // getStringExtra returns null for a missing extra, so asc becomes null rather than ""
            // when the app is opened without these extras. The catch only covers a lookup that
            // throws.
            try {
                asc = intent.getStringExtra("AmsClientID") as String?
                asc1 = intent.getStringExtra("AmsClientSecret")
            } catch (e: Exception) {
                asc = ""
            }


            Log.e("ASC", asc.toString())
            // asc.equals(null) uses Kotlin's nullable equals, so a null asc compares equal. This
            // branch therefore needs a non-null, non-empty client id.
            if (!asc.equals(null) && !asc.equals("")) {
                // The subject is the literal "live", so the first branch is the one that runs and
                // stores the live website, API and static-file base addresses.
                when ("live") {
                    "live" -> {
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_WEBSITE_LINK,
                                 "https://wordpress.api.platform.example")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_LINK,
                                 "https://admin.platform.example/api/user/")
                        SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                             "https://s3.us-east-1.amazonaws.com/platform-live-uploads/")
                    }
                    "stage" -> {
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_WEBSITE_LINK,
                                 "https://stage.wordpress.api.platform.example")
                        SharedPreference.getInstance().putString(Constants.AMS_LINK,
                             "https://admin.stage.platform.example/api/user/")
                        SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                             "https://s3.us-east-1.amazonaws.com/platform-stage-uploads/")
                    }
                    "test" -> {
                        SharedPreference.getInstance().putString(Constants.AMS_WEBSITE_LINK,
                             "https://test.wordpress.api.platform.example")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_LINK,
                                 "https://admin.test.platform.example/api/user/")
                        SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                             "https://s3.us-east-1.amazonaws.com/platform-test-uploads/")
                    }
                    else -> {
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_WEBSITE_LINK,
                                 "https://wordpress.api.platform.example")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_LINK,
                                 "https://admin.platform.example/api/user/")
                        SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                             "https://s3.us-east-1.amazonaws.com/platform-live-uploads/")
                    }
                }
                api = API.getInstance()
                // asc1!! needs the secret extra whenever a client id extra is given. The same two
                // values are also stored under the INTENT_ keys, recording the intent-supplied
                // credentials separately.
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, asc!!)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, asc1!!)

                SharedPreference.getInstance()
                    .putString(Constants.INTENT_AMS_CLIENT_ID, asc)
                SharedPreference.getInstance()
                    .putString(Constants.INTENT_AMS_CLIENT_SECRET, asc1)
            } else {
                // The same base-address selection as above, without intent credentials.
                Log.e("Condition", "If")
                when ("live") {
                    "live" -> {
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_WEBSITE_LINK,
                                 "https://wordpress.api.platform.example")
                        SharedPreference.getInstance().putString(Constants.AMS_LINK,
                             "https://admin.platform.example/api/user/")
                        SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                             "https://s3.us-east-1.amazonaws.com/platform-live-uploads/")
                    }
                    "stage" -> {
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_WEBSITE_LINK,
                                 "https://stage.wordpress.api.platform.example")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_LINK,
                                 "https://admin.stage.platform.example/api/user/")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_STATIC_URL,
                                 "https://s3.us-east-1.amazonaws.com/platform-stage-uploads/")
                    }
                    "test" -> {
                        SharedPreference.getInstance().putString(Constants.AMS_WEBSITE_LINK,
                             "https://test.wordpress.api.platform.example")
                        SharedPreference.getInstance().putString(Constants.AMS_LINK,
                             "https://admin.test.platform.example/api/user/")
                        SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                             "https://s3.us-east-1.amazonaws.com/platform-test-uploads/")
                    }
                    else -> {
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_WEBSITE_LINK,
                                 "https://wordpress.api.platform.example")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_LINK,
                                 "https://admin.platform.example/api/user/")
                        SharedPreference.getInstance()
                            .putString(Constants.AMS_STATIC_URL,
                                 "https://s3.us-east-1.amazonaws.com/platform-live-uploads/")
                    }
                }
                // Without intent credentials, the client id and secret come from the API
                // singleton.
                api = API.getInstance()
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, api!!.AMS_CLIENT_ID)
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET, api!!.AMS_CLIENT_SECRET)
            }
        }  else {
            // In demo mode this runs only without a portal session. With one, the endpoints and
            // credentials already stored are left as they are.
            if (wacApp.IS_DEMO && !SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                Log.e("Condition", "MainElse")
                SharedPreference.getInstance()
                    .putString(Constants.AMS_WEBSITE_LINK,
                         "https://wordpress.api.platform.example")
                SharedPreference.getInstance()
                    .putString(Constants.AMS_LINK,
                         "https://admin.platform.example/api/user/")
                SharedPreference.getInstance().putString(Constants.AMS_STATIC_URL,
                     "https://s3.us-east-1.amazonaws.com/platform-live-uploads/")
                api = API.getInstance()
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, api!!.AMS_CLIENT_ID)
                SharedPreference.getInstance()
                    .putString(Constants.AMS_CLIENT_SECRET, api!!.AMS_CLIENT_SECRET)
            }
        }

        // for API call
        nc = NetworkCall(this@Splash, this@Splash/* Activity context */)
        // Fetched again here because the demo-with-portal path above skips every assignment to
        // api, and the request below dereferences it with !!.
        api = API.getInstance()



        // A store already cached in SharedPreference is used without a request, and routing starts
        // from this method. Otherwise the store is fetched, and routing continues in
        // SuccessCallBack or ErrorCallBack.
        if (null != SharedPreference.getInstance().selectedStore) {
            store = SharedPreference.getInstance().selectedStore

            try {
                val currencysymbol = SharedPreference.getInstance().selectedStore!!.currency_symbol
                // currency_symbol goes through toString, so a null symbol is stored as the text
                // "null".
                SharedPreference.getInstance().putString(Constants.currencySymbolKey, currencysymbol.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The currency symbol is stored as HTML, such as an entity like "&#36;". Html.fromHtml
            // turns it into display text, so "&#36;" becomes "$".
            Constants.currencySymbol =
                Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()

            // Shipping is enabled each time a store is loaded, with no condition.
            SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)

            if ((store ?: StoreData().theme) != null) {
                // Each missing level falls back to an empty object, and the final value falls back
                // to 0. Example: a theme with no app_settings goes on from AppSettings(); if its
                // general_settings is null, GeneralSettings() is used, and a null
                // is_login_first_screen ends as 0.
                IS_WP_SKIP_LOGIN = ((((store ?: StoreData()).theme ?: Theme()).app_settings
                    ?: AppSettings()).general_settings ?: GeneralSettings()).is_login_first_screen ?: 0


            }


            // The store's language is used only when the language feature status is 1; otherwise
            // the saved languageCode is applied.
            if (subscription_add_ons.language_support_feature?.status == 1) {


                //< Setting up language Starts
                if (SharedPreference.getInstance().getString(Constants.languageCode).isEmpty()) {
                    Log.e("Language-If", SharedPreference.getInstance().getString(Constants.languageCode))

                    try {
                        lan = SharedPreference.getInstance().selectedStore!!.language!!.replace("_", "-");

                        if (lan.equals("zh-TW", ignoreCase = false)) {
                            // "zh-TW" is saved and applied as "ab" instead of being split.
                            SharedPreference.getInstance().putString(Constants.languageCode, "ab");
                            first = "ab"
                        } else {
                            SharedPreference.getInstance().putString(Constants.languageCode, lan!!);
                            // A code without a hyphen makes a[1] throw. The catch then uses the
                            // whole string as the language, so "en" on its own still applies as
                            // "en". If the store language is null, first stays null and no
                            // language is applied below.
                            val a = lan!!.split("-")
                            first = a[0]
                            second = a[1]
                        }
                    } catch (e: Exception) {
                        first = lan
                    }

                    first?.let { applyLanguage(this@Splash, it) }
                } else {
                    // A saved code such as "pt-BR" is split and "pt" applied. A code without a
                    // hyphen fails at a[1] and is applied whole.
                    Log.e("Language-else", SharedPreference.getInstance().getString(Constants.languageCode))
                    try {
                        lan = SharedPreference.getInstance().getString(Constants.languageCode);
                        val a = lan!!.split("-")
                        first = a[0]
                        second = a[1]
                    } catch (e: Exception) {
                        first = lan
                    }

                    applyLanguage(this@Splash, first!!)
                }
                //< Setting up Language Ends

            } else {

                // With the language feature off, the saved code is still applied the same way, so
                // a language chosen earlier stays in effect.
                try {
                    lan = SharedPreference.getInstance().getString(Constants.languageCode);
                    val a = lan!!.split("-")
                    first = a[0]
                    second = a[1]
                } catch (e: Exception) {
                    first = lan
                }

                applyLanguage(this@Splash, first!!)
            }

            // Routing starts from the cached store.
            setupHome()

        } else {
            // GET with an empty JSON body. NetworkCall builds the request through getAPIB and
            // answers through SuccessCallBack or ErrorCallBack.
            nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())

        }
    }

    /**
     * Supplies the Ion request for the store call: a GET to api.API_STORE with a 15 * 1000 = 15000
     * ms timeout. Any other apitype gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // ----------------- For Get -----------------
        if (apitype == api!!.API_STORE) {
            return Ion.with(this)
                .load(Const.GET, api!!.API_STORE)
                .setTimeout(15 * 1000)
        }
        return null
    }

    /**
     * Handles the store response: it parses and caches the store, sets the currency, skip-login
     * value and language from it, then routes. Responses for other API types are ignored.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        val gson = GsonBuilder().create()

        if (apitype == api!!.API_STORE) {


            val gsonPretty = Helper.getGson(StoreData::class.java)

            try {
                // Parsing json
                try {
                    // If parsing fails, the parse error is passed on to the outer
                    // JsonParseException catch. A store with no multisite_connected_stores also
                    // fails inside this try, so the MultiStore value is never set.
                    store = gsonPretty.fromJson(jsonstring.toString(), StoreData::class.java)
                    // Caching the store here means later launches take the cached path in getStore
                    // instead of fetching.
                    SharedPreference.getInstance().selectedStore = store
                    SharedPreference.getInstance().setMultiStore(store!!.multisite_connected_stores!!)
                } catch (e: JsonParseException) {
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                try {
                    val currencysymbol = SharedPreference.getInstance().selectedStore!!.currency_symbol
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, currencysymbol.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // The same HTML decoding of the currency symbol as in getStore.
                Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()

                SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)


                if ((store ?: StoreData().theme) != null) {
                    // The same derivation as in getStore, here from the freshly parsed store.
                    IS_WP_SKIP_LOGIN = ((((store ?: StoreData()).theme ?: Theme()).app_settings
                        ?: AppSettings()).general_settings ?: GeneralSettings()).is_login_first_screen
                        ?: 0
                }


                // A response that lacks the theme, add-ons or language feature skips the
                // store-language setup.
                if (store?.theme?.subscription_add_ons?.language_support_feature?.status == 1) {


                    //< Setting up language Starts
                    if (SharedPreference.getInstance().getString(Constants.languageCode).isEmpty()) {
                        Log.e("Language-If", SharedPreference.getInstance().getString(Constants.languageCode))

                        // The same language logic as getStore, but the feature check above uses
                        // the parsed store rather than the add-ons read at startup.
                        try {
                            lan = SharedPreference.getInstance().selectedStore!!.language!!.replace("_", "-")
                            // As in getStore, "zh-TW" is stored and applied as "ab".
                            if (lan.equals("zh-TW", ignoreCase = false)) {
                                SharedPreference.getInstance().putString(Constants.languageCode, "ab");
                                first = "ab"
                            } else {
                                SharedPreference.getInstance().putString(Constants.languageCode, lan!!);

                                val a = lan!!.split("-")
                                first = a[0]
                                second = a[1]
                            }
                        } catch (e: Exception) {
                            first = lan
                        }

                        applyLanguage(this@Splash, first!!)
                    } else {
                        Log.e("Language-else", SharedPreference.getInstance().getString(Constants.languageCode))
                        try {
                            lan = SharedPreference.getInstance().getString(Constants.languageCode);
                            val a = lan!!.split("-")
                            first = a[0]
                            second = a[1]
                        } catch (e: Exception) {
                            first = lan
                        }

                        applyLanguage(this@Splash, first!!)
                    }
                    //< Setting up Language Ends

                } else {
                    try {
                        lan = SharedPreference.getInstance().getString(Constants.languageCode);
                        val a = lan!!.split("-")
                        first = a[0]
                        second = a[1]
                    } catch (e: Exception) {
                        first = lan
                    }

                    applyLanguage(this@Splash, first!!)
                }

                // Routes once the store and language are set.
                setupHome()

            } catch (e: JsonParseException) {

                // The raw response is attached to later Crashlytics reports under the key "data".
                // Routing then proceeds with whatever flags are saved, and IS_WP_SKIP_LOGIN keeps
                // its earlier value.
                FirebaseCrashlytics.getInstance().setCustomKey("data", jsonstring.toString())

                e.printStackTrace()
                val message = e.message + "---->" + e.cause
                checkLoginPreferences()
            }

        }

    }

    private fun backgroundThread() {
        val t = Thread(Runnable {
        })
        t.start()
        try {
            t.join()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Both store paths, cached and fetched, reach routing through here.
     */
    private fun setupHome() {
        checkLoginPreferences()
    }

    /**
     * Handles a failed store request. Outside demo mode with no cached store, an error text
     * containing "Invalid AMS" shows the invalid-client dialog plus a toast of the text, and any
     * other error opens LoginActivity with the "header" = "yes" extra. In demo mode, or when a
     * store is cached, routing runs as usual.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

        if (!wacApp.IS_DEMO && SharedPreference.getInstance().selectedStore == null) {
            if (jsonstring.contains("Invalid AMS")) {
                invalidclient()
                Toast.makeText(applicationContext, jsonstring, Toast.LENGTH_SHORT).show()
            } else {
                val intent =
                    Intent(this@Splash, LoginActivity::class.java)
                val bd = Bundle()
                bd.putString("header", "yes")
                intent.putExtra("extra", bd)
                startActivity(intent)
                this@Splash.finish()
            }

        } else {
            checkLoginPreferences()
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button finishes Splash. No next
     * screen is opened from here.
     */
    fun invalidclient() {
        val invalidAlert = AlertDialog.Builder(this)
        invalidAlert.setMessage(getString(R.string.invalid_ams_client))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { dialog, id ->
                this@Splash.finish()
            }
        val alert11 = invalidAlert.create()
        alert11.setTitle(getString(R.string.invalid))
        alert11.show()
    }

    /**
     * Kept in the companion object so it can be called with any Context, without a Splash
     * instance; onCreate passes itself.
     */
    companion object {

        /**
         * For each signing signature of the app, logs the Base64 of its SHA-1 digest ("SHA" names
         * SHA-1 in the standard Java providers). Base64.DEFAULT ends each value with a newline.
         * Lookup and algorithm errors are only printed.
         */
        fun generateKeyHash(ctx: Context) {

            try {

                val info = ctx.packageManager.getPackageInfo(ctx.packageName,
                    PackageManager.GET_SIGNATURES)

                for (signature in info.signatures) {

                    // A new digest is made per signature, so each logged hash covers exactly one
                    // signature.
                    val md = MessageDigest.getInstance("SHA")

                    md.update(signature.toByteArray())

                    val key = Base64.encodeToString(md.digest(), Base64.DEFAULT)

                    Log.e("TAG_KEY_HASH", key)
                }

            } catch (e: PackageManager.NameNotFoundException) {

                e.printStackTrace()

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }
    }

}
