/*
 * Fills each row of an order's product list: the name decoded from HTML, an attribute line built
 * from the item's metadata, the quantity, the price formatted from shop settings, a Glide
 * thumbnail and a write-review link. The constructor reads the WooCommerce settings once from the
 * SharedPreference singleton. It takes the currency position and the decimal count from them and
 * sets the shared NumberFormat. onBindViewHolder then uses those values for every row, and it
 * reads the review settings again on each bind.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.ModelClasses.Orders.Line_items
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.newactivity.Activity_WriteAReview

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class MyOrderdetailList_adapter(
    internal var ctx: Context,
    val line_items: ArrayList<Line_items>
) :
    RecyclerView.Adapter<MyOrderdetailList_adapter.MyOrderListViewHolder>() {

    /**
     * Locale.ENGLISH gives a point as the decimal separator and commas for grouping, whatever the
     * device locale is; the fraction digits are set in init.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)


    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> =
        ArrayList<WooCommerceSettings>()
    /**
     * Stays "left" when no "woocommerce_currency_pos" entry exists or when its value is not a
     * String.
     */
    internal var currencyposition: String = "left"
    /**
     * Stays 2 when the decimals setting is missing or not a String.
     */
    internal var decimal: Int? = 2


    init {

        // Replaces the empty list from the declaration with a snapshot taken at construction, so
        // later changes to the settings do not reach the price format.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        for (woocommSettings in wooCommerceSettingsList) {

            if (woocommSettings.id.equals("woocommerce_currency_pos") && woocommSettings.value is String) {

                // Lowercased so it matches the lower-case keys compared in onBindViewHolder; if
                // several entries match, the last one wins.
                currencyposition = ((woocommSettings.value ?: "") as String).lowercase(Locale.ROOT)
            }
        }

        for (woocommSettings in wooCommerceSettingsList) {

            if (woocommSettings.id.equals("woocommerce_price_num_decimals") && woocommSettings.value is String) {

                decimal = ((woocommSettings.value ?: "") as String).lowercase(Locale.ROOT).toInt();
            }
        }

        // Setting both minimum and maximum fixes every price at exactly this many digits; with 2,
        // a price of 5 shows as "5.00" and 1234.5 as "1,234.50".
        f.minimumFractionDigits = decimal!!;
        f.maximumFractionDigits = decimal!!;


    }

    inner class MyOrderListViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var productName: TextView
        internal var sizeText: TextView
        internal var productQty: TextView
        internal var productPrice: TextView
        internal var productImage: ImageView
        internal var writeReview: LinearLayout

        init {
            productName = itemView.findViewById<View>(R.id.blog_name_bottom) as TextView

            sizeText = itemView.findViewById<View>(R.id.size_text) as TextView

            productQty = itemView.findViewById<View>(R.id.qty) as TextView

            productPrice = itemView.findViewById<View>(R.id.blog_price) as TextView

            productImage = itemView.findViewById<View>(R.id.logo) as ImageView
            writeReview = itemView.findViewById<View>(R.id.ll_writeReview) as LinearLayout

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderListViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_details_products, parent, false)
        return MyOrderListViewHolder(v)
    }

    /**
     * Each bind rebuilds all of the row's text and the review link, because recycled holders keep
     * whatever the previous item set.
     */
    override fun onBindViewHolder(holder: MyOrderListViewHolder, position: Int) {


        val nameStr: String
        // The flags overload of fromHtml needs API 24 (N); older devices use the single-argument
        // form, and both strip markup and decode entities, so "Tee &amp; Cap" shows as "Tee &
        // Cap".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            nameStr =
                Html.fromHtml(line_items.get(position).name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            nameStr = Html.fromHtml(line_items.get(position).name).toString()
        }
        holder.productName.setText(nameStr)

        var Str1 = arrayListOf<String>()

        try {
            // Collect "key: value" pairs of the line item's metadata that match known filter attributes
            for (j in 0 until line_items.get(position).meta_data!!.size) {
                for (i in 0 until SharedPreference.getInstance().filtersArrayListAttributes!!.size) {
                    if (SharedPreference.getInstance().filtersArrayListAttributes!!.get(i).name.toString() == line_items.get(
                            position
                        ).meta_data!![j].display_key.toString()
                    ) {


                        // The same "key: value" pair is added only once, even when several filter
                        // attributes share its name.
                        if (!Str1.contains(
                                line_items.get(position).meta_data!![j].display_key.toString() + ": " + line_items.get(
                                    position
                                ).meta_data!![j].display_value
                            )
                        ) {
                            // A pair is left out when its key or value string is empty.
                            if (line_items.get(position).meta_data!![j].display_key.toString().isNullOrEmpty() || line_items.get(
                                    position
                                ).meta_data!![j].display_value.toString().isNullOrEmpty()
                            ) {

                            } else {
                                Str1.add(
                                    line_items.get(position).meta_data!![j].display_key.toString() + ": " + line_items.get(
                                        position
                                    ).meta_data!![j].display_value
                                )
                            }
                        }

                    }
                }
            }

            Log.e("Str1", Str1.toString())
        } catch (e: java.lang.Exception) {
            // Any exception, such as a null metadata or filter list hitting !!, ends the
            // collection, and the pairs gathered so far are still shown.
            e.printStackTrace()
        }


        // ArrayList.toString gives "[Size: M, Color: Red]", and removing the brackets leaves
        // "Size: M, Color: Red"; with no pairs the text is empty.
        holder.sizeText.setText(Str1.toString().replace("[", "").replace("]", ""))


        holder.productQty.setText(line_items.get(position).quantity.toString())

        // With the symbol "$" and a price of 9.5 at 2 decimals, this gives "$9.50" for left,
        // "9.50$" for right, "9.50 $" for right_space and "$ 9.50" for left_space; any other value
        // falls back to the left layout.
        if (currencyposition == "left") {
            holder.productPrice.text =
                Constants.currencySymbol + f.format(line_items.get(position).price!!)
        } else if (currencyposition == "right") {
            holder.productPrice.text =
                f.format(line_items.get(position).price!!) + Constants.currencySymbol
        } else if (currencyposition == "right_space") {
            holder.productPrice.text =
                f.format(line_items.get(position).price!!) + " " + Constants.currencySymbol
        } else if (currencyposition == "left_space") {
            holder.productPrice.text =
                Constants.currencySymbol + " " + f.format(line_items.get(position).price!!)
        } else {
            holder.productPrice.text =
                Constants.currencySymbol + f.format(line_items.get(position).price!!)
        }


        Log.e("IMAGEKyaHAi?", line_items[position].ams_order_thumbnail.toString())
        // The request is tied to ctx's lifecycle, and the placeholder shows while loading and
        // after a failed load.
        Glide.with(ctx)
            .load(line_items[position].ams_order_thumbnail)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)


        //////////////Write Reviews//////


        var reviewsEnabled = false
        // Null means no verification entry was found, which keeps that case apart from an explicit
        // false.
        var verificationRequired: Boolean? = null

        for (woocommSettings in SharedPreference.getInstance().wooCommerceSettingsList) {

            // The two settings live in separate entries, so each is read on its own; the review
            // link's visibility is set only when reviews are enabled and the verification entry
            // exists, otherwise it keeps its layout default.
            if (woocommSettings.id.equals("woocommerce_enable_reviews")) {
                // The match is exact and case-sensitive, so only the value "Yes" enables reviews.
                if (woocommSettings.value!!.equals("Yes")) {
                    reviewsEnabled = true
                }
            }
            if (woocommSettings.id.equals("woocommerce_review_rating_verification_required")) {
                // Compared against lower-case "yes"; any other value gives false and hides the
                // link.
                verificationRequired = woocommSettings.value!!.equals("yes")
            }
        }

        if (reviewsEnabled && verificationRequired != null) {
            if (verificationRequired == true) {
                holder.writeReview.visibility = View.VISIBLE
            } else {
                holder.writeReview.visibility = View.GONE
            }
        }

        holder.writeReview.setOnClickListener {

            // The product id is sent as a String inside a nested Bundle under the "extra" key, not
            // as a top-level extra.
            val intent = Intent(ctx, Activity_WriteAReview::class.java)
            val bundle = Bundle()
            bundle.putString("product_id", line_items[position].product_id.toString())
            intent.putExtra("extra", bundle)
            ctx.startActivity(intent)

        }


    }


    override fun getItemCount(): Int {
        // The list reference from the constructor is used directly, so the row count follows its
        // current size.
        return line_items.size
    }
}
