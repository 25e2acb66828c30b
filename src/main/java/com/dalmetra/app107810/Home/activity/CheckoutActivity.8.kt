package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.ShippingModelReq
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import java.util.ArrayList

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    companion object {

        /**
         * These views live in the companion object, so they are shared across instances and can be
         * reached from other classes. They must be bound before any tap arrives, or access throws
         * an uninitialized-property error.
         */
        public lateinit var billingEditLay : LinearLayout

        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText
        lateinit var billingCompany: EditText
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var selectBillingCountry: EditText
        lateinit var selectBillingCity: EditText
        lateinit var billingState: EditText
        lateinit var billingZipCode: EditText

        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var shippingCompany: EditText
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var selectShippingCountry: EditText
        lateinit var selectShippingCity: EditText
        lateinit var shippingZipCode: EditText
        lateinit var shippingState: EditText

        lateinit var userProfileEmail: EditText
        lateinit var userProfilePhone: EditText
    }

    lateinit var nc: NetworkCall
    private lateinit var context: Context

    private lateinit var createAccount:CheckBox
    private lateinit var api: API

    var shippingAddressParentLay: LinearLayout? = null
    private var userId = ""
    var selectedBillingCountry: View? = null
    var countryDisable : Boolean = false
    var manage_method : Boolean = false
    var checkVirtual : Boolean = false

   /**
    * One request object is reused across taps, so any field not written on a given tap keeps its
    * earlier value.
    */
   private val applicable_shipping_req: ShippingModelReq = ShippingModelReq()
    private var edit_profile = false
    var selectedShippingCountry: View? = null
    var selectedBillingState: View? = null
    var selectedShippingState: View? = null
    /**
     * These lists must be assigned before the proceed button is handled, because they are read
     * there without a check.
     */
    private lateinit var billingStateList: ArrayList<State_>
    private lateinit var shippingStateList: ArrayList<State_>
    private lateinit var countryListForShippingPopup: ArrayList<Countries>
    private lateinit var countryListBillingForPopup: ArrayList<Countries>
    private var sendingBillingCountryCode: String? = null
    private var sendingShippingCoountryCode: String? = null
    private var billingStateCodes: String? = null
    private var shippingStateCode: String? = null
    private var woocommerce_enable_myaccount_registration: Boolean? = null
    private var woocommerce_enable_checkout_login_reminder: Boolean? = null
    private var woocommerce_enable_guest_checkout: Boolean? = null

    // Routes taps on the address checkbox, the country and state pickers and the proceed button,
    // copies the entered billing and shipping fields into the request, and starts the next step.
    override fun onClick(view: View) {

        val i = view.id
        // The billing country selection is reset on every tap and is set again only when the
        // billing country picker itself is tapped.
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


                        // The address checkbox makes this layout visible, so visibility stands for
                        // "ship to a different address". When it is hidden, the billing fields are
                        // copied into the shipping block so the request always carries a complete
                        // shipping address.
                        if (shippingAddressParentLay?.visibility==View.VISIBLE){
                            applicable_shipping_req.userId = userId

                            applicable_shipping_req.shipping.first_name = shippingFirstName.text.toString()
                            applicable_shipping_req.shipping.last_name = shippingLastName.text.toString()
                            applicable_shipping_req.shipping.company = shippingCompany.text.toString()
                            applicable_shipping_req.shipping.address_1 = shippingAddressLine1.text.toString()
                            applicable_shipping_req.shipping.address_2 = shippingAddressLine2.text.toString()
                            applicable_shipping_req.shipping.city = selectShippingCity.text.toString()

                            // With no known states for the chosen country the typed text is sent
                            // as the state as it stands. Otherwise the text must match a list
                            // entry's name exactly, after HTML entities are decoded, and that
                            // entry's code is sent instead.
                            if (shippingStateList.isEmpty()) {
                                shippingStateCode = shippingState.text.toString().trim { it <= ' ' }
                            }
                            else {
                                // Every entry is scanned with no early exit, so if two names
                                // match, the last one wins. If none matches, shippingStateCode
                                // keeps whatever value it held from an earlier tap.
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


                            // The displayed country name is turned back into its code. The field
                            // is not trimmed here, unlike the state field, so stray spaces make
                            // the lookup miss and the previous code stays in place.
                            for (i_inner in countryListForShippingPopup.indices) {
                                if (Html.fromHtml(countryListForShippingPopup[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == selectShippingCountry.text.toString()) {
                                    sendingShippingCoountryCode = Html.fromHtml(countryListForShippingPopup[i_inner].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                                }
                            }

                            applicable_shipping_req.shipping.country = sendingShippingCoountryCode
                        }
                        else{
                            applicable_shipping_req.userId = userId

                            applicable_shipping_req.shipping.first_name = billingFirstName.text.toString()
                            applicable_shipping_req.shipping.last_name = billingLastName.text.toString()
                            applicable_shipping_req.shipping.company = billingCompany.text.toString()
                            applicable_shipping_req.shipping.address_1 = billingAddressLine1.text.toString()
                            applicable_shipping_req.shipping.address_2 = billingAddressLine2.text.toString()
                            applicable_shipping_req.shipping.city = selectBillingCity.text.toString()

                            applicable_shipping_req.shipping.postcode = billingZipCode.text.toString()

                            // The billing country code found here is reused below when the billing
                            // block is filled from the same fields.
                            for (i_inner in countryListBillingForPopup.indices) {
                                if (Html.fromHtml(countryListBillingForPopup[i_inner].name!!, Html.FROM_HTML_MODE_LEGACY).toString() == selectBillingCountry.text.toString()) {
                                    sendingBillingCountryCode = Html.fromHtml(countryListBillingForPopup[i_inner].code, Html.FROM_HTML_MODE_LEGACY).toString()
                                }
                            }
                            applicable_shipping_req.shipping.country = sendingBillingCountryCode




                            // This is the same rule as for shipping: an empty list means free
                            // text, and a non-empty list means the decoded name must match for its
                            // code to be used.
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




                        // When the billing editor is hidden, the billing block is filled from the
                        // shipping fields instead. Phone and email come from the profile fields in
                        // either case, because the address forms have no such fields.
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




                    // The request is fully built before validation so that both the network calls
                    // and the next screen see the same values. Nothing further happens if
                    // validation fails.
                    if (validateCheckoutDetails()) {

                        /**
                         * for guest
                         */

                        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {

                            if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
                                nc.NetworkAPICall(api.API_SIGNUP, true, Const.POST, JsonObject())
                                // This flag is set after the sign-up call is issued. It marks that
                                // a profile edit is expected to follow once the response arrives.
                                edit_profile = true
                            } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {
                                nc.NetworkAPICall(api.API_SIGNUP, true, Const.POST, JsonObject())
                                edit_profile = true
                            } else {

                                // When guest checkout is allowed, an account is created only if
                                // the user ticked the create-account box. Otherwise the guest goes
                                // straight to the additional fields screen with the built request.
                                if (createAccount.isChecked) {
                                    nc.NetworkAPICall(api.API_SIGNUP, true, Const.POST, JsonObject())
                                    edit_profile = true
                                } else {

                                    val intent =
                                        Intent(this@CheckoutActivity, AdditionalFieldsActivity::class.java)
                                    val bundle = Bundle()
                                    // The request is passed by serialization, so the next screen
                                    // receives a copy and later changes here do not reach it.
                                    bundle.putSerializable("applicable_shipping_req", applicable_shipping_req)
                                    // These flags tell the next screen about country handling, the
                                    // shipping method setting and whether the cart is virtual.
                                    // They are passed exactly as held by this activity.
                                    bundle.putBoolean("country_status", countryDisable)
                                    bundle.putBoolean("manage_method", manage_method)
                                    bundle.putBoolean("check_virtual", checkVirtual)
                                    intent.putExtra("extra", bundle)
                                    startActivity(intent)
                                }
                            }

                        }
                        else{

                            // For a signed-in user, a ticked default box saves the addresses to
                            // the profile before going on. That call needs a connection, so the
                            // offline screen is shown and the tap ends there.
                            if (defaultCheckbox.isChecked) {

                                // The connection is checked only on this path, so the guest
                                // sign-up calls above go out without any check.
                                if (!Helper.isConnected(context)) {
                                    startActivity(Intent(this@CheckoutActivity, NoInternetActivityNew::class.java))
                                    return
                                }

                                nc.NetworkAPICall(api.API_EDIT_PROFILE, true, Const.POST, JsonObject())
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

            // Hiding the shipping form also clears its validation state, so errors on fields the
            // user can no longer see do not block the next check.
            R.id.addressCheckbox -> if (addressCheckbox.isChecked) {
                shippingAddressParentLay?.visibility = View.VISIBLE
            }
            else if (!addressCheckbox.isChecked) {
                shippingAddressParentLay?.visibility = View.GONE
                clearShippingValidation()
            }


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

}
