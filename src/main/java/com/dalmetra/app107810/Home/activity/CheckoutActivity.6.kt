package com.dalmetra.app107810.Home.activity

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall

/**
 * The checkout screen builds each API request from its form fields and hands the request to
 * NetworkCall through getAPIB.
 */
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener{
    private var api: API? = null
    private var shippingAddressParentLay: LinearLayout? = null
    private var USES = ""

    var billingCountryCode = ""
    var shippingCountryCode = ""
    var billingStateCodes = ""
    var shippingStateCode = ""
    /**
     * These are the country lists offered for billing and shipping. Each entry's decoded name is
     * matched to the typed country to find its code.
     */
    var countryListBillingForPopup = ArrayList<Countries>()
    var countryListForShippingPopup = ArrayList<Countries>()
    var billingStateList = ArrayList<State_>()
    var shippingStateList = ArrayList<State_>()

    private lateinit var requestUrl: String
    private lateinit var request: String


    /**
     * The form fields are held in the companion object, so one set of views is shared by every
     * instance of this activity.
     */
    companion object {
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var billingCompany: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText
        lateinit var billingState: EditText
        lateinit var billingZipCode: EditText
        lateinit var selectBillingCity: EditText
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var shippingState: EditText
        lateinit var shippingZipCode: EditText
        lateinit var userProfileEmail: EditText
        lateinit var userProfilePhone: EditText
        /**
         * These fields are nullable, while the others are lateinit and throw if read before they
         * are assigned.
         */
        var billingEditLay: LinearLayout? = null
        var selectBillingCountry: EditText? = null
        var shippingCompany: EditText? = null
        var selectShippingCountry: EditText? = null
        var selectShippingCity: EditText? = null

    }

    // Builds the Ion request for the given API call; returns null when no call matches.
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
            // Each branch needs both the endpoint and the HTTP method to match. Calling the
            // edit-profile endpoint with GET finds no branch and returns null.
            if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
                    requestUrl = apitype
                    return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(15000)

            }else if (apitype == api!!.API_EDIT_PROFILE && method == Const.POST) {
                val obj = JsonObject()
                // Top-level names always come from the billing name fields, even when billing is
                // hidden.
                obj.addProperty("first_name", billingFirstName!!.text.toString().trim { it <= ' ' })
                obj.addProperty("last_name", billingLastName!!.text.toString().trim { it <= ' ' })
                val billingObj = JsonObject()
                // When the billing editor is hidden, the billing block is filled from the shipping
                // fields. Email is then left out of billing, and phone still comes from the
                // profile field.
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
                    // An empty state list means the country offers no predefined states, so the
                    // typed text is sent as the state.
                    if (billingStateList.isEmpty()) {
                        billingStateCodes = billingState!!.text.toString().trim { it <= ' ' }
                    } else {
                        // The last list entry whose decoded name equals the typed state wins. If
                        // nothing matches, billingStateCodes keeps the value from an earlier call,
                        // which may be a code or raw typed text.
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
                    // This resolves the same shipping state code that the shipping block below
                    // computes again, so both blocks send the same value for identical input.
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
                // A null layout counts as visible, so shipping fields are read unless the layout
                // exists and is GONE. When it is GONE, shipping mirrors the billing entries.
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
                            // Unlike the billing-side loops, these lookups assert name and code
                            // non-null, so a list entry with a null name or code throws here.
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
                    // In this mirrored case the shipping block also carries the phone number,
                    // which the shipping-fields case leaves out.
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
                                // The matched code overwrites billingStateCodes, which is shared
                                // with the billing block above, so both blocks send the same code.
                                billingStateCodes = Html.fromHtml(billingStateList[i].code, 0).toString()
                            }
                        }
                    }
                    shippingObj.addProperty("state", billingStateCodes)
                    shippingObj.addProperty("postcode", billingZipCode!!.text.toString().trim { it <= ' ' })

                    // This is the same name-to-code lookup as the billing block, and it rewrites
                    // billingCountryCode to the same result.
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
                // An empty meta_data array is always sent with a profile edit.
                obj.add("meta_data", JsonArray())
                requestUrl = apitype
                // request and requestUrl are lateinit and are set only by the branches that assign
                // them. Code that reads them after a branch that leaves them unset, such as
                // signup, sees stale values or throws.
                request = obj.toString()
                Log.e("REQUESTEDITProfile", obj.toString())
                // Profile edits and order creation use a 30-second timeout, and the other calls
                // use 15 seconds.
                return Ion.with(this).load(Const.POST, api!!.API_EDIT_PROFILE).setTimeout(30000)
                    .setJsonObjectBody(obj) as Builders.Any.B
        }  else if (apitype == api!!.CREATE_GUEST_ORDER && method == Const.POST) {
                // getObjectForGuestOrder is built three times: once for the stored request, once
                // for the log and once for the body. All three match only if it returns the same
                // content each time.
                request = getObjectForGuestOrder().toString()
                requestUrl = apitype
                Log.e("REQUEST", getObjectForGuestOrder().toString())

                return Ion.with(this).load(Const.POST, api!!.CREATE_GUEST_ORDER)
                    .setTimeout(30000)
                    .setJsonObjectBody(getObjectForGuestOrder()) as Builders.Any.B
        }else if (apitype == api!!.API_SIGNUP) {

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
            // Signup passes no method to load, so the default method applies. It also leaves
            // requestUrl and request untouched.
            return Ion.with(this).load(api!!.API_SIGNUP).setTimeout(15000).setJsonObjectBody(obj) as Builders.Any.B

        }
        else if (apitype == api!!.API_GET_COUNTRY) {
            val obj = JsonObject()

            obj.addProperty("type", "country")

            // USES starts empty, so a country request sends an empty "uses" unless USES is changed
            // before the call.
            obj.addProperty("uses", USES)

            requestUrl = apitype
            request = obj.toString()

            Log.e("REQUEST", obj.toString())
            return Ion.with(this).load(api!!.API_GET_COUNTRY).setTimeout(15000).setJsonObjectBody(obj) as Builders.Any.B
        }else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {

            // The saved cart payload is also built separately for the stored request, the log and
            // the body.
            request = getSavedCartData().toString()
            requestUrl = apitype

            Log.e("REQUEST", getSavedCartData().toString())
            return Ion.with(this).load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                .setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
        } else if (apitype == api!!.API_CREATE_ORDER) {
            // The order payload is built separately for the stored request, the log and the body,
            // like the guest order.
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())

            return Ion.with(this).load(Const.POST, api!!.API_CREATE_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
        } else if (apitype == api!!.API_GET_COUNTRIES) {
                requestUrl = apitype
                return Ion.with(this).load(Const.GET, api!!.API_GET_COUNTRIES).setTimeout(15000)

        } else if(apitype==api!!.API_WOOCOMMERCE_SETTINGS){
                requestUrl = apitype
                return Ion.with(this).load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS).setTimeout(15000)
        }
            // Returning null means no request is built for an unmatched endpoint and method pair.
            return null
        }

}
