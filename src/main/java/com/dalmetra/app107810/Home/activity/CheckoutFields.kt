/*
 * Turns the store's checkout-field JSON into input views and later copies what was entered into
 * the order request. showCheckoutFields puts a label and an input for each field directly into the
 * given LinearLayout and tags only the input with the field name. readCheckoutFields walks the
 * direct children of that same layout and uses each tag as a key in
 * applicableShippingReq.meta_data. Both must therefore work on one layout, and showCheckoutFields
 * must run first.
 */
package com.dalmetra.app107810.Home.activity

import android.text.Html
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.dalmetra.app107810.ModelClasses.CustomCheckout.CheckoutAdditionalField
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/**
 * Shows one group of the store's checkout fields (a CHECKOUT_FIELDS list of
 * CheckoutAdditionalField) in the layout, the enabled ones that keep passes, by priority: a choice
 * of its options for "select", a tick for "checkbox", else a text box. Each input is tagged with
 * its field name for readCheckoutFields. Returns how many fields it shows.
 */
internal fun CheckoutActivity.showCheckoutFields(group: JSONArray?, into: LinearLayout, keep: (CheckoutAdditionalField) -> Boolean = { true }): Int {
    val type = object : TypeToken<List<CheckoutAdditionalField>>() {}.type
    // A null group is read as an empty array, so nothing is added and 0 is returned; sortedBy is
    // stable, so fields with equal priority keep their JSON order.
    val fields = Gson().fromJson<List<CheckoutAdditionalField>>((group ?: JSONArray()).toString(), type)
        .filter { it.enabled && keep(it) }.sortedBy { it.priority }
    for (field in fields) {
        // The label has no tag, so readCheckoutFields passes over it and reads only the inputs.
        into.addView(TextView(this).apply { text = Html.fromHtml(field.label, Html.FROM_HTML_MODE_LEGACY) })
        val input = when (field.type) {
            "select" -> Spinner(this).apply {
                adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, field.options.map { it.toString() })
            }
            "checkbox" -> CheckBox(this)
            else -> EditText(this).apply {
                hint = field.placeholder
                // A textarea is the same EditText as a plain text field, only three lines tall.
                if (field.type == "textarea") minLines = 3
            }
        }
        // This tag becomes the meta_data key, so two fields with the same field_name write to one
        // key and the later one wins.
        input.tag = field.field_name
        into.addView(input)
    }
    return fields.size
}

/**
 * Keeps what was entered in the fields showCheckoutFields put in the layout in the request's
 * meta_data, which the order builders send; a box left empty is not sent.
 */
internal fun CheckoutActivity.readCheckoutFields(from: LinearLayout) {
    for (i in 0 until from.childCount) {
        val input = from.getChildAt(i)
        // Only tagged views are read: labels and any other untagged child are skipped.
        val name = input.tag as? String ?: continue
        val value = when (input) {
            is Spinner -> input.selectedItem?.toString() ?: ""
            is CheckBox -> if (input.isChecked) "1" else "0"
            is EditText -> input.text.toString().trim()
            else -> ""
        }
        // Removing the key on an empty value also drops a value kept by an earlier read; an
        // unticked box gives "0", which is not empty, so it is always sent.
        if (value.isEmpty()) applicableShippingReq.meta_data.remove(name) else applicableShippingReq.meta_data[name] = value
    }
}
