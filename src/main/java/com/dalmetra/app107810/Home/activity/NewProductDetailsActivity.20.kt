package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.NewScreens.VariationActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.io.Serializable
import java.util.Collections

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener, VariationCondition,
    AddVariationItem {

    internal lateinit var context: Context
    internal var product: Product? = null
    private lateinit var _variationId:String
    private var variationArray = ArrayList<String>()

    private lateinit var variationMap:MutableMap<String,Any>
    private var variationMapList:ArrayList<MutableMap<String,Any>>?= null
    private var reviews_text : TextView? = null
    private var ll_uperreviewsection : LinearLayout? = null
    private var text_ratingvalue : TextView? = null
    private var ratingrectionbar : RatingBar? = null

    companion object {
        val VIEW_NAME_HEADER_IMAGE = ""
        val VIEW_NAME_HEADER_TITLE = ""
        var IMAGE_URL = "image_url"
        var map: HashMap<Int, String> = HashMap()
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            // This divides by the density scale, that is densityDpi over 160. For example, at 320
            // dpi, 100 px gives 50 dp.
            return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        fun returnString( another: Int , string: String){
            val newKey: List<Int> = ArrayList(map.keys)
            val newValue: List<String> = ArrayList(map.values)
            // An existing entry for the same key is overwritten.
            map[another] = string
        }
    }

    /**
     * Builds one map per product variation. Each map holds the variation id under "id", plus an
     * option for every product attribute flagged as a variation whose name matches. For example,
     * variation 42 with Color Red becomes {id=42, Color=Red}. Attributes not flagged as variations
     * are left out. Any exception is swallowed, so the list can end up partly filled.
     */
    private fun getVariationMatrix() {
        try {
            val checkVariation =  this.product?.attributes?.filter { it.variation == true } as ArrayList<Attribute>

            // The list is rebuilt from scratch on each call, so earlier matrices are dropped.
            variationMapList = ArrayList()
            for (prodVariation in productVariationsArrayList) {
                variationMap = mutableMapOf("id" to "${prodVariation.id}")
                for (attrCheckVariation in checkVariation) {
                    for (attrProdVariation in prodVariation.attributes!!) {
                        if (attrProdVariation.name == attrCheckVariation.name) {
                            variationMap[attrProdVariation.name.toString()] = attrProdVariation.option!!
                        }
                    }
                }
                variationMapList?.add(variationMap)
            }
            variationMapList?.forEach {
                Log.e("RRRR",it.toString())

            }
        }catch (e:Exception){}
    }

    private fun loadRating(productRating: ReviewsData) {

        ratingrectionbar!!.rating = product?.averageRating?.toFloat()!!


        // A rating of zero or less shows "0.0" and hides the review text. The rating cell and
        // upper section stay visible in both branches.
        if (product?.averageRating?.toFloat()!! <= 0) {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.GONE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text = "0.0"
        }  else {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.VISIBLE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text = product?.averageRating?.toDouble().toString().replace(",", ".")
        }
    }

    private fun loadselectedAttrubute() {
         // Selections are only initialised when none exist yet, so choices already made are kept.
         if ( product!!.selected_attributes == null ||  product!!.selected_attributes!!.size == 0) {
            product!!.selected_attributes = ArrayList()
            selected_attribute = mutableListOf()
             // Default selection happens only when the first attribute is a variation attribute.
             // The first option of each attribute is always preselected.
             if (product?.attributes!!.isNotEmpty() && product?.attributes!![0].variation == true) {

                     product?.attributes?.filter {
                         it.variation == true
                     }?.forEach { item1->
                     val data: Attribute = Attribute()
                     product?.defaultAttribute?.forEach { item ->
                         if (item1.name!!.toLowerCase() == item.name!!.toLowerCase()) {
                             data.name = item1.name
                             data.option = item1.options!![0]
                             data.slug = item1.slug
                             data.options = item1.options
                             selected_attribute.add(data)
                         } else {
                             data.name = item1.name
                             data.option = item1.options!![0]
                             data.slug = item1.slug
                             data.options = item1.options
                             selected_attribute.add(data)
                         }
                     }

                     if(product?.defaultAttribute == null || product?.defaultAttribute!!.isEmpty())
                     {
                         data.name = item1.name
                         data.option = item1.options!![0]
                         selected_attribute.add(data)
                     }
                 }

                 product!!.attributes!!.forEach { item1: Attribute ->
                     val data: Attribute = Attribute()
                     if (product?.defaultAttribute != null) {
                         // only the first default attribute with a matching name is taken
                         for (item in product!!.defaultAttribute!!) {
                         if (item1.name!!.toLowerCase() == item.name!!.toLowerCase()) {
                            data.name = item1.name
                            data.option = item1.options!![0]
                            data.slug = item1.slug
                            data.options = item1.options
                            selected_attribute.add(data)
                            break
                         }
                     }

                     // Attributes get a selection without a default match only when the default
                     // list is empty. If it has entries, unmatched attributes get none.
                     if(product!!.defaultAttribute!!.size == 0)
                     {
                         data.name = item1.name
                         // Attributes without options keep a null option instead of failing on
                         // index 0.
                         if(item1.options!=null && item1.options!!.isNotEmpty())
                         data.option = item1.options?.get(0)
                         selected_attribute.add(data)
                     }
                   }
                 }
                 product!!.selected_attributes = selected_attribute

             }
            }
    }

    override fun selectVariation(
        value: String,
        pos: Int,
        variationHeading: String
    ) {

       Log.e("variationMapList",variationMapList.toString())
        if (variationMapList!=null && variationMapList!!.isNotEmpty()) {
            val immutableList: List<Map<String, Any>> = Collections.unmodifiableList(variationMapList)
            Log.e("immutableList", immutableList.toString())
            // The placeholder "choose option" value never changes the variation id, so the
            // previous selection stays in place.
            if (value != context.resources.getString(R.string.choose_option_)) {
                for (i in 0..immutableList.size - 1) {
                    try {
                        // Every map is scanned without breaking out early. If several variations
                        // carry the same option under this heading, the last one wins. A map that
                        // lacks the heading throws on the non-null assertion and is skipped by the
                        // catch.
                        if (immutableList[i].get(variationHeading)!!.equals(value)) {
                            _variationId = "${immutableList[i].get("id")}"
                            Log.e("data", "$_variationId")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }else{
            // With no variation matrix, the product's default variation id is used instead of a
            // lookup.
            _variationId = product!!.ams_default_variation_id.toString()
        }
        try {
        if(value!=resources.getString(R.string.choose_option_)) {
            try {
                // This inserts rather than replaces, so the list grows by one entry per selection.
                // Entries have the form "heading value". A position past the end throws
                // IndexOutOfBoundsException, and the entry then goes to the front.
                variationArray.add(pos, "${variationHeading} ${value}")
                Log.e("variationArray",variationArray.toString())
            }catch ( e:Exception) {
                variationArray.add( 0,  "${variationHeading} ${value}")
                Log.e("variationArray",variationArray.toString())
            }
        }else{
            variationArray.add(pos, value)
        }

        }catch ( e:Exception) {
            e.printStackTrace()
            // This is reached only when inserting the placeholder at an out-of-range position; the
            // value is appended instead.
            variationArray.add(value)
        }
    }

    //this is used to check the attribute that its value is already exist in variation product or not.
    override fun valueAddVariation(key:String, any:Int) {
            try {
                val arrayListOfGroups = product?.attributes?.get(any)?.options.toString()
                var arrayListOfGroups2 = ArrayList<String>()
                var arrayListOfGroups3 = ArrayList<String>()
                // Only the first attribute of each variation is read. The key is therefore matched
                // against that attribute's name alone.
                for (i in 0..productVariationsArrayList?.size -1){
                    arrayListOfGroups2.add((productVariationsArrayList?.get(i)?.attributes?.get(0)?.option).toString())
                    arrayListOfGroups3.add((productVariationsArrayList?.get(i)?.attributes?.get(0)?.name).toString())
                }
                // When the key names a variation attribute, type "1" is sent with the options
                // taken from the variations. Otherwise type "0" is sent with the product
                // attribute's full option list.
                if(arrayListOfGroups3.contains(key)){
                    val intent = Intent(this, VariationActivity::class.java)
                    intent.putExtra("VariationKey", key)
                    intent.putExtra("VariationType", "1")
                    intent.putExtra("ProductListPostion", product?.attributes!!.size)
                    intent.putExtra("Variation_Value", arrayListOfGroups2 as Serializable)
                    intent.putExtra("Variation_Position", any)
                    startActivity(intent)
                }else{
                    val intent = Intent(this, VariationActivity::class.java)
                    intent.putExtra("VariationKey", key)
                    intent.putExtra("VariationType", "0")
                    intent.putExtra("ProductListPostion", product?.attributes!!.size)
                    intent.putExtra("Variation_Value", product?.attributes?.get(any)?.options as Serializable?)
                    intent.putExtra("Variation_Position", any)
                    startActivity(intent)
                }

        }catch (e:Exception){
                val intent = Intent(this, VariationActivity::class.java)
                intent.putExtra("VariationKey", key)
                intent.putExtra("VariationType", "0")
                intent.putExtra("ProductListPostion", product?.attributes!!.size)
                intent.putExtra("Variation_Value", product?.attributes?.get(any)?.options as Serializable?)
                intent.putExtra("Variation_Position", any)
                startActivity(intent)
            }
        }

    private fun getKeyParam(): String {
        return "include"
    }

    }
