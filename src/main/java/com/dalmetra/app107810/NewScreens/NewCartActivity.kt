/*
 * Runs the shopping-cart screen: it lists the cart rows stored in the Room database, prices the
 * cart from the product list kept in SharedPreference, subtracts any stored coupon and reward
 * discounts, and shows how many points the order earns. onCreate calls initViews, then setUiColor,
 * then getArguments. Each onResume goes through applyLanguage, which runs initViews again, then
 * recomputes the subtotal, calls setTotalForCart and starts the cart-verification request.
 * NetworkCall asks getAPIB for each request body and reports back through SuccessCallBack or
 * ErrorCallBack. State is shared through the SharedPreference keys COUPON_SUM,
 * rewardDiscountAmount and rewardPointsToCalculate, and through the companion field
 * cartproductverify.
 */
package com.dalmetra.app107810.NewScreens

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Home.activity.CheckoutActivity
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewCheckoutActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.AccountSetttings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.Fragments.CartSetTotal
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Because the activity implements the adapter callback interfaces and
 * NetworkCall.MyNetworkCallBack, both the list adapter and NetworkCall call straight back into it.
 * Of the adapter callbacks, only cartClick and CartItemDelete have bodies; cartSetTotal, Cart and
 * setCartTax are empty.
 */
class NewCartActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener, CartQtyClick, CartSetTotal,
    CartUpdate, CartItemDelete, CartSetTax {
    internal lateinit var spMain: SharedPreference
    lateinit var nc: NetworkCall
    private var apply_coupon_text: TextView? = null
    private var redeem_rewards_text: TextView? = null
    private var subtotal_text: TextView? = null
    private var rewards_text: TextView? = null
    private var coupon_discount_text: TextView? = null
    private var total_text: TextView? = null
    /**
     * Holds the rows read from the Room cart table. getDataFromCartTable clears and refills it on
     * the main thread and passes it to adapterCartListing after each added row.
     */
    var arrCartData:ArrayList<CartTableEntity> = ArrayList<CartTableEntity>()
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var request = ""
    private var requestUrl = ""
    /**
     * Set by the checkout click handler. It is false when any cart product's status differs from
     * the status in the last verify response, and in that case checkout is blocked unless all
     * three account flags are false.
     */
    var verifyproduct = true
    private var api: API? = null
    private var couponText: LinearLayout? = null
    private var redeemText: LinearLayout? = null
    private var orderPoints: TextView? = null

    private var ll_back: LinearLayout? = null

    private var redeemPointsSettings: RedeemPointsSettings? = null

    private var baseStyle: BaseStyle? = null

    var adapterCartListing: AdapterCartListing? = null

    private var checkout: TextView? = null
    private var title: TextView? = null
    private var signIn: TextView? = null
    /**
     * Passed as the "quantity" extra to RedeemRewardsActivity. It starts at 0 and no method here
     * changes it.
     */
    private var total_quantity: Int? = 0
    private var discountAmount: TextView? = null
    private var rewardsAmount: TextView? = null
    private var totalAmount: TextView? = null
    private var removeRewards: TextView? = null
    private var removeDiscount: TextView? = null
    private var subTotal: TextView? = null
    var rewardRatio: String? = null
    var minPointsDiscount: String? = null
    var maxPointsDiscount: String? = null
    var productMaxDiscount: String? = null
    var customerId: String? = null
    private var balance: String? = null
    var rewardBalance: String? = null
    var redeemPointsRedemption: String? = null
    var cartQtyClick: CartQtyClick? = null
    var cartSetTotal: CartSetTotal? = null
    var couponDiscount: String? = null
    var rewardDiscount: String? = null

    /**
     * Expected to hold left, right, left_space or right_space, taken from woocommerce_currency_pos
     * and lowercased. Any other value falls into the else branches of setTotalForCart, and until
     * the setting is read the value is left.
     */
    internal var currencyposition: String = "left"

    /**
     * Uses an English locale, so the decimal point is '.' and groups are split with ','. Once
     * initViews fixes two fraction digits, 1234.5 formats as "1,234.50". Locale.setDefault in
     * applyLanguage does not change this formatter.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    private var back: ImageView? = null

    private var shopNow: Button? = null

    internal lateinit var adapterCartItems: RecyclerView.Adapter<*>
    internal lateinit var cartProducts: ArrayList<Product>
    internal var product: Product? = null
    internal var powered_text: TextView? = null

    internal lateinit var progress: ProgressBar

    private var coupon_discount: LinearLayout? = null
    private var toolbar: CardView? = null

    var cartupdate: CartUpdate? = null

    private var recyclerRelative: RelativeLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var rewards_linear: LinearLayout? = null
    private var subTotal_linear: LinearLayout? = null
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()

    /**
     * These are the two halves of the earn-points ratio "a:b", split in initViews. Discounts
     * convert points to money as points × second ÷ first, and rewardPoints converts money to
     * points as amount × first ÷ second.
     */
    var first: String? = null
    var second: String? = null
    /**
     * These are the parts of the stored language code before and after '-'. Only first_ is used,
     * as the locale passed to applyLanguage.
     */
    var first_: String? = null
    var second_: String? = null
    var lan: String? = null

    /**
     * Becomes true when the store has the "WooCommerce Checkout Field Editor" plugin, which sends
     * checkout to NewCheckoutActivity. No code here sets it back to false.
     */
    var wooCheckout: Boolean? = false
    var wooRewardsPoints: Boolean? = false
    /**
     * These three flags come from the store's account_settings, where "yes" means true and any
     * other string means false. Together they decide whether signIn is shown and how the checkout
     * click is gated.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false

    var poweredRel: RelativeLayout? = null

    internal lateinit var cartItemsRecyclerView: RecyclerView

    /**
     * The running subtotal, built as the sum of price_ × quantity over the SharedPreference cart
     * products.
     */
    private var cTotal = 0f
    /**
     * The amount shown as the order total after coupon and reward discounts are taken off.
     * rewardPoints also uses it as the amount that earns points.
     */
    private var finalcartvalue = 0f

    lateinit var mAdView: AdView


    /**
     * The order of the calls at the end matters. initViews must run before setUiColor, because
     * setUiColor uses back, title, signIn, checkout, shopNow and toolbar with !!, and those views
     * are only found in initViews.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_cart)

        overridePendingTransition(R.anim.enter, R.anim.exit)

        // Starts the Mobile Ads SDK with an empty completion callback. Ads are requested below
        // without waiting for it to finish.
        MobileAds.initialize(this) {

        }
        try {

            // A cart banner is shown only when the selected store's theme has monetization set up
            // and cart_page_toggle parses to 1. A toggle that is not numeric throws, and the catch
            // below absorbs it.
            if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization != null
                    && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.cart_page_toggle != null
                    && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.cart_page_toggle!!.toInt() == 1) {

                // Only the first entry of cart_page_ads is used. Its ad_position picks the top or
                // the bottom container, and any other position adds no banner.
                if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position == "top") {
                    var mAdView2 = AdView(this)
                    mAdView2.setAdSize(AdSize.BANNER)
                    mAdView2.setAdUnitId(SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id)
                    var rl = findViewById<View>(R.id.adViewTop) as RelativeLayout
                    rl.addView(mAdView2)

                    var adReq = AdRequest.Builder().build()
                    mAdView2.loadAd(adReq)
                } else if (SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position == "bottom") {
                    var mAdView2 = AdView(this)
                    mAdView2.setAdSize(AdSize.BANNER)
                    mAdView2.setAdUnitId(SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id)
                    var rl2 = findViewById<View>(R.id.adViewBottom) as RelativeLayout
                    rl2.addView(mAdView2)

                    var adReq = AdRequest.Builder().build()
                    mAdView2.loadAd(adReq)
                }
            }
        } catch (e: Exception) {
            // If any link in the store/theme/monetization chain is null, or if cart_page_ads is
            // empty, the code ends up here, and the screen goes on without an ad.
            e.printStackTrace()
        }

        // Besides setting up the views, initViews starts the first Room load. On each onResume,
        // applyLanguage runs it again.
        initViews()
        setUiColor()
        getArguments()
    }

    /**
     * Reads every cart row on an io thread and rebuilds arrCartData from that result on the main
     * thread. The work is fire-and-forget: the method returns before any row has been loaded.
     */
    private fun getDataFromCartTable() {
        // This Handler is created on the calling thread, which here is the main thread. It is
        // needed because doOnNext sits upstream of observeOn and so runs on the io scheduler;
        // without the post, the adapter would be touched off the UI thread.
        val mHandler = Handler()
        var db: AppDataBase? = AppDataBase.getAppDatabase(this)


        Observable.fromCallable { db?.roomDao()?.products }.doOnNext { list ->
                    // Post the loaded rows back to the main thread
                    mHandler.post {
                        // The list is cleared and pushed to the adapter first, so each reload
                        // replaces the rows on screen instead of adding to them. An empty table
                        // leaves the list empty.
                        arrCartData.clear()
                        adapterCartListing!!.updateData(arrCartData)

                        if (list!!.isNotEmpty()) {

                            for (temp in list) {
                                // Copies every column of the loaded row into a new entity. The
                                // adapter therefore works on its own objects rather than the
                                // instances the DAO returned.
                                val model = CartTableEntity(
                                    temp.id,
                                    temp.productID,
                                    temp.productVariation,
                                    temp.productNanme,
                                    temp.productImage,
                                    temp.productPrice,
                                    temp.productSaleprice,
                                    temp.stockQuantity,
                                    temp.productManageStock,
                                    temp.productSoldIndividually,
                                    temp.productStatus,
                                    temp.productOnsale,
                                    temp.productQuantity,
                                    temp.productCategory,
                                    temp.productParent_id,
                                    temp.productRewards,
                                    temp.amsPriceToDisplay,
                                    temp.variationId,
                                    temp.status,
                                    temp.virtual,
                                    temp._productType,
                                    temp._amsDiscountPercentage,
                                    temp.regular_price,
                                    temp._productRating,
                                    temp._productDefault
                                )
                                arrCartData.add(model)
                                // The adapter is refreshed after each row is added, so a cart with
                                // three rows triggers three updateData calls.
                                adapterCartListing!!.updateData(arrCartData)

                            }
                        }
                    }

                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe()

        val cartCount = arrCartData.size

    }

    /**
     * When the screen is opened from a product, the Product it carries is kept so the checkout
     * intents can forward it. With no extras, or no PRODUCT extra, product stays null.
     */
    private fun getArguments() {
        if (intent != null && intent.extras != null) {
            val extras = intent.extras ?: return
            product = extras.getSerializable(ProductsActivity.PRODUCT) as Product?
        }
    }

    /**
     * Reads the Product from a returned intent. It then starts a fresh NewCartActivity with an
     * intent that has no extras and finishes this one, so the new screen starts with product null.
     */
    private fun getArgumentsResult(data: Intent) {

        val extras = data.extras!!
        product = extras.getSerializable(ProductsActivity.PRODUCT) as Product?

        startActivity(Intent(this, NewCartActivity::class.java))
        this.finish()
    }
    /**
     * Applies the store theme to the header, the buttons and the status bar. Each colour string
     * goes through Helper.colorcodeverify before Color.parseColor, which throws on strings it
     * cannot parse.
     */
    private fun setUiColor() {

        subscription_add_ons = SharedPreference.getInstance().getSelectedStore()?.theme?.subscription_add_ons ?: SubscriptionAddOns()
        // The "powered by" strip is shown only when white_label_feature.status is exactly 0. A
        // null feature or any other status hides it.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        } else {
            poweredRel?.visibility = View.GONE
        }
        if (SharedPreference.getInstance().getSelectedStore()?.theme != null) {
            // The elvis fallback means baseStyle is never null after this line, so the check below
            // only guards against a theme that is missing.
            baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style ?: BaseStyle()
            if (baseStyle != null) {
                back!!.getDrawable().setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                signIn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
                // checkout and shopNow are given this same GradientDrawable instance, so a change
                // to its colour or radius shows on both buttons.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                checkout!!.setBackground(shape)
                checkout!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
                toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
                shopNow!!.setBackground(shape)
                shopNow!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))

                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set, and FLAG_TRANSLUCENT_STATUS
                // cleared, before setStatusBarColor has any visible effect.
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }
        }
    }

    /**
     * Finds every view, sets the localized labels, reads the store settings into fields, wires all
     * click handlers, and starts a Room load. It runs from onCreate and again from every onResume
     * through applyLanguage. Each run therefore replaces the adapter and re-registers the
     * listeners, and the fields keep whatever earlier runs set them to.
     */
    private fun initViews() {
        api = API.getInstance()

        // Fixing both the minimum and the maximum at two digits means every amount passed through
        // f prints exactly two decimals. For example, 5 becomes "5.00".
        f.setMinimumFractionDigits(2)
        f.setMaximumFractionDigits(2)
        nc = NetworkCall(this, this)
        cartQtyClick = this
        cartSetTotal = this

        cartItemsRecyclerView = findViewById(R.id.cartItemsRecyclerView)
        poweredRel = findViewById(R.id.poweredLin)
        powered_text = findViewById(R.id.powered_text)
        // This snapshot of the cart products is what the request bodies in getAPIB and
        // getObjectForRedeemPoints are built from. The pricing loops elsewhere re-read the list
        // from SharedPreference each time they run.
        cartProducts = SharedPreference.getInstance().cartProductsArrayList
        cartItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        // This second layoutManager replaces the one set on the line above. The list is a
        // vertical, non-reversed linear list.
        cartItemsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        cartItemsRecyclerView.isNestedScrollingEnabled = true
        // The adapter starts empty and is filled by getDataFromCartTable. The activity is passed
        // for each of the adapter's five callback parameters.
        adapterCartListing = AdapterCartListing(ArrayList(), this, this, this, this, this)
        cartItemsRecyclerView.adapter = adapterCartListing

        couponText = findViewById(R.id.applyCoupon)
        redeemText = findViewById(R.id.redeem)
        orderPoints = findViewById(R.id.orderPoints)
        ll_back = findViewById(R.id.ll_back)
        toolbar = findViewById(R.id.toolbar)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        title!!.setText(R.string.cart)
        signIn = findViewById(R.id.signIn)
        signIn!!.setText(R.string._signin)
        subTotal = findViewById(R.id.subTotalAmount)
        removeRewards = findViewById(R.id.removeRewards)
        removeRewards!!.setText(R.string.remove)
        rewardsAmount = findViewById(R.id.rewardsAmount)
        removeDiscount = findViewById(R.id.removeDiscount)
        removeDiscount!!.setText(R.string.remove)
        discountAmount = findViewById(R.id.discountAmount)

        redeem_rewards_text = findViewById(R.id.redeem_rewards_text)
        apply_coupon_text = findViewById(R.id.apply_coupon_text)
        subtotal_text = findViewById(R.id.subtotal_text)
        rewards_text = findViewById(R.id.rewards_text)
        coupon_discount_text = findViewById(R.id.coupon_discount_text)
        total_text = findViewById(R.id.total_text)

        redeem_rewards_text!!.setText(R.string.redeem_rewards)
        apply_coupon_text!!.setText(R.string.apply_coupon)
        subtotal_text!!.setText(R.string.subtotal)
        rewards_text!!.setText(R.string.rewards)
        coupon_discount_text!!.setText(R.string.coupon_discount)
        total_text!!.setText(R.string.order_total)


        totalAmount = findViewById(R.id.totalAmount)
        signIn!!.setOnClickListener(this)
        checkout = findViewById(R.id.checkOut)
        checkout!!.setText(R.string.checkout)
        shopNow = findViewById(R.id.shopNow)
        progress = findViewById(R.id.progressbar)
        couponRedeemLinear = findViewById(R.id.coupon_redeem_layout)
        coupon_discount = findViewById(R.id.coupon_discount)
        rewards_linear = findViewById(R.id.rewards)
        subTotal_linear = findViewById(R.id.subtotal)
        recyclerRelative = findViewById(R.id.recycler_relate)
        var accountSetttingList: ArrayList<AccountSetttings>? = null
        emptyLinear = findViewById(R.id.empty_linear)
        // Looks for the "WooCommerce Points and Rewards" plugin. If active_plugins or a plugin
        // name is null, the exception is swallowed and wooRewardsPoints keeps its current value.
        try {
            for (plugins in SharedPreference.getInstance().getSelectedStore()?.active_plugins!!) {
                if (plugins.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (e: java.lang.Exception) {
        }
        if (wooRewardsPoints == true) {
            try {
                // For guests the redeem row keeps whatever visibility it already has. Tapping it
                // sends them to login.
                if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                    redeemText!!.visibility = View.VISIBLE
                }
            } catch (e: java.lang.Exception) {
            }
            orderPoints!!.visibility = View.VISIBLE
            // The points settings supply the redemption limits that partialRedemption uses and the
            // earn ratio that rewardPoints uses. With the rewards plugin active, these settings
            // must be stored, because the !! calls here are not inside a try.
            redeemPointsSettings = SharedPreference.getInstance().redeemPointsSettings
            redeemPointsRedemption = redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
            maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
            minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
            productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount
            rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio
            // A ratio such as "10:1" gives first "10" and second "1". A ratio without ':' makes
            // fs[1] throw, which ends initViews at this point.
            val fs = rewardRatio!!.split(":").toTypedArray()
            first = fs[0]
            second = fs[1]
            Log.e("FIRSTSECIND", "$first$second")
            Log.e("RedeemRatio", rewardRatio!!)
        } else {
            redeemText!!.visibility = View.GONE
            orderPoints!!.visibility = View.GONE
        }
        // Opens the coupon screen. The total is passed exactly as displayed, currency symbol
        // included, for example "$85.00", under "Amount" inside the "extra" bundle.
        couponText!!.setOnClickListener { v: View? ->
            val intent = Intent(this, CouponActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Amount", totalAmount!!.text.toString())
            intent.putExtra("extra", bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // Guests are sent to login, with "cart" stored under Constants.location, and this screen
        // is closed. Signed-in users open the redeem screen with the displayed total and
        // total_quantity.
        redeemText!!.setOnClickListener { v: View? ->
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                val intent = Intent(this@NewCartActivity, LoginActivity::class.java)
                startActivity(intent)
                SharedPreference.getInstance().putString(Constants.location, "cart")
                this.finish()
                Helper.closeKeyboard(this)
            } else {
                val intent = Intent(this, RedeemRewardsActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Amount", totalAmount!!.text.toString())
                bundle.putString("quantity", total_quantity.toString())
                intent.putExtra("extra", bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
        // The screen closes on ACTION_DOWN, without waiting for the finger to lift.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                val action: Int? = event?.action
                if (action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                // After that the event is passed on to the view's own touch handling, so the
                // pressed state and click handling of ll_back still run.
                return view?.onTouchEvent(event) ?: true
            }
        })

        // Returns to HomeActivity with CLEAR_TOP, which drops any activities stacked above an
        // existing Home instance. The cart is then finished with a slide-back animation.
        shopNow!!.setOnClickListener { v: View? ->
            try {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
        // After the user confirms, both reward keys are cleared and the totals are recomputed.
        // setTotalForCart then finds rewardDiscount empty and drops the rewards row.
        removeRewards!!.setOnClickListener { v: View? ->
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.want_remove_points))

                .setPositiveButton(
                    resources.getString(R.string.yes)
                ) { dialogInterface, i ->
                    SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
                    SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
                    // setTotalForCart runs once per product with the running sum. For items 5×2
                    // and 3×1 it is called with 10.0 and then 13.0, and the last call shows the
                    // full subtotal. An empty cart makes no call at all.
                    cTotal = 0.0f
                    for (p in SharedPreference.getInstance().cartProductsArrayList) {
                        cTotal = cTotal + p.price_!!.toFloat() * p.quantity!!.toInt()
                        setTotalForCart(cTotal.toDouble())
                    }
                }
                .setNegativeButton(resources.getString(R.string.no), null).show()
        }

        // Clears the applied coupons and COUPON_SUM but leaves any reward discount in place. The
        // same per-product recompute as for rewards follows.
        removeDiscount!!.setOnClickListener(View.OnClickListener { v: View? ->
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.want_remove_coupon))
                .setPositiveButton(resources.getString(R.string.yes),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        SharedPreference.getInstance().removeCoupon()
                        SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
                        cTotal = 0.0f
                        for (p in SharedPreference.getInstance().cartProductsArrayList) {
                            cTotal = cTotal + p.price_!!.toFloat() * p.quantity!!.toInt()
                            setTotalForCart(cTotal.toDouble())
                        }
                    })
                .setNegativeButton(resources.getString(R.string.no), null).show()
        })
        // Goes through the stored WooCommerce settings for the coupon switch and the currency
        // position. Any other ids are ignored.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (setting in wooCommerceSettingsList) {
            if (setting.id == "woocommerce_enable_coupons") {
                Log.e("default key value ", setting.default.toString())
                // The value is reduced to a String. Anything that is not a String becomes "", and
                // "" hides the coupon entry below.
                if (setting.value is String) {
                    setting.value = setting.value as String? ?: ""
                } else {
                    setting.value = ""
                }
                if (setting.value == "yes") {
                    couponText!!.visibility = View.VISIBLE
                } else {
                    couponText!!.visibility = View.GONE
                }
            }
            // Lowercasing makes "Left" and "left" equal. A value that is not a String leaves
            // currencyposition unchanged.
            if (setting.id == "woocommerce_currency_pos") {
                if (setting.value is String) {
                    val newAuth = setting.value as String? ?: ""
                    currencyposition = newAuth.lowercase(Locale.ROOT)
                }
            }
        }

        // Reads the three account flags. Each flag changes only if its id is present with a String
        // value.
        try {
            var selectedStore = SharedPreference.getInstance().getSelectedStore()
            if (selectedStore != null) {
                accountSetttingList = selectedStore.account_settings
            }
            // If the store or its account_settings is null, the !! throws here. The catch then
            // leaves all three flags at their earlier values, which are false on the first run.
            for (setttings in accountSetttingList!!) {
                if (setttings.id == "woocommerce_enable_signup_and_login_from_checkout") {
                    if (setttings.value is String) {
                        if ((setttings.value as String) == "yes") {
                            woocommerce_enable_myaccount_registration = true
                        } else {
                            woocommerce_enable_myaccount_registration = false
                        }

                    }
                }
            }
            for (setttings in accountSetttingList) {
                if (setttings.id == "woocommerce_enable_guest_checkout") {
                    if (setttings.value is String) {
                        if ((setttings.value as String) == "yes") {
                            woocommerce_enable_guest_checkout = true
                        } else {
                            woocommerce_enable_guest_checkout = false
                        }

                    }
                }
            }
            for (setttings in accountSetttingList) {
                if (setttings.id == "woocommerce_enable_checkout_login_reminder") {
                    if (setttings.value is String) {
                        if ((setttings.value as String) == "yes") {
                            woocommerce_enable_checkout_login_reminder = true
                        } else {
                            woocommerce_enable_checkout_login_reminder = false
                        }

                    }
                }
            }

        } catch (e: Exception) {

        }
        // The eight branches cover every combination of the three flags. Together they come down
        // to this: a guest sees signIn only when the login reminder flag is true, and a signed-in
        // user never sees it and always triggers getUserDetails.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }


        // verifyproduct is reset on each tap and set to false when a status mismatches. The
        // break exits only the inner loop.
        checkout!!.setOnClickListener { v: View? ->
            verifyproduct = true
            // Each cart product is compared with the line item of the same product_id in the last
            // verify response. The try lets the loop go on to the next product if one comparison
            // throws.
            for (p in SharedPreference.getInstance().cartProductsArrayList) {
                try {

                    // cartproductverify is set only by SuccessCallBack. When the cart has items,
                    // onResume keeps the checkout button disabled until that response arrives.
                    for (data in cartproductverify!!.line_items) {
                        if (data.product_id == p.id) {
                            if (data.status != p.status) {
                                verifyproduct = false
                                break
                            }
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // When all three account flags are false, guests only see the must-be-logged-in toast.
            // Signed-in users go to checkout without the verifyproduct check, as long as the cart
            // is not empty.
            if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                    Toast.makeText(
                        this,
                        getString(R.string.must_be_login),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (SharedPreference.getInstance().cartProductsArrayList.size > 0) {
                        // The plugin list is scanned again on every tap. Once the Field Editor
                        // plugin has been seen, wooCheckout stays true.
                        for (plugins in SharedPreference.getInstance().getSelectedStore()?.active_plugins!!) {
                            if (plugins.name!! == "WooCommerce Checkout Field Editor") {
                                wooCheckout = true
                            }
                        }
                        if (wooCheckout == true) {
                            val intent = Intent(this, NewCheckoutActivity::class.java)
                            intent.putExtra(ProductsActivity.PRODUCT, product as Serializable?)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, CheckoutActivity::class.java)
                            intent.putExtra(ProductsActivity.PRODUCT, product as Serializable?)
                            startActivity(intent)
                        }
                    }
                }
            } else {
                // In every other flag combination, both guests and signed-in users go to checkout
                // only if every compared status matched and the cart is not empty. Otherwise the
                // tap does nothing.
                if (verifyproduct == true && SharedPreference.getInstance().cartProductsArrayList.size > 0) {
                    for (plugins in SharedPreference.getInstance().getSelectedStore()?.active_plugins!!) {
                        if (plugins.name!! == "WooCommerce Checkout Field Editor") {
                            wooCheckout = true
                        }
                    }
                    if (wooCheckout == true) {
                        val intent = Intent(this, NewCheckoutActivity::class.java)
                        intent.putExtra(ProductsActivity.PRODUCT, product as Serializable?)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, CheckoutActivity::class.java)
                        intent.putExtra(ProductsActivity.PRODUCT, product as Serializable?)
                        startActivity(intent)
                    }
                }
            }
        }

        getDataFromCartTable()
    }

    /**
     * super.onBackPressed already finishes this activity. The extra finish() call only repeats
     * that request.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Refreshes language, totals and verification each time the screen comes to the front. This
     * means changes made on the coupon or redeem screens show up when the user comes back.
     */
    override fun onResume() {
        super.onResume()

        try {
            // "en-US" gives first_ "en" and second_ "US". A code without '-' makes arrayList[1]
            // throw, and the catch falls back to the whole code.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val strSeparator = "-"
            val arrayList = lan!!.split(strSeparator).toTypedArray()
            first_ = arrayList[0]
            second_ = arrayList[1]
        } catch (e: java.lang.Exception) {
            first_ = lan
        }

        // applyLanguage runs initViews again, so every label set from R.string is re-read in this
        // language before the totals are redrawn.
        applyLanguage(this, first_!!)

        // With an empty cart, the checkout button and the coupon/redeem block are hidden, and the
        // empty-state layout is shown in their place.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0) {
            recyclerRelative!!.visibility = View.VISIBLE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE

            // An empty cart cannot keep an applied coupon, so it is removed here. That way a later
            // visit with items does not subtract a stale coupon.
            SharedPreference.getInstance().removeCoupon()
        } else {
            customerId = SharedPreference.getInstance().getString(Constants.customerId)
            cTotal = 0.0f
            // The subtotal is the sum of unit price times quantity. For example, items priced
            // "12.5" × 2 and "3" × 1 give 28.0. A price or quantity that does not parse throws,
            // because this loop is not inside a try.
            for (p in SharedPreference.getInstance().cartProductsArrayList) {

                cTotal = cTotal + p.price_!!.toFloat() * p.quantity!!.toInt()


            }
            // This is the stored points balance, which partialRedemption compares against the
            // minimum and maximum limits.
            balance = SharedPreference.getInstance().getString(Constants.rewardPoints)

            setTotalForCart(cTotal.toDouble())
            // The spinner is shown and checkout locked until SuccessCallBack re-enables them.
            // ErrorCallBack hides the spinner but leaves checkout disabled until the next
            // onResume.
            progress.visibility = View.VISIBLE
            checkout!!.isEnabled = false
            checkout!!.isClickable = false
            // Verify the cart items with the server; checkout is re-enabled on success
            nc.NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, JsonObject())
        }
    }

    /**
     * Sets the process default locale and this activity's resource configuration to the given
     * language. It then rebuilds the views through initViews, so texts that were set earlier get
     * the new strings. The activity parameter is not read.
     */
    private fun applyLanguage(activity: Activity, languageCode: String) {
        val locale = Locale(languageCode)
        val resources = resources
        val metrics = resources.displayMetrics
        val configuration = resources.configuration
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, metrics)
        initViews()
    }


    private fun getUserDetails() {
        // Fetch the logged-in user's account details
        nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    /**
     * Works out the money value of the points to redeem and stores it under rewardDiscountAmount
     * as a string such as "5.0". The limits are the customer's balance, the per-product cap
     * multiplied by quantity, the cart cap and the order total. All limit strings must parse as
     * Int.
     */
    fun partialRedemption(total: Double, quantity: Int) {
        // Nothing is stored unless the balance is strictly above the minimum. A balance equal to
        // the minimum leaves rewardDiscountAmount as it was.
        if (balance?.toInt()!! > minPointsDiscount!!.toInt()) {
            // When the per-product allowance is more than the balance, the limit is either the
            // cart cap (if the allowance also exceeds it) or the whole balance.
            if ((productMaxDiscount!!.toInt() * quantity) > balance!!.toInt()) {
                if ((productMaxDiscount!!.toInt() * quantity) > maxPointsDiscount!!.toInt()) {
                    // Points are converted to money and rounded up. With ratio "10:1", a cart cap
                    // of 50 points gives ceil(50 × 1 ÷ 10) = 5.0, stored as "5.0".
                    val rewardDiscount = Math.ceil(
                        ((maxPointsDiscount!!.toDouble()
                                * second!!.toDouble())
                                / first!!.toDouble())
                    ).toString()
                    SharedPreference.getInstance()
                        .putString(Constants.rewardDiscountAmount, rewardDiscount)
                } else {
                    val rewardDiscount = Math.ceil(
                        ((balance!!.toDouble()
                                * second!!.toDouble())
                                / first!!.toDouble())
                    ).toString()
                    SharedPreference.getInstance()
                        .putString(Constants.rewardDiscountAmount, rewardDiscount)
                }
            } else if (productMaxDiscount!!.compareTo("0") > 0) {
                if (maxPointsDiscount!!.compareTo("0") > 0) {
                    if ((productMaxDiscount!!.toInt() * quantity) > maxPointsDiscount!!.toInt()) {
                        if (maxPointsDiscount!!.toInt() > total.toInt()) {
                            // number converts the total to points, and the next expression
                            // converts it back, so the stored value is ceil(total). For example, a
                            // total of 12.3 stores "13.0".
                            val number =
                                (total / (second!!.toDouble() / first!!.toDouble())).toString()
                                    .toDouble()
                            val rewardDiscount = Math.ceil(
                                ((number * second!!.toDouble())
                                        / first!!.toDouble())
                            ).toString()
                            SharedPreference.getInstance()
                                .putString(Constants.rewardDiscountAmount, rewardDiscount)
                        } else {
                            val rewardDiscount = Math.ceil(
                                ((maxPointsDiscount!!.toDouble() * second!!.toDouble())
                                        / first!!.toDouble())
                            ).toString()
                            SharedPreference.getInstance()
                                .putString(Constants.rewardDiscountAmount, rewardDiscount)
                        }
                    } else {
                        if ((productMaxDiscount!!.toInt() * quantity) > total.toInt()) {
                            val number =
                                (total / (second!!.toDouble() / first!!.toDouble())).toString()
                                    .toDouble()
                            val rewardDiscount = Math.ceil(
                                ((number * second!!.toDouble())
                                        / first!!.toDouble())
                            ).toString()
                            SharedPreference.getInstance()
                                .putString(Constants.rewardDiscountAmount, rewardDiscount)
                        } else {
                            // In this branch the per-product cap times quantity is below both the
                            // cart cap and the total, so that allowance is what gets converted.
                            // With cap 20, quantity 3 and ratio "10:1", the result is ceil(60 ÷
                            // 10) = "6.0".
                            val rewardDiscount = Math.ceil(
                                (((quantity * productMaxDiscount!!.toInt()).toString()
                                    .toDouble() * second!!.toDouble())
                                        / first!!.toDouble())
                            ).toString()
                            SharedPreference.getInstance()
                                .putString(Constants.rewardDiscountAmount, rewardDiscount)
                        }
                    }
                } else {
                    if ((productMaxDiscount!!.toInt() * quantity) > total.toInt()) {
                        val number =
                            (total / (second!!.toDouble() / first!!.toDouble())).toString()
                                .toDouble()
                        val rewardDiscount = Math.ceil(
                            ((number * second!!.toDouble())
                                    / first!!.toDouble())
                        ).toString()
                        SharedPreference.getInstance()
                            .putString(Constants.rewardDiscountAmount, rewardDiscount)
                    } else {
                        val rewardDiscount = Math.ceil(
                            (((quantity * productMaxDiscount!!.toInt()).toString()
                                .toDouble() * second!!.toDouble())
                                    / first!!.toDouble())
                        ).toString()
                        SharedPreference.getInstance()
                            .putString(Constants.rewardDiscountAmount, rewardDiscount)
                    }
                }
            } else {
                // When there is no per-product cap, the limit is whichever is lower of the balance
                // and a positive cart cap. If there is no cart cap either, the lower of the
                // balance and the order total is used.
                if (maxPointsDiscount!!.toInt() > balance!!.toInt()) {
                    val rewardDiscount = Math.ceil(
                        ((balance!!.toDouble()
                                * second!!.toDouble())
                                / first!!.toDouble())
                    ).toString()
                    SharedPreference.getInstance()
                        .putString(Constants.rewardDiscountAmount, rewardDiscount)
                } else {
                    if (maxPointsDiscount!!.compareTo("0") > 0) {
                        val rewardDiscount = Math.ceil(
                            ((maxPointsDiscount!!.toDouble()
                                    * second!!.toDouble())
                                    / first!!.toDouble())
                        ).toString()
                        SharedPreference.getInstance()
                            .putString(Constants.rewardDiscountAmount, rewardDiscount)
                    } else {
                        if (total.toInt() > balance!!.toInt()) {
                            val rewardDiscount = Math.ceil(
                                ((balance!!.toDouble()
                                        * second!!.toDouble())
                                        / first!!.toDouble())
                            ).toString()
                            SharedPreference.getInstance()
                                .putString(Constants.rewardDiscountAmount, rewardDiscount)
                        } else {
                            val number =
                                (total / (second!!.toDouble() / first!!.toDouble())).toString()
                                    .toDouble()
                            val rewardDiscount = Math.ceil(
                                ((number * second!!.toDouble())
                                        / first!!.toDouble())
                            ).toString()
                            SharedPreference.getInstance()
                                .putString(Constants.rewardDiscountAmount, rewardDiscount)
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the subtotal, coupon, reward and total rows for a given subtotal, using the discounts
     * stored in SharedPreference. It also refreshes the earn-points message. Four cases are
     * handled: coupon and reward, coupon only, reward only, and no discount.
     */
    fun setTotalForCart(total: Double) {

        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM)!!.replace(",", "")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount)!!.replace(",", "")

        // Clears the stored coupon and reward keys for an empty cart. couponDiscount and
        // rewardDiscount were already read above, so the branch chosen below in this same call
        // still sees the old values.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0 && total == 0.0) {
            recyclerRelative!!.visibility = View.VISIBLE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE

            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        }

        // This case needs a coupon amount, at least one coupon in the multi-coupon list, and a
        // reward amount.
        if (couponDiscount!!.length > 0 && SharedPreference.getInstance().getMultiCouponArrayList().isNotEmpty() && rewardDiscount != "") {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.setText(Constants.currencySymbol + f.format(total))
            } else if (currencyposition == "right") {
                // Here the subtotal uses the raw float string instead of f, so 12.5 shows as
                // "12.5$" rather than "12.50$".
                subTotal!!.setText((total.toFloat()).toString() + Constants.currencySymbol)
            } else if (currencyposition == "right_space") {
                subTotal!!.setText((total.toFloat()).toString() + " " + Constants.currencySymbol)
            } else if (currencyposition == "left_space") {
                subTotal!!.setText(Constants.currencySymbol + " " + total.toFloat())
            } else {
                subTotal!!.setText(Constants.currencySymbol + " " + total.toFloat())
            }

            // A discount string that does not parse leaves the reward row with its previous text
            // and does not stop the total from being drawn.
            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.setText("-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble()))
                } else if (currencyposition == "right") {
                    rewardsAmount!!.setText("-" + f.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol)

                } else if (currencyposition == "right_space") {
                    rewardsAmount!!.setText("-" + f.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol)

                } else if (currencyposition == "left_space") {
                    rewardsAmount!!.setText("-" + Constants.currencySymbol + " " + f.format(rewardDiscount!!.toDouble()))
                } else {
                    rewardsAmount!!.setText("-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble()))
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            try {
                if (currencyposition == "left") {
                    discountAmount!!.setText("-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble()))
                } else if (currencyposition == "right") {
                    discountAmount!!.setText("-" + f.format(couponDiscount!!.toDouble()) + Constants.currencySymbol)

                } else if (currencyposition == "right_space") {
                    discountAmount!!.setText("-" + f.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol)

                } else if (currencyposition == "left_space") {
                    discountAmount!!.setText("-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble()))
                } else {
                    discountAmount!!.setText("-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble()))
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // For example, a total of 100 with coupon "10" and reward "5" gives 85.0, shown as
            // "$85.00" with left placement.
            finalcartvalue = total.toFloat() - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            } else if (currencyposition == "right") {
                totalAmount!!.setText(f.format(finalcartvalue) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                totalAmount!!.setText(f.format(finalcartvalue) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                totalAmount!!.setText(Constants.currencySymbol + " " + f.format(finalcartvalue))
            } else {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)


        } else if (couponDiscount!!.length > 0 && SharedPreference.getInstance().getMultiCouponArrayList().isNotEmpty() && rewardDiscount == "") {
            // This case covers coupon only, so the rewards row is hidden and only the coupon is
            // subtracted.
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.setText(Constants.currencySymbol + f.format(total))
            } else if (currencyposition == "right") {
                subTotal!!.setText(f.format(total) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                subTotal!!.setText(f.format(total) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                subTotal!!.setText(Constants.currencySymbol + f.format(total))
            } else {
                subTotal!!.setText(Constants.currencySymbol + f.format(total))
            }

            if (currencyposition == "left") {
                discountAmount!!.setText("-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble()))
            } else if (currencyposition == "right") {
                discountAmount!!.setText("-" + f.format(couponDiscount!!.toDouble()) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                discountAmount!!.setText("-" + f.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space ") {
                discountAmount!!.setText("-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble()))
            } else {
                // This fallback puts a space after the symbol, the same layout as left_space.
                discountAmount!!.setText("-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble()))
            }
            finalcartvalue = total.toFloat() - couponDiscount!!.toFloat()
            if (currencyposition == "left") {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            } else if (currencyposition == "right") {
                totalAmount!!.setText(f.format(finalcartvalue) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                totalAmount!!.setText(f.format(finalcartvalue) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                totalAmount!!.setText(Constants.currencySymbol + " " + f.format(finalcartvalue))
            } else {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.isEmpty() && SharedPreference.getInstance().getMultiCouponArrayList().isEmpty() && rewardDiscount != "") {
            // This case covers reward only. It requires an empty coupon amount and an empty coupon
            // list. If one is set and the other is not, the code ends in the final else.
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.setText(Constants.currencySymbol + f.format(total))
            } else if (currencyposition == "right") {
                subTotal!!.setText(f.format(total) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                subTotal!!.setText(f.format(total) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                subTotal!!.setText(Constants.currencySymbol + " " + f.format(total))
            } else {
                subTotal!!.setText(Constants.currencySymbol + f.format(total))
            }

            if (currencyposition == "left") {
                rewardsAmount!!.setText("-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble()))
            } else if (currencyposition == "right") {
                rewardsAmount!!.setText("-" + f.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol)
            } else if (currencyposition == "right_space") {
                rewardsAmount!!.setText("-" + f.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                rewardsAmount!!.setText("-" + Constants.currencySymbol + " " + f.format(rewardDiscount!!.toDouble()))
            } else {
                rewardsAmount!!.setText("-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble()))
            }
            finalcartvalue = total.toFloat() - rewardDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            } else if (currencyposition == "right") {
                totalAmount!!.setText(f.format(finalcartvalue) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                totalAmount!!.setText(f.format(finalcartvalue) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                totalAmount!!.setText(Constants.currencySymbol + " " + f.format(finalcartvalue))
            } else {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else {
            // The fallback shows the plain subtotal as the total, with every discount row hidden.
            // Stored discount strings that do not match one of the cases above are not subtracted.
            finalcartvalue = total.toFloat()

            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE

            if (currencyposition == "left") {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            } else if (currencyposition == "right") {
                totalAmount!!.setText(f.format(finalcartvalue) + Constants.currencySymbol)

            } else if (currencyposition == "right_space") {
                totalAmount!!.setText(f.format(finalcartvalue) + " " + Constants.currencySymbol)

            } else if (currencyposition == "left_space") {
                totalAmount!!.setText(Constants.currencySymbol + " " + f.format(finalcartvalue))
            } else {
                totalAmount!!.setText(Constants.currencySymbol + f.format(finalcartvalue))
            }
            rewardPoints(finalcartvalue)

        }
    }

    /**
     * Fills orderPoints with the store's earn-points message, with {points} and {points_label}
     * replaced by bold black text. Any failure is swallowed and the old text is left, for example
     * when the rewards plugin is off and redeemPointsSettings is null.
     */
    fun rewardPoints(amount: Float) {
        try {
            val html = redeemPointsSettings!!.wcPointsRewardsEarnPointsMessage
            // This first pass turns the stored HTML into plain text, so only the markup added
            // below is rendered when the text is parsed again.
            val incomingHTML = Html.fromHtml(html.toString(), 0).toString()

            // Money is converted to points. With ratio "10:1", an amount of 85 gives t = 85 ÷ (1 ÷
            // 10) = 850.0.
            val t = amount / (second!!.toDouble() / first!!.toDouble())


            // The store's rounding setting is followed: "floor" rounds down, and any other value
            // rounds up. For example, 12.3 points becomes 12 or 13.
            val points: String = if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding == "floor") {
                Math.floor(t).toString()
            } else {
                Math.ceil(t).toString()
            }
            // Math.floor and Math.ceil always return a whole number ending in ".0", so removing
            // ".0" turns "850.0" into "850".
            val s2: String = "<font color=\"#000000\"><b>" + points.replace(".0", "") + "</b> </font>"

            val s3: String = "<font color=\"#000000\"><b>points</b> </font>"


            var replace1: String = ""
            replace1 = incomingHTML.replace("{points}", s2).replace("{points_label}", s3)


            orderPoints!!.text = replace1
            // This replaces the plain setText above, so the bold font tags are rendered instead of
            // shown as text.
            orderPoints!!.text = Html.fromHtml(replace1)
        } catch (e: Exception) {

        }
    }

    /**
     * Builds the redeem request body: one line item per cart product, plus customer_id and
     * rewardBalance.
     */
    private fun getObjectForRedeemPoints(): JsonObject {
        val jsonObject = JsonObject()
        val lineItems = JsonArray()
        var item: JsonObject
        for (p in cartProducts) {
            item = JsonObject()
            // A variation is sent as its parent's product_id, with its own id as variation_id. A
            // product whose parentId is 0 is sent with its own id only.
            if (p.parentId != 0) {
                item.addProperty("product_id", p.parentId)
                item.addProperty("variation_id", p.id)
            } else {
                item.addProperty("product_id", p.id)
            }
            item.addProperty("quantity", p.quantity)
            lineItems.add(item)
        }
        jsonObject.add("line_items", lineItems)
        jsonObject.addProperty("customer_id", customerId)
        jsonObject.addProperty("wc_points_rewards_discount_amount", rewardBalance)
        return jsonObject
    }

    /**
     * NetworkCall calls this to get the Ion request for an apitype. A verify request is a
     * 15-second POST of the cart lines. User details and redeem requests use 30 seconds.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            val lineItems = JsonArray()
            var item = JsonObject()
            val jsonObject = JsonObject()
            for (p in cartProducts) {
                // A null parentId or a parentId of 0 means the product is a simple product.
                // Otherwise the line is sent as parent plus variation, in the same way as the
                // redeem body.
                if (p.parentId != null && p.parentId!!.toInt() != 0) {
                    item.addProperty("product_id", p.parentId)
                    item.addProperty("variation_id", p.id)
                } else {
                    item.addProperty("product_id", p.id)
                }
                item.addProperty("quantity", p.quantity)
                lineItems.add(item)
                // A new JsonObject is started for the next line, so each array entry is a separate
                // object.
                item = JsonObject()
            }
            jsonObject.add("line_items", lineItems)
            Log.e("final objcet ", jsonObject.toString())
            return Ion.with(this)
                .load(api!!.API_VERIFY_CART_ITEMS)
                .setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            return Ion.with(this)
                .load(Const.GET, api!!.API_USER_DETAILS)
                .setTimeout(30000)
        } else if (apitype == api!!.REDEEM_POINTS && method == Const.POST) {
            // getObjectForRedeemPoints is called three times here. It reads the same fields each
            // time, so the logged, saved and sent bodies all hold the same content.
            request = getObjectForRedeemPoints().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForRedeemPoints().toString())
            return Ion.with(this).load(Const.POST, api!!.REDEEM_POINTS)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
        }

        // Any other combination of apitype and method gets no request builder.
        return null
    }

    /**
     * Handles successful responses. A verify response is stored and unlocks checkout. A
     * user-details response is saved to SharedPreference. A redeem response is ignored.
     */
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

                // The parsed response goes into the companion field, where the checkout handler
                // reads its line_items statuses.
                cartproductverify = Helper.getGson(CartProductVerify::class.java).fromJson(jsonstring.toString(), CartProductVerify::class.java)
                // Checkout is enabled before the adapter refresh on the next lines. If that
                // refresh throws, the catch below still leaves checkout usable.
                checkout!!.isEnabled = true
                checkout!!.isClickable = true
                progress.visibility = View.GONE
                adapterCartItems.notifyDataSetChanged()

            } catch (e: java.lang.Exception) {
                e.printStackTrace()

                val result = e.message + "---->" + e.cause
            }
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // getString throws JSONException when a key is missing. The exception leaves this
            // method, as declared by @Throws, and the later keys are then not saved.
            SharedPreference.getInstance().putString(Constants.email, jsonstring.getString("email"))
            SharedPreference.getInstance().putString(Constants.customerId, jsonstring.getString("id"))
            SharedPreference.getInstance().putString(Constants.name, jsonstring.getString("first_name"))
            SharedPreference.getInstance().putString(Constants.lname, jsonstring.getString("last_name"))
            try {
                // The points balance has its own try, so if it is missing the profile fields above
                // are still saved and the previous balance is kept.
                SharedPreference.getInstance().putString(Constants.rewardPoints, jsonstring.getString("ams-rewards-points-balance"))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else if (apitype == api!!.REDEEM_POINTS) {
        }
    }

    /**
     * Shows the error text as given and hides the spinner. It does not re-enable checkout, so a
     * failed verify leaves the button locked.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
        progress.visibility = View.GONE
    }

    /**
     * Only signIn is routed to this listener. It opens login with "cart" stored under
     * Constants.location, closes this screen and hides the keyboard.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.signIn) {
            val intent = Intent(this@NewCartActivity, LoginActivity::class.java)
            startActivity(intent)
            SharedPreference.getInstance().putString(Constants.location, "cart")
            this.finish()
            Helper.closeKeyboard(this)
        }
    }

    /**
     * Shows a bottom sheet warning that applied discounts will be removed. Its "Got it" button
     * clears both the coupon and the rewards and recomputes the totals.
     */
    override fun cartClick(qty: String?) {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.cart_bottom_dialog)
        val close = dialog.findViewById<ImageView>(R.id.iv_cross)
        val got_it = dialog.findViewById<Button>(R.id.gotIt)
        val alertText = dialog.findViewById<TextView>(R.id.alert_text)
        // "1" means coupon, "2" means rewards, and "3" means both. Any other value leaves the
        // dialog layout's own alert text.
        when (qty) {
            "1" -> {
                alertText!!.setText(getString(R.string.applied_coupon_remove))
            }
            "2" -> {
                alertText!!.setText(getString(R.string.applied_rewards_remove))
            }
            "3" -> {
                alertText!!.setText(getString(R.string.applied_coupon_rewards_remove))
            }
        }
        got_it!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
        got_it.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        // Clears every stored discount, then recomputes with the same per-product loop used by the
        // remove buttons, so the last setTotalForCart call has the full subtotal.
        got_it.setOnClickListener { v: View? ->
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
            cTotal = 0.0f
            for (p in SharedPreference.getInstance().cartProductsArrayList) {
                cTotal = cTotal + p.price_!!.toFloat() * p.quantity!!.toInt()
                setTotalForCart(cTotal.toDouble())
            }
            dialog.dismiss()
        }
        // Closes the sheet without changing any discount.
        close!!.setOnClickListener { v: View? ->
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            dialog.dismiss()
        }
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        dialog.show()
    }

    /**
     * Empty in this activity, since setTotalForCart draws all the totals shown here.
     */
    override fun cartSetTotal(db: Double, dbb: Double) {
    }

    override fun Cart(id: String) {
    }

    // A deleted line: the cart is read again from the database, as CartFragment does.
    override fun CartItemDelete(status: String?) {
        getDataFromCartTable()
    }

    override fun setCartTax(tax: Double, total: Double) {
    }


    /**
     * These fields belong to the class, not an instance. cartproductverify therefore survives when
     * the activity is recreated or when the screen restarts itself, until a new verify response
     * replaces it.
     */
    companion object {
        var cartproductverify: CartProductVerify? = null
        var shipping_Amount: String = ""
    }
}
