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

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and so does
     * every other lateinit property here.
     */
    lateinit var nc: NetworkCall
    private var context: Context? = null
    private var api: API? = null
    private var hashMap: HashMap<String, String>? = null
    var lan: String? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null

    private lateinit var toolbar_title: AppTextViewMedium
    var text_toolbar: TextView? = null
    private var destination: String? = null
    var second: String? = null
    var first: String? = null
    /**
     * Unlike the fields that default to null, these name and address fields start as an empty
     * string. Code reading them can only get null if something assigns null later.
     */
    private var shippingFName: String? = ""
    internal var billingContactLay: LinearLayout? = null
    internal lateinit var proceedToPaymentRelate: RelativeLayout
    private var addressonebilling: String? = ""
    private var addressoneShipping: String? = ""
    private var userId: String? = ""
    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
    internal lateinit var shippingZoneMethods: ShippingZoneMethods
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null
    private var shippingLName: String? = ""
    internal var shippingAddressParentLay: LinearLayout? = null
    internal lateinit var addressCheckbox: CheckBox
    internal var selectedShippingCountry: View? = null
    internal var selectedShippingState: View? = null
    internal var selectedBillingCountry: View? = null
    internal var selectedBillingState: View? = null
    private var checkVirtual: Boolean = false
    /**
     * This request object is created once for each activity instance and held through a val. Its
     * contents can change, but the reference cannot be swapped.
     */
    val applicableShippingReq = ShippingModelReq()
    /**
     * The cart rows start as an empty list rather than null, so iterating before any data arrives
     * does nothing instead of failing.
     */
    var arrCartData = arrayListOf<CartTableEntity>()
    internal var product: Product? = null
    internal lateinit var checkboxBilingLay: LinearLayout
    internal lateinit var defaultLinear: LinearLayout
    internal lateinit var shippingCheckLine: TextView
    internal lateinit var shippingAddText: TextView
    internal lateinit var defaultCheckbox: CheckBox
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    internal lateinit var billingCountryList: ArrayList<String>
    internal var countryCode: AppEditTextRegular? = null
    internal lateinit var proceedToPayment: TextView
    internal var payment_method: String = ""
    internal var payment_method_title: String = ""
    private var edit_profile: Boolean = false
    private var manage_method: Boolean = false
    internal var createAccountLinear: LinearLayout? = null
    internal var createAccount: CheckBox? = null
    internal var toolbar: Toolbar? = null
    /**
     * These flags are nullable Ints starting at 0, not Booleans. A comparison against 1 treats
     * both null and 0 as off.
     */
    internal var show_update_profile_toogle_on_checkout: Int? = 0
    internal var show_payment_methods_screen_bool: Int? = 0

    internal var updatedShippingAddress: String = ""
    internal var updatedBillingAddress: String = ""
    internal var USES: String = ""


    private var request = ""
    private var requestUrl = ""
    private var billingStateList = ArrayList<State_>()
    private var shippingStateList = ArrayList<State_>()
    private var countryListForShippingPopup = ArrayList<Countries>()
    private var countryListBillingForPopup = ArrayList<Countries>()
    /**
     * Codes and names for country and state start empty. An empty value here means nothing has
     * been chosen yet.
     */
    private var billingCountryCode = ""
    private var shippingCountryCode = ""
    private var billingCountryName = ""
    private var shippingCountryName = ""
    private var sendingBillingCountryCode = ""
    private var sendingShippingCoountryCode = ""
    private var billingStateCodes = ""
    private var shippingStateCode = ""
    private var billingStateName = ""
    private var shippingStateName = ""
    /**
     * These nullable settings start as false. A null assigned later is neither true nor false, so
     * checks against true treat it as off.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false
    private var countryDisable: Boolean = false


    /**
     * These views live in the companion object, so one set is shared by every instance of this
     * activity. A second instance replaces the references the first one set. Reading any of them
     * before it is first assigned throws UninitializedPropertyAccessException.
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
         * This index is shared across all instances because it sits in the companion object. It
         * starts at 0 for each process, not for each screen.
         */
        private var selectedIndex: Int = 0
        /**
         * These are fixed key strings, kept private to this class. Reading and writing sides must
         * use the same constant, or a lookup under that key finds nothing.
         */
        private val SHIPPING_METHOD = "shipping_method"
        private val SHIPPING_METHOD_TITLE = "shipping_method_title"
        private val SHIPPING_PRICE = "shipping_price"
        private val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        private val EXTRA = "extra"
        private val COUNTRY_STATUS = "country_status"
        private val CHECK_VIRTUAL = "check_virtual"
    }




}
