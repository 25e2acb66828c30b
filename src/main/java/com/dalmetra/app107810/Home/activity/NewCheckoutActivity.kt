/*
 * Extends the checkout form in two ways. Countries are chosen from a searchable list in a dialog.
 * The store's own extra fields, fetched once from CHECKOUT_FIELDS in onCreate, are drawn into a
 * layout added under the billing address. Only the proceed button reads those fields back into the
 * request, just before the parent handles the click. Every other request and click still goes
 * through CheckoutActivity.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * CheckoutActivity for a store whose active plugins include the checkout field editor: the same
 * form, with the countries found in searchable lists (adapter, shippingAdapter) and the store's
 * custom billing and shipping fields (CHECKOUT_FIELDS) below the billing address.
 */
class NewCheckoutActivity : CheckoutActivity() {

    /**
     * Both adapters are replaced each time searchCountries opens a list, so each holds the adapter
     * of the latest dialog.
     */
    var adapter: ArrayAdapter<String>? = null
    var shippingAdapter: ArrayAdapter<String>? = null
    /**
     * Created in onCreate before the fields request is sent, so SuccessCallBack always has a
     * layout to fill.
     */
    private lateinit var customFieldsLay: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customFieldsLay = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Appended to billingEditLay, so the custom fields show after the standard billing fields.
        billingEditLay.addView(customFieldsLay)
        nc.NetworkAPICall(api!!.CHECKOUT_FIELDS, false, Const.GET, JsonObject())
    }

    /**
     * Only the fields request is built here, as a plain GET with a 15-second timeout; every other
     * request is built by the parent.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
        if (apitype == api!!.CHECKOUT_FIELDS) Ion.with(this).load(Const.GET, apitype).setTimeout(15000)
        else super.getAPIB(apitype, method, apiRequest)

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Answers to other requests, including the order itself, are handled by CheckoutActivity
        // unchanged.
        if (apitype != api!!.CHECKOUT_FIELDS) return super.SuccessCallBack(jsonstring, apitype, method, jsonArray, apiRequest)
        // The form already has the standard fields; only the store's own are added.
        showCheckoutFields(jsonstring.optJSONArray("billing"), customFieldsLay) { it.custom }
        // Billing and shipping fields go into the same layout, so one readCheckoutFields pass
        // collects both.
        showCheckoutFields(jsonstring.optJSONArray("shipping"), customFieldsLay) { it.custom }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.selectBillingCountry -> {
                // The tapped view is stored before the list opens, and the same view is handed on
                // to onBillingCountrySelected.
                selectedBillingCountry = view
                searchCountries(view, countryListBillingForPopup, true)
            }
            R.id.selectShippingCountry -> {
                selectedShippingCountry = view
                searchCountries(view, countryListForShippingPopup, false)
            }
            else -> {
                // The custom values are put into meta_data before the parent handles the proceed
                // click, so the order it builds already carries them.
                if (view.id == R.id.proceedToPaymentRelate) readCheckoutFields(customFieldsLay)
                super.onClick(view)
            }
        }
    }

    /** The country list in place of the pop-up: typing filters it, and a pick is applied as the pop-up's is. */
    private fun searchCountries(field: View, countries: List<Countries>, billing: Boolean) {
        // The view is inflated with no parent because the dialog supplies its container.
        val content = layoutInflater.inflate(R.layout.new_checkout_country_search, null)
        val search = content.findViewById<SearchView>(R.id.countrySearch)
        val list = content.findViewById<ListView>(R.id.countryList)
        // HTML entities are decoded so that the list and its filtering use the text the user sees;
        // a pick passes this name on, not the Countries object.
        val names = countries.map { Html.fromHtml(it.name, Html.FROM_HTML_MODE_LEGACY).toString() }
        val font = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        if (billing) {
            adapter = NewCheckoutBillingAdapter(font, this, names)
            list.adapter = adapter
            search.setOnQueryTextListener(NewCheckoutBillingSearchListener(this, list))
        } else {
            shippingAdapter = NewCheckoutShippingAdapter(font, this, names)
            list.adapter = shippingAdapter
            search.setOnQueryTextListener(NewCheckoutShippingSearchListener(this, list))
        }
        search.queryHint = getString(R.string.search_country)
        // Setting isIconified to false opens the search box at once instead of showing only its
        // icon.
        search.isIconified = false
        // The dialog is created before the click listener is set so that the listener can dismiss
        // it.
        val dialog = AlertDialog.Builder(this).setView(content).create()
        list.setOnItemClickListener { parent, _, position, _ ->
            val name = parent.getItemAtPosition(position) as String
            if (billing) onBillingCountrySelected(field, name) else onShippingCountrySelected(field, name)
            dialog.dismiss()
        }
        dialog.show()
    }
}
