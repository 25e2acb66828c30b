/*
 * Opens a web page in a full-screen WebView under a toolbar titled "Chat with us", taking the page
 * address from the "URL" entry of the "extra" bundle. onCreate first binds the views and applies
 * the store's header colors. It then configures the WebView with caches cleared and caching off,
 * JavaScript and DOM storage enabled, and scrollbars hidden, and loads the address.
 * CustomWebViewClient makes every link the page follows load inside the same WebView.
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

class OthersChat : AppCompatActivity() {
    var othersChat: WebView? = null

    var iv_back: ImageView? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    /**
     * Set only from the intent extras. The later loadUrl(url!!) requires this read to have
     * produced a non-null value.
     */
    var url: String? = null
    var ll_back : LinearLayout? = null
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_others_chat)
        othersChat = findViewById(R.id.others)

        iv_back = findViewById<ImageView>(R.id.iv_back)
        ll_back = findViewById<LinearLayout>(R.id.ll_back)
        card_toolbar = findViewById<CardView>(R.id.card_toolbar)
        text_toolbar = findViewById<TextView>(R.id.text_toolbar)
        text_toolbar!!.setText("Chat with us")


        // Called after the toolbar views are found, since setUiColor dereferences them with `!!`.
        setUiColor()
        // Closes on the finger-down event and still forwards the event to the view's normal touch
        // handling.
        ll_back!!.setOnTouchListener { view, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }

            view?.onTouchEvent(motionEvent) ?: true
        }
        try {
            // A missing bundle throws here, and the stack trace is printed. url then stays null.
            val bundle2 = intent.getBundleExtra("extra")!!
            url = bundle2.getString("URL")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Enables JavaScript and DOM storage for chat pages that script the DOM or use
        // localStorage.
        othersChat!!.getSettings().setJavaScriptEnabled(true);
        // Without this client, WebView would hand followed links to another app instead of loading
        // them here.
        othersChat!!.setWebViewClient(CustomWebViewClient());
        othersChat!!.settings.domStorageEnabled = true
        // Clearing the cache, form data and history, together with LOAD_NO_CACHE, makes each
        // opening fetch the page fresh with no previous session state kept in this WebView.
        othersChat!!.clearCache(true);
        othersChat!!.settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        othersChat!!.clearFormData();
        othersChat!!.clearHistory();
        othersChat!!.settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        othersChat!!.setHorizontalScrollBarEnabled(false);
        othersChat!!.getSettings().setSupportMultipleWindows(true);
        othersChat!!.setVerticalScrollBarEnabled(false);
        // Compatibility mode lets WebView decide which http sub-resources it loads on an https
        // page instead of blocking them all.
        othersChat!!.getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        othersChat!!.getSettings().setLoadsImagesAutomatically(true);
        othersChat!!.getSettings().javaScriptCanOpenWindowsAutomatically = true;
        othersChat!!.overScrollMode = View.OVER_SCROLL_NEVER;
        othersChat!!.loadUrl(url!!)
        // Set after loading starts; the transparent background lets the layout show through
        // wherever the page paints nothing.
        othersChat!!.setBackgroundColor(Color.TRANSPARENT);
    }

    private fun setUiColor() {
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )
            // Window.statusBarColor exists only from API 21 (Lollipop), so the status bar is
            // tinted only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            }

        }
    }
    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Newer overload that receives a WebResourceRequest. Returning true cancels WebView's own
         * handling, so the explicit loadUrl into the same view is the only load that happens.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Load the specified URL
            view!!.loadUrl(request!!.url.toString())
            return true
        }

        /**
         * Older overload, called only by WebView versions that use the string form. It loads the
         * URL into this same WebView and returns true.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url!!)
            return true
        }
    }

}
