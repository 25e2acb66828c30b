/*
 * Reuses CheckoutActivity's network handling and shipping-method parsing, and takes over only the
 * checkout-fields request and how its answer and the methods are shown. On open it asks for the
 * fields. With no fields, or a failed request, it asks for the shipping methods at once; otherwise
 * the first proceed tap asks for them. Each proceed tap first saves the field values, then either
 * asks for the methods, insists that one is ticked, or goes on.
 */
package com.dalmetra.app107810.Home.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.Adapters.NewShippingMethodAdapter
import com.dalmetra.app107810.ModelClasses.Shipping.ShippingZoneMethods
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * The checkout step after the billing form ("extra": the request, country_status, manage_method,
 * check_virtual): the store's additional checkout fields, then the shipping methods for the saved
 * address. CheckoutActivity's answer to them goes straight on to payment or the order when there
 * is nothing to choose; otherwise the chosen method does, the same way.
 */
class AdditionalFieldsActivity : CheckoutActivity(), ClickShipingMethod {

    override val billingForm = false
    private lateinit var fieldsLay: LinearLayout
    private lateinit var methodsList: RecyclerView
    private var methodsAdapter: NewShippingMethodAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStep(R.layout.activity_additional_fields, R.string.shipping_method)
        // Null when any link from the store to the setting is missing.
        show_payment_methods_screen_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool
        fieldsLay = findViewById(R.id.additionalFieldsLay)
        methodsList = findViewById(R.id.shippingMethodsList)
        methodsList.layoutManager = LinearLayoutManager(this)
        // The first tap asks for the methods; once they are shown, a method must be ticked where
        // there are any. Each tap keeps what the fields hold.
        proceedToPaymentRelate.setOnClickListener {
            // Read on every tap, so edits made after the methods appear still reach the order.
            readCheckoutFields(fieldsLay)
            val methods = methodsAdapter
            // A null adapter means the methods have not been shown yet.
            if (methods == null) {
                callShippingMethodApi()
            } else if (methods.pos < 0 && methods.itemCount > 0) {
                Toast.makeText(this, getString(R.string.choose_shipping_method), Toast.LENGTH_SHORT).show()
            } else {
                proceedToPaymentOrOrder()
            }
        }
        // The fields request goes out on open, with an empty body.
        nc.NetworkAPICall(api!!.CHECKOUT_FIELDS, true, Const.GET, JsonObject())
    }

    /**
     * Only the fields request is built here, as a GET with a 15-second timeout; every other
     * request goes to CheckoutActivity.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
        if (apitype == api!!.CHECKOUT_FIELDS) Ion.with(this).load(Const.GET, apitype).setTimeout(15000)
        else super.getAPIB(apitype, method, apiRequest)

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Every other answer belongs to CheckoutActivity.
        if (apitype != api!!.CHECKOUT_FIELDS) return super.SuccessCallBack(jsonstring, apitype, method, jsonArray, apiRequest)
        // With no additional fields there is nothing to fill in before the methods.
        if (showCheckoutFields(jsonstring.optJSONArray("additional"), fieldsLay) == 0) callShippingMethodApi()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        super.ErrorCallBack(jsonstring, apitype)
        // The parent's error handling runs first; a failed fields request then moves straight on
        // to the methods, so the step is not left empty.
        if (apitype == api!!.CHECKOUT_FIELDS) callShippingMethodApi()
    }

    /** The methods to choose from, as CheckoutActivity's answer to API_APPLICABLE_SHIPPING_METHODS parsed them. */
    override fun showShippingMethods() {
        // A fresh adapter for each answer, with this activity receiving its method clicks.
        methodsAdapter = NewShippingMethodAdapter(shippingZoneMethodList, this, this)
        methodsList.adapter = methodsAdapter
    }

    /** The method the order's shipping line carries. */
    override fun methodclick(id: String?, method_id: String?, cost: Float, title: String?) {
        // Each click replaces the previous choice, so the last click wins.
        shippingZoneMethods = ShippingZoneMethods(id, method_id, cost, title)
    }
}
