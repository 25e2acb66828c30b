package com.dalmetra.app107810.Home.activity

import android.util.Log
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener, VariationCondition, AddVariationItem {

    companion object {
        /**
         * Because this lives in the companion, it is shared by every instance of the activity.
         */
        private var map: HashMap<Int, String>? = null
    }

    private var first: String? = null
    internal var product: Product? = null
    var tableLayout: TableLayout? = null
    private var variationMapList: java.util.ArrayList<Map<String, Any>>? = null

    // Value click for a row built from the default attributes: offers the values of the
    // variations that match the other default attribute options.
    private fun onDefaultAttributeValueClick(view: View) {
        selectedValue = view
        valueList = ArrayList()

        // Finds the row whose value view is the clicked view. That row's key text is the attribute
        // name the choices are built for.
        for (i in 0 until tableLayout!!.childCount) {
            if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) != null) {
                if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) == selectedValue) {
                    val selectedName = (tableLayout!!.getChildAt(i).findViewById<View>(R.id.key) as TextView).text.toString()

                    // The cast works because Kotlin's filter returns an ArrayList.
                    val attibute = product?.defaultAttribute?.filter { it.name != selectedName } as java.util.ArrayList<Attribute>


                    var varList = java.util.ArrayList<Map<String, Any>>()
                    var add = true
                    // A variation is kept only if, for every other default attribute it sets, its
                    // value matches that attribute's option. A variation that leaves an attribute
                    // unset still passes.
                    variationMapList?.forEachIndexed { index, stringStringMap ->
                        add = true
                        attibute.forEachIndexed { i, attribute ->
                            if (stringStringMap[attribute.name] != null) {
                                // options are compared on letters and digits only
                                val fi = (stringStringMap[attribute.name] as String).filter { it.isLetterOrDigit() }
                                // For example, "Large (L)" and "Large L" both reduce to "LargeL"
                                // and count as equal.
                                val si = attribute.option?.filter { it.isLetterOrDigit() }
                                if (fi != si) {
                                    add = false
                                    // This only skips to the next attribute and does not stop the
                                    // loop. Because add is never set back to true, one mismatch is
                                    // enough to drop the variation.
                                    return@forEachIndexed
                                }
                            }
                        }

                        if (add) {
                            varList.add(variationMapList!![index])
                        }
                    }

                    // Variations that do not set the selected attribute add nothing. Repeated
                    // values are kept as they are.
                    for (ab in varList) {
                        if (ab[selectedName] != null) {
                            valueList.add(ab[selectedName] as String)
                        }
                    }

                    if (valueList.size <= 0) {

                        // If no variation fits, every option of the attribute is offered. first()
                        // throws if no product attribute has this name.
                        val options = (product!!.attributes!!.filter { it.name == selectedName } as java.util.ArrayList<Attribute>).first().options
                        valueList = options as java.util.ArrayList<String>
                    }
                }
            }
        }
        // Runs even when no row matched, and then the list is empty.
        showPopMenu(view)
    }

    // Value click for a row built from the product attributes: only variations that set
    // none of the other attributes contribute values.
    private fun onAttributeValueClick(view: View) {
        selectedValue = view
        valueList = ArrayList()

        for (i in 0 until tableLayout!!.childCount) {
            if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) != null) {
                if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) == selectedValue) {
                    val selectedName = (tableLayout!!.getChildAt(i).findViewById<View>(R.id.key) as TextView).text.toString()

                    val attibute = product?.attributes?.filter { it.name != selectedName } as java.util.ArrayList<Attribute>


                    var varList = java.util.ArrayList<Map<String, Any>>()
                    var add = true
                    // Here a variation counts only if it sets none of the other attributes.
                    variationMapList?.forEachIndexed { index, stringStringMap ->
                        add = true
                        attibute.forEachIndexed { i, attribute ->
                            if (stringStringMap[attribute.name] != null) {
                                try {
                                    val fi = stringStringMap[attribute.name] as String
                                } catch (e: Exception) {
                                }
                                // Any non-null entry for another attribute excludes the variation,
                                // whatever the value's type.
                                add = false
                                return@forEachIndexed
                            }
                        }

                        if (add) {
                            varList.add(variationMapList!![index])
                        }
                    }

                    for (ab in varList) {
                        if (ab[selectedName] != null) {
                            valueList.add(ab[selectedName] as String)
                        }
                    }

                    if (valueList.size <= 0) {
                        Log.e("attributes", valueList.toString())
                        // This is the same fallback as for the default attributes. It throws when
                        // no attribute has this name.
                        val optionsList = model(selectedName)
                        Log.e("optionsList", optionsList.toString())
                        val options = optionsList.first().options
                        valueList = options as java.util.ArrayList<String>
                    }
                    Log.e("VAriation", valueList.toString())
                    for (iTest in valueList) {
                        Log.e("iTest", iTest)
                    }
                }
            }
        }

        showPopMenu(view)
    }

    private fun model(selectedName: String): java.util.ArrayList<Attribute> =
        product!!.attributes!!.filter { it.name == selectedName } as java.util.ArrayList<Attribute>
}
