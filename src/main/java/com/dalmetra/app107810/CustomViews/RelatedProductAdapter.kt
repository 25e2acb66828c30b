/*
 * Binds a list of Product objects into RecyclerView rows that show name, image, rating, stock
 * state, sale badge and price. The constructor reads the store's WooCommerce settings from the
 * SharedPreference singleton once. Those settings fix the currency placement, the decimal count
 * and the tax display mode, and every later bind uses them through the shared NumberFormat.
 * onBindViewHolder picks one of four paths from two questions: whether the item is a variation,
 * and whether it is on sale. Each path decides which badge and price views are shown and which
 * price field is formatted. Tapping the image opens NewProductDetailsActivity with the product and
 * image URL, using a shared-element transition that requires the adapter's context to be that
 * activity.
 */
package com.dalmetra.app107810.CustomViews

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
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The list may be null, in which case getItemCount reports zero and no row is ever bound. mContext
 * serves both as the Glide context for images and as the activity that starts the details screen.
 */
class RelatedProductAdapter(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<RelatedProductAdapter.SingleItemRowHolder>() {
    /**
     * Shared formatter for every price in the adapter. It follows the device's default locale for
     * grouping and decimal separators, and init pins both its minimum and maximum fraction digits
     * to decimal. With decimal 2, a price of 5.5 prints as 5.50 and 3.14159 as 3.14.
     */
    private val f = NumberFormat.getNumberInstance()
    /**
     * Replaced in init by the list held in SharedPreference. The settings read near the end of
     * onBindViewHolder go back to SharedPreference directly rather than to this field.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" when no string woocommerce_currency_pos setting exists. init stores it
     * lower-cased with Locale.ROOT, and the branches in onBindViewHolder compare it against
     * "left", "right", "right_space" and "left_space". Any other value falls into the else branch,
     * which formats like "left".
     */
    internal var currencyposition = "left"
    /**
     * Number of fraction digits. It is 2 unless woocommerce_price_num_decimals supplies a string,
     * which init parses with toInt.
     */
    internal var decimal: Int? = 2
    /**
     * Shop tax display mode from woocommerce_tax_display_shop. Only the value "excl" changes
     * behaviour: it switches the struck-through regular price to the scaled amount computed in
     * onBindViewHolder. The empty default takes the plain regular-price path.
     */
    internal var taxStatusShop = ""

    /**
     * Runs once at construction, so settings that change afterwards are not seen until a new
     * adapter is built. Each of the three loops scans the whole list, so if an id appears more
     * than once, the last string-valued entry wins.
     */
    init {
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (w in wooCommerceSettingsList) {
            if (w.id == "woocommerce_currency_pos") {
                // Entries whose value is null or not a String are skipped, leaving the default in
                // place.
                if (w.value !is String) {
                    continue
                }
                currencyposition = (if (w.value == null) "" else w.value as String).lowercase(Locale.ROOT)
            }
        }
        for (w in wooCommerceSettingsList) {
            if (w.id == "woocommerce_price_num_decimals") {
                if (w.value !is String) {
                    continue
                }
                // Lower-casing has no effect on digits. A value of "0" makes the formatter show
                // whole numbers only, so 19.99 formats as 20.
                decimal = (if (w.value == null) "" else w.value as String).lowercase(Locale.ROOT).toInt()
            }
        }
        for (w in wooCommerceSettingsList) {
            if (w.id == "woocommerce_tax_display_shop") {
                if (w.value !is String) {
                    continue
                }
                // Stored as-is without lower-casing, so the later equals("excl") check is
                // case-sensitive.
                taxStatusShop = w.value.toString()
            }
        }
        // Both bounds are set to the same count so every price shows exactly that many decimals,
        // padded with zeros where needed. This must run after the loops so that the parsed value
        // is applied rather than the default.
        f.maximumFractionDigits = decimal!!
        f.minimumFractionDigits = decimal!!
    }

    /**
     * Every row inflates the same layout; the adapter defines no view types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.n_infulate_recent_product_, parent, false)
        return SingleItemRowHolder(v)
    }

    /**
     * Builds one row from itemsList[i]. Holders are reused, so each path sets visibility
     * explicitly for the badge and price views it touches.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        val productName: String
        // Uses the first image's src, or an empty string when the product has no images or that
        // src is empty. A null src passes through as null, which is why the loader below checks
        // for null before isBlank.
        val productImage = if (singleItem.images != null && singleItem.images!!.isNotEmpty()) (if (singleItem.images!![0].src != "") singleItem.images!![0].src else if (singleItem.images!![0].src != "") singleItem.images!![0].src else "") else ""
        // Decodes HTML entities and tags in the stored name; for example, "Salt &amp; Pepper"
        // becomes "Salt & Pepper". The flag-taking overload exists only from API 24, so older
        // devices use the single-argument form.
        productName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.name).toString()
        }
        // Out-of-stock rows show the label and fade the image area to 20% opacity. The else branch
        // restores full opacity because a recycled holder may still carry the faded state.
        if (singleItem.stock_status == "outofstock") {
            holder.outofstock.visibility = View.VISIBLE
            holder.imagelayout.alpha = 0.2f
        } else {
            holder.outofstock.visibility = View.GONE
            holder.imagelayout.alpha = 1f
        }
        holder.productName.text = productName
        // averageRating must be non-null here, since the !! on the blank check throws otherwise. A
        // non-blank value must also parse as a float for the rating bar.
        if (singleItem.averageRating?.isBlank()!!) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = singleItem.averageRating?.toFloat()!!
        }
        // Variations only ever format price_. The other product types can also show a
        // struck-through regular price and prefer ams_price_to_display.
        if (singleItem.product_type == "variation") {
            // Variation rows are kept out of the recycling pool, so the badge views shown here are
            // not carried into another item's row.
            holder.setIsRecyclable(false)
            // onSale must be non-null. The badge container and text only become visible when the
            // theme's enable_discount_badge is 1, and the whole theme chain down to
            // product_settings must be non-null or the !! throws.
            if (singleItem.onSale!!) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                // Colours come from the theme's badge settings via Helper.colorcodeverify. If
                // parsing or tinting fails, the empty catch keeps the layout's default colours and
                // binding continues.
                try {
                    holder.saleLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                    holder.offLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                    holder.image_backgroundborder.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                    holder.image_background.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))
                } catch (e: Exception) {
                }
                // Only simple products can show a numeric discount; every other type gets the bare
                // "%" marker instead.
                if (singleItem.type == "simple") {
                    try {
                        // Missing, "0" or empty percentages show only the "%" marker. If reading
                        // the value throws, the outer catch below produces the same marker, so
                        // both routes end identically.
                        if (singleItem.ams_product_discount_percentage!!.equals(null) || singleItem.ams_product_discount_percentage!!.equals("0") || singleItem.ams_product_discount_percentage!!.equals("")) {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else {
                            try {
                                // Parsing goes through toString, so for example 33.6 becomes the
                                // Double 33.6. A non-numeric value throws, and the inner catch
                                // leaves both labels as they were.
                                val input = singleItem.ams_product_discount_percentage!!.toString().toDouble()
                                // Rounds to a whole number under a fixed US locale so the
                                // separator is always a dot. For example, 33.6 gives "34", which
                                // parses to 34.0 and prints as "34.0"; removing ".0" leaves "34",
                                // shown as "34%".
                                val output = java.lang.String.format(Locale.US, "%.0f", input)
                                holder.saleLabel.text = output.toDouble().toString().replace(".0", "") + "%"
                                holder.offLabel.visibility = View.GONE
                            } catch (e: Exception) {
                            }
                        }
                    } catch (e: Exception) {
                        holder.offLabel.text = "%"
                        holder.offLabel.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    }
                } else {
                    holder.offLabel.text = "%"
                    holder.offLabel.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }
                // Variation rows never show a struck-through original price; only price_ is
                // displayed.
                holder.productOriginalPrice.visibility = View.GONE
                try {
                // Placement rules: "left" and the fallback put the symbol directly before the
                // amount, and "left_space" adds a space after the symbol. "right" and
                // "right_space" put the amount first, then a space and the symbol. For example,
                // with decimal 2 and a "$" symbol, a price_ of "9.5" under "right_space" shows
                // "9.50 $".
                if (currencyposition == "left") {
                    // A null price_ passes null to NumberFormat.format, which throws; the catch
                    // leaves the price text as it was.
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                    holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                }
                } catch (e: Exception) {
                }
            } else {
                // Not on sale: the sale label and original price are hidden, and price_ is
                // formatted with the placement rules.
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                try {
                if (currencyposition == "left") {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                } else if (currencyposition == "right") {
                    // Unlike the on-sale variation path, "right" here appends the symbol with no
                    // space, so the same price shows as "9.50$".
                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + Constants.currencySymbol
                } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                    holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                }
                } catch (e: Exception) {
                }
            }
        } else {
            // Non-variation products. The badge setup below mirrors the variation path, but the
            // pricing differs: the regular price is shown struck through, and the sale price
            // prefers ams_price_to_display.
            if (singleItem.onSale!!) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                try {
                    holder.saleLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                    holder.offLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                    holder.image_backgroundborder.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                    holder.image_background.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))
                } catch (e: Exception) {
                }
                if (singleItem.type == "simple") {
                    try {
                        if (singleItem.ams_product_discount_percentage!!.equals(null) || singleItem.ams_product_discount_percentage!!.equals("0") || singleItem.ams_product_discount_percentage!!.equals("")) {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                            holder.offLabel.text = "%"
                            holder.offLabel.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else {
                            try {
                                val input = singleItem.ams_product_discount_percentage!!.toString().toDouble()
                                try {
                                    // Uses the same rounding as the variation path, with its own
                                    // catch, so a formatting failure is contained separately from
                                    // a parse failure. Either way, the labels are left unchanged.
                                    val output = java.lang.String.format(Locale.US, "%.0f", input)
                                    holder.saleLabel.text = output.toDouble().toString().replace(".0", "") + "%"
                                    holder.offLabel.visibility = View.GONE
                                } catch (e: Exception) {
                                }
                            } catch (e: Exception) {
                            }
                        }
                    } catch (e: Exception) {
                        holder.offLabel.text = "%"
                        holder.offLabel.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    }
                } else {
                    holder.offLabel.text = "%"
                    holder.offLabel.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }
                // The regular price gets a strike-through. The flag is OR-ed into the existing
                // paint flags so the view's other flags survive.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.setPaintFlags(holder.productOriginalPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                // When the shop shows prices excluding tax, the regular price is rescaled; any
                // other setting prints regularPrice_ unchanged. If regularPrice_ is null or empty,
                // the original-price text is left untouched on both routes.
                if (taxStatusShop.equals("excl")) {
                    // For example, regularPrice_ 100, salePrice_ 80 and ams_price_to_display 88
                    // give 100 × 88 / 80 = 110. The struck-through price therefore rises in step
                    // with the displayed price.
                    if (!singleItem.regularPrice_.isNullOrEmpty()) {
                        try {
                            // Scale the regular price by the ratio of the displayed price to the sale price
                            val regularAmount = singleItem.regularPrice_!!.toDouble() * singleItem.ams_price_to_display!!.toString().toDouble() / singleItem.salePrice_!!.toDouble()
                            if (currencyposition == "left") {
                                holder.productOriginalPrice.text = Constants.currencySymbol + f.format(regularAmount)
                            } else if (currencyposition == "right") {
                                holder.productOriginalPrice.text = f.format(regularAmount) + " " + Constants.currencySymbol
                            } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                                holder.productOriginalPrice.text = f.format(regularAmount) + " " + Constants.currencySymbol
                            } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                                holder.productOriginalPrice.text = Constants.currencySymbol + " " + f.format(regularAmount)
                            } else {
                                holder.productOriginalPrice.text = Constants.currencySymbol + f.format(regularAmount)
                            }
                        } catch (e: Exception) {
                            // Reached when salePrice_ or ams_price_to_display is null, or when any
                            // of the three values fails to parse. The raw regularPrice_ is shown
                            // instead.
                            e.printStackTrace()
                            if (!singleItem.regularPrice_.isNullOrEmpty()) {
                                if (currencyposition == "left") {
                                    holder.productOriginalPrice.text = Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                                } else if (currencyposition == "right") {
                                    holder.productOriginalPrice.text = f.format(singleItem.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                                    holder.productOriginalPrice.text = f.format(singleItem.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                                    holder.productOriginalPrice.text = Constants.currencySymbol + " " + f.format(singleItem.regularPrice_?.toDouble())
                                } else {
                                    holder.productOriginalPrice.text = Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                                }
                            }
                        }
                    }
                } else {
                    if (!singleItem.regularPrice_.isNullOrEmpty()) {
                        if (currencyposition == "left") {
                            holder.productOriginalPrice.text = Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productOriginalPrice.text = f.format(singleItem.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                            holder.productOriginalPrice.text = f.format(singleItem.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                            holder.productOriginalPrice.text = Constants.currencySymbol + " " + f.format(singleItem.regularPrice_?.toDouble())
                        } else {
                            holder.productOriginalPrice.text = Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                        }
                    }
                }
                // Uses ams_price_to_display when it is non-null and non-empty as text; otherwise
                // it falls back to salePrice_ or price_ as chosen below.
                try {
                    if (singleItem.ams_price_to_display == null || singleItem.ams_price_to_display.toString() == "") {
                        // With a non-empty salePrice_, the "left", "right" and fallback placements
                        // format salePrice_, while "right_space" and "left_space" format price_.
                        if (!singleItem.salePrice_.isNullOrEmpty()) {
                            try {
                                if (currencyposition == "left") {
                                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
                                } else if (currencyposition == "right") {
                                    holder.productSalePrice.text = f.format(singleItem.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                                    holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                                } else {
                                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
                                }
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        } else {
                            // With no sale price, price_ is formatted for every placement.
                            try {
                                if (currencyposition == "left") {
                                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                                } else if (currencyposition == "right") {
                                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                                    holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                                    holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                                } else {
                                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                                }
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                    } else if (currencyposition == "left") {
                        // ams_price_to_display is read through toString and parsed as a Double. A
                        // non-numeric value throws, and the catch below retries with salePrice_ or
                        // price_.
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.ams_price_to_display?.toString()?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(singleItem.ams_price_to_display?.toString()?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                        holder.productSalePrice.text = f.format(singleItem.ams_price_to_display?.toString()?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                        holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.ams_price_to_display?.toString()?.toDouble())
                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.ams_price_to_display?.toString()?.toDouble())
                    }
                } catch (e: Exception) {
                    // Fallback after a failed ams_price_to_display parse. It repeats the same
                    // salePrice_/price_ selection as the empty-value branch above.
                    e.printStackTrace()
                    if (!singleItem.salePrice_.isNullOrEmpty()) {
                        try {
                            if (currencyposition == "left") {
                                holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
                            } else if (currencyposition == "right") {
                                holder.productSalePrice.text = f.format(singleItem.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                                holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                                holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                            } else {
                                holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    } else {
                        try {
                            if (currencyposition == "left") {
                                holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                            } else if (currencyposition == "right") {
                                holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition.lowercase(Locale.getDefault()) == "right_space") {
                                holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition.lowercase(Locale.getDefault()) == "left_space") {
                                holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                            } else {
                                holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                }
            } else {
                // Regular non-variation item: every badge view and the original price are hidden
                // explicitly, because a recycled holder may have shown them for a sale item.
                holder.saleLabel.visibility = View.GONE
                holder.saleRelate.visibility = View.GONE
                holder.offLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                try {
                    // Follows the same preference as the sale path: ams_price_to_display if
                    // non-empty, otherwise price_. These comparisons need no lower-casing because
                    // init already stored currencyposition in lower case. Any parse failure is
                    // swallowed, and the price text is left as it was.
                    if (singleItem.ams_price_to_display == null || singleItem.ams_price_to_display.toString() == "") {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                        } else {
                            holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                        }
                    } else if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.ams_price_to_display?.toString()?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(singleItem.ams_price_to_display?.toString()?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text = f.format(singleItem.ams_price_to_display?.toString()?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.ams_price_to_display?.toString()?.toDouble())
                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.ams_price_to_display?.toString()?.toDouble())
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Glide is only started for a non-null, non-blank URL. The placeholder drawable shows
        // while loading and again if loading fails.
        if (productImage != null) {
            if (!productImage.isBlank()) {
                Glide.with(mContext)
                        .load("" + productImage)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.productImage)
            }
        }
        // A new listener is set on every bind, replacing the previous one, so the lambda captures
        // this row's singleItem and productImage.
        holder.productImage.setOnClickListener {
            val mBundle = Bundle()
            // The bundle carries the product and its image URL under ProductsActivity's keys and
            // is attached under Constants.EXTRAS for the details screen to read.
            mBundle.putSerializable(ProductsActivity.PRODUCT, singleItem as Serializable)
            mBundle.putString(ProductsActivity.IMAGE_URL, productImage)
            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, mBundle)
            // Image and name are paired with NewProductDetailsActivity's transition names so they
            // animate into the new screen. mContext must be a NewProductDetailsActivity, or this
            // cast throws when the image is tapped.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext as NewProductDetailsActivity,
                    Pair<View, String>(holder.productImage, NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE),
                    Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE))
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
        }
        // Runs after the rating logic above, so the woocommerce_enable_review_rating setting
        // overrides it: "yes" forces the bar visible and anything else hides it, whatever
        // averageRating holds. The setting's value must be non-null because of the !!. If the id
        // is absent, the earlier visibility stands.
        for (m in SharedPreference.getInstance().wooCommerceSettingsList) {
            if ("woocommerce_enable_review_rating" == m.id) {
                if (m.value!!.equals("yes")) {
                    holder.prodRating.visibility = View.VISIBLE
                } else {
                    holder.prodRating.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A null list counts as empty, so onBindViewHolder, which dereferences itemsList with !!, is
     * never reached in that case.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Lookups run once per holder when it is created. Each id must exist in the inflated row
     * layout, since these properties are non-null and the casts fail otherwise.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var offLabel: TextView = itemView.findViewById(R.id.offLabel)
        var image_backgroundborder: ImageView = itemView.findViewById(R.id.image_backgroundborder)
        var image_background: ImageView = itemView.findViewById(R.id.image_background)
        var productName: TextView = view.findViewById<View>(R.id.productName) as TextView
        var productSalePrice: TextView = view.findViewById<View>(R.id.productSalePrice) as TextView
        var productOriginalPrice: TextView = view.findViewById<View>(R.id.productOriginalPrice) as TextView
        var outofstock: TextView = view.findViewById<View>(R.id.outofstock) as TextView
        var imagelayout: RelativeLayout = view.findViewById<View>(R.id.imagelayout) as RelativeLayout
        var productImage: ImageView = view.findViewById<View>(R.id.productImage) as ImageView
        var saleLabel: TextView = view.findViewById<View>(R.id.saleLabel) as TextView
        var prodRating: RatingBar = view.findViewById<View>(R.id.prodRating) as RatingBar

        init {
            // Taps on the row outside the image show the product name as a short toast. Taps on
            // the image are taken by the listener set in onBindViewHolder, which opens the details
            // screen instead.
            view.setOnClickListener { v -> Toast.makeText(v.context, productName.text, Toast.LENGTH_SHORT).show() }
        }
    }


}
