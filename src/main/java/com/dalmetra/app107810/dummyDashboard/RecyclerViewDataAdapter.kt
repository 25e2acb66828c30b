/*
 * Shows the home dashboard as one vertical list: dashboard sections read from the Room database,
 * plus a social-links row and a "powered by" row, sorted together with DataCompare.
 * getItemViewType maps each row's enable flag, style.view_type, items and the store's service_type
 * to a view type. onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the
 * holder to one binder per section kind. Binders fill headings, colours, nested RecyclerViews,
 * auto-rotating ViewPagers, or a WebView steered by CustomWebViewClient. Shared state includes the
 * item list, the language prefix in first, one rotation Timer, and price formatting read from the
 * WooCommerce settings.
 */
package com.dalmetra.app107810.dummyDashboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.DashboardModel.Style
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.AppsSocialLinks
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.Title
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.NewScreens.Fragments.BlogCategoryReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.ProductCategoryReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.CircularViewPagerHandler
import com.dalmetra.app107810.Utils.DataCompare
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.TouchyWebView
import com.dalmetra.app107810.Utils.ViewPagerAdapterBanner
import com.dalmetra.app107810.Utils.ViewPagerAdapterBlogBanner
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.ScreenRemove
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

// Adapter for the dashboard list. The constructor loads the dashboard items from the
// database and appends the social links and "powered by" rows.
class RecyclerViewDataAdapter
    (mContext: Context, screenRemove: ScreenRemove, adapterClick: AdapterClick) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Listener passed on to the nested adapters built by setPageType, prod2xnBlog and blogprod1xn,
    // and to the blog banner's pager adapter in setBlogBanner; this class passes it on and does
    // not call it itself.
    var adapterClick: AdapterClick
    // Recently viewed products read by prod1xnRecentlyViews. It is reset to an empty list before
    // each read, so a missing database record leaves the section with nothing to show.
    internal var recentProductsLocal: ArrayList<Product>? = null
    // Items of whichever banner or blog banner row was bound last; setBanner and setBlogBanner
    // both overwrite it before building their pager adapters.
    internal var imageUrls: ArrayList<Product>? = null
    // Names of all dashboard rows, as strings, appended by each CmsItemRowHolder construction; the
    // constructor creates the list empty.
    internal lateinit var arrayListname: ArrayList<String>
    // Enable flags of all dashboard rows as strings such as "1" or "0", appended by each
    // CmsItemRowHolder construction. CmsItemRowHolder counts the "1" entries to pick its web view.
    internal lateinit var arrayListenable: ArrayList<String>
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    // The one Timer shared by every banner and blog banner row. Each binder cancels and purges the
    // previous Timer before it schedules a new one, so at most the row bound last keeps rotating.
    internal var timer: Timer? = null
    // Task last scheduled on timer; it is replaced on every banner or blog banner bind.
    internal lateinit var timerTask: TimerTask
    // View type values are NORMAL_TYPE 0 and PATTERN_TYPE 1, HIDE_TYPE 2 for disabled or failing
    // rows, and 3 to 10 below. onCreateViewHolder has no branch for 2, so hidden rows get
    // blank_layout.
    private var NORMAL_TYPE: Int = 0
    internal var PATTERN_TYPE: Int = 1
    internal var HIDE_TYPE: Int = 2
    // Rows in display order. The constructor fills it from the database, then adds the two
    // synthetic rows and sorts. changeDataSet replaces it with the database rows and does not
    // re-add those two rows.
    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    private var sampledashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    // FEATURED_TYPE, SALES_TYPE and POPULAR_BLOG_TYPE below share the featured_item_list layout
    // and ItemRowHolderFeatured; the other types each have their own layout.
    private val PAGE_TYPE = 3
    private val BLOG_BANNER_TYPE = 4
    private val FEATURED_TYPE = 5
    private val SALES_TYPE = 6
    private val CMS_TYPE = 7
    private val POPULAR_BLOG_TYPE = 8
    private val POWERD_BY_TYPE = 9
    private val SOCIAL_LINKS_TYPE = 10
    // Context used to start activities, load images with Glide and open the database. The
    // product-detail and cart taps cast it to HomeActivity or Activity, so those taps need an
    // Activity context.
    private val mContext: Context
    // Cart rows rebuilt by getDataFromCartTable on the main thread. It is cleared before each
    // rebuild, so it mirrors the latest read of the cart table.
    var arrCartData: ArrayList<CartTableEntity> = ArrayList()
    var screenRemove: ScreenRemove
    // Formatter behind formatPrice. The English locale makes "." the decimal mark and "," the
    // grouping mark. The constructor sets both fraction-digit limits to decimal; with 2 digits,
    // 1234.5 formats as "1,234.50".
    private val f: NumberFormat = NumberFormat.getNumberInstance(
        Locale.ENGLISH
    )
    // Theme base style of the selected store; blogscat2xn reads header_font_name from it.
    private var baseStyle = BaseStyle()
    // Saved ViewPager pages keyed by the pager's tag, which setBanner and setBlogBanner set to the
    // row position. A rebound pager jumps to the stored page when an entry exists for its tag.
    var viewPageStates: HashMap<Int?, Int> = HashMap()
    // Add-on flags of the selected store's theme; white_label_feature.status decides whether the
    // powered-by row is enabled.
    var subscription_add_ons = SubscriptionAddOns()
    // Social profile links of the store. They are read when the social row is built, and read
    // again at tap time by the open functions in the companion.
    var socialIcons = AppsSocialLinks()
    // Unchanged target_url of the web view row, set by WEB_VIEW; CustomWebViewClient checks
    // whether it starts with "http".
    var loadUrl: String? = null
    // Language prefix before the first "-" of the stored language code, set on each bind. Binders
    // compare it with "ar" and "fa" to make section titles run right to left.
    var first: String? = null
    var second: String? = null
    // Whole stored language code from the last bind; it becomes first when the code has no "-".
    var lan: String? = null
    var finalloadUrl: String? = null
    var mCustomView: View? = null
    // WooCommerce settings from SharedPreference. The constructor scans it for the currency
    // position, the decimal count and the tax display.
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    // A woocommerce_currency_pos value, lowercased. formatPrice puts the symbol on the left with
    // no space for anything other than "right", "right_space" or "left_space".
    internal var currencyposition: String = "left"
    internal var taxStatusShop: String = ""
    var adapterCartListing: SectionListDataAdapter_YourCart? = null
    // Number of price decimals. It stays 2 unless woocommerce_price_num_decimals is present with a
    // String value.
    internal var decimal: Int? = 2


    private var viewPool: RecycledViewPool? = null
    var pos = 0
    var context: Context? = null
    // Read-only alias of dashboardItemsArrayList through a getter, so it follows any reassignment
    // of that list, such as the one in changeDataSet.
    private val dashboardSectionItems: ArrayList<DashboardItems> get() = dashboardItemsArrayList
    // Every attached ItemRowHolder is marked as not recyclable, so RecyclerView does not hand it
    // to another position. The flag is not reset anywhere in this class.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemRowHolder) {
            (holder as ItemRowHolder).setIsRecyclable(false)
        }
        super.onViewAttachedToWindow(holder)
    }

    // Store settings are read first, because the social-links and powered-by rows built at the end
    // of this block depend on socialIcons and subscription_add_ons.
    init {
        this.adapterClick = adapterClick
        this.mContext = mContext
        this.screenRemove = screenRemove
        // Only a selected store with a theme overrides the defaults. base_style is then asserted
        // non-null, so a theme without base_style makes construction throw.
        if (SharedPreference.getInstance().selectedStore != null) {
            if (SharedPreference.getInstance().selectedStore!!.theme != null) {
                baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style!!
                // The elvis chains fall back to empty objects, so a missing theme part gives
                // default add-ons and links instead of null.
                subscription_add_ons = ((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                socialIcons = (((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).app_social_links
                    ?: AppsSocialLinks()
            }
        }
        // Each of the three loops scans the whole settings list; a setting that appears twice
        // keeps its last value.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        run {
            for (wooCommerceSettings in wooCommerceSettingsList) {
                // Only String values are used; a setting stored as another type is ignored and
                // currencyposition keeps "left".
                if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                    // Lowercased with Locale.ROOT, so a value such as "Right_Space" matches
                    // formatPrice's lowercase branches whatever the device locale.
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
                    // The value must be an integer string. Integer.parseInt throws
                    // NumberFormatException otherwise, and this loop has no try, so construction
                    // fails.
                    decimal = Integer.parseInt(num_decimal)
                }
            }
        }
        run {
            for (wooCommerceSettings in wooCommerceSettingsList) {
                try {
                    // Unlike the two loops above, this one catches any exception per entry, so a
                    // bad entry is skipped and the scan goes on.
                    if (wooCommerceSettings.id == "woocommerce_tax_display_shop" && wooCommerceSettings.value is String) {
                        taxStatusShop = wooCommerceSettings.value.toString()
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Both limits equal decimal, so every formatted price has exactly that many fraction
        // digits; with decimal 0, 19.99 is rounded to "20".
        f.maximumFractionDigits = decimal!!
        f.minimumFractionDigits = decimal!!
        // The dashboard items are read on a background thread; the constructor waits for it.
        val thread = Thread(Runnable {
            try {
                // The cast requires the DAO to hand back an ArrayList. Any failure is caught and
                // leaves the initial empty list, so only the two synthetic rows follow.
                this.dashboardItemsArrayList = AppDataBase.getAppDatabase(mContext).dashboardItemsDao().dashboardArrayList as ArrayList<DashboardItems>
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("dashboard recycler issue: ", Unit.toString())
            }
        })


        thread.start()
        try {
            // join blocks the constructing thread until the read ends, so the sizes used for the
            // synthetic positions below are the loaded row count.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // The positions are one and two past the row count; with 12 loaded rows they are "13" and
        // "14", stored as strings for DataCompare.
        val socialLinkPosition: Int = dashboardItemsArrayList.size + 1
        val powerdByPosition: Int = dashboardItemsArrayList.size + 2

        // Model data for Social links enable
        val dashboardItemSocialLinks = DashboardItems()
        // Each synthetic row gets its own Style, carrying only the view_type string that
        // getItemViewType checks.
        val styleSocialLinks = Style()

        // Model data for powerdBy enable
        val dashboardItemPowerd = DashboardItems()
        val stylePowerd = Style()
        arrayListname = ArrayList()
        arrayListenable = ArrayList<String>()

        // "sociallinks_type" and "powered_by" are the strings getItemViewType turns into
        // SOCIAL_LINKS_TYPE and POWERD_BY_TYPE.
        styleSocialLinks.view_type = "sociallinks_type"
        dashboardItemSocialLinks.setStyle(styleSocialLinks)

        // The row is disabled when all eight links equal "" ignoring case. A null link fails its
        // equals check, so a set that holds a null goes to the else branch instead.
        if (socialIcons.facebook.equals("", ignoreCase = true) &&
            socialIcons.googlePlus.equals("", ignoreCase = true) &&
            socialIcons.linkedin.equals("", ignoreCase = true) &&
            socialIcons.instagram.equals("", ignoreCase = true) &&
            socialIcons.twitter.equals("", ignoreCase = true) &&
            socialIcons.youtube.equals("", ignoreCase = true) &&
            socialIcons.pintrest.equals("", ignoreCase = true) &&
            socialIcons.tumblr.equals("", ignoreCase = true)
        ) {

            dashboardItemSocialLinks.enable = 0

        } else {

            // The row is enabled only when at least one link contains "http", with null links
            // counted as "". For example, a lone instagram value without a scheme leaves the row
            // disabled.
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

        // The position is stored as a string; the name "SocialLinks" is not what getItemViewType
        // checks, only view_type is.
        dashboardItemSocialLinks.position = socialLinkPosition.toString()
        dashboardItemSocialLinks.name = "SocialLinks"


        stylePowerd.view_type = "powered_by"
        dashboardItemPowerd.style = stylePowerd


        // Status 0 enables the powered-by row. Any other status, or a missing white_label_feature
        // (a null status is not equal to 0), disables it.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            dashboardItemPowerd.enable = 1
        } else {
            dashboardItemPowerd.enable = 0
        }

        dashboardItemPowerd.position = powerdByPosition.toString()
        dashboardItemPowerd.name = "poweredby"

        // Both rows are added even when disabled; getItemViewType maps an enable of 0 to
        // HIDE_TYPE.
        dashboardItemsArrayList.add(dashboardItemSocialLinks)
        dashboardItemsArrayList.add(dashboardItemPowerd)

        // Sorting with DataCompare decides where the appended rows end up, using the positions set
        // above.
        dashboardItemsArrayList.sortWith(DataCompare)

    }

    // Holder for blank_layout, used for HIDE_TYPE and any unmatched type; onBindViewHolder binds
    // nothing into it.
    inner class BlankItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    // Holder for powered_by_layout; onBindViewHolder has no branch for this type, so the layout
    // shows as inflated.
    inner class PowerdbyItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    // Holder for list_item_pages; setPageType sets the layout manager and adapter of
    // bottomRecycler.
    inner class ItemRowHolderPages(view: View) : RecyclerView.ViewHolder(view) {
        internal var bottomRecycler: RecyclerView

        init {
            bottomRecycler = view.findViewById(R.id.bottomListRecycler)
        }
    }

    // Layouts are inflated with a null parent, so the root's layout_ attributes from XML are not
    // applied. Checks run in order, and anything unmatched, including HIDE_TYPE, falls through to
    // blank_layout.
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == PATTERN_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_, null)
            return ItemRowHolder_(v)
        }
        if (i == NORMAL_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item, null)
            return ItemRowHolder(v)
        }
        // Three section kinds share one layout and holder; onBindViewHolder picks the binder by
        // type.
        if (i == FEATURED_TYPE || i == SALES_TYPE || i == POPULAR_BLOG_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.featured_item_list, null)
            return ItemRowHolderFeatured(v)
        }
        if (i == PAGE_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_pages, null)
            return ItemRowHolderPages(v)
        }
        if (i == BLOG_BANNER_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_banner_item, null)
            return ItemBlogBannerHolder(v)
        }
        if (i == CMS_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.cms_layout, null)
            return CmsItemRowHolder(v)
        }
        if (i == POWERD_BY_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.powered_by_layout, null)
            return PowerdbyItemRowHolder(v)
        }
        if (i == SOCIAL_LINKS_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.bottom_social_buttons, null)
            return SocialLinksItemRowHolder(v)
        }
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.blank_layout, null)
        return BlankItemRowHolder(v)
    }

    // Checks run in order and the first match wins. An enabled row whose view_type matches none of
    // them, or whose items fail an isNullOrEmpty check, becomes NORMAL_TYPE. For example, a
    // "prod_1_2" row with no items becomes NORMAL_TYPE, and setNormalType leaves its views hidden.
    override fun getItemViewType(position: Int): Int {
        try {
            // Any enable value other than 1 hides the row.
            if (dashboardItemsArrayList[position].enable == 1) {
                // style!! throws for a row without style; the catch at the end turns that into
                // HIDE_TYPE.
                if (dashboardItemsArrayList[position].style!!.view_type == "prod_1_2"
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return PATTERN_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "page_nx1") {
                    return PAGE_TYPE
                }
                // The prod_4x1 and prod_2x2 sections need the store's service_type to be at most
                // 3; a missing store or service_type counts as 0.
                if (dashboardItemsArrayList[position].style!!.view_type == "prod_4x1"
                        && ((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return FEATURED_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "prod_2x2"
                        && ((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return SALES_TYPE
                }
                // Here selectedStore!! has no default, so with no selected store this throws and
                // the catch hides the row.
                if (dashboardItemsArrayList[position].style!!.view_type == "blog_2x2"
                        && SharedPreference.getInstance().selectedStore!!.service_type != 1
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return POPULAR_BLOG_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "blog_banner"
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return BLOG_BANNER_TYPE
                }
                // These two are the synthetic rows from the constructor; their enable flags were
                // decided there.
                if (dashboardItemsArrayList[position].style!!.view_type == "powered_by") {
                    return POWERD_BY_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "sociallinks_type") {
                    return SOCIAL_LINKS_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "web_view") {
                    return CMS_TYPE
                }
                // Everything enabled but unmatched above, including "banner", "cate_2xn",
                // "prod_1xn" and the blog list styles, is handled by setNormalType.
                return NORMAL_TYPE
            }
            return HIDE_TYPE
        } catch (e: Exception) {
            // Any exception during the checks, such as a null style or an index outside the list,
            // hides the row instead of failing the bind.
            return HIDE_TYPE
        }
    }

    // getItemViewType is evaluated again for each comparison below, so its SharedPreference reads
    // repeat on every bind.
    override fun onBindViewHolder(itemRowHolder: RecyclerView.ViewHolder, i: Int) {
        val items = dashboardItemsArrayList[i]
        try {
            // Splits the stored language code at "-": "pt-BR" gives first "pt" and second "BR".
            // For "en", list[1] throws and the catch sets first to the whole code "en". A null
            // code leaves both lan and first null.
            val string = SharedPreference.getInstance().getString(Constants.languageCode)
            lan = string
            val list = string!!.split("-")
            first = list[0]
            second = list[1]
        } catch (e: Exception) {
            first = lan
        }
        // The NORMAL_TYPE and PATTERN_TYPE binds swallow exceptions and leave the row as far as
        // binding got. The other binders rely on their own try blocks, or on none.
        if (getItemViewType(i) == NORMAL_TYPE) {
            try {
                setNormalType(itemRowHolder as ItemRowHolder, i, items)
            } catch (e: Exception) {
            }
        } else if (getItemViewType(i) == BLOG_BANNER_TYPE) {
            setBlogBanner(itemRowHolder as ItemBlogBannerHolder, i, items)
        } else if (getItemViewType(i) == FEATURED_TYPE) {
            prod4x1Featured(itemRowHolder as ItemRowHolderFeatured, i, items)
        } else if (getItemViewType(i) == SALES_TYPE) {
            prod2xnSaleItem(itemRowHolder as ItemRowHolderFeatured, i, items)
        } else if (getItemViewType(i) == POPULAR_BLOG_TYPE) {
            prod2xnBlog(itemRowHolder as ItemRowHolderFeatured, i, items)
        } else if (getItemViewType(i) == PATTERN_TYPE) {
            try {
                setPatternType1Ratio2(itemRowHolder as ItemRowHolder_, i, items)
            } catch (e: Exception) {
            }
        } else if (getItemViewType(i) == PAGE_TYPE) {
            setPageType(itemRowHolder as ItemRowHolderPages, i, items)
        } else if (getItemViewType(i) == SOCIAL_LINKS_TYPE) {
            // The social row is bound from socialIcons alone; its dashboard item is not passed.
            socialLinkType(itemRowHolder as SocialLinksItemRowHolder)
        } else if (getItemViewType(i) == CMS_TYPE) {
            // The CMS row gets its own items. POWERD_BY_TYPE and HIDE_TYPE match no branch here
            // and are not bound.
            WEB_VIEW(itemRowHolder as CmsItemRowHolder, items)
        }
    }

    // Loads the first item's target_url into whichever web view CmsItemRowHolder made visible,
    // then derives finalloadUrl for CustomWebViewClient. A row with null or empty items changes
    // nothing, so loadUrl and finalloadUrl keep their previous values.
    private fun WEB_VIEW(itemRowHolder: CmsItemRowHolder, dashboardItems: DashboardItems) {
        if (dashboardItems.value != null && dashboardItems.value!!.size > 0) {
            // The holder's init leaves exactly one of the two web views visible, so exactly one of
            // these loads runs.
            if (itemRowHolder.cmswebview!!.visibility == View.VISIBLE) {
                itemRowHolder.cmswebview!!.loadUrl(dashboardItems.value!![0].target_url ?: "")
            } else if (itemRowHolder.cmswebviewmain!!.visibility == View.VISIBLE) {
                itemRowHolder.cmswebviewmain!!.loadUrl(dashboardItems.value!![0].target_url ?: "")
            }
            // loadUrl and finalloadUrl are assigned in this same main-thread call, before
            // CustomWebViewClient's callbacks for the requested page can run.
            val s = dashboardItems.value!![0].target_url ?: ""
            loadUrl = s
            if (s.endsWith("/")) {
                finalloadUrl = loadUrl
            } else {
                finalloadUrl = loadUrl + "/"
            }
            // Insert "www." right after the 8-character scheme prefix
            if (!finalloadUrl!!.contains("www")) {
                val url = finalloadUrl!!.toString()
                if (url.length >= 8) {
                    finalloadUrl = url.substring(0, 8) + "www." + url.substring(8, url.length)
                }
            }
        }
    }

    // Binds the row kinds that share list_item, choosing one binder by view_type and row name; a
    // view_type that matches no branch leaves the row with everything hidden.
    @Throws(IOException::class)
    private fun setNormalType(itemRowHolder: ItemRowHolder, i: Int, dashboardItems: DashboardItems) {
        // Each bind first clears margins and hides the pager, title, list, background and view-all
        // button, so the branch below starts from an empty row and shows only what it fills.
        val params = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        itemRowHolder.txtbtn.layoutParams = params
        val params1 = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
        params1.setMargins(0, 0, 0, 0)
        itemRowHolder.recycler_view_list.layoutParams = params1
        itemRowHolder.viewPager.visibility = View.GONE
        itemRowHolder.itemTitle.visibility = View.GONE
        itemRowHolder.recycler_view_list.visibility = View.GONE
        itemRowHolder.backgroundLay.visibility = View.GONE
        itemRowHolder.view_all_relate.visibility = View.GONE
        // The view-all listener is attached while its button stays hidden here; binders such as
        // cat2xn, blogprod1xn and getDataFromCartTable make the button visible.
        if (dashboardItemsArrayList[i].style!!.view_more) {
            itemRowHolder.view_all_relate.setOnClickListener { view -> setNormalTypeClick(dashboardItems, this, view) }
        } else {
            itemRowHolder.view_all_relate.visibility = View.GONE
        }
        // Dispatch is by view_type and, for "prod_1xn", also by row name. The blog sections also
        // need service_type other than 1, and selectedStore!! throws when no store is selected,
        // which onBindViewHolder's catch absorbs.
        if (dashboardItems.style!!.view_type == "banner") {
            try {
                setBanner(itemRowHolder, i)
            } catch (e: Exception) {
            }
        } else if (dashboardItems.style!!.view_type == "cate_2xn") {
            cat2xn(itemRowHolder, i, dashboardItems)
        } else if (dashboardItems.style!!.view_type == "prod_1xn"
                && dashboardItemsArrayList[i].name == "recently_viewed_products") {
            try {
                prod1xnRecentlyViews(itemRowHolder, i)
            } catch (e: Exception) {
            }
        } else if (dashboardItems.style!!.view_type == "prod_1xn"
                && dashboardItemsArrayList[i].name == "cart") {
            // Cart rows are bound only when the row name is exactly "cart"; a "prod_1xn" row with
            // another name matches no branch.
            setCart(itemRowHolder, i)
        } else if (dashboardItems.style!!.view_type == "blog_cat_2x2"
                && SharedPreference.getInstance().selectedStore!!.service_type != 1) {
            blogscat2xn(itemRowHolder, i)
        } else if (dashboardItems.style!!.view_type == "blog_1xn"
                && SharedPreference.getInstance().selectedStore!!.service_type != 1) {
            blogprod1xn(itemRowHolder, i)
        }
    }

    // The companion helpers take the adapter as a parameter, because they hold no adapter
    // reference of their own.
    companion object {
        /**
         * Routes a view-all tap: "blog_cat_2x2" goes to BlogCategoryReplacementActivity, a name
         * containing "blog" to BlogActivity, "cate_2xn" to ProductCategoryReplacementActivity, and
         * anything else to ProductsActivity. The checks are ordered, so a "cate_2xn" row whose
         * name contains "blog" opens BlogActivity.
         */
        private fun setNormalTypeClick(dashboardItems: DashboardItems, adapter: RecyclerViewDataAdapter, view: View) {
            // The flag lives on HomeFragment and is also set by the tile taps in this class, so
            // any tap inside another tap's one-second window is dropped.
            if (HomeFragment.clickInProgress)
                return
            HomeFragment.clickInProgress = true

            val intent: Intent
            val bundle: Bundle
            if (dashboardItems.style!!.view_type == "blog_cat_2x2") {
                intent = Intent(adapter.mContext, BlogCategoryReplacementActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString("iv_back", "yes")
                intent.putExtra("categories", bundle)
                adapter.mContext.startActivity(intent)
            } else if (dashboardItems.name!!.contains("blog")) {
                SharedPreference.getInstance().putString("Image_src", "0")
                intent = Intent(adapter.mContext, BlogActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                // Only the exact name "sticky_blogs" marks the blog list as sticky.
                if (dashboardItems.name == "sticky_blogs")
                    bundle.putBoolean(Constants.STICKY, true)
                else
                    bundle.putBoolean(Constants.STICKY, false)

                intent.putExtra("blogs", bundle)
                adapter.mContext.startActivity(intent)
            } else if (dashboardItems.style!!.view_type == "cate_2xn") {
                intent = Intent(adapter.mContext, ProductCategoryReplacementActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString("iv_back", "yes")
                intent.putExtra(Constants.DASHBOARD, bundle)
                adapter.mContext.startActivity(intent)
            } else {
                intent = Intent(adapter.mContext, ProductsActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                intent.putExtra(Constants.DASHBOARD, bundle)
                adapter.mContext.startActivity(intent)
            }
            // The flag is cleared 1000 ms later on a new Timer's background thread; the activity
            // has already been started by then.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }


        /**
         * Each open function opens one stored social link in a Custom Tab. The link is read from
         * adapter.socialIcons at tap time, and the view argument is not used.
         */
        private fun openFacebook(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.facebook))
        }

        private fun openGooglePlus(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.googlePlus))
        }

        private fun openLinkedin(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.linkedin))
        }


        private fun openInstagram(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.instagram))
        }


        private fun openTwitter(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.twitter))
        }


        private fun openPintrest(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.pintrest))
        }


        private fun openYoutube(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.youtube))
        }

        private fun openTumblr(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.socialIcons.tumblr))
        }

        var finalloadUrl: String? = null
        /**
         * Writes only the companion's finalloadUrl, which is a separate property from the adapter
         * instance's finalloadUrl.
         */
        fun setReseteffect(finalloadUrl: String) {
            this.finalloadUrl=finalloadUrl

        }
    }


    // Hides each icon whose link is unusable. This method only sets GONE; an icon whose link
    // passes keeps the visibility it already has.
    private fun socialLinkType(itemRowHolder: SocialLinksItemRowHolder) {

        // Facebook is hidden only when its link is exactly "". Unlike the other seven, a non-empty
        // value without "http", or a null value, keeps its icon.
        if (socialIcons.facebook == "") {
            itemRowHolder.facebook?.visibility = View.GONE
        }

        // The other links are hidden when they are empty or lack "http"; a null link becomes ""
        // and is hidden too.
        if (socialIcons.googlePlus == "" || (socialIcons.googlePlus ?: "").contains(
                "http"
            ).not()
        ) {
            itemRowHolder.googlePlus?.visibility = View.GONE
        }
        if (socialIcons.linkedin == "" || (socialIcons.linkedin ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.linkdIn?.visibility = View.GONE
        }
        if (socialIcons.instagram == "" || (socialIcons.instagram ?: "").contains(
                "http"
            ).not()
        ) {
            itemRowHolder.instagram?.visibility = View.GONE
        }
        if (socialIcons.twitter == "" || (socialIcons.twitter ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.twitter?.visibility = View.GONE
        }
        if (socialIcons.pintrest == "" || (socialIcons.pintrest ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.pintrest?.visibility = View.GONE
        }
        if (socialIcons.youtube == "" || (socialIcons.youtube ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.youtube?.visibility = View.GONE
        }
        if (socialIcons.tumblr == "" || (socialIcons.tumblr ?: "").contains(
                "http"
            ).not()
        ) {
            try {
                itemRowHolder.tumbLr?.visibility = View.GONE
            } catch (e: Exception) {
            }
        }


        // A listener is attached even to hidden views. Each one reads socialIcons at tap time.
        itemRowHolder.facebook?.setOnClickListener {
            openFacebook(
                this,
                it
            )
        }
        itemRowHolder.googlePlus?.setOnClickListener {
            openGooglePlus(
                this,
                it
            )
        }
        itemRowHolder.linkdIn?.setOnClickListener {
            openLinkedin(
                this,
                it
            )
        }
        itemRowHolder.instagram?.setOnClickListener {
            openInstagram(
                this,
                it
            )
        }
        itemRowHolder.twitter?.setOnClickListener {
            openTwitter(
                this,
                it
            )
        }
        itemRowHolder.pintrest?.setOnClickListener {
            openPintrest(
                this,
                it
            )
        }
        itemRowHolder.youtube?.setOnClickListener {
            openYoutube(
                this,
                it
            )
        }
        itemRowHolder.tumbLr?.setOnClickListener {
            openTumblr(
                this,
                it
            )
        }
    }

    // With more than five page items the list shows the first five plus a "more" entry; with one
    // to five it shows them all; with null items no adapter is set. For example, eight pages give
    // six rows.
    private fun setPageType(itemRowHolder: ItemRowHolderPages, i: Int, dashboardItems: DashboardItems) {

        var topList: SectionListDataAdapter_BottomMenu_list? = null
        val firstList = ArrayList<Product>()
        val secondList = ArrayList<Product>()
        val morePages = "See All Pages"


        // topList gets the row's items, or a new empty list when there are none.
        if (dashboardItems.value.isNullOrEmpty()) {
            topList = SectionListDataAdapter_BottomMenu_list(mContext, ArrayList<Product>(), adapterClick)
        } else {
            topList = SectionListDataAdapter_BottomMenu_list(mContext, dashboardItems.value!!, adapterClick)
        }
        // bottomList is created before secondList is filled; the filling below finishes before the
        // adapter is attached.
        val bottomList = SectionListDataAdapter_BottomMenu_list(mContext, secondList, adapterClick)

        // The list is vertical in both cases; the layout manager is set even when no adapter
        // follows.
        itemRowHolder.bottomRecycler.layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        //bottomMenus
        if (dashboardItems.value != null) {
            // for j in 0..4 covers indices 0 to 4, which is five items; the size > 5 check makes
            // sure they exist.
            if (dashboardItems.value!!.size > 5) {
                // The first five items go to the list, followed by a "more" entry
                for (j in 0..4) {
                    secondList.add(dashboardItems.value!!.get(j))
                }

                // secondList holds exactly five entries here, so the check passes and the
                // placeholder becomes the sixth row.
                if (secondList.size > 4) {
                    val firstDummy = ArrayList<Image>()
                    // The placeholder has no images, an empty status and id, and quantity 0. Its
                    // title text is set through product.title, or through a new Title when title
                    // is null.
                    val product = Product( images  = firstDummy,  status = "",  id = "")

                    product.quantity = 0
                    (product.title?: Title()).rendered = mContext.getString(R.string._more)
                    // The placeholder's rendered title is the _more string resource.
                    secondList.add(product)
                }
                // The return skips the one-to-five branch below.
                itemRowHolder.bottomRecycler.adapter = bottomList
                return
            }
            // Reached with one to five items, because more than five returned above. firstList
            // gets a "See All Pages" placeholder, while the recycler shows topList with all items.
            if (!dashboardItems.value.isNullOrEmpty()) {
                val firstDummy = ArrayList<Image>()
                val product = Product( images  =  firstDummy,  status = "",  id = "")
                product.quantity = 0
                (product.title?: Title()).rendered = morePages
                firstList.add(product)
                itemRowHolder.bottomRecycler.adapter = topList
            }
        }
    }

    // Click handlers that open the product list, the product details or the web view
    // for the three product tiles of a dashboard row.
    private fun setPatternType1Ratio2Lambda13(dashboardItems: DashboardItems, view: View) {
        // Opens ProductsActivity for the whole section, with its name and label. This tap has no
        // clickInProgress guard.
        val featuredActivity = Intent(mContext, ProductsActivity::class.java)
        val bundle = Bundle()
        bundle.putString(Constants.SECTION_NAME, dashboardItems.getName())
        bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.getLabel())
        featuredActivity.putExtra(Constants.DASHBOARD, bundle)
        mContext.startActivity(featuredActivity)
    }

    // Tap on tile 1, which is item 0. With the web view interface enabled it opens
    // CustomWebviewActivity with the item's permalink. Otherwise it opens
    // NewProductDetailsActivity with the serialized product, its first image URL, its id and type
    // "product".
    private fun setPatternType1Ratio2Lambda14(
        dashboardItems: DashboardItems,
        imageUrl: Ref.ObjectRef<String?>,
        itemRowHolder: ItemRowHolder_,
        view: View
    ) {
        // The !! chain needs the selected store, theme, app_settings and product_settings to be
        // present; it sits outside the try blocks, so a missing part throws from the tap.
        val enableWebView = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool
        // Only the value 1 selects the web view; null or any other value opens product details.
        if (enableWebView != null && enableWebView == 1) {
            try {
                val mainIntent = Intent(mContext, CustomWebviewActivity::class.java)

                val bundle = Bundle()
                bundle.putString("link", dashboardItems.getValue()!!.get(0).permalink)

                mainIntent.putExtra("extra", bundle)
                ContextCompat.startActivity(mContext, Intent(mainIntent), bundle)

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        else {

            try {
                // The details branch is guarded by HomeFragment.clickInProgress like
                // setNormalTypeClick; the web view branch above is not.
                if (HomeFragment.clickInProgress) return
                HomeFragment.clickInProgress = true
                val bundle = Bundle()
                // setPatternType1Ratio2 attaches this handler only when the section has at least
                // one item, so index 0 exists at bind time.
                bundle.putSerializable(ProductsActivity.PRODUCT, dashboardItems.getValue()!!.get(0))
                // imageUrl holds the tile's first image src, as captured at bind time.
                bundle.putString(ProductsActivity.IMAGE_URL, imageUrl.element)
                bundle.putString("var_id", dashboardItems.getValue()!!.get(0).id.toString())
                bundle.putString("type", "product")
                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)
                // The tile's name view is the shared element, paired with
                // NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE; the cast requires mContext to
                // be a HomeActivity.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (mContext as HomeActivity),
                    Pair<View, String>(
                        itemRowHolder.newly_product_productName_1, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                    )
                )
                // The keyboard is closed before the details screen starts.
                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(mContext, intent, options.toBundle())
                // Clears the guard 1000 ms later on a Timer thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            } catch (e: Exception) {
            }

        }

    }

    // The same flow for tile 2, which is item 1, with the second tile's name view as the shared
    // element; the details branch here has no surrounding try.
    private fun setPatternType1Ratio2Lambda15(
        dashboardItems: DashboardItems,
        imageUrl: Ref.ObjectRef<String?>,
        itemRowHolder: ItemRowHolder_,
        view: View
    ) {
        val enableWebView = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool
        if (enableWebView != null && enableWebView == 1) {
            try {
                val mainIntent = Intent(mContext, CustomWebviewActivity::class.java)

                val bundle = Bundle()
                // Item 1's permalink, which exists because the handler is attached only when there
                // are at least two items.
                bundle.putString("link", dashboardItems.getValue()!!.get(1).permalink)

                mainIntent.putExtra("extra", bundle)
                ContextCompat.startActivity(mContext, Intent(mainIntent), bundle)

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        else {
            if (HomeFragment.clickInProgress) return
            HomeFragment.clickInProgress = true
            val bundle = Bundle()
            bundle.putSerializable(
                ProductsActivity.PRODUCT,
                dashboardItems.getValue()!!.get(1)
            )
            bundle.putString(ProductsActivity.IMAGE_URL, imageUrl.element)
            bundle.putString("var_id", dashboardItems.getValue()!!.get(1).id.toString())
            bundle.putString("type", "product")
            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (mContext as HomeActivity),
                Pair<View, String>(
                    itemRowHolder.newly_product_productName_2,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
            )
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }

    }

    // The same flow for tile 3, which is item 2, with the third tile's name view as the shared
    // element.
    private fun setPatternType1Ratio2Lambda16(
        dashboardItems: DashboardItems,
        imageUrl: Ref.ObjectRef<String?>,
        itemRowHolder: ItemRowHolder_,
        view: View
    ) {
        val enableWebView = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool
        if (enableWebView != null && enableWebView == 1) {

            try {
                val mainIntent = Intent(mContext, CustomWebviewActivity::class.java)

                val bundle = Bundle()
                // Item 2's permalink, which exists because the handler is attached only when there
                // are at least three items.
                bundle.putString("link", dashboardItems.getValue()!!.get(2).permalink)

                mainIntent.putExtra("extra", bundle)
                ContextCompat.startActivity(mContext, Intent(mainIntent), bundle)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        else {

            if (HomeFragment.clickInProgress) return
            HomeFragment.clickInProgress = true
            val bundle = Bundle()
            bundle.putSerializable(
                ProductsActivity.PRODUCT,
                dashboardItems.getValue()!!.get(2)
            )
            bundle.putString(ProductsActivity.IMAGE_URL, imageUrl.element)
            bundle.putString("var_id", dashboardItems.getValue()!!.get(2).id.toString())
            bundle.putString("type", "product")
            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (mContext as HomeActivity),
                Pair<View, String>(
                    itemRowHolder.newly_product_productName_3,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
            )
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)

        }

    }

    /**
     * Binds a prod_1_2 row: the section heading, and for each of the first three products a tile
     * with its image, name, price and out-of-stock label. The view-all button and the tiles open
     * their screens through setPatternType1Ratio2Lambda13..16; a tile whose product is missing
     * keeps its placeholder and gets no tap handler.
     */
    private fun setPatternType1Ratio2(itemRowHolder: ItemRowHolder_, i: Int, dashboardItems: DashboardItems) {
        // A null item list is treated as empty, so only the heading, the colours and the view-all
        // button are set.
        val products = dashboardItems.value ?: ArrayList()
        itemRowHolder.newlyProduct_itemTitle.text = dashboardItems.label
        // The colour goes through Helper.colorcodeverify before Color.parseColor, which throws on
        // text it cannot parse; onBindViewHolder swallows that for this row type.
        itemRowHolder.newlyProduct_itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItems.style.section_heading_color)))
        itemRowHolder.newPro_Lay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItems.style.section_bg_color)))
        // When view_more is set, the button is shown and opens the whole section through
        // setPatternType1Ratio2Lambda13.
        if (dashboardItems.style.view_more) {
            itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.VISIBLE
            itemRowHolder.dashboard_newlyPro_btn_type.setOnClickListener { view -> setPatternType1Ratio2Lambda13(dashboardItems, view) }
        } else {
            itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
        }
        // The five arrays are parallel and are indexed by tile number, 0 to 2.
        val images = arrayOf(itemRowHolder.newly_product_img_1, itemRowHolder.newly_product_img_2, itemRowHolder.newly_product_img_3)
        val names = arrayOf(itemRowHolder.newly_product_productName_1, itemRowHolder.newly_product_productName_2, itemRowHolder.newly_product_productName_3)
        val salePrices = arrayOf(itemRowHolder.newly_productSalePrice_1, itemRowHolder.newly_productSalePrice_2, itemRowHolder.newly_productSalePrice_3)
        val originalPrices = arrayOf(itemRowHolder.newly_productOriginalPrice_1, itemRowHolder.newly_productOriginalPrice_2, itemRowHolder.newly_productOriginalPrice_3)
        val outOfStock = arrayOf(itemRowHolder.outofstock_product_one, itemRowHolder.outofstock_product_two, itemRowHolder.outofstock_product_three)
        // A store that leaves show_out_of_stock_bool out shows the tag, as the other lists do.
        val showOutOfStock = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool
        // minOf keeps k inside both the three-element arrays and the product list.
        for (k in 0 until minOf(3, products.size)) {
            val product = products[k]
            // Each tile keeps its own cell, so a tap hands on that product's first image.
            val imageUrl = Ref.ObjectRef<String?>()
            // The first image's src is kept in this tile's own cell, which the tap handler passes
            // on as IMAGE_URL.
            imageUrl.element = if (product.images.isNullOrEmpty()) "" else product.images!![0].src
            Glide.with(mContext).load(imageUrl.element).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(images[k])
            // Html.fromHtml decodes markup in the name, so "Tea &amp; Cake" shows as "Tea & Cake".
            names[k].text = Html.fromHtml(product.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
            // The label needs stock_status "outofstock" and the store setting 1 or absent; a
            // setting of 0 hides it.
            outOfStock[k].visibility = if (product.stock_status == "outofstock" && (showOutOfStock == 1 || showOutOfStock == null)) View.VISIBLE else View.GONE
            // The shown price is ams_price_to_display, else the sale price, else the price; an
            // item on sale also shows its regular price struck through.
            val shown = listOf(product.ams_price_to_display, product.salePrice_, product.price_)
                .firstOrNull { !it.isNullOrEmpty() }?.toDoubleOrNull()
            // With ams_price_to_display empty, salePrice_ "12.5", two decimals and position
            // "right_space", the text is "12.50", a space and the currency symbol. A first
            // non-empty value that does not parse leaves the price empty, and later values are not
            // tried.
            salePrices[k].text = if (shown == null) "" else formatPrice(shown)
            // The regular price is parsed on its own and shown only for items on sale.
            val regular = product.regularPrice_?.toDoubleOrNull()
            // onSale true with a parseable regular price shows it struck through; onSale null or
            // false hides it.
            if (product.onSale == true && regular != null) {
                originalPrices[k].visibility = View.VISIBLE
                originalPrices[k].text = formatPrice(regular)
                // The strike-through flag is OR-ed into the existing paint flags, so the other
                // flags are kept.
                originalPrices[k].paintFlags = originalPrices[k].paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                originalPrices[k].visibility = View.GONE
            }
            // k is captured per loop pass, so each tile calls its own handler; k runs from 0 to 2,
            // and else covers 2.
            images[k].setOnClickListener { view ->
                when (k) {
                    0 -> setPatternType1Ratio2Lambda14(dashboardItems, imageUrl, itemRowHolder, view)
                    1 -> setPatternType1Ratio2Lambda15(dashboardItems, imageUrl, itemRowHolder, view)
                    else -> setPatternType1Ratio2Lambda16(dashboardItems, imageUrl, itemRowHolder, view)
                }
            }
        }
    }

    /**
     * Places the currency symbol as woocommerce_currency_pos says ("left", "right", "left_space",
     * "right_space"), with the shop's number of decimals.
     */
    private fun formatPrice(value: Double): String = when (currencyposition) {
        "right" -> f.format(value) + Constants.currencySymbol
        "right_space" -> "${f.format(value)} ${Constants.currencySymbol}"
        "left_space" -> "${Constants.currencySymbol} ${f.format(value)}"
        else -> Constants.currencySymbol + f.format(value)
    }

    // Binds a "banner" row: it shows the pager and the banner text styled from style, starts the
    // shared rotation Timer, and creates the pager adapter from the row's items on the holder's
    // first bind. Any exception ends the bind without notice.
    private fun setBanner(itemRowHolder: ItemRowHolder, i: Int) {
        try {
            // Rows that arrive through NORMAL_TYPE already have enable 1; the else branch at the
            // end hides the pager and the title bar.
            val id = dashboardItemsArrayList!![i].enable
            if (id == 1) {
                // banner code snippet start
                itemRowHolder.txtbtn!!.visibility = GONE
                // Reassigning the changed layout params to the view makes it lay out again with
                // the zero margins.
                var paramsTxt = itemRowHolder
                    .txtbtn!!.layoutParams
                paramsTxt =
                    paramsTxt as RelativeLayout.LayoutParams
                paramsTxt.setMargins(0, 0, 0, 0)
                itemRowHolder.txtbtn!!.layoutParams = paramsTxt
                var params = itemRowHolder.recycler_view_list.layoutParams
                params =
                    params as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                itemRowHolder.recycler_view_list.layoutParams = params
                // imageUrls keeps this row's items; the pager adapter below is built from it.
                imageUrls = dashboardItemsArrayList!![i].value
                // The pager and its background are shown whether or not the row has items.
                itemRowHolder.viewPager.visibility = VISIBLE
                itemRowHolder.backgroundLay.visibility = VISIBLE
                // Both branches style bannername the same way. Only the no-items branch sets the
                // text direction from first, and only the branch with items wraps each step in
                // try.
                if (dashboardItemsArrayList!![i]
                        .value == null
                    || dashboardItemsArrayList!![i]
                        .value!!.isEmpty()
                ) {
                    // ".ttf" is appended to the font name before Helper.checksystemfont is called;
                    // an empty name skips the call.
                    if (dashboardItemsArrayList!![i].style!!.main_banner_font_name != "") {
                        Helper.checksystemfont(
                            dashboardItemsArrayList!![i].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                    }
                    itemRowHolder.bannername!!.visibility = VISIBLE
                    // first!! throws when the language code was null, and the outer catch ends the
                    // bind.
                    if (first!!.equals("ar") || first!!.equals("fa")) {
                        itemRowHolder.bannername!!.textDirection = 4
                    } else {
                        itemRowHolder.bannername!!.textDirection = 0
                    }
                    itemRowHolder.bannername!!.text =
                        dashboardItemsArrayList!![i].style!!.main_banner_text
                    itemRowHolder.bannername!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList!![i].style!!
                                    .main_banner_font_color
                            )
                        )
                    )
                    // The solid colour goes straight to Color.parseColor without colorcodeverify,
                    // so an unparsable value throws and the outer catch ends the bind.
                    itemRowHolder.bannername!!
                        .setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.main_banner_solid_color))

                    if (dashboardItemsArrayList!![i].style!!.main_banner_text != "") {
                        // A font size such as "18px" loses the "px" and becomes 18 sp. A value
                        // without "px" is parsed as it is, and a non-number throws.
                        itemRowHolder.bannername!!.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            dashboardItemsArrayList!![i].style!!.main_banner_font_size.replace(
                                "px",
                                ""
                            ).toFloat()
                        )
                    }
                    // "center", "flex-start" and "flex-end" map to centre, start and end gravity;
                    // any other value leaves the gravity the view already has.
                    if (dashboardItemsArrayList!![i].style!!.main_banner_text_align == "center") {
                        itemRowHolder.bannername!!.gravity = Gravity.CENTER
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-start"
                        )
                    ) {
                        itemRowHolder.bannername!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-end"
                        )
                    ) {
                        itemRowHolder.bannername!!.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                } else {
                    // The branch with items repeats the font check, and then fills text, colour,
                    // size and alignment with each step guarded.
                    if (dashboardItemsArrayList!![i].style!!.main_banner_font_name != "") {
                        Helper.checksystemfont(
                            dashboardItemsArrayList!![i].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                    }

                    itemRowHolder.bannername!!.visibility = VISIBLE
                    itemRowHolder.bannername!!.text =
                        dashboardItemsArrayList!![i].style!!.main_banner_text
                    itemRowHolder.bannername!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList!![i].style!!
                                    .main_banner_font_color
                            )
                        )
                    )
                    if (dashboardItemsArrayList!![i].style!!.main_banner_text != "") {
                        try {
                            itemRowHolder.bannername!!.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                dashboardItemsArrayList!![i].style!!
                                    .main_banner_font_size.replace("px", "").toFloat()
                            )
                        } catch (e: Exception) {
                        }
                    }
                    if (dashboardItemsArrayList!![i].style!!.main_banner_text_align == "center") {
                        try {
                            itemRowHolder.bannername!!.gravity = Gravity.CENTER
                        } catch (e: Exception) {
                        }
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-start"
                        )
                    ) {
                        try {
                            itemRowHolder.bannername!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-end"
                        )
                    ) {
                        try {
                            itemRowHolder.bannername!!.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // rotates the banner pages every 4 seconds
                timerTask = object : TimerTask() {
                    override fun run() {
                        itemRowHolder.viewPager.post {
                            itemRowHolder.viewPager.currentItem = itemRowHolder.viewPager.currentItem + 1
                        }
                    }
                }
                // Cancelling first keeps a single rotation running across all banner rows; it also
                // stops a blog banner rotation started by setBlogBanner.
                if (timer != null) {
                    timer!!.cancel()
                    timer!!.purge()
                }
                timer = Timer()
                // The first advance comes after 4000 ms, then every 4000 ms. The task runs on the
                // Timer thread, so it posts the page change to the pager's UI thread.
                timer!!.schedule(timerTask, 4000, 4000)
                // A non-null tag means this holder was bound before: its adapter is kept, and the
                // page is restored from viewPageStates when there is an entry for the tag.
                if (itemRowHolder.viewPager.tag != null) {
                    if (viewPageStates[itemRowHolder.viewPager.tag] != null) {
                        itemRowHolder.viewPager.currentItem =
                            viewPageStates[itemRowHolder.viewPager.tag]!!
                    }
                } else if (viewPageStates.containsKey(itemRowHolder.viewPager.tag)
                    && !viewPageStates.containsKey(null)
                ) {
                    itemRowHolder.viewPager.currentItem =
                        viewPageStates[itemRowHolder.viewPager.tag]!!
                } else {
                    // First bind of this pager. imageUrls!! throws for a row with null items,
                    // which ends the bind in the outer catch.
                    val pagerAdapter = ViewPagerAdapterBanner(mContext, imageUrls!!)
                    itemRowHolder.viewPager.adapter = pagerAdapter
                    // setOnPageChangeListener replaces any earlier single listener with
                    // CircularViewPagerHandler for this pager.
                    itemRowHolder.viewPager.setOnPageChangeListener(
                        CircularViewPagerHandler(
                            itemRowHolder.viewPager
                        )
                    )
                }
                itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
                itemRowHolder.backgroundLay.visibility = VISIBLE
                // The row position becomes the tag. This marks the pager as bound and keys its
                // saved page in viewPageStates.
                itemRowHolder.viewPager.tag = i
                // dragging the banner stops the automatic rotation
                itemRowHolder.viewPager.setOnDragListener { view, dragEvent ->
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                    }
                    false
                }
                itemRowHolder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {}
                })

                // banner code snippet end
            } else {
                // A disabled row only hides the pager and the title bar.
                itemRowHolder.viewPager.visibility = GONE
                itemRowHolder.txtbtn!!.visibility = GONE
            }
        } catch (e: Exception) {
        }
    }

    // Binds a "blog_banner" row: heading, background, a view-all button to BlogActivity, an
    // auto-rotating pager of the row's items with dot indicators, and the shared Timer.
    // getItemViewType sends only rows with items here.
    private fun setBlogBanner(itemRowHolder: ItemBlogBannerHolder, i: Int, model: DashboardItems?) {
        val positives = GradientDrawable()
        positives.shape = GradientDrawable.OVAL
        positives.cornerRadius = 10f

        // This parse sits before the try, so an unparsable section_button_color propagates out of
        // onBindViewHolder.
        positives.setColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_color))

        // When view_more is set, the button gets the coloured background and its icon is tinted
        // with section_button_text_color.
        if (dashboardItemsArrayList[i].style!!.view_more) {
            itemRowHolder.view_all_relate.visibility = View.VISIBLE
            itemRowHolder.view_all_relate.background = positives
            val unwrappedDrawable = itemRowHolder.view_all.drawable
            unwrappedDrawable.setTint(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_text_color))
        } else {
            itemRowHolder.view_all_relate.visibility = View.GONE
        }

        try {
            // A null model skips all binding and hides the pager at the end.
            if (model != null) {
                imageUrls = model!!.value

                // The tap sets Image_src to "0" and opens BlogActivity with the row's name and
                // label.
                itemRowHolder.view_all_relate.setOnClickListener {
                    SharedPreference.getInstance().putString("Image_src", "0")
                    val intent = Intent(mContext, BlogActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(Constants.SECTION_NAME, model!!.name)
                    bundle.putString(Constants.SECTION_NAME_LABEL, model!!.label)
                    // Only "sticky_blogs" opens the sticky list.
                    if (model!!.name == "sticky_blogs") {
                        bundle.putBoolean(Constants.STICKY, true)
                    } else {
                        bundle.putBoolean(Constants.STICKY, false)
                    }
                    intent.putExtra("blogs", bundle)
                    mContext.startActivity(intent)
                }
                // With items the section is shown; otherwise its background is hidden.
                if (imageUrls != null && imageUrls!!.isNotEmpty()) {
                    itemRowHolder.blogBackground.visibility = View.VISIBLE
                    itemRowHolder.blogBannerTitle.visibility = View.VISIBLE
                    // first!! throws when the language code was null, and the catch ends the bind.
                    if (first!! == "ar" || first!! == "fa") {
                        itemRowHolder.blogBannerTitle.textDirection = View.TEXT_DIRECTION_RTL
                    } else {
                        itemRowHolder.blogBannerTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                    }
                    itemRowHolder.blogBannerTitle.text=dashboardItemsArrayList[i].label
                    itemRowHolder.blogBannerTitle.setTextColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_heading_color))
                    itemRowHolder.blogBackground.setBackgroundColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_bg_color))

                    // BlogBannerTimerTask becomes timerTask; the previous Timer, which may be
                    // rotating a "banner" row, is cancelled first.
                    timerTask = BlogBannerTimerTask(itemRowHolder, this)
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                    }
                    timer = Timer()
                    // Like setBanner, the first run comes after 4000 ms, then every 4000 ms.
                    timer!!.schedule(timerTask, 4000, 4000)
                    // Restore the saved page of this pager, or set up its adapter and dots on first bind
                    if (itemRowHolder.blogViewPager.tag != null) {
                        if (viewPageStates[itemRowHolder.blogViewPager.tag] != null) {
                            itemRowHolder.blogViewPager.currentItem = viewPageStates[itemRowHolder.blogViewPager.tag]!!
                        }
                    } else {
                        if (viewPageStates.containsKey(itemRowHolder.blogViewPager.tag) && !viewPageStates.containsKey(null)) {
                            itemRowHolder.blogViewPager.currentItem = viewPageStates[itemRowHolder.blogViewPager.tag]!!
                        } else {
                            val viewPagerAdapterBlog =
                                ViewPagerAdapterBlogBanner(mContext, imageUrls!!, adapterClick)
                            itemRowHolder.blogViewPager.adapter = viewPagerAdapterBlog
                            itemRowHolder.blogViewPager.setOnPageChangeListener(
                                CircularViewPagerHandler(
                                    itemRowHolder.blogViewPager
                                )
                            )
                            // Dots appear only for more than one item; the left_right arrows are
                            // hidden either way.
                            if (imageUrls!!.size > 1) {
                                itemRowHolder.sliderDotspanel.visibility = View.VISIBLE
                                itemRowHolder.left_right.visibility = View.GONE
                            } else {
                                itemRowHolder.sliderDotspanel.setVisibility(View.GONE)
                                itemRowHolder.left_right.setVisibility(View.GONE)
                            }
                            // One dot per page of the pager adapter. This branch runs only while
                            // the pager has no tag, so a rebind does not add another set of dots.
                            itemRowHolder.dotscount = viewPagerAdapterBlog.count
                            itemRowHolder.dots = arrayOfNulls(itemRowHolder.dotscount)
                            // Each dot is a new ImageView showing non_active_dot, added to
                            // sliderDotspanel with wrap-content size.
                            for (k in 0 until itemRowHolder.dotscount) {
                                itemRowHolder.dots[k] = ImageView(mContext)
                                itemRowHolder.dots[k]
                                    ?.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            mContext,
                                            R.drawable.non_active_dot
                                        )
                                    )
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                params.setMargins(0, 0, 0, 0)
                                // The padding is 4 px on the left and right of each dot.
                                itemRowHolder.dots[k]?.setPadding(4, 0, 4, 0)
                                itemRowHolder.sliderDotspanel.addView(itemRowHolder.dots[k], params)
                            }
                            // The first dot starts as white_dot, marking page 0.
                            if (itemRowHolder.dots.isNotEmpty()) {
                                itemRowHolder.dots[0]
                                    ?.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            mContext,
                                            R.drawable.white_dot
                                        )
                                    )
                            }
                        }
                    }

                    // The tag is set after the first-bind check, so the next bind of this holder
                    // takes the restore branch.
                    itemRowHolder.blogViewPager.tag = i
                    itemRowHolder.blogViewPager.setOnDragListener(View.OnDragListener { v, event ->
                        if (timer != null) {
                            timer!!.cancel()
                            timer!!.purge()
                        }
                        false
                    })

                    // addOnPageChangeListener adds one more BlogBannerPageListener on every bind;
                    // earlier ones stay registered.
                    itemRowHolder.blogViewPager.addOnPageChangeListener(
                        BlogBannerPageListener(itemRowHolder, this)
                    )
                } else {
                    itemRowHolder.blogBackground.visibility = View.GONE
                }
            } else {
                // A null model only hides the pager.
                itemRowHolder.blogViewPager.visibility = View.GONE
            }
        } catch (e: Exception) {
        }

    }

    // Binds a "blog_2x2" row as a two-column grid of at most four posts, with heading colours and
    // a view-all button that leads to BlogActivity.
    private fun prod2xnBlog(itemRowHolder: ItemRowHolderFeatured, i: Int, model: DashboardItems?) {
        if (model != null) {
            val positives = GradientDrawable()
            positives.shape = GradientDrawable.OVAL
            positives.cornerRadius = 10f

            positives.setColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_color))
            // getItemViewType routes only rows with non-empty items here, so the !! below holds
            // for rows bound through onBindViewHolder.
            var singleSectionItems: ArrayList<Product>? = dashboardItemsArrayList[i].value
            // The listener is attached in this first view_more check; the styling follows in the
            // second check further down.
            if (dashboardItemsArrayList[i].style!!.view_more) {
                itemRowHolder.view_all_relate.visibility = View.VISIBLE
                itemRowHolder.view_all_relate.setOnClickListener {
                    // The tap does nothing unless the row name contains "blog".
                    if (model!!.name!!.contains("blog")) {
                        SharedPreference.getInstance().putString("Image_src", "0")
                        val intent = Intent(mContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, model!!.name)
                        bundle.putString(Constants.SECTION_NAME_LABEL, model!!.label)
                        if (model!!.name == "sticky_blogs") {
                            bundle.putBoolean(Constants.STICKY, true)
                        } else {
                            bundle.putBoolean(Constants.STICKY, false)
                        }
                        intent.putExtra("blogs", bundle)
                        mContext.startActivity(intent)

                    }
                }
            } else
                itemRowHolder.view_all_relate.visibility = View.GONE
            if (singleSectionItems!!.size > 4) {
                // This is a copy of the first four items; the row's own list keeps its length. For
                // example, seven posts give four cells in two rows.
                singleSectionItems = ArrayList(singleSectionItems.subList(0, 4))
            }
            if (singleSectionItems.size > 0) {
                val param =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                // Margins are in pixels: 30 on the left, top and right, 0 at the bottom.
                param.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = param

                val param1 = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = param1

                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE

                if (first!! == "ar" || first!! == "fa") {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                }
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_bg_color))
                Log.e("backgroud color ", dashboardItemsArrayList[i].style!!.section_bg_color)
                itemRowHolder.itemTitle.text = dashboardItemsArrayList[i].label
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList[i].style!!.section_heading_color)))
                // With a two-column grid, four items fill two rows.
                val itemListDataAdapter = SectionListDataAdapter_2x2_Blog(mContext, singleSectionItems, adapterClick)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                itemRowHolder.recycler_view_list.adapter = itemListDataAdapter


                // The second view_more check styles the button: the background is an OVAL in
                // section_button_color and the icon is tinted with section_button_text_color.
                if (dashboardItemsArrayList[i].style!!.view_more) {
                    itemRowHolder.view_all_relate.visibility = View.VISIBLE
                    itemRowHolder.view_all_relate.background = positives
                    val unwrappedDrawable = itemRowHolder.view_all.drawable
                    unwrappedDrawable.setTint(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_text_color))
                } else {
                    itemRowHolder.view_all_relate.visibility = View.GONE
                }
            }
        }
    }

    // Binds up to four blog entries as a vertical list, with heading, button and background
    // colours from the row's style.
    private fun prod4x1Blog(holder: ItemRowHolder, pos: Int) {
        val getdashboardSectionItem = dashboardSectionItems[pos]
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.RECTANGLE
        shape1.cornerRadius = 10f
        // The button background is a RECTANGLE with a 10 px corner radius in section_button_color.
        shape1.setColor(Color.parseColor(getdashboardSectionItem.style.section_button_color))
        // Show at most four entries; the model list itself stays untouched
        var value = getdashboardSectionItem.value
        // Five or more entries are cut to a copy of the first four.
        if (value.size > 4) {
            value = ArrayList(value.subList(0, 4))
        }
        if (value.isNotEmpty()) {
            val txtbtnlayoutparam = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            txtbtnlayoutparam.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = txtbtnlayoutparam
            var layoutParams2 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // List margins are 6, 30, 6 and 15 px, and the courners_salesitem drawable becomes the
            // list's background.
            layoutParams2.setMargins(6, 30, 6, 15)
            holder.recycler_view_list.layoutParams = layoutParams2
            holder.recycler_view_list.setBackgroundResource(R.drawable.courners_salesitem);
            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE

            holder.itemTitle.text = getdashboardSectionItem.label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(getdashboardSectionItem.style.section_heading_color)))
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(getdashboardSectionItem.style.section_button_text_color)))
            holder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(getdashboardSectionItem.style.section_bg_color)))
            holder.dashboard_btn_type.isAllCaps = false
            // The 4x1 blog adapter gets only the trimmed list.
            val itemListDataAdapter = SectionListDataAdapter_4x1_Blog(mContext, value)
            holder.recycler_view_list.visibility = View.VISIBLE
            holder.recycler_view_list.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            holder.recycler_view_list.adapter = itemListDataAdapter
            // With view_more the button shows the viewAll text on the rounded background;
            // otherwise it is hidden.
            if (getdashboardSectionItem.style.view_more) {
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.dashboard_btn_type.background = shape1
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
        }
    }

    // Binds a "blog_1xn" row as a horizontal list of all its posts; nothing is shown when the
    // items are null or empty.
    private fun blogprod1xn(holder: ItemRowHolder, pos: Int) {

        val getdashboardSectionItem = dashboardSectionItems[pos]
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.OVAL
        shape1.cornerRadius = 10f
        shape1.setColor(Color.parseColor(getdashboardSectionItem.style.section_button_color))
        if (getdashboardSectionItem.value!=null&&getdashboardSectionItem.value.isNotEmpty()) {
            val txtbtnlayoutparam = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            txtbtnlayoutparam.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = txtbtnlayoutparam
            var layoutParams2 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // The negative left and right margins, 10 and 14 px, let the list reach past the row's
            // side edges.
            layoutParams2.setMargins(-10, 30, -14, 30)
            holder.recycler_view_list.layoutParams = layoutParams2


            holder.backgroundLay.visibility = View.VISIBLE
            // This background colour is parsed without colorcodeverify, so an unparsable value
            // throws into onBindViewHolder's catch.
            holder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardSectionItems[pos].style.section_bg_color))
            holder.itemTitle.visibility = View.VISIBLE


            // The prefixes "ar" and "fa" make the title run right to left; any other prefix
            // inherits the direction.
            if(first=="ar"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL   //Direction right to left

            }else if(first=="fa"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL

            }else{
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_INHERIT
            }
            holder.itemTitle.text = dashboardSectionItems[pos].label
            holder.itemTitle.setTextColor(Color.parseColor(dashboardSectionItems[pos].style.section_heading_color))
            // The adapter gets every post, not a trimmed copy.
            val itemListDataAdapter = SectioListDataAdapter_Prod1xn_Blog(mContext, getdashboardSectionItem.value, adapterClick)
            holder.recycler_view_list.visibility = View.VISIBLE
            // The list scrolls horizontally.
            holder.recycler_view_list.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            holder.recycler_view_list.adapter = itemListDataAdapter
            // view_more shows the styled button; its tap handler was attached by setNormalType.
            if (getdashboardSectionItem.style.view_more) {
                holder.view_all_relate.visibility = View.VISIBLE
                holder.view_all_relate.background = shape1
                holder.view_all.drawable.setTint(Color.parseColor(dashboardSectionItems[pos].style.section_button_text_color))

            } else {
                holder.view_all_relate.visibility = View.GONE
            }
        }
    }

    // Binds a "blog_cat_2x2" row as a grid of blog categories without the uncategorized entries;
    // the column count and the shape code come from style. A null or empty list hides the title
    // bar.
    @Throws(IOException::class)
    private fun blogscat2xn(holder: ItemRowHolder, pos: Int) {
        var SectionListDataAdapter_cate_2xn_blogs: SectionListDataAdapter_cate_2xn_Blogs
        // blogcat is the list that value returns; the removal below works on that list.
        var blogcat = dashboardSectionItems[pos].value
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.OVAL
        shape1.cornerRadius = 10f
        shape1.setColor(Color.parseColor(dashboardSectionItems[pos].style.section_button_color))
        // The title bar is shown only for a non-empty category list; otherwise the else at the end
        // hides it.
        if (blogcat!=null&&blogcat.isNotEmpty()) {
            val txtbtnlayoutparam = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            txtbtnlayoutparam.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = txtbtnlayoutparam
            val layoutParams2 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // A -5 px left margin moves the grid slightly past the row's left edge.
            layoutParams2.setMargins(-5, 30, 0, 0)
            holder.recycler_view_list.layoutParams = layoutParams2
            holder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardSectionItems[pos].style.section_bg_color)))
            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE

            if(first=="ar"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL   //Direction right to left

            }else if(first=="fa"){
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_RTL

            }else{
                holder.itemTitle.textDirection=View.TEXT_DIRECTION_INHERIT
            }
            // ".ttf" is appended to the header font name from baseStyle before
            // Helper.checksystemfont is called.
            Helper.checksystemfont(baseStyle.header_font_name + ".ttf", mContext)
            holder.itemTitle.text = dashboardSectionItems[pos].label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardSectionItems[pos].style.section_heading_color)))
            // The button is shown here, and its visibility is set again from view_more below.
            holder.view_all_relate.visibility = View.VISIBLE
            holder.view_all_relate.background = shape1
            holder.view_all.drawable.setTint(Color.parseColor(dashboardSectionItems[pos].style.section_button_text_color))

            holder.recycler_view_list.visibility = View.VISIBLE
            // Leave the default "uncategorized" category out of the grid
            val blogCat: MutableCollection<Product> = ArrayList()
            // Matches are collected first and removed after the loop, because removing from an
            // ArrayList while a for loop walks it throws ConcurrentModificationException.
            for (product in blogcat!!) {
                if (product.slug == "uncategorized" || product.slug == "uncategorised") {
                    blogCat.add(product)
                }
            }
            // removeAll drops every entry equal to a collected one.
            if (!blogCat.isEmpty()) {
                blogcat.removeAll(blogCat)
            }
            var blogcatcolumn: Int = 0
            var shape = ""
            // If reading style fails, shape stays "" and columns stay 0, which gives shape code
            // "2" and three grid columns.
            try {
                shape = dashboardSectionItems[pos].style.blog_categories_shape
                blogcatcolumn = dashboardSectionItems[pos].style.blog_categories_columns
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Shape code handed to the category adapter
            var column = ""
            // Any shape name other than the three listed, including "", becomes "2".
            column = if (shape == "round_corner") {
                "1"
            } else if (shape == "sharp_corner") {
                "2"
            } else if (shape == "circular_corner") {
                "3"
            } else {
                "2"
            }
            val BlogCatColumn = blogcatcolumn
            // Columns 1 to 4 are used as given; anything else, including 0, gives 3.
            when (BlogCatColumn) {
                1 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
                2 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                3 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
                4 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
                else -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
            }
            val blogCatBgColor = dashboardSectionItems[pos].style.blog_categories_bg_color
            val blogCatTextColor = dashboardSectionItems[pos].style.blog_categories_text_color
            val bgColor = dashboardSectionItems[pos].style.section_bg_color
            // The adapter receives the raw blogcatcolumn, so with 0 the grid has 3 columns while
            // the adapter is told 0.
            SectionListDataAdapter_cate_2xn_blogs = SectionListDataAdapter_cate_2xn_Blogs(mContext, blogcat, column, blogcatcolumn, blogCatBgColor, blogCatTextColor, bgColor)
            // view_more decides the final visibility of the button shown above.
            if (dashboardSectionItems[pos].style.view_more) {
                holder.view_all_relate.visibility = View.VISIBLE


            } else {
                holder.view_all_relate.visibility = View.GONE
            }
            holder.recycler_view_list.adapter = SectionListDataAdapter_cate_2xn_blogs
        } else {
            // With no categories, only the title bar is hidden.
            holder.txtbtn.visibility = View.GONE
        }
    }

    // Binds a "cate_2xn" row as a grid of product categories without "uncategorized" and
    // "uncategorised" entries. The shape, column count, category type and name visibility come
    // from style. A null or empty list sets only the view-all visibility.
    private fun cat2xn(itemRowHolder: ItemRowHolder, i: Int, dashboardItems: DashboardItems?) {
        // valueNew is the list that value returns; the removal further down works on that list.
        var valueNew = dashboardItemsArrayList!![i].value
        // Visibility follows view_more whether or not there are items; the tap handler comes from
        // setNormalType.
        if(dashboardItemsArrayList!![i].style!!.view_more){
            itemRowHolder.view_all_relate.visibility = View.VISIBLE
        }else{
            itemRowHolder.view_all_relate.visibility = View.GONE
        }
        // The heading, the colours and the grid are set only for a non-empty list.
        if (valueNew != null && valueNew.size>0) {
            val sectionDrawable = GradientDrawable()

            sectionDrawable.shape = GradientDrawable.OVAL
            sectionDrawable.cornerRadius = 10f
            // The button background is an OVAL in section_button_color.
            sectionDrawable.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
            val layoutParams =
                itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(30, 30, 30, 0)
            itemRowHolder.txtbtn.layoutParams = layoutParams
            val layoutParams0 =
                itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // The grid sits 30 px below the title bar.
            layoutParams0.setMargins(0, 30, 0, 0)
            itemRowHolder.recycler_view_list.layoutParams = layoutParams0
            itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_bg_color))
            itemRowHolder.backgroundLay.visibility = View.VISIBLE
            itemRowHolder.itemTitle.visibility = View.VISIBLE
            // first!! throws when the language code was null, and onBindViewHolder's catch
            // swallows it.
            if (first!!.equals("ar") || first!!.equals("fa")) {
                itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
            } else {
                itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
            }
            itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
            itemRowHolder.view_all_relate.background = sectionDrawable
            itemRowHolder.view_all.drawable.setTint(
                Color.parseColor(
                    dashboardItemsArrayList!![i].style!!.section_button_text_color
                )
            )
            itemRowHolder.itemTitle.setTextColor(
                Color.parseColor(
                    dashboardItemsArrayList!![i].style!!.section_heading_color
                )
            )
            var product_categories_shape: String
            var product_categories_columns: Int
            var product_categories_type = 0
            var show_product_category_name = 0
            // The style fields are read in a try. On failure the columns fall back to 3,
            // show_product_category_name to 1 and the shape to "1", and "1" matches no name in the
            // shape mapping below, so it becomes "2".
            try {
                product_categories_shape =
                    dashboardItemsArrayList!![i].style!!.product_categories_shape
                product_categories_columns =
                    dashboardItemsArrayList!![i].style!!.product_categories_columns
                product_categories_type =
                    dashboardItemsArrayList!![i].style!!.product_categories_type
                show_product_category_name =
                    dashboardItemsArrayList!![i].style!!.show_product_category_name
            } catch (e: java.lang.Exception) {
                product_categories_type =
                    dashboardItemsArrayList!![1].style!!.product_categories_type
                product_categories_columns = 3
                show_product_category_name = 1
                product_categories_shape = "1"
            }
            // Corner style code passed on to the category adapter
            val shape = when (product_categories_shape) {
                "round_corner" -> {

                    "1"
                }
                "sharp_corner" -> {

                    "2"
                }
                "circular_corner" -> {

                    "3"
                }
                else -> {

                    "2"
                }
            }
            // Counts 1, 2, 3 and 4 are kept; any other count maps to 3, so 6 becomes 3.
            val col = when (product_categories_columns) {
                1 -> {
                    1
                }
                3 -> {
                    3
                }
                else -> {
                    when (product_categories_columns) {
                        2 -> {
                            2
                        }
                        else -> {
                            when (product_categories_columns) {
                                4 -> {
                                    4
                                }
                                else -> {
                                    3
                                }
                            }
                        }
                    }
                }
            }
            // Matches are collected first, so valueNew is not changed while the loop walks it.
            val productOne: MutableList<Product> = ArrayList()
            for (product in valueNew) {
                if (product.slug == "uncategorized" || product.slug == "uncategorised") {
                    productOne.add(product)
                }
            }
            // Uncategorized entries are removed from the list
            if (productOne.isNotEmpty()) {
                valueNew.removeAll(productOne)
            }
            // The adapter gets the filtered list, the row name, the shape code, the column count,
            // the category type, the name flag and the section background colour.
            val productDataAdapter = SectionListDataAdapter_Categories(
                mContext,
                valueNew, dashboardItemsArrayList!![i].name!!,
                shape, col,product_categories_type,show_product_category_name
                ,dashboardItemsArrayList!![i].style!!.section_bg_color
            )
            itemRowHolder.recycler_view_list.visibility = View.VISIBLE

            // The grid span equals col, which is 1 to 4 after the mapping above.
            when (col) {
                1 -> {
                    itemRowHolder.recycler_view_list.layoutManager =
                        GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false)
                }
                2 -> itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                3 -> itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
                4 -> itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
                else -> {
                    itemRowHolder.recycler_view_list.layoutManager =
                        GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
                }
            }

            itemRowHolder.recycler_view_list.adapter = productDataAdapter
        }
    }

    // Binds a "prod_2x2" row as a two-column grid of at most four products, with the view-all tap
    // opening ProductsActivity.
    private fun prod2xnSaleItem(
        itemRowHolder: ItemRowHolderFeatured,
        i: Int,
        dashboardItems: DashboardItems?
    ) {
        // A null item still leaves the view-all button as setNormalType-free defaults from the
        // layout, since nothing below runs.
        if(dashboardItems!= null){
            val sectionDrawable = GradientDrawable()

            sectionDrawable.shape = GradientDrawable.OVAL
            sectionDrawable.cornerRadius = 10f
            sectionDrawable.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
            var value = dashboardItemsArrayList!![i].value
            if(dashboardItemsArrayList!![i].style!!.view_more){
                itemRowHolder.view_all_relate.visibility = View.VISIBLE
                // The tap passes the section name and label to ProductsActivity under
                // Constants.DASHBOARD.
                itemRowHolder.view_all_relate.setOnClickListener {
                    val myy = Intent(mContext, ProductsActivity::class.java)
                    val bundle= Bundle()
                    bundle.putString(Constants.SECTION_NAME,dashboardItems.name)
                    bundle.putString(Constants.SECTION_NAME_LABEL,dashboardItems.label)
                    myy.putExtra(Constants.DASHBOARD,bundle)
                    (mContext).startActivity(myy)

                }
            }else{
                itemRowHolder.view_all_relate.visibility = View.GONE
            }
            // SALES_TYPE is chosen only for non-empty items, so value!! is non-null for rows bound
            // through onBindViewHolder.
            if (value!!.size >4) {
                // More than four items are cut to a copy of the first four; the row's own list
                // keeps its length.
                value =  ArrayList(value.subList(0, 4))
            }
            if (value.size>0) {
                val layoutParams =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                // The title bar gets 30 px margins on the left, top and right; the list keeps its
                // current margins.
                layoutParams.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = layoutParams
                val layoutParams0 =
                    itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = layoutParams0
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                }
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
                itemRowHolder.itemTitle.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)
                    )
                )
                itemRowHolder.view_all_relate.background = sectionDrawable
                itemRowHolder.view_all.drawable.setTint(
                    Color.parseColor(
                        dashboardItemsArrayList!![i].style!!.section_button_text_color
                    )
                )
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_bg_color))


                // With two columns, four items fill two rows.
                val productDataAdapter =
                    SectionListDataAdapter_SaleItem(mContext, value)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE

                itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)


                itemRowHolder.recycler_view_list.adapter = productDataAdapter
            }

        }
    }

    private fun prod4x1Featured(itemRowHolder: ItemRowHolderFeatured, i: Int, dashboardItems: DashboardItems?) {
        if (dashboardItems != null) {
            // The view-all tap opens ProductsActivity for the whole section, with the row's name
            // and label.
            if (dashboardItemsArrayList!![i].style!!.view_more) {
                itemRowHolder.view_all_relate.visibility = View.VISIBLE
                itemRowHolder.view_all_relate.setOnClickListener {
                    val intent = Intent(mContext, ProductsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                    bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                    intent.putExtra(Constants.DASHBOARD, bundle)
                    mContext.startActivity(intent)
                }
            } else
                itemRowHolder.view_all_relate.visibility = View.GONE
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.OVAL
            gd.cornerRadius = 10f
            // The button background is an OVAL in section_button_color.
            gd.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
            // FEATURED_TYPE is chosen only for non-empty items, so this !! holds for rows bound
            // through onBindViewHolder.
            var featuredProducts: ArrayList<Product> = dashboardItemsArrayList!![i].value!!
            // Show at most four featured products
            if (featuredProducts.size > 4) {
                featuredProducts = ArrayList(featuredProducts.subList(0, 4))
            }
            // The section is shown only when at least one product remains.
            if (featuredProducts.size > 0) {
                val section_name_lay: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                section_name_lay.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = section_name_lay

                val section_lay: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                // The list gets 7 px side margins and no top or bottom margin.
                section_lay.setMargins(7, 0, 7, 0)
                itemRowHolder.recycler_view_list.layoutParams = section_lay
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                } else
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)))
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_bg_color)))
                itemRowHolder.view_all_relate.background = gd
                itemRowHolder.view_all.drawable.setTint(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_text_color))
                // The featured adapter receives at most four products.
                val itemListDataAdapter = SectionListDataAdapter_Featured_products(mContext, featuredProducts)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                // The featured products are stacked vertically.
                val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                itemRowHolder.recycler_view_list.layoutManager = layoutManager
                itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
            }
        }
    }

    // Binds the "recently_viewed_products" row as a horizontal list read from the database. Stores
    // with service_type above 3 leave the row hidden, and an empty or missing record hides the
    // title bar.
    private fun prod1xnRecentlyViews(itemRowHolder: ItemRowHolder, i: Int) {
        // NORMAL_TYPE rows already have enable 1, so this check passes for rows bound through
        // onBindViewHolder.
        if (dashboardItemsArrayList!![i].enable == 1) {
            // A missing store or service_type counts as 0 and passes.
            if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3) {
                val gd = GradientDrawable()
                gd.shape = GradientDrawable.RECTANGLE
                gd.cornerRadius = 5f
                gd.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
                // The field is reset before the read, so a missing record leaves an empty list
                // rather than the previous one.
                recentProductsLocal = ArrayList()
                // Load from the database on a worker thread and wait for it to finish
                val parentThread = Thread {
                    // The read runs on a worker thread, and join below waits for it.
                    val productImageDatabase = AppDataBase.getAppDatabase(mContext)
                    val recentViewedDao = productImageDatabase.recentlyViewedDao()
                    // Reads the recently viewed record; a null record leaves recentProductsLocal
                    // empty.
                    val temp = recentViewedDao.getRecentlyViewedProducts()
                    if (temp != null) {
                        recentProductsLocal = temp.recentlyViewedProducts
                    }
                }
                parentThread.start()
                try {
                    // join blocks the binding thread until the read ends, so the list below is
                    // complete.
                    parentThread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // A local copy of the field, so the size checks and the adapter all use the same
                // list.
                val recentRecentlyViewedProd = recentProductsLocal
                if (recentRecentlyViewedProd != null) {
                    if (recentRecentlyViewedProd.size > 0) {
                        val section_name_lay: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                        // The title bar gets a 60 px top margin; the list gets 30 px on every
                        // side.
                        section_name_lay.setMargins(30, 60, 30, 0)
                        itemRowHolder.txtbtn.layoutParams = section_name_lay
                        val section_lay: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                        section_lay.setMargins(30, 30, 30, 30)
                        itemRowHolder.recycler_view_list.layoutParams = section_lay
                        itemRowHolder.txtbtn.visibility = View.VISIBLE
                        itemRowHolder.viewPager.visibility = View.GONE
                        itemRowHolder.backgroundLay.visibility = View.VISIBLE
                        itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_bg_color))
                        itemRowHolder.itemTitle.visibility = View.VISIBLE

                        if (first!!.equals("ar") || first!!.equals("fa")) {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                        } else
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                        itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
                        itemRowHolder.itemTitle.setTextColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_heading_color))
                        // The list scrolls horizontally, and no view-all button is shown for this
                        // section.
                        val itemListDataAdapter = SectionListDataAdapter_RecentlyViewed(mContext, recentRecentlyViewedProd)
                        itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                        val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                        itemRowHolder.recycler_view_list.layoutManager = layoutManager
                        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
                    } else
                        itemRowHolder.txtbtn.visibility = View.GONE
                } else
                    itemRowHolder.txtbtn.visibility = View.GONE
            }

        }
    }

    // Shows the cart row only when it is enabled, service_type is at most 3 and
    // disable_login_signup_module is 0, with missing values counted as 0. Otherwise its background
    // and view-all button are hidden, and exceptions are swallowed.
    private fun setCart(itemRowHolder: ItemRowHolder, i: Int) {
        try {

            // An enable other than 1 hides the section.
            if (dashboardItemsArrayList!![i].enable == 1) {

                if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3 && (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {

                    val gd = GradientDrawable()
                    gd.shape = GradientDrawable.OVAL
                    gd.cornerRadius = 10f
                    gd.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
                    // The cart is read asynchronously; getDataFromCartTable fills the views later.
                    getDataFromCartTable(itemRowHolder, i, gd)
                } else {
                    itemRowHolder.backgroundLay.visibility = View.GONE
                    itemRowHolder.view_all_relate.visibility = View.GONE
                }
            } else {
                itemRowHolder.backgroundLay.visibility = View.GONE
                itemRowHolder.view_all_relate.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
    }

    // Binds a row's items as a horizontal list, with fixed colours and a viewAll label from
    // resources instead of the row's style.
    private fun prod1xn(itemRowHolder: ItemRowHolder, i: Int) {
        // The items are cast to ArrayList; a null list passes the cast and skips the binding
        // below.
        val prod1xnProduct = dashboardItemsArrayList!![i].value as ArrayList<Product>?

        if (prod1xnProduct != null && prod1xnProduct.size > 0) {

            val section_name_lay: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            // The title bar gets a 50 px top margin; the list has no margins.
            section_name_lay.setMargins(30, 50, 30, 0)
            itemRowHolder.txtbtn.layoutParams = section_name_lay

            val section_lay: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            section_lay.setMargins(0, 0, 0, 0)
            itemRowHolder.recycler_view_list.layoutParams = section_lay

            itemRowHolder.backgroundLay.visibility = View.VISIBLE
            itemRowHolder.backgroundLay.setBackgroundResource(R.color.innerPrimaryTxtColor)
            itemRowHolder.itemTitle.visibility = View.VISIBLE
            itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
            itemRowHolder.itemTitle.setTextColor(mContext.resources.getColor(R.color.innerSecondaryTxtColor))
            itemRowHolder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
            itemRowHolder.dashboard_btn_type.setTextColor(mContext.resources.getColor(R.color.innerPrimaryTxtColor))
            itemRowHolder.dashboard_btn_type.isAllCaps = false
            itemRowHolder.dashboard_btn_type.setBackgroundResource(R.drawable.view_all)
            // The list reuses SectionListDataAdapter_RecentlyViewed for these items.
            val itemListDataAdapter = SectionListDataAdapter_RecentlyViewed(mContext, prod1xnProduct)
            itemRowHolder.recycler_view_list.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            itemRowHolder.recycler_view_list.layoutManager = layoutManager
            itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        }
    }

    // Returns null for a malformed string instead of throwing, after printing the stack trace.
    protected fun stringToURL(urlString: String): URL? {
        try {
            return URL(urlString)
        } catch (malformedURLEx: MalformedURLException) {
            malformedURLEx.printStackTrace()
        }
        return null
    }

    // The list's type is non-null, so this returns its size.
    override fun getItemCount(): Int {
        return if (dashboardItemsArrayList != null) dashboardItemsArrayList!!.size else 0

    }

    // Replaces the rows with the database rows and blocks until the read ends. It does not re-add
    // the social-links and powered-by rows, does not re-sort, and does not notify the
    // RecyclerView.
    fun changeDataSet() {
        // Load from the database on a worker thread and wait for it to finish
        val parentThread = Thread {
            val productImageDatabase = AppDataBase.getAppDatabase(mContext)
            val dashboardItemsDao = productImageDatabase.dashboardItemsDao()
            // The cast requires the DAO to return an ArrayList; an exception here ends the worker
            // thread and leaves the old list in place.
            dashboardItemsArrayList = dashboardItemsDao.dashboardArrayList as ArrayList<DashboardItems>
        }
        parentThread.start()
        try {
            // join blocks the calling thread until the worker thread finishes.
            parentThread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    // Reads every cart table row on an io thread, then rebuilds arrCartData and the cart views on
    // the main thread.
    private fun getDataFromCartTable(itemRowHolder: ItemRowHolder, i: Int, gd:GradientDrawable) {
        // Handler() binds to the looper of the thread that creates it, which is the main thread
        // during a bind, so the posts below run there.
        val main = Handler()
        val db = AppDataBase.getAppDatabase(mContext)
        // subscribeOn(Schedulers.io()) makes both the callable and doOnNext run on an io thread,
        // because doOnNext comes before observeOn; that is why the view work is posted to main.
        Observable.fromCallable {
            db?.roomDao()?.products
        }
            .doOnNext { it1 ->
                main.post {
                    // Clearing first keeps rows from an earlier read from being counted twice.
                    arrCartData.clear()
                    // it1!! requires the DAO read to have produced a list.
                    if (it1!!.isNotEmpty()) {
                for (i1 in it1.indices) {

                    // Each row is copied field by field into a new CartTableEntity.
                    val carttabldataEntity: CartTableEntity = CartTableEntity(
                        it1[i1].id,
                        it1[i1].productID,
                        it1[i1].productVariation,
                        it1[i1].productNanme,
                        it1[i1].productImage,
                        it1[i1].productPrice,
                        it1[i1].productSaleprice,
                        it1[i1].stockQuantity,
                        it1[i1].productManageStock,
                        it1[i1].productSoldIndividually,
                        it1[i1].productStatus,
                        it1[i1].productOnsale,
                        it1[i1].productQuantity,
                        it1[i1].productCategory,
                        it1[i1].productParent_id,
                        it1[i1].productRewards,
                        it1[i1].amsPriceToDisplay,
                        it1[i1].variationId,
                        it1[i1].status,
                        it1[i1].virtual,
                        it1[i1]._productType,
                        it1[i1]._amsDiscountPercentage,
                        it1[i1].regular_price,
                        it1[i1]._productRating,
                        it1[i1]._productDefault
                    )
                    arrCartData.add(carttabldataEntity)
                    // This block sits inside the per-row loop, so with three cart rows the views
                    // are set up and a new SectionListDataAdapter_YourCart is attached three
                    // times. The last pass runs after all rows are in arrCartData. An empty table
                    // changes no views.
                    if (arrCartData.size > 0) {
                        val txtbtnParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                        txtbtnParams.setMargins(30, 30, 30, 0)
                        itemRowHolder.txtbtn.layoutParams = txtbtnParams

                        val listParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                        listParams.setMargins(30, 30, 30, 30)
                        itemRowHolder.recycler_view_list.layoutParams = listParams

                        itemRowHolder.txtbtn.visibility = View.VISIBLE
                        itemRowHolder.backgroundLay.visibility = View.VISIBLE
                        // This code runs later, in the posted Runnable, so setCart's try does not
                        // cover these Color.parseColor calls.
                        itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_bg_color))
                        itemRowHolder.itemTitle.visibility = View.VISIBLE
                        if (first!! == "ar") {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                        } else if (first!! == "fa") {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                        } else {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                        }
                        itemRowHolder.itemTitle.text = dashboardItemsArrayList[i].label
                        itemRowHolder.itemTitle.setTextColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_heading_color))
                        itemRowHolder.view_all_relate.visibility = View.VISIBLE
                        itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE

                        itemRowHolder.view_all_relate.setBackground(gd)
                        itemRowHolder.view_all.drawable.setTint(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_text_color))

                        // The adapter is given arrCartData itself, which this method clears and
                        // refills on each read.
                        val itemListDataAdapter = SectionListDataAdapter_YourCart(
                            this@RecyclerViewDataAdapter.mContext,
                            this@RecyclerViewDataAdapter.arrCartData
                        )
                        itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                        itemRowHolder.recycler_view_list.setLayoutManager(
                            LinearLayoutManager(
                                this@RecyclerViewDataAdapter.mContext,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )
                        )
                        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter

                        // Tapping view-all opens the cart screen through openCartReplacement.
                        itemRowHolder.view_all_relate.setOnClickListener {
                            openCartReplacement()
                        }
                    } else {
                        itemRowHolder.txtbtn.visibility = View.GONE
                    }

                }
                    }
                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }
    // Opens CartReplacementActivity with "iv_back" set to "yes" in the "extra" bundle; mContext
    // must be an Activity, or the cast throws.
    private fun openCartReplacement() {

        val intent = Intent(mContext, CartReplacementActivity::class.java)
        val bundle = Bundle()
        bundle.putString("iv_back", "yes")
        intent.putExtra("extra", bundle)
        (mContext as Activity).startActivity(intent)
        // The keyboard is closed after the cart screen has been started.
        Helper.closeKeyboard(mContext as Activity)
    }

    // Keeps every link inside the same WebView by loading it there and reporting that it was
    // handled.
    private class MyWebViewClient  : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            Log.e("wewew",url.toString())

            return true
        }
    }
    // Removes header and footer parts of the page when the store hides them for web views. For
    // each navigation it chooses between loading in place, opening CustomWebviewActivity, or
    // handing intent:, tel: and sms: links to the system.
    inner class CustomWebViewClient : WebViewClient(){
        /**
         * Each injection is its own javascript: URL, so a script that fails because its element is
         * absent does not stop the ones after it. A missing theme or dashboard_screen part throws
         * inside the try and skips all injection.
         */
        override fun onPageFinished(view_: WebView, url: String) {
            try {
                Log.e("hederfooter", SharedPreference.instance.getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer.toString())
                // Only show_web_view_header_footer 0 triggers the removal; any other value leaves
                // the page as loaded.
                if (SharedPreference.instance.getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer == 0) {

                        Log.e("Test", SharedPreference.instance.getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer.toString())

                    view_.loadUrl("javascript:(function() { var slides = document.getElementsByClassName(MagicZoom);" +
                            "for(var i = 0; i < slides.length; i++){" +
                            "var old_element = slides.item(i);" +
                            "old_element.href = '#';" +
                            "                var new_element = old_element.cloneNode(true);" +
                            "told_element.parentNode.replaceChild(new_element, old_element);" +
                            "          }})()")

                    // Removes the first header element of the document; the next line does the
                    // same for the first footer.
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByTagName('header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('sidebar')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('header')[0];head.parentNode.removeChild(head);})()")
                    // Removes the first element with class "header"; a later line does the same
                    // for class "footer".
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('footer')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('footer')[0];head.parentNode.removeChild(head);})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('.header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('.footer')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.footer')[0];head.parentNode.removeChild(head);})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('#header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('#footer')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#footer')[0];head.parentNode.removeChild(head);})()")


                    // These lines hide rather than remove: they set display none on the first
                    // element with class "sidebar" and on the element with id "sidebar".
                    view_.loadUrl("javascript:(function() { document.getElementsByClassName('sidebar')[0].style.display='none'; })()")
                    view_.loadUrl("javascript:(function() { document.getElementById('sidebar').style.display='none';})()")
                    view_.loadUrl("javascript:(function() { document.getElementsByClassName('.sidebar')[0].style.display='none'; })()")
                    view_.loadUrl("javascript:(function() { document.getElementById('.sidebar').style.display='none';})()")
                    view_.loadUrl("javascript:(function() { document.getElementsByClassName('#sidebar')[0].style.display='none'; })()")
                    view_.loadUrl("javascript:(function() { document.getElementById('#sidebar').style.display='none';})()")
                }
            } catch (ex: Exception) {
            }
        }

        /**
         * Legacy overload. Returning false lets the WebView load the URL itself; from API 24 the
         * WebResourceRequest overload below is the one the WebView calls.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE1", "String" + url)
            Log.e("URL_OVERRIDE1", "YES First")
            Log.e("Yes", "Its fake")
            return false
        }
        /**
         * Routing order: a URL equal to finalloadUrl is loaded again in this view; one whose host
         * appears anywhere in finalloadUrl is loaded in place; otherwise, when loadUrl starts with
         * "http", loading stops and CustomWebviewActivity opens the URL. URLs taken by the first
         * two branches also pass through the checks below and end with true.
         */
        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            if (!request.url.toString()!!.contains("www")){
                // Builds a www. variant of the URL; the result is not used
                try {
                    var initial :String
                    var second : String
                    initial = request.url.toString()
                        second=initial
                        initial=initial.substring(0, 8)
                         val aa=initial + "www." + second.substring(8,second.length)

                }catch (ex: Exception){}

            }

            // Unqualified, finalloadUrl is the adapter's own property, which WEB_VIEW sets when
            // the web view row is bound; the companion's copy (setReseteffect) is not read here.
            // The !! throws if no web view row was bound, and that exception is not caught in
            // this method.
            if (finalloadUrl!! == request.url.toString()) {
                Log.e("Log","Log")
                    webview.loadUrl(finalloadUrl!!)

            } else if (request.url.host != null && finalloadUrl!!.toString().indexOf(request.url.host!!)>-1) {

                    // The host test is a substring match, so a link to the same host on another
                    // path stays in this view.
                    webview.loadUrl(request.url.toString())


            } else if (loadUrl.toString().startsWith("http")) {

                        webview.stopLoading()
                        // The link goes to CustomWebviewActivity under "link" inside the "extra"
                        // bundle.
                        val intent = Intent(mContext, CustomWebviewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", request.url.toString())
                        intent.putExtra("extra", bundle)
                        ContextCompat.startActivity(mContext, Intent(intent), bundle)

                return false

            }

            if (request.url.toString().startsWith("intent:")) {
                try {
                    // Parses the intent: URI and loads its browser_fallback_url in this view when
                    // one exists; otherwise the method falls through and returns true, loading
                    // nothing.
                    val intent = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)

                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) {
                        webview.loadUrl(fallbackUrl)
                        return true
                    }
                } catch (ex: URISyntaxException) {
                    // Not an intent uri
                }

            }

            // tel: and sms: links have no host, so the host branch above skips them; they get here
            // when loadUrl does not start with "http".
            if (request.url.toString().startsWith("tel:")) {
                try {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // ACTION_DIAL opens the dialer with the number filled in and places no call; a
                    // missing dialer app is caught.
                    intent.data = Uri.parse("tel:" + request.url.toString().replace("tel:", ""))
                    mContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }

            if (request.url.toString().startsWith("sms:")) {
                try {
                    // ACTION_VIEW with an sms: URI opens a messaging app for the number; a missing
                    // app is caught.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("sms:" + request.url.toString().replace("sms:", ""))
                    mContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }

            // Returning true tells the WebView not to load the URL itself; any loading was done
            // explicitly above.
            return true
        }

    }

    // Holds the eight icon views of bottom_social_buttons. They are nullable and are reached with
    // ?. in socialLinkType.
    inner class SocialLinksItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var facebook: ImageView? = null
        var googlePlus: ImageView? = null
        var linkdIn: ImageView? = null
        var instagram: ImageView? = null
        var twitter: ImageView? = null
        var pintrest: ImageView? = null
        var youtube: ImageView? = null
        var tumbLr: ImageView? = null
        init {
            // view!! matches the non-null view the superclass call already requires.
            facebook = view!!.findViewById(R.id.facebook)
            googlePlus = view.findViewById(R.id.googlePlus)
            linkdIn = view.findViewById(R.id.linkdIn)
            instagram = view.findViewById(R.id.instagram)
            twitter = view.findViewById(R.id.twitter)
            pintrest = view.findViewById(R.id.pintrest)
            youtube = view.findViewById(R.id.youtube)
            tumbLr = view.findViewById(R.id.tumbLr)

        }

    }

    // Chooses one of the CMS row's two web views when the holder is created, and configures
    // settings and progress reporting for both.
    inner class CmsItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rv_first: RelativeLayout
        var cmswebview: WebView
        var cmswebviewmain: TouchyWebView
        /**
         * customViewContainer is looked up here; nothing in this class reads it afterwards.
         */
        var customViewContainer: FrameLayout? = null
        var progressBar1: ProgressBar
        init {
            rv_first = view.findViewById(R.id.rv_first)
            cmswebview = view.findViewById(R.id.cmswebview)
            cmswebviewmain = view.findViewById(R.id.cmswebviewmain)
            customViewContainer = view.findViewById(R.id.customViewContainer)

            // Appends every row's name and enable flag, as strings, to the adapter's shared lists.
            // The lists are not cleared here, so a second CmsItemRowHolder adds a second copy of
            // every entry.
            val sizearray = dashboardItemsArrayList.size
            if (sizearray > 0) {
                for (i in 0 until sizearray)
                    try {
                        arrayListname!!.add("" + dashboardItemsArrayList[i].name)
                        arrayListenable!!.add("" + dashboardItemsArrayList[i].enable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
            // The number of enabled dashboard items decides which web view is shown
            var value = 0
            // Counts the "1" entries. For example, a CMS row plus enabled social-links and
            // powered-by rows gives 3.
            value = Collections.frequency(arrayListenable, "1")
            Log.e("Value", "" + value)
            Log.e("Size", "" + dashboardItemsArrayList.size)

            // Counts 1, 2 and 3 show cmswebviewmain with a height of the stored screenSize minus
            // 160 px. Any other count shows cmswebview at its layout height. Only the visible web
            // view gets CustomWebViewClient.
            if (value == 1) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 3) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 3) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 2) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 2 && dashboardItemsArrayList[13].enable == 1) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160
            } else {
                // More enabled rows than the counts above, or none, fall here, and the plain web
                // view is used inside the list.
                cmswebviewmain.visibility = View.GONE
                cmswebview.visibility = View.VISIBLE
                cmswebview.webViewClient = CustomWebViewClient()

            }

            // The plain web view runs JavaScript, does not load images automatically, keeps
            // JavaScript from opening windows, and overlays its scroll bars inside the content.
            cmswebview.settings.javaScriptEnabled = true
            cmswebview.settings.loadsImagesAutomatically = false
            cmswebview.settings.javaScriptCanOpenWindowsAutomatically = false
            cmswebview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // DOM storage is turned on for both web views.
            cmswebview.settings.domStorageEnabled = true
            cmswebviewmain.settings.domStorageEnabled = true
            progressBar1 = view.findViewById(R.id.progressBar1)
            // Only cmswebviewmain lets scripts open windows automatically.
            cmswebviewmain.settings.javaScriptCanOpenWindowsAutomatically = true

            progressBar1 = view.findViewById(R.id.progressBar1)

            cmswebviewmain.settings.javaScriptEnabled = true
            // Both web views report to the same progressBar1: it is shown with the current
            // progress while a page loads, and hidden at 100.
            cmswebviewmain.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    progressBar1.visibility = View.VISIBLE
                    progressBar1.progress = newProgress


                    if (newProgress == 100) {
                        progressBar1.visibility = View.GONE
                    }
                }
            }

            cmswebview.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    progressBar1.visibility = View.VISIBLE
                    progressBar1.progress = newProgress


                    if (newProgress == 100) {
                        progressBar1.visibility = View.GONE
                    }
                }
            }
        }
    }


    // Holder for blog_banner_item; setBlogBanner fills dots and dotscount on the pager's first
    // bind.
    inner class ItemBlogBannerHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {

        var blogBannerTitle: TextView
        var blogBannerCard: CardView
        var blogViewPager: ViewPager
        var dashboard_btn_types: TextView
        var blogBackground: RelativeLayout
        var leftImage: TextView
        var rightImage: TextView
        var left_right: RelativeLayout
        var txtbtn: RelativeLayout
        var view_all_relate: RelativeLayout
        var view_all:ImageView
        /**
         * lateinit, so reading dots before setBlogBanner's first-bind branch throws
         * UninitializedPropertyAccessException.
         */
        lateinit var dots: Array<ImageView?>
        /**
         * Number of dots, taken from the pager adapter's count.
         */
        var dotscount: Int = 0
        /**
         * Container the dot ImageViews are added to.
         */
        internal lateinit var sliderDotspanel: LinearLayout
        private var selectedViewPagerPosition = 0
        init {
            blogBannerTitle = view!!.findViewById(R.id.itemTitle)
            blogBannerCard = view!!.findViewById(R.id.featuredAllViews)
            blogViewPager = view!!.findViewById(R.id.blogViewPager)
            dashboard_btn_types = view!!.findViewById(R.id.dashboard_btn_types)
            blogBackground = view.findViewById(R.id.blogBackLayout)
            sliderDotspanel = view.findViewById(R.id.blogSliderDots)
            leftImage = view.findViewById(R.id.left)
            rightImage = view.findViewById(R.id.right)
            left_right = view.findViewById(R.id.left_right)
            txtbtn = view.findViewById(R.id.txtbtn)
            view_all_relate = view.findViewById(R.id.viewall_icon_relate)
            view_all = view.findViewById(R.id.viewall_icon)
        }
        /**
         * Empty; init does not register this holder as a listener on any view.
         */
        override fun onClick(view: View) {

        }
    }

    // Holder for list_item, shared by all NORMAL_TYPE sections: banner, categories, blogs, cart
    // and recently viewed. setNormalType resets it before each bind.
    inner class ItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var itemTitle: TextView
        var recycler_view_list: RecyclerView
        var dashboard_btn_type: TextView
        var listCard: CardView
        var backgroundLay: RelativeLayout
        var txtbtn: RelativeLayout
        var viewPager: ViewPager
        var bannername: TextView
        var view_all_relate: RelativeLayout
        var view_all: ImageView
        /**
         * Empty; init does not register this holder as a listener on any view.
         */
        override fun onClick(view: View) {}

        init {
            itemTitle = view!!.findViewById(R.id.itemTitle)
            recycler_view_list = view.findViewById(R.id.recycler_view_list)
            dashboard_btn_type = view.findViewById(R.id.dashboard_btn_type)
            listCard = view.findViewById(R.id.listcard)
            backgroundLay = view.findViewById(R.id.backgroundLay)
            txtbtn = view.findViewById(R.id.txtbtn)
            viewPager = view.findViewById(R.id.viewPager)
            bannername = view.findViewById(R.id.bannername)
            view_all_relate = view.findViewById(R.id.viewall_icon_relate)
            view_all = view.findViewById(R.id.viewall_icon)
        }
    }

    // Holder for featured_item_list, used for prod_4x1, prod_2x2 and blog_2x2 rows. Unlike
    // ItemRowHolder, it is not marked non-recyclable when attached.
    inner class ItemRowHolderFeatured : RecyclerView.ViewHolder, View.OnClickListener {
        var itemTitle: TextView
        var recycler_view_list: RecyclerView
        var dashboard_btn_type: TextView
        var featuredButtonCard: CardView
        var backgroundLay: RelativeLayout
        var txtbtn: RelativeLayout
        var viewPager: ViewPager
        var bannername: TextView
        var view_all_relate: RelativeLayout
        var view_all: ImageView

        /**
         * Uses the same view ids as ItemRowHolder, except featuredAllViews in place of listcard.
         */
        constructor(view: View?) : super(view!!) {
            itemTitle = view!!.findViewById(R.id.itemTitle)
            recycler_view_list = view.findViewById(R.id.recycler_view_list)
            dashboard_btn_type = view.findViewById(R.id.dashboard_btn_type)
            featuredButtonCard = view.findViewById(R.id.featuredAllViews)
            backgroundLay = view.findViewById(R.id.backgroundLay)
            txtbtn = view.findViewById(R.id.txtbtn)
            viewPager = view.findViewById(R.id.viewPager)
            bannername = view.findViewById(R.id.bannername)
            view_all_relate = view.findViewById(R.id.viewall_icon_relate)
            view_all = view.findViewById(R.id.viewall_icon)
        }

        override fun onClick(view: View) {}
    }

    /**
     * The adapter is typed to the generic RecyclerView.ViewHolder. Code that binds rows must cast a
     * holder to ItemRowHolder_ before it can reach the row's fields.
     */
    // Row holder for the newly added products section: looks up the row's views once
    // and exposes the ones the adapter fills in.
    inner class ItemRowHolder_(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Each lookup is cast to a non-null type, so a list_item_ layout missing any of these ids
         * makes the holder's construction throw.
         */
        private var newlyRelate = view.findViewById<RelativeLayout>(R.id.newlyRelate) as RelativeLayout
        private var lay3 = view.findViewById<RelativeLayout>(R.id.lay3) as RelativeLayout
        private var lay_one = view.findViewById<RelativeLayout>(R.id.lay_one) as RelativeLayout
        private var lay_two = view.findViewById<RelativeLayout>(R.id.lay_two) as RelativeLayout
        private var lay_three = view.findViewById<RelativeLayout>(R.id.lay_three) as RelativeLayout
        /**
         * Image views of tiles 1 to 3; setPatternType1Ratio2 loads the images and sets the tap
         * handlers.
         */
        internal var newly_product_img_1 = view.findViewById<ImageView>(R.id.newly_product_img_1) as ImageView
        internal var newly_product_img_2 = view.findViewById<ImageView>(R.id.newly_product_img_2) as ImageView
        internal var newly_product_img_3 = view.findViewById<ImageView>(R.id.newly_product_img_3) as ImageView

        /**
         * Out-of-stock labels, one per tile, shown or hidden on each bind.
         */
        internal var outofstock_product_one = view.findViewById<TextView>(R.id.outofstock_product_one) as TextView
        internal var outofstock_product_two = view.findViewById<TextView>(R.id.outofstock_product_two) as TextView
        internal var outofstock_product_three = view.findViewById<TextView>(R.id.outofstock_product_three) as TextView

        /**
         * Name views of the tiles; the tap handlers use them as the shared element of the
         * transition.
         */
        internal var newly_product_productName_1 = view.findViewById<TextView>(R.id.newly_product_productName_1) as TextView
        internal var newly_product_productName_2 = view.findViewById<TextView>(R.id.newly_product_productName_2) as TextView
        internal var newly_product_productName_3 = view.findViewById<TextView>(R.id.newly_product_productName_3) as TextView

        /**
         * Shown price per tile, as formatted by formatPrice.
         */
        internal var newly_productSalePrice_1 = view.findViewById<TextView>(R.id.newly_productSalePrice_1) as TextView
        internal var newly_productSalePrice_2 = view.findViewById<TextView>(R.id.newly_productSalePrice_2) as TextView
        internal var newly_productSalePrice_3 = view.findViewById<TextView>(R.id.newly_productSalePrice_3) as TextView

        /**
         * Regular price per tile, struck through and shown only for products on sale.
         */
        internal var newly_productOriginalPrice_1 = view.findViewById<TextView>(R.id.newly_productOriginalPrice_1) as TextView
        internal var newly_productOriginalPrice_2 = view.findViewById<TextView>(R.id.newly_productOriginalPrice_2) as TextView
        internal var newly_productOriginalPrice_3 = view.findViewById<TextView>(R.id.newly_productOriginalPrice_3) as TextView
        /**
         * Section heading, set from the row's label and heading colour.
         */
        internal var newlyProduct_itemTitle = view.findViewById<TextView>(R.id.newlyProduct_itemTitle) as TextView
        /**
         * View-all button; it is shown and wired only when view_more is set.
         */
        internal var dashboard_newlyPro_btn_type = view.findViewById<TextView>(R.id.dashboard_newlyPro_btn_type) as TextView

        internal var newCard = view.findViewById<CardView>(R.id.newCard) as CardView
        /**
         * Section background, coloured with section_bg_color.
         */
        internal var newPro_Lay = view.findViewById<RelativeLayout>(R.id.newPro_Lay) as RelativeLayout
        internal var newly_Pord_SaleLabel_1 = view.findViewById<TextView>(R.id.newly_Pord_SaleLabel_1) as TextView

        internal var image_backgroundborder = view.findViewById<ImageView>(R.id.image_backgroundborder) as ImageView

        private var image_background = view.findViewById<ImageView>(R.id.image_background) as ImageView

        private var image_backgroundborder1 = view.findViewById<ImageView>(R.id.image_backgroundborder1) as ImageView

        private var image_background1 = view.findViewById<ImageView>(R.id.image_background1) as ImageView

        private var image_backgroundborder2 = view.findViewById<ImageView>(R.id.image_backgroundborder2) as ImageView

        private var image_background2 = view.findViewById<ImageView>(R.id.image_background2) as ImageView

        private var saleRelate_1 = view.findViewById<RelativeLayout>(R.id.saleLabelRelate_1) as RelativeLayout

        private var offLabel_1 = view.findViewById<TextView>(R.id.offLabel_1) as TextView

        private var newly_Pord_SaleLabel_2 = view.findViewById<TextView>(R.id.newly_Pord_SaleLabel_2) as TextView
        private var saleRelate_2 = view.findViewById<RelativeLayout>(R.id.saleLabelRelate_2) as RelativeLayout

        private var offLabel_2 = view.findViewById<TextView>(R.id.offLabel_2) as TextView


        private var newly_Pord_SaleLabel_3 = view.findViewById<TextView>(R.id.newly_Pord_SaleLabel_3) as TextView
        private var saleRelate_3 = view.findViewById<RelativeLayout>(R.id.saleLabelRelate_3) as RelativeLayout

        private var offLabel_3 = view.findViewById<TextView>(R.id.offLabel_3) as TextView



        private var prodRating_1 = view.findViewById<RatingBar>(R.id.prodRating_1) as RatingBar

        private var prodRating_2 = view.findViewById<RatingBar>(R.id.prodRating_2) as RatingBar

        private var prodRating_3 = view.findViewById<RatingBar>(R.id.prodRating_3) as RatingBar

        private var progressBar_first = view.findViewById<ProgressBar>(R.id.progress_bar) as ProgressBar

        private var progressBar_second = view.findViewById<ProgressBar>(R.id.progress_bar_second) as ProgressBar

        private var progressBar_third = view.findViewById<ProgressBar>(R.id.progress_bar_third) as ProgressBar

        private var averageRatingLay = view.findViewById<RelativeLayout>(R.id.averageRatingLay) as RelativeLayout

        private var view_all_relate = view.findViewById<RelativeLayout>(R.id.viewall_icon_relate) as RelativeLayout

        private var view_all = view.findViewById<ImageView>(R.id.viewall_icon) as ImageView




        init {
            // Registers the holder's empty onClick on image 1; setPatternType1Ratio2 replaces it
            // when tile 1 has a product.
            newly_product_img_1.setOnClickListener(this)

        }

        override fun onClick(v: View) {
        }
    }

}
