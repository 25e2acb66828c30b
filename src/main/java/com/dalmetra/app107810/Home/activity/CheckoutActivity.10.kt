package com.dalmetra.app107810.Home.activity

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.CustomViews.AppEditTextRegular
import com.dalmetra.app107810.Utils.Network.NetworkCall

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    /**
     * Members here are shared by every CheckoutActivity instance and live as long as the process,
     * not as long as one screen.
     */
    companion object{

        /**
         * Reading any of these views before it has been assigned throws
         * UninitializedPropertyAccessException, so callers must run only after the fields are set.
         */
        lateinit var userProfileName: AppEditTextRegular
        lateinit var billingCompany: EditText
        lateinit var userProfileNameBilling: AppEditTextRegular
        lateinit var userProfileEmail: EditText
        lateinit var userProfilePhone: EditText
        lateinit var billingLastName: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var selectBillingCity: EditText
        lateinit var billingState: EditText
        lateinit var selectBillingCountry: EditText
        lateinit var billingZipCode: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var selectShippingCity: EditText
        lateinit var shippingState: EditText
        lateinit var selectShippingCountry: EditText
        lateinit var shippingZipCode: EditText
        lateinit var billingEditLay: LinearLayout

        //ShippingAddress
        lateinit var shippingCompany: EditText
        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var shippingAddressLine1: EditText

        /**
         * These key strings are private, so other classes reach them only through the getters
         * below; changing a value changes the key every caller uses.
         */
        private val SHIPPING_METHOD="SHIPPING_METHOD"
        private val SHIPPING_METHOD_TITLE="SHIPPING_METHOD_TITLE"
        private val SHIPPING_PRICE="SHIPPING_PRICE"
        private val COUNTRY_STATUS="COUNTRY_STATUS"
        private val APPLICABLE_SHIPPING_REQ="APPLICABLE_SHIPPING_REQ"
        private val EXTRA="EXTRA"
        private val CHECK_VIRTUAL="VIRTUAL_PRODUCT"
       /**
        * Starts at 0 and keeps its last value across instances until set again.
        */
       private var selectedIndex: Int = 0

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
        /**
         * Stores any Int as given, with no range check, including negative values.
         */
        fun setSelectedIndex(selectedIndex: Int) {
            CheckoutActivity.selectedIndex = selectedIndex
        }
        fun getSelectedIndex() = selectedIndex
    }
}
