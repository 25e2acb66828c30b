package com.dalmetra.app107810.Home.activity

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

class NewProductDetailsActivity : AppCompatActivity(),
    NetworkCall.MyNetworkCallBack, View.OnClickListener, VariationCondition,
    AddVariationItem {

    private var product: Product? = null
    private var loadingComplete = false
    private var text_desc:TextView? = null
    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null
    private var tableLayout: TableLayout? = null
    private var additionalInfoTable: LinearLayout? = null
    private var ll_firstAdditional: LinearLayout? = null
    private var ll_firstAdditionals: LinearLayout? = null
    private var description:String?=null
    private var text_additional:TextView?=null
    private var defValue = ""
    private var defValue_ = ""
    var defKey = ""
    var request: String? = null
    private var additional_info_bool: Int? = null

    private fun setupWebViewForShort() {
        try {
            webViewShortDesc!!.settings.setJavaScriptEnabled(true)
            webViewShortDesc!!.settings.textSize = WebSettings.TextSize.SMALLER
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels / 3
            val newwidth = width - 10
            Log.e("screen width ", newwidth.toString())
            val px = Helper.getPixelsForDp(resources,7)
            var htmltagtext = product!!.description
            val bodydata = returnsubstring(htmltagtext!!)
            // Strip every substring reported by returnsubstring from the description
            for (reportdata in bodydata) {
                htmltagtext = htmltagtext!!.replace(reportdata, "")
            }
            var html_data = ("<html><head>" +
                    "<style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" +
                    ".wp-video-shortcode video{width:" + newwidth + "px !important;}a{text-decoration:none !important;color: #192f6b;} " +
                    "video{width:" + newwidth + "px !important;}" +
                    "td{max-width: 100% !important; height:auto;}" +
                    "table{max-width: 100% !important; height:auto;}" +
                    "tbody{max-width: 100% !important; height:auto; }" +
                    "img{max-width:100% !important;height:auto}" +
                    "image{width:100% !important;height:auto}" +
                    "object{max-width:100%;height:auto}" +
                    "iframe{width:100% !important;}" +
                    "object{max-width: 100% !important;height:auto;}" +
                    "body{font-family:Poppins-Light !important;font-weight: Light;" + "color: #333333;font-size:" + px + "px !important;}" +
                    "ul{padding-left:15px!important}" +
                    "div{max-width: 100%;height: auto;}</style></head>" +
                    "<body>" + product!!.shortDescription!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "").trim() +
                    "</body></html>")
            webViewShortDesc!!.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null)
        } catch (e: Exception) {
        }
        SetJavaScriptEnabled()
    }

    private fun SetJavaScriptEnabled() {
        try {
            webViewDesc!!.settings.setJavaScriptEnabled(true)
            webViewDesc!!.settings.textSize = WebSettings.TextSize.SMALLER
            webViewDesc!!.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Links inside the description are never followed
                    return true
                }
            }
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels / 3
            val newwidth = width - 10
            Log.e("screen width ", newwidth.toString())
            val px = Helper.getPixelsForDp(resources,7)
            var htmltagtext = product!!.description
            val bodydata = returnsubstring(htmltagtext!!)
            // Strip every substring reported by returnsubstring from the description
            for (reportdata in bodydata) {
                htmltagtext = htmltagtext!!.replace(reportdata, "")
            }
            var html_data = ("<html><head>" +
                    "<style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" +
                    ".wp-video-shortcode video{width:" + newwidth + "px !important;}a{text-decoration:none !important;color: #192f6b;} " +
                    "video{width:" + newwidth + "px !important;}" +
                    "td{max-width: 100% !important; height:auto;}" +
                    "table{max-width: 100% !important; height:auto;}" +
                    "tbody{max-width: 100% !important; height:auto; }" +
                    "img{max-width:100% !important;height:auto}" +
                    "image{width:100% !important;height:auto}" +
                    "object{max-width:100%;height:auto}" +
                    "iframe{width:100% !important;}" +
                    "object{max-width: 100% !important;height:auto;}" +
                    "body{font-family:Poppins-Light !important;font-weight: Light;" + "color: #333333;font-size:" + px + "px !important;}" +
                    "ul{padding-left:15px!important}" +
                    "div{max-width: 100%;height: auto;}</style></head>" +
                    "<body>" + htmltagtext +
                    "</body></html>")
            webViewDesc!!.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null)
            if (htmltagtext.equals("")){
                text_desc!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditionals!!.visibility = View.GONE
                webViewDesc!!.visibility = View.GONE
            } else {
                text_desc!!.visibility = View.VISIBLE
                webViewDesc!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditionals!!.visibility = View.VISIBLE
                text_desc!!.text = getString(R.string.description)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getProductBasicInfo()
    }

    private fun addPropertyForAdditionalInfo(key: String, value: String) {
        var additional_info_bool: Int? = null
        val store = SharedPreference.getInstance().selectedStore
        additional_info_bool = store?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
        this.additional_info_bool = additional_info_bool

        Log.e("ShowRelatedBool1",additional_info_bool.toString())
        if (this.additional_info_bool != null && this.additional_info_bool == 1) {
            text_additional!!.visibility = View.VISIBLE
            text_additional!!.text = getString(R.string.addTxt)
        } else {
            ll_firstAdditional!!.visibility = View.GONE
            text_additional!!.visibility = View.GONE
        }
        val inflater = LayoutInflater.from(this)
        viewProductRow1 = inflater.inflate(R.layout.additional_info_data, null)
        val thirdView = inflater.inflate(R.layout.underline, null)
        if (key.toUpperCase() != "NETWORK" && key.toUpperCase() != "MERCHANT") {
            val spannable = SpannableString("$key: ")
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(applicationContext,R.color.varientDescClr)),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val keyTextView = viewProductRow1!!.findViewById<View>(R.id.value) as TextView
            keyTextView.text = spannable
            val spannable_ = SpannableString(value)
            spannable_.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(applicationContext,R.color.varientDescClr)),
                0,
                spannable_.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val valueTextView = viewProductRow1!!.findViewById<View>(R.id.value) as TextView
            valueTextView.append(
                Html.fromHtml(
                    " " + spannable_.toString()
                        .replace(",", ", "), 0
                ).toString()
            )
            additionalInfoTable!!.visibility = View.VISIBLE
            val store = SharedPreference.getInstance().selectedStore
            var additional_info_bool: Int? = null
            additional_info_bool = store?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
            this.additional_info_bool = additional_info_bool
            if (this.additional_info_bool != null && this.additional_info_bool == 1) {
                additionalInfoTable!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                additionalInfoTable!!.addView(viewProductRow1)
            } else {
                additionalInfoTable!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
            }
            if (key == "") {
                ll_firstAdditional!!.visibility = View.GONE
                text_additional!!.visibility = View.GONE
            }else{
                ll_firstAdditional!!.visibility = View.VISIBLE
            }

        }
    }

    private fun addProperty(key: String, value: String) {
        val inflater = LayoutInflater.from(this)
        viewProductRow = inflater.inflate(R.layout.product_row, null)
        val thirdView = inflater.inflate(R.layout.underline, null)
        if (key.toUpperCase() != "NETWORK" && key.toUpperCase() != "MERCHANT") {
            defKey = key
            defValue = value

            Log.e("Slected default value", defValue_)
            val keyTextView = viewProductRow!!.findViewById<View>(R.id.key) as TextView
            keyTextView.text = key
            val valueTextView = viewProductRow!!.findViewById<View>(R.id.value) as TextView
            valueTextView.text = value
            if (product!!.defaultAttribute != null && !product!!.defaultAttribute!!.isEmpty()) {
                for (attributess in product!!.defaultAttribute ?: ArrayList()) {
                    valueTextView.setOnClickListener {
                        onDefaultAttributeClick(this, it)
                    }
                }
            } else {
                if (product!!.attributes!![0].options != null && !product!!.attributes!![0].options?.isEmpty()!!) {
                    for (options in product!!.attributes!![0].options!!) {
                        valueTextView.setOnClickListener {
                            onAttributeOptionClick(this, it)
                        }
                    }
                }
            }
            try {
                tableLayout!!.visibility = View.VISIBLE
                tableLayout!!.addView(viewProductRow)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
