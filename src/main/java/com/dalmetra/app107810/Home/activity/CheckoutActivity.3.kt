package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.ShippingModelReq
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    lateinit var nc: NetworkCall
    private var api: API? = null
    private var checkVirtual: Boolean = false
    private lateinit var countryListBillingForPopup: ArrayList<Countries>
    private lateinit var countryListForShippingPopup: ArrayList<Countries>
    private var context: Context? = null
    private var countryDisable: Boolean = false
    private var destination: String? = null
    private var manage_method: Boolean = false
    internal var shippingAddressParentLay: LinearLayout? = null
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    private val applicableShippingReq: ShippingModelReq = ShippingModelReq()
    private var arrCartData: ArrayList<CartTableEntity> = ArrayList()


    /**
     * Builds the order body from the billing and shipping data in applicableShippingReq. Payment
     * method and title are sent as empty strings.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        var masterObj: JsonObject = JsonObject()
        val nestedResponseMetaData = JsonObject()
        val shipping = JsonObject()

        val couponLineitem = JsonArray()
        val metaDataArray = JsonArray()
        val mShipping = JsonObject()

        val shippigLineItem = JsonObject()
        masterObj.addProperty("payment_method", "")
        masterObj.addProperty("payment_method_title", "")
        shipping.addProperty("first_name", applicableShippingReq.billing.first_name)
        shipping.addProperty("last_name", applicableShippingReq.billing.last_name)
        // A blank company is left out of the body entirely rather than sent as an empty value.
        if (applicableShippingReq.billing.company != "") {
            shipping.addProperty("company", applicableShippingReq.billing.company)
        }
        shipping.addProperty("address_1", applicableShippingReq.billing.address_1)
        // A blank second address line is sent as "-" instead of an empty string. The shipping
        // block below does the same.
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

        // When shipping countries are "disabled", the shipping block copies the billing address,
        // so both blocks match. Email and phone are only ever sent under billing.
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
        masterObj.addProperty("customer_id", applicableShippingReq.userId)
        val storeSelected = SharedPreference.getInstance().selectedStore
        masterObj.addProperty("currency", storeSelected?.currency)
        val cart_items = SharedPreference.getInstance().cartProductsArrayList
        val line_items = JsonArray()

        // Adds one line item per cart row. The product id is the parent id, so a variant is
        // identified only by variation_id.
        arrCartData.indices.forEach {
            val lineItem = JsonObject()
            lineItem.addProperty("product_id", arrCartData.get(it).productParent_id.toString())
            lineItem.addProperty("quantity", arrCartData.get(it).productQuantity.toString())



            // variation_id is added only when it is present and not blank. A simple product
            // therefore carries no variation key at all.
            if (arrCartData.get(it).variationId!=null && arrCartData.get(it).variationId!!.isNotBlank()) {
                lineItem.addProperty("variation_id", arrCartData.get(it).variationId.toString())
            }
            // This uses the sale price when the row is on sale, otherwise the regular price. A
            // null productOnsale throws here because of the non-null assertion.
            if (arrCartData[it].productOnsale!!) {
                lineItem.addProperty("price", arrCartData.get(it).productSaleprice.toString())
            } else {
                lineItem.addProperty("price", arrCartData.get(it).productPrice.toString())
            }
            line_items.add(lineItem)
        }
        masterObj.add("line_items", line_items)
        val shipping_lines = JsonArray()
        shippigLineItem.addProperty("method_id", "")
        shippigLineItem.addProperty("method_title", "")
        shippigLineItem.addProperty("total", "")
        shippigLineItem.addProperty("instance_id", "")
        shipping_lines.add(shippigLineItem)

        // Both branches attach an empty shipping_lines array. The shippigLineItem built above is
        // never attached to the body.
        if (countryDisable || checkVirtual) {
            masterObj.add("shipping_lines", JsonArray())
        } else {

            masterObj.add("shipping_lines", JsonArray())
        }


        // The number of coupon lines follows cartProductsArrayList, not arrCartData. For example,
        // with 3 items in that list and 2 coupons, there are 3 lines, each holding the second
        // coupon. If anything throws, it is only printed, and whatever lines were built so far are
        // still sent.
        if (SharedPreference.getInstance().multiCouponArrayList.size>0) {
            try {
                val size = SharedPreference.getInstance().cartProductsArrayList.size
                // One coupon line per cart item, holding the last coupon's code and amount
                for (i in 0..size - 1) {
                    val couponLine = JsonObject()
                    for (couponCode in SharedPreference.getInstance().multiCouponArrayList) {
                        couponLine.addProperty("code", couponCode.code)
                        couponLine.addProperty("amount", couponCode.amount)
                    }
                    couponLineitem.add(couponLine)
                }
            }
            catch(e: Exception) {
                e.printStackTrace()
            }
        }
        masterObj.add("coupon_lines", couponLineitem)

         // Redeemed reward points go into meta_data only when the stored string is non-empty.
         // meta_data itself is always present and may be an empty array.
         var pointData = SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)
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
     * Reads the "woocommerce_ship_to_destination" setting into destination. Only "billing",
     * "shipping" and "billing_only" are accepted. Any other value leaves destination unchanged,
     * and if the setting appears more than once, the last accepted entry wins.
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
     * Rebuilds the billing country list from the store's allowed-countries settings. The shipping
     * list is then derived afterwards. Each setting id is first collected into its own list.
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


        // "all" copies every master country. "all_except" copies them all and then removes the
        // excluded codes. "specific" adds only the listed codes. Any other value leaves the
        // billing list empty.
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
                        // The excluded-countries value may arrive either as a list of codes or as
                        // a single code string, so both shapes are handled.
                        if (it.value is ArrayList<*>) {
                            val listOfTags = it.value as ArrayList<String>
                            listOfTags.forEach {
                                // Each pass removes one excluded code. For example, master [GB,
                                // FR, DE] with exclusions [FR] leaves [GB, DE].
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
                            val listOfTags = it.value as ArrayList<String>

                            // Iterating the master list first keeps the master ordering rather
                            // than the setting's ordering. A code repeated in the setting is added
                            // once per repeat.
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


        // Builds the shipping country list. The "" case copies the billing list, so it relies on
        // the billing loop above having already run.
        cbcis.forEach {

            when (it.value.toString()) {
                "all" -> {
                    masterCountryCodeList.forEach {
                        countryListForShippingPopup.add(it)
                    }
                }
                "" -> {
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
                    // Disabled shipping means there is no separate shipping address. The flag
                    // makes the order reuse billing as shipping, and every shipping-address view
                    // is hidden.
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

    private fun setDefaultUI() {
        // The stored SHIPPING_ENABLE flag alone decides whether the shipping-address section and
        // the billing checkbox are shown.
        if (SharedPreference.getInstance().getBoolean(Constants.SHIPPING_ENABLE)) {
            shippingAddressParentLay?.visibility = VISIBLE
            checkboxBilingLay.visibility = VISIBLE
        } else {
            shippingAddressParentLay?.visibility = GONE
            checkboxBilingLay.visibility = GONE
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button takes the same path as the system back action, so both play
            // the same exit animation.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide animation must be set right after finish so that it replaces the default
        // transition for this exit.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun getUserDetails() {
        // When offline, the no-internet screen is opened instead, and no request is sent. A null
        // context throws here.
        if (!Helper.isConnected(context!!)) {
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        } else {

            // The user details request is a GET with an empty body. The result arrives through the
            // NetworkCall callback this activity implements.
            nc.NetworkAPICall(
                api!!.API_USER_DETAILS, true, Const.GET, JsonObject()
            )
        }
    }

    private fun guestCheckoutApi() {
        // The guest order is posted with an empty JSON body rather than the body from
        // getObjectForCreateAnOrder.
        nc.NetworkAPICall(
            api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The progress dialog is dismissed if still showing, so it is not left attached to a
        // destroyed window. nc and mprogress must already exist, or this throws.
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

}
