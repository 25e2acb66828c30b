/*
 * Shows a web page inside this activity, taking the URL from the "link" string of the "extra"
 * bundle in the launching intent. onCreate first binds the toolbar views, then colours them
 * through setUiColor. After that it enables JavaScript, hides the progress bar and loads the link.
 * Each link tapped in the page opens in the same WebView. Back, from the back layout or the
 * toolbar home arrow, ends the activity with a slide animation.
 */
package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import java.util.Objects

class ExternalPRoductsWevView : AppCompatActivity() {
    /**
     * Holds the launch extras. If the bundle lacks "link", toString turns the null into the text
     * "null", and that text is loaded as the URL.
     */
    internal var c: Bundle? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    /**
     * Assigned only in setUiColor, so it must not be read before onCreate has called that method.
     */
    internal lateinit var toolbar: Toolbar
    var card_toolbar: CardView? = null
    var ll_back: LinearLayout? = null
    /**
     * Theme style of the selected store; when it is null, the default colours stay.
     */
    private var baseStyle: BaseStyle? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)
        text_toolbar = findViewById(R.id.text_toolbar)
        iv_back = findViewById(R.id.iv_back)
        card_toolbar = findViewById(R.id.card_toolbar)

        ll_back = findViewById(R.id.ll_back)
        ll_back!!.setOnClickListener(View.OnClickListener { onBackPressed() })
        // This must run after text_toolbar, iv_back and card_toolbar are found, because setUiColor
        // dereferences them with !! whenever a style exists.
        setUiColor()
        val bundle = intent.getBundleExtra("extra")
        c = bundle

        // The progress bar is hidden at once, and nothing in this class shows it again.
        findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient =
            object : WebViewClient() {
                // It loads each requested URL in this same view and returns true, so the WebView
                // takes no further action on it. A null url becomes the text "null".
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean
                {

                    if (view != null) {
                        view.loadUrl(url.toString())
                    }
                    return true
                }
            }
        findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        // The !! throws if the intent carried no "extra" bundle.
        findViewById<WebView>(R.id.webView).loadUrl(
            c!!.getString("link").toString()


        )
    }

    private fun setUiColor() {
        // Installs the toolbar as the action bar, with an up arrow and its default title cleared.
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val toolbar_title = findViewById<View>(R.id.toolbar_title)
        // If toolbar_title is missing, this throws a NullPointerException with this message before
        // the cast below can fail.
        Objects.requireNonNull(
            toolbar_title,
            "null cannot be cast to non-null type com.dalmetra.app107810.CustomViews.AppTextViewMedium"
        )
        val app_TV_medium_toolbarTitle = toolbar_title as AppTextViewMedium
        // A null anywhere in the store, theme or style chain leaves baseStyle null, and then all
        // colouring below is skipped.
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style


        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(
                applicationContext,
                R.mipmap.back
            )
            // Secondary header colour is used for icons and text, primary for backgrounds. Each
            // colour passes through Helper.colorcodeverify, then Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot parse.
            upArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            app_TV_medium_toolbarTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
           iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),

                PorterDuff.Mode.SRC_IN

            )
            // statusBarColor exists from API 21. It takes effect only while system bar backgrounds
            // are drawn and the translucent status flag is cleared, which is why those two flags
            // are set first.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and goes to the same back handling
        // as the back layout.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // This comes after finish, so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
