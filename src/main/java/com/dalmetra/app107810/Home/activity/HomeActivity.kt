package com.dalmetra.app107810.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Banners
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.ModelClasses.PagesData
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.multisite_connected_stores
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.Fragments.CartFragment
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.MultiLevelListView

/**
 * Host screen: it is its own click, network-callback, forced-update, bottom-navigation and
 * ScreenRemove listener, so any of these callbacks can arrive on this same instance.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    companion object {
        /**
         * Request code for the location permission prompt; the permission result callback must
         * compare against this same value.
         */
        private const val MY_PERMISSIONS_REQUEST_LOCATION = 99
        /**
         * Public so other classes can match the in-app update flow's result against it; changing
         * it breaks that match.
         */
        const val MY_REQUEST_CODE = 101
    }
    /**
     * The lateinit fields below throw UninitializedPropertyAccessException if read before they are
     * assigned, so the order of setup matters.
     */
    lateinit var masterCountryCodeListList: ArrayList<Countries>
    private var multiLevelListView: MultiLevelListView? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var thread: Thread? = null
    /**
     * Kept so the running task can be reached later; an AsyncTask still holds this activity if it
     * outlives the screen.
     */
    private var mMyTask: AsyncTask<*, *, *>? = null

    lateinit var pagedata: ArrayList<PagesData>
    private var underLinelayversion: TextView? = null
    private var my_app_layout: LinearLayout? = null

    private var api: API? = null

    private var contactLayout: RelativeLayout? = null
    private var title: String? = null


    lateinit var ctx: Context

    private var context: Context? = null

    lateinit var spMain: SharedPreference
    lateinit var drawer: DrawerLayout
    private var toolbar_title: AppTextViewMedium? = null
    private var tet: TextView? = null
    private var tett: ImageView? = null
    private var tettt: TextView? = null
    private var test_myaccpunt: TextView? = null
    private var lan: String? = null
    private var navigation_line: TextView? = null
    private var hamburger: LinearLayout? = null
    private var demoheader: RelativeLayout? = null
    private var orignalheader: LinearLayout? = null
    private var userProfile: ImageView? = null
    private var poweredImage: ImageView? = null

    lateinit var marker: TextView
    lateinit var homeLay: RelativeLayout
    private var cartLay: FrameLayout? = null
    lateinit var homeContainer: FrameLayout
    private var powered_text: TextView? = null
    private var poweredRel: RelativeLayout? = null

    lateinit var multi_site: ArrayList<multisite_connected_stores>

    private var ll_profile: RelativeLayout? = null
    private var store: StoreData? = null
    private var packagesArray: Array<Data>? = null
    private var service_type: String? = null
    private var appsettings: AppSettings? = null
    private var initial_launch: Boolean = false

    /**
     * Starts as an empty list, not null, so it can be iterated before any dashboard data is
     * loaded.
     */
    private var dbDashboardList: List<DashboardItems> = listOf()
    private var dashboardItems: DashboardItems? = null
    /**
     * Empty strings rather than null, so these can be compared or concatenated before any request
     * is made.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    private var clickedObject: Any? = null
    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var nav_share: ImageView? = null
    /**
     * Created eagerly, so it is never null even when no add-on data has been received.
     */
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var iv_right: ImageView? = null
    private var first: String? = null
    private var second: String? = null
    private var finalapipages: String = ""
    private var tettApp: ImageView? = null
    lateinit var appTextIcon: ImageView
    private var icon_path: String = ""
    private var var_id: String = ""
    private var appnametextRelate: RelativeLayout? = null
    private var versionlayout: RelativeLayout? = null
    private var versionofapp: TextView? = null
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    lateinit var mProgressDialog: ProgressDialog
    lateinit var banners: ArrayList<Banners>
    private var baseStyle: BaseStyle? = null
    /**
     * Nullable but starts false; a null set later is not the same as false in a strict check like
     * == true.
     */
    private var wooRewardsPoints: Boolean?=false
    private var drawerItems: DrawerItems?=null

    lateinit var nc: NetworkCall

    lateinit var cart: ImageView
    lateinit var mAdView: AdView

    // Search views and flags
    lateinit var searchView: SearchView
    lateinit var searchview: ImageView
    lateinit var closeSearch: ImageView
    lateinit var searchEditText: EditText
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchProductsLay: LinearLayout
    private var searchRelate: RelativeLayout? = null
    /**
     * Nullable Int with no default, so it stays null until a value is assigned.
     */
    private var show_product_search_bool: Int? = null
    private var search_bottom: Boolean? = null
    private var blog_search_bottom: Boolean? = null
    private var postSearch: Boolean? = null
    private var productSearch: Boolean? = null
    private var getname: String? = null

    /**
     * Guard flag for menu loading, to avoid starting a second fetch while one is in progress.
     */
    private var fetchingMenu: Boolean = false

    private var homeFragment: HomeFragment? = null
    private var cartFragment: CartFragment? = null
    /**
     * Declared val and initialised to null, so it can never hold a FragmentManager;
     * supportFragmentManager is the one to use.
     */
    private val fm : FragmentManager?=null

    private var navigationView: BottomNavigationView? = null
    private var redeem: RedeemPointsSettings? = null
    /**
     * With an interval of 0 milliseconds, any timed check such as time + TIME_INTERVAL > now
     * reduces to a check against time alone.
     */
    private val TIME_INTERVAL: Long = 0
    /**
     * Time in milliseconds, compared with TIME_INTERVAL; 0 means nothing has been recorded yet.
     */
    private var time: Long = 0
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Install-state listener for the update manager; it should be unregistered when the activity
     * goes away so the manager does not keep it.
     */
    lateinit var listener:InstallStateUpdatedListener




    /**
     * A val fixed at null, so any call made through it with ?. never runs.
     */
    private val mOnItemClickListener:HomeActivityItemClickListener?= null

}
