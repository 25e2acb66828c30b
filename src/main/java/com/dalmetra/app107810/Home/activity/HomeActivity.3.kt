package com.dalmetra.app107810.Home.activity

import android.app.ProgressDialog
import android.content.Context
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
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Banners
import com.dalmetra.app107810.ModelClasses.PagesData
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.multisite_connected_stores
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.Fragments.CartFragment
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.ScreenRemove
import java.util.ArrayList

/**
 * Home screen that implements the click, network-callback, forced-update, bottom-navigation and
 * ScreenRemove callbacks, so the activity itself is handed to those sources as the listener.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    /**
     * lateinit fields throw UninitializedPropertyAccessException if read before they are assigned,
     * so they must be set before any callback that touches them can run.
     */
    internal lateinit var homeLay : RelativeLayout
    var homeFragment: HomeFragment? = null
    internal lateinit var homeContainer: FrameLayout
    var cartFragment: CartFragment? = null
    var cartLay: FrameLayout? = null
    /**
     * Nullable Boolean flags have three states; null means not yet decided and is distinct from
     * false, so comparisons should be written against true or false explicitly.
     */
    var search_bottom:Boolean? = null
    var blog_search_bottom:Boolean? = null
    var postSearch: Boolean? = null
    var productSearch: Boolean? = null
    /**
     * Must be created before any network call shows progress, since it is lateinit and has no
     * default.
     */
    lateinit var mProgressDialog: ProgressDialog
    internal lateinit var nc: NetworkCall
    internal var toolbar_title: AppTextViewMedium? = null
    internal lateinit var searchParentlay:LinearLayout
    internal var poweredRel:RelativeLayout? = null
    internal var poweredImage:ImageView? = null
    internal var powered_text:TextView? = null
    internal lateinit var ctx: Context
    internal lateinit var marker: TextView
    var navigation_line: TextView? = null
    internal var clickedObject:Any? = null
    internal var hamburger: LinearLayout? = null
    var orignalheader: LinearLayout? = null
    var demoheader: RelativeLayout? = null
    var userProfile: ImageView? = null
    internal lateinit var searchview: ImageView
    internal lateinit var cart: ImageView
    lateinit var appTextIcon: ImageView
    internal var my_app_layout: LinearLayout? = null

    lateinit var searchView: SearchView

    var tet: TextView? = null
    var tettt: TextView? = null
    var tett: ImageView? = null
    var tettApp: ImageView? = null
    internal lateinit var drawer: DrawerLayout
    var ll_profile: RelativeLayout? = null
    var appnametextRelate: RelativeLayout? = null
    var searchRelate: RelativeLayout? = null
    internal lateinit var closeSearch: ImageView
    internal lateinit var searchProduct: AppTextViewLight
    internal lateinit var searchEditText: EditText


    /**
     * Holds the connected stores list; reading it before assignment throws rather than yielding an
     * empty list.
     */
    lateinit var multi_site: ArrayList<multisite_connected_stores>

    var underLinelayversion:TextView? = null
    var versionlayout:RelativeLayout? = null
    var versionofapp:TextView? = null

    var thread: Thread? = null
    internal lateinit var searchProductsLay: LinearLayout
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    internal lateinit var pagedata:ArrayList<PagesData>
    var appsettings: AppSettings? = null
    internal var dashboardItems:DashboardItems? = null
    internal lateinit var banners:ArrayList<Banners>
    internal var title:String? = null
    var navigationView:BottomNavigationView? = null
    /**
     * Starts as a fresh instance rather than null, so callers can read it before any response has
     * arrived.
     */
    var subscription_add_ons:SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Empty string, not null, so string building with it never needs a null check.
     */
    var finalapipages:String =""
    var icon_path:String? = ""
    var var_id:String? = ""
    /**
     * Int? rather than Boolean; null means the setting has not been read yet.
     */
    internal var show_product_search_bool:Int? = null
    lateinit var getname: String
    var wooRewardsPoints:Boolean? = null
    /**
     * lateinit, so preferences cannot be read until this is assigned.
     */
    internal lateinit var spMain: SharedPreference

}
