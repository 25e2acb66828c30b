/*
 * Supplies a product card row for each Product in a nullable list, using the one-by-one category
 * card layout. The holder finds the name, sale price, original price and image views once, when a
 * row is inflated. A click on any row shows a short toast with the text currently in its name
 * view.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R

class SectionListDataAdapter_CatOneByeOne(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_single_card_cat_onebyone, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val singleItem = itemsList!![position]
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty, so no rows are requested.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected var productName: AppTextViewMedium
        protected var productOriginalPrice: AppTextViewMedium
        protected var productSalePrice: AppTextViewMedium
        protected var productImage: ImageView

        init {
            productName = view.findViewById(R.id.productName) as AppTextViewMedium
            productSalePrice = view.findViewById(R.id.productSalePrice) as AppTextViewMedium
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice) as AppTextViewMedium
            productImage = view.findViewById(R.id.productImage)
            // The toast reads the name view's text at click time rather than a stored product, so
            // it follows whatever the reused holder currently displays.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Toast.makeText(v.context, productName.getText(), Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
