/*
 * Shows the cart rows held in a local database table as a RecyclerView list and reports running
 * totals to the host through callbacks. At construction the adapter reads shop settings once.
 * These fix the currency symbol position, the number of price decimals and the tax display mode
 * that every row and every total then use. Each bind fills one row, wires its plus, minus,
 * typed-quantity and delete controls, and recomputes the cart total, rewards and tax over the
 * whole list. Quantity changes write a rebuilt entity through DBUtility and fire CartItemDelete,
 * while deletions go through DBUtility.deleteProducts after a confirmation dialog.
 */
package com.dalmetra.app107810.NewScreens

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.Fragments.CartSetTotal
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.RoomDatabase.DBUtility
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.getProgressDrawable
import com.dalmetra.app107810.Utils.loadImage
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.Locale

/**
 * listdata is the caller's own list object, and updateData clears and refills it in place. The
 * callback objects are stored here and invoked later, from binds and clicks, never during
 * construction.
 */
class AdapterCartListing(
    var listdata: ArrayList<CartTableEntity>,
    var activity: Activity,
    var cartUpdate: CartUpdate,
    var cartItemDelete: CartItemDelete,
    var cartSetTotal: CartSetTotal,
    var cartSetTax: CartSetTax

) : RecyclerView.Adapter<AdapterCartListing.CartViewHolder>() {
    /**
     * These sums are rebuilt from zero by each computeTotal run over a non-empty list, and they
     * keep the last run's values between binds.
     */
    internal var _totalTax: Float = 0.toFloat()
    /**
     * Quantity of the row computeTotal is currently summing; it is only meaningful inside that
     * loop.
     */
    internal var itemQuan = 0
    internal var totalAmount: Float = 0f
    internal var totalAmountRewards: Float = 0f
    /**
     * Starts at 2 and may be replaced by the price-decimals setting; init then copies it into
     * format as both the minimum and maximum fraction digits.
     */
    internal var decimal: Int? = 2
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * bind recognises "left", "left_space", "right" and "right_space"; any other value shows the
     * price the same way as "left".
     */
    internal var currencyposition = "left"
    /**
     * Locale.ENGLISH fixes '.' as the decimal mark and ',' for grouping whatever the device locale
     * is, so with 2 decimals 1234.5 formats as 1,234.50.
     */
    private val format: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Only the exact value "excl" changes behaviour, both in computeTotal and in bind; the empty
     * default takes prices from productPrice.
     */
    internal var taxStatusShop = ""

    init {
        decimal = 2
        wooCommerceSettingsList = ArrayList()
        currencyposition = "left"
        taxStatusShop = ""
        try {
            // If reading the stored list throws, the list stays empty and all three settings keep
            // their defaults.
            wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        }
        catch (ex:Exception){}
        try {
        // Each loop has its own try, so a bad value in one setting does not stop the others.
        // Within a loop the last matching id wins, and only String values are considered.
        for (item in wooCommerceSettingsList!!) {
            if (item.id.equals("woocommerce_currency_pos") && item.value is String) {
                currencyposition = (if (item.value == null) "" else item.value) as String
                // Lowercased so that a value such as "Right_Space" still matches the when branches
                // in bind.
                currencyposition = currencyposition.lowercase(Locale.ROOT) as String
            }
        }
        }
        catch (ex:Exception){}
        try {
        for (item in wooCommerceSettingsList!!) {
            if (item.id.equals("woocommerce_price_num_decimals") && item.value is String) {
                val no = (if (item.value == null) "" else item.value) as String
                // A non-numeric value throws here and is caught below, so decimal keeps 2. A value
                // of "3" makes 12.5 show as 12.500.
                decimal = no.lowercase(Locale.ROOT).toInt()
            }
        }
        }
        catch (ex:Exception){}
        try {
        for (item in wooCommerceSettingsList!!) {
            if (item.id.equals("woocommerce_tax_display_cart") && item.value is String) {
                // Compared exactly with "excl" later, so this value is kept as given rather than
                // lowercased.
                taxStatusShop = item.value.toString()
            }
        }
        }
        catch (ex:Exception){}
        // Setting both limits means every price shows exactly decimal fraction digits, padded or
        // rounded: with 2, 5 shows as 5.00 and 4.567 as 4.57.
        format.minimumFractionDigits = decimal!!
        format.maximumFractionDigits = decimal!!

    }
    /**
     * Replaces the rows in place on the same list object and redraws every row. Within this class
     * it is the only method that changes listdata.
     */
    fun updateData(newdata: List<CartTableEntity>) {
        listdata?.clear()
        listdata?.addAll(newdata) // Update the data in the adapter

        notifyDataSetChanged()
    }
    /**
     * Each row is inflated from new_cart_item, and its views are looked up once, in
     * CartViewHolder's constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.new_cart_item, parent, false)
        return CartViewHolder(listItem)

    }


    override fun getItemCount(): Int {
        return listdata.size
    }

    /**
     * Besides filling the row, each bind triggers a full recomputation of the totals. The host's
     * total and tax callbacks therefore fire once per bind, with the same result each time while
     * listdata is unchanged.
     */
    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        // position is captured when the row is bound, so the click reads the row index as it was
        // at bind time.
        holder.iv_productimage.setOnClickListener {
            val intent = Intent(activity, NewProductDetailsActivity::class.java)
            intent.putExtra("Cart","Cart")
            intent.putExtra("ProductId", listdata[position]._productDefault)
            Log.e("DefaultId" , listdata[position]._productDefault.toString())
            activity.startActivity(intent)
            // The current activity is finished right after the details screen starts, so it leaves
            // the back stack.
            activity.finish()
        }

        val cartdata = listdata[position]
        // The adapter-wide settings from init are passed into every bind, so the holder keeps no
        // reference to the adapter.
        holder.bind(cartdata, cartItemDelete, activity!!, currencyposition!!, format!!,taxStatusShop)
        // computeTotal sums every row of listdata, not only the one being bound.
        computeTotal()

        holder.img_delete_item_cart.setOnClickListener {
            // Deletion asks for confirmation first; the "no" button just closes the dialog.
            val dialogBuilder = AlertDialog.Builder(activity!!)
            dialogBuilder.setMessage(activity!!.resources.getString(R.string.deleteProd))
                .setPositiveButton(activity!!.resources.getString(R.string.yes)) { _, _ ->
                    var productId = 0
                    productId = listdata[position].productID.toInt()

                    // The row is removed from the database only. listdata is not changed here, and
                    // the callback receives the entity's toString text.
                    DBUtility.deleteProducts(listdata[position], activity)
                    cartItemDelete.CartItemDelete(listdata[position].toString())
                }
                .setNegativeButton(activity!!.resources.getString(R.string.no), null)
            val alert = dialogBuilder.create()
            alert.show()
        }


    }

    /**
     * Reports the cart sums to the host, the total through cartSetTotal and the tax through
     * cartSetTax, as Doubles converted from Float accumulators. An empty list reports 0 and 0 and
     * makes no tax call.
     */
    private fun computeTotal() {
        if (listdata.size > 0) {
            totalAmount =0f
            totalAmountRewards = 0f
            _totalTax = 0.0f
            for (i in listdata.indices) {
                // Parsed outside any try, so a productQuantity that is not an integer throws out
                // of computeTotal and out of the bind that called it.
                itemQuan = Integer.parseInt(listdata[i].productQuantity)
                // In "excl" mode amsPriceToDisplay is the price counted in the total. The tax is
                // the gap from the sale price down to it, or from productPrice when no sale price
                // is set.
                if (taxStatusShop.equals("excl")) {
                    if (listdata[i].amsPriceToDisplay!!.toString().length > 0) {
                        try {
                            // With quantity 2, display price 10 and sale price 12, the total gains
                            // 20 and the tax gains (12 - 10) * 2 = 4. With no sale price and
                            // productPrice 15, the tax gains 10 instead.
                            totalAmount += itemQuan * listdata[i].amsPriceToDisplay!!.toFloat()
                            // A sale price of "" or exactly "0.0" counts as no sale.
                            if (listdata[i].productSaleprice.isNotEmpty() && listdata[i].productSaleprice != "0.0") {
                                _totalTax += (listdata[i].productSaleprice!!.toFloat() - listdata[i].amsPriceToDisplay!!.toFloat()) * itemQuan
                            } else {
                                _totalTax += (listdata[i].productPrice!!.toFloat() - listdata[i].amsPriceToDisplay!!.toFloat()) * itemQuan
                            }
                            // All four steps share one try, so a parse failure part way through
                            // keeps the earlier additions for that row and skips the rest.
                            totalAmountRewards += (itemQuan * (listdata[i].productRewards ?: "0").toFloat()).toFloat()

                        } catch (e: Exception) {
                        }
                    } else {
                        // In this branch amsPriceToDisplay is empty, so the tax lines fail to
                        // parse it and the row adds no tax; a blank price adds nothing to the
                        // total. The rewards are still counted.
                        try {
                        totalAmount += (itemQuan * (listdata[i].productPrice ?: "0").toFloat()).toFloat()
                        if (listdata[i].productSaleprice.isNotEmpty() && listdata[i].productSaleprice != "0.0") {
                            _totalTax += (listdata[i].productSaleprice!!.toFloat() - listdata[i].amsPriceToDisplay!!.toFloat()) * itemQuan
                        } else {
                            _totalTax += (listdata[i].productPrice!!.toFloat() - listdata[i].amsPriceToDisplay!!.toFloat()) * itemQuan
                        }
                        } catch (e: Exception) {
                        }
                        // Unlike the branch above, this rewards line sits outside the try, so
                        // rewards text that is not numeric throws.
                        totalAmountRewards += (itemQuan * (listdata[i].productRewards ?: "0").toFloat()).toFloat()
                    }
                } else {
                    // Without "excl" no tax is summed, so setCartTax receives 0 tax. The total
                    // uses productPrice, so quantity 3 at 4.5 adds 13.5.
                    if (!listdata[i].productPrice.equals("")) {
                        try {
                            totalAmount += itemQuan * (listdata[i].productPrice ?: "0").toFloat()
                            totalAmountRewards += (itemQuan *(listdata[i].productRewards ?: "0").toFloat()).toFloat()

                        }
                        catch (ex:Exception){}
                    }
                }
            }
            cartSetTotal.cartSetTotal(totalAmount.toDouble(), totalAmountRewards.toDouble())

            try {

                // Tax is reported together with the total. Any exception from the host's handler
                // is printed instead of escaping the bind.
                cartSetTax.setCartTax( _totalTax.toDouble(), totalAmount.toDouble())

            }  catch (ex:Exception){
                ex.printStackTrace()
            }
        }
        else{
            cartSetTotal.cartSetTotal(0.0,0.0)
        }
    }
    /**
     * Holds the views of one cart row. bind reassigns every listener on each call, so a recycled
     * holder acts on the row it was last bound to.
     */
    class CartViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_productimage = view.findViewById<ImageView>(R.id.productImage)
        var img_delete_item_cart = view.findViewById<LinearLayout>(R.id.deleteItem)
        var text_productname = view.findViewById<TextView>(R.id.productName)
        var _editQty = view.findViewById<EditText>(R.id._editQty)
        var _linearMinus = view.findViewById<LinearLayout>(R.id._linearMinus)
        var _linearPlus = view.findViewById<LinearLayout>(R.id._linearPlus)
        var image_plus = view.findViewById<ImageView>(R.id.image_plus)
        var image_minus = view.findViewById<ImageView>(R.id.image_minus)
        var text_discountPrice = view.findViewById<TextView>(R.id.discountPrice)
        var originalPrice = view.findViewById<TextView>(R.id.originalPrice)
        var size = view.findViewById<TextView>(R.id.size)
        /**
         * Created once per holder and reused for every image load in bind.
         */
        var progressdrawable = getProgressDrawable(itemView.context)


        /**
         * Fills the row's image, name, variation, unit price and reward text, then attaches the
         * quantity controls. The price text depends on taxStatusShop and currencyposition.
         * Quantities the user changes are saved through updateDatabase and are not written into
         * cartData itself.
         */
        fun bind(
            cartData: CartTableEntity,
            cartItemDelete: CartItemDelete,
            activity: Activity,
            currencyposition: String,
            numberformat: NumberFormat,
            taxStatusShop: String
        ) {

            iv_productimage.loadImage(cartData.productImage, progressdrawable)

            text_productname.setText(cartData.productNanme)
            size.setText(cartData.productVariation)
            // This price text is only a placeholder: every branch below replaces
            // text_discountPrice, while originalPrice keeps the rewards text.
            text_discountPrice.setText("By "+cartData.productPrice)
            originalPrice.setText("By "+cartData.productRewards)

            var finalprice = 0.0
            // In "excl" mode the row shows amsPriceToDisplay and falls back to productPrice.
            if (taxStatusShop.equals("excl")) {
                // Without a display price the row shows productPrice.
                if (cartData.amsPriceToDisplay == null || cartData.amsPriceToDisplay!!.toString()
                        .equals("")
                ) {
                    if (!cartData.productPrice.isNullOrBlank()) {

                        finalprice = (cartData.productPrice.toDouble() * cartData.productQuantity.toDouble())
                        // Uses the adapter's fixed-decimal format. With two decimals and price 5,
                        // "left" gives the symbol then 5.00, and "left_space" puts a space between
                        // them. "right" and "right_space" put the symbol after the amount.
                        when (currencyposition) {
                            "left_space" -> text_discountPrice.setText(  Constants.currencySymbol + " " + numberformat.format(
                                cartData.productPrice.toDouble()
                            ))

                            "left" -> text_discountPrice.setText(     Constants.currencySymbol + numberformat.format(
                                cartData.productPrice.toDouble()
                            ))

                            "right_space" -> text_discountPrice.setText(numberformat.format(
                                cartData.productPrice.toDouble()
                            ) + " " + Constants.currencySymbol)

                            "right" -> text_discountPrice.setText(numberformat.format(
                                cartData.productPrice.toDouble()
                            ) + Constants.currencySymbol)

                            else -> text_discountPrice.setText(  Constants.currencySymbol + numberformat.format(
                                cartData.productPrice.toDouble()
                            ))
                        }
                    } else {
                        text_discountPrice.setText("0.0")
                    }
                }else {

                    try {

                        finalprice = (cartData.amsPriceToDisplay.toDouble() * cartData.productQuantity.toDouble())
                        when (currencyposition) {
                            "left_space" -> text_discountPrice.setText(  Constants.currencySymbol + " " + numberformat.format(
                                cartData.amsPriceToDisplay.toDouble()
                            ))

                            "left" -> text_discountPrice.setText(   Constants.currencySymbol + numberformat.format(
                                cartData.amsPriceToDisplay.toDouble()
                            ))

                            "right_space" -> text_discountPrice.setText(  numberformat.format(
                                cartData.amsPriceToDisplay.toDouble()
                            ) + " "+ Constants.currencySymbol)

                            "right" -> text_discountPrice.setText( numberformat.format(
                                cartData.amsPriceToDisplay.toDouble()
                            ) + Constants.currencySymbol)

                            else -> text_discountPrice.setText(Constants.currencySymbol + numberformat.format(
                                cartData.amsPriceToDisplay.toDouble()
                            ))
                        }
                    } catch (ex: Exception) {
                        // This fallback has no try of its own, so a productPrice that is not
                        // numeric throws out of bind.
                        finalprice = (cartData.productPrice.toDouble() * cartData.productQuantity.toDouble())
                        when (currencyposition) {
                            "left_space" ->  text_discountPrice.setText(Constants.currencySymbol + " " + numberformat.format(cartData.productPrice.toDouble()))
                            "right_space" -> text_discountPrice.setText(numberformat.format(cartData.productPrice.toDouble()) + " " + Constants.currencySymbol)

                            "left" ->   text_discountPrice.setText(  Constants.currencySymbol + numberformat.format(cartData.productPrice.toDouble()))

                            "right" ->       text_discountPrice.setText( numberformat.format(cartData.productPrice.toDouble()) + Constants.currencySymbol)

                            else -> text_discountPrice.setText( Constants.currencySymbol + numberformat.format(cartData.productPrice.toDouble()))
                        }
                    }
                }
            } else {
                // Outside "excl" mode both the on-sale path and the regular path show
                // productPrice. Only the regular path checks for a blank price, and then shows
                // "0.0" without formatting.
                if (cartData.productOnsale) {
                    finalprice =
                        (cartData.productPrice.toDouble() * cartData.productQuantity.toDouble())
                    when (currencyposition) {
                        "left_space" -> text_discountPrice.setText(  Constants.currencySymbol + " " + numberformat.format(
                            cartData.productPrice.toDouble()
                        ))

                        "right_space" -> text_discountPrice.setText( numberformat.format(
                            cartData.productPrice.toDouble()
                        ) + " " + Constants.currencySymbol)

                        "left" -> text_discountPrice.setText( Constants.currencySymbol + numberformat.format(
                            cartData.productPrice.toDouble()
                        ))

                        "right" -> text_discountPrice.setText(numberformat.format(
                            cartData.productPrice.toDouble()
                        ) + Constants.currencySymbol)

                        else ->
                            text_discountPrice.setText( Constants.currencySymbol + numberformat.format(cartData.productPrice.toDouble()))
                    }
                } else {

                    if (!cartData.productPrice.isNullOrBlank()) {

                        finalprice =
                            (cartData.productPrice.toDouble() * cartData.productQuantity.toDouble())
                        when (currencyposition) {
                            "left_space" -> text_discountPrice.setText( Constants.currencySymbol + " " + numberformat.format(cartData.productPrice.toDouble()))

                            "right_space" -> text_discountPrice.setText(numberformat.format(cartData.productPrice.toDouble()) + " " + Constants.currencySymbol)

                            "left" -> text_discountPrice.setText( Constants.currencySymbol + numberformat.format(cartData.productPrice.toDouble()));

                            "right" -> text_discountPrice.setText(numberformat.format(cartData.productPrice.toDouble()) + Constants.currencySymbol)

                            else -> text_discountPrice.setText(Constants.currencySymbol + numberformat.format(cartData.productPrice.toDouble()))
                        }
                    } else {
                        text_discountPrice.setText("0.0")
                    }
                }
            }
            _linearMinus.setOnClickListener {
                var sum = "";
                // A cleared field, never submitted, counts from the stored quantity.
                if (_editQty.text.toString().equals("")) _editQty.setText(cartData.productQuantity)
                // Only quantities above 1 are decremented, so at 1 the tap does nothing. Field
                // text that is not numeric throws in toInt.
                if (_editQty.text.toString().toInt() > 1) {


                    sum =
                        (_editQty.text.toString()
                            .toInt() - 1).toString()
                    _editQty.setText(sum.toString())
                    Log.e("StringFinalQty",_editQty.text.toString())

                    // throws if the stored price is not numeric
                    cartData.productPrice.toDouble()
                    // The stored sale price is rewritten as Double text, so "12" is saved as
                    // "12.0" and "" as "0.0".
                    val salePrice: Double = if (cartData.productSaleprice != "")
                        cartData.productSaleprice.toDouble()
                    else
                        0.0

                    // Saves the new quantity at once, so each tap is one database write.
                    updateDatabase(
                        cartData,
                        activity,
                        salePrice.toString(),
                        cartItemDelete,
                        _editQty.text.toString()
                    )


                }

            }

            _linearPlus.setOnClickListener {
                var sum = "";
                if (_editQty.text.toString().equals("")) _editQty.setText(cartData.productQuantity)
                Log.e("CartValue", cartData.stockQuantity.toString())
                Log.e("CartValueStatus", cartData.productManageStock.toString())
                // Stock limits apply only when productManageStock is exactly the text "true";
                // otherwise each tap adds one with no ceiling.
                if (cartData.productManageStock=="true") {
                    // With managed stock but a stock of "null" or "0", the tap does nothing.
                    if (cartData.stockQuantity != "null" && cartData.stockQuantity != "0") {
                        // At or above stock the field is set to the stock count without saving.
                        // With stock "5", a tap from 4 saves 5, while a tap from 5 leaves it at 5.
                        if (_editQty.text.toString()
                                .toInt() >= cartData.stockQuantity.toInt()
                        ) {
                            _editQty.setText(cartData.stockQuantity)
                        } else {
                            sum =
                                (_editQty.text.toString()
                                    .toInt() + 1).toString()
                            _editQty.setText(sum.toString())
                            Log.e("StringFinalQty",_editQty.text.toString())

                            // throws if the stored price is not numeric
                            cartData.productPrice.toDouble()
                            val salePrice: Double = if (cartData.productSaleprice != "")
                                cartData.productSaleprice.toDouble()
                            else
                                0.0

                            updateDatabase(
                                cartData,
                                activity,
                                salePrice.toString(),
                                cartItemDelete,
                                _editQty.text.toString()
                            )
                        }
                    }
                } else {
                    sum = (_editQty.text.toString()
                        .toInt() + 1).toString()
                    _editQty.setText(sum.toString())
                    Log.e("StringFinalQty",_editQty.text.toString())

                    // throws if the stored price is not numeric
                    cartData.productPrice.toDouble()
                    val salePrice: Double = if (cartData.productSaleprice != "")
                        cartData.productSaleprice.toDouble()
                    else
                        0.0

                    updateDatabase(
                        cartData,
                        activity,
                        salePrice.toString(),
                        cartItemDelete,
                        _editQty.text.toString()
                    )
                }
            }
            // The minus-icon check at the end of bind reads this freshly set text.
            _editQty.setText(cartData.productQuantity.toString())
            _editQty.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                val checkStock = cartData.stockQuantity
                Log.e("FinalQty",_editQty.text.toString())
                // Only the Next and Done keyboard actions save; every other action falls through
                // to return false.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {


                    // An empty or "0" entry is replaced by "1" before it is compared and saved.
                    if (_editQty.text.toString().equals("")) {
                        _editQty.setText("1")
                    }

                    if (_editQty.text.toString().equals("0")) {
                        _editQty.setText("1")
                    }

                    // Compared as text with the stored quantity, so an unchanged entry causes no
                    // write.
                    if (!cartData.productQuantity.equals(_editQty.text.toString())) {
                        // A managed stock stored as "null" sets no limit here.
                        if (cartData.productManageStock.equals("true") && checkStock != "null") {
                            // Quantities at or above stock are clamped to the stock count. The
                            // stored sale price is kept.
                            if (_editQty.text.toString().toInt() >= checkStock.toInt()) {
                                val finalsalePrice =
                                    (checkStock.toInt() * cartData.productPrice.toDouble())
                                Log.e("PRice", finalsalePrice.toString())


                                // With stock "3" and an entry of 7, quantity "3" is saved; the
                                // field text itself is not changed here.
                                updateDatabase(
                                    cartData,
                                    activity,
                                    cartData.productSaleprice,
                                    cartItemDelete,
                                    checkStock.toInt().toString()
                                )


                            } else {
                                val finalsalePrice =
                                    (_editQty.text.toString()
                                        .toInt() * cartData.productPrice.toDouble())
                                Log.e("PRice", finalsalePrice.toString())

                                updateDatabase(
                                    cartData,
                                    activity,
                                    cartData.productSaleprice,
                                    cartItemDelete,
                                    _editQty.text.toString()
                                )


                            }
                        } else {


                            // This branch covers unmanaged stock and a managed stock stored as
                            // "null".
                            if (_editQty.text.toString().equals("")) {
                                _editQty.setText("1")
                            }

                            val finalsalePrice =
                                (_editQty.text.toString()
                                    .toInt() * cartData.productPrice.toDouble())
                            Log.e("PRice", finalsalePrice.toString())

                            updateDatabase(
                                cartData,
                                activity,
                                cartData.productSaleprice,
                                cartItemDelete,
                                _editQty.text.toString()
                            )

                        }
                    }
                    Log.e("True",_editQty.text.toString())
                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of Next or Done still runs.
                false
            })
            // At quantity 1 the minus icon uses the light variant; the background is the same
            // drawable either way.
            if (_editQty.text.toString() =="1"){
                _linearMinus.background = ContextCompat.getDrawable(activity, R.drawable.new_square_grey_background)
                image_minus.setImageResource(R.drawable.new_minusiconlight)
            }
            else{
                _linearMinus.background = ContextCompat.getDrawable(activity, R.drawable.new_square_grey_background)
                image_minus.setImageResource(R.drawable.new_minusicon)
            }
            // The plus icon turns light when the stored quantity equals the stock count. If either
            // value is not an integer, the exception is swallowed and the icon is left as it was.
            if (!cartData.stockQuantity.isNullOrEmpty()) {
                try {
                    if (cartData.stockQuantity.toInt() == cartData.productQuantity.toInt()){
                        image_plus.setImageResource(R.drawable.new_plusiconlight)
                    }
                    else{
                        image_plus.setImageResource(R.drawable.new_plusicon)
                    }
                } catch (e:Exception){}
            }
        }




        /**
         * Writes the row back with a new quantity and sale price, copying every other field from
         * cartData. The arguments are positional, so their order must follow CartTableEntity's
         * constructor.
         */
        private fun updateDatabase(
            cartData: CartTableEntity,
            activity: Activity,
            finalsalePrice: String,
            cartItemDelete: CartItemDelete,
            qty: String
        ) {
            val cartItem = CartTableEntity(
                cartData.id, cartData.productID, cartData.productVariation, cartData.productNanme,
                cartData.productImage, cartData.productPrice, finalsalePrice,
                cartData.stockQuantity, cartData.productManageStock,
                cartData.productSoldIndividually, cartData.productStatus, cartData.productOnsale,
                qty, cartData.productCategory, cartData.productParent_id,
                cartData.productRewards, cartData.amsPriceToDisplay, cartData.variationId, cartData.status,
                cartData.virtual, cartData._productType, cartData._amsDiscountPercentage,
                cartData.regular_price, cartData._productRating, cartData._productDefault
            )

            // After the write, the host is notified through the deletion callback with an empty
            // string. Neither cartData nor the adapter's listdata is updated here.
            DBUtility.addUpdateCartTable(cartItem, activity)
            cartItemDelete.CartItemDelete("")
        }

    }


}
