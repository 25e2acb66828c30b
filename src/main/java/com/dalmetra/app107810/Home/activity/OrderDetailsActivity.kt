/*
 * Shows one order's details on screen. The order arrives as a serialized OrdersData in the
 * launching intent's bundle, and setData copies its id, status, date, payment method, billing and
 * shipping contact blocks and line items into the layout. Country and state codes become display
 * names through the stored master country list, and a state falls back to its raw code when no
 * name is found. Amounts are formatted once in setData with the shared NumberFormat, whose
 * fraction digits come from the store's decimal setting read at construction. onCreate then shows
 * each nonzero amount with the currency symbol placed according to the store's currency-position
 * setting, so initViews must run before setUiColor and setData before the amount rows.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.Orders.Line_items
import com.dalmetra.app107810.ModelClasses.OrdersData
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.MyOrderdetailList_adapter
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.Locale

class OrderDetailsActivity : AppCompatActivity() {
    // The layout's views, looked up by id where the code names them.
    private val billing: View get() = findViewById(R.id.billing)
    /**
     * Each getter runs findViewById on every read and caches nothing, so these views can be used
     * only after setContentView in onCreate.
     */
    private val billingLine: View get() = findViewById(R.id.billingLine)
    private val shipping: View get() = findViewById(R.id.shipping)
    private val shippingLine: View get() = findViewById(R.id.shippingLine)
    private val space1: View get() = findViewById(R.id.space1)
    private val space2: View get() = findViewById(R.id.space2)
    private val billingAddress: TextView get() = findViewById(R.id.billingAddress)
    private val billingCompany: TextView get() = findViewById(R.id.billingCompany)
    private val billingEmail: TextView get() = findViewById(R.id.billingEmail)
    private val billingName: TextView get() = findViewById(R.id.billingName)
    private val billingPhone: TextView get() = findViewById(R.id.billingPhone)
    private val emailid: TextView get() = findViewById(R.id.emailid)
    private val orderidvalue: TextView get() = findViewById(R.id.orderidvalue)
    private val paymentmethodvalue: TextView get() = findViewById(R.id.paymentmethodvalue)
    private val product_price: TextView get() = findViewById(R.id.product_price)
    private val shippingAddress: TextView get() = findViewById(R.id.shippingAddress)
    private val shippingCompany: TextView get() = findViewById(R.id.shippingCompany)
    private val shippingName: TextView get() = findViewById(R.id.shippingName)
    private val typeofpayemt: TextView get() = findViewById(R.id.typeofpayemt)

    internal lateinit var toolbar: Toolbar
    /**
     * Assigned in setData only when an order was found in the intent.
     */
    internal lateinit var myOrdersRecyclerView: RecyclerView
    internal lateinit var adapterMyOrdersProduct: RecyclerView.Adapter<*>
    /**
     * Formatted amounts, each assigned in setData from the order: sP shipping tax, sTP shipping
     * total, dT discount tax, dTP discount total, toTax total tax, cTax cart tax, toPrice order
     * total. They are lateinit, so they hold values only after setData has found an order.
     */
    lateinit var sP: String
    lateinit var sTP: String
    lateinit var dT: String
    lateinit var dTP: String
    lateinit var toTax: String
    lateinit var cTax: String
    lateinit var toPrice: String
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null

    var card_toolbar: CardView? = null
    /**
     * Display names filled in setData; the state names stay empty until a list lookup or the
     * raw-code fallback sets them.
     */
    private var billingCountryName = ""
    private var billingCountryCode = ""
    private var billingStateName = ""
    private var billingStateCode = ""
    private var shippingStateName = ""
    private var shippingCountryName = ""
    /**
     * Two copies of the master country list built in setData, one searched for the billing country
     * and one for the shipping country.
     */
    private var countryListForShippingPopup = ArrayList<Countries>()
    private var countryListBillingForPopup = ArrayList<Countries>()
    /**
     * States of the matched country; the list stays empty when no country code matches, which
     * sends the state name to its raw-code fallback.
     */
    private var billingStateList: ArrayList<State_> = java.util.ArrayList<State_>()
    private var shippingStateList: ArrayList<State_> = ArrayList<State_>()
    /**
     * Set in setUiColor from the selected store's theme; stays null when the store or theme has
     * none.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * English-locale number format shared by every amount. Grouping stays on, so with two decimals
     * 1234.5 formats to 1,234.50.
     */
    val f = NumberFormat.getNumberInstance(Locale.ENGLISH)!!
    /**
     * Two decimal places unless init finds the store's decimal setting.
     */
    internal var decimal: Int? = 2
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    /**
     * Starts as left in init and is replaced in onCreate by the store's currency-position setting.
     */
    internal var currencyposition: String


    /**
     * Label and value views for the amount rows, assigned in initViews; onCreate makes each pair
     * visible together when its amount is nonzero.
     */
    var disTax: TextView? = null
    var disTaxPrice: TextView? = null
    var disTotalTax: TextView? = null
    var disTotalTaxPrice: TextView? = null
    var shippingTax: TextView? = null
    var shipTaxPrice: TextView? = null
    var totalShipping: TextView? = null
    var totalShippingPrice: TextView? = null
    var cartTax: TextView? = null
    var cTaxPrice: TextView? = null
    var totalTax: TextView? = null
    var totalTaxPrice: TextView? = null
    var total: TextView? = null
    var totalPrice: TextView? = null


    /**
     * Runs at construction, before onCreate, so the settings list is read from SharedPreference
     * before any view exists, and f is configured here once for every later format call.
     */
    init {
        wooCommerceSettingsList = ArrayList()
        currencyposition = "left"
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList as ArrayList<WooCommerceSettings>
        for (wooCommerceSettings in wooCommerceSettingsList) {
            // When several entries carry this id, the last one wins. The value is lowercased and
            // then parsed as a whole number, so "3" makes every amount show three decimals.
            if (wooCommerceSettings.id == "woocommerce_price_num_decimals" && wooCommerceSettings.value is String) {
                decimal = (wooCommerceSettings.value as String).lowercase(Locale.ROOT).toInt()
            }
        }
        // Minimum and maximum are both set to decimal, so amounts are padded and rounded to
        // exactly that many places: with 2, 7 becomes 7.00 and 7.456 becomes 7.46.
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!
        Log.e("Decimal_",decimal.toString())
    }

    var data: OrdersData? = null

    var lineItems: ArrayList<Line_items>? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        // Must come before initViews and the view getters, which look views up in this layout.
        setContentView(R.layout.activity_order_details)
        /**
         * Initiate the views and object
         */
        initViews()

        // Runs after initViews because it reads card_toolbar, text_toolbar and iv_back with
        // non-null assertions.
        setUiColor()

        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Assigns the formatted amounts read below. If no order was found they stay unassigned,
        // and reading dT in the first check throws UninitializedPropertyAccessException.
        setData()


        // Currency position is read from the same settings list; the last matching entry wins, and
        // any value other than the four handled below falls to the symbol-first form.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList as ArrayList<WooCommerceSettings>
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                currencyposition =
                    (wooCommerceSettings.value as String).lowercase(Locale.ROOT)

            }
        }


        // Each block shows a label and price pair only when its formatted amount is not the text
        // 0.00. With two decimals a zero amount formats to exactly 0.00, so its pair is not made
        // visible here. Placement example with symbol $ and 5.00: left gives $5.00, right gives
        // 5.00$, right_space gives 5.00 $, and left_space gives $ 5.00.
        if (dT != "0.00") {
            disTax!!.visibility = View.VISIBLE
            disTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                disTaxPrice!!.text = Constants.currencySymbol + dT
            } else if (currencyposition == "right") {
                disTaxPrice!!.text = dT + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                disTaxPrice!!.text = dT + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                disTaxPrice!!.text = Constants.currencySymbol + " " + dT
            }
            else{
                disTaxPrice!!.text = Constants.currencySymbol + dT
            }
        }
        // Discount total, formatted as dTP, goes into the pair found under ids textView3 and
        // discountprice.
        if (dTP != "0.00") {
            disTotalTax!!.visibility = View.VISIBLE
            disTotalTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                disTotalTaxPrice!!.text = Constants.currencySymbol + dTP
            } else if (currencyposition == "right") {
                disTotalTaxPrice!!.text = dTP + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                disTotalTaxPrice!!.text = dTP + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                disTotalTaxPrice!!.text = Constants.currencySymbol + " " + dTP
            }
            else{
                disTotalTaxPrice!!.text = Constants.currencySymbol + dTP
            }
        }
        // Shipping tax, formatted as sP.
        if (sP != "0.00") {
            shippingTax!!.visibility = View.VISIBLE
            shipTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                shipTaxPrice!!.text = Constants.currencySymbol + sP
            } else if (currencyposition == "right") {
                shipTaxPrice!!.text = sP + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                shipTaxPrice!!.text = sP + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                shipTaxPrice!!.text = Constants.currencySymbol + " " + sP
            }
            else{
                shipTaxPrice!!.text = Constants.currencySymbol + sP
            }
        }

        // Shipping total, formatted as sTP.
        if (sTP != "0.00") {
            totalShipping!!.visibility = View.VISIBLE
            totalShippingPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                totalShippingPrice!!.text = Constants.currencySymbol + sTP
            } else if (currencyposition == "right") {
                totalShippingPrice!!.text = sTP + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalShippingPrice!!.text = sTP + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalShippingPrice!!.text = Constants.currencySymbol + " " + sTP
            }
            else{
                totalShippingPrice!!.text = Constants.currencySymbol + sTP
            }
        }

        // Total tax, formatted as toTax.
        if (toTax != "0.00") {
            totalTax!!.visibility = View.VISIBLE
            totalTaxPrice!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                totalTaxPrice!!.text = Constants.currencySymbol + toTax
            } else if (currencyposition == "right") {
                totalTaxPrice!!.text = toTax + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalTaxPrice!!.text = toTax + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalTaxPrice!!.text = Constants.currencySymbol + " " + toTax
            }
            else{
                totalTaxPrice!!.text = Constants.currencySymbol + toTax
            }
        }

        // Order total, formatted as toPrice.
        if (toPrice != "0.00") {
            total!!.visibility = View.VISIBLE
            totalPrice!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                totalPrice!!.text = Constants.currencySymbol + toPrice
            } else if (currencyposition == "right") {
                totalPrice!!.text = toPrice + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalPrice!!.text = toPrice + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalPrice!!.text = Constants.currencySymbol + " " + toPrice
            }
            else{
                totalPrice!!.text = Constants.currencySymbol + toPrice
            }
        }

        // Cart tax, formatted as cTax, into the pair found under cartTax and cartTaxPrice.
        if (cTax != "0.00") {
            cartTax!!.visibility = View.VISIBLE
            cTaxPrice!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                cTaxPrice!!.text = Constants.currencySymbol + cTax
            } else if (currencyposition == "right") {
                cTaxPrice!!.text = cTax + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                cTaxPrice!!.text = cTax + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                cTaxPrice!!.text = Constants.currencySymbol + " " + cTax
            }
            else{
                cTaxPrice!!.text = Constants.currencySymbol + cTax
            }
        }


    }

    /**
     * Copies the order from the intent into the views, resolves country and state names, formats
     * the amounts for onCreate, and attaches the line items to the list.
     */
    private fun setData() {
        // The order is the serializable entry orderlist inside the bundle stored under
        // Constants.EXTRAS. Without that bundle, data stays null and nothing below runs.
        val args = intent.getBundleExtra(Constants.EXTRAS)
        if (args != null) {
            val list = args.getSerializable("orderlist")
            data = list as OrdersData
        }
        if (data != null) {
            orderidvalue.text = data!!.id.toString()

            // Pending, completed, processing and on-hold show a string resource, each with its own
            // colour. Any, cancelled, refunded, failed and trash show the raw status text in red.
            // A status matching none of these leaves the view as the layout set it.
            if (data!!.status == Const.PENDING) {
                typeofpayemt.text = getString(R.string.pending)
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else if (data!!.status == Const.COMPLETED) {
                typeofpayemt.text = getString(R.string.completed)
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.stock))
            } else if (data!!.status == Const.PROCESSING) {
                typeofpayemt.text = getString(R.string.processing)
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.processing))
            } else if (data!!.status == Const.ANY) {
                typeofpayemt.text = data!!.status
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else if (data!!.status == Const.ONHOLD) {
                typeofpayemt.text = getString(R.string.on_hold)
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else if (data!!.status == Const.CANCELLED) {
                typeofpayemt.text = data!!.status
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else if (data!!.status == Const.REFUNDED) {
                typeofpayemt.text = data!!.status
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else if (data!!.status == Const.FAILED) {
                typeofpayemt.text = data!!.status
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            } else if (data!!.status == Const.TRASH) {
                typeofpayemt.text = data!!.status
                typeofpayemt.setTextColor(ContextCompat.getColor(this, R.color.red))
            }

            // The T separating date and time in date_created is replaced by a space before
            // Helper.ChangeDateToString builds the shown text.
            product_price.text =
                Helper.ChangeDateToString(data!!.date_created!!.replace("T", " "))



            emailid.text = data!!.billing!!.email


            // The whole billing block is hidden only when all five fields equal the empty string;
            // a null field does not equal it and keeps the block.
            if (data!!.billing!!.first_name == "" && data!!.billing!!.company == "" && data!!.billing!!.email == "" && data!!.billing!!.phone == "" && data!!.billing!!.address_1 == "")
            {
                billing.visibility = View.GONE
                billingLine.visibility = View.GONE
                billingName.visibility = View.GONE
                billingCompany.visibility = View.GONE
                billingEmail.visibility = View.GONE
                billingPhone.visibility = View.GONE
                billingAddress.visibility = View.GONE
                space1.visibility = View.GONE
            }

            // The shipping block checks only name, company and first address line, because no
            // email or phone is read from shipping.
            if (data!!.shipping!!.first_name == "" && data!!.shipping!!.company == "" && data!!.shipping!!.address_1 == "")
            {
                shipping.visibility = View.GONE
                shippingLine.visibility = View.GONE
                shippingName.visibility = View.GONE
                shippingCompany.visibility = View.GONE
                shippingAddress.visibility = View.GONE
                space2.visibility = View.GONE

            }

            // After the block checks, each line is hidden on its own when empty; the name line
            // joins first and last name with one space.
            if (data!!.billing!!.first_name == "")
            {
                billingName!!.visibility = View.GONE
            }
            else
            {
                billingName!!.text = data!!.billing!!.first_name.toString() + " " + data!!.billing!!.last_name
            }

            if (data!!.billing!!.company == "")
            {
                billingCompany!!.visibility = View.GONE
            }
            else
            {
                billingCompany!!.text = data!!.billing!!.company
            }

            if (data!!.billing!!.email == "")
            {
                billingEmail!!.visibility = View.GONE
            }
            else
            {
                billingEmail!!.text = data!!.billing!!.email
            }

            if (data!!.billing!!.phone == "")
            {
                billingPhone!!.visibility = View.GONE
            }
            else
            {
                billingPhone!!.text = data!!.billing!!.phone
            }

            billingCountryCode = data!!.billing!!.country.toString()
            // The master list is copied into both popup lists; a new activity instance starts with
            // empty lists, so setData adds each country once per list.
            val countryList1: java.util.ArrayList<Countries> = SharedPreference.getInstance().masterCountryCodeList as java.util.ArrayList<Countries>
            for (countries in countryList1) {
                countryListBillingForPopup.add(countries)
            }
            for (countries in countryList1) {
                countryListForShippingPopup.add(countries)
            }

            // Codes and names pass through Html.fromHtml so entity-encoded text is compared and
            // shown as plain characters. If several countries match, the last one sets the name
            // and state list; a country with no states gets a fresh empty list.
            for (i in 0 until countryListBillingForPopup.size) {
                if (Html.fromHtml(countryListBillingForPopup[i].code, 0).toString() == billingCountryCode) {
                    billingCountryName =  Html.fromHtml(countryListBillingForPopup[i].name, 0).toString()
                    Log.e("BILLINGCOUNTRYNAME", billingCountryName)
                    Log.e("BillingCountryCode1", Html.fromHtml(countryListBillingForPopup[i].code, 0).toString())
                    billingStateList = if (countryListBillingForPopup[i].states.isEmpty()) {
                        java.util.ArrayList()
                    } else {
                        countryListBillingForPopup[i].states
                    }

                }
            }

            // Looks up the billing state by code within the matched country's states; the last
            // match wins.
            for (i in 0 until billingStateList.size) {
                if (Html.fromHtml(billingStateList[i].code, 0).toString() == data!!.billing!!.state) {
                    billingStateName = Html.fromHtml(billingStateList[i].name, 0).toString()
                    Log.e("BILLINGSTATENAME", billingStateName)
                }
            }

            // Fallback when no state matched: a state code XY that is not in the list is shown as
            // XY itself.
            if (billingStateName.isEmpty()) {
                billingStateName = data!!.billing!!.state.toString()
                Log.e("BILLINGSTATENAME1", billingStateName)
            }

            if (data!!.billing!!.address_1 == "")
            {
                billingAddress!!.visibility = View.GONE
            }
            else
            {
                // Address parts are joined with commas in this order: address_1, address_2,
                // country name, city, state name, postcode.
                billingAddress.text = data!!.billing!!.address_1.toString() + ", " + data!!.billing!!.address_2.toString()+ ", " + billingCountryName + ", " + data!!.billing!!.city.toString() + ", " + billingStateName + ", " + data!!.billing!!.postcode
            }

            if (data!!.shipping!!.first_name == "")
            {
                shippingName!!.visibility = View.GONE
            }
            else
            {
                shippingName!!.text = data!!.shipping!!.first_name.toString() + " " + data!!.shipping!!.last_name
            }

            if (data!!.shipping!!.company == "")
            {
                shippingCompany!!.visibility = View.GONE
            }
            else
            {
                shippingCompany!!.text = data!!.shipping!!.company
            }

            // Same lookup as billing, but comparing directly with the shipping country and filling
            // the shipping state list.
            for (i in 0 until countryListForShippingPopup.size) {
                if (Html.fromHtml(countryListForShippingPopup[i].code, 0).toString() ==  data!!.shipping!!.country.toString()) {
                    shippingCountryName = Html.fromHtml(countryListForShippingPopup[i].name, 0).toString()
                    Log.e("SHIPPINGCOUNTRYNAME", shippingCountryName)
                    shippingStateList = if (countryListForShippingPopup[i].states.isEmpty()) {
                        java.util.ArrayList()
                    } else {
                        countryListForShippingPopup[i].states
                    }
                }
            }

            for (i in 0 until shippingStateList.size) {
                if (Html.fromHtml(shippingStateList[i].code, 0).toString() == data!!.shipping!!.state) {
                    shippingStateName = Html.fromHtml(shippingStateList[i].name, 0).toString()
                    Log.e("SHIPPINGSTATENAME", shippingStateName)
                }
            }

            // Same raw-code fallback as billing.
            if (shippingStateName.isEmpty()) {
                shippingStateName = data!!.shipping!!.state.toString()
                Log.e("SHIPPINGSTATENAME1", shippingStateName)
            }

            if (data!!.shipping!!.address_1 == "")
            {
                shippingAddress!!.visibility = View.GONE
            }
            else
            {
                shippingAddress.text = data!!.shipping!!.address_1.toString() + ", " + data!!.shipping!!.address_2.toString() + ", " + shippingCountryName + ", " + data!!.shipping!!.city.toString() + ", " + shippingStateName + ", " + data!!.shipping!!.postcode
            }

            // Each amount field must be numeric text. It is parsed as a Float and formatted with
            // f, so a shipping_total of 12.5 with two decimals becomes 12.50, which onCreate then
            // compares with 0.00.
            val shippingTotal = data!!.shipping_total!!
            sTP = f.format(shippingTotal.toFloat())

            val shipTax = data!!.shipping_tax!!
            sP = f.format(shipTax.toFloat())

            val discountTax = data!!.discount_tax!!
            dT = f.format(discountTax.toFloat())

            val discountTotal = data!!.discount_total!!
            dTP = f.format(discountTotal.toFloat())

            val TotalTax = data!!.total_tax!!
            toTax = f.format(TotalTax.toFloat())

            val total = data!!.total!!
            toPrice = f.format(total.toFloat())

            val cartTax = data!!.cart_tax!!
            cTax = f.format(cartTax.toFloat())

            paymentmethodvalue.text = data!!.payment_method_title

            // Kept on the activity and handed to the adapter, which renders one row per line item.
            val lineItems1 = data!!.line_items!!
            this.lineItems = lineItems1

            myOrdersRecyclerView = findViewById<View>(R.id.myOrdersDetailRecyclerViewadapter) as RecyclerView
            // Vertical and not reversed, so line items appear top to bottom in list order.
            var mLayoutManager: RecyclerView.LayoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            myOrdersRecyclerView.layoutManager = mLayoutManager
            adapterMyOrdersProduct = MyOrderdetailList_adapter(this, lineItems!!)

            myOrdersRecyclerView.adapter = adapterMyOrdersProduct


        }
    }
    /**
     * The toolbar home item takes the same path as the back icon, through onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finds the amount rows and toolbar parts. The cart icon is hidden on this screen, and the
     * back icon routes to onBackPressed.
     */
    private fun initViews() {

        disTax = findViewById(R.id.discountTax)
        disTaxPrice = findViewById(R.id.discountTaxPrice)
        disTotalTax = findViewById(R.id.textView3)
        disTotalTaxPrice = findViewById(R.id.discountprice)
        shippingTax = findViewById(R.id.shippingTax)
        shipTaxPrice = findViewById(R.id.shippingTaxPrice)
        totalShipping = findViewById(R.id.totalshipping)
        totalShippingPrice = findViewById(R.id.shippingprice)
        cartTax = findViewById(R.id.cartTax)
        cTaxPrice = findViewById<View>(R.id.cartTaxPrice) as TextView
        totalTax = findViewById(R.id.totaltax)
        totalTaxPrice = findViewById(R.id.total_tax_value)
        total = findViewById(R.id.total)
        totalPrice = findViewById(R.id.totalvalue)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        // Sets the toolbar title from a string resource, so it follows the app's language.
        text_toolbar!!.text = resources.getString(R.string.myOrdersDetails)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Colours the toolbar, title, back icon and status bar from the selected store's base style,
     * each colour first passed through Helper.colorcodeverify and then Color.parseColor.
     */
    private fun setUiColor() {

        val selectedStore = SharedPreference.getInstance().selectedStore
        baseStyle = selectedStore?.theme?.base_style
        // Without a base style, every colour stays as the layout defines it.
        baseStyle?.let { base_style ->
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(base_style.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(base_style.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(base_style.header_secondary_color)))
            // The status bar colour is set only on Lollipop and later, after enabling system bar
            // background drawing and clearing translucency.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(base_style.header_primary_color))
            }
        }
    }

    /**
     * Finishes the screen and plays the slide-out pair, mirroring the enter animation set in
     * onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
