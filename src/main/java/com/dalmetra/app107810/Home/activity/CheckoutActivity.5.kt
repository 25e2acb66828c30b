package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var context: Context? = null
    private var countryListForShippingPopup = ArrayList<Countries>()
    internal var selectedBillingCountry: View? = null
    private lateinit var shippingStateList: ArrayList<State_>
    private var shippingCountryCode = ""
    private var payment_method: String? = null
    private var payment_method_title: String? = null

    // Handles a pick in the shipping country pop-up: fills in the country and resets the state field
    private fun onShippingCountrySelected(v: View, item: MenuItem): Boolean {
        if (v.id == selectedShippingCountry!!.id) {
            for (i in 0 until countryListForShippingPopup.size) {
                // Names are compared after HTML decoding, the same form shown in the menu titles,
                // so entity-encoded names still match; every matching entry is applied, so the
                // last match wins.
                if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString() == item.title) {
                    (v as EditText).setText(Html.fromHtml(countryListForShippingPopup[i].name, 0).toString())
                    // The code is decoded too, and it is what travels with the order rather than
                    // the displayed name.
                    shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()
                    if (countryListForShippingPopup[i].states.isEmpty()) {
                        // No predefined states: the state is typed in by hand
                        shippingState.setText("")
                        shippingState.isClickable = true
                        shippingState.isEnabled = true
                        shippingState.isFocusable = true
                        shippingState.isFocusableInTouchMode = true
                        // An empty list replaces any states left over from a previously chosen
                        // country.
                        shippingStateList = ArrayList()
                    } else {
                        // Predefined states: the state is chosen from a list
                        shippingState.isClickable = true
                        shippingState.isEnabled = true
                        // Focus is turned off so a tap opens a chooser instead of the keyboard,
                        // while the field stays clickable.
                        shippingState.isFocusable = false
                        shippingState.isFocusableInTouchMode = false
                        // The old state is cleared because it may not belong to the new country.
                        shippingState.setText("")
                        shippingStateList = countryListForShippingPopup[i].states
                    }
                }
            }
        }
        // The click is always reported as handled, even when no entry matched.
        return true
    }

    fun showPopMenu(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        // Billing entries are added only when the anchor is the billing country field; any other
        // anchor gets just the inflated menu items.
        if (selectedBillingCountry != null && v.id == selectedBillingCountry!!.id) {
            for (i in 0 until BillingCountryList.size)
                popup.menu.add(BillingCountryList[i])
        }
        popup.setOnMenuItemClickListener { item ->
            if (selectedBillingCountry != null && v.id == selectedBillingCountry!!.id) {
                for (i in 0 until BillingCountryList.size)
                    if (BillingCountryList[i]==(item.title)) (v as EditText).setText(BillingCountryList[i])
            }
            return@setOnMenuItemClickListener true
        }
        // Inflating after the additions places the resource items after the country entries.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    fun setPayment_method(payment_method: String) {
        this.payment_method = payment_method
    }

    fun setPayment_method_title(payment_method_title: String) {
        this.payment_method_title = payment_method_title
    }
}
