package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.text.NumberFormat

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener, VariationCondition, AddVariationItem {
    private var baseStyle: BaseStyle? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var btn_addtoCart: Button? = null
    private var stockStatus: TextView? = null
    private var webViewvarientDesc: WebView? = null
    private var productRating: ReviewsData? = null
    private lateinit var f: NumberFormat
    lateinit var context: Context
    private var prodRating: RatingBar? = null
    private var product: Product? = null

    // Fills the rating, stock labels, add-to-cart button state and the
    // variation description web view from the loaded product.
    private fun getProductBasicInfo() {
        try {

            // A null product or averageRating throws at the !! and is caught here. The rating bar
            // is shown whether the rating is zero or positive, but only a positive value is copied
            // into it.
            if(product?.averageRating?.toFloat()!! <= 0.0f){
                prodRating!!.visibility = View.VISIBLE
            }else{
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating?.toFloat()!!
            }
        }catch(ex: Exception){
            ex.printStackTrace()
        }

        // The decoded name is not assigned anywhere, so this branch only parses the HTML.
        // FROM_HTML_MODE_LEGACY needs API 24; older devices use the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product!!.name).toString()
        }

        // When manage_stock is false or null, the stock label and its container start hidden. A
        // later stock_status branch may show them again.
        if (product!!.manage_stock == true) {
            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE
        } else {
            stockStatus!!.visibility = View.GONE
            ll_stockstatus!!.visibility = View.GONE
        }

        if ( product?.manage_stock!! == true ) {
            stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.callClr))
            btn_addtoCart!!.visibility = View.VISIBLE
            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.setBackgroundResource(R.drawable.n_rectangle)
            stockStatus!!.setTextColor(ContextCompat.getColor(this, R.color.stock))
            stockStatus!!.text =  getString(R.string.instock)
            //slide_up
            val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            // Theme settings are reread from the selected store on every stock branch; a missing
            // store or theme falls back to a fresh StoreData or Theme, so baseStyle itself may
            // still be null and the !! below would then throw.
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = 10f
            drawable.setColor(Color.parseColor(baseStyle!!.button_color))
            btn_addtoCart!!.startAnimation(slideUp)
            btn_addtoCart!!.background = drawable
            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
            btn_addtoCart!!.text =  getString(R.string.add_to_cart)
            btn_addtoCart!!.isClickable = true
            btn_addtoCart!!.isEnabled = true
        }


        // The publish, purchasable and stock_status checks run after the manage_stock block, so
        // when they apply, their button text, colours and enabled state replace what that block
        // set.
        if (product?.status.equals("publish")) {
            if (product?.purchasable == true) {
                if (product?.stock_status.equals("instock")) {
                    // An empty price string means the product cannot be bought, so the button
                    // stays visible but is disabled. A non-empty price that is not a number throws
                    // NumberFormatException at toFloat below.
                    if (product!!.price_.equals("")) {
                        btn_addtoCart!!.visibility = View.VISIBLE
                        btn_addtoCart!!.text =  getString(R.string.product_not_unavailable)
                        btn_addtoCart!!.isClickable = false
                        btn_addtoCart!!.isEnabled = false
                    } else {
                        // A price of exactly zero still enables add-to-cart; free items are not
                        // blocked.
                        if (product?.price_?.toFloat() == 0.0f) {
                            btn_addtoCart!!.text =  getString(R.string.add_to_cart)
                            btn_addtoCart!!.isClickable = true
                            btn_addtoCart!!.isEnabled = true
                        } else {
                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text = getString(R.string.add_to_cart)
                            btn_addtoCart!!.isClickable = true
                            btn_addtoCart!!.isEnabled = true
                        }
                    }
                } else if (product?.stock_status.equals("outofstock")) {
                    btn_addtoCart!!.visibility = View.VISIBLE
                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = getString(R.string.outOfStock)
                    // This runs before baseStyle is reloaded a few lines down, so on the first
                    // pass baseStyle may still be null. colorcodeverify then receives null.
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                    btn_addtoCart!!.text = getString(R.string.outOfStock)
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_outofstockrectangle)
                    btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                    //slide_up
                    val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.cornerRadius = 10f
                    drawable.setColor(resources.getColor(R.color.callClr))
                    btn_addtoCart!!.startAnimation(slideUp)
                    btn_addtoCart!!.background = drawable
                    btn_addtoCart!!.isClickable = false
                    btn_addtoCart!!.isEnabled = false

                } else if (product?.backorders.equals("notify")) {
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.callClr))
                    btn_addtoCart!!.visibility = View.VISIBLE
                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_rectangle)
                    stockStatus!!.setTextColor(ContextCompat.getColor(this, R.color.stock))
                    stockStatus!!.text = getString(R.string.back_order)
                    //slide_up
                    val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.cornerRadius = 10f
                    drawable.setColor(Color.parseColor(baseStyle!!.button_color))
                    btn_addtoCart!!.startAnimation(slideUp)
                    btn_addtoCart!!.background = drawable
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
                    btn_addtoCart!!.text =  getString(R.string.add_to_cart)
                    btn_addtoCart!!.isClickable = true
                    btn_addtoCart!!.isEnabled = true

                } else if (product?.backorders.equals("yes")) {
                    ll_stockstatus!!.visibility = View.GONE
                    stockStatus!!.visibility = View.GONE
                    //slide_up
                    val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.cornerRadius = 10f
                    drawable.setColor(Color.parseColor(baseStyle!!.button_color))
                    btn_addtoCart!!.startAnimation(slideUp)
                    btn_addtoCart!!.background = drawable

                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
                    btn_addtoCart!!.text =  getString(R.string.add_to_cart)
                    btn_addtoCart!!.isClickable = true
                    btn_addtoCart!!.isEnabled = true

                } else if (product?.backorders.equals("no")) {
                    ll_stockstatus!!.visibility = View.GONE
                    stockStatus!!.visibility = View.GONE
                    //slide_up
                    val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.cornerRadius = 10f
                    drawable.setColor(Color.parseColor(baseStyle!!.button_color))
                    btn_addtoCart!!.startAnimation(slideUp)
                    btn_addtoCart!!.background = drawable

                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
                    btn_addtoCart!!.text =  getString(R.string.add_to_cart)
                    btn_addtoCart!!.isClickable = true
                    btn_addtoCart!!.isEnabled = true

                } else {
                    btn_addtoCart!!.visibility = View.VISIBLE
                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = getString(R.string.outOfStock)
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                    btn_addtoCart!!.text = getString(R.string.outOfStock)
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_outofstockrectangle)
                    btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                    //slide_up
                    val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                    baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.cornerRadius = 10f
                    drawable.setColor(resources.getColor(R.color.callClr))
                    btn_addtoCart!!.startAnimation(slideUp)
                    btn_addtoCart!!.background = drawable
                    btn_addtoCart!!.isClickable = false
                    btn_addtoCart!!.isEnabled = false

                }
            } else {
                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text =  getString(R.string.product_not_unavailable)
                btn_addtoCart!!.isClickable = false
                btn_addtoCart!!.isEnabled = false
            }
        } else {
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text =  getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
        }
        // External products come last and override the earlier button state. An empty externalUrl
        // hides the button; any other URL re-enables it with the product's own buttonText.
        if (product!!.type.equals("external")) {
            if (product!!.externalUrl.equals("")) {
                btn_addtoCart!!.visibility = View.GONE
                btn_addtoCart!!.text = product!!.buttonText
            } else {
                btn_addtoCart!!.isClickable = true
                btn_addtoCart!!.isEnabled = true
                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = product!!.buttonText
            }

        }
        if (productRating?.total_star_ratings != null) {
            if (productRating?.total_star_ratings?.toInt() == 0) {
            } else {
            }
        }

        try {
            // Only a non-empty variation_description is wrapped in styled HTML. An empty one loads
            // a blank page, which clears any earlier content; a null one leaves the web view as it
            // was.
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {

                    webViewvarientDesc!!.visibility = View.VISIBLE
                    val settings: WebSettings = webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    settings.textSize = WebSettings.TextSize.SMALLER

                    val resources: Resources = this.resources
                    // The CSS limits images, tables, iframes and video to 100% width so wide
                    // embedded content fits the screen. Body text size comes from 7 dp converted
                    // to pixels, so it scales with screen density.
                    val htmlData = "<html><head>" +
                            "<style>@font-face{font-family: Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" +
                            "a{text-decoration:none !important;color: #192f6b;}" +
                            "iframe{width:100% !important; height:auto;}" +
                            "td{max-width: 100% !important; height:auto;}" +
                            "table{max-width: 100% !important; height:auto;}" +
                            "tbody{max-width: 100% !important; height:auto; }" +
                            "img{max-width:100% !important; height:auto}" +
                            "image{max-width: 100%;height:auto}" +
                            "video{max-width: 100% !important;height:auto;}" +
                            "object{max-width: 100% !important;height:auto;}" +
                            "body{ font-family:Poppins-Light!important!important;font-weight: Light;color: #333333;font-size:"+Helper.getPixelsForDp(resources , 7) +"px !important;}" +
                            "ul{padding-left:" + 15 + "px!important}" +
                            "div{max-width: 100%;height: auto;}" +
                            "</style></head><body>"+product!!.variation_description+"</body></html>"

                    webViewvarientDesc!!.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)

                    // This logs the height at the moment the load starts; the view has not laid
                    // out the new content yet, so the value may be stale.
                    Log.d("webviewHeight",webViewvarientDesc!!.height.toString())


                } else {
                    val htmlData = ""
                    webViewvarientDesc!!.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)

                }

            }
        } catch (ex: Exception) {
            // Any failure while building or loading the description is printed and ignored, so the
            // rest of the screen is still filled in.
            ex.printStackTrace()
        }
        if (product?.price_.isNullOrBlank()) {
        }
    }
}
