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

/**
 * Implements the cart callback interfaces itself, so this one object can be handed to the adapter
 * as the listener for quantity, update, delete, tax and total events.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal, CartUpdate, CartItemDelete, CartSetTax {


    internal var ctx: Context? = null
    internal lateinit var spMain: SharedPreference
    private var recyclerRelative: RelativeLayout? = null
    var arrCartData: ArrayList<CartTableEntity> = ArrayList()
    var adapterCartListing: AdapterCartListing? = null
    internal lateinit var cartItemsRecyclerView: RecyclerView
    internal lateinit var adapterCartItems: RecyclerView.Adapter<*>
    var cartupdate: CartUpdate? = null
    var cartSetTotal: CartSetTotal? = null
    var cartItemDelete: CartItemDelete? = null
    var cartSetTax: CartSetTax? = null
    private var checkOut_relate: RelativeLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    private var shopNow: Button? = null
    private var checkout: TextView? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var rewards_linear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    internal var bundle: Bundle? = null
    var cartQtyClick: CartQtyClick? = null

    private var api: API? = null
    private var apply_coupon_text: TextView? = null
    private var back: ImageView? = null
    private var balance: String? = null
    /**
     * Starts at zero, so reading it before any total is computed gives 0 rather than failing.
     */
    private var cTotal: Float = 0f
    private var card_toolbar: CardView? = null
    internal lateinit var cartProducts: ArrayList<Product>
    var couponDiscount: String? = null
    private var couponText: LinearLayout? = null
    private var coupon_discount_text: TextView? = null
    var customerId: String? = null
    private var discountAmount: TextView? = null
    private var finalcartvalue: Float = 0f
    var first: String? = null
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
    var rewardDiscount: String? = null
    var rewardRatio: String? = null
    private var rewardsAmount: TextView? = null
    private var rewards_text: TextView? = null
    var second: String? = null
    var second_: String? = null
    private var signIn: TextView? = null
    private var signInRelate: RelativeLayout? = null
    private var subTotal: TextView? = null
    private var subTotal_linear: LinearLayout? = null
    private var subtotal_text: TextView? = null
    private var taxAmount: TextView? = null
    private var taxLinear: LinearLayout? = null
    private var taxValue: Float = 0f
    private var title: TextView? = null
    private var toolbar: CardView? = null
    private var totalAmount: TextView? = null
    private var total_text: TextView? = null
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Starts as true, so the product is treated as verified until set otherwise.
     */
    var verifyproduct: Boolean = true

    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()

    /**
     * Defaults to "left", meaning the currency symbol is placed before the amount until settings
     * say otherwise.
     */
    internal var currencyposition = "left"
    /**
     * Locale.ENGLISH fixes the grouping and decimal symbols, so amounts format the same way
     * whatever the device locale is.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Defaults to two fraction digits; being nullable, a null here means no value has been set.
     */
    internal var decimal: Int? = 2

    private var total_quantity: Int? = 0
    private var totalReward: Double? = 0.0
    var wooCheckout: Boolean? = false
    var wooRewardsPoints: Boolean? = false
    /**
     * Kept as a string, starting at "0.0", rather than as a number like totalReward.
     */
    var rewardTotal: String? = "0.0"
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false
    private var bundleValue: String = ""
    internal var taxStatusShop: String = ""

    companion object {
        /**
         * Held in the companion object, so the value is shared by every CartFragment instance and
         * outlives any single fragment, including retained ones.
         */
        var cartproductverify: CartProductVerify? = null
        /**
         * Shared across all instances like cartproductverify; starts as an empty string until
         * something assigns it.
         */
        var shipping_Amount: String = ""

        /**
         * Takes no arguments, so no Bundle is set on the fragment; any state it needs must come
         * from elsewhere.
         */
        fun newInstance(): Fragment {
            return CartFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this fragment object alive across configuration changes, so fields
        // such as arrCartData, cTotal and finalcartvalue survive a rotation instead of being
        // rebuilt from scratch.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setting retainInstance again here repeats the flag from onCreate; either call alone
        // keeps the instance across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        return inflater.inflate(R.layout.activity_new_cart, container, false)
    }


}
