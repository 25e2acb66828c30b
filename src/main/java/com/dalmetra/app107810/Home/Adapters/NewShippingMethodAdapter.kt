/*
 * Lists shipping methods, one row per method, showing the method title and its cost in the store's
 * currency format, with a checkbox for single selection. The selection lives in pos. A checkbox
 * click stores its row's position and rebinds every row. The row whose position matches pos is
 * then checked, its id, method id, cost and title go to ClickShipingMethod.methodclick, and its
 * index goes to CheckoutActivity.setSelectedIndex. Each row's radio group also reports its row
 * through methodclick, and lastCheckedRB ties the groups together. Currency position and decimal
 * count are reread from settings on every bind.
 */
package com.dalmetra.app107810.Home.Adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.Home.activity.ClickShipingMethod
import com.dalmetra.app107810.Home.activity.CheckoutActivity
import com.dalmetra.app107810.ModelClasses.Shipping.ShippingZoneMethods
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Locale
import java.util.Observable
import java.util.Observer

class NewShippingMethodAdapter(val shippingArrayList: ArrayList<ShippingZoneMethods>, var con: Context, var clickShipingMethod: ClickShipingMethod) : RecyclerView.Adapter<NewShippingMethodAdapter.ViewHolder>(),
    Observer {


    /**
     * Overwritten on each bind from the settings; only "left", "right", "right_space" and
     * "left_space" are matched below, and any other value is laid out like "left".
     */
    internal var currencyposition = "left"
    /**
     * Applied as both the minimum and maximum fraction digits of f, so with 2 a cost of 4.5 shows
     * as 4.50.
     */
    internal var decimal: Int? = 2


    /**
     * Observer callback; it only logs.
     */
    override fun update(o: Observable?, arg: Any?) {

        Log.e("CA", "CA")
    }


    /**
     * Shared by all rows: the radio button last checked through any row's group.
     */
    private var lastCheckedRB: RadioButton? = null
    /**
     * Adapter position of the row picked by checkbox; -1 means none picked yet.
     */
    var pos: Int = -1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = shippingArrayList[position]

        // Row 0 is checked and reported as the chosen method when it binds before any row was
        // picked.
        if (position == 0 && pos == -1) {
            try {
                holder.checkbox.isChecked = true
                clickShipingMethod.methodclick(
                    model.id,
                    model.method_id,
                    model.cost,
                    model.title ?: ""
                )


            } catch (e: Exception) {

            }

        }
        // Currency position and decimal count come from the store's WooCommerce settings
        val list = SharedPreference.getInstance().wooCommerceSettingsList
        // When several entries match, the last one wins; a non-String value leaves the previous
        // setting in place.
        for (list11 in list) {
            if (list11.id == "woocommerce_currency_pos") {
                if (list11.value is String) {
                    val value = if (list11.value == null) "" else list11.value as String
                    currencyposition = value.toLowerCase(Locale.ROOT)
                }
            }
        }

        for (list11 in list) {
            if (list11.id == "woocommerce_price_num_decimals") {
                if (list11.value is String) {
                    val value = if (list11.value == null) "" else list11.value as String
                    decimal = value.toLowerCase(Locale.ROOT).toInt()
                }
            }
        }

        // f is shared by all rows, so these digit limits apply to every row formatted after this
        // bind.
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!
        var currency = ""
        // API 24+ uses the overload that takes flags. Both branches decode an HTML-encoded symbol
        // to its character and append a space.
        currency = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                SharedPreference.getInstance().getSelectedStore()!!.currency_symbol,
                Html.FROM_HTML_MODE_LEGACY
            ).toString() + " "
        } else {
            Html.fromHtml(
                SharedPreference.getInstance().getSelectedStore()!!.currency_symbol
            ).toString() + " "
        }

        // The cost is turned into text and any comma becomes a dot before parsing, so "4,50" reads
        // as 4.5; a blank or non-numeric cost shows as zero.
        val doubtotal = model.cost.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

        // Example with symbol "$", cost 4.5 and 2 decimals, in a locale using a dot: "left" gives
        // "(\$ 4.50)", because the symbol already ends in a space; "right" gives "(4.50$ )".
        if (currencyposition == "left") {
            holder.shippingType.text = ("" + Html.fromHtml(model.title ?: "", Html.FROM_HTML_MODE_LEGACY)) + " (" + currency + "" + f.format(
                doubtotal
            ) + ")"
        } else if (currencyposition == "right") {
            holder.shippingType.text =
                ("" + Html.fromHtml(model.title ?: "", Html.FROM_HTML_MODE_LEGACY)) + " (" + f.format(doubtotal) + "" + currency + ")"
        } else if (currencyposition == "right_space") {
            holder.shippingType.text =
                ("" + Html.fromHtml(model.title ?: "", Html.FROM_HTML_MODE_LEGACY)) + " (" + f.format(doubtotal) + " " + currency + ")"
        } else if (currencyposition == "left_space") {
            holder.shippingType.text =
                ("" + Html.fromHtml(model.title ?: "", Html.FROM_HTML_MODE_LEGACY)) + " (" + currency + " " + f.format(
                    doubtotal
                ) + ")"
        } else {
            holder.shippingType.text = ("" + Html.fromHtml(model.title ?: "", Html.FROM_HTML_MODE_LEGACY)) + " (" + currency + "" + f.format(
                doubtotal
            ) + ")"
        }

        // Set again on each bind because holders are recycled, so the lambda always reports the
        // model bound here.
        holder.rv_group.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<View>(checkedId) as RadioButton

            // A RadioGroup only keeps one button checked within itself, so the previous group's
            // button is unchecked by hand to keep one checked across rows.
            lastCheckedRB?.isChecked = false

            lastCheckedRB = checkedRadioButton

            clickShipingMethod.methodclick(
                model.id,
                model.method_id,
                model.cost,
                model.title ?: ""
            )

        }
        holder.checkbox.setOnClickListener {
            // If the holder has no position, RecyclerView returns NO_POSITION (-1), which reads
            // the same as nothing picked.
            pos = holder.adapterPosition
            notifyDataSetChanged()
        }

        // Rebinding the chosen row re-reports it to the listener and to CheckoutActivity, so
        // that call can fire several times per selection.
        if (pos == position) {
            try {
                holder.checkbox.setChecked(true)
                try {
                    // This has its own try, so a failure here still lets methodclick run.
                    CheckoutActivity.setSelectedIndex(position)
                }catch (e: java.lang.Exception){
                    e.printStackTrace()
                }
                clickShipingMethod.methodclick(
                    model.id,
                    model.method_id,
                    model.cost,
                    model.title ?: ""
                )

            } catch (e: java.lang.Exception) {
            }
        } else {
            // Recycled holders keep the checked state of their previous row, so every non-chosen
            // row is unchecked explicitly.
            holder.checkbox.setChecked(false)
        }
    }

    /**
     * Caches the views of shipping_option_item so that binding does not search the layout again.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var rv_group = view.findViewById<RadioGroup>(R.id.rv_group)
        var shippingType = view.findViewById<TextView>(R.id.shippingType)
        var price = view.findViewById<TextView>(R.id.price)
        var radio = view.findViewById<RadioButton>(R.id.radio)
        var checkbox = view.findViewById<CheckBox>(R.id.checkbox)


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.shipping_option_item, parent, false)
        return ViewHolder(inflatedView)

    }

    /**
     * Default-locale number format, so grouping and the decimal separator follow the device
     * locale.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()


    override fun getItemCount() = shippingArrayList.size

}
