package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.ViewPagerAdapter
import com.dalmetra.app107810.newactivity.adapter.VariationListAdapter
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.util.ArrayList
import java.util.HashMap

class NewProductDetailsActivity : AppCompatActivity(),
    NetworkCall.MyNetworkCallBack,
    View.OnClickListener, VariationCondition, AddVariationItem {
    private var product: Product? = null
    internal var decimal: Int? = null
    private var variation_list: RecyclerView? = null
    internal lateinit var arrayListVariation: ArrayList<String>
    var tableLayout: TableLayout? = null
    internal var taxStatusShop: String = "none"
    var wooRewardsPoints: Boolean? = null
    var rewardRatio: String? = null
    var rewardScreen: String? = null
    var rewardPoint: String? = null
    var variantPosition: Int? = null
    internal lateinit var context: Context
    private var addVariationItem: AddVariationItem? = null
    var ll_back: LinearLayout? = null
    var viewPager: ViewPager? = null
    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    var sliderDotspanel: LinearLayout? = null
    var card_toolbar: CardView? = null
    var image_background: ImageView? = null
    var image_backgroundborder: ImageView? = null
    var reviews_text: TextView? = null
    var seereviews: TextView? = null
    var seereviewsLin: LinearLayout? = null
    var seereviewsArrow: ImageView? = null
    var seeAllReviews_text: TextView? = null
    lateinit var mAdView: AdView
    var ll_reviewsection: LinearLayout? = null
    var ll_uperreviewsection: LinearLayout? = null
    var ll_firstAdditional: LinearLayout? = null
    var text_ratingvalue: TextView? = null
    var lan: String? = null
    var rv_ratinglayout: RelativeLayout? = null
    var additionalInfoTable: LinearLayout? = null
    var ll_firstAdditionals: LinearLayout? = null
    var productImage: ImageView? = null
    var offLabel: TextView? = null
    var saleLabel: TextView? = null
    var saleRelate: RelativeLayout? = null
    var webViewDesc: WebView? = null
    var webViewShortDesc: WebView? = null
    var webViewvarientDesc: WebView? = null
    var text_rewards: TextView? = null
    var rv_reward: RelativeLayout? = null
    var text_desc: TextView? = null
    var ratingrectionbar: RatingBar? = null
    var prodRating: RatingBar? = null
    var ratingId: Int = 0
    var first:String?= null
    var second:String?= null
    var first_:String?= null
    var second_:String?= null
    private var variationCondition: VariationCondition? = null
    private var variationArray: ArrayList<String> = ArrayList()
    var _conditionCheck: Boolean? = null
    var _conditionCheckPosition: String? = null
    var _variationId: String = ""
    companion object {
        private var map: HashMap<Int, String> = HashMap()
    }


    @SuppressLint("SetTextI18n", "WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n_activity_product_details)
        // map sits in the companion object, so it is shared by every instance of this screen and
        // outlives any one of them; clearing it here starts each opened product with no stored
        // variation picks.
        map.clear()
        // Resets the stored variation product to an empty string so a value from a previously
        // shown product is not read on this one.
        SharedPreference.getInstance().putString("Variation_Product", "")
        arrayListVariation = ArrayList()
        // The empty callback means the initialization status is ignored; the banner requests below
        // are made without waiting for it.
        MobileAds.initialize(this) { initializationStatus ->

        }

        // The activity serves as its own VariationCondition and AddVariationItem, and these fields
        // are what the variation adapter is given to call back into.
        variationCondition = this
        addVariationItem = this
        // Banner ad at the top or bottom of the page, as configured for the selected store
        try {
            // Any null along this chain, or an empty product_detail_page_ads list, throws inside
            // the try, and the page then shows no banner.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                // product_detail_page_toggle is a string; only the value 1 turns the banner on,
                // and a non-numeric value makes toInt() throw, which the catch below takes as no
                // banner.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_toggle!!.toInt() == 1) {
                    // Only the first entry of product_detail_page_ads is used; a position other
                    // than "top" or "bottom" adds no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_position.equals(
                            "top"
                        )
                    ) {
                        var adView = AdView(this)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id)
                        // The cast needs adViewTop to be a RelativeLayout in
                        // n_activity_product_details.
                        val adViewParentTop = findViewById<View>(R.id.adViewTop) as RelativeLayout
                        adViewParentTop.addView(adView)
                        adView.loadAd(AdRequest.Builder().build())
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_position.equals(
                            "bottom"
                        )
                    ) {
                        var adView = AdView(this)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id)
                        val adViewParentBottom = findViewById<View>(R.id.adViewBottom) as RelativeLayout
                        adViewParentBottom.addView(adView)
                        adView.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Views are looked up before getArguments() so that the incoming product data can be bound
        // to them.
        initViews()
        getArguments()
    }


    /**
     * Builds the variation list for the current product; any failure, including a null
     * productVariationsArrayList or a missing callback, is caught and silently leaves the list
     * without its adapter.
     */
    private fun setVariationAdapter() {
        try {
            variation_list = findViewById<View>(R.id.variation_list) as RecyclerView
            variation_list!!.visibility = View.VISIBLE
            // When product is null the adapter is null and the RecyclerView is left with no
            // adapter, so it shows no rows.
            val variationListAdapter = product?.let {
                VariationListAdapter(
                    it,
                    this,
                    getVariationCondition()!!,
                    getAddVariationItem()!!,
                    getVariationArray(),
                    map,
                    productVariationsArrayList!!
                )
            }
            variation_list!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            variation_list!!.adapter = variationListAdapter
        } catch (e: Exception) {
        }
    }
}
