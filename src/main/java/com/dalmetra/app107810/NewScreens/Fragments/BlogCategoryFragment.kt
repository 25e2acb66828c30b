/*
 * Shows blog categories as an expandable multi-level list, with a breadcrumb trail, a themed
 * toolbar, a cart badge and an optional banner ad. onViewCreated reads launch extras from the host
 * activity's intent and binds views in initView. getSubCategories then loads the category tree
 * from the Room cache on a joined background thread: if the cache has entries it shows them at
 * once and also refreshes from the network, and if it is empty it only fetches. NetworkCall asks
 * getAPIB for the request and reports back to SuccessCallBack. That callback parses the array into
 * Data objects, writes them to the cache and rebuilds the adapter. Group taps are tracked through
 * level, innerlevel and the stored parent and child indices, so the list can be swapped to a
 * node's children, and any item tap opens BlogActivity. onResume reapplies the stored language,
 * which reruns initView, and recounts the cart rows for the badge.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.Home.activity.ErrorActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericFilter.BlogCategoryListData
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.R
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

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack. NetworkCall asks getAPIB for the request builder and
 * reports results through SuccessCallBack or ErrorCallBack, and each of these compares apitype
 * against api.API_GET_BLOG_CATEGORIES.
 */
@Suppress("DEPRECATION")
class BlogCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {

    private var request = ""
    private var requestUrl = ""
    /**
     * Assigned in initView, so getSubCategories must not run before initView has run at least
     * once, or this lateinit access throws. initView replaces it on every run, including the run
     * from applyLanguage in onResume.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Taken from API.getInstance() in initView. Its API_GET_BLOG_CATEGORIES is used both as the
     * URL and as the apitype tag matched in the callbacks.
     */
    private var api: API? = null
    /**
     * A new adapter is created every time the list is built, from cache or network. The breadcrumb
     * handler and the group-click handler swap data on whichever adapter is current.
     */
    private var listAdapter: ListAdapter? = null

    /**
     * The top-level category tree, filled from the Room cache or the network response. Group
     * clicks index into it through paretnposition and childpositon, so it must keep the same order
     * as the list that was shown.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList<Data>()
    /**
     * Scratch holder for each element while SuccessCallBack parses the response array.
     */
    private var subCategory: Data? = null
    /**
     * Filled only when no section label is passed in; its blog_cat_2x2 item supplies the toolbar
     * title.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    private var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
     var cart_image: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
 var   progress_Bar: ProgressBar?=null
     var cartLay: FrameLayout? = null
     var cartMarker: TextView? = null
    /**
     * 0 while the list shows top-level categories, 1 after the first drill-down swap; the
     * breadcrumb back click resets it to 0.
     */
    private var level = 0
    /**
     * Index of the top-level category that was drilled into when level went from 0 to 1.
     */
    private var levelposition = 0
   /**
    * Toolbar title set in initView, taken from SECTION_NAME_LABEL or else from the dashboard item
    * label.
    */
   var title : String?=""
    /**
     * Index recorded when innerlevel reaches 1; paths at depth 2 and 3 start from this top-level
     * entry.
     */
    var  paretnposition:Int=0
    /**
     * Index recorded when innerlevel reaches 2, the second step of the path under paretnposition.
     */
    var childpositon:Int=0
    /**
     * Last group item tapped; the adapter compares each row's object to it and gives the matching
     * row the callClr background.
     */
    internal var clickedObject: Any? = null
    internal var b: Bundle? = null
    private var  baseStyle: BaseStyle? = null
    var categoryId: String?=""
    var iv_hamburger:ImageView?=null
    private var hamburger: LinearLayout? = null
    var sectionNameLabel: String?=""
    /**
     * Holds the "iv_back" extra; "yes" makes initView show the back button and cart rules instead
     * of the hamburger and bottom-menu rules.
     */
    private var bundleValue: String? = ""

    /**
     * Counts group taps since the last breadcrumb reset and is never decremented elsewhere. Values
     * 1 to 3 choose how deep into subCategoriesArrayList the child count is read.
     */
    var innerlevel = 0


    companion object {
        /**
         * Takes no arguments: the fragment reads its inputs from the host activity's intent extra
         * "categories", not from fragment arguments.
         */
        fun newInstance(): Fragment {
            return BlogCategoryFragment()
        }
    }

    /**
     * Sets up ads, title, views, data, colours and the breadcrumb back handler in that order.
     * initView must come before getSubCategories because it creates nc and api, and before
     * setUiColor because it binds the views that are tinted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The completion listener is empty, and the banner below is built and loaded without
        // waiting for it.
        MobileAds.initialize(
            context
        ) {

        }

        // Every null in the monetization chain throws inside this try. Missing ad settings
        // therefore end in a logged stack trace and no banner, instead of a crash.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!
                    .app_monetization != null
            ) {
                // Banner ads are placed only when blog_categories_page_toggle equals 1.
                if (SharedPreference.getInstance().selectedStore!!.theme!!
                        .app_monetization!!.android!!
                        .blog_categories_page_toggle == 1
                ) {
                    // Only the first entry of blog_categories_page_ads is read. Its ad_position
                    // picks the top or bottom container, and any other value adds no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_monetization!!.android!!
                            .blog_categories_page_ads!!.get(0).ad_position
                            .equals("top")
                    ) {

                        // The size and unit id are set before the view is attached and loaded,
                        // since the Mobile Ads AdView needs both before loadAd.
                        val adView = AdView(
                            context
                        )
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_monetization!!.android!!
                            .blog_categories_page_ads!!.get(0).ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)

                        // Create an ad request.
                        adView.loadAd(
                            AdRequest.Builder()
                                .build()
                        )


                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_monetization!!.android!!
                            .blog_categories_page_ads!!.get(0).ad_position
                            .equals("bottom")
                    ) {

                        // Same setup as the top banner, placed in the bottom container.
                        val adView = AdView(
                            context
                        )

                        adView.adSize = AdSize.BANNER
                        adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!
                            .app_monetization!!.android!!
                            .blog_categories_page_ads!!.get(0).ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)

                        // Create an ad request.
                        adView.loadAd(
                            AdRequest.Builder()
                                .build()
                        )

                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }


        // This local b shadows the field of the same name, so the field is not set here. A missing
        // bundle leaves categoryId, sectionNameLabel and bundleValue at their defaults.
        val b = requireActivity().intent.getBundleExtra("categories")
           if (b != null){
               categoryId = b.getString(Constants.CATEGORY_ID)
               sectionNameLabel= b.getString(Constants.SECTION_NAME_LABEL)
         bundleValue = b.getString("iv_back")


        }
        // A passed label wins. Otherwise the title comes from the cached dashboard items, and
        // stays "" if none has view_type blog_cat_2x2.
        if (!sectionNameLabel.isNullOrEmpty()){
            title=sectionNameLabel
        }else{
            // The Room query runs off the main thread, but join() below blocks the UI thread until
            // it finishes, so the read is effectively synchronous. Any exception inside is
            // swallowed and leaves the list empty.
            val background = Thread(Runnable {
                try {
                    dashboardItemsArrayList =
                        AppDataBase.getAppDatabase(requireContext())
                            .dashboardItemsDao().dashboardArrayList as ArrayList<DashboardItems>
                } catch (e: Exception) {
                }
            })
            background.start()

            try {
                background.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // When several items have view_type blog_cat_2x2, the last one in the list sets the
            // title.
            for (items in dashboardItemsArrayList) {

             if (items.style!!.view_type.equals("blog_cat_2x2")) {
                            title=items.label

                           }

            }
        }
        initView(requireView())
        setMarker(requireView())
        getSubCategories()
        setUiColor()

        // Back click on the breadcrumb trail returns to the top level. It resets level,
        // levelposition and innerlevel, reloads the full tree into the adapter, then hides and
        // clears the trail. paretnposition and childpositon are overwritten by the next taps at
        // innerlevel 1 and 2.
        this.view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.setOnPreviousItemClickListener {
                    this@BlogCategoryFragment.view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.removeLastItem()
                    level = 0
                    levelposition = 0
                    listAdapter!!.setDataItems(
                        CustomDataProvider.getBlogSubcategoriesForListing(
                            context,
                            subCategoriesArrayList as ArrayList<Data>?
                        )
                    )
                    this@BlogCategoryFragment.view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.visibility=View.GONE


                    innerlevel=0

                    this@BlogCategoryFragment.view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.removeAllItems()



        }


    }

    /**
     * Tints header icons, the toolbar, titles, the hamburger and the cart badge from the selected
     * store's base_style. Header colours go through Helper.colorcodeverify before
     * Color.parseColor. let without ?. assigns baseStyle even when the chain is null, and then the
     * whole block is skipped.
     */
    private fun setUiColor() {
        SharedPreference.getInstance().selectedStore?.theme?.base_style.let {
            baseStyle = it
        }
        if (baseStyle !=null) {
            view!!.findViewById<ImageView>(R.id.search).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            view!!.findViewById<ImageView>(R.id.cart).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            ) //cart
            view!!.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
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
            view?.findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            text_toolbar!!.setTextColor (Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor (Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

                // The badge background colour is parsed without colorcodeverify. An unparsable
                // value throws, the empty catch swallows it, and both badge colours stay at their
                // layout defaults because the text colour is set after.
                try {
                    var unwrappedDrawable =cartMarker!!.background
                    // wrap returns a drawable that DrawableCompat.setTint can tint on all
                    // supported API levels.
                    unwrappedDrawable =DrawableCompat.wrap(unwrappedDrawable)
                    DrawableCompat.setTint(
                        unwrappedDrawable, Color.parseColor(
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                                .product_settings!!.cart_badge_counter_bg_colour
                        )
                    )
                    cartMarker!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour
                            )
                        )
                    )

                }
                catch (e: java.lang.Exception) {
                }


        }

    }
/**
 * Cache-first loading. It reads the stored category tree, shows it if present, and always asks the
 * network for a fresh copy, except when the cache is empty and the device is offline.
 */
@SuppressLint("SuspiciousIndentation")
private fun getSubCategories() {
            // Starts as an empty object. If the stored row reads back as null, the variable
            // becomes null and subCategoriesArrayList keeps its previous contents.
            var blogCategoryListData: BlogCategoryListData? = BlogCategoryListData()
            try{
                // Room access runs on its own thread and join() waits for it, so
                // blogCategoryListData is final by the time it is checked below.
                val background = Thread(Runnable {
                    blogCategoryListData = AppDataBase.getAppDatabase(context as Activity)!!.blogcategorylist()!!.categorydata
                })
                background.start()

                try {
                    background.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }catch (ex:Exception){

            }

            if (blogCategoryListData != null){
        subCategoriesArrayList = blogCategoryListData?.data

    }


    // With an empty cache the progress bar stays until a callback arrives. When offline,
    // NoInternetActivityNew is opened over this screen and nothing is fetched.
    if ( subCategoriesArrayList.isNullOrEmpty()) {
                when {
                    !Helper.isConnected(requireContext()) -> {
                        startActivity(Intent(context, NoInternetActivityNew::class.java))
                    }
                    else -> {
                        nc.NetworkAPICall(
                            api!!.API_GET_BLOG_CATEGORIES,
                            false,
                            Const.POST,
                            JsonObject()
                        )
                    }
                }

            }else{
      // With cached data the refresh request is sent first and the cached tree is shown at once.
      // SuccessCallBack later replaces the adapter with the fresh list.
      nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        progress_Bar!!.visibility=View.GONE
                listAdapter = ListAdapter()
                view?.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!
                    .setAdapter(listAdapter as ListAdapter)
                view?.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!
                    .setOnItemClickListener(mOnItemClickListener)
                listAdapter!!.setDataItems(
                    CustomDataProvider.getBlogSubcategoriesForListing(
                        context,
                        subCategoriesArrayList as ArrayList<Data>?
                    )
                )

            }



}
    /**
     * Reads a stored code such as "en-US" and splits it on "-": first_ becomes "en" and second_
     * becomes "US". For "en", get(1) throws, and the catch sets first_ to the whole string, still
     * "en".
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val langauge_code = lan!!.split("-")
            first_ = langauge_code.get(0)
            second_ = langauge_code.get(1)
        }catch (ex:Exception){
          first_ = lan
        }

        // Runs on every resume, so language changes and cart changes made on other screens show
        // here when the user returns.
        applyLanguage(context as Activity, first_!!)
        setMarker(requireView())
    }
    /**
     * Sets the JVM default locale and pushes it into this fragment's resources through
     * updateConfiguration. It then reruns initView so the views are rebound and the title,
     * visibility rules and NetworkCall are rebuilt.
     */
    private fun applyLanguage(activity: Activity, language_code: String) {
        val locale = Locale(language_code)
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, dm)

        initView(requireView())
    }

    /**
     * Language parts filled in onResume; first_ feeds applyLanguage.
     */
    var  lan:String?=null
    var first_: String?  = null
    var second_:String? = null
    /**
     * Counts cart rows in Room on the io scheduler. With 3 rows the badge shows "3" and is
     * visible; with none it is hidden. doOnNext runs on the io thread, so each view change is
     * posted to the UI thread.
     */
    @SuppressLint("CheckResult")
    private fun setMarker(v: View) {
        cartLay = v.findViewById(R.id.cartLay)
        cartMarker = v.findViewById(R.id.cartMarker)

        val mDb: AppDataBase? = AppDataBase.getAppDatabase(requireActivity())
        Observable.fromCallable { mDb?.roomDao()?.products } //fetch products
            .doOnNext { cartEntityResponse: List<CartTableEntity>? ->
                if (cartEntityResponse != null && cartEntityResponse.size > 0) {
                    activity?.runOnUiThread {
                        cartMarker!!.visibility = View.VISIBLE
                        cartMarker!!.text = "" + cartEntityResponse.size
                    }
                } else {
                    // runs on the io thread, so the view is touched on the UI thread
                    activity?.runOnUiThread {
                        cartMarker!!.visibility = View.GONE
                    }
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Set here and again in onCreate. It keeps this instance across configuration changes, so
     * fields such as subCategoriesArrayList survive a rotation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {

       super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.category_list_activity, container, false)
    }

    /**
     * Binds toolbar and list views, creates api and nc, sets the title and decides which of back,
     * hamburger and cart are visible. Runs from onViewCreated and again from applyLanguage on
     * every resume, so listeners are re-registered each time.
     */
    private fun initView(v: View) {
        ll_back = v.findViewById(R.id.ll_back)
        iv_back = v.findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener{ onBackPressed() }
        cart_image = v.findViewById(R.id.cart)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        progress_Bar = v.findViewById(R.id.progressBar)
        cartLay = v.findViewById(R.id.cartLay)
        cartMarker = v.findViewById(R.id.cartMarker)
        hamburger =v.findViewById(R.id.hamburger)
        iv_hamburger =v.findViewById(R.id.iv_hamburger)
        api = API.getInstance()
        // Bound to this fragment as the callback, so responses come back to getAPIB,
        // SuccessCallBack and ErrorCallBack.
        nc = NetworkCall(this, context as Activity)
        view!!.findViewById<AppTextViewMedium>(R.id.toolbar_title).setText(title)
        text_toolbar!!.setText(title)
        // Opened with iv_back "yes": the back control is shown and the hamburger is left as laid
        // out. The cart stays visible only when enable_cart_badge is not 0 and
        // disable_login_signup_module is 0, with a missing value counting as 0 through the default
        // objects. For example, enable 1 with disable null shows the cart.
        if (bundleValue.equals("yes")){
            ll_back!!.visibility=View.VISIBLE
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                    .product_settings!!.enable_cart_badge == 0 || (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                    .app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) != 0
            ) {
                cartLay!!.visibility = View.GONE
            } else {
                cartLay!!.visibility = View.VISIBLE
            }

        } else{
            // The hamburger appears only when the store has a non-empty menu_type.
            if(  SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                    .menu!!.menu_type != "" && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                    .menu!!.menu_type != null ) {
                hamburger!!.visibility=View.VISIBLE
            }else{
                hamburger!!.visibility=View.GONE
            }
            // Scans the bottom menu for an item whose item_type contains "cart". Status 1 hides
            // the toolbar cart; any other status applies the badge rule. With no cart item the
            // layout default remains, and a missing menu throws into the catch, which applies the
            // badge rule.
            try {
                for (myListData in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                    .app_bottom_menu!!.bottom_menu_items!!
                ) {
                    if (myListData.item_type.contains("cart")) {
                        if (myListData.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                                    .product_settings!!.enable_cart_badge == 0 || (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                                    .app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) != 0
                            ) {
                                cartLay!!.visibility = View.GONE
                            } else {
                                cartLay!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                        .product_settings!!.enable_cart_badge == 0 || (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                        .app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) != 0
                ) {
                    cartLay!!.visibility = View.GONE
                } else {
                    cartLay!!.visibility = View.VISIBLE
                }
            }
            ll_back!!.visibility=View.GONE

        }





        // ACTION_DOWN finishes the host activity at once. The event is still passed to the view's
        // own onTouchEvent.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(event?.action == MotionEvent.ACTION_DOWN) {
                    (context as Activity).finish()
                }
                return v?.onTouchEvent(event)?:true
            }
        })
        hamburger!!.setOnClickListener {
            startActivity(Intent(context, SideMenuActivity::class.java))
        }

        // Applies the list's expand settings, which are reset on every initView run, and keeps the
        // search bar hidden.
        view?.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setAlwaysExpanded(false)
        view?.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setNestType(NestType.MULTIPLE)
        view?.findViewById<LinearLayout>(R.id.searchEditTextLay)!!.visibility = View.GONE
        // Opens the cart screen with the same "iv_back" = "yes" convention this fragment reads,
        // nested in an "extra" bundle.
        view?.findViewById<ImageView>(R.id.cart)!!.setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }

    }

    /**
     * Trims every character up to ' ' from both ends. Only a non-empty result opens
     * ProductsActivity with the keyword under "searchKeyword".
     */
    private fun performSearch() {
        val appname: String = view!!.findViewById<EditText>(R.id.searchEditText).getText().toString().trim { it <= ' ' }
        if (appname != "") {
            val intent = Intent(context, ProductsActivity::class.java)

            intent.putExtra(
                "searchKeyword",
                view!!.findViewById<EditText>(R.id.searchEditText).getText().toString().trim { it <= ' ' })
            Helper.closeKeyboard(context as Activity)

            startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()


        // Drops the adapter reference.
        listAdapter =null
    }

    /**
     * Builds the Ion request for the blog-category call only, as a GET with a 15-second timeout.
     * Callers pass Const.POST and a JsonObject, but no body is attached. Any other apitype gets
     * null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {

        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this)
                .load(Const.GET, api!!.API_GET_BLOG_CATEGORIES).setTimeout(15000)
        }

        return null
    }

    /**
     * Handles a successful category fetch by parsing each array element into Data, caching the
     * result in Room, hiding the progress bar and rebuilding the list. jsonstring and apiRequest
     * are not read.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject

    ) {

        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            // A new list replaces the old one, so categories absent from the response vanish from
            // the screen and, after the insert below, from the stored row too.
            subCategoriesArrayList = ArrayList()

            // The length check guards the do-while, which would otherwise try index 0 of an empty
            // array.
            var c = 0
            if (jsonArray.length() > 0) {
                do {
                    try {

                        subCategory = gson.fromJson(
                            jsonArray[c].toString(),
                            (Data::class.java)
                        ) as Data
                        // c is advanced before the add, and the loop ends when c reaches the array
                        // length.
                        c++
                        subCategoriesArrayList!!.add(subCategory!!)

                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        e.printStackTrace()
                        val msg = e.message + "---->" + e.cause
                        startErrorActivity()
                        return
                    }

                } while (c < jsonArray.length())

            }
            // Wraps the parsed list and writes it on a joined background thread. The next
            // getSubCategories reads this row as its cache.
            val blogCategoryListData: BlogCategoryListData = BlogCategoryListData()
            blogCategoryListData.data = subCategoriesArrayList!!
            val background = Thread(Runnable {
                AppDataBase.getAppDatabase(context as Activity)!!.blogcategorylist()!!
                    .insert(blogCategoryListData)
            })
            background.start()

            try {
                background.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }


            progress_Bar!!.visibility=View.GONE

            setSubCategories()

        }
    }

    private fun startErrorActivity() {
        startActivity(Intent(context, ErrorActivity::class.java))
        (context as Activity).finish()
    }

    /**
     * Creates a fresh adapter, attaches it and the click listener, and loads the whole top-level
     * tree from subCategoriesArrayList.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        view?.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!
            .setAdapter(listAdapter as ListAdapter)
        view?.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!
            .setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(
            CustomDataProvider.getBlogSubcategoriesForListing(
                context,
                subCategoriesArrayList as ArrayList<Data>?
            )
        )

    }


    /**
     * On failure only the progress bar is hidden. The list keeps whatever it already showed: the
     * cached tree, or nothing when the cache was empty.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

        progress_Bar!!.visibility=View.GONE

    }


    /**
     * Row tap handling. Leaf taps only open the blog screen. Group taps also update the drill-down
     * state, may swap the adapter data and add a breadcrumb.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        // Leaf row tapped: opens BlogActivity for it and closes the keyboard.
        override fun onItemClicked(
            parent: MultiLevelListView,
            view: View,
            `object`: Any,
            itemInfo: ItemInfo
        ) {


            showItemDescription(`object`, itemInfo)
            Helper.closeKeyboard( context as Activity)
        }


        // Group row tapped. It records the object for highlighting, raises innerlevel and works
        // out how many children the tapped node has at the matching depth of
        // subCategoriesArrayList.
        override fun onGroupItemClicked(
            parent: MultiLevelListView,
            view: View,
            `object`: Any,
            itemInfo: ItemInfo
        ) {

            clickedObject = `object`
            // Every group tap counts, including one that collapses a row. For example, the first
            // tap on top-level index 2 gives innerlevel 1, paretnposition 2, and lenghth equal to
            // the size of entry 2's sub_categories.
            innerlevel++
            var lenghth=0


            // Beyond depth 3 no case matches, lenghth stays 0 and the list is not swapped.
            when {
                innerlevel==1 -> {
                    paretnposition = itemInfo.idxInLevel
                    lenghth=subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size
                }
                innerlevel==2 -> {
                    childpositon = itemInfo.idxInLevel
                    // After the first swap the list shows the parent's children as its top rows.
                    // idxInLevel therefore indexes into that child list, not into the full tree.
                    lenghth=subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
                }
                innerlevel==3 -> {
                    lenghth=subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
                }
            }

            try {
                // Only level 0 to 1 is tracked: the first tap with children swaps the list to that
                // parent's children. At level 1 the list is swapped to the children of the tapped
                // node on the stored path under paretnposition.
                if (lenghth > 0 && level == 0) {
                    // The tapped node's children replace the whole list, so they become the top
                    // rows that later taps index into.
                    listAdapter!!.setDataItems(
                        CustomDataProvider.getBlogSubcategoriesForListing(
                            context, subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories as ArrayList<Data>?
                        )
                    )
                    level++
                    levelposition = itemInfo.idxInLevel

                }else if (lenghth > 0 && level == 1) {
                    // At innerlevel 3 the path goes through childpositon one level deeper;
                    // otherwise it is read directly under paretnposition. Any bad index or cast
                    // here is swallowed by the empty catch and the list stays as it was.
                    listAdapter!!.setDataItems(
                        CustomDataProvider.getBlogSubcategoriesForListing(
                            context, (if (innerlevel == 3) subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories else subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories) as ArrayList<Data>?
                        )
                    )
                }
            } catch (e: Exception) {
            }

            // Group taps open BlogActivity just as leaf taps do, and also add the breadcrumb.
            showItemDescription(`object`, itemInfo)
            addbreadcrumbs(`object`, itemInfo)
            Helper.closeKeyboard( context as Activity)

        }



        // Sets the shared "Image_src" preference to "0" and opens BlogActivity. The item's name,
        // the title and id of its data_subCat, and STICKY false are passed under the "blogs"
        // extra. The object must be a BaseItem with a non-null data_subCat.
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            SharedPreference.getInstance().putString("Image_src", "0")

            val BLlogIntent = Intent(context, BlogActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.SECTION_NAME, (`object` as BaseItem).name)
            bundle.putString(Constants.SECTION_NAME_LABEL, (`object` as BaseItem).data_subCat!!.title)
            bundle.putString(Constants.CATEGORIES_ID, (`object` as BaseItem).data_subCat!!.id.toString())
            bundle.putBoolean(Constants.STICKY, false)

            BLlogIntent.putExtra("blogs", bundle)
            context!!.startActivity(BLlogIntent)


        }




    }

    /**
     * Supplies the multi-level list with children and expandability from CustomDataProvider, and
     * styles each row by its depth.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)

        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)

        }

        /**
         * Reuses rows through a ViewHolder kept in the view's tag, inflating category_list_item
         * only when no recycled view is given. Colour and background defaults are set first, then
         * overridden by depth and by expandability.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var convertView = convertView
            val holder: ViewHolder

            if (convertView == null) {
                holder = ViewHolder()

                convertView =
                    LayoutInflater.from(context).inflate(R.layout.category_list_item, null)

                holder.nameView = convertView.findViewById(R.id.dataItemName)
                holder.arrowView = convertView.findViewById(R.id.dataItemArrow)
                holder.imageView = convertView.findViewById(R.id.dataItemImage)
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout = convertView.findViewById(R.id.parentLayout)
                convertView.tag = holder

            } else {

                holder = convertView.tag as ViewHolder
            }

            holder.nameView!!.text = (`object` as BaseItem).name

            holder.nameView!!.setTextColor(
                ContextCompat.getColor(
                    context as Activity,
                    R.color.innerSecondaryTxtColor
                )
            )
            convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)


            // Top-level rows use a left margin of (0 + 1) * 10 dp, so 20 px at density 2.0. They
            // have no hyphen image.
            if (itemInfo.level == 0) {

                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.appThemeColor
                    )
                )
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor);


                if (itemInfo.level == 0) {
                    val maring = ((itemInfo.level + 1) * 10 * resources.displayMetrics.density).toInt()
                    val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(maring, 0, 0, 0)
                    params.setMarginStart(0)
                    holder.dynamicMargin!!.layoutParams = params
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            context as Activity,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                    holder.imageView!!.setBackground(null)
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE

                }
            } else if (itemInfo.level == 1) {
                // Depth 1 uses cc = 30: the left margin is scaled, 60 px at density 2.0, while
                // marginStart is set to the raw 30.
                val cc: Int = (itemInfo.level + 1) * 15
                val maring = (cc * resources.displayMetrics.density).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(maring, 0, 0, 0)
                params.setMarginStart(cc)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.appThemeColor
                    )
                )
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(
                    ContextCompat.getDrawable(
                        context as Activity,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 2) {

                // Depths 2 to 5 use cc = (level + 1) * 15 as raw pixels without density scaling:
                // 45 at depth 2 up to 90 at depth 5.
                val cc: Int = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cc, 0, 0, 0)
                params.setMarginStart(cc)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.appThemeColor
                    )
                )
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor);
                holder.imageView!!.setBackground(
                    ContextCompat.getDrawable(
                        context as Activity,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 3) {

                val cc: Int = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cc, 0, 0, 0)
                params.setMarginStart(cc)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.appThemeColor
                    )
                )
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor);
                holder.imageView!!.setBackground(
                    ContextCompat.getDrawable(
                        context as Activity,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 4) {

                val cc: Int = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cc, 0, 0, 0)
                params.setMarginStart(cc)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.appThemeColor
                    )
                )
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(
                    ContextCompat.getDrawable(
                        context as Activity,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 5) {
                val cc: Int = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cc, 0, 0, 0)
                params.setMarginStart(cc)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.appThemeColor
                    )
                )
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor);
                holder.imageView!!.setBackground(
                    ContextCompat.getDrawable(
                        context as Activity,
                        R.drawable.hyphen
                    )
                )
            }


            // Expandable rows get the secondary text colour, the callClr background when they are
            // the last tapped object, and a down arrow when expanded or a right arrow otherwise.
            // Leaf rows hide the arrow, with secondary text at depth 0 and theme-coloured text
            // deeper.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    convertView.setBackgroundResource(R.color.callClr)
                }
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        context as Activity,
                        R.color.innerSecondaryTxtColor
                    )
                )
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)

            } else {
              if (itemInfo.level == 0) {

                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            context as Activity,
                            R.color.innerSecondaryTxtColor
                        )
                    )

                } else {
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            context as Activity,
                            R.color.appThemeColor
                        )
                    )
                }
                holder.arrowView!!.visibility = View.GONE
            }

            return convertView
        }

        /**
         * Caches row subviews so recycled rows skip findViewById.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var imageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also set in onActivityCreated, and keeps the instance across configuration changes.
        retainInstance = true

    }

    /**
     * The toolbar home button finishes the host activity and closes the keyboard; other items go
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard( context as Activity)


            return true
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Finishes the whole host activity rather than popping this fragment.
     */
    public fun onBackPressed() {
        (context as Activity).finish()

    }


    /*

   Breadcums

   */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {

        // Shows the trail and, for an expanded row with data_subCat, keeps it as "Categories" plus
        // the latest name. The first tap on "News" gives [Categories, News], and a later tap on
        // "Local" replaces the last entry to give [Categories, Local]. Items are added only while
        // the view reports a size of 20 or less.
        view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility =
            View.VISIBLE

        // Collapsing taps arrive with isExpanded false and leave the trail as it is, apart from
        // making it visible.
        if (itemInfo.isExpanded) {
            if ((`object` as BaseItem).data_subCat !=null) {
                if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0) {
                    if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size
                            .compareTo(20) <= 0
                    ) {
                        val name: String = (`object` as BaseItem).name!!
                        // When the view has no item list yet, the "Categories" root is added
                        // before the tapped name.
                        if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2 == null) {
                            view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
                                .addItem(
                                    Krumb("Categories")
                                )
                            view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(
                                Krumb(
                                    name
                                )
                            )

                        } else {
                            // With more than one entry the last one is replaced, so the trail does
                            // not grow past the root and the newest name.
                            if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.size > 1) {
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
                                    .removeLastItem()
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(
                                    Krumb(
                                        name
                                    )
                                )


                            } else {
                                // With zero or one entry the root and the name are both added
                                // again.
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
                                    .addItem(
                                        Krumb(
                                            "Categories"
                                        )
                                    )
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(
                                    Krumb(
                                        name
                                    )
                                )

                            }
                        }
                    }
                }
            }


        }
    }




}
