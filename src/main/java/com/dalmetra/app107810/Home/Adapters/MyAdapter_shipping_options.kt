/*
 * Lists shipping methods as rows that each hold a radio button, an HTML-decoded title and a
 * bracketed cost. On construction it reads woocommerce_currency_pos from the cached WooCommerce
 * settings to decide where the selected store's currency symbol goes. getView then formats each
 * cost to two decimals around that symbol. The row count and row data come from shippingArrayList,
 * not from the ArrayAdapter's own storage, which is given no items.
 */
package com.dalmetra.app107810.Home.Adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.ModelClasses.Shipping.ShippingZoneMethods
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.Utils.SharedPreference
import java.text.NumberFormat
import java.util.Locale

class MyAdapter_shipping_options(
    private val context_: Context,
    private val resource: Int,
    private val shippingArrayList: ArrayList<ShippingZoneMethods>,
) : ArrayAdapter<ShippingZoneMethods>(context_, resource) {
    private val f: NumberFormat
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var currencyposition:String = "left"
    /**
     * The super constructor received no items, so without this override the list would report zero
     * rows.
     */
    override fun getCount(): Int {
        return shippingArrayList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val shippingZoning = shippingArrayList[position]
        val inflater = LayoutInflater.from(context_)
        val view = inflater.inflate(resource, null)

        var rb: RadioButton = view.findViewById(R.id.radio)

        rb.isClickable = true

        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)

        title.text = Html.fromHtml(shippingZoning?.title ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        val symbol : String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The symbol carries a trailing space, so with symbol $ and cost 5 the left form reads
            // ($ 5.00) and the right form reads (5.00 $ ).
            symbol =Html.fromHtml(
                SharedPreference.getInstance().getSelectedStore()!!
                    .currency_symbol, Html.FROM_HTML_MODE_LEGACY
            )
                .toString()+" "
        }
        else {
            symbol =Html.fromHtml(
                SharedPreference.getInstance().getSelectedStore()!!
                    .currency_symbol
            )
                .toString()+" "
        }
        // Place the currency symbol according to the store's currency position setting
        if(currencyposition == "left") {
            // A null cost falls back to 0.0 and prints as 0.00.
            desc.text = "("+symbol+f.format(shippingZoning?.cost ?: 0.0) +")"
        }
        else if(currencyposition == "right") {
            desc.text = "("+f.format(shippingZoning?.cost?.toDouble()) +" "+symbol + ")"
        }
        else {
            // Any position value other than left or right is laid out the same way as left.
            desc.text = "("+symbol+f.format(shippingZoning?.cost?.toDouble()) + ")"
        }
        return view

    }

    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2


        wooCommerceSettingsList = SharedPreference.getInstance().getWooCommerceSettingsList()

        // There is no break, so if the id appears more than once, the last String value wins; a
        // value that is not a String leaves the default of left in place.
        for (row in wooCommerceSettingsList) {
            if (row.id == "woocommerce_currency_pos") {
                if (row.value is String) {
                    // Lowercasing with Locale.ROOT lets a stored value such as RIGHT match the
                    // right branch in getView.
                    currencyposition = ((row.value ?: "") as String).lowercase(Locale.ROOT)
                }
            }
        }
    }
}
