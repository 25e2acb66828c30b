/*
 * Lets the user pick a catalog sort order. onCreate binds the toolbar views, tints them from the
 * selected store's theme, then scans the cached WooCommerce settings for the default catalog
 * ordering entry. It cuts that entry's text into five labels, adds a sixth for descending price,
 * sorts them and hands them to MyAdapter_sortTypes. setTimeSlot stores the chosen id in
 * SharedPreference and closes the screen, so the choice goes back through preferences and not
 * through an activity result.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.MyAdapter_sortTypes
import com.dalmetra.app107810.Utils.SharedPreference

import java.util.Collections

class ActivityShorting : AppCompatActivity() {
    var rv_shortingdata: RecyclerView? = null
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null
    /**
     * Labels shown in the list. They are filled only when a settings entry with the catalog
     * ordering id exists; otherwise the list stays empty.
     */
    internal var sortTypeArrayList = ArrayList<String>()
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shorting)
        rv_shortingdata = findViewById(R.id.rv_shortingdata)
        iv_back = findViewById(R.id.iv_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setImageResource(R.drawable.n_cross)
        // Layout sizes are raw pixels, so the 40×40 close icon looks smaller on denser screens.
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40
        card_toolbar = findViewById(R.id.card_toolbar)
        // Empty StoreData and Theme are used when nothing is selected, so baseStyle can end up
        // null; theming is then skipped and the layout's own colors stay.
        val storeSettings = SharedPreference.getInstance().selectedStore ?: StoreData()
        baseStyle = (storeSettings.theme ?: Theme()).base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Each theme color goes through Helper.colorcodeverify before Color.parseColor, which
            // throws IllegalArgumentException on text it cannot parse.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
        text_toolbar!!.text = getString(R.string.sortBy)
        ll_back!!.setOnClickListener { v: View? -> finish() }
        // Each matching entry clears and refills the list, so if several entries match, the last
        // one wins.
        for (wooCommerceSettingsModelList in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (wooCommerceSettingsModelList.id == "woocommerce_default_catalog_orderby") {
                sortTypeArrayList.clear()
                Log.e("Data69",wooCommerceSettingsModelList.options.toString())
                // The code expects map-style text with at least five comma-separated parts in the
                // order price, date, rating, popularity, menu_order. Fewer parts make str2[4]
                // throw, and a comma inside a label shifts every later slot. For example,
                // {price=A, date=B} gives "A" and " B"; the space after a comma stays on the
                // label.
                val str = wooCommerceSettingsModelList.options.toString()
                val str1=str.replace("{","").replace("}","")
                val str2=str1.split(",")
                val str3=str2[0].replace("price=","")
                val str4=str2[1].replace("date=","")
                val str5=str2[2].replace("rating=","")
                val str6=str2[3].replace("popularity=","")
                val str7=str2[4].replace("menu_order=","")
                sortTypeArrayList.add(str3)
                sortTypeArrayList.add(str4)
                sortTypeArrayList.add(str5)
                sortTypeArrayList.add(str6)
                sortTypeArrayList.add(str7)
                // This sixth label is added by hand and does not come from the settings.
                sortTypeArrayList.add("Sort by price (desc)")



            }
        }
        val layoutManager = LinearLayoutManager(this@ActivityShorting, LinearLayoutManager.VERTICAL, false)
        rv_shortingdata!!.layoutManager = layoutManager
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // The case-insensitive sort puts the labels in order by their text, not in settings order.
        // Labels that kept a leading space sort ahead of those without one.
        Collections.sort(sortTypeArrayList, String.CASE_INSENSITIVE_ORDER)
        adapterCartItems = MyAdapter_sortTypes(this@ActivityShorting, sortTypeArrayList)
        rv_shortingdata!!.layoutParams = params
        rv_shortingdata!!.adapter = adapterCartItems

    }

    /**
     * Stores id under the key "shortingValue", then finish() returns to the previous screen, which
     * reads that key to apply the choice.
     */
    fun setTimeSlot(type: String, id: String) {
        SharedPreference.getInstance().putString("shortingValue", id)
        finish()
    }
}
