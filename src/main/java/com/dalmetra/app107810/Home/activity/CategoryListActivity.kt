/*
 * Lets the user browse a product category tree in a multi-level list, going one level deeper per
 * group tap and opening a product listing for a leaf or for a search term. onCreate calls initView
 * first, which creates api and nc, and then getSubCategories. getSubCategories fills
 * subCategoriesArrayList from the Room cache, or asks the network when the cache is empty; a
 * successful reply is parsed, cached and shown by setSubCategories. Group taps replace the
 * adapter's items with the tapped node's children and push a breadcrumb, tracked by level,
 * innerlevel, paretnposition and childpositon. Tapping the previous breadcrumb resets all of these
 * and returns the list to the top level. The toolbar is colored from the selected store's base
 * style, and a banner ad and a cart count badge are added around the list.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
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
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.R
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericFilter.CategoryListData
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
import com.dalmetra.app107810.breadcrumbs.krumbsview.KrumbsView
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

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * 0 while the list shows the top-level categories, 1 once a group tap has replaced it with a
     * sub-list. onGroupItemClicked only swaps the list while this is 0 or 1, and the
     * previous-breadcrumb listener sets it back to 0.
     */
    private var level: Int = 0
    /**
     * Index of the top-level category whose children were first shown; it is set on the first
     * drill-down and cleared by the breadcrumb reset.
     */
    private var levelposition: Int = 0
    /**
     * Counts group taps since the last reset, so 1, 2 and 3 mean the tapped row sits one, two or
     * three levels below the top of subCategoriesArrayList. Taps beyond 3 leave the child count at
     * 0 and the list unchanged.
     */
    var innerlevel: Int = 0
    /**
     * Read from the "extra" bundle in onCreate and sent as the category query parameter when
     * categories are fetched.
     */
    var categoryId: String? = ""
    /**
     * Index into subCategoriesArrayList of the row tapped at innerlevel 1; later taps walk down
     * from it.
     */
    var paretnposition: Int = 0
    /**
     * Index of the row tapped at innerlevel 2, inside the children of the paretnposition category;
     * it is used to reach the third level.
     */
    var childpositon: Int = 0
    lateinit var mAdView: AdView
    /**
     * Last group row tapped; getViewForObject compares each expandable row against it to highlight
     * that row.
     */
    internal var clickedObject: Any? = null
    private var subCategory: Data? = null
    var title: String? = ""
    private var listAdapter: ListAdapter? = null

    private var baseStyle: BaseStyle? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var card_toolbar: CardView? = null
    var iv_cart: ImageView? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    internal lateinit var nc: NetworkCall
    private var api: API? = null
    /**
     * Top-level category tree shared by the loaders, the click listener and the breadcrumb reset.
     * Every drill-down path is read from it by index, so replacing it makes the stored positions
     * point into the new list.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    /**
     * Filled by getAPIB with the JSON built for the categories call, and the API type it was built
     * for.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    internal var b: Bundle? = null
    internal var dashboardBundle: Bundle? = null
    /**
     * Taken from the dashboard bundle and used as the screen title in both toolbars.
     */
    private var sectionNameLabel: String? = ""

    /**
     * Routes taps from the multi-level list. Leaf taps and group taps both pass through
     * showItemDescription, which only acts on nodes without children; group taps also drill the
     * list down and add a breadcrumb.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        // Opens ProductsActivity for a node whose data_subCat has no sub_categories, passing its
        // title and numeric id in an "extra" bundle. Nodes with children do nothing here.
        private fun showItemDescription(`object`: Any?, itemInfo: ItemInfo) {
            val intent = Intent(this@CategoryListActivity, ProductsActivity::class.java)
            val bundle = Bundle()
            val s = (`object` as BaseItem).name + `object`.cat + `object`.subCat
            if ((`object` as BaseItem).data_subCat!!.sub_categories!!.size == 0) {
                // The id is turned to text and parsed as an Int. If parsing throws, the catch
                // still opens ProductsActivity with the same title but with category id 0.
                try {
                    val intent1 = Intent(this@CategoryListActivity, WebViewActivity::class.java)
                    val bundle1 = Bundle()
                    val i = 0
                    val s1 = `object`.data_subCat!!.id!!.toString()
                    bundle.putString(Constants.TITLE, `object`.data_subCat!!.title)
                    bundle.putInt(Constants.CATEGORY_ID, Integer.parseInt(s1))
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                } catch (e: Exception) {
                    val intent1 = Intent(this@CategoryListActivity, WebViewActivity::class.java)
                    val bundle1 = Bundle()
                    bundle.putString(Constants.TITLE, `object`.data_subCat!!.title)
                    bundle.putInt(Constants.CATEGORY_ID, 0)
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                }

            }
        }

        // A leaf tap opens its products, if it has no children, and then hides the keyboard.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
        }

        // Each group tap raises innerlevel and reads the child count of the tapped node at that
        // depth. Example: tapping the third top-level row gives innerlevel 1, paretnposition 2 and
        // size equal to the number of children of subCategoriesArrayList[2]. A later tap on its
        // first child gives innerlevel 2, childpositon 0 and size equal to that child's own child
        // count.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            innerlevel += 1
            var size = 0
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                size = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                size = subCategoriesArrayList!![paretnposition].sub_categories?.get(itemInfo.idxInLevel)!!.sub_categories!!.size
            } else if (innerlevel == 3) {
                size = subCategoriesArrayList!![paretnposition].sub_categories?.get(childpositon)!!
                    .sub_categories?.get(itemInfo.idxInLevel)!!.sub_categories!!.size
            }

            cartMarker = findViewById(R.id.cartMarker)
            cartLay = findViewById(R.id.cartLay)

            // From the top-level list, a node with children replaces the adapter's items with
            // those children and moves level to 1; levelposition records which top-level row was
            // opened.
            if (size > 0 && level == 0) {
                val adapter = listAdapter
                val subcategoriesForListing =
                    CustomDataProvider.getSubcategoriesForListing(applicationContext, subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories)
                adapter!!.setDataItems(subcategoriesForListing)
                level++
                levelposition = itemInfo.idxInLevel

            } else if (size > 0 && level == 1) {
                // Once in a sub-list, the new items come from the node at innerlevel 3 under
                // paretnposition and childpositon, or otherwise from the tapped child of
                // paretnposition. Any lookup failure is swallowed and the list stays as it was.
                try {
                    val adapter = listAdapter
                    val subcategoriesForListing =
                        CustomDataProvider.getSubcategoriesForListing(applicationContext, if (innerlevel == 3)
                            subCategoriesArrayList!![paretnposition].sub_categories?.get(childpositon)!!
                                .sub_categories?.get(itemInfo.idxInLevel)!!.sub_categories
                        else subCategoriesArrayList!![paretnposition].
                            sub_categories?.get(itemInfo.idxInLevel)!!.sub_categories)
                    adapter!!.setDataItems(subcategoriesForListing)

                } catch (ignored: Exception) {

                }

            }

            // Runs after the list swap, so a group with no children still opens its products; the
            // breadcrumb is then recorded and the keyboard closed.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
            // Clicking closeSearch runs its listener, which hides the search field and shows the
            // normal toolbar again.
            findViewById<ImageView>(R.id.closeSearch).performClick()
        }


    }

    /**
     * Adds a breadcrumb with the node's name, but only for a node that is expanded and has
     * data_subCat, and only while the bar holds 0 to 20 items. When more than one crumb already
     * exists the separator is tinted; otherwise the previous item's text color is set instead, so
     * the first crumbs are styled differently from later ones.
     */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.VISIBLE
        if (itemInfo.isExpanded) {
            if ((`object` as BaseItem).getData_subCat() != null) {
                if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getSize() >= 0 &&
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getSize() <= 20
                ) {
                    val s = `object`.getName()!!
                    if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getItems_2() != null
                        && !findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getItems_2().isEmpty()
                        && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).getItems_2().size > 1
                    ) {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf")
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorTintColor(R.color.breadcrumbcolor)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(s))

                    } else {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf")
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setPreviousItemTextColor(R.color.breadcrumbcolor)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(s))
                    }
                }
            }
        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)
        // The empty lambda ignores the initialization status; ads are requested below without
        // waiting for it.
        MobileAds.initialize(this) { }

        // Ad placement comes from the selected store's monetization settings. Any missing part of
        // the !! chain throws, and the catch only logs it, so the screen opens without an ad.
        try {
            if ((SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization) != null) {
                // Ads show only when product_categories_page_toggle equals 1.
                if ((SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.
                        product_categories_page_toggle) != null &&
                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.
                        product_categories_page_toggle == 1
                ) {
                    // Only the first entry of product_categories_page_ads is used, and its
                    // position must match "top" or "bottom" exactly, case included. Any other
                    // value adds no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.
                            product_categories_page_ads!![0].ad_position.equals(
                            "top",ignoreCase = false)
                    ) {
                        // A banner-sized AdView is built in code with the configured unit id and
                        // placed in the top container before its first load.
                        val adView = AdView(this)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.
                            product_categories_page_ads!![0].ad_unit_id
                        val adViewTop = findViewById<RelativeLayout>(R.id.adViewTop)
                        adViewTop.addView(adView)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.
                            product_categories_page_ads!![0].ad_position.
                            equals("bottom",ignoreCase = false)
                    ) {

                        // Same as the top case, but the banner goes into the bottom container.
                        val adView = AdView(this)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.
                            product_categories_page_ads!![0].ad_unit_id
                        val adViewBottom = findViewById<RelativeLayout>(R.id.adViewBottom)

                        adViewBottom.addView(adView)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The toolbar becomes the action bar with no title text; setUiColor writes the title into
        // toolbar_title instead.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        // Without an "extra" bundle, categoryId keeps its initial empty string.
        val bundle = intent.getBundleExtra("extra")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORY_ID)
        }
        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null)
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)

        // title is set before initView and setUiColor, which both write it into the toolbar views.
        title = sectionNameLabel
        // initView must run before getSubCategories, which uses nc and api. It must also run
        // before setUiColor, which dereferences text_toolbar, card_toolbar and iv_back with !!.
        initView()
        setMarker()
        getSubCategories()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()
        // Tapping the previous breadcrumb resets the list to the top level
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            val adapter = listAdapter
            val subcategoriesForListing =
                CustomDataProvider.getSubcategoriesForListing(applicationContext, subCategoriesArrayList)
            adapter!!.setDataItems(subcategoriesForListing)
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            // innerlevel is reset along with level, so the next group tap is treated as depth 1
            // again. Emptying the bar means the next drill-down starts a new trail.
            innerlevel = 0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()
        }


    }


    /**
     * Colors the toolbar, its icons, the titles and the status bar from the selected store's base
     * style. A missing store or theme falls back to empty defaults, and a null base_style leaves
     * the default look. Each color passes through Helper.colorcodeverify before Color.parseColor;
     * the header secondary color is used for icons and text, the header primary color for
     * backgrounds.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

        if (baseStyle != null) {

            // The back arrow is tinted and set as the up indicator, so it matches the header text
            // color.
            val drawable = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            drawable!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_secondary_color())))
            supportActionBar!!.setHomeAsUpIndicator(drawable)

            findViewById<ImageView>(R.id.search).drawable.
                setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_secondary_color())))
            findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_secondary_color())))
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setText(title);

            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_secondary_color())))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_secondary_color())))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_primary_color())))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_primary_color())))
            // Replaces the placeholder text that initView put in text_toolbar with the screen
            // title.
            text_toolbar!!.setText(title);

            // The status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and FLAG_TRANSLUCENT_STATUS cleared, and statusBarColor exists from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_primary_color()))
            }
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.getHeader_secondary_color())), PorterDuff.Mode.SRC_IN)
        }

    }

    /**
     * Loads the category tree from the Room cache, or asks the network for it when the cache gives
     * nothing.
     */
    private fun getSubCategories() {
        var categoryListData: CategoryListData? = CategoryListData()
        try {
            // The Room read runs on a separate thread, since Room refuses queries on the main
            // thread by default. join() then makes the main thread wait for the result before
            // going on.
            val thread = Thread {
                val db: AppDataBase = AppDataBase.getAppDatabase(this)
                categoryListData = db.categorylist().getCategorydata()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (ignored: Exception) {

        }

        // If the read returned null, subCategoriesArrayList keeps its current value, which is an
        // empty list on first load.
        categoryListData?.let {
            subCategoriesArrayList = it.data
        }
        // Without cached categories, load them from the API
        if (subCategoriesArrayList == null || subCategoriesArrayList!!.isEmpty()) {
            // The call goes out with an empty JsonObject, and the progress bar stays visible until
            // a reply handler hides it.
            nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.POST, JsonObject())
        } else {
            // With cached data the adapter is built and filled right away, in the same way
            // setSubCategories does after a network load.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).adapter = listAdapter
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)
            val adapter = listAdapter
            val subcategoriesForListing =
                CustomDataProvider.getSubcategoriesForListing(applicationContext, subCategoriesArrayList)
            adapter!!.setDataItems(subcategoriesForListing)
        }
    }

    /**
     * Each return to the screen refreshes the cart badge and closes any open search.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
        try {
            // Every missing settings level defaults to an empty object, so
            // disable_login_signup_module defaults to 0 and the cart stays visible. Any other
            // value hides the cart but keeps its layout space, because INVISIBLE is used rather
            // than GONE.
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).
                    app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).
                    disable_login_signup_module ?: 0) == 0) {
                cartLay!!.visibility = View.VISIBLE
            } else {
                cartLay!!.visibility = View.INVISIBLE
            }
        } catch (ignored: Exception) {

        }
        // performClick runs the closeSearch listener, which restores the normal toolbar and hides
        // the keyboard.
        findViewById<ImageView>(R.id.closeSearch).performClick()
    }

    /**
     * Reads the products in the Room cart table on the io scheduler and shows their count on the
     * marker badge, or hides the badge when the cart is empty. Example: three stored products set
     * the badge text to "3".
     */
    private fun setMarker() {
        val db = AppDataBase.getAppDatabase(this)
        Observable.fromCallable {
            db?.roomDao()?.products
        }
            .doOnNext { productsCart ->
                if (productsCart != null && productsCart.size > 0) {
                    runOnUiThread {
                        val marker = findViewById<TextView>(R.id.marker)
                        marker.visibility = View.VISIBLE
                        marker.text = productsCart.size.toString() + ""
                    }
                } else {
                    // This branch runs on the io thread from doOnNext, so it also moves to the UI
                    // thread.
                    runOnUiThread {
                        findViewById<TextView>(R.id.marker).visibility = View.GONE
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Binds the toolbar views and sets up the click, touch and keyboard listeners. It also creates
     * api and nc, which getSubCategories needs.
     */
    private fun initView() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        // Placeholder text; setUiColor replaces it with the screen title when the store has a base
        // style.
        text_toolbar!!.text = "Change Password"
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        // ll_back closes the screen as soon as a finger goes down, then hands the event to the
        // view's own touch handling. With a null view the event counts as consumed.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                val action = event?.action
                if (action != null && action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
        api = API.getInstance()
        nc = NetworkCall(this, this)
        findViewById<AppTextViewMedium>(R.id.toolbar_title).setText(title);
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAlwaysExpanded(false)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setNestType(NestType.MULTIPLE)
        // The cart icon opens the cart screen with "iv_back" set to "yes" in its "extra" bundle.
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }

        // Search swaps the normal toolbar for the search field, focuses it and raises the
        // keyboard; closeSearch below does the reverse.
        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(this)
        }
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(this)
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
        }
        // Only the keyboard's search action runs a search and is consumed. Other actions return
        // false, so default handling goes on.
        findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }
    }

    /**
     * Trims every leading and trailing character at or below a space, so blanks and control
     * characters count as empty. An empty term does nothing; otherwise ProductsActivity opens with
     * the term as "searchKeyword". Example: "  shoes " is sent as "shoes".
     */
    private fun performSearch() {
        if (findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
            val i = Intent(this, ProductsActivity::class.java)
            i.putExtra("searchKeyword", findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(i)
        }
    }

    /**
     * Drops the adapter reference when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * Supplies the Ion request for the categories API type and returns null for any other type.
     * The JSON object built here is only stored in request and requestUrl and logged. The request
     * actually built is a GET with categoryId as the category query parameter and a 15000 ms
     * timeout.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", "subcategories")
            jsonObject.addProperty("category_id", categoryId)
            val sortedJson = jsonObject.toString()
            request = sortedJson
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString() + "")
            return Ion.with(this).load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES).addQuery("category", categoryId).setTimeout(15000)
        }
        return null
    }

    /**
     * For the categories reply, rebuilds subCategoriesArrayList from jsonArray, one Data per
     * element, caches it in Room, then hides the progress bar and shows the list. A
     * JsonParseException on any element opens the error screen and stops, so nothing is cached or
     * shown. jsonArray.get can also throw the declared JSONException. An empty array gives an
     * empty list, which is still cached and shown.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Helper.getGson(Data::class.java)

        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            // The old list is replaced rather than extended, so a repeated reply does not
            // duplicate categories.
            subCategoriesArrayList = ArrayList()

            try {
                for (i in 0 until jsonArray.length())
                {
                    subCategory = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                    subCategoriesArrayList!!.add(subCategory!!)
                }

            } catch (e: JsonParseException) {
                e.printStackTrace()
                e.printStackTrace()
                val s = e.message + "---->" + e.cause
                startErrorActivity()
                return
            }

            // Cache the fetched categories in the local database
            val categoryListData = CategoryListData()
            categoryListData.data = subCategoriesArrayList!!
            // The insert runs off the main thread for Room, and join() holds back the list display
            // until the cache write ends.
            val thread = Thread {
                val db: AppDataBase = AppDataBase.getAppDatabase(
                        this)
                db.categorylist().insert(categoryListData)
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            setSubCategories()

        }
    }

    /**
     * finish() removes this screen, so going back from the error screen skips it.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Builds a fresh adapter, attaches it and the click listener to the list, and fills it with
     * the top level of subCategoriesArrayList.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).adapter = listAdapter
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)
        val adapter = listAdapter
        val subcategoriesForListing =
            CustomDataProvider.getSubcategoriesForListing(this, subCategoriesArrayList)
        adapter!!.setDataItems(subcategoriesForListing)
    }

    /**
     * On failure the progress bar is hidden and the error text is shown as a toast; the list stays
     * empty.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * The action bar's up arrow takes the same path as the back key, then hides the keyboard.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The slide animation is set right after finish() so the screen leaves to the right.
     * super.onBackPressed() then runs the default back handling on the activity that is already
     * finishing.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    /**
     * Feeds MultiLevelListView from BaseItem nodes: children and expandability come from
     * CustomDataProvider, and each row is styled by its depth. Every object passed in is cast to
     * BaseItem, so any other type throws ClassCastException.
     */
    inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Reuses convertView through the ViewHolder kept in its tag. It resets the text color and
         * background on each bind, because reused rows keep the values of their last object.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            val holder: ViewHolder
            var rowView = convertView
            if (rowView == null) {
                holder = ViewHolder()
                // Inflated with a null parent, so the inflater does not apply the root's layout
                // params from XML.
                rowView = LayoutInflater.from(this@CategoryListActivity).inflate(R.layout.category_list_item, null)
                holder.nameView = rowView!!.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView = rowView.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.ImageView = rowView.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = rowView.findViewById(R.id.mainLay)
                holder.underlineLay = rowView.findViewById(R.id.underLinelay)
                // Fresh rows start with the underline hidden and the main row shown; the branches
                // below set both again for each item.
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = rowView.findViewById(R.id.dynamicMargin)
                holder.parentLayout = rowView.findViewById(R.id.parentLayout)
                rowView.tag = holder
            } else {
                holder = rowView.tag as ViewHolder
            }
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
            rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
            // Top-level rows named "MY ACCOUNT" or "MY ORDERS" show with an icon only for users
            // who are not guests. "ABOUT US", "SHARE APP", "BLOG" and "LOGIN/REGISTER" are always
            // hidden. Name matching is exact and case-sensitive.
            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                if (itemInfo.level == 0 && `object`.name == "MY ACCOUNT") {

                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.account)
                    }

                } else if (itemInfo.level == 0 && `object`.name == "MY ORDERS") {

                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.order)
                    }

                } else if (itemInfo.level == 0 && `object`.name == "ABOUT US") {

                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null

                } else if (itemInfo.level == 0 && `object`.name == "SHARE APP") {

                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null

                } else if (itemInfo.level == 0 && `object`.name == "BLOG") {

                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null

                } else if (itemInfo.level == 0 && `object`.name == "LOGIN/REGISTER") {

                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    }

                } else if (itemInfo.level == 0) {

                    // Other top-level rows get a 10 dp offset: 10 * (0 + 1) * density, so 20 px at
                    // density 2.0, while marginStart is set to 0.
                    val margin = (10 * (itemInfo.level + 1) * resources.displayMetrics.density).toInt()
                    val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(margin, 0, 0, 0)
                    layoutParams.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = layoutParams

                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                    holder.ImageView!!.background = null
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }


            } else if (itemInfo.level == 1) {

                // At level 1 the start margin is 15 * (1 + 1) = 30, scaled by density for
                // setMargins (for example 60 px at density 2.0), while marginStart gets the
                // unscaled 30.
                val margin = 15 * (itemInfo.level + 1)
                val layoutmargin = (margin * resources.displayMetrics.density).toInt()
                val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(layoutmargin, 0, 0, 0)
                layoutParams.marginStart = margin
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 2) {
                // Levels 2 to 5 use 15 * (level + 1) as raw pixels for both margins with no
                // density scaling, for example 45 at level 2 and 90 at level 5. Rows deeper than
                // level 5 get no margin change.
                val margin = (15 * (itemInfo.level + 1))
                val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(margin, 0, 0, 0)
                layoutParams.marginStart = margin
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 3) {
                val margin = (15 * (itemInfo.level + 1))
                val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(margin, 0, 0, 0)
                layoutParams.marginStart = margin
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 4) {
                val margin = (15 * (itemInfo.level + 1))
                val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(margin, 0, 0, 0)
                layoutParams.marginStart = margin
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 5) {
                val margin = (15 * (itemInfo.level + 1))
                val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(margin, 0, 0, 0)
                layoutParams.marginStart = margin
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                rowView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            }

            // This block runs last, so its text colors override the ones set above. An expandable
            // row shows a right chevron, or a down arrow while expanded, and gets the callClr
            // background when it is the last group tapped.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    rowView.setBackgroundResource(R.color.callClr)
                }

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp)
            } else {
                // Leaf rows hide the arrow; their text uses the secondary color at the top level
                // and the theme color below it.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                } else {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            return rowView
        }

        /**
         * Holds the row's child views, so a reused row skips the findViewById lookups.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var ImageView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null
        }
    }
}
