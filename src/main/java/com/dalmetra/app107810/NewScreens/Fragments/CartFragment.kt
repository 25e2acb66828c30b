/*
 * Shows the shopping cart screen and keeps its price summary in step with the local cart table and
 * the store settings. getDataFromCartTable reads the Room cart rows on an IO thread, then posts
 * back to the main thread to rebuild arrCartData, work out the subtotal and tax, call
 * setTotalForCart and send the cart-verification request. The list adapter reports quantity, tax,
 * total and delete events back through the callback interfaces this fragment implements, which
 * lead to cartSetTotal, setCartTax and another table reload. The coupon amount and reward discount
 * are read from SharedPreference on every recompute, so other screens and the remove dialogs
 * change the totals only by writing those keys. Checkout stays disabled from each verification
 * request until SuccessCallBack stores the server's answer. onResume reloads the table and
 * reapplies the language, which runs initViews again and rebuilds the labels, adapter and click
 * handlers.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterCartListing
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmetra.app107810.Home.activity.CheckoutActivity
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewCheckoutActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.ActivePlugins
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.CouponActivity
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.NewScreens.RedeemRewardsActivity
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.constants.Constants
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own quantity, total, update, delete and tax callback. initViews passes these
 * references into the list adapter, so the adapter's events run methods on this same instance.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal, CartUpdate, CartItemDelete, CartSetTax {


    internal var ctx: Context? = null
    internal lateinit var spMain: SharedPreference
    private lateinit var recyclerRelative: RelativeLayout
    /**
     * Holds copies of the rows last read from the Room cart table. Every total, the verification
     * request body and the checkout status check read this list, so it is correct only after the
     * posted block in getDataFromCartTable has refilled it.
     */
    var arrCartData: ArrayList<CartTableEntity> = ArrayList()
    /**
     * initViews creates this adapter with an empty list, and each time initViews runs it is
     * replaced. Rows reach it only through updateData, called from getDataFromCartTable and from
     * onResume.
     */
    var adapterCartListing: AdapterCartListing? = null
    internal lateinit var cartItemsRecyclerView: RecyclerView
    internal lateinit var adapterCartItems: RecyclerView.Adapter<*>
    /**
     * These four callback fields are handed to the adapter constructor with !!, so each one must
     * be set before initViews builds the adapter. onViewCreated sets the update and delete
     * callbacks, and initViews sets the total and tax callbacks before it builds the adapter.
     */
    var cartupdate: CartUpdate? = null
    var cartSetTotal: CartSetTotal? = null
    var cartItemDelete: CartItemDelete? = null
    var cartSetTax: CartSetTax? = null
    private lateinit var checkOut_relate: RelativeLayout
    private lateinit var emptyLinear: LinearLayout
    private var baseStyle: BaseStyle? = null
    private var shopNow: Button? = null
    private var checkout: TextView? = null
    private lateinit var couponRedeemLinear: LinearLayout
    private lateinit var rewards_linear: LinearLayout
    private lateinit var coupon_discount: LinearLayout
    internal var bundle: Bundle? = null
    var cartQtyClick: CartQtyClick? = null

    private var api: API? = null
    private var apply_coupon_text: TextView? = null
    private var back: ImageView? = null
    private var balance: String? = null
    /**
     * Running subtotal. Each recompute path sets it to zero first and then adds price times
     * quantity for every cart row.
     */
    private var cTotal: Float = 0f
    private var card_toolbar: CardView? = null
    internal lateinit var cartProducts: ArrayList<Product>
    /**
     * Coupon amount read from Constants.COUPON_SUM with the commas removed. An empty string means
     * no coupon, and this emptiness is one of the two tests that choose the display case in
     * setTotalForCart and cartSetTotal.
     */
    var couponDiscount: String = ""
    private var couponText: LinearLayout? = null
    private var coupon_discount_text: TextView? = null
    var customerId: String? = null
    private lateinit var discountAmount: TextView
    /**
     * Grand total most recently written to totalAmount. The same value is passed to rewardPoints.
     */
    private var finalcartvalue: Float = 0f
    /**
     * The two sides of the store's earn-points ratio, split at the colon. For example, a ratio of
     * "1:2" gives first "1" and second "2".
     */
    var first: String? = null
    /**
     * Language and region parts of the saved language code, which onResume sets. Only first_ is
     * passed on to applyLanguage.
     */
    var first_: String? = null
    private var hamburger: LinearLayout? = null
    private var iv_hamburger: ImageView? = null
    var lan: String? = null
    private var ll_back: LinearLayout? = null
    lateinit var mAdView: AdView
    var maxPointsDiscount: String? = null
    var minPointsDiscount: String? = null
    private var orderPoints: TextView? = null
    var poweredRel: RelativeLayout? = null
    internal var powered_text: TextView? = null
    internal var product: Product? = null
    var productMaxDiscount: String? = null
    internal lateinit var progress: ProgressBar
    var redeemPointsRedemption: String? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var redeemText: LinearLayout? = null
    private var redeem_rewards_text: TextView? = null
    private var removeDiscount: TextView? = null
    private var removeRewards: TextView? = null
    var rewardBalance: String? = null
    /**
     * Reward discount read from Constants.rewardDiscountAmount with the commas removed. An empty
     * string means that no reward discount applies.
     */
    var rewardDiscount: String = ""
    var rewardRatio: String? = null
    private lateinit var rewardsAmount: TextView
    private var rewards_text: TextView? = null
    var second: String? = null
    var second_: String? = null
    private var signIn: TextView? = null
    private var signInRelate: RelativeLayout? = null
    private lateinit var subTotal: TextView
    private lateinit var subTotal_linear: LinearLayout
    private var subtotal_text: TextView? = null
    private lateinit var taxAmount: TextView
    private lateinit var taxLinear: LinearLayout
    /**
     * Tax shown in the summary. getDataFromCartTable and setCartTax both set it, and the totals
     * add it only when taxStatusShop is "excl".
     */
    private var taxValue: Float = 0f
    private var title: TextView? = null
    private var toolbar: CardView? = null
    private lateinit var totalAmount: TextView
    private var total_text: TextView? = null
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Cleared by onCheckoutClick when a cart row's status differs from the verified status of the
     * same product.
     */
    var verifyproduct: Boolean = true

    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()

    /**
     * Only the lowercased values "left", "right", "right_space" and "left_space" pick their own
     * format. Any other value falls through to the else branch of each formatting switch.
     */
    internal var currencyposition = "left"
    /**
     * Uses the English locale, so amounts always have a dot for the decimal point and commas for
     * grouping, whatever the device language is. With two fraction digits, 1234.5 is formatted as
     * "1,234.50".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Starts at 2 and is replaced by the store's woocommerce_price_num_decimals setting when that
     * value parses as an integer.
     */
    internal var decimal: Int? = 2

    /**
     * Total of all row quantities from the last table load. The redeem screen receives it as the
     * "quantity" extra.
     */
    private var total_quantity: Int? = 0
    /**
     * Sum of quantity times per-product reward for each row. getDataFromCartTable sets it back to
     * zero before each load.
     */
    private var totalReward: Double? = 0.0
    /**
     * Becomes true once an active plugin matches the checkout field editor path. No shown code
     * sets it back to false.
     */
    var wooCheckout: Boolean? = false
    var wooRewardsPoints: Boolean? = false
    /**
     * Text form of the last reward total that the adapter reported to cartSetTotal. It starts as
     * "0.0", and rewardPoints puts it into the points message.
     */
    var rewardTotal: String = "0.0"
    /**
     * These three account settings flags stay null until a matching String setting is found. The
     * sign-in visibility chain in initViews treats null as matching neither true nor false.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = null
    var woocommerce_enable_guest_checkout: Boolean? = null
    var woocommerce_enable_checkout_login_reminder: Boolean? = null
    /**
     * Value of the "iv_back" key in the "extra" bundle of the launching intent. When it equals
     * "yes", the back area is shown and onBackClick navigates home.
     */
    private var bundleValue: String? = null
    /**
     * Value of woocommerce_tax_display_cart. Only "excl" makes the totals add taxValue and show
     * the tax row. Any other value, including the empty default, uses the price path without tax.
     */
    internal var taxStatusShop: String = ""

    companion object {
        var cartproductverify: CartProductVerify? = null
        var shipping_Amount: String = ""

        /**
         * Returns a fresh fragment with no arguments. All of its inputs come from the hosting
         * activity's intent and from SharedPreference.
         */
        fun newInstance(): Fragment {
            return CartFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment instance, with its fields, when the activity is recreated for a
        // configuration change. The view is still inflated again, so initViews runs again.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the cart layout without attaching it. The fragment manager adds the returned
        // view to container.
        return inflater.inflate(R.layout.activity_new_cart, container, false)
    }

    // Loads the cart page banner ad, reads the extras passed in the activity intent,
    // then loads the cart contents and sets up the views and colours.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These two are set before initViews runs, because the adapter constructor dereferences
        // them with !!.
        cartupdate = this
        cartItemDelete = this

        // The initialization callback is empty, and the ad request below does not wait for
        // initialization to finish.
        MobileAds.initialize(
            context
        ) { initializationStatus: InitializationStatus? -> }

        // The theme path below uses !! at every step. A missing store, theme, monetization block
        // or ad list throws, the exception is printed, and no banner is added.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                // A banner appears only when cart_page_toggle is exactly 1. Only the first entry
                // of cart_page_ads is used, and its position must equal "top" or "bottom" with the
                // same case.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals(
                            "top", ignoreCase = false
                        )
                    ) {
                        val adView = AdView(
                            context
                        )
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(
                            SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        )
                        // A top position puts the banner into the adViewTop container, and a
                        // bottom position into adViewBottom. Any other position adds no view.
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals(
                            "bottom",
                            ignoreCase = false
                        )
                    ) {
                        val adView = AdView(
                            context
                        )
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(
                            SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        )
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The launching intent may carry an "extra" bundle. Its "iv_back" string later decides
        // whether the back area and the home navigation are active.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }

        // The product passed by the launching screen is kept so onCheckoutClick can forward it to
        // the checkout screen. Any exception in this block, including a wrong extra type, is
        // ignored.
        if (requireActivity().intent != null && requireActivity().intent.extras != null) {
            try {
                product = requireActivity().intent.extras!!
                    .getSerializable(ProductsActivity.PRODUCT) as Product?
                if (!product!!.equals("") || product != null) {
                    ll_back!!.setVisibility(View.VISIBLE)
                }
            } catch (e: Exception) {
            }
        }

        // The load runs on an IO thread and posts its results to a Handler on the main thread.
        // That posted block therefore runs only after onViewCreated returns, when initViews has
        // already created the views and adapter it uses.
        getDataFromCartTable()

        // Call initViews and setUiColor after view creation
        initViews(view)
        // This runs after initViews because it tints and colours views that initViews looks up.
        setUiColor()
    }

    // Finds and labels the views, builds the cart list and wires the coupon, rewards, menu and checkout actions.
    private fun initViews(v: View) {

        // Shared API instance. Its endpoint strings identify each request in getAPIB,
        // SuccessCallBack and ErrorCallBack.
        api = API.getInstance()
        cartQtyClick = this
        cartSetTotal = this
        cartSetTax = this

        taxAmount = v.findViewById(R.id.taxAmount)
        taxLinear = v.findViewById(R.id.taxLinear)
        cartItemsRecyclerView = v.findViewById(R.id.cartItemsRecyclerView)
        poweredRel = v.findViewById(R.id.poweredLin)
        powered_text = v.findViewById(R.id.powered_text)


        // Cart products stored in preferences. Only getObjectForRedeemPoints reads them; the list
        // display uses arrCartData.
        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
        // The adapter starts empty. Rows appear only after updateData is called with arrCartData.
        var arrayList = ArrayList<CartTableEntity>()
        adapterCartListing = AdapterCartListing(
            arrayList,
            requireActivity(),
            cartupdate!!,
            cartItemDelete!!,
            cartSetTotal!!,
            cartSetTax!!
        )
        cartItemsRecyclerView.setLayoutManager(LinearLayoutManager(requireActivity()))
        cartItemsRecyclerView.setLayoutManager(LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false))
        cartItemsRecyclerView.setNestedScrollingEnabled(true);
        cartItemsRecyclerView.setAdapter(adapterCartListing)

        couponText = v.findViewById(R.id.applyCoupon)
        redeemText = v.findViewById(R.id.redeem)
        orderPoints = v.findViewById(R.id.orderPoints)
        ll_back = v.findViewById(R.id.ll_back)
        toolbar = v.findViewById(R.id.toolbar)
        card_toolbar = v.findViewById(R.id.toolbar)
        back = v.findViewById(R.id.back)
        title = v.findViewById(R.id.title)
        // Labels are set from string resources here rather than taken from the layout. When
        // applyLanguage changes the locale and runs initViews again, the texts switch to the new
        // language.
        title!!.setText(R.string.cart)
        signIn = v.findViewById(R.id.signIn)
        signInRelate = v.findViewById(R.id.signInRelate)
        signIn!!.setText(R.string._signin)
        subTotal = v.findViewById(R.id.subTotalAmount)
        removeRewards = v.findViewById(R.id.removeRewards)
        removeRewards!!.setText(R.string.remove)
        rewardsAmount = v.findViewById(R.id.rewardsAmount)
        removeDiscount = v.findViewById(R.id.removeDiscount)
        removeDiscount!!.setText(R.string.remove)
        discountAmount = v.findViewById(R.id.discountAmount)
        redeem_rewards_text = v.findViewById(R.id.redeem_rewards_text)
        apply_coupon_text = v.findViewById(R.id.apply_coupon_text)
        subtotal_text = v.findViewById(R.id.subtotal_text)
        rewards_text = v.findViewById(R.id.rewards_text)
        coupon_discount_text = v.findViewById(R.id.coupon_discount_text)
        total_text = v.findViewById(R.id.total_text)

        redeem_rewards_text!!.setText(R.string.redeem_rewards)
        apply_coupon_text!!.setText(R.string.apply_coupon)
        subtotal_text!!.setText(R.string.subtotal)
        rewards_text!!.setText(R.string.rewards)
        coupon_discount_text!!.setText(R.string.coupon_discount)
        total_text!!.setText(R.string.order_total)


        totalAmount = v.findViewById(R.id.totalAmount)
        signInRelate!!.setOnClickListener(this)
        checkout = v.findViewById(R.id.checkOut)
        checkOut_relate = v.findViewById(R.id.checkOut_relate)
        checkout!!.setText(R.string.checkout)
        shopNow = v.findViewById(R.id.shopNow)
        progress = v.findViewById(R.id.progressbar)

        couponRedeemLinear = v.findViewById(R.id.coupon_redeem_layout)
        coupon_discount = v.findViewById(R.id.coupon_discount)
        rewards_linear = v.findViewById(R.id.rewards)
        subTotal_linear = v.findViewById(R.id.subtotal)
        recyclerRelative = v.findViewById(R.id.recycler_relate)
        emptyLinear = v.findViewById(R.id.empty_linear)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        // Sets wooRewardsPoints when any active plugin's name matches exactly. If the store or its
        // plugin list is null, the exception is swallowed and the rewards rows are hidden by the
        // else branch below.
        try {
            val active_plugins = SharedPreference.getInstance().getSelectedStore()?.active_plugins

            for (i in active_plugins!!) {
                if (i.name!!.equals("WooCommerce Points and Rewards")) {
                    wooRewardsPoints = true
                }
            }
        }catch (e: Exception){ }

        // With the rewards plugin, signed-in users see the redeem row and everyone sees the points
        // message. Guests never see the redeem row.
        if(wooRewardsPoints == true){
            try {
                if(!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                    redeemText!!.visibility = View.VISIBLE
                }
            }catch (e: Exception){ }

            orderPoints!!.visibility = View.VISIBLE
            try {
                // Copies the redemption limits and the earn ratio from the saved settings. A null
                // settings object throws, the rest of this block is skipped, and first and second
                // stay null, so rewardPoints later leaves the message unchanged.
                redeemPointsSettings = SharedPreference.getInstance().getRedeemPointsSettings()
                redeemPointsRedemption = redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
                maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
                minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
                productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio


                // A ratio with no colon makes values[1] throw. The catch then leaves second unset.
                val values = rewardRatio!!.split(":")
                first = values[0]
                second = values[1]
                Log.e("FIRSTSECIND", first + second)
                Log.e("RedeemRatio", rewardRatio!!)
            }catch (e: Exception){ }

        }
        else{
            redeemText!!.visibility = View.GONE
            orderPoints!!.visibility = View.GONE
        }

        couponText!!.setOnClickListener {
            onApplyCouponClick()
        }

        redeemText!!.setOnClickListener {
            onRedeemRewardsClick()
        }

        // A value of "yes" shows the back area. Any other value hides the back area and the
        // shop-now button, and shows the menu button only when the store's menu_type is neither
        // empty nor null.
        if (bundleValue =="yes") {
            ll_back!!.visibility = View.VISIBLE
        }
        else {
            try{
                shopNow!!.visibility = View.GONE
                ll_back!!.visibility = View.GONE
                if(SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.menu!!.menu_type != ""
                    && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.menu!!.menu_type != null )
                {
                    hamburger!!.visibility = View.VISIBLE
                }
                else{
                    hamburger!!.visibility = View.GONE
                }
            }catch (e: Exception){

            }

        }

        // Touching the back area closes the hosting activity.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                if (event?.action == MotionEvent.ACTION_DOWN) {

                    (context as Activity).finish()
                }

                // Passes the touch to the view's own handler so its normal touch handling still
                // runs. If the view is null, the touch is reported as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        hamburger!!.setOnClickListener{

            onMenuClick()

        }

        // onBackClick does something only when bundleValue is "yes".
        shopNow!!.setOnClickListener{
            onBackClick()
        }

        removeRewards!!.setOnClickListener {
            onRemovePointsClick();
        }

        removeDiscount!!.setOnClickListener {
            onRemoveCouponClick();
        }

        // One pass over the store settings reads the coupon switch and the currency position. A
        // coupon value that is not a String is replaced with "" inside the settings object, so the
        // coupon row is hidden.
        wooCommerceSettingsList = SharedPreference.getInstance().getWooCommerceSettingsList()
        for (i in wooCommerceSettingsList){
            if (i.id == "woocommerce_enable_coupons"){
                Log.e("default key value " ,  i.default.toString())
                i.value = if(i.value is String) i.value ?: "" else ""
                if(i.value == "yes") {
                    couponText!!.visibility = View.VISIBLE
                }
                else{
                    couponText!!.visibility = View.GONE
                }
            }
            // The value is lowercased so it matches the formatting switches, which compare
            // lowercase strings.
            if(i.id == "woocommerce_currency_pos" && i.value is String){
                currencyposition = ((i.value ?: "") as String).lowercase()
            }

        }
        // A value that is not numeric throws inside the per-item try. decimal then keeps its
        // earlier value, which is 2 by default.
        for (i in wooCommerceSettingsList){
            try {
                if(i.id == "woocommerce_price_num_decimals" && i.value is String){
                    decimal = ((i.value ?: "") as String).lowercase().toInt()
                }
            }catch (e: Exception){

            }
        }
        // If the setting appears more than once, the last String value wins. A non-String value
        // leaves taxStatusShop empty.
        for (i in wooCommerceSettingsList){
            if(i.id == "woocommerce_tax_display_cart" && i.value is String){
                taxStatusShop = i.value.toString()

            }
        }

        // The minimum and maximum fraction digits are both fixed to decimal, so every amount shows
        // exactly that many digits. With decimal 3, 5.5 is shown as "5.500".
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!

        // Each of these three scans sets its flag to true only when the String value equals "yes".
        // A null account_settings list throws, the exception is swallowed, and that flag stays
        // null.
        try{
            for (setting in SharedPreference.getInstance().getSelectedStore()?.account_settings!!){
                if(setting.id == "woocommerce_enable_signup_and_login_from_checkout" && setting.value is String){
                    woocommerce_enable_myaccount_registration = (setting.value as String) == "yes"
                }
            }
        }catch (e: Exception){ }

        try{
            for (setting in SharedPreference.getInstance().getSelectedStore()?.account_settings!!){
                if(setting.id == "woocommerce_enable_guest_checkout" && setting.value is String){
                    woocommerce_enable_guest_checkout = (setting.value as String) == "yes"
                }
            }
        }catch (e: Exception){ }

        try{
            for (setting in SharedPreference.getInstance().getSelectedStore()?.account_settings!!){

                if(setting.id == "woocommerce_enable_checkout_login_reminder" && setting.value is String){
                    woocommerce_enable_checkout_login_reminder = (setting.value as String) == "yes"
                }
            }
        }catch (e: Exception){ }

        // Guests see the sign-in row only when the checkout login reminder is on; signed-in users load their details.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true){
            // Every branch below gives the same result for signed-in users: the sign-in row is
            // hidden and getUserDetails fetches the profile. Guests see the row only when the
            // login reminder is true. If any flag is still null, no branch matches, the row keeps
            // its layout visibility, and no details are fetched.
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.VISIBLE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.VISIBLE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true){
            // With the reminder off, the sign-in row is hidden for guests as well, whatever the
            // other two flags are.
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.GONE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.GONE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.VISIBLE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }

        else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.VISIBLE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.GONE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }

        else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signInRelate!!.visibility = View.GONE
            }
            else{
                signInRelate!!.visibility = View.GONE
                getUserDetails()
            }
        }

        // onCheckoutClick chooses the checkout screen. This tap is blocked while the verification
        // request is pending, because the tap target is disabled then.
        checkOut_relate!!.setOnClickListener {
            onCheckoutClick()
        }
    }

    // Open CouponActivity Screen
    private fun onApplyCouponClick() {
        // The coupon screen receives the total exactly as it is displayed, with the currency
        // symbol and grouping, under the "Amount" key.
        val intent = Intent(context, CouponActivity::class.java)
        val bundle = Bundle()
        bundle.putString("Amount", totalAmount!!.text.toString())
        intent.putExtra("extra", bundle)
        // CLEAR_TOP makes Android reuse an existing coupon screen in the task, closing the screens
        // above it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    // Guests are sent to login, logged-in users to the rewards screen
    private fun onRedeemRewardsClick() {
        // Guests are sent to login instead of the rewards screen. A marker is stored in
        // preferences, and the hosting activity finishes.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            val intent = Intent(context, LoginActivity::class.java)
            startActivity(intent)
            // When the back area is visible, "cart" is stored under Constants.location. Otherwise
            // the "bottom" key is written.
            if(ll_back!!.visibility== View.VISIBLE) {
                SharedPreference.getInstance().putString(Constants.location, "cart")
            }else{
                SharedPreference.getInstance().putString("bottom", "bottom")
            }
            (context as Activity).finish()
            Helper.closeKeyboard(context as Activity)

        } else {
            // Open RedeemRewardActivity
            val intent = Intent(context, RedeemRewardsActivity::class.java)
            // The rewards screen gets the displayed total under "Amount" and total_quantity as a
            // string under "quantity". A null total_quantity would be sent as "null".
            val bundle = Bundle()
            bundle.putString("Amount", totalAmount!!.text.toString())
            bundle.putString("quantity", java.lang.String.valueOf(total_quantity))
            intent.putExtra("extra", bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    // Open the side menu screen
    private fun onMenuClick() {
        startActivity(Intent(context, SideMenuActivity::class.java))
    }

    /**
     * This does something only when the cart was opened with iv_back set to "yes". It then returns
     * to HomeActivity, clearing the screens above it, and finishes the hosting activity.
     */
    private fun onBackClick() {
        if(bundleValue.equals("yes")) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            (context as Activity).finish()
        }
    }

    /**
     * On "yes", both reward keys are cleared and the subtotal is rebuilt from amsPriceToDisplay
     * times quantity. setTotalForCart is called inside the loop with the running sum. For rows of
     * 10×2 and 5×1, it is called with 20 and then with 25, so the last call shows the full
     * subtotal.
     */
    private fun onRemovePointsClick() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.want_remove_points))
            .setPositiveButton(
                resources.getString(R.string.yes)
            ) { dialog, id ->
                SharedPreference.getInstance()
                    .putString(Constants.rewardDiscountAmount, "")
                SharedPreference.getInstance()
                    .putString(Constants.rewardPointsToCalculate, "")
                // An empty cart runs no loop iteration, so setTotalForCart is not called and the
                // summary on screen keeps its earlier values.
                cTotal = 0f
                if (taxStatusShop.equals("excl"))
                    for (i in 0 until arrCartData.size) {
                        cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                            .toFloat() * arrCartData[i].productQuantity.toInt()
                        setTotalForCart(cTotal.toDouble())
                    } else
                    for (i in 0 until arrCartData.size) {
                        cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                            .toFloat() * arrCartData[i].productQuantity.toInt()
                        setTotalForCart(cTotal.toDouble())
                    }
            }
            .setNegativeButton(
                resources.getString(R.string.no),
                null
            )
        builder.show()
    }

    /**
     * On "yes", removeCoupon runs and COUPON_SUM is cleared. The totals are then rebuilt the same
     * way as when points are removed, with one setTotalForCart call per row.
     */
    private fun onRemoveCouponClick() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.want_remove_coupon))
            .setPositiveButton(
                resources.getString(R.string.yes),
                { dialog, id ->
                    SharedPreference.getInstance().removeCoupon()
                    SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
                    cTotal = 0f
                    if (taxStatusShop.equals("excl"))
                        for (i in 0 until arrCartData.size) {
                            cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                                    .toFloat() * arrCartData[i].productQuantity.toInt()
                            setTotalForCart(cTotal.toDouble())
                        }
                    else
                        for (i in 0 until arrCartData.size) {
                            cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                                    .toFloat() * arrCartData[i].productQuantity.toInt()
                            setTotalForCart(cTotal.toDouble())
                        }
                })
            .setNegativeButton(
                resources.getString(R.string.no),
                null
            )
        builder.show()
    }

    private fun onCheckoutClick() {
        SharedPreference.getInstance().cartProductsArrayList
        // Reset before each check. A row fails when the stored verification response has a line
        // item with the same product id but a different status.
        verifyproduct = true
        // A cart item whose status differs from the verified line item invalidates the cart
        for (i in arrCartData.indices) {
            try {
                for (j in CartReplacementActivity.cartproductverify!!.line_items!!.indices) {
                    if (CartReplacementActivity.cartproductverify!!.line_items!![j].product_id == arrCartData[i].productID.toInt()) {

                        if (CartReplacementActivity.cartproductverify!!.line_items!![j].status != arrCartData[i].status)
                            verifyproduct = false
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // When all three account flags are false, guests get a toast and signed-in users with a
        // non-empty cart go straight to checkout. This branch does not read verifyproduct.
        if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                Toast.makeText(context, getString(R.string.must_be_login), Toast.LENGTH_SHORT).show()
            } else if (!arrCartData.isEmpty()) {
                // If any active plugin's path matches the checkout field editor,
                // NewCheckoutActivity opens; otherwise CheckoutActivity opens. The intent product
                // is forwarded in both cases.
                for (active_plugins: ActivePlugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                    if (active_plugins.plugin!! == "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php") {
                        wooCheckout = true
                    }
                }
                if (wooCheckout == true) {
                    val intent = Intent(context, NewCheckoutActivity::class.java)
                    intent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(intent)
                } else {
                    val intent = Intent(context, CheckoutActivity::class.java)
                    intent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(intent)
                }
            }
        }
        else if (verifyproduct && !arrCartData.isEmpty()) {
            for (active_plugins: ActivePlugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                if (active_plugins.plugin!! == "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php") {
                    wooCheckout = true
                }
            }

            if (wooCheckout == true) {
                val intent = Intent(context, NewCheckoutActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
            } else {
                val intent = Intent(context, CheckoutActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
            }
        }
    }

    /**
     * A GET with an empty body. SuccessCallBack stores the returned email, id, names and reward
     * balance in preferences.
     */
    private fun getUserDetails() {
        NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    /**
     * Builds the redeem request from cartProducts in preferences, not from arrCartData. A
     * variation with id 55, parent 12 and quantity 2 becomes
     * {"product_id":12,"variation_id":55,"quantity":2}.
     */
    private fun getObjectForRedeemPoints(): JsonObject {
        val jsonObject = JsonObject()
        val lineItems = JsonArray()
        for (cartProduct in cartProducts) {
            val lineItem = JsonObject()
            // Variations are sent with their parent product id
            if (cartProduct.parentId != 0) {
                lineItem.addProperty("product_id", cartProduct.parentId)
                lineItem.addProperty("variation_id", cartProduct.id)
            } else {
                lineItem.addProperty("product_id", cartProduct.id)
            }
            lineItem.addProperty("quantity", cartProduct.quantity)
            lineItems.add(lineItem)
        }
        jsonObject.add("line_items", lineItems)
        // Gson stores a null customerId or rewardBalance as a JSON null.
        jsonObject.addProperty("customer_id", customerId)
        jsonObject.addProperty("wc_points_rewards_discount_amount", rewardBalance)
        return jsonObject
    }

    /**
     * The "powered by" row shows only when the white-label status is exactly 0. A missing add-on
     * or a null status hides it.
     */
    private fun setUiColor() {
        val active_theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme
        subscription_add_ons = (active_theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
        if (subscription_add_ons.white_label_feature?.status == 0){
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        } else {
            poweredRel?.visibility = View.GONE
        }
        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            // base_style falls back to a new BaseStyle, so the null check below always passes once
            // a theme exists. Without a theme, the views keep their layout colours.
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()
            if (baseStyle != null) {
                back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                signIn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // One GradientDrawable instance is the background of both the checkout button and
                // the shop-now button.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                checkout!!.background = shape
                checkout!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                 hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                shopNow!!.background = shape
                shopNow!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            }
        }
    }

    /**
     * Each resume reloads the table and applies the language again. Applying the language runs
     * initViews again, which creates a new adapter. The size check below still sees whatever an
     * earlier load left in arrCartData, because the new load fills it later on the main thread.
     */
    override fun onResume() {
        super.onResume()
        getDataFromCartTable()
        Log.e("FunctionCalled", "OnResume")

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code such as "en-US" gives first_ "en" and second_ "US". A code such as "fr" has
            // no second part, so indexing throws and the catch sets first_ to the whole code "fr".
            val languages = lan!!.split("-")
            first_ = languages[0]
            second_ = languages[1]
        } catch (e:Exception) {
            first_ = lan
        }
        applyLanguage(context as Activity, first_!!)

        // An empty list hides the list, coupon and checkout rows, shows the empty state and clears
        // any stored coupon.
        if (arrCartData.size == 0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkOut_relate!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
        } else {
            // The rows from the earlier load go into the new adapter that applyLanguage has just
            // created. Checkout is then disabled until the verification response arrives.
            adapterCartListing!!.updateData(arrCartData)
            recyclerRelative!!.visibility = View.VISIBLE
            couponRedeemLinear!!.visibility = View.VISIBLE
            checkOut_relate!!.visibility = View.VISIBLE
            emptyLinear!!.visibility = View.GONE
            progress.visibility = View.VISIBLE
            checkOut_relate!!.isEnabled = false
            checkOut_relate!!.isClickable = false
            if (!Helper.isConnected(requireContext()))
                startActivity(Intent(context, NoInternetActivityNew::class.java))
            else {
                progress.visibility  = View.VISIBLE
                checkOut_relate!!.isEnabled = false
                checkOut_relate!!.isClickable = false
                if (!Helper.isConnected(requireContext()))
                    startActivity(Intent(context, NoInternetActivityNew::class.java))
                else {
                    NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, JsonObject())
                }
            }
        }
    }

    /**
     * Sets the JVM default locale and updates the fragment's resources to it through the older
     * updateConfiguration call. initViews then runs again, so every label set from a string
     * resource is read in the new language.
     */
    private fun applyLanguage(activity: Activity, lang: String) {
        val locale = Locale(lang)
        val resources: Resources = this.resources
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews(requireView())
    }

    /**
     * Builds the summary from a subtotal and the stored discounts. There are four cases: coupon
     * and reward, coupon only, reward only, or neither. A coupon counts only when COUPON_SUM is
     * non-empty and the multi-coupon list is not empty. Mixed states, such as a coupon sum with an
     * empty list, fall to the last case, which shows no discounts.
     */
    fun setTotalForCart(total: Double) {
        Log.e("FunctionCalled", "CartSetTotal1")
        try {
            // Commas are removed so that a stored "1,250.00" parses as 1250.00. The whole method
            // runs inside one try, so a value that is not numeric stops it partway and leaves some
            // rows not updated.
            couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",", "");
            rewardDiscount=SharedPreference.getInstance().getString(
                Constants.rewardDiscountAmount
            ).replace(",", "")
            // An empty cart clears the stored coupon and reward keys. The two discounts were
            // already read above, so the rest of this call still uses their earlier values.
            if (arrCartData.size == 0) {
                recyclerRelative.visibility = View.GONE
                couponRedeemLinear.visibility =View.GONE
                checkOut_relate.visibility = View.GONE
                emptyLinear.visibility = View.VISIBLE
                SharedPreference.getInstance().removeCoupon()
                SharedPreference.getInstance()
                    .putString(Constants.rewardDiscountAmount,"")
                SharedPreference.getInstance()
                    .putString(Constants.rewardPointsToCalculate,"")
            }
            // Both discounts apply. With a total of 100, coupon 10, reward 5, tax 8 and "excl",
            // the grand total is 100 - 10 - 5 + 8 = 93, and the "left" format with two digits
            // shows the symbol followed by "93.00".
            if (couponDiscount.length > 0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount != ""){
                coupon_discount.visibility = View.VISIBLE
                rewards_linear.visibility = View.VISIBLE
                subTotal_linear.visibility =View.VISIBLE
                when (currencyposition) {
                    "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                    "right" -> subTotal.text = total.toFloat().toString() + Constants.currencySymbol
                    "right_space" -> subTotal.text = "" + total.toFloat() + " " + Constants.currencySymbol
                    "left_space" -> subTotal.text = Constants.currencySymbol + " " + total.toFloat()
                    else -> subTotal.text = Constants.currencySymbol + " " + total.toFloat()
                }
                try {
                    when (currencyposition) {
                        "left" ->
                            rewardsAmount.text = "-" + Constants.currencySymbol  +
                                f.format(rewardDiscount.toDouble())
                        "right" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + Constants.currencySymbol
                        "right_space" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + " " + Constants.currencySymbol
                        "left_space" -> rewardsAmount.text = "-"+  Constants.currencySymbol + " " +
                            f.format(rewardDiscount.toDouble())
                        else -> rewardsAmount.text = "-"+  Constants.currencySymbol  +
                            f.format(rewardDiscount.toDouble())
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                try {
                    when (currencyposition) {
                        "left" ->
                            discountAmount.text = "-" + Constants.currencySymbol + f.format(couponDiscount.toDouble())
                        "right" ->
                            discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + Constants.currencySymbol
                        "right_space" -> discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + " " + Constants.currencySymbol
                        "left_space" -> discountAmount.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount.toDouble())
                        else -> discountAmount.text = "-" + Constants.currencySymbol + f.format(couponDiscount.toDouble())
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                // Only "excl" adds taxValue and shows the tax row. Otherwise the grand total is
                // the subtotal minus the discounts, with no tax adjustment.
                if (taxStatusShop == "excl") {
                    taxLinear.visibility = View.VISIBLE
                    finalcartvalue =  total.toFloat()- couponDiscount.toFloat() - rewardDiscount.toFloat() + taxValue
                    when (currencyposition) {
                        "left" ->
                            taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                        "right" ->
                            taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                        "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                        "left_space" -> taxAmount.text = Constants.currencySymbol + " " +f.format(taxValue)
                        else -> taxAmount.text = Constants.currencySymbol  + " " +
                                f.format(taxValue)
                    }
                    try {
                        if (taxAmount.text.toString()=="0.00") {
                            taxLinear.visibility = View.GONE
                        }
                    }catch (e:Exception){}
                } else {
                    finalcartvalue =  total.toFloat()- couponDiscount.toFloat() - rewardDiscount.toFloat()
                }
                when (currencyposition) {
                    "left" ->
                        totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    "right" ->
                        totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                    "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                    "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                    else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                }
                totalAmount.requestLayout()
                // The points message is refreshed from the grand total and the last reward total
                // reported by the adapter.
                rewardPoints(finalcartvalue,rewardTotal)
            }else if(couponDiscount.length >0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount == "" ){
                coupon_discount.visibility = View.VISIBLE
                rewards_linear.visibility = View.GONE
                subTotal_linear.visibility =View.VISIBLE
                when (currencyposition) {
                    "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                    "right" -> subTotal.text = f.format(total) + Constants.currencySymbol
                    "right_space" -> subTotal.text = f.format(total) + " " + Constants.currencySymbol
                    "left_space" -> subTotal.text = Constants.currencySymbol + f.format(total)
                    else -> subTotal.text = Constants.currencySymbol + f.format(total)
                }
                when (currencyposition) {
                    "left" ->
                        discountAmount.text = "-" + Constants.currencySymbol + f.format(couponDiscount.toDouble())
                    "right" ->
                        discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + Constants.currencySymbol
                    "right_space" -> discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + " " + Constants.currencySymbol
                    "left_space " -> discountAmount.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount.toDouble())
                    else -> discountAmount.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount.toDouble())
                }
                if (taxStatusShop == "excl") {
                    taxLinear.visibility = View.VISIBLE
                    finalcartvalue = total.toFloat() - couponDiscount.toFloat() + taxValue
                    when (currencyposition) {
                        "left" ->
                            taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                        "right" ->
                            taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                        "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                        "left_space" -> taxAmount.text = Constants.currencySymbol + " " + f.format(taxValue)
                        else -> taxAmount.text = Constants.currencySymbol + " " +
                            f.format(taxValue)
                    }
                    try {
                        if (taxAmount.text.toString()=="0.00") {
                            taxLinear.visibility = View.GONE
                        }
                    }catch (e:Exception){}
                } else {
                    finalcartvalue = total.toFloat() -couponDiscount.toFloat()
                }
                when (currencyposition) {
                    "left" ->
                        totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    "right" ->
                        totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                    "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                    "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                    else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                }
                totalAmount.requestLayout()
                rewardPoints(finalcartvalue,rewardTotal)

            }else if(couponDiscount.length == 0 && SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount != ""){
                    rewards_linear.visibility =View.VISIBLE
                    coupon_discount.visibility = View.GONE
                    subTotal_linear.visibility = View.VISIBLE
                    when (currencyposition) {
                        "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                        "right" -> subTotal.text = f.format(total) + Constants.currencySymbol
                        "right_space" -> subTotal.text = f.format(total) + " " + Constants.currencySymbol
                        "left_space" -> subTotal.text = Constants.currencySymbol + " " +f.format(total)
                        else -> subTotal.text = Constants.currencySymbol + f.format(total)
                    }
                    when (currencyposition) {
                        "left" ->
                            rewardsAmount.text = "-"+  Constants.currencySymbol  +
                                f.format(rewardDiscount.toDouble())
                        "right" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + Constants.currencySymbol
                        "right_space" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + " " + Constants.currencySymbol
                        "left_space" -> rewardsAmount.text = "-"+  Constants.currencySymbol + " " +
                            f.format(rewardDiscount.toDouble())
                        else -> rewardsAmount.text = "-"+  Constants.currencySymbol  +
                            f.format(rewardDiscount.toDouble())
                    }
                if (taxStatusShop == "excl") {

                    taxLinear.visibility = View.VISIBLE
                    finalcartvalue =
                        total.toFloat() - rewardDiscount.toFloat() + taxValue
                    when (currencyposition) {
                        "left" ->
                            taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                        "right" ->
                            taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                        "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                        "left_space" -> taxAmount.text = Constants.currencySymbol + " " + f.format(taxValue)
                        else -> taxAmount.text = Constants.currencySymbol + " " +
                                f.format(taxValue)
                    }
                    try {
                        if (taxAmount.text.toString()=="0.00") {
                            taxLinear.visibility = View.GONE
                        }
                    }catch (e:Exception){}
                } else {
                        finalcartvalue =  total.toFloat() - rewardDiscount.toFloat()
                }
                when (currencyposition) {
                    "left" ->
                        totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    "right" ->
                        totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                    "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                    "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                    else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                }
                totalAmount.requestLayout()
                rewardPoints(finalcartvalue, rewardTotal)
            }else {
                    coupon_discount.visibility = View.GONE
                    rewards_linear.visibility = View.GONE
                    if (taxStatusShop == "excl") {
                        //tax excluded
                        subTotal_linear.visibility = View.VISIBLE
                        when (currencyposition) {
                            "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                            "right" -> subTotal.text = f.format(total) + Constants.currencySymbol
                            "right_space" -> subTotal.text = f.format(total) + " " + Constants.currencySymbol
                            "left_space" -> subTotal.text = Constants.currencySymbol + " " +f.format(total)
                            else -> subTotal.text = Constants.currencySymbol + f.format(total)
                        }
                        taxLinear.visibility = View.VISIBLE
                        finalcartvalue = total.toFloat() + taxValue
                        when (currencyposition) {
                            "left" ->
                                taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                            "right" ->
                                taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                            "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                            "left_space" -> taxAmount.text = Constants.currencySymbol + " " +f.format(taxValue)
                            else -> taxAmount.text = Constants.currencySymbol + " " +
                                    f.format(taxValue)
                        }
                        try {
                            if (taxAmount.text.toString()=="0.00") {
                                taxLinear.visibility = View.GONE
                            }
                        }catch (e:Exception){}
                    } else {
                        subTotal_linear.visibility = View.GONE
                        finalcartvalue = total.toFloat()
                    }
                    when (currencyposition) {
                        "left" ->
                            totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                        "right" ->
                            totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                        "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                        "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                        else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    }
                rewardPoints(finalcartvalue,rewardTotal)
                }
         }catch(e:Exception){}
    }

    /**
     * Turns the store's HTML earn-points template into plain text. It replaces {points} with
     * rewardTotal in bold black, removing ".0" so "12.0" shows as "12", and replaces
     * {points_label} with a bold "points". The result is then parsed as HTML again. Missing
     * settings or an unset ratio throw, and the message keeps its earlier text.
     */
    fun rewardPoints(amount: Float, rewardTotal: String) {
        try {
            var ponts = redeemPointsSettings!!.wcPointsRewardsEarnPointsMessage.toString()
            ponts = Html.fromHtml(ponts, 0).toString()
            val v: Double =
                amount / ((second!!.toDouble()) / (first!!.toDouble()))
            if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor"))
                Math.floor(v).toString()
            else
                Math.ceil(v).toString()
            val resultPonts = ponts.replace(
                "{points}",
                "<font color=\"#000000\"><b>" + "" + rewardTotal.toString()
                    .replace(".0", "") + "</b> </font>",
                false
            )
                .replace("{points_label}", "<font color=\"#000000\"><b>" + "points" + "</b> </font>", false)
            orderPoints!!.text = resultPonts
            orderPoints!!.text = Html.fromHtml(resultPonts)
        } catch (_: Exception) {

        }
    }

    /**
     * Returns the request builder for each supported API type: cart verification, user details and
     * points redemption. Any other type, or a method that does not match, returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject)
            : Builders.Any.B? {
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            val myArray = JsonArray()
            val locModel = JsonObject()
            var productParent = JsonObject()

            // One line item per cart row. A row with a non-zero parent id sends the parent as
            // product_id and its own id as variation_id. For example, parent "12", id "55" and
            // quantity "2" are sent as string properties.
            for (i in 0 until arrCartData.size) {
                if (arrCartData[i].productParent_id.toInt() != 0
                    && arrCartData[i].productParent_id != null
                ) {
                    productParent.addProperty(
                        "product_id",
                        arrCartData[i].productParent_id
                    )
                    productParent.addProperty("variation_id", arrCartData[i].productID)
                } else {
                    productParent.addProperty("product_id", arrCartData[i].productID)
                }
                productParent.addProperty("quantity", arrCartData[i].productQuantity)
                myArray.add(productParent)
                // A new object is needed for each row, because JsonArray.add keeps the reference.
                // Reusing one object would make every entry the same item.
                productParent = JsonObject()
            }
            locModel.add("line_items", myArray)
            Log.e("final objcet ", locModel.toString())
            val builders = Ion.with(this)
                .load(api!!.API_VERIFY_CART_ITEMS)
                .setTimeout(15000).setJsonObjectBody(locModel) as Builders.Any.B
            return builders
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            val builders =
                Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS)
                    .setTimeout(30000)

            return builders
        } else if (apitype == api!!.REDEEM_POINTS && method == Const.POST) {
            // The body is rebuilt from cartProducts on each call, and a string copy is kept in
            // request.
            request = getObjectForRedeemPoints().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForRedeemPoints().toString())

            val builders = Ion.with(this).load(Const.POST, api!!.REDEEM_POINTS)
                .setTimeout(30000).setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
            return builders
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            try {
                // The parsed verification is stored on CartReplacementActivity.cartproductverify,
                // which onCheckoutClick reads. Only a successful parse enables checkout and hides
                // the progress bar. A parse failure leaves checkout disabled.
                val cartVerification: CartProductVerify? = Helper.getGson(CartProductVerify::class.java).fromJson(
                    jsonstring.toString(),
                    CartProductVerify::class.java
                )
                CartReplacementActivity.cartproductverify = cartVerification
                checkOut_relate!!.isEnabled = true
                checkOut_relate!!.isClickable = true
                progress!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                e.message.toString() + "---->" + e.cause
            }

        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // Email, id, first name and last name are required. The reward balance is optional,
            // because its own try catches a missing key.
            SharedPreference.getInstance().putString(Constants.email, jsonstring.getString("email"))
            SharedPreference.getInstance().putString(
                Constants.customerId,
                jsonstring.getString("id")
            )
            SharedPreference.getInstance().putString(
                Constants.name,
                jsonstring.getString("first_name")
            )
            SharedPreference.getInstance().putString(
                Constants.lname,
                jsonstring.getString("last_name")
            )
            try {
                SharedPreference.getInstance().putString(
                    Constants.rewardPoints,
                    jsonstring.getString("ams-rewards-points-balance")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (apitype == api!!.REDEEM_POINTS) {
        }
    }

    // api call failure
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the raw error text and hides the progress bar. Checkout stays disabled, because
        // only a verification success enables it.
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        progress!!.visibility = View.GONE
    }

    /**
     * The sign-in row leads to login. It stores the same return marker as the guest redeem path
     * and finishes the hosting activity.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.signInRelate) {
            startActivity(Intent(context, LoginActivity::class.java))
            if (ll_back!!.visibility == View.VISIBLE) {
                SharedPreference.getInstance().putString(Constants.location, "cart")
            } else {
                SharedPreference.getInstance().putString("bottom", "bottom")
            }
            (context as Activity).finish()
            Helper.closeKeyboard(context as Activity)
        }
    }

    /**
     * Shows a bottom sheet warning that applied discounts will be removed. The code "1" is for a
     * coupon, "2" for rewards and "3" for both. Any other code leaves the layout's own text.
     */
    override fun cartClick(qty: String?) {
        val bottomSheet = BottomSheetDialog(requireContext())
        bottomSheet.setContentView(R.layout.cart_bottom_dialog)
        val cross = bottomSheet.findViewById<ImageView>(R.id.iv_cross)
        val gotIT = bottomSheet.findViewById<Button>(R.id.gotIt)
        val infotext = bottomSheet.findViewById<TextView>(R.id.alert_text)
        when (qty) {
            "1" -> {
                infotext!!.text = getString(R.string.applied_coupon_remove)
            }

            "2" -> {
                infotext!!.text = getString(R.string.applied_rewards_remove)
            }

            "3" -> {
                infotext!!.text = getString(R.string.applied_coupon_rewards_remove)
            }
        }
        gotIT!!.setBackgroundColor(
            Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.button_color
                )
            )
        )
        gotIT.setTextColor(
            Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.button_text_color
                )
            )
        )

        // Clears applied rewards and coupon, then recomputes the cart total
        gotIT.setOnClickListener {
            // "Got it" clears both reward keys and the coupon, then rebuilds the subtotal with one
            // setTotalForCart call per row, the same way the remove dialogs do.
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")

            cTotal = 0.0f
            if (taxStatusShop.equals("excl")) {
                for (i in 0..arrCartData.size - 1) {
                    cTotal =
                        cTotal + arrCartData[i].amsPriceToDisplay!!.toFloat() * arrCartData[i].productQuantity.toInt()
                    setTotalForCart(cTotal.toDouble())
                }
            } else {
                for (i in 0..arrCartData.size - 1) {
                    cTotal =
                        cTotal + arrCartData[i].amsPriceToDisplay!!.toFloat() * arrCartData[i].productQuantity.toInt()
                    setTotalForCart(cTotal.toDouble())
                }
            }

            bottomSheet.dismiss()
        }
        cross!!.setOnClickListener {
            bottomSheet.dismiss()
        }
        bottomSheet.show()
    }

    // Shows subtotal, coupon and reward discounts, tax and grand total, then passes the total on for reward points.
    override fun cartSetTotal(subTotalAmount: Double, rewardTotalAmount: Double) {
        Log.e("FunctionCalled", "CartSetTotal2")
        // Keeps the adapter's reward total for rewardPoints. The discounts are then read from
        // preferences again, so this method uses the same four display cases as setTotalForCart.
        rewardTotal = rewardTotalAmount.toString()
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",","")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",","")

        if (arrCartData.size == 0){
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkOut_relate!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount,"")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate,"")
        }

        // A coupon counts only when COUPON_SUM is non-empty and the multi-coupon list has entries.
        // Combined with the reward test, this picks one of four branches. A coupon sum with an
        // empty list falls to the last branch, which shows no discounts.
        if (couponDiscount!!.isNotEmpty() && SharedPreference.getInstance().multiCouponArrayList.isNotEmpty() && !rewardDiscount.equals("") ){
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol  + f.format(subTotalAmount)
            } else if (currencyposition == "right") {
                subTotal!!.text = (subTotalAmount.toFloat()).toString() + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = (subTotalAmount.toFloat()).toString() + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + (subTotalAmount.toFloat())
            } else {
                subTotal!!.text = Constants.currencySymbol + " " + (subTotalAmount.toFloat())
            }

            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol  + f.format(rewardDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(rewardDiscount!!.toDouble())
                } else {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol  + f.format(rewardDiscount!!.toDouble())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            try {
                if (currencyposition == "left") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble())
                } else {
                    discountAmount!!.text = "-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // With "excl", tax is added after both discounts. A subtotal of 50, coupon 5, reward 2
            // and tax 4 gives 47.
            if (taxStatusShop!!.equals("excl")) {
                taxLinear!!.visibility = View.VISIBLE
                finalcartvalue = (subTotalAmount.toFloat()) - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat() + taxValue

                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol  + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                finalcartvalue = (subTotalAmount.toFloat()) - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat()
            }

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue,rewardTotal!!)
        } else if (couponDiscount!!.isNotEmpty() && SharedPreference.getInstance().multiCouponArrayList.isNotEmpty() && rewardDiscount.equals("") ){
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            } else if (currencyposition == "right") {
                subTotal!!.text = f.format(subTotalAmount) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = f.format(subTotalAmount) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            } else {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            }

            if (currencyposition == "left") {
                discountAmount!!.text = "-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space ") {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble())
            } else {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble())
            }

            if (taxStatusShop!!.equals("excl")) {
                taxLinear!!.visibility = View.VISIBLE
                finalcartvalue = subTotalAmount.toFloat() - couponDiscount!!.toFloat() + taxValue

                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                finalcartvalue = subTotalAmount.toFloat() - couponDiscount!!.toFloat()
            }

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue,rewardTotal!!)
        } else if (couponDiscount!!.isEmpty() && SharedPreference.getInstance().multiCouponArrayList.isEmpty() && !rewardDiscount.equals("")){
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            } else if (currencyposition == "right") {
                subTotal!!.text = f.format(subTotalAmount) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = f.format(subTotalAmount) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + f.format(subTotalAmount)
            } else {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            }

            if (currencyposition == "left") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(rewardDiscount!!.toDouble())
            } else {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble())
            }

            if (taxStatusShop!!.equals("excl")) {
                taxLinear!!.visibility = View.VISIBLE
                finalcartvalue = (subTotalAmount.toFloat()) - rewardDiscount!!.toFloat() + taxValue


                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                finalcartvalue = (subTotalAmount.toFloat()) - rewardDiscount!!.toFloat()
            }

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue,rewardTotal!!)
        } else {
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            if (taxStatusShop!!.equals("excl")) {
                subTotal_linear!!.visibility = View.VISIBLE
                if (currencyposition == "left") {
                    subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
                } else if (currencyposition == "right") {
                    subTotal!!.text = f.format(subTotalAmount) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    subTotal!!.text = f.format(subTotalAmount) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    subTotal!!.text = Constants.currencySymbol + " " + f.format(subTotalAmount)
                } else {
                    subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
                }

                taxLinear!!.visibility = View.VISIBLE
                finalcartvalue = (subTotalAmount.toFloat()) + taxValue

                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                subTotal_linear!!.visibility = View.GONE
                finalcartvalue = (subTotalAmount.toFloat())
            }
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            rewardPoints(finalcartvalue,rewardTotal!!)
        }
    }

    /**
     * The counters are reset on the calling thread, then all cart rows are read on an IO thread.
     * The no-argument Handler uses the calling thread's looper, so this method must be called from
     * the main thread for the posted block to update views.
     */
    private fun getDataFromCartTable() {
        total_quantity = 0
        totalReward=0.0
        val handler = Handler()
        val db = AppDataBase.getAppDatabase(requireActivity())

        Observable.fromCallable<List<CartTableEntity>?> {
            db?.roomDao()?.products
        }.doOnNext { productsArray ->
            handler.post {
                // arrCartData is rebuilt from scratch, so rows deleted from the table disappear
                // from the list.
                arrCartData.clear()
                if (productsArray!!.isNotEmpty()) {

                    for (productInfo in productsArray) {
                        // Each database row is copied field by field into a new entity before it
                        // is added to the list.
                        val cartTableEntity =
                                CartTableEntity(
                                        productInfo.id,
                                        productInfo.productID,
                                        productInfo.productVariation,
                                        productInfo.productNanme,
                                        productInfo.productImage,
                                        productInfo.productPrice,
                                        productInfo.productSaleprice,
                                        productInfo.stockQuantity,
                                        productInfo.productManageStock,
                                        productInfo.productSoldIndividually,
                                        productInfo.productStatus,
                                        productInfo.productOnsale,
                                        productInfo.productQuantity,
                                        productInfo.productCategory,
                                        productInfo.productParent_id,
                                        productInfo.productRewards,
                                        productInfo.amsPriceToDisplay,
                                        productInfo.variationId,
                                        productInfo.status,
                                        productInfo.virtual, productInfo._productType,productInfo._amsDiscountPercentage,
                                    productInfo.regular_price,productInfo._productRating,productInfo._productDefault
                                )
                        // The quantity string is parsed as an integer and added to total_quantity.
                        val quantity = Integer.parseInt(productInfo.productQuantity)
                        total_quantity = total_quantity!! + quantity
                        arrCartData.add(cartTableEntity)
                        Collections.reverse(arrCartData)
                        try {
                            // The per-product reward is multiplied by quantity. For example, 3
                            // units with reward "2.5" add 7.5. A null or non-numeric reward skips
                            // only that row's reward.
                            val rew=productInfo.productRewards
                            totalReward = totalReward!! + (quantity.times(rew!!.toDouble()))

                            Log.e("totalReward",totalReward.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        adapterCartListing!!.updateData(arrCartData)
                    }
                }

                if (arrCartData.size == 0) {
                    recyclerRelative!!.visibility = View.GONE
                    couponRedeemLinear!!.visibility = View.GONE
                    checkOut_relate!!.visibility = View.GONE
                    emptyLinear!!.visibility = View.VISIBLE
                } else {
                    recyclerRelative!!.visibility = View.VISIBLE
                    couponRedeemLinear!!.visibility = View.VISIBLE
                    checkOut_relate!!.visibility = View.VISIBLE
                    emptyLinear!!.visibility = View.GONE
                    try {
                        // customerId is refreshed from preferences for the redeem request body.
                        customerId = SharedPreference.getInstance().getString(Constants.customerId)
                    } catch (e: Exception) {
                    }

                    cTotal = 0f
                    taxValue=0f
                    // With "excl", the subtotal uses amsPriceToDisplay, and tax is the sale price,
                    // or the regular price when there is no sale price, minus that display price,
                    // times quantity. With price 12, display price 10 and quantity 3, the subtotal
                    // gains 30 and the tax gains 6.
                    if (taxStatusShop.equals("excl")) {
                        // Tax is the gap between the listed price and the price shown without tax
                        try {
                            for (i in 0 until arrCartData.size) {
                                cTotal += (arrCartData[i].amsPriceToDisplay!!.toFloat() * arrCartData[i].productQuantity.toInt()).toFloat()
                                if(arrCartData[i].productSaleprice.length>0 ){
                                    taxValue +=(((arrCartData[i].productSaleprice!!.toFloat())-(arrCartData[i].amsPriceToDisplay!!.toFloat())) * (arrCartData[i].productQuantity!!.toFloat())).toFloat()
                                }else{
                                    taxValue +=(((arrCartData[i].productPrice!!.toFloat())-(arrCartData[i].amsPriceToDisplay!!.toFloat())) * arrCartData[i].productQuantity!!.toFloat()).toFloat()
                                }

                            }
                        } catch (e: Exception) {

                        }

                    } else {

                        // Otherwise the subtotal uses productPrice times quantity. Because the try
                        // wraps the whole loop, a bad row stops the sum at the rows before it.
                        try {
                            for (i in 0 until arrCartData.size) {
                                cTotal += (arrCartData[i].productPrice.toFloat() * arrCartData[i].productQuantity.toInt()).toFloat()
                            }
                        } catch (e: Exception) {

                        }

                    }

                    balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
                    // The summary is shown with the local numbers first. The verification request
                    // below only enables checkout.
                    setTotalForCart(cTotal.toDouble())
                    try {
                        // Checkout is disabled and the progress bar shown until SuccessCallBack
                        // handles the verification response.
                        progress.visibility = View.VISIBLE
                        checkOut_relate!!.isEnabled = false
                        checkOut_relate!!.isClickable = false
                    } catch (e: Exception) {
                        progress.visibility = View.VISIBLE
                    }
                    try {
                        // Offline users are sent to the no-internet screen. If the connectivity
                        // check itself throws, the verification request is sent anyway.
                        if (!Helper.isConnected(requireContext())) {
                            startActivity(Intent(context, NoInternetActivityNew::class.java))
                        } else {
                            val jsonObject = JsonObject()
                            NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, jsonObject)
                        }
                    } catch (e: Exception) {
                        val jsonObject = JsonObject()
                        NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, jsonObject)
                    }
                }


            }

        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Any delete from the adapter reloads the whole cart from the table, which also recomputes the
     * totals and sends a new verification.
     */
    override fun CartItemDelete(id: String?) {
        getDataFromCartTable()
    }

    override fun setCartTax(tax: Double, total: Double) {
        Log.e("TaxKiValue",tax.toString())
        // The adapter's tax replaces taxValue, and the summary is rebuilt with the adapter's
        // total, so the tax row and grand total show it. Before the first cartSetTotal,
        // rewardTotal is still its initial "0.0".
        taxValue=tax.toFloat()
        // Before the first cartSetTotal, rewardTotal is still its initial "0.0".
        cartSetTotal(total, rewardTotal!!.toDouble())
    }

    /**
     * Does nothing when the adapter reports an update for an item id.
     */
    override fun Cart(id: String) {
    }

}
