package com.dalmetra.app107810.dummyDashboard

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import com.dalmetra.app107810.R
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URISyntaxException

class RecyclerViewDataAdapter(
    val mContext: Context,
    private var dashboardItemsArrayList: ArrayList<DashboardItems>, val checkActivity:String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var viewPool: RecycledViewPool? = null
    /**
     * pos is not read anywhere in this adapter.
     */
    var pos = 0
    lateinit var productActivity : ProductLangActivity
    lateinit var productLandscapeActivity : ProductLangLandscapeActivity
    lateinit var productbarcodeActivity: ProductLangBarcodeActivity
    var arrCartData = ArrayList<CartTableEntity>()

    var first: String? = null
    var context: Context? = null
    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var dashboard_btn_type: LinearLayout
        var view_all_relate: RelativeLayout
        var recycler_view_list: RecyclerView
        var backgroundLay: RelativeLayout
        var txtbtn: RelativeLayout
        var itemTitle: AppCompatTextView
        var view_all: ImageView

        override fun onClick(view: View) {
        }

        init {
            itemTitle = view.findViewById(R.id.itemTitle)
            recycler_view_list = view.findViewById(R.id.recycler_view_list)
            // viewPool must be assigned before any ItemRowHolder is created, or this !! throws.
            // The pool lets nested lists share recycled item views.
            recycler_view_list.setRecycledViewPool(viewPool!!)
            txtbtn = view.findViewById(R.id.txtbtn)
            view_all = view.findViewById(R.id.view_all)
            backgroundLay = view.findViewById(R.id.background_lay)
            dashboard_btn_type = view.findViewById(R.id.dashboard_btn_type)
            view_all_relate = view.findViewById(R.id.view_all_relate)
            itemTitle.setOnClickListener(this)
        }
    }

    private fun getDataFromCartTable(itemRowHolder: ItemRowHolder, i: Int, gd:GradientDrawable) {
        val main = Handler()
        val db = AppDataBase.getAppDatabase(mContext)
        // The cart rows are read on the io scheduler. All view changes are posted to the main
        // thread through a Handler created on the calling thread, so getDataFromCartTable must be
        // called from the main thread.
        Observable.fromCallable {
            db?.roomDao()?.products
        }
            .doOnNext { it1 ->
                main.post {
                    // The list is cleared before it is refilled, so rebinding never duplicates
                    // cart rows. When the table is empty, nothing is touched, and the holder keeps
                    // whatever visibility it had before.
                    arrCartData.clear()
                    if (it1!!.isNotEmpty()) {
                for (i1 in it1.indices) {

                    val carttabldataEntity: CartTableEntity = CartTableEntity(
                        it1[i1].id,
                        it1[i1].productID,
                        it1[i1].productVariation,
                        it1[i1].productNanme,
                        it1[i1].productImage,
                        it1[i1].productPrice,
                        it1[i1].productSaleprice,
                        it1[i1].stockQuantity,
                        it1[i1].productManageStock,
                        it1[i1].productSoldIndividually,
                        it1[i1].productStatus,
                        it1[i1].productOnsale,
                        it1[i1].productQuantity,
                        it1[i1].productCategory,
                        it1[i1].productParent_id,
                        it1[i1].productRewards,
                        it1[i1].amsPriceToDisplay,
                        it1[i1].variationId,
                        it1[i1].status,
                        it1[i1].virtual,
                        it1[i1]._productType,
                        it1[i1]._amsDiscountPercentage,
                        it1[i1].regular_price,
                        it1[i1]._productRating,
                        it1[i1]._productDefault
                    )
                    // The section is styled and a new horizontal adapter is built once per cart
                    // row inside the loop. The last pass leaves the final state, with the adapter
                    // sharing arrCartData.
                    arrCartData.add(carttabldataEntity)
                    if (arrCartData.size > 0) {
                        val txtbtnParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                        txtbtnParams.setMargins(30, 30, 30, 0)
                        itemRowHolder.txtbtn.layoutParams = txtbtnParams

                        val listParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                        listParams.setMargins(30, 30, 30, 30)
                        itemRowHolder.recycler_view_list.layoutParams = listParams

                        itemRowHolder.txtbtn.visibility = View.VISIBLE
                        itemRowHolder.backgroundLay.visibility = View.VISIBLE
                        // Color.parseColor throws IllegalArgumentException on a malformed colour
                        // string, and style must be non-null.
                        itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_bg_color))
                        itemRowHolder.itemTitle.visibility = View.VISIBLE
                        // first must be set before data arrives, or !! throws. Only "ar" and "fa"
                        // switch the title to right-to-left.
                        if (first!! == "ar") {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                        } else if (first!! == "fa") {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                        } else {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                        }
                        itemRowHolder.itemTitle.text = dashboardItemsArrayList[i].label
                        itemRowHolder.itemTitle.setTextColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_heading_color))
                        itemRowHolder.view_all_relate.visibility = View.VISIBLE
                        itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE

                        itemRowHolder.view_all_relate.setBackground(gd)
                        itemRowHolder.view_all.drawable.setTint(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_text_color))

                        val itemListDataAdapter = SectionListDataAdapter_YourCart(
                            this@RecyclerViewDataAdapter.mContext,
                            this@RecyclerViewDataAdapter.arrCartData
                        )
                        itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                        itemRowHolder.recycler_view_list.setLayoutManager(
                            LinearLayoutManager(
                                this@RecyclerViewDataAdapter.mContext,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )
                        )
                        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter

                        itemRowHolder.view_all_relate.setOnClickListener {
                            openCartReplacement()
                        }
                    } else {
                        itemRowHolder.txtbtn.visibility = View.GONE
                    }

                }
                    }
                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }
    /**
     * mContext must be an Activity, or the casts here throw ClassCastException. The "extra" bundle
     * carries iv_back="yes" for CartReplacementActivity.
     */
    private fun openCartReplacement() {

        val intent = Intent(mContext, CartReplacementActivity::class.java)
        val bundle = Bundle()
        bundle.putString("iv_back", "yes")
        intent.putExtra("extra", bundle)
        (mContext as Activity).startActivity(intent)
        Helper.closeKeyboard(mContext as Activity)
    }

    var loadUrl :String? =null
    var finalloadUrl: String? = null
    companion object{
        var finalloadUrl: String? = null
        /**
         * Stores the URL that the WebView clients treat as the home page. It is shared by every
         * adapter instance, because it lives in the companion.
         */
        fun setReseteffect(finalloadUrl: String) {
            this.finalloadUrl=finalloadUrl

        }
    }

    /**
     * Loads every link in the same WebView and returns true, so no navigation is ever handed to
     * another app.
     */
    private class MyWebViewClient  : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            Log.e("wewew",url.toString())

            return true
        }
    }
    inner class CustomWebViewClient : WebViewClient(){
        /**
         * Header, footer and sidebar removal runs only when the stored theme's
         * show_web_view_header_footer is 0. Each loadUrl script runs on its own, so a selector
         * that finds nothing throws inside that page script without stopping the next one. Null
         * store or theme data throws on the Kotlin side and is swallowed by the empty catch.
         */
        override fun onPageFinished(view_: WebView, url: String) {
            try {
                Log.e("hederfooter", SharedPreference.instance.getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer.toString())
                if (SharedPreference.instance.getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer == 0) {

                        Log.e("Test", SharedPreference.instance.getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer.toString())

                    view_.loadUrl("javascript:(function() { var slides = document.getElementsByClassName(MagicZoom);" +
                            "for(var i = 0; i < slides.length; i++){" +
                            "var old_element = slides.item(i);" +
                            "old_element.href = '#';" +
                            "                var new_element = old_element.cloneNode(true);" +
                            "told_element.parentNode.replaceChild(new_element, old_element);" +
                            "          }})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsByTagName('header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('sidebar')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('footer')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('footer')[0];head.parentNode.removeChild(head);})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('.header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('.footer')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.footer')[0];head.parentNode.removeChild(head);})()")

                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('#header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#header')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsById('#footer')[0];head.parentNode.removeChild(head);})()")
                    view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#footer')[0];head.parentNode.removeChild(head);})()")


                    view_.loadUrl("javascript:(function() { document.getElementsByClassName('sidebar')[0].style.display='none'; })()")
                    view_.loadUrl("javascript:(function() { document.getElementById('sidebar').style.display='none';})()")
                    view_.loadUrl("javascript:(function() { document.getElementsByClassName('.sidebar')[0].style.display='none'; })()")
                    view_.loadUrl("javascript:(function() { document.getElementById('.sidebar').style.display='none';})()")
                    view_.loadUrl("javascript:(function() { document.getElementsByClassName('#sidebar')[0].style.display='none'; })()")
                    view_.loadUrl("javascript:(function() { document.getElementById('#sidebar').style.display='none';})()")
                }
            } catch (ex: Exception) {
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE1", "String" + url)
            Log.e("URL_OVERRIDE1", "YES First")
            Log.e("Yes", "Its fake")
            return false
        }
        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            if (!request.url.toString()!!.contains("www")){
                // Builds a www. variant of the URL; the result is not used
                try {
                    var initial :String
                    var second : String
                    initial = request.url.toString()
                        second=initial
                        initial=initial.substring(0, 8)
                         val aa=initial + "www." + second.substring(8,second.length)

                }catch (ex: Exception){}

            }

            // Compares against the companion's finalloadUrl, set through setReseteffect, because
            // the class-level finalloadUrl property is shadowed here by the companion one only
            // where unqualified. The !! throws if setReseteffect was never called, and that
            // exception is not caught in this method.
            if (finalloadUrl!! == request.url.toString()) {
                Log.e("Log","Log")
                    webview.loadUrl(finalloadUrl!!)

            } else if (finalloadUrl!!.toString().indexOf(request.url.host!!)>-1) {

                    webview.loadUrl(request.url.toString())


            } else if (loadUrl.toString().startsWith("http")) {

                        webview.stopLoading()
                        val intent = Intent(mContext, CustomWebviewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", request.url.toString())
                        intent.putExtra("extra", bundle)
                        // The bundle is passed both as an intent extra and as the start options
                        // argument.
                        ContextCompat.startActivity(mContext, Intent(intent), bundle)

                return false

            }

            // Only a browser_fallback_url is honoured. The parsed intent itself is never started,
            // and without a fallback the method falls through and ends by returning true.
            if (request.url.toString().startsWith("intent:")) {
                try {
                    val intent = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)

                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) {
                        webview.loadUrl(fallbackUrl)
                        return true
                    }
                } catch (ex: URISyntaxException) {
                    // Not an intent uri
                }

            }

            if (request.url.toString().startsWith("tel:")) {
                try {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // Strips every "tel:" occurrence and prefixes one again, so the dialer
                    // receives a single scheme.
                    intent.data = Uri.parse("tel:" + request.url.toString().replace("tel:", ""))
                    mContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }

            if (request.url.toString().startsWith("sms:")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("sms:" + request.url.toString().replace("sms:", ""))
                    mContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }

            // Returning true tells the WebView this code has handled the link. Anything that
            // reached this point without a loadUrl or an activity start simply does nothing.
            return true
        }

    }
    /**
     * These holders only wrap a view, and a null view throws on construction.
     */
    inner class BlankItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)
    inner class PowerdbyItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}
