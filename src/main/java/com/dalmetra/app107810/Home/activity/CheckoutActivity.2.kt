package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.CouponResult
import com.dalmetra.app107810.ModelClasses.ShippingModelReq
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

/**
 * Checkout screen: reads the store's checkout account settings to decide whether the
 * create-account section shows, loads countries and store settings, and builds the JSON bodies for
 * the shipping-method lookup and for a guest order.
 */
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var iv_back: ImageView? = null
    private var text_toolbar: TextView? = null
    private var card_toolbar: CardView? = null
    private var toolbar: Toolbar? = null
    private var createAccountLinear: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    lateinit var nc: NetworkCall
    private var api: API? = null
    private val applicableShippingReq = ShippingModelReq()
    private var arrCartData: ArrayList<CartTableEntity> = ArrayList()
    private var checkVirtual = false
    private var countryDisable = false
    /**
     * The three setting flags stay null when the store's settings carry no matching id or a
     * non-string value; a null flag matches none of the visibility branches in onCreate.
     */
    private var woocommerce_enable_myaccount_registration: Boolean? = null
    private var woocommerce_enable_guest_checkout: Boolean? = null
    private var woocommerce_enable_checkout_login_reminder: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        toolbar = findViewById(R.id.toolbar)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        getDataFromCartTable()
        initViews()
        // Checkout-related account settings of the selected store
        val woocommerce_enable_guest_checkout_res =
            SharedPreference.getInstance().selectedStore?.account_settings!!
        // Only the exact string "yes" sets a flag to true; any other string, including "Yes", sets
        // it to false.
        for (obj in woocommerce_enable_guest_checkout_res) {
            if (obj.id.equals("woocommerce_enable_signup_and_login_from_checkout")) {
                if (obj.value is String) {
                    val value = obj.value as String
                    if (value.equals("yes")) {
                        woocommerce_enable_myaccount_registration = true
                    } else {
                        woocommerce_enable_myaccount_registration = false
                    }
                }
            }
        }

        for (obj in woocommerce_enable_guest_checkout_res) {
            if (obj.id.equals("woocommerce_enable_guest_checkout")) {
                if (obj.value is String) {
                    val value = obj.value as String
                    if (value.equals("yes")) {
                        woocommerce_enable_guest_checkout = true
                    } else {
                        woocommerce_enable_guest_checkout = false
                    }
                }
            }
        }

        for (obj in woocommerce_enable_guest_checkout_res) {
            if (obj.id.equals("woocommerce_enable_checkout_login_reminder")) {
                if (obj.value is String) {
                    val value = obj.value as String
                    if (value.equals("yes")) {
                        woocommerce_enable_checkout_login_reminder = true
                    } else {
                        woocommerce_enable_checkout_login_reminder = false
                    }

                }
            }
        }

        // The create-account section is shown only when guest checkout and signup from checkout
        // are both enabled; the login reminder setting does not change visibility. If any flag is
        // still null, no branch runs and the layout default stays.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            createAccountLinear!!.visibility = View.VISIBLE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            createAccountLinear!!.visibility = View.GONE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {
            createAccountLinear!!.visibility = View.VISIBLE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {
            createAccountLinear!!.visibility = View.GONE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            createAccountLinear!!.visibility = View.GONE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            createAccountLinear!!.visibility = View.GONE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
            createAccountLinear!!.visibility = View.GONE
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        }
        // A signed-in user never sees the create-account section, whatever the store settings.
        // This runs after the branches above and overrides them.
        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            createAccountLinear!!.visibility = View.GONE
        }
        // Guests get neither the default-address option nor the shipping checkbox.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            defaultLinear.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }

        // Countries are requested only when the cached list is empty. Settings are requested only
        // on that same path, so a cached country list with an empty settings list skips the
        // settings request.
        if (SharedPreference.getInstance().getMasterCountryCodeList().isEmpty()) {
            nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
            if (SharedPreference.getInstance().getWooCommerceSettingsList().isEmpty()) {
                nc.NetworkAPICall(
                    api!!.API_WOOCOMMERCE_SETTINGS,
                    false,
                    Const.GET,
                    JsonObject()
                )
            }
        } else {
            getCountryList()
        }
    }

    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // Colours pass through Helper.colorcodeverify before Color.parseColor; the button
            // background colour at 171 does not, so it must already be a colour string parseColor
            // accepts, or parseColor throws.
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = 10F
            gradientDrawable.setColor(Color.parseColor(baseStyle!!.button_color))
            proceedToPayment.background = gradientDrawable
            proceedToPayment.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            // Status bar colouring needs API 21 or later; the translucent flag is cleared so the
            // colour set here is the one drawn.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }
    }


    private fun callShippingMethodApi() {
        // The body sent is an empty JsonObject, so the payload from getSavedCartData is not part
        // of this request.
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS, true, Const.POST, JsonObject())
    }

    /**
     * Builds the shipping-method request: shipping address, whether an applied coupon gives free
     * shipping, and the cart lines.
     */
    private fun getSavedCartData(): JsonObject {
        SharedPreference.getInstance().cartProductsArrayList

        val finalObject = JsonObject()

        val shippingObject = JsonObject()
        shippingObject.addProperty("first_name", applicableShippingReq.shipping.first_name)
        shippingObject.addProperty("last_name", applicableShippingReq.shipping.last_name)
        shippingObject.addProperty("address_1", applicableShippingReq.shipping.address_1)
        shippingObject.addProperty("address_2", applicableShippingReq.shipping.address_2)
        shippingObject.addProperty("city", applicableShippingReq.shipping.city)
        shippingObject.addProperty("state", applicableShippingReq.shipping.state)
        shippingObject.addProperty("postcode", applicableShippingReq.shipping.postcode)
        shippingObject.addProperty("country", applicableShippingReq.shipping.country)
        finalObject.add("shipping", shippingObject)

        // With no applied coupon the force-unwrap throws, and the catch sends
        // free_shipping_by_coupon as false.
        try {
            val coupons: CouponResult = SharedPreference.getInstance().couponAppliedResult!!
            if (coupons.free_shipping) {
                finalObject.addProperty("free_shipping_by_coupon", true)
            } else {
                finalObject.addProperty("free_shipping_by_coupon", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finalObject.addProperty("free_shipping_by_coupon", false)
        }

        val productArray = JsonArray()
        for (i in 0 until arrCartData.size) {
            val product = JsonObject()
            // A non-zero parent id is sent as product_id so variants resolve to their parent
            // product. For example, parent 42 with productID 57 sends "42"; parent 0 or null sends
            // "57".
            if (arrCartData[i].productParent_id != null && arrCartData[i].productParent_id!!.toInt() != 0) {
                product.addProperty("product_id", arrCartData[i].productParent_id.toString())
            } else {
                product.addProperty("product_id", arrCartData[i].productID.toString())
            }
            product.addProperty("quantity", arrCartData[i].productQuantity.toString())
            // variation_id is added only when it is non-blank; a null or blank id leaves the key
            // out.
            if(arrCartData[i].variationId != null && !arrCartData[i].variationId.isNullOrBlank()) {
                product.addProperty("variation_id", arrCartData[i].variationId.toString())
            }

            productArray.add(product)
        }
        finalObject.add("line_items", productArray)

        return finalObject
    }

    /**
     * Builds a guest order body: empty payment fields, billing, shipping, customer_id 0, currency,
     * priced line items, shipping lines and coupon lines.
     */
    private fun getObjectForGuestOrder(): JsonObject {
        SharedPreference.getInstance().cartProductsArrayList

        val finalObject = JsonObject()

        finalObject.addProperty("payment_method", "")
        finalObject.addProperty("payment_method_title", "")

        val billingObject = JsonObject()
        billingObject.addProperty("first_name", applicableShippingReq.billing.first_name)
        billingObject.addProperty("last_name", applicableShippingReq.billing.last_name)
        // company is left out when it is an empty string; a blank address_2 is sent as "-".
        if (applicableShippingReq.billing.company != "") {
            billingObject.addProperty("company", applicableShippingReq.billing.company)
        }
        billingObject.addProperty("address_1", applicableShippingReq.billing.address_1)
        if (applicableShippingReq.billing.address_2 == "") {
            billingObject.addProperty("address_2", "-")
        } else {
            billingObject.addProperty("address_2", applicableShippingReq.billing.address_2)
        }
        billingObject.addProperty("city", applicableShippingReq.billing.city)
        billingObject.addProperty("state", applicableShippingReq.billing.state)
        billingObject.addProperty("postcode", applicableShippingReq.billing.postcode)
        billingObject.addProperty("country", applicableShippingReq.billing.country)
        billingObject.addProperty("email", applicableShippingReq.billing.email)
        billingObject.addProperty("phone", applicableShippingReq.billing.phone)

        finalObject.add("billing", billingObject)

        val shippingObject = JsonObject()
        // When countryDisable is set, the billing address is copied into shipping.
        if (countryDisable) {
            shippingObject.addProperty("first_name", applicableShippingReq.billing.first_name)
            shippingObject.addProperty("last_name", applicableShippingReq.billing.last_name)
            if (applicableShippingReq.billing.company != "") {
                shippingObject.addProperty("company", applicableShippingReq.billing.company)
            }
            shippingObject.addProperty("address_1", applicableShippingReq.billing.address_1)
            if (applicableShippingReq.billing.address_2 == "") {
                shippingObject.addProperty("address_2", "-")
            } else {
                shippingObject.addProperty("address_2", applicableShippingReq.billing.address_2)
            }
            shippingObject.addProperty("city", applicableShippingReq.billing.city)
            shippingObject.addProperty("state", applicableShippingReq.billing.state)
            shippingObject.addProperty("postcode", applicableShippingReq.billing.postcode)
            shippingObject.addProperty("country", applicableShippingReq.billing.country)
        } else {
            shippingObject.addProperty("first_name", applicableShippingReq.shipping.first_name)
            shippingObject.addProperty("last_name", applicableShippingReq.shipping.last_name)
            if (applicableShippingReq.shipping.company != "") {
                shippingObject.addProperty("company", applicableShippingReq.shipping.company)
            }
            shippingObject.addProperty("address_1", applicableShippingReq.shipping.address_1)
            if (applicableShippingReq.shipping.address_2 == "") {
                shippingObject.addProperty("address_2", "-")
            } else {
                shippingObject.addProperty("address_2", applicableShippingReq.shipping.address_2)
            }
            shippingObject.addProperty("city", applicableShippingReq.shipping.city)
            shippingObject.addProperty("state", applicableShippingReq.shipping.state)
            shippingObject.addProperty("postcode", applicableShippingReq.shipping.postcode)
            shippingObject.addProperty("country", applicableShippingReq.shipping.country)
        }
        finalObject.add("shipping", shippingObject)
        finalObject.addProperty("customer_id", 0)
        finalObject.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)
        val productArray = JsonArray()
        for (i in 0 until arrCartData.size) {
            val product = JsonObject()
            // Unlike getSavedCartData, product_id here is always the parent id, with no fallback
            // to productID; a null parent id is sent as the text "null".
            product.addProperty("product_id", arrCartData[i].productParent_id.toString())
            product.addProperty("quantity", arrCartData[i].productQuantity.toString())
            if(arrCartData[i].variationId!= null && !arrCartData[i].variationId.isNullOrBlank()) {
                product.addProperty("variation_id", arrCartData[i].variationId.toString())
            }

            // Only productOnsale == true uses the sale price; false or null uses the regular
            // price.
            if (arrCartData[i].productOnsale == true) {
                product.addProperty("price", arrCartData[i].productSaleprice.toString())
            } else {
                product.addProperty("price", arrCartData[i].productPrice.toString())
            }

            productArray.add(product)
        }
        finalObject.add("line_items", productArray)

        val shippingLineArray = JsonArray()
        val shippingLineObject = JsonObject()
        shippingLineObject.addProperty("method_id", "")
        shippingLineObject.addProperty("method_title", "")
        shippingLineObject.addProperty("total", "")
        shippingLineObject.addProperty("instance_id", "")
        shippingLineArray.add(shippingLineObject)
        val emptyShippingLineArray = JsonArray()
        // Both branches attach an empty array, so the placeholder line built above is never sent.
        if (!countryDisable && !checkVirtual) {
            finalObject.add("shipping_lines", emptyShippingLineArray)
        } else {
            finalObject.add("shipping_lines", emptyShippingLineArray)

        }

        val couponArray = JsonArray()

        // One coupon entry is made per product in the cart. Each entry is rewritten by every saved
        // coupon, so it keeps only the last coupon's code and amount. For example, 3 products and
        // coupons A and B give three entries, each holding B.
        if(SharedPreference.getInstance().getMultiCouponArrayList().size > 0) {
            try {
                val countOfProductsInCart = SharedPreference.getInstance().cartProductsArrayList.size
                if(countOfProductsInCart > 0) {
                    for (i in 0 until countOfProductsInCart) {
                        val couponObject = JsonObject()
                        for(coupons in SharedPreference.getInstance().getMultiCouponArrayList()) {
                            couponObject.addProperty("code", coupons.code)
                            couponObject.addProperty("amount", coupons.amount)
                        }
                        couponArray.add(couponObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        finalObject.add("coupon_lines", couponArray)

        return finalObject
    }

}
