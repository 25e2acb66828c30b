/*
 * Shows a store's product categories as an expandable, multi-level list inside a screen that also
 * has a themed toolbar, a cart badge, an inline search bar, optional banner ads and a breadcrumb
 * trail. onViewCreated reads the host activity's intent extras and picks the title. It then calls
 * initView, setMarker, getSubCategories and setUiColor in that order, because the later steps use
 * views and the NetworkCall that initView sets up. Categories come from the Room cache first; when
 * the cache is empty they are fetched through NetworkCall, and SuccessCallBack parses, caches and
 * lists them. Group taps swap the adapter's data for a deeper sub-category list and add a
 * breadcrumb, while the breadcrumb's previous-item listener restores the root list, with level,
 * innerlevel, paretnposition and childpositon carrying this drill-down state between taps.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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
import com.dalmetra.app107810.R
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.Home.activity.ErrorActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericFilter.CategoryListData
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.RoomDatabase.RoomDAO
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
import java.util.concurrent.Callable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack so that the category request built in getAPIB reports
 * back through SuccessCallBack or ErrorCallBack.
 */
class ProductCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {
    var multiLevelMenu: MultiLevelListView? = null
    private var listAdapter: ListAdapter? = null
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    private var baseStyle: BaseStyle? = null
    private var hamburger: LinearLayout? = null
    var progress_Bar: ProgressBar? = null
    var iv_hamburger: ImageView? = null
    /**
     * Toolbar title, chosen in onViewCreated from the dashboard section label or from the cached
     * dashboard items, and written to the toolbar text views in initView and setUiColor.
     */
    var title: String? = ""
    var card_toolbar: CardView? = null
    lateinit var mAdView: com.google.android.gms.ads.AdView
    internal var dashboardBundle: Bundle? = null

    /**
     * Last group item tapped; ListAdapter compares each expandable row against it to give that one
     * row the highlighted background.
     */
    internal var clickedObject: Any? = null
    /**
     * Number of group taps since the last breadcrumb reset; the values 1, 2 and 3 select how deep
     * onGroupItemClicked indexes into subCategoriesArrayList, and the breadcrumb previous-item
     * listener sets it back to 0.
     */
    var innerlevel = 0

    internal var b: Bundle? = null
    var cartMarker: TextView? = null
    var cartLay: FrameLayout? = null

    /**
     * Index of the item tapped when innerlevel reached 2, used with paretnposition to reach
     * third-level lists.
     */
    var childpositon: Int = 0
    /**
     * Index of the root item tapped when innerlevel reached 1; every deeper lookup starts from it.
     */
    var paretnposition: Int = 0
    /**
     * 0 while the adapter shows the root list and 1 once a tap has swapped in a sub-category list;
     * it is reset to 0 together with the breadcrumbs.
     */
    private var level: Int = 0
    private var levelposition: Int = 0

    /**
     * Category id sent as the "category" query parameter in getAPIB; read from the host intent's
     * "extra" bundle and left empty when that bundle is missing.
     */
    var categoryId: String? = ""
    /**
     * Root category tree behind the list, filled from the Room cache or from the network response;
     * onGroupItemClicked indexes into it by position.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    private var subCategory: Data? = null
    /**
     * Hold the JSON body and the api type of the last category request, both filled in getAPIB.
     */
    private var request = ""
    private var requestUrl = ""
    private var sectionNameLabel: String? = ""
    private var bundleValue: String? = ""

    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()


    companion object {
        // Takes no arguments; the fragment reads its inputs from the host activity's intent
        // instead.
        fun newInstance(): androidx.fragment.app.Fragment {
            return ProductCategoryFragment()
        }
    }

    /**
     * Click handling for the multi-level list: leaf taps open the product screen, and group taps
     * drill down, add a breadcrumb and collapse the search bar.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            // showItemDescription starts ProductsActivity only when the item has no
            // sub-categories, so nothing opens for an item with children.
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(context as Activity)
        }

        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            // Counted before the branches below, so the first group tap after a reset runs the
            // innerlevel == 1 branch.
            innerlevel += 1
            var len = 0
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                // For example, a first tap on the third root item gives idxInLevel 2, so
                // paretnposition becomes 2 and len is the number of children of
                // subCategoriesArrayList[2].
                len = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size

            } else if (innerlevel == 2) {
                // On the second tap the tapped index is kept as childpositon, and len counts the
                // children of subCategoriesArrayList[paretnposition].sub_categories[childpositon].
                childpositon = itemInfo.idxInLevel
                len = subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size

            } else if (innerlevel == 3) {
                // The third tap reads one level deeper still; from the fourth tap on no branch
                // matches, len stays 0 and the list is not replaced.
                len = subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size

            }

            // First drill-down from the root: the tapped item's own children become the whole
            // list, and level moves to 1 so later taps take the branch below; at innerlevel 1
            // idxInLevel equals paretnposition, so both name the same item.
            if (len > 0 && level == 0) {
                val subcat = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subcat))
                level += 1
                levelposition = itemInfo.idxInLevel
            } else if (len > 0 && level == 1) {
                // Deeper drill-downs rebuild the list from the stored parent and child indexes;
                // any failure while indexing or building the list is swallowed, and the current
                // list stays.
                try {
                    val subcatdata = if (innerlevel == 3)
                        subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories
                    else
                        subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subcatdata))
                } catch (e: Exception) {

                }
            }
            // Every group tap also tries to open products, adds a breadcrumb and closes the
            // keyboard, in that order, after any list swap.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(context as Activity)
            // The simulated click runs the closeSearch listener from initView, which hides the
            // search field and shows the normal toolbar row again.
            this@ProductCategoryFragment.view!!.findViewById<ImageView>(R.id.closeSearch).performClick()
        }
    }

    /**
     * Opens ProductsActivity for a category that has no sub-categories, passing its title and
     * numeric id in a Bundle under the "extra" key; categories with children are ignored. The item
     * must be a BaseItem with sub-category data, or the cast and the lookups throw.
     */
    private fun showItemDescription(obj: Any, itemInfo: ItemInfo) {
        val intent = Intent(context, ProductsActivity::class.java)
        val mBundle = Bundle()
        val namelevel = "" + (obj as BaseItem).name + obj.cat + obj.subCat
        val noofsub = obj.data_subCat!!.sub_categories!!.size
        if (noofsub == 0) {
            // For an item whose data_subCat.id is 57 the bundle carries CATEGORY_ID 57; if reading
            // the id throws, the catch opens the same screen with CATEGORY_ID 0.
            try {
                val intentweb = Intent(context, WebViewActivity::class.java)
                val mBundleweb = Bundle()
                var catID = 0
                catID = (obj as BaseItem).data_subCat!!.id!!
                val sendID = catID.toString()
                mBundle.putString(Constants.TITLE, obj.data_subCat!!.title)
                mBundle.putInt(Constants.CATEGORY_ID, Integer.parseInt(sendID))
                intent.putExtra("extra", mBundle)
                startActivity(intent);
            } catch ( e: Exception) {
                val intentweb = Intent(context, WebViewActivity::class.java)
                val mBundleweb = Bundle()
                mBundle.putString(Constants.TITLE, obj.data_subCat!!.title)
                mBundle.putInt(Constants.CATEGORY_ID, 0)
                intent.putExtra("extra", mBundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Adds the tapped item's name as a breadcrumb only when the item is now expanded, has
     * sub-category data and the trail holds at most 20 entries, so collapsing a group adds
     * nothing.
     */
    fun addbreadcrumbs(obj: Any, itemInfo: ItemInfo) {
        val item = view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
        // The trail becomes visible on every group tap, even when no crumb is added.
        item.visibility = View.VISIBLE
        if (itemInfo.isExpanded) {
            if ((obj as BaseItem).data_subCat != null) {
                if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0) {

                    if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size <= 20) {
                        val textdata = (obj as BaseItem).name!!
                        // Before each add the trail's font and separator icon are set; an empty
                        // trail and a trail with exactly one crumb also get the previous-item text
                        // colour, while a trail with two or more crumbs gets a separator tint
                        // instead.
                        if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2 == null || view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.isEmpty()) {
                            view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf");
                            view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg);
                            view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setPreviousItemTextColor(R.color.breadcrumbcolor);
                            view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(textdata))
                        } else {
                            if (view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.size > 1) {
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf");
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorTintColor(R.color.breadcrumbcolor);
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg);
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(textdata))
                            } else {
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf");
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg);
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setPreviousItemTextColor(R.color.breadcrumbcolor);
                                view!!.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(textdata))

                            }

                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            // Inflate the layout for this fragment
            inflater.inflate(R.layout.category_list_activity, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Only the first entry of product_categories_page_ads is used, and only when the page
        // toggle equals 1; its ad_position of "top" or "bottom" picks the container, and any other
        // value adds no banner. A null anywhere in the settings chain throws and is caught below,
        // leaving the page without an ad.
        MobileAds.initialize(context) {}
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position == "top") {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id)
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position == "bottom") {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id)
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch ( e: Exception) {
            e.printStackTrace()
        }
        // The inputs come from the host activity's intent rather than fragment arguments: the
        // "extra" bundle carries the category id, and the DASHBOARD bundle carries the section
        // label and the "iv_back" flag.
        val mBundle = requireActivity().intent.getBundleExtra("extra")
        if (mBundle != null)
            categoryId = mBundle.getString(Constants.CATEGORY_ID)

        dashboardBundle = requireActivity().intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {

            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)

            bundleValue = dashboardBundle!!.getString("iv_back")
        }
        // A dashboard section label wins. Otherwise the cached dashboard items are loaded on a
        // worker thread, and the label of the last item whose view_type is "cate_2xn" becomes the
        // title; with no match, title keeps its initial empty string.
        if (!sectionNameLabel.isNullOrEmpty()) {
            title = sectionNameLabel
        }else {

            val thread = Thread(Runnable {
                try {
                    val db = AppDataBase.getAppDatabase(requireContext())
                    dashboardItemsArrayList = db.dashboardItemsDao().dashboardArrayList as ArrayList<DashboardItems>
                } catch (e: Exception) {
                }
            })
            // join blocks this thread until the Room read ends, so the loop below sees the loaded
            // list; a failed read leaves the list empty and the loop does nothing.
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            for (i in dashboardItemsArrayList) {
                if (i.style!!.view_type == "cate_2xn") {
                    title = i.label
                }
            }
        }



        // initView must run first, because it finds the views and creates api and nc, which
        // setMarker, getSubCategories and setUiColor then use.
        initView(requireView())
        setMarker(requireView())
        getSubCategories()
        setUiColor()

        // Tapping an earlier breadcrumb always returns to the root list, not to the tapped level:
        // it clears and hides the trail and resets level, levelposition and innerlevel, so the
        // next group tap starts again from the innerlevel == 1 branch.
        view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList))
            view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setVisibility(View.GONE)
            innerlevel = 0
            view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()

        }

    }

    /**
     * Applies the store's header colours: the secondary colour goes to icons and title text, and
     * the primary colour to the toolbar, card and hamburger backgrounds. A missing store or theme
     * falls back to empty model objects, and with no base_style nothing here runs, including
     * setting the title text.
     */
    private fun setUiColor() {
        val sharedPreference = SharedPreference.getInstance()
        val selectedStore = sharedPreference.selectedStore ?: StoreData()
        baseStyle = (selectedStore.theme ?: Theme()).base_style
        if (baseStyle != null) {
            view!!.findViewById<ImageView>(R.id.search).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            view!!.findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            view!!.findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
            view!!.findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            view!!.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.text = title
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            // Badge colours come from product_settings; a missing setting or an unparsable colour
            // is swallowed, and the badge keeps its default look. The background colour goes to
            // Color.parseColor as it stands, while the text colour first goes through
            // Helper.colorcodeverify.
            try {
                var background = cartMarker!!.background
                // DrawableCompat.wrap returns a drawable that DrawableCompat.setTint can tint on
                // every supported API level.
                background = DrawableCompat.wrap(background)
                val selectedStore1 = SharedPreference.getInstance().selectedStore
                val cart_badge_bg_color = selectedStore1!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour
                DrawableCompat.setTint(background, Color.parseColor(cart_badge_bg_color))
                cartMarker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
            } catch (e: Exception) {
            }
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Loads the category tree cache-first: Room is read, and the network is used only when the
     * cache yields nothing.
     */
    private fun getSubCategories() {
        var categoryListData: CategoryListData? = CategoryListData()
        try {
            // Room by default refuses queries on the main thread, so the read runs on a worker
            // thread that is then joined; this makes the result available to the checks below
            // while still blocking the calling thread.
            val thread = Thread(Runnable {
                val db = AppDataBase.getAppDatabase(context as Activity)
                categoryListData = db.categorylist().categorydata
            })
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch ( e: Exception) {
        }


        // A null cache record keeps the initial empty list, which sends control to the network
        // branch.
        if (categoryListData != null) subCategoriesArrayList = categoryListData!!.data
        if (subCategoriesArrayList.isNullOrEmpty()) {
            // Offline with an empty cache, NoInternetActivityNew opens and the spinner stays
            // visible; online, the request goes through NetworkCall with the same api type that
            // getAPIB and SuccessCallBack match on.
            if (!Helper.isConnected(requireContext())) {
                val noInternetIntent = Intent(context, NoInternetActivityNew::class.java)
                startActivity(noInternetIntent)
            } else nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.POST, JsonObject())
        } else {
            // Cached path: the same adapter setup that setSubCategories performs after a network
            // load.
            progress_Bar!!.visibility = View.GONE
            listAdapter = ListAdapter()
            multiLevelMenu!!.setAdapter(listAdapter)
            multiLevelMenu!!.setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList))
        }


    }

    /**
     * Refreshes the cart count and collapses the search bar each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        setMarker(requireView())
        view!!.findViewById<ImageView>(R.id.closeSearch).performClick()
    }

    /**
     * Counts cart rows from Room on an io thread and shows the count in the badge, hiding the
     * badge when the list is empty; for example, 3 rows show "3". doOnNext sits before observeOn
     * and so runs on the io scheduler, which is why the view updates go through runOnUiThread, and
     * a detached fragment has a null activity, so nothing changes.
     */
    private fun setMarker(view: View) {
        try {
            cartLay = view.findViewById(R.id.cartLay)
            cartMarker = view.findViewById(R.id.cartMarker)
            val db = AppDataBase.getAppDatabase(requireActivity())
            Observable.fromCallable<List<CartTableEntity>?>(Callable<List<CartTableEntity>?> {
                var listData: List<CartTableEntity>? = null
                var roomDAO: RoomDAO? = null
                roomDAO = db?.roomDao()
                if (roomDAO != null)
                    listData = roomDAO.products
                listData
            }).doOnNext { cartItemData ->
                if (cartItemData != null && cartItemData.size > 0) {
                    activity?.runOnUiThread {
                        cartMarker!!.visibility = View.VISIBLE
                        cartMarker!!.text = "" + cartItemData.size
                    }
                } else activity?.runOnUiThread {
                    cartMarker!!.visibility = View.GONE
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
        } catch (e: Exception) {
        }


    }

    /**
     * Finds the toolbar, cart and list views, wires their listeners and creates api and nc. The
     * visibility of the back arrow, hamburger and cart depends on whether bundleValue is "yes".
     */
    private fun initView(view: View) {
        cartMarker = view.findViewById(R.id.cartMarker)
        cartLay = view.findViewById(R.id.cartLay)
        card_toolbar = view.findViewById(R.id.card_toolbar)
        progress_Bar = view.findViewById(R.id.progressBar)
        iv_back = view.findViewById(R.id.iv_back)
        ll_back = view.findViewById(R.id.ll_back)
        iv_cart = view.findViewById(R.id.iv_cart)
        multiLevelMenu = view.findViewById(R.id.lv_categories)
        text_toolbar = view.findViewById(R.id.text_toolbar)
        hamburger = view.findViewById(R.id.hamburger)
        iv_hamburger = view.findViewById(R.id.iv_hamburger)
        // This text remains only when setUiColor finds no base_style, because setUiColor writes
        // title over it.
        text_toolbar!!.text = "Change Password"
        iv_cart!!.visibility = View.GONE
        // With "yes", the back arrow shows and the hamburger is left as laid out. The cart is
        // hidden when enable_cart_badge is 0 and otherwise shown only when
        // disable_login_signup_module is missing or 0; for example, enable_cart_badge 1 with
        // disable_login_signup_module 1 hides it.
        if (bundleValue == "yes") {
            ll_back!!.visibility = View.VISIBLE
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) cartLay!!.visibility = View.GONE
            else {
                if ((((((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme
                                ?: Theme()).app_settings
                                ?: AppSettings()).general_settings
                                ?: GeneralSettings()).disable_login_signup_module
                                ?: 0) == 0) cartLay!!.visibility = View.VISIBLE
                else cartLay!!.visibility = View.GONE
            }
        } else {
            // Otherwise the hamburger shows only for a non-empty, non-null menu_type; a missing
            // menu setting throws and leaves the hamburger as laid out.
            try {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != "") {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) hamburger!!.visibility = View.VISIBLE
                    else hamburger!!.visibility = View.GONE
                } else hamburger!!.visibility = View.GONE
            } catch ( e: Exception) {
            }
            try {
                // Only bottom-menu items whose item_type contains "cart" count: status 1 hides the
                // cart layout, and any other status applies the same badge rule as above. With no
                // such item the layout keeps its XML visibility, and missing bottom-menu settings
                // send control to the catch, which applies the badge rule directly.
                SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!.forEach {
                    if (it.item_type.contains("cart")) {
                        if (it.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) cartLay!!.visibility = View.GONE
                            else {
                                if ((((((SharedPreference.getInstance().selectedStore
                                                ?: StoreData()).theme
                                                ?: Theme()).app_settings
                                                ?: AppSettings()).general_settings
                                                ?: GeneralSettings()).disable_login_signup_module
                                                ?: 0) == 0) cartLay!!.visibility = View.VISIBLE
                                else cartLay!!.visibility = View.GONE
                            }
                        }
                    }
                }
            } catch ( e: Exception) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) cartLay!!.visibility = View.GONE
                else {
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                            ?: Theme()).app_settings
                                    ?: AppSettings()).general_settings
                                    ?: GeneralSettings()).disable_login_signup_module
                                    ?: 0) == 0) cartLay!!.visibility = View.VISIBLE
                    else cartLay!!.visibility = View.GONE
                }
            }
            ll_back!!.visibility = View.GONE
        }

        // Back reacts to ACTION_DOWN, so the host activity finishes at the start of the touch; the
        // listener returns the view's own onTouchEvent result.
        ll_back!!.setOnTouchListener { v, event ->
            val action = event?.action
            if (action == MotionEvent.ACTION_DOWN) (context as Activity).finish()
            v?.onTouchEvent(event) ?: true
        }
        hamburger!!.setOnClickListener {
            val intent = Intent(context, SideMenuActivity::class.java)
            startActivity(intent)
        }

        // nc is created with this fragment as its callback; getSubCategories needs it, which is
        // why initView runs before that method.
        api = API.getInstance()
        nc = NetworkCall(this, context as Activity)
        view.findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        multiLevelMenu!!.setAlwaysExpanded(false)
        multiLevelMenu!!.nestType = NestType.MULTIPLE
        // The cart opens CartReplacementActivity with "iv_back" set to "yes" inside an "extra"
        // bundle.
        cartLay!!.setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }


        // Search swaps the normal toolbar row for the search field and focuses it with the
        // keyboard open; closeSearch undoes this, and code also clicks it from onResume and after
        // group taps.
        view.findViewById<ImageView>(R.id.search).setOnClickListener {

            view.findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            view.findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(context as Activity)
        }
        view.findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(context as Activity)
            view.findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
        }
        // Only the keyboard's search action submits; other actions return false so that the
        // default handling still applies.
        view.findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@setOnEditorActionListener true

            }
            false
        }
    }

    /**
     * Opens ProductsActivity with the trimmed text as "searchKeyword"; the trim drops every
     * leading and trailing character at or below a space, so "  shoes\n" becomes "shoes", and
     * blank input does nothing.
     */
    private fun performSearch() {
        if (view!!.findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(context, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", view!!.findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(context as Activity)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter reference when the fragment is destroyed.
        listAdapter = null

    }

    /*
    * Network call back method
    *
    * */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Builds a request only for the category api type and returns null for any other type. The
        // JSON body is logged and kept in request, while the builder actually returned is a GET
        // with the category id as the "category" query parameter and a 15000 ms timeout.
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", "subcategories")
            jsonObject.addProperty("category_id", categoryId)
            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES).addQuery("category", categoryId).setTimeout(15000)
        }
        return null
    }

    /**
     * Replaces the root list with the parsed response for the category api type, caches it, and
     * rebuilds the list from the root.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            subCategoriesArrayList = ArrayList()
            // Each array element is parsed into Data. One unparsable element stops the whole load:
            // ErrorActivity opens, the host finishes and nothing is cached. An empty array caches
            // and shows an empty list.
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        subCategory = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                        subCategoriesArrayList!!.add(subCategory!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val category_id = "${e.message}---->${e.cause}"
                        e.printStackTrace()
                        startErrorActivity()
                        return
                    }

                }
            }

            // The parsed list is saved to Room on a worker thread, and that thread is joined
            // before the list is shown, so the next getSubCategories finds it in the cache.
            val listData = CategoryListData()
            listData.data = subCategoriesArrayList!!
            val thread = Thread(Runnable {
                val db = AppDataBase.getAppDatabase(context as Activity)
                db.categorylist().insert(listData)
            })
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            progress_Bar!!.visibility = View.GONE
            setSubCategories()

        }
    }

    /**
     * Only hides the spinner; the list stays as it was, which is empty on a first load.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

        progress_Bar!!.visibility = View.GONE
    }

    /**
     * Opens ErrorActivity and finishes the host, which removes this screen from the back stack.
     */
    private fun startErrorActivity() {
        val intent = Intent(context, ErrorActivity::class.java)
        startActivity(intent)
        (context as Activity).finish()
    }

    /**
     * Creates a fresh adapter each time, so the list starts from the root of
     * subCategoriesArrayList with the click listener attached.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        multiLevelMenu!!.setAdapter(listAdapter)
        multiLevelMenu!!.setOnItemClickListener(mOnItemClickListener)

        listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList))
    }

    /**
     * The toolbar's home button finishes the host activity and then closes the keyboard.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(context as Activity)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the whole host activity rather than popping this fragment.
     */
    fun onBackPressed() {
        (context as Activity).finish()
    }

    /**
     * Adapter for MultiLevelListView: children and expandability come from CustomDataProvider, and
     * getViewForObject styles each row by its depth.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<*> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var viewHolder: ViewHolder? = null
            var view: View? = null

            // Row views are recycled: a row is inflated only when convertView is null, and its
            // ViewHolder is stored in the view tag so later calls skip findViewById.
            if (convertView == null) {
                viewHolder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.category_list_item, null)
                viewHolder.nameView = view!!.findViewById<View>(R.id.dataItemName) as TextView
                viewHolder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                viewHolder.ImageView = view.findViewById<View>(R.id.dataItemImage) as ImageView
                viewHolder.mainLay = view.findViewById(R.id.mainLay)
                viewHolder.underlineLay = view.findViewById(R.id.underLinelay)
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.dynamicMargin = view.findViewById<View>(R.id.dynamicMargin) as TextView
                viewHolder.parentLayout = view.findViewById(R.id.parentLayout)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            // These defaults are overwritten below by depth. Each level branch resets visibility
            // and the image, so a recycled row does not keep another depth's settings, and rows
            // deeper than level 5 get no level-specific styling.
            viewHolder.nameView!!.text = (`object` as BaseItem).name
            viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
            view.setBackgroundResource(R.color.innerPrimaryTxtColor)
            if (itemInfo.level == 0) {

                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                // Named root rows match the exact upper-case name: "MY ACCOUNT" and "MY ORDERS"
                // are hidden for guests and shown with an icon otherwise, while "ABOUT US", "SHARE
                // APP", "BLOG" and "LOGIN/REGISTER" are always hidden. The guest flag is the
                // IS_GUEST boolean, with a default of false.
                if (itemInfo.level == 0 && (`object` as BaseItem).name == "MY ACCOUNT") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.ImageView!!.background = null
                    } else {
                        viewHolder.mainLay!!.visibility = View.VISIBLE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.account)
                    }
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "MY ORDERS") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.ImageView!!.background = null
                    } else {
                        viewHolder.mainLay!!.visibility = View.VISIBLE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.order)
                    }
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "ABOUT US") {
                    viewHolder.mainLay!!.visibility = View.GONE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "SHARE APP") {
                    viewHolder.mainLay!!.visibility = View.GONE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "BLOG") {
                    viewHolder.mainLay!!.visibility = View.GONE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "LOGIN/REGISTER") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.ImageView!!.background = null
                    } else {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.ImageView!!.background = null
                    }
                } else if (itemInfo.level == 0) {
                    // Other root rows get a margin of (0 + 1) × 10 × density pixels, so at density
                    // 2.0 the left margin is 20 px.
                    val dyanamic = (((itemInfo.level + 1) * 10) * resources.displayMetrics.density).toInt()
                    val parms = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    parms.setMargins(dyanamic, 0, 0, 0)
                    parms.marginStart = 0
                    viewHolder.dynamicMargin!!.layoutParams = parms
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                    viewHolder.ImageView!!.background = null
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                }

            } else if (itemInfo.level == 1) {
                // Level 1 uses (1 + 1) × 15 = 30, scaled by density to 60 px at density 2.0 for
                // the left margin, while marginStart gets the unscaled 30.
                val level = (itemInfo.level + 1) * 15
                val dyanamic = ((level) * resources.displayMetrics.density).toInt()

                val parms = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                parms.setMargins(dyanamic, 0, 0, 0)
                parms.marginStart = level
                viewHolder.dynamicMargin!!.layoutParams = parms
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.level == 2) {
                // Levels 2 to 5 use (level + 1) × 15 without density scaling for both margins,
                // which gives 45, 60, 75 and 90 pixels, and they show the hyphen image.
                val level = (itemInfo.level + 1) * 15

                val parms = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                parms.setMargins(level, 0, 0, 0)
                parms.marginStart = level
                viewHolder.dynamicMargin!!.layoutParams = parms
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.level == 3) {
                val level = (itemInfo.level + 1) * 15

                val parms = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                parms.setMargins(level, 0, 0, 0)
                parms.marginStart = level
                viewHolder.dynamicMargin!!.layoutParams = parms
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.level == 4) {
                val level = (itemInfo.level + 1) * 15

                val parms = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                parms.setMargins(level, 0, 0, 0)
                parms.marginStart = level
                viewHolder.dynamicMargin!!.layoutParams = parms
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.level == 5) {
                val level = (itemInfo.level + 1) * 15

                val parms = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                parms.setMargins(level, 0, 0, 0)
                parms.marginStart = level
                viewHolder.dynamicMargin!!.layoutParams = parms
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            }
            // Expandable rows always use innerSecondaryTxtColor, and the row equal to
            // clickedObject gets the callClr background; the arrow points down when the row is
            // expanded and right when it is collapsed. Leaf rows hide the arrow and use
            // innerSecondaryTxtColor only at level 0.
            if (itemInfo.isExpandable()) {
                if (clickedObject != null && clickedObject == `object`) {
                    view.setBackgroundResource(R.color.callClr)
                }
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                viewHolder.arrowView!!.visibility = View.VISIBLE
                viewHolder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp)
            } else {
                if (itemInfo.level == 0)
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                else
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                viewHolder.arrowView!!.visibility = View.GONE
            }

            return view as View
        }

        /**
         * View references for one inflated row, found once and reused through the view tag.
         */
        private inner class ViewHolder {
            var nameView: TextView? = null
            var infoView: TextView? = null
            var parentLayout: LinearLayout? = null
            var ImageView: ImageView? = null
            var levelBeamView: LevelBeamView? = null
            var arrowView: ImageView? = null
            var dynamicMargin: TextView? = null
            var mainLay: RelativeLayout? = null
            var underlineLay: LinearLayout? = null


        }

    }
}
