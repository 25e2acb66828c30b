/*
 * Shows a web page whose address comes from the launching intent's "extra" bundle under the key
 * "URL", beneath a toolbar titled "Chat with us". onCreate binds the views, reads that address,
 * sets up the WebView with JavaScript, DOM storage and no caching, attaches a client that keeps
 * link taps in the same view, and loads the page. setUiColor then colors the toolbar, back icon
 * and status bar from the saved store's header colors. Touching the back area closes the screen.
 */
package com.dalmetra.app107810.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

class Tawkto : AppCompatActivity() {


    var ll_back: LinearLayout? = null
    var url: String? = null
    var tawkto: WebView? = null
    var iv_back: ImageView? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tawkto)

        tawkto = findViewById(R.id.tawkto)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        card_toolbar  =findViewById(R.id.card_toolbar)
        text_toolbar  =findViewById(R.id.text_toolbar)
        text_toolbar!!.text="Chat with us"


        // A missing bundle throws here and is only printed, so url keeps its earlier value, which
        // is null on a fresh start.
        try {
            val b = intent.getBundleExtra("extra")
            url = b!!.getString("URL")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tawkto!!.getSettings().setJavaScriptEnabled(true);
        tawkto!!.setWebViewClient(CustomWebViewClient())

        tawkto!!.settings.domStorageEnabled = true
        // Clearing the cache and using LOAD_NO_CACHE makes each opening fetch the page from the
        // network instead of reusing stored copies.
        tawkto!!.clearCache(true);
        tawkto!!.settings.defaultZoom = WebSettings.ZoomDensity.FAR;
        tawkto!!.clearFormData();
        tawkto!!.clearHistory();
        tawkto!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE;
        tawkto!!.isHorizontalScrollBarEnabled = false
        tawkto!!.settings.setSupportMultipleWindows(true);
        tawkto!!.isVerticalScrollBarEnabled = false
        // This mode lets a secure page load some insecure subresources, such as images, under
        // WebView's compatibility rules.
        tawkto!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        tawkto!!.settings.loadsImagesAutomatically = true
        tawkto!!.settings.setJavaScriptCanOpenWindowsAutomatically(true);
        tawkto!!.overScrollMode = View.OVER_SCROLL_NEVER
        tawkto!!.loadUrl(url!!)
        // A transparent background lets the layout behind show through until the page draws.
        tawkto!!.setBackgroundColor(Color.TRANSPARENT)

        setUiColor()
        // finish is called on the first finger-down, and the event is still passed on to the
        // view's own handling.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN)
                finish()
            v?.onTouchEvent(event) ?: true
        })
    }

    inner class CustomWebViewClient: WebViewClient(){
        // Keep navigation inside this WebView
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

            // Returning true after loading the URL here tells WebView that this client has handled
            // the navigation.
            view!!.loadUrl(request!!.getUrl().toString())
            return true
        }



        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The older String overload loads the link in this same WebView too.
            view!!.loadUrl(url!!)
            return true
        }
    }



    /**
     * When no store is saved, a default StoreData and Theme are used, and if base_style is null
     * the layout's default colors stay as they are.
     */
    private fun setUiColor() {
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // SRC_IN replaces the icon's colors with the secondary color but keeps its transparent
            // areas.
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                // statusBarColor only takes effect once the window draws its own system bar
                // backgrounds and translucent status is cleared.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }

    }


}
