/*
 * Sets up Instabug, Crashlytics, the locale and Stetho when the process starts, and exposes the
 * application context through the companion. User attributes and crash keys are read from the
 * "MY_PREFERENCES" shared preferences under AMS_CLIENT_ID and version, with empty strings as
 * defaults. The language of the configuration's first locale is then applied again as the process
 * default locale and resource configuration. appContext is assigned only in onCreate, so it is
 * null before the application is created.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.facebook.stetho.Stetho
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.instabug.bug.BugReporting
import com.instabug.library.Feature
import com.instabug.library.Instabug
import com.instabug.library.ui.onboarding.WelcomeMessage

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class wacApp : MultiDexApplication() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    protected var userAgent: String? = null
    private val formatter: NumberFormat = DecimalFormat("#.000000000")
    private val vmVersion: String? = System.getProperty("java.vm.version")
    private val cores = Runtime.getRuntime().availableProcessors()
    private val iterations = 10
    override fun onCreate() {
        super.onCreate()

        val sharedPreferences : SharedPreferences
        sharedPreferences = applicationContext.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE);
        Instabug.Builder(this, "YOUR_INSTABUG_TOKEN")
            .build()
        // With a non-null default, getString returns "" for a missing key; toString only matters
        // if a null was stored.
        Instabug.setUserAttribute("id",sharedPreferences.getString("AMS_CLIENT_ID","").toString())
        Instabug.setUserAttribute("version",sharedPreferences.getString("version","").toString())
        // The welcome message and bug reporting are turned off right after Instabug is built.
        Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED)
        BugReporting.setState(Feature.State.DISABLED)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // The non-null assertion relies on the "" default passed to getString. This key name has
        // no trailing space, unlike "version " below.
        FirebaseCrashlytics.getInstance().setCustomKey("id",sharedPreferences.getString("AMS_CLIENT_ID","")!!)
        FirebaseCrashlytics.getInstance().setCustomKey("version ",sharedPreferences.getString("version","")!!)

        MultiDex.install(this)
        appContext = this
        // Only the language code is kept, so any region or script in the current locale is dropped
        // when it is applied again.
        val currentLocation = getCurrentLocal(this).language

        // Builds a Locale from the language code and sets it as the process
        // default.
        applyLanguage(this, currentLocation)
        Stetho.initializeWithDefaults(this)

    }


    /**
     * configuration.locales exists from API 24; older versions read the single locale field.
     */
    private fun getCurrentLocal(context: Context) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.resources.configuration.locales.get(0)
    } else {
        context.resources.configuration.locale
    }


    private fun applyLanguage(context: Context, currentLocation: String?) {
        // The Locale is built from the language code alone, for example a locale with language
        // "fr" and no country.
        val locale = Locale(currentLocation)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val config = res.configuration
        config.setLocale(locale)
        // This updates the application's own resources, not the context passed in.
        res.updateConfiguration(config, dm)

    }


    companion object {
        var mGoogleSignInClient: GoogleSignInClient? = null
        var IS_DEMO: Boolean = false
        /**
         * Only wacApp assigns this value, in onCreate; other code can only read it.
         */
        var appContext: Context? = null
            private set
    }
}
