/*
 * Shows a list of variation strings, each with a checkbox, as a single-choice list. Entries equal
 * to the text "null" are hidden. A checkbox tap stores that row's position in pos and rebinds all
 * rows. Only the row matching pos is then checked, and its text is passed to
 * AddVariationItem.valueAddVariation with 0. Every rebind of that row passes it again, so the call
 * can repeat for one selection.
 */
package com.dalmetra.app107810.Home.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.R
import com.dalmetra.app107810.presenter.AddVariationItem

import java.text.NumberFormat
import java.util.Observable
import java.util.Observer

 class NewVariationAdapter(val shippingArrayList: List<String?>, var con: Context, var addVariationItem: AddVariationItem) : RecyclerView.Adapter<NewVariationAdapter.ViewHolder>(), Observer {

     /**
      * Position of the picked row; -1 means nothing picked, so every row binds unchecked.
      */
     var pos: Int = -1

     private var lastCheckedRB: RadioButton? = null

     internal var currencyposition = "left"

     /**
      * Caches the views of variation_item for reuse when binding.
      */
     class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

         var _linearVariationLayout = view.findViewById<LinearLayout>(R.id._linearVariationLayout)
         var variation = view.findViewById<TextView>(R.id.variation)
         var checkbox = view.findViewById<CheckBox>(R.id.checkbox_variation)
     }


     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

         val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.variation_item, parent, false)
         return ViewHolder(inflatedView)

     }

     private val f: NumberFormat = NumberFormat.getNumberInstance()

     override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         // Entries holding the text "null" are hidden
         if (shippingArrayList[position] == "null") {
            holder._linearVariationLayout.visibility = View.GONE
         } else {
            holder._linearVariationLayout.visibility = View.VISIBLE

             var model = shippingArrayList[position]

             try {
                 holder.variation.text = model
             } catch (e: Exception) {
                 e.printStackTrace()
             }
             // Rebinds the whole list so that each row's check state is derived again from pos.
             holder.checkbox.setOnClickListener(View.OnClickListener {
                 pos = holder.adapterPosition

                 notifyDataSetChanged()

             })


             if (pos == position) {

                 try {
                     holder.checkbox.isChecked = true


                     // A null element is passed as an empty string.
                     addVariationItem.valueAddVariation((model ?: "").toString(), 0)

                 } catch (e: java.lang.Exception) {
                     Log.e("exception", e.toString())
                 }
             } else {
                 // Cleared explicitly because a recycled holder may still be checked from its
                 // previous row.
                 holder.checkbox.isChecked = false

             }
         }
     }


     override fun getItemCount() = shippingArrayList.size
     /**
      * Observer callback; it only logs.
      */
     override fun update(o: Observable?, arg: Any?) {
         Log.e("CA", "CA")
     }

 }
