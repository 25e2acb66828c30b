/*
 * Shows a paged list of blog posts in a RecyclerView. The posts come from the blog endpoint, or,
 * when the launching bundle carries a "taxonomy" key, from a custom-posts URL built from
 * rest_base, object_ and page_id. Each fetch goes through NetworkCall with an apitype string.
 * getAPIB turns that string plus PAGE, PER_PAGE, searchKeyword, category and sticky state into an
 * Ion GET request, and SuccessCallBack and ErrorCallBack branch on the same string to parse posts
 * with Gson and feed BlogAdapter. PaginationScrollListener asks for the next page only after a
 * full page of PER_PAGE results. Toolbar colours, ads, cart badge and search visibility come from
 * the selected store's theme, while search and price-filter values sit in the companion object,
 * shared by every instance.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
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
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppEditTextRegular
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.BlogAdapter
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.BlogProduct
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.Fragments.BlogSearchReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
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

/**
 * Implements NetworkCall.MyNetworkCallBack so it can build the requests and receive their results,
 * and AdapterClick so BlogAdapter can report a tapped post back here.
 */
class BlogActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, AdapterClick {
    /**
     * Created empty by initViews and not read elsewhere in this class; the posts actually shown
     * are passed to the adapter through blog_product_modelArrayList.
     */
    internal lateinit var product_modelArrayList: ArrayList<BlogProduct>
    /**
     * Replaced by a fresh list on each successful non-empty response, so it holds only the latest
     * page, which loadFirstPage or loadNextPage then hands to the adapter.
     */
    internal lateinit var blog_product_modelArrayList: ArrayList<BlogProduct>
    internal lateinit var product: BlogProduct
    internal lateinit var searchList: ArrayList<String>
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var cart_image: ImageView? = null
    var search: ImageView? = null
    internal lateinit var ctx: Context
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null
    internal lateinit var nc: NetworkCall
    internal var api: API? = null
    /**
     * Size of the last non-empty response. Pagination compares it with PER_PAGE: equal means more
     * pages may exist, smaller means the list has ended.
     */
    internal var retrievedBlogs: Int = 0
    internal lateinit var gridLayoutManager: GridLayoutManager
    var productListStyle: String? = null
    internal var searchBegin = false

    private var title: String? = ""
    /**
     * Sent as a "sticky" query only when true; getAPIB dereferences it with !!, so it must not be
     * set to null.
     */
    var STICKY: Boolean? = false
    internal var adapter: BlogAdapter? = null
    var adapterClick: AdapterClick? = null
    /**
     * 1 or a missing setting (null) shows the search icon; any other value hides it.
     */
    internal var show_product_search_bool: Int? = 0
    var rest_base: String? = ""
    var page_id: String? = ""
    var object_: String? = ""
    /**
     * adapterValue, adapterId and adapterTitle are filled by adapterClick. While adapterValue is
     * "blog", getAPIB sends only the post's id and title instead of the paging queries.
     */
    var adapterValue: String? = ""
    var adapterId: String? = ""
    var adapterTitle: String? = ""
    /**
     * Stays empty until a taxonomy list builds its URL. loadMoreItems uses a non-empty value to
     * page through the custom posts endpoint instead of API_BLOGS.
     */
    var finalapiposts: String = ""

    var second_: String? = null
    var first_: String? = null
    var lan: String? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null

    /**
     * Builds the screen in a fixed order: ads, toolbar, bundle fields, views, an optional search
     * request, cart badge, colours, list style and finally the adapter. setRecyclerAdapter must
     * come last because it reads title and productListStyle set above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blogs)
        searchList = ArrayList()
        try {
            // Only the first entry of blog_lists_page_ads is used, and only when
            // blog_lists_page_toggle is 1. Any missing part of the chain throws and is caught, so
            // the screen simply shows no banner.
            if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_toggle == 1) {
                    // The ad_position value "top" puts the banner in adViewTop, "bottom" puts it
                    // in adViewBottom; any other value adds no ad.
                    if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!!.get(0).ad_position.equals(
                            "top"
                        )
                    ) {
                        val adView = AdView(this@BlogActivity)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!!.get(
                                0
                            ).ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!!.get(
                            0
                        ).ad_position.equals("bottom")
                    ) {
                        val adView = AdView(this@BlogActivity)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!!.get(
                                0
                            ).ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // setTitle(null) clears the default action bar title, as the text is shown in
        // toolbar_title and text_toolbar instead.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Fields are read from the "blogs" bundle before initViews because initViews copies title
        // into the toolbar text views.
        val bundle = intent.getBundleExtra("blogs")
        if (bundle != null) {
            // A list opened from a section or category is not searched for an earlier keyword.
            searchKeyword = ""
            title = bundle.getString(Constants.SECTION_NAME_LABEL)
            CATEGORIES_ID = bundle.getString(Constants.CATEGORIES_ID)
            STICKY = bundle.getBoolean(Constants.STICKY)
            page_id = bundle.getString("page_id")
            rest_base = bundle.getString("rest_base")
            object_ = bundle.getString("object")
        }
        initViews()
        // Without a bundle the screen was opened for a search: the keyword extra becomes both the
        // title and the query, and the request is sent right away. onResume does not reload this
        // case.
        if (bundle == null) {
            //check if screen is loading for search
            if (intent.getStringExtra("searchKeyword") != null) {
                searchKeyword = intent.getStringExtra("searchKeyword")
                title = searchKeyword
                relatedProducts = false
            }
            // searchKeyword is a companion field, so a keyword left from an earlier search would
            // also trigger this request even without the extra.
            if (searchKeyword != "") {
                val tv = findViewById<AppTextViewMedium>(R.id.toolbar_title)
                tv.text = searchKeyword
                relatedProducts = false
                categorySearched = false
                if (!Helper.isConnected(ctx)) {
                    startActivity(Intent(this, NoInternetActivityNew::class.java))
                } else {
                    nc.NetworkAPICall(
                        api!!.API_BLOGS,
                        false,
                        Const.GET,
                        JsonObject()
                    )
                }
            }
        }
        // The cart badge is refreshed here and again on every onResume, so changes made on other
        // screens show up when the user returns.
        setMarker()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        try {
            // On failure productListStyle stays null, and the posts show as a grid.
            productListStyle = SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.post_settings!!.posts_view_style.toString()
        } catch (e: Exception) {
        }

        setRecyclerAdapter()
    }

    /**
     * Tints the toolbar, its icons, titles, cart badge and status bar from the theme's header
     * colours. Each colour string is passed through Helper.colorcodeverify before
     * Color.parseColor. Nothing is tinted when the store has no base_style.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style
        if (baseStyle != null) {
            var d = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            d.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(d)


            // search, iv_back and cart_image are bound by initViews, which runs before this
            // method, so the !! dereferences rely on that call order.
            search!!.let {
                val dw = it.drawable
                dw.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            }
            findViewById<ImageView>(R.id.cart).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            iv_back!!.let {
                // setColorFilter, as the back arrow's shared image already holds this tint from the up arrow's setTint above.
                it.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            }

            cart_image!!.let {
                val dw = it.drawable
                dw.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            }
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            // The badge colours are read from product_settings without Helper.colorcodeverify; a
            // missing or unparsable value throws and is swallowed, leaving the badge in its layout
            // colours.
            try {
                var drawable = cartMarker!!.background
                drawable = DrawableCompat.wrap(drawable!!)
                DrawableCompat.setTint(
                    drawable,
                    Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                )
                cartMarker!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour
                        )
                    )
                )
            } catch (e: Exception) {
            }
            // The status bar colour can only be set with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on and
            // FLAG_TRANSLUCENT_STATUS off, on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Dismisses the NetworkCall progress dialog if it is still showing, so it is not left attached
     * to the window of a destroyed activity.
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
     * Runs on every return to the screen. It reapplies the language, which rebinds the views,
     * rebuilds the NetworkCall and reloads the list. It also resets the cart badge visibility and
     * closes the search bar.
     */
    override fun onResume() {
        try {
            lan = SharedPreference.instance.getString(Constants.languageCode)
            // The stored code is split on "-": "en-US" gives first_ "en" and second_ "US". A code
            // without a dash fails on tempLang[1], so the catch keeps the whole code in first_.
            val tempLang = lan!!.split("-").toTypedArray()
            first_ = tempLang[0]
            second_ = tempLang[1]
        } catch (e: Exception) {
            first_ = lan
        }
        // first_ is dereferenced with !!, so a missing language code in SharedPreference makes
        // this call throw.
        applyLanguage(this, first_!!)
        try {
            clickInProgress = false
        } catch (ignored: Exception) {
        }
        super.onResume()
        // Replaces the NetworkCall that initViews has just created through applyLanguage; the
        // requests below go through this one.
        nc = NetworkCall(this, this)
        val bundle = intent.getBundleExtra("blogs")
        try {
            // When the intent has no "blogs" bundle, bundle!! throws and the catch skips the
            // reload, so a search-launched screen keeps only the request made in onCreate.
            if (bundle!!.containsKey("taxonomy")) {
                finalapiposts = api!!.API_CUSTOM_POSTS + "/" + rest_base + "?" + object_ + "=" + page_id
                nc.NetworkAPICall(
                    finalapiposts,
                    false,
                    Const.GET,
                    JsonObject()
                )
            } else {
                if (!Helper.isConnected(ctx)) {
                    startActivity(Intent(this, NoInternetActivityNew::class.java))
                } else {
                    nc.NetworkAPICall(
                        api!!.API_BLOGS,
                        false,
                        Const.GET,
                        JsonObject()
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setMarker()

        // The cart icon is hidden when enable_cart_badge is 0, when service_type is 4 or 5, or
        // when disable_login_signup_module is 1; otherwise it is shown. The web-view check at the
        // end can still hide it.
        if (SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
            cartLay!!.visibility = View.GONE
        } else {
            // Missing values fall back to 0 through the elvis operators, so a store without
            // service_type counts as 0 and passes this check; service_type 4 hides the cart, 6
            // does not.
            if ((SharedPreference.instance.selectedStore
                    ?: StoreData()).service_type
                    ?: 0 > 3 && (SharedPreference.instance.selectedStore
                    ?: StoreData()).service_type
                    ?: 0 < 6
            ) {
                cartLay!!.visibility = View.GONE
            } else {
                if (((((SharedPreference.instance.selectedStore
                        ?: StoreData()).theme
                        ?: Theme()).app_settings
                        ?: AppSettings()).general_settings
                        ?: GeneralSettings()).disable_login_signup_module == 1
                ) {
                    cartLay!!.visibility = View.GONE
                } else {
                    cartLay!!.visibility = View.VISIBLE
                }
            }
        }
        // After a category search the last-page handling is marked done, so lastPage will not run
        // its progress-bar reset for this list.
        if (categorySearched) {
            isLastPageHandled = true
        }
        // Closing the search bar on resume makes the screen come back with the normal toolbar and
        // no open keyboard.
        findViewById<ImageView>(R.id.closeSearch).performClick()
        // Applied after all the badge rules, so a store using the web view interface never shows
        // the cart here, whatever the checks above decided.
        if (SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {
            cartLay!!.visibility = View.GONE
        }
    }

    /**
     * Sets both the JVM default Locale and the resources configuration to the given language, then
     * calls initViews again so the rebound views and their listeners use the new configuration.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = this.resources
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews()
    }


    /**
     * Returns the raw title, which may still contain HTML markup; only the toolbar copies are
     * stripped by Html.fromHtml.
     */
    fun getTitle_2(): String? {
        return title
    }

    /**
     * Overload taking String?, which stores the value only in the private title field and does not
     * change the toolbar text.
     */
    fun setTitle(title: String?) {
        this.title = title
    }


    /**
     * Reads every row of the Room products table on an io thread. It shows the count on cartMarker
     * (3 rows give "3") and hides the marker when the table is empty.
     */
    private fun setMarker() {
        val db = AppDataBase.getAppDatabase(this)
        val activity: Activity = this

        Observable.fromCallable {
            db?.roomDao()?.products
        }.doOnNext { it ->

            if (it != null && it.size > 0) {

                activity.runOnUiThread {
                    // Both branches are posted to the UI thread, as doOnNext is upstream of
                    // observeOn and so runs on the io thread.
                    cartMarker!!.visibility = View.VISIBLE
                    cartMarker!!.text = "" + it.size
                }
            } else {
                activity.runOnUiThread {
                    cartMarker!!.visibility = View.GONE
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()

    }

    /**
     * Binds the toolbar views and wires their listeners. It also resets api, both post lists, ctx,
     * adapterClick and nc, and clears the stored price range and filters. onResume runs it again
     * through applyLanguage, so it must stay safe to repeat.
     */
    private fun initViews() {
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        cart_image = findViewById(R.id.cart)
        search = findViewById(R.id.search_toolbar)
        searchRelate = findViewById(R.id.searchRelate)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        api = API.instance
        // Fresh lists on every call mean an onResume reload never carries posts over from the
        // previous response in these fields.
        product_modelArrayList = ArrayList()
        blog_product_modelArrayList = ArrayList()
        ctx = this
        adapterClick = this
        nc = NetworkCall(this, ctx)
        show_product_search_bool =
            SharedPreference.instance.selectedStore?.theme?.app_settings?.post_settings?.enable_post_search
        if (show_product_search_bool == 1 || show_product_search_bool == null) {
            search!!.visibility = View.VISIBLE
        } else {
            search!!.visibility = View.GONE
        }
        val tv = findViewById<AppTextViewMedium>(R.id.toolbar_title)
        // Html.fromHtml strips markup and decodes entities from the section name, so "News &amp;
        // Tips" is shown as "News & Tips".
        tv.text = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString()
        text_toolbar!!.text = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString()
        // Finishing on ACTION_DOWN closes the screen as soon as the touch starts. The event is
        // then passed on to the view's own handler.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })

        // Opens the cart screen with an "extra" bundle whose "iv_back" is "yes"; the search icon
        // opens the blog search screen with the same bundle.
        findViewById<ImageView>(R.id.cart).setOnClickListener {

            val activity: Activity = this
            var intent = Intent(activity, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            activity?.startActivity(intent)
        }
        searchRelate!!.setOnClickListener {
            val activity: Activity = this
            var intent = Intent(activity, BlogSearchReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            activity?.startActivity(intent)
            Helper.closeKeyboard(activity)
        }

        // Hides the inline search field and restores the main toolbar. onResume and the editor
        // action trigger it with performClick.
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            val activity: Activity = this
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
            Helper.closeKeyboard(activity)
        }

        // Handles only the keyboard's search action and consumes it even when the field is blank.
        // A blank or space-only entry sends no request.
        findViewById<AppEditTextRegular>(R.id.searchEditText).setOnEditorActionListener { v, actionId, event ->
            val activity: Activity = this
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // call search method here for search view
                if (findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString()
                        .trim { it <= ' ' } != ""
                ) {
                    // Starts a new search from page 1 with no price range or filters. The two
                    // branches differ only in also clearing categoryId when one is set.
                    PAGE = 1
                    if (categoryId != "") {
                        min = ""
                        max = ""
                        categoryId = ""
                        selectedMax = ""
                        selectedMin = ""
                        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
                        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
                        SharedPreference.instance.filtersArrayList = ArrayList()
                    } else {
                        min = ""
                        max = ""
                        selectedMax = ""
                        selectedMin = ""
                        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
                        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
                        SharedPreference.instance.filtersArrayList = ArrayList()
                    }
                    // The old posts are removed before performSearch, so the new results go
                    // through loadFirstPage into an empty list.
                    adapter!!.removeAll()
                    performSearch()
                    Helper.closeKeyboard(activity)
                    // Closing and clearing the field must follow performSearch, which reads the
                    // keyword from this same field.
                    findViewById<ImageView>(R.id.closeSearch).performClick()
                    findViewById<AppEditTextRegular>(R.id.searchEditText).setText("")
                }
                handled = true
            }
            handled
        }
        // The stored price range and filter list are cleared each time the views are set up, so a
        // list opened here starts unfiltered.
        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
        SharedPreference.instance.filtersArrayList = ArrayList()
        iv_back!!.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Sets searchKeyword and the title from the trimmed field text, shows the progress bar, and
     * sends the request to the custom posts URL for taxonomy lists or to API_BLOGS otherwise. A
     * blank field does nothing.
     */
    private fun performSearch() {
        sectionName = ""
        if (findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString()
                .trim { it <= ' ' } != ""
        ) {
            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.noProductsLay).visibility = View.GONE
            searchKeyword =
                findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString()
                    .trim { it <= ' ' }
            title = searchKeyword
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text =
                searchKeyword
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            categorySearched = false
            relatedProducts = false
            // Reads the "blogs" bundle with !!, so this path expects the screen to have been
            // opened with that bundle.
            if (intent.getBundleExtra("blogs")!!
                    .containsKey("taxonomy")
            ) {
                finalapiposts =
                    api!!.API_CUSTOM_POSTS + "/" + rest_base + "?" + object_ + "=" + page_id

                nc.NetworkAPICall(
                    finalapiposts,
                    false,
                    Const.GET,
                    JsonObject()
                )
            } else {
                if (!Helper.isConnected(ctx)) {
                    startActivity(Intent(this, NoInternetActivityNew::class.java))
                } else {
                    nc.NetworkAPICall(
                        api!!.API_BLOGS,
                        false,
                        Const.GET,
                        JsonObject()
                    )
                }
            }
            SharedPreference.instance.filtersArrayList = ArrayList()
        }
    }

    /**
     * The toolbar's up arrow (android.R.id.home) goes through onBackPressed, so it clears the same
     * filter state as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The price values are companion fields and the filters live in SharedPreference, so both
     * outlive this activity. They are reset here so the next list starts without them.
     */
    override fun onBackPressed() {
        min = ""
        selectedMin = ""
        max = ""
        selectedMax = ""
        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
        SharedPreference.instance.filtersArrayList = ArrayList()
        super.onBackPressed()
        Helper.closeKeyboard(this)
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)


    }

    /**
     * Shows the list, hides the progress bar and passes the parsed page to the adapter with the
     * title. A full page (20 posts with PER_PAGE 20) adds a loading footer; 13 posts add none,
     * marking the end. Exceptions, such as a null title, are swallowed.
     */
    private fun loadFirstPage() {
        try {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.VISIBLE
            // Send Available Items Data from NETWORKCALL to Adapter
            adapter!!.addAllProducts(blog_product_modelArrayList, title!!)

            if (retrievedBlogs == PER_PAGE) {
                adapter!!.addLoadingFooter()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Removes the footer before appending, so it ends up after the new posts. Clearing isLoading
     * lets the scroll listener ask for the page after this one.
     */
    private fun loadNextPage() {
        // if you get result remove loadingFooter
        adapter!!.removeLoadingFooter()
        isLoading = false
        // Send Available Items Data from NETWORKCALL to Adapter
        adapter!!.addAllProducts(blog_product_modelArrayList, title!!)
        if (retrievedBlogs == PER_PAGE) {
            adapter!!.addLoadingFooter()
        }

    }

    /**
     * Runs once per activity, guarded by isLastPageHandled. The work is posted to the RecyclerView
     * so it runs after pending layout; it logs the adapter's item count and hides the progress
     * bar.
     */
    private fun lastPage() {
        val activity: Activity = this
        findViewById<RecyclerView>(R.id.main_recycler).post {
            if (!isLastPageHandled) {
                val adapter = activity.findViewById<RecyclerView>(R.id.main_recycler).adapter!!
                Log.e("AdapterItems", "" + adapter.itemCount)
                activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                isLastPageHandled = true
            }
        }

    }

    /**
     * Scroll listener that reaches the bottom of the list and decides between loading more and
     * ending paging. Subclasses supply loadMoreItems and the loading state.
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            // The bottom is reached when visible plus first-visible covers the total: 6 visible
            // items from position 14 of 20 give 20 >= 20. A full last page then loads more. A
            // short one calls lastPage. While isLoading_ is true, neither runs.
            if (!isLoading_() && retrievedBlogs == PER_PAGE) {
                // firstVisibleItemPosition is -1 when no item is laid out, so the >= 0 check stops
                // an empty list from triggering a load.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else {
                if (!isLoading_() && retrievedBlogs < PER_PAGE) {
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        lastPage()
                    }
                }
            }

        }

        protected abstract fun loadMoreItems()

        /**
         * Not consulted by onScrolled, which decides from isLoading_ and retrievedBlogs alone.
         */
        abstract fun isLastPage(): Boolean

        abstract fun isLoading_(): Boolean
    }


    /**
     * Returns an Ion GET builder for the three apitypes this screen uses and null for any other.
     * Each builder reads the current fields, so PAGE, searchKeyword and the adapterClick values
     * must be set before the request is made.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        val activity: Activity = this
        if (apitype == api!!.API_SORT_FILTER_SEARCH) {
            requestUrl = apitype
            val builder =
                Ion.with(activity)
                    .load(Const.GET, api!!.API_SORT_FILTER_SEARCH)
            // Query values come from the companion fields and the stored filters, all read at the
            // moment the request is built.
            builder.addQuery("category", getCategoryId()).apply {

                val filters = SharedPreference.instance.filtersArrayList
                if (!filters.isNullOrEmpty()) {

                    // Only filters with at least one selected item are sent, as filter[slug] with
                    // the items joined by ", ": selected "red" and "blue" under slug "color" give
                    // filter[color]=red, blue.
                    SharedPreference.instance.filtersArrayList?.filter { filterItem ->
                        filterItem.selectedCount > 0
                    }?.forEach { filter ->
                        val result = filter.selectedItems?.joinToString()
                        addQuery("filter[${filter.slug}]", result)
                    }
                }

                addQuery("min_price", selectedMin)
                addQuery("max_price", selectedMax)

                addQuery("page", PAGE.toString())
                addQuery(
                    "per_page",
                    PER_PAGE.toString()
                )
                addQuery("search", searchKeyword)
                setTimeout(15000)
            }
            return builder
        } else if (apitype == api!!.API_BLOGS) {
            // A tapped post ("blog") sends only blog_id, blog_title and include[] with the post's
            // id, with no page or search queries; every other request pages through the list.
            val builder = Ion.with(activity)
                .load(Const.GET, api!!.API_BLOGS)
            if (adapterValue == "blog") {

                builder.addQuery("blog_id", adapterId!!)
                builder.addQuery("blog_title", adapterTitle!!)
                builder.addQuery("include[]", adapterId!!)
            } else {

                builder.addQuery("page", PAGE.toString())
                builder.addQuery(
                    "per_page", PER_PAGE.toString()
                )
                builder.addQuery("search", searchKeyword)

                builder.addQuery("categories", CATEGORIES_ID)
                // category_title is added only for a category list, taking the section title as it
                // was passed in the bundle.
                if (!CATEGORIES_ID.isNullOrEmpty()) {
                    builder.addQuery("category_title", title.toString())
                }
                if (STICKY!!) {
                    builder.addQuery("sticky", STICKY.toString())
                }
            }
            builder.setTimeout(15000)
            // An empty JSON object is attached as the body even though the method is GET.
            val jsonObject = JsonObject()
            builder.setJsonObjectBody(jsonObject)
            return builder
        } else if (apitype == finalapiposts) {
            // The same paging and filter queries as the blog list, without the category_title or
            // post-specific branch.
            val builder = Ion.with(activity)
                .load(Const.GET, finalapiposts)

            builder.addQuery("page", PAGE.toString())
            builder.addQuery(
                "per_page", PER_PAGE.toString()
            )
            builder.addQuery("search", searchKeyword)

            builder.addQuery("categories", CATEGORIES_ID)
            if (STICKY!!) {
                builder.addQuery("sticky", STICKY.toString())
            }
            builder.setTimeout(15000)
            val jsonObject = JsonObject()
            builder.setJsonObjectBody(jsonObject)
            return builder
        } else {
            return null
        }

    }

    private fun getCategoryId(): String? {
        return categoryId
    }

    /**
     * Branches on apitype just as getAPIB does. For the blog and custom-posts endpoints it records
     * a searched keyword, parses each element of jsonArray into a BlogProduct, and passes the page
     * on. An empty array is handed to ErrorCallBack instead.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        SharedPreference.instance.searchBlogArrayList.clear()
        if (apitype == api!!.API_BLOGS) {
            // The answer to a tapped post's own request leaves the list as it is.
            if (adapterValue == "blog") {
                adapterValue = ""
                return
            }
            if (searchKeyword != "") {
                searchList= SharedPreference.instance.searchBlogArrayList
                // The keyword is stored once; a keyword already in the history is kept as it is.
                if (!searchList.contains(searchKeyword.toString())) {
                    searchList.add(searchKeyword.toString());
                    SharedPreference.instance.searchBlogArrayList = searchList;
                }

            }
            Log.e("Size", "" + SharedPreference.instance.searchBlogArrayList.size)
            // API CAll Success send call over adapter
            var gson: Gson
            // Helper.getGson is given BlogProduct's class, and each array element is parsed one by
            // one from its JSON text.
            gson = Helper.getGson(BlogProduct::class.java)

            // A non-empty response replaces blog_product_modelArrayList and sets retrievedBlogs,
            // which later decides whether the footer is added and paging continues.
            if (jsonArray.length() != 0) {
                // set retrieved products size in order to get Paginations data
                retrievedBlogs = jsonArray.length()
                blog_product_modelArrayList = ArrayList()
                var i = 0
                val productsSize = jsonArray.length()

                if (productsSize > 0) {
                    do {
                        try {
                            product = gson.fromJson(
                                jsonArray.get(i).toString(),
                                BlogProduct::class.java
                            )
                        } catch (e: JsonParseException) {
                            e.printStackTrace()

                            Log.e(
                                "MAinresponse",
                                e.message + "---->" + e.cause
                            )
                            // A single element that cannot be parsed opens the error screen and
                            // stops here, so none of this page reaches the adapter.
                            startErrorActivity()
                            return
                        }

                        blog_product_modelArrayList.add(product)
                        i++
                    } while (i < productsSize)
                }

                // PAGE is still the number that was just requested, so 1 means the first load;
                // PAGE++ afterwards makes the next scroll request page 2.
                if (PAGE == 1) {
                    // Success API CALL Send Data to first page Adapter
                    loadFirstPage()
                } else {
                    // Success API CALL Send Data to next page Adapter
                    loadNextPage()
                }
                PAGE++
            } else {
                // show the empty state when no posts are returned and the list holds none
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // The empty-state view appears only when the adapter holds nothing; an empty later
                // page keeps the posts already shown.
                if (adapter!!.isEmpty) findViewById<RelativeLayout>(R.id.noProductsLay).visibility = View.VISIBLE
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }

        } else if (apitype == finalapiposts) {
            // API CAll Success send call over adapter
            val gson = Helper.getGson(BlogProduct::class.java)
            // Same parsing and paging as the blog branch, without the tapped-post check and the
            // search history update.
            if (jsonArray.length() != 0) {
                // set retrieved products size in order to get Paginations data
                retrievedBlogs = jsonArray.length()
                blog_product_modelArrayList = ArrayList()
                var i = 0
                val productsSize = jsonArray.length()
                if (productsSize > 0) {
                    do {
                        try {
                            product = gson.fromJson(
                                jsonArray.get(i).toString(),
                                BlogProduct::class.java
                            )
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Log.e(
                                "MAinresponse",
                                e.message + "---->" + e.cause
                            )
                            startErrorActivity()
                            return
                        }

                        blog_product_modelArrayList.add(product)
                        i++
                    } while (i < productsSize)
                }
                if (PAGE == 1) {
                    // Success API CALL Send Data to first page Adapter
                    loadFirstPage()
                } else {
                    // Success API CALL Send Data to next page Adapter
                    loadNextPage()
                }
                PAGE++
            } else {
                // show the empty state when no posts are returned and the list holds none
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                if (adapter!!.isEmpty) findViewById<RelativeLayout>(R.id.noProductsLay).visibility = View.VISIBLE
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }
        }
    }

    /**
     * Finishing after starting ErrorActivity keeps back navigation from returning to this
     * half-loaded list.
     */
    private fun startErrorActivity() {
        startActivity(
            Intent(
                this,
                ErrorActivity::class.java
            )
        )
        finish()
    }

    /**
     * Creates BlogAdapter with the title, list style and click callback. It picks a one-column
     * layout for "list" and two columns otherwise, then attaches the pagination listener. Any
     * exception leaves the list without an adapter.
     */
    private fun setRecyclerAdapter() {
        try {
            adapter = BlogAdapter(
                ctx,
                title,
                productListStyle,
                adapterClick!!
            )

            gridLayoutManager = GridLayoutManager(ctx, 2)
            try {
                // In the one-column layout every row spans 1. In the two-column grid a post takes
                // 1 span and the progress footer spans both, so it sits alone on its row.
                if (productListStyle.equals("list")) {
                    gridLayoutManager = GridLayoutManager(ctx, 1)
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (adapter!!.getItemViewType(position)) {
                                BlogAdapter.VIEW_TYPES.product -> 1
                                BlogAdapter.VIEW_TYPES.progress -> 1
                                else -> -1
                            }
                        }
                    }
                } else {
                    gridLayoutManager = GridLayoutManager(ctx, 2)
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (adapter!!.getItemViewType(position)) {
                                BlogAdapter.VIEW_TYPES.product -> 1
                                BlogAdapter.VIEW_TYPES.progress -> 2 //2 on the span means it will take 2 spaces in the grid
                                else -> -1
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            findViewById<RecyclerView>(R.id.main_recycler).layoutManager = gridLayoutManager
            findViewById<RecyclerView>(R.id.main_recycler).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.main_recycler).adapter = adapter
            // The listener is built on the same GridLayoutManager, which extends
            // LinearLayoutManager, so its position checks match the grid in use.
            findViewById<RecyclerView>(R.id.main_recycler)
                .addOnScrollListener(object :
                    PaginationScrollListener(gridLayoutManager) {
                    override fun isLastPage(): Boolean {
                        return this@BlogActivity.isLastPageHandled
                    }

                    override fun isLoading_(): Boolean {
                        return this@BlogActivity.isLoading
                    }

                    // isLoading is set before the request so further scroll events do not send the
                    // same page again while it is in flight.
                    override fun loadMoreItems() {
                        isLoading = true
                        // taxonomy lists page through the custom posts endpoint
                        val apiType = if (finalapiposts != "") finalapiposts else api!!.API_BLOGS
                        nc.NetworkAPICall(apiType, false, Const.GET, JsonObject())
                    }
                })
        } catch (e: Exception) {
        }
    }


    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Only the product endpoints get the empty-state handling; blog errors hide the progress
        // bar and end a pending next-page load.
        if (apitype == api!!.API_CATEGORY_PRODUCT || apitype == api!!.API_SORT_FILTER_SEARCH || apitype == api!!.API_DASHBOARD_VIEW_ALL) {

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // Only when an adapter is attached: an empty list swaps the RecyclerView for the
            // empty-state view, and after page 1 the loading footer is removed.
            if (findViewById<RecyclerView>(R.id.main_recycler).adapter != null) {
                if (findViewById<RecyclerView>(R.id.main_recycler).adapter!!.itemCount <= 0) {
                    findViewById<RecyclerView>(R.id.main_recycler).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.noProductsLay)!!.visibility = View.VISIBLE
                }
                if (PAGE > 1) {
                    adapter!!.removeLoadingFooter()
                }
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // For the blog and custom-posts endpoints this also runs when SuccessCallBack gets an
            // empty page, which ends paging by removing the footer left from the previous full
            // page.
            if (isLoading) {
                isLoading = false
                adapter?.removeLoadingFooter()
            }
        }
    }

    /**
     * Stores the click values for getAPIB and SuccessCallBack. Only "blog" sends a request:
     * API_BLOGS with the post's id and title. SuccessCallBack returns early for it and clears
     * adapterValue, so the list is left unchanged.
     */
    override fun adapterClick(value: String?, id: String?, title: String?) {
        adapterValue = value
        adapterId = id
        adapterTitle = title
        if (value.equals("blog")) {
            if (!Helper.isConnected(ctx)) {
                startActivity(Intent(this, NoInternetActivityNew::class.java))
            } else {
                nc.NetworkAPICall(
                    api!!.API_BLOGS,
                    false,
                    Const.GET,
                    JsonObject()
                )
            }
        }
    }

    /**
     * Companion fields live as long as the process and are shared by every BlogActivity instance.
     * That is why onCreate resets searchKeyword for bundle launches and onBackPressed clears the
     * price values.
     */
    companion object {
        /**
         * When true, onResume marks the last page as handled.
         */
        var categorySearched = false
        var IMAGE_URL = "image_url"
        /**
         * Reset to false on every onResume; it is not otherwise read in this class.
         */
        var clickInProgress = false
        var categoryId: String? = ""
        private val PAGE_START = 0
        val PRODUCT = "product"

        /**
         * Read by getAPIB as the "search" query of every list request, so an empty value lists
         * posts without a keyword.
         */
        var searchKeyword: String? = ""
        /**
         * min and max are set to "" by the search action and onBackPressed; the requests send
         * selectedMin and selectedMax instead.
         */
        var min: String = "100"
        var max: String = "10000"
        var selectedMin: String = ""
        var selectedMax: String = ""
    }

    /**
     * Taken from the bundle and sent as the "categories" query; a non-empty value also adds
     * category_title to blog requests.
     */
    var CATEGORIES_ID: String? = ""
    internal var isLoading = false
    /**
     * Set once lastPage has run, or after a category search, so lastPage's work happens at most
     * once per activity.
     */
    internal var isLastPageHandled = false
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null
    private var requestUrl: String = ""
    var text_toolbar: TextView? = null
    var searchRelate: RelativeLayout? = null

    internal var currentPage = PAGE_START
    /**
     * The next page to request: 1 on open and after a new search, incremented after every
     * non-empty response.
     */
    internal var PAGE: Int = 1
    /**
     * Sent as per_page and compared with retrievedBlogs, so a response of exactly this size is
     * taken to mean more posts may follow.
     */
    internal var PER_PAGE: Int = 20
    internal var sectionName: String? = ""
    private var request: String = ""
    private var relatedProducts: Boolean = false
}
