package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.dalmetra.app107810.ModelClasses.StoreModel.ActivePlugins
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.newactivity.Activity_WriteAReview
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.text.NumberFormat
import java.util.Locale

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {

    private val f: NumberFormat = NumberFormat.getInstance()

    internal var product: Product? = null

    private var productImage: ImageView? = null

    private var currencyposition: String? = null

    private var productPrice: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var btn_addtoCart: Button? = null
    private var poweredRel: RelativeLayout? = null
    private var rv_reward: RelativeLayout? = null

    private var back: ImageView? = null

    private var text_rewards: TextView? = null
    private var rewardScreen: String? = null
    private var webViewShortDesc: WebView? = null
    private var webViewDesc: WebView? = null
    private var text_desc: TextView? = null
    private var text_additional: TextView? = null
    private var stockStatus: TextView? = null
    private var text_sku: TextView? = null
    private var tableLayout: TableLayout? = null
    private var additionalInfoTable: LinearLayout? = null
    private var viewPager: ViewPager? = null
    private var ll_writeReview: LinearLayout? = null
    private var writeReview_text: TextView? = null
    private var rv_ratinglayout: RelativeLayout? = null
    private var ll_uperreviewsection: LinearLayout? = null
    private var text_ratingvalue: TextView? = null
    private var ratingrectionbar: RatingBar? = null
    private var prodRating: RatingBar? = null
    private var ll_reviewsection: LinearLayout? = null
    private var reviews_text: TextView? = null

    private var sliderDotspanel: LinearLayout? = null
    private var ll_back: LinearLayout? = null
    private var iv_back: ImageView? = null


    private var offLabel: TextView? = null
    private var saleLabel: TextView? = null
    private var image_backgroundborder: ImageView? = null
    private var image_background: ImageView? = null
    private var saleRelate: RelativeLayout? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var card_toolbar: CardView? = null
    private var cartLay: FrameLayout? = null

    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var ll_firstAdditional: LinearLayout? = null
    private var ll_firstAdditionals: LinearLayout? = null
    private var redirect = false

    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()

    private var taxStatusShop: String? = null

    private var wooRewardsPoints: Boolean? = null
    private var decimal: Int? = 2

    private fun initViews() {
        try {
            // Initialize wooCommerceSettingsList from SharedPreference
            wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

            // Loop through settings to find "woocommerce_price_num_decimals"
            wooCommerceSettingsList.forEach { settings ->
                try {
                    if (settings.id == "woocommerce_price_num_decimals") {
                        val value: Any? = settings.value
                        if (value is String) {
                            // A non-numeric value throws here and is swallowed by the inner catch,
                            // so decimal keeps its previous value (2 unless an earlier matching
                            // entry set it).
                            decimal = value.lowercase(Locale.ROOT).toInt()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Set minimum and maximum fraction digits for the formatter
            f.minimumFractionDigits = decimal!!
            // Minimum and maximum are set to the same count so every price shows exactly that many
            // decimals; with the default 2, 5 formats as "5.00" and 5.129 as "5.13".
            f.maximumFractionDigits = decimal!!
        } catch (e: Exception) {
        }

        context = this

        val pluginList: List<ActivePlugins>? =
            SharedPreference.getInstance().selectedStore?.active_plugins

        try {
            // A null plugin list or a plugin with a null name throws, and the outer catch ends the
            // whole scan, so wooRewardsPoints then stays null rather than false.
            pluginList!!.forEach { plugins ->
                if (plugins.name!! == "WooCommerce Points and Rewards") {
                    // Only ever set to true here; when no plugin matches, the flag stays null, so
                    // readers must treat null as "not active".
                    wooRewardsPoints = true
                }
            }
        } catch (e: Exception) {
        }

        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        wooCommerceSettingsList.forEach { settings ->
            if (settings.id == "woocommerce_currency_pos") {
                val value = settings.value
                if (value is String) {
                    // Lowercased so later comparisons on the position do not depend on how the
                    // store cased the setting.
                    currencyposition = value.lowercase(Locale.ROOT)
                }
            }
        }

        // Only the exact values "yes" and "no" change redirect; any other value leaves it at its
        // current value, false by default.
        SharedPreference.getInstance().wooCommerceSettingsList.forEach { settings ->
            if (settings.id == "woocommerce_cart_redirect_after_add") {
                if (settings.value == "yes") {
                    redirect = true
                    Log.e("REDIRECT", "True")
                } else if (settings.value == "no") {
                    redirect = false
                    Log.e("REDIRECT", "No")
                }
            }
        }

        wooCommerceSettingsList.forEach { settings ->
            if (settings.id == "woocommerce_tax_display_shop") {
                val value = settings.value
                if (value is String) {
                    // When several entries share this id, the last one in the list wins.
                    taxStatusShop = settings.value.toString()
                    Log.e("taxStatusShop", taxStatusShop.toString())
                }
            }
        }

        rewardScreen = "Complete your order and earn <b>202 Points</b> Points for a discount on a future purchase."

        viewPager = findViewById(R.id.viewPager)
        ll_reviewsection = findViewById(R.id.ll_reviewsection)
        reviews_text = findViewById(R.id.reviews_text)

        reviews_text!!.setText(R.string.reviews)

        ratingrectionbar = findViewById(R.id.ratingrectionbar)
        cartLay = findViewById(R.id.cartLay)

        // Any missing level of the selected store's theme settings throws here, and this call is
        // not inside a try block.
        val cartVisiblity =
            SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge

        // Only an explicit 0 hides the cart; a null setting or any other number leaves it visible.
        if (cartVisiblity != null)
            if (cartVisiblity == 0) {
                cartLay!!.visibility = View.GONE
            }

        // The touch listener acts on ACTION_DOWN, so navigation starts when the finger lands, not
        // on release.
        cartLay!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {

                        // A "class" extra means this screen was opened from another screen, so
                        // finishing returns there instead of stacking a new cart screen on top.
                        if (intent.getStringExtra("class") != null) {
                            finish()
                        } else {
                            val intent = Intent(context, CartReplacementActivity::class.java)
                            val bundle = Bundle()
                            // Asks the cart screen to show its back control.
                            bundle.putString("iv_back", "yes")
                            intent.putExtra("extra", bundle)
                            startActivity(intent)

                            Helper.closeKeyboard(this@NewProductDetailsActivity)
                        }

                    }

                }

                // Passing the event on to the view keeps its normal touch handling; true is
                // returned only when no view is given.
                return v?.onTouchEvent(event) ?: true
            }

        })

        prodRating = findViewById(R.id.prodRating)
        rv_reward = findViewById(R.id.rv_reward)
        text_rewards = findViewById(R.id.text_rewards)
        poweredRel = findViewById<RelativeLayout>(R.id.poweredLin)
        ll_uperreviewsection = findViewById(R.id.ll_uperreviewsection)
        rv_ratinglayout = findViewById(R.id.rv_ratinglayout)
        ll_stockstatus = findViewById(R.id.ll_stockstatus)
        text_additional = findViewById(R.id.text_additional)
        tableLayout = findViewById(R.id.properties_grid)
        text_ratingvalue = findViewById(R.id.text_ratingvalue)
        ratingrectionbar = findViewById(R.id.ratingrectionbar)
        ll_writeReview = findViewById(R.id.ll_writeReview)
        writeReview_text = findViewById(R.id.writeReview_text)
        writeReview_text!!.setText(R.string.writeareview)
        sliderDotspanel = findViewById(R.id.SliderDots)
        ll_back = findViewById(R.id.ll_back)
        iv_back = findViewById(R.id.iv_back)
        offLabel = findViewById(R.id.offLabel)
        saleLabel = findViewById(R.id.saleLabel)
        image_backgroundborder = findViewById(R.id.image_backgroundborder)
        image_background = findViewById(R.id.image_background)
        saleRelate = findViewById(R.id.saleLabelRelate)


        webViewDesc = findViewById(R.id.webViewDesc)
        // The description WebView's starting layout params are kept so its size can be put back
        // later.
        initLayoutParams = webViewDesc!!.layoutParams

        text_desc = findViewById(R.id.text_desc)
        ll_firstAdditionals = findViewById(R.id.ll_firstAdditionals)
        ll_firstAdditional = findViewById(R.id.ll_firstAdditional)
        productImage = findViewById(R.id.productImage)
        // The product image is skipped by screen readers.
        productImage!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        stockStatus = findViewById(R.id.stockStatus)
        card_toolbar = findViewById(R.id.card_toolbar)
        back = findViewById(R.id.back)
        // These casts throw if the ids resolve to views of another type.
        cart = findViewById<View>(R.id.cart) as ImageView
        marker = findViewById<View>(R.id.cartMarker) as TextView

        text_sku = findViewById(R.id.text_sku)

        productPrice = findViewById(R.id.productPrice)
        productDiscountPrice = findViewById(R.id.productDiscountPrice)

        webViewShortDesc = findViewById(R.id.webViewShortDesc)
        additionalInfoTable = findViewById(R.id.additionalInfoTable)
        // The review screen receives the product id in a bundle under the "extra" key.
        ll_writeReview!!.setOnClickListener { view: View? ->

            var productIdStr: String? = null

            // If product is null, the exception is swallowed and productIdStr stays null, so the
            // review screen still opens but with a null "product_id".
            try {
                // Reviews of a variation go to its parent product
                if (this.product!!.parentId != 0) {

                    // A parentId that is neither 0 nor null marks a variation, and its parent's id
                    // is used; otherwise the product's own id is used.
                    if (this.product!!.parentId != null) {
                        productIdStr = this.product!!.parentId.toString()
                    } else {
                        productIdStr = this.product!!.id.toString()
                    }


                } else {
                    productIdStr = this.product!!.id.toString()
                }
            } catch (e: Exception) {

            }


            val i = Intent(this@NewProductDetailsActivity, Activity_WriteAReview::class.java)
            // This call comes before startActivity, so the slide animation may not apply to the
            // review screen's opening transition.
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            val bundle = Bundle()


            bundle.putString(
                "product_id",
                productIdStr
            )

            i.putExtra("extra", bundle)
            startActivity(i)

        }

        // The variations list is reset each time the views are initialised, so entries from an
        // earlier product do not carry over.
        productVariationsArrayList = ArrayList()
        btn_addtoCart =
            findViewById(R.id.btn_addtoCart)
        btn_addtoCart!!.setOnClickListener(View.OnClickListener { v ->
            addToCart(this, v)
        })
    }

}
