/*
 * Shows one RecyclerView row per product attribute, hiding rows whose attribute is not a variation
 * and, for the rest, showing the attribute name with a chosen value. That value comes from hashMap
 * first (keyed by attribute position), then from the product's default attribute at the same
 * index, then the choose-option prompt. Each bind reports the value through
 * variationCondition.selectVariation. Tapping a value forwards the attribute name and position to
 * addVariationItem. The adapter only reads hashMap, so the caller must update it and rebind to
 * change what the rows show.
 */
package com.dalmetra.app107810.newactivity.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

import java.util.regex.Pattern

/**
 * itemsList must be non-null by the time rows are counted or bound, because getItemCount and
 * onBindViewHolder dereference it with !!.
 */
class VariationListAdapter (private val itemsList: Product?,var context: Context, var variationCondition: VariationCondition, var addVariationItem: AddVariationItem, var array: ArrayList<String>, var hashMap: HashMap<Int, String>,  var productVariationsArrayList: ArrayList<Product>) : RecyclerView.Adapter<VariationListAdapter.VariationListHolder>() {

    class VariationListHolder(view: View) : RecyclerView.ViewHolder(view) {
        val variation_key = view.findViewById<TextView>(R.id.variation_key)
        val variation_value = view.findViewById<TextView>(R.id.variation_value)
        val ll_variationLayout = view.findViewById<LinearLayout>(R.id.ll_variationLayout)
        var pos = 0
        var sendPosition =0
        /**
         * Set on each bind to the attribute name, and passed as the heading whenever the value
         * comes from the map or from a default.
         */
        var variationHeading :String?=""

        /**
         * Fills the row for attribute index position and reports the value it shows to
         * variationCondition.
         */
        fun bind(  productlist: Product, position: Int, context: Context,   variationCondition: VariationCondition,   hashMap: HashMap<Int, String>){
            val defaultAttribute = productlist.defaultAttribute

            // A variation flag that is false or null collapses the row with GONE instead of
            // showing it.
            if(productlist.attributes?.get(position)?.variation==true){
                ll_variationLayout.visibility=View.VISIBLE
            variation_key.text = productlist.attributes?.get(position)?.name.toString()

                variationHeading=productlist.attributes?.get(position)?.name.toString()
                 try{
                // A null defaultAttribute is handled like an empty one.
                if(defaultAttribute.isNullOrEmpty()){
                            // With no saved choices, the prompt is reported with the real heading,
                            // unlike the other prompt branches, which pass an empty heading.
                            if (hashMap.isEmpty()){
                                variationCondition.selectVariation(context.resources.getString(R.string.choose_option_),position,variationHeading!!)
                                 variation_value.text= context.resources.getString(R.string.choose_option_)
                            }
                            else if(hashMap.keys.contains(position)){
                                // Every key is visited, but only the key equal to position updates
                                // the row, so this acts as a single lookup.
                                for (entries in hashMap.keys){
                                    if(entries==position) {
                                        // Map values only get their first character upper-cased,
                                        // so "dark-blue" displays as "Dark-blue", while default
                                        // options below also turn hyphens into spaces.
                                        variation_value.text = hashMap.getValue(entries).capitalize()
                                        variationCondition.selectVariation(hashMap.getValue(entries),position,variationHeading!!)
                                    } else{
                                        Log.e("true","true")
                                    }
                                }
                            }
                            else{
                                variationCondition.selectVariation(context.resources.getString(R.string.choose_option_),position,"")
                                variation_value.text= context.resources.getString(R.string.choose_option_)
                            }

                        }

                        else {
                    // Even when defaults exist, a saved choice in hashMap takes precedence over
                    // the default option.
                    if(hashMap.keys.contains(position)){
                        for (entries in hashMap.keys){
                            if(entries==position) {
                                variation_value.text = hashMap.getValue(entries).capitalize()
                                variationCondition.selectVariation(hashMap.getValue(entries),position,variationHeading!!)
                            } else{
                                Log.e("true","true")
                            }
                        }
                    }
                    else{
                        try {
                            // The default list is indexed by the same position as attributes; if
                            // this lookup throws, the catch below shows the prompt instead.
                            variationCondition.selectVariation(defaultAttribute[position].option.toString(),position,variationHeading!!)
                            try{
                                // For example, the option "dark-blue" becomes "dark blue" and then
                                // "Dark Blue".
                                variation_value.text =
                                    capitalize(defaultAttribute[position].option.toString().replace("-", " "))

                            }
                            catch (e:java.lang.Exception){
                                // If capitalizing fails, the option is still shown with its
                                // hyphens replaced, just without the case change.
                                variation_value.text =
                                    defaultAttribute[position].option.toString().replace("-", " ")

                            }
                        }
                        catch (e:Exception){
                            variationCondition.selectVariation(context.resources.getString(R.string.choose_option_),position,"")
                            variation_value.text= context.resources.getString(R.string.choose_option_)
                        }
                    }
                        }
                            Log.e("POsitions","${position}")

                }
                 catch (e:Exception){
                        // Any exception in the lookup above falls back to the prompt, reported
                        // with an empty heading.
                        variationCondition.selectVariation(context.resources.getString(R.string.choose_option_),position,"")
                     variation_value.text= context.resources.getString(R.string.choose_option_)
                        }
            } else{
                ll_variationLayout.visibility=View.GONE
            }
        }
            // Upper-cases the first letter of every word and lower-cases the rest
            private fun capitalize(capString: String): String? {
                // Only runs of ASCII letters are matched; other characters are copied through
                // unchanged, so "dark blue2x" becomes "Dark Blue2X".
                val capBuffer = StringBuffer()
                val capMatcher =
                    Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
                while (capMatcher.find()) {
                    capMatcher.appendReplacement(
                        capBuffer,
                        capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase()
                    )
                }
               Log.e("submit",capBuffer.toString())
                // appendTail adds the text after the last letter run, such as a trailing digit or
                // space.
                return capMatcher.appendTail(capBuffer).toString()
            }
        }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariationListHolder {
        // The row is inflated without attaching it to the parent, because RecyclerView adds it
        // itself.
        return VariationListHolder(LayoutInflater.from(parent.context).inflate(R.layout.infulatevariationlist, parent, false))
    }

    override fun onBindViewHolder(holder: VariationListHolder, position: Int ) {
        Log.e("Vriation", productVariationsArrayList.toString())
        holder.bind(itemsList!!,position, context, variationCondition ,hashMap)
        Log.e("testpirpose",hashMap.toString())
        // The listener is replaced on every bind and captures this row's position; only variation
        // rows forward the tap, and any exception sends an empty name for that position.
        holder.variation_value.setOnClickListener {
                try {
                    val value = itemsList.attributes?.get(position)?.name
                    Log.e("Vriation Name", value.toString())

                    if (itemsList.attributes?.get(position)?.variation==true){
                        addVariationItem.valueAddVariation(itemsList.attributes?.get(position)?.name.toString(),position)
                    }
                } catch (e: java.lang.Exception) {
                    addVariationItem.valueAddVariation("",position)
                }

        }

    }
    override fun getItemCount(): Int {
        // Counts every attribute, including the non-variation ones that bind hides, and throws if
        // itemsList or its attributes are null.
        return itemsList?.attributes!!.size
    }
}
