/*
 * Shows a chat screen whose content is an HTML fragment passed in through the Intent. onCreate
 * reads the "URL" string from the "extra" bundle, configures the WebView, themes the toolbar and
 * status bar through setUiColor, then wraps the string in the head of an otherwise empty page and
 * loads it. CustomWebViewClient keeps every navigation inside the same WebView, and an anonymous
 * chrome client logs console output and load progress. Touching the back area closes the activity.
 */
package com.dalmetra.app107810.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

class CustomScripts : AppCompatActivity() {
    /**
     * Despite its name, holds markup for the page head rather than an address to open; it stays
     * null if reading the extra fails.
     */
    var url:String?=null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    var scripts:WebView?=null
    /**
     * Header colors from the selected store's theme, set in setUiColor and left null when the
     * theme has none.
     */
    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_scripts)
        scripts=findViewById(R.id.scripts)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        card_toolbar=findViewById(R.id. card_toolbar)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.setText("Chat with us")
        // Expects a bundle under the key "extra" holding a "URL" string; a missing bundle throws
        // inside the try, and url then keeps its previous value.
        url = try {
            val intent = intent
            val bundle = intent.getBundleExtra("extra")
            bundle!!.getString("URL")
        } catch (e: Exception) {
            e.printStackTrace()
            url
        }

        // JavaScript and DOM storage let scripts in the injected markup run and keep state through
        // localStorage.
        scripts!!.getSettings().setJavaScriptEnabled(true)
        scripts!!.setWebViewClient(CustomWebViewClient())
        scripts!!.setWebChromeClient(WebChromeClient())
        scripts!!.settings.domStorageEnabled = true
        scripts!!.settings.allowFileAccess = true
        // Cache, form data and history are cleared and LOAD_NO_CACHE is set, so each opening
        // fetches the page's remote resources afresh.
        scripts!!.clearCache(true)
        //noinspection deprecation
        scripts!!.settings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        scripts!!.clearFormData()
        scripts!!.clearHistory()
        scripts!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        scripts!!.setHorizontalScrollBarEnabled(false) //Remove horizontal scrollbar
            // Multiple-window support together with automatic window opening lets scripts in the
            // page call window.open.
            scripts!!.settings.setSupportMultipleWindows(true)
         scripts!!.setVerticalScrollBarEnabled(false) //Remove vertical
         scripts!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
         scripts!!.settings.loadsImagesAutomatically = true
        scripts!!.settings.javaScriptCanOpenWindowsAutomatically=true
        scripts!!.overScrollMode = View.OVER_SCROLL_NEVER
        setUiColor()
        // Closes on ACTION_DOWN, the first touch, rather than on release; the event is still
        // passed to the view's own handler, and true is returned when no view is given so the
        // gesture keeps arriving here.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(
                v: View?,
                event: MotionEvent?,
            ): Boolean {
                if (event?.action != null && event.action == MotionEvent.ACTION_DOWN) {
                    this@CustomScripts.finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })

        // Console messages and progress values from 0 to 100 are logged under the tag JSINTERFACE.
        scripts!!.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.e("JSINTERFACE", consoleMessage!!.message().toString())
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.e("JSINTERFACE", "Progress is:" + newProgress)
            }
        }
        // The string is inserted verbatim into the head, and the body is empty, so anything shown
        // on screen comes from that markup and its scripts.
        val webViewContent = "<html><head>"+url!!+"</head><body></body></html>";

        // The base URL gives the page an http origin, and relative references in the markup
        // resolve against that base.
        scripts!!.loadDataWithBaseURL("http://localhost/android/", webViewContent, "text/html", "UTF-8", null);
        // A transparent background lets the activity layout show through wherever the markup draws
        // nothing.
        scripts!!.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Both overloads load the requested URL into the same view and return true, so links the chat
     * opens stay on this screen instead of going to an external browser app.
     */
    inner class CustomWebViewClient : WebViewClient() {
        /**
         * This request-based overload is called on API 24 and later; the string overload below
         * serves older versions.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view!!.loadUrl(request!!.url!!.toString())
            Log.e("script", request.url!!.toString())
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url!!)
            return true
        }
    }
    /**
     * Falls back to an empty StoreData and Theme when nothing is selected, and colors are applied
     * only when the resulting theme has a base_style.
     */
    private fun setUiColor() {
        var storeData = SharedPreference.getInstance().getSelectedStore()
        if (storeData == null) {
            storeData = StoreData()
        }
        var theme = storeData.theme
        if (theme == null) {
            theme = Theme()
        }
        baseStyle = theme.base_style
        if (baseStyle != null) {
            // The primary color fills the toolbar and status bar; the secondary color tints the
            // title and back icon, where SRC_IN replaces the icon's pixels with that color while
            // keeping its alpha.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = getWindow()
                // setStatusBarColor only takes effect when the window draws system bar backgrounds
                // and the status bar is not translucent, so both flags are set first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }
        }
    }
}
