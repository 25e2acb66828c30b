/*
 * Shows the user's orders in a paged list, sends a cancel request when an order is tapped, and
 * fetches filter attributes once to store in SharedPreference. Each request goes through
 * nc.NetworkAPICall with an apitype. getAPIB builds the Ion request for that apitype, and
 * SuccessCallBack and ErrorCallBack branch on the same value. onViewCreated runs initViews before
 * setUiColor and setRecyclerAdapter, and onResume then reloads from page 1 unless the user is a
 * guest without a login session. PAGE, isLoading and the companion's retrievedOrders are shared by
 * the scroll listener and the callbacks, and the companion's order_id and pos carry a tapped order
 * from onItemClick into the cancel request and its response.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.Home.activity.ErrorActivity
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.GenericFilter.Data
import com.dalmetra.app107810.ModelClasses.OrdersData
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.MyAdapter_myOrder
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

class MyOrdersFragment : Fragment(), NetworkCall.MyNetworkCallBack, MyAdapter_myOrder.ItemClickListener {

    internal lateinit var nc: NetworkCall
    /**
     * One-based page number sent as the "page" query. It is reset to 1 before every fresh load and
     * advanced only after a non-empty response.
     */
    internal var PAGE = 1
    /**
     * Page size sent as "per_page". A response of exactly this many orders counts as a full page,
     * which means more orders may follow.
     */
    internal var PER_PAGE = 20
    private var api: API? = null
    private var noOrderLay: LinearLayout? = null
    internal lateinit var myOrdersLay: SwipeRefreshLayout
    internal lateinit var myOrdersRecyclerView: RecyclerView
    private lateinit var layoutmanager: LinearLayoutManager
    internal lateinit var toolbar: Toolbar
    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    private var animationUp: Animation? = null
    private var animationDown: Animation? = null
    internal var adapterMyOrders: MyAdapter_myOrder? = null
    internal var isLastPageHandled = false
    /**
     * Set while a next-page request is outstanding, so the scroll listener does not request the
     * same page twice. It is cleared by loadNextPage, by an empty response, or by ErrorCallBack
     * for the orders call.
     */
    private var isLoading = false
    internal lateinit var orderData: OrdersData
    private val ordersArrayList = ArrayList<OrdersData>()
    /**
     * request and requestUrl record the body and apitype of the last request built in getAPIB.
     */
    private var request = ""
    private var requestUrl = ""
    internal lateinit var filterData: Data
    internal var filterObjectArrayList: ArrayList<Data>? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    var btn_addtoCart: TextView? = null
    var btn_login: TextView? = null
    private var baseStyle: BaseStyle? = null
    internal var bundle: Bundle? = null
    /**
     * bundleValue "yes" (from the "iv_back" extra) shows the back button and hides the login
     * prompt. status "1" makes going back open HomeActivity instead of just finishing.
     */
    private var bundleValue: String? = ""
    private var status: String? = ""

    companion object {
        /**
         * PAGE_START is the starting value of currentPage. pos, retrievedOrders and order_id live
         * in the companion, so every instance of this fragment shares them.
         */
        private const val PAGE_START = 0
        var pos = 0
        internal var retrievedOrders = 0
        var order_id = ""

        /**
         * Takes no arguments, because the fragment reads its options from the host activity's
         * intent.
         */
        fun newInstance(): Fragment {
            return MyOrdersFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_my_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The extras come from the host activity's intent, not from fragment arguments. Without
        // the "extra" bundle, both values stay "" and neither option is enabled.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
            status = bundle!!.getString("status")
        }
        // The order matters. setUiColor and setRecyclerAdapter both use views that initViews looks
        // up, including the lateinit myOrdersRecyclerView.
        initViews(view)
        setUiColor()
        setRecyclerAdapter()
    }

    private var currentPage = PAGE_START

    private fun initViews(v: View) {
        card_toolbar = v.findViewById(R.id.card_toolbar)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        iv_cart = v.findViewById(R.id.iv_cart)
        btn_addtoCart = v.findViewById(R.id.btn_addtoCart)
        btn_login = v.findViewById(R.id.btn_login)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        iv_cart!!.visibility = View.GONE
        // The extension equals on a nullable String returns false for null, so a missing extra
        // takes the else branch.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            // The hamburger is shown only when menu_type is neither "" nor null. A null store,
            // theme, app_settings or menu throws at a !!, the empty catch swallows it, and the
            // hamburger keeps the visibility set in the layout.
            try {
                ll_back!!.visibility = View.GONE
                if (SharedPreference.getInstance().getSelectedStore()!!
                        .theme!!.app_settings!!.menu!!.menu_type != ""
                ) {
                    if (SharedPreference.getInstance().getSelectedStore()!!
                            .theme!!.app_settings!!.menu!!.menu_type != null
                    ) {
                        hamburger!!.visibility = View.VISIBLE
                    } else {
                        hamburger!!.visibility = View.GONE
                    }
                } else {
                    hamburger!!.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }
        // The back action fires on ACTION_DOWN rather than on a click. The listener then returns
        // the view's own onTouchEvent result, or true when the view is null.
        ll_back!!.setOnTouchListener { v, event ->
            val action = event?.action
            if (action == MotionEvent.ACTION_DOWN) {
                if (status.equals("1")) {
                    val intent = Intent(context, HomeActivity::class.java)
                    startActivity(intent)
                    activity!!.finish()
                } else {
                    (context as Activity).finish()
                }
            }
            v?.onTouchEvent(event) ?: true
        }
        hamburger!!.setOnClickListener {
            val intent = Intent(context, SideMenuActivity::class.java)
            startActivity(intent)
        }
        // CLEAR_TOP with NEW_TASK brings HomeActivity forward, clearing any activities above it,
        // and this host activity is then finished.
        btn_addtoCart!!.setOnClickListener {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            (context as Activity).finish()
        }
        api = API.getInstance()
        toolbar = v.findViewById(R.id.toolbar)
        val toolbarTitle: AppTextViewMedium = v.findViewById(R.id.toolbar_title)
        toolbarTitle.text = resources.getString(R.string.myOrders)
        text_toolbar!!.text = resources.getString(R.string.myOrders)
        myOrdersLay = v.findViewById(R.id.myOrdersLay)
        // A pull-to-refresh restarts from page 1, so SuccessCallBack clears the list and builds a
        // new adapter. The spinner is hidden as soon as the request is issued, not when the
        // response arrives.
        myOrdersLay.setOnRefreshListener {
            PAGE = 1
            isLoading = false
            getMyOrders()
            myOrdersLay.isRefreshing = false
        }
        myOrdersRecyclerView = v.findViewById(R.id.myOrdersRecyclerView)
        noOrderLay = v.findViewById(R.id.noOrderLay)
        animationUp = AnimationUtils.loadAnimation(context as Activity, R.anim.slide_up)
        animationDown = AnimationUtils.loadAnimation(context as Activity, R.anim.slide_down)
        // The fragment is the callback target for every request, and the host activity is passed
        // as the NetworkCall's Activity.
        nc = NetworkCall(this, context as Activity)
    }

    override fun onResume() {
        super.onResume()
        // Orders are loaded when there is a login session or the user is not a guest. A guest
        // without a session gets the login prompt instead, unless the back-button mode ("yes") is
        // active, in which case nothing is shown.
        if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) || !SharedPreference.getInstance()
                .getBoolean(
                    Constants.IS_GUEST
                )
        ) {
            // This runs on every resume, so returning to the fragment always reloads from the
            // first page.
            PAGE = 1
            isLoading = false
            getMyOrders()
        } else {
            if (!bundleValue.equals("yes")) {
                noOrderLay!!.visibility = View.VISIBLE
                btn_addtoCart!!.visibility = View.GONE
                btn_login!!.visibility = View.VISIBLE
                btn_login!!.setOnClickListener {
                    startActivity(Intent(context, LoginActivity::class.java))
                    SharedPreference.getInstance().putString("bottom", "bottom")
                    (context as Activity).finish()
                }
            }
        }
    }

    private fun getMyOrders() {
        if (!Helper.isConnected(requireContext())) {
            // Without a connection, only NoInternetActivityNew is started; no request is made and
            // the paging flags stay as they are.
            startActivity(Intent(context, NoInternetActivityNew::class.java))
        } else {
            // Filter attributes are requested only while the stored flag is not set
            if (SharedPreference.getInstance().getString("Atributes") != "hit") {
                nc.NetworkAPICall(
                    api!!.API_FILTER_ATTRIBUTES,
                    true, Const.GET, JsonObject()
                )
                // The flag is stored right after the call is issued, before any response, so later
                // calls skip the attribute request whatever its outcome.
                SharedPreference.getInstance().putString("Atributes", "hit")
            }
            nc.NetworkAPICall(api!!.API_GET_MY_ORDERS, true, Const.GET, JsonObject())
        }
    }

    private fun setUiColor() {
        // A missing store or theme falls back to a default StoreData or Theme. If base_style is
        // still null, the let block is skipped and the layout's own colors remain.
        baseStyle = ((SharedPreference.getInstance()
            .getSelectedStore() ?: StoreData()).theme ?: Theme()).base_style
        baseStyle?.let {
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        it.header_primary_color ?: "#000000"
                    )
                )
            )
            // One GradientDrawable instance is assigned as the background of both buttons, so the
            // two views share it.
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10f
            shape.setColor(Color.parseColor(Helper.colorcodeverify(it.button_color)))
            btn_addtoCart!!.background = shape
            btn_login!!.background = shape
            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(it.button_text_color)))
            btn_login!!.setTextColor(Color.parseColor(Helper.colorcodeverify(it.button_text_color)))
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        it.header_secondary_color
                    )
                )
            )
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        it.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(it.header_primary_color)))
            val backgroundd = iv_hamburger!!.drawable
            backgroundd.setTint(Color.parseColor(Helper.colorcodeverify(it.header_secondary_color)))

        }
    }

    private fun setRecyclerAdapter() {
        layoutmanager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        myOrdersRecyclerView.layoutManager = layoutmanager
        // adapterMyOrders is still null here on first display. SuccessCallBack attaches the real
        // adapter when the first page arrives.
        myOrdersRecyclerView.adapter = adapterMyOrders
        myOrdersRecyclerView.addOnScrollListener(object :
            PaginationScrollListener(layoutmanager) {
            // The listener's isLoading_ getter reads the fragment's isLoading, so onScrolled
            // always sees the current flag and not the unused backing value.
            override val isLastPage: Boolean = false

            override var isLoading_: Boolean = false
                get() = isLoading

            // Sets isLoading before the request so that further scroll events do not ask again.
            // The page requested is PAGE, which SuccessCallBack advanced after the previous page.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                getMyOrders()
            }
        })
    }

    /**
     * A loading footer is added only after a full page (for example 20 of 20), because only then
     * can more orders follow. SuccessCallBack removes it when the next page or an empty response
     * arrives.
     */
    private fun loadFirstPage() {
        myOrdersRecyclerView.visibility = View.VISIBLE
        if (retrievedOrders == PER_PAGE) {
            adapterMyOrders!!.addLoadingFooter()
        }
    }

    /**
     * Clears isLoading so that the next scroll to the end can request another page. It adds a
     * footer under the same full-page rule as loadFirstPage.
     */
    private fun loadNextPage() {
        isLoading = false
        if (retrievedOrders == PER_PAGE) {
            adapterMyOrders!!.addLoadingFooter()
        }
    }

    private fun lastPage() {
        // Runs on the view's message queue after the current scroll callback returns, and only
        // sets the flag once.
        myOrdersRecyclerView.post {
            if (!isLastPageHandled) {
                isLastPageHandled = true
            }
        }
    }

//  ##########   Invoke Error Activity   ########################

    private fun startErrorActivity() {
        // Starts ErrorActivity and finishes the host activity, so the orders screen is left
        // entirely after a parse failure.
        startActivity(Intent(getContext(), ErrorActivity::class.java))
        (context as Activity).finish()
    }

    /**
     * Follows the same rule as the back button's touch listener: status "1" goes to HomeActivity,
     * and any other value just finishes the host activity.
     */
    fun onBackPressed() {
        if (status.equals("1")) {
            startActivity(Intent(getContext(), HomeActivity::class.java))
            requireActivity().finish()
        } else {
            (context as Activity).finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // nc is initialised in initViews, so it exists here once the view has been created.
        if (nc.mprogress!!.isShowing) nc.mprogress!!.dismiss()
    }

    override fun onItemClick(view: View?, position: Int) {
        // The companion fields are read later. getAPIB puts order_id in the cancel body, and
        // SuccessCallBack replaces the entry at pos with the returned order.
        order_id = ordersArrayList[position].id.toString()
        pos = position
        if (order_id == "") {
            Toast.makeText(
                getContext(),
                getString(R.string.exception_api_error_message),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // The empty JsonObject is only a placeholder argument. getAPIB builds the real body,
            // {"order_id": order_id}, for the cancel apitype.
            nc.NetworkAPICall(api!!.API_CANCEL_ORDERS, true, Const.POST, JsonObject())
        }
    }

    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Returns null for any apitype not listed. The orders call always uses Const.GET and
        // ignores method; for example, PER_PAGE 20 and PAGE 3 give per_page=20&page=3. Every
        // request times out after 15000 ms.
        return if (apitype == api!!.API_GET_MY_ORDERS) {
            requestUrl = apitype
            Ion.with(this)
                .load(Const.GET, api!!.API_GET_MY_ORDERS)
                .addQuery("per_page", java.lang.String.valueOf(PER_PAGE))
                .addQuery("page", java.lang.String.valueOf(PAGE))
                .setTimeout(15000)
        } else if (apitype == api!!.API_FILTER_ATTRIBUTES) {
            requestUrl = apitype
            Ion.with(this)
                .load(Const.GET, api!!.API_FILTER_ATTRIBUTES)
                .setTimeout(15000)
        } else if (apitype == api!!.API_CANCEL_ORDERS) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("order_id", order_id)
            request = jsonObject.toString()
            requestUrl = apitype
            // The cancel request uses the method passed in, which onItemClick sets to Const.POST.
            Ion.with(this)
                .load(method, api!!.API_CANCEL_ORDERS)
                .setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B
        } else null
    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_GET_MY_ORDERS) {
            try {
                val gson = Helper.getGson(OrdersData::class.java)
                // An empty array skips parsing and does not advance PAGE. It shows the no-orders
                // layout on the first page and passes any server message to ErrorCallBack as a toast.
                if (jsonArray.length() != 0) {
                    // Example with 45 orders. Page 1 returns 20, so a footer is added and PAGE
                    // becomes 2. Scrolling to the end requests page 2, which returns 20: the
                    // footer is removed, the orders are appended, a footer is added again, and
                    // PAGE becomes 3. Page 3 returns 5: the footer is removed and no new one is
                    // added, so later scrolls reach lastPage().
                    retrievedOrders = jsonArray.length()
                    val firstLoad = PAGE == 1
                    // Clearing on page 1 makes a refresh or resume replace the list rather than
                    // append to it.
                    if (firstLoad) ordersArrayList.clear()
                    // The previous page's footer goes before this page's orders follow it.
                    if (PAGE != 1) adapterMyOrders!!.removeLoadingFooter()
                    if (retrievedOrders > 0) {
                        val arrLength = jsonArray.length()
                        for (i in 0 until arrLength) {
                            try {
                                orderData = gson.fromJson(jsonArray[i].toString(), OrdersData::class.java)
                                ordersArrayList.add(orderData)
                                Log.e("total data ", ordersArrayList.size.toString())
                            } catch (e: JsonParseException) {
                                e.printStackTrace()
                                val exceptionAsString = e.message + "---->" + e.cause
                                // Orders parsed before the bad item stay in the list, and PAGE is
                                // not advanced, because the method returns before PAGE++.
                                startErrorActivity()
                                return
                            }
                        }
                    }
                    // A new adapter is built over the list on the first page; later pages notify
                    // it, so earlier pages stay visible after each load.
                    if (firstLoad) {
                        adapterMyOrders = MyAdapter_myOrder(
                            getContext() as Activity, ordersArrayList,
                            animationUp!!, animationDown!!, this
                        )
                        adapterMyOrders!!.setItemClickListener(this)
                    } else {
                        adapterMyOrders!!.notifyDataSetChanged()
                    }
                    // The first page only adds a loading footer. Later pages, whose orders came
                    // after the previous footer was removed, clear isLoading before deciding
                    // whether to add a new one.
                    if (PAGE == 1) {
                        loadFirstPage()
                    } else {
                        loadNextPage()
                    }
                    // PAGE advances only here, after a non-empty page, so the next loadMoreItems
                    // asks for the following page.
                    PAGE++
                    if (ordersArrayList.size > 0) {
                        myOrdersLay.visibility = View.VISIBLE
                    } else {
                        noOrderLay!!.visibility = View.GONE
                    }
                    // On a first load the new adapter replaces the null one from
                    // setRecyclerAdapter, or the one from the previous refresh.
                    if (firstLoad) {
                        myOrdersRecyclerView.layoutManager = layoutmanager
                        myOrdersRecyclerView.adapter = adapterMyOrders
                    }
                } else {
                    // Clearing isLoading keeps the scroll listener from staying blocked after an
                    // empty page. The footer removed here was added after the previous full page.
                    isLoading = false
                    retrievedOrders = 0
                    if (PAGE != 1) {
                        adapterMyOrders!!.removeLoadingFooter()
                    } else {
                        noOrderLay!!.visibility = View.VISIBLE
                    }
                    val message = jsonstring.optString(Constants.MESSAGE)
                    if (!message.isNullOrEmpty()) {
                        ErrorCallBack(
                            jsonstring.optString(Constants.MESSAGE),
                            apitype
                        )
                    }

                }
            } catch (e: Exception) {
            }
        } else if (apitype == api!!.API_CANCEL_ORDERS) {
            val gson = Helper.getGson(OrdersData::class.java)
            try {
                // The cancel response is parsed as a single order that replaces the tapped entry.
                // A new adapter over the same list is then attached, and order_id is reset so that
                // a stale id is not reused.
                orderData = gson.fromJson(jsonstring.toString(), OrdersData::class.java)
                ordersArrayList.set(pos, orderData)
                adapterMyOrders = MyAdapter_myOrder(
                    getContext() as Activity, ordersArrayList,
                    animationUp!!, animationDown!!, this
                )
                myOrdersRecyclerView.adapter = adapterMyOrders
                order_id = ""
            } catch (e: JsonParseException) {
                e.printStackTrace()
                val exceptionAsString = e.message + "---->" + e.cause
                Toast.makeText(
                    getContext(),
                    (context as Activity).resources.getString(R.string.exception_api_error_message),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        } else if (apitype == api!!.API_FILTER_ATTRIBUTES) {
            val gson = Helper.getGson(Data::class.java)
            Log.d("RESPONSE", jsonstring.toString())
            // The stored list is rebuilt from scratch on each response. An empty array stores
            // nothing, because setFiltersArrayListAttributes is called only inside the loop.
            filterObjectArrayList = ArrayList()
            val lenthara = jsonArray.length()
            if (lenthara > 0) {
                for (i in 0 until lenthara) {
                    try {
                        filterData = gson.fromJson(jsonArray[i].toString(), Data::class.java)
                        filterObjectArrayList!!.add(filterData)
                        // The growing list is saved after each item, so if a later item fails to
                        // parse, the items before it are already stored when ErrorActivity opens.
                        SharedPreference.getInstance()
                            .setFiltersArrayListAttributes(filterObjectArrayList)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val exceptionAsString = e.message + "---->" + e.cause
                        startErrorActivity()
                        return
                    }
                }
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Only the orders call clears isLoading, so a failed next-page request can be retried by
        // scrolling. Every apitype shows the message as a toast, including the server message that
        // the empty-page branch passes in.
        if (apitype == api!!.API_GET_MY_ORDERS) isLoading = false
        Toast.makeText(getContext(), jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * An inner class, so onScrolled can read the fragment's retrievedOrders and PER_PAGE directly.
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The end is reached when visible + first >= total. For example, with 5 visible, the
            // first at 16 and a total of 21 (20 orders plus the footer), 21 >= 21 holds. The check
            // firstVisibleItemPosition >= 0 excludes RecyclerView.NO_POSITION (-1) when no item is
            // laid out.
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // A full page (retrievedOrders equal to PER_PAGE, e.g. 20 of 20) means more orders may
            // exist, so reaching the end asks for the next page. A short page (e.g. 7 of 20) means
            // the end of the list, so lastPage() runs instead. An empty response sets
            // retrievedOrders to 0, which ends paging.
            if (!isLoading_ && retrievedOrders == PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    loadMoreItems()
                }
            } else if (!isLoading_ && retrievedOrders < PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    lastPage()
                }
            }
        }

        abstract val isLastPage: Boolean
        /**
         * onScrolled checks isLoading_ before either branch, so nothing happens while a page
         * request is outstanding.
         */
        abstract val isLoading_: Boolean
        /**
         * Called from onScrolled when the end is reached after a full page and no request is
         * outstanding.
         */
        protected abstract fun loadMoreItems()
    }
}
