/*
 * Shows a list of shop products, with an optional loading row at the end, and opens a product's
 * page when it is tapped. Products are added to one internal list through addModel or
 * addAllProducts. addLoadingFooter appends a placeholder entry and raises a flag, so
 * getItemViewType reports the last position as LOADING until removeLoadingFooter takes it away.
 * The constructor reads the WooCommerce settings from SharedPreference once to fix the currency
 * position, the decimal count and the tax display mode, and every bind formats its prices with
 * these values and one shared NumberFormat. Each bind fills in the name, rating, stock state, sale
 * badges and prices, loads the first image with Glide, and sets tap listeners that open either a
 * web view of the permalink or NewProductDetailsActivity.
 */
package com.dalmetra.app107810.CustomViews

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.util.Log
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
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.Movie
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper.closeKeyboard
import com.dalmetra.app107810.Utils.Helper.colorcodeverify
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * title is put into every details bundle when a row is tapped. titles picks the row layout once
 * per view holder. The tap handlers cast context to ProductsActivity, so context must be that
 * activity for taps to work.
 */
class PaginationAdapter(private val context: Context, private var title: String?, private var titles: String?) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * True while the last list entry is the placeholder added by addLoadingFooter. getItemViewType
     * reads this flag, and removeAll and removeLoadingFooter clear it.
     */
    private var isLoadingAdded = false
    /**
     * Kept apart from the product list. getItemCount and binding never read it, and only
     * getMovies, setMovies and remove(Movie) use it.
     */
    private var movies: MutableList<Movie>? = null
    /**
     * The backing list for every position, including the footer placeholder. It is declared
     * nullable but init always assigns it, so the !! uses below never meet null.
     */
    private val product_modelArrayList: ArrayList<Product>?
    internal var mImage: String? = ""
    /**
     * A copy taken at construction. The currency, decimal and tax values come from it once, while
     * the review setting is read again from SharedPreference on every bind.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * The English locale gives comma grouping and a dot decimal point. init pins both
     * fraction-digit limits to decimal, so with 2 the value 1234.5 formats as "1,234.50".
     */
    private val f: NumberFormat
    /**
     * Lowercased woocommerce_currency_pos. "left", "right", "left_space" and "right_space" choose
     * where Constants.currencySymbol goes and whether a space follows or precedes it. Any other
     * value falls back to the symbol on the left with no space.
     */
    internal var currencyposition: String = "left"
    /**
     * Defaults to 2 when the setting is missing. A setting string that is not an integer makes
     * toInt throw during construction.
     */
    internal var decimal: Int? = 2
    /**
     * Holds woocommerce_tax_display_shop. Only the value "excl" changes behaviour: it makes
     * on-sale non-variation items compute their struck-through price from a ratio. The field stays
     * empty when the setting is absent.
     */
    internal var taxStatusShop: String = ""

    /**
     * The loading footer counts as an item, so this is false while the footer is the only entry.
     */
    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * Each pass accepts only String values. If a setting id appears more than once, the last match
     * wins.
     */
    init {
        product_modelArrayList = ArrayList<Product>()
        f = NumberFormat.getNumberInstance(Locale.ENGLISH)
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList


        for (item in wooCommerceSettingsList) {
            if (item.id == "woocommerce_currency_pos") {
                if(item.value is String){
                    // Lowercasing lets a stored "Right_Space" match the lowercase branches used
                    // when binding.
                    currencyposition = (item.value?:"").toString().lowercase(Locale.ROOT)
                    Log.e("position" , currencyposition.toString())
                }
            }
        }

        for (item in wooCommerceSettingsList) {

            if (item.id == "woocommerce_price_num_decimals") {
                if(item.value  is String){

                    // For example, "0" sets decimal to 0, so 1234.5 is shown as "1,235". A value
                    // such as "two" throws NumberFormatException from here.
                    decimal = (item.value?:"").toString().lowercase(Locale.ROOT).toInt()
                }
            }
        }

        for (item in wooCommerceSettingsList) {
            if (item.id == "woocommerce_tax_display_shop" && item.value is String) {
                taxStatusShop = item.value.toString()
            }
        }

        // This must run after the decimal loop. Setting both minimum and maximum forces every
        // formatted price to exactly decimal fraction digits.
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!
    }

    fun getMovies(): MutableList<Movie>? {
        return movies
    }

    fun setMovies(movies: MutableList<Movie>) {
        this.movies = movies
    }

    /**
     * viewType comes from getItemViewType, which only returns ITEM or LOADING, so one of the
     * branches always assigns viewHolder before the !!.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        var viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM -> viewHolder = getViewHolder(parent, inflater)
            LOADING -> {
                // The footer row inflates item_progress and gets a LoadingVH that has nothing to
                // bind.
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(v2)
            }
        }
        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view: View
        // "list" selects product_itemgrid, and any other value, including null, selects
        // product_item. Both layouts must provide every view id that ProductVH looks up.
        if (titles == "list") {
             view = inflater.inflate(R.layout.product_itemgrid, parent, false)
        }
        else{
             view = inflater.inflate(R.layout.product_item, parent, false)

        }
         return ProductVH(view)

    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // This is read before the view type is checked, so for the footer position it returns the
        // empty placeholder product.
        val product_model = product_modelArrayList!![position]
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            ITEM -> {
                val viewHolder = holder as ProductVH
                // Decoding the HTML turns entities such as &amp; in the name into plain characters
                // before the text is set.
                val dummyString = Html.fromHtml(product_model.name, Html.FROM_HTML_MODE_LEGACY)
                val productname =  dummyString.toString()


                // Out-of-stock state is shown when the setting is enabled or missing
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                    || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null)
                {

                    // When show_out_of_stock_bool is some value other than 1 or null, this whole
                    // block is skipped, and the out-of-stock label and the image alpha are left as
                    // they were.
                    if (product_modelArrayList[position].stock_status == "outofstock") {
                        viewHolder.outofstock.visibility = View.VISIBLE
                        // Dims the product image to 20% opacity behind the out-of-stock label.
                        viewHolder.imagelayout.alpha = 0.2f
                    } else {
                        viewHolder.outofstock.visibility = View.GONE
                        viewHolder.imagelayout.alpha = 1f
                    }
                }


                viewHolder.productName.text = productname
                // averageRating must not be null. A value such as "4.5" shows 4.5 stars, and a
                // blank value leaves the rating bar's visibility unchanged.
                if (!product_model.averageRating!!.isBlank()) {
                    viewHolder.prodRating.visibility = View.VISIBLE
                    viewHolder.prodRating.rating = product_model.averageRating!!.toFloat()
                }
                // The review setting decides last: "yes" shows the rating bar and any other value
                // hides it, whatever averageRating held. If the key is absent, the visibility set
                // above stays. A null value for this key throws at the !!.
                for (item in SharedPreference.getInstance().wooCommerceSettingsList) {
                    if (item.id == "woocommerce_enable_reviews") {
                        when (item.value!!) {
                            "yes" -> viewHolder.prodRating.visibility = View.VISIBLE
                            else -> viewHolder.prodRating.visibility = View.GONE
                        }
                    }
                }

                // The first image's src is used when it is non-empty. A non-null but empty images
                // list leaves "", and blog_images.medium is used only when images itself is null.
                var image: String? = ""
                if (product_model.images != null) {
                    if (product_model.images!!.size > 0) {
                        val images: ArrayList<Image> = product_model.images!!
                        if (images[0].src != "") {
                            image = images[0].src

                        } else {
                            if (images[0].src != "") {
                                image = images[0].src
                            } else {
                                image = ""
                            }
                        }
                    }
                } else if (product_model.blog_images != null) {
                    image = product_model.blog_images!!.medium
                }
                // The local image value is also captured by the tap listeners below and sent as
                // IMAGE_URL, so the two always agree for this bind.
                mImage = image

                // A variation only ever shows price_ as its price. Its struck-through original
                // price stays hidden whether or not it is on sale.
                if(product_model.product_type == "variation")
                {
                    // Marking the holder as not recyclable stops RecyclerView from reusing this
                    // view for another product along with the badge and visibility states set
                    // here. The other branch does the same.
                    holder.setIsRecyclable(false)
                    // onSale must not be null for either branch; a null value throws here.
                    if (product_model.onSale!!) {
                        // The badge container and label become visible only when
                        // enable_discount_badge is 1. Otherwise they keep whatever visibility the
                        // layout gave them.
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                            viewHolder.saleRelate.visibility = View.VISIBLE
                            viewHolder.saleLabel.visibility = View.VISIBLE
                        }

                        // Color.parseColor throws on a colour string it cannot read. The catch
                        // then silently skips any tints not yet applied, so a bad text colour also
                        // leaves the background untinted.
                        try {
                            viewHolder.image_backgroundborder.visibility = View.VISIBLE
                            viewHolder.image_background.visibility = View.VISIBLE
                            viewHolder.image_backgroundborder.drawable.setTint(Color.parseColor(colorcodeverify(
                                SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                            viewHolder.image_background.drawable.setTint(Color.parseColor(colorcodeverify(SharedPreference
                                .getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))
                            Log.e("discount_badge_bg_colour" , SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour.toString())
                            viewHolder.saleLabel.setTextColor(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                            viewHolder.offLabel.setTextColor(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                        }
                        catch (E:Exception)
                        {

                        }

                        // Picks between a numeric badge in saleLabel and a plain "%" in offLabel.
                        // Only "simple" products with show_discount_percentage_bool equal to 1 get
                        // the number.
                        try {
                            if (product_model.type == "simple"){
                                if (product_model.ams_product_discount_percentage!!.equals(null) && product_model.ams_product_discount_percentage!!.equals("0") && product_model.ams_product_discount_percentage!!.equals("")){
                                    viewHolder.offLabel.text = "%"
                                    viewHolder.offLabel.visibility = View.VISIBLE
                                    viewHolder.saleLabel.visibility = View.GONE
                                }
                                else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool?:0 == 1) {
                                    var DiscountPercent:String = ""
                                    try {
                                        // Example: "33.4" parses to 33.4, "%.0f" rounds it to
                                        // "33", which parses to 33.0, prints as "33.0", and after
                                        // removing ".0" becomes "33%". A value that cannot be
                                        // parsed is swallowed, and the labels keep their earlier
                                        // state.
                                        var input = java.lang.Double.parseDouble(product_model.ams_product_discount_percentage!!.toString())
                                        var format = String.format(Locale.US, "%.0f", input)
                                        DiscountPercent = java.lang.Double.parseDouble(format).toString().replace(".0", "") + "%"
                                        viewHolder.saleLabel.setText(DiscountPercent)
                                        viewHolder.offLabel.visibility = View.GONE
                                    } catch (E: Exception) {

                                    }
                                }
                                else {
                                    viewHolder.offLabel.setTextColor(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                                    viewHolder.offLabel.text = "%"
                                    viewHolder.offLabel.visibility = View.VISIBLE
                                    viewHolder.saleLabel.visibility = View.GONE
                                }
                            }
                            else {
                                viewHolder.offLabel.text = "%"
                                viewHolder.offLabel.visibility = View.VISIBLE
                                viewHolder.saleLabel.visibility = View.GONE
                            }
                        }
                        catch (E:Exception)
                        {
                            // Any failure in the choice above, such as a null
                            // ams_product_discount_percentage hitting !!, falls back to the plain
                            // "%" label.
                            viewHolder.offLabel.text = "%"
                            viewHolder.offLabel.visibility = View.VISIBLE
                            viewHolder.saleLabel.visibility = View.GONE
                        }
                        viewHolder.productOriginalPrice.visibility = View.GONE

                        try {
                        when {
                            currencyposition.toString().lowercase() == "left" -> viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                            currencyposition.toString().lowercase() == "right" -> viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + Constants.currencySymbol
                            currencyposition.toString().lowercase() == "right_space" -> viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + " " + Constants.currencySymbol
                            currencyposition.toString().lowercase() == "left_space" -> viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.price_?.toDouble())
                            else -> viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                        }
                        }
                        catch (e:Exception)
                        {
                        }
                    }
                    else {
                        // Not on sale: the sale label and the original price are hidden. The badge
                        // container and the image backgrounds are not touched in this case.
                        viewHolder.saleLabel.visibility = View.GONE
                        viewHolder.productOriginalPrice.visibility = View.GONE
                        try {
                        when {
                            currencyposition.toString().lowercase() == "left" -> viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                            // currencyposition was already lowercased in init, so these direct
                            // comparisons match the same values as the lowercase() call on the
                            // line above.
                            currencyposition == "right" -> viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + Constants.currencySymbol
                            currencyposition == "right_space" -> viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + " " + Constants.currencySymbol
                            currencyposition == "left_space" -> viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.price_?.toDouble())
                            else -> viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                        }
                        }
                        catch (e:Exception)
                        {
                        }
                    }
                }
                else {
                    // This path covers simple and variable products. On sale, they show the
                    // regular price struck through next to the sale price.
                    holder.setIsRecyclable(false)
                    if (product_model.onSale!!) {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                            viewHolder.saleRelate.visibility = View.VISIBLE
                            viewHolder.saleLabel.visibility = View.VISIBLE
                        }
                        try {
                            viewHolder.image_backgroundborder.visibility = View.VISIBLE
                            viewHolder.image_background.visibility = View.VISIBLE
                            // The border takes the badge text colour and the fill takes the badge
                            // background colour. The same text colour is then used for both
                            // labels.
                            viewHolder.image_backgroundborder.drawable.setTint(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                            viewHolder.image_background.drawable.setTint(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))
                            viewHolder.offLabel.setTextColor(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                            viewHolder.saleLabel.setTextColor(Color.parseColor(colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                        }
                        catch (E:Exception)
                        {

                        }

                        try {
                            if (product_model.type == "simple"){
                                if (product_model.ams_product_discount_percentage!!.equals(null) && product_model.ams_product_discount_percentage!!.equals("0") && product_model.ams_product_discount_percentage!!.equals("")){
                                    viewHolder.offLabel.text = "%"
                                    viewHolder.offLabel.visibility = View.VISIBLE
                                    viewHolder.saleLabel.visibility = View.GONE
                                }
                                else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                                    var DiscountPercent:String = ""
                                    try {
                                        var input = java.lang.Double.parseDouble(product_model.ams_product_discount_percentage!!.toString())
                                        var format = String.format(Locale.US, "%.0f", input)
                                        DiscountPercent = java.lang.Double.parseDouble(format).toString().replace(".0", "") + "%"
                                        viewHolder.saleLabel.setText(DiscountPercent)
                                        viewHolder.offLabel.visibility = View.GONE
                                    } catch (E: Exception) {
                                        // A percentage that cannot be parsed is only logged, so
                                        // saleLabel keeps whatever text it had before.
                                        E.printStackTrace()
                                    }

                                }
                                else {
                                    viewHolder.offLabel.text = "%"
                                    viewHolder.offLabel.visibility = View.VISIBLE
                                    viewHolder.saleLabel.visibility = View.GONE
                                }
                            }
                            else {
                                viewHolder.offLabel.text = "%"
                                viewHolder.offLabel.visibility = View.VISIBLE
                                viewHolder.saleLabel.visibility = View.GONE
                            }
                        }
                        catch (E:Exception)
                        {
                            viewHolder.offLabel.text = "%"
                            viewHolder.offLabel.visibility = View.VISIBLE
                            viewHolder.saleLabel.visibility = View.GONE
                        }
                        viewHolder.productOriginalPrice.visibility = View.VISIBLE

                        // OR-ing keeps the existing paint flags and adds strikethrough. The flag
                        // then stays on this view for as long as it lives.
                        viewHolder.productOriginalPrice.paintFlags = viewHolder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        // With "excl", the struck-through price is derived from the display price,
                        // not shown as regularPrice_. Any other tax mode shows regularPrice_
                        // directly.
                        if (taxStatusShop == "excl"){
                            try {

                                // Scale the regular price by the display-price to sale-price ratio
                                val pricewithoutdisplaytax = product_model.regularPrice_!!.toDouble() * product_model.ams_price_to_display!!.toString().toDouble()
                                // Example: regularPrice_ "100", ams_price_to_display 88 and
                                // salePrice_ "80" give 100 * 88 / 80 = 110, shown as "110.00". A
                                // null or non-numeric value among the three throws, and the catch
                                // shows the raw regularPrice_ instead.
                                val original_price_excltax = pricewithoutdisplaytax/ product_model.salePrice_!!.toDouble()


                                if (product_model.regularPrice_ != null && !product_model.regularPrice_!!.isBlank()) {
                                    when {
                                        currencyposition == "left" -> viewHolder.productOriginalPrice.text = Constants.currencySymbol + f.format(original_price_excltax)
                                        currencyposition == "right" -> viewHolder.productOriginalPrice.text = f.format(original_price_excltax) + Constants.currencySymbol
                                        currencyposition == "right_space" -> viewHolder.productOriginalPrice.text = f.format(original_price_excltax) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" -> viewHolder.productOriginalPrice.text = Constants.currencySymbol + " " + f.format(original_price_excltax)
                                        else -> viewHolder.productOriginalPrice.text = Constants.currencySymbol + f.format(original_price_excltax)
                                    }
                                }
                            }
                            catch (e:Exception)
                            {
                                // Fallback for when the ratio cannot be computed: the unscaled
                                // regular price, using the same currency placement rules.
                                if (product_model.regularPrice_ != null && !product_model.regularPrice_!!.isBlank()) {
                                    if (currencyposition == "left") {
                                        try {
                                            viewHolder.productOriginalPrice.text = Constants.currencySymbol + f.format(product_model.regularPrice_?.toDouble())
                                        } catch (e: Exception) {
                                        }
                                    } else if (currencyposition == "right") {
                                        viewHolder.productOriginalPrice.text = f.format(product_model.regularPrice_?.toDouble()) + Constants.currencySymbol
                                    } else if (currencyposition == "right_space") {
                                        viewHolder.productOriginalPrice.text = f.format(product_model.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                                    } else if (currencyposition == "left_space") {
                                        viewHolder.productOriginalPrice.text = Constants.currencySymbol + " " + f.format(product_model.regularPrice_?.toDouble())
                                    } else {
                                        viewHolder.productOriginalPrice.text = Constants.currencySymbol + f.format(product_model.regularPrice_?.toDouble())
                                    }
                                }
                            }


                        }
                        else {
                            // Tax modes other than "excl" show the stored regular price as-is, and
                            // only when it is not blank.
                            if (product_model.regularPrice_ != null && !product_model.regularPrice_!!.isBlank()) {
                                if (currencyposition == "left") {
                                    try {
                                        viewHolder.productOriginalPrice.text = Constants.currencySymbol + f.format(product_model.regularPrice_?.toDouble())
                                    } catch (e: Exception) {
                                    }
                                } else if (currencyposition == "right") {
                                    viewHolder.productOriginalPrice.text = f.format(product_model.regularPrice_?.toDouble()) + Constants.currencySymbol
                                } else if (currencyposition == "right_space") {
                                    viewHolder.productOriginalPrice.text = f.format(product_model.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition == "left_space") {
                                    viewHolder.productOriginalPrice.text = Constants.currencySymbol + " " + f.format(product_model.regularPrice_?.toDouble())
                                } else {
                                    viewHolder.productOriginalPrice.text = Constants.currencySymbol + f.format(product_model.regularPrice_?.toDouble())
                                }
                            }
                        }
                        // Sale price order: ams_price_to_display when non-null and non-empty,
                        // otherwise salePrice_ when not blank, otherwise price_. The outer catch
                        // repeats the salePrice_ and price_ choice if the first attempt throws.
                        try {
                            if (product_model.ams_price_to_display == null || product_model.ams_price_to_display!!.toString() == ""){
                                try {
                                    if (!product_model.salePrice_.isNullOrBlank()) {
                                        if (currencyposition == "left") {
                                            viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.salePrice_?.toDouble())
                                        }
                                        else if (currencyposition == "right") {
                                            viewHolder.productSalePrice.text = f.format(product_model.salePrice_?.toDouble()) + Constants.currencySymbol
                                        }
                                        else if (currencyposition == "right_space") {
                                            viewHolder.productSalePrice.text = f.format(product_model.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                                        }
                                        else if (currencyposition == "left_space") {
                                            viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.salePrice_?.toDouble())
                                        }
                                        else {
                                            viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.salePrice_?.toDouble())
                                        }
                                    }
                                    else {
                                        if (currencyposition == "left") {
                                            viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                                        }
                                        else if (currencyposition == "right") {
                                            viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + Constants.currencySymbol
                                        }
                                        else if (currencyposition == "right_space") {
                                            viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + " " + Constants.currencySymbol
                                        }
                                        else if (currencyposition == "left_space") {
                                            viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.price_?.toDouble())
                                        }
                                        else {
                                            viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                                        }
                                    }
                                }
                                catch (e:Exception)
                                {
                                }
                            }
                            else {
                                try {
                                    if (currencyposition == "left") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.ams_price_to_display?.toString()?.toDouble())
                                    }
                                    else if (currencyposition == "right") {
                                        viewHolder.productSalePrice.text = f.format(product_model.ams_price_to_display?.toString()?.toDouble()) + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "right_space") {
                                        viewHolder.productSalePrice.text = f.format(product_model.ams_price_to_display?.toString()?.toDouble()) + " " + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "left_space") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.ams_price_to_display?.toString()?.toDouble())
                                    }
                                    else {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.ams_price_to_display?.toString()?.toDouble())
                                    }
                                }
                                catch (e:Exception)
                                {
                                }
                            }
                        }
                        catch (e:Exception)
                        {
                            // Fallback that skips ams_price_to_display and chooses between
                            // salePrice_ and price_ only.
                            e.printStackTrace()
                            try {
                                if (!product_model.salePrice_.isNullOrBlank()) {
                                    if (currencyposition == "left") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.salePrice_?.toDouble())
                                    }
                                    else if (currencyposition == "right") {
                                        viewHolder.productSalePrice.text = f.format(product_model.salePrice_?.toDouble()) + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "right_space") {
                                        viewHolder.productSalePrice.text = f.format(product_model.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "left_space") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.salePrice_?.toDouble())
                                    }
                                    else {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.salePrice_?.toDouble())
                                    }
                                }
                                else {
                                    if (currencyposition == "left") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                                    }
                                    else if (currencyposition == "right") {
                                        viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "right_space") {
                                        viewHolder.productSalePrice.text = f.format(product_model.price_?.toDouble()) + " " + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "left_space") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.price_?.toDouble())
                                    }
                                    else {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toDouble())
                                    }
                                }
                            }
                            catch (e:Exception)
                            {
                            }

                        }
                    }
                    else {
                        // Not on sale: ams_price_to_display is preferred over price_ when present.
                        // If formatting it throws, the inner catch retries with price_.
                        try {
                            viewHolder.saleLabel.visibility = View.GONE
                            viewHolder.productOriginalPrice.visibility = View.GONE
                            try {
                                if (product_model.ams_price_to_display == null || product_model.ams_price_to_display!!.toString() == "") {
                                    if (currencyposition == "left") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toString()?.toDouble())
                                    }
                                    else if (currencyposition == "right") {
                                        viewHolder.productSalePrice.text = f.format(product_model.price_?.toString()?.toDouble()) + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "right_space") {
                                        viewHolder.productSalePrice.text = f.format(product_model.price_?.toString()?.toDouble()) + " " + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "left_space") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.price_?.toString()?.toDouble())
                                    }
                                    else {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toString()?.toDouble())
                                    }
                                }
                                else {
                                    if (currencyposition == "left") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.ams_price_to_display?.toString()?.toDouble())
                                    }
                                    else if (currencyposition == "right") {
                                        viewHolder.productSalePrice.text = f.format(product_model.ams_price_to_display?.toString()?.toDouble()) + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "right_space") {
                                        viewHolder.productSalePrice.text = f.format(product_model.ams_price_to_display?.toString()?.toDouble()) + " " + Constants.currencySymbol
                                    }
                                    else if (currencyposition == "left_space") {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.ams_price_to_display?.toString()?.toDouble())
                                    }
                                    else {
                                        viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.ams_price_to_display?.toString()?.toDouble())
                                    }
                                }
                            }
                            catch (e:Exception)
                            {
                                // Retry with price_. If this also throws, the outer catch only
                                // logs, and productSalePrice keeps the text from an earlier bind.
                                if (currencyposition == "left") {
                                    viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toString()?.toDouble())
                                }
                                else if (currencyposition == "right") {
                                    viewHolder.productSalePrice.text = f.format(product_model.price_?.toString()?.toDouble()) + Constants.currencySymbol
                                }
                                else if (currencyposition == "right_space") {
                                    viewHolder.productSalePrice.text = f.format(product_model.price_?.toString()?.toDouble()) + " " + Constants.currencySymbol
                                }
                                else if (currencyposition == "left_space") {
                                    viewHolder.productSalePrice.text = Constants.currencySymbol + " " + f.format(product_model.price_?.toString()?.toDouble())
                                }
                                else {
                                    viewHolder.productSalePrice.text = Constants.currencySymbol + f.format(product_model.price_?.toString()?.toDouble())
                                }
                            }
                        }
                        catch (e:Exception)
                        {
                            e.printStackTrace()
                        }
                    }


                }





                // A zero price hides the struck-through original and shows a plain zero
                if (product_model.price_ != null && !product_model.price_!!.isBlank()) {
                    try {
                        if  (product_model.price_?.toFloat() == 0.0f) {
                            viewHolder.productOriginalPrice.visibility = View.GONE
                            viewHolder.productSalePrice.text = Constants.currencySymbol + "0.00"
                        }
                    }catch (e:Exception)
                    {
                        viewHolder.productOriginalPrice.visibility = View.GONE
                        viewHolder.productSalePrice.text = Constants.currencySymbol + "0.00"
                    }
                }

                // Loads the URL chosen above. An empty or failing URL ends on the placeholder
                // drawable, because the error drawable is the same one.
                Glide.with(context)
                        .load(mImage)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(viewHolder.productImage)






                // Every bind replaces this listener. The lambda captures this bind's product_model
                // and image, and reads the title field when the tap happens.
                viewHolder.productImage.setOnClickListener(View.OnClickListener {

                    // When enable_web_view_interface_bool is 1, the product's permalink opens in
                    // CustomWebviewActivity under the key "link", inside a bundle stored as
                    // "extra". The !! chain throws on tap if the selected store has no product
                    // settings.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool?.equals(1) == true){
                        try {
                            val intent = Intent(context, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", product_model.permalink)
                            intent.putExtra("extra", bundle)
                            ContextCompat.startActivity(context, Intent(intent), bundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }


                    else {


                        // clickInProgress is shared through ProductsActivity by all rows and both
                        // listeners, so it debounces taps. Example: a tap at 0 ms opens the
                        // details screen, a second tap at 400 ms returns here, and a tap at 1100
                        // ms goes through again.
                        if (ProductsActivity.clickInProgress) {
                            return@OnClickListener
                        }
                        ProductsActivity.clickInProgress = true

                        val bundle = Bundle()
                        bundle.putString(Constants.TITLE, title)
                        // The whole Product goes into the bundle as a Serializable, so the details
                        // screen gets it without another lookup.
                        bundle.putSerializable(ProductsActivity.PRODUCT, product_model)
                        bundle.putString(ProductsActivity.IMAGE_URL, image)
                        // Only the image tap adds var_id and type. The productmainlayout tap below
                        // sends the bundle without them.
                        bundle.putString("var_id", product_model.id.toString())
                        bundle.putString("type", "product")
                        val intent = Intent(context, NewProductDetailsActivity::class.java)
                        intent.putExtra(Constants.EXTRAS, bundle)
                        // The product name view is the shared element, matched by
                        // NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE for the transition.
                        val viewProductImage = Pair<View, String>(viewHolder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                        // The cast throws ClassCastException when the adapter was built with any
                        // context other than ProductsActivity.
                        val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context as ProductsActivity, viewProductImage)
                        closeKeyboard(context)
                        ActivityCompat.startActivity(context, intent, activityOptions.toBundle())
                        // Each accepted tap starts a new Timer that clears the flag 1000 ms later
                        // on the timer's own thread.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                ProductsActivity.clickInProgress = false
                            }
                        }, 1000L)
                    }



                })
                // Mirrors the image listener: the same web view check and the same debounce. Its
                // bundle has TITLE, PRODUCT and IMAGE_URL only.
                viewHolder.productmainlayout.setOnClickListener(View.OnClickListener {

                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool?.equals(1) == true){
                        try {
                            val intent = Intent(context, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", product_model.permalink)
                            intent.putExtra("extra", bundle)
                            ContextCompat.startActivity(context, Intent(intent), bundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    else {





                    if (ProductsActivity.clickInProgress) {

                        return@OnClickListener
                    }
                    ProductsActivity.clickInProgress = true
                    val bundle = Bundle()

                    bundle.putString(Constants.TITLE, title)
                    bundle.putSerializable(ProductsActivity.PRODUCT, product_model)
                    bundle.putString(ProductsActivity.IMAGE_URL, image)

                    val intent = Intent(context, NewProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    val viewProductImage = Pair<View, String>(viewHolder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                    val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context as ProductsActivity, viewProductImage)
                    closeKeyboard(context)
                    ActivityCompat.startActivity(context, intent, activityOptions.toBundle())
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            ProductsActivity.clickInProgress = false
                        }
                    }, 1000L)
                           }
                })
            }
            // The footer row has no data to bind, so it only logs.
            LOADING -> Log.e("Loading", "")
        }
    }


    /**
     * Includes the footer placeholder while one is present.
     */
    override fun getItemCount(): Int {
        return product_modelArrayList?.size ?: 0
    }

    /**
     * Example: with 20 products and a footer there are 21 entries, so position 20 is LOADING and
     * positions 0 to 19 are ITEM. Without the flag every position is ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == product_modelArrayList!!.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    /**
     * Appends at the end and sends a single insert notification for the new last index.
     */
    fun addModel(model: Product) {

        product_modelArrayList!!.add(model)
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * Each model is inserted and notified one at a time. The new title replaces the old one for
     * later taps on every row, because the listeners read the field when tapped. Call
     * removeLoadingFooter first: while isLoadingAdded is true the last entry is always drawn as
     * the footer, so products appended after it would shift the footer role onto the newest
     * product.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<Product>, title: String, titles: String) {
        this.title = title
        for (model in product_modelArrayList) {
            addModel(model)
        }
    }

    /**
     * setMovies must have run first, or movies!! throws. A movie that is not found is ignored.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes the first entry equal to product. A product that is not in the list changes nothing.
     */
    fun remove(product: Product) {
        val position = product_modelArrayList!!.indexOf(product)
        if (position > -1) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }


    /**
     * Clears the footer flag along with the list, then asks for a full rebind, since the removed
     * positions are not tracked one by one.
     */
    fun removeAll() {
        isLoadingAdded = false
        product_modelArrayList!!.clear()
        notifyDataSetChanged()


    }

    /**
     * The flag is set before the insert, so the placeholder's position is already reported as
     * LOADING when RecyclerView asks for its view type.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(Product(ArrayList<Image>(),"",""))
    }

    /**
     * Only call this after addLoadingFooter, because it removes whatever entry is last. On an
     * empty list the index is -1 and getProduct throws.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = product_modelArrayList!!.size - 1
        val result = getProduct(position)
        if (result != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }


    /**
     * Reads the list directly, so a position outside the list throws IndexOutOfBoundsException
     * instead of returning null.
     */
    fun getProduct(position: Int): Product? {
        return product_modelArrayList!![position]
    }

    /**
     * product and progress hold 0 and 1, the same values as ITEM and LOADING in the companion
     * object.
     */
    interface VIEW_TYPES {
        companion object {
            val product = 0
            val progress = 1
        }
    }

    /**
     * Holds the row's views, looked up once per inflated layout. Its own onClick only takes effect
     * after setImageListener. onBindViewHolder sets lambda listeners on the same two views, and
     * whichever listener is set last is the one that runs.
     */
    protected inner class ProductVH(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Set only by setImageListener. onClick reads it, so a click routed here before that call
         * throws UninitializedPropertyAccessException.
         */
        internal lateinit var model: Product
        var productName: TextView = itemView.findViewById(R.id.productName)
        var productSalePrice: TextView = itemView.findViewById(R.id.productSalePrice)
        var productOriginalPrice: TextView = itemView.findViewById(R.id.productOriginalPrice)
        var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        var prodRating: RatingBar = itemView.findViewById(R.id.prodRating)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        var productmainlayout: LinearLayout = itemView.findViewById(R.id.productmainlayout)
        var outofstock: TextView = itemView.findViewById(R.id.outofstock)
        var imagelayout: RelativeLayout = itemView.findViewById(R.id.imagelayout)
        var saleLabel: TextView = itemView.findViewById(R.id.saleLabel)
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var image_backgroundborder: ImageView = itemView.findViewById(R.id.image_backgroundborder)
        var image_background: ImageView = itemView.findViewById(R.id.image_background)
        var offLabel: TextView = itemView.findViewById(R.id.offLabel)

        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
            productmainlayout.setOnClickListener(this)

        }


        /**
         * Only taps on the blogImage view do anything here; taps on productmainlayout fall
         * through. This path sends PRODUCT_ID under "extra", not the serialized product under
         * Constants.EXTRAS, and it skips the clickInProgress debounce.
         */
        override fun onClick(view: View) {
            val i: Intent
            when (view.id) {
                R.id.blogImage -> {
                    i = Intent(context, NewProductDetailsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(Constants.TITLE, title)
                    bundle.putString(Constants.PRODUCT_ID, model.id.toString())
                    i.putExtra("extra", bundle)
                    closeKeyboard(context as ProductsActivity)
                    context.startActivity(i)
                }
            }
        }

    }

    /**
     * The footer holder keeps no view references, since item_progress needs no binding.
     */
    protected inner class LoadingVH(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    companion object {

        /**
         * Row view types returned by getItemViewType. ITEM is also the default for every position
         * that is not the footer.
         */
        private val LOADING = 1
        private val ITEM = 0
    }


}
