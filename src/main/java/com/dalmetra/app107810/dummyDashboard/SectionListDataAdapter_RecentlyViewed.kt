/*
 * Renders a list of products as RecyclerView cards, each showing an image, the decoded name, price
 * text, a sale badge, an out-of-stock marker and a rating. The constructor reads currency
 * position, decimal count and tax display mode once from the cached store settings in
 * SharedPreference, and configures one NumberFormat so every bind formats prices the same way. For
 * each row, onBindViewHolder runs a first pass that sets the badge and price text, then a second
 * pass keyed on product_type that can override it, then rating visibility, image loading and a
 * click handler. Tapping the image opens either the product permalink in a web-view screen or the
 * product details activity with a shared-element transition. A static flag in HomeFragment blocks
 * repeat taps on the details path for one second.
 */
package com.dalmetra.app107810.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask
import java.util.Locale

/**
 * Takes the hosting context and a nullable product list; a null list yields zero rows. The click
 * path casts mContext to HomeActivity and Activity, so the adapter must be built with that
 * activity for taps on the details path to work.
 */
class SectionListDataAdapter_RecentlyViewed(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_RecentlyViewed.SingleItemRowHolder>() {

    /**
     * Holds the store settings copied from SharedPreference at construction, and is scanned only
     * in init. The rating check in onBindViewHolder reads the list from SharedPreference again
     * instead of using this field.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Holds the value of woocommerce_tax_display_shop. Only "excl" selects the scaled
     * regular-price computation; the empty default and any other value show regularPrice_ as it
     * stands.
     */
    internal var taxStatusShop: String = ""
    /**
     * Expected values are "left", "right", "right_space" and "left_space". Any other value falls
     * to the final else of each formatting chain, which renders exactly like "left".
     */
    internal var currencyposition: String = "left"
    /**
     * Holds the number of fraction digits for every price, taken from
     * woocommerce_price_num_decimals; it stays 2 when the setting is absent or not a String.
     */
    internal var decimal: Int? = 2

    /**
     * Uses Locale.ENGLISH so prices use a dot for decimals and a comma for grouping whatever the
     * device locale. With decimal 2, 1234.5 formats as "1,234.50".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)

    /**
     * Makes three independent scans of the settings, one per key. When a key appears more than
     * once, the last matching entry wins, and entries whose value is not a String are ignored.
     */
    init {
        wooCommerceSettingsList = SharedPreference.getInstance()!!.wooCommerceSettingsList

        for (wooCommerceSettings in wooCommerceSettingsList!!) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos") {
                if (wooCommerceSettings.value is String) {
                    val value: String = wooCommerceSettings.value.toString()
                    // Lowercasing lets a value such as "Right_Space" still match the lowercase
                    // comparisons in onBindViewHolder.
                    currencyposition = value.lowercase(Locale.ROOT)
                }
            }
        }
        for (wooCommerceSettings in wooCommerceSettingsList!!) {
            if (wooCommerceSettings.id == "woocommerce_price_num_decimals") {
                if (wooCommerceSettings.value is String) {
                    val value: String = wooCommerceSettings.value.toString()
                    // A non-numeric value makes toInt throw NumberFormatException, and nothing in
                    // this init block catches it, so the exception leaves the constructor.
                    decimal = value.lowercase(Locale.ROOT).toInt()
                }
            }
        }
        for (wooCommerceSettings in wooCommerceSettingsList!!) {
            if (wooCommerceSettings.id == "woocommerce_tax_display_shop") {
                if (wooCommerceSettings.value is String) {
                    val value = wooCommerceSettings.value
                    taxStatusShop = value.toString()
                }
            }
        }

        // Minimum and maximum are set to the same value, so every price shows exactly that many
        // digits: with decimal 0, 19.99 shows as "20", and with decimal 3, 5 shows as "5.000".
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Inflated into the list, so the cell keeps the item XML's width.
        val view: View =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.prod_1xn_recently_views, viewGroup, false)
        // The holder looks up all child views once here, and binds reuse them through its fields.
        return SingleItemRowHolder(view)
    }

    /**
     * Fills a recycled holder from itemsList[i]. Because holders are reused, each branch sets
     * visibility explicitly instead of relying on layout defaults. Parsing failures are mostly
     * swallowed by try blocks, which leave the affected TextView with the text it held before.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // Safe to index: RecyclerView only binds positions below getItemCount, and that is 0 when
        // the list is null.
        val product: Product = itemsList!![i]

        // Stays empty when the product has no images or the first image's src is empty; Glide then
        // shows the placeholder drawable, which is also set as the error drawable.
        var image = ""
        if (!product.images.isNullOrEmpty()) {
            if (product.images!![0].src != "") {
                image = product.images!![0].src.toString()
            }
        }
        // Product names can carry HTML entities, so they are decoded to plain text, for example
        // "Tea &amp; Cake" becomes "Tea & Cake". API 24 and later need the flags overload.
        val productname: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product.name).toString()
        }

        //out of stock
        if (SharedPreference.getInstance()!!.selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
            || SharedPreference.getInstance()!!.selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
        ) {
            // Reached only when show_out_of_stock_bool is 1 or unset. An out-of-stock item shows
            // the marker and fades the image area to 20% opacity; any other status restores full
            // opacity and hides the marker.
            if (product.stock_status == "outofstock") {
                holder.outofstock.visibility = View.VISIBLE
                holder.imagelayout.alpha = 0.2f
            } else {
                holder.outofstock.visibility = View.GONE
                holder.imagelayout.alpha = 1f
            }
        }

        holder.productName.text = productname


        // onSale must be non-null, because the !! throws otherwise. This first pass sets the
        // badge, the struck-through original price and the sale price text.
        if (product.onSale!!) {
            // The badge container and label become visible only when enable_discount_badge is 1;
            // this branch does not hide them for other values.
            if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
            }
            // Colours go through Helper.colorcodeverify before Color.parseColor. The text colour
            // also tints the border drawable, and the background colour tints the badge
            // background. Any exception, such as an unparseable colour or a null in the settings
            // chain, is swallowed and leaves the previous colours.
            try {
                holder.saleLabel.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    )
                )
                holder.offLabel.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    )
                )
                holder.image_backgroundborder.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                        )
                    )
                )
                holder.image_background.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                        )
                    )
                )
            } catch (e: Exception) {

            }

            // Only "simple" products can show a numeric percentage; every other type shows a bare
            // "%" in offLabel and hides saleLabel.
            if (product.type == "simple") {
                try {
                    // A null, "0" or empty percentage counts as "no percentage" and falls back to
                    // the bare "%" label.
                    if (product.ams_product_discount_percentage == null || product.ams_product_discount_percentage == "0" || product.ams_product_discount_percentage == "") {
                        holder.offLabel.text = "%"
                        holder.offLabel.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    } else {
                        // The numeric label also needs show_discount_percentage_bool to be 1;
                        // otherwise the bare "%" label is used.
                        if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings != null
                            && SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.show_discount_percentage_bool == 1
                        ) {
                            try {
                                // Rounds to a whole number and strips the trailing ".0". For
                                // example, "12.6" formats with %.0f as "13", parses to 13.0,
                                // prints as "13.0" and becomes "13%"; "12.5" rounds half up to
                                // "13%".
                                val discount_percent = product.ams_product_discount_percentage.toString().toDouble()
                                val roundDiscount_percent = (String.format(Locale.US, "%.0f", discount_percent)).toDouble()
                                holder.saleLabel.text =
                                    roundDiscount_percent.toString().replace(".0", "") + "%"
                                // When the value cannot be parsed, the empty catch below leaves
                                // both labels as they were.
                                holder.offLabel.visibility = View.GONE
                            }catch (e:Exception){

                            }
                        } else {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        }
                    }

                }catch (e: Exception){
                    // Reached when anything in the percentage block throws outside the inner try,
                    // for example a null in the settings chain; it falls back to the bare "%".
                    holder.offLabel.text = "%"
                    holder.offLabel.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }



            } else {
                holder.offLabel.text = "%"
                holder.offLabel.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.GONE
            }
            // On a sale the original price is shown struck through. The flag is OR-ed in, so it
            // survives rebinding, and the non-sale branches hide the view instead of clearing the
            // flag.
            holder.productOriginalPrice.visibility = View.VISIBLE
            holder.productOriginalPrice.paintFlags =
                holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            try {
                // With tax shown excluded, the struck-through price gets the same adjustment as
                // the displayed price. For example, regular 100, sale 80 and ams_price_to_display
                // 88 give 100 × 88 / 80 = 110, shown as "110.00". A null or non-numeric operand
                // throws, and the outer catch keeps the old text.
                if (taxStatusShop == "excl") {
                    if (product.regularPrice_ != "") {
                        // regular price scaled by the ratio of displayed price to sale price
                        val regularPrice = product.regularPrice_!!.toDouble()
                        val ams_price_incl_exc = (regularPrice * product.ams_price_to_display.toString()
                            .toDouble()) / product.salePrice_!!.toDouble()
                        try {
                            // With symbol "$" and 110.0: "left" gives "$110.00", "right" gives
                            // "110.00$", "right_space" gives "110.00 $", "left_space" gives "$
                            // 110.00", and any other value gives "$110.00".
                            if (currencyposition == "left") {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + f.format(ams_price_incl_exc)
                            } else if (currencyposition == "right") {
                                holder.productOriginalPrice.text =
                                    f.format(ams_price_incl_exc) + Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                holder.productOriginalPrice.text =
                                    "${f.format(ams_price_incl_exc)} ${Constants.currencySymbol}"
                            } else if (currencyposition == "left_space") {
                                holder.productOriginalPrice.text =
                                    "${Constants.currencySymbol} ${f.format(ams_price_incl_exc)}"
                            } else {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + f.format(ams_price_incl_exc)
                            }
                        } catch (e: Exception) {

                        }
                    }
                } else {
                    // Outside the "excl" case, the regular price is formatted without scaling. A
                    // null regularPrice_ passes null to NumberFormat.format, which throws
                    // IllegalArgumentException, and this catch swallows it.
                    try {
                        if (product.regularPrice_ != "") {
                            if (currencyposition == "left") {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + f.format(product.regularPrice_?.toDouble())
                            } else if (currencyposition == "right") {
                                holder.productOriginalPrice.text =
                                    f.format(product.regularPrice_?.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                holder.productOriginalPrice.text =
                                    "${f.format(product.regularPrice_?.toDouble())} ${Constants.currencySymbol}"
                            } else if (currencyposition == "left_space") {
                                holder.productOriginalPrice.text =
                                    "${Constants.currencySymbol} ${f.format(product.regularPrice_?.toDouble())}"
                            } else {
                                holder.productOriginalPrice.text =
                                    Constants.currencySymbol + f.format(product.regularPrice_?.toDouble())
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            } catch (e: Exception) {
            }


            // The sale price text comes from the first available of ams_price_to_display, then
            // salePrice_, then price_. If the first choice fails to parse, the catch below retries
            // the same fallback order.
            try {
                // Here "present" means non-null with a non-empty string form; a blank value drops
                // to salePrice_.
                if (product.ams_price_to_display == null || product.ams_price_to_display.toString() == "") {
                    // An empty salePrice_ moves on to price_. An empty price_ writes nothing, so
                    // the label keeps its previous text.
                    if (product.salePrice_ != "") {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.salePrice_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                f.format(product.salePrice_?.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text =
                                "${f.format(product.salePrice_?.toDouble())} ${Constants.currencySymbol}"
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.text =
                                "${Constants.currencySymbol} ${f.format(product.salePrice_?.toDouble())}"
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.salePrice_?.toDouble())
                        }
                    } else {
                        if (product.price_ != "") {
                            if (currencyposition == "left") {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(product.price_?.toDouble())
                            } else if (currencyposition == "right") {
                                holder.productSalePrice.text =
                                    f.format(product.price_?.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                holder.productSalePrice.text =
                                    "${f.format(product.price_?.toDouble())} ${Constants.currencySymbol}"
                            } else if (currencyposition == "left_space") {
                                holder.productSalePrice.text =
                                    "${Constants.currencySymbol} ${f.format(product.price_?.toDouble())}"
                            } else {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(product.price_?.toDouble())
                            }
                        }
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.ams_price_to_display?.toString()?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(product.ams_price_to_display?.toString()?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            "${f.format(product.ams_price_to_display?.toString()?.toDouble())} ${Constants.currencySymbol}"
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            "${Constants.currencySymbol} ${f.format(product.ams_price_to_display?.toString()?.toDouble())}"
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.ams_price_to_display?.toString()?.toDouble())
                    }
                }


            } catch (e: Exception) {
                // Reached when ams_price_to_display exists but cannot be parsed, or when any
                // formatting call above throws. An exception thrown in here is not caught by this
                // method.
                if (product.salePrice_ != "") {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.salePrice_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(product.salePrice_?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            "${f.format(product.salePrice_?.toDouble())} ${Constants.currencySymbol}"
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            "${Constants.currencySymbol} ${f.format(product.salePrice_?.toDouble())}"
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.salePrice_?.toDouble())
                    }
                } else {
                    if (product.price_ != "") {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.price_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                f.format(product.price_?.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text =
                                "${f.format(product.price_?.toDouble())} ${Constants.currencySymbol}"
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.text =
                                "${Constants.currencySymbol} ${f.format(product.price_?.toDouble())}"
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.price_?.toDouble())
                        }
                    }
                }
            }

        } else {
            // When the product is not on sale, the badge parts and the original price are all
            // hidden, so a recycled holder drops the sale styling of its previous product.
            holder.saleLabel.visibility = View.GONE
            holder.offLabel.visibility = View.GONE
            holder.saleRelate.visibility = View.GONE
            holder.productOriginalPrice.visibility = View.GONE
            try {
                // Without a sale, salePrice_ is never consulted: the text is ams_price_to_display
                // when present, otherwise price_.
                if (product.ams_price_to_display == null || product.ams_price_to_display.toString() == "") {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.price_?.toString()?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(product.price_?.toString()?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            "${f.format(product.price_?.toString()?.toDouble())} ${Constants.currencySymbol}"
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            "${Constants.currencySymbol} ${f.format(product.price_?.toString()?.toDouble())}"
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.price_?.toString()?.toDouble())
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.ams_price_to_display?.toString()?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(product.ams_price_to_display?.toString()?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            "${f.format(product.ams_price_to_display?.toString()?.toDouble())} ${Constants.currencySymbol}"
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            "${Constants.currencySymbol} ${f.format(product.ams_price_to_display?.toString()?.toDouble())}"
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.ams_price_to_display?.toString()?.toDouble())
                    }
                }
            } catch (e: Exception) {
                // This nested try is needed because price_ can fail to parse as well. When it
                // does, the label keeps whatever text it held before.
                try {
                if (!product.price_.equals("")) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.price_?.toString()?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(product.price_?.toString()?.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            "${f.format(product.price_?.toString()?.toDouble())} ${Constants.currencySymbol}"
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            "${Constants.currencySymbol} ${f.format(product.price_?.toString()?.toDouble())}"
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(product.price_?.toString()?.toDouble())
                    }
                }
                } catch (e2: Exception) {
                }
            }
        }

        // This second pass runs after the block above and overrides its results. For variations,
        // the price label is always rebuilt from price_, and the original price is hidden even
        // when the item is on sale. When price_ is blank or non-numeric, the label keeps the
        // text written above.
        if (product.product_type == "variation") {
            // This repeats the first pass's badge logic for variations. onSale is the same value
            // as before, so the badge ends in the same state.
            if (product.onSale!!) {
                if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                try {
                    holder.saleLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )
                    holder.offLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_backgroundborder.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_background.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                            )
                        )
                    )
                } catch (e: Exception) {

                }

                if (product.type == "simple") {
                    try {
                        if (product.ams_product_discount_percentage == null || product.ams_product_discount_percentage == "0" || product.ams_product_discount_percentage == "") {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings != null
                                && SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.show_discount_percentage_bool == 1
                            ) {
                                try {
                                    val discount_percent = product.ams_product_discount_percentage.toString().toDouble()
                                    val roundDiscount_percent = (String.format(Locale.US, "%.0f", discount_percent)).toDouble()
                                    holder.saleLabel.text =
                                        roundDiscount_percent.toString().replace(".0", "") + "%"
                                    holder.offLabel.visibility = View.GONE
                                }catch (e:Exception){

                                }
                            } else {
                                holder.offLabel.text = "%"
                                holder.offLabel.visibility = View.VISIBLE
                                holder.saleLabel.visibility = View.GONE
                            }
                        }

                    }catch (e: Exception){
                        holder.offLabel.text = "%"
                        holder.offLabel.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    }

                } else {
                    holder.offLabel.text = "%"
                    holder.offLabel.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }
                // For variations on sale, only the plain price is shown, with no struck-through
                // companion.
                holder.productOriginalPrice.visibility = View.GONE

                try {
                if (currencyposition == "left") {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f.format(product.price_?.toDouble())
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text =
                        f.format(product.price_?.toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    holder.productSalePrice.text =
                        "${f.format(product.price_?.toDouble())} ${Constants.currencySymbol}"
                } else if (currencyposition == "left_space") {
                    holder.productSalePrice.text =
                        "${Constants.currencySymbol} ${f.format(product.price_?.toDouble())}"
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f.format(product.price_?.toDouble())
                }
                } catch (e: Exception) {
                }
            } else {
                // The first pass already hid offLabel, saleRelate and the original price for the
                // same onSale value, so hiding saleLabel again is enough here.
                holder.saleLabel.visibility = View.GONE

                try {
                if (currencyposition == "left") {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f.format(product.price_?.toDouble())
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text =
                        f.format(product.price_?.toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    holder.productSalePrice.text =
                        "${f.format(product.price_?.toDouble())} ${Constants.currencySymbol}"
                } else if (currencyposition == "left_space") {
                    holder.productSalePrice.text =
                        "${Constants.currencySymbol} ${f.format(product.price_?.toDouble())}"
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f.format(product.price_?.toDouble())
                }
                } catch (e: Exception) {
                }
            }
        } else {
            // For non-variations this pass redoes the badge and the struck-through styling but
            // never touches productSalePrice or the original price text, so the first pass's price
            // text stands.
            if (product.onSale!!) {
                if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                try {
                    holder.saleLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )
                    holder.offLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_backgroundborder.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_background.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour
                            )
                        )
                    )
                } catch (e: Exception) {

                }

                if (product.type == "simple") {
                    try {
                        if (product.ams_product_discount_percentage == null || product.ams_product_discount_percentage == "0" || product.ams_product_discount_percentage == "") {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings != null
                                && SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.show_discount_percentage_bool == 1
                            ) {
                                try {
                                    val discount_percent = product.ams_product_discount_percentage.toString().toDouble()
                                    val roundDiscount_percent = (String.format(Locale.US, "%.0f", discount_percent)).toDouble()
                                    holder.saleLabel.text =
                                        roundDiscount_percent.toString().replace(".0", "") + "%"
                                    holder.offLabel.visibility = View.GONE
                                }catch (e:Exception){

                                }
                            } else {
                                holder.offLabel.text = "%"
                                holder.offLabel.visibility = View.VISIBLE
                                holder.saleLabel.visibility = View.GONE
                            }
                        }

                    }catch (e: Exception){
                        holder.offLabel.text = "%"
                        holder.offLabel.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    }
                } else {
                    holder.offLabel.text = "%"
                    holder.offLabel.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }
                // Shows the original price again, with the text the first pass wrote; if nothing
                // was written for this product, the view keeps its previous text.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            } else {
                // Matches the first pass's non-sale state for the same onSale value.
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

            }


        }


        // averageRating must be non-null, because the !! on the isBlank result throws otherwise. A
        // non-blank value must also parse as a float, or toFloat throws; a blank value leaves the
        // bar's visibility unchanged here.
        if (!product.averageRating?.isBlank()!!) {

            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = product.averageRating?.toFloat()!!
        }
        // woocommerce_enable_reviews overrides the visibility decided above: "yes" shows the bar
        // even when the rating was blank, and any other value hides it. When the key is missing,
        // the earlier decision stands.
        for (wooCommerceSettings in SharedPreference.getInstance()!!.wooCommerceSettingsList!!) {
            if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                if (wooCommerceSettings.value!! == "yes") {
                    holder.prodRating.visibility = View.VISIBLE
                } else {
                    holder.prodRating.visibility = View.GONE
                }
            }
        }
        // Loads the first image URL, or the empty string, into the card with Glide tied to
        // mContext.
        Glide.with(mContext).load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
            .into(holder.productImage)

        // Only the product image opens the product; the row's own click listener is empty.
        holder.productImage.setOnClickListener {
            // When enable_web_view_interface_bool is 1, the permalink goes in a bundle under
            // "link", wrapped as the "extra" extra, and the intent is copied before starting.
            // Failures are printed and swallowed.
            if (SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {
                try {
                    val i = Intent(mContext, CustomWebviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("link", product.permalink)
                    i.putExtra("extra", bundle)
                    val intent = Intent(i)
                    ContextCompat.startActivity(mContext, intent, bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {

                // HomeFragment.clickInProgress is a static flag shared with other screens. While
                // it is true, taps are ignored: two taps within one second open the details screen
                // once.
                val clickInProgress = HomeFragment.clickInProgress
                if (clickInProgress) {
                    return@setOnClickListener
                }
                HomeFragment.clickInProgress = true

                // The details screen receives the serialized product, its image URL (possibly
                // empty), its id as "var_id" and the fixed type "product", all bundled under
                // Constants.EXTRAS.
                val extras = Bundle()
                extras.putSerializable(ProductsActivity.PRODUCT, product)
                extras.putString(ProductsActivity.IMAGE_URL, image)
                extras.putString("var_id", product.id.toString())
                extras.putString(
                    "type", "product"
                )
                val prodDetailIntent = Intent(mContext, NewProductDetailsActivity::class.java)
                prodDetailIntent.putExtra(Constants.EXTRAS, extras)
                // Pairs the name TextView with the header title transition name, so the title
                // animates into the details screen. The cast requires mContext to be a
                // HomeActivity; any other context throws ClassCastException.
                val activityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        Pair<View, String>(
                            holder.productName,
                            NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                // Closes the soft keyboard before the new screen starts.
                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(
                    mContext,
                    prodDetailIntent,
                    activityOptions.toBundle()
                )

                // Each tap that gets through creates a new Timer whose task clears the flag 1000
                // ms later, on the timer's thread rather than the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }


    }

    /**
     * Reports 0 for a null list, so onBindViewHolder is never called in that case.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Resolves every child view once per inflated cell. The casts throw if an id in the layout
     * refers to a view of another type.
     */
    inner class SingleItemRowHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate) as RelativeLayout
        var offLabel: TextView = itemView.findViewById(R.id.offLabel) as TextView
        /**
         * Kotlin runs property initializers and init blocks in textual order, so each field
         * declared without an initializer is assigned in the init block that follows it, before
         * any later field uses the view.
         */
        var image_backgroundborder: ImageView

        init {
            image_backgroundborder = itemView.findViewById(R.id.image_backgroundborder) as ImageView
        }

        var image_background: ImageView

        init {
            image_background = itemView.findViewById(R.id.image_background) as ImageView
        }

        var productName: TextView = view.findViewById(R.id.productName)
        var productSalePrice: TextView = view.findViewById(R.id.productSalePrice)
        var productOriginalPrice: TextView = view.findViewById(R.id.productOriginalPrice)
        var outofstock: TextView = view.findViewById(R.id.outofstock)
        var imagelayout: RelativeLayout = view.findViewById(R.id.imagelayout)
        var productImage: ImageView = view.findViewById(R.id.productImage)
        var prodRating: RatingBar = view.findViewById(R.id.prodRating)
        var saleLabel: TextView
        var progressBar: ProgressBar

        init {
            saleLabel = view.findViewById(R.id.saleLabel)
            progressBar = view.findViewById(R.id.progress_bar)
            // The listener body is empty, so taps on the row outside the image have no effect
            // here.
            view.setOnClickListener {


            }
        }
    }
}
