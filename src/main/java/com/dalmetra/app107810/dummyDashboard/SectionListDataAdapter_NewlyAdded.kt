/*
 * Shows a simple card for each NewlyModel item, with the item's name as the title and the same
 * placeholder drawable as its image. The holder looks up the title and image views once for each
 * inflated row. Tapping a row shows a short toast with the title currently on screen.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R
import com.dalmetra.app107810.dummyDashboard.dummyModel.NewlyModel

class SectionListDataAdapter_NewlyAdded(private val mContext: Context, private val itemsList: ArrayList<NewlyModel>?) : RecyclerView.Adapter<SectionListDataAdapter_NewlyAdded.SingleItemRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_single_card_7, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val singleItem = itemsList!![position]
        holder.tvTitle.text = singleItem.name
        // The image is always the fixed placeholder resource, whatever the item.
        holder.itemImage.setImageResource(R.drawable.placeholder)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView
        var itemImage: ImageView

        init {
            tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
            itemImage = view.findViewById<View>(R.id.productImage) as ImageView

            // The listener is attached once, at creation; because holders are reused, it reads
            // tvTitle at click time so the toast matches the row that is currently bound.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Toast.makeText(v.context, tvTitle.text, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
