/*
 * Binds a nullable list of Product objects to product cards that show the name, stock state,
 * discount badge, price, rating and image, and opens a product screen on tap. The constructor
 * reads the store's currency position, decimal count and tax display mode from the cached
 * WooCommerce settings once. Every bind reuses those values and the shared NumberFormat.
 * onBindViewHolder picks one of four pricing paths from product_type and onSale, then applies a
 * final zero-or-blank price override and the store's review setting. A tap opens either a web view
 * of the permalink or the details screen, and a static flag in HomeFragment suppresses repeat taps
 * for one second.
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
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter for product cards. mContext loads images and starts activities. On the details path it
 * is cast to HomeActivity and Activity, so it must be a HomeActivity whenever web view mode is
 * off. A null itemsList yields zero rows.
 */
class SectionListDataAdapter_Featured_products(private val mContext: Context, private val itemsList: ArrayList<Product>?) :
    RecyclerView.Adapter<SectionListDataAdapter_Featured_products.SingleItemRowHolder>() {

    /**
     * Shared formatter for every price on the cards. Locale.ENGLISH gives a "." decimal separator
     * and "," grouping. The fraction digits are pinned to decimal in init, so with two decimals
     * 1234.5 renders as "1,234.50".
     */
    private var f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Snapshot of the store settings taken in init. The reviews check in onBindViewHolder reads
     * the list from SharedPreference again instead of using this field.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Lowercased woocommerce_currency_pos value. Binding recognises "left", "right", "right_space"
     * and "left_space". Any other value lands in the final else of each chain, which prefixes the
     * symbol with no space, the same as "left".
     */
    internal var currencyposition = "left"
    /**
     * Number of digits after the decimal point for every formatted price, taken from
     * woocommerce_price_num_decimals. It stays 2 when that setting is absent or its value is not a
     * String.
     */
    internal var decimal: Int? = 2
    /**
     * Value of woocommerce_tax_display_shop. Only "excl" changes behaviour, by scaling the
     * struck-through regular price in the general on-sale path.
     */
    internal var taxStatusShop = ""


    /**
     * Runs once per adapter, so settings changed after construction take effect only when a new
     * adapter is created.
     */
    init {

        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // Only String values are used. If several entries share the id, the last one wins because
        // the loop keeps overwriting.
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos") {
                if (wooCommerceSettings.value is String) {
                    currencyposition = ((wooCommerceSettings.value ?: "") as String).toLowerCase(Locale.ROOT)
                }
            }
        }

        for (wooCommerceSettings2 in wooCommerceSettingsList) {
            if (wooCommerceSettings2.id == "woocommerce_price_num_decimals") {
                if (wooCommerceSettings2.value is String) {
                    // Expects a plain integer string such as "2". Lowercasing has no effect on
                    // digits.
                    decimal = ((wooCommerceSettings2.value ?: "") as String).toLowerCase(Locale.ROOT).toInt()
                }
            }

        }
        // taxStatusShop keeps its original case, unlike the currency position, so the later "excl"
        // comparison is case-sensitive.
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_tax_display_shop") {
                if (wooCommerceSettings.value is String) {
                    taxStatusShop = wooCommerceSettings.value.toString()
                }
            }
        }
        // Minimum and maximum are set to the same value, so every price shows exactly that many
        // digits. With decimal 2, 5 pads to "5.00" and 5.678 rounds to "5.68".
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!

    }

   /**
    * Looks up every child view once, when the card is inflated, so rebinding a recycled card only
    * updates properties. As an inner class it holds a reference to the adapter.
    */
   inner  class SingleItemRowHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        internal var lay: LinearLayout? = null
        internal var model: Product? = null
        var productName: TextView
        var productSalePrice: TextView
        var productOriginalPrice: TextView
        var outofstock: TextView
        var productImage: ImageView
        internal var parentLay: RelativeLayout
        internal var imagelayout: RelativeLayout
        var prodRating: RatingBar
        var saleLabel: TextView
        var progressBar:ProgressBar
        var line:View
        var saleRelate:RelativeLayout
        var offLabel: TextView

        var image_backgroundborder: ImageView
        var image_background: ImageView

        init {
            // saleRelate wraps the badge, so its visibility hides or shows saleLabel and offLabel
            // together.
            saleRelate=itemView.findViewById(R.id.saleLabelRelate)
            offLabel=itemView.findViewById(R.id.offLabel)


            // These two images form the badge shape. Binding tints their drawables with the
            // store's badge colours.
            image_backgroundborder=itemView.findViewById(R.id.image_backgroundborder)
            image_background=itemView.findViewById(R.id.image_background)
            this.productName = view.findViewById(R.id.prod_name) as TextView
            this.productSalePrice = view.findViewById(R.id.productSalePrice) as TextView
            this.productOriginalPrice = view.findViewById(R.id.productOriginalPrice) as TextView
            this.outofstock = view.findViewById(R.id.outofstock) as TextView
            this.productImage = view.findViewById(R.id.prod_img) as ImageView
            this.parentLay = view.findViewById(R.id.parentLay)
            this.imagelayout = view.findViewById(R.id.imagelayout)
            this.prodRating = view.findViewById(R.id.prodRating)
            this.saleLabel = view.findViewById(R.id.saleLabel)
            progressBar=view.findViewById(R.id.progress_bar)
            // toPlayLine is the divider under the card. Binding hides it for the final row.
            line=view.findViewById(R.id.toPlayLine)

        }
    }

    /**
     * Every position uses the same card layout, so the view type argument is not consulted.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.list_single_card_5, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Holders are recycled, so the stock label, image opacity and badge container are set
     * explicitly on every bind rather than left at their layout defaults.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        // itemsList is non-null here because getItemCount returns 0 for a null list, and then no
        // position is bound.
        val productModel = itemsList!![i]
        var url: String? = ""
        // Only the final row hides its divider, so the list does not end with a trailing line.
        if (i==itemsList!!.size-1){
            holder.line.visibility= View.GONE
        }
        // The first image's src is used both for the card and as the IMAGE_URL passed to the
        // details screen. Products without a usable first image keep the initial url.
        if (productModel.images != null && !productModel.images!!.isEmpty() && productModel.images!![0].src != "") {
            url = productModel.images!![0].src
        }

        var text: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Product names can carry HTML entities, so they are decoded before display; for
            // example "&amp;" becomes "&". The flag overload exists from API 24. Older devices use
            // the one-argument form.
            text = Html.fromHtml(productModel.name, Html.FROM_HTML_MODE_LEGACY)
                .toString()
        } else {
            text = Html.fromHtml(productModel.name).toString()
        }


        // Out-of-stock cards show the label and fade the image to 20% opacity. The else branch
        // restores full opacity because a recycled card may have been faded before.
        if (productModel.stock_status=="outofstock"){
            holder.outofstock.visibility=View.VISIBLE
            holder.imagelayout.alpha = 0.2f
        }
        else{
            holder.outofstock.visibility=View.GONE
            holder.imagelayout.alpha = 1f
        }


        // Html.fromHtml followed by toString yields plain text, so any styling markup in the name
        // is dropped rather than rendered.
        holder.productName.setText(text)



        // Hidden by default on every bind. Only the two on-sale paths can show it again, and only
        // when the store enables discount badges.
        holder.saleRelate.visibility= View.GONE
        // Four pricing paths follow, tested in order: on-sale variation, variation not on sale,
        // any other on-sale product, then everything else. For example, an on-sale variation shows
        // price_ alone with a badge. An on-sale simple product shows a struck-through regular
        // price beside its sale price.
        if(productModel.product_type == "variation" && productModel.onSale!!) {

            // The badge appears only when enable_discount_badge equals 1. Otherwise saleRelate
            // stays hidden, even though the labels below are still filled in.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                holder.saleRelate.visibility= View.VISIBLE
                holder.saleLabel.visibility= View.VISIBLE
            }
            // Colours pass through Helper.colorcodeverify before parsing. If any link in the
            // settings chain is missing or the string does not parse, the exception is swallowed
            // and the views keep their previous colours.
            try {
                holder.saleLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                holder.offLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                // The border image is tinted with the text colour and the fill image with the
                // background colour, so the badge outline matches its lettering.
                holder.image_backgroundborder.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                holder.image_background.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))

            }catch (e:Exception){

            }

            // Only simple products can show a numeric percentage. Every other type gets the
            // generic "%" badge in offLabel.
            if (productModel.type=="simple"){
                try{
                    if(productModel.ams_product_discount_percentage!!.equals(null) && productModel.ams_product_discount_percentage!!.equals("0") && productModel.ams_product_discount_percentage!!.equals("")){
                        holder.offLabel.setText("%")
                        holder.offLabel.visibility=View.VISIBLE
                        holder.saleLabel.visibility=View.GONE
                    } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool!=1)
                    {
                        holder.offLabel.setText("%")
                        holder.offLabel.visibility=View.VISIBLE
                        holder.saleLabel.visibility=View.GONE
                    }
                    else{
                        try {


                            // Rounds to a whole percentage. Example: "33.33" parses to 33.33,
                            // formats as "33", then becomes 33.0 and "33.0", and removing ".0"
                            // leaves "33%". A value that fails to parse is caught just below and
                            // leaves the sale label unchanged.
                            val discount_value = productModel.ams_product_discount_percentage!!.toString().toDouble()
                            var Str = ("" + String.format(Locale.US, "%.0f", discount_value)).toDouble().toString()
                            Str = Str.replace(".0", "") + "%"
                            holder.saleLabel.setText(Str)
                            holder.offLabel.visibility=View.GONE
                        } catch (e: Exception) {
                        }
                    }
                }
                catch (e:Exception){
                    // Any exception in the tests above falls back to the generic "%" badge. One
                    // example is a null ams_product_discount_percentage reaching the non-null
                    // assertion.
                    holder.offLabel.setText("%")
                    holder.offLabel.visibility=View.VISIBLE
                    holder.saleLabel.visibility=View.GONE
                }

            }
            else{
                holder.offLabel.setText("%")
                holder.offLabel.visibility=View.VISIBLE
                holder.saleLabel.visibility=View.GONE
            }



            // On-sale variations show only their current price_, with no struck-through regular
            // price.
            holder.productOriginalPrice.visibility = View.GONE
            try {
            // Example with decimal 2 and price_ "19.9": left gives symbol+"19.90", right gives
            // "19.90"+symbol, right_space gives "19.90 "+symbol, and left_space gives symbol+"
            // 19.90". A formatting failure is swallowed here. The blank-price check after the
            // branches then clears the text if price_ is blank.
            if (currencyposition == "left") {
                holder.productSalePrice.text =
                    Constants.currencySymbol +
                            f.format(
                        productModel.price_?.toDouble()
                    )
            }
            else if (currencyposition == "right") {
                holder.productSalePrice.text =
                    f.format(productModel.price_?.toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                holder.productSalePrice.text =
                    f.format(productModel.price_?.toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                holder.productSalePrice.text =
                    Constants.currencySymbol + " " + f.format(productModel.price_?.toDouble())

            } else {
                holder.productSalePrice.text =
                    Constants.currencySymbol + f.format(productModel.price_?.toDouble())

            }
            } catch (e: Exception) {
            }

        } else if (productModel.product_type == "variation") {
            // Variations that are not on sale never show the sale label. Their price comes from
            // price_ with the same four-way symbol placement.
            holder.saleLabel.visibility= View.GONE
            try {
            if (currencyposition == "left") {
                holder.productSalePrice.text =
                    Constants.currencySymbol + f.format(productModel.price_?.toDouble())
            } else if (currencyposition == "right") {
                holder.productSalePrice.text =
                    f.format(productModel.price_?.toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                holder.productSalePrice.text =
                    f.format(productModel.price_?.toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                holder.productSalePrice.text =
                    Constants.currencySymbol + " " + f.format(productModel.price_?.toDouble())
            } else {
                holder.productSalePrice.text =
                    Constants.currencySymbol + f.format(productModel.price_?.toDouble())
            }
            } catch (e: Exception) {
            }

        } else if (productModel.onSale!!) {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                holder.saleRelate.visibility= View.VISIBLE
                holder.saleLabel.visibility= View.VISIBLE
            }
            try {
                holder.saleLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                holder.offLabel.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                holder.image_backgroundborder.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                holder.image_background.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance()!!.selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))

            }catch (e:Exception){

            }

                // Badge text is decided exactly as in the on-sale variation branch above.
                if (productModel.type=="simple"){
                        try{
                            if(productModel.ams_product_discount_percentage!!.equals(null) && productModel.ams_product_discount_percentage!!.equals("0") && productModel.ams_product_discount_percentage!!.equals("")){
                              holder.offLabel.setText("%")
                              holder.offLabel.visibility=View.VISIBLE
                              holder.saleLabel.visibility=View.GONE
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool!=1){
                                holder.offLabel.setText("%")
                                holder.offLabel.visibility=View.VISIBLE
                                holder.saleLabel.visibility=View.GONE
                            }
                            else{
                                try {

                                    val discount_value = productModel.ams_product_discount_percentage!!.toString().toDouble()
                                    var Str = ("" + String.format(Locale.US, "%.0f", discount_value)).toDouble().toString()
                                    Str = Str.replace(".0", "") + "%"
                                    holder.saleLabel.setText(Str)
                                    holder.offLabel.visibility=View.GONE
                                } catch (e: Exception) {
                                }
                                }
                        }
                        catch (e:Exception){
                            holder.offLabel.setText("%")
                            holder.offLabel.visibility=View.VISIBLE
                            holder.saleLabel.visibility=View.GONE
                        }

                    }
                    else{
                        holder.offLabel.setText("%")
                        holder.offLabel.visibility=View.VISIBLE
                        holder.saleLabel.visibility=View.GONE
                    }



            // The strike-through flag is OR-ed into the existing paint flags so other text flags
            // stay set. The view is made visible here because other paths hide it.
            holder.productOriginalPrice.visibility = View.VISIBLE
            holder.productOriginalPrice.paintFlags =
                holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // When shop prices exclude tax, the regular price is scaled by the ratio of the
            // displayed price to the raw sale price, so both prices on the card get the same tax
            // treatment.
            if (taxStatusShop.equals("excl")) {
                try {
                    // Example: regular 100, displayed 88 and sale 80 give 100 × 88 / 80 = 110,
                    // which becomes the struck-through price. A missing or non-numeric input
                    // throws, and the catch below hides the original price.
                    var priceAfterTax =( productModel.regularPrice_!!.toDouble() * productModel.ams_price_to_display!!.toString().toDouble() / productModel.salePrice_!!.toDouble())

                    val `val` = productModel.regularPrice_.toString()
                    if (!`val`.isNullOrBlank()) {
                        if (currencyposition == "left") {
                            holder.productOriginalPrice.text =
                                Constants.currencySymbol + f.format(priceAfterTax)
                        } else if (currencyposition == "right") {
                            holder.productOriginalPrice.text =
                                f.format(priceAfterTax) + Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productOriginalPrice.text =
                                f.format(priceAfterTax) + " " + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            holder.productOriginalPrice.text =
                                Constants.currencySymbol + " " + f.format(priceAfterTax)
                        } else {
                            holder.productOriginalPrice.text =
                                Constants.currencySymbol + f.format(priceAfterTax)
                        }
                    }
                } catch (e: Exception) {
                    holder.productOriginalPrice.visibility = View.GONE
                }
            } else {
                // Outside "excl" mode the stored regular price is shown unchanged. A blank regular
                // price skips the text update.
                val `val` = productModel.regularPrice_
                if (!`val`.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + f.format(
                                productModel.regularPrice_?.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productOriginalPrice.text = f.format(productModel.regularPrice_?.toDouble()) +
                                Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productOriginalPrice.text =
                            f.format(productModel.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + " " + f.format(productModel.regularPrice_?.toDouble())
                    } else {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + f.format(productModel.regularPrice_?.toDouble())
                    }
                }
            }
            try {
                // Sale price text priority: ams_price_to_display when present, otherwise
                // salePrice_, otherwise price_. Example: display "88" with sale "80" shows 88
                // formatted. A null display with sale "80" shows 80.
                if (productModel.ams_price_to_display == null || productModel.ams_price_to_display!!.toString().equals("")) {
                    val `val` = productModel.salePrice_
                    if (!`val`.isNullOrBlank()) {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(
                                    productModel.salePrice_?.toDouble()
                                )
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text = f.format(productModel.salePrice_?.toDouble()) +
                                    Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text =
                                f.format(productModel.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition == "leftspace") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(productModel.salePrice_?.toDouble())
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(productModel.salePrice_?.toDouble())
                        }
                    } else {
                        // A blank salePrice_ falls back to price_. A parse failure there is
                        // ignored.
                        try {
                            if (currencyposition == "left") {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(productModel.price_?.toDouble())
                            } else if (currencyposition == "right") {
                                holder.productSalePrice.text = f.format(productModel.price_?.toDouble()) +
                                        Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                holder.productSalePrice.text =
                                    f.format(productModel.price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition == "left_space") {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + " " + f.format(productModel.price_?.toDouble())
                            } else {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(productModel.price_?.toDouble())
                            }
                        } catch (ex: Exception) {
                        }
                    }
                } else {
                    // ams_price_to_display goes through toString before parsing, so any value
                    // whose string form is numeric is accepted.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(
                            productModel.ams_price_to_display!!.toString().toDouble()
                        )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(productModel.ams_price_to_display!!.toString().toDouble()) +
                                Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            f.format(productModel.ams_price_to_display!!.toString().toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "leftspace") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + f.format(productModel.ams_price_to_display!!.toString().toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(productModel.ams_price_to_display!!.toString().toDouble())
                    }
                }


            } catch (e: Exception) {
                // If ams_price_to_display does not parse, the same salePrice_-then-price_ fallback
                // as above runs here.
                e.printStackTrace()
                val `val` = productModel.salePrice_
                if (!`val`.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(
                                productModel.salePrice_?.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(productModel.salePrice_?.toDouble()) +
                                Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text =
                            f.format(productModel.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition == "leftspace") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + f.format(productModel.salePrice_?.toDouble())
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(productModel.salePrice_?.toDouble())
                    }
                } else {
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(productModel.price_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text = f.format(productModel.price_?.toDouble()) +
                                    Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text =
                                f.format(productModel.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(productModel.price_?.toDouble())
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(productModel.price_?.toDouble())
                        }
                    } catch (ex: Exception) {
                    }

                }
            }

        } else {
            // Products that are neither on sale nor variations show a single price, with no sale
            // label and no struck-through price.
            holder.saleLabel.visibility= View.GONE
            holder.productOriginalPrice.visibility = View.GONE
            try {

                // When ams_price_to_display is non-null, the && short-circuits to false and the
                // else branch below formats the value. When it is null, the non-null assertion
                // throws, and the outer catch shows price_ instead.
                if (productModel.ams_price_to_display == null && productModel.ams_price_to_display!!.toString().equals("")) {
                        try {
                            if (currencyposition == "left") {
                                holder.productSalePrice.text = Constants.currencySymbol + f.format(
                                    productModel.ams_price_to_display!!.toString().toDouble()
                                )
                            } else if (currencyposition == "right") {
                                holder.productSalePrice.text = f.format(productModel.ams_price_to_display!!.toString().toDouble()) +
                                        Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                holder.productSalePrice.text =
                                    f.format(productModel.ams_price_to_display!!.toString().toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition == "left_space") {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + " " + f.format(productModel.ams_price_to_display!!.toString().toDouble())
                            } else {
                                holder.productSalePrice.text =
                                    Constants.currencySymbol + f.format(productModel.ams_price_to_display!!.toString().toDouble())
                            }
                        }
                        catch (e:Exception){
                            holder.productSalePrice.text =
                                Constants.currencySymbol + (productModel.ams_price_to_display)
                        }

                }
                else{
                    if (currencyposition == "left") {
                        try {
                            holder.productSalePrice.text = Constants.currencySymbol + f.format(
                                productModel.ams_price_to_display!!.toString().toDouble()
                            )
                        }
                        catch (e:Exception){
                            holder.productSalePrice.text =
                                Constants.currencySymbol + (productModel.ams_price_to_display)
                        }

                    } else if (currencyposition == "right") {
                        try {
                            holder.productSalePrice.text = f.format(productModel.ams_price_to_display!!.toString().toDouble()) +
                                    Constants.currencySymbol
                        }
                        catch (e:Exception){
                            holder.productSalePrice.text =
                                (productModel.ams_price_to_display).toString() +Constants.currencySymbol
                        }

                    } else if (currencyposition == "right_space") {
                        try {
                            holder.productSalePrice.text =
                                f.format(productModel.ams_price_to_display!!.toString().toDouble()) + " " + Constants.currencySymbol
                        }
                        catch (e:Exception){
                            holder.productSalePrice.text =
                                (productModel.ams_price_to_display).toString() +" "+Constants.currencySymbol
                        }

                    } else if (currencyposition == "left_space") {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + f.format(productModel.ams_price_to_display!!.toString().toDouble())
                        }
                        catch (e:Exception){
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + (productModel.ams_price_to_display).toString()
                        }

                    } else {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(productModel.ams_price_to_display!!.toString().toDouble())
                        }
                        catch (e:Exception){
                            holder.productSalePrice.text =
                                Constants.currencySymbol + (productModel.ams_price_to_display)
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // Reached when ams_price_to_display is null or the branch above throws. price_ is
                // formatted, and if it does not parse it is printed raw beside the symbol.
                if (currencyposition == "left") {
                    try {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(
                                productModel.price_?.toDouble()
                            )
                    } catch (e: Exception) {
                        holder.productSalePrice.text = Constants.currencySymbol + (productModel.price_)
                    }

                } else if (currencyposition == "right") {
                    try {
                        holder.productSalePrice.text = f.format(productModel.price_?.toDouble()) +
                                Constants.currencySymbol
                    } catch (e: Exception) {
                        holder.productSalePrice.text = productModel.price_ + (Constants.currencySymbol)
                    }
                } else if (currencyposition == "right_space") {
                    try {
                        holder.productSalePrice.text =
                            f.format(productModel.price_?.toDouble()) + " " + Constants.currencySymbol
                    } catch (e: Exception) {
                        holder.productSalePrice.text = productModel.price_ + " " + Constants.currencySymbol
                    }

                } else if (currencyposition == "left_space") {
                    try {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + f.format(productModel.price_?.toDouble())
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + (productModel.price_)
                    }

                } else {
                    try {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(productModel.price_?.toDouble())
                    } catch (e: Exception) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (productModel.price_)
                    }

                }
            }



        }
        // Runs after every path and overrides it. A price_ that parses to zero shows "0.00" with
        // no symbol and hides the struck-through price. A blank price_ clears the price text even
        // if a display or sale price was written above.
        try {
            if (!productModel.price_.isNullOrBlank()) {
                if (productModel.price_?.toFloat() == 0.0f) {
                    holder.productSalePrice.text = "0.00"
                    holder.productOriginalPrice.visibility = View.GONE
                }
            } else {
                holder.productSalePrice.text = ""
            }

        } catch (e: java.lang.Exception) {
        }
        // A blank rating hides the bar, and any other value is parsed as a float rating. The
        // reviews setting below can still override this visibility.
        if(productModel.averageRating?.isBlank()!!){
            holder.prodRating.visibility=View.GONE
        }
        else{
            holder.prodRating.visibility=View.VISIBLE
            holder.prodRating.rating=productModel.averageRating?.toFloat()!!
        }

        // When woocommerce_enable_reviews is present, it decides visibility last. "yes" shows the
        // bar even for a blank rating, and anything else hides it. Without that entry, the choice
        // above stands.
        for (wooCommerceSettings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                if (wooCommerceSettings.value?.equals("yes")!!) {
                    holder.prodRating.visibility=View.VISIBLE
                } else {
                    holder.prodRating.visibility=View.GONE
                }
            }
        }


        // Glide.with ties the load to mContext. The placeholder drawable shows while loading and
        // replaces a failed load.
        Glide.with(mContext)
            .load(url)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)


        // The listener is set on every bind and captures this position's productModel and url, so
        // a recycled card opens the product it currently shows.
        holder.parentLay.setOnClickListener { view ->

            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1) {
                // Web view mode: the permalink goes into a Bundle under "link", attached as the
                // "extra" extra, and the same Bundle is also passed as the start options. Failures
                // are only logged.
                try {
                    val viewIntent = Intent(mContext, CustomWebviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("link", productModel.permalink)
                    viewIntent.putExtra("extra", bundle)
                    ContextCompat.startActivity(mContext, Intent(viewIntent), bundle)
                } catch (e: kotlin.Exception) {
                    e.printStackTrace()
                }

            } else {
                // HomeFragment.clickInProgress is static, so the guard is shared by every adapter.
                // While a details launch is in flight, further taps return immediately.
                if (HomeFragment.clickInProgress) {
                    return@setOnClickListener
                }
                // The flag is set before the intent is built, so a second tap during the
                // transition is ignored.
                HomeFragment.clickInProgress = true
                val bundle = Bundle()
                // The whole Product is serialised into the bundle, so Product must stay
                // Serializable. The details screen also receives the image url already chosen for
                // this card.
                bundle.putSerializable(ProductsActivity.PRODUCT, productModel)
                bundle.putString(ProductsActivity.IMAGE_URL, url)

                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)
                // The product name view is shared with the details screen under
                // VIEW_NAME_HEADER_TITLE for the transition. The cast requires mContext to be a
                // HomeActivity.
                val activityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        Pair(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                    )
                // Closes the soft keyboard before the details screen starts.
                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(mContext, intent, activityOptions.toBundle())



                // Re-enable clicks after a short delay
                Timer().schedule(object : TimerTask() {
                    // Runs on the Timer's own background thread after 1000 ms, clearing the shared
                    // flag so taps work again.
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)

            }



        }
    }


    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }


}
