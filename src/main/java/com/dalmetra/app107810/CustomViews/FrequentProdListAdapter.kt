/*
 * Binds each product to a row with a check box, name, price and image, and keeps the ticked subset
 * in a public list that other code can read. Every row's check box reads its state from that list
 * and writes back to it, so ticks survive row recycling. Each change recomputes the ticked total
 * from scratch and passes it to the hosting activity when that host is a
 * NewProductDetailsActivity.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat

/**
 * The products frequently bought together with the one on screen, each with a checkbox; all start
 * ticked. frequently_bought_togetherList holds the ticked ones. Ticking a product reports the total
 * of the ticked products to the host's showTotalFrequent, unticking one to its showRemovedFreq.
 */
class FrequentProdListAdapter(private val context: Context, private val products: ArrayList<Product>) :
    RecyclerView.Adapter<FrequentProdListAdapter.FrequentViewHolder>() {

    /**
     * Starts as a copy of products, so every row begins ticked; contains and remove compare
     * entries with Product's equals.
     */
    val frequently_bought_togetherList = ArrayList<Product>(products)
    /**
     * Uses the default locale, so 1234.5 shows as 1,234.5 in an English locale.
     */
    private val f = NumberFormat.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrequentViewHolder =
        FrequentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frequent_product, parent, false))

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: FrequentViewHolder, position: Int) {
        val product = products[position]
        // The name may carry HTML entities or tags; toString keeps only the plain text.
        holder.productName.text = Html.fromHtml(product.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        holder.productPrice.text = Constants.currencySymbol + f.format(price(product))
        // With no images or a null src, Glide gets null and the placeholder stays.
        Glide.with(context).load(product.images?.firstOrNull()?.src).placeholder(R.drawable.placeholder).into(holder.productImage)
        // Cleared first, so that setting isChecked on a recycled row does not fire the previous
        // product's listener and change the list.
        holder.productCheck.setOnCheckedChangeListener(null)
        holder.productCheck.isChecked = frequently_bought_togetherList.contains(product)
        // In a host other than NewProductDetailsActivity the list still changes, but no total is
        // reported.
        holder.productCheck.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                frequently_bought_togetherList.add(product)
                (context as? NewProductDetailsActivity)?.showTotalFrequent(selectedTotal())
            } else {
                frequently_bought_togetherList.remove(product)
                (context as? NewProductDetailsActivity)?.showRemovedFreq(selectedTotal())
            }
        }
    }

    /**
     * A missing or unparseable price counts as 0: "12.50" gives 12.5 and "" gives 0.0.
     */
    private fun price(product: Product): Double = product.price_?.toDoubleOrNull() ?: 0.0

    /**
     * Summed afresh on each change: ticked prices of 10 and 5.5 give 15.5, and an empty list gives
     * 0.0.
     */
    private fun selectedTotal(): Double = frequently_bought_togetherList.sumOf { price(it) }

    class FrequentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productCheck: CheckBox = view.findViewById(R.id.frequentProductCheck)
        val productImage: ImageView = view.findViewById(R.id.frequentProductImage)
        val productName: TextView = view.findViewById(R.id.frequentProductName)
        val productPrice: TextView = view.findViewById(R.id.frequentProductPrice)
    }
}
