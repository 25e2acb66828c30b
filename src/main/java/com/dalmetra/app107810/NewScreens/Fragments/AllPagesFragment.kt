/*
 * Shows a scrolling list of the items stored under the dashboard entry "new_pages", reading them
 * from the Room database. It styles its toolbar from the selected store's theme held in
 * SharedPreference, and it can add one banner ad at the top or bottom. A cart button carries a
 * count badge. The "iv_back" flag in the host activity's intent decides whether a back button or a
 * hamburger menu appears, and which rules control the cart button's visibility. Row taps arrive
 * through adapterClick; the fields it stores must be set before NetworkCall calls getAPIB to build
 * the pages request. setMarker refreshes the cart count both at creation and on every resume.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.dummyDashboard.SectionListDataAdapter_BottomMenu_list

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as NetworkCall's callback, supplying the request builder and receiving results, and as the
 * list adapter's click handler, so both network and click flow pass through this one object.
 */
class AllPagesFragment : Fragment(), NetworkCall.MyNetworkCallBack, AdapterClick {
    lateinit var adapter: SectionListDataAdapter_BottomMenu_list
    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * These three fields hold the arguments of the last row tap. getAPIB reads adapterId and
     * adapterTitle with !!, so they must be non-null when a "page" request is built.
     */
    var adapterValue: String? = ""
    var adapterId: String? = ""
    var adapterTitle: String? = ""
    lateinit var recycler: RecyclerView
    private var ll_back: LinearLayout? = null
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    var adapterClick: AdapterClick? = null
    var iv_back: ImageView? = null
    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    var cart_image: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    private var baseStyle: BaseStyle? = null
    /**
     * A value of "yes" selects the back-button layout; any other value, including null, selects
     * the hamburger layout.
     */
    private var bundleValue: String? = ""

    companion object {
        /**
         * Takes no arguments; the fragment reads its configuration from the host activity's intent
         * and from SharedPreference instead.
         */
        fun newInstance(): Fragment {
            return AllPagesFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.activity_all_pages, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the first entry of page_lists_ads is used, and its position is matched
        // case-sensitively against "top" or "bottom", so a value like "Top" adds no ad. A null
        // anywhere in the settings chain, or an empty ad list, throws and is caught here, and the
        // screen simply has no banner.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_position.equals(
                            "top",
                            false
                        )
                    ) {
                        val mMapView = AdView(context)
                        mMapView.adSize = AdSize.BANNER
                        mMapView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(mMapView)

                        val adRequest = AdRequest.Builder().build()
                        mMapView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_position.equals(
                            "bottom",
                            false
                        )
                    ) {
                        val mMapView = AdView(context)
                        mMapView.adSize = AdSize.BANNER
                        mMapView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(mMapView)

                        val adRequest = AdRequest.Builder().build()
                        mMapView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Reads the bundle "all_pages" from the activity's intent, not from fragment arguments; a
        // missing bundle leaves bundleValue as the empty string.
        val b = requireActivity().intent.getBundleExtra("all_pages")
        if (b != null) {
            bundleValue = b.getString("iv_back")
        }

        adapterClick = this
        api = API.getInstance()
        nc = NetworkCall(this, requireContext())
        recycler = view.findViewById(R.id.allPagesRecycler)
        ll_back = view.findViewById(R.id.ll_back)
        iv_back = view.findViewById(R.id.iv_back)
        hamburger = view.findViewById(R.id.hamburger)
        iv_hamburger = view.findViewById(R.id.iv_hamburger)
        cart_image = view.findViewById(R.id.cart_image)
        text_toolbar = view.findViewById(R.id.text_toolbar)
        card_toolbar = view.findViewById(R.id.card_toolbar)
        cartLay = view.findViewById(R.id.cartLay)
        cartMarker = view.findViewById(R.id.cartMarker)

        text_toolbar!!.text = resources.getString(R.string.all_pages)

        // In back-button mode the cart shows only when the badge is enabled and the login/signup
        // module is not disabled. Elvis binds tighter than ==, so a null flag counts as 0.
        // Example: enable_cart_badge 1 and a null disable flag give VISIBLE.
        if (bundleValue.equals("yes", false)) {
            ll_back!!.visibility = View.VISIBLE
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
                cartLay!!.visibility = View.GONE
            } else {
                if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0 == 0) {
                    cartLay!!.visibility = View.VISIBLE
                } else {
                    cartLay!!.visibility = View.GONE
                }
            }
        } else {
            // The hamburger appears only when menu_type is neither empty nor null. Example: ""
            // gives GONE through the outer branch, and null gives GONE through the inner branch.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != "") {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                    hamburger!!.visibility = View.VISIBLE
                } else {
                    hamburger!!.visibility = View.GONE
                }
            } else {
                hamburger!!.visibility = View.GONE
            }

            try {
                // An item whose item_type contains "cart" with status 1 hides the toolbar cart;
                // otherwise the same badge and login rule applies. With several cart items the
                // last one decides, and with none the layout's default visibility stays.
                for (bottom_item in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (bottom_item.item_type!!.contains(
                            "cart",
                            false
                        )
                    ) {
                        if (bottom_item.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
                                cartLay!!.visibility = View.GONE
                            } else {
                                if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0 == 0) {
                                    cartLay!!.visibility = View.VISIBLE
                                } else {
                                    cartLay!!.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached when the bottom menu, its items or an item_type is null; the cart then
                // follows only the badge and login rule.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
                    cartLay!!.visibility = View.GONE
                } else {
                    if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0 == 0) {
                        cartLay!!.visibility = View.VISIBLE
                    } else {
                        cartLay!!.visibility = View.GONE
                    }
                }
            }

            ll_back!!.visibility = View.GONE

        }

        // Finishes the host activity as soon as the finger goes down, then passes the event to the
        // view's own handling so pressed-state feedback still runs.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }

        hamburger!!.setOnClickListener {
            startActivity(Intent(context, SideMenuActivity::class.java))
        }

        var screenList: ArrayList<DashboardItems>? = null

        // Dashboard items are read from the database off the main thread; the join waits for the result
        val thread = Thread {
            screenList =
                AppDataBase.getAppDatabase(context as Activity).dashboardItemsDao()
                    .dashboardArrayList as ArrayList<DashboardItems>
        }

        // join blocks the main thread until the query returns; without it, screenList could still
        // be null when the list is built below. If the thread is interrupted, screenList may stay
        // null, the block below throws and is swallowed, and the list gets no adapter.
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        try {
            var blog_list = ArrayList<Product>()
            // If several entries are named "new_pages", the last one wins; if none is, the adapter
            // gets an empty list.
            for (i in screenList!!) {
                if (i.name == "new_pages") {
                    blog_list = i.value!!
                }
            }
            val menu_list =
                SectionListDataAdapter_BottomMenu_list(context as Activity, blog_list, adapterClick!!)
            linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recycler.layoutManager = linearLayoutManager
            recycler.adapter = menu_list
        } catch (e: Exception) {

        }

        // Both calls rely on view being set, which holds because onViewCreated is running.
        setMarker()
        setUiColor()

        // Opens the cart with its own "iv_back" = "yes" flag, under the key "extra", so that
        // screen shows a back button.
        cartLay!!.setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home item closes the host activity through onBackPressed below.
            android.R.id.home -> { // Press Back Icon
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Counts the cart rows on the io scheduler and posts the badge change to the UI thread.
     * Example: three rows show "3" on the marker; zero rows or a null result hide it.
     */
    private fun setMarker() {
        val db = AppDataBase.getAppDatabase(requireActivity())
        Observable
                .fromCallable { db?.roomDao()?.products }
                .doOnNext { products: List<CartTableEntity>? ->
                    if (products != null && products.size > 0) {
                        activity?.runOnUiThread(
                                Runnable {
                                    view?.findViewById<TextView>(R.id.marker)!!.visibility = View.VISIBLE
                                    view?.findViewById<TextView>(R.id.marker)!!.text = "" + products.size
                                }
                        )
                    } else {
                        // Like the branch above, hiding the badge is posted to the UI thread.
                        activity?.runOnUiThread(
                                Runnable {
                                    view?.findViewById<TextView>(R.id.marker)!!.visibility = View.GONE
                                }
                        )
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Refreshes the badge each time the screen returns, for example after the cart screen changes
     * the stored items.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
    }

    /**
     * Icons and text take header_secondary_color and backgrounds take header_primary_color, each
     * passed through Helper.colorcodeverify before Color.parseColor. Nothing is tinted when the
     * theme has no base_style.
     */
    private fun setUiColor() {

        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData())
                .theme ?: Theme()).base_style
        if (baseStyle != null) {
            (view?.findViewById<View>(R.id.search) as ImageView).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            (view?.findViewById<View>(R.id.cart) as ImageView).drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            (view?.findViewById<View>(R.id.toolbar) as Toolbar).setBackgroundColor(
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
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            iv_back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            cart_image!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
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

            hamburger!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            iv_hamburger!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            // The badge background colour goes to Color.parseColor without colorcodeverify. An
            // unparsable value throws, and the catch then also skips the text colour on the next
            // statement.
            try {
                val unwrappedDrawable: Drawable = cartMarker!!.background
                // Wrapping through DrawableCompat lets the tint apply on all API levels the
                // support library covers.
                val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable)
                DrawableCompat.setTint(
                    wrappedDrawable,
                    Color.parseColor(
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour
                    )
                )
                cartMarker!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour
                        )
                    )
                )
            } catch (e: Exception) {

            }
        }
    }



    /**
     * Hides the soft keyboard before finishing the host activity, so the keyboard does not stay
     * open over the next screen.
     */
    fun onBackPressed() {
        Helper.closeKeyboard(context as Activity)
        (context as Activity).finish()
    }

    /**
     * Every tap overwrites the stored value, id and title, but only the value "page" starts a GET
     * to API_GET_PAGES. NetworkCall then asks getAPIB for the builder, which reads the id and
     * title saved here.
     */
    override fun adapterClick(value: String?, id: String?, title: String?) {
        adapterValue = value
        this.adapterId = id
        adapterTitle = title
        if (value == "page") {
            nc.NetworkAPICall(api!!.API_GET_PAGES, false, Const.GET, JsonObject())
        }
    }

    /**
     * Returns a builder only for API_GET_PAGES and null for any other type. The stored id is sent
     * both as page_id and as include[], with the title as page_title, and the timeout is 15000 ms.
     * Ion.with(this) ties the request to this fragment.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_PAGES) {
            val builder = Ion.with(this)
                .load(Const.GET, api!!.API_GET_PAGES)
            builder.addQuery("page_id", adapterId!!)
            builder.addQuery("page_title", adapterTitle!!)
            builder.addQuery("include[]", adapterId!!)
            builder.setTimeout(15000)
            builder.setJsonObjectBody(JsonObject())
            return builder
        }
        return null
    }

    /**
     * A successful response only logs the fixed tag "AdapterValue"; the returned JSON does not
     * change the screen.
     */
    override fun SuccessCallBack(
            jsonstring: JSONObject,
            apitype: String,
            method: String,
            jsonArray: JSONArray,
            apiRequest: JsonObject
    ) {
        Log.e("AdapterValue", "Success")
    }

    /**
     * Errors from the pages request produce no message and no change on screen.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }
}
