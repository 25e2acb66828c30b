package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.Shipping.ShippingZoneMethods
import com.dalmetra.app107810.ModelClasses.ShippingModelReq
import com.dalmetra.app107810.ModelClasses.SignUpResult
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CheckoutActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    private var context: Context? = null
    private var api: API? = null
    private var userId: String = ""
    private var shippingLName: String = ""
    private var shippingFName: String = ""
    private var addressonebilling: String = ""
    private var edit_profile: Boolean = false
    private var addressoneShipping: String = ""
    private val applicableShippingReq: ShippingModelReq = ShippingModelReq()
    private var checkVirtual: Boolean = false
    private var countryDisable: Boolean = false
    private var destination: String? = null
    private var show_payment_methods_screen_bool: Int? = null

    private var manage_method: Boolean = false
    lateinit var nc: NetworkCall
    private var selectedBillingCountry: View? = null
    private var shippingAddressParentLay: LinearLayout? = null
    private var updatedShippingAddress: String? = null
    private var updatedBillingAddress: String? = null
    private lateinit var billingStateList: ArrayList<State_>
    private lateinit var shippingStateList: ArrayList<State_>
    private lateinit var countryListForShippingPopup: ArrayList<Countries>
    private lateinit var countryListBillingForPopup: ArrayList<Countries>
    private var billingCountryName: String? = null
    private var shippingCountryName: String? = null
    private var billingStateName: String? = null
    private var shippingStateName: String? = null

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        Log.e("check2", apitype)
        val gson = Gson()
        if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            Log.e("Success", "SuccessGET")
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
            // list this is -1 and the loop body never runs, which leaves billingStateList
            // unassigned.
            val billingCountryLength = countryListBillingForPopup.size - 1
            for (i in 0..billingCountryLength) {
                val countryCode = countryListBillingForPopup[i].code!!
                // Codes may carry HTML entities, so both sides are compared after decoding. The
                // loop does not break, so if two entries share a code the last match wins.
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


            // billingStateList is lateinit and only set when a country matched above; if no
            // country matched, this read throws UninitializedPropertyAccessException.
            if (billingStateList.isEmpty()) {
                // Countries without a state list keep the raw state string from the server as the
                // display name.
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
            // Same matching as for billing, against the separate shipping country list.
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

            // Same lateinit rule as the billing list: it is only assigned when a shipping country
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

            userId = jsonstring.getString("id")
            SharedPreference.getInstance().putString("user_id", userId)
            val email = jsonstring.getString("email")
            val username = jsonstring.getString("first_name")
            val userlastname = jsonstring.getString("last_name")
            // The header shows the shipping name, not the billing or account name.
            userProfileName.setText("$shippingFName $shippingLName")

            // An empty billing email falls back to the account email.
            if (billingemail == "") {
                userProfileEmail.setText(email)
            } else {
                userProfileEmail.setText(billingemail)
            }
            userProfilePhone.setText(billingPhone)

            // Comma-joined display form in the order line1, line2, city, country, state, postcode.
            // Unresolved names become the text "null", for example "1 Main
            // St,,Glasgow,null,null,G1 1AA".
            updatedShippingAddress = "$shippingaddressone,$shippingaddresstwo,$shippingCity,$shippingCountryName,$shippingStateName,$shippingPostCode"
            updatedBillingAddress = "$billingaddressone,$billingaddresstwo,$billingCity,$billingCountryName,$billingStateName,$billingPostCode"

            billingZipCode!!.setText(billingPostCode)
            // Empty billing first and last names fall back to the account's own names.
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
            selectBillingCountry.setText(billingCountryName)
            billingState.setText(billingStateName)
            selectBillingCity.setText(billingCity)

            shippingZipCode.setText(shippingPostCode)
            shippingFirstName.setText(shippingFName)
            shippingLastName.setText(shippingLName)
            shippingCompany.setText(shippingcompany)
            shippingAddressLine1.setText(shippingaddressone)
            shippingAddressLine2.setText(shippingaddresstwo)
            // update txt for Shipping
            selectShippingCountry.setText(shippingCountryName)
            shippingState.setText(shippingStateName)
            selectShippingCity.setText(shippingCity)

            billingEditLay.visibility = View.VISIBLE

            // With countries disabled or a virtual cart there is no shipping address, so the "same
            // as billing" checkbox is hidden.
            if (countryDisable || checkVirtual) {
                checkboxBilingLay.visibility = View.GONE
            } else {
                // destination decides the layout: "shipping" shows both blocks with the checkbox
                // ticked, "billing_only" hides shipping, and any other value shows the checkbox
                // unticked.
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
            // When reached from profile editing, the screen moves straight on to the additional
            // fields step once the details have loaded.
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
            val intent = Intent(this, AdditionalFieldsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
            bundle.putBoolean("country_status", countryDisable)
            bundle.putBoolean("manage_method", manage_method)
            bundle.putBoolean("check_virtual", checkVirtual)
            intent.putExtra("extra", bundle)
            startActivity(intent)
        } else if (apitype == api!!.API_GET_COUNTRY) {
            // This endpoint signals success in the body rather than by status. On failure the
            // server message goes through ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {

                val jsonArray = jsonstring.getJSONArray(Const.DATA)

                billingCountryList = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    billingCountryList.add(jsonArray.getString(i))
                }
                // The popup opens only after the list has loaded, anchored to the view saved when
                // the user tapped the billing country.
                showPopMenu(selectedBillingCountry!!)
            } else {
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }

        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            val cTypes = Helper.getGson(ShippingZoneMethods::class.java)

            // A JsonParseException on one element shows a toast and calls onBackPressed, but the
            // loop keeps going and the code below still runs for the remaining elements.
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

            // An empty method list still continues to the additional fields step.
            if (shippingZoneMethodList.isEmpty()) {
                val intent = Intent(this, AdditionalFieldsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", countryDisable)
                bundle.putBoolean("manage_method", manage_method)
                bundle.putBoolean("check_virtual", checkVirtual)
                intent.putExtra(EXTRA, bundle)
                startActivity(intent)
            } else if (shippingZoneMethodList[0].id == "0" && shippingZoneMethodList[0].title.equals("zone_zero_with_no_shipping_methods") || countryDisable || checkVirtual) {
                // No shipping method has to be chosen: go to payment or create the order directly

                if (show_payment_methods_screen_bool != null && show_payment_methods_screen_bool == 1) {
                    val intent = Intent(this, PaymentActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(SHIPPING_METHOD, shippingZoneMethodList[selectedIndex].id)
                    bundle.putString(SHIPPING_METHOD_TITLE, shippingZoneMethodList[selectedIndex].title)
                    bundle.putString(SHIPPING_PRICE, shippingZoneMethodList[selectedIndex].cost.toString())
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putString("checkout", "checkoutClass")
                    bundle.putBoolean("country_status", countryDisable)
                    bundle.putBoolean("manage_method", manage_method)
                    bundle.putBoolean("check_virtual", checkVirtual)
                    intent.putExtra(EXTRA, bundle)
                    startActivity(intent)

                } else {
                    // Guest and signed-in users create the order through different endpoints; both
                    // check connectivity first and send an empty body.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        if (!Helper.isConnected(context!!)) startActivity(Intent(this, NoInternetActivityNew::class.java))
                        else
                            nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    } else {
                        if (!Helper.isConnected(context!!)) startActivity(Intent(this, NoInternetActivityNew::class.java))
                        else
                            nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())
                    }
                }

            } else {

                val intent = Intent(this, AdditionalFieldsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", countryDisable)
                bundle.putBoolean("manage_method", manage_method)
                bundle.putBoolean("check_virtual", checkVirtual)
                intent.putExtra(EXTRA, bundle)
                startActivity(intent)

            }
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            val orderid = jsonstring.getInt("id").toString()
            val orderkey = jsonstring.getString("order_key")

            // order_checkout_payment_url is optional in the reply, so a missing key becomes the
            // empty string.
            var orderUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }

            if (orderUrl == "") {
                // Without a server-supplied URL the pay-for-order page is built from the order id
                // and key, for example
                // ".../checkout/order-pay/123/?pay_for_order=true&key=wc_order_abc".
                orderUrl = "${API.instance.API_PAYMENT_URL}/checkout/order-pay/$orderid/?pay_for_order=true&key=$orderkey"
            }
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", orderUrl)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            // The coupon and reward point state is cleared once an order exists, before leaving
            // for payment, so it is not applied again to a later cart.
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)
        } else if (apitype == api!!.API_SIGNUP) {
            val signUpResultGson = Helper.getGson(SignUpResult::class.java)
            try {
                val data = signUpResultGson.fromJson(
                    jsonstring.toString(),
                    SignUpResult::class.java
                )
                // The sign-up result, session flags and both tokens are stored before the user
                // details are fetched, because that request depends on the new session. A null
                // token throws NullPointerException here, and the JsonParseException catch does
                // not handle it.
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
            // Same handling as the guest order reply; only the request endpoint differs.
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
            val cTypes = Helper.getGson(Countries::class.java)
            // Elements that fail to parse are skipped, so the stored list can be shorter than the
            // reply.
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
            // The country list is requested only after the master code list has been stored.
            getCountryList()
        } else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            val cTypes = Helper.getGson(WooCommerceSettings::class.java)
            // Entries that fail to parse are dropped, and the rest are persisted as they are.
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
     * Returns false when the string holds any top-level key whose value is JSON null, and also
     * when the string cannot be parsed. Nested objects are not checked.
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
     * finish() takes this screen off the back stack, so pressing back from the error screen does
     * not return here.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Dismisses a progress dialog that is still open so it is not left on screen, then shows the
     * raw message. The apitype is not used.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        Log.e("check1", jsonstring.toString())
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

}
