/*
 * Builds the rows of a page menu list from Product items, one row per item, showing each item's
 * HTML-rendered title with a divider line and an arrow. Each bind reads the stored language code
 * to choose right-to-left or left-to-right text, then attaches a click listener to the row. A row
 * whose text matches the _more string opens the all-pages screen. Any other row first reports the
 * page through AdapterClick, then opens either WebViewActivity or CustomWebviewActivity, depending
 * on the selected store's web view setting.
 */
package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.CMSSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.NewScreens.Fragments.AllPagesReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

class SectionListDataAdapter_BottomMenu_list(private val mContext: Context, private val menuList: ArrayList<Product>, var adapterClick: AdapterClick) : RecyclerView.Adapter<SectionListDataAdapter_BottomMenu_list.SingleItemRowHolder>() {
    /**
     * Language code read from SharedPreference on every bind; first and second hold its parts
     * split on the hyphen.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.dash_bottom_list_layout, null)
        return SingleItemRowHolder(v)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        try {
            // The code is split on "-", so for "en-US" first becomes "en" and second becomes "US".
            // A code without a hyphen, such as "ar", makes parts[1] throw, and the catch then sets
            // first to the whole code, "ar".
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val parts = lan!!.split("-".toRegex()).toTypedArray()
            first = parts[0]
            second = parts[1]
        } catch (e: Exception) {
            first = lan
        }
        try {

            // Titles are stored as HTML, so they are converted to plain text before display; the
            // FROM_HTML_MODE_LEGACY overload is only used on API 24 and later, where it exists.
            val view = menuList[position]
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.listName.setText(Html.fromHtml(view.title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString())
            } else {
                holder.listName.setText(Html.fromHtml(view.title!!.rendered).toString())
            }
            // Arabic and Farsi codes get right-to-left text and every other code gets
            // left-to-right, set in both branches because holders are reused across positions.
            if (first!! == "ar" || first!! == "fa") {
                holder.listName.setTextDirection(View.TEXT_DIRECTION_RTL)
            }else {
                holder.listName.setTextDirection(View.TEXT_DIRECTION_LTR)
            }

            // The entry whose title equals the _more string is shown in blue.
            if (view.title!!.rendered.equals(mContext.getString(R.string._more))) {
                holder.listName.setTextColor(Color.parseColor("#0000FF"))
            }
            // Only the last row drops its divider line, and if that last row is the _more entry
            // its arrow is hidden as well.
            if (position == menuList.size - 1) {
                holder.line.setVisibility(View.GONE)
                if (holder.listName.getText().equals(mContext.getString(R.string._more))) {
                    holder.arrow.setVisibility(View.GONE)
                }
            }
            // The shown text is captured here, so the click listener compares against what was
            // displayed at bind time.
            val texts: CharSequence = holder.listName.getText()
            holder.bottom_list_linear.setOnClickListener(
                    View.OnClickListener {
                        // For the _more entry the all-pages screen is opened with a bundle under
                        // "all_pages" that carries iv_back set to "yes".
                        if (texts.equals(mContext.getString(R.string._more))) {
                            val i = Intent(mContext, AllPagesReplacementActivity::class.java)
                            val b = Bundle()
                            b.putString("iv_back", "yes")
                            i.putExtra("all_pages", b)
                            mContext.startActivity(i)
                        } else {
                            // Every other row first notifies the host through AdapterClick with
                            // the kind "page", the item id and the raw title, before any screen is
                            // opened.
                            adapterClick.adapterClick("page", menuList[position].id.toString(), menuList[position].title!!.rendered.toString())
                            try {

                            // The setting is read through a chain of elvis defaults, so a missing
                            // store, theme, app settings or CMS settings object falls back to a
                            // fresh empty instance instead of throwing.
                            var enable_web_view_interface_bool = ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0
                            // Setting "1" opens CustomWebviewActivity with only the item link in
                            // the "extra" bundle, which is also passed as the start options.
                            if (enable_web_view_interface_bool=="1"){
                                try {
                                    val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", menuList[position].link)
                                    intent.putExtra("extra", bundle)
                                    mContext.startActivity(intent, bundle)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }else if  (enable_web_view_interface_bool == null) {
                                try {
                                    val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", menuList[position].link)
                                    intent.putExtra("extra", bundle)
                                    mContext.startActivity(intent, bundle)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }else{
                                // Setting "0" opens WebViewActivity with the link plus title,
                                // content, date and page id, so that screen gets the page body as
                                // well. Any other value opens CustomWebviewActivity with just the
                                // link.
                                if ( enable_web_view_interface_bool== "0") {
                                    try {
                                        val intent = Intent(mContext, WebViewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("link",menuList[position].link)
                                        bundle.putString("slug", menuList[position].title!!.rendered)
                                        bundle.putString("body", menuList[position].content!!.rendered)
                                        bundle.putString("date", menuList[position].date)
                                        bundle.putString("page_id", menuList[position].id.toString())
                                        intent.putExtra("extra", bundle)
                                        mContext.startActivity(intent, bundle)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    try {
                                        val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("link", menuList[position].link)
                                        intent.putExtra("extra", bundle)
                                        mContext.startActivity(intent, bundle)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }}catch (ex:Exception){
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the row's title text, divider, clickable container and arrow, looked up once for each
     * inflated row.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var listName: TextView
        var line: TextView
        var bottom_list_linear: LinearLayout
        var arrow: ImageView

        init {
            listName = view.findViewById(R.id.bottom_list_name)
            line = view.findViewById(R.id.bottom_list_line)
            bottom_list_linear = view.findViewById(R.id.bottom_list_linear)
            arrow=view.findViewById(R.id.arrow)
        }
    }
}
