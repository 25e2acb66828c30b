package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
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
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class CartFragment : MainFragment(),View.OnClickListener,CartQtyClick,CartSetTotal,CartUpdate,CartItemDelete,CartSetTax {

    private var totalAmount: TextView? = null
    private var discountAmount: TextView? = null
    private var recyclerRelative: RelativeLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var back: ImageView? = null
    private var toolbar: CardView? = null
    private var title: TextView? = null
    private var checkout: TextView? = null
    private var checkOut_relate: RelativeLayout? = null
    private var signIn: TextView? = null
    private var signInRelate: RelativeLayout? = null
    private var couponText: LinearLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    private var redeemText: LinearLayout? = null
    internal lateinit var cartItemsRecyclerView: RecyclerView
    private var card_toolbar: CardView? = null
    private var shopNow: Button? = null
    private var taxLinear: LinearLayout? = null
    private var taxAmount: TextView? = null
    var adapterCartListing: AdapterCartListing? = null
        private set

    private var removeDiscount: TextView? = null
    private var removeRewards: TextView? = null
    private var rewardsAmount: TextView? = null
    private var cartQtyClick: CartQtyClick? = null
    private var cartSetTotal: CartSetTotal? = null
    private var cartupdate: CartUpdate? = null
    private var cartItemDelete: CartItemDelete? = null
    private var cartSetTax: CartSetTax? = null
    private var api: API? = null
    private var poweredRel: RelativeLayout? = null
    private var powered_text: TextView? = null

    private var redeem_rewards_text: TextView? = null
    private var apply_coupon_text: TextView? = null
    private var rewards_linear: LinearLayout? = null
    private var subTotal_linear: LinearLayout? = null
    private var subTotal: TextView? = null
    private var coupon_discount_text: TextView? = null
    private var rewards_text: TextView? = null
    private var subtotal_text: TextView? = null
    private var total_text: TextView? = null
    private var ll_back: LinearLayout? = null
    private var orderPoints: TextView? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var redeemPointsRedemption: String? = null
    private var minPointsDiscount: String? = null
    private var maxPointsDiscount: String? = null
    private var productMaxDiscount: String? = null
    private var rewardRatio: String? = null
    private var first: String? = null
    private var second: String? = null
    private var wooRewardsPoints: Boolean? = null
    private var hamburger: LinearLayout? = null
    private var iv_hamburger: ImageView? = null
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" unless the store supplies a String currency position. The stored value is
     * lowercased, so "Right" becomes "right".
     */
    private var currencyposition = "left"
    /**
     * Locale.ENGLISH fixes '.' as the decimal mark and ',' for grouping, whatever the device
     * locale.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Two decimals until woocommerce_price_num_decimals overrides it below.
     */
    private var decimal: Int? = 2
    private var woocommerce_enable_myaccount_registration: Boolean? = null
    private var woocommerce_enable_guest_checkout: Boolean? = null
    private var woocommerce_enable_checkout_login_reminder: Boolean? = null
    private var bundleValue: String? = null
    private var taxStatusShop: String? = null

    // Finds and labels the views, builds the cart list and wires the coupon, rewards, menu and checkout actions.
    private fun initViews(v: View) {

        api = API.getInstance()
        // These listeners must be set before the adapter is built, because the adapter takes them
        // with !!.
        cartQtyClick = this
        cartSetTotal = this
        cartSetTax = this

        taxAmount = v.findViewById(R.id.taxAmount)
        taxLinear = v.findViewById(R.id.taxLinear)
        cartItemsRecyclerView = v.findViewById(R.id.cartItemsRecyclerView)
        poweredRel = v.findViewById(R.id.poweredLin)
        powered_text = v.findViewById(R.id.powered_text)


        // The adapter starts on a new empty list, not on cartProducts.
        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
        var arrayList = ArrayList<CartTableEntity>()
        // The adapter receives the quantity, delete, total and tax callbacks. Each one must be
        // non-null at this point, or construction throws.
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
        // The adapter is attached after the vertical layout manager is set, so items lay out top
        // to bottom.
        cartItemsRecyclerView.setAdapter(adapterCartListing)

        couponText = v.findViewById(R.id.applyCoupon)
        redeemText = v.findViewById(R.id.redeem)
        orderPoints = v.findViewById(R.id.orderPoints)
        ll_back = v.findViewById(R.id.ll_back)
        toolbar = v.findViewById(R.id.toolbar)
        card_toolbar = v.findViewById(R.id.toolbar)
        back = v.findViewById(R.id.back)
        title = v.findViewById(R.id.title)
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

        try {
            val active_plugins = SharedPreference.getInstance().getSelectedStore()?.active_plugins

            // A missing store or plugin list throws here and is swallowed. wooRewardsPoints then
            // stays null, so the rewards and points rows are hidden below.
            for (i in active_plugins!!) {
                // The plugin must match this exact, case-sensitive name. Any other spelling leaves
                // the rewards features off.
                if (i.name!!.equals("WooCommerce Points and Rewards")) {
                    wooRewardsPoints = true
                }
            }
        }catch (e: Exception){ }

        if(wooRewardsPoints == true){
            try {
                // Guests never see the redeem row. If the guest lookup throws, the row keeps its
                // layout visibility.
                if(!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                    redeemText!!.visibility = View.VISIBLE
                }
            }catch (e: Exception){ }

            // The points row is shown whenever the plugin is active, for guests too.
            orderPoints!!.visibility = View.VISIBLE
            try {
                // If the settings are missing, the first !! throws. Every field after it then
                // stays null, since the catch swallows the error.
                redeemPointsSettings = SharedPreference.getInstance().getRedeemPointsSettings()
                redeemPointsRedemption = redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
                maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
                minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
                productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio


                // A ratio such as "1:10" gives first "1" and second "10". Without a colon,
                // values[1] throws after first is already set, and the catch leaves second null.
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
            // A new CouponListing is created on every tap and opened under the "coupons" tag with
            // fade animations.
            val openFragmentComponent =  CouponListing()
            (requireActivity() as MainActivity).openFragment(openFragmentComponent, "coupons", 1, android.R.anim.fade_in,
                android.R.anim.fade_out)
        }

        redeemText!!.setOnClickListener {
            // A new MyPointsFragment is created on every tap and opened under the "myPoints" tag.
            val openFragmentComponent =  MyPointsFragment()
            (requireActivity() as MainActivity).openFragment(openFragmentComponent, "myPoints", 1, android.R.anim.fade_in,
                android.R.anim.fade_out)
        }

        // "yes" shows the back area. Any other value, including null, hides the back area and
        // shop-now and decides the hamburger from the menu type.
        if (bundleValue =="yes") {
            ll_back!!.visibility = View.VISIBLE
        }
        else {
            try{
                shopNow!!.visibility = View.GONE
                ll_back!!.visibility = View.GONE
                // The menu must have a non-empty type to show the hamburger. A null store, theme,
                // settings or menu throws, and the hamburger keeps its layout visibility.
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

                // The activity finishes on the first press, not on release.
                if (event?.action == MotionEvent.ACTION_DOWN) {

                    (context as Activity).finish()
                }

                // The view's own result is passed back. When no view is given, the event is
                // reported as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        hamburger!!.setOnClickListener{

            (requireActivity() as MainActivity).fnSlideMenuOpen()

        }

        shopNow!!.setOnClickListener{
            (requireActivity() as MainActivity).showDefaultScreen()
        }

        removeRewards!!.setOnClickListener {
            removeRewards();
        }

        removeDiscount!!.setOnClickListener {
            removeDiscount();
        }

        // The settings list is read once per view setup. Later changes in SharedPreference are not
        // seen until the views are built again.
        wooCommerceSettingsList = SharedPreference.getInstance().getWooCommerceSettingsList()
        for (i in wooCommerceSettingsList){
            // Coupons are hidden when the setting is absent only if the layout hides them by
            // default. The code changes visibility only when this id is present.
            if (i.id == "woocommerce_enable_coupons"){
                Log.e("default key value " ,  i.default.toString())
                // A non-String or null value becomes "", so coupons stay hidden unless the stored
                // value is exactly "yes".
                i.value = if(i.value is String) i.value ?: "" else ""
                if(i.value == "yes") {
                    couponText!!.visibility = View.VISIBLE
                }
                else{
                    couponText!!.visibility = View.GONE
                }
            }
            if(i.id == "woocommerce_currency_pos" && i.value is String){
                // If the setting appears more than once, the last String value wins.
                currencyposition = ((i.value ?: "") as String).lowercase()
            }

        }
        // The decimals are applied to the formatter only after every entry has been scanned, so
        // the last parseable value wins.
        for (i in wooCommerceSettingsList){
            try {
                if(i.id == "woocommerce_price_num_decimals" && i.value is String){
                    // A value such as "3" sets three decimals. A non-numeric value throws, is
                    // ignored, and leaves the default of 2.
                    decimal = ((i.value ?: "") as String).lowercase().toInt()
                }
            }catch (e: Exception){

            }
        }
        // If the setting appears more than once, the last String value wins. A non-String value
        // leaves taxStatusShop null.
        for (i in wooCommerceSettingsList){
            if(i.id == "woocommerce_tax_display_cart" && i.value is String){
                taxStatusShop = i.value.toString()

            }
        }

        // The same digit count is used as both minimum and maximum, so every amount shows exactly
        // that many places. For example, with 2 decimals, 1234.5 formats as "1,234.50".
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!

        try{
            for (setting in SharedPreference.getInstance().getSelectedStore()?.account_settings!!){
                if(setting.id == "woocommerce_enable_signup_and_login_from_checkout" && setting.value is String){
                    // Only the exact string "yes" counts as enabled. A missing account_settings
                    // list throws, is swallowed, and leaves the flag null.
                    woocommerce_enable_myaccount_registration = (setting.value as String) == "yes"
                }
            }
        }catch (e: Exception){ }

        try{
            for (setting in SharedPreference.getInstance().getSelectedStore()?.account_settings!!){
                if(setting.id == "woocommerce_enable_guest_checkout" && setting.value is String){
                    // Only the exact string "yes" counts as enabled. A missing account_settings
                    // list leaves this flag null.
                    woocommerce_enable_guest_checkout = (setting.value as String) == "yes"
                }
            }
        }catch (e: Exception){ }

        try{
            for (setting in SharedPreference.getInstance().getSelectedStore()?.account_settings!!){

                if(setting.id == "woocommerce_enable_checkout_login_reminder" && setting.value is String){
                    // Only the exact string "yes" counts as enabled. A missing account_settings
                    // list leaves this flag null.
                    woocommerce_enable_checkout_login_reminder = (setting.value as String) == "yes"
                }
            }
        }catch (e: Exception){ }

        // Guests see the sign-in row only when the checkout login reminder is on; signed-in users load their details.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true){
            // Only these eight true/false combinations are handled. If any of the three settings
            // is still null, no branch matches. The sign-in row then keeps its layout visibility
            // and getUserDetails is not called.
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

        checkOut_relate!!.setOnClickListener {
            // Checkout opens through openFragment2 under the "checkout" tag.
            val openFragmentComponent = CheckOut()
            (requireActivity() as MainActivity).openFragment2(openFragmentComponent, "checkout", 1, android.R.anim.fade_in,
                android.R.anim.fade_out)
        }
    }

    companion object {

       /**
        * Companion fields are shared by every CartFragment instance and outlive any single
        * fragment.
        */
       var cartproductverify: CartProductVerify? = null
        /**
         * An empty string until some other code assigns a shipping amount.
         */
        var shipping_Amount: String = ""
        
        @JvmStatic
        fun newInstance(): Fragment {

            // Takes no arguments, so bundleValue keeps its null default unless it is set
            // elsewhere.
            return CartFragment()
        }
    }
}
