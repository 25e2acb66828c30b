/*
 * Shows the cart's products as list rows, each with a plain-text name, attribute text, first
 * image, a price laid out by the store currency settings, and a quantity. The constructor reads
 * the currency position and decimal count once from the stored WooCommerce settings and fixes the
 * number formatter before any row is bound. Each bind fills one row, and if the verified cart in
 * CartFragment reports a different status for that product, it zeroes the row and sends a reduced
 * total through cartSetTotal. The row holder handles delete and quantity taps, changes
 * productArrayList in place, saves it with SharedPreference, and calls computeTotal to report the
 * new total.
 */
package com.dalmetra.app107810.NewScreens

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.CartLineItem
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.Fragments.CartFragment
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.CartSetTotal
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.Locale

/**
 * productArrayList is the caller's list and is edited directly by delete and quantity changes;
 * cartQtyClick receives a discount code instead of a popup, and cartSetTotal receives every total
 * this adapter computes.
 */
class NewCartAdapter (
    internal var context : Context,
    internal var productArrayList : ArrayList<Product>,
    var cartQtyClick : CartQtyClick,
    var cartSetTotal : CartSetTotal
) : RecyclerView.Adapter<NewCartAdapter.ViewHolder>(){


    /**
     * Holds the quantity labels added to the popup, used to match the tapped menu title back to a
     * number; each bind replaces it with an empty list.
     */
    internal lateinit var qty: ArrayList<String>
    /**
     * Both discount strings are re-read from SharedPreference on every quantity tap; a non-empty
     * value means that discount is applied.
     */
    var couponDiscount: String? = null
    var rewardDiscount: String? = null
    /**
     * Scratch value for the quantity of the item computeTotal is currently summing.
     */
    internal var itemQuan: Int = 0
    /**
     * Set by computeTotal to the full cart sum, then lowered in onBindViewHolder for items whose
     * status no longer matches.
     */
    internal var totalAmount: Float = 0.toFloat()
    /**
     * The view that opened the quantity popup, checked by id before building and handling the
     * menu.
     */
    internal var selectQty: View? = null
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Lower-cased store setting: "left", "right", "left_space" and "right_space" place the symbol,
     * and any other value is treated like "left".
     */
    internal var currencyposition = "left"
    /**
     * English locale keeps "." as the decimal mark and "," for grouping, whatever the device
     * locale.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Stays 2 unless a woocommerce_price_num_decimals setting overrides it.
     */
    internal var decimal: Int? = 2



    /**
     * Each loop keeps the last matching setting, and only String values are used; a non-numeric
     * decimals string makes parseInt throw, so the adapter cannot be constructed.
     */
    init {
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (woo in wooCommerceSettingsList) {

            if (woo.id == "woocommerce_currency_pos") {
                if (woo.value is String) {
                    currencyposition = (if (woo.value != null) woo.value else "") as String
                    currencyposition = currencyposition.lowercase()
                }
            }
        }

        for (woo in wooCommerceSettingsList) {

            if (woo.id == "woocommerce_price_num_decimals") {
                if (woo.value is String) {
                    decimal = Integer.parseInt(woo.value!!.toString().lowercase())
                }
            }
        }

        // Minimum and maximum fraction digits are both set, so with decimal 2 the value 1234.5
        // formats as "1,234.50" and 3 formats as "3.00".
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_cart_item,  parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var imageUrl: String? = ""
        val model = productArrayList[position]
        val isSoldIndividually = model.soldIndividually == true
        var productName = ""
        // Decodes HTML entities and tags in the name; if decoding throws, the row shows an empty
        // name.
        try {
            productName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(model.name, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(model.name).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var attname: String = ""
        try {
            attname = model.defaultAttribute?.get(0)!!.option.toString()
        } catch (e: Exception){
            attname = ""
        }
        if (!attname.equals("")){
            holder.productName.text = productName
        } else {
            holder.productName.text = productName
        }

        var attributes : String = ""
        try {
            if(model.userSelectionList!!.isNotEmpty()){
                for (attr in model.userSelectionList!!.distinct()) {
                    attributes += attr + ","
                }
            }
        }catch (e: Exception){
            attributes = ""
        }

        var atributevalue: String = ""
        var atributevalue2: String = ""
        var attrname1: String = ""
        var attrname2: String = ""
        // Each later attribute lookup only runs when the earlier ones succeeded
        try {
            atributevalue = model.defaultAttribute!![0].option!!
            try {
                attrname1 = model.defaultAttribute!![0].name!!
                try {
                    atributevalue2 = model.defaultAttribute!![1].option!!
                    attrname2 = model.defaultAttribute!![1].name!!
                } catch (e: Exception){
                    atributevalue2 = ""
                    attrname2 = ""
                }
            } catch (e: Exception){
                attrname1 = ""
            }
        } catch (e: Exception){
            atributevalue = ""
            attrname1 = ""
        }

        // Names "Color"/"Size" with values "Red"/"M" give "Color : Red  , Size : M"; a single
        // attribute with a name gives "Color : Red", and one without a name shows only "Red".
        if (atributevalue2.equals("")) {
            if (attrname1.length > 0) {
                holder.size.setText(attrname1 + " : " + atributevalue)
            } else {
                holder.size.setText(atributevalue)
            }
        } else {
            holder.size.setText(attrname1 + " : " + atributevalue + "  , " + attrname2 + " : " + atributevalue2)
        }

        holder.size.visibility = View.VISIBLE

        // The first image's src is used when it is not the empty string; a null src also passes
        // the check and leaves imageUrl null, which the blank check below then skips.
        if (model.images != null) {
            if (model.images!!.isNotEmpty()) {
                val image: Image? = model.images?.get(0)
                when {
                    image?.src != "" -> imageUrl = image?.src
                    image?.src != "" -> imageUrl = image?.src
                    image?.src != "" -> imageUrl = image?.src
                    image?.src != "" -> imageUrl = image?.src
                }
            }
        }

        if(imageUrl != null && !imageUrl.isBlank()){
            // Both listener methods return false, so Glide still applies the placeholder, the
            // error drawable and the loaded image to the view itself.
            Glide.with(context)
                    .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    .into(holder.productImage)
        }
        // Stores this row's product in the holder so delete and quantity taps act on it; the image
        // listener set here is replaced by the one set a few lines below.
        holder.setImageListener(model)

        // onSale is dereferenced with !!, so a product must have it set before it can be bound.
        if(model.onSale!!
        ){
            if (currencyposition == "left") {
                // A null or unparsable sale price is shown as 0; with symbol "$" and 2 decimals,
                // "12.5" becomes "$12.50" here, "12.50$" for right and "12.50 $" for right_space.
                holder.discountPrice.text = (Constants.currencySymbol + f.format(model.salePrice_?.toDoubleOrNull().let{
                    it
                } ?: "0".toDouble())).toString()
            } else if (currencyposition == "right") {
                holder.discountPrice.text =
                        (f.format(model.salePrice_?.toDoubleOrNull().let{
                            it
                        } ?: "0".toDouble()) + Constants.currencySymbol).toString()
            } else if (currencyposition == "right_space") {
                holder.discountPrice.text = f.format(model.salePrice_?.toDoubleOrNull().let{
                    it
                } ?: "0".toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                holder.discountPrice.text = (Constants.currencySymbol + " " + f.format(model.salePrice_?.toDoubleOrNull().let{
                    it
                } ?: "0".toDouble())).toString()
            } else {
                holder.discountPrice.text = (Constants.currencySymbol + f.format(model.salePrice_?.toDoubleOrNull().let{
                    it
                } ?: "0".toDouble())).toString()
            }
        } else{
            // A null or blank regular price shows the literal "0.0", with no symbol and no
            // formatting.
            if (model.price_?.isBlank() == false ) {
                if (currencyposition == "left") {
                    holder.discountPrice.text = (Constants.currencySymbol + f.format(model.price_?.toDoubleOrNull().let{
                        it
                    } ?: "0".toDouble())).toString()
                } else if (currencyposition == "right") {
                    holder.discountPrice.text =
                        (f.format(model.price_?.toDoubleOrNull().let{
                            it
                        } ?: "0".toDouble()) + Constants.currencySymbol).toString()
                } else if (currencyposition == "right_space") {
                    holder.discountPrice.text = f.format(model.price_?.toDoubleOrNull().let{
                        it
                    } ?: "0".toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    holder.discountPrice.text = (Constants.currencySymbol + " " + f.format(model.price_?.toDoubleOrNull().let{
                        it
                    } ?: "0".toDouble())).toString()
                } else {
                    holder.discountPrice.text = (Constants.currencySymbol + f.format(model.price_?.toDoubleOrNull().let{
                        it
                    } ?: "0".toDouble())).toString()
                }
            }  else{
                holder.discountPrice.text = "0.0"
            }
        }
        holder.productCount.text = model.quantity.toString()
        // Opens the product details with a shared-element transition on the image and name,
        // passing "cart" as the class and the product id as "vari"; the casts require the context
        // to be a CartReplacementActivity, and any exception here is swallowed so the tap does
        // nothing.
        holder.productImage.setOnClickListener{
            try {
                val bundle = Bundle()
                bundle.putString(Constants.TITLE, "")
                bundle.putSerializable(ProductsActivity.PRODUCT, model)
                val checkoutIntent = Intent(context, NewProductDetailsActivity::class.java)
                checkoutIntent.putExtra(Constants.EXTRAS, bundle)
                checkoutIntent.putExtra("class", "cart")
                checkoutIntent.putExtra("vari",productArrayList[position].id.toString())
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as CartReplacementActivity,
                    Pair<View, String>(holder.productImage,
                        NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE),
                    Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE))
                Helper.closeKeyboard(context as CartReplacementActivity);

                ActivityCompat.startActivityForResult(context as Activity, checkoutIntent, 0, options.toBundle())

            } catch (e: Exception) {
            }
        }

        // Items whose status differs from the verified cart are zeroed and taken out of the total
        try {
            if(CartFragment.cartproductverify != null){
                val cur : CartProductVerify = CartFragment.cartproductverify!!
                for(pro : CartLineItem in cur.line_items){
                    // Matches by product id; only a differing status triggers the zeroing, so a
                    // product whose status agrees is left as bound.
                    if(pro.product_id == model.id && pro.status != model.status){
                        holder.qtyLinear.isClickable = false
                        holder.productCount.text = "0"
                        holder.discountPrice.text = context.resources.getString(R.string.outofstock)
                        // This subtracts from the adapter's running totalAmount field, which
                        // computeTotal sets. computeTotal runs first so the field holds the
                        // current cart total.
                        computeTotal()
                        // Uses the numeric price field rather than the price_ string that
                        // computeTotal sums; for example, a cart total of 100 with this item at 20
                        // × 2 reports 60.
                        totalAmount -= (model.price * model.quantity!!)
                        // This second report overrides the one computeTotal has just sent, and the
                        // second value is always 0.
                        cartSetTotal.cartSetTotal(totalAmount.toDouble(),0.toDouble())
                        // With quantity at 0, later computeTotal calls and later binds of this row
                        // add and subtract nothing for it.
                        model.quantity = 0
                    }
                }
            }
        } catch (e: Exception){
        }
        // Cleared on every bind, so the quantity labels the popup adds always start from an empty
        // list.
        qty = ArrayList()

    }
    /**
     * Sums quantity × price_ over every item and reports the sum with a second value of 0; for
     * example, 2 × "10.5" plus 1 × "4" reports 25.0. An empty price_ is skipped, a null price_
     * counts as 0, and a null quantity throws.
     */
    private fun computeTotal() {
        if (productArrayList.size > 0) {
            totalAmount = 0f
            var i = 0
            val len = productArrayList.size - 1
            while (i <= len) {
                itemQuan = productArrayList[i].quantity!!
                if (!productArrayList[i].price_.equals("")) {
                    totalAmount += itemQuan.toFloat() * (productArrayList[i].price_?:"0").toFloat()
                }
                i++
            }
            cartSetTotal.cartSetTotal(totalAmount.toDouble(),0.toDouble())
        } else{
            // An empty cart reports a total of 0.
            cartSetTotal.cartSetTotal(0.toDouble(),0.toDouble())
        }
    }


    /**
     * Inner class, so clicks can reach the adapter's context, list, totals and
     * notifyDataSetChanged directly.
     */
    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var productName :TextView = itemView.findViewById(R.id.productName)
        var productImage : ImageView = itemView.findViewById(R.id.productImage)
        internal var originalPrice : TextView = itemView.findViewById(R.id.originalPrice)
        internal var discountPrice : TextView = itemView.findViewById(R.id.discountPrice)
        internal var productCount : TextView = itemView.findViewById(R.id.qty)
        var deleteProduct : ImageView = itemView.findViewById(R.id.deleteItem)
        /**
         * Set by setImageListener on each bind, before any click can read it.
         */
        internal lateinit var model: Product
        internal var size : TextView = itemView.findViewById(R.id.size)
        internal var qtyLinear: LinearLayout = itemView.findViewById(R.id.qtyLinear)
        init{
            deleteProduct.setOnClickListener(this)
            productImage.setOnClickListener(this)
            qtyLinear.setOnClickListener(this)
        }

        fun setImageListener(currentModel: Product) {
            model = currentModel
            productImage.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            when (view.id) {
                R.id.deleteItem -> {
                    // On "yes", removes the product by equality, saves the whole list, redraws
                    // every row and reports the new total; "no" just closes the dialog.
                    val alertDialog = AlertDialog.Builder(context).setMessage(context.resources.getString(R.string.deleteProd))
                            .setPositiveButton(context.getResources().getString(R.string.yes)) { dialog, which ->
                                productArrayList.remove(model)
                                SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                notifyDataSetChanged()
                                computeTotal()
                            }
                            .setNegativeButton(context.resources.getString(R.string.no),null)
                            .show()
                }
                // A stored discount blocks in-place quantity edits: reward and coupon give code
                // "3", reward only "2", and coupon only "1"; the popup opens only when neither is
                // stored.
                R.id.qtyLinear -> {
                    couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM)
                    rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount)
                    if (rewardDiscount!!.length > 0 && couponDiscount!!.length > 0){
                        cartQtyClick.cartClick("3")
                    } else if (rewardDiscount!!.length>0){
                        cartQtyClick.cartClick("2")
                    } else {
                        if (couponDiscount!!.length>0){
                            cartQtyClick.cartClick("1")
                        } else {
                            selectQty = view
                            val popup = PopupMenu(context, view, Gravity.RIGHT)



                            if (view.id == selectQty!!.id) {
                                // Without stock management, 1 to 500 are offered; with it, 1 to
                                // stockQuantity, so a stock of 3 offers 1, 2 and 3, and a null
                                // stock is caught, adding no quantity items.
                                if (!(model.manage_stock!!.equals(true) )) {
                                    var i = 1

                                    while (i <= 500) {
                                        popup.menu.add(i.toString())
                                        qty.add(i.toString())
                                        i++
                                    }
                                } else {

                                    try {
                                        var `is` = model.stockQuantity!! + 1
                                        var i = 1

                                        while (i < `is`) {
                                            popup.menu.add(i.toString())
                                            qty.add(i.toString())
                                            i++
                                        }
                                    } catch (e: Exception) {
                                    }

                                }
                            }
                            // The chosen title is matched against qty, then written to the count
                            // text, the holder's product and the list entry at the holder's
                            // position, saved, and totalled again; errors are swallowed and the
                            // menu event is always reported as handled.
                            popup.setOnMenuItemClickListener { item ->
                                if ((view.id == selectQty!!.id)) {
                                    var i = 0
                                    try {
                                        val len = qty.size - 1
                                        while (i <= len) {
                                            if (qty.get(i) == item.title) {
                                                productCount.text = qty.get(i)
                                                model.quantity = (Integer.parseInt(productCount.text.toString()))
                                                productArrayList.get(position).quantity = model.quantity
                                                SharedPreference.getInstance().setCartProductsArrayList(productArrayList)
                                                computeTotal()
                                            }
                                            i++
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                                true
                            }
                            // Items from this menu resource are added after the quantity entries
                            // already in the popup.
                            popup.inflate(R.menu.comment_menu)
                            popup.show()
                        }
                    }
                }
            }
        }
    }
}
