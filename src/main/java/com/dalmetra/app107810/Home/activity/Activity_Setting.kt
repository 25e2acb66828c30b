/*
 * Shows a settings screen built from the selected store and saved preferences, both read through
 * the SharedPreference singleton. initViews binds the views, sets the labels and decides which
 * rows (site, language, terms, currency) are shown and clickable. It also stores the
 * push-notification switch as "1" or "0". onCreate runs initViews and then colours the toolbar and
 * status bar from the store's base style. Each onResume reads the saved language code, sets the
 * layout direction, switches the resource locale and runs initViews again so the labels reload in
 * that locale.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.MultipleLanguageActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.util.Locale

class Activity_Setting : AppCompatActivity() {

    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var mainLin: LinearLayout? = null
    var push_notification: TextView? = null
    var terms_condition: TextView? = null
    var site: TextView? = null
    var currency: TextView? = null
    var language: TextView? = null
    internal lateinit var spMain: SharedPreference
    var switch_toggle : Switch? = null
    var rv_site: RelativeLayout? = null
    var rv_currency: RelativeLayout? = null
    var siteArrow: ImageView? = null
    var text_site: TextView? = null
    var text_curency: TextView? = null
    var text_Language: TextView? = null
    /**
     * Filled in onResume: lan is the saved language code, and first and second are its parts split
     * on "-", for example "en-US" gives "en" and "US".
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    var rv_language: RelativeLayout? = null
    var language_arrow: ImageView? = null
    var rv_tandc: RelativeLayout? = null
    /**
     * Add-on feature flags taken from the selected store's theme in initViews, falling back to an
     * empty object when the store or theme is missing.
     */
    var subscription_add_ons=SubscriptionAddOns()
    private var baseStyle: BaseStyle? = null
    /**
     * initViews must run before setUiColor, because setUiColor reads spMain, a lateinit assigned
     * in initViews, and the toolbar views found there; the reverse order would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initViews()
        setUiColor()
    }

    /**
     * Runs on create and again from applyLanguage on every resume, so each setter and listener
     * here is replaced rather than added, and the labels re-read the current locale.
     */
    private fun initViews() {
        card_toolbar = findViewById(R.id.card_toolbar)
        rv_currency = findViewById(R.id.rv_currency)
        rv_tandc = findViewById(R.id.rv_tandc)
        rv_site = findViewById(R.id.rv_site)
        siteArrow = findViewById(R.id.siteArrow)
        text_site = findViewById(R.id.sub_text_site)
        text_curency = findViewById(R.id.sub_text_currency)
        text_Language = findViewById(R.id.sub_text_language)
        push_notification = findViewById(R.id.pushnotificationText)
        terms_condition = findViewById(R.id.tandc)
        site = findViewById(R.id.text_site)
        currency = findViewById(R.id.text_curency)
        language = findViewById(R.id.text_Language)
        language_arrow = findViewById(R.id.language_arrow)
        rv_language = findViewById(R.id.rv_language)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        mainLin = findViewById(R.id.mainLin)
        switch_toggle = findViewById(R.id.switch_toggle)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = getString(R.string._settings)
        push_notification!!.setText(R.string.push_notification)
        site!!.setText(R.string.site)
        currency!!.setText(R.string._currency)
        language!!.setText(R.string.language)
        terms_condition!!.setText(R.string.terms_condition)

        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener { finish() }

        // A missing toggle value (empty string) is saved as "1", so the switch starts checked on
        // first use.
        if (SharedPreference.getInstance().getString("toggle_checked") == "") {
            SharedPreference.getInstance().putString("toggle_checked", "1")
        }

        if(SharedPreference.getInstance().getString("toggle_checked") == "1"){
            switch_toggle!!.isChecked = true
        }else{
            switch_toggle!!.isChecked = false
        }
        // The saved state is applied before this listener is attached, so restoring it writes
        // nothing; afterwards each user change stores "1" for on and "0" for off.
        switch_toggle?.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                SharedPreference.getInstance().putString("toggle_checked", "1")

            }else{
                SharedPreference.getInstance().putString("toggle_checked", "0")

            }
        }

        // Finishes on the first touch-down, then still passes the event to the view's own
        // onTouchEvent; if v is null the touch counts as consumed.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        // With no selected store the !! throws and the catch leaves both subtitles as the layout
        // defines them.
        try {
            text_site!!.text=SharedPreference.getInstance().selectedStore!!.site_url
            text_curency!!.text=SharedPreference.getInstance().selectedStore!!.currency
        }catch (e:Exception)
        {

        }

       if (SharedPreference.getInstance().getString(Constants.languageTitle).isEmpty())
            text_Language!!.text = ""
            else
        text_Language!!.setText(SharedPreference.getInstance().getString(Constants.languageTitle))
        spMain = SharedPreference.getInstance()
        val header = spMain.selectedStore ?: StoreData()
        subscription_add_ons = header.theme?.subscription_add_ons ?: SubscriptionAddOns()
        // The language row opens MultipleLanguageActivity only when the feature status is exactly
        // 1; a null feature or any other status hides the arrow and makes the row unclickable.
        if(subscription_add_ons.language_support_feature?.status == 1)
        {
            language_arrow!!.visibility=View.VISIBLE
            rv_language!!.isClickable=true
            rv_language!!.setOnClickListener {

                startActivity(
                    Intent(
                        this,
                        MultipleLanguageActivity::class.java
                    )
                )

            }
        }
        else
        {
            language_arrow!!.visibility=View.GONE
            rv_language!!.isClickable=false

        }

        val termUrl = spMain.selectedStore ?: StoreData()
        // The elvis binds tighter than ==, so this reads (url ?: "") == "", and the row is hidden
        // when the terms URL is null or empty; nothing here shows it again.
        if(termUrl.theme?.app_settings?.general_settings?.website_terms_conditions_page_url ?: "" == "")
        {
            rv_tandc!!.visibility=View.GONE
            rv_tandc!!.isClickable=false
        }
        if(subscription_add_ons.multisite_support_feature?.status == 1)
        {
            siteArrow!!.visibility=View.VISIBLE
            rv_site!!.isClickable=true
            rv_site!!.setOnClickListener {

                startActivity(
                    Intent(
                        this,
                        Activity_MultiSite::class.java
                    )
                )

            }
        }
        else
        {
            siteArrow!!.visibility=View.GONE
            rv_site!!.isClickable=false
        }

        // The listener is set even when the row is hidden. The Bundle carries "link" and "slug",
        // is attached to the intent under "extra", and is also passed as the options argument of
        // startActivity.
        rv_tandc!!.setOnClickListener {
            val i = Intent(this, WebViewActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val b = Bundle()



            b.putString("link",spMain.selectedStore?.theme?.app_settings?.general_settings?.website_terms_conditions_page_url ?: "")
            b.putString("slug",  this@Activity_Setting.getString(R.string.terms_condition))
            i.putExtra("extra", b)
            startActivity(i, b)
        }

        // service_type is compared as a string, so only "1", "2" or "3" shows the currency row; a
        // missing store throws and leaves the visibility unchanged.
        try {
            val ser_type = SharedPreference.getInstance().selectedStore!!.service_type.toString()
            if (ser_type == "1" || ser_type== "2" || ser_type== "3") {
                rv_currency!!.visibility = View.VISIBLE
            } else {
                rv_currency!!.visibility = View.GONE
            }
        }catch (e:Exception)
        {

        }
    }
    /**
     * For a code without "-", such as "ar", reading lan1[1] throws and the catch sets first to the
     * whole code; an empty code gives first = "" and falls to left-to-right.
     */
    override fun onResume() {
        super.onResume()
        try{
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            var lan1 = lan!!.split("-")
            first = lan1[0]
            second = lan1[1]

        }
        catch (e:Exception)
        {
            first=lan
        }
        // Only Arabic ("ar") and Persian ("fa") switch the main container to right-to-left; every
        // other code uses left-to-right.
        when (first!!)
        {
            "ar"->
            {
                mainLin!!.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            }
            "fa"->
            {
                mainLin!!.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            }
            else->
            {
                mainLin!!.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            }
        }
        applyLanguage(this as Activity, first!!)

    }
    /**
     * Builds the Locale from the language part alone, so a region such as "US" is dropped. It sets
     * it as the process default, pushes it into the resource configuration and then re-runs
     * initViews so the string resources load in that language.
     */
    private fun applyLanguage(ctx: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, dm)
        initViews()
    }
    /**
     * Does nothing when the store's theme has no base_style. The status bar and toolbar background
     * use header_primary_color, and the title text and back icon use header_secondary_color, each
     * passed through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {

        val header = spMain.selectedStore ?: StoreData()
        var theme = header.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window: Window = this.getWindow()

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            baseStyle?.let {
                // A status bar colour only shows when the window draws system bar backgrounds and
                // is not translucent, which the two flag calls above set up.
                window.statusBarColor = Color.parseColor(
                    Helper.colorcodeverify(
                        it.header_primary_color
                    )
                )
            }
            baseStyle?.let { card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(it.header_primary_color)))}
            baseStyle?.let { text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(it.header_secondary_color)))}
                // SRC_IN paints the icon in the secondary colour while keeping its own alpha
                // outline.
                baseStyle?.let { iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(it.header_secondary_color)),
                    PorterDuff.Mode.SRC_IN)}

        }
    }
}
