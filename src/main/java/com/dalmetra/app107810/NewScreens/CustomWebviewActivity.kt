/*
 * A full-screen web page under a toolbar coloured like the store's. onCreate reads the link, sets
 * up the WebView and its client, loads the page and wires both back targets to finish(). Only
 * after that does it colour the toolbar, back icon and status bar from the selected store's
 * base_style. CustomWebViewClient keeps every followed link in this WebView, so the toolbar's back
 * closes the screen rather than stepping back through visited pages.
 */
package com.dalmetra.app107810.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

/**
 * Shows the page named by the "link" string in the "extra" bundle of the launching intent. Both
 * must be present, since c!! and value!! throw otherwise.
 */
class CustomWebviewActivity : AppCompatActivity() {
     /**
      * Set in onCreate from the launching intent's "extra" bundle.
      */
     internal var c: Bundle? = null
    /**
     * The URL loaded first, from the bundle's "link" entry.
     */
    var value: String? = null
    var customWebview: WebView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must hold iv_back, ll_back, card_toolbar and customWebview, because each is
        // dereferenced with !! and a missing id throws.
        setContentView(R.layout.activity_terms_and_condition_webview)

        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        card_toolbar  =findViewById(R.id.card_toolbar)

        c = intent.getBundleExtra("extra")
        value = c!!.getString("link")
        customWebview = findViewById(R.id.customWebview)

        // Cache is cleared once at start, and app cache stays enabled for the rest of this
        // session.
        customWebview!!.clearCache(true)
        // DOM storage lets pages that keep state in localStorage work.
        customWebview!!.settings.domStorageEnabled = true
        customWebview!!.settings.setAppCacheEnabled(true)
        customWebview!!.settings.loadsImagesAutomatically = true
        // Compatibility mode lets an https page load some http content, such as images, instead of
        // blocking all of it.
        customWebview!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        customWebview!!.settings.setJavaScriptCanOpenWindowsAutomatically(true);
        customWebview!!.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl, so the first page's redirects and links already go through it.
        customWebview!!.setWebViewClient(CustomWebViewClient())
        customWebview!!.settings.loadsImagesAutomatically = true
        // Removes the overscroll glow at the page edges.
        customWebview!!.overScrollMode = View.OVER_SCROLL_NEVER
        customWebview!!.loadUrl(value!!)

        // Both the icon and its container close the screen, so either tap target works.
        iv_back!!.setOnClickListener {
            finish()
        }

        ll_back!!.setOnClickListener {
            finish()
        }

        // Runs last because it writes to card_toolbar and iv_back with !!, so those views must
        // already be found.
        setUiColor()
    }

    /**
     * The request overload is called on API 24 and later, and the String overload on older
     * versions. Both load the URL here and return true.
     */
    inner class CustomWebViewClient: WebViewClient(){
        // Keep navigation inside this WebView
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

            // Followed links load in this WebView and are logged under the "Link" tag. Returning
            // true stops the default handling.
            view!!.loadUrl(request!!.getUrl()!!.toString())
            Log.e("Link",request.getUrl().toString())

            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The older String overload loads the link in this WebView the same way, for platforms
            // that call it.
            view!!.loadUrl(url!!)
            return true
        }
    }



    /**
     * Uses header_primary_color for the toolbar and status bar and header_secondary_color for the
     * back icon. Each colour string passes through Helper.colorcodeverify before Color.parseColor,
     * which throws IllegalArgumentException on a string it cannot parse.
     */
    private fun setUiColor() {
        // Any null in the store, theme or base_style chain leaves the default layout colours in
        // place.
        val storeData = SharedPreference.getInstance().selectedStore
        val theme = storeData?.theme
        baseStyle = theme?.base_style
        if (baseStyle != null) {
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            // SRC_IN keeps the icon's shape and replaces its visible pixels with the secondary
            // colour.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )

            // statusBarColor exists only from Lollipop. Clearing translucent status and enabling
            // bar drawing is needed for the colour to apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }

    }
}
