/*
 * Binds a list of Product objects to sale-item cards in a RecyclerView. Each card shows the
 * decoded name, a thumbnail, an optional badge, one or two formatted prices, a rating and an
 * out-of-stock overlay. The constructor reads the currency position, the decimal count and the
 * shop tax display mode once from the WooCommerce settings held by SharedPreference.
 * onBindViewHolder then reuses those fields and one shared NumberFormat for every row. The store
 * theme flags under SharedPreference.getInstance().selectedStore are read again on every bind and
 * every tap, so they must be loaded before the list is shown. Tapping the image opens
 * CustomWebviewActivity with the permalink, or NewProductDetailsActivity with a shared-element
 * transition guarded by HomeFragment.clickInProgress.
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
import android.widget.LinearLayout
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
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter over a nullable product list: a null list yields zero rows, so binding never runs on it.
 * mContext is used for Glide and for starting activities. The product-details path casts it to
 * HomeActivity and Activity, so that path needs the adapter to be built with a HomeActivity.
 */
class SectionListDataAdapter_SaleItem(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_SaleItem.SingleItemRowHolder>() {
    /**
     * One formatter for every price on every row. Locale.ENGLISH fixes '.' as the decimal mark and
     * ',' for grouping, so with 2 decimals 1234.5 prints as 1,234.50 whatever the device locale
     * is. Its fraction digits are set once at the end of init.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Copy of the settings list taken in init and used only there; the rating code in
     * onBindViewHolder asks SharedPreference for the list again.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Currency placement taken from woocommerce_currency_pos. The bind code knows 'left', 'right',
     * 'right_space' and 'left_space', and any other value is laid out like 'left'. With symbol $
     * and 12.5 at 2 decimals: left gives $12.50, right gives 12.50$, right_space gives 12.50 $ and
     * left_space gives $ 12.50.
     */
    internal var currencyposition = "left"
    /**
     * Fraction digits for every price. It stays 2 unless woocommerce_price_num_decimals holds a
     * String that parses as an Int. It is only ever given non-null Ints, so the !! at the end of
     * init cannot throw.
     */
    internal var decimal: Int? = 2
    /**
     * Tax display mode from woocommerce_tax_display_shop, or empty when that setting is absent.
     * Only 'excl' changes behaviour: it makes the struck-through regular price use the scaled
     * figure in onBindViewHolder.
     */
    internal var taxStatusShop = ""


    /**
     * Makes three passes over the settings, one per id. For each id, a later matching entry
     * overwrites an earlier one. Values that are not Strings are skipped, so the defaults above
     * stay.
     */
    init {
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (i in wooCommerceSettingsList) {
            if (i.id == "woocommerce_currency_pos") {
                if (i.value is String) {
                    // Lowercased with Locale.ROOT so that matching against 'left', 'right_space'
                    // and the others does not depend on the device language's case rules.
                    currencyposition = (i.value as String? ?: "").lowercase(Locale.ROOT)
                }
            }
        }
        // The Int parse sits inside the try, so a non-numeric value leaves decimal as it was
        // instead of failing construction of the adapter.
        for (i in wooCommerceSettingsList) {
            try {
                if (i.id == "woocommerce_price_num_decimals") {
                    if (i.value is String) {
                        decimal =
                            (i.value as String? ?: "").lowercase(Locale.ROOT).toInt()
                    }
                }
            } catch (e: Exception) {
            }
        }
        for (i in wooCommerceSettingsList) {
            if (i.id == "woocommerce_tax_display_shop") {
                if (i.value is String) {
                    // Stored exactly as given, without lowercasing, so only the exact text 'excl'
                    // turns on the scaled regular price.
                    taxStatusShop = i.value.toString()
                }
            }
        }

        // Minimum and maximum are set to the same count, so every price shows exactly that many
        // decimals: with 3, 12.5 prints as 12.500; with 0, 12.6 prints as 13. This must run after
        // the loops so it uses the parsed count.
        f.setMinimumFractionDigits(decimal!!)
        f.setMaximumFractionDigits(decimal!!)
    }

    /**
     * Inflates the card without attaching it; the parent only supplies layout params. The
     * view-type argument is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.prod_2xn_saleitem, viewGroup, false)
        return SingleItemRowHolder(v)
    }

    /**
     * Fills one card in a fixed order: image URL and title, stock overlay, badge and prices by
     * product kind, a final override for a zero or blank price, the rating, the Glide load and the
     * click listener. The zero/blank override runs after every pricing branch, so it replaces
     * whatever those branches wrote. Views are recycled, so any property a branch leaves alone
     * keeps the state it had for the row last shown in that holder.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The !! holds because getItemCount returns 0 for a null list, so RecyclerView never asks
        // to bind a position then.
        val prod =itemsList!![i]
        // Stays empty unless images[0] has a non-empty src. Only the first image is considered,
        // and a blank result skips the Glide load further down.
        var image: String? = ""
        if (!prod.images.isNullOrEmpty()) {
            if (prod.images!![0].src != "") {
                image = prod.images!![0].src
            }
        }

        // Decodes entities and strips tags in the name, so 'Tea &amp; Coffee' becomes 'Tea &
        // Coffee'. The flagged form is used from API 24 (N) up, and the one-argument form below
        // that.
        val productTitle: String = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(prod.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(prod.name).toString()
        }

        holder.productName.text = productTitle


        // The overlay logic runs when show_out_of_stock_bool is 1 or resolves to null, and null
        // includes a missing store, theme or settings object along the safe-call chain. Inside,
        // stock_status 'outofstock' shows the label and fades the image to 20% opacity; any other
        // status hides the label and restores full opacity. For any other flag value, neither view
        // is set in this bind.
        if ((SharedPreference.getInstance().selectedStore
                ?.theme
                ?.app_settings
                ?.product_settings
                ?.show_out_of_stock_bool
                    == 1) || (SharedPreference.getInstance().selectedStore
                ?.theme
                ?.app_settings
                ?.product_settings
                ?.show_out_of_stock_bool == null)
        ) {
            if (itemsList[i].stock_status == "outofstock") {
                holder.outofstock.visibility = View.VISIBLE
                holder.imagelayout.alpha = 0.2f
            } else {
                holder.outofstock.visibility = View.GONE
                holder.imagelayout.alpha = 1f
            }
        }

        // Two pricing paths. product_type 'variation' shows a single price from price_. Every
        // other product_type may show a struck-through regular price next to a sale price. Both
        // paths read onSale with !!, so onSale has to be set on every product.
        if (prod.product_type == "variation") {
            if (prod.onSale!!) {
                // The badge container and label are made visible only when enable_discount_badge
                // is 1; for other values their visibility is not set here. The !! chain requires
                // selectedStore, theme, app_settings and product_settings to be present for an
                // item on sale.
                if (SharedPreference.getInstance()
                        .selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1
                ) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                // Applies the badge text colour to both labels and to the border image, and the
                // background colour to the inner image, each through Helper.colorcodeverify and
                // Color.parseColor. Any exception stops the remaining steps and is swallowed.
                // Colours set before the failure stay, and later ones are not applied in this
                // bind.
                try {
                    holder.saleLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_text_colour
                            )
                        )
                    )
                    holder.offLabels.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_backgroundborder.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_background.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_bg_colour
                            )
                        )
                    )
                } catch (_: Exception) {
                }
                // A numeric percentage is possible only for type 'simple'; every other type gets
                // the plain '%' label with the numeric label hidden.
                if (prod.type == "simple") {
                    try {
                        // The plain '%' label is chosen when the percentage is '0' or empty, or
                        // when show_discount_percentage_bool is anything but 1, which includes a
                        // null chain. A null percentage throws at the !!, and the outer catch then
                        // shows the same '%' label.
                        if (prod.ams_product_discount_percentage!!.equals(null) || prod.ams_product_discount_percentage!!.equals(
                                "0"
                            ) || prod.ams_product_discount_percentage!!.equals(
                                ""
                            )
                            || SharedPreference.getInstance()
                                .selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1
                        ) {

                            holder.offLabels.text = "%"

                            holder.offLabels.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else {

                            // Rounds to a whole number and drops a trailing '.0'. For example,
                            // '33.33' formats as '33', parses to 33.0, prints as '33.0' and ends
                            // as '33%'. A value that does not parse as a Double throws, and this
                            // catch swallows it, so both labels keep their previous text and
                            // visibility.
                            try {
                                holder.saleLabel.text = String.format(
                                    Locale.US,
                                    "%.0f",
                                    prod.ams_product_discount_percentage!!.toString().toDouble()
                                ).toDouble().toString().replace(".0", "") + "%"
                                holder.offLabels.visibility = View.GONE
                            } catch (_: Exception) {
                            }

                        }
                    } catch (e: Exception) {
                        // Reached when the percentage checks throw, mainly on a null percentage;
                        // it falls back to the plain '%' label.
                        holder.offLabels.text = "%"

                        holder.offLabels.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    }
                } else {
                    holder.offLabels.text = "%"

                    holder.offLabels.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }

                // A variation on sale shows only price_, and the original price is hidden. A null,
                // blank or non-numeric price_ throws inside the try, so the sale price text is
                // left unchanged.
                holder.productOriginalPrice.visibility = View.GONE
                try {
                if (currencyposition == "left") {
                    holder.productSalePrice
                        .text = (Constants.currencySymbol + f.format(
                        prod.price_?.toDouble()
                    ))
                } else if (currencyposition == "right") {
                    holder.productSalePrice
                        .text = (f.format(prod.price_?.toDouble()) + Constants.currencySymbol)
                } else if (currencyposition == "right_space") {
                    holder.productSalePrice
                        .text = (f.format(prod.price_?.toDouble()) + " " + Constants.currencySymbol)
                } else if (currencyposition == "left_space") {
                    holder.productSalePrice
                        .text = (Constants.currencySymbol + " " + f.format(
                        prod.price_?.toDouble()
                    ))
                } else {
                    holder.productSalePrice
                        .text = (Constants.currencySymbol + f.format(
                        prod.price_?.toDouble()
                    ))
                }
                } catch (e: Exception) {
                }
            } else {
                // A variation that is not on sale only hides the sale label here; the badge
                // container, the '%' label and the original price are not set in this branch.
                // price_ is laid out in the same five currency positions.
                holder.saleLabel.visibility = View.GONE
                try {
                if (currencyposition == "left") {
                    holder.productSalePrice
                        .text = (Constants.currencySymbol + f.format(
                        prod.price_?.toDouble()
                    ))
                } else if (currencyposition == "right") {
                    holder.productSalePrice
                        .text = (f.format(prod.price_?.toDouble()) + Constants.currencySymbol)
                } else if (currencyposition == "right_space") {
                    holder.productSalePrice
                        .text = (f.format(prod.price_?.toDouble()) + " " + Constants.currencySymbol)
                } else if (currencyposition == "left_space") {
                    holder.productSalePrice
                        .text = (Constants.currencySymbol + " " + f.format(
                        prod.price_?.toDouble()
                    ))
                } else {
                    holder.productSalePrice
                        .text = (Constants.currencySymbol + f.format(
                        prod.price_?.toDouble()
                    ))
                }
                } catch (e: Exception) {
                }
            }
        } else {
            // Non-variation products get the same badge and label handling as variations. The
            // difference is that the original price is shown struck through, and the sale price is
            // picked from several sources below.
            if (prod.onSale!!) {
                if (SharedPreference.getInstance()
                        .selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1
                ) {
                    holder.saleRelate.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.VISIBLE
                }
                try {
                    holder.saleLabel.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_text_colour
                            )
                        )
                    )
                    holder.offLabels.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_backgroundborder.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_text_colour
                            )
                        )
                    )
                    holder.image_background.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!.product_settings!!
                                    .discount_badge_bg_colour
                            )
                        )
                    )
                } catch (_: Exception) {
                }
                if (prod.type == "simple") {
                    try {
                        if (prod.ams_product_discount_percentage!!.equals(null) || prod.ams_product_discount_percentage!!.equals(
                                "0"
                            ) || prod.ams_product_discount_percentage!!.equals(
                                ""
                            )
                            || SharedPreference.getInstance()
                                .selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1
                        ) {

                            holder.offLabels.text = "%"

                            holder.offLabels.visibility = View.VISIBLE
                            holder.saleLabel.visibility = View.GONE
                        } else {

                            try {
                                holder.saleLabel.text = String.format(
                                    Locale.US,
                                    "%.0f",
                                    prod.ams_product_discount_percentage!!.toString().toDouble()
                                ).toDouble().toString().replace(".0", "") + "%"
                                holder.offLabels.visibility = View.GONE
                            } catch (_: Exception) {
                            }

                        }
                    } catch (e: Exception) {
                        holder.offLabels.text = "%"

                        holder.offLabels.visibility = View.VISIBLE
                        holder.saleLabel.visibility = View.GONE
                    }
                } else {
                    holder.offLabels.text = "%"

                    holder.offLabels.visibility = View.VISIBLE
                    holder.saleLabel.visibility = View.GONE
                }



                // The strike-through flag is OR-ed onto the existing paint flags, so other flags
                // on this text view are kept.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice
                    .paintFlags = (holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

                try {
                    // With tax display 'excl', the regular price is scaled by the ratio of the
                    // displayed price to the raw sale price. For example, regular 100,
                    // ams_price_to_display 88 and salePrice_ 80 give 100 × 88 / 80 = 110. If any
                    // of these fails to parse, or salePrice_ is null, the catch prints
                    // regularPrice_ unscaled instead.
                    if (taxStatusShop == "excl") {
                        try {
                            if (!prod.regularPrice_.isNullOrBlank()) {
                                // Scale the regular price to the displayed (tax-adjusted) sale price
                                val display =
                                    ((prod.regularPrice_!!.toDouble() * prod.ams_price_to_display.toString()
                                        .toDouble()) / prod.salePrice_!!.toDouble())
                                if (currencyposition == "left") {
                                    holder.productOriginalPrice
                                        .text = (Constants.currencySymbol + f.format(
                                        display
                                    ))
                                } else if (currencyposition == "right") {
                                    holder.productOriginalPrice
                                        .text = (f.format(display) + Constants.currencySymbol)
                                } else if (currencyposition == "right_space") {
                                    holder.productOriginalPrice
                                        .text = (f.format(display) + " " + Constants.currencySymbol)
                                } else if (currencyposition == "left_space") {
                                    holder.productOriginalPrice
                                        .text = (Constants.currencySymbol + " " + f.format(
                                        display
                                    ))
                                } else {
                                    holder.productOriginalPrice
                                        .text = (Constants.currencySymbol + f.format(display))
                                }
                            }
                        } catch (e: Exception) {
                            if (!prod.regularPrice_.isNullOrBlank()) {
                                if (currencyposition == "left") {
                                    holder.productOriginalPrice
                                        .text = (Constants.currencySymbol + f.format(
                                        prod.regularPrice_?.toDouble()
                                    ))
                                } else if (currencyposition == "right") {
                                    holder.productOriginalPrice
                                        .text = (f.format(prod.regularPrice_?.toDouble()) + Constants.currencySymbol)
                                } else if (currencyposition == "right_space") {
                                    holder.productOriginalPrice
                                        .text = (f.format(prod.regularPrice_?.toDouble()) + " " + Constants.currencySymbol)
                                } else if (currencyposition == "left_space") {
                                    holder.productOriginalPrice
                                        .text = (Constants.currencySymbol + " " + f.format(
                                        prod.regularPrice_?.toDouble()
                                    ))
                                } else {
                                    holder.productOriginalPrice
                                        .text = (Constants.currencySymbol + f.format(
                                        prod.regularPrice_?.toDouble()
                                    ))
                                }
                            }
                        }
                    } else {
                        // For any other tax mode, regularPrice_ is printed as stored. A blank
                        // regularPrice_ leaves the original-price text as it was, while the view
                        // stays visible and struck through.
                        if (!prod.regularPrice_.isNullOrBlank()) {
                            if (currencyposition == "left") {
                                holder.productOriginalPrice
                                    .text = (Constants.currencySymbol + f.format(
                                    prod.regularPrice_?.toDouble()
                                ))
                            } else if (currencyposition == "right") {
                                holder.productOriginalPrice
                                    .text = (f.format(prod.regularPrice_?.toDouble()) + Constants.currencySymbol)
                            } else if (currencyposition == "right_space") {
                                holder.productOriginalPrice
                                    .text = (f.format(prod.regularPrice_?.toDouble()) + " " + Constants.currencySymbol)
                            } else if (currencyposition == "left_space") {
                                holder.productOriginalPrice
                                    .text = (Constants.currencySymbol + " " + f.format(
                                    prod.regularPrice_?.toDouble()
                                ))
                            } else {
                                holder.productOriginalPrice
                                    .text = (Constants.currencySymbol + f.format(
                                    prod.regularPrice_?.toDouble()
                                ))
                            }
                        }
                    }
                } catch (_: Exception) {
                }


                // The sale price comes from the first usable source among ams_price_to_display,
                // salePrice_ and price_. When ams_price_to_display is null or prints as empty,
                // salePrice_ is used if not blank, otherwise price_. When ams_price_to_display
                // fails to parse, the catch further down makes the same two choices.
                if (prod.ams_price_to_display == null || prod.ams_price_to_display.toString() == "") {
                    if (!prod.salePrice_.isNullOrBlank()) {
                        if (currencyposition == "left") {
                            holder.productSalePrice
                                .text = (Constants.currencySymbol + f.format(
                                prod.salePrice_?.toDouble()
                            ))
                        } else if (currencyposition == "right") {
                            holder.productSalePrice
                                .text = (f.format(prod.salePrice_?.toDouble()) + Constants.currencySymbol)
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice
                                .text = (f.format(prod.salePrice_?.toDouble()) + " " + Constants.currencySymbol)
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice
                                .text = (Constants.currencySymbol + " " + f.format(
                                prod.salePrice_?.toDouble()
                            ))
                        } else {
                            holder.productSalePrice
                                .text = (Constants.currencySymbol + f.format(
                                prod.salePrice_?.toDouble()
                            ))
                        }
                    } else {
                        // price_ has its own try here. A failure is logged and the text left
                        // unchanged, and the blank/zero check after the branches may still
                        // overwrite it.
                        try {
                            if (currencyposition == "left") {
                                holder.productSalePrice
                                    .text = (Constants.currencySymbol + f.format(
                                    prod.price_?.toDouble()
                                ))
                            } else if (currencyposition == "right") {
                                holder.productSalePrice
                                    .text = (f.format(prod.price_?.toDouble()) + Constants.currencySymbol)
                            } else if (currencyposition == "right_space") {
                                holder.productSalePrice
                                    .text = (f.format(prod.price_?.toDouble()) + " " + Constants.currencySymbol)
                            } else if (currencyposition == "left_space") {
                                holder.productSalePrice
                                    .text = (Constants.currencySymbol + " " + f.format(
                                    prod.price_?.toDouble()
                                ))
                            } else {
                                holder.productSalePrice
                                    .text = (Constants.currencySymbol + f.format(
                                    prod.price_?.toDouble()
                                ))
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                } else {


                    // ams_price_to_display is converted through toString() before parsing, so it
                    // works with any value whose text form parses as a Double, such as 88 or
                    // '88.0'.
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice
                                .text = (Constants.currencySymbol + f.format(
                                prod.ams_price_to_display.toString().toDouble()
                            ))
                        } else if (currencyposition == "right") {
                            holder.productSalePrice
                                .text = (f.format(
                                    prod.ams_price_to_display.toString()
                                        .toDouble()
                                ) + Constants.currencySymbol)
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice
                                .text = (f.format(
                                    prod.ams_price_to_display.toString()
                                        .toDouble()
                                ) + " " + Constants.currencySymbol)
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice
                                .text = (Constants.currencySymbol + " " + f.format(
                                prod.ams_price_to_display.toString().toDouble()
                            ))
                        } else {
                            holder.productSalePrice
                                .text = (Constants.currencySymbol + f.format(
                                prod.ams_price_to_display.toString().toDouble()
                            ))
                        }
                    } catch (e1: Exception) {
                        // Logs the failure, then falls back to salePrice_ and then price_,
                        // following the branch used when ams_price_to_display is empty.
                        e1.printStackTrace()
                        if (!prod.salePrice_.isNullOrBlank()) {
                            if (currencyposition == "left") {
                                holder.productSalePrice
                                    .text = (Constants.currencySymbol + f.format(
                                    prod.salePrice_?.toDouble()
                                ))
                            } else if (currencyposition == "right") {
                                holder.productSalePrice
                                    .text = (f.format(prod.salePrice_?.toDouble()) + Constants.currencySymbol)
                            } else if (currencyposition == "right_space") {
                                holder.productSalePrice
                                    .text = (f.format(prod.salePrice_?.toDouble()) + " " + Constants.currencySymbol)
                            } else if (currencyposition == "left_space") {
                                holder.productSalePrice
                                    .text = (Constants.currencySymbol + " " + f.format(
                                    prod.salePrice_?.toDouble()
                                ))
                            } else {
                                holder.productSalePrice
                                    .text = (Constants.currencySymbol + f.format(
                                    prod.salePrice_?.toDouble()
                                ))
                            }
                        } else {
                            try {
                                if (currencyposition == "left") {
                                    holder.productSalePrice
                                        .text = (Constants.currencySymbol + f.format(
                                        prod.price_?.toDouble()
                                    ))
                                } else if (currencyposition == "right") {
                                    holder.productSalePrice
                                        .text = (f.format(prod.price_?.toDouble()) + Constants.currencySymbol)
                                } else if (currencyposition == "right_space") {
                                    holder.productSalePrice
                                        .text = (f.format(prod.price_?.toDouble()) + " " + Constants.currencySymbol)
                                } else if (currencyposition == "left_space") {
                                    holder.productSalePrice
                                        .text = (Constants.currencySymbol + " " + f.format(
                                        prod.price_?.toDouble()
                                    ))
                                } else {
                                    holder.productSalePrice
                                        .text = (Constants.currencySymbol + f.format(
                                        prod.price_?.toDouble()
                                    ))
                                }
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                // Not on sale: hide the badge and the original price. Only one price is
                // shown.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.offLabels.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                // The price source for items not on sale is ams_price_to_display when present,
                // otherwise price_. Unlike the sale branch, these conversions run outside any try.
                if (prod.ams_price_to_display == null || prod.ams_price_to_display.toString() == "") {
                    if (prod.price_.isNullOrBlank()) {
                        // A blank price is handled after the pricing branches.
                    } else if (currencyposition == "left") {
                        holder.productSalePrice
                            .text = (Constants.currencySymbol + f.format(
                            prod.price_?.toDouble()
                        ))
                    } else if (currencyposition == "right") {
                        holder.productSalePrice
                            .text = (f.format(prod.price_?.toDouble()) + Constants.currencySymbol)
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice
                            .text = (f.format(prod.price_?.toDouble()) + " " + Constants.currencySymbol)
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice
                            .text = (Constants.currencySymbol + " " + f.format(
                            prod.price_?.toDouble()
                        ))
                    } else {
                        holder.productSalePrice
                            .text = (Constants.currencySymbol + f.format(
                            prod.price_?.toDouble()
                        ))
                    }
                } else {

                    if (currencyposition == "left") {
                        holder.productSalePrice
                            .text = (Constants.currencySymbol + f.format(
                            prod.ams_price_to_display.toString().toDouble()
                        ))
                    } else if (currencyposition == "right") {
                        holder.productSalePrice
                            .text = (f.format(
                                prod.ams_price_to_display.toString()
                                    .toDouble()
                            ) + Constants.currencySymbol)
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice
                            .text = (f.format(
                                prod.ams_price_to_display.toString()
                                    .toDouble()
                            ) + " " + Constants.currencySymbol)
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice
                            .text = (Constants.currencySymbol + " " + f.format(
                            prod.ams_price_to_display.toString().toDouble()
                        ))
                    } else {
                        holder.productSalePrice
                            .text = (Constants.currencySymbol + f.format(
                            prod.ams_price_to_display.toString().toDouble()
                        ))
                    }
                }
            }
        }
        // This runs after every pricing branch and overrides them. A price_ that parses to zero
        // shows the literal '0.00', with no currency symbol and regardless of the decimal setting,
        // and hides the original price. A null or blank price_ empties the sale price text. For
        // example, price_ '0' gives '0.00' and price_ '' gives ''.
        if (!prod.price_.isNullOrBlank()) {
            if (prod.price_?.toFloat() == 0f) {
                holder.productSalePrice.text = "0.00"
                holder.productOriginalPrice.visibility = View.GONE
            }
        } else {
            holder.productSalePrice.text = ""
        }

        // Rating visibility first follows averageRating: hidden when blank, otherwise shown with
        // that value. The woocommerce_enable_reviews setting then overrides only the visibility:
        // 'yes' shows the rating, anything else hides it, and a later matching entry wins. A null
        // averageRating or setting value throws at its !!, the catch ends the block, and any
        // visibility already set stays.
        try {
            if (prod.averageRating!!.isBlank()) {
                holder.prodRating.visibility = View.GONE
            } else {
                holder.prodRating.visibility = View.VISIBLE
                holder.prodRating.rating = prod.averageRating!!.toFloat()
            }
            for (storePreference in SharedPreference.getInstance().wooCommerceSettingsList) {

                if (storePreference.id == "woocommerce_enable_reviews") {

                    if (storePreference.value!!.equals("yes")) {

                        holder.prodRating.visibility = View.VISIBLE
                    } else {
                        holder.prodRating.visibility = View.GONE
                    }
                }
            }
        } catch (_: Exception) {
        }

        // Loads the first image with saledefault as both the placeholder and the error drawable.
        // With a blank URL, no request is made and the image view is not set in this bind.
        if (!image.isNullOrBlank()) {
            Glide.with(mContext)
                .load(image)
                .placeholder(R.drawable.saledefault)
                .error(R.drawable.saledefault)
                .into(holder.productImage)
        }


        // The flags are read when the image is tapped, not at bind time. If
        // enable_web_view_interface_bool is 1, the permalink opens in CustomWebviewActivity; any
        // other value opens the native details screen.
        holder.productImage.setOnClickListener {
            if (SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool != null && SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1
            ) {
                try {
                    // The permalink goes into a Bundle under 'link', and that Bundle is placed in
                    // the intent as 'extra'. The same Bundle is also passed to startActivity as
                    // its options argument. Failures are logged, and this path does not use the
                    // debounce flag.
                    val link = Intent(mContext, CustomWebviewActivity::class.java)
                    val extra = Bundle()
                    extra.putString("link", prod.permalink)
                    link.putExtra("extra", extra)
                    ContextCompat.startActivity(mContext, Intent(link), extra)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {

                // HomeFragment.clickInProgress drops repeated taps: it is set before launching and
                // cleared by the timer below. The flag is shared rather than kept per row, so for
                // about one second a tap on any card does nothing.
                if (HomeFragment.clickInProgress) return@setOnClickListener

                HomeFragment.clickInProgress = true
                // The details screen receives the whole Product (as Serializable) under
                // ProductsActivity.PRODUCT, the chosen image URL, the product id as 'var_id' and
                // the type 'product', all wrapped under Constants.EXTRAS.
                val bundle = Bundle()
                bundle.putSerializable(ProductsActivity.PRODUCT, prod)
                bundle.putString(ProductsActivity.IMAGE_URL, image)
                bundle.putString("var_id", prod.id.toString())
                bundle.putString("type", "product")

                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)

                // Builds a shared-element transition on the product name, using
                // NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE as the transition name. The
                // cast requires mContext to be a HomeActivity.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as HomeActivity,
                    Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                )
                // Hides the soft keyboard before the new screen and its transition start.
                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(mContext, intent, options.toBundle())


                // Clears the debounce flag after 1000 ms. The TimerTask runs on the Timer's own
                // background thread, not on the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }


    /**
     * Returns 0 for a null list, which keeps the !! in onBindViewHolder from ever being reached.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Holds the card's view references, looked up once per inflated card so binding does not
     * search the view tree again. As an inner class, it keeps a reference to the adapter.
     */
    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var productName: TextView
        var productOriginalPrice: TextView
        var productSalePrice: TextView
        var productImage: ImageView
        var saleLabel: TextView
        var offLabels: TextView
        var prodRating: RatingBar
        var outofstock: TextView
        var productmainlayout: LinearLayout
        /**
         * This is the only field declared lateinit. It is assigned in init like the others, so it
         * is set before any bind.
         */
        lateinit var imagelayout: RelativeLayout
        var saleRelate: RelativeLayout
        /**
         * The two images behind the badge. onBindViewHolder tints the border one with the badge
         * text colour and this one with the badge background colour.
         */
        var image_backgroundborder: ImageView
        var image_background: ImageView

        init {
            // The badge views are looked up through itemView and the rest through view; both refer
            // to the same inflated root.
            saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            offLabels = itemView.findViewById(R.id.offLabels)
            image_backgroundborder = itemView.findViewById(R.id.image_backgroundborder)
            image_background = itemView.findViewById(R.id.image_background)
            this.productName = view.findViewById(R.id.productName)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            productImage = view.findViewById(R.id.productThumbImageView)
            saleLabel = view.findViewById(R.id.saleLabel)
            prodRating = view.findViewById(R.id.prodRating)
            outofstock = view.findViewById(R.id.outofstock)
            productmainlayout = view.findViewById(R.id.productmainlayout)
            imagelayout = view.findViewById(R.id.imagelayout)

            // The empty listener makes the whole row clickable but does nothing. Only the image's
            // listener, set in onBindViewHolder, opens a product.
            view.setOnClickListener {
            }
        }


    }


}
