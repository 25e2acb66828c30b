/*
 * Binds cart entities from the local database into product cards showing name, image, star rating,
 * a discount badge, a struck-through original price and a current price. The constructor reads
 * store formatting settings once (currency symbol position, fraction digits, tax display mode)
 * from the WooCommerce settings held by SharedPreference. Every bind reuses them through the
 * fields and the shared NumberFormat. Each bind takes the sale or non-sale branch by
 * productOnsale, then picks a price source in order of preference, falling back when parsing
 * fails. Tapping a card's image opens NewProductDetailsActivity for that item's default product
 * id.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * mContext serves both Glide and starting the details activity. itemsList is read by adapter
 * position in onBindViewHolder, and its size is the item count. Because it is a public var,
 * replacing or changing it shows on screen only after the adapter is notified through the usual
 * RecyclerView notify calls.
 */
class SectionListDataAdapter_YourCart(
    private val mContext: Context,
    var itemsList: ArrayList<CartTableEntity>
) : RecyclerView.Adapter<SectionListDataAdapter_YourCart.SingleItemRowHolder>() {

    /**
     * Locale.ENGLISH fixes '.' as the decimal separator and ',' for grouping whatever the device
     * locale is. init sets both the minimum and maximum fraction digits to decimal, so with
     * decimal = 2, 1234.5 formats as "1,234.50" and 3.456 as "3.46".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)

    /**
     * Replaced in init by the list from the SharedPreference singleton. Only init reads it in this
     * class.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Stored lowercase. The bind code recognises "left", "right", "left_space" and "right_space";
     * any other value lays out like "left", with the symbol directly before the number.
     */
    internal var currencyposition: String = "left"
    /**
     * Stays 2 unless the price-decimals setting is a String. That string must hold an integer,
     * because toInt has no catch in init and a NumberFormatException would leave the constructor.
     */
    internal var decimal: Int?=2
    /**
     * Kept exactly as stored, not lowercased, so only the exact string "excl" turns on the
     * rescaled original price in sale rows. Any other value, including the empty default, shows
     * regular_price as stored.
     */
    internal var taxStatusShop: String = ""

    init {
        // Each of the three loops below scans the whole list for one setting id. If an id occurs
        // more than once, the last matching entry wins, because later matches overwrite earlier
        // ones.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (i in wooCommerceSettingsList!!.indices) {

            if (wooCommerceSettingsList!![i].id.equals("woocommerce_currency_pos")) {
                // The is String check skips non-string values, so a number or a null value leaves
                // the default in place. Since null already fails the check, the ?: "" fallback is
                // never used.
                if (wooCommerceSettingsList!![i].value is String) {
                    currencyposition = ((wooCommerceSettingsList!![i].value ?: "") as String).toLowerCase(Locale.ROOT)
                }
            }

        }
        for (i in wooCommerceSettingsList!!.indices) {
            if (wooCommerceSettingsList!![i].id.equals("woocommerce_price_num_decimals")) {
                if (wooCommerceSettingsList!![i].value is String) {
                    // For example "3" gives 3 and "0" gives 0; lowercasing does not change digits.
                    decimal =
                        ((wooCommerceSettingsList!![i].value ?: "") as String).toLowerCase(Locale.ROOT).toInt()
                }
            }

        }
        for (i in wooCommerceSettingsList!!.indices) {
            if (wooCommerceSettingsList!![i].id.equals("woocommerce_tax_display_shop")) {
                if (wooCommerceSettingsList!![i].value is String) {
                    taxStatusShop = wooCommerceSettingsList!![i].value.toString()
                }
            }
        }

        // decimal can only hold an Int at this point, so the !! never fires. With decimal = 0, min
        // and max both 0 turn 19.99 into "20" and 12.5 into "12" (half-even rounding).
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!
    }

    /**
     * Looks up every child view once when the row is inflated, so binds only set text, visibility,
     * colours and images. itemView and view refer to the same inflated root.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The bind code shows or hides saleRelate as the badge container. offLabel carries the
         * bare "%" marker and saleLabel the numeric percentage, and each sale path leaves at most
         * one of the two visible. image_background and image_backgroundborder are tinted with the
         * badge colours.
         */
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var offLabel: TextView = itemView.findViewById(R.id.offLabel)
        var image_backgroundborder: ImageView = itemView.findViewById(R.id.image_backgroundborder)
        var image_background: ImageView = itemView.findViewById(R.id.image_background)
        var productName: TextView = view.findViewById(R.id.productName)
        var productSalePrice: TextView = view.findViewById(R.id.productSalePrice)
        var productOriginalPrice: TextView = view.findViewById(R.id.productOriginalPrice)
        var productImage: ImageView = view.findViewById(R.id.productImage)
        var prodRating: RatingBar = view.findViewById(R.id.prodRating)
        var saleLabel: TextView = view.findViewById(R.id.saleLabel)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        // There is only one view type, so viewType is ignored. Inflating with a null root means no
        // parent is available to turn the layout root's layout_ attributes into layout params.
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Binds one row in a fixed order: decoded name, then the sale or non-sale badge and price
     * block, then the rating bar, the image load and the click listener.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {

        val singleItem: CartTableEntity = itemsList[position]
        // The stored name can contain HTML entities or tags. fromHtml decodes them and toString
        // drops styling, so "Tea &amp; Cake" shows as "Tea & Cake". If decoding throws, the trace
        // is printed and the view keeps the name from the row it showed before.
        try {
            holder.productName.text =
                Html.fromHtml(singleItem.productNanme, Html.FROM_HTML_MODE_LEGACY)
                    .toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Visibility is set only on some paths, so recycled rows can carry state over from earlier
        // items. For example, saleRelate stays hidden for sale rows when the badge is disabled.
        if (singleItem.productOnsale) {
            // Any missing link in the selected-store theme chain counts as the badge being
            // disabled.
            if (SharedPreference.getInstance().getSelectedStore()
                    ?.theme?.app_settings?.product_settings?.enable_discount_badge == 1
            ) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
            }
            // Every lookup here dereferences the selected store's theme chain with !!, so a single
            // missing link throws. So does a colour string that Color.parseColor rejects, or a
            // null drawable. The empty catch then skips the remaining steps and leaves those
            // colours as they were. Both labels and the border take the badge text colour; only
            // the background takes the badge background colour.
            try {
                holder.saleLabel.setTextColor(
                    (Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance().getSelectedStore()!!
                                .theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    ))
                )
                holder.offLabel.setTextColor(
                    (Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance().getSelectedStore()!!
                                .theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    ))
                )

                holder.image_backgroundborder.drawable.setTint(
                    (Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance().getSelectedStore()!!
                                .theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    ))
                )

                holder.image_background.drawable.setTint(
                    (Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance().getSelectedStore()!!
                                .theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                        )
                    ))
                )

            } catch (e: Exception) {
            }

            // Only "simple" products can show a numeric percentage; every other product type gets
            // the bare "%" marker.
            if (singleItem._productType=="simple" ) {
                try{
                    // The number is shown only when the percentage is non-null, not "0" and not
                    // empty, and the store's show_discount_percentage_bool is 1. A missing theme
                    // link makes that comparison false. A value such as "0.0" passes these checks
                    // and displays as "0%".
                    if (singleItem._amsDiscountPercentage==null || singleItem._amsDiscountPercentage.equals("0") || singleItem._amsDiscountPercentage.equals("") || SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool !=1){
                        holder.offLabel.setText("%")
                        holder.offLabel.visibility= View.VISIBLE
                        holder.saleLabel.visibility= View.GONE
                    }else{
                        try {
                            val productSalePrice = singleItem._amsDiscountPercentage.toString().toDouble()
                            val roundedOutput = String.format(Locale.ENGLISH, "%.0f", productSalePrice).toDouble()
                            holder.saleLabel.text = "${roundedOutput.toString().replace(".0","")}%"
                            holder.offLabel.visibility= View.GONE
                        } catch (e: Exception) {
                            holder.offLabel.setText("%")
                            holder.offLabel.visibility= View.VISIBLE
                            holder.saleLabel.visibility= View.GONE
                        }
                    }
                }catch (e:Exception){
                    holder.offLabel.setText("%")
                    holder.offLabel.visibility= View.VISIBLE
                    holder.saleLabel.visibility= View.GONE
                }

            }else{
                holder.offLabel.setText("%")
                holder.offLabel.visibility= View.VISIBLE
                holder.saleLabel.visibility= View.GONE
            }


            // The strike-through flag is OR-ed in and never cleared in this adapter; non-sale rows
            // hide the whole view instead.
            holder.productOriginalPrice.visibility = View.VISIBLE
            holder.productOriginalPrice.paintFlags =
                holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // With tax display "excl", the struck price is scaled to match the displayed
                // price; every other setting shows regular_price as stored. A blank regular_price
                // sets no text here, so the view keeps its earlier text.
                if (taxStatusShop == "excl"){
                    if (!singleItem.regular_price.isNullOrBlank()) {
                        try {
                            // Scale the regular price by the ratio of displayed price to sale price
                            var sum = singleItem.regular_price!!.toDouble() * singleItem.amsPriceToDisplay.toString().toDouble()/singleItem.productSaleprice!!.toDouble()
                            // Example with decimal = 2: regular 100, amsPriceToDisplay 110 and
                            // sale 80 give 100 * 110 / 80 = 137.5, shown as "137.50". A sale price
                            // of 0 does not throw in double division; the result is infinite and
                            // is passed to format as it is. Any parse failure, including a null
                            // sale price hitting !!, moves to the catch below.
                            if (currencyposition.equals("left")) {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + f.format(sum)
                            } else if (currencyposition.equals("right")) {
                                holder.productOriginalPrice.text =
                                    f.format(sum) + Constants.currencySymbol
                            } else if (currencyposition.equals("right_space")) {
                                holder.productOriginalPrice.text =
                                    f.format(sum) + " " + Constants.currencySymbol
                            } else if (currencyposition.equals("left_space")) {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + " " + f.format(sum)
                            } else {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + f.format(sum)
                            }
                        } catch (e: Exception) {
                            // Used when the scaled value cannot be computed: the unscaled
                            // regular_price is shown in the same currency layout.
                            if (!singleItem.regular_price.isNullOrBlank()) {
                                if (currencyposition.equals("left")) {
                                    holder.productOriginalPrice.text =
                                        Constants.currencySymbol + f.format(singleItem.regular_price!!.toDouble())
                                } else if (currencyposition.equals("right")) {
                                    holder.productOriginalPrice.text =
                                        f.format(singleItem.regular_price!!.toDouble()) + Constants.currencySymbol
                                } else if (currencyposition.equals("right_space")) {
                                    holder.productOriginalPrice.text =
                                        f.format(singleItem.regular_price!!.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.equals("left_space")) {
                                    holder.productOriginalPrice.text =
                                        Constants.currencySymbol + " " + f.format(singleItem.regular_price!!.toDouble())
                                } else {
                                    holder.productOriginalPrice.text =
                                        Constants.currencySymbol + f.format(singleItem.regular_price!!.toDouble())
                                }
                            }
                        }
                    }
                }else{
                    // Non-"excl" path: regular_price is formatted directly, so "49.9" becomes
                    // "49.90" with decimal = 2.
                    if (!singleItem.regular_price.isNullOrBlank()) {
                        if (currencyposition.equals("left")) {
                            holder.productOriginalPrice.text =
                                Constants.currencySymbol + f.format(singleItem.regular_price!!.toDouble())
                        } else if (currencyposition.equals("right")) {
                            holder.productOriginalPrice.text =
                                f.format(singleItem.regular_price!!.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition.equals("right_space")) {
                            holder.productOriginalPrice.text =
                                f.format(singleItem.regular_price!!.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.equals("left_space")) {
                            holder.productOriginalPrice.text =
                                Constants.currencySymbol + " " + f.format(singleItem.regular_price!!.toDouble())
                        } else {
                            holder.productOriginalPrice.text =
                                Constants.currencySymbol + f.format(singleItem.regular_price!!.toDouble())
                        }
                    }
                }


            // The current price source is chosen in this order: amsPriceToDisplay when non-null
            // and its string is non-empty, else productSaleprice when non-blank, else
            // productPrice. A failure anywhere in this block lands in the catch below. That catch
            // repeats the sale-price and product-price choice without amsPriceToDisplay.
            try {
                if(singleItem.amsPriceToDisplay==null || singleItem.amsPriceToDisplay.toString()==""){
                    if (singleItem.productSaleprice.isNullOrBlank()) {
                        // Only the productPrice path is wrapped here. A null or non-numeric
                        // productPrice is swallowed, and the view keeps its earlier text.
                        try {
                            if (currencyposition.equals("left")) {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(singleItem.productPrice!!.toDouble())
                            } else if (currencyposition.equals("right")) {
                                holder.productSalePrice.text =
                                    f.format(singleItem.productPrice!!.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition.equals("right_space")) {
                                holder.productSalePrice.text =
                                    f.format(singleItem.productPrice!!.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition.equals("left_space")) {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + " " + f.format(singleItem.productPrice!!.toDouble())
                            } else {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(singleItem.productPrice!!.toDouble())
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        if (currencyposition.equals("left")) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.productSaleprice!!.toDouble())
                        } else if (currencyposition.equals("right")) {
                            holder.productSalePrice.text =
                                f.format(singleItem.productSaleprice!!.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition.equals("right_space")) {
                            holder.productSalePrice.text =
                                f.format(singleItem.productSaleprice!!.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.equals("left_space")) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(singleItem.productSaleprice!!.toDouble())
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.productSaleprice!!.toDouble())
                        }
                    }
                }else{
                    // amsPriceToDisplay is parsed through its string form, so a value like "abc"
                    // throws NumberFormatException and control moves to the outer catch.
                    if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition.equals("right_space")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.equals("left_space")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble())
                    }
                }

            } catch (e: Exception) {
                // Makes the same choice as the branch above with amsPriceToDisplay skipped: the
                // sale price if non-blank, else the product price.
                if (singleItem.productSaleprice.isNullOrBlank()) {
                    try {
                        if (currencyposition.equals("left")) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.productPrice!!.toDouble())
                        } else if (currencyposition.equals("right")) {
                            holder.productSalePrice.text =
                                f.format(singleItem.productPrice!!.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition.equals("right_space")) {
                            holder.productSalePrice.text =
                                f.format(singleItem.productPrice!!.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.equals("left_space")) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(singleItem.productPrice!!.toDouble())
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.productPrice!!.toDouble())
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.productSaleprice!!.toDouble())
                    } else if (currencyposition.equals("right")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.productSaleprice!!.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition.equals("right_space")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.productSaleprice!!.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.equals("left_space")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + f.format(singleItem.productSaleprice!!.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.productSaleprice!!.toDouble())
                    }
                }
            }
        } else {
            // Non-sale rows hide the badge container, both labels and the original price. This
            // also clears badge state that a recycled sale row left behind.
            holder.saleRelate.visibility = View.GONE
            holder.offLabel.visibility = View.GONE
            holder.saleLabel.visibility = View.GONE
            holder.productOriginalPrice.visibility = View.GONE


            try {
                if(singleItem.amsPriceToDisplay==null || singleItem.amsPriceToDisplay.toString()==""){
                    if (currencyposition.equals("left")) {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.productPrice?.toString()?.toDouble())
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + singleItem.productPrice
                        }
                    } else if (currencyposition.equals("right")) {
                        try {
                            holder.productSalePrice.text =
                                f.format(singleItem.productPrice?.toString()?.toDouble()) + Constants.currencySymbol
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                singleItem.productPrice + Constants.currencySymbol
                        }
                    } else if (currencyposition.equals("right_space")) {
                        try {
                            holder.productSalePrice.text =
                                f.format(singleItem.productPrice?.toString()?.toDouble()) + " " + Constants.currencySymbol
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                singleItem.productPrice + " " + Constants.currencySymbol
                        }
                    } else if (currencyposition.equals("left_space")) {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(singleItem.productPrice?.toString()?.toDouble())
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + singleItem.productPrice
                        }
                    } else {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.productPrice?.toString()?.toDouble())
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + singleItem.productPrice
                        }
                    }
                }else{
                    // When amsPriceToDisplay is present but does not parse, each branch writes a
                    // stored price string unformatted instead.
                    if (currencyposition.equals("left")) {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble())
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + singleItem.regular_price
                        }
                    } else if (currencyposition.equals("right")) {
                        try {
                            holder.productSalePrice.text =
                                f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble()) + Constants.currencySymbol
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                singleItem.regular_price + Constants.currencySymbol
                        }
                    } else if (currencyposition.equals("right_space")) {
                        try {
                            holder.productSalePrice.text =
                                f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble()) + " " + Constants.currencySymbol
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                singleItem.regular_price + " " + Constants.currencySymbol
                        }
                    } else if (currencyposition.equals("left_space")) {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble())
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + singleItem.productPrice
                        }
                    } else {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.amsPriceToDisplay?.toString()?.toDouble())
                        } catch (e: Exception) {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + singleItem.regular_price
                        }
                    }
                }

            } catch (e: Exception) {
                // Reached only when something outside the per-branch tries throws. It formats
                // productPrice and ignores amsPriceToDisplay, again writing the raw string if
                // parsing fails.
                if (currencyposition.equals("left")) {
                    try {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.productPrice?.toString()?.toDouble())
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + singleItem.productPrice
                    }
                } else if (currencyposition.equals("right")) {
                    try {
                        holder.productSalePrice.text =
                            f.format(singleItem.productPrice?.toString()?.toDouble()) + Constants.currencySymbol
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            singleItem.productPrice + Constants.currencySymbol
                    }
                } else if (currencyposition.equals("right_space")) {
                    try {
                        holder.productSalePrice.text =
                            f.format(singleItem.productPrice?.toString()?.toDouble()) + " " + Constants.currencySymbol
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            singleItem.productPrice + " " + Constants.currencySymbol
                    }
                } else if (currencyposition.equals("left_space")) {
                    try {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + f.format(singleItem.productPrice?.toString()?.toDouble())
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + singleItem.productPrice
                    }
                } else {
                    try {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.productPrice?.toString()?.toDouble())
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + singleItem.productPrice
                    }
                }
            }
        }

        // A blank or null rating hides the bar. Otherwise the string is parsed as a float, so
        // "4.5" sets a rating of 4.5.
        if (singleItem._productRating.isNullOrBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = singleItem._productRating!!.toFloat()
        }

        // Glide loads asynchronously and, for a recycled ImageView, replaces the request the view
        // had before, so an old image does not land on a new row. The placeholder shows while
        // loading and on any load error.
        Glide.with(mContext)
            .load(singleItem.productImage)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)

        // A new listener is set on every bind and captures this bind's singleItem, so a tap opens
        // the item the row currently shows. The activity receives a "Cart" extra with the value
        // "Cart", and ProductId set to _productDefault.
        holder.productImage.setOnClickListener {
            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra("Cart", "Cart")
            intent.putExtra("ProductId", singleItem._productDefault)
            mContext.startActivity(intent)
        }
    }

    /**
     * Counts itemsList directly, so the count always matches the list that onBindViewHolder
     * indexes.
     */
    override fun getItemCount(): Int {
        return itemsList.size
    }


}
