/*
 * Runs the store app's main screen from the configuration held in SharedPreference's selected
 * store. onCreate subscribes to a messaging topic, builds the bottom bar and starts the store,
 * menu, dashboard and settings requests, then binds and colours the views. Each request goes out
 * as an api type string: getAPIB builds the Ion request for that string, and SuccessCallBack
 * parses the reply for the same string. Results are stored back in SharedPreference, the Room
 * database, or fields such as drawerItems and pagedata. The side drawer is a MultiLevelListView:
 * ListAdapter styles its rows and mOnItemClickListener turns each entry into an Intent. onResume
 * reapplies the saved language through applyLanguage, which re-runs initViews, so the view lookups
 * and listeners in initViews are repeated.
 */
package com.dalmetra.app107810.Home.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.dalmetra.app107810.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Banners
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.ModelClasses.PagesData
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.CMSSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.CustomMenuCategories
import com.dalmetra.app107810.ModelClasses.StoreModel.CustomMenuPages
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.Menu
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.StoreModel.multisite_connected_stores
import com.dalmetra.app107810.ModelClasses.Title
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.NewScreens.Fragments.AllPagesFragment
import com.dalmetra.app107810.NewScreens.Fragments.BlogCategoryFragment
import com.dalmetra.app107810.NewScreens.Fragments.BlogSearchFragment
import com.dalmetra.app107810.NewScreens.Fragments.BlogSearchReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.CartFragment
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.CustomeWebviewFragment
import com.dalmetra.app107810.NewScreens.Fragments.MyAccountFragment
import com.dalmetra.app107810.NewScreens.Fragments.MyAccountReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.MyOrdersFragment
import com.dalmetra.app107810.NewScreens.Fragments.ProductCategoryFragment
import com.dalmetra.app107810.NewScreens.Fragments.SearchFragment
import com.dalmetra.app107810.NewScreens.Fragments.SearchReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.SettingsFragment
import com.dalmetra.app107810.NewScreens.Fragments.SettingsReplacementActivity
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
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
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.ItemInfo
import com.dalmetra.app107810.structure.MultiLevelListAdapter
import com.dalmetra.app107810.structure.MultiLevelListView
import com.dalmetra.app107810.structure.NestType
import com.dalmetra.app107810.structure.OnItemClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Host screen: it is its own click, network-callback, forced-update, bottom-navigation and
 * ScreenRemove listener, so any of these callbacks can arrive on this same instance.
 *
 * Home screen that builds its bottom navigation bar from the selected store's theme settings. When
 * the bar has nothing to show or cannot be built, it falls back to the home fragment.
 * Bottom navigation selection swaps the home container's fragment and toggles the ad views and
 * app bar.
 */
@Suppress("NAME_SHADOWING")
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    /**
     * Both codes match literals used further down. 99 is passed to requestPermissions and checked
     * in onRequestPermissionsResult. 101 is the request code given to the update flow and checked
     * in onActivityResult.
     */
    companion object {
        private const val MY_PERMISSIONS_REQUEST_LOCATION = 99
        const val MY_REQUEST_CODE = 101
    }
    /**
     * Rebuilt from scratch by each API_GET_COUNTRIES reply and then copied into
     * SharedPreference.masterCountryCodeList. As a lateinit field it must not be read before that
     * reply has been handled.
     */
    lateinit var masterCountryCodeListList: ArrayList<Countries>
    private var multiLevelListView: MultiLevelListView? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var thread: Thread? = null
    private var mMyTask: AsyncTask<*, *, *>? = null

    /**
     * CMS pages parsed from the finalapipages reply. SuccessCallBack publishes them as
     * SharedPreference.pagesdataArrayList, and the drawer click handler searches that list by
     * rendered title.
     */
    lateinit var pagedata: ArrayList<PagesData>
    private var underLinelayversion: TextView? = null
    private var my_app_layout: LinearLayout? = null

    private var api: API? = null

    private var contactLayout: RelativeLayout? = null
    private var title: String? = null


    /**
     * ctx and context are both set to this activity by initViews. The drawer click handler, the
     * cart touch listener and ListAdapter read them, so none of that code may run before
     * initViews.
     */
    lateinit var ctx: Context

    private lateinit var context: Context

    /**
     * Assigned in onCreate only when a store is already selected, and again on every store reply.
     * As a lateinit field it must not be read on a first launch before the store reply arrives.
     */
    lateinit var spMain: SharedPreference
    /**
     * Looked up in onCreate. onResume sets its layout direction, and the drawer and header click
     * handlers close it after navigating.
     */
    lateinit var drawer: DrawerLayout
    private var toolbar_title: AppTextViewMedium? = null
    private var tet: TextView? = null
    private var tett: ImageView? = null
    private var tettt: TextView? = null
    private var test_myaccpunt: TextView? = null
    private var lan: String? = null
    private lateinit var navigation_line: TextView
    private var hamburger: LinearLayout? = null
    private var demoheader: RelativeLayout? = null
    private var orignalheader: LinearLayout? = null
    private var userProfile: ImageView? = null
    private var poweredImage: ImageView? = null

    /**
     * Count badge next to the cart. setMarker and initViews both bind it, and setMarker fills it
     * from the local products table.
     */
    lateinit var marker: TextView
    lateinit var homeLay: RelativeLayout
    private var cartLay: FrameLayout? = null
    lateinit var homeContainer: FrameLayout
    private var powered_text: TextView? = null
    private var poweredRel: RelativeLayout? = null

    /**
     * Connected stores of the selected store, read in onCreate to choose between the parent store
     * and the multi-site chooser.
     */
    lateinit var multi_site: ArrayList<multisite_connected_stores>

    private var ll_profile: RelativeLayout? = null
    /**
     * Last StoreData parsed from the API_STORE reply. The same object is written to
     * SharedPreference.selectedStore, which the rest of the class reads.
     */
    private var store: StoreData? = null
    /**
     * Raw Data array from the last menu or category reply. getGenericNavItems wraps it into a new
     * drawerItems when neither custom pages nor custom categories are enabled, and at that point
     * it may still be null.
     */
    private var packagesArray: Array<Data>? = null
    private var service_type: String? = null
    /**
     * Set by getGenericNavItems from the selected store, with a default AppSettings when any link
     * of the chain is null. getAPIB's pages branch reads it with !!, so getGenericNavItems must
     * run before the pages request is built.
     */
    private var appsettings: AppSettings? = null
    /**
     * Chooses between setDashboardRecyclerview and updateRecyclerview when a dashboard reply
     * arrives. setupHome sets it to true before requesting the dashboard.
     */
    private var initial_launch: Boolean = true

    private var dbDashboardList: List<DashboardItems> = listOf()
    private var dashboardItems: DashboardItems? = null
    /**
     * request and requestUrl record the body and the api type of the last request built in
     * getAPIB. The redeem-settings branch writes its api type into request instead.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Last group row clicked in the drawer. ListAdapter compares each expandable row with it by
     * equality and repaints the matching row's background.
     */
    private var clickedObject: Any? = null
    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var nav_share: ImageView? = null
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var iv_right: ImageView? = null
    /**
     * first and second hold the language and region parts of the saved language code; for example,
     * "pt-BR" gives "pt" and "BR". When the code has no hyphen, first takes the whole code and
     * second keeps whatever value it had before.
     */
    private var first: String? = ""
    private var second: String? = null
    /**
     * Full pages URL built by getGenericNavItems. getAPIB and SuccessCallBack recognise the pages
     * request only by comparing the api type with this string, so it must be set before the
     * request is issued.
     */
    private var finalapipages: String = ""
    private var tettApp: ImageView? = null
    lateinit var appTextIcon: ImageView
    /**
     * Icon folder chosen for each bottom-menu item in navigationInit. An item whose icon type is
     * not light, regular or bold reuses the path that the previous item left here, or "" for the
     * first item.
     */
    private var icon_path: String? = ""
    private var var_id: String = ""
    private var appnametextRelate: RelativeLayout? = null
    private var versionlayout: RelativeLayout? = null
    private var versionofapp: TextView? = null
    /**
     * Rebuilt by each settings reply and copied into SharedPreference.wooCommerceSettingsList. It
     * is lateinit, so it exists only after that reply.
     */
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    /**
     * Created anew on every initViews run. onPause dismisses it, so initViews must have run at
     * least once before the first pause.
     */
    lateinit var mProgressDialog: ProgressDialog
    lateinit var banners: ArrayList<Banners>
    private var baseStyle: BaseStyle? = null
    /**
     * Set by initViews when the store's active plugins include the points-and-rewards plugin, and
     * it then triggers a REDEEM_POINTS_SETTINGS request. Nothing in this class sets it back to
     * false.
     */
    private var wooRewardsPoints: Boolean?=false
    /**
     * Drawer model shared by the menu replies, getGenericNavItems and the database reads. confMenu
     * copies it into SharedPreference before building the list, and onResume redraws from it only
     * when it is non-null.
     */
    private var drawerItems: DrawerItems?=null

    lateinit var nc: NetworkCall

    lateinit var cart: ImageView
    lateinit var mAdView: AdView

    // Search views and flags
    lateinit var searchView: SearchView
    /**
     * The SearchView's own search button, found by InitSearchView and tinted by setUiColors.
     */
    lateinit var searchview: ImageView
    lateinit var closeSearch: ImageView
    lateinit var searchEditText: EditText
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchProductsLay: LinearLayout
    private var searchRelate: RelativeLayout? = null
    private var show_product_search_bool: Int? = null
    private var search_bottom: Boolean? = null
    private var blog_search_bottom: Boolean? = null
    private var postSearch: Boolean? = null
    private var productSearch: Boolean? = null
    private var getname = ""

    /**
     * True while a menu, category or pages request is outstanding. getAPIB sets it when it builds
     * one of those requests, and the menu reply, the category reply and ErrorCallBack clear it.
     * onResume checks it so it does not ask for the menu while a request is pending.
     */
    private var fetchingMenu: Boolean = false

    private var homeFragment: HomeFragment? = null
    private var cartFragment: CartFragment? = null
    private val fm: FragmentManager = supportFragmentManager

    private lateinit var navigationView: BottomNavigationView
    /**
     * RedeemPointsSettings parsed from the redeem reply and handed to SharedPreference.
     */
    private var redeem: RedeemPointsSettings? = null
    private val TIME_INTERVAL: Long = 2000 // milliseconds allowed between two back presses
    private var time: Long = 0
    /**
     * Created in onCreate and read again in onStop, so it exists before the activity can stop.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Completes the install once the download is reported as done, and unregisters itself once the
     * update is installed. onStop also unregisters it.
     */
    lateinit var listener:InstallStateUpdatedListener




    /**
     * Drawer click handling. Leaf rows and group rows both go through showItemDescription, which
     * picks a target screen from the row's name, cat and subCat, or from its data_subCat for menu
     * entries.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {
            // A leaf click closes the drawer after navigating. The group click below leaves the
            // drawer open.
            showItemDescription(item, itemInfo)
            drawer.closeDrawer(GravityCompat.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        override fun onGroupItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {
            // Remembered here so that ListAdapter gives this group its highlighted background when
            // the list redraws.
            clickedObject = item
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@HomeActivity)
            // Triggers the closeSearch branch of onClick, which hides the search row, clears its
            // text and closes the keyboard.
            closeSearch.performClick()
        }

        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            // The outer intent is used only by the branch for entries with an empty object type.
            // That branch and the Blogs branch fill this outer bundle; the other branches build
            // their own intent and bundle.
            val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
            val bundle = Bundle()
            // Entries past the fixed menu items (8..14) are CMS pages matched by their title
            if ((`object` as BaseItem).cat > 14) {
                for (i in SharedPreference.getInstance().pagesdataArrayList) {

                    // Page titles arrive as HTML, so they are decoded before being compared with
                    // the row's plain name. A page with no title compares as an empty string.
                    var pageName = Html.fromHtml((i.title ?: Title("")).rendered ?: "", 0).toString()
                    // Every page whose title matches is opened, because each branch below either
                    // continues the loop or reaches its end instead of leaving the method.
                    if (`object`.name!! == pageName) {
                        // The page target depends on cms_settings.enable_web_view_interface_bool.
                        // "0" opens WebViewActivity with the page's link, title, body, date and
                        // id. "1" skips ahead to the CustomWebviewActivity launch with the link
                        // only. Any other value opens CustomWebviewActivity with link and page id.
                        // A missing value falls back to the number 0, which equals neither string
                        // and takes that last case.
                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                .enable_web_view_interface_bool ?: 0) != "1"
                        )
                        {
                            if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                    .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                    .enable_web_view_interface_bool ?: 0).equals(null)
                            ){
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                        .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                        .enable_web_view_interface_bool ?: 0) == "0"
                                )
                                {
                                    try {
                                        // WebViewActivity is started from applicationContext, with
                                        // all page fields packed into one bundle under the "extra"
                                        // key.
                                        val inte = Intent(this@HomeActivity.applicationContext, WebViewActivity::class.java)
                                        val bun = Bundle()
                                        bun.putString("link", i.link)
                                        bun.putString("slug", (i.title ?: Title()).rendered ?: "")
                                        bun.putString("body", i.content.rendered)
                                        bun.putString("date", i.date)
                                        bun.putString("page_id", i.id.toString())
                                        inte.putExtra("extra", bun)
                                        startActivity(Intent(inte))
                                    } catch (e: Exception) {
                                    }
                                    // Moves on to the next page, so the CustomWebviewActivity
                                    // launch below is not reached for this one.
                                    continue
                                }
                                try {
                                    val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", i.link)
                                    bundle.putString("page_id", i.id.toString())
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                continue
                            }
                        }
                        try {
                            // Reached only when the setting is "1". The page opens in
                            // CustomWebviewActivity with its link but without a page id.
                            val intent = Intent(ctx, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", i.link)
                            intent.putExtra("extra", bundle)
                            ContextCompat.startActivity(ctx, Intent(intent), bundle)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) == context.resources.getString(R.string.call) + "8") {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is required. The number comes from the
                    // business contact phone in app_business_details.
                    val i = Intent(Intent.ACTION_DIAL)
                    i.data = Uri.parse("tel:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) == context.resources.getString(R.string.userEmail) + "9") {
                try {
                    // A mailto: URI with the business contact email, opened by whichever app
                    // handles ACTION_VIEW for it. When no such app exists, the
                    // ActivityNotFoundException is only printed.
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse("mailto:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) == "About Us10") {
                val intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                val bundle = Bundle()
                // WebViewActivity receives an "aboutUs" key with a fixed value.
                bundle.putString("aboutUs", "fsg")
                intent.putExtra("extra", bundle)
                startActivity(Intent(intent))
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) != "Settings13") {
                if ((`object`).name +(`object`).cat + (`object`).subCat == context.resources.getString(R.string.share) + "11") {
                    // An empty share URL in general settings falls back to the Play Store listing
                    // built from this app's package name; otherwise the configured URL is shared
                    // as plain text.
                    val shareMessage = if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url.equals("")) {
                         "https://play.google.com/store/apps/details?id=" + this@HomeActivity.packageName
                     } else {
                         SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                     }
                    val sendIntent = Intent(Intent.ACTION_SEND)

                    // FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own entry in
                    // the recents list.
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share via"))
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent.createChooser(sendIntent, "Share via"))
                    }
                } else if ((`object`).name +(`object`).cat + (`object`).subCat == (context.resources.getString(
                        R.string.Login
                    ) + "12")
                ) {
                    // Opening login finishes this screen, so Back from login does not return here.
                    val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if ((`object`).name +(`object`).cat + (`object`).subCat == (context.resources.getString(
                        R.string.Blogs
                    ) + "14")
                ) {
                    // Image_src is reset to "0" before each blog screen opened from the drawer, in
                    // this branch and in the category leaf branch.
                    SharedPreference.getInstance().putString("Image_src", "0")
                    val intent = Intent(applicationContext, BlogActivity::class.java)
                    // Only the section label is added to this bundle. Unlike the category leaf
                    // branch, no category id or name is passed.
                    bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                    intent.putExtra("blogs", bundle)
                    startActivity(intent)
                } else {
                    // Leaf entries are dispatched on data_subCat.object. Every branch below
                    // dereferences data_subCat with !!, so menu leaves are expected to carry one.
                    if (itemInfo.isExpandable == false) {
                        if ((`object`).data_subCat!!.`object` == "category") {
                            SharedPreference.getInstance().putString("Image_src", "0")
                            // Blog category leaf: BlogActivity receives the category title as both
                            // section name and label, the category id as text, and STICKY set to
                            // false.
                            val intent = Intent(applicationContext, BlogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(
                                Constants.SECTION_NAME,
                                (`object`).data_subCat!!.title
                            )
                            bundle.putString(
                                Constants.SECTION_NAME_LABEL,
                                (`object`).data_subCat!!.title
                            )
                            bundle.putString(
                                Constants.CATEGORIES_ID,
                                (`object`).data_subCat!!.id!!.toString()
                            )
                            bundle.putBoolean(Constants.STICKY, false)
                            intent.putExtra("blogs", bundle)
                            startActivity(intent)
                        } else if ((`object`).data_subCat!!.`object` == "product") {
                            // Product leaf: the detail screen receives the product id as var_id
                            // and the type "menu".
                            val intent = Intent(this@HomeActivity, NewProductDetailsActivity::class.java)
                            try {
                                intent.putExtra(
                                    "var_id",
                                    (`object`).data_subCat!!.id.toString()
                                )
                                intent.putExtra(
                                    "type",
                                    "menu"
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            startActivity(intent)
                        } else if ((`object`).data_subCat!!.`object` == "product_cat") {
                            // Product category leaf: the id is converted to text and back to an
                            // Int for the CATEGORY_ID extra.
                            try {
                                val categoryId = (`object` as BaseItem).data_subCat!!.id!!.toString()
                                val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, categoryId.toInt())
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            } catch (e: Exception) {
                                // If the id is missing or not a whole number, the product list
                                // still opens with the title and category id 0.
                                val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.TITLE, (`object`).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, 0)
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            }
                        } else if ((`object`).data_subCat!!.`object` == "") {
                            if ((`object`).data_subCat!!.sub_categories!!.size == 0) {
                                try {
                                    bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                    bundle.putInt(
                                        Constants.CATEGORY_ID,
                                        (`object` as BaseItem).data_subCat!!.id!!
                                    )
                                    intent.putExtra(Const.extra, bundle)
                                    startActivity(intent)
                                    return
                                } catch (e: Exception) {
                                }
                                // This second block runs only when the first one throws before
                                // the product list is started.
                                try {
                                    bundle.putString(
                                        Constants.TITLE,
                                        (`object` as BaseItem).data_subCat!!.title
                                    )
                                    bundle.putInt(Constants.CATEGORY_ID, (`object` as BaseItem).data_subCat!!.id!!.toString().toInt())
                                    intent.putExtra(Const.extra, bundle)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            if (itemInfo.isExpandable == false) {
                                // Absolute URLs, detected by containing "http", are opened
                                // unchanged. A setting other than "1" opens page and post entries
                                // in WebViewActivity and anything else in CustomWebviewActivity.
                                // The setting "1" falls through to the CustomWebviewActivity
                                // launch further down.
                                if ((`object`).data_subCat!!.url.orEmpty().contains("http")) {
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                            .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                            .enable_web_view_interface_bool ?: 0) != "1"
                                    ) {
                                        if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0).equals(
                                                null
                                            )
                                        ) {
                                            // Pages pass the URL under "link" and posts pass it
                                            // under "blogs"; both also pass the id and the
                                            // post_content body.
                                            if ((`object`).data_subCat!!.`object` == "page") {
                                                val intent = Intent(
                                                    applicationContext,
                                                    WebViewActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "link",
                                                    (`object`).data_subCat!!.url.orEmpty()
                                                )
                                                bundle.putString(
                                                    "page_id",
                                                    (`object`).data_subCat!!.id.toString()
                                                )
                                                bundle.putString(
                                                    "body",
                                                    (`object`).data_subCat!!.post_content
                                                )
                                                intent.putExtra("extra", bundle)
                                                startActivity(Intent(intent))
                                            } else if ((`object`).data_subCat!!.`object` == "post") {
                                                val intent = Intent(
                                                    applicationContext,
                                                    WebViewActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "blogs",
                                                    (`object`).data_subCat!!.url.orEmpty()
                                                )
                                                bundle.putString(
                                                    "page_id",
                                                    (`object`).data_subCat!!.id.toString()
                                                )
                                                bundle.putString(
                                                    "body",
                                                    (`object`).data_subCat!!.post_content
                                                )
                                                intent.putExtra("extra", bundle)
                                                startActivity(Intent(intent))
                                            } else {
                                                try {
                                                    val intent =
                                                        Intent(ctx, CustomWebviewActivity::class.java)
                                                    val bundle = Bundle()
                                                    bundle.putString(
                                                        "link",
                                                        (`object` as BaseItem).data_subCat!!.url
                                                    )
                                                    intent.putExtra("extra", bundle)
                                                    ContextCompat.startActivity(
                                                        ctx,
                                                        Intent(intent),
                                                        bundle
                                                    )
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                            // Returning here keeps the CustomWebviewActivity
                                            // launch that follows for the "1" setting only.
                                            return
                                        }
                                    }
                                    // Reached with the setting "1": any absolute URL opens in
                                    // CustomWebviewActivity with only the link.
                                    try {
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "link",
                                            (`object` as BaseItem).data_subCat!!.url
                                        )
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(
                                            ctx,
                                            Intent(intent),
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else if ((`object`).data_subCat!!.url.orEmpty().contains("#")) {
                                } else {
                                    // Relative URLs are joined to the store's home_url by plain
                                    // concatenation with no separator added, so a url of "/about"
                                    // is appended directly after home_url.
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                            .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                            .enable_web_view_interface_bool ?: 0) != "1"
                                    ) {
                                        if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0).equals(
                                                null
                                            )
                                        ) {
                                            // Setting other than "1": WebViewActivity receives the
                                            // joined link, the title as slug, and the id.
                                            val intent = Intent(
                                                applicationContext,
                                                WebViewActivity::class.java
                                            )
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "link",
                                                SharedPreference.getInstance()
                                                    .selectedStore!!.home_url + (`object`).data_subCat!!.url
                                            )
                                            bundle.putString(
                                                "slug",
                                                (`object`).data_subCat!!.title
                                            )
                                            bundle.putString(
                                                "page_id",
                                                (`object`).data_subCat!!.id.toString()
                                            )
                                            intent.putExtra("extra", bundle)
                                            startActivity(Intent(intent))
                                            return
                                        }
                                    }
                                    // Setting "1": CustomWebviewActivity receives the joined link
                                    // only.
                                    try {
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "link",
                                            SharedPreference.getInstance()
                                                .selectedStore!!.home_url + (`object` as BaseItem).data_subCat!!.url
                                        )
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(
                                            ctx,
                                            Intent(intent),
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                if ((`object`).data_subCat!!.url.orEmpty().contains("http")) {
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                            .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                            .enable_web_view_interface_bool ?: 0) != "1"
                                    ) {
                                        if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0).equals(
                                                null
                                            )
                                        ) {
                                            val intent = Intent(
                                                applicationContext,
                                                WebViewActivity::class.java
                                            )
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "link",
                                                (`object`).data_subCat!!.url.orEmpty()
                                            )
                                            bundle.putString(
                                                "slug",
                                                (`object`).data_subCat!!.title
                                            )
                                            bundle.putString(
                                                "page_id",
                                                (`object`).data_subCat!!.id.toString()
                                            )
                                            intent.putExtra("extra", bundle)
                                            startActivity(Intent(intent))
                                            return
                                        }
                                    }
                                    try {
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "link",
                                            SharedPreference.getInstance()
                                                .selectedStore!!.home_url + (`object` as BaseItem).data_subCat!!.url
                                        )
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(
                                            ctx,
                                            Intent(intent),
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    if ((`object`).data_subCat!!.url.orEmpty().contains("#")) {
                                    } else {
                                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0) != "1"
                                        ) {
                                            if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                    .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                    .enable_web_view_interface_bool ?: 0).equals(
                                                    null
                                                )
                                            ) {
                                                val intent = Intent(
                                                    applicationContext,
                                                    WebViewActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "link",
                                                    SharedPreference.getInstance()
                                                        .selectedStore!!.home_url + (`object`).data_subCat!!.url
                                                )
                                                bundle.putString(
                                                    "slug",
                                                    (`object`).data_subCat!!.title
                                                )
                                                bundle.putString(
                                                    "page_id",
                                                    (`object`).data_subCat!!.id.toString()
                                                )
                                                intent.putExtra("extra", bundle)
                                                startActivity(Intent(intent))
                                                return
                                            }
                                        }
                                        try {
                                            val intent =
                                                Intent(ctx, CustomWebviewActivity::class.java)
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "link",
                                                SharedPreference.getInstance()
                                                    .selectedStore!!.home_url + (`object` as BaseItem).data_subCat!!.url
                                            )
                                            intent.putExtra("extra", bundle)
                                            ContextCompat.startActivity(
                                                ctx,
                                                Intent(intent),
                                                bundle
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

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
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    /**
     * Sets the screen up in a fixed order. First come the bottom bar and the update checks. Then a
     * worker thread issues the data requests, and onCreate waits for it. Then views, colours and
     * the first fragment are set up. Last comes the store request, which may hand over to the
     * multi-site chooser instead.
     */
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Drawing the system bar backgrounds and clearing translucency are what allow setUiColors
        // to set window.statusBarColor later.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        MobileAds.initialize(this
        ) { }

        // The topic is the package name plus "-android", e.g. "com.dalmetra.app107810-android".
        val topic= applicationContext.packageName+"-android"
        Log.e("PackageName",topic)
        // The topic string is built from the package name, so every install of this package
        // subscribes to the same topic.
        Firebase.messaging.subscribeToTopic(topic)
        // The activity is passed as both arguments to NetworkCall. It implements
        // NetworkCall.MyNetworkCallBack through getAPIB, SuccessCallBack and ErrorCallBack below.
        nc = NetworkCall(this, this)
        api = API.getInstance()
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        navigationView = findViewById<BottomNavigationView>(R.id.navigation)
        // Registered again in navigationInit; either registration routes bottom-bar selections to
        // onNavigationItemSelected.
        navigationView!!.setOnNavigationItemSelectedListener(this)
        // The network country ISO is only logged here. The multi-site check near the end of
        // onCreate reads it again.
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeValue = tm.networkCountryIso
        Log.e("Country",countryCodeValue.toString())

            // With no selected store, baseStyle stays null. setUiColors then keeps the layout's
            // own colours, and ListAdapter substitutes a default BaseStyle.
            if (SharedPreference.getInstance().selectedStore != null) {
                try {
                    spMain = SharedPreference.getInstance()
                    // spMain is lateinit and is assigned only on this path or after a store reply,
                    // so it must not be read before one of them.
                    subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            } else {

                baseStyle = null
            }


        // Registers this activity as the checker's OnUpdateNeededListener; onUpdateNeeded below
        // shows the update dialog.
        ForcedUpdateChecker(this, null).with(this)?.onUpdateNeeded(this)?.check()

        try {
            cartLay = findViewById(R.id.cartLay)

        }catch (e:Exception)
        {

        }
        //hide cart icon
        try {
            // A product_settings enable_cart_badge of 0 hides the cart. Null or any other value
            // leaves it visible, and a missing settings chain throws and is ignored.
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

        // The cart screen opens on the finger-down event rather than on a click, and the touch is
        // then passed on to the view's own onTouchEvent. context is assigned in initViews, which
        // onCreate calls before returning, so it is set before any touch can arrive.
        cartLay!!.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        try {
                            val intent = Intent(context, CartReplacementActivity::class.java)
                            val bundle = Bundle()
                            // Each replacement screen opened from this activity gets iv_back "yes"
                            // inside its "extra" bundle.
                            bundle.putString("iv_back", "yes")
                            intent.putExtra("extra", bundle)
                            startActivity(intent)
                        }catch (e:Exception)
                        {

                        }
                    }
                }
                return v?.onTouchEvent(event) ?: true
            }
        })

        appUpdateManager = AppUpdateManagerFactory.create(this)

         // The listener is created before it is registered, and it refers to itself so it can
         // unregister once the update reports INSTALLED.
         listener = InstallStateUpdatedListener { state ->
            if(state.installStatus() == InstallStatus.DOWNLOADED){
                appUpdateManager.completeUpdate()
            }else if (state.installStatus() == InstallStatus.INSTALLED){
                appUpdateManager.unregisterListener(listener)
            }
        }
        appUpdateManager.registerListener(listener)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // When Play reports an update as available, the update flow starts with request code 101,
        // the MY_REQUEST_CODE value that onActivityResult checks. A download already finished, and
        // any other state, leads to no action here.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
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
        // Clears the action bar title; the !! relies on setSupportActionBar having installed the
        // toolbar just above.
        getSupportActionBar()!!.setTitle(null)
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // navigationInit reads the selected store from SharedPreference. On a first launch with no
        // store its !! chain throws, and its fallback shows HomeFragment without a bottom bar.
        navigationInit()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Guest sessions skip getUserDetails. With a store selected, service types below 4 also
        // request the commerce settings and the country list, and then setupHome runs. Without a
        // store, only the dashboard is requested. confMenu runs on this worker thread in both
        // cases.
        val secondThread = Thread {
            if(!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
            if (SharedPreference.getInstance().selectedStore != null) {
                // A missing service type counts as 0, so it also adds the settings and countries
                // requests; types 4 and above skip them.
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
        // join makes onCreate wait for the worker, so these requests, setupHome and confMenu have
        // all been started before initViews below.
        secondThread.start()
        try {
            secondThread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // initViews assigns ctx, context, mProgressDialog and the header views that setUiColors
        // and addFrag use, so it has to come before them.
        initViews()
        setUiColors()
        addFrag()
        try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCodeValue = tm.networkCountryIso
            // The network ISO is upper-cased before being compared with country_iso; for example,
            // "de" becomes "DE".
            val locale = countryCodeValue.toUpperCase()
            Log.e("locale", locale.toString())
            multi_site=SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!

            // With more than one connected store, the first one is used directly when its country
            // matches and it is the parent. Otherwise a saved site name leads to getStore, and an
            // empty one sends the user to the multi-site chooser and finishes this screen.
            if(multi_site.size > 1) {
                if (multi_site.size - 1 >= 0) {
                    if (SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).country_iso == locale&&SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).is_parent == 1) {
                        // The parent store's client id and secret are saved under AMS_CLIENT_ID
                        // and AMS_CLIENT_SECRET before getStore is called.
                        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).client_id!!.toString())
                        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.get(0).client_secret!!.toString())
                        getStore()
                    }
                    else{
                        var checkTrue =  SharedPreference.getInstance().getString(Constants.siteName)
                        Log.e("checkTrue",checkTrue.toString())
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
                    // after an exception, so getStore does not run twice.
                    return
                }
            }
            else{
                // Zero or one connected store goes straight to the store request.
                getStore()
                return
            }
        } catch (e: Exception) {
            // Any exception, such as a missing store or a missing connected-store list, ends up
            // here. onCreate then continues with initViews and getStore below.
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
    /**
     * Unregistering here pairs with the registration in onCreate.
     */
    override fun onStop() {
        super.onStop()
        appUpdateManager.unregisterListener(listener)
    }

    private fun getDashBoardFromDB() {
        val thread = Thread {
            try {
                if (AppDataBase.getAppDatabase(ctx)
                        .dashboardItemsDao().getDashboardArrayList() != null) {
                    this@HomeActivity.dbDashboardList = AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList()
                }
            } catch (ex: Exception) {

            }

        }
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {

        }

    }

    /**
     * Requests the store settings with an empty JSON body. SuccessCallBack's API_STORE branch then
     * replaces SharedPreference.selectedStore and reapplies the language.
     */
    private fun getStore() {

        Log.e("cjeck", "hit")
        nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
    }


    /**
     * Both progress dialogs are dismissed before the pause so neither stays on screen.
     * mProgressDialog is lateinit, and initViews has set it by the time onCreate returns.
     */
    override fun onPause() {
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        super.onPause()
        // The location check only writes a log line; no location work starts here.
        if (ContextCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Pause")
        }


    }

    private fun checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                AlertDialog.Builder(this@HomeActivity)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK") { dialog, which ->
                        requestLocationPermission()
                    }
                    .create()
                    .show()
            } else {
                requestLocationPermission()
            }
        }

    }

    private fun requestLocationPermission() {
        // From Android 10 on, background location is a separate permission, so it is requested
        // together with fine location there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), 99)

        } else {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 99)

        }
    }

    /**
     * Only the first result is inspected, and in both request forms that is ACCESS_FINE_LOCATION.
     * A denied or empty result shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 99) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                // Permission granted.
                if (ContextCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted1")
                }

            } else {

                // Permission denied.
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()

            }
        }
    }


    /**
     * Runs on every return to the screen. It rebuilds the language, the layout direction, the
     * header account row and the drawer menu from what SharedPreference holds at that moment.
     */
    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this@HomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {

            Log.e("Permission", "Resume")
        }

        try {
           
            // A saved code such as "pt-BR" gives first "pt" and second "BR". A code without a
            // hyphen, such as "en", makes language[1] throw, and the catch keeps the whole code in
            // first.
            lan = SharedPreference.getInstance().getString(com.dalmetra.app107810.constants.Constants.languageCode)
            val language = lan!!.split("-")
            first = language[0]
            second = language[1]
        } catch (e: Exception) {
            first = lan

        }

        try {
            // Right-to-left layout for Arabic, Persian and Hebrew
            if(first!! == "ar" || first == "fa") {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)

            }
            else if(first == "iw") {
                // Hebrew is matched by its older code "iw".
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                } else {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
                }


        } catch (e: Exception) {

        }



            // With a HomeActivity argument, Kotlin picks the Activity overload below over the
            // Context one, so this call also re-runs initViews. first!! expects a saved language
            // code.
            applyLanguage(this@HomeActivity, first!!)

           

        try {
           
            // Service types 4 and 5 hide the cart, the search view and the search bar; a missing
            // type counts as 0 and keeps them.
            if (SharedPreference.getInstance().getSelectedStore() != null && ((SharedPreference.getInstance().getSelectedStore()?:StoreData()).service_type ?: 0) > 3 &&  ((SharedPreference.getInstance().getSelectedStore()?: StoreData()).service_type ?: 0) < 6){
                cartLay!!.visibility = View.GONE
                searchView = findViewById<View>(R.id.searchSV) as SearchView
                searchView.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE
            }
            } catch (e: Exception) {

        }

            // When a theme exists and disable_login_signup_module is 0 or missing, the header row
            // is an account entry. Otherwise it becomes a settings entry, and the cart is hidden.
            if ((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme != null &&
                (((((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).general_settings?: GeneralSettings()).disable_login_signup_module ?: 0) == 0

            ) {

                try {
                    val name = SharedPreference.getInstance().getString(com.dalmetra.app107810.constants.Constants.name)
                    val lname = SharedPreference.getInstance().getString(com.dalmetra.app107810.constants.Constants.lname)
                    // A signed-in user with a saved first name sees the hi string, a space, the
                    // first name, a space and the last name. Guests and users with no saved name
                    // see the plain account label.
                    if (!SharedPreference.getInstance().getBoolean(com.dalmetra.app107810.constants.Constants.IS_GUEST)) {

                        if (name.isEmpty()) {
                            tet!!.text =getString(R.string.myAccount)
                        } else {
                            tet!!.text =getString(R.string.hi) +" "+  name + " " + lname
                        }
                    } else {
                        tet!!.text =getString(R.string.myAccount)

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                }


                
                try {
                    // An active bottom-menu item whose type contains "profile" hides the header
                    // row and its divider line.
                    for (items in     SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (items.status == 1 && items.item_type.contains("profile")) {
                            ll_profile!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {

                }
                
                // The header row opens the account screen, closes the drawer and closes the
                // keyboard.
                ll_profile!!.setOnClickListener {
                    val intent = Intent(this, MyAccountReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra",bundle)
                    startActivity(intent)
                    drawer.closeDrawer(GravityCompat.START)
                    Helper.closeKeyboard(this)

                }

            } else {
                
                        
                // Without the login module, an active item whose type contains "settings" hides
                // the row instead.
                try {
                    for (items in     SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (items.status == 1 && items.item_type.contains("settings")) {
                            ll_profile!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {

                }

                try {
                    for (items in     SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        // For service type 5, any active bottom-menu item hides the row, whatever
                        // its type.
                        if (items.status == 1 && (items.item_type.contains("profile") || (     SharedPreference.getInstance().getSelectedStore()!!.service_type != null &&  SharedPreference.getInstance().getSelectedStore()!!.service_type == 5))) {
                            ll_profile!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {

                }

                tet!!.text =getString(R.string.settings)
                ll_profile!!.setOnClickListener {
                    val intent = Intent(this, SettingsReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra",bundle)
                    startActivity(intent)
                    drawer.closeDrawer(GravityCompat.START)
                    Helper.closeKeyboard(this)

                }
                
                // Without the account module the cart is hidden.
                cartLay!!.visibility = View.GONE

            }





        // setMarker refreshes the product-count badge, and the simulated closeSearch click resets
        // the search row each time the screen resumes.
        setMarker()
        closeSearch.performClick()

        val executorService = Executors.newSingleThreadExecutor()
        executorService.submit {
            Runnable {

                drawerItems = AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().getDrawer()

            }
        }

        executorService.shutdown()
        try {

            if (!executorService.awaitTermination(800L, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {

            executorService.shutdownNow()
        }

        // A drawer model held in drawerItems is redrawn with confMenu. With none held and a store
        // selected, the menu is fetched, unless a menu request is still pending.
        if (drawerItems != null) {

            confMenu()

        } else if ((SharedPreference.getInstance().getSelectedStore() != null) && !fetchingMenu) {

            getGenericNavItems()

        }

        try {
            
            // A product_settings web view interface value of 1 hides the cart.
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool != null &&
                SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {
                cartLay!!.visibility = View.GONE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches the app's resources and the default Locale to the given language code, then re-runs
     * initViews so that the texts set there are read again in the new language. Callers pass only
     * the language part, such as "pt" rather than "pt-BR".
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = getResources()
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // updateConfiguration changes these Resources in place, so later getString calls return
        // the new language without recreating the activity.
        resources.updateConfiguration(configuration, displayMetrics)
        initViews()
    }

    private fun setProfileIcon() {
        userProfile!!.visibility = View.VISIBLE
    }

    /**
     * Wires the toolbar SearchView: closing it shows the product search label again, opening it
     * hides the label, and submitting stores the query. setupHome calls it only when a store is
     * selected, which is also the only case in which baseStyle is set and setUiColors tints
     * searchview.
     */
    fun InitSearchView() {
        searchView = findViewById(R.id.searchSV)

        searchView!!.setIconified(true)

        searchView!!.visibility = View.VISIBLE

        searchView!!.setOnCloseListener {

            searchProduct.visibility = View.VISIBLE
            searchProductsLay.visibility = View.VISIBLE
            searchView!!.isFocusable = false
            searchView!!.setIconified(true)
            // Returning false lets SearchView carry on with its own close handling.
            false
        }
        searchView!!.setOnSearchClickListener {
            searchView.isFocusable = true

            searchProduct.visibility = View.GONE

        }
        // search_plate and search_button are internal view ids of the appcompat SearchView. The
        // plate's background is made transparent, and the button is kept for tinting.
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        searchview = searchView.findViewById(R.id.search_button)
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        searchView!!.setQueryHint("")
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                // The submitted query is saved under SEARCHED_QUERY before the keyboard closes.
                SharedPreference.getInstance().putString(Const.SEARCHED_QUERY, s)
                Helper.closeKeyboard(this@HomeActivity)

                // Returning false keeps SearchView's default submit, which, with the searchable
                // info set below, sends the query to the configured search activity.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // Configure the search info
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // The searchable configuration is looked up for this activity's component name.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
    }

    /**
     * Counts the rows of the local Room products table on the io scheduler and shows the count on
     * the marker badge, hiding the badge for an empty or null list; for example, three rows show
     * "3".
     */
    @SuppressLint("SetTextI18n")
    private fun setMarker() {
        try {
            marker = findViewById(R.id.marker)
            val db: AppDataBase? = AppDataBase.getAppDatabase(this)
            Observable.fromCallable {
                db?.roomDao()?.products
            }.doOnNext { list ->
                run {
                    // doOnNext sits before observeOn in the chain, so it runs on the io thread.
                    // That is why each view change here is wrapped in runOnUiThread.
                    when {
                        list != null && list.isNotEmpty() -> {
                            runOnUiThread {
                                try {
                                    marker.visibility = View.VISIBLE
                                    marker.text =
                                        list.size.toString() + ""
                                } catch (e: Exception) {
                                    marker.visibility = View.GONE
                                }
                            }
                        }
                        else -> runOnUiThread { marker.visibility = View.GONE }
                    }
                }
            }.
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe()
        } catch (e: Exception) {

        }
    }

    // region "HelperFunctions"
    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
        SharedPreference.getInstance().drawerItems
    }

    /**
     * Requests the dashboard. getAPIB builds a GET to API_DASHBOARD, and SuccessCallBack replaces
     * the stored dashboard rows with the reply.
     */
    private fun getDashboardItems() {
       nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    /**
     * Fetches the drawer menu in one of two modes chosen by menu_type. With "custom", product
     * categories and selected CMS pages are requested, each only if enabled. Any other type
     * requests the store's menu from API_MENU. When the type is custom and neither list is
     * enabled, the drawer is rebuilt from packagesArray at once.
     */
    private fun getGenericNavItems() {
        val menu = ((SharedPreference.getInstance().selectedStore
            ?: StoreData()).theme ?: Theme()).app_settings
                ?: AppSettings()
        appsettings = menu

        if (appsettings != null) {
            // A missing menu or menu type counts as "" and so takes the non-custom request.
            val SERVICE_MENU = (appsettings!!.menu ?: Menu()).menu_type ?: ""

            if (SERVICE_MENU == "custom") {
                val appsettings = appsettings!!
                val menu = appsettings.menu
                val custom_menu_categories = (menu
                    ?: Menu()).custom_menu_categories
                val enable1 = (custom_menu_categories
                    ?: CustomMenuCategories()).enable
                if (enable1 ?: false) {
                    // Product categories are requested only for service types up to 3; a missing
                    // type counts as 0.
                    if (((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).service_type ?: 0) <= 3) {
                        nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())

                    }
                }
                val appsettings2 = appsettings!!
                val menu2 = appsettings2.menu
                val custom_menu_pages = (menu2
                    ?: Menu()).custom_menu_pages
                val enable = (custom_menu_pages
                    ?: CustomMenuPages()).enable
                if (enable ?: false) {
                    var apipages = ""

                    val appsettings = appsettings!!
                    val menu = appsettings.menu
                    val custom_menu_pages1 = (menu
                        ?: Menu()).custom_menu_pages
                    val include1 = (custom_menu_pages1
                        ?: CustomMenuPages()).include

                    // The pages query lists each included id as include[]=id, joined by "&". For
                    // example, ids 12 and 34 give "include[]=12&include[]=34"; an empty or missing
                    // list gives a bare "include[]".
                    if (include1.isNullOrEmpty()) {
                        apipages += "include[]"
                    } else {
                        include1.forEachIndexed { index, s ->
                            apipages = "${apipages}include[]=$s"

                            if (index < (((appsettings!!.menu
                                    ?: Menu()).custom_menu_pages
                                    ?: CustomMenuPages()).include
                                    ?: arrayListOf()).size.minus(
                                    1
                                )) {
                                apipages = "${apipages}&"
                            }

                        }
                    }
                    // The full URL is kept in finalapipages because getAPIB and SuccessCallBack
                    // recognise this request only by equality with it. With one id the result is
                    // API_GET_PAGES followed by "?include[]=12".
                    finalapipages = api!!.API_GET_PAGES + "?" + apipages
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                }


                val appsettings3 = appsettings!!
                val menu3 = appsettings3.menu
                val custom_menu_pages2 = (menu3
                    ?: Menu()).custom_menu_pages
                val enable2 = (custom_menu_pages2
                    ?: CustomMenuPages()).enable

                val appsettings4 = appsettings!!
                val menu4 = appsettings4.menu
                val custom_menu_categories1 = (menu4
                    ?: Menu()).custom_menu_categories
                val enable3 = (custom_menu_categories1
                    ?: CustomMenuCategories()).enable


                // When neither custom list is enabled, no request is made, and the drawer is
                // rebuilt from whatever packagesArray holds, which may be null.
                if (!(enable2 ?: false) && !(enable3 ?: false)) {
                    drawerItems = DrawerItems()
                    drawerItems!!.setData(packagesArray)

                    confMenu()
                }


            } else {
                // A non-custom menu goes to API_MENU; getAPIB adds the first default menu's name
                // to the request body.
                nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())

            }

        }
    }

    /**
     * Simulates a tap on homeLay. initViews sets that view's click listener to this activity, so
     * the tap arrives in onClick with homeLay's id.
     */
    private fun addFrag() {

        homeLay.performClick()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId
        return super.onOptionsItemSelected(item)
    }


    // endregion

    // Menu Config

    private fun confMenu() {
        // Rebuilds the whole drawer list on each call: a fresh ListAdapter, the shared click
        // listener, and the top-level items from CustomDataProvider. drawerItems is copied into
        // SharedPreference before getInitialItems runs. Callers include the onCreate worker
        // thread, onResume, and the menu, category and pages replies.
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView

        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        SharedPreference.getInstance().drawerItems = drawerItems
        val simpleDataList = CustomDataProvider.getInitialItems(this)

        //Set data items
        adapter.setDataItems(simpleDataList)

    }

    /**
     * Handles clicks for the header and search views that initViews registers with this activity.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.my_app_layout -> {
                // An 80 ms vibration confirms the tap; this call needs the VIBRATE permission.
                val v1 = getSystemService(VIBRATOR_SERVICE) as Vibrator
                v1.vibrate(80)
                if (HomeFragment.clickInProgress) {
                }
                // In a portal session the app-pages screen opens and this screen finishes.
                // Otherwise the test-app login opens, and this screen finishes too.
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
                // Unlike the my_app_layout branch, the portal case here keeps this screen open;
                // the login case still finishes it.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this@HomeActivity)
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }
            }
            R.id.searchRelate -> {
                // Product search wins when both searches are enabled. Posts search is used only
                // when the product search flag is not 1, and with neither flag set the tap does
                // nothing.
                val integer =
                    SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_products_search
                if (integer != null && integer == 1) {
                    productSearch = true
                    val intent = Intent(this, SearchReplacementActivity::class.java)
                    val bundle = Bundle()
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
            // The hamburger opens SideMenuActivity as a separate screen rather than opening the
            // DrawerLayout.
            R.id.hamburger -> startActivity(Intent(context, SideMenuActivity::class.java))
            R.id.searchProductsLay -> {
                if (HomeFragment.clickInProgress) {
                }
                // Hides both search layouts, focuses the edit text and shows the keyboard. The
                // keyboard's search action then runs performSearch.
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this@HomeActivity)
            }
            R.id.closeSearch -> {
                // Resets the search row: both layouts hidden, text cleared, keyboard closed.
                // onResume and drawer group clicks trigger this through performClick.
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.setText("")
                Helper.closeKeyboard(this@HomeActivity)
            }
        }
    }

    // Show the ad if it's ready. Otherwise, toast.
    private fun showInterstitial() {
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

    /**
     * Builds the Ion request for each known api type string and returns null for any other. Each
     * branch also records what it sends in request or requestUrl, and the menu, categories and
     * pages branches set fetchingMenu. Timeouts are 15 s, or 30 s for user details and redeem
     * settings.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        return if (apitype == api!!.API_MENU) {
            val orderobj = JsonObject()
            if (SharedPreference.getInstance().selectedStore != null) {
                // menu_name is the text of the first default menu; for example, default_menus
                // ["main"] sends {"menu_name":"main"}. No selected store, or an empty list, sends
                // an empty name.
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                        ?: AppSettings()).menu ?: Menu()).default_menus ?: ArrayList()).isEmpty()
                ) {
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
            request = orderobj.toString()
            requestUrl = apitype
            Log.e("REQUEST", orderobj.toString())
            fetchingMenu = true
            Ion.with(this)
                    .load(method, api!!.API_MENU)
                    .setTimeout(15000)
                    .setJsonObjectBody(orderobj) as Builders.Any.B
        } else if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val orderobj = JsonObject()
            // The categories body carries type "menu", and the request uses the method the caller
            // passed.
            orderobj.addProperty("type", "menu")
            request = orderobj.toString()
            requestUrl = apitype
            fetchingMenu = true
            Ion.with(this)
                    .load(method, api!!.API_GET_PRODUCT_CATEGORIES)
                    .setTimeout(15000)
                    .setJsonObjectBody(orderobj) as Builders.Any.B
        } else if (apitype == api!!.API_DASHBOARD) {
            // orderobj records type "dashboard" and the store currency, or "" without a store,
            // into request. The builder itself is a GET to API_DASHBOARD whatever method was
            // passed.
            val orderobj = JsonObject()
            orderobj.addProperty("type", "dashboard")
            if (SharedPreference.getInstance().selectedStore != null) {
                orderobj.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency)
            } else {
                orderobj.addProperty("currency", "")
            }
            request = orderobj.toString()
            requestUrl = apitype
            Ion.with(this)
                    .load(Const.GET, api!!.API_DASHBOARD)
                    .setTimeout(15000)
        } else if (apitype == api!!.API_STORE) {
            // Store, countries and settings requests are GETs with no body.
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
            // The pages request uses the full URL built by getGenericNavItems, query string
            // included, with the caller's method.
            Ion.with(this).load(method, finalapipages)
                    .setTimeout(15000) as Builders.Any.B
        } else if (apitype == api!!.API_USER_DETAILS) {
            requestUrl = apitype
            // User details and redeem settings allow 30 s instead of 15 s.
            Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        } else if (apitype == api!!.REDEEM_POINTS_SETTINGS) {
            request = apitype
            Ion.with(this).load(Const.GET, api!!.REDEEM_POINTS_SETTINGS).setTimeout(30000)
        } else null
    }

    // Handles API responses, dispatching on the request type
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {


        // Menu reply: the array is parsed as Data entries and wrapped in a new DrawerItems, then
        // the drawer is rebuilt. fetchingMenu is cleared before parsing, so after a parse failure
        // onResume can still ask again, and drawerItems keeps its previous value.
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

        } else if(apitype==api!!.API_GET_PRODUCT_CATEGORIES) {
            // The category reply has the same Data shape as the menu reply and is handled the same
            // way.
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

            // The home fragment's pull-to-refresh indicator is stopped as soon as the reply
            // arrives.
            disableSwipe()

            // Old dashboard rows are deleted on a worker thread that this callback waits for, so
            // the inserts below come after the deletion.
            val thread = Thread {
                clearDashboardItems()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val dashBoardItems = ArrayList<DashboardItems>()
            var dashboardLength = jsonArray.length()

            // Elements are parsed and inserted one at a time. storeDashboardItems reads the
            // dashboardItems field, so the field is assigned before each insert thread starts. A
            // parse failure on any element returns at once, which skips the fragment refresh.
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
                        return
                    }

                    try {

                        Log.e("Dashboard", dashboardItems!!.toString())
                        val t = Thread {
                            storeDashboardItems()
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
                        dashBoardItems.add(dashboardItems!!)
                    }
                }
            }

            // After setupHome, the reply fills the fragment through setDashboardRecyclerview;
            // otherwise updateRecyclerview does it.
            if (initial_launch) {
                setDashboardRecyclerview()
            } else {
                updateRecyclerview()
            }
        } else if (apitype == api!!.API_STORE) {
            // The store reply replaces SharedPreference.selectedStore first, so the currency, ads,
            // add-ons and language steps below read the new store.
            var storeType: Gson = Helper.getGson(StoreData::class.java)
            try {
                store = storeType.fromJson(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().selectedStore =store
                try {
                    var currencySymbol =
                        SharedPreference.getInstance().selectedStore!!.currency_symbol.toString()

                    // The raw symbol is saved under currencySymbolKey first and then read back for
                    // decoding.
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey,currencySymbol.toString())
                    // The symbol is run through Html.fromHtml so an HTML entity stored for the
                    // currency is shown as its character, e.g. "&#36;" becomes "$".
                    Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()

                }catch (ex:Exception){}
                try {
                    // Shipping is marked as enabled on every store reply.
                    SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE,true)
                }catch (i:Exception){}

                api = API.getInstance()

                //handles admob ads for Dashboard page
                try {
                    // Dashboard banner: when the Android dashboard toggle is 1, the first
                    // configured dashboard ad chooses the slot, "top" or "bottom". A new BANNER
                    // AdView with that ad's unit id is added to the slot and loaded. Any other
                    // position adds nothing.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_toggle == 1) {
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("top")) {
                                val mAdView: AdView = AdView(this)
                                mAdView.setAdSize(AdSize.BANNER)
                                mAdView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id)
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

                    // With the language add-on active and no saved code, the store's language is
                    // changed from underscore to hyphen form and saved; for example, "en_US"
                    // becomes "en-US", with first "en" and second "US". The store value "zh-TW" is
                    // saved as "ab" instead.
                    if (SharedPreference.getInstance().getString(Constants.languageCode)!!.isEmpty()) {
                        try {
                            lan = SharedPreference.getInstance().selectedStore!!.language!!.replace("_", "-")
                            if (lan.equals("zh-TW")){
                                SharedPreference.getInstance().putString(Constants.languageCode,"ab")
                                first="ab"
                            }else{
                                SharedPreference.getInstance().putString(Constants.languageCode,lan!!)

                                first = lan!!.split("-").get(0)
                                second = lan!!.split("-").get(1)
                            }
                        } catch (e: java.lang.Exception) {
                            first = lan
                        }
                        // Each language branch ends in applyLanguage, which also re-runs
                        // initViews.
                        applyLanguage(
                            this,
                            first!!
                        )
                    } else {
                        // A saved code takes priority over the store language once the add-on is
                        // active.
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
                    // Without the language add-on, the saved code is applied as it is. If it has
                    // no hyphen, first holds the whole code.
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
                return
            }
        } else if (apitype == api!!.API_GET_COUNTRIES) {
            // Each array element is parsed on its own, so a malformed country is skipped and the
            // rest are kept. The list replaces SharedPreference's country list even when it is
            // empty.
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
                        masterCountryCodeListList!!.add( countries
                        )
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val eMsg: String = (e.message + "---->" + e.cause).toString()
                    }

                }
            }
            SharedPreference.getInstance().masterCountryCodeList=masterCountryCodeListList
        }
        else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            // The settings list uses the same element-by-element parsing and replaces the list
            // held by SharedPreference.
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
            SharedPreference.getInstance().wooCommerceSettingsList=wooCommerceSettingsList
        }
        else if (apitype == finalapipages) {
            // Pages are parsed the same way and published to SharedPreference.pagesdataArrayList,
            // where the drawer click handler looks them up by title.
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
                // getname takes the first page's rendered title. ListAdapter decodes it and gives
                // the top-level row with that name its plain accent styling.
                if(!pagedata.isNullOrEmpty()) {
                    getname =
                        (pagedata!![0].title ?: Title("")).rendered ?: ""
                }

                // The drawer is rebuilt so the page entries appear. Any error in this block is
                // ignored.
                confMenu()
            }catch (e:Exception){

            }

        }
        else if(apitype==api!!.API_USER_DETAILS){
            // The email is saved only when checkNull finds no null value among the reply's
            // top-level keys.
            if(checkNull(jsonstring.toString())){
                if(checkNull(jsonstring.toString())) {
                    SharedPreference.getInstance().putString(Constants.email,jsonstring.getString("email"))
                }
            }
        }
        else if(apitype==api!!.REDEEM_POINTS_SETTINGS){
            // Redeem settings are parsed from the object reply and passed to SharedPreference.
            redeem= Helper.getGson(RedeemPointsSettings::class.java).fromJson(jsonstring.toString(),RedeemPointsSettings::class.java)
            SharedPreference.getInstance().setRedeemPointsSettings(redeem)

        }

    }

    // The runnable is only built here, never run.
    private fun loadDrawerInBackground() {
        val runnable = Runnable {
            loadDrawerFromDb()
        }
    }

    /**
     * Deletes, in one call, every row that getDashboardArrayList returns. Any database error is
     * ignored.
     */
    private fun clearDashboardItems() {
        try {
            if (AppDataBase.getAppDatabase(ctx).dashboardItemsDao()
                    .getDashboardArrayList() != null
            )
                AppDataBase.getAppDatabase(ctx).dashboardItemsDao()
                    .delete(AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList())
        } catch (e: Exception) {
        }
    }

    private fun loadDrawerFromDb() {
        drawerItems = AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
    }

    /**
     * Inserts the single item currently held in dashboardItems, so the caller sets that field
     * before running this.
     */
    private fun storeDashboardItems() {
        AppDataBase.getAppDatabase(this).dashboardItemsDao().insert(dashboardItems!!)
    }

    private fun storeDashboardItemsAgain() {
        AppDataBase.getAppDatabase(this).dashboardItemsDao().insert(dashboardItems!!)
    }

    /**
     * Reads the drawer stored in Room into drawerItems; setDashboard runs it on a worker thread
     * and waits for it.
     */
    private fun loadDrawerForDashboard() {
        drawerItems = AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
    }

    private fun storeDrawerItemsOnce() {
        AppDataBase.getAppDatabase(this).drawerItemsDao().insert(drawerItems!!)
        AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
        runOnUiThread {
        }
    }

    private fun storeDrawerItemsAgain() {
        AppDataBase.getAppDatabase(this).drawerItemsDao().insert(drawerItems!!)
        AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
        runOnUiThread {
        }
    }

    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        startActivity(Intent(this, NoStoreFoundActivity::class.java))
        finish()
        return
    }

    /**
     * Any failed request clears fetchingMenu so that onResume can ask for the menu again. The
     * error itself is only logged.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        fetchingMenu = false
        Log.e("errorcallback :", "$jsonstring apitype : $apitype")
    }

    private fun setupHome() {

        val executorService = Executors.newSingleThreadExecutor()
        executorService.submit {
            loadDrawerInBackground()
        }

        // Shut down and wait for the background task to complete
        executorService.shutdown()
        try {
            if (!executorService.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executorService.shutdownNow()
        }


        // initial_launch sends the next dashboard reply through setDashboardRecyclerview.
        initial_launch = true
        // The drawer menu and the dashboard are requested here, then the search view is wired and
        // the badge refreshed. onCreate runs this on its worker thread, and only when a store is
        // selected.
        getGenericNavItems()

        getDashboardItems()

        InitSearchView()
        setMarker()

    }

    /**
     * Works when homeContainer holds a HomeFragment. Any other fragment there makes the cast
     * throw, which is caught and printed, and that fragment is left untouched.
     */
    private fun setDashboardRecyclerview() {
        try {
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            homeFragment.disableShimmer()
            homeFragment.setRecyclerAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the pull-to-refresh spinner when the container holds a HomeFragment. A failed cast for
     * any other fragment is caught and ignored.
     */
    private fun disableSwipe() {
        try {
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            if (homeFragment != null&&homeFragment.swipRefreshLay!=null)
                homeFragment.swipRefreshLay.isRefreshing = false
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the loading shimmer and sets the list adapter on the fragment in homeContainer, which
     * has to be a HomeFragment for the cast to succeed.
     */
    private fun updateRecyclerview() {
        val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
         homeFragment.disableShimmer()
            homeFragment.setRecyclerAdapter()
    }
    /**
     * Public entry point that reloads drawerItems from Room on a thread and waits for it to
     * finish.
     */
    fun setDashboard() {
      val fragmentManager = supportFragmentManager
        val fragmentExist = fragmentManager.findFragmentByTag(Constants.homeFragment)
        val activity = this
            val thread = Thread {
                activity.loadDrawerForDashboard()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {

                e.printStackTrace()
            }
    }



    /**
     * Public: opens login and finishes this screen, so Back does not return to it.
     */
    fun sendToLoginScreen() {
        startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        finish()
    }

    private fun getItemInfoDsc(itemInfo: ItemInfo): String {
        val dscBuilder = StringBuilder()
        dscBuilder.append(
            String.format(
                "level[%d], idx in level[%d/%d]",
                itemInfo.level + 1,
                itemInfo.idxInLevel + 1,
                itemInfo.levelSize
            )
        )
        if (itemInfo.isExpandable) {
            dscBuilder.append(String.format(", expanded[%b]", itemInfo.isExpanded))
        }
        return dscBuilder.toString()
    }

    // Sets up the bottom navigation bar: hides the items that are not configured,
    // shows and titles the configured ones, loads their icons, and falls back to
    // the home screen when the bar cannot be built.
    private fun navigationInit() {
        // Every item starts hidden, so only positions that appear in the store's bottom menu can
        // become visible.
        navigationView = findViewById<View>(R.id.navigation) as BottomNavigationView
        navigation_line = findViewById<View>(R.id.navigation_line) as TextView
        navigationView.setOnNavigationItemSelectedListener(this)
        navigationView.menu.findItem(R.id.action_home).setVisible(false)
        navigationView.menu.findItem(R.id.action_search).setVisible(false)
        navigationView.menu.findItem(R.id.action_category).setVisible(false)
        navigationView.menu.findItem(R.id.action_cart).setVisible(false)
        navigationView.menu.findItem(R.id.action_account).setVisible(false)
        try {
            val aws_url = SharedPreference.getInstance().selectedStore!!.aws_url
            val app_bottom_menu = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!
            val bottom_menu_style = app_bottom_menu.bottom_menu_style!!

            // Labels are shown only when bottom_menu_show_text is 1.
            if (bottom_menu_style.bottom_menu_show_text == 1) {
                navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED)
            } else {
                navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED)
            }

            if (!(app_bottom_menu.equals("") && app_bottom_menu.equals(null))) {
                // Positions 0 to 4 map to the five menu ids in this order: home, search, category,
                // cart, account. The ids only fix the slot; the screen each slot opens comes from
                // the item's item_type in onNavigationItemSelected.
                val bottom_menu_items = app_bottom_menu.bottom_menu_items!!
                val storeData = SharedPreference.getInstance().selectedStore!!

                for (bottom_menu_items in bottom_menu_items) {
                    // The item is made visible first and hidden again unless its status is 1. An
                    // item with is_default 1 becomes selected, and because the listener is already
                    // set, that selection also runs onNavigationItemSelected and loads its
                    // fragment.
                    if (bottom_menu_items.item_position == 0) {
                        navigationView.menu.findItem(R.id.action_home).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_home)
                            }
                            navigationView.menu.findItem(R.id.action_home).setTitle(bottom_menu_items.item_name)

                            // The icon type picks the light, regular or bold folder from the
                            // store's aws_directory.
                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular

                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_home)
                            // The icon URL is aws_url, the chosen folder and the icon file name
                            // joined with "/". Glide loads it as a bitmap asynchronously, and the
                            // menu icon changes when the bitmap arrives.
                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        // Scale the icon to 24dp
                                        val displayMetrics = resources.displayMetrics
                                        // Both sides become 24 dp in pixels: density 3.0 gives 72
                                        // by 72, and density 2.0 gives 48 by 48. toInt drops any
                                        // fraction, so density 1.33 gives 31.
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_home).isVisible = false
                        }
                    }
                    // Position 1 repeats the same steps for the search slot.
                    if (bottom_menu_items.item_position == 1) {
                        navigationView.menu.findItem(R.id.action_search).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_search)
                            }
                            navigationView.menu.findItem(R.id.action_search).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_search)

                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_search).isVisible = false
                        }
                    }
                    // Position 2 repeats the same steps for the category slot.
                    if (bottom_menu_items.item_position == 2) {
                        navigationView.menu.findItem(R.id.action_category).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_category)
                            }
                            navigationView.menu.findItem(R.id.action_category).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_category)

                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_category).isVisible = false
                        }
                    }
                    // Position 3 repeats the same steps for the cart slot.
                    if (bottom_menu_items.item_position == 3) {
                        navigationView.menu.findItem(R.id.action_cart).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_cart)
                            }
                            navigationView.menu.findItem(R.id.action_cart).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_cart)

                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_cart).isVisible = false
                        }
                    }
                    // Position 4 repeats the same steps for the account slot.
                    if (bottom_menu_items.item_position == 4) {
                        navigationView.menu.findItem(R.id.action_account).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_account)
                            }
                            navigationView.menu.findItem(R.id.action_account).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_account)
                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_account).isVisible = false
                        }
                    }
                }


                // No item is shown: hide the bar and show the home screen instead
                if (!navigationView.menu.findItem(R.id.action_home).isVisible && !navigationView.menu.findItem(
                        R.id.action_cart
                    ).isVisible && !navigationView.menu.findItem(R.id.action_account).isVisible && !navigationView.menu.findItem(
                        R.id.action_category
                    ).isVisible && !navigationView.menu.findItem(R.id.action_search).isVisible
                ) {
                    // Fallback view state: the bar and its divider are hidden and the top ad area
                    // is shown. The app bar follows dashboard_screen's is_enable_header and is
                    // hidden only when that value is 0.
                    navigationView.setVisibility(View.GONE)
                    navigation_line.setVisibility(View.GONE)
                    HomeFragment.clickInProgress

                    (findViewById<View>(R.id.adViewTop) as RelativeLayout).visibility = View.VISIBLE

                    try {
                        val splashScreen = SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!
                        val is_enable_header = splashScreen.is_enable_header()
                        if(is_enable_header!=null && is_enable_header==0){
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.GONE
                        }else{
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    // HomeFragment is added under Constants.homeFragment only if no fragment with
                    // that tag exists. commitNowAllowingStateLoss runs the transaction at once,
                    // even after the state has been saved.
                    if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.homeContainer,
                                HomeFragment.newInstance(),
                                Constants.homeFragment
                            )
                            .commitNowAllowingStateLoss()
                    }
                    drawer.closeDrawer(GravityCompat.START)
                }

            } else {

                if (app_bottom_menu.equals("") && app_bottom_menu.equals(null)) {
                    navigationView.setVisibility(View.GONE)
                    navigation_line.setVisibility(View.GONE)
                    HomeFragment.clickInProgress

                    (findViewById<View>(R.id.adViewTop) as RelativeLayout).visibility = View.VISIBLE

                    try {
                        val splashScreen = SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!
                        val is_enable_header = splashScreen.is_enable_header()
                        if(is_enable_header!=null && is_enable_header==0){
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.GONE
                        }else{
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.homeContainer,
                                HomeFragment.newInstance(),
                                Constants.homeFragment
                            )
                            .commitNowAllowingStateLoss()
                    }
                    drawer.closeDrawer(GravityCompat.START)
                }
            }

        } catch (e: Exception) {
            // Any exception above, such as no selected store or no bottom menu, leads to the same
            // fallback: no bottom bar, and the home fragment in the container.
            navigationView.setVisibility(View.GONE)
            navigation_line.setVisibility(View.GONE)
            HomeFragment.clickInProgress

            (findViewById<View>(R.id.adViewTop) as RelativeLayout).visibility = View.VISIBLE

            try {
                val splashScreen = SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!
                val is_enable_header = splashScreen.is_enable_header()
                if(is_enable_header!=null && is_enable_header==0){
                    (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                        View.GONE
                }else{
                    (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                        View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.homeContainer,
                        HomeFragment.newInstance(),
                        Constants.homeFragment
                    )
                    .commitNowAllowingStateLoss()
            }
            drawer.closeDrawer(GravityCompat.START)
        }

    }

    /**
     * Dismisses nc's progress dialog if it is still showing when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Binds the header, search and drawer-footer views and sets their listeners. It runs from
     * onCreate and again from every applyLanguage call, so each step here is repeated on those
     * runs.
     */
    private fun initViews()
    {
        context = this
        api = API.instance
        val selectedStore: StoreData? =
            SharedPreference.getInstance().getSelectedStore()
        show_product_search_bool =
            selectedStore?.theme?.app_settings?.product_settings?.show_product_search_bool
        // A new progress dialog is created on every run; its dismiss listener cancels mMyTask.
        mProgressDialog = ProgressDialog(context)
        mProgressDialog.setIndeterminate(false)
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog.setTitle(getString(R.string.initializing))
        mProgressDialog.setCancelable(false)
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
        try {
            // The header search icon shows when product or post search is enabled and hides when
            // both are 0 or anything else is set. A missing dashboard_screen leaves the layout's
            // own visibility.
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
        // Outside demo builds, the app-switch icon and the my-apps row are hidden and the app name
        // is not clickable. The demo header is shown in both cases.
        if (!wacApp.IS_DEMO) {
            appTextIcon.visibility = View.GONE
            appnametextRelate!!.isClickable = false
            my_app_layout!!.visibility = View.GONE
            demoheader!!.setVisibility(View.VISIBLE)
        } else {
            demoheader!!.setVisibility(View.VISIBLE)
        }

        // The keyboard's search action runs performSearch and clears the field. Other actions
        // return false and are left to the default handling.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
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

        try {
            // An active plugin whose name exactly matches the points-and-rewards plugin turns on
            // the redeem settings request below. A missing plugin list is ignored.
            for (plugins in SharedPreference.getInstance().getSelectedStore()?.active_plugins!!) {
                if (plugins.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (e: java.lang.Exception) {
        }

        // Because initViews can run several times, this request is issued on each run while the
        // flag is set.
        if (wooRewardsPoints == true) {
            nc.NetworkAPICall(
                api!!.REDEEM_POINTS_SETTINGS, false, Const.GET, JsonObject()
            )
        }
    }


    /**
     * Public refresh: requests the dashboard again, and the reply refreshes the HomeFragment in
     * the container.
     */
    fun getUpdatedData() {
        try {
            getDashboardItems()
            val fragment: HomeFragment? =
                supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        } catch (e: Exception) {

        }


    }

    /**
     * Returns null instead of throwing when the string is not a valid URL; for example, "abc" has
     * no protocol and gives null.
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
     * The trim drops every character up to the space code, so spaces and control characters at
     * both ends are removed; for example, "  shoes " searches for "shoes". A blank field does
     * nothing.
     */
    private fun performSearch() {
        if (searchEditText.text.toString()
                .trim { it <= ' ' } != ""
        ) { //perform search with keyword here
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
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
     * Back closes an open drawer first; otherwise the screen finishes at once.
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
     * Reports whether every top-level value in a JSON object string is non-null; nested values are
     * not examined. A null value throws a JsonParseException, and malformed JSON throws a
     * JsonSyntaxException, which is a subtype of it. Both are caught and give false; for example,
     * {"email":"a","phone":null} gives false.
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
     * Shows a dialog offering the update URL, and declining finishes this screen. updateUrl!!
     * expects the checker to supply a URL.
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

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the update page in its own task.
     */
    private fun redirectStore(updateUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun screenValue(any: String) {

    }

    private fun getUserDetails() {
    }

    // Each bottom tab opens whatever item the store configured at that tab's position.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each tab loops over every bottom-menu item and acts on those at its own position. With
        // two items at one position, both transactions are queued and the later replace wins.
        when (item.itemId) {
            R.id.action_account -> {
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 4) {
                        // A home item shows both ad areas and shows the app bar unless
                        // is_enable_header is 0. Every other type hides the ads and the app bar
                        // before replacing the container's fragment.
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // replace() removes whatever the container already holds before the
                            // new fragment is added. The empty string is the fragment's tag.
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            // Fragments added without a tag, like this one, are not found by the
                            // Constants.homeFragment lookup in navigationInit.
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "4-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "4-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "4-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "4-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "4-web_view")
                        }
                    }
                }
            }
            // Position 3 tab, with the same type-to-fragment mapping as the account tab.
            R.id.action_cart -> {
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 3) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "3-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "3-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "3-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "3-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "3-web_view")
                        }
                    }

                }
            }
            // Position 2 tab, with the same type-to-fragment mapping.
            R.id.action_category -> {
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 2) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "2-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "2-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "2-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "2-web_view")
                        }
                    }
                }
            }
            // Position 0 tab, with the same type-to-fragment mapping.
            R.id.action_home -> {
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 0) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "0-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "0-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "0-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "0-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                customFrag,
                                ""
                            ).commit()
                            Log.e("Transaction", "0-web_view")
                        }
                    }
                }
            }
            // Position 1 tab, with the same type-to-fragment mapping.
            R.id.action_search -> {
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 1) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "1-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "1-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "1-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "1-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().replace(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "1-web_view")
                        }
                    }
                }
            }
        }
        // Returning true marks the tapped item as selected, even when no bottom-menu item matched
        // its position.
        return true
    }

    /**
     * Feeds MultiLevelListView from CustomDataProvider and styles each row from baseStyle and the
     * row's level, name and cat.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<Any> {
            // The !! expects getSubItems to return a list for every item the list asks about.
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var holder: ViewHolder? = null
            var v = convertView

            // A new row is inflated only when there is no view to reuse; the holder caches the
            // row's child views in its tag.
            if (v == null) {
                holder = ViewHolder()
                v = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)
                holder.nameView = v!!.findViewById(R.id.dataItemName)

                // Right-to-left text for Arabic, Persian and Hebrew
                if (first!!.equals("ar") || first!!.equals("fa") || first!!.equals("iw")) {
                    // Text direction is set only when the row is first inflated, so a reused row
                    // keeps the direction it was given then.
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_INHERIT
                }

                holder.arrowView = v.findViewById(R.id.dataItemArrow)
                holder.ImageView = v.findViewById(R.id.dataItemImage)
                holder.mainLay = v.findViewById(R.id.mainLay)
                holder.underlineLay = v.findViewById(R.id.underLinelay)
                holder.upperPartitionLineLay = v.findViewById(R.id.upperPartitionLineLay)
                holder.ll_sideline = v.findViewById(R.id.ll_sideline)
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }
            holder!!.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext,R.color.innerPrimaryTxtColor))

            // A null baseStyle is replaced by a default BaseStyle. Its colour strings go through
            // Helper.colorcodeverify before Color.parseColor.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            v!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val plainName: String?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // plainName is the decoded title of the first CMS page, compared with the
                // top-level names below.
                plainName = Html.fromHtml(getname, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                plainName = Html.fromHtml(getname).toString()
            }

            if (itemInfo.level == 0) {
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }

            // Top-level rows are matched by name in this order: call, email, first page title,
            // share, blogs, login, then any other. The call and email rows hide when their contact
            // value is empty.
            if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.call)){
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE

                try {
                    // Only an empty phone hides the call row; a missing phone leaves it visible.
                    if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone?.equals("") == true){
                        holder.mainLay!!.visibility = View.GONE
                    }else{
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                }catch (e:java.lang.Exception){
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val img =resources.getDrawable(R.drawable.nav_headphones)
                img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = img

            }else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.userEmail)){
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // Only an empty email hides the email row; a missing one compares unequal to ""
                // and stays visible.
                if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email.equals("")){
                    holder.mainLay!!.visibility = View.GONE
                }else{
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val img =resources.getDrawable(R.drawable.nav_mail)
                img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = img
            } 
            else if (itemInfo.level == 0 && (`object` as BaseItem).name==plainName) {

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

            } else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.share)) {

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // The share row is hidden only when app_share_allowed_bool is 0.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_allowed_bool==0) {
                    holder.mainLay!!.visibility = View.GONE
                } else {
                    holder.mainLay!!.visibility = View.VISIBLE

                }
                val img =resources.getDrawable(R.drawable.nav_heart)
                img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = img

            } else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.Blogs)) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.ImageView!!.background = null
                holder.ImageView!!.visibility = View.GONE

            }
            else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.Login)) {

                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null
                    holder.ImageView!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }

            } else if (itemInfo.level == 0) {

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = null
                holder.ImageView!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

            } else if (itemInfo.level == 1) {

                // INVISIBLE rather than GONE keeps the icon's space, so text at levels 1 to 5
                // starts at the same offset as in rows that show an icon.
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE

            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
            }

            // Entries with cat above 14, the CMS pages, hide the icon, and cat 0 shows it. Other
            // values keep what the level branch set.
            if ((`object` as BaseItem).cat>14){
                holder.ImageView!!.visibility = View.GONE
            }else if ((`object` as BaseItem).cat==0){
                holder.ImageView!!.visibility = View.VISIBLE
            }
            // Expandable rows show an arrow tinted with the secondary colour, pointing up when
            // expanded and down when collapsed. The last clicked group gets the primary
            // background.
            if (itemInfo.isExpandable) {

                if (clickedObject != null && clickedObject == `object`) {
                    v.setBackgroundColor((Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))))
                }

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                holder.arrowView!!.visibility = View.VISIBLE
                val res = if (itemInfo.isExpanded) R.drawable.upppp else R.drawable.ic_keyboard_arrow_down_black_24dp
                holder.arrowView!!.setImageResource(res)
                val drawable = holder.arrowView!!.drawable
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            // A side line in the secondary colour marks expanded rows; collapsed rows hide it.
            if (itemInfo.isExpanded){
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            }else{
                holder.ll_sideline!!.visibility = View.GONE
            }

            return v
        }

        /**
         * Child views of one drawer row, looked up once when the row is inflated.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var ImageView: ImageView? = null
            internal var ll_sideline: LinearLayout? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var mainLay: RelativeLayout? = null

        }
    }

    /**
     * Colours the header, the status bar and the drawer from the selected store's base_style, as
     * SideMenuActivity does for its menu: the primary colour behind, the secondary colour on text
     * and icons. The version line and the "powered by" footer are set whatever the style; with no
     * store selected (baseStyle null) the layout's own colours stay.
     */
    private fun setUiColors() {
        versionofapp!!.text = "Version " + Constants.APP_CODE_VERSION
        // The "powered by" footer appears only when the white-label add-on exists with status 0.
        if (subscription_add_ons.white_label_feature != null && subscription_add_ons.white_label_feature!!.status == 0) {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        } else {
            poweredRel?.visibility = View.GONE
        }
        // All colouring steps share one try, so a failure part way, such as an unparsable colour
        // string, leaves the remaining views uncoloured.
        if (baseStyle != null) {
            try {
                val primary = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
                val secondary = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color))
                window.statusBarColor = primary
                findViewById<AppBarLayout>(R.id.appBar).setBackgroundColor(primary)
                tettApp!!.drawable.setTint(secondary)
                userProfile!!.drawable.setTint(secondary)
                cart.drawable.setTint(secondary)
                searchProduct.setTextColor(secondary)
                searchview.drawable.setTint(secondary)
                findViewById<View>(R.id.nav_view).setBackgroundColor(primary)
                tet!!.setTextColor(secondary)
                tettt!!.setTextColor(secondary)
                iv_right!!.drawable.setTint(secondary)
                versionofapp!!.setTextColor(secondary)
                underLinelayversion!!.setBackgroundColor(secondary)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
