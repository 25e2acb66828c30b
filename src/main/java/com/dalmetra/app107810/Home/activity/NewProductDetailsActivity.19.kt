package com.dalmetra.app107810.Home.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParseException
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.net.URLDecoder

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener, VariationCondition,AddVariationItem {

    var viewPager: ViewPager? = null
    var sliderDotspanel: LinearLayout? = null

    var tableLayout: TableLayout? = null

    internal var product: Product? = null

    private var description: String? = null
    private var first: String? = null

    private var variationMapList: ArrayList<Map<String, Any>>? = null
    private var selectedVariationID: Int = 0
    private  var idList: String =""
    private var combination_found: Boolean = false
    private var defValue_ = ""

    companion object {
        private var map: HashMap<Int, String>? = null
    }

    // Shows the values of a variation attribute and applies the chosen one to the product
    private fun showPopMenu(v: View) {
        PopupMenu(v.context, v).apply {
            menuInflater.inflate(R.menu.linearlayout_pop_menu, menu)
            show()
            setOnMenuItemClickListener {

                // Each menu click starts a new search, so a match from an earlier pick is not
                // carried over.
                combination_found = false

                // The selection list is cleared on every click, so it holds only the value picked
                // in this click.
                product?.userSelectionList = ArrayList()
                if (valueList.size > 0 && selectedValue != null)
                    // Only the view matching selectedValue is handled; clicks from other attribute
                    // views do nothing and the listener still returns true.
                    if (v.id == selectedValue!!.id) {
                        for (i in 0..valueList.size - 1) {
                            Log.e("FirstVAlue", valueList[i].toString())
                            // Values may be URL-encoded, so each is decoded before it is compared
                            // with the plain menu title.
                            val dataSave = URLDecoder.decode(
                                valueList[i].toString(), "UTF-8"
                            );
                            Log.e("FirstVAlue1", it.title.toString())
                            if (dataSave == it.title) {
                                val textView = v as TextView
                                textView.text = dataSave
                                if (tableLayout!!.getChildCount() > 0) {
                                    for (j in 0 until tableLayout!!.getChildCount()) {

                                        // The table row is found by identity: its R.id.value view
                                        // must be the clicked view v, which gives the attribute
                                        // name in the row's R.id.key view.
                                        if (tableLayout!!.getChildAt(j)
                                                .findViewById<TextView>(R.id.value) != null && tableLayout!!.getChildAt(
                                                j
                                            )
                                                .findViewById<TextView>(R.id.value) == v
                                        ) {

                                            val key =
                                                tableLayout!!.getChildAt(j)
                                                    .findViewById<View>(R.id.key) as TextView

                                            val keyValue = key.text.toString()
                                            val dataSelected = textView.text.toString()
                                            val nextValue = textView.text
                                            Log.e("WhatisText", "AfterChange" + nextValue)

                                            defValue_ = dataSelected
                                            Log.e("Slected default value1", dataSelected)

                                            val defaultselectAttribute =
                                                product?.userSelectionList

                                            defaultselectAttribute?.add(dataSelected)



                                            // When the product has no default attributes, an empty
                                            // list is stored on it and a separate empty list is
                                            // scanned here.
                                            val variations =
                                                if (product?.defaultAttribute != null) product?.defaultAttribute as ArrayList<Attribute>
                                                else {
                                                    product?.defaultAttribute = ArrayList()
                                                    ArrayList<Attribute>()
                                                }


                                            // Replace the option of the changed attribute, or add it when missing
                                            var isAvailable = true
                                            val variation = ArrayList<Attribute>()
                                            // Changing it.option also changes the Attribute held
                                            // by the old defaultAttribute list, since the same
                                            // objects are copied into variation.
                                            variations.forEach {
                                                if (it.name == keyValue) {
                                                    it.option = dataSelected
                                                    isAvailable = false
                                                }
                                                variation.add(it)
                                            }


                                            // An attribute name missing from the defaults is added
                                            // with the chosen option, so variation always holds
                                            // the picked value.
                                            if (isAvailable) {
                                                val attribute = Attribute()
                                                attribute.name = keyValue
                                                attribute.option = dataSelected
                                                variation.add(attribute)
                                            }
                                            // The merged list replaces the defaults before
                                            // matching, so later picks build on this one.
                                            product!!.defaultAttribute = variation

                                            idList = ""
                                            val matchedList = ArrayList<Map<String, Any?>?>()

                                            // Keep the variations whose values match every selected option,
                                            // comparing letters and digits only
                                            variationMapList?.forEach { hashMap ->


                                                Log.e("AfterVariationCahnge", hashMap.toString())


                                                // A variation stays in only while every compared
                                                // attribute agrees; one mismatch leaves it out, but
                                                // the other attributes are still checked.
                                                var allMatched = true
                                                variation.forEach { attr ->




                                                    if (hashMap[attr.name] != null) {
                                                        val p1 = hashMap[attr.name] as String
                                                        val res_1 =
                                                            p1.filter { it.isLetterOrDigit() }

                                                        val p2 = attr.option
                                                        val res_2 = p2?.filter { it.isLetterOrDigit() }


                                                        // Only keys present in the variation map are
                                                        // compared, so an attribute the variation lacks
                                                        // never rules it out; "Large Size" and "large-size"
                                                        // still differ, because case is kept.
                                                        if (res_1 != res_2) {
                                                            allMatched = false
                                                        }



                                                    }

                                                }
                                                if (allMatched) {

                                                    matchedList.add(hashMap)
                                                }
                                            }

                                            if (matchedList.isNotEmpty()) {
                                                // When several variations match, the first in
                                                // variationMapList wins; its "id" is read as a
                                                // String and parsed to Int below.
                                                val variationSelectedID =
                                                    matchedList.first()?.get("id") as String

                                                idList = variationSelectedID


                                                try {

                                                    // The model list is reset, so it ends up holding
                                                    // only the product updated from this variant.
                                                    product_modelArrayList = ArrayList()
                                                    // A non-numeric id throws NumberFormatException,
                                                    // which the JsonParseException catch does not
                                                    // handle, so it leaves the menu listener.
                                                    val variationId = idList.toInt()


                                                    // When more than one product in
                                                    // productVariationsArrayList has this id, the last
                                                    // one is used.
                                                    val variant =
                                                        productVariationsArrayList?.filter { x ->
                                                            x.id == variationId
                                                        }?.lastOrNull()


                                                    if (variant != null) {
                                                        product?.defaultAttribute =
                                                            variant.attributes
                                                        try {
                                                            // Shifting the variant's image to index 0 makes it
                                                            // the first slide; a missing image makes the !!
                                                            // throw, and the empty catch leaves the image list
                                                            // as it was.
                                                            imageArrayList.add(
                                                                0,
                                                                variant.image!!
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                        product?.id = variant.id

                                                        // A variant with a null id would throw here even
                                                        // though the filter above matched on that id.
                                                        selectedVariationID = variant.id!!
                                                        Log.e(
                                                            "ProductIDDDDDDD",
                                                            "variationChange" + product?.id
                                                        )
                                                        product?.featured = variant.featured
                                                        // Blank variant descriptions keep the parent's text,
                                                        // while the price, stock and SKU fields are always
                                                        // overwritten, even with null.
                                                        if (!variant.description.isNullOrBlank())
                                                            product?.description =
                                                                variant.description
                                                        if (!variant.shortDescription.isNullOrBlank())
                                                            product?.shortDescription =
                                                                variant.shortDescription
                                                        product?.sku = variant.sku
                                                        product?.catalogVisibility =
                                                            variant.catalogVisibility
                                                        product?.price_ = variant.price_
                                                        product?.regularPrice_ =
                                                            variant.regularPrice_
                                                        product?.salePrice_ =
                                                            variant.salePrice_
                                                        product?.onSale = variant.onSale
                                                        product?.purchasable =
                                                            variant.purchasable
                                                        product?.virtual = variant.virtual
                                                        product?.manage_stock =
                                                            variant.manage_stock
                                                        product?.stockQuantity =
                                                            variant.stockQuantity
                                                        product?.stock_status =
                                                            variant.stock_status
                                                        product?.parentId = variant.parentId
                                                        // This filter matches the same id as variant, so the
                                                        // attributes set below replace the ones assigned
                                                        // from variant.attributes a few lines earlier;
                                                        // first() throws if the list is empty.
                                                        val uniqueSKUMatchListMap =
                                                            productVariationsArrayList?.filter {
                                                                it.id.toString() == selectedVariationID.toString()
                                                            } as ArrayList<Product>

                                                        product?.defaultAttribute =
                                                            uniqueSKUMatchListMap.first().attributes

                                                        product?.shippingClassId =
                                                            variant.shippingClassId
                                                        try {
                                                            val salePriceStr =
                                                                variant.salePrice_!!.toDouble()
                                                            val regularPriceStr =
                                                                variant.regularPrice_!!.toDouble()

                                                            // Discount is truncated to a whole percent, e.g.
                                                            // sale 15.0 on regular 20.0 gives 100 - 75 = 25. A
                                                            // regular price of 0 gives Infinity, which toInt()
                                                            // turns into Int.MIN_VALUE instead of throwing, and
                                                            // a null or non-numeric price is caught below.
                                                            product?.ams_product_discount_percentage =
                                                                (100.0
                                                                        - ((salePriceStr / regularPriceStr) * 100.0)).toInt()
                                                                    .toString()
                                                                    .replace(".0", "")
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                        }
                                                        // i counts every image, so variationimageposition is
                                                        // the index of the last image whose src equals the
                                                        // variant's; the slider is reloaded once per match.
                                                        var i = 0
                                                        imageArrayList.forEach {
                                                            if (it.src.equals(variant.image?.src)) {
                                                                Log.e("getpostion ", i.toString())
                                                                variationimageposition = i
                                                                variationimageenable = true
                                                                loadImageSlider()
                                                            }
                                                            i++
                                                        }
                                                        product_modelArrayList.add(product!!)
                                                    }


                                                } catch (e: JsonParseException) {
                                                    e.printStackTrace()
                                                    val error =
                                                        e.message + "---->" + e.cause
                                                    // The parse error is only logged before the error
                                                    // screen opens; the image slider and values below
                                                    // are still rebuilt.
                                                    startErrorActivity()
                                                }




                                                // Clearing the adapter and the dots before
                                                // loadImageSlider() keeps the old slides and
                                                // indicators from staying next to the rebuilt ones;
                                                // this runs whenever any variation matched, even if
                                                // no product had its id.
                                                viewPager!!.adapter = null
                                                sliderDotspanel!!.removeAllViews()
                                                loadImageSlider()
                                                displayValue()
                                            }


                                        }
                                    }
                                }


                            }
                        }
                    }

                // Returning true marks every menu click as handled, whether or not a value
                // matched.
                true
            }
        }
    }
}
