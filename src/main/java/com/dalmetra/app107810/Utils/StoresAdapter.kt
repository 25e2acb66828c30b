package com.dalmetra.app107810.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.R

/**
 * The stores to choose from, one radio row each. A tap reports the row to the listener, which
 * calls selectedItem() to make that row the only selected store.
 */
class StoresAdapter(private val context: Context, var storeArraylist: ArrayList<StoreData>) :
    RecyclerView.Adapter<StoresAdapter.StoreViewHolder>() {

    interface SingleClickListener {
        fun onItemClickListener(position: Int, view: View)
    }

    private var clickListener: SingleClickListener? = null
    private var clickedPosition = -1

    fun setOnItemClickListener(listener: SingleClickListener) {
        clickListener = listener
    }

    /** Marks the last tapped store as the selected one and clears the others. */
    fun selectedItem() {
        storeArraylist.forEachIndexed { i, store -> store.isSelected = i == clickedPosition }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder =
        StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store, parent, false))

    override fun getItemCount(): Int = storeArraylist.size

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val store = storeArraylist[position]
        holder.storeName.text = store.countryname ?: store.site_url
        holder.storeUrl.text = store.site_url
        holder.storeCheck.isChecked = store.isSelected == true
        holder.itemView.setOnClickListener { view ->
            clickedPosition = holder.adapterPosition
            clickListener?.onItemClickListener(clickedPosition, view)
        }
    }

    class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val storeName: TextView = view.findViewById(R.id.storeName)
        val storeUrl: TextView = view.findViewById(R.id.storeUrl)
        val storeCheck: RadioButton = view.findViewById(R.id.storeCheck)
    }
}
