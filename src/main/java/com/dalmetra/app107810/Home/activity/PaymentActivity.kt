/*
 * Runs the payment step as a CheckoutActivity that shows only the payment layout. The shipping
 * method, price and title come in the bundle and are rebuilt into shippingZoneMethods so that the
 * parent's order includes the same shipping line. Enabled gateways are loaded from
 * API_PAYMENT_GATEWAYS and become radio buttons. A tap stores the gateway's id and title through
 * methodclick. The order button refuses to proceed until a gateway is chosen.
 */
package com.dalmetra.app107810.Home.activity

import android.os.Bundle
import android.text.Html
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.dalmetra.app107810.ModelClasses.Shipping.ShippingZoneMethods
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

/**
 * The payment step (show_payment_methods_screen_bool == 1), opened with the bundle that
 * CheckoutActivity sends: the store's payment gateways; the chosen one goes into the order that
 * CheckoutActivity builds and answers with its pay page.
 */
class PaymentActivity : CheckoutActivity(), ClickPaymentMethod {

    /**
     * Overrides the parent's flag, since this screen shows the payment layout in place of the
     * billing form.
     */
    override val billingForm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unreadable price becomes 0: "4.5" gives 4.5F, while "abc" or no value gives
        // 0F.
        val bundle = showStep(R.layout.activity_payment, R.string.onlyPayment)
        // The method chosen before: the order's shipping line names it by its id (instance_id).
        shippingZoneMethods = ShippingZoneMethods(
            bundle.getString(getSHIPPING_METHOD()), "",
            bundle.getString(getSHIPPING_PRICE())?.toFloatOrNull() ?: 0F,
            bundle.getString(getSHIPPING_METHOD_TITLE())
        )
        if (hasShippingMethod()) {
            val currency = Html.fromHtml(SharedPreference.getInstance().selectedStore?.currency_symbol ?: "", Html.FROM_HTML_MODE_LEGACY)
            // With title "Flat rate", symbol "$" and cost 4.5, this shows "Flat rate ($4.50)";
            // format uses the device locale, so the decimal mark may be a comma.
            findViewById<TextView>(R.id.shippingSummary).text =
                Html.fromHtml(shippingZoneMethods.title ?: "", Html.FROM_HTML_MODE_LEGACY).toString() + " (" + currency + "%.2f".format(shippingZoneMethods.cost) + ")"
        }
        proceedToPayment.setText(R.string.place_order)
        // show_payment_methods_screen_bool is left at 0 on this screen, so this places the order.
        proceedToPaymentRelate.setOnClickListener {
            // payment_method stays empty until a radio button's click reaches methodclick.
            if (payment_method == "") Toast.makeText(this, getString(R.string.choose_payment_method), Toast.LENGTH_SHORT).show()
            else proceedToPaymentOrOrder()
        }
        // The gateways arrive in SuccessCallBack as jsonArray.
        nc.NetworkAPICall(api!!.API_PAYMENT_GATEWAYS, true, Const.GET, JsonObject())
    }

    /**
     * Only the gateways request is built here, as a GET with a 15-second timeout; the order
     * request is left to the parent.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
        if (apitype == api!!.API_PAYMENT_GATEWAYS) Ion.with(this).load(Const.GET, apitype).setTimeout(15000)
        else super.getAPIB(apitype, method, apiRequest)

    /** One choice per gateway the store has enabled. */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype != api!!.API_PAYMENT_GATEWAYS) return super.SuccessCallBack(jsonstring, apitype, method, jsonArray, apiRequest)
        val group = findViewById<RadioGroup>(R.id.paymentMethodsGroup)
        for (i in 0 until jsonArray.length()) {
            // Each gateway is read as a map, so only the id, title and enabled keys are used and
            // any other keys are ignored.
            val gateway: HashMap<String, Any> = Gson().fromJson(jsonArray[i].toString(), PaymentActivityRetMapType().type)
            // Only a value that prints as "false" hides a gateway; a gateway with no enabled key
            // is shown.
            if (gateway["enabled"]?.toString() == "false") continue
            val title = Html.fromHtml(gateway["title"]?.toString() ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
            group.addView(RadioButton(this).apply {
                text = title
                // The decoded title, not the raw HTML one, is stored as the payment title.
                setOnClickListener { methodclick(gateway["id"]?.toString(), title) }
            })
        }
    }

    override fun methodclick(id: String?, title: String?) {
        // A gateway without an id or title stores an empty string, and an empty id still makes the
        // button show the choose-a-method message.
        setPayment_method(id ?: "")
        setPayment_method_title(title ?: "")
    }
}
