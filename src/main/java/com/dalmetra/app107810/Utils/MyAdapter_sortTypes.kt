/*
 * Built with the labels to show. Its init reads the stored WooCommerce settings once to map each
 * label to an order id. Each row's click then looks up its label and calls setTimeSlot on the
 * context. The tap does nothing unless that context is a ProductsActivity or ActivityShorting.
 */
package com.dalmetra.app107810.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.ActivityShorting
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.R

/**
 * The sort orders offered for the product list, by their labels. A tap hands the label and the
 * order's id (price, date, rating, popularity, menu_order or price-desc) to the host's setTimeSlot.
 */
class MyAdapter_sortTypes(private val context: Context, private val list: ArrayList<String>) :
    RecyclerView.Adapter<MyAdapter_sortTypes.SortTypeViewHolder>() {

    /** Label to id, read from the store's woocommerce_default_catalog_orderby options ("{price=Sort by price, ...}"). */
    private val idsByLabel = HashMap<String, String>()

    init {
        for (setting in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (setting.id == "woocommerce_default_catalog_orderby") {
                // The options are parsed from their toString form: the entry "date=Sort by latest"
                // maps the label "Sort by latest" to the id "date".
                for (entry in setting.options.toString().removePrefix("{").removeSuffix("}").split(",")) {
                    val key = entry.substringBefore("=", "").trim()
                    // An entry without "=" gives an empty key and is skipped; a repeated label
                    // keeps the last id.
                    if (key.isNotEmpty()) idsByLabel[entry.substringAfter("=").trim()] = key
                }
            }
        }
        // Added after the settings, so this label maps to price-desc even when no setting was
        // stored.
        idsByLabel["Sort by price (desc)"] = "price-desc"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortTypeViewHolder =
        SortTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sort_type, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SortTypeViewHolder, position: Int) {
        val label = list[position]
        holder.sortTypeName.text = label
        holder.itemView.setOnClickListener {
            // Trimmed, like the stored labels; a label with no id sorts by menu_order.
            val id = idsByLabel[label.trim()] ?: "menu_order"
            when (context) {
                is ProductsActivity -> context.setTimeSlot(label, id)
                is ActivityShorting -> context.setTimeSlot(label, id)
            }
        }
    }

    class SortTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sortTypeName: TextView = view.findViewById(R.id.sortTypeName)
    }
}
