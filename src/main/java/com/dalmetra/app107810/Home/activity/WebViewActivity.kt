/*
 * Hosts every web page the app opens, chosen by the keys of the "extra" bundle. onCreate picks one
 * link, a toolbar title and a load mode: a direct URL, the store's home page, or a post body
 * wrapped by page(). In payment mode every page start goes to paymentCallback. It compares the URL
 * with the store's success and fail callback lists, and either clears the cart and returns to the
 * parent screen or closes with a message. Header colours come from the selected store's theme when
 * it has one.
 */
package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.DBUtility
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

/**
 * One screen for the pages, posts and payments that other screens open, chosen by the keys of the
 * "extra" bundle:
 * - payment: "checkOutUrl" with "callingClass" = Const.FROM_PAYMENT_ACTIVITY ("slug" is the title):
 *   the order's pay page, until the store's success or fail callback URL is reached;
 * - blog post: "blogs" (its link), "body", "slug", "image", "date";
 * - custom post: "custom_post" (its link), "body";
 * - page: "link", "body", "slug", "date"; terms: "link" and "slug" only, so the link itself loads;
 * - about: "aboutUs": the store's home page.
 */
class WebViewActivity : AppCompatActivity() {
    /**
     * Set to an empty Bundle when no extra is passed, so the later lookups return null instead of
     * failing.
     */
    internal var c: Bundle? = null
    var webView: WebView? = null
    var text_toolbar: TextView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)
        c = intent.getBundleExtra("extra") ?: Bundle()
        text_toolbar = findViewById(R.id.text_toolbar)
        webView = findViewById(R.id.webView)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { onBackPressed() }
        setUiColor()

        webView!!.settings.javaScriptEnabled = true
        // Pay pages and embedded posts may need JavaScript and DOM storage.
        webView!!.settings.domStorageEnabled = true
        // Links open in this WebView; each page start is checked against the payment callbacks.
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Callbacks are checked only for payments; a null URL is checked as an empty
                // string.
                if (c!!.getString("callingClass") == Const.FROM_PAYMENT_ACTIVITY) paymentCallback(url.orEmpty())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The progress bar is hidden after each finished load, including a failed payment
                // or a redirect.
                findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE
            }
        }

        // When several keys are present, the first one found wins, in this order: checkOutUrl,
        // blogs, custom_post, link.
        val link = c!!.getString("checkOutUrl") ?: c!!.getString("blogs") ?: c!!.getString("custom_post")
            ?: c!!.getString("link")
        text_toolbar!!.text = c!!.getString("slug") ?: if (c!!.containsKey("aboutUs")) getString(R.string.about_us) else ""
        val body = c!!.getString("body")
        when {
            // aboutUs takes precedence over every other key and ignores link and body.
            c!!.containsKey("aboutUs") -> webView!!.loadUrl(SharedPreference.getInstance().selectedStore?.home_url.orEmpty())
            // A checkout link always loads as a URL, even if a body is given; an empty body, as
            // for terms, also loads the link.
            c!!.containsKey("checkOutUrl") || body.isNullOrEmpty() -> webView!!.loadUrl(link.orEmpty())
            else -> webView!!.loadDataWithBaseURL(link, page(body), "text/html", "UTF-8", null)
        }
    }

    /**
     * The post's image and date (when given) above its HTML body, with images and frames fitted
     * to the screen width.
     */
    private fun page(body: String): String {
        // image and date are optional; when either is absent or empty, its part of the page is
        // left out.
        val image = c!!.getString("image")
        val date = c!!.getString("date")
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\">" +
                "<style>img,iframe{max-width:100%;height:auto}</style></head><body>" +
                (if (image.isNullOrEmpty()) "" else "<img src=\"$image\"/>") +
                (if (date.isNullOrEmpty()) "" else "<p>${Helper.ChangeDateToString(date.replace("T", " "))}</p>") +
                body + "</body></html>"
    }

    /**
     * The success page lies under a success callback URL (WooCommerce adds the order after it);
     * the fail callback is the checkout page itself, which the order's pay page also lies under.
     */
    private fun paymentCallback(url: String) {
        // With no selected store there are no callback lists, so nothing happens.
        val store = SharedPreference.getInstance().selectedStore ?: return
        // The query and any trailing slash are dropped: "/checkout/?key=x" and "/checkout" both
        // become "/checkout".
        val page = url.substringBefore('?').trimEnd('/')
        // Success matches by prefix on the full URL, so the order details that follow a callback
        // still match; empty entries are skipped because every URL starts with one.
        if (store.payment_success_callback_urls.orEmpty().any { it.isNotEmpty() && url.startsWith(it) }) {
            orderPaid()
        } else if (store.payment_fail_callback_urls.orEmpty().any { it.isNotEmpty() && page == it.trimEnd('/') }) {
            Toast.makeText(this, getString(R.string.payment_failed), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Empties the cart (the Room table and the stored list) with its coupons and redeemed points,
     * and goes back up to the screen the order flow started from (the manifest's parent).
     */
    private fun orderPaid() {
        DBUtility.deleteTableCart(this)
        SharedPreference.getInstance().deletecartdata()
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        Toast.makeText(this, getString(R.string.order_placed), Toast.LENGTH_LONG).show()
        // CLEAR_TOP with SINGLE_TOP reuses the parent screen already on the stack and closes
        // everything above it; with no parent declared, this screen only finishes.
        supportParentActivityIntent?.let {
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        finish()
    }

    private fun setUiColor() {
        // A store with no theme keeps the layout's own colours.
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style ?: return
        findViewById<CardView>(R.id.card_toolbar)
            .setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        findViewById<ImageView>(R.id.iv_back).setColorFilter(
            Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)), PorterDuff.Mode.SRC_IN
        )
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    }

    override fun onBackPressed() {
        finish()
        // The transition is set after finish so that the screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
