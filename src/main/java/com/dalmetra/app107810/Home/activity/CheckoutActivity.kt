/*
 * Collects a customer's billing and shipping details at checkout, writes them into one
 * ShippingModelReq, and then sends the customer to sign-up, a profile save, the shipping-method
 * step or straight to order creation. Cached store settings decide which countries each picker
 * offers, whether shipping is off and which account options show. Every request goes through
 * NetworkCall, which takes its Ion builder from getAPIB and reports to SuccessCallBack or
 * ErrorCallBack, so each endpoint has one branch in each. Order bodies combine that request, the
 * cart rows read from Room, the chosen shipping method and the stored coupon and reward data.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.dalmetra.app107810.CustomViews.AppEditTextRegular
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.Shipping.ShippingZoneMethods
import com.dalmetra.app107810.ModelClasses.ShippingModelReq
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import java.util.ArrayList
import java.util.HashMap
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import com.dalmetra.app107810.ModelClasses.CouponResult
import com.dalmetra.app107810.ModelClasses.SignUpResult
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * As the NetworkCall callback, the same instance builds each request in getAPIB and also handles
 * its reply. As the click listener, it receives every tap that initViews registers. The class is
 * open, and billingForm lets a subclass skip the form setup in onCreate while keeping the builders
 * and reply handling.
 */
open class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    /**
     * Created in initViews or showStep. Every request here goes through it, and onDestroy and
     * ErrorCallBack dismiss its progress dialog, so it must exist before any of them runs.
     */
    lateinit var nc: NetworkCall
    /**
     * Set to this in initViews and showStep. The pop-up menus and connectivity checks read it, so
     * it must be set before they run.
     */
    internal var context: Context? = null
    /**
     * Holds the endpoint strings. getAPIB and SuccessCallBack pick their branch by comparing
     * apitype with these fields.
     */
    internal var api: API? = null
    private var hashMap: HashMap<String, String>? = null
    /**
     * Language code read from SharedPreference. initViews splits it at "-" into first and second.
     */
    var lan: String? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null

    private lateinit var toolbar_title: AppTextViewMedium
    var text_toolbar: TextView? = null
    /**
     * Value of the woocommerce_ship_to_destination setting: billing, shipping or billing_only, or
     * null when none of these is found. initViews and the user-details reply set the shipping
     * section and the same-address checkbox from it.
     */
    private var destination: String? = null
    var second: String? = null
    var first: String? = null
    /**
     * Shipping first name from the user-details reply. Together with shippingLName it fills
     * userProfileName and shippingFirstName.
     */
    private var shippingFName: String? = ""
    internal var billingContactLay: LinearLayout? = null
    internal lateinit var proceedToPaymentRelate: RelativeLayout
    private var addressonebilling: String? = ""
    private var addressoneShipping: String? = ""
    /**
     * Customer id from the user-details reply, also saved as user_id. onClick copies it into the
     * request, so it is still empty when a guest proceeds or when the reply has not arrived.
     */
    private var userId: String = ""
    /**
     * Assigned only by the applicable-shipping-methods reply. The payment-screen branch of
     * proceedToPaymentOrOrder reads it, so that reply must already have arrived in this instance:
     * reading an unassigned lateinit throws.
     */
    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
    /**
     * The method written into the shipping_lines of both orders. It starts as a fresh
     * ShippingZoneMethods(). The shipping-methods reply assigns each parsed method to it in turn,
     * so afterwards it holds the last one.
     */
    internal var shippingZoneMethods = ShippingZoneMethods()
    /**
     * Filled only by the settings reply, which also stores it in SharedPreference. The readers in
     * this class use the stored copy, not this field.
     */
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null
    private var shippingLName: String? = ""
    internal var shippingAddressParentLay: LinearLayout? = null
    internal lateinit var addressCheckbox: CheckBox
    /**
     * The view last tapped for each picker. The pop-up helpers compare the view's id with these
     * before they fill or answer a menu.
     */
    internal var selectedShippingCountry: View? = null
    internal var selectedShippingState: View? = null
    internal var selectedBillingCountry: View? = null
    internal var selectedBillingState: View? = null
    /**
     * True when every cart row is virtual. getDataFromCartTable sets it when the cart has rows,
     * and showStep sets it from the bundle. It hides the shipping parts of the form and keeps
     * shipping_lines empty in both orders.
     */
    internal var checkVirtual: Boolean = false
    /**
     * A val, so the object itself is never replaced. onClick writes its fields, showStep copies
     * fields into it, and it is put whole into each next-step bundle.
     */
    val applicableShippingReq = ShippingModelReq()
   /**
    * One request object is reused across taps, so any field not written on a given tap keeps its
    * earlier value. It is applicableShippingReq itself, which the saved-profile paths hand on and
    * the order builders read.
    */
   private val applicable_shipping_req: ShippingModelReq = applicableShippingReq
    /**
     * Filled asynchronously by getDataFromCartTable. The order and shipping builders read it when
     * they run, so a body built before the read finishes has no line items.
     */
    var arrCartData = arrayListOf<CartTableEntity>()
    internal var product: Product? = null
    internal lateinit var checkboxBilingLay: LinearLayout
    internal lateinit var defaultLinear: LinearLayout
    internal lateinit var shippingCheckLine: TextView
    internal lateinit var shippingAddText: TextView
    internal lateinit var defaultCheckbox: CheckBox
    /**
     * Countries parsed from the countries reply. They are stored into SharedPreference before
     * getCountryList reads the stored list.
     */
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    /**
     * Plain country names from the API_GET_COUNTRY reply. showPopMenu lists them as they are,
     * without HTML decoding.
     */
    internal lateinit var billingCountryList: ArrayList<String>
    internal var countryCode: AppEditTextRegular? = null
    internal lateinit var proceedToPayment: TextView
    /**
     * Empty until setPayment_method is called. Both order builders send it exactly as given.
     */
    internal var payment_method: String = ""
    internal var payment_method_title: String = ""
    /**
     * Set to true right after a sign-up request is queued, before its reply arrives. The
     * user-details reply that follows sign-up sees it and opens AdditionalFieldsActivity.
     */
    private var edit_profile: Boolean = false
    /**
     * Turned on together with countryDisable when shipping is disabled. It is passed on unchanged
     * in every next-step bundle.
     */
    internal var manage_method: Boolean = false
    internal var createAccountLinear: LinearLayout? = null
    internal lateinit var createAccount: CheckBox
    internal var toolbar: Toolbar? = null
    /**
     * Theme value. 0 hides the save-as-default row; null or any other value leaves the row as the
     * layout shows it.
     */
    internal var show_update_profile_toogle_on_checkout: Int? = 0
    /**
     * Theme value. 1 sends proceedToPaymentOrOrder to PaymentActivity; null or any other value
     * creates the order directly.
     */
    internal var show_payment_methods_screen_bool: Int? = 0

    internal var updatedShippingAddress: String = ""
    internal var updatedBillingAddress: String = ""
    /**
     * Sent as the "uses" value in the API_GET_COUNTRY body.
     */
    internal var USES: String = ""


    private var request = ""
    private var requestUrl = ""
    /**
     * States of the country picked for each address. An empty list means the state is typed by
     * hand and sent as typed. Otherwise the typed name is matched against this list to find the
     * code to send.
     */
    private var billingStateList = ArrayList<State_>()
    private var shippingStateList = ArrayList<State_>()
    /**
     * Countries that the shipping and billing pickers offer, built by getCountryList. Names and
     * codes may hold HTML entities, so every comparison decodes them first.
     */
    internal var countryListForShippingPopup = ArrayList<Countries>()
    internal var countryListBillingForPopup = ArrayList<Countries>()
    /**
     * Codes of the picked countries, set by the pick handlers and by the name matching in getAPIB.
     * A lookup with no match leaves the earlier code in place.
     */
    private var billingCountryCode = ""
    private var shippingCountryCode = ""
    /**
     * Country names resolved from codes in the user-details reply. They stay empty when that reply
     * finds no matching country in the picker lists.
     */
    private var billingCountryName = ""
    private var shippingCountryName = ""
    /**
     * Codes resolved only in onClick, by matching the country field's text against the picker
     * lists. With no match, the earlier value is sent, which is empty at first.
     */
    private var sendingBillingCountryCode = ""
    private var sendingShippingCoountryCode = ""
    /**
     * State codes resolved from the state fields, and state names resolved from codes in the
     * user-details reply. Each keeps its earlier value when no list entry matches.
     */
    private var billingStateCodes = ""
    private var shippingStateCode = ""
    private var billingStateName = ""
    private var shippingStateName = ""
    /**
     * Store account settings read in onCreate, null until the matching setting is found. The flag
     * combinations in onCreate and onClick compare with == true and == false, so a null flag
     * matches neither.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = null
    var woocommerce_enable_guest_checkout: Boolean? = null
    var woocommerce_enable_checkout_login_reminder: Boolean? = null
    /**
     * True when the ship-to-countries setting is "disabled", or when the bundle says so. Both
     * order builders then send the billing address as the shipping address and send no shipping
     * lines.
     */
    internal var countryDisable: Boolean = false


    /**
     * The form fields are static, so they point at the views of whichever instance last ran
     * initViews. The code in this class reads them without needing a reference to that instance.
     */
    companion object {
        lateinit var selectBillingCountry: EditText
        lateinit var selectBillingCity: EditText
        lateinit var selectShippingCountry: EditText
        lateinit var selectShippingCity: EditText
        lateinit var billingState: EditText
        lateinit var shippingState: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText
        lateinit var billingCompany: EditText
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var billingZipCode: EditText
        lateinit var userProfileEmail: EditText
        lateinit var userProfilePhone: EditText
        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var shippingCompany: EditText
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var shippingZipCode: EditText
        lateinit var billingEditLay: LinearLayout
        lateinit var userProfileName: AppEditTextRegular
        lateinit var userProfileNameBilling: AppEditTextRegular
        /**
         * Index of the chosen method in shippingZoneMethodList, set through setSelectedIndex.
         * Because it is static, every instance shares it and it outlives this screen, so
         * proceedToPaymentOrOrder falls back to an empty method when the index is out of range.
         */
        private var selectedIndex: Int = 0
        /**
         * Bundle keys. Where the code uses literal strings such as "country_status",
         * "check_virtual", "applicable_shipping_req" or "extra", they equal these values, so the
         * sending and reading sides match.
         */
        private val SHIPPING_METHOD = "shipping_method"
        private val SHIPPING_METHOD_TITLE = "shipping_method_title"
        private val SHIPPING_PRICE = "shipping_price"
        private val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        private val EXTRA = "extra"
        private val COUNTRY_STATUS = "country_status"
        private val CHECK_VIRTUAL = "check_virtual"

        /**
         * These getters give the private key strings to code outside the companion that reads or
         * writes the same bundle entries.
         */
        fun getCHECK_VIRTUAL(): String {
            return CHECK_VIRTUAL
        }
        fun getEXTRA(): String {
            return EXTRA
        }
        fun getAPPLICABLE_SHIPPING_REQ(): String {
            return APPLICABLE_SHIPPING_REQ
        }
        fun getCOUNTRY_STATUS(): String {
            return COUNTRY_STATUS
        }
        fun getSHIPPING_PRICE(): String {
            return SHIPPING_PRICE
        }
        fun getSHIPPING_METHOD(): String {
            return SHIPPING_METHOD
        }
        fun getSHIPPING_METHOD_TITLE(): String {
            return SHIPPING_METHOD_TITLE
        }
        fun setSelectedIndex(selectedIndex: Int) {
            CheckoutActivity.selectedIndex = selectedIndex
        }
        fun getSelectedIndex() = selectedIndex
    }

    /**
     * The later checkout steps (AdditionalFieldsActivity, PaymentActivity) are this class without
     * its billing form: they share its order builders and answers through showStep.
     */
    internal open val billingForm = true

    /**
     * Builds the address form. It starts the cart read, finds the views, and turns three account
     * settings into flags that control the create-account row and whether user details load. It
     * then makes sure the country pickers can be filled. The network calls here rely on initViews
     * having created nc and api.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A subclass with billingForm false returns right after super. None of the form setup
        // below runs for it, so it must call showStep itself.
        if (!billingForm) return
        setContentView(R.layout.activity_checkout)

        toolbar = findViewById(R.id.toolbar)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Starts the asynchronous cart read. Its rows, and the checkVirtual value derived from
        // them, arrive later on the main thread, after the rest of onCreate has run.
        getDataFromCartTable()
        // Must run before the code below, which uses nc, api and the views it finds.
        initViews()
        // Checkout-related account settings of the selected store
        val woocommerce_enable_guest_checkout_res =
            SharedPreference.getInstance().selectedStore?.account_settings!!
        // Each of the three loops scans every account setting for one id. Only a String value sets
        // the flag: "yes" gives true and any other string gives false. For example, a value "no"
        // gives false, while a missing setting or a non-String value leaves the flag null.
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

        // In every branch, a signed-in user's details are requested. The create-account row shows
        // only where guest checkout and registration are both on. If any flag is null, no branch
        // matches and user details are not requested at all.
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
            // With all three settings off, the create-account row keeps the visibility the layout
            // gives it.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
        }
        // Signed-in users never see the create-account row, whatever the branches above chose.
        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            createAccountLinear!!.visibility = View.GONE
        }
        // Guests never see the save-as-default row or the shipping check line. The guest path in
        // onClick does not read defaultCheckbox.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            defaultLinear.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }

        // Countries are fetched only when none are cached, and their reply runs getCountryList.
        // The settings are fetched only inside this branch. getCountryList reads whatever settings
        // are cached when it runs, so the lists it builds depend on the order in which these
        // replies arrive.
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
            // With countries cached, the pickers are built at once from the cached countries and
            // settings.
            getCountryList()
        }
    }

    /**
     * Opens a later checkout step on its own layout (with the header and button ids setUiColor
     * colours) from the "extra" bundle the step before sent: the request, country_status,
     * manage_method and check_virtual. The cart is read again, so the order builders see it.
     */
    internal fun showStep(layout: Int, title: Int): Bundle {
        // Replaces the screen. Every id looked up below must exist in the given layout.
        setContentView(layout)
        api = API.getInstance()
        context = this
        nc = NetworkCall(this, this)
        // The step must be started with the "extra" bundle holding a serialised request. Without
        // either, the !! or the cast throws.
        val bundle = intent.getBundleExtra(EXTRA)!!
        val req = bundle.getSerializable(APPLICABLE_SHIPPING_REQ) as ShippingModelReq
        // applicableShippingReq is a val, so the four fields are copied from the deserialised
        // request instead of replacing the object.
        applicableShippingReq.userId = req.userId
        applicableShippingReq.billing = req.billing
        applicableShippingReq.shipping = req.shipping
        applicableShippingReq.meta_data = req.meta_data
        countryDisable = bundle.getBoolean(COUNTRY_STATUS)
        manage_method = bundle.getBoolean("manage_method")
        checkVirtual = bundle.getBoolean(CHECK_VIRTUAL)
        // This instance never ran onCreate's cart read, so it reads the cart here. When the cart
        // has rows, checkVirtual is recomputed from them once they arrive, replacing the value
        // just taken from the bundle.
        getDataFromCartTable()
        iv_back = findViewById(R.id.iv_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        proceedToPayment = findViewById(R.id.proceedToPayment)
        proceedToPaymentRelate = findViewById(R.id.proceedToPaymentRelate)
        text_toolbar!!.setText(title)
        // Back in a later step closes only that step.
        findViewById<View>(R.id.ll_back).setOnClickListener { finish() }
        // Runs after the toolbar and button views are found, because setUiColor needs them.
        setUiColor()
        return bundle
    }

    /**
     * Colours the toolbar title, back icon, toolbar card, proceed button and status bar from the
     * selected store's base style. With no base style nothing changes. Every colour passes through
     * Helper.colorcodeverify before Color.parseColor. The caller must already have found
     * text_toolbar, iv_back, card_toolbar and proceedToPayment, since they are read with !! or as
     * lateinit.
     */
    internal fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes the corner radius in pixels, so this is 10 px at any screen
            // density.
            gradientDrawable.cornerRadius = 10F
            gradientDrawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            proceedToPayment.background = gradientDrawable
            proceedToPayment.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            // statusBarColor exists only from API 21. The colour shows only with both steps:
            // drawing the system bar background and clearing translucency.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }
    }


    /**
     * Whether shippingZoneMethods names a method: the store's placeholder for an address it has no
     * method for (id "0") and an empty list name none.
     */
    internal fun hasShippingMethod() = shippingZoneMethods.id !in listOf(null, "", "0")

    /**
     * Asks which shipping methods apply to the address in applicableShippingReq. The
     * shipping-methods branch of SuccessCallBack then picks the next screen.
     */
    internal fun callShippingMethodApi() {
        // The empty JsonObject is not the body: getAPIB sends getSavedCartData for this call.
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS!!, true, Const.POST, JsonObject())
    }

    /**
     * Body for the applicable-methods call. It holds the shipping address from the request, a
     * free_shipping_by_coupon flag, and one line item per cart row with quantity and variation. No
     * prices or billing are sent. It reads arrCartData, so the cart read must have finished first.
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

        // When couponAppliedResult is null, the !! throws and the catch sends false, the same as
        // for a coupon without free shipping.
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
            // A parent id that is set and parses to a non-zero number is sent instead of the row's
            // own id. For example, parent "57" with own id "58" gives product_id "57"; parent "0"
            // or null gives "58".
            if (arrCartData[i].productParent_id != null && arrCartData[i].productParent_id!!.toInt() != 0) {
                product.addProperty("product_id", arrCartData[i].productParent_id.toString())
            } else {
                product.addProperty("product_id", arrCartData[i].productID.toString())
            }
            product.addProperty("quantity", arrCartData[i].productQuantity.toString())
            // variation_id is added only when it has non-blank text, so simple products carry no
            // such key.
            if(arrCartData[i].variationId != null && !arrCartData[i].variationId.isNullOrBlank()) {
                product.addProperty("variation_id", arrCartData[i].variationId.toString())
            }

            productArray.add(product)
        }
        finalObject.add("line_items", productArray)

        return finalObject
    }

    /**
     * Builds a guest order body: the payment method PaymentActivity set (else empty), billing,
     * shipping, customer_id 0, currency, priced line items, shipping lines, coupon lines and the
     * extra checkout fields.
     */
    private fun getObjectForGuestOrder(): JsonObject {
        SharedPreference.getInstance().cartProductsArrayList

        val finalObject = JsonObject()

        finalObject.addProperty("payment_method", payment_method)
        finalObject.addProperty("payment_method_title", payment_method_title)

        val billingObject = JsonObject()
        billingObject.addProperty("first_name", applicableShippingReq.billing.first_name)
        billingObject.addProperty("last_name", applicableShippingReq.billing.last_name)
        // Company is left out only when it is exactly empty; any other value is sent as it is.
        if (applicableShippingReq.billing.company != "") {
            billingObject.addProperty("company", applicableShippingReq.billing.company)
        }
        billingObject.addProperty("address_1", applicableShippingReq.billing.address_1)
        // An empty second address line is sent as "-". Every address object built for an order
        // here does the same.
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
        // With shipping countries disabled, the shipping object repeats the billing address,
        // without email or phone.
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
        // Guest orders always send customer_id 0, while getObjectForCreateAnOrder sends the
        // request's userId.
        finalObject.addProperty("customer_id", 0)
        finalObject.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)
        val productArray = JsonArray()
        for (i in 0 until arrCartData.size) {
            val product = JsonObject()
            // As in getSavedCartData, product_id is the parent id, or productID when the parent
            // is "0" (a simple product).
            product.addProperty("product_id", arrCartData[i].productParent_id.takeIf { it != "0" } ?: arrCartData[i].productID)
            product.addProperty("quantity", arrCartData[i].productQuantity.toString())
            if(arrCartData[i].variationId!= null && !arrCartData[i].variationId.isNullOrBlank()) {
                product.addProperty("variation_id", arrCartData[i].variationId.toString())
            }

            // The sale price is sent only when productOnsale is true; false or null sends the
            // regular price. For example, an on-sale row priced 20 with sale price 15 sends "15".
            if (arrCartData[i].productOnsale == true) {
                product.addProperty("price", arrCartData[i].productSaleprice.toString())
            } else {
                product.addProperty("price", arrCartData[i].productPrice.toString())
            }

            productArray.add(product)
        }
        finalObject.add("line_items", productArray)

        // The shipping line is built even when it is not used, from whatever shippingZoneMethods
        // holds. The test below decides whether it is sent.
        val shippingLineArray = JsonArray()
        val shippingLineObject = JsonObject()
        shippingLineObject.addProperty("method_id", shippingZoneMethods.method_id)
        shippingLineObject.addProperty("method_title", shippingZoneMethods.title)
        shippingLineObject.addProperty("total", shippingZoneMethods.cost.toString())
        shippingLineObject.addProperty("instance_id", shippingZoneMethods.id)
        shippingLineArray.add(shippingLineObject)
        val emptyShippingLineArray = JsonArray()
        // A cart that ships sends the chosen method (shippingZoneMethods); with shipping
        // countries disabled, a virtual cart or no method chosen the array stays empty.
        if (!countryDisable && !checkVirtual && hasShippingMethod()) {
            finalObject.add("shipping_lines", shippingLineArray)
        } else {
            finalObject.add("shipping_lines", emptyShippingLineArray)

        }

        val couponArray = JsonArray()

        // One coupon entry per coupon applied in CouponActivity, with its code and amount.
        if(SharedPreference.getInstance().getMultiCouponArrayList().size > 0) {
            try {
                for(coupons in SharedPreference.getInstance().getMultiCouponArrayList()) {
                    val couponObject = JsonObject()
                    couponObject.addProperty("code", coupons.code)
                    couponObject.addProperty("amount", coupons.amount)
                    couponArray.add(couponObject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // coupon_lines is always present. It is an empty array when no coupon is stored.
        finalObject.add("coupon_lines", couponArray)

        // The store's extra checkout fields, by field name.
        val metaArray = JsonArray()
        applicableShippingReq.meta_data.forEach { (key, value) -> metaArray.add(JsonObject().apply { addProperty("key", key); addProperty("value", value) }) }
        // meta_data is always present. It is empty when the request has no extra fields.
        finalObject.add("meta_data", metaArray)

        return finalObject
    }

    /**
     * Builds the order body from the billing and shipping data in applicableShippingReq. Payment
     * method and title are those PaymentActivity set, else empty strings.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        // Order body for a signed-in customer. Unlike the guest body, customer_id comes from the
        // request.
        var masterObj: JsonObject = JsonObject()
        val nestedResponseMetaData = JsonObject()
        val shipping = JsonObject()

        val couponLineitem = JsonArray()
        val metaDataArray = JsonArray()
        val mShipping = JsonObject()

        val shippigLineItem = JsonObject()
        masterObj.addProperty("payment_method", payment_method)
        masterObj.addProperty("payment_method_title", payment_method_title)
        // Despite its name, this object holds the billing address, including email and phone, and
        // is added under "billing".
        shipping.addProperty("first_name", applicableShippingReq.billing.first_name)
        shipping.addProperty("last_name", applicableShippingReq.billing.last_name)
        if (applicableShippingReq.billing.company != "") {
            shipping.addProperty("company", applicableShippingReq.billing.company)
        }
        shipping.addProperty("address_1", applicableShippingReq.billing.address_1)
        if (applicableShippingReq.billing.address_2 == "") {
            shipping.addProperty("address_2", "-")
        } else {
            shipping.addProperty("address_2", applicableShippingReq.billing.address_2)
        }
        shipping.addProperty("city", applicableShippingReq.billing.city)
        shipping.addProperty("state", applicableShippingReq.billing.state)
        shipping.addProperty("postcode", applicableShippingReq.billing.postcode)
        shipping.addProperty("country", applicableShippingReq.billing.country)
        shipping.addProperty("email", applicableShippingReq.billing.email)
        shipping.addProperty("phone", applicableShippingReq.billing.phone)
        masterObj.add("billing", shipping)

        if (countryDisable)
        {
            mShipping.addProperty("first_name",applicableShippingReq.billing.first_name)
            mShipping.addProperty("last_name", applicableShippingReq.billing.last_name)
            if (applicableShippingReq.billing.company != "") {
                mShipping.addProperty("company", applicableShippingReq.billing.company)
            }
            mShipping.addProperty("address_1", applicableShippingReq.billing.address_1)
            if (applicableShippingReq.billing.address_2 == "") {
                mShipping.addProperty("address_2", "-")
            } else {
                mShipping.addProperty("address_2", applicableShippingReq.billing.address_2)
            }
            mShipping.addProperty("city", applicableShippingReq.billing.city)
            mShipping.addProperty("state", applicableShippingReq.billing.state)
            mShipping.addProperty("postcode", applicableShippingReq.billing.postcode)
            mShipping.addProperty("country", applicableShippingReq.billing.country)
        } else {
            mShipping.addProperty("first_name", applicableShippingReq.shipping.first_name)
            mShipping.addProperty("last_name", applicableShippingReq.shipping.last_name)
            if (applicableShippingReq.shipping.company != "") {
                mShipping.addProperty("company", applicableShippingReq.shipping.company)
            }
            mShipping.addProperty("address_1", applicableShippingReq.shipping.address_1)
            if (applicableShippingReq.shipping.address_2 == "") {
                mShipping.addProperty("address_2", "-")
            } else {
                mShipping.addProperty("address_2", applicableShippingReq.shipping.address_2)
            }
            mShipping.addProperty("city", applicableShippingReq.shipping.city)
            mShipping.addProperty("state", applicableShippingReq.shipping.state)
            mShipping.addProperty("postcode", applicableShippingReq.shipping.postcode)
            mShipping.addProperty("country", applicableShippingReq.shipping.country)

        }
        masterObj.add("shipping", mShipping)
        // onClick copies userId into the request from the user-details reply, so it is empty if
        // that reply never arrived.
        masterObj.addProperty("customer_id", applicableShippingReq.userId)
        val storeSelected = SharedPreference.getInstance().selectedStore
        masterObj.addProperty("currency", storeSelected?.currency)
        val cart_items = SharedPreference.getInstance().cartProductsArrayList
        val line_items = JsonArray()

        // Adds one line item per cart row. The product id is the parent id, so a variant is
        // identified only by variation_id; a simple product (parent "0") sends its own id.
        arrCartData.indices.forEach {
            val lineItem = JsonObject()
            lineItem.addProperty("product_id", arrCartData.get(it).productParent_id.takeIf { it != "0" } ?: arrCartData.get(it).productID)
            lineItem.addProperty("quantity", arrCartData.get(it).productQuantity.toString())



            if (arrCartData.get(it).variationId!=null && arrCartData.get(it).variationId!!.isNotBlank()) {
                lineItem.addProperty("variation_id", arrCartData.get(it).variationId.toString())
            }
            // Every cart row must carry a non-null productOnsale here, because it is read with !!.
            // true sends the sale price and false the regular price.
            if (arrCartData[it].productOnsale!!) {
                lineItem.addProperty("price", arrCartData.get(it).productSaleprice.toString())
            } else {
                lineItem.addProperty("price", arrCartData.get(it).productPrice.toString())
            }
            line_items.add(lineItem)
        }
        masterObj.add("line_items", line_items)
        val shipping_lines = JsonArray()
        // Filled from shippingZoneMethods whether or not it is sent; the condition below decides.
        shippigLineItem.addProperty("method_id", shippingZoneMethods.method_id)
        shippigLineItem.addProperty("method_title", shippingZoneMethods.title)
        shippigLineItem.addProperty("total", shippingZoneMethods.cost.toString())
        shippigLineItem.addProperty("instance_id", shippingZoneMethods.id)
        shipping_lines.add(shippigLineItem)

        // With shipping countries disabled, a virtual cart or no method chosen the array is empty;
        // a cart that ships sends the chosen method (shippingZoneMethods).
        if (countryDisable || checkVirtual || !hasShippingMethod()) {
            masterObj.add("shipping_lines", JsonArray())
        } else {

            masterObj.add("shipping_lines", shipping_lines)
        }


        // One coupon line per coupon applied in CouponActivity. If anything throws, it is only
        // printed, and whatever lines were built so far are still sent.
        if (SharedPreference.getInstance().multiCouponArrayList.size>0) {
            try {
                for (couponCode in SharedPreference.getInstance().multiCouponArrayList) {
                    val couponLine = JsonObject()
                    couponLine.addProperty("code", couponCode.code)
                    couponLine.addProperty("amount", couponCode.amount)
                    couponLineitem.add(couponLine)
                }
            }
            catch(e: Exception) {
                e.printStackTrace()
            }
        }
        // coupon_lines is always present. It is empty when no coupon is stored.
        masterObj.add("coupon_lines", couponLineitem)

         // The store's extra checkout fields, by field name; redeemed reward points go into
         // meta_data only when the stored string is non-empty. meta_data itself is always
         // present and may be an empty array.
         applicableShippingReq.meta_data.forEach { (key, value) -> metaDataArray.add(JsonObject().apply { addProperty("key", key); addProperty("value", value) }) }
         var pointData = SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)
       // pointData comes from SharedPreference. For example, a stored "120" adds an entry with key
       // _ams_wc_points_redeemed and value "120" after the checkout fields. Both order-reply
       // branches clear this preference once the order exists.
       if (pointData.length > 0) {
            nestedResponseMetaData.addProperty("key", "_ams_wc_points_redeemed");
            nestedResponseMetaData.addProperty("value", pointData);
            metaDataArray.add(nestedResponseMetaData);
            masterObj.add("meta_data", metaDataArray);
        } else {
            masterObj.add("meta_data", metaDataArray);
        }
        return masterObj
    }

    /**
     * Reads woocommerce_ship_to_destination from the cached settings into destination. Only
     * billing, shipping and billing_only are taken. With several entries the last recognised one
     * wins; with none, or another value, destination keeps its earlier value, which is null at
     * first. initViews calls this before it applies destination to the form.
     */
    private fun getShhippingToDestination() {
        val shippingList = ArrayList<WooCommerceSettings>()
        SharedPreference.getInstance().wooCommerceSettingsList.forEach {
            if (it.id.equals("woocommerce_ship_to_destination")) {
                shippingList.add(it)
            }
        }
        shippingList.forEach {
            when (it.value.toString()) {
                "billing" -> {
                    Log.e("shippingDestination", it.value.toString())
                    destination = it.value.toString()
                }
                "shipping" -> {
                    Log.e("shippingDestination", it.value.toString())
                    destination = it.value.toString()
                }
                "billing_only" -> {
                    Log.e("shippingDestination", it.value.toString())
                    destination = it.value.toString()
                }
            }
        }
    }

    /**
     * Builds the billing picker list from woocommerce_allowed_countries and the shipping picker
     * list from woocommerce_ship_to_countries, both from the cached master country list. Billing
     * is built first, because an empty ship-to value copies the billing list. A "disabled" ship-to
     * value instead sets countryDisable and manage_method and hides the shipping form. Unlike the
     * billing list, the shipping list is not reset here, so its entries are appended to what it
     * already holds.
     */
    private fun getCountryList() {
        countryListBillingForPopup = ArrayList()

        val masterCountryCodeList = SharedPreference.getInstance().masterCountryCodeList

        val settingsList = SharedPreference.getInstance().wooCommerceSettingsList

        var cbiiling: ArrayList<WooCommerceSettings> = ArrayList()
        var caexcept: ArrayList<WooCommerceSettings> = ArrayList()

        var csc: ArrayList<WooCommerceSettings> = ArrayList()
        var cbcis: ArrayList<WooCommerceSettings> = ArrayList()

        var sbis: ArrayList<WooCommerceSettings> = ArrayList()
        // Each pass collects every cached setting with one id. The values below are handled as a
        // String or as an ArrayList of codes; any other form adds nothing.
        settingsList.forEach {
            if (it.id.equals("woocommerce_allowed_countries")) {
                cbiiling.add(it)
            }
        }

        settingsList.forEach {
            if (it.id.equals("woocommerce_all_except_countries")) {
                caexcept.add(it)
            }
        }

        settingsList.forEach {
            if (it.id.equals("woocommerce_specific_allowed_countries")) {
                csc.add(it)
            }
        }

        settingsList.forEach {
            if (it.id.equals("woocommerce_ship_to_countries")) {
                cbcis.add(it)
            }
        }

        settingsList.forEach {
            if (it.id.equals("woocommerce_specific_ship_to_countries")) {
                sbis.add(it)
            }
        }


        // Billing countries. Take cached countries GB, FR and DE as an example: "all" gives all
        // three, "all_except" with FR excluded gives GB and DE, and "specific" with DE and GB
        // gives GB and DE in the cached order.
        cbiiling.forEach {

            when (it.value.toString()) {
                "all" -> {
                    masterCountryCodeList.forEach {
                        countryListBillingForPopup.add(it)
                    }
                }
                "all_except" -> {
                    masterCountryCodeList.forEach {
                        countryListBillingForPopup.add(it)
                    }
                    // Drop the excluded countries from the full list
                    caexcept.forEach {
                        if (it.value is ArrayList<*>) {
                            val listOfTags = it.value as ArrayList<String>
                            listOfTags.forEach {
                                // retainAll keeps only entries whose code differs from the
                                // excluded code, so each excluded code removes its country from
                                // the full list.
                                countryListBillingForPopup.retainAll { country -> country.code != it }
                            }


                        } else if (it.value is String) {
                            countryListBillingForPopup.retainAll { country -> country.code != it.value }
                        }
                    }
                }
                "specific" -> {
                    csc.forEach {
                        if (it.value is ArrayList<*>) {
                            // Countries are added in the cached list's order, once for each
                            // matching code, so a code listed twice adds its country twice.
                            val listOfTags = it.value as ArrayList<String>

                            masterCountryCodeList.forEach { country ->
                                listOfTags.forEach { test ->
                                    if (country.code == test) {
                                        countryListBillingForPopup.add(country)
                                    }
                                }
                            }
                        } else if (it.value is String) {

                            masterCountryCodeList.forEach { country ->
                                if (country.code == it.value) {
                                    countryListBillingForPopup.add(country)
                                }
                            }
                        }
                    }
                }
            }
        }


        // Shipping countries. They are built after billing, because an empty value copies the
        // billing list.
        cbcis.forEach {

            when (it.value.toString()) {
                "all" -> {
                    masterCountryCodeList.forEach {
                        countryListForShippingPopup.add(it)
                    }
                }
                "" -> {
                    // An empty ship-to value copies the billing list built above.
                    countryListBillingForPopup.forEach {
                        countryListForShippingPopup.add(it)
                    }
                }


                "specific" -> {
                    sbis.forEach {
                        if (it.value is ArrayList<*>) {
                            val listOfTags = it.value as ArrayList<String>
                            masterCountryCodeList.forEach { country ->
                                listOfTags.forEach { test ->
                                    if (country.code == test) {
                                        countryListForShippingPopup.add(country)
                                    }
                                }
                            }

                        } else if (it.value is String) {
                            masterCountryCodeList.forEach { country ->
                                if (country.code == it.value) {
                                    countryListForShippingPopup.add(country)
                                }
                            }
                        }
                    }

                }
                "disabled" -> {
                    // Disabled shipping turns on both flags, which the order builders and the
                    // next-step bundles read, and hides every shipping part of the form.
                    countryDisable = true
                    manage_method = true

                    shippingAddressParentLay?.visibility = GONE
                    checkboxBilingLay.visibility = GONE
                    shippingAddText.visibility = GONE
                    shippingCheckLine.visibility = GONE
                    defaultLinear.visibility = GONE
                    Log.e("COUNTRYSTATUSCheckout", countryDisable.toString())

                }
            }
        }

    }

    /**
     * Shows or hides the shipping section and the same-address checkbox row from the
     * SHIPPING_ENABLE preference.
     */
    private fun setDefaultUI() {
        if (SharedPreference.getInstance().getBoolean(Constants.SHIPPING_ENABLE)) {
            shippingAddressParentLay?.visibility = VISIBLE
            checkboxBilingLay.visibility = VISIBLE
        } else {
            shippingAddressParentLay?.visibility = GONE
            checkboxBilingLay.visibility = GONE
        }
    }


    /**
     * The toolbar's home button behaves like the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * After the usual back handling, the explicit finish and the slide animation give this screen
     * its exit transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * With no connection, it opens NoInternetActivityNew instead. Otherwise, the GET reply fills
     * the form in SuccessCallBack. onCreate calls it for signed-in users, and the sign-up reply
     * calls it after storing the new tokens.
     */
    private fun getUserDetails() {
        if (!Helper.isConnected(context!!)) {
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        } else {

            nc.NetworkAPICall(
                api!!.API_USER_DETAILS, true, Const.GET, JsonObject()
            )
        }
    }

    /**
     * Posts a guest order; its reply opens the payment page.
     */
    internal fun guestCheckoutApi() {
        // The empty JsonObject is not the body: getAPIB sends getObjectForGuestOrder for this
        // call.
        nc.NetworkAPICall(
            api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject()
        )
    }

    /**
     * A progress dialog still showing is dismissed, so it does not outlive the activity window. nc
     * must have been created by initViews or showStep.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Creates api, context and nc, and reads the language and store settings. It finds the form
     * views and stores them in the static fields, then applies visibility from destination and the
     * theme. It must run before any network call, and it calls setUiColor last because that needs
     * the views found here.
     */
    private fun initViews() {
        api = API.getInstance()
        context = this
        billingCountryList = arrayListOf()
        nc = NetworkCall(this, this)

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code such as "ar-SA" gives first "ar" and second "SA". A code without "-" throws
            // at st[1], and the catch keeps the whole code in first.
            val st = lan?.split("-")
            first = st!![0]
            second = st[1]
        } catch (e: Exception) {
            first = lan
        }

        val homeData = SharedPreference.getInstance().selectedStore
        // Read once here. proceedToPaymentOrOrder checks it after the shipping-methods reply.
        show_payment_methods_screen_bool =
            homeData?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool

        // Must run before the destination checks at the end of this method.
        getShhippingToDestination()

        userProfileName = findViewById(R.id.userProfileName)
        userProfileNameBilling = findViewById(R.id.userProfileNameBilling)
        userProfilePhone = findViewById(R.id.userProfilePhone)
        userProfileEmail = findViewById(R.id.userProfileEmail)
        shippingAddressParentLay = findViewById(R.id.shippingAddressParentLay)

        billingContactLay = findViewById(R.id.billingContactLay)

        selectShippingCity = findViewById(R.id.selectShippingCity)
        selectShippingCountry = findViewById(R.id.selectShippingCountry)

        billingZipCode = findViewById(R.id.billingZipCode)

        shippingZipCode = findViewById(R.id.shippingZipCode)

        selectBillingCity = findViewById(R.id.selectBillingCity)
        selectBillingCountry = findViewById(R.id.selectBillingCountry)

        shippingFirstName = findViewById(R.id.shippingFirstName)
        shippingLastName = findViewById(R.id.shippingLastName)
        shippingAddressLine1 = findViewById(R.id.shippingAddressLine1)
        shippingAddressLine2 = findViewById(R.id.shippingAddressLine2)
        shippingState = findViewById(R.id.shippingState)
        billingState = findViewById(R.id.billingState)

        checkboxBilingLay = findViewById(R.id.checkboxBilingLay)
        shippingAddText = findViewById(R.id.shippingAddText)
        shippingCheckLine = findViewById(R.id.shippingCheckLine)
        defaultLinear = findViewById(R.id.setDefault)
        createAccountLinear = findViewById(R.id.createAccountLinear)
        createAccount = findViewById(R.id.createAccountCheck)

        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        text_toolbar!!.text = getString(R.string.delivery)

        iv_cart!!.visibility = View.GONE
        // Back closes the screen on touch down, rather than waiting for the finger to lift.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, motionEvent: MotionEvent?): Boolean {
                if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                // The event is still passed to the view, so it keeps its normal touch handling. A
                // null view returns true, which consumes the event.
                return p0?.onTouchEvent(motionEvent) ?: true
            }
        })
        val homeDataa = SharedPreference.getInstance().selectedStore
        show_update_profile_toogle_on_checkout =
            homeDataa?.theme?.app_settings?.checkout_settings?.show_update_profile_toogle_on_checkout
        if (show_update_profile_toogle_on_checkout == 0) {
            defaultLinear.visibility = View.GONE
        }

        addressCheckbox = findViewById(R.id.addressCheckbox)
        defaultCheckbox = findViewById(R.id.setDefaultCheckbox)

        // The save-as-default box starts ticked whenever its row is still visible here. onCreate
        // later hides the row for guests without unticking it.
        if (defaultLinear.visibility == View.VISIBLE) {
            defaultCheckbox.isChecked = true
        }
        toolbar_title = findViewById(R.id.toolbar_title)
        billingFirstName = findViewById(R.id.billingFirstName)
        billingLastName = findViewById(R.id.billingLastName)
        billingCompany = findViewById(R.id.company)
        shippingCompany = findViewById(R.id.companyShipping)
        billingAddressLine1 = findViewById(R.id.billingAddressLine1)
        billingAddressLine2 = findViewById(R.id.billingAddressLine2)

        billingEditLay = findViewById(R.id.billingAddressLay)

        proceedToPayment = findViewById(R.id.proceedToPayment)
        proceedToPaymentRelate = findViewById(R.id.proceedToPaymentRelate)

        // Right-to-left input for Arabic, Persian and Hebrew
        if (first!! == "ar" || first!! == "fa" || first!! == "iw") {
            shippingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            shippingLastName.textDirection = View.TEXT_DIRECTION_RTL
            billingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            billingLastName.textDirection = View.TEXT_DIRECTION_RTL
            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL
            billingCompany.textDirection = View.TEXT_DIRECTION_RTL
            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL
            userProfilePhone.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCountry.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCity.textDirection = View.TEXT_DIRECTION_RTL
            billingState.textDirection = View.TEXT_DIRECTION_RTL
            billingZipCode.textDirection = View.TEXT_DIRECTION_RTL

            shippingCompany.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCountry.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCity.textDirection = View.TEXT_DIRECTION_RTL
            shippingState.textDirection = View.TEXT_DIRECTION_RTL
            shippingZipCode.textDirection = View.TEXT_DIRECTION_RTL

        }

        // Every picker, both checkboxes and the proceed button send their taps to onClick, which
        // tells them apart by view id.
        selectShippingCity.setOnClickListener(this)
        selectShippingCountry.setOnClickListener(this)
        selectBillingCity.setOnClickListener(this)
        selectBillingCountry.setOnClickListener(this)
        addressCheckbox.setOnClickListener(this)
        defaultCheckbox.setOnClickListener(this)
        proceedToPaymentRelate.setOnClickListener(this)

        shippingState.setOnClickListener(this)
        // setOnClickListener makes a view clickable, so clickable is turned off afterwards. The
        // state fields stay unclickable until a country pick turns it back on.
        shippingState.isClickable = false
        billingState.setOnClickListener(this)
        billingState.isClickable = false

        if (checkVirtual) {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE

        }
        // billing_only hides every shipping part, so the billing address is the only one entered.
        if (destination == "billing_only") {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }
        // shipping shows the shipping section, with the different-address box ticked.
        if (destination == "shipping") {
            checkboxBilingLay.visibility = View.VISIBLE
            addressCheckbox.isChecked = true
            shippingAddressParentLay?.visibility = View.VISIBLE
        }
        // billing shows the box unticked and leaves the section's visibility as the layout sets
        // it.
        if (destination == "billing") {
            checkboxBilingLay.visibility = View.VISIBLE
            addressCheckbox.isChecked = false
        }

        // Runs last because it needs the toolbar and button views found above.
        setUiColor()
    }

    /**
     * Lists the billing countries by HTML-decoded name under the tapped field, and sends a pick to
     * onBillingCountrySelected, which matches on the same decoded text. onClick sets
     * selectedBillingCountry to the tapped view just before calling, so the id test passes.
     */
    fun showPopMenuBilling(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)

        when (v.id) {
            selectedBillingCountry!!.id -> {
                for (i in countryListBillingForPopup.indices) {
                    popup.menu.add(
                        Html.fromHtml(
                            countryListBillingForPopup[i].name, 0
                        ).toString()
                    )
                }
            }
        }
        popup.setOnMenuItemClickListener { item ->
            when (v.id) {
                selectedBillingCountry!!.id -> onBillingCountrySelected(v, item.title)
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Shipping counterpart of showPopMenuBilling. It lists countryListForShippingPopup and hands
     * picks to onShippingCountrySelected.
     */
    fun showPopMenuShipping(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        when (v.id) {
            selectedShippingCountry!!.id -> {
                for (i in countryListForShippingPopup.indices) {
                    popup.menu.add(
                        Html.fromHtml(
                            countryListForShippingPopup[i].name, 0
                        ).toString()
                    )
                }
            }
        }

        popup.setOnMenuItemClickListener { item ->
            when (v.id) {
                selectedShippingCountry!!.id -> onShippingCountrySelected(v, item.title)
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    // Handles a pick of a billing country (the pop-up, or NewCheckoutActivity's list): fills in
    // the country and resets the state field
    internal fun onBillingCountrySelected(v: View, title: CharSequence?): Boolean {
        // Every entry is checked, so if two countries decode to the same name, the last one sets
        // the code and the states.
        for (i in countryListBillingForPopup.indices) {
            if (Html.fromHtml(
                    countryListBillingForPopup[i].name, 0
                ).toString() == title
            ) {
                (v as EditText).setText(
                    Html.fromHtml(
                        countryListBillingForPopup[i].name, 0
                    ).toString()
                )
                billingCountryCode = Html.fromHtml(
                    countryListBillingForPopup[i].code, 0
                ).toString()
                // Both cases clear the state text, so no state from the previous country remains.
                // With no states, the field accepts typing. Otherwise focus is turned off, so a
                // tap opens the state list instead.
                if (countryListBillingForPopup[i].states.isEmpty()) {
                    billingState.setText("")
                    billingState.isClickable = true
                    billingState.isEnabled = true
                    billingState.isFocusable = true
                    billingState.isFocusableInTouchMode = true
                    billingStateList = ArrayList()
                } else {
                    billingState.isClickable = true
                    billingState.isEnabled = true
                    billingState.isFocusable = false
                    billingState.isFocusableInTouchMode = false
                    billingState.setText("")
                    billingStateList = countryListBillingForPopup[i].states
                }
            }
        }
        // Returning true marks the pick as handled.
        return true
    }

    // Handles a pick in the shipping country pop-up (or NewCheckoutActivity's list): fills in the
    // country and resets the state field
    internal fun onShippingCountrySelected(v: View, title: CharSequence?): Boolean {
        // selectedShippingCountry must already be set, as onClick does before opening the pop-up,
        // because it is read with !!.
        if (v.id == selectedShippingCountry!!.id) {
            for (i in 0 until countryListForShippingPopup.size) {
                if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString() == title) {
                    (v as EditText).setText(Html.fromHtml(countryListForShippingPopup[i].name, 0).toString())
                    shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()
                    if (countryListForShippingPopup[i].states.isEmpty()) {
                        // No predefined states: the state is typed in by hand
                        shippingState.setText("")
                        shippingState.isClickable = true
                        shippingState.isEnabled = true
                        shippingState.isFocusable = true
                        shippingState.isFocusableInTouchMode = true
                        shippingStateList = ArrayList()
                    } else {
                        // Predefined states: the state is chosen from a list
                        shippingState.isClickable = true
                        shippingState.isEnabled = true
                        shippingState.isFocusable = false
                        shippingState.isFocusableInTouchMode = false
                        shippingState.setText("")
                        shippingStateList = countryListForShippingPopup[i].states
                    }
                }
            }
        }
        return true
    }

    /**
     * Lists the plain names from billingCountryList (the API_GET_COUNTRY reply) and writes a pick
     * straight into the field. It sets neither billingCountryCode nor any state list.
     */
    fun showPopMenu(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        if (selectedBillingCountry != null && v.id == selectedBillingCountry!!.id) {
            for (i in 0 until billingCountryList.size)
                popup.menu.add(billingCountryList[i])
        }
        popup.setOnMenuItemClickListener { item ->
            if (selectedBillingCountry != null && v.id == selectedBillingCountry!!.id) {
                for (i in 0 until billingCountryList.size)
                    if (billingCountryList[i]==(item.title)) (v as EditText).setText(billingCountryList[i])
            }
            return@setOnMenuItemClickListener true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Sets the value that both order builders send as payment_method.
     */
    fun setPayment_method(payment_method: String) {
        this.payment_method = payment_method
    }

    /**
     * Sets the value that both order builders send as payment_method_title.
     */
    fun setPayment_method_title(payment_method_title: String) {
        this.payment_method_title = payment_method_title
    }

    // Builds the Ion request for the given API call; returns null when no call matches.
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
            // Timeouts are in milliseconds: 15 s for the GETs and for the sign-up, country and
            // shipping-methods calls, and 30 s for the profile save and both orders.
            if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
                    requestUrl = apitype
                    return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(15000)

            }else if (apitype == api!!.API_EDIT_PROFILE && method == Const.POST) {
                // The top-level name always comes from the billing fields, whatever the visibility
                // below.
                val obj = JsonObject()
                obj.addProperty("first_name", billingFirstName!!.text.toString().trim { it <= ' ' })
                obj.addProperty("last_name", billingLastName!!.text.toString().trim { it <= ' ' })
                val billingObj = JsonObject()
                // The billing object takes the billing fields when that section is shown, and the
                // shipping fields otherwise.
                if (billingEditLay!!.visibility == LinearLayout.VISIBLE) {
                    billingObj.addProperty(
                        "first_name",
                        billingFirstName!!.text.toString().trim { it <= ' ' }
                    )
                    billingObj.addProperty("last_name", billingLastName!!.text.toString().trim { it <= ' ' })
                    billingObj.addProperty("email", userProfileEmail!!.text.toString().trim { it <= ' ' })
                    billingObj.addProperty("company", billingCompany!!.text.toString().trim { it <= ' ' })
                    billingObj.addProperty(
                        "address_1",
                        billingAddressLine1!!.text.toString().trim { it <= ' ' }
                    )
                    billingObj.addProperty(
                        "address_2",
                        billingAddressLine2!!.text.toString().trim { it <= ' ' }
                    )
                    billingObj.addProperty("city", selectBillingCity!!.text.toString().trim { it <= ' ' })
                    // With no state list, the typed text is sent as the state. Otherwise the code
                    // of the entry whose decoded name equals the text is sent. For example, a list
                    // entry with code CA and name California, and a field reading "California",
                    // sends "CA". Text that matches no entry leaves the previous code.
                    if (billingStateList.isEmpty()) {
                        billingStateCodes = billingState!!.text.toString().trim { it <= ' ' }
                    } else {
                        for (i in billingStateList.indices) {
                            if (Html.fromHtml(billingStateList[i].name, 0).toString() == billingState!!.text.toString()
                                    .trim { it <= ' ' }
                            ) {
                                billingStateCodes = Html.fromHtml(billingStateList[i].code, 0).toString()
                            }
                        }
                    }
                    billingObj.addProperty("state", billingStateCodes)
                    billingObj.addProperty("postcode", billingZipCode!!.text.toString().trim { it <= ' ' })

                    // The country name is matched after HTML decoding, because list names may hold
                    // entities such as "&amp;" while the field shows plain text. With no match,
                    // billingCountryCode keeps its previous value, which starts empty.
                    for (i in countryListBillingForPopup.indices) {
                        if (Html.fromHtml(countryListBillingForPopup[i].name, 0).toString() == selectBillingCountry!!.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            billingCountryCode =
                                Html.fromHtml(countryListBillingForPopup[i].code, 0).toString()
                        }
                    }
                    billingObj.addProperty("country", billingCountryCode)
                    billingObj.addProperty("phone", userProfilePhone!!.text.toString().trim { it <= ' ' })
                } else {
                    // This branch adds no email. The email reaches the billing object only through
                    // the fallback below, when the shipping section is gone.
                    billingObj.addProperty(
                        "first_name",
                        shippingFirstName!!.text.toString().trim { it <= ' ' }
                    )
                    billingObj.addProperty("last_name", shippingLastName!!.text.toString().trim { it <= ' ' })
                    billingObj.addProperty("company", shippingCompany!!.text.toString().trim { it <= ' ' })
                    billingObj.addProperty(
                        "address_1",
                        shippingAddressLine1!!.text.toString().trim { it <= ' ' }
                    )
                    billingObj.addProperty(
                        "address_2",
                        shippingAddressLine2!!.text.toString().trim { it <= ' ' }
                    )
                    billingObj.addProperty("city", selectShippingCity!!.text.toString().trim { it <= ' ' })
                    if (shippingStateList.isEmpty()) {
                        shippingStateCode = shippingState!!.text.toString().trim { it <= ' ' }
                    } else {
                        for (i in shippingStateList.indices) {
                            if (Html.fromHtml(shippingStateList[i].name, 0).toString() == shippingState!!.text.toString()
                                    .trim { it <= ' ' }
                            ) {
                                shippingStateCode =
                                    Html.fromHtml(shippingStateList[i].code, 0).toString()
                            }
                        }
                    }
                    billingObj.addProperty("state", shippingStateCode)
                    billingObj.addProperty("postcode", shippingZipCode!!.text.toString().trim { it <= ' ' })

                    for (i in countryListForShippingPopup.indices) {
                        if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString() == selectShippingCountry!!.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            shippingCountryCode =
                                Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()
                        }
                    }
                    billingObj.addProperty("country", shippingCountryCode)
                    billingObj.addProperty("phone", userProfilePhone!!.text.toString().trim { it <= ' ' })
                }
                val shippingObj = JsonObject()
                // The shipping object takes the shipping fields unless that section is gone. A
                // missing section view counts as shown.
                if (shippingAddressParentLay == null || shippingAddressParentLay!!.visibility != LinearLayout.GONE) {
                    shippingObj.addProperty(
                        "first_name",
                        shippingFirstName!!.text.toString().trim { it <= ' ' }
                    )
                    shippingObj.addProperty("last_name", shippingLastName!!.text.toString().trim { it <= ' ' })
                    shippingObj.addProperty("company", shippingCompany!!.text.toString().trim { it <= ' ' })
                    shippingObj.addProperty(
                        "address_1",
                        shippingAddressLine1!!.text.toString().trim { it <= ' ' }
                    )
                    shippingObj.addProperty(
                        "address_2",
                        shippingAddressLine2!!.text.toString().trim { it <= ' ' }
                    )
                    shippingObj.addProperty("city", selectShippingCity!!.text.toString().trim { it <= ' ' })
                    if (shippingStateList.isEmpty()) {
                        shippingStateCode = shippingState!!.text.toString().trim { it <= ' ' }
                    } else {
                        for (i in shippingStateList.indices) {
                            if (Html.fromHtml(shippingStateList[i].name!!, 0).toString() == shippingState!!.text.toString()
                                    .trim { it <= ' ' }
                            ) {
                                shippingStateCode =
                                    Html.fromHtml(shippingStateList[i].code!!, 0).toString()
                            }
                        }
                    }
                    shippingObj.addProperty("state", shippingStateCode)
                    shippingObj.addProperty("postcode", shippingZipCode!!.text.toString().trim { it <= ' ' })

                    for (i in countryListForShippingPopup.indices) {
                        if (Html.fromHtml(countryListForShippingPopup[i].name!!, 0).toString() == selectShippingCountry!!.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            shippingCountryCode =
                                Html.fromHtml(countryListForShippingPopup[i].code!!, 0).toString()
                        }
                    }
                    shippingObj.addProperty("country", shippingCountryCode)
                } else {
                    // In this fallback, the email is written into the billing object and the phone
                    // into the shipping object.
                    shippingObj.addProperty("first_name", billingFirstName!!.text.toString().trim { it <= ' ' })
                    shippingObj.addProperty("last_name", billingLastName!!.text.toString().trim { it <= ' ' })
                    shippingObj.addProperty("company", billingCompany!!.text.toString().trim { it <= ' ' })
                    billingObj.addProperty("email", userProfileEmail!!.text.toString().trim { it <= ' ' })
                    shippingObj.addProperty(
                        "address_1",
                        billingAddressLine1!!.text.toString().trim { it <= ' ' }
                    )
                    shippingObj.addProperty(
                        "address_2",
                        billingAddressLine2!!.text.toString().trim { it <= ' ' }
                    )
                    shippingObj.addProperty("city", selectBillingCity!!.text.toString().trim { it <= ' ' })
                    if (billingStateList.isEmpty()) {
                        billingStateCodes = billingState!!.text.toString().trim { it <= ' ' }
                    } else {
                        for (i in billingStateList.indices) {
                            if (Html.fromHtml(billingStateList[i].name!!, 0).toString() == billingState!!.text.toString()
                                    .trim { it <= ' ' }
                            ) {
                                billingStateCodes = Html.fromHtml(billingStateList[i].code, 0).toString()
                            }
                        }
                    }
                    shippingObj.addProperty("state", billingStateCodes)
                    shippingObj.addProperty("postcode", billingZipCode!!.text.toString().trim { it <= ' ' })

                    for (i in countryListBillingForPopup.indices) {
                        if (Html.fromHtml(countryListBillingForPopup[i].name!!, 0).toString() == selectBillingCountry!!.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            billingCountryCode =
                                Html.fromHtml(countryListBillingForPopup[i].code!!, 0).toString()
                        }
                    }
                    shippingObj.addProperty("country", billingCountryCode)
                    shippingObj.addProperty("phone", userProfilePhone!!.text.toString().trim { it <= ' ' })
                }

                obj.add("billing", billingObj)
                obj.add("shipping", shippingObj)
                // The profile save always sends an empty meta_data array.
                obj.add("meta_data", JsonArray())
                requestUrl = apitype
                // request and requestUrl are set only by the branches that assign them. Code that
                // reads them after a branch that leaves them unset, such as signup, sees stale
                // values or the initial empty string.
                request = obj.toString()
                Log.e("REQUESTEDITProfile", obj.toString())
                return Ion.with(this).load(Const.POST, api!!.API_EDIT_PROFILE).setTimeout(30000)
                    .setJsonObjectBody(obj) as Builders.Any.B
        }  else if (apitype == api!!.CREATE_GUEST_ORDER && method == Const.POST) {
                // getObjectForGuestOrder runs three times: for request, for the log and for the
                // body. Each run rebuilds from the same fields, so the three agree as long as
                // nothing changes between them.
                request = getObjectForGuestOrder().toString()
                requestUrl = apitype
                Log.e("REQUEST", getObjectForGuestOrder().toString())

                return Ion.with(this).load(Const.POST, api!!.CREATE_GUEST_ORDER)
                    .setTimeout(30000)
                    .setJsonObjectBody(getObjectForGuestOrder()) as Builders.Any.B
        }else if (apitype == api!!.API_SIGNUP) {

            // Sign-up body built from the trimmed billing name, email and phone fields.
            val obj = JsonObject()
            obj.addProperty("password", "")
            obj.addProperty("first_name", billingFirstName!!.text.toString().trim { it <= ' ' })
            obj.addProperty("last_name", billingLastName!!.text.toString().trim { it <= ' ' })
            obj.addProperty("email", userProfileEmail!!.text.toString().trim { it <= ' ' })
            obj.addProperty("register_type", "0")
            obj.addProperty("phone", userProfilePhone!!.text.toString().trim { it <= ' ' })
            obj.addProperty("social_id", "")
            obj.addProperty("social_access_token", "")
            Log.e("REQUEST", obj.toString())
            return Ion.with(this).load(api!!.API_SIGNUP).setTimeout(15000).setJsonObjectBody(obj) as Builders.Any.B

        }
        else if (apitype == api!!.API_GET_COUNTRY) {
            // Asks for the country name list; its reply opens showPopMenu.
            val obj = JsonObject()

            obj.addProperty("type", "country")

            obj.addProperty("uses", USES)

            requestUrl = apitype
            request = obj.toString()

            Log.e("REQUEST", obj.toString())
            return Ion.with(this).load(api!!.API_GET_COUNTRY).setTimeout(15000).setJsonObjectBody(obj) as Builders.Any.B
        }else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {

            // As with the orders, getSavedCartData is rebuilt separately for request, for the log
            // and for the body.
            request = getSavedCartData().toString()
            requestUrl = apitype

            Log.e("REQUEST", getSavedCartData().toString())
            return Ion.with(this).load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                .setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
        } else if (apitype == api!!.API_CREATE_ORDER) {
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())

            return Ion.with(this).load(Const.POST, api!!.API_CREATE_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
        } else if (apitype == api!!.API_GET_COUNTRIES) {
                // The countries and settings GETs only record requestUrl; their replies store the
                // lists.
                requestUrl = apitype
                return Ion.with(this).load(Const.GET, api!!.API_GET_COUNTRIES).setTimeout(15000)

        } else if(apitype==api!!.API_WOOCOMMERCE_SETTINGS){
                requestUrl = apitype
                return Ion.with(this).load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS).setTimeout(15000)
        }
            // Any other apitype or method gives null.
            return null
        }

    /**
     * Opens the step that lists the shipping methods to choose from (AdditionalFieldsActivity),
     * with the request and the three flags.
     */
    internal open fun showShippingMethods() {
        val intent = Intent(this, AdditionalFieldsActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
        bundle.putBoolean("country_status", countryDisable)
        bundle.putBoolean("manage_method", manage_method)
        bundle.putBoolean("check_virtual", checkVirtual)
        intent.putExtra(EXTRA, bundle)
        startActivity(intent)
    }

    /**
     * Goes on with the chosen shipping method (shippingZoneMethodList[selectedIndex]): to
     * PaymentActivity where the store shows a payment methods screen, else straight to the order.
     */
    internal fun proceedToPaymentOrOrder() {
        // In this branch, shippingZoneMethodList must already be assigned, and only the
        // shipping-methods reply does that. Reading it unassigned throws.
        if (show_payment_methods_screen_bool != null && show_payment_methods_screen_bool == 1) {
            // With no method listed (nothing to ship) the step gets an empty one.
            val method = shippingZoneMethodList.getOrElse(selectedIndex) { ShippingZoneMethods() }
            val intent = Intent(this, PaymentActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SHIPPING_METHOD, method.id)
            bundle.putString(SHIPPING_METHOD_TITLE, method.title)
            bundle.putString(SHIPPING_PRICE, method.cost.toString())
            bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
            // Only this bundle adds the "checkout" entry. The other next-step bundles here carry
            // just the request and the three flags.
            bundle.putString("checkout", "checkoutClass")
            bundle.putBoolean("country_status", countryDisable)
            bundle.putBoolean("manage_method", manage_method)
            bundle.putBoolean("check_virtual", checkVirtual)
            intent.putExtra(EXTRA, bundle)
            startActivity(intent)

        } else {
            // Guest and signed-in users create the order through different endpoints; both
            // check connectivity first, and getAPIB builds each body.
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                // When offline, both paths open NoInternetActivityNew instead of sending the
                // order.
                if (!Helper.isConnected(context!!)) startActivity(Intent(this, NoInternetActivityNew::class.java))
                else
                    guestCheckoutApi()
            } else {
                if (!Helper.isConnected(context!!)) startActivity(Intent(this, NoInternetActivityNew::class.java))
                else
                    nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())
            }
        }
    }

    /**
     * Handles each successful reply, chosen by apitype. Sign-up loads user details, which open the
     * next step when edit_profile is set. The countries reply runs getCountryList. The
     * shipping-methods reply chooses between the method list and payment or order. Either order
     * reply opens the payment page. The JSONObject getters throw JSONException when a key is
     * missing, which the annotation declares.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        Log.e("check2", apitype)
        val gson = Gson()
        if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            Log.e("Success", "SuccessGET")
            // Both objects, and each field read below, must be present, since getJSONObject and
            // getString throw otherwise.
            val billingobject = jsonstring.getJSONObject("billing")
            val shippingobject = jsonstring.getJSONObject("shipping")
            val billingfirstname = billingobject.getString("first_name")
            val billinglastname = billingobject.getString("last_name")
            val billingcompany = billingobject.getString("company")
            val billingemail = billingobject.getString("email")
            val billingaddressone = billingobject.getString("address_1")
            addressonebilling = billingaddressone
            val billingaddresstwo = billingobject.getString("address_2")
            val billingCity = billingobject.getString("city")
            val billingPostCode = billingobject.getString("postcode")
            val billingCountry = billingobject.getString("country")
            // Upper bound is size minus one because the range below is inclusive; with an empty
            // list this is -1 and the loop body never runs, which leaves billingStateList as it
            // was.
            val billingCountryLength = countryListBillingForPopup.size - 1
            // Maps the returned code to a display name. For example, "FR" matches an entry with
            // code FR, which gives its decoded name, and that country's states become
            // billingStateList. If the pickers are not built yet, nothing matches and the name
            // keeps its earlier value.
            for (i in 0..billingCountryLength) {
                val countryCode = countryListBillingForPopup[i].code!!
                if (Html.fromHtml(countryCode, Html.FROM_HTML_MODE_LEGACY).toString() == billingCountry) {
                    billingCountryName = Html.fromHtml(countryListBillingForPopup[i].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                    Log.e("BILLINGCOUNTRYNAME", billingCountryName)

                    if (countryListBillingForPopup[i].states.isEmpty()) {
                        billingStateList = ArrayList()
                    } else {
                        billingStateList = countryListBillingForPopup[i].states
                    }
                }
            }
            val billingPhone = billingobject.getString("phone")
            val billingState = billingobject.getString("state")


            // billingStateList is only set when a country matched above; if no country matched,
            // it keeps its earlier value (empty at first).
            if (billingStateList.isEmpty()) {
                // With no state list, the returned state text is shown as it is. Otherwise its
                // code is mapped to the decoded name, for example "CA" to "California" when the
                // list has that entry.
                billingStateName = billingState
            } else {
                val billingStateLength = billingStateList.size - 1
                for (i in 0..billingStateLength) {
                    val stateCode = billingStateList[i].code!!
                    if (Html.fromHtml(stateCode, Html.FROM_HTML_MODE_LEGACY).toString() == billingState) {
                        billingStateName = Html.fromHtml(billingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                        Log.e("BILLINGSTATENAME", billingStateName)
                    }
                }
            }

            val shippingfirstname = shippingobject.getString("first_name")
            shippingFName = shippingfirstname
            val shippinglastname = shippingobject.getString("last_name")
            shippingLName = shippinglastname
            val shippingcompany = shippingobject.getString("company")
            val shippingaddressone = shippingobject.getString("address_1")
            addressoneShipping = shippingaddressone
            val shippingaddresstwo = shippingobject.getString("address_2")
            val shippingCity = shippingobject.getString("city")
            val shippingPostCode = shippingobject.getString("postcode")
            val shippingCountry = shippingobject.getString("country")
            // Same lookup for the shipping address, against the shipping picker list.
            val shippingCountryLength = countryListForShippingPopup.size - 1
            for (i in 0..shippingCountryLength) {
                val countryCode = countryListForShippingPopup[i].code!!
                if (Html.fromHtml(countryCode, Html.FROM_HTML_MODE_LEGACY).toString() == shippingCountry) {
                    shippingCountryName = Html.fromHtml(countryListForShippingPopup[i].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                    Log.e("SHIPPINGCOUNTRYNAME", shippingCountryName)

                    if (countryListForShippingPopup[i].states.isEmpty()) {
                        shippingStateList = ArrayList()
                    } else {
                        shippingStateList = countryListForShippingPopup[i].states
                    }
                }
            }


            val shippingState = shippingobject.getString("state")

            // Same rule as the billing list: it is only assigned when a shipping country
            // matched.
            if (shippingStateList.isEmpty()) {
                shippingStateName = shippingState
            } else {
                val shippingStateLength = shippingStateList.size - 1
                for (i in 0..shippingStateLength) {
                    val stateCode = shippingStateList[i].code!!
                    if (Html.fromHtml(stateCode, Html.FROM_HTML_MODE_LEGACY).toString() == shippingState) {
                        shippingStateName = Html.fromHtml(shippingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                        Log.e("SHIPPINGSTATENAME", shippingStateName)
                    }
                }
            }

            // The id is saved as user_id. onClick later copies it into the request.
            userId = jsonstring.getString("id")
            SharedPreference.getInstance().putString("user_id", userId)
            val email = jsonstring.getString("email")
            val username = jsonstring.getString("first_name")
            val userlastname = jsonstring.getString("last_name")
            // The profile name field shows the shipping first and last names, separated by a
            // space.
            userProfileName.setText("$shippingFName $shippingLName")

            // The billing email is preferred; the account email is used only when it is empty.
            if (billingemail == "") {
                userProfileEmail.setText(email)
            } else {
                userProfileEmail.setText(billingemail)
            }
            userProfilePhone.setText(billingPhone)

            // Comma-joined display form in the order line1, line2, city, country, state, postcode.
            // Unresolved names keep their earlier value, empty at first, for example "1 Main
            // St,,Glasgow,,,G1 1AA".
            updatedShippingAddress = "$shippingaddressone,$shippingaddresstwo,$shippingCity,$shippingCountryName,$shippingStateName,$shippingPostCode"
            updatedBillingAddress = "$billingaddressone,$billingaddresstwo,$billingCity,$billingCountryName,$billingStateName,$billingPostCode"

            billingZipCode!!.setText(billingPostCode)
            // An empty billing name falls back to the account's first or last name from the top
            // level of the reply.
            if (billingfirstname == "") {
                billingFirstName.setText(username)
            } else {
                billingFirstName.setText(billingfirstname)
            }
            if (billinglastname == "") {
                billingLastName.setText(userlastname)
            } else {
                billingLastName.setText(billinglastname)
            }
            billingCompany.setText(billingcompany)
            billingAddressLine1.setText(billingaddressone)
            billingAddressLine2.setText(billingaddresstwo)
            // The fields are filled with names, not codes. onClick and getAPIB map them back to
            // codes through the picker lists.
            selectBillingCountry.setText(billingCountryName)
            // The local billingState string shadows the companion field, so the EditText is
            // reached through the class name. The same holds for shippingState below.
            CheckoutActivity.billingState.setText(billingStateName)
            selectBillingCity.setText(billingCity)

            shippingZipCode.setText(shippingPostCode)
            shippingFirstName.setText(shippingFName)
            shippingLastName.setText(shippingLName)
            shippingCompany.setText(shippingcompany)
            shippingAddressLine1.setText(shippingaddressone)
            shippingAddressLine2.setText(shippingaddresstwo)
            // update txt for Shipping
            selectShippingCountry.setText(shippingCountryName)
            CheckoutActivity.shippingState.setText(shippingStateName)
            selectShippingCity.setText(shippingCity)

            // Showing the billing section makes validateCheckoutDetails and onClick use the
            // billing address fields.
            billingEditLay.visibility = View.VISIBLE

            // The same-address row stays hidden when shipping is disabled or the cart is virtual.
            // Otherwise destination decides: shipping ticks the box and shows the section,
            // billing_only hides both, and any other value, null included, shows the row unticked.
            if (countryDisable || checkVirtual) {
                checkboxBilingLay.visibility = View.GONE
            } else {
                if (destination.equals("shipping")) {
                    checkboxBilingLay.visibility = View.VISIBLE
                    addressCheckbox.isChecked = true
                    if (shippingAddressParentLay != null) {
                        shippingAddressParentLay!!.visibility = View.VISIBLE
                    }
                } else if (destination.equals("billing_only")) {
                    checkboxBilingLay.visibility = View.GONE

                    if (shippingAddressParentLay != null) {
                        shippingAddressParentLay!!.visibility = View.GONE
                    }
                } else {
                    checkboxBilingLay.visibility = View.VISIBLE

                    addressCheckbox.isChecked = false
                }
            }
            // After a sign-up, edit_profile is set, so this reply goes straight on to
            // AdditionalFieldsActivity with the request built in onClick.
            if (edit_profile) {
                SharedPreference.getInstance().putString("user_id", userId)
                val intent = Intent(this, AdditionalFieldsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", countryDisable)
                bundle.putBoolean("manage_method", manage_method)
                bundle.putBoolean("check_virtual", checkVirtual)
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        } else if (apitype == api!!.API_EDIT_PROFILE && method == Const.POST) {
            Log.e("Success", "SuccessPOST")
            // A saved profile moves on to AdditionalFieldsActivity with the request and the three
            // flags.
            val intent = Intent(this, AdditionalFieldsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
            bundle.putBoolean("country_status", countryDisable)
            bundle.putBoolean("manage_method", manage_method)
            bundle.putBoolean("check_virtual", checkVirtual)
            intent.putExtra("extra", bundle)
            startActivity(intent)
        } else if (apitype == api!!.API_GET_COUNTRY) {
            // The names are listed only when the success value equals Const.TRUE. Otherwise the
            // server message goes to ErrorCallBack, which shows it as a toast.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {

                val jsonArray = jsonstring.getJSONArray(Const.DATA)

                billingCountryList = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    billingCountryList.add(jsonArray.getString(i))
                }
                // selectedBillingCountry must still point at the tapped field, because it is read
                // with !!.
                showPopMenu(selectedBillingCountry!!)
            } else {
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }

        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            val cTypes = Helper.getGson(ShippingZoneMethods::class.java)

            // The list is rebuilt from the reply's array. Each parse replaces shippingZoneMethods,
            // so after the loop it holds the last method.
            shippingZoneMethodList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    shippingZoneMethods = cTypes.fromJson(jsonArray[i].toString(), ShippingZoneMethods::class.java)
                    shippingZoneMethodList.add(shippingZoneMethods)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    val message = e.message + "---->" + e.cause
                    Toast.makeText(
                        context!!,
                        context!!.getText(R.string.jsonparsing_error_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            }

            // In the second test below, precedence groups the conditions as (first id "0" and
            // title zone_zero_with_no_shipping_methods) or countryDisable or checkVirtual. On that
            // path, shippingZoneMethods holds the last parsed entry, for example the placeholder
            // when it is the only one, so hasShippingMethod is false and no shipping line is sent.
            if (shippingZoneMethodList.isEmpty()) {
                showShippingMethods()
            } else if (shippingZoneMethodList[0].id == "0" && shippingZoneMethodList[0].title.equals("zone_zero_with_no_shipping_methods") || countryDisable || checkVirtual) {
                // No shipping method has to be chosen: go to payment or create the order directly
                proceedToPaymentOrOrder()
            } else {
                showShippingMethods()
            }
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            // When the reply has no order_checkout_payment_url, or has it empty, the URL is built
            // instead. For example, id 1234 and key k1 give API_PAYMENT_URL followed by
            // /checkout/order-pay/1234/?pay_for_order=true&key=k1.
            val orderid = jsonstring.getInt("id").toString()
            val orderkey = jsonstring.getString("order_key")

            var orderUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }

            if (orderUrl == "") {
                orderUrl = "${API.instance.API_PAYMENT_URL}/checkout/order-pay/$orderid/?pay_for_order=true&key=$orderkey"
            }
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", orderUrl)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            // The coupon and reward values are cleared before the payment page opens, so a later
            // order does not reuse them.
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)
        } else if (apitype == api!!.API_SIGNUP) {
            // Stores the sign-up result and tokens, marks the session as signed in and not a
            // guest, then loads user details. A reply that fails to parse shows a toast and stops
            // there.
            val signUpResultGson = Helper.getGson(SignUpResult::class.java)
            try {
                val data = signUpResultGson.fromJson(
                    jsonstring.toString(),
                    SignUpResult::class.java
                )
                SharedPreference.getInstance().setSignUpResult(data)
                SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, true)
                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
                SharedPreference.getInstance().putString(Const.ACCESS_TOKEN, data.access_token!!)
                SharedPreference.getInstance().putString(Const.REFRESH_TOKEN, data.refresh_token!!)
                getUserDetails()
            } catch (e: JsonParseException) {
                e.printStackTrace()
                val message = e.message + "---->" + e.cause
                Toast.makeText(this, getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show()
                return
            }
        } else if (apitype == api!!.API_CREATE_ORDER) {
            // Same handling as the guest order reply: order id and key, the payment URL or its
            // fallback, cleared coupon and reward values, then the payment page.
            val orderid = jsonstring.getInt("id").toString()
            val or = jsonstring.getString("order_key")

            var orderUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }

            if (orderUrl == "") {
                orderUrl = "${API.instance.API_PAYMENT_URL}/checkout/order-pay/$orderid/?pay_for_order=true&key=$or"
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", orderUrl)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)
        } else if (apitype == api!!.API_GET_COUNTRIES) {
            // An entry that fails to parse is skipped. The rest are stored and the pickers are
            // rebuilt.
            val cTypes = Helper.getGson(Countries::class.java)
            masterCountryCodeListList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    val newVal = cTypes.fromJson(jsonArray[i].toString(), Countries::class.java)
                    masterCountryCodeListList.add(newVal)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    val message = e.message + "---->" + e.cause
                }
            }
            SharedPreference.getInstance().setMasterCountryCodeList(masterCountryCodeListList)
            getCountryList()
        } else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            // Only stores the settings. The pickers and destination are not rebuilt from this
            // reply.
            val cTypes = Helper.getGson(WooCommerceSettings::class.java)
            wooCommerceSettingsList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    val newVal = cTypes.fromJson(jsonArray[i].toString(), WooCommerceSettings::class.java)
                    wooCommerceSettingsList.add(newVal)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    val message = e.message + "---->" + e.cause
                }
            }
            SharedPreference.getInstance().setWooCommerceSettingsList(wooCommerceSettingsList)
        }
    }

    /**
     * Parses a JSON object string into a map. It returns false when any top-level value is null or
     * Gson rejects the text, and true otherwise. For example, a string with "a":1 and "b":null
     * gives false.
     */
    private fun checkNull(jsonobject: String): Boolean {
        return try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val map = gson.fromJson<Map<String, Any?>>(jsonobject, type)

            for (o in map.keys) {
                if (map[o] == null) {
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", o))
                }
            }
            true
        } catch (e: JsonParseException) {
            e.printStackTrace()
            val message = e.message + "---->" + e.cause
            false
        }
    }

    /**
     * Opens ErrorActivity and finishes this screen, so back does not return here.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Dismisses the progress dialog and shows the given text as it is. The country-list branch
     * also sends its server message here.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        Log.e("check1", jsonstring.toString())
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    // Routes taps on the address checkbox, the country and state pickers and the proceed button,
    // copies the entered billing and shipping fields into the request, and starts the next step.
    override fun onClick(view: View) {

        val i = view.id
        // Reset on every tap, so only the billing-country tap leaves it set, for the pop-up and
        // for the API_GET_COUNTRY reply that read it.
        selectedBillingCountry = null

        when (i) {

            R.id.shippingState -> {
                selectedShippingState = view
                showPopMenuShippingState(view)
            }

            R.id.billingState -> {
                selectedBillingState = view
                showPopMenuBillingState(view)
            }

            R.id.proceedToPaymentRelate -> {


                        // The request's shipping part comes from the shipping fields when that
                        // section is shown, and from the billing fields otherwise. All of it is
                        // written before validateCheckoutDetails runs, so a tap that fails
                        // validation still leaves its values in the request.
                        if (shippingAddressParentLay?.visibility==View.VISIBLE){
                            applicable_shipping_req.userId = userId

                            applicable_shipping_req.shipping.first_name = shippingFirstName.text.toString()
                            applicable_shipping_req.shipping.last_name = shippingLastName.text.toString()
                            applicable_shipping_req.shipping.company = shippingCompany.text.toString()
                            applicable_shipping_req.shipping.address_1 = shippingAddressLine1.text.toString()
                            applicable_shipping_req.shipping.address_2 = shippingAddressLine2.text.toString()
                            applicable_shipping_req.shipping.city = selectShippingCity.text.toString()

                            if (shippingStateList.isEmpty()) {
                                shippingStateCode = shippingState.text.toString().trim { it <= ' ' }
                            }
                            else {
                                for (i_inner in shippingStateList.indices) {
                                    // Names are HTML-decoded before comparing because the list
                                    // holds markup-encoded text, while the field shows the plain
                                    // string. For example, "S&atilde;o Paulo" compares equal to
                                    // "São Paulo".
                                    if (Html.fromHtml(shippingStateList[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == shippingState.text.toString().trim { it <= ' ' }) {
                                        shippingStateCode = Html.fromHtml(shippingStateList[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                    }
                                }
                            }

                            applicable_shipping_req.shipping.state = shippingStateCode

                            applicable_shipping_req.shipping.postcode = shippingZipCode.text.toString()


                            for (i_inner in countryListForShippingPopup.indices) {
                                if (Html.fromHtml(countryListForShippingPopup[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == selectShippingCountry.text.toString()) {
                                    sendingShippingCoountryCode = Html.fromHtml(countryListForShippingPopup[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                }
                            }

                            // With no name match, the code from an earlier tap is sent, or an
                            // empty string if there was none.
                            applicable_shipping_req.shipping.country = sendingShippingCoountryCode
                        }
                        else{
                            // With the shipping section hidden, the billing address is used as the
                            // shipping address; email and phone are not copied.
                            applicable_shipping_req.userId = userId

                            applicable_shipping_req.shipping.first_name = billingFirstName.text.toString()
                            applicable_shipping_req.shipping.last_name = billingLastName.text.toString()
                            applicable_shipping_req.shipping.company = billingCompany.text.toString()
                            applicable_shipping_req.shipping.address_1 = billingAddressLine1.text.toString()
                            applicable_shipping_req.shipping.address_2 = billingAddressLine2.text.toString()
                            applicable_shipping_req.shipping.city = selectBillingCity.text.toString()

                            applicable_shipping_req.shipping.postcode = billingZipCode.text.toString()

                            for (i_inner in countryListBillingForPopup.indices) {
                                if (Html.fromHtml(countryListBillingForPopup[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == selectBillingCountry.text.toString()) {
                                    sendingBillingCountryCode = Html.fromHtml(countryListBillingForPopup[i_inner].code, Html.FROM_HTML_MODE_LEGACY).toString()
                                }
                            }
                            applicable_shipping_req.shipping.country = sendingBillingCountryCode




                            if (billingStateList.isEmpty()) {
                                billingStateCodes = billingState.text.toString().trim { it <= ' ' }
                            }
                            else {
                                for (i_inner in billingStateList.indices) {
                                    if (Html.fromHtml(billingStateList[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == billingState.text.toString().trim { it <= ' ' }) {
                                        billingStateCodes = Html.fromHtml(billingStateList[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                    }
                                }
                            }

                            applicable_shipping_req.shipping.state = billingStateCodes
                        }




                        // The billing part comes from the billing fields when that section is
                        // shown, and from the shipping fields otherwise. In both cases, phone and
                        // email come from the profile fields.
                        if ( billingEditLay.visibility == View.VISIBLE ) {

                            applicable_shipping_req.billing.first_name = billingFirstName.text.toString()
                            applicable_shipping_req.billing.last_name = billingLastName.text.toString()
                            applicable_shipping_req.billing.company = billingCompany.text.toString()
                            applicable_shipping_req.billing.address_1 = billingAddressLine1.text.toString()
                            applicable_shipping_req.billing.address_2 = billingAddressLine2.text.toString()
                            applicable_shipping_req.billing.city = selectBillingCity.text.toString()
                            applicable_shipping_req.billing.postcode = billingZipCode.text.toString()

                            for (i_inner in countryListBillingForPopup.indices) {
                                if (Html.fromHtml(countryListBillingForPopup[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == selectBillingCountry.text.toString()) {
                                    sendingBillingCountryCode = Html.fromHtml(countryListBillingForPopup[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                }
                            }
                            applicable_shipping_req.billing.country = sendingBillingCountryCode

                            applicable_shipping_req.billing.phone = userProfilePhone.text.toString()

                            if (billingStateList.isEmpty()) {
                                billingStateCodes = billingState.text.toString().trim { it <= ' ' }
                            }
                            else {
                                for (i_inner in billingStateList.indices) {
                                    if (Html.fromHtml(billingStateList[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == billingState.text.toString().trim { it <= ' ' }) {
                                        billingStateCodes = Html.fromHtml(billingStateList[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                    }
                                }
                            }

                            applicable_shipping_req.billing.state = billingStateCodes

                            applicable_shipping_req.billing.email = userProfileEmail.text.toString()
                        }
                        else{
                            applicable_shipping_req.billing.first_name = shippingFirstName.text.toString()
                            applicable_shipping_req.billing.last_name = shippingLastName.text.toString()
                            applicable_shipping_req.billing.company = shippingCompany.text.toString()
                            applicable_shipping_req.billing.address_1 = shippingAddressLine1.text.toString()
                            applicable_shipping_req.billing.address_2 = shippingAddressLine2.text.toString()
                            applicable_shipping_req.billing.city = selectShippingCity.text.toString()
                            applicable_shipping_req.billing.postcode = shippingZipCode.text.toString()

                            for (i_inner in countryListForShippingPopup.indices) {
                                if (Html.fromHtml(countryListForShippingPopup[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == selectShippingCountry.text.toString()) {
                                    sendingShippingCoountryCode = Html.fromHtml(countryListForShippingPopup[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                }
                            }
                            applicable_shipping_req.billing.country = sendingShippingCoountryCode

                            applicable_shipping_req.billing.phone = userProfilePhone.text.toString()

                            if (shippingStateList.isEmpty()) {
                                shippingStateCode = shippingState.text.toString().trim { it <= ' ' }
                            }
                            else {
                                for (i_inner in shippingStateList.indices) {
                                    if (Html.fromHtml(shippingStateList[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == shippingState.text.toString().trim { it <= ' ' }) {
                                        shippingStateCode = Html.fromHtml(shippingStateList[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                    }
                                }
                            }
                            applicable_shipping_req.billing.state = shippingStateCode
                            applicable_shipping_req.billing.email = userProfileEmail.text.toString()
                        }




                    // Nothing below runs unless every checked field is filled. After that, the
                    // guest and signed-in paths differ.
                    if (validateCheckoutDetails()) {

                        /**
                         * for guest
                         */

                        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {

                            // With guest checkout off and registration on, a guest is always
                            // signed up, whatever the create-account box says and whichever way
                            // the reminder flag is set.
                            if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
                                nc.NetworkAPICall(api!!.API_SIGNUP, true, Const.POST, JsonObject())
                                // edit_profile is set after the request is queued but before its
                                // reply, so the user-details load that follows sign-up moves on to
                                // the next step.
                                edit_profile = true
                            } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
                                nc.NetworkAPICall(api!!.API_SIGNUP, true, Const.POST, JsonObject())
                                edit_profile = true
                            } else {

                                // In every other combination, a guest is signed up only when the
                                // create-account box is ticked. Otherwise the guest goes straight
                                // to the next step.
                                if (createAccount.isChecked) {
                                    nc.NetworkAPICall(api!!.API_SIGNUP, true, Const.POST, JsonObject())
                                    edit_profile = true
                                } else {

                                    val intent =
                                        Intent(this@CheckoutActivity, AdditionalFieldsActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putSerializable("applicable_shipping_req", applicable_shipping_req)
                                    bundle.putBoolean("country_status", countryDisable)
                                    bundle.putBoolean("manage_method", manage_method)
                                    bundle.putBoolean("check_virtual", checkVirtual)
                                    intent.putExtra("extra", bundle)
                                    startActivity(intent)
                                }
                            }

                        }
                        else{

                            // A signed-in user with save-as-default ticked saves the profile
                            // first, after a connectivity check, and the save's reply opens the
                            // next step. Otherwise the step opens at once.
                            if (defaultCheckbox.isChecked) {

                                if (!Helper.isConnected(context)) {
                                    startActivity(Intent(this@CheckoutActivity, NoInternetActivityNew::class.java))
                                    return
                                }

                                nc.NetworkAPICall(api!!.API_EDIT_PROFILE, true, Const.POST, JsonObject())
                            }
                            else {
                                val intent =
                                    Intent(this@CheckoutActivity, AdditionalFieldsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putSerializable("applicable_shipping_req", applicable_shipping_req)
                                bundle.putBoolean("country_status", countryDisable)
                                bundle.putBoolean("manage_method", manage_method)
                                bundle.putBoolean("check_virtual", checkVirtual)
                                intent.putExtra("extra", bundle)
                                startActivity(intent)
                            }

                        }
                    }

            }

            // Ticking shows the shipping section. Unticking hides it and clears its error marks,
            // and the proceed branch then uses the billing address for shipping.
            R.id.addressCheckbox -> if (addressCheckbox.isChecked) {
                shippingAddressParentLay?.visibility = View.VISIBLE
            }
            else if (!addressCheckbox.isChecked) {
                shippingAddressParentLay?.visibility = View.GONE
                clearShippingValidation()
            }


            // Recording the view first lets the pop-up helper's id test pass.
            R.id.selectShippingCountry -> {
                selectedShippingCountry = view
                showPopMenuShipping(view)
            }

            R.id.selectBillingCountry -> {
                selectedBillingCountry = view
                showPopMenuBilling(view)
            }
        }
    }

    /*
    ***************
    show shipping state
     ****************/

    private fun showPopMenuShippingState(v: View) {
        // Lists the states of the picked shipping country by decoded name; with an empty list, the
        // range 0..-1 adds nothing. A pick writes the name, not the code, and onClick and getAPIB
        // turn it back into a code.
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        if (v.id == selectedShippingState!!.id) {
            for (i in 0..shippingStateList.size - 1) {
                popup.getMenu().add(Html.fromHtml(shippingStateList.get(i).name!!, 0).toString())
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            if (v.id == selectedShippingState!!.id) {
                for (i in 0..(shippingStateList.size - 1)) {
                    if (Html.fromHtml(shippingStateList.get(i).name!!, 0).toString() == menuItem.title) {
                        (v as EditText).setText(Html.fromHtml(shippingStateList.get(i).name!!, 0).toString())
                    }
                }
            }
            true
        }

        popup.inflate(R.menu.comment_menu)
        popup.show()
    }


    /*
    ***************
    show billing state
     ****************/

    private fun showPopMenuBillingState(v: View) {
        // Billing counterpart of the shipping state pop-up. It reads billingStateList and writes
        // the picked name into the billing state field.
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        if (v.id == selectedBillingState!!.id) {
            for (i in 0..billingStateList.size - 1) {
                popup.getMenu().add(Html.fromHtml(billingStateList.get(i).name!!, 0).toString())
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            if (v.id == selectedBillingState!!.id) {
                for (i in 0..billingStateList.size - 1) {
                    if (Html.fromHtml(billingStateList.get(i).name!!, 0).toString() == menuItem.title) {
                        (v as EditText).setText(Html.fromHtml(billingStateList.get(i).name!!, 0).toString())
                    }
                }
            }
            true
        }

        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /*
    clear shipping field errors
     */
    private fun clearShippingValidation(){
        // Called when the shipping section is hidden, so its fields keep no error marks from an
        // earlier validation.
        shippingFirstName.setError(null)
        shippingLastName.setError(null)
        shippingAddressLine1.setError(null)
        shippingAddressLine2.setError(null)
        selectShippingCity.setError(null)
        selectShippingCountry.setError(null)
        shippingState.setError(null)

        shippingZipCode.setError(null)
    }

    /*
    clear billing field errors
     */
    private fun clearBillingValidation(){
        // Clears the error marks of the billing address fields that validateCheckoutDetails
        // checks, apart from the state field.
        billingAddressLine1.setError(null)
        selectBillingCity.setError(null)
        selectBillingCountry.setError(null)
        billingZipCode!!.setError(null)
    }


    /*
      validate fields
       */
    private fun validateCheckoutDetails(): Boolean {

        // isValid is the result. error records that a field has already taken focus, so only the
        // first failing field requests focus, while every failing field gets its message.
        var isValid = true
        var error = false

        //SHIPPING FIELD VALIDATION

        if (SharedPreference.instance.getBoolean(Constants.SHIPPING_ENABLE) && addressCheckbox.isChecked){

            // Shipping fields are checked only when SHIPPING_ENABLE is set, the box is ticked and
            // the section is shown. They are not checked when shipping is disabled and the cart is
            // virtual at the same time.
            if (shippingAddressParentLay != null && shippingAddressParentLay?.visibility == View.VISIBLE && !(countryDisable && checkVirtual)){

                if (TextUtils.isEmpty(shippingFirstName!!.text.toString())) {
                    isValid = false
                    error = true
                    shippingFirstName!!.requestFocus()
                    shippingFirstName!!.setError(getString(R.string.first_name))
                }
                if (TextUtils.isEmpty(shippingLastName!!.text.toString())) {
                    if (!error) {
                        isValid = false
                        error = true
                        shippingLastName!!.requestFocus()
                        shippingLastName!!.setError(getString(R.string.last_name))
                    } else {
                        shippingLastName!!.setError(getString(R.string.last_name))
                    }
                }

                if (TextUtils.isEmpty(shippingAddressLine1.text.toString())) {
                    if (!error) {
                        isValid = false
                        error = true
                        shippingAddressLine1.requestFocus()
                        shippingAddressLine1.setError(getString(R.string.enter_shipping_address))
                    } else {
                        shippingAddressLine1.setError(getString(R.string.enter_shipping_address))
                    }
                }

                if (TextUtils.isEmpty(selectShippingCity.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        selectShippingCity.requestFocus()
                        selectShippingCity.setError(getString(R.string.shipping_city))
                        true
                    } else {
                        selectShippingCity.setError(getString(R.string.shipping_city))
                        true
                    }
                }

                if (TextUtils.isEmpty(selectShippingCountry.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        selectShippingCountry.requestFocus()
                        selectShippingCountry.setError(getString(R.string.shipping_country))
                        true
                    } else {
                        selectShippingCountry.setError(getString(R.string.shipping_country))
                        true
                    }
                }

                if (TextUtils.isEmpty(shippingState!!.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        shippingState!!.requestFocus()
                        shippingState!!.setError(getString(R.string.shipping_state))
                        true
                    } else {
                        shippingState!!.setError(getString(R.string.shipping_state))
                        true
                    }
                }


                if (TextUtils.isEmpty(shippingZipCode!!.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        shippingZipCode!!.requestFocus()
                        shippingZipCode!!.setError(getString(R.string.shipping_zipcode))
                        true
                    } else {
                        shippingZipCode!!.setError(getString(R.string.shipping_zipcode))
                        true
                    }
                }
            }
        }


        //BILLING FIELD VALIDATION

        if (TextUtils.isEmpty(billingFirstName!!.text.toString())) {
            // The billing names, email and phone are checked on every tap, whichever sections are
            // shown.
            error = if (!error) {
                isValid = false
                billingFirstName!!.requestFocus()
                billingFirstName!!.setError(getString(R.string.first_name))
                true
            } else {
                billingFirstName!!.setError(getString(R.string.first_name))
                true
            }
        }
        if (TextUtils.isEmpty(billingLastName!!.text.toString())) {
            error = if (!error) {
                isValid = false
                billingLastName!!.requestFocus()
                billingLastName!!.setError(getString(R.string.last_name))
                true
            } else {
                billingLastName!!.setError(getString(R.string.last_name))
                true
            }
        }
        // The email check passes the trimmed text to Helper.isValidEmailCom.
        if (!Helper.isValidEmailCom(userProfileEmail!!.text.toString().trim { it <= ' ' })) {
            error = if (!error) {
                isValid = false
                userProfileEmail!!.requestFocus()
                userProfileEmail!!.setError(getString(R.string.valid_email))
                true
            } else {
                userProfileEmail!!.setError(getString(R.string.valid_email))
                true
            }
        }
        if (TextUtils.isEmpty(userProfilePhone!!.text.toString())) {
            error = if (!error) {
                isValid = false
                userProfilePhone!!.requestFocus()
                userProfilePhone!!.setError(getString(R.string.enter_phonenumber))
                true
            } else {
                userProfilePhone!!.setError(getString(R.string.enter_phonenumber))
                true
            }
        }
        // The length counts untrimmed characters and must be from 5 to 15. For example, "1234"
        // fails. An empty field fails both checks, and this message replaces the empty-field one.
        if (userProfilePhone!!.text.toString().length > 15 || userProfilePhone!!.text.toString().length < 5) {
            error = if (!error) {
                isValid = false
                userProfilePhone!!.requestFocus()
                userProfilePhone!!.setError(getString(R.string.valid_phone_number))
                true
            } else {
                userProfilePhone!!.setError(getString(R.string.valid_phone_number))
                true
            }
        }

        // The billing address fields are checked only while that section is shown, which the
        // user-details reply turns on.
        if (billingEditLay.visibility == View.VISIBLE){
            if (TextUtils.isEmpty(billingAddressLine1!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    billingAddressLine1!!.requestFocus()
                    billingAddressLine1!!.setError(getString(R.string.billing_address))
                    true
                } else {
                    billingAddressLine1!!.setError(getString(R.string.billing_address))
                    true
                }
            }

            if (TextUtils.isEmpty(selectBillingCity!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    selectBillingCity!!.requestFocus()
                    selectBillingCity!!.setError(getString(R.string.blilling_city))
                    true
                } else {
                    selectBillingCity!!.setError(getString(R.string.blilling_city))
                    true
                }
            }

            if (TextUtils.isEmpty(selectBillingCountry!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    selectBillingCountry!!.requestFocus()
                    selectBillingCountry!!.setError(getString(R.string.billing_country))
                    true
                } else {
                    selectBillingCountry!!.setError(getString(R.string.billing_country))
                    true
                }
            }

            if (TextUtils.isEmpty(billingState!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    billingState!!.requestFocus()
                    billingState!!.setError(getString(R.string.billing_state))
                    true
                } else {
                    billingState!!.setError(getString(R.string.billing_state))
                    true
                }
            }

            // This last check does not update error, since nothing after it reads that flag.
            if (TextUtils.isEmpty(billingZipCode!!.getText().toString())) {
                if (!error) {
                    isValid = false
                    billingZipCode!!.requestFocus()
                    billingZipCode!!.setError(getString(R.string.billing_zipcode))
                } else {
                    billingZipCode!!.setError(getString(R.string.billing_zipcode))
                }
            }
        }


        // true only when no checked field failed.
        return isValid
    }

    /*get data from room*/

    @SuppressLint("CheckResult")
    internal fun getDataFromCartTable() {

        // Reads the cart rows from Room on an IO thread, copies them into arrCartData on the main
        // thread and then updates checkVirtual; the caller gets control back at once. The handler
        // is created on the calling thread, so the copy runs there after that thread's current
        // work finishes.
        val handler: Handler? = Handler()
        val db: AppDataBase? = AppDataBase.getAppDatabase(this)

        // The callable runs on the IO thread chosen by subscribeOn. The subscription has no
        // handlers, and the CheckResult suppression covers its ignored Disposable.
        Observable.fromCallable(Callable {
            db?.let {
                it.roomDao()?.products
            }
        }
        ).doOnNext { cartRows ->
            handler?.post {

                // The list is cleared first, so a second read replaces the rows instead of adding
                // to them. An empty cart leaves the list empty and checkVirtual unchanged.
                arrCartData.clear()
                if (cartRows!!.isNotEmpty()) {
                    // Each row is copied field by field into a new CartTableEntity.
                    cartRows.forEach { cf ->
                        arrCartData.add(
                            CartTableEntity(
                                id = cf.id,
                                productID = cf.productID,
                                productVariation = cf.productVariation,
                                productNanme = cf.productNanme,
                                productImage = cf.productImage,
                                productPrice = cf.productPrice,
                                productSaleprice = cf.productSaleprice,
                                stockQuantity = cf.stockQuantity,
                                productManageStock = cf.productManageStock,
                                productSoldIndividually = cf.productSoldIndividually,
                                productStatus = cf.productStatus,
                                productOnsale = cf.productOnsale,
                                productQuantity = cf.productQuantity,
                                productCategory = cf.productCategory,
                                productParent_id = cf.productParent_id,
                                productRewards = cf.productRewards,
                                amsPriceToDisplay = cf.amsPriceToDisplay,
                                variationId = cf.variationId,
                                status = cf.status,
                                virtual = cf.virtual,
                                _productType = cf._productType,
                                _amsDiscountPercentage = cf._amsDiscountPercentage,
                                regular_price = cf.regular_price,
                                _productRating = cf._productRating,
                                _productDefault = cf._productDefault
                            )
                        )
                        if (arrCartData.isNotEmpty()){

                            // Recomputed after each added row, so the final value covers all rows.
                            // For example, rows with virtual true and false give false, while true
                            // and null give true, since only an explicit false counts as not
                            // virtual.
                            if (arrCartData.stream().anyMatch { it.virtual == false }){
                                Log.e("VIRTUAL?","IF")
                                checkVirtual = false

                            }else{
                                Log.e("VIRTUAL?","ELSE")
                                checkVirtual = true

                            }
                        }


                    }


                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

}
