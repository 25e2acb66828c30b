/*
 * Shows a paged list or grid of store products, reached by one of four routes: a category bundle
 * under "extra", a search keyword, a dashboard section (new, sale or featured products) or the
 * related products of one product. onCreate reads store settings into the companion-object fields
 * for default sort order and stock filter, builds the views through initViews and sends the first
 * request through nc. getAPIB returns the Ion request for each api type given to
 * nc.NetworkAPICall, built from the shared fields; SuccessCallBack parses each reply, appends it
 * to the PaginationAdapter and advances PAGE. The scroll listener asks for the next page from the
 * same endpoint while the last reply held a full PER_PAGE items. The sort and filter screens hand
 * their choices back through SharedPreference flags, which onResume reads once and then clears.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppEditTextRegular
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.PaginationAdapter
import com.dalmetra.app107810.ModelClasses.GenericFilter.Data
import com.dalmetra.app107810.ModelClasses.SortingResult
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.SearchReplacementActivity
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.MyAdapter_sortTypes
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProductsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Card behind the toolbar; setUiColor paints it with the header primary color.
     */
    var card_toolbar: CardView? = null

    /**
     * Time of the last accepted sort or filter tap, from SystemClock.elapsedRealtime; any tap less
     * than 1000 ms after it is ignored.
     */
    private var mLastClickTime: Long = 0
    /**
     * Header colors of the selected store's theme; when this is null, setUiColor leaves every view
     * with its layout colors.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Bundle under Constants.DASHBOARD; when present, its section name decides which list is
     * fetched and how it is sorted.
     */
    internal var dashboardBundle: Bundle? = null
    /**
     * Holds only the products of the latest reply: each success replaces it with a new list, which
     * the adapter then appends to the rows already shown.
     */
    internal lateinit var product_modelArrayList: ArrayList<Product>
    var searchRelate: RelativeLayout? = null


    /**
     * Bundle under Constants.RELATEDPROD, carrying the product whose related products are listed.
     */
    internal var relatedProdBundle: Bundle? = null
    var iv_back: ImageView? = null
    lateinit var mAdView: AdView
    internal lateinit var ctx: Context
    /**
     * Holds every page shown so far; onDestroy sets it to null.
     */
    internal var adapter: PaginationAdapter? = null
    internal var api: API? = null
    /**
     * Last product parsed; each parse loop overwrites it once per item before adding it to
     * product_modelArrayList.
     */
    internal lateinit var product: Product
    /**
     * Display label of the dashboard section, shown as the title instead of the section key.
     */
    private var sectionNameLabel: String? = ""
    var iv_cart: ImageView? = null
    var search: ImageView? = null
    /**
     * Store setting for the sort and filter bar: 1 or null shows it, any other value hides it.
     */
    internal var show_product_filter_and_sorting_bool :Int? = 0
    /**
     * Store setting for the search icon: 1 or null shows it, any other value hides it.
     */
    internal var show_product_search_bool :Int? = 0
    var cartLay: FrameLayout? = null
    var noProductsLay: RelativeLayout? = null
    /**
     * Header text; it is also handed to the adapter and sent as category_title for a category
     * list.
     */
    var title_2: String? = ""
    /**
     * Next page to request, counted from 1. A new search, sort or filter sets it back to 1, and
     * each reply with products adds 1 after the rows are added.
     */
    internal var PAGE = 1
    /**
     * Page size sent to every endpoint. A reply with exactly this many items counts as a full
     * page, which adds the loading footer and lets scrolling ask for the next page.
     */
    internal var PER_PAGE = 20

    var currentPage = PAGE_START
    /**
     * Language code from preferences, e.g. "en-US"; onResume splits it on "-".
     */
    var lan: String? = null
    /**
     * Language part of lan ("en" for "en-US"), passed to applyLanguage.
     */
    var first_: String? = null
    var second_: String? = null

    private var isLastPage = false


    /**
     * Last sort value chosen, taken from "shortingValue" in onResume or from setTimeSlot.
     */
    internal var sortType: String = ""
    private val sortCategory: String? = ""
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var cartMarker: TextView? = null
    private var sortTypeList: Map<String, String>? = null
    /**
     * Entries shown by the sort dialog; showSortingDialog empties it when the store settings carry
     * a default catalog order.
     */
    internal var sortTypeArrayList = arrayListOf<String>()

    /**
     * Dashboard section key: "new_products", "sale_products" or "featured_products". It stays
     * empty for the other routes, and performSearch empties it.
     */
    internal var sectionName: String? = ""
    /**
     * Product whose related products are requested, read from relatedProdBundle.
     */
    internal var productID: String? = ""
    /**
     * Sort key chosen on the sort screen or in the dialog, e.g. "price", "price-desc" or "date";
     * when empty, getAPIB falls back to the store's default order.
     */
    internal var filterValue :String? = ""
    /**
     * Sort dialog built by showSortingDialog; setTimeSlot dismisses it once a choice is made.
     */
    internal var deleteDialog: Dialog? = null
    internal lateinit var sortingTypeRecyclerView: RecyclerView
    /**
     * Sends every request. initViews creates it and onResume creates it again; both run on each
     * resume.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Makes lastPage hide the spinner only once per list. A filter restart in onResume resets it,
     * while a category list sets it on resume.
     */
    internal var isLastPageHandled = false
    /**
     * Adapter of the sort dialog's list.
     */
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null
    internal lateinit var sortingResultArrayList: ArrayList<SortingResult>
    internal lateinit var sortingResult: SortingResult
    internal var searchBegin = false
    internal lateinit var sortingType: View
    internal lateinit var sortingLay: View
    internal lateinit var gridLayoutManager: GridLayoutManager
    internal lateinit var sortFilterLay: LinearLayout
    /**
     * Body of the last related-products request, kept as a JSON string.
     */
    private var request: String = ""
    /**
     * Endpoint of the last request that getAPIB built.
     */
    private var requestUrl: String = ""
    /**
     * True for the related-products route; the scroll listener then pages through the
     * related-products endpoint.
     */
    internal var relatedProducts = false
    /**
     * View style from store settings: "list" gives one column and any other value two. It stays
     * null when the setting is missing.
     */
    var productListStyle : String? = null
    internal lateinit var arrayList : ArrayList<String>
    /**
     * Search history, read from SharedPreference and written back when a new keyword returns
     * products.
     */
    internal lateinit var searchList : ArrayList<String>

    /**
     * Number of items in the last reply; compared with PER_PAGE to decide whether another page
     * exists.
     */
    internal var retrievedProducts = 0
    /**
     * True from the moment a next-page request is sent until loadNextPage or ErrorCallBack clears
     * it; while it holds, scrolling sends no further request.
     */
    var isLoading = false

    /**
     * Decides the route from the intent extras, sets the default sort and stock filter, builds the
     * views and sends the first request. Each route's fetch needs nc, api and ctx from initViews,
     * so initViews runs first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_products)

        // Initializes the ads SDK before any banner on this screen loads.
        MobileAds.initialize(this) {}
        // Only the first entry of product_lists_page_ads is used: its ad_position "top" or
        // "bottom" picks the container, and any other position adds no banner. A missing setting
        // or empty list throws at "!!" or at the index, is caught, and the screen stays without
        // ads.
        try {
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.product_list_page_toggle != null && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.product_list_page_toggle!! == 1) {
                    if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!![0].ad_position.equals("top")) {
                        val mAdView = AdView(this)
                        mAdView.setAdSize(AdSize.BANNER)
                        mAdView.adUnitId =
                            SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!![0].ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewTop).addView(mAdView)
                        mAdView.loadAd(AdRequest.Builder().build())
                    } else if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!![0].ad_position.equals("bottom")) {
                        val mAdView = AdView(this)
                        mAdView.setAdSize(AdSize.BANNER)
                        mAdView.adUnitId =
                            SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!![0].ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewBottom).addView(mAdView)
                        mAdView.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // With any missing setting the read throws, and productListStyle stays null.
        try {
            productListStyle =
                SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.product_view_style.toString()
        }catch (e:Exception){}

        searchList = ArrayList()
        arrayList = ArrayList()

        // The title is shown in the toolbar's own text views, so the action bar title is cleared.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // An "extra" bundle marks the category route.
        val bundle = intent.getBundleExtra("extra")
        // A list opened for a category or a section carries no keyword of an earlier search: a
        // search brings its own in the intent.
        searchKeyword = ""
        if (bundle != null) {
            relatedProducts = false
            // Decodes HTML entities in the title, e.g. "Shoes &amp; Bags" becomes "Shoes & Bags".
            title_2 = Html.fromHtml(bundle.getString(Constants.TITLE), Html.FROM_HTML_MODE_LEGACY).toString()
            // Bundle.getInt gives 0 when the key is missing, so categoryId is then "0".
            categoryId = bundle.getInt(Constants.CATEGORY_ID).toString()

            Log.e("categoryID", categoryId!!);
        }

        // Maps the store's default catalog order to orderBy and order_. "price-desc" gives
        // price/desc, "price" gives price/asc, and the other listed values give that value/desc.
        // An unlisted value such as "title" gives popularity/desc, and an empty value does the
        // same while leaving valueStat false. A store with no such setting leaves both fields as
        // they were.
        val wooCommerceSettingsList = SharedPreference.getInstance().getWooCommerceSettingsList()
        for (wooCommerceSettings in wooCommerceSettingsList) {
            try {
                if (wooCommerceSettings.id.equals("woocommerce_default_catalog_orderby")) {
                    when {
                        wooCommerceSettings.value != "" -> {
                            valueStat = true
                            // Only these keys are passed to the server as an order; any other
                            // value falls back to popularity.
                            if (listOf("price", "date", "rating", "popularity", "menu_order", "price-desc").contains(wooCommerceSettings.value)) {

                                if (wooCommerceSettings.value == "price-desc") {
                                    orderBy = "price"
                                    order_ = "desc"
                                }
                                else {
                                    if (wooCommerceSettings.value == "price") {
                                        orderBy = wooCommerceSettings.value as String
                                        order_ = "asc"
                                    }else{
                                        orderBy = wooCommerceSettings.value as String
                                        order_ = "desc"
                                    }

                                }
                            }else{
                                orderBy = "popularity"
                                order_ = "desc"
                            }
                        }
                        wooCommerceSettings.value == "" -> {
                            valueStat = false
                            orderBy = "popularity"
                            order_ = "desc"
                        }
                        else -> {

                        }
                    }
                }
            }catch (e:Exception){
            }
        }

        for (wooCommerceSettings in wooCommerceSettingsList) {
            try {
                // Hiding out-of-stock items in the store forces stock_status to "instock". With no
                // store value, the stored stockStatus flag "1" decides instead; any other value
                // lists every stock status.
                if (wooCommerceSettings.id.equals("woocommerce_hide_out_of_stock_items")) {
                    when {
                        wooCommerceSettings.value == "yes" -> {
                            stock_status = "instock"
                        }
                        wooCommerceSettings.value == "" -> {
                            if (SharedPreference.getInstance().getString(Constants.stockStatus)=="1") {
                                stock_status = "instock"
                            }else{
                                stock_status = ""
                            }
                        }
                        else -> {
                            stock_status = ""
                        }
                    }
                }
            }catch (e:Exception){
            }
        }
        // Views, nc, api and ctx must exist before the steps below touch text_toolbar or send a
        // request.
        initViews()
        // A new list starts with no stored price range or filters. This is done here and not in
        // initViews, which each resume runs again through applyLanguage: there it would drop the
        // choices the filter screen has just stored for onResume to apply.
        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "")
        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "")
        SharedPreference.getInstance().setFiltersArrayList(ArrayList())
        selectedMin = ""
        selectedMax = ""
        // Category route: the list is fetched by category through the filter search endpoint.
        if (bundle != null) {
            getProducts()
        }
        else {
            // Search route: a keyword from the intent drops the category and price range, so the
            // whole store is searched.
            if (intent.getStringExtra("searchKeyword") != null) {

                categoryId =""
                min = ""
                max = ""
                searchKeyword = intent.getStringExtra("searchKeyword")
                relatedProducts = false
            }
            // The title ends up as the keyword itself, and sorting and filtering are hidden for
            // search results.
            if (searchKeyword != "") {
                findViewById<AppTextViewMedium>(R.id.toolbar_title).text =
                    getString(R.string.search_results)
                text_toolbar!!.text = getString(R.string.search_results)

                findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE

                relatedProducts = false
                orderBy = "popularity"
                findViewById<AppTextViewMedium>(R.id.toolbar_title).text =
                    searchKeyword.toString()
                categorySearched = false
                // Searches go to the category product endpoint, where getParamKey adds the keyword
                // as the "search" query.
                if (!Helper.isConnected(ctx)) {
                    startActivity(Intent(this, NoInternetActivityNew::class.java))
                } else {
                    nc.NetworkAPICall(
                        api!!.API_CATEGORY_PRODUCT,
                        false,
                        Const.GET,
                        JsonObject()
                    )
                }
            }
        }
        // The adapter and layout manager are set up for every route, and the cart badge then shows
        // the stored cart count.
        setRecyclerAdapter()
        setMarker()

        // Dashboard route: the section key chooses the endpoint and ordering in
        // getViewAllProducts.
        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {
            sectionName = dashboardBundle!!.getString(Constants.SECTION_NAME)
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
            // initViews, run again on each resume, shows title_2 in the header.
            title_2 = sectionNameLabel
            text_toolbar!!.text = sectionNameLabel

            relatedProducts = false
            getViewAllProducts()
        }
        // Related route: sort and filter are hidden, and the list is paged through the
        // related-products endpoint.
        relatedProdBundle = intent.getBundleExtra(Constants.RELATEDPROD)
        if (relatedProdBundle != null) {
            productID = relatedProdBundle!!.getString(Constants.PRODUCT_ID)
            title_2 = getString(R.string.related_products)
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text =
                getString(R.string.related_products)
            findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE

            getRelatedProducts()
        }

        // Screen transition for opening the list.
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()
    }

    /**
     * Tints the header icons, titles, search field, toolbar, cart badge and status bar with the
     * store theme. A missing store or theme is replaced by empty defaults, so a null base_style
     * skips all of it. Each color goes through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        baseStyle =
            ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            search!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            findViewById<ImageView>(R.id.cart).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            // The back image is tinted and set as the action bar's home indicator.
            val upArrow =
                resources.getDrawable(R.mipmap.back)
            upArrow.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_primary_color)
                )
            )

            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_primary_color)
                )
            )

            findViewById<AppEditTextRegular>(R.id.searchEditText).setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                )
            )
            // setColorFilter, as the back arrow's shared image already holds this tint from the up arrow's setTint above.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle!!.header_secondary_color)
                )
            )

            iv_cart!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle!!.header_secondary_color)
                )
            )

            // Cart badge colors come from product settings. A missing setting or a color string
            // Color.parseColor cannot read throws, is caught, and the badge keeps its layout
            // colors.
            try {
                val cartMarkerBg = cartMarker!!.background
                val wrappedDrawable1 = DrawableCompat.wrap(cartMarkerBg)
                DrawableCompat.setTint(
                    wrappedDrawable1, Color.parseColor
                        (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                )
                cartMarker!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)
                    )
                )
            }catch (e:Exception){}
            // A status bar color takes effect only when translucent status is cleared and the
            // window draws system bar backgrounds, so both flags are set first.
            if (Build.VERSION.SDK_INT >= 21) {
                with(window) {
                    clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    )
                    addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    )
                }
                window.statusBarColor = Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_primary_color)
                )
            }
        }
    }

    /**
     * Setting relatedProducts makes the scroll listener fetch later pages from this same endpoint.
     * getAPIB builds the body from productID and PAGE.
     */
    private fun getRelatedProducts() {
        relatedProducts = true
        if (!Helper.isConnected(ctx)) {
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        } else {
            nc.NetworkAPICall(
                api!!.API_ALL_RELATED_PRODUCTS,
                false,
                Const.POST,
                JsonObject()
            )
        }
    }

    /**
     * Starts the first request for a dashboard section. new_products sorts by date, newest first,
     * unless a sort was chosen. sale_products uses the category endpoint, where getParamKey adds
     * on_sale=1. featured_products uses the filter search endpoint, where getAPIB adds featured=1.
     * Any other key sends nothing.
     */
    private fun getViewAllProducts() {
        if (sectionName != "") {
            when (sectionName) {
                "new_products" -> {
                    categoryId = ""
                    if (filterValue==""){
                        if (valueStat) {
                            orderBy = "date"
                            order_ = "desc"
                        }else{
                            orderBy = "date"
                            order_ = "desc"
                        }
                    }

                    if (!Helper.isConnected(ctx)) {
                        startActivity(Intent(this, NoInternetActivityNew::class.java))
                    } else {
                        nc.NetworkAPICall(
                            api!!.API_CATEGORY_PRODUCT,
                            false,
                            Const.GET,
                            JsonObject()
                        )
                    }
                    // New and sale lists hide the sort and filter bar; the featured list keeps it.
                    findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
                "sale_products" -> {
                    categoryId =""
                    // An empty order_ is sent as an empty "order" query for the sale list.
                    order_ = ""
                    if (!Helper.isConnected(ctx)) {
                        startActivity(Intent(this, NoInternetActivityNew::class.java))
                    } else {
                        nc.NetworkAPICall(
                            api!!.API_CATEGORY_PRODUCT,
                            false,
                            Const.GET,
                            JsonObject()
                        )
                    }
                    findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
                "featured_products" -> {
                    categoryId =""
                    if (!Helper.isConnected(ctx)) {
                        startActivity(Intent(this, NoInternetActivityNew::class.java))
                    } else {
                        nc.NetworkAPICall(
                            api!!.API_SORT_FILTER_SEARCH,
                            false,
                            Const.GET,
                            JsonObject()
                        )
                    }
                }
            }
        }
    }

    /**
     * Drops the adapters, and dismisses nc's progress dialog if it is still showing so it does not
     * outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter = null
        adapterCartItems = null
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Runs in this order: apply the language (which rebuilds the views and nc), create nc, refresh
     * the cart badge, set cart visibility, apply a pending filter, apply a pending sort. The
     * filter and sort each arrive as a one-shot preference written by another screen.
     */
    override fun onResume() {

        // For "en-US" first_ becomes "en" and second_ "US". For "en" there is no second part, so
        // the index throws, and the catch keeps first_ as "en".
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val separated = lan!!.split("-")
            first_= separated[0]
            second_= separated[1]

        }catch (e:Exception){
            first_ = lan
        }
        // Applying the locale rebuilds the views through initViews, which also recreates nc.
        applyLanguage(this, first_!!)

        clickInProgress = false
        super.onResume()
        nc = NetworkCall(this, this)
        setMarker()
        // The cart is shown only when the badge setting is null or non-zero and the login and
        // signup module is not disabled (0 or missing). For example, enable_cart_badge 1 with
        // disable_login_signup_module 1 hides it.
        if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == null || SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge!! != 0) {
            if (((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0 == 0) {
                cartLay!!.visibility = View.VISIBLE

            } else {
                cartLay!!.visibility = View.GONE
            }
        }else{
            cartLay!!.visibility = View.GONE
        }

        // A list last fetched by category (getProducts sets categorySearched) only marks its end
        // as handled. Any other list restarts from page 1 when the filter screen has set
        // APPLYING_FILTER.
        if (categorySearched) {
            isLastPageHandled = true
        } else {
            if (SharedPreference.getInstance().getBoolean(Constants.APPLYING_FILTER, false)) {
                // The restart empties the adapter, resets the page counters and shows the spinner
                // until the first page arrives.
                isLastPageHandled = false
                retrievedProducts = 0
                adapter!!.removeAll()
                PAGE = 1

                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                selectedMin = SharedPreference.getInstance().getString(Constants.MIN_VALUE)
                // The stored maximum may carry "," and "+", e.g. "1,000+" is sent as "1000".
                selectedMax = SharedPreference.getInstance().getString(Constants.MAX_VALUE).replace(",","").replace("+","")
                // The stock choice of the filter screen (BrandsActivity) applies too, unless the
                // store hides out-of-stock items, which lists only those in stock.
                if (SharedPreference.getInstance().getWooCommerceSettingsList().none { it.id == "woocommerce_hide_out_of_stock_items" && it.value == "yes" }) {
                    stock_status = if (SharedPreference.getInstance().getString(Constants.stockStatus) == "1") "instock" else ""
                }
                // Dashboard sections refetch with the same endpoints as getViewAllProducts; every
                // other list goes to the filter search endpoint.
                if (sectionName != "") {
                    when (sectionName) {
                        "new_products" -> {
                            categoryId = ""
                            if (filterValue==""){
                                if (valueStat) {
                                    orderBy = "date"
                                    order_ = "desc"
                                }else{
                                    orderBy = "date"
                                    order_ = "desc"
                                }
                            }

                            if (!Helper.isConnected(ctx)) {
                                startActivity(Intent(this, NoInternetActivityNew::class.java))
                            } else {
                                nc.NetworkAPICall(
                                    api!!.API_CATEGORY_PRODUCT,
                                    false,
                                    Const.GET,
                                    JsonObject()
                                )
                            }
                            findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                        }
                        "sale_products" -> {
                            categoryId =""
                            order_ = ""
                            if (!Helper.isConnected(ctx)) {
                                startActivity(Intent(this, NoInternetActivityNew::class.java))
                            } else {
                                nc.NetworkAPICall(
                                    api!!.API_CATEGORY_PRODUCT,
                                    false,
                                    Const.GET,
                                    JsonObject()
                                )
                            }
                            findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                        }
                        "featured_products" -> {
                            categoryId =""
                            if (!Helper.isConnected(ctx)) {
                                startActivity(Intent(this, NoInternetActivityNew::class.java))
                            } else {
                                nc.NetworkAPICall(
                                    api!!.API_SORT_FILTER_SEARCH,
                                    false,
                                    Const.GET,
                                    JsonObject()
                                )
                            }
                        }
                    }
                } else {
                    if (!Helper.isConnected(ctx)) {
                        startActivity(Intent(this, NoInternetActivityNew::class.java))
                    } else {
                        nc.NetworkAPICall(
                            api!!.API_SORT_FILTER_SEARCH,
                            false,
                            Const.GET,
                            JsonObject()
                        )
                    }
                }
                // Clearing the flag makes the filter apply on this resume only.
                SharedPreference.getInstance().putBoolean(Constants.APPLYING_FILTER, false)
            }
        }


        // Closes the search box left open on the toolbar.
        findViewById<ImageView>(R.id.closeSearch).performClick()
        // "shortingValue" holds the sort chosen on ActivityShorting. A non-empty value restarts
        // the list from page 1 in that order, and it is cleared at once so it applies only once.
        if (SharedPreference.getInstance().getString("shortingValue")
                .toString() != ""
        ) {
            filterValue = SharedPreference.getInstance().getString("shortingValue")
            sortType = SharedPreference.getInstance().getString("shortingValue")
            adapter!!.removeAll()
            PAGE = 1
            searchBegin = false
            if (noProductsLay!!.visibility == View.VISIBLE) {
                noProductsLay!!.visibility = View.GONE
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            categorySearched = false
            SharedPreference.getInstance().putString(
                "shortingValue",
                ""
            )

            if (!Helper.isConnected(ctx)) {
                startActivity(Intent(this, NoInternetActivityNew::class.java))
            } else {
                // Const.POST is passed here, but getAPIB loads this endpoint with Const.GET
                // whatever method it is given.
                nc.NetworkAPICall(
                    api!!.API_SORT_FILTER_SEARCH,
                    false,
                    Const.POST,
                    JsonObject()
                )
            }
            SharedPreference.getInstance().setFiltersArrayList(arrayListOf())
        }
        // With the web view interface enabled, the cart is hidden whatever the badge settings say.
        if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {
            cartLay!!.visibility = View.GONE
        }
    }

    /**
     * Sets the default locale and the resources' configuration, then rebuilds the views with
     * initViews so their strings and listeners follow the new language.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val display = resources.displayMetrics
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, display)

        initViews()
    }

    /**
     * Reads the cart rows from the Room DAO on the io scheduler and shows their count on the
     * badge, e.g. 3 rows show "3". With no rows, or no database, the badge is hidden.
     */
    private fun setMarker() {
        cartMarker = findViewById(R.id.cartMarker)
        val db = AppDataBase.getAppDatabase(this)
        Observable.fromCallable {
            db?.roomDao()?.products
        }.doOnNext { arrayList ->
            if (arrayList != null && arrayList.size > 0) {
                runOnUiThread {
                    cartMarker!!.visibility = View.VISIBLE
                    cartMarker!!.text = "" + arrayList.size
                }
            } else {
                // doOnNext runs on the io thread, before observeOn, so the view is changed on the
                // UI thread.
                runOnUiThread {
                    cartMarker!!.visibility = View.GONE
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Fetches a category list: categorySearched tells onResume that this list came from a
     * category, and getAPIB adds the category id as a query.
     */
    private fun getProducts() {
        categorySearched = true
        if (!Helper.isConnected(ctx)) {
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        } else {
            nc.NetworkAPICall(
                api!!.API_SORT_FILTER_SEARCH,
                false, Const.GET, JsonObject()
            )
        }
    }

    /**
     * Runs from onCreate and again on every resume through applyLanguage. It binds the views,
     * creates nc and sets every click listener, and it also replaces product_modelArrayList with
     * an empty list.
     */
    private fun initViews() {
        api = API.getInstance()
        product_modelArrayList = ArrayList()
        ctx = this
        nc = NetworkCall(this, ctx)
        cartLay = findViewById(R.id.cartLay)

        // The cart is hidden when enable_cart_badge is 0, and also when the settings are missing
        // and the read throws.
        try {
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != null && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
                cartLay!!.visibility = View.GONE
            }
        }catch (e:Exception){
            cartLay!!.visibility = View.GONE
        }
        cartMarker = findViewById(R.id.cartMarker)
        sortFilterLay = findViewById(R.id.sortFilterLay)


        show_product_search_bool = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_product_search_bool
        try {
            // A missing setting throws at "!!", is caught, and the bar keeps the visibility set in
            // the layout.
            show_product_filter_and_sorting_bool = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_product_filter_and_sorting_bool!!
            if (show_product_filter_and_sorting_bool == 1||show_product_filter_and_sorting_bool == null){
                sortFilterLay.visibility = View.VISIBLE
            }else{
                sortFilterLay.visibility = View.GONE
            }

        }catch (e:Exception){}
        text_toolbar = findViewById(R.id.text_toolbar)

        // The search route shows the "search results" title; other routes show title_2. title_2 is
        // empty until onCreate has read the bundle.
        try{
            var dataFromSearchFragment = intent.getStringExtra("searchKeyword")
            if (dataFromSearchFragment.isNullOrEmpty()){
                findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title_2
                text_toolbar!!.text = title_2
            }else{
                findViewById<AppTextViewMedium>(R.id.toolbar_title).text = getString(R.string.search_results)
            }
        }catch (e:Exception){
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title_2
        }

        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        noProductsLay = findViewById(R.id.noProductsLay)
        searchRelate = findViewById(R.id.searchRelate)
        iv_cart = findViewById(R.id.iv_cart)
        search = findViewById(R.id.search)

        if(show_product_search_bool == 1||show_product_search_bool == null){
            search!!.visibility  = View.VISIBLE
        }else{
            search!!.visibility  = View.GONE
        }

        ll_back!!.setOnClickListener {
            onBackPressed()
        }
        // Opens the cart with iv_back "yes" in its "extra" bundle.
        cartLay!!.setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
            Helper.closeKeyboard(this)
        }

        // Opens the separate search screen and finishes this one, so a search from there starts a
        // new list.
        searchRelate!!.setOnClickListener {
            val intent = Intent(this, SearchReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
            finish()
        }
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
            Helper.closeKeyboard(this)
        }
        // A search action with non-blank text starts a store-wide search: the price range, stored
        // filters and any category are cleared, the adapter is emptied, and performSearch reads
        // the field. The field is emptied only after that read. Blank text still consumes the
        // action and does nothing.
        findViewById<AppEditTextRegular>(R.id.searchEditText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString().trim() != "") {
                   PAGE = 1
                    if(categoryId != ""){
                        min = ""
                        max = ""
                        categoryId = ""
                        selectedMin= ""
                        selectedMax= ""
                        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "")
                        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "")
                        SharedPreference.getInstance().setFiltersArrayList(ArrayList())

                    }else{
                        min = ""
                        max = ""
                        selectedMin= ""
                        selectedMax= ""
                        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "")
                        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "")
                        SharedPreference.getInstance().setFiltersArrayList(ArrayList())
                    }

                    adapter!!.removeAll()
                    performSearch()
                    Helper.closeKeyboard(this)
                    findViewById<ImageView>(R.id.closeSearch).performClick()

                    findViewById<AppEditTextRegular>(R.id.searchEditText).setText("")
                }
                return@setOnEditorActionListener true
            }

            false
        }

        // A tap less than 1000 ms after the last accepted one is dropped, e.g. taps at 5000 ms and
        // 5600 ms open the sort screen once.
        findViewById<LinearLayout>(R.id.sortLay).setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            } else {
                mLastClickTime = SystemClock.elapsedRealtime()

            }
            Helper.closeKeyboard(this)
            findViewById<ImageView>(R.id.closeSearch).performClick()
            startActivity(Intent(this, ActivityShorting::class.java))


        }
        // The filter screen gets the current category and price bounds under cat_id, min and max
        // in its "extra" bundle.
        findViewById<LinearLayout>(R.id.filterLay).setOnClickListener {
            if (noProductsLay!!.visibility == View.VISIBLE) {
                noProductsLay!!.visibility = View.GONE
            }
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            } else {
                mLastClickTime = SystemClock.elapsedRealtime()

            }

            Helper.closeKeyboard(this)
            findViewById<ImageView>(R.id.closeSearch).performClick()
            val intent = Intent(this, Filter::class.java)
            val bundle = Bundle()
            bundle.putString(CATEGORY_ID, categoryId)
            bundle.putString(MIN, min)
            bundle.putString(MAX, max)
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
    }

    /**
     * Starts a keyword search from the toolbar field. Clearing sectionName makes getParamKey,
     * getAPIB and the scroll listener treat the list as a search, so every page goes to the
     * category product endpoint with search=<trimmed keyword>.
     */
    private fun performSearch() {
        sectionName = ""
        if (findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString().trim() != "") {
            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.VISIBLE
            noProductsLay!!.visibility = View.GONE
            searchKeyword = findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString()
                .trim()
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text =
                getString(R.string.search_results)

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            categorySearched = false
            relatedProducts = false
            if (!Helper.isConnected(ctx)) {
                startActivity(Intent(this, NoInternetActivityNew::class.java))
            } else {
                nc.NetworkAPICall(
                    api!!.API_CATEGORY_PRODUCT,
                    false,
                    Const.GET,
                    JsonObject()
                )
            }
            SharedPreference.getInstance().setFiltersArrayList(arrayListOf())
        }
    }

    /**
     * The toolbar's home arrow behaves like the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Clears the price range and stored filters so that the next list opened starts without them,
     * then closes with a slide animation.
     */
    override fun onBackPressed() {
        min = ""
        selectedMin = ""
        max = ""
        selectedMax = ""
        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "")
        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "")
        SharedPreference.getInstance().setFiltersArrayList(ArrayList())
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }


    /**
     * Shows the first page. A loading footer is added only for a full page, e.g. 20 items with
     * PER_PAGE 20. A null title_2 or productListStyle throws at "!!", is caught, and the page is
     * not shown.
     */
    private fun loadFirstPage() {
        try {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.VISIBLE
            adapter!!.addAllProducts(product_modelArrayList, title_2!!, productListStyle!!)

            if (retrievedProducts == PER_PAGE) {
                adapter!!.addLoadingFooter()
            }
        }catch (e:Exception){}
    }

    /**
     * Removes the old footer before adding rows so that a new footer, if any, stays last, and
     * clears isLoading so scrolling can ask for more. For example, 20 new items add a footer and 7
     * do not.
     */
    private fun loadNextPage() {
        try {

            adapter!!.removeLoadingFooter()
            isLoading = false

            adapter!!.addAllProducts(product_modelArrayList, title_2!!, productListStyle!!)


            if (retrievedProducts == PER_PAGE) {
                adapter!!.addLoadingFooter()
            }
        }catch (e:Exception){}
    }

    /**
     * Posted to the RecyclerView so it runs after the current layout pass; the first call hides
     * the spinner and sets isLastPageHandled, and later calls do nothing.
     */
    private fun lastPage() {
        findViewById<RecyclerView>(R.id.main_recycler).post {
            run {

                if (!isLastPageHandled) {
                    Log.e(
                        "AdapterItems",
                        "" + findViewById<RecyclerView>(R.id.main_recycler).adapter!!.itemCount
                    )
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    isLastPageHandled = true
                }
            }
        }
    }


    /**
     * Returns the request for each api type nc sends, reading paging, sort, filter and search from
     * the fields. Unknown types get null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        // Category product endpoint: paging, order, stock status and one more query from
        // getParamKey and getParamValue — search=<keyword>, on_sale=1, or an empty key and value.
        // Its timeout is 45 s; the other requests use 15 s.
        if (apitype == api!!.API_CATEGORY_PRODUCT) {
            requestUrl = apitype

            return Ion
                .with(this)
                .load(Const.GET,  api!!.API_CATEGORY_PRODUCT)
                .addQuery("page", PAGE.toString())
                .addQuery("per_page", PER_PAGE.toString())
                .addQuery("orderby", orderBy)
                .addQuery("order", order_)
                .addQuery("stock_status", stock_status)
                .addQuery(getParamKey(), getParamValue())
                .setTimeout(45000)
        }
        if (apitype == api!!.API_SORT_FILTER_SEARCH) {
            requestUrl = apitype
            val builder = Ion
                .with(this)
                .load(Const.GET,  api!!.API_SORT_FILTER_SEARCH)
            // Each stored filter with at least one selection becomes filter[slug], with its items
            // joined by ", ". For example, slug "color" with red and blue gives filter[color]=red,
            // blue.
            val filtersArrayList: MutableList<Data>? =
                SharedPreference.getInstance().getFiltersArrayList()
            if (!filtersArrayList.isNullOrEmpty()) {
                val selectedFilters = filtersArrayList.filter { it.getSelectedCount() > 0 }
                for (filter in selectedFilters) {
                    builder.addQuery("filter[${filter.slug}]", filter.selectedItems?.joinToString())
                }
            }
            // Section-specific queries: featured lists add featured=1, and new lists add a date
            // order when no sort was chosen.
            if (!sectionName.isNullOrBlank()) {
                when (sectionName) {
                    "sale_products" -> {
                        categoryId =""
                    }
                    "new_products" -> {
                        categoryId =""
                        if (filterValue==""){
                            if (valueStat){
                                builder.addQuery("orderby", orderBy)
                            }else{
                                builder.addQuery("orderby", "date")
                            }
                        }

                    }
                    "featured_products" -> {
                        categoryId =""
                        builder.addQuery("featured", "1")
                    }

                }
            }

            // The sort choice maps to a query: "price" gives orderby price with order asc,
            // "price-desc" gives orderby price with order desc, and any other value is sent as
            // orderby with order desc. With no choice, the store default is used when valueStat is
            // true; otherwise popularity is used, or date for new products.
            if (sectionName == "featured_products") {
                if (!filterValue.isNullOrBlank()) {
                    if (filterValue == "price") {
                        order_ = "asc"
                        builder.addQuery("orderby", "price")

                    } else if (filterValue == "price-desc") {
                        order_ = "desc"
                        builder.addQuery("orderby", "price")

                    }else{
                        order_ = "desc"
                        builder.addQuery("orderby", filterValue)
                    }
                }else{
                    if (valueStat){
                        builder.addQuery("orderby", orderBy)
                    }else{
                        builder.addQuery("orderby", "popularity")
                    }

                }

                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            }else
                if (sectionName == "new_products") {
                if (!filterValue.isNullOrBlank()) {
                    if (filterValue == "price") {
                        order_ = "asc"
                        builder.addQuery("orderby", "price")
                    } else if (filterValue == "price-desc") {
                        order_ = "desc"
                        builder.addQuery("orderby", "price")
                    } else {
                        order_ = "desc"
                        builder.addQuery("orderby", filterValue)
                    }
                }else{
                    if (valueStat){
                        builder.addQuery("orderby", orderBy)
                    }else{
                        builder.addQuery("orderby", "date")
                    }

                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            }else
                if (sectionName == "sale_products" ) {
                if (!filterValue.isNullOrBlank()) {
                    if (filterValue == "price") {
                        order_ = "asc"
                        builder.addQuery("orderby", "price")
                    } else if (filterValue == "price-desc") {
                        order_ = "desc"
                        builder.addQuery("orderby", "price")
                    } else {
                        order_ = "desc"
                        builder.addQuery("orderby", filterValue)
                    }
                }else{
                    if (valueStat){
                        builder.addQuery("orderby", orderBy)
                    }else{
                        builder.addQuery("orderby", "popularity")
                    }

                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else {
                if (!filterValue.isNullOrBlank()) {
                    if (filterValue == "price") {
                        order_ = "asc"
                        orderBy = "price"
                    } else if (filterValue == "price-desc") {
                        order_ = "desc"
                        orderBy = "price"
                    } else {
                        order_ = "desc"
                        orderBy = filterValue
                    }
                }

                builder.addQuery("min_price", selectedMin)
                builder.addQuery("max_price", selectedMax)
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
                builder.addQuery("orderby", orderBy)
            }

            // category is always sent, empty when there is none; category_title is added only for
            // a real category.
            builder.addQuery("category", getCategoryId())
            if (!getCategoryId().isNullOrEmpty())
            {
                builder.addQuery("category_title", title_2.toString())
            }

            // These queries go on every filter search request, whatever the section.
            builder.addQuery("order", order_)
            builder.addQuery("stock_status", stock_status)
            builder.addQuery("search", searchKeyword)


            return builder.setTimeout(15000)
        }
        // Related products are a POST with a JSON body: type, product id, paging and the selected
        // store's currency.
        if (apitype == api!!.API_ALL_RELATED_PRODUCTS) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", "getRelatedProducts")
            jsonObject.addProperty("product_id", productID)
            jsonObject.addProperty("per_page", PER_PAGE)
            jsonObject.addProperty("page", PAGE)
            jsonObject.addProperty(
                "currency",
                SharedPreference.getInstance().getSelectedStore()!!.currency
            )
            request = jsonObject.toString()
            requestUrl = apitype

            Log.e("REQUEST", jsonObject.toString())
            return Ion
                .with(this)
                .load(api!!.API_ALL_RELATED_PRODUCTS)
                .setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null
    }

    private fun getCategoryId(): String? {
        return categoryId
    }

    /**
     * Value paired with getParamKey: the keyword for a search, "1" for the sale section, otherwise
     * empty. A keyword takes precedence, so a search started from the sale list sends
     * search=<keyword>.
     */
    private fun getParamValue(): String? {
        var key: String? = ""
        key = if (searchKeyword != "") {
            searchKeyword
        } else {
            if (sectionName == "sale_products") {
                categoryId =""
                "1"
            } else {
                ""
            }
        }
        return key
    }

    /**
     * Query name for the category endpoint: "search" when a keyword is set, "on_sale" for the sale
     * section, otherwise empty. Both this and getParamValue clear categoryId for the sale section.
     */
    private fun getParamKey(): String {
        var key = ""
        key = if (searchKeyword != "") {
            "search"
        } else {
            if (sectionName == "sale_products") {
                categoryId =""
                "on_sale"
            } else {
                ""
            }
        }
        return key
    }
    /**
     * Handles a reply by api type. For each type, products are parsed, added through loadFirstPage
     * or loadNextPage, and PAGE is advanced; an empty or failed reply shows the empty view and
     * goes to ErrorCallBack with the server message. One item that fails to parse opens
     * ErrorActivity and finishes this screen.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_CATEGORY_PRODUCT) {
            val gson = Helper.getGson(Product::class.java)
            // The bounds handed to the filter screen return to their defaults, 1 and 10000, after
            // each reply.
            min = "1"
            max = "10000"
            try {
                // A non-empty keyword that returns products is stored in the search history only
                // if it is not already there.
                if (jsonArray.length() != 0) {
                    retrievedProducts = jsonArray.length()
                    product_modelArrayList = ArrayList()
                    if (searchKeyword != "") {
                        searchList = SharedPreference.getInstance().searchArrayList!!;
                        // The keyword is stored once; a keyword already in the history is kept
                        // as it is.
                        if (!searchList.contains(searchKeyword.toString())) {
                            searchList.add(searchKeyword.toString())
                            SharedPreference.getInstance().setSearchArrayList(searchList)
                        }
                    }
                    for (i in 0 until jsonArray.length()) {
                        try {
                            product = gson.fromJson(
                                jsonArray.get(i).toString(),
                                Product::class.java
                            )
                            product_modelArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            val message = e.message
                            val cause = e.cause
                            val error = message + "---->" + cause
                           startErrorActivity()
                            return
                        }
                    }

                    // PAGE is read before it is advanced, so page 1 goes through loadFirstPage and
                    // every later page through loadNextPage.
                    if (PAGE == 1) loadFirstPage() else loadNextPage()
                    PAGE++
                    findViewById<LinearLayout>(R.id.filterLay).isClickable = true
                    findViewById<LinearLayout>(R.id.sortLay).isClickable = true
                    noProductsLay!!.visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        noProductsLay!!.visibility = View.VISIBLE
                    val message = jsonstring.optString(Constants.MESSAGE)
                    ErrorCallBack(message, apitype)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if (apitype == api!!.API_SORT_FILTER_SEARCH) {
            try {
                min = "1"
                max = "10000"
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The stock choice stored by the filter screen is reset to "0" once a filter search
            // reply arrives.
            SharedPreference.getInstance().putString(Constants.stockStatus, "0")
            val gson = Helper.getGson(Product::class.java)
            if (jsonArray.length() != 0) {
                retrievedProducts = jsonArray.length()
                product_modelArrayList = ArrayList()

                for (i in 0 until jsonArray.length()) {
                    try {
                        product = gson.fromJson(
                            jsonArray.get(i).toString(),
                            Product::class.java
                        )
                        product_modelArrayList.add(product)
                        // A reply with products also clears any pending sort value.
                        SharedPreference.getInstance().putString("shortingValue", "")
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val message = e.message
                        val cause = e.cause
                        val error = message + "---->" + cause
                        startErrorActivity()
                        return
                    }
                }
                if (PAGE == 1) loadFirstPage() else loadNextPage()
                try {
                    PAGE++
                    findViewById<LinearLayout>(R.id.filterLay).isClickable = true
                    findViewById<LinearLayout>(R.id.sortLay).isClickable = true
                    noProductsLay!!.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    noProductsLay!!.visibility = View.VISIBLE
                var message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }
        }
        else if (apitype == api!!.API_ALL_RELATED_PRODUCTS) {
            val gson = Helper.getGson(Product::class.java)
            min = "1"
            max = "10000"
            // The related endpoint wraps its products: a success flag equal to Const.TRUE, with
            // the items under Const.DATA.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val jsonArrayProducts = jsonstring.getJSONArray(Const.DATA)
                retrievedProducts = jsonArrayProducts.length()
                product_modelArrayList = ArrayList()
                for (i in 0 until jsonArrayProducts.length()) {
                    try {
                        product = gson.fromJson(
                            jsonArrayProducts.get(i).toString(),
                            Product::class.java
                        )
                        product_modelArrayList.add(product)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val message = e.message
                        val cause = e.cause
                        val error = message + "---->" + cause
                        startErrorActivity()
                        return
                    }
                }
                if (PAGE == 1) {
                    if (product_modelArrayList.size <= 0) {
                            noProductsLay!!.visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.GONE
                    }
                    loadFirstPage()
                } else loadNextPage()
                PAGE++
                findViewById<LinearLayout>(R.id.filterLay).isClickable = true
                findViewById<LinearLayout>(R.id.sortLay).isClickable = true
                noProductsLay!!.visibility = View.GONE
            } else try {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    noProductsLay!!.visibility = View.VISIBLE
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Finishing this screen keeps the back key from returning to a list that failed to parse.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Builds a full-width dialog that lists sortTypeArrayList through MyAdapter_sortTypes;
     * setTimeSlot receives the choice and dismisses it.
     */
    private fun showSortingDialog() {
        for (wooCommerceSettings in SharedPreference.getInstance().getWooCommerceSettingsList()) {

            if (wooCommerceSettings.id.equals("woocommerce_default_catalog_orderby")) {
                sortTypeArrayList.clear()
            }
        }

        val inflater = LayoutInflater.from(this)
        sortingType = inflater.inflate(R.layout.dialog_sorting_item,null)

        sortingLay = inflater.inflate(R.layout.dialog_sorting,null)
        sortingTypeRecyclerView = sortingLay.findViewById(R.id.timeSlotsRecyclerView)!!
        val llManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        sortingTypeRecyclerView.layoutManager = llManager
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        adapterCartItems = MyAdapter_sortTypes(ctx, sortTypeArrayList)
        sortingTypeRecyclerView.layoutParams = lp
        sortingTypeRecyclerView.adapter = adapterCartItems
        deleteDialog = Dialog(ctx)
        deleteDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteDialog!!.setContentView(sortingLay)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(deleteDialog!!.window!!.attributes)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        deleteDialog!!.window!!.attributes = layoutParams
        deleteDialog!!.show()
    }

    /**
     * Applies a sort chosen in the dialog: the list is emptied and refetched from page 1 through
     * the filter search endpoint, where getAPIB turns filterValue into orderby and order. Stored
     * filters are then cleared. Any exception is swallowed.
     */
    fun setTimeSlot(type: String, filterValue: String) {
        try {
            this.filterValue = filterValue
            if (deleteDialog != null) deleteDialog!!.dismiss()

            sortType = filterValue
            adapter!!.removeAll()
            PAGE = 1
            searchBegin = false

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            categorySearched = false
            if (!Helper.isConnected(ctx)) {
                startActivity(Intent(this, NoInternetActivityNew::class.java))
            } else {
                nc.NetworkAPICall(
                    api!!.API_SORT_FILTER_SEARCH,
                    false,
                    Const.POST,
                    JsonObject()
                )
            }
            SharedPreference.getInstance().setFiltersArrayList(arrayListOf())
        } catch (e: Exception) {
        }
    }

    /**
     * Sets one column for "list" and two for any other style. In two columns the loading footer
     * spans both, so it sits on its own row under the products. The scroll listener must fetch
     * later pages from the endpoint of the first page: related products, the category endpoint for
     * a search or the sale section, and filter search for the rest.
     */
    private fun setRecyclerAdapter() {
        try {
            // With productListStyle null, "!!" throws here and the adapter stays null.
            adapter = PaginationAdapter(this, title_2, productListStyle!!)
        }catch (e:Exception){}
        try {
            if (productListStyle.equals("list")) {
                gridLayoutManager = GridLayoutManager(this, 1)
            } else {
                gridLayoutManager = GridLayoutManager(this, 2)
            }
        }catch (e:Exception){}
        if (productListStyle.equals("list")) {
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter!!.getItemViewType(position)){
                        PaginationAdapter.VIEW_TYPES.product -> 1
                        PaginationAdapter.VIEW_TYPES.progress -> 1
                        else -> -1
                    }
                }
            }
        } else {
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter!!.getItemViewType(position)){
                        PaginationAdapter.VIEW_TYPES.product -> 1
                        PaginationAdapter.VIEW_TYPES.progress -> 2
                        else -> -1
                    }
                }
            }
        }
        try {
            findViewById<RecyclerView>(R.id.main_recycler).layoutManager = gridLayoutManager
            findViewById<RecyclerView>(R.id.main_recycler).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.main_recycler).adapter = adapter
            findViewById<RecyclerView>(R.id.main_recycler).addOnScrollListener(object :
                PaginationScrollListener(gridLayoutManager) {
                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override val isLoading: Boolean
                    get() = this@ProductsActivity.isLoading

                // Marks loading first, so further scroll events send no second request before this
                // reply is handled.
                override fun loadMoreItems() {
                    this@ProductsActivity.isLoading = true

                    if (relatedProducts) {
                        nc.NetworkAPICall(
                            api!!.API_ALL_RELATED_PRODUCTS,
                            false,
                            Const.POST,
                            JsonObject()
                        )
                    } else if (searchKeyword != "" || sectionName == "sale_products") {
                        nc.NetworkAPICall(
                            api!!.API_CATEGORY_PRODUCT,
                            false,
                            Const.GET,
                            JsonObject()
                        )
                    } else {
                        nc.NetworkAPICall(
                            api!!.API_SORT_FILTER_SEARCH,
                            false,
                            Const.GET,
                            JsonObject()
                        )
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An error hides the spinner. If the list ends up empty, the empty view replaces the list. On
     * later pages the stale loading footer is removed, and the page can be asked for again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Only the three list endpoints get the empty-view and footer handling; any other type,
        // such as related products, only hides the spinner.
        if (apitype == api!!.API_CATEGORY_PRODUCT || apitype == api!!.API_SORT_FILTER_SEARCH || apitype == api!!.API_DASHBOARD_VIEW_ALL) {
            findViewById<ProgressBar>(R.id.progressBar).visibility =View.GONE
            if (findViewById<RecyclerView>(R.id.main_recycler).adapter != null) {
                if (findViewById<RecyclerView>(R.id.main_recycler).adapter!!.itemCount <= 0) {
                    findViewById<RecyclerView>(R.id.main_recycler).visibility = View.GONE
                        noProductsLay!!.visibility = View.VISIBLE
                }
                // A footer can exist only after page 1 has loaded, so it is removed only from then
                // on.
                if (PAGE > 1) adapter!!.removeLoadingFooter()
            }
            // Clearing the flag lets the next scroll to the bottom ask for the failed page again.
            isLoading = false
        }
        findViewById<ProgressBar>(R.id.progressBar).visibility =View.GONE
    }

    private fun getOrderBY() {}

    /**
     * Watches scrolling and acts when the last row is in view. After a full page it calls
     * loadMoreItems; after a short page it calls lastPage. For example, 6 visible rows from
     * position 14 with 20 rows in total gives 6 + 14 = 20, which counts as the bottom. It takes a
     * LinearLayoutManager, of which GridLayoutManager is a subclass.
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            // Inside this class, isLoading is its own abstract property, which the activity's
            // listener forwards to the activity field.
            if (!isLoading && retrievedProducts == PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else {
                // A short last page, such as 7 of 20, means no more pages exist, so only the
                // spinner is settled.
                if (!isLoading && retrievedProducts < PER_PAGE && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    lastPage()
                }
            }
        }

        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract val isLoading: Boolean
    }
    /**
     * Fields shared with the sort, filter and other screens. They live for the whole process, so
     * onCreate, onBackPressed and a new search each reset the parts they depend on.
     */
    companion object {
        private const val PAGE_START = 0
        /**
         * Set by getProducts for a category list; while true, onResume does not restart the list
         * for a pending filter.
         */
        var categorySearched = false
        var clickInProgress = false
        /**
         * True when the store has a non-empty default catalog order; getAPIB then uses orderBy
         * instead of the per-section fallback.
         */
        var valueStat = false

        /**
         * Bundle keys for the category and price bounds passed to the Filter screen.
         */
        private const val CATEGORY_ID = "cat_id"
        private const val MIN = "min"
        private const val MAX = "max"
        var IMAGE_URL = "image_url"
        /**
         * Category sent with filter search requests; an empty string means no category.
         */
        var categoryId: String? = ""
        var orderBy: String? = ""
        var order_: String? = ""
        /**
         * Stock filter sent with every list request: "instock" or empty.
         */
        var stock_status: String? = ""
        val PRODUCT = "product"
        /**
         * A non-empty keyword switches paging and getParamKey to a search on the category
         * endpoint.
         */
        var searchKeyword: String? = ""
        /**
         * Default price bounds handed to the Filter screen; every reply sets them back to 1 and
         * 10000.
         */
        var min = "1"
        var max = "10000"
        /**
         * Price range sent as min_price and max_price on non-section filter searches; it is empty
         * after a reset.
         */
        var selectedMin = ""
        var selectedMax = ""
    }

}
