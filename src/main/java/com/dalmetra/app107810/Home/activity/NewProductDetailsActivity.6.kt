package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.util.ArrayList
import java.util.Locale

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener,VariationCondition,
    AddVariationItem {

    var subscription_add_ons: SubscriptionAddOns? = null

    var poweredRel: RelativeLayout? = null
    var selectedVariationID = 0

    var baseStyle: BaseStyle? = null
    var show_related_bool: Int? = null
    var wooCommerceSettingsList: ArrayList<WooCommerceSettings>? = null

    private var api: API? = null

    var product: Product? = null

    var card_toolbar: CardView? = null
    var back: ImageView? = null
    var btn_addtoCart: Button? = null
    var relatedProdRV: RecyclerView? = null
    var text_recently_viewpoduct: TextView?= null
    private var rv_ratinglayout: RelativeLayout? = null
    private var ll_uperreviewsection: LinearLayout?= null
    private var ll_reviewsection: LinearLayout?= null
    private var ll_writeReview: LinearLayout?= null

    private var variation_api: String? = null
    private var product_parent_id: Int=0

    /**
     * Locale.setDefault changes the process-wide default locale, not just this screen. The views
     * are re-initialised afterwards so they reload strings under the updated configuration.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val resources = resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val locale = Locale(language)
        Locale.setDefault(locale)
        config.setLocale(locale)

        resources.updateConfiguration(config, dm)
        initViews()

    }

    private fun setUiColor() {
        try {

            // Each missing level falls back to an empty default object. The powered-by bar
            // therefore stays visible only when white_label_feature.status is exactly 0, and is
            // hidden on null.
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons?: SubscriptionAddOns()


            if(subscription_add_ons?.white_label_feature?.status==0) {
                poweredRel?.visibility=View.VISIBLE
            }
            else{
                poweredRel?.visibility=View.GONE
            }

            // The non-null assertion throws when any level of product_settings is missing. The
            // outer catch then skips every later step, including the badge colours and the review
            // visibility.
            show_related_bool =
                SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool!!
            text_recently_viewpoduct=findViewById(R.id.text_recently_viewpoduct)
            text_recently_viewpoduct!!.setText(R.string.realateTxt)
            relatedProdRV=findViewById(R.id.relatedProdRV)
            Log.e("ShowRelatedBool",show_related_bool.toString())
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons?: SubscriptionAddOns()
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

            if (baseStyle != null) {

                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                // button_color is parsed without colorcodeverify, unlike the other colours here.
                // An invalid value throws and skips the rest of this method.
                shape.setColor(Color.parseColor(baseStyle!!.button_color))

                val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                btn_addtoCart!!.startAnimation(slideUp)
                btn_addtoCart!!.background = shape
                btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                val window = window
                // Status bar colour takes effect only when the window draws system bar backgrounds
                // and is not translucent, hence the flag changes before setting it.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // The badge colours sit in their own try so that a missing or unparseable badge
                // colour does not stop the review settings below from being applied.
                try {
                    var drawable = DrawableCompat.wrap(marker?.background!!)
                    DrawableCompat.setTint(drawable, Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                    marker?.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))

                } catch (e: Exception) {}

            }


            wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
            // When reviews are disabled with "no", all four review sections are hidden. Any other
            // value keeps them, and the write-review entry then depends on
            // woocommerce_review_rating_verification_required: "yes" hides it and any other value
            // shows it.
            wooCommerceSettingsList!!.forEach {

                if (it.id =="woocommerce_enable_reviews") {
                    // A null value throws here, and the outer catch abandons the remaining
                    // settings.
                    if (it.value!! == "no") {
                        rv_ratinglayout!!.visibility = View.GONE
                        ll_reviewsection!!.visibility = View.GONE
                        ll_uperreviewsection!!.visibility = View.GONE
                        ll_writeReview!!.visibility = View.GONE
                    } else {
                        wooCommerceSettingsList!!.forEach { u ->
                            if (u.id == "woocommerce_review_rating_verification_required") {
                                if (u.value!! == "yes") {
                                    ll_writeReview!!.visibility = View.GONE
                                } else {
                                    ll_writeReview!!.visibility = View.VISIBLE

                                }

                            }
                        }

                    }

                }

            }
        } catch (e: Exception) {}


    }


    /**
     * Any exception is only printed, so a failed request leaves the rating views as they were.
     */
    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {
            nc.NetworkAPICall(
                api!!.API_PRODUCT_DETAILS_RATING,
                false,
                Const.GET,
                JsonObject()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callProductVariationApi() {
        try {
            var prod_id: Int? = product?.id
            // This throws if product or its id is null. The outer catch then skips the whole
            // request, so no variation call is made.
            product_parent_id=product?.id!!
            Log.e("ProductIDDDDDDDMAin","productDetailsParent"+ product?.parentId)

            // A non-zero parentId means this product is itself a variation. Variations are then
            // fetched for the parent, and this product's own id becomes the preselected variation.
            // A null or zero parentId means a top-level product, which starts from its default
            // variation, or 0 when it has none.
            if (product?.parentId != null) {

                if (product?.parentId != 0) {
                    prod_id = product?.parentId
                    product_parent_id = product?.parentId!!
                    selectedVariationID = product?.id!!
                } else {
                    selectedVariationID = product!!.ams_default_variation_id ?: 0
                }
            } else {
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }

            // For prod_id 42 this yields API_PRODUCT_VARIATION + "42/variations". A null prod_id
            // would be appended as the text "null".
            variation_api = api!!.API_PRODUCT_VARIATION + prod_id+"/variations"
            // Offline, the No Internet screen opens instead and the variation request is not sent.
            if (!Helper.isConnected(context)) {
                startActivity(
                    Intent(
                        this,
                        NoInternetActivityNew::class.java
                    )
                )
            } else {
                nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Returns every "[...]" section of the text, pairing the n-th '[' with the n-th ']'
    fun returnsubstring(bodydata: String): ArrayList<String> {
        val substrings = ArrayList<String>()
        try {
            var bodydata2 = bodydata
            val firstindex = ArrayList<Int>()
            val lastindex = ArrayList<Int>()
            for (i in 0 until bodydata2.length) {
                if (bodydata2[i].toString() == "[") {
                    try {
                        firstindex.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (bodydata2[i].toString() == "]") {
                    try {
                        lastindex.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // With no '[' the result is empty. Extra ']' characters beyond the count of '[' are
            // ignored.
            if (firstindex.size > 0) {
                val size = firstindex.size
                for (d in 0 until size) {

                    // Each '[' is paired with the ']' at the same position in its list, so nesting
                    // is not matched. For "[a[b]]", the spans are "[a[b]" and "[b]]". With fewer
                    // ']' than '[', indexing past the end throws, the catch below ends the loop,
                    // and only the sections found so far are returned.
                    val substring = bodydata2.substring(firstindex[d], lastindex[d] + 1)
                    substrings.add(substring)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return substrings
    }


}
