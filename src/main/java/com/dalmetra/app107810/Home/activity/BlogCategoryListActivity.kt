/*
 * Shows blog categories as a multi-level list and opens BlogActivity for whatever row is tapped.
 * Categories come from the app database through getSubCategories; only when that yields nothing is
 * a network call made, and SuccessCallBack parses the reply, stores it back in the database and
 * then builds the list. Tapping a group with children can also swap the list to that subtree and
 * add a breadcrumb, whose back click restores the full top-level list. The click counters
 * innerlevel and level, plus the saved positions, are shared between the click listener and the
 * breadcrumb listener. onCreate must call initView before getSubCategories, because initView
 * creates api and nc.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.R
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericFilter.BlogCategoryListData
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.breadcrumbs.model.Krumb
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.drawer.data.BaseItem
import com.dalmetra.app107810.drawer.data.CustomDataProvider
import com.dalmetra.app107810.drawer.views.LevelBeamView
import com.dalmetra.app107810.structure.ItemInfo
import com.dalmetra.app107810.structure.MultiLevelListAdapter
import com.dalmetra.app107810.structure.MultiLevelListView
import com.dalmetra.app107810.structure.NestType
import com.dalmetra.app107810.structure.OnItemClickListener

import java.util.Locale


import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.widget.EditText
import android.widget.ProgressBar
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.breadcrumbs.krumbsview.KrumbsView

/**
 * Acts as the network callback for its own NetworkCall, since nc is built with this activity for
 * both arguments: getAPIB supplies the request builder, and SuccessCallBack or ErrorCallBack
 * handles the reply.
 */
class BlogCategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    // The layout's views, looked up by id where the code names them.
    private val adViewBottom: RelativeLayout get() = findViewById(R.id.adViewBottom)
    private val adViewTop: RelativeLayout get() = findViewById(R.id.adViewTop)
    private val cart: ImageView get() = findViewById(R.id.cart)
    private val multiLevelMenuCategory: MultiLevelListView get() = findViewById(R.id.multiLevelMenuCategory)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val search: ImageView get() = findViewById(R.id.search)
    private val searchEditText: EditText get() = findViewById(R.id.searchEditText)
    private val searchEditTextLay: LinearLayout get() = findViewById(R.id.searchEditTextLay)
    private val toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
    private val toolbar_title: AppTextViewMedium get() = findViewById(R.id.toolbar_title)
    private val vDefaultBreadcrumbs: KrumbsView get() = findViewById(R.id.vDefaultBreadcrumbs)

    /**
     * Index, within the first subtree, of the group clicked when innerlevel reaches 2; at level 3
     * it selects the middle step of the path.
     */
    var childpositon: Int = 0
    /**
     * Index of the top-level group clicked when innerlevel reaches 1; later lookups in
     * onGroupItemClicked start from it.
     */
    var paretnposition: Int = 0
    /**
     * Counts group clicks since the last breadcrumb reset, collapse clicks included; 1, 2 and 3
     * choose which part of the tree is measured.
     */
    var innerlevel: Int = 0


    /**
     * Language code read from preferences in onResume, for example "en-US", which is split into
     * first_ "en" and second_ "US".
     */
    var lan: String? = null
    internal var b: Bundle? = null

    private var api: API? = null

    var first_: String? = null
    var second_: String? = null

    /**
     * Filled from the "categories" extras bundle in onCreate; stays "" when that bundle is absent.
     */
    var categoryId: String? = ""
    var sectionNameLabel: String? = ""

    // Getter renamed so it does not collide with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String? = ""
    /**
     * Null until getSubCategories (cache path) or setSubCategories (network path) builds it; the
     * click and breadcrumb handlers dereference it with !!.
     */
    private var listAdapter: ListAdapter? = null


    /**
     * Top-level categories; every index in onGroupItemClicked is resolved against this list, so it
     * must keep the order the list was first shown in.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    private var subCategory: Data? = null
    private var baseStyle: BaseStyle? = null

    /**
     * Number of times the list has been swapped to a subtree (0, 1 or 2); reset to 0 by the
     * breadcrumb back click.
     */
    private var level = 0
    /**
     * Index of the top-level group whose children were swapped in at the first swap.
     */
    private var levelposition = 0

    var iv_back: ImageView? = null
    var cart_image: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null

    /**
     * Last group the user clicked; the adapter gives the matching expandable row the callClr
     * background.
     */
    internal var clickedObject: Any? = null
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Attached to the list only once an adapter exists, in getSubCategories or setSubCategories.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        // A leaf row only opens BlogActivity for that item; the breadcrumbs and counters stay as
        // they are.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // Measures the clicked group's child count along the saved path, then may swap the list.
        // For example, a first click on top-level index 2 sets innerlevel 1 and paretnposition 2;
        // if that item has 4 sub_categories and level is 0, its children replace the list and
        // level becomes 1. Every sub_categories on the path must be non-null, or the !! throws
        // NullPointerException. From innerlevel 4 on, subcatsize stays 0, so no swap happens.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            // Raised before the branch below, so the first group click is handled as innerlevel 1.
            innerlevel++
            var subcatsize = 0
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                subcatsize = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size

            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                subcatsize = subCategoriesArrayList!![paretnposition].sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size

            } else if (innerlevel == 3) {
                subcatsize = subCategoriesArrayList!![paretnposition].sub_categories!!.get(childpositon).sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size
            }

            // The list is swapped for a subtree only while level is 0 or 1. level is raised on each
            // swap, so the second branch runs only when that subtree is shown. Deeper groups are
            // then expanded in place by the adapter.
            if (subcatsize > 0 && level == 0) {
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories))
                level++
                levelposition = itemInfo.idxInLevel
            } else if (subcatsize > 0 && level == 1) {
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories))
                level++
            }

            // Groups open BlogActivity as well, so every group tap also launches the blog screen,
            // not only expanding the group.
            showItemDescription(item, itemInfo)

            // Runs after the swap, so the breadcrumb reflects the group just entered.
            addbreadcrumbs(item, itemInfo)

            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // Casts the clicked object to BaseItem; its data_subCat must be non-null, or the !!
        // throws. The name, label and id go into a bundle passed under the "blogs" extra, with
        // STICKY set to false.
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            // Sets the shared "Image_src" preference to "0" before each launch of BlogActivity.
            SharedPreference.getInstance().putString("Image_src", "0")
            val intent = Intent(this@BlogCategoryListActivity, BlogActivity::class.java)
            val args = Bundle()

            args.putString(Constants.SECTION_NAME, (`object` as BaseItem).name)
            args.putString(Constants.SECTION_NAME_LABEL, `object`.data_subCat!!.title)
            args.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id.toString())
            args.putBoolean(Constants.STICKY, false)

            intent.putExtra("blogs", args)
            startActivity(intent)
        }
    }
    /**
     * Assigned in initView, which runs on every onResume through applyLanguage, so a new
     * NetworkCall replaces the old one each time.
     */
    internal lateinit var nc: NetworkCall

    /**
     * Keeps the trail at a "Categories" root plus the current group. The first expanding click
     * adds both; later ones replace the last item. For example, clicking "News" gives Categories >
     * News, and then "Sports" gives Categories > Sports. A click that collapses a group, or an
     * item without data_subCat, leaves the trail unchanged.
     */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {
        vDefaultBreadcrumbs.setVisibility(View.VISIBLE)

        // isExpanded reflects the state after the click, so only expanding clicks reach this
        // block.
        if (itemInfo.isExpanded) {
            if ((`object` as BaseItem).data_subCat != null && vDefaultBreadcrumbs.getSize() >= 0 && vDefaultBreadcrumbs.getSize() <= 20) {
                val name = `object`.getName()!!
                if (!(vDefaultBreadcrumbs.getItems_2().isNullOrEmpty()) && vDefaultBreadcrumbs.getItems_2().size > 1) {
                    vDefaultBreadcrumbs.removeLastItem()
                    vDefaultBreadcrumbs.addItem(Krumb(name))
                } else {
                    vDefaultBreadcrumbs.addItem(Krumb("Categories"))
                    vDefaultBreadcrumbs.addItem(Krumb(name))
                }
            }
        }
    }

    /**
     * The order matters: ads, toolbar, extras, title, initView, then the data load and colours,
     * because getSubCategories needs nc and setUiColor needs the views bound in initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)

        // Starts the ads SDK with an empty completion callback; banners below are requested
        // without waiting for it.
        MobileAds.initialize(this) {
        }

        // Any null along the monetization path makes a !! throw, and the catch below swallows it,
        // so missing settings simply mean no banner. Only the first ad entry (index 0) is read,
        // and its position must be exactly "top" or "bottom", matched case-sensitively.
        try {
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization != null
                    && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle != null
                    && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle == 1
            ) {

                //**********************Top Banner*************************
                if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_position
                                .equals("top", ignoreCase = false)) {
                    // The banner view is created in code and added to the top container, then an
                    // ad is requested for it.
                    val adView = AdView(this)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_unit_id
                    adViewTop.addView(adView)

                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                } else {
                    //***********************Bottom Banner**************************
                    if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_position
                                    .equals("bottom", ignoreCase = false)) {

                        // Same setup as the top banner, placed in the bottom container instead.
                        val adView = AdView(this)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_unit_id
                        adViewBottom.addView(adView)

                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(toolbar)
        // The platform title is cleared so that only the custom text views in the toolbar show the
        // section label.
        supportActionBar!!.title = null

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Missing extras leave categoryId and sectionNameLabel at "", so the toolbar title is
        // blank.
        val extras = intent.getBundleExtra("categories")
        if (extras != null) {
            categoryId = extras.getString(Constants.CATEGORY_ID)
            sectionNameLabel = extras.getString(Constants.SECTION_NAME_LABEL)
        }

        // Must come before initView, which reads title.
        title = sectionNameLabel
        initView()
        setMarker()
        // Either fills the list from the database right away or starts the network request; it
        // relies on nc from initView.
        getSubCategories()


        overridePendingTransition(
                R.anim.enter,
                R.anim.exit
        )
        // Runs after initView because it dereferences card_toolbar, text_toolbar, iv_back and
        // cart_image with !!.
        setUiColor()

        // A back click on the breadcrumb returns to the full top-level list and resets level,
        // levelposition and innerlevel, so the next group click starts again at innerlevel 1.
        // paretnposition and childpositon are not cleared, but that next path overwrites them
        // before they are read.
        vDefaultBreadcrumbs.setOnPreviousItemClickListener {
            vDefaultBreadcrumbs.removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList))

            vDefaultBreadcrumbs.setVisibility(View.GONE)
            innerlevel = 0
            vDefaultBreadcrumbs.removeAllItems()
        }
    }

    /**
     * Runs only when the selected store has a base_style. Color.parseColor throws
     * IllegalArgumentException for strings it cannot read, and only the badge block below catches
     * that.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style

        if (baseStyle != null) {

            // The back mipmap is tinted with the header secondary colour and used as the toolbar's
            // up arrow.
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            search.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            toolbar_title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // setColorFilter, as the back arrow's shared image already holds this tint from the up arrow's setTint above.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            // The badge background colour is parsed without colorcodeverify; any failure here,
            // including a null in the settings chain, leaves the badge with its layout colours.
            try {
                val background = cartMarker!!.background
                val wrapDrawable = DrawableCompat.wrap(background)
                DrawableCompat.setTint(wrapDrawable, Color.parseColor(SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                cartMarker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
            } catch (e: Exception) {
            }

            // The status bar takes the header primary colour; the flag changes let the window draw
            // that colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Reads the cached category list on a worker thread but joins it at once, so the UI thread
     * waits for the database read. If the cache yields no categories, it starts the network call;
     * otherwise it builds the adapter directly from the cached list.
     */
    private fun getSubCategories() {
        // The default object is replaced by the database result, which may be null.
        var data: BlogCategoryListData? = BlogCategoryListData()
        try {
            val thread = Thread(Runnable {
                data = AppDataBase.getAppDatabase(this).blogcategorylist().categorydata
            })
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }
        // With a null result the list keeps its previous contents, which is the empty list on
        // first entry.
        if (data != null) {
            subCategoriesArrayList = data!!.data
        }
        // A null or empty cached list triggers the request. The request builder comes from
        // getAPIB, and the reply arrives in SuccessCallBack or ErrorCallBack.
        if (subCategoriesArrayList.isNullOrEmpty()) {

            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())

        } else {
            progressBar.visibility = View.GONE
            listAdapter = ListAdapter()
            multiLevelMenuCategory.adapter = listAdapter
            multiLevelMenuCategory.onItemClickListener = mOnItemClickListener
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList))

        }
    }

    /**
     * Reapplies the stored language, refreshes the cart badge and sets cart visibility on every
     * return to this screen.
     */
    override fun onResume() {
        super.onResume()

        try {
            // A code with no hyphen, for example "en", makes split[1] throw, so first_ falls back
            // to the whole code.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val split = lan!!.split("-")
            first_ = split[0]
            second_ = split[1]

        } catch (e: Exception) {
            first_ = lan
        }

        // applyLanguage also reruns initView, rebinding the views and listeners after the locale
        // change.
        applyLanguage(this@BlogCategoryListActivity, first_!!)
        setMarker()

        // Each missing level of the settings chain is replaced with a default object so the flag
        // can be read without a null check.
        var storeData = SharedPreference.getInstance().getSelectedStore()
        if (storeData == null) {
            storeData = StoreData()
        }
        var theme = storeData.theme
        if (theme == null) {
            theme = Theme()
        }
        var appSettings = theme.app_settings
        if (appSettings == null) {
            appSettings = AppSettings()
        }
        var general_settings = appSettings.general_settings
        if (general_settings == null) {
            general_settings = GeneralSettings()
        }
        val disable_login_signup_module = general_settings.disable_login_signup_module
        // A null flag counts as 0 and shows the cart; any other value hides it with INVISIBLE,
        // which keeps its space in the toolbar.
        if ((disable_login_signup_module ?: 0) == 0) {
            cartLay!!.setVisibility(View.VISIBLE)
        } else {
            cartLay!!.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Sets the process default locale and updates this activity's resource configuration, then
     * calls initView so the toolbar texts and listeners are set again.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = this.resources
        val metrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, metrics)
        initView()
    }

    /**
     * Looks up the badge views itself. With 3 products in the cart the badge shows "3"; with 0 it
     * is hidden; a null list leaves the badge as it was.
     */
    private fun setMarker() {
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        if (SharedPreference.getInstance().getCartProductsArrayList() != null) {
            val cartSize: Int = SharedPreference.getInstance().getCartProductsArrayList().size
            if (cartSize > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + cartSize
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Called from onCreate and from every applyLanguage, so each call rebinds the fields, replaces
     * the click listeners and creates a new API and NetworkCall.
     */
    private fun initView() {
        iv_back = findViewById(R.id.iv_back)
        cart_image = findViewById(R.id.cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        iv_back!!.setOnClickListener { v -> onBackPressed() }
        api = API.getInstance()
        nc = NetworkCall(this, this)

        toolbar_title.setText(title)
        text_toolbar!!.setText(title)
        multiLevelMenuCategory.setAlwaysExpanded(false)
        multiLevelMenuCategory.setNestType(NestType.MULTIPLE)
        // The search field stays hidden on this screen.
        searchEditTextLay.visibility=View.GONE




        // Opens the cart with an "extra" bundle whose "iv_back" is "yes".
        cart.setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val args = Bundle()
            args.putString("iv_back", "yes")
            intent.putExtra("extra", args)
            startActivity(intent)
        }
    }


    /**
     * Trims leading and trailing characters up to space; a blank field does nothing. Otherwise
     * ProductsActivity opens with the trimmed text under "searchKeyword".
     */
    private fun performSearch() {
        var searchString = ""

        if (searchEditText.text.toString().isNotEmpty()) {
            searchString = searchEditText.text.toString().trim { it <= ' ' }
        }

        if (searchString != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            searchString = searchEditText.text.toString().trim { it <= ' ' }
            intent.putExtra("searchKeyword", searchString)
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter reference when the activity is destroyed.
        this.listAdapter = null
    }

    /**
     * Only the blog categories type gets a builder: a GET on that endpoint with a 15000 ms
     * timeout. Any other type returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this)
                    .load(Const.GET, api!!.API_GET_BLOG_CATEGORIES)
                    .setTimeout(15000)
        }
        return null
    }

    /**
     * Parses each array element into Data in order. The first JsonParseException sends the user to
     * ErrorActivity and returns before anything is cached or shown. An empty array stores and
     * shows an empty list, so the next visit finds an empty cache and requests again.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        val gson = Helper.getGson(Data::class.java)

        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            // Starts a new list, so a repeated reply replaces the categories instead of adding to
            // them.
            subCategoriesArrayList = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                var l = 0
                while (l < length) {
                    try {
                        subCategory = gson.fromJson(jsonArray[l].toString(), Data::class.java)
                        subCategoriesArrayList!!.add(subCategory!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        e.printStackTrace()
                        val msg = e.message + "---->" + e.cause
                        startErrorActivity()
                        return
                    }

                    l++
                }
            }
            // The parsed list is written to the database on a worker thread that is joined at
            // once, so it is saved before the list is built.
            val blogCategoryListData = BlogCategoryListData()
            blogCategoryListData.data = subCategoriesArrayList!!
            val thread = Thread(Runnable {
                AppDataBase.getAppDatabase(this).blogcategorylist().insert(blogCategoryListData)
            })
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // The progress bar is hidden only after saving, just before the list appears.
            progressBar.visibility = View.GONE
            setSubCategories()
        }

    }

    /**
     * finish removes this screen, so back from the error screen does not return to an empty list.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Same adapter setup as the cache path in getSubCategories; each call replaces the adapter
     * with a new one built from the full top-level list.
     */
    private fun setSubCategories() {

        listAdapter = ListAdapter()
        multiLevelMenuCategory.adapter = listAdapter
        multiLevelMenuCategory.onItemClickListener = mOnItemClickListener
        listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(this, subCategoriesArrayList))
    }

    /**
     * Shows the error text as received in a short toast; the list stays empty and nothing is
     * retried.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {

                // The toolbar home button uses the same exit path and animation as the back key.
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Calls finish before setting the slide-out transition, then hands the back press to the
     * superclass.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
        )
        super.onBackPressed()
    }

    /**
     * The children and expandability of each item come from CustomDataProvider; this adapter only
     * builds and styles the rows.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag; otherwise it inflates
         * one and caches its child lookups. Every branch sets margin, visibility, colour and image
         * again, because a recycled row keeps the previous item's values.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            val viewHolder: ViewHolder
            var view: View

            if (convertView == null) {
                viewHolder = ViewHolder()
                view = LayoutInflater.from(this@BlogCategoryListActivity).inflate(R.layout.category_list_item, null)
                viewHolder.nameView = view.findViewById(R.id.dataItemName)
                viewHolder.arrowView = view.findViewById(R.id.dataItemArrow)
                viewHolder.imageView = view.findViewById(R.id.dataItemImage)
                viewHolder.mainLay = view.findViewById(R.id.mainLay)
                viewHolder.underlineLay = view.findViewById(R.id.underLinelay)
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.dynamicMargin = view.findViewById(R.id.dynamicMargin)
                viewHolder.parentLayout = view.findViewById(R.id.parentLayout)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = (view.tag) as ViewHolder
            }
            val item = `object` as BaseItem
            viewHolder.nameView!!.setText(item.name)

            // Baseline colours, which the level branches and the expandable check below override.
            viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
            view.setBackgroundResource(R.color.innerPrimaryTxtColor)


            // Level 0 indent: 10 * (0 + 1) = 10 dp, scaled by screen density, for example 20 px at
            // density 2.0. The hyphen image is removed.
            if (itemInfo.level == 0) {
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                if (itemInfo.level == 0) {
                    val leftMarginInDp = 10 * (itemInfo.level + 1)
                    val scale = this@BlogCategoryListActivity.getResources().getDisplayMetrics().density
                    val leftMarginInPx = (leftMarginInDp * scale).toInt()
                    var layoutParams: LinearLayout.LayoutParams = viewHolder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams

                    layoutParams.setMargins(leftMarginInPx, 0, 0, 0)
                    layoutParams.setMarginStart(0)
                    viewHolder.dynamicMargin!!.setLayoutParams(layoutParams)

                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                    viewHolder.imageView!!.setBackground(null);
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                // Level 1 indent: 15 * 2 = 30 dp, which is 60 px at density 2.0 for setMargins,
                // while setMarginStart gets 30.
                val leftMarginInDp = 15 * (itemInfo.level + 1)
                val scale = this@BlogCategoryListActivity.getResources().getDisplayMetrics().density
                val leftMarginInPx = (leftMarginInDp * scale).toInt()
                var layoutParams: LinearLayout.LayoutParams = viewHolder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(leftMarginInPx, 0, 0, 0)
                layoutParams.setMarginStart(leftMarginInDp)
                viewHolder.dynamicMargin!!.setLayoutParams(layoutParams)
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen));
            } else if (itemInfo.level == 2) {
                // For levels 2 to 5 the value 15 * (level + 1), for example 45 at level 2 or 90 at
                // level 5, is passed to setMargins and setMarginStart as it is.
                val leftMarginInDp = 15 * (itemInfo.level + 1)
                var layoutParams: LinearLayout.LayoutParams = viewHolder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(leftMarginInDp, 0, 0, 0)
                layoutParams.setMarginStart(leftMarginInDp)
                viewHolder.dynamicMargin!!.setLayoutParams(layoutParams)
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen));
            } else if (itemInfo.level == 3) {
                val leftMarginInDp = 15 * (itemInfo.level + 1)
                var layoutParams: LinearLayout.LayoutParams = viewHolder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(leftMarginInDp, 0, 0, 0)
                layoutParams.setMarginStart(leftMarginInDp)
                viewHolder.dynamicMargin!!.setLayoutParams(layoutParams)
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen));

            } else if (itemInfo.level == 4) {
                val leftMarginInDp = 15 * (itemInfo.level + 1)
                var layoutParams: LinearLayout.LayoutParams = viewHolder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(leftMarginInDp, 0, 0, 0)
                layoutParams.setMarginStart(leftMarginInDp)
                viewHolder.dynamicMargin!!.setLayoutParams(layoutParams)
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen));

            } else if (itemInfo.level == 5) {
                val leftMarginInDp = 15 * (itemInfo.level + 1)
                var layoutParams: LinearLayout.LayoutParams = viewHolder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(leftMarginInDp, 0, 0, 0)
                layoutParams.setMarginStart(leftMarginInDp)
                viewHolder.dynamicMargin!!.setLayoutParams(layoutParams)
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen));

            }

            // Expandable rows show the secondary text colour over any level colour, and an arrow
            // that points down when expanded and right when collapsed. The row that equals
            // clickedObject gets the callClr background.
            if (itemInfo.isExpandable) {
                if (clickedObject != null
                        && clickedObject == `object`) {
                    view.setBackgroundResource(R.color.callClr)
                }

                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                viewHolder.arrowView!!.visibility = View.VISIBLE
                viewHolder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)

            } else {

                // Leaf rows hide the arrow; top-level leaves use the secondary colour and deeper
                // leaves the theme colour.
                if (itemInfo.level == 0) {
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                } else {
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                }
                viewHolder.arrowView!!.visibility = View.GONE
            }

            return view
        }


        /**
         * Holds the child views looked up once per inflated row and stored in the row's tag.
         */
        private inner class ViewHolder {
            internal var levelBeamView: LevelBeamView? = null
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var imageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null

        }

    }
}
