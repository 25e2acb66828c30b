/*
 * Shows a themed side menu as a full screen and turns taps on its rows into navigation: product
 * lists and details, blog lists, in-app web pages, the dialer, email, a share sheet or login.
 * onCreate reads the selected store's theme from SharedPreference, then runs initViews,
 * setUiColors and confMenu in that order. onResume reapplies the saved language, binds the views
 * again and decides whether the header entry reads as Settings or as a greeting to the user. Rows
 * come from CustomDataProvider and are drawn by the inner ListAdapter. Clicks go through
 * mOnItemClickListener, which usually starts another screen and finishes this one. Before some
 * page and post requests it stores adapterId and adapterTitle, which getAPIB reads when it builds
 * the request.
 */
package com.dalmetra.app107810.NewScreens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.CMSSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.Title
import com.dalmetra.app107810.NewScreens.Fragments.MyAccountReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.SettingsReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.wacApp
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.drawer.data.BaseItem
import com.dalmetra.app107810.drawer.data.CustomDataProvider
import com.dalmetra.app107810.drawer.views.LevelBeamView
import com.dalmetra.app107810.structure.ItemInfo
import com.dalmetra.app107810.structure.MultiLevelListAdapter
import com.dalmetra.app107810.structure.MultiLevelListView
import com.dalmetra.app107810.structure.NestType
import com.dalmetra.app107810.structure.OnItemClickListener

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

/**
 * The activity is its own click listener for the two "my apps" entries and its own NetworkCall
 * callback, so getAPIB, SuccessCallBack and ErrorCallBack below serve every request made through
 * nc.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION", "UNREACHABLE_CODE")
class SideMenuActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    var nav_view: RelativeLayout? = null
    /**
     * Holds the raw language code read in onResume, for example "en-US". first takes the part
     * before the hyphen and second the part after it.
     */
    var lan: String? = null
    /**
     * The bare language part, such as "en" or "ar". applyLanguage and the adapter's text-direction
     * check both read it, so it has to be set before any list row is inflated.
     */
    var first: String? = null
    var second: String? = null
    var orignalheader: LinearLayout? = null
    var demoheader: RelativeLayout? = null
    internal var my_app_layout: LinearLayout? = null
    internal var poweredRel: RelativeLayout? = null
    internal var powered_text: TextView? = null
    internal var poweredImage: ImageView? = null
    var versionofapp: TextView? = null
    var tettt: TextView? = null
    var textMyApp: TextView? = null
    var iv_right: ImageView? = null
    private lateinit var context: Context
    /**
     * Bound in confMenu. No other member reassigns it after that.
     */
    private var multiLevelListView: MultiLevelListView? = null
    var ll_profile: RelativeLayout? = null
    var iv_cross: ImageView? = null
    internal var ll_cross_lin: RelativeLayout? = null
    var ll_line: LinearLayout? = null
    /**
     * Last group row that was tapped. getViewForObject compares each expandable row with it when
     * picking a background.
     */
    internal var clickedObject: Any? = null
    var tet: TextView? = null
    var myProfileSetting: TextView? = null
    var underLinelayversion: TextView? = null
    private var api: API? = null
    /**
     * Built again on every initViews call. onResume triggers such a call through applyLanguage, so
     * the instance in use changes after each resume.
     */
    internal lateinit var nc: NetworkCall
    var _imageCross: ImageView? = null
    /**
     * Header and background colours from the store theme. It stays null when no store is selected,
     * which makes setUiColors skip all tinting. getViewForObject replaces a null value with a
     * default BaseStyle, so it is non-null from the first row drawn onward.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Assigned only when a store is selected. Code that reads it without that guard would fail
     * with an uninitialised-property error.
     */
    internal lateinit var spMain: SharedPreference
    /**
     * adapterId and adapterTitle carry the id and title of the page or post being opened, so
     * getAPIB can add them as query parameters. They start as empty strings, so the !! reads in
     * getAPIB pass even before any assignment.
     */
    var adapterValue: String? = ""
    var adapterId: String? = ""
    var adapterTitle: String? = ""
    var versionlayout: RelativeLayout? = null
    /**
     * Starts as an empty SubscriptionAddOns so setUiColors can read white_label_feature without a
     * null check when no store is selected.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * HTML-decoded in getViewForObject and compared with each level-0 row name to choose one
     * styling branch.
     */
    var getname = ""


    /**
     * Reads the theme first because setUiColors depends on baseStyle and subscription_add_ons.
     * initViews must come before setUiColors because every colour call goes through the view
     * fields that initViews binds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_menu)
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                spMain = SharedPreference.getInstance()
                // Each missing level of store, theme or add-ons is replaced by an empty default
                // object, so a partial theme yields default add-ons instead of a null.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                    ?: SubscriptionAddOns()
                baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    ?: BaseStyle()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }
        } else {
            // With no store selected, baseStyle stays null. setUiColors then skips its tinting
            // block, and the adapter falls back to a default style.
            baseStyle = null
        }
        initViews()
        setUiColors()
        confMenu()
    }

    /**
     * Binds every view and sets click listeners and the initial visibility. It runs once from
     * onCreate and again from applyLanguage on every resume. Because it runs again, ll_line is
     * forced back to GONE and the demo header state is restored on each call, before onResume
     * changes them.
     */
    private fun initViews() {
        // context is a lateinit field. Assigning it here, before NetworkCall is built, keeps later
        // reads in the adapter and the click handler valid.
        context = this
        api = API.getInstance()
        nc = NetworkCall(this, context)
        demoheader = findViewById(R.id.demoheader)
        orignalheader = findViewById(R.id.orignalheader)
        my_app_layout = findViewById(R.id.my_app_layout)
        poweredRel = findViewById(R.id.poweredLin)
        powered_text = findViewById(R.id.powered_text)
        versionlayout = findViewById(R.id.versionlayout)
        poweredImage = findViewById(R.id.poweredImage)
        versionofapp = findViewById(R.id.versionofapp)
        iv_right = findViewById(R.id.iv_right)
        iv_right!!.visibility = View.GONE
        iv_cross = findViewById(R.id.iv_cross)
        _imageCross = findViewById(R.id._imageCross)
        underLinelayversion = findViewById(R.id.underLinelayversion)
        tet = findViewById(R.id.tet)
        myProfileSetting = findViewById(R.id.myProfileSetting)

        // Set Typeface
        val customFont: Typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        // Only this header label gets the custom asset font. myProfileSetting keeps the layout
        // font even though it shows the same text.
        tet!!.typeface = customFont

        tettt = findViewById(R.id.tettt)
        textMyApp = findViewById(R.id.textMyApp)
        // These labels are set from resources here rather than left to the layout, so they pick up
        // the locale that applyLanguage just installed when initViews runs again.
        tettt!!.setText(R.string.my_apps_side_menu)
        textMyApp!!.setText(R.string.my_apps_side_menu)
        ll_profile = findViewById(R.id.ll_profile)
        nav_view = findViewById(R.id.nav_view)
        ll_line = findViewById(R.id.ll_line)
        ll_line!!.visibility = View.GONE
        ll_cross_lin = findViewById(R.id.ll_cross_lin)
        my_app_layout!!.setOnClickListener(this)
        textMyApp!!.setOnClickListener(this)
        // The target depends on the button's current text. If onResume put the localized Settings
        // label on it, the tap opens the settings screen, otherwise the account screen. Both
        // launches pass an "iv_back" flag inside the "extra" bundle and finish this menu.
        myProfileSetting!!.setOnClickListener { view ->

            try {

                val langddd = getString(R.string.settings)

                // A plain string comparison against the current locale's settings label. It only
                // works while that label and the text set in onResume come from the same locale.
                if (myProfileSetting!!.text.toString().equals(langddd)) {
                    val intent = Intent(this, SettingsReplacementActivity::class.java)
                    val extras = Bundle()
                    extras.putString("iv_back", "yes")
                    intent.putExtra("extra", extras)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, MyAccountReplacementActivity::class.java)
                    val extras = Bundle()
                    extras.putString("iv_back", "yes")
                    intent.putExtra("extra", extras)
                    startActivity(intent)
                    finish()
                }
            } catch (e: Exception) {
            }
        }
        // In the demo build the "my apps" text is shown and the store header is hidden. Otherwise
        // both "my apps" entries are hidden and the demo header is shown.
        if (wacApp.IS_DEMO) {
            demoheader!!.visibility = View.GONE
            textMyApp!!.visibility = View.VISIBLE
        } else {
            my_app_layout!!.visibility = View.GONE
            textMyApp!!.visibility = View.GONE
            demoheader!!.visibility = View.VISIBLE
        }

        // The cross area and the skip area both just finish this activity, returning to whatever
        // screen opened the menu.
        ll_cross_lin!!.setOnClickListener { finish() }
        val _relativeLayout: RelativeLayout = findViewById(R.id._relateSkip)
        _relativeLayout!!.setOnClickListener { finish() }
    }

    /**
     * Sets the header entry on each resume so that login or guest changes made on other screens
     * show up. Any null in the theme chain drops into the outer catch and returns early, leaving
     * the layout's text in place.
     */
    override fun onResume() {
        super.onResume()
        try {
            // The code is split on its hyphen. "pt-BR" gives first "pt" and second "BR". A code
            // without a hyphen, such as "fr", makes items[1] throw, and the catch keeps the whole
            // code "fr" as first.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val items = lan!!.split("-")
            first = items[0]
            second = items[1]
        } catch (e: Exception) {
            first = lan
        }
        // Runs before the labels below are set, because applyLanguage calls initViews again, which
        // rebinds the views and resets their visibility.
        applyLanguage(this, first!!)

        try {
            // This flag chooses between two header modes. A null value or any value other than 0
            // gives settings mode. Only 0 gives account mode with a user greeting.
            val disable_login_signup_module = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.general_settings!!.disable_login_signup_module
            if (disable_login_signup_module == null || disable_login_signup_module != 0) {
                try {
                    // In settings mode the header entry is hidden when the bottom menu already has
                    // an active item whose type contains "settings". A null anywhere in this chain
                    // is swallowed, and the header stays visible.
                    for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (bottom_menu_items!!.status == 1 && bottom_menu_items!!.item_type!!.contains("settings")) {
                            ll_profile!!.visibility = View.GONE
                            ll_line!!.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                }
                tet!!.text = getString(R.string.settings)
                myProfileSetting!!.text = getString(R.string.settings)
                // The click listener is attached to the whole profile row. myProfileSetting has
                // its own listener set in initViews.
                ll_profile!!.setOnClickListener {
                    val intent = Intent(this@SideMenuActivity, SettingsReplacementActivity::class.java)
                    val extras = Bundle()
                    extras.putString("iv_back", "yes")
                    intent.putExtra("extra", extras)
                    startActivity(intent)
                    finish()
                }
                // Returning here skips the final loop that hides the row for an active "profile"
                // bottom item. That loop only applies in account mode.
                return
            }
            // Service types 4 and 5 only greet the user when store_authorization is 2. Any other
            // value returns at once, leaving the header text and the profile row as initViews left
            // them.
            if (SharedPreference.getInstance().selectedStore!!.service_type!! == 4 || SharedPreference.getInstance().selectedStore!!.service_type!! == 5) {
                if (SharedPreference.getInstance().selectedStore!!.store_authorization != 2) {
                    return
                }
                try {
                    val userName: String? = SharedPreference.getInstance().getString(Constants.name)
                    val userLastName: String? = SharedPreference.getInstance().getString(Constants.lname)
                    // Guests always see the "my account" label. Logged-in users see it only when
                    // the stored first name is empty, otherwise "Hi" followed by first and last
                    // name, for example "Hi Ana Lopez". A null first name throws at userName!!,
                    // and the catch leaves the previous text.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        tet!!.text = getString(R.string.myAccount)
                        myProfileSetting!!.text = getString(R.string.myAccount)
                    } else {
                        if (userName!!.isEmpty()) {
                            tet!!.text = getString(R.string.myAccount)
                            myProfileSetting!!.text = getString(R.string.myAccount)
                        } else {
                            tet!!.text = getString(R.string.hi) + " " + userName + " " + userLastName
                            myProfileSetting!!.text = getString(R.string.hi) + " " + userName + " " + userLastName
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    val userName: String? = SharedPreference.getInstance().getString(Constants.name)
                    val userLastName: String? = SharedPreference.getInstance().getString(Constants.lname)

                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        tet!!.text = getString(R.string.myAccount)
                        myProfileSetting!!.text = getString(R.string.myAccount)
                    } else {
                        if (userName!!.isEmpty()) {
                            tet!!.text = getString(R.string.myAccount)
                            myProfileSetting!!.text = getString(R.string.myAccount)
                        } else {
                            tet!!.text = getString(R.string.hi) + " " + userName + " " + userLastName
                            myProfileSetting!!.text = getString(R.string.hi) + " " + userName + " " + userLastName
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // In account mode the header row is hidden again when an active bottom menu item's type
        // contains "profile", because that item then offers the same destination.
        try {
            for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                if (bottom_menu_items!!.status == 1 && bottom_menu_items!!.item_type!!.contains("profile")) {
                    ll_profile!!.visibility = View.GONE
                    ll_line!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the JVM default locale and the resources configuration to the given language, then
     * rebinds the views. Strings already shown by views keep their old text unless they are set
     * again. That is why the labels are set in initViews and onResume. The activity parameter is
     * not used. The method works on this activity's own resources.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = resources
        val displayMetrics = resources.displayMetrics

        Locale.setDefault(locale)
        val configuration = resources.configuration

        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)

        initViews()
    }

    /**
     * Fills the version label, places the "powered by" footer, and tints the header, footer, icons
     * and skip button from baseStyle. Every colour passes through Helper.colorcodeverify before
     * Color.parseColor. A string that parseColor rejects throws, the catch stops the tinting at
     * that point, and later views keep their layout colours.
     */
    private fun setUiColors() {
        versionofapp!!.text = "Version " + Constants.APP_CODE_VERSION
        // The "powered by" footer shows only when a white-label feature exists and its status is
        // 0. In every other case, including a missing feature, it is hidden and the version row is
        // pinned to the bottom of its parent in its place.
        if (subscription_add_ons.white_label_feature != null && subscription_add_ons.white_label_feature!!.status == 0) {
            if (poweredRel != null) {
                poweredRel!!.visibility = View.VISIBLE
            }
            powered_text!!.setText(R.string.powered_by)
        } else {
            if (poweredRel != null) {
                poweredRel!!.visibility = View.GONE
            }
            val layoutParamsv: RelativeLayout.LayoutParams = findViewById<RelativeLayout>(R.id.versionlayout)
                .layoutParams as RelativeLayout.LayoutParams
            layoutParamsv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        if (baseStyle != null) {
            try {
                // Status bar colour can only be set on API 21 and later, so older devices keep
                // their system colour while the rest of the tinting still runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = this.window
                    window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
                }
                tettt!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                textMyApp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                nav_view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

                underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                tet!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                myProfileSetting!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                findViewById<RelativeLayout>(R.id.homeLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                findViewById<LinearLayout>(R.id.ll_cross).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                // setTint acts on the drawable these ImageViews hold, so the tint stays in effect
                // as long as the view keeps that drawable.
                iv_right!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                iv_cross!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                _imageCross!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

                val relativeLayout: RelativeLayout = findViewById(R.id._relateSkip)
                val drawable = relativeLayout.background
                if (drawable != null) {
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                }
                // The alpha is computed with integer arithmetic: 255 * 24 = 6120, and 6120 / 100 =
                // 61. That gives the skip background about 24 percent opacity. This line runs even
                // when the background was null above, and in that case it throws into the catch.
                relativeLayout.background.alpha = 255 * 24 / 100
            } catch (exx: Exception) {
                exx.printStackTrace()
            }
        }
    }

    /**
     * Builds the menu list. The adapter is attached before its items are supplied. Row clicks go
     * to mOnItemClickListener, while expansion and child lookup go through the ListAdapter
     * overrides.
     */
    private fun confMenu() {
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        // The top-level rows come from CustomDataProvider. Children are loaded on demand through
        // getSubObjects when a row expands.
        adapter.setDataItems(CustomDataProvider.getInitialItems(this))
    }

    /**
     * Both "my apps" views behave the same way. Each vibrates for 80 ms, then opens the portal app
     * list when a portal session flag is stored, or the portal login otherwise. Either way this
     * menu is finished.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.my_app_layout -> {
                // This local shadows the clicked view parameter v. The NAME_SHADOWING suppression
                // on the class allows that.
                val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                v.vibrate(80)
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@SideMenuActivity)
                    finish()
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }

            R.id.textMyApp -> {
                val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                v.vibrate(80)
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@SideMenuActivity)
                    finish()
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * Leaf and group taps both end in showItemDescription. A group tap first records the item in
     * clickedObject so the adapter can tell that row apart when it redraws.
     */
    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {

        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
        }

        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {

            clickedObject = item
            showItemDescription(item, itemInfo)
        }

        // Picks a destination for a tapped BaseItem. It checks in order: CMS page rows (cat above
        // 14); fixed rows identified by name + cat + subCat, such as call, email, about, share,
        // login and blogs; then rows described by data_subCat type and object. Most branches
        // finish this activity after starting the next screen. The shared intent and bundle here
        // are only used by the category and blog branches.
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            val intent = Intent(this@SideMenuActivity, ProductsActivity::class.java)
            val bundle = Bundle()
            // Items whose cat is above 14 are treated as CMS pages. The row's name is matched
            // against each stored page title after HTML decoding, so a title like "About &amp; Us"
            // matches the visible name "About & Us". Every page with a matching title goes through
            // this body, so duplicate titles launch more than one screen.
            if ((`object` as BaseItem).cat > 14) {
                // A null stored page list throws at thumbnailList!!. This listener does not catch
                // that.
                val thumbnailList = SharedPreference.getInstance().getPagesdataArrayList()
                for (pagesData in thumbnailList!!) {
                    val title = (pagesData!!.title ?: Title("")).rendered ?: ""
                    val message = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString()
                    if (`object`.name!! == message) {
                        // These fields are set before the request because getAPIB reads them to
                        // build the page_id, page_title and include[] parameters.
                        adapterId = pagesData!!.id.toString()
                        adapterTitle = pagesData!!.title!!.rendered.toString()
                        // The request only produces a log line in SuccessCallBack. Navigation
                        // below does not wait for it.
                        nc.NetworkAPICall(api!!.API_GET_PAGES, false, Const.GET, JsonObject())
                        // enable_web_view_interface_bool is compared with strings. A stored "1"
                        // sends the page to CustomWebviewActivity with only its link. A stored "0"
                        // opens WebViewActivity with link, title, body, date and id. Anything
                        // else, including a null that became the Int 0 through the elvis, opens
                        // CustomWebviewActivity with link and page_id.
                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                        ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                        ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                        ) {
                            val enable_web_view_interface_bool: Any = ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                    ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                    ?: CMSSettings()).enable_web_view_interface_bool ?: 0
                            if (enable_web_view_interface_bool != null) {
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                                ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                                ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0"
                                ) {
                                    try {
                                        val customtabs = Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                        val extras = Bundle()
                                        extras.putString("link", pagesData!!.link)
                                        // "slug" receives the rendered title, with an empty string
                                        // when there is no title.
                                        extras.putString("slug", (pagesData!!.title ?: Title()).rendered.orEmpty())
                                        // content!! throws when a page has no content. The catch
                                        // below swallows that without starting a screen or
                                        // finishing.
                                        extras.putString("body", pagesData!!.content!!.rendered)
                                        extras.putString("date", pagesData!!.date)
                                        extras.putString("page_id", pagesData!!.id.toString())

                                        customtabs.putExtra("extra", extras)
                                        startActivity(Intent(customtabs))
                                        finish()
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    try {
                                        val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                        val extras = Bundle()
                                        extras.putString("link", pagesData!!.link)
                                        extras.putString("page_id", pagesData!!.id.toString())

                                        intent2.putExtra("extra", extras)
                                        ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                        finish()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                try {
                                    val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString("link", pagesData!!.link)
                                    intent2.putExtra("extra", extras)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("link", pagesData!!.link)
                                intent2.putExtra("extra", extras)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                }
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == context.resources.getString(
                    R.string.call
                ) + "8"
            ) {
                try {
                    // ACTION_DIAL only fills in the number in the dialer and does not place the
                    // call. If any object in the theme chain is null, Kotlin's string
                    // concatenation produces the text "tel:null".
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    callIntent.data = Uri.parse(
                        "tel:" + (if (SharedPreference.getInstance()
                                .selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings!!.app_business_details != null
                        ) SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_phone else null)
                    )
                    startActivity(callIntent)
                    finish()
                } catch (ee: ActivityNotFoundException) {
                    ee.printStackTrace()
                }
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == context.resources.getString(
                    R.string.userEmail
                ) + "9"
            ) {
                try {
                    // Opens a mailto address built like the phone number above, with "mailto:null"
                    // when the business details are missing.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(
                        "mailto:" + (if (SharedPreference.getInstance()
                                .selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings!!.app_business_details != null
                        ) SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_email else null)
                    )
                    startActivity(intent)
                    finish()
                } catch (ee: ActivityNotFoundException) {
                    ee.printStackTrace()
                }
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == "About Us10") {
                val webIntent = Intent(this@SideMenuActivity, WebViewActivity::class.java)
                val extras = Bundle()
                // WebViewActivity receives an "aboutUs" key inside the "extra" bundle. The value
                // is only a marker string.
                extras.putString("aboutUs", "fsg")
                webIntent.putExtra("extra", extras)
                startActivity(Intent(webIntent))
                finish()
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == "Settings13") {
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == context.resources.getString(
                    R.string.share
                ) + "11"
            ) {
                // A configured share URL that is exactly empty is replaced by a store listing
                // address built from this app's packageName. A non-empty URL is shared as is. A
                // missing settings object gives null, which is put as EXTRA_TEXT.
                val appPkgName: String? =
                    if (SharedPreference.getInstance()
                            .selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.general_settings != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.general_settings!!.app_share_url.equals("")
                    ) {
                        "https://play.google.com/store/apps/details?id=" + packageName
                    } else if (SharedPreference.getInstance()
                            .selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.general_settings != null
                    ) SharedPreference.getInstance()
                        .selectedStore!!.theme!!.app_settings!!.general_settings!!.app_share_url
                    else null
                val shareIntent = Intent(Intent.ACTION_SEND)
                // FLAG_ACTIVITY_NEW_DOCUMENT goes on the send intent, and the chooser wraps that
                // intent. The menu is not finished, so it stays open behind the chooser.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, appPkgName)
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                }
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == context.resources.getString(
                    R.string.Login
                ) + "12"
            ) {
                val loginIntent = Intent(this@SideMenuActivity, LoginActivity::class.java)
                startActivity(loginIntent)
                finish()
            } else if ((`object` as BaseItem).name + `object`.cat + `object`.subCat == context.resources.getString(
                    R.string.Blogs
                ) + "14"
            ) {

                // "Image_src" is written to shared preferences before BlogActivity starts. Plain
                // blog and category lists write "0", other taxonomies write "1".
                SharedPreference.getInstance().putString("Image_src", "0")
                val myIntent_blogs = Intent(applicationContext, BlogActivity::class.java)
                bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                myIntent_blogs.putExtra("blogs", bundle)
                startActivity(myIntent_blogs)
                finish()
            } else {
                // Every remaining row is routed by data_subCat.type, then by data_subCat.object.
                // data_subCat!! throws for rows that have no such data.
                if (!itemInfo.isExpandable) {
                    if (`object`.data_subCat!!.type == "post_type") {
                        if (`object`.data_subCat!!.`object` == "product") {

                            // Product rows open a web view unless
                            // product_settings.enable_web_view_interface_bool is exactly 0. In
                            // that case the native detail screen opens with the id as "var_id" and
                            // type "menu".
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool != 0) {
                                try {
                                    val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString("link", `object`.data_subCat!!.url)
                                    intent2.putExtra("extra", extras)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                val productsIntent = Intent(this@SideMenuActivity, NewProductDetailsActivity::class.java)
                                try {
                                    productsIntent.putExtra("var_id", `object`.data_subCat!!.id.toString())
                                    productsIntent.putExtra("type", "menu")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                startActivity(productsIntent)
                                finish()
                            }
                        } else if (`object`.data_subCat!!.`object` == "page") {

                            // Same request pattern as CMS rows. The id and title are stored for
                            // getAPIB, and the pages request is fired without waiting.
                            adapterId = `object`.data_subCat!!.id.toString()
                            adapterTitle = `object`.data_subCat!!.title.toString()
                            nc.NetworkAPICall(api!!.API_GET_PAGES, false, Const.GET, JsonObject())
                            // Here the flag is compared with equals("0"), so only the string "0"
                            // opens WebViewActivity. Every other value, including the Int 0, goes
                            // to CustomWebviewActivity.
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.cms_settings!!.enable_web_view_interface_bool.equals("0")) {
                                val customtabs = Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("link", `object`.data_subCat!!.url ?: "")
                                extras.putString("page_id", `object`.data_subCat!!.id.toString())
                                extras.putString("body", `object`.data_subCat!!.post_content)
                                customtabs.putExtra("extra", extras)
                                startActivity(Intent(customtabs))
                                finish()
                            } else {
                                try {
                                    val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString("link", `object`.data_subCat!!.url)
                                    intent2.putExtra("extra", extras)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else if (`object`.data_subCat!!.`object` == "post") {

                            // Posts query the blogs endpoint instead of the pages endpoint.
                            // getAPIB sends the id as blog_id and include[].
                            adapterId = `object`.data_subCat!!.id.toString()
                            adapterTitle = `object`.data_subCat!!.title.toString()
                            nc.NetworkAPICall(api!!.API_BLOGS, false, Const.GET, JsonObject())
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.post_settings!!.enable_web_view_interface_bool != 0) {
                                try {
                                    val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString("link", `object`.data_subCat!!.url)
                                    intent2.putExtra("extra", extras)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // This WebViewActivity branch passes the url under "blogs" and
                                // does not call finish, so the menu stays under the opened post.
                                val customtabs = Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("blogs", `object`.data_subCat!!.url ?: "")
                                extras.putString("page_id", `object`.data_subCat!!.id.toString())
                                extras.putString("body", `object`.data_subCat!!.post_content)
                                customtabs.putExtra("extra", extras)
                                startActivity(Intent(customtabs))
                            }
                        } else {
                            // Post types other than product, page and post share post_settings. A
                            // value of 0 opens WebViewActivity with "custom_post" and "object"
                            // keys and leaves the menu open. Any other value opens
                            // CustomWebviewActivity and finishes.
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.post_settings!!.enable_web_view_interface_bool == 0) {
                                val customtabs = Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("custom_post", `object`.data_subCat!!.url ?: "")
                                extras.putString("page_id", `object`.data_subCat!!.id.toString())
                                extras.putString("object", `object`.data_subCat!!.`object`.toString())
                                extras.putString("body", `object`.data_subCat!!.post_content)
                                customtabs.putExtra("extra", extras)
                                startActivity(Intent(customtabs))
                            } else {
                                try {
                                    val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString("link", `object`.data_subCat!!.url)
                                    intent2.putExtra("extra", extras)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else if (`object`.data_subCat!!.type == "taxonomy") {
                        // Blog categories open BlogActivity, filtered by the category id, with
                        // sticky posts switched off. The title serves as both section name and
                        // label.
                        if (`object`.data_subCat!!.`object` == "category") {

                            //open blogs from categories
                            SharedPreference.getInstance().putString("Image_src", "0")
                            val myIntent = Intent(applicationContext, BlogActivity::class.java)
                            bundle.putString(Constants.SECTION_NAME, `object`.data_subCat!!.title)
                            bundle.putString(Constants.SECTION_NAME_LABEL, `object`.data_subCat!!.title)
                            bundle.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id!!.toString())
                            bundle.putBoolean(Constants.STICKY, false)
                            myIntent.putExtra("blogs", bundle)
                            startActivity(myIntent)
                            finish()
                        } else if (`object`.data_subCat!!.`object` == "product_cat") {
                            try {
                                val myIntent = Intent(this@SideMenuActivity, ProductsActivity::class.java)
                                val vsc = (`object` as BaseItem).data_subCat!!.id
                                val extras = Bundle()
                                // The id goes through its string form to an Int, so 37 becomes
                                // "37" and then 37. A null id or a non-numeric string throws, and
                                // the catch opens the same list with category id 0.
                                val ccid = vsc!!.toString().toInt()

                                extras.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                extras.putInt(Constants.CATEGORY_ID, ccid)
                                myIntent.putExtra(Const.extra, extras)
                                startActivity(myIntent)
                                finish()
                            } catch (e: Exception) {
                                val myIntent = Intent(this@SideMenuActivity, ProductsActivity::class.java)
                                val extras = Bundle()
                                val ccid = 0
                                extras.putString(Constants.TITLE, `object`.data_subCat!!.title)
                                extras.putInt(Constants.CATEGORY_ID, ccid)
                                myIntent.putExtra(Const.extra, extras)
                                startActivity(myIntent)
                                finish()
                            }

                        } else {
                            // Looks up which post type owns this taxonomy. When several post types
                            // list it, the last match wins. When none does, rest_base stays "".
                            var rest_base: String? = ""
                            for (getType in SharedPreference.getInstance().selectedStore!!.post_types!!) {
                                if (getType!!.taxonomies!!.contains(`object`.data_subCat!!.`object`!!)) {
                                    rest_base = getType!!.rest_base
                                }
                            }
                            try {
                                SharedPreference.getInstance().putString("Image_src", "1")
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            // Custom taxonomies reuse BlogActivity and carry extra keys for the
                            // url, rest_base, object name and body, so the opened list can query
                            // that post type's endpoint.
                            val myIntent = Intent(applicationContext, BlogActivity::class.java)

                            bundle.putString(Constants.SECTION_NAME, `object`.data_subCat!!.title)
                            bundle.putString(Constants.SECTION_NAME_LABEL, `object`.data_subCat!!.title)
                            bundle.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id!!.toString())
                            bundle.putBoolean(Constants.STICKY, false)
                            bundle.putString("taxonomy", `object`.data_subCat!!.url ?: "")
                            bundle.putString("page_id", `object`.data_subCat!!.id.toString())
                            bundle.putString("rest_base", rest_base)
                            bundle.putString("object", `object`.data_subCat!!.`object`.toString())
                            bundle.putString("body", `object`.data_subCat!!.post_content)
                            myIntent.putExtra("blogs", bundle)
                            startActivity(myIntent)
                            finish()
                        }
                    } else if (`object`.data_subCat!!.type == "custom") {
                        // Custom links always open CustomWebviewActivity with the raw url,
                        // whatever the web-view settings say.
                        try {
                            val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                            val extras = Bundle()
                            extras.putString("link", `object`.data_subCat!!.url)
                            intent2.putExtra("extra", extras)
                            ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (`object`.data_subCat!!.`object` == "") {
                        if (`object`.data_subCat!!.sub_categories!!.isEmpty()) {
                            try {
                                bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, (`object` as BaseItem).data_subCat!!.id!!)
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } else if (!itemInfo.isExpandable) {
                        // Absolute URLs, detected by containing "http", go to
                        // CustomWebviewActivity either way. A flag other than "1" returns after
                        // the first launch. A "1" skips that block and reaches the second launch
                        // with the same link.
                        if ((`object`.data_subCat!!.url ?: "").contains("http")) {
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                            ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                            ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                            ) {
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                                ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                                ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != null
                                ) {
                                    try {
                                        val intent2 =
                                            Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                        val extras = Bundle()
                                        extras.putString("link", `object`.data_subCat!!.url)
                                        intent2.putExtra("extra", extras)
                                        ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                        finish()
                                        return
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        return
                                    }
                                }
                            }
                            try {
                                val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("link", `object`.data_subCat!!.url)
                                intent2.putExtra("extra", extras)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // Relative URLs containing "#" do nothing when tapped. Other relative
                            // URLs are appended to the store's home_url with no separator added,
                            // so a url like "/about" relies on home_url having no trailing slash.
                            if (!(`object`.data_subCat!!.url ?: "").contains("#")) {
                                // A flag other than "1" opens WebViewActivity with the combined
                                // link, the title as slug, and the id. Only a stored "1" reaches
                                // CustomWebviewActivity below.
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                                ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                                ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                ) {
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                                    ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                                    ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != null
                                    ) {
                                        val customtabs =
                                            Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                        val extras = Bundle()
                                        extras.putString(
                                            "link",
                                            SharedPreference.getInstance()
                                                .selectedStore!!.home_url + `object`.data_subCat!!.url
                                        )
                                        extras.putString("slug", `object`.data_subCat!!.title)
                                        extras.putString("page_id", `object`.data_subCat!!.id.toString())
                                        customtabs.putExtra("extra", extras)
                                        startActivity(Intent(customtabs))
                                        finish()
                                        return
                                    }
                                }
                                try {
                                    val intent2 =
                                        Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString(
                                        "link",
                                        SharedPreference.getInstance()
                                            .selectedStore!!.home_url + `object`.data_subCat!!.url
                                    )
                                    intent2.putExtra("extra", extras)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } else if (!itemInfo.isExpandable) {
                    if ((`object`.data_subCat!!.url ?: "").contains("http")) {
                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                        ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                        ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                        ) {
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                            ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                            ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != null
                            ) {
                                val customtabs =
                                    Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                val extras = Bundle()
                                extras.putString("link", `object`.data_subCat!!.url ?: "")
                                extras.putString("slug", `object`.data_subCat!!.title)
                                extras.putString("page_id", `object`.data_subCat!!.id.toString())
                                customtabs.putExtra("extra", extras)
                                startActivity(Intent(customtabs))
                                finish()
                                return
                            }
                        }
                        try {
                            val intent2 = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                            val extras = Bundle()
                            extras.putString(
                                "link",
                                SharedPreference.getInstance()
                                    .selectedStore!!.home_url + `object`.data_subCat!!.url
                            )
                            intent2.putExtra("extra", extras)
                            ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        if (!(`object`.data_subCat!!.url ?: "").contains("#")) {
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                            ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                            ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                            ) {
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                                                ?: Theme()).app_settings ?: AppSettings()).cms_settings
                                                ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != null
                                ) {
                                    val customtabs =
                                        Intent(this@SideMenuActivity.applicationContext, WebViewActivity::class.java)
                                    val extras = Bundle()
                                    extras.putString(
                                        "link",
                                        SharedPreference.getInstance()
                                            .selectedStore!!.home_url + `object`.data_subCat!!.url
                                    )
                                    extras.putString("slug", `object`.data_subCat!!.title)
                                    extras.putString("page_id", `object`.data_subCat!!.id.toString())
                                    customtabs.putExtra("extra", extras)
                                    startActivity(Intent(customtabs))
                                    finish()
                                    return
                                }
                            }
                            try {
                                val intent2 =
                                    Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val extras = Bundle()
                                extras.putString(
                                    "link",
                                    SharedPreference.getInstance()
                                        .selectedStore!!.home_url + `object`.data_subCat!!.url
                                )
                                intent2.putExtra("extra", extras)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent2), extras)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the Ion request for the two endpoints this screen calls, using adapterId and
     * adapterTitle as query parameters. Page id 42 titled "Contact" gives page_id=42,
     * page_title=Contact and include[]=42. Both requests use a 15000 ms timeout and an empty JSON
     * body. Any other apitype returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        var b: Builders.Any.B? = null


        if (apitype == api!!.API_BLOGS) {
            b = Ion.with(this).load(Const.GET, api!!.API_BLOGS)
            b.addQuery("blog_id", adapterId!!)
            b.addQuery("blog_title", adapterTitle!!)
            b.addQuery("include[]", adapterId!!)
            b.setTimeout(15000)
            b.setJsonObjectBody(JsonObject())
        } else if (apitype == api!!.API_GET_PAGES) {
            b = Ion.with(this).load(Const.GET, api!!.API_GET_PAGES)
            b.addQuery("page_id", adapterId!!)
            b.addQuery("page_title", adapterTitle!!)
            b.addQuery("include[]", adapterId!!)
            b.setTimeout(15000)
            b.setJsonObjectBody(JsonObject())
        }

        return b
    }

    /**
     * The response is only logged. The menu has usually been finished by the time it arrives, and
     * nothing on this screen reads the data.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        Log.e("AdapterValue", "Success")
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    /**
     * Tells MultiLevelListView how to fetch children, whether a row expands, and how to draw a
     * row. All three cast the object to BaseItem, so the list must only ever hold BaseItem
     * instances.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(`object`: Any): MutableList<*> {
            // The !! means a BaseItem asked for children must get a non-null list from
            // CustomDataProvider.
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Reuses views through a ViewHolder kept in the view's tag. It then styles the row by
         * depth (itemInfo.level 0 to 5) and, for level 0, by the localized row name, so that call,
         * email and share rows get icons and can be hidden when the store has no matching contact
         * or sharing setting.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(this@SideMenuActivity).inflate(R.layout.data_item, null)!!
                holder.nameView = convertView.findViewById(R.id.dataItemName)
                // Arabic ("ar") and Persian ("fa") rows get right-to-left text, all others inherit
                // the direction. This is only set when a row is inflated, so a reused view keeps
                // the direction it had when created.
                if (first!! != "ar") {
                    if (first!! == "fa") {
                        holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL
                    } else {
                        holder.nameView!!.textDirection = View.TEXT_DIRECTION_INHERIT
                    }
                } else {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL
                }
                holder.arrowView = convertView.findViewById(R.id.dataItemArrow)
                holder.imageView = convertView.findViewById(R.id.dataItemImage)
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                holder.upperPartitionLineLay = convertView.findViewById(R.id.upperPartitionLineLay)
                holder.ll_sideline = convertView.findViewById(R.id.ll_sideline)
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))
            // Falls back to a default style the first time a row is drawn without a store theme.
            // That changes the shared field, so later setUiColors calls would tint with the
            // defaults as well.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            // HTML-decodes getname so it can be compared with plain row names. The legacy
            // Html.fromHtml overload covers devices below API 24.
            val secvalue =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(getname, Html.FROM_HTML_MODE_LEGACY)
                    .toString() else Html.fromHtml(getname).toString()


            if (itemInfo.level == 0) {
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))

                if (itemInfo.level == 0 && `object`.name == context.resources.getString(
                        R.string.call
                    )
                ) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))


                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // The call row is hidden only when a phone number is stored and is exactly
                        // empty. A missing details object or a null number leaves it visible, and
                        // any exception also leaves it visible.
                        if (SharedPreference.getInstance().selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_business_details != null && SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_phone != null && SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_phone!!.equals(
                                    ""
                                )
                        ) {
                            holder.mainLay!!.visibility = View.GONE
                        } else {
                            holder.mainLay!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val mDrawableName: Drawable = resources.getDrawable(R.drawable.nav_headphones)
                    mDrawableName.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                    holder.imageView!!.background = mDrawableName
                } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(
                        R.string.userEmail
                    )
                ) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))


                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    // Same rule as the call row, applied to the contact email, but without a try.
                    // A failure here reaches the list itself.
                    if (SharedPreference.getInstance().selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.app_business_details != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_email != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_email!!.equals(
                                ""
                            )
                    ) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val mail: Drawable = resources.getDrawable(R.drawable.nav_mail)
                    mail.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                    holder.imageView!!.background = mail
                } else if (itemInfo.level == 0 && `object`.name == secvalue) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE


                } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(
                        R.string.share
                    )
                ) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    // The share row is hidden when sharing is switched off with
                    // app_share_allowed_bool equal to 0. A missing settings object leaves it
                    // visible.
                    if (SharedPreference.getInstance().selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.general_settings != null && SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_settings!!.general_settings!!.app_share_allowed_bool == 0
                    ) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val mDraw: Drawable = resources.getDrawable(R.drawable.nav_heart)
                    mDraw.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                    holder.imageView!!.background = mDraw
                } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(
                        R.string.Blogs
                    )
                ) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && `object`.name == context.resources.getString(
                        R.string.Login
                    )
                ) {
                    // Both outcomes hide the Login row. The guest and non-guest cases only differ
                    // in whether the icon is also cleared.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    } else {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }

                } else if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                // Nested rows keep an invisible placeholder drawable. INVISIBLE, unlike GONE,
                // keeps its space, so child names stay indented under their parent.
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val mDrawable: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.background = mDrawable
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                val mDrawable1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.background = mDrawable1
                holder.imageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val mDraw1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                mDraw1.setTint(ContextCompat.getColor(this@SideMenuActivity, R.color.white))
                holder.imageView!!.background = mDraw1
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 4) {
                // At levels 4 and 5 only leaf rows are restyled. Expandable rows at these depths
                // keep the visibility and icon their reused view last had.
                if (!itemInfo.isExpandable) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val mDraw1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                    mDraw1.setTint(ContextCompat.getColor(this@SideMenuActivity, R.color.white))
                    holder.imageView!!.background = mDraw1
                    holder.imageView!!.visibility = View.INVISIBLE
                }
            } else if (itemInfo.level == 5) {
                if (!itemInfo.isExpandable) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val mDraw1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                    mDraw1.setTint(ContextCompat.getColor(this@SideMenuActivity, R.color.white))
                    holder.imageView!!.background = mDraw1
                    holder.imageView!!.visibility = View.INVISIBLE
                }
            }
            // CMS page rows (cat above 14) never show an icon. Rows with cat 0 always show theirs,
            // overriding the level-based visibility set above.
            if (`object`.cat > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if (`object`.cat == 0) {
                holder.imageView!!.visibility = View.VISIBLE
            }

            if (itemInfo.isExpandable) {


                // The tapped group gets the same primary background every row already has, so the
                // highlight currently looks no different.
                if (clickedObject != null && clickedObject == `object`) {
                    convertView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                }
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                holder.arrowView!!.visibility = View.VISIBLE
                // The arrow points up while the group is open and down while it is closed, and it
                // is re-tinted each time because setImageResource replaces the drawable.
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.upppp else R.drawable.ic_keyboard_arrow_down_black_24dp)
                holder.arrowView!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            } else {
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            // An expanded group shows a side line in the secondary colour. Collapsed rows and
            // leaves hide it, which also clears it on reused views.
            if (itemInfo.isExpanded) {

                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(if (baseStyle != null) baseStyle!!.header_secondary_color else null)))
            } else {
                holder.ll_sideline!!.visibility = View.GONE
            }

            return convertView
        }

        /**
         * Caches one row's child views so findViewById runs only when a row is first inflated.
         */
        private inner class ViewHolder {

            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var imageView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var ll_sideline: LinearLayout? = null


        }
    }
}
