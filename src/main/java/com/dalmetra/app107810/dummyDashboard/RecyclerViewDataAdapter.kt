package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.DashboardModel.Style
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.AppsSocialLinks
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.DataCompare
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.ScreenRemove
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

// Adapter for the dashboard list. The constructor loads the dashboard items from the
// database and appends the social links and "powered by" rows.
class RecyclerViewDataAdapter
    (mContext: Context, screenRemove: ScreenRemove, adapterClick: AdapterClick) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var adapterClick: AdapterClick
    internal var recentProductsLocal: ArrayList<Product>? = null
    internal var imageUrls: ArrayList<Product>? = null
    internal lateinit var arrayListname: ArrayList<String>
    internal lateinit var arrayListenable: ArrayList<String>
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    internal var timer: Timer? = null
    internal lateinit var timerTask: TimerTask
    private var NORMAL_TYPE: Int = 0
    internal var PATTERN_TYPE: Int = 1
    internal var HIDE_TYPE: Int = 2
    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    private var sampledashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    // The view type constants are distinct ints so each row style can map to its own holder type.
    private val PAGE_TYPE = 3
    private val BLOG_BANNER_TYPE = 4
    private val FEATURED_TYPE = 5
    private val SALES_TYPE = 6
    private val CMS_TYPE = 7
    private val POPULAR_BLOG_TYPE = 8
    private val POWERD_BY_TYPE = 9
    private val SOCIAL_LINKS_TYPE = 10
    private val mContext: Context
    var arrCartData: ArrayList<CartTableEntity> = ArrayList()
    var screenRemove: ScreenRemove
    private val f: NumberFormat = NumberFormat.getNumberInstance(
        Locale.ENGLISH
    )
    private var baseStyle = BaseStyle()
    var viewPageStates: HashMap<Int, Int> = HashMap()
    var subscription_add_ons = SubscriptionAddOns()
    var socialIcons = AppsSocialLinks()
    var loadUrl: String? = null
    var first: String? = null
    var second: String? = null
    var lan: String? = null
    var finalloadUrl: String? = null
    var mCustomView: View? = null
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var currencyposition: String = "left"
    internal var taxStatusShop: String = ""
    var adapterCartListing: SectionListDataAdapter_YourCart? = null
    internal var decimal: Int? = 2

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Item row holders are marked not recyclable once attached, so RecyclerView creates a new
        // holder for those rows instead of reusing one.
        if (holder is ItemRowHolder) {
            (holder as ItemRowHolder).setIsRecyclable(false)
        }
        super.onViewAttachedToWindow(holder)
    }

    init {
        this.adapterClick = adapterClick
        this.mContext = mContext
        this.screenRemove = screenRemove
        if (SharedPreference.getInstance().selectedStore != null) {
            if (SharedPreference.getInstance().selectedStore!!.theme != null) {
                // The !! throws if the selected store's theme has no base_style, even though the
                // theme itself was checked for null above.
                baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style!!
                subscription_add_ons = ((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                socialIcons = (((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).app_social_links
                    ?: AppsSocialLinks()
            }
        }
        // Each setting list is scanned fully, so if an id repeats, the last matching entry wins.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        run {
            for (wooCommerceSettings in wooCommerceSettingsList) {
                if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                    // The position value is lowercased, so comparisons elsewhere can use lowercase
                    // forms such as the "left" default.
                    currencyposition =
                        (wooCommerceSettings.value.toString() ?: "").lowercase(Locale.ROOT)
                }
            }
        }
        run {
            for (wooCommerceSettings in wooCommerceSettingsList) {
                if (wooCommerceSettings.id == "woocommerce_price_num_decimals" && wooCommerceSettings.value is String) {
                    val num_decimal: String =
                        (wooCommerceSettings.value.toString() ?: "").lowercase(Locale.ROOT)
                    // parseInt throws on a non-numeric or empty value, and that exception is not
                    // caught here, so the constructor fails.
                    decimal = Integer.parseInt(num_decimal)
                }
            }
        }
        run {
            for (wooCommerceSettings in wooCommerceSettingsList) {
                try {
                    if (wooCommerceSettings.id == "woocommerce_tax_display_shop" && wooCommerceSettings.value is String) {
                        taxStatusShop = wooCommerceSettings.value.toString()
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Minimum and maximum fraction digits are both set to the shop's decimal count, so with 2
        // a price of 5 is shown as "5.00" and 5.678 as "5.68".
        f.maximumFractionDigits = decimal!!
        f.minimumFractionDigits = decimal!!
        // The dashboard items are read on a background thread; the constructor waits for it.
        val thread = Thread(Runnable {
            try {
                // The cast means the DAO result must be an ArrayList; any other list type throws
                // here, is caught below, and leaves the list empty.
                this.dashboardItemsArrayList = AppDataBase.getAppDatabase(mContext).dashboardItemsDao().dashboardArrayList as ArrayList<DashboardItems>
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("dashboard recycler issue: ", Unit.toString())
            }
        })


        thread.start()
        try {
            // join blocks the constructor until the read finishes, so the size used for the extra
            // rows' positions reflects the loaded list; if the read throws, the list stays empty
            // and only the two extra rows remain.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Positions are taken before the two extra rows are added, so with 5 loaded items the
        // social links row gets position 6 and the powered-by row gets 7.
        val socialLinkPosition: Int = dashboardItemsArrayList.size + 1
        val powerdByPosition: Int = dashboardItemsArrayList.size + 2

        // Model data for Social links enable
        val dashboardItemSocialLinks = DashboardItems()
        val styleSocialLinks = Style()

        // Model data for powerdBy enable
        val dashboardItemPowerd = DashboardItems()
        val stylePowerd = Style()
        arrayListname = ArrayList()
        arrayListenable = ArrayList<String>()

        styleSocialLinks.view_type = "sociallinks_type"
        dashboardItemSocialLinks.setStyle(styleSocialLinks)

        // The row is shown only when at least one link is non-empty and contains "http"; all
        // empty, or only values without "http", leave it hidden with enable 0.
        if (socialIcons.facebook.equals("", ignoreCase = true) &&
            socialIcons.googlePlus.equals("", ignoreCase = true) &&
            socialIcons.linkedin.equals("", ignoreCase = true) &&
            socialIcons.instagram.equals("", ignoreCase = true) &&
            socialIcons.twitter.equals("", ignoreCase = true) &&
            socialIcons.youtube.equals("", ignoreCase = true) &&
            socialIcons.pintrest.equals("", ignoreCase = true) &&
            socialIcons.tumblr.equals("", ignoreCase = true)
        ) {

            // enable 0 keeps the social links row in the list but marks it as disabled.
            dashboardItemSocialLinks.enable = 0

        } else {

            if ((socialIcons.facebook ?: "").contains("http") ||
                (socialIcons.googlePlus ?: "").contains("http") ||
                (socialIcons.linkedin ?: "").contains("http") ||
                (socialIcons.instagram ?: "").contains("http") ||
                (socialIcons.twitter ?: "").contains("http") ||
                (socialIcons.youtube ?: "").contains("http") ||
                (socialIcons.pintrest ?: "").contains("http") ||
                (socialIcons.tumblr ?: "").contains("http")
            ) {

                dashboardItemSocialLinks.enable = 1

            } else {
                dashboardItemSocialLinks.enable = 0

            }

        }

        dashboardItemSocialLinks.position = socialLinkPosition.toString()
        dashboardItemSocialLinks.name = "SocialLinks"


        stylePowerd.view_type = "powered_by"
        dashboardItemPowerd.style = stylePowerd


        // The powered-by row is shown only when the white label status is exactly 0; a missing
        // feature or any other status hides it.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            dashboardItemPowerd.enable = 1
        } else {
            dashboardItemPowerd.enable = 0
        }

        dashboardItemPowerd.position = powerdByPosition.toString()
        dashboardItemPowerd.name = "poweredby"

        dashboardItemsArrayList.add(dashboardItemSocialLinks)
        dashboardItemsArrayList.add(dashboardItemPowerd)

        // Sorting with DataCompare places the two appended rows among the database items; their
        // positions, size + 1 and size + 2, are meant to put them after every loaded item, with
        // "poweredby" last.
        dashboardItemsArrayList.sortWith(DataCompare)

    }

}
