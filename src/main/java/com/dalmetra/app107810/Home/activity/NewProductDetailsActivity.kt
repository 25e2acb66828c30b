/*
 * Shows one store product, lets the shopper pick a variation and adds it to the cart. onCreate
 * runs initViews and then getArguments, which requests the product through NetworkCall; getAPIB
 * builds the Ion request for each URL, and SuccessCallBack or ErrorCallBack handle the answer,
 * matched on that same URL string. The details response fills product and calls displayValue, then
 * requests the variations, from which getVariationMatrix builds variationMapList. Variation picks,
 * from the popup menu or as read back in onResume, rewrite product's id, prices and stock in
 * place. onAddToCartClick writes a Room cart row through DBUtility, while proceedToCart and
 * validateProduct keep a product list in SharedPreference.
 */
package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.CustomViews.AppTextViewSemiBold
import com.dalmetra.app107810.CustomViews.FrequentProdListAdapter
import com.dalmetra.app107810.CustomViews.NewReviewListViewAdapter
import com.dalmetra.app107810.CustomViews.RelatedProductAdapter
import com.dalmetra.app107810.ModelClasses.RecentlyViewedProducts
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.ActivePlugins
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.NewScreens.NewCartActivity
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.NewScreens.VariationActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.RoomDatabase.DBUtility
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.ViewPagerAdapter
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.newactivity.Activity_WriteAReview
import com.dalmetra.app107810.newactivity.adapter.VariationListAdapter
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.net.URLDecoder
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {

    internal lateinit var snackText: AppTextViewSemiBold
    internal lateinit var snackLinearLayout: RelativeLayout
    lateinit var viewProductRow: View
    lateinit var viewProductRow1: View
    internal lateinit var mainToolLay: RelativeLayout
    internal lateinit var search: ImageView
    internal lateinit var cart: ImageView
    /**
     * Cart products read from SharedPreference in validateProduct; the current product is either
     * counted up in it or appended with quantity 1, and the list is then stored back.
     */
    internal lateinit var cartProducts: ArrayList<Product>
    internal lateinit var marker: TextView
    internal lateinit var searchEditTextLay: LinearLayout
    internal lateinit var searchEditText: EditText
    lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Images behind the slider. loadImageSlider assigns product.images itself here, not a copy, so
     * the variation image that showPopMenu inserts at index 0 also lands in product.images.
     */
    internal lateinit var imageArrayList: ArrayList<Image>
    /**
     * Values offered in the popup menu of an attribute row, filled by onDefaultAttributeValueClick
     * or onAttributeValueClick just before showPopMenu reads it.
     */
    internal lateinit var valueList: ArrayList<String>
    /**
     * The details response resets it to the fetched product alone and each variations response
     * appends its variations after it. onResume, displayValue, proceedToCart and showPopMenu all
     * look variations up in it by id.
     */
    internal lateinit var productVariationsArrayList: ArrayList<Product>
    /**
     * One dot view per slider page; index i is the dot for page i, and onPageSelected marks
     * exactly one of them as active.
     */
    lateinit var dots: Array<ImageView?>
    lateinit var mAdView: AdView
    lateinit var totalRating: AppTextViewRegular
    lateinit var frequentProdListAdapter: FrequentProdListAdapter
    internal lateinit var additionalLay: CardView
    internal lateinit var attributeConsLay: CardView
    internal lateinit var descCnsLay: RelativeLayout
    lateinit var fadedLayShortDesc: LinearLayout
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var selectedView: View
    /**
     * Reviews from the last reviews response; the request asks for four per page, so it holds at
     * most four.
     */
    lateinit var productReviewArrayList: ArrayList<ProductReviews>
    lateinit var scaled: Bitmap
    lateinit var mainImage: Bitmap
    lateinit var nc: NetworkCall
    /**
     * Non-empty image sources in slider order, handed to ViewPagerAdapter together with
     * imageArrayList.
     */
    lateinit var imageUrls: ArrayList<String>
    /**
     * Used by two flows: the details response starts it with the product and a variation pick adds
     * the updated product, while the related-products response replaces it with the related list.
     */
    lateinit var product_modelArrayList: ArrayList<Product>
    lateinit var userSelectionObjList: ArrayList<String>
    internal lateinit var addToCart: AppTextViewMedium
    lateinit var arrayListVariation: ArrayList<String>
    /**
     * Built by loadselectedAttrubute and then stored as product.selected_attributes.
     */
    lateinit var selected_attribute: MutableList<Attribute>
    lateinit var variableProperties: ArrayList<String>
    /**
     * Set to the activity in initViews. productDetailsapi and the review, related and variation
     * requests read it for the connectivity check, so initViews must run before any of them.
     */
    lateinit var context: Context

    private var bottomProress: ProgressBar? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var productPrice: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var saleLabel: TextView? = null
    private var scrollView: ScrollView? = null
    private var seereviews: TextView? = null
    private var seereviewsArrow: ImageView? = null
    private var text_ratingvalue: TextView? = null
    private var reviews_text: TextView? = null
    private var prodRating: RatingBar? = null
    private var tableLayout: TableLayout? = null
    private var additionalInfoTable: LinearLayout? = null
    private var seereviewsLin: LinearLayout? = null
    private var writeReview_text: TextView? = null
    private var seeAllReviews_text: TextView? = null
    private var ll_firstAdditionals: LinearLayout? = null
    private var ll_uperreviewsection: LinearLayout? = null
    private var ll_reviewsection: LinearLayout? = null
    private var ll_writeReview: LinearLayout? = null
    private var ll_seeAllReviews: LinearLayout? = null
    private var ll_firstAdditional: LinearLayout? = null
    private var addBothToCartBtn: AppTextViewMedium? = null
    private var ratingrectionbar: RatingBar? = null
    private var rv_ratinglayout: RelativeLayout? = null
    private var stockStatus: TextView? = null
    private var priceLay: RelativeLayout? = null
    private var saleRelate: RelativeLayout? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var text_additional: TextView? = null
    private var ll_back: LinearLayout? = null
    private var viewAllRelatedProducts: AppTextViewMedium? = null
    private var poweredRel: RelativeLayout? = null
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var variation_list: RecyclerView? = null
    private var rv_reward: RelativeLayout? = null
    private var text_rewards: TextView? = null
    private var frequentlyConsLay: CardView? = null
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    private var back: ImageView? = null
    private var progress_bar: ProgressBar? = null
    private var image_background: ImageView? = null
    private var image_backgroundborder: ImageView? = null
    private var poweredImage: ImageView? = null
    private var iv_back: ImageView? = null
    private var text_recently_viewpoduct: TextView? = null
    private var relatedProdRV: RecyclerView? = null
    private var card_toolbar: CardView? = null
    private var loadingTxt: AppTextViewLight? = null
    private var sliderDotspanel: LinearLayout? = null
    private var viewPager: ViewPager? = null
    private var productid: Int = 0
    /**
     * Id of the product that owns the variations: the parent when the loaded product is itself a
     * variation, otherwise the product's own id. proceedToCart restores product.parentId from it.
     */
    private var product_parent_id: Int = 0
    /**
     * Product id sent as product_id with the rating request. getAPI_PRODUCT_DETAILS_REVIEWS sets
     * it, and the rating request only follows a reviews answer, so it is set by then.
     */
    private var ratingId: Int = 0
    private var webViewHeight: Float = 0.toFloat()
    private var viewTreeObserver: ViewTreeObserver? = null
    private var isreviewsenable: Boolean = false
    private var isMatrixAvailable: Boolean = false
    /**
     * Id of the product the first displayValue call saw. Later calls keep it even after product.id
     * switches to a variation, and each new Room cart row stores it as the default product.
     */
    private var defaultProductId: String? = null
    private var productSku: AppTextViewMedium? = null
    private var text_sku: TextView? = null
    private var btn_addtoCart: Button? = null
    var cartLay: FrameLayout? = null
    internal var title: String? = null
    internal var description: String? = null
    internal var timer: Timer? = null
    private var text_productName: TextView? = null
    /**
     * Set true once the description web view reports its page finished.
     */
    private var loadingComplete: Boolean = false
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var oneStarReviewCount: AppTextViewRegular? = null
    private var totalReview: AppTextViewRegular? = null
    private var text_desc: TextView? = null
    private var currentProdName: AppTextViewRegular? = null
    /**
     * Last variation parsed from a details or variations response.
     */
    private var productVariations: Product? = null
    /**
     * The value TextView whose popup is open; showPopMenu applies a pick only when the clicked
     * view's id matches this view's id.
     */
    internal var selectedValue: View? = null
    private var rating_reviewLay: RelativeLayout? = null
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var expandCollapseShortDesc: AppTextViewMedium? = null
    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null
    private var webViewvarientDesc: WebView? = null
    /**
     * Rating summary from the rating response; passed on to AllReviewsActivity by the see-all
     * link.
     */
    private var productRating: ReviewsData? = null
    private var productImage: ImageView? = null
    /**
     * Id of the chosen variation. It starts as the product's own id when the product is a
     * variation, else as ams_default_variation_id (0 when missing), and follows each matched pick.
     */
    private var selectedVariationID: Int = 0
    private var offLabel: TextView? = null
    private var reviewListView: RecyclerView? = null
    private var file1: TextView? = null
    private var file2: TextView? = null
    private var file3: TextView? = null
    private var productRelated: Product? = null
    private var frequently_bought_together: ArrayList<Product>? = null
    private var fullDescConsLay: CardView? = null

    private var photoURI: Uri? = null

    private var total_sum: Float = 0.toFloat()

    private var api: API? = null
    internal var product: Product? = null

    /**
     * Page the slider last settled on, handed to ZoomActivity so the zoom opens on the same image.
     */
    private var selectedViewPagerPosition: Int = 0

    /**
     * One map per variation: "id" maps to the variation id as text and each variation attribute
     * name to that variation's option, e.g. {id=7, Color=Red, Size=L}. Popup values, popup matches
     * and selectVariation all read it.
     */
    private var variationMapList: ArrayList<MutableMap<String, Any>>? = null
    /**
     * Map being built for the current variation inside getVariationMatrix, then added to
     * variationMapList.
     */
    private lateinit var variationMap: MutableMap<String, Any>

    /**
     * Slider page of the chosen variation's image; used only while variationimageenable is true,
     * otherwise the slider starts and marks page 0.
     */
    private var variationimageposition: Int = 0
    private var variationimageenable: Boolean = false
    private var rewardRatio: String? = null
    /**
     * Points the product earns as computed by displayValue, unrounded, e.g. "24.5".
     * onAddToCartClick rounds it up for the cart row and uses "0" when it is missing or not a
     * number.
     */
    private var rewardPoint: String? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var rewardScreen: String? = null
    /**
     * The two sides of the earn-points ratio split on ':'; the points are the price divided by
     * (second / first).
     */
    private var first: String? = null
    private var second: String? = null
    /**
     * Parts of the stored language code split on '-': "en-US" gives "en" and "US"; a code without
     * '-' sets only first_.
     */
    private var first_: String? = null
    private var second_: String? = null
    private var uri: Uri? = null
    private var lan: String? = null

    /**
     * Review total used as the divisor in calculateRating.
     */
    private var totalReview_: Int = 0

    private var baseStyle: BaseStyle? = null

    private var browse: Int = 0
    private var combination_found: Boolean = false
    /**
     * Number of slider pages, which is also the number of dots.
     */
    private var dotscount: Int = 0
    /**
     * Base that showRemovedFreq adds to when computing the frequently-bought total.
     */
    private var totalAmount: Float = 0.toFloat()
    private var totalAmountForFrequentSection: Double = 0.0

    /**
     * Copy of the Room cart rows, refreshed asynchronously by getDataFromCart. onAddToCartClick
     * searches it for a row to raise, so it matches the database only once the last refresh has
     * posted.
     */
    var arrCartData: ArrayList<CartTableEntity> = arrayListOf()

    /**
     * Key and value of the last row addProperty added to tableLayout.
     */
    private var defValue: String = ""
    /**
     * Value last chosen in a popup; proceedToCart refuses to go on while it still equals the
     * choose-an-option prompt.
     */
    private var defValue_: String = ""
    private var defKey: String = ""
    /**
     * Chosen variation id as text, kept in step with selectedVariationID by displayValue,
     * proceedToCart and showPopMenu.
     */
    private var idList: String = ""
    /**
     * Full request URLs. Each string is also the key that getAPIB and SuccessCallBack compare
     * apitype with to tell the responses apart.
     */
    private var productReviewAPi: String = ""
    private var prodDetailApi: String = ""
    /**
     * Entries added by selectVariation: "Heading value" once a row has a pick, the bare prompt
     * text otherwise. onAddToCartClick refuses the add while any entry is the prompt and joins the
     * others into the cart row's variation text.
     */
    var variationArray: ArrayList<String> = arrayListOf()
    /**
     * Read from the "Variation_Product" preference in onResume and reset to "" after an add. In
     * onAddToCartClick a non-empty value makes cart rows match on variation text as well as
     * product id.
     */
    var variation: String? = ""
    /**
     * Read from the "Variation_Position" preference in onResume and set back to 0 after an add.
     */
    var position: Int? = 0
    /**
     * Mirrors woocommerce_cart_redirect_after_add: true opens the cart right after an add, false
     * shows a bottom sheet that offers to open it.
     */
    var redirect: Boolean = false
    /**
     * Both callbacks point at this activity once onCreate runs, and setVariationAdapter hands them
     * to VariationListAdapter.
     */
    var addVariationItem: AddVariationItem? = null
    var variationCondition: VariationCondition? = null
    private var variation_api: String = ""
    private var request: String = ""
    private var requestUrl: String = ""
    private var categoryId: String? = null
    private var image1Path: String = ""
    private var image2Path: String = ""
    private var image3Path: String = ""
    private var SELECT_IMAGE: Int = 1
    private var REQUEST_CAMERA_EDIT: Int = 2
    private var pictureName: String? = ""
    private var selectedPath: String? = ""
    private var cameraFilePathTemp: String = ""
    /**
     * Price formatter; initViews sets its fraction digits from woocommerce_price_num_decimals.
     */
    private val f = NumberFormat.getNumberInstance()
    private var imageUrl: String? = null
    private var id_var: String? = null
    private var type_var: String? = null
    private var firstInit: Boolean = true
    /**
     * Store setting show_related_products_bool; 1 shows the related products section and requests
     * it.
     */
    private var show_related_bool: Int? = 0
    /**
     * Store setting show_additional_information_bool; 1 shows the additional information heading
     * and rows.
     */
    private var additional_info_bool: Int? = 0
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Values of the "class" and "vari" intent extras. A "class" of "cart" makes
     * loadProductProperties show only the variation whose id equals vari.
     */
    private var intentedClass: String? = null
    private var intentedVari: String? = null
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = arrayListOf()
    /**
     * woocommerce_currency_pos in lower case: left, right, left_space or right_space; any other
     * value is formatted like left.
     */
    private var currencyposition: String? = "left"
    /**
     * True when the store's active plugins include "WooCommerce Points and Rewards"; displayValue
     * shows the reward message only then.
     */
    private var wooRewardsPoints: Boolean? = false
    /**
     * Digits after the decimal point in prices: 2 unless the store setting gives another number.
     */
    private var decimal: Int? = 2
    /**
     * Whether the product's meta data holds a _wc_points_earned entry, and that entry's value;
     * when present it replaces the price in the points formula.
     */
    private var _conditionCheck: Boolean? = false
    private var _conditionCheckPosition: String? = ""
    private var variantPosition: Int? = 0
    /**
     * woocommerce_tax_display_shop; "excl" makes the struck-through price a scaled regular price
     * (see displayValue).
     */
    private var taxStatusShop: String = ""
    /**
     * Variation id stored in the next new Room cart row. selectVariation sets it from the matrix,
     * and onAddToCartClick replaces "0" with the product id.
     */
    private var _variationId: String = ""
    /** The value each variation row shows (picked or default), by the row's heading. */
    private val picks = HashMap<String, String>()

    @SuppressLint("SetTextI18n", "WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n_activity_product_details)
        // map lives in the companion object, so it outlives this screen; clearing it drops picks
        // left over from a previous product page.
        map.clear()
        // onResume reads this preference back into variation, so it starts empty for each product
        // page.
        SharedPreference.getInstance().putString("Variation_Product", "")
        arrayListVariation = ArrayList()
        // The initialization callback is empty; the ad loading below does not wait for it.
        MobileAds.initialize(this) { initializationStatus ->

        }

        // setVariationAdapter passes both callbacks with !!, so they must be set before any
        // adapter is built.
        variationCondition = this
        addVariationItem = this
        // Banner ad at the top or bottom of the page, as configured for the selected store
        try {
            // Only the first entry of product_detail_page_ads is read, and only when
            // product_detail_page_toggle converts to 1. A null anywhere along the settings chain
            // throws, and the catch leaves the page without an ad.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_toggle!!.toInt() == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_position.equals(
                            "top"
                        )
                    ) {
                        // Position "top" puts the banner in adViewTop and "bottom" in
                        // adViewBottom; any other position adds no ad.
                        var adView = AdView(this)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id)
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

        // initViews sets context and finds the views; getArguments needs both when it starts the
        // first request, so the order matters.
        initViews()
        getArguments()
    }

    private fun setVariationAdapter() {
        try {
            // Rebuilt after each add and in onResume, so the rows show the cleared or freshly read
            // choices. The adapter gets this activity's variationArray, the companion map and the
            // variations list. With product null the adapter is null and the list stays empty; any
            // exception is swallowed.
            variation_list = findViewById<View>(R.id.variation_list) as RecyclerView
            variation_list!!.visibility = View.VISIBLE
            val variationListAdapter = product?.let {
                VariationListAdapter(
                    it,
                    this,
                    variationCondition!!,
                    addVariationItem!!,
                    variationArray,
                    map,
                    productVariationsArrayList!!
                )
            }
            variation_list!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            variation_list!!.adapter = variationListAdapter
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the store's WooCommerce settings into fields (price digits, points plugin, currency
     * position, cart redirect, tax display), finds the views and sets the cart, write-review and
     * add-to-cart handlers. applyLanguage calls it again after a locale change.
     */
    private fun initViews() {
        // The settings are a list of id/value pairs from SharedPreference; each loop below looks
        // for one id and keeps the last match.
        try {
            // Initialize wooCommerceSettingsList from SharedPreference
            wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

            // Loop through settings to find "woocommerce_price_num_decimals"
            wooCommerceSettingsList.forEach { settings ->
                try {
                    // e.g. the value "3" gives prices three fraction digits, 12.500; a value that
                    // is not a number throws into the inner catch and leaves decimal at 2.
                    if (settings.id == "woocommerce_price_num_decimals") {
                        val value: Any? = settings.value
                        if (value is String) {
                            decimal = value.lowercase(Locale.ROOT).toInt()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Set minimum and maximum fraction digits for the formatter
            f.minimumFractionDigits = decimal!!
            // Minimum and maximum are equal, so every price shows exactly that many digits: 12.5
            // with 2 digits shows as 12.50.
            f.maximumFractionDigits = decimal!!
        } catch (e: Exception) {
        }

        context = this

        val pluginList: List<ActivePlugins>? =
            SharedPreference.getInstance().selectedStore?.active_plugins

        try {
            // A plugin with this exact name turns the reward message on; a null list or a null
            // name throws into the catch and leaves wooRewardsPoints as it was.
            pluginList!!.forEach { plugins ->
                if (plugins.name!! == "WooCommerce Points and Rewards") {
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
                    currencyposition = value.lowercase(Locale.ROOT)
                }
            }
        }

        SharedPreference.getInstance().wooCommerceSettingsList.forEach { settings ->
            if (settings.id == "woocommerce_cart_redirect_after_add") {
                // Only "yes" and "no" change redirect; any other value keeps the default false.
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

        val cartVisiblity =
            SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge

        // enable_cart_badge 0 hides the cart icon and its badge; null or any other value keeps
        // them.
        if (cartVisiblity != null)
            if (cartVisiblity == 0) {
                cartLay!!.visibility = View.GONE
            }

        // Acts on ACTION_DOWN, so the press itself navigates. A screen opened with a "class" extra
        // just finishes and returns to its caller; otherwise CartReplacementActivity opens with
        // "iv_back"="yes" in its "extra" bundle.
        cartLay!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {

                        if (intent.getStringExtra("class") != null) {
                            finish()
                        } else {
                            val intent = Intent(context, CartReplacementActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("iv_back", "yes")
                            intent.putExtra("extra", bundle)
                            startActivity(intent)

                            Helper.closeKeyboard(this@NewProductDetailsActivity)
                        }

                    }

                }

                // Passing the event on to the view keeps its own touch handling; a null view
                // counts as handled.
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
        initLayoutParams = webViewDesc!!.layoutParams

        text_desc = findViewById(R.id.text_desc)
        ll_firstAdditionals = findViewById(R.id.ll_firstAdditionals)
        ll_firstAdditional = findViewById(R.id.ll_firstAdditional)
        productImage = findViewById(R.id.productImage)
        // The header image is skipped by accessibility services.
        productImage!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        stockStatus = findViewById(R.id.stockStatus)
        card_toolbar = findViewById(R.id.card_toolbar)
        back = findViewById(R.id.back)
        cart = findViewById<View>(R.id.cart) as ImageView
        marker = findViewById<View>(R.id.cartMarker) as TextView

        text_sku = findViewById(R.id.text_sku)

        productPrice = findViewById(R.id.productPrice)
        productDiscountPrice = findViewById(R.id.productDiscountPrice)

        webViewShortDesc = findViewById(R.id.webViewShortDesc)
        additionalInfoTable = findViewById(R.id.additionalInfoTable)
        // Opens Activity_WriteAReview with a "product_id" string in the "extra" bundle. If product
        // is still null, the catch leaves the id null and the screen opens with a null id.
        ll_writeReview!!.setOnClickListener { view: View? ->

            var productIdStr: String? = null

            try {
                // Reviews of a variation go to its parent product
                if (this.product!!.parentId != 0) {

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
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            val bundle = Bundle()


            bundle.putString(
                "product_id",
                productIdStr
            )

            i.putExtra("extra", bundle)
            startActivity(i)

        }

        // Starts empty; SuccessCallBack replaces it when the details arrive.
        productVariationsArrayList = ArrayList()
        btn_addtoCart =
            findViewById(R.id.btn_addtoCart)
        // getArguments disables the button at start; displayValue and getProductBasicInfo later
        // enable or disable it from status, stock and price.
        btn_addtoCart!!.setOnClickListener(View.OnClickListener { v ->
            addToCart(this, v)
        })
    }

    /**
     * Adds the current product, or its chosen variation, to the Room cart: a matching row gets
     * quantity + 1, otherwise a new row with quantity 1 is written, each after a stock check.
     * External products open their link instead of taking a row.
     */
    private fun onAddToCartClick(view: View) {
        // for cart click
        val textArray = ArrayList<String>()
        val attributesSize = product!!.attributes!!.size
        var id = ""
        var path = ""
        val count: Int? = 0
        val defaultValue = "0"

        // Collects the non-empty entries of variationArray; if any of them still equals the
        // choose-option prompt, nothing is added and a toast asks for a choice.
        for (i in 0 until variationArray.size) {
            try {
                val variation = variationArray[i].toString()
                if (variation != "")
                    textArray.add(variation)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.e("textArray", textArray.toString())
        Log.e("variationArray", variationArray.toString())
        val pleaseSelectValue =
            resources.getString(R.string.choose_option_)
        // Example: ["Color Red", "Size L"] passes and becomes "Color Red, Size L" as the row's
        // variation text, while ["Color Red", prompt] stops at this check.
        if (!textArray.contains(pleaseSelectValue)) {
            Log.e("TEstCondition", "true")
            val name = product?.name.toString()
            id = product?.id.toString()
            try {
                // Cart image: product.image_src, which a variation pick sets, otherwise the first
                // gallery image; with neither, path stays empty.
                if (product?.image_src != "" && product?.image_src != null)
                    path = product?.image_src.toString()
                else
                    path = product?.images!![0].src!!.toString()
            } catch (e: Exception) {
            }

            val price_ = product?.price_.toString()

            val managestock = if (product?.stockQuantity?.equals(null) == true)
                ""
            else
                product?.manage_stock.toString()

            var managestockVal = ""
            try {
                // A null stock quantity is stored as "1000", so the stock checks below allow up to
                // that many units.
                managestockVal = if (product?.stockQuantity.toString() == "null")
                    "1000"
                else
                    product?.stockQuantity.toString()
            } catch (e: Exception) {
            }

            val individually = product?.soldIndividually.toString()

            product?.userSelectionList.toString()

            val saleprice_ = product?.salePrice_.toString()

            var onsale: Boolean?
            try {
                onsale = product!!.onSale
            } catch (e: Exception) {
                onsale = false
            }

            val status = if (product?.status.isNullOrEmpty())
                ""
            else
                product?.status.toString()

            val productAmsPriceToDisplay = if (product?.ams_price_to_display.toString().isEmpty())
                "0"
            else
                product?.ams_price_to_display.toString()

            val productType = if (product?.ams_price_to_display.toString().isEmpty())
                "0"
            else
                product?.type.toString()

            val amsPriceDisplay = if (product?.ams_product_discount_percentage.toString().isEmpty())
                "0"
            else
                product?.ams_product_discount_percentage.toString()

            val regularprice = if (product?.regularPrice_.isNullOrEmpty())
                "0"
            else
                product?.regularPrice_.toString()

            val averageRating = if (product?.regularPrice_.isNullOrEmpty())
                "0"
            else
                product?.averageRating!!

            // Category ids as text, e.g. [15, 22]; the row stores that list's toString() text.
            val cateryId = java.util.ArrayList<String>()
            val categories = product?.categories
            try {

                for (i in 0 until categories!!.size) {
                    Log.e("Postion", i.toString())
                    cateryId.add(product?.categories?.get(i)?.id.toString())
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Done", "Fail")
            }
            Log.e("Done", cateryId.toString())

            if (rewardPoint.toString().isNullOrBlank())
                rewardPoint = defaultValue
            else {
                try {
                    rewardPoint = Math.ceil(rewardPoint!!.toDouble()).toString().replace(".0", "")
                } catch (e: Exception) {
                    rewardPoint = defaultValue
                }
            }

            // An external product is sold elsewhere: it opens its link below and takes no cart row.
            if (product!!.type != "external") try {
                // The joined choices without brackets: ["Color Red", "Size L"] gives "Color Red,
                // Size L", and an empty list gives "".
                var variationSelected = textArray.toString()
                variationSelected = variationSelected.replace("[", "")
                    .replace("]", "")
                if (variationSelected.equals("")) {
                    variationSelected = ""
                }
                // isTrue stays true only when no cart row matched; a new row is then created
                // below.
                var isTrue = true
                var checkValue = 0
                Log.e("Datass1", arrCartData.toString())
                // Every row is checked and the loop has no break, so each matching row is handled.
                for (i in 0 until arrCartData.size) {
                    Log.e("Datass", arrCartData.toString())
                    // This reads the variation field set in onResume, not the loop variable
                    // declared above.
                    if (variation != "") {
                        // With a variation chosen, a row matches on the same variation text and
                        // the same product id. The match copies the row with its quantity raised
                        // by one.
                        if (arrCartData[i].productVariation == variationSelected && arrCartData[i].productID == id) {
                            checkValue =
                                arrCartData[i].productQuantity
                                    .toInt() + 1
                            // The new entity copies every field of the matched row except the
                            // quantity.
                            val entity = CartTableEntity(
                                arrCartData[i].id,
                                arrCartData[i].productID,
                                arrCartData[i].productVariation,
                                arrCartData[i].productNanme,
                                arrCartData[i].productImage,
                                arrCartData[i].productPrice, arrCartData[i].productSaleprice,
                                arrCartData[i].stockQuantity, arrCartData[i].productManageStock,
                                arrCartData[i].productSoldIndividually, arrCartData[i].productStatus,
                                arrCartData[i].productOnsale,
                                checkValue.toString(), arrCartData[i].productCategory.toString(),
                                arrCartData[i].productParent_id, arrCartData[i].productRewards!!,
                                arrCartData[i].amsPriceToDisplay.toString(),

                                arrCartData[i].variationId, arrCartData[i].status, arrCartData[i].virtual,
                                arrCartData[i]._productType, arrCartData[i]._amsDiscountPercentage,
                                arrCartData[i].regular_price, arrCartData[i]._productRating,
                                arrCartData[i]._productDefault
                            )
                            isTrue = false
                            // Rows without a stored stock are always written. Otherwise the add is
                            // refused with a toast while the row's quantity is at or above
                            // managestockVal: with quantity 5 and stock "5" nothing changes; with
                            // quantity 4 the row becomes 5.
                            if (arrCartData[i].stockQuantity.isNullOrEmpty()) {
                                DBUtility.addUpdateCartTable(
                                    entity,
                                    this@NewProductDetailsActivity
                                )
                            } else {
                                try {
                                    if (arrCartData[i].productQuantity
                                            .toInt() >= managestockVal.toInt()
                                    ) {

                                        run {
                                            Toast.makeText(
                                                this@NewProductDetailsActivity,
                                                "You cannot add that amount to the cart " +
                                                        "\u2014 we have " + arrCartData[i].productQuantity + " in stock" + " and you already have" + managestockVal + "in your cart.",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                        return
                                    }

                                    DBUtility.addUpdateCartTable(
                                        entity,
                                        this@NewProductDetailsActivity
                                    )
                                } catch (e: Exception) {
                                }
                            }
                            // After a write the choices are reset, so the next add starts again
                            // from the prompt.
                            textArray.clear()
                            variationArray.clear()
                            map.clear()
                            position = count
                            variation = ""
                        } else {
                            isTrue = !(isTrue == false)
                        }
                    } else {
                        // Without a variation text, any row with the same product id is raised,
                        // whatever its variation.
                        if (arrCartData[i].productID == id) {
                            checkValue =
                                arrCartData[i].productQuantity
                                    .toInt() + 1
                            val entity = CartTableEntity(
                                arrCartData[i].id, arrCartData[i].productID,
                                arrCartData[i].productVariation, arrCartData[i].productNanme,
                                arrCartData[i].productImage, arrCartData[i].productPrice,
                                arrCartData[i].productSaleprice,
                                arrCartData[i].stockQuantity, arrCartData[i].productManageStock,
                                arrCartData[i].productSoldIndividually, arrCartData[i].productStatus,
                                arrCartData[i].productOnsale,
                                checkValue.toString(), arrCartData[i].productCategory.toString(),
                                arrCartData[i].productParent_id, arrCartData[i].productRewards!!,
                                arrCartData[i].amsPriceToDisplay.toString(),

                                arrCartData[i].variationId, arrCartData[i].status, arrCartData[i].virtual,
                                arrCartData[i]._productType, arrCartData[i]._amsDiscountPercentage,
                                arrCartData[i].regular_price, arrCartData[i]._productRating,
                                arrCartData[i]._productDefault
                            )

                            isTrue = false
                            if (arrCartData[i].stockQuantity.isNullOrEmpty()) {
                                DBUtility.addUpdateCartTable(
                                    entity,
                                    this@NewProductDetailsActivity
                                )
                            } else {
                                try {
                                    if (arrCartData[i].productQuantity
                                            .toInt() >= managestockVal.toInt()
                                    ) {

                                        run {
                                            Toast.makeText(
                                                this@NewProductDetailsActivity,
                                                "You cannot add that amount to the cart " +
                                                        "\u2014 we have " + arrCartData[i].productQuantity + " in stock" + " and you already have" + managestockVal + "in your cart.",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                        return
                                    }

                                    DBUtility.addUpdateCartTable(
                                        entity,
                                        this@NewProductDetailsActivity
                                    )
                                } catch (e: Exception) {
                                }
                            }
                            textArray.clear()
                            variationArray.clear()
                            map.clear()
                            position = count
                            variation = ""
                        } else {
                            isTrue = !(isTrue == false)
                        }
                    }
                }
                // A "0" variation id means no variation was resolved, so the product's own id is
                // stored instead.
                try {
                    if (_variationId == "0")
                        _variationId = id
                } catch (e: Exception) {
                }
                // New row: row id 0, quantity "1", parent id "0", the rounded reward points and
                // the first-seen product id as default.
                if (isTrue) {
                    val entity = CartTableEntity(
                        0, id, variationSelected, name, path,
                        price_, saleprice_, managestockVal, managestock, individually, status,
                        onsale!!, "1", cateryId.toString(), "0", rewardPoint!!,
                        productAmsPriceToDisplay.toString(), _variationId, product!!.status.toString(),
                        product!!.virtual, productType.toString(), amsPriceDisplay.toString(),
                        regularprice.toString(),
                        averageRating.toString(), defaultProductId.toString()
                    )
                    // A new row is refused only when the stock is below 1, e.g. "0"; "1000" for an
                    // unknown stock always passes. A stock text that is not a number throws and
                    // the catch skips the write.
                    if (managestockVal.isNullOrEmpty() || managestockVal.equals("null"))
                        DBUtility.addUpdateCartTable(entity, this@NewProductDetailsActivity)
                    else {
                        try {
                            if ("1".toInt() > managestockVal.toInt()) {
                                run {
                                    Toast.makeText(
                                        this@NewProductDetailsActivity,
                                        "You cannot add that amount to the cart " +
                                                "\u2014 we have " + "1" + " in stock" + " and you already have" + managestockVal + "in your cart.",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                return
                            } else {
                                DBUtility.addUpdateCartTable(
                                    entity,
                                    this@NewProductDetailsActivity
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }

                    textArray.clear()
                    variationArray.clear()
                    map.clear()
                    position = count
                    variation = ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached unless a stock check returned early.
            try {
                // External products open their link in ExternalPRoductsWevView, with "link" in the
                // "extra" bundle, when the URL is not empty.
                if (product!!.type == "external") {
                    if (product!!.externalUrl != "") {
                        val intent = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", product!!.externalUrl)
                        intent.putExtra("extra", bundle)
                        startActivity(Intent(intent))
                    }
                } else {
                    (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(80)
                    // After an add: an 80 ms vibration, then a fresh cart copy and badge, a
                    // rebuilt variation list for non-simple products (their choices were just
                    // cleared), then the redirect or the bottom sheet.
                    product!!.frequently_bought_together = null
                    getDataFromCart()
                    setMarker()
                    if (product!!.type != "simple") {
                        setVariationAdapter()
                    }
                    cartRedirectFunction()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Log.e("TEstCondition", "false")
            Toast.makeText(this@NewProductDetailsActivity, resources.getString(R.string.choose_option_), Toast.LENGTH_LONG).show()
        }
    }

    // The add-to-cart button (initViews) takes the path above, which writes the cart through DBUtility.
    private fun addToCart(context: Context, view: View) {
        onAddToCartClick(view)
    }

    private fun applyLanguage(activity: Activity, language: String) {
        val resources = resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        // Sets both the JVM default locale and the resources' configuration, then reruns initViews
        // so the texts it sets, such as the reviews and write-a-review labels, are read in the new
        // language.
        val locale = Locale(language)
        Locale.setDefault(locale)
        config.setLocale(locale)

        resources.updateConfiguration(config, dm)
        initViews()

    }

    /**
     * Applies the store theme: powered-by strip, related-products link, button, status bar,
     * toolbar and badge colours, then the review settings. getArguments calls it before any
     * product data arrives.
     */
    private fun setUiColor() {
        try {

            // A missing store, theme or add-ons object falls back to an empty one, so this line
            // cannot throw on nulls.
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons?: SubscriptionAddOns()


            // white_label_feature status 0 shows the powered-by strip; any other value, or a null
            // status, hides it.
            if(subscription_add_ons?.white_label_feature?.status==0) {
                poweredRel?.visibility=View.VISIBLE
            }
            else{
                poweredRel?.visibility=View.GONE
            }

            // !! throws when the setting is null, and the catch at the end of the method then
            // skips everything below, including the colours and review visibility.
            show_related_bool =
                SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool!!
            text_recently_viewpoduct=findViewById(R.id.text_recently_viewpoduct)
            text_recently_viewpoduct!!.setText(R.string.realateTxt)
            relatedProdRV=findViewById(R.id.relatedProdRV)
            viewAllRelatedProducts = findViewById(R.id.viewAllRelatedProducts)
            viewAllRelatedProducts!!.setOnClickListener {
                // The full list of this product's (or its parent's) related products.
                startActivity(Intent(this, ProductsActivity::class.java).putExtra(Constants.RELATEDPROD, Bundle().apply {
                    putString(Constants.PRODUCT_ID, (if (product?.parentId == 0 || product?.parentId == null) product?.id else product?.parentId).toString())
                }))
            }
            Log.e("ShowRelatedBool",show_related_bool.toString())
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons?: SubscriptionAddOns()
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

            // Colours are applied only when the theme has a base style.
            if (baseStyle != null) {

                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                // Color.parseColor throws on text it cannot read, which ends the rest of
                // setUiColor through the outer catch.
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))

                val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                btn_addtoCart!!.startAnimation(slideUp)
                btn_addtoCart!!.background = shape
                btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                // Drawing the system bar background and clearing translucency are both needed for
                // statusBarColor to take effect.
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // setColorFilter, as the back arrow's shared image already holds this tint from back's setTint above.
                iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                text_productName!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                try {
                    // The badge tint uses the raw setting; a bad value only skips the badge
                    // colours through this inner catch.
                    var drawable = DrawableCompat.wrap(marker?.background!!)
                    DrawableCompat.setTint(drawable, Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                    marker?.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))

                } catch (e: Exception) {}

            }


            wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
            wooCommerceSettingsList!!.forEach {

                // Reviews off hides every review block and the write button. Reviews on shows the
                // write button unless woocommerce_review_rating_verification_required is "yes".
                if (it.id =="woocommerce_enable_reviews") {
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
     * Asks for the rating summary of the product in ratingId.
     */
    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {
            // Only the URL is passed; getAPIB adds product_id=ratingId. Called from the reviews
            // response or a reviews error, so ratingId is set by then.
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

    /**
     * Starts the variations request for the product's owner and sets selectedVariationID to match.
     */
    private fun callProductVariationApi() {
        try {
            // Variations belong to the parent. Example: variation 60 of parent 55 requests
            // .../55/variations and keeps 60 as selectedVariationID; parent 55 itself requests the
            // same URL and takes ams_default_variation_id.
            var prod_id: Int? = product?.id
            product_parent_id=product?.id!!
            Log.e("ProductIDDDDDDDMAin","productDetailsParent"+ product?.parentId)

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

            // getAPIB adds per_page=100 to this URL, so a single page of up to 100 variations
            // comes back.
            variation_api = api!!.API_PRODUCT_VARIATION + prod_id+"/variations"
            // Offline, the no-internet screen opens and no request is sent.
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
            // Records the position of every '[' and of every ']', each list in text order.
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
            // Example: "a[x]b[yz]" gives "[x]" and "[yz]"; nested "[a[b]]" gives "[a[b]" and
            // "[b]]". More '[' than ']' throws on lastindex and the catch returns what was
            // collected; a ']' before its '[' makes substring throw the same way.
            if (firstindex.size > 0) {
                val size = firstindex.size
                for (d in 0 until size) {

                    val substring = bodydata2.substring(firstindex[d], lastindex[d] + 1)
                    substrings.add(substring)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return substrings
    }

    /**
     * On each return to the page: reloads the cart copy, reapplies the variation picks to product,
     * reads the language code and hides cart actions when the login module is off.
     */
    override fun onResume() {
        super.onResume()
        // Refreshes the Room cart copy every time the page returns, e.g. from the cart screen.
        getDataFromCart()
        try {
            // selectVariation inserts into variationArray, so it starts empty on each return.
            variationArray.clear()
            // If the stored position is not a number, toInt throws and the catch skips the rest of
            // this block, including applying the picks.
            position = SharedPreference.getInstance().getString("Variation_Position").toInt()
            variation = SharedPreference.getInstance().getString("Variation_Product")
            // Only non-simple products with loaded variations rebuild the list and the matrix.
            if (productVariationsArrayList.isNotEmpty() && product!!.type != "simple"){
                setVariationAdapter()
                getVariationMatrix()
            }
            // The picks made in VariationActivity replace the values their rows showed.
            map.forEach { (pos, value) -> picks[product!!.attributes!![pos].name.toString()] = value }
            // Keys of map are attribute positions: {0=Red} sets picks for attributes[0]'s name,
            // e.g. picks["Color"]="Red". A missing pick compares as null, so while picks is empty
            // an entry whose attributes carry no option (the fetched product at index 0) matches,
            // and an entry with no attributes always matches.
            for (i in productVariationsArrayList.indices){
                // The variation taken is the one whose every attribute equals the pick for it.
                if (productVariationsArrayList[i].attributes?.all { it.option == picks[it.name] } == true){

                    // Each matching entry is applied in turn, copying its fields onto product so
                    // that product stands for that variation; blank descriptions keep the current
                    // text.
                    product?.id = productVariationsArrayList[i].id

                    selectedVariationID = productVariationsArrayList[i].id!!
                    Log.e("ProductIDDDDDDD","variationChange"+product?.id)
                    product?.featured = productVariationsArrayList[i].featured
                    if (productVariationsArrayList[i].description != null && !productVariationsArrayList[i].description?.isBlank()!!)
                        product?.description = productVariationsArrayList[i].description
                    if (productVariationsArrayList[i].shortDescription != null && !productVariationsArrayList[i].shortDescription?.isBlank()!!)
                        product?.shortDescription = productVariationsArrayList[i].shortDescription
                    product?.sku = productVariationsArrayList[i].sku
                    product?.ams_price_to_display = productVariationsArrayList[i].ams_price_to_display
                    product?.catalogVisibility = productVariationsArrayList[i].catalogVisibility
                    product?.price_ = productVariationsArrayList[i].price_
                    product?.regularPrice_ = productVariationsArrayList[i].regularPrice_
                    product?.salePrice_ = productVariationsArrayList[i].salePrice_
                    product?.onSale = productVariationsArrayList[i].onSale
                    product?.purchasable = productVariationsArrayList[i].purchasable
                    product?.virtual = productVariationsArrayList[i].virtual
                    product?.manage_stock = productVariationsArrayList[i].manage_stock
                    product?.stockQuantity = productVariationsArrayList[i].stockQuantity
                    product?.stock_status = productVariationsArrayList[i].stock_status
                    product?.image_src = productVariationsArrayList[i].image?.src
                    product?.meta_data = productVariationsArrayList[i].meta_data

                    val arr = productVariationsArrayList.filter { variationItem -> variationItem.id.toString() == selectedVariationID.toString()  } as ArrayList<Product>

                    product?.shippingClassId = productVariationsArrayList[i].shippingClassId
                    product?.reviewsAllowed = productVariationsArrayList[i].reviewsAllowed
                    try {
                        // Example: sale "30" and regular "40" give 100 - 75 = 25. A missing price
                        // throws and the old percentage stays.
                        val salePrice = productVariationsArrayList[i].salePrice_?.toDouble()
                        val regularPrice = productVariationsArrayList[i].regularPrice_?.toDouble()
                        // 80 = 100 - (20/100)*100
                        product?.ams_product_discount_percentage =((100 - ((salePrice!! / regularPrice!!) * 100)).toInt().toString()).replace(".0","")
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                    var position = 0
                    // Finds the variation image among the slider images and restarts the slider on
                    // that page; the dot panel is cleared first because loadImageSlider appends
                    // new dots.
                    for (image in imageArrayList){
                        if (image.src.equals(productVariationsArrayList[i].image?.src)){
                            Log.e("getpostion ",position.toString())
                            variationimageposition = position
                            variationimageenable = true
                            viewPager!!.adapter = null
                            sliderDotspanel!!.removeAllViews()
                            loadImageSlider()
                        }
                        position++
                    }
                    product_modelArrayList.add(product!!)
                    displayValue()
                }
            }
            Log.e("productVariationsArrayList",productVariationsArrayList.toString())
        }catch (e : Exception){
            Log.e("VariationException",e.toString())
            Log.e("productVariationsArrayList","")
        }
        try {
            // Example: "en-US" gives first_ "en" and second_ "US"; "en" has no second part, index
            // 1 throws, and the catch sets first_ to "en". A null code ends with first_ null.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            var lan_arr = lan!!.split("-")
            first_ = lan_arr[0]
            second_ = lan_arr[1]
        }catch (e : Exception){
            first_ = lan
        }
        try {
            setMarker()
            // disable_login_signup_module 1 hides the cart icon and the add button; a missing
            // value counts as 0.
            if ((SharedPreference.getInstance().selectedStore?:StoreData()).theme != null &&
                ((((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).general_settings?:GeneralSettings()).disable_login_signup_module?:0 == 1) {
                cartLay!!.visibility = View.GONE
                btn_addtoCart!!.visibility = View.GONE
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Updates the cart badge from the Room cart table.
     */
    private fun setMarker() {
        try {
            marker = findViewById(R.id.cartMarker)
            // The badge shows the number of cart rows, not the total quantity: rows with
            // quantities 3 and 1 show "2". An empty cart hides the badge.
            val db: AppDataBase? = AppDataBase.getAppDatabase(this)
            // The cart query runs on the io scheduler. doOnNext comes before observeOn, so it also
            // runs there, and that is why both branches post their view updates through
            // runOnUiThread.
            Observable.fromCallable { db?.roomDao()?.products }
                .doOnNext { cartItems: List<CartTableEntity>? ->
                    if (cartItems != null && cartItems.size > 0) {
                        runOnUiThread {
                            marker.visibility = View.VISIBLE
                            marker.text = "" + cartItems.size
                        }
                    }else runOnUiThread { marker.visibility = View.GONE } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        } catch (ex: Exception) {
            marker.visibility = View.GONE
        }
    }

    /**
     * Reads the launch extras and starts loading the product; runs once from onCreate, after
     * initViews.
     */
    private fun getArguments() {
        // product is still null on this first call, so nothing is stored; the later calls do the
        // work.
        try { addProductInRecentlyViews()
            api = API.instance
            nc = NetworkCall(this, this)
            btn_addtoCart = findViewById(R.id.btn_addtoCart)
            // The button stays off until the product data decide its state.
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
            text_productName = findViewById(R.id.text_productName)
            // id and type come from plain extras first and are replaced below by the
            // Constants.EXTRAS bundle when there is one.
            this.id_var = getIntent().getStringExtra("var_id")
            this.type_var = getIntent().getStringExtra("type")

            // Needs text_productName and btn_addtoCart, both found above.
            setUiColor();
            try {
                // A "Cart" extra equal to "Cart" fetches the product named by the "ProductId"
                // extra.
                val s = getIntent().getStringExtra("Cart")
                btn_addtoCart!!.isClickable = true
                val productID = getIntent().getStringExtra("ProductId")

                if (s == "Cart") {
                    productDetailsapi(productID!!)

                }
            } catch (e: Exception) {

            }
            if (type_var == null) {
                type_var = ""
            }

            try {
                val b = intent.getBundleExtra(Constants.EXTRAS)!!
                this.id_var = b.getString("var_id")
                this.type_var = b.getString("type")
            } catch (e: java.lang.Exception) {

            }
            // menu and product launches carry only an id, so the page waits for the details
            // response. Other launches carry a serialized Product, which is shown at once and then
            // refreshed by the same request.
            if (this.type_var == "menu" || this.type_var == "product") {
                product?.userSelectionList = ArrayList()


                val id = id_var!!
                this.productDetailsapi(id)

            } else {
                Log.e("jkzczcj", "jkz")
                val b = intent.getBundleExtra(Constants.EXTRAS)
                // The details request starts before the fields below are set; its answer arrives
                // later in SuccessCallBack and replaces product.
                product = b!!.getSerializable(ProductsActivity.PRODUCT) as Product
                this.productDetailsapi(product!!.id.toString())
                userSelectionObjList = ArrayList<String>()
                product?.userSelectionList = ArrayList()
                intentedClass = intent.getStringExtra("class")
                intentedVari = intent.getStringExtra("vari")
                title = b.getString(Constants.TITLE)
                product = b.getSerializable(ProductsActivity.PRODUCT) as Product
                categoryId = b.getString(Constants.CATEGORY_ID)
                imageUrl = b.getString(ProductsActivity.IMAGE_URL)
                product?.selected_attributes = ArrayList()

                loadImage()
                val s: String
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    s = Html.fromHtml(
                        product!!.name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                } else {
                    s = Html.fromHtml(product!!.name).toString()
                }
                text_productName!!.text = s
                imageUrl = b.getString(ProductsActivity.IMAGE_URL)
                // An image URL from the caller replaces the first product image that loadImage
                // set.
                if (!imageUrl.isNullOrEmpty()) {

                    Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(productImage!!)
                }
                loadImageSlider();

                // Non-simple products wait for the variations before rendering; simple ones render
                // now and build an empty matrix from the still empty variations list.
                if (product!!.type != "simple") {
                   callProductVariationApi()

                } else {
                    displayValue()
                    getVariationMatrix()

                }

                addProductInRecentlyViews()
                ll_back!!.setOnClickListener {
                    finish()
                }
            }



        }catch (e:Exception){
            addProductInRecentlyViews()
        }

        // Finishes on press, like the cart icon, then passes the event on to the view.
        ll_back!!.setOnTouchListener { v, event ->
        if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }
    }

    /**
     * Reloads the cart data from the database.
     */
    private fun getDataFromCart() {

        // Handler() binds to the calling thread's looper. Callers run on the main thread, so the
        // posted block rebuilds arrCartData there, where onAddToCartClick reads it.
        var mHandler: Handler = Handler()
        val db: AppDataBase? = AppDataBase.getAppDatabase(this)
        val activity=this
        Observable.fromCallable {
            if (db != null)
                db.roomDao()?.products
            else
                null
        }
            ?.doOnNext { products ->
                mHandler.post {
                    // Rebuilt from scratch: every database row is copied into a new entity, in
                    // query order.
                    activity.arrCartData.clear()

                    if (products!!.isNotEmpty()) {
                        for (cartProducts in products) {
                            val cartEntity = CartTableEntity(
                                cartProducts.id, cartProducts.productID,
                                cartProducts.productVariation, cartProducts.productNanme, cartProducts.productImage, cartProducts.productPrice, cartProducts.productSaleprice,
                                cartProducts.stockQuantity, cartProducts.productManageStock, cartProducts.productSoldIndividually, cartProducts.productStatus, cartProducts.productOnsale, cartProducts.productQuantity,
                                cartProducts.productCategory, cartProducts.productParent_id, cartProducts.productRewards, cartProducts.amsPriceToDisplay,
                                cartProducts.variationId, cartProducts.status, cartProducts.virtual,cartProducts._productType,cartProducts._amsDiscountPercentage,cartProducts.regular_price.toString(),cartProducts._productRating, cartProducts._productDefault)
                            activity.arrCartData.add(cartEntity)
                        }

                    }
                }
            }
            ?.subscribeOn(
                Schedulers.io()
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe()
    }

    /**
     * Opens the cart right away when redirect is set, otherwise shows a bottom sheet
     * that offers to go to the cart.
     */
    private fun cartRedirectFunction(){
        if(redirect){
            // The cart screen gets "iv_back"="yes" in its "extra" bundle, and this page finishes
            // so going back does not return to it.
            var intentCartActivity = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intentCartActivity.putExtra("extra", bundle)
            startActivity(intentCartActivity)
            finish()
        }else{
            val mBottomSheetDialog = BottomSheetDialog(this)
            mBottomSheetDialog.setContentView(R.layout.bottom_dialog)
            val cancelIcon = mBottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
            val snackGoToCart = mBottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
            val cartMessage = mBottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
            cartMessage!!.setText(R.string.productAdded)
            snackGoToCart!!.setText(R.string.view_cart)
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.cornerRadius = 10f
            background.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            snackGoToCart.background = background
            snackGoToCart.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            snackGoToCart.setOnClickListener {

                var intentCartActivity = Intent(context, CartReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intentCartActivity.putExtra("extra", bundle)
                startActivity(intentCartActivity)
                finish()
            }
            cancelIcon!!.setOnClickListener {
                overridePendingTransition(
                    R.anim.slide_uppp,
                    R.anim.stay
                )
                mBottomSheetDialog.dismiss()
            }

            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            mBottomSheetDialog.show()
        }

    }

    /**
     * Renders product onto the page: additional info, name, stock, rating, prices, sale badge,
     * reward message, SKU, button state and descriptions, then starts the reviews and related
     * requests. It runs after each details or variations response and after each pick, so every
     * step must cope with repeats.
     */
    private fun displayValue() {
        // Attributes the shopper can choose (variation == true).
        val variationOptionsArrayList = product!!.attributes!!.filter {
            it.variation == true
        }

        // Additional info rows are rebuilt on each call. Both branches below add one row per
        // visible attribute: the first when no default attribute is set and some attribute is a
        // variation attribute, the second when defaults exist. With neither, no rows are added
        // here.
        additionalInfoTable!!.removeAllViews()

        if ((product?.defaultAttribute.isNullOrEmpty()) && variationOptionsArrayList.isNotEmpty()) {


            for (i in product!!.attributes!!.indices) {
                if (product!!.attributes!![i].visible == true) {
                    val optionName: String = product!!.attributes!![i].name!!
                    var optionValue: String = if (product!!.attributes!![i].options == null) {
                        ""
                    } else {
                        TextUtils.join(",", product!!.attributes!![i].options!!)
                    }
                    addPropertyForAdditionalInfo(optionName, optionValue)
                }
            }



        }



        if (!(product?.defaultAttribute.isNullOrEmpty())) {
            for (i in product!!.attributes!!.indices) {
                if (product!!.attributes!![i].visible == true) {
                    val optionName: String = product!!.attributes!![i].name!!
                    var optionValue: String = if (product!!.attributes!![i].options == null) {
                        ""
                    } else {
                        TextUtils.join(",", product!!.attributes!![i].options!!)
                    }
                    addPropertyForAdditionalInfo(optionName, optionValue)
                }
            }

        }

        Log.e("checkselectedID",productVariationsArrayList.toString())

        // Set once: a later switch of product.id to a variation does not change it.
        if (defaultProductId.isNullOrEmpty()) {
            defaultProductId = product!!.id.toString()
        }
        val name: String
        // FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the one-argument
        // overload. Either way, entities in the name such as "&amp;" become plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            name = Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()

        } else {
            name = Html.fromHtml(product!!.name).toString()

        }
        text_productName!!.text = name
        // manage_stock true shows the stock label; false or null hides it.
        if (product!!.manage_stock == true) {

            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE

        } else {

            stockStatus!!.visibility = View.GONE
            ll_stockstatus!!.visibility = View.GONE
        }

        try {

            // Both branches show the stars; only a positive average sets them and applies the
            // rating and review settings. A null average throws and the catch leaves them as they
            // were.
            if (product?.averageRating?.toFloat()!!.toDouble() <= 0) {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE

            } else {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE


                prodRating!!.rating = product?.averageRating?.toFloat()!!
                val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

                for (i in wooCommerceSettingsList.indices) {
                    if (wooCommerceSettingsList[i].id == "woocommerce_enable_review_rating") {
                        val strValue = wooCommerceSettingsList[i].value!!
                        if (strValue == "yes") {
                            prodRating!!.visibility = View.VISIBLE
                            ratingrectionbar!!.visibility = View.VISIBLE

                        } else {
                            prodRating!!.visibility = View.GONE
                            ratingrectionbar!!.visibility = View.GONE

                        }
                    }
                }




                for (i in wooCommerceSettingsList.indices) {
                    if (wooCommerceSettingsList[i].id == "woocommerce_enable_reviews") {
                        val strValue = wooCommerceSettingsList[i].value!!
                        if (strValue == "no") {
                            rv_ratinglayout!!.visibility = View.GONE
                            ll_reviewsection!!.visibility = View.GONE
                            ll_uperreviewsection!!.visibility = View.GONE

                        }
                    }
                }


            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // For a variable parent with variations, the selected variation takes over: parentId
        // becomes the parent's id and id the variation's, so on the next call parentId is no
        // longer 0 and this copy is not repeated.
        if (product?.type.equals("variable")){
            Log.e("ProductIDDDDDDDTestUp", "variable" + product?.parentId)
            if (product?.parentId == 0&&product?.variations!!.size > 0){
                Log.e("ParentIF","if")
                idList = "$selectedVariationID"
                val variation = productVariationsArrayList.filter {
                    it.id.toString() == "$selectedVariationID"
                }
                if (variation.isNotEmpty()){
                    product?.parentId = product?.id
                    Log.e("ProductIDDDDDDDTest", "variable" + product?.parentId)
                    if (product?.id != null){
                        product?.id = variation.first().id
                        Log.e("ProductIDDDDDDD", "variable" + product?.id)
                        Log.e("ProductIDDDDDDD", "variable1" + variation.first().id)
                    }
                    product?.price_ = variation.first().price_
                    product?.ams_price_to_display = variation.first().ams_price_to_display
                    product?.salePrice_ = variation.first().salePrice_
                    product?.regularPrice_ = variation.first().regularPrice_
                    product?.sku = variation.first().sku
                    product?.purchasable = variation.first().purchasable
                    product?.virtual = variation.first().virtual
                    product?.manage_stock = variation.first().manage_stock
                    product?.stockQuantity = variation.first().stockQuantity
                    product?.onSale = variation.first().onSale
                    product?.stock_status = variation.first().stock_status
                    Log.e("stock_status","${variation.first().stock_status}")
                    try {
                        // Example: sale 45 and regular 60 give 100 - 75 = 25, stored as "25".
                        val discountPercent =
                            (100.0 - 100.0 * (variation.first().salePrice_?.toDouble()!! / variation.first().regularPrice_?.toDouble()!!))
                        product?.ams_product_discount_percentage =
                            discountPercent.toInt().toString().replace(".0", "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The variation's first option is added to userSelectionList.
                    if (variation.first().attributes!!.isNotEmpty()) {
                        product?.userSelectionList?.add(variation.first().attributes!![0].option!!)
                    }

                    variation.first().image

                    if (!variation.first().description.isNullOrEmpty()) {
                        product?.description = variation.first().description
                    }

                    if (!variation.first().shortDescription.isNullOrEmpty()) {
                        product?.shortDescription = variation.first().shortDescription
                    }



                }else{
                    Log.e("checkselectedID","selectedID1 $selectedVariationID")
                    Log.e("checkselectedID","selectedID1 $idList")
                    idList = "${selectedVariationID}"
                }

            }else{
                Log.e("checkselectedID","selectedID2 $selectedVariationID")
                Log.e("checkselectedID","selectedID2 $idList")
                Log.e("ParentIF","else")
                idList = "$selectedVariationID"
            }
        }
        try {
            try {
                if (product!!.ams_price_to_display  == null && product!!.ams_price_to_display .toString() == ""
                ) {

                    if (product!!.salePrice_.isNullOrEmpty()){

                        // Currency placement, e.g. symbol "$" and 12.5 with 2 digits: left
                        // "$12.50", right "12.50$", right_space "12.50 $", left_space "$ 12.50";
                        // any other position is treated as left. A null price formats as 0.
                        if (currencyposition == "left") {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                        } else if (currencyposition == "right") {
                            productPrice!!.text =
                                f.format(product!!.price_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productPrice!!.text =
                                f.format(product!!.price_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            productPrice!!.text =
                                Constants.currencySymbol + ' ' + f.format(product!!.price_?.toDouble()?: "0".toDouble())
                        } else {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                        }
                    }else{
                        if (currencyposition == "left") {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                        } else if (currencyposition == "right") {
                            productPrice!!.text =
                                f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productPrice!!.text =
                                f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            productPrice!!.text =
                                Constants.currencySymbol + ' ' + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())
                        } else {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                        }
                    }
                } else {


                    if (currencyposition == "left") {
                        productPrice!!.text = Constants.currencySymbol + f.format(
                            product!!.ams_price_to_display.toString().toDouble()
                        )

                    } else if (currencyposition == "right") {
                        productPrice!!.text = f.format(
                            product!!.ams_price_to_display.toString().toDouble()
                        ) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productPrice!!.text =
                            f.format(product!!.ams_price_to_display.toString().toDouble()) + ' ' + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productPrice!!.text =
                            Constants.currencySymbol + ' ' + f.format(product!!.ams_price_to_display.toString().toDouble())
                    } else {
                        productPrice!!.text = Constants.currencySymbol + f.format(
                            product!!.ams_price_to_display.toString().toDouble()
                        )

                    }
                }

            } catch (e: Exception) {

                // Used when ams_price_to_display cannot be read: the sale price when one is set,
                // otherwise the price.
                if (product!!.salePrice_.isNullOrEmpty()){

                    if (currencyposition == "left") {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                    } else if (currencyposition == "right") {
                        productPrice!!.text =
                            f.format(product!!.price_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productPrice!!.text =
                            f.format(product!!.price_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productPrice!!.text =
                            Constants.currencySymbol + ' ' + f.format(product!!.price_?.toDouble()?: "0".toDouble())
                    } else {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                    }
                }else{
                    if (currencyposition == "left") {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                    } else if (currencyposition == "right") {
                        productPrice!!.text =
                            f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productPrice!!.text =
                            f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productPrice!!.text =
                            Constants.currencySymbol + ' ' + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())
                    } else {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                    }
                }
            }

            // With onSale true, the regular price shows struck through beside the current price;
            // otherwise it is hidden.
            if (product!!.onSale != false && product!!.onSale != null) {
                productDiscountPrice!!.visibility = View.VISIBLE
                productDiscountPrice!!.paintFlags =
                    productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                if (taxStatusShop=="excl"){
                    if (product!!.regularPrice_.isNullOrEmpty()){
                    }else{

                        // Scales the regular price by the ratio of the displayed price to the sale
                        // price: regular 100, display 88 and sale 80 give 110.
                        val exclTax = (product!!.regularPrice_!!.toDouble() * product!!.ams_price_to_display!!.toString().toDouble()) / product!!.salePrice_!!.toDouble()

                        if (currencyposition == "left") {
                            productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                        } else if (currencyposition == "right") {
                            productDiscountPrice!!.text = f.format(exclTax) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productDiscountPrice!!.text =
                                f.format(exclTax) + " " + Constants.currencySymbol
                        }  else if (currencyposition == "left_space") {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + " " + f.format(exclTax)
                        } else {
                            productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                        }

                    }

                }
                else{

                    if (product!!.regularPrice_.isNullOrEmpty()){
                    }else{
                        if (currencyposition == "left") {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble())

                        } else if (currencyposition == "right") {
                            productDiscountPrice!!.text =
                                f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productDiscountPrice!!.text =
                                f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                        }else if (currencyposition == "left_space") {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + ' ' + f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble())
                        } else {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble())

                        }
                    }

                }

            } else {
                productDiscountPrice!!.visibility = View.GONE
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }

        try {
            // The reward message shows only with the points plugin; its settings come from
            // SharedPreference.
            if (wooRewardsPoints==true) {

                rv_reward!!.visibility = View.VISIBLE
                text_rewards!!.visibility = View.VISIBLE


                redeemPointsSettings =
                    SharedPreference.getInstance().redeemPointsSettings
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio

                // Example: ratio "1:2" gives first "1" and second "2", so a price of 49 earns 49 /
                // (2 / 1) = 24.5 points, shown as 24 with "floor" rounding and 25 otherwise. A
                // ratio without ':' throws and the catch leaves the text as it was.
                val ratioArray =
                    redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio!!.split(":")
                first = ratioArray[0]
                second = ratioArray[1]

                // The store's message template; {points} and {points_label} in it are replaced
                // below with green bold text.
                val strRewardMsg =
                    Html.fromHtml(
                        redeemPointsSettings!!.wcPointsRewardsSingleProductMessage.toString(),
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()

                // Without meta data the price drives the points, and rewardPoint keeps the
                // unrounded value for the cart row.
                if (product!!.meta_data!!.isEmpty()){

                    var conditionCheck =
                        product!!.price_!!.toFloat().toDouble() / (second!!
                            .toDouble() / first!!.toDouble())
                    var rewardPoints =
                        if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(
                            conditionCheck
                        ).toString() else Math.ceil(
                            conditionCheck
                        ).toString()
                    rewardPoint = conditionCheck.toString()
                    val displayMessage = strRewardMsg.replace("{points}", "<font color=\"#58D16C\"><b>" +
                            rewardPoints.toString().replace(".0","") + "</b> </font>").replace("{points_label}",
                        "<font color=\"#58D16C\"><b>points</b></font>")



                    text_rewards!!.text = displayMessage

                    text_rewards!!.text = Html.fromHtml(displayMessage)
                }
                else {
                    // A _wc_points_earned entry replaces the price in the formula: value "30" with
                    // ratio "1:2" gives 15 points.
                    for (i in product!!.meta_data!!.indices) {
                        if (product!!.meta_data!![i]!!.key.equals("_wc_points_earned")) {
                            _conditionCheck = true
                            _conditionCheckPosition =
                                product!!.meta_data!![i]!!.value.toString()
                        }
                    }

                    // If Rewards Points On Product has then Override Rule
                    if (_conditionCheck!!) {
                        try {
                            var conditionCheck =
                                _conditionCheckPosition!!.toFloat()
                                    .toDouble() / (second!!.toDouble() / first!!.toDouble())
                            var rewardPoints =
                                if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(
                                    conditionCheck
                                ).toString() else Math.ceil(
                                    conditionCheck
                                ).toString()
                            rewardPoint = conditionCheck.toString()
                            val displayMessage =
                                strRewardMsg.replace("{points}", "<font color=\"#58D16C\"><b>" +
                                        rewardPoints.toString().replace(".0","") + "</b> </font>").replace("{points_label}",
                                    "<font color=\"#58D16C\"><b>points</b></font>")

                            text_rewards!!.text = displayMessage

                            text_rewards!!.text = Html.fromHtml(displayMessage)
                        } catch (e: Exception) {
                        }
                    }
                    if (!_conditionCheck!!) {
                        // default logic
                        var conditionCheck =
                            product!!.price_!!.toFloat().toDouble() / (second!!
                                .toDouble() / first!!.toDouble())
                        var rewardPoints =
                            if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(
                                conditionCheck
                            ).toString() else Math.ceil(
                                conditionCheck
                            ).toString()
                        rewardPoint = conditionCheck.toString()
                        val displayMessage =
                            strRewardMsg.replace("{points}", "<font color=\"#58D16C\"><b>" +
                                    rewardPoints.toString().replace(".0","") + "</b> </font>").replace("{points_label}",
                                "<font color=\"#58D16C\"><b>points</b></font>")

                        text_rewards!!.text = displayMessage

                        text_rewards!!.text = Html.fromHtml(displayMessage)
                    }
                }
            }
            else {
                rv_reward!!.visibility = View.GONE
                text_rewards!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }


        // A non-empty SKU shows as the sku label plus the value; an empty one hides it, and null
        // leaves the view as it was.
        if (product!!.sku != null) {
            if (product!!.sku != "") {
                text_sku!!.visibility = View.VISIBLE
                text_sku!!.text = getString(R.string.sku) + product!!.sku!!


            } else {
                text_sku!!.visibility = View.GONE
            }
        }

        if (product!!.onSale != null && product!!.onSale == true) {

            // enable_discount_badge 1 shows the badge; its colours are applied either way.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                saleRelate!!.visibility = View.VISIBLE
                saleLabel!!.visibility = View.VISIBLE

            }
            try {

                saleLabel!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                offLabel!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                image_backgroundborder!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                image_background!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))
            } catch (e: Exception) {
            }
            try {
                if (product?.ams_product_discount_percentage!! != null || product!!.ams_product_discount_percentage!! != "0"  || product!!.ams_product_discount_percentage!! != ""){
                   // With show_discount_percentage_bool 1 the badge shows the percentage, e.g.
                   // sale 45 and regular 60 give "25%". Missing or unreadable prices, or the
                   // setting off, show only "%" in offLabel.
                   val showPertage = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1
                    if (showPertage) {
                        try {
                            val discountPercent = (100.0 - 100.0 * (product?.salePrice_?.toDouble()!! / product?.regularPrice_?.toDouble()!!))
                            product?.ams_product_discount_percentage = discountPercent.toInt().toString().replace(".0","")
                            val value = product!!.ams_product_discount_percentage!!.toString().toDouble()
                            val percentageValue: String = String.format(Locale.US, "%.0f", value)
                            val s2s = percentageValue.toDouble()
                            saleLabel!!.text = "$s2s".toString().replace(".0","") + "%"
                            offLabel!!.visibility = View.GONE
                        }catch (e:Exception){
                            offLabel!!.visibility = View.VISIBLE
                            offLabel!!.text = "%"
                            saleLabel!!.visibility = View.GONE
                        }

                    }
                    else{
                        offLabel!!.visibility = View.VISIBLE
                        offLabel!!.text = "%"
                        saleLabel!!.visibility = View.GONE
                    }
                }
                else{
                    offLabel!!.visibility = View.VISIBLE
                    offLabel!!.text = "%"
                    saleLabel!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                offLabel!!.visibility = View.VISIBLE
                offLabel!!.text = "%"
                saleLabel!!.visibility = View.GONE
            }
        } else {
            saleRelate!!.visibility = View.GONE
            saleLabel!!.visibility = View.GONE
            offLabel!!.visibility = View.GONE
        }

        // External products: an empty URL hides the button; otherwise it is enabled and shows the
        // store's buttonText.
        if (product!!.type.equals("external")){


        if (product!!.externalUrl.equals("")) {
            btn_addtoCart!!.visibility = View.GONE
            btn_addtoCart!!.text = product!!.buttonText

        } else {
            btn_addtoCart!!.isClickable = true
            btn_addtoCart!!.isEnabled = true
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = product!!.buttonText

        }}
        // Sets the struck-through text again whatever the sale state; whether it shows was decided
        // above.
        productDiscountPrice!!.paintFlags =
            productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        if (taxStatusShop=="excl"){
            if (product!!.regularPrice_.isNullOrEmpty()){
            }else{
                try {
                    val exclTax = (product!!.regularPrice_!!.toDouble() * product!!.ams_price_to_display!!.toString().toDouble()) / product!!.salePrice_!!.toDouble()

                    if (currencyposition == "left") {
                        productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                    } else if (currencyposition == "right") {
                        productDiscountPrice!!.text = f.format(exclTax) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productDiscountPrice!!.text =
                            f.format(exclTax) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + " " + f.format(exclTax)
                    } else {
                        productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                    }

                } catch (e: Exception) {
                }
            }
        }
        else{

            if (product!!.regularPrice_.isNullOrEmpty()){
            }else{
                if (currencyposition == "left") {
                    productDiscountPrice!!.text =
                        Constants.currencySymbol + f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        )

                } else if (currencyposition == "right") {
                    productDiscountPrice!!.text =
                        f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        ) + Constants.currencySymbol

                } else if (currencyposition == "right_space") {
                    productDiscountPrice!!.text =
                        f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        ) + ' ' + Constants.currencySymbol
                }else if (currencyposition == "left_space") {
                    productDiscountPrice!!.text =
                        Constants.currencySymbol + ' ' + f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        )
                } else {
                    productDiscountPrice!!.text =
                        Constants.currencySymbol + f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        )

                }
            }
        }

        // Not published: the button shows the unavailable text and is disabled.
        if (product?.status != "publish") {

            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false

        }

        // A published product's button only becomes visible and enabled; text and colours stay as
        // before. The stock branches below run only for an unpublished product that is
        // purchasable. getProductBasicInfo runs later in this method and sets the final state.
        if (product?.status == "publish") {
            btn_addtoCart!!.visibility = View.VISIBLE



            btn_addtoCart!!.isClickable = true

            btn_addtoCart!!.isEnabled = true
        } else if (product?.purchasable == true) {
            // In stock with an empty price stays unavailable; a price of 0 leaves the button's
            // visibility as it was.
            if (product?.stock_status=="instock") {

                if (product!!.price_ == ""){

                    btn_addtoCart!!.visibility = View.VISIBLE
                    btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                    btn_addtoCart!!.isClickable = false

                    btn_addtoCart!!.isEnabled = false
                }
                else{

                    val price = product?.price_?.toFloat()
                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )



                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                    if (price != 0.0f) {
                        btn_addtoCart!!.visibility = View.VISIBLE
                    }

                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true
                }

                ll_stockstatus!!.setBackgroundResource(R.drawable.n_rectangle)
                stockStatus!!.text = getString(R.string.instock)
                stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.stock))
            }

            else if (product?.stock_status=="outofstock") {

                // Out of stock: red label on the out-of-stock background and a grey, disabled
                // button.
                btn_addtoCart!!.visibility = View.VISIBLE

                stockStatus!!.visibility = View.VISIBLE
                ll_stockstatus!!.visibility = View.VISIBLE
                stockStatus!!.text = getString(R.string.outOfStock)
                btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                btn_addtoCart!!.text = getString(R.string.outOfStock)
                stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))


                ll_stockstatus!!.setBackgroundResource(R.drawable.n_outofstockrectangle)
                btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                    R.anim.add_to_cart_slide_up
                )
                baseStyle =
                    ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                shape.setColor(resources.getColor(R.color.callClr))


                btn_addtoCart!!.startAnimation(animation)
                btn_addtoCart!!.background = shape

                btn_addtoCart!!.isClickable = false

                btn_addtoCart!!.isEnabled = false


            }
            else {
                // Neither in nor out of stock: backorders "notify" shows a back-order label, "yes"
                // and "no" hide the label, and each of these enables the button; anything else is
                // shown as out of stock.
                Log.e("Back Orders", "${product?.backorders}")
                if (product?.backorders=="notify"){


                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.callClr))
                    btn_addtoCart!!.visibility = View.VISIBLE

                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE

                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_rectangle)
                    stockStatus!!.setTextColor(ContextCompat.getColor(this, R.color.stock))
                    stockStatus!!.text = getString(R.string.back_order)

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )



                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true

                }
                else if (product?.backorders=="yes"){

                    ll_stockstatus!!.visibility = View.GONE
                    stockStatus!!.visibility = View.GONE

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )


                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true

                }
                else if (product?.backorders=="no"){

                    ll_stockstatus!!.visibility = View.GONE
                    stockStatus!!.visibility = View.GONE

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )


                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style




                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true


                }
                else{
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))

                    btn_addtoCart!!.visibility = View.VISIBLE

                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = getString(R.string.outOfStock)

                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                    btn_addtoCart!!.text = getString(R.string.outOfStock)
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))


                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_outofstockrectangle)
                    btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )


                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(resources.getColor(R.color.callClr))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape

                    btn_addtoCart!!.isClickable = false

                    btn_addtoCart!!.isEnabled = false

                }
            }
        } else {
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
        }

        try {
            // A short description slides into its own web view from the right;
            // setupWebViewForShort then renders the long description as well.
            if (product?.shortDescription != "" && product?.shortDescription != null) {
                try {

                    slideToRight(webViewShortDesc!!)

                    webViewShortDesc!!.visibility = View.VISIBLE
                } catch (ignored: Exception) {
                }

                setupWebViewForShort()
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }


        val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // woocommerce_enable_reviews "yes" starts the chain of reviews then rating; any other
        // value hides the review blocks.
        for (i in wooCommerceSettingsList.indices) {
            if (wooCommerceSettingsList[i].id == "woocommerce_enable_reviews") {
                val strValue = wooCommerceSettingsList[i].value!!
                if (strValue == "yes") {
                    getAPI_PRODUCT_DETAILS_REVIEWS()
                } else {
                    rv_ratinglayout!!.visibility = View.GONE
                    ll_reviewsection!!.visibility = View.GONE
                    ll_uperreviewsection!!.visibility = View.GONE

                }
            }
        }
        // Renders the long description and then calls getProductBasicInfo, so with a short
        // description both run twice per displayValue.
        SetJavaScriptEnabled()

        // Like the details response, each displayValue call requests the related products again.
        if (show_related_bool!! == 1) {
            text_recently_viewpoduct!!.visibility = View.VISIBLE
            relatedProdRV!!.visibility = View.VISIBLE
            viewAllRelatedProducts!!.visibility = View.VISIBLE
            getAPI_PRODUCT_DETAILS_RELATED()

        } else {
            text_recently_viewpoduct!!.visibility = View.GONE
            relatedProdRV!!.visibility = View.GONE
            viewAllRelatedProducts!!.visibility = View.GONE
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the slide-out to the right as the page closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    /**
     * Requests the product with this id.
     */
    private fun productDetailsapi(prodId: String) {
        // The URL doubles as the key that getAPIB and SuccessCallBack match, so it is stored
        // before the request goes out. Offline, the no-internet screen opens instead.
        prodDetailApi = api!!.API_PRODUCT_DETAILS + prodId

        if (!Helper.isConnected(context)) // checking internet connection
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        else
            nc.NetworkAPICall(
                prodDetailApi,
                false,
                Const.GET,
                JsonObject()
            )
    }

    /**
     * Shows the first product image in the header image view.
     */
    private fun loadImage() {
        // The first image's src, or "" when there is none; the placeholder serves for both loading
        // and error.
        Glide.with(this)
            .load(
                if (product?.images == null || product?.images!!.isEmpty() || product!!.images!!.size <= 0 || product!!.images!![0].src == "") "" else product!!.images!![0].src
            )
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage!!)
    }

    /**
     * Rebuilds the image slider and its dots from product.images.
     */
    private fun loadImageSlider() {
        try {
            val imagelist = ArrayList<String>()
            viewPager!!.visibility = View.VISIBLE
            val images = product!!.images
            // imageArrayList becomes product.images itself when set, or a new empty list.
            imageArrayList = images ?: ArrayList()

            imageUrls = ArrayList()
            // Empty sources are skipped, so the URL list can be shorter than imageArrayList, which
            // the adapter also receives.
            for (image in imageArrayList) {
                if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src !!)
                }
            }

            val adapter =
                ViewPagerAdapter(this, imageUrls, imageArrayList)
            viewPager!!.adapter = adapter
            // Opens on the variation image's page after a pick found one, else on page 0, where
            // variationimageposition starts.
            viewPager!!.currentItem = variationimageposition
            // The dot row shows only with two or more images.
            if (imageUrls.size > 1) {
                sliderDotspanel!!.visibility = View.VISIBLE
            }else{
                sliderDotspanel!!.visibility = View.GONE
            }

            dotscount = adapter.count
            Log.e("dotscount", dotscount.toString())
            dots = arrayOfNulls(dotscount)
            try {
                // One inactive dot per page, with a 10 px right margin and 4 px side padding.
                // Callers that reload clear sliderDotspanel first, because dots are appended.
                if (dotscount > 0) {
                    for (i in 0 until dotscount) {
                        dots[i] = ImageView(this)
                        dots[i]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )

                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                        params.setMargins(0, 0, 10, 0)
                        dots[i]?.setPadding(4, 0, 4, 0)

                        sliderDotspanel!!.addView(dots[i], params)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The active dot is the variation image's page or page 0. A variation position beyond
            // the dots throws, and the outer catch then also skips adding the page listener.
            if (dots.size > 0) {

                if (variationimageenable) {
                    dots[variationimageposition]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )

                } else {
                    dots[0]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )
                }

            }


            // Each call adds another listener; each listener repaints from the current dots array.
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    try {
                        // Remembered so startZoomActitvity opens the zoom on the same image.
                        selectedViewPagerPosition = position
                        for (i in 0 until dotscount) {
                            dots[i]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.non_active_dot
                                )
                            )
                        }
                        dots[position]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.active_dot
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun slideToTop(view: View) {
        val animation1 =
            AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom_to_top)
        // Made visible before the animation starts so the slide can be seen.
        view.visibility = View.VISIBLE
        view.startAnimation(animation1)
    }

    fun slideToRight(view: View) {
        val animation1 = AnimationUtils.loadAnimation(this, R.anim.right)
        view.visibility = View.VISIBLE
        view.startAnimation(animation1)
    }

    /**
     * Builds the choose-a-value rows in tableLayout and the additional info rows for the product.
     */
    fun loadProductProperties() {
        // Simple products, or ones without attributes, get only additional info rows for their
        // visible attributes.
        variableProperties = ArrayList()

        if (product!!.type == "simple" || product?.attributes == null || product?.attributes?.isEmpty() == true) {
            try {
                if (product?.attributes?.isNotEmpty() == true) {
                    for (attribute in product!!.attributes!!) {
                        if (attribute.visible == true) {
                            addPropertyForAdditionalInfo(
                                attribute.name!!,
                                if (attribute.options == null) "" else TextUtils.join(
                                    ",",
                                    attribute.options!!
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }

        } else {
            // Both filters keep variation attributes, so nonSelectableAttributes holds the same
            // list.
            val selectableAttributes = product!!.attributes!!.filter {
                it.variation == true
            }

            val nonSelectableAttributes = product!!.attributes!!.filter {
                it.variation == true
            }

            // The variation named by the "vari" extra.
            val ownerVariation = productVariationsArrayList.filter {
                it.id.toString() == intentedVari
            }

            // Opened from the cart: a single row with that variation's first attribute and its
            // option.
            if (intentedClass?.equals("cart") == true) {
                if (ownerVariation.isNotEmpty()) {
                    try {
                        addProperty(
                            ownerVariation.first().attributes!![0].name!!,
                            ownerVariation.first().attributes!![0].option!!
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // One row per variation attribute: its default option, "-" when defaults exist but
                // none has this name, otherwise the choose-an-option prompt.
                for (attributeProperty in selectableAttributes) {
                    // With default attributes the matching default option is shown, otherwise a prompt to choose
                    if (product?.defaultAttribute?.isNotEmpty() == true) {
                        val selectedProperty: Attribute? =
                            if (product!!.defaultAttribute!!.filter {
                                    it.name == attributeProperty.name
                                }.isNotEmpty()) {
                                product!!.defaultAttribute!!.filter {
                                    it.name == attributeProperty.name
                                }.first()
                            } else {
                                null
                            }

                        addProperty(
                            attributeProperty.name!!,
                            when (selectedProperty) {
                                null -> "-"
                                else -> selectedProperty.option!!
                            }
                        )
                        continue
                    }

                    try {
                        addProperty(
                            attributeProperty.name!!,
                            getString(R.string.choose_an_option)
                        )
                    } catch (e: Exception) {
                    }


                }
            }

            // Visible attributes are listed in additional info: without defaults only when some
            // attribute is a variation attribute, with defaults always.
            if (product?.defaultAttribute == null || product?.defaultAttribute!!.isEmpty()) {
                if (nonSelectableAttributes.isNotEmpty()) {
                    for (attribsute in product!!.attributes!!)
                        if (attribsute.visible == true)
                            addPropertyForAdditionalInfo(
                                attribsute.name!!,
                                if (attribsute.options == null) "" else TextUtils.join(
                                    ",",
                                    attribsute.options!!
                                )
                            )
                }
            }
            if (product?.defaultAttribute?.isNotEmpty() == true) {
                for (attribsute in product!!.attributes!!)
                    if (attribsute.visible == true)
                        addPropertyForAdditionalInfo(
                            attribsute.name!!,
                            if (attribsute.options == null) "" else TextUtils.join(
                                ",",
                                attribsute.options!!
                            )
                        )
            }
        }

        variableProperties = ArrayList()
    }

    /**
     * Renders the short description into webViewShortDesc, then the long description through
     * SetJavaScriptEnabled.
     */
    private fun setupWebViewForShort() {
        try {
            webViewShortDesc!!.settings.setJavaScriptEnabled(true)
            webViewShortDesc!!.settings.textSize = WebSettings.TextSize.SMALLER
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // A third of the screen width minus 10 px caps embedded videos: 1080 px wide gives 350
            // px.
            val width = displayMetrics.widthPixels / 3
            val newwidth = width - 10
            Log.e("screen width ", newwidth.toString())
            val px = Helper.getPixelsForDp(resources,7)
            // The long description is read here; a null one throws, and the catch then skips the
            // short description as well.
            var htmltagtext = product!!.description
            val bodydata = returnsubstring(htmltagtext!!)
            // Strip every substring reported by returnsubstring from the description
            for (reportdata in bodydata) {
                htmltagtext = htmltagtext!!.replace(reportdata, "")
            }
            // The page: a style block that fits media and tables to the width and uses the
            // Poppins-Light asset font, around the short description. In that text "href" becomes
            // "h", so links lose their target, and each non-empty [...] section is removed: "Buy
            // [gallery ids=1] now" becomes "Buy  now".
            var html_data = ("<html><head>" +
                    "<style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" +
                    ".wp-video-shortcode video{width:" + newwidth + "px !important;}a{text-decoration:none !important;color: #192f6b;} " +
                    "video{width:" + newwidth + "px !important;}" +
                    "td{max-width: 100% !important; height:auto;}" +
                    "table{max-width: 100% !important; height:auto;}" +
                    "tbody{max-width: 100% !important; height:auto; }" +
                    "img{max-width:100% !important;height:auto}" +
                    "image{width:100% !important;height:auto}" +
                    "object{max-width:100%;height:auto}" +
                    "iframe{width:100% !important;}" +
                    "object{max-width: 100% !important;height:auto;}" +
                    "body{font-family:Poppins-Light !important;font-weight: Light;" + "color: #333333;font-size:" + px + "px !important;}" +
                    "ul{padding-left:15px!important}" +
                    "div{max-width: 100%;height: auto;}</style></head>" +
                    "<body>" + product!!.shortDescription!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "").trim() +
                    "</body></html>")
            webViewShortDesc!!.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null)
        } catch (e: Exception) {
        }
        // Runs even when the short description failed, so the long description and basic info
        // still render.
        SetJavaScriptEnabled()
    }

    /**
     * Sets up the long description web view, loads the description, then refreshes the basic info.
     */
    private fun SetJavaScriptEnabled() {
        try {
            webViewDesc!!.settings.setJavaScriptEnabled(true)
            webViewDesc!!.settings.textSize = WebSettings.TextSize.SMALLER
            // A new client is set on each call.
            webViewDesc!!.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Links inside the description are never followed
                    return true
                }
            }
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels / 3
            val newwidth = width - 10
            Log.e("screen width ", newwidth.toString())
            val px = Helper.getPixelsForDp(resources,7)
            var htmltagtext = product!!.description
            val bodydata = returnsubstring(htmltagtext!!)
            // Strip every substring reported by returnsubstring from the description
            for (reportdata in bodydata) {
                htmltagtext = htmltagtext!!.replace(reportdata, "")
            }
            // Same page template as the short description, with the bracket-free long description
            // as body; its links keep href, and the client above stops any navigation.
            var html_data = ("<html><head>" +
                    "<style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" +
                    ".wp-video-shortcode video{width:" + newwidth + "px !important;}a{text-decoration:none !important;color: #192f6b;} " +
                    "video{width:" + newwidth + "px !important;}" +
                    "td{max-width: 100% !important; height:auto;}" +
                    "table{max-width: 100% !important; height:auto;}" +
                    "tbody{max-width: 100% !important; height:auto; }" +
                    "img{max-width:100% !important;height:auto}" +
                    "image{width:100% !important;height:auto}" +
                    "object{max-width:100%;height:auto}" +
                    "iframe{width:100% !important;}" +
                    "object{max-width: 100% !important;height:auto;}" +
                    "body{font-family:Poppins-Light !important;font-weight: Light;" + "color: #333333;font-size:" + px + "px !important;}" +
                    "ul{padding-left:15px!important}" +
                    "div{max-width: 100%;height: auto;}</style></head>" +
                    "<body>" + htmltagtext +
                    "</body></html>")
            webViewDesc!!.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null)
            // An empty description, after bracket sections are removed, hides the description
            // heading and both additional-info blocks along with the web view.
            if (htmltagtext.equals("")){
                text_desc!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditionals!!.visibility = View.GONE
                webViewDesc!!.visibility = View.GONE
            } else {
                text_desc!!.visibility = View.VISIBLE
                webViewDesc!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditionals!!.visibility = View.VISIBLE
                text_desc!!.text = getString(R.string.description)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called even when the block above threw.
        getProductBasicInfo()
    }

    /**
     * Adds one "key: value" line to the additional info block, obeying the store's show setting.
     */
    private fun addPropertyForAdditionalInfo(key: String, value: String) {
        var additional_info_bool: Int? = null
        val store = SharedPreference.getInstance().selectedStore
        // !! throws when the setting is null. Only 1 shows the heading and the rows.
        additional_info_bool = store?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
        this.additional_info_bool = additional_info_bool

        Log.e("ShowRelatedBool1",additional_info_bool.toString())
        if (this.additional_info_bool != null && this.additional_info_bool == 1) {
            text_additional!!.visibility = View.VISIBLE
            text_additional!!.text = getString(R.string.addTxt)
        } else {
            ll_firstAdditional!!.visibility = View.GONE
            text_additional!!.visibility = View.GONE
        }
        val inflater = LayoutInflater.from(this)
        viewProductRow1 = inflater.inflate(R.layout.additional_info_data, null)
        val thirdView = inflater.inflate(R.layout.underline, null)
        // Keys NETWORK and MERCHANT, in any case, are never shown.
        if (key.toUpperCase() != "NETWORK" && key.toUpperCase() != "MERCHANT") {
            val spannable = SpannableString("$key: ")
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(applicationContext,R.color.varientDescClr)),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Key and value share one TextView (R.id.value): the coloured key first, then the
            // value appended as plain text.
            val keyTextView = viewProductRow1!!.findViewById<View>(R.id.value) as TextView
            keyTextView.text = spannable
            val spannable_ = SpannableString(value)
            spannable_.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(applicationContext,R.color.varientDescClr)),
                0,
                spannable_.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val valueTextView = viewProductRow1!!.findViewById<View>(R.id.value) as TextView
            // Commas get a following space, and Html.fromHtml with toString strips tags and
            // decodes entities: "Red,Blue&amp;Green" shows as "Red, Blue&Green".
            valueTextView.append(
                Html.fromHtml(
                    " " + spannable_.toString()
                        .replace(",", ", "), 0
                ).toString()
            )
            additionalInfoTable!!.visibility = View.VISIBLE
            val store = SharedPreference.getInstance().selectedStore
            var additional_info_bool: Int? = null
            additional_info_bool = store?.theme?.app_settings?.product_settings?.show_additional_information_bool!!
            this.additional_info_bool = additional_info_bool
            if (this.additional_info_bool != null && this.additional_info_bool == 1) {
                additionalInfoTable!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                additionalInfoTable!!.addView(viewProductRow1)
            } else {
                additionalInfoTable!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
            }
            // An empty key hides the block and its heading.
            if (key == "") {
                ll_firstAdditional!!.visibility = View.GONE
                text_additional!!.visibility = View.GONE
            }else{
                ll_firstAdditional!!.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Adds a choosable attribute row to tableLayout.
     */
    private fun addProperty(key: String, value: String) {
        val inflater = LayoutInflater.from(this)
        // The row's value view opens the value popup. defKey and defValue end up holding the last
        // row added.
        viewProductRow = inflater.inflate(R.layout.product_row, null)
        val thirdView = inflater.inflate(R.layout.underline, null)
        if (key.toUpperCase() != "NETWORK" && key.toUpperCase() != "MERCHANT") {
            defKey = key
            defValue = value

            Log.e("Slected default value", defValue_)
            val keyTextView = viewProductRow!!.findViewById<View>(R.id.key) as TextView
            keyTextView.text = key
            val valueTextView = viewProductRow!!.findViewById<View>(R.id.value) as TextView
            valueTextView.text = value
            // With defaults a click goes to onDefaultAttributeValueClick; otherwise, when the
            // first attribute has options, to onAttributeValueClick. The loops assign the same
            // listener once per item, so the view ends with one listener.
            if (product!!.defaultAttribute != null && !product!!.defaultAttribute!!.isEmpty()) {
                for (attributess in product!!.defaultAttribute ?: ArrayList()) {
                    valueTextView.setOnClickListener {
                        onDefaultAttributeValueClick(it)
                    }
                }
            } else {
                if (product!!.attributes!![0].options != null && !product!!.attributes!![0].options?.isEmpty()!!) {
                    for (options in product!!.attributes!![0].options!!) {
                        valueTextView.setOnClickListener {
                            onAttributeValueClick(it)
                        }
                    }
                }
            }
            try {
                tableLayout!!.visibility = View.VISIBLE
                tableLayout!!.addView(viewProductRow)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Value click for a row built from the default attributes: offers the values of the
    // variations that match the other default attribute options.
    private fun onDefaultAttributeValueClick(view: View) {
        selectedValue = view
        valueList = ArrayList()

        // The row is found by comparing each child's value view with the clicked view.
        for (i in 0 until tableLayout!!.childCount) {
            if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) != null) {
                if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) == selectedValue) {
                    val selectedName = (tableLayout!!.getChildAt(i).findViewById<View>(R.id.key) as TextView).text.toString()

                    val attibute = product?.defaultAttribute?.filter { it.name != selectedName } as java.util.ArrayList<Attribute>


                    // Example: defaults Size=L and a click on Color; {id=7, Color=Red, Size=L} is
                    // kept and {id=8, Color=Blue, Size=M} dropped, so the menu offers Red. Two
                    // kept variations with the same colour list it twice, and a map without a key
                    // for an attribute is not checked on it.
                    var varList = java.util.ArrayList<Map<String, Any>>()
                    var add = true
                    variationMapList?.forEachIndexed { index, stringStringMap ->
                        add = true
                        attibute.forEachIndexed { i, attribute ->
                            if (stringStringMap[attribute.name] != null) {
                                // options are compared on letters and digits only
                                val fi = (stringStringMap[attribute.name] as String).filter { it.isLetterOrDigit() }
                                val si = attribute.option?.filter { it.isLetterOrDigit() }
                                if (fi != si) {
                                    add = false
                                    return@forEachIndexed
                                }
                            }
                        }

                        if (add) {
                            varList.add(variationMapList!![index])
                        }
                    }

                    for (ab in varList) {
                        if (ab[selectedName] != null) {
                            valueList.add(ab[selectedName] as String)
                        }
                    }

                    // No match leaves the attribute's full option list.
                    if (valueList.size <= 0) {

                        val options = (product!!.attributes!!.filter { it.name == selectedName } as java.util.ArrayList<Attribute>).first().options
                        valueList = options as java.util.ArrayList<String>
                    }
                }
            }
        }
        showPopMenu(view)
    }

    // Value click for a row built from the product attributes: only variations that set
    // none of the other attributes contribute values.
    private fun onAttributeValueClick(view: View) {
        selectedValue = view
        valueList = ArrayList()

        for (i in 0 until tableLayout!!.childCount) {
            if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) != null) {
                if (tableLayout!!.getChildAt(i).findViewById<View>(R.id.value) == selectedValue) {
                    val selectedName = (tableLayout!!.getChildAt(i).findViewById<View>(R.id.key) as TextView).text.toString()

                    val attibute = product?.attributes?.filter { it.name != selectedName } as java.util.ArrayList<Attribute>


                    var varList = java.util.ArrayList<Map<String, Any>>()
                    var add = true
                    // Example: attributes Color and Size and a click on Color; every map that sets
                    // Size is dropped, so when all variations set both attributes no value remains
                    // and the full option list from model(selectedName) is offered.
                    variationMapList?.forEachIndexed { index, stringStringMap ->
                        add = true
                        attibute.forEachIndexed { i, attribute ->
                            if (stringStringMap[attribute.name] != null) {
                                try {
                                    val fi = stringStringMap[attribute.name] as String
                                } catch (e: Exception) {
                                }
                                add = false
                                return@forEachIndexed
                            }
                        }

                        if (add) {
                            varList.add(variationMapList!![index])
                        }
                    }

                    for (ab in varList) {
                        if (ab[selectedName] != null) {
                            valueList.add(ab[selectedName] as String)
                        }
                    }

                    if (valueList.size <= 0) {
                        Log.e("attributes", valueList.toString())
                        val optionsList = model(selectedName)
                        Log.e("optionsList", optionsList.toString())
                        val options = optionsList.first().options
                        valueList = options as java.util.ArrayList<String>
                    }
                    Log.e("VAriation", valueList.toString())
                    for (iTest in valueList) {
                        Log.e("iTest", iTest)
                    }
                }
            }
        }

        showPopMenu(view)
    }

    /**
     * Attributes named selectedName; the caller takes the first one's options.
     */
    private fun model(selectedName: String): java.util.ArrayList<Attribute> =
        product!!.attributes!!.filter { it.name == selectedName } as java.util.ArrayList<Attribute>

    // Fills the rating, stock labels, add-to-cart button state and the
    // variation description web view from the loaded product.
    private fun getProductBasicInfo() {
        try {

            // Stars show either way; only a positive average is applied to them.
            if(product?.averageRating?.toFloat()!! <= 0.0f){
                prodRating!!.visibility = View.VISIBLE
            }else{
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating?.toFloat()!!
            }
        }catch(ex: Exception){
            ex.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product!!.name).toString()
        }

        if (product!!.manage_stock == true) {
            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE
        } else {
            stockStatus!!.visibility = View.GONE
            ll_stockstatus!!.visibility = View.GONE
        }

        // A managed stock marks the product in stock and enables the button, whatever stock_status
        // says; the checks below may then override it.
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
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = 10f
            drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            btn_addtoCart!!.startAnimation(slideUp)
            btn_addtoCart!!.background = drawable
            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
            btn_addtoCart!!.text =  getString(R.string.add_to_cart)
            btn_addtoCart!!.isClickable = true
            btn_addtoCart!!.isEnabled = true
        }


        // Final button state: published, purchasable and in stock enables it unless the price is
        // empty; out of stock disables it; other stock statuses go by backorders as in
        // displayValue; unpublished or not purchasable shows unavailable.
        if (product?.status.equals("publish")) {
            if (product?.purchasable == true) {
                if (product?.stock_status.equals("instock")) {
                    if (product!!.price_.equals("")) {
                        btn_addtoCart!!.visibility = View.VISIBLE
                        btn_addtoCart!!.text =  getString(R.string.product_not_unavailable)
                        btn_addtoCart!!.isClickable = false
                        btn_addtoCart!!.isEnabled = false
                    } else {
                        // A price of 0 enables the button without making it visible.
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
                    drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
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
                    drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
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
                    drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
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
        // External products get the store's button text last, over the stock result.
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

        // A non-empty variation_description is wrapped in the same style of page; an empty one
        // loads a blank page.
        try {
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {

                    webViewvarientDesc!!.visibility = View.VISIBLE
                    val settings: WebSettings = webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    settings.textSize = WebSettings.TextSize.SMALLER

                    val resources: Resources = this.resources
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

                    Log.d("webviewHeight",webViewvarientDesc!!.height.toString())


                } else {
                    val htmlData = ""
                    webViewvarientDesc!!.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)

                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (product?.price_.isNullOrBlank()) {
        }
    }

    private fun addFreqToCart() {
        // Carries the adapter's chosen items on the product, then goes through proceedToCart.
        val frequentlyBroughtTogetherList = frequentProdListAdapter.frequently_bought_togetherList
        product!!.frequently_bought_together = frequentlyBroughtTogetherList
        proceedToCart()
    }

    fun showTotalFrequent(total: Double) {
        // Product price plus the chosen extras: price "20" and total 15.5 show "$35.50" with 2
        // digits and a "$" symbol.
        totalAmountForFrequentSection = product!!.price_?.toFloat()!! + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    fun showRemovedFreq(total: Double) {
        // Uses totalAmount as the base instead of the product price.
        totalAmountForFrequentSection = totalAmount + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    private fun loadRelatedProducts(productrelated: ArrayList<Product>?) {
        if (productrelated != null) {

            // Related products scroll horizontally; a null list hides the section with its heading
            // and link.
            val adapter = RelatedProductAdapter(this, productrelated)
            relatedProdRV!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            relatedProdRV!!.adapter = adapter

        } else {
            relatedProdRV!!.visibility = View.GONE
            viewAllRelatedProducts!!.visibility = View.GONE
            text_recently_viewpoduct!!.visibility = View.GONE
        }


    }

    /**
     * Fills the review list and its links from the reviews response.
     */
    private fun loadReview(productreview: ArrayList<ProductReviews>) {
        Log.e("ReviewList", productreview.size.toString() + "")

        reviewListView = findViewById(R.id.reviewListView)
        variation_list = findViewById(R.id.variation_list)
        ll_seeAllReviews = findViewById(R.id.ll_seeAllReviews)
        seereviewsLin = findViewById(R.id.seereviewsLin)
        seeAllReviews_text = findViewById(R.id.seeAllReviews_text)
        seereviews = findViewById(R.id.seereviews)
        seereviewsArrow = findViewById(R.id.seereviewsArrow)

        // The "see all" label and arrow show even with no reviews.
        seereviewsArrow!!.visibility = View.VISIBLE
        seereviews!!.setText(R.string.seeAll)

        if (productreview.isEmpty()) {
            seereviews!!.visibility = View.VISIBLE
            seereviewsArrow!!.visibility = View.VISIBLE

        }

        // Opens AllReviewsActivity with the rating summary, the parent product id, the average
        // rating and the rating count (0 when null) in a Constants.EXTRAS bundle.
        ll_seeAllReviews!!.setOnClickListener {
            val intent = Intent(this, AllReviewsActivity::class.java)

            try {

                intent.putExtra(Constants.EXTRAS, Bundle().apply {
                    putSerializable(Constants.PRODUCT_RATING, productRating)
                    // A missing or zero parent id means the product itself is the parent
                    putString(
                        Constants.PRODUCT_ID, (if (product?.parentId == 0 || product?.parentId == null)
                            product?.id!! else
                            product?.parentId!!).toString()
                    )
                    putString(Constants.AVERAGE_RATING, product!!.averageRating)
                    putSerializable(Constants.totalReviews, (product!!.ratingCount ?: 0).toString())

                }
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            startActivity(intent)
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            Helper.closeKeyboard(this)
        }

        seereviewsLin!!.setOnClickListener {
            // Scrolls over 500 ms to the top of the review section, at its place in the scrolled
            // content (its own top is its offset inside ll_uperreviewsection).
            val scroll = findViewById<NestedScrollView>(R.id.scroll_nested)
            val place = Rect()
            scroll.offsetDescendantRectToMyCoords(ll_reviewsection, place)
            scroll.smoothScrollTo(0, place.top, 500)
        }

        // Reviews are requested four per page, so four reviews means there may be more: the "see
        // all reviews" link shows only above three.
        if (productreview.size > 0) {

            if (productreview.size <= 3) ll_seeAllReviews!!.visibility = View.GONE
            else {
                ll_seeAllReviews!!.visibility = View.VISIBLE
                seeAllReviews_text!!.setText(R.string.seeAllReviews)
            }


            // The list shows every review received, up to four.
            val adapter = NewReviewListViewAdapter(productreview, this)
            reviewListView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            reviewListView!!.adapter = adapter
        } else {
            reviewListView!!.visibility = View.GONE
        }
    }

    private fun calculateRating(ratingCount: Int): Int {
        // Share of reviews in percent, truncated: 3 of 12 gives 25, 1 of 3 gives 33.
        return ((ratingCount.toDouble() / totalReview_.toDouble()) * 100).toInt()
    }

    fun startZoomActitvity() {
        Helper.closeKeyboard(this)
        val intent = Intent(this, ZoomActivity::class.java)
        val bundle = Bundle()
        // The zoom screen gets the current page and the full image list.
        bundle.putSerializable("position", selectedViewPagerPosition)
        bundle.putSerializable(Constants.IMGLIST, imageArrayList)
        intent.putExtra(Constants.EXTRAS, bundle)
        startActivity(intent)

    }

    override fun onClick(view: View) {
        // browse is reset on every click; only the add-both button has an action.
        browse = 0
        when (view.id) {
            R.id.addBothToCartBtn -> {
                addFreqToCart()
            }

        }
    }

    /**
     * Builds the Ion request for an apitype, which is the request URL itself. Every request times
     * out after 15 s; an unknown URL gives null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        if (apitype == prodDetailApi) {
            return Ion.with(this).load(Const.GET, prodDetailApi).setTimeout(15000)
        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {
            return Ion.with(this).load(api!!.API_PRODUCT_DETAILS_FREQUENT).setTimeout(15000)
        } else if (apitype == productReviewAPi) {
            return Ion.with(this).load(Const.GET, productReviewAPi).setTimeout(15000);
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            // The rating endpoint takes the product as a query, e.g. product_id=55.
            return Ion.with(this).load(Const.GET, api!!.API_PRODUCT_DETAILS_RATING)
                .addQuery("product_id", ratingId.toString()+"")
                .setTimeout(15000);

        } else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {
            // Related products go as include=<ids>, e.g. include=12,7.
            return Ion.with(this).load(Const.GET, api!!.API_PRODUCT_DETAILS_RELATED)
                .addQuery(getKeyParam(), valueParam)
                .setTimeout(15000);

        } else if (apitype == variation_api) {
            // One page of up to 100 variations.
            return Ion.with(this).load(Const.GET, variation_api)
                .addQuery("per_page", "100")
                .setTimeout(15000)
        }

        return null
    }

    // Comma-separated distinct related product ids, or an empty string when there are none
    private val valueParam: String
        get() {
            var value = ""
            val product = this.product
            if (product != null) {
                val relatedIds = product.relatedIds
                if (relatedIds != null) {
                    // Example: relatedIds [12, 7, 12] gives "12,7," and the last comma is then
                    // cut, leaving "12,7".
                    for (id in relatedIds.distinct()) {
                        value += id.toInt().toString() + ","
                    }
                }
            }
            try {
                val sb = StringBuffer(value)
                sb.deleteCharAt(sb.length - 1)
                value = sb.toString()
            } catch (ignored: java.lang.Exception) {
            }
            return value
        }

    /**
     * Handles each successful response; the branch depends only on the URL string.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        when (apitype) {
            prodDetailApi -> {

                val gson = Helper.getGson(Product::class.java)
                // Parsed twice: the local copy seeds productVariationsArrayList, and this.product
                // is replaced by a fresh parse, so values set on the launch product, such as
                // selected_attributes and userSelectionList, are not carried over.
                val product: Product? = gson.fromJson(jsonstring.toString(), Product::class.java)
                this.product = gson.fromJson(jsonstring.toString(), Product::class.java)

                product_modelArrayList = ArrayList()
                productVariationsArrayList = ArrayList()
                // The fetched product is always the first entry; the variations response appends
                // after it.
                productVariationsArrayList.add(product!!)

                // Each array element is parsed into productVariations; a parse failure opens the
                // error screen and ends the handling.
                var section = jsonArray
                if (section.length() > 0)
                    for (j in 0 until section.length()) {
                        try {
                            productVariations = gson.fromJson(section.get(j).toString(), Product::class.java)


                        } catch (e: com.google.gson.JsonParseException) {
                            e.printStackTrace()
                            val error = e.message + "---->" + e.cause
                            startErrorActivity()
                            return
                        }
                    }

                // Copies each field from the parsed copy; name, slug, link, type and status fall
                // back to "", and an empty ("") description keeps the current text.
                this.product?.id = product.id
                Log.e("ProductIDDDDDDD", "productDetails" + this.product?.id)

                this.product?.name = product.name ?: ""

                this.product?.slug = product.slug ?: ""

                this.product?.permalink = product.permalink ?: ""

                this.product?.type = product.type ?: ""

                this.product?.status = product.status ?: ""

                this.product?.featured = product.featured

                if (!product.description.equals("")) {
                    this.product?.description = product.description
                }

                if (!product.shortDescription.equals("")) {
                    this.product?.shortDescription = product.shortDescription
                }

                this.product?.sku = product.sku
                this.product?.attributes = product.attributes
                this.product?.ams_price_to_display = product.ams_price_to_display
                this.product?.price_ = product.price_
                this.product?.regularPrice_ = product.regularPrice_
                this.product?.salePrice_ = product.salePrice_
                this.product?.priceHtml = product.priceHtml
                this.product?.onSale = product.onSale
                this.product?.purchasable = product.purchasable
                this.product?.totalSales = product.totalSales
                this.product?.virtual = product.virtual
                this.product?.downloadable = product.downloadable
                this.product?.downloads = product.downloads
                this.product?.externalUrl = product.externalUrl
                this.product?.buttonText = product.buttonText
                this.product?.taxClass = product.taxClass
                this.product?.taxStatus = product.taxStatus
                this.product?.manage_stock = product.manage_stock
                this.product?.stockQuantity = product.stockQuantity
                this.product?.stock_status = product.stock_status
                this.product?.backorders = product.backorders
                this.product?.backordersAllowed = product.backordersAllowed
                this.product?.backordered = product.backordered
                this.product?.soldIndividually = product.soldIndividually
                this.product?.weight = product.weight
                this.product?.dimensions = product.dimensions
                this.product?.shippingRequired = product.shippingRequired
                this.product?.shippingTaxable = product.shippingTaxable
                this.product?.shippingClass = product.shippingClass
                this.product?.shippingClassId = product.shippingClassId
                this.product?.reviewsAllowed = product.reviewsAllowed
                this.product?.averageRating = product.averageRating
                this.product?.ratingCount = product.ratingCount
                this.product?.relatedIds = product.relatedIds
                Log.e("ProductIDDDDDDD", "productDetailsParent" + this.product?.parentId)
                this.product?.purchaseNote = product.purchaseNote
                this.product?.categories = product.categories
                this.product?.images = product.images
                this.product?.groupedProducts = product.groupedProducts
                this.product?.shippingClassId = product.shippingClassId


                product_modelArrayList.add(this.product!!)


                Log.e("checkselectedID", productVariationsArrayList.size.toString())

                // Render, rebuild the variation list, then fetch variations; the slider is reset
                // because it may have been built from the launch product.
                displayValue()
                if (this.product!!.type != "simple") {
                    setVariationAdapter()
                }
                // Sent for every product type; for a simple product the response appends whatever
                // comes back and renders again.
                callProductVariationApi()
                isMatrixAvailable = true
                viewPager!!.adapter = null
                sliderDotspanel!!.removeAllViews()
                loadImageSlider()
                if (show_related_bool!! == 1) {
                    // related products
                    text_recently_viewpoduct!!.visibility = View.VISIBLE
                    relatedProdRV!!.visibility = View.VISIBLE
                    viewAllRelatedProducts!!.visibility = View.VISIBLE
                    getAPI_PRODUCT_DETAILS_RELATED()
                } else {
                    text_recently_viewpoduct!!.visibility = View.GONE
                    relatedProdRV!!.visibility = View.GONE
                    viewAllRelatedProducts!!.visibility = View.GONE
                }
                addProductInRecentlyViews()

            }
            api!!.API_PRODUCT_DETAILS_FREQUENT -> {
                val gson = Helper.getGson(Product::class.java)
                // Only a success flag equal to Const.TRUE parses the DATA array; otherwise the
                // server message goes to ErrorCallBack.
                if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                    val section = jsonstring.getJSONArray(Const.DATA)
                    val bestselldItems: ArrayList<Product> = ArrayList()
                    if (section.length() > 0)
                        for (cusine in 0 until section.length()) {
                            try {
                                val bestsell: Product = gson.fromJson(section.get(cusine).toString(), Product::class.java)
                                bestselldItems.add(bestsell)
                            } catch (e: com.google.gson.JsonParseException) {
                                e.printStackTrace()
                                val error = e.message + "---->" + e.cause
                                startErrorActivity()
                                return
                            }

                        }

                    val res: Product = bestselldItems[0]
                    progress_bar!!.visibility = View.GONE
                    bottomProress!!.visibility = View.VISIBLE
                    loadingTxt!!.visibility = View.VISIBLE
                } else {
                    val error = jsonstring.optString(Constants.MESSAGE)
                    ErrorCallBack(error, apitype)
                }
            }
            // Reviews come first; the rating request goes out only after they arrive.
            productReviewAPi -> {
                val gson = Helper.getGson(Product::class.java)
                productReviewArrayList = ArrayList()
                var arrayReviewId = jsonArray
                if (arrayReviewId.length() > 0)
                    for (j in 0 until arrayReviewId.length()) {
                        try {
                            val productReview: ProductReviews = gson.fromJson(arrayReviewId.get(j).toString(), ProductReviews::class.java)
                            productReviewArrayList.add(productReview)
                        } catch (e: com.google.gson.JsonParseException) {
                            e.printStackTrace()
                            val error = e.message + "---->" + e.cause
                            startErrorActivity()
                            return
                        }

                    }
                loadReview(productReviewArrayList)
                getAPI_PRODUCT_DETAILS_RATING()
            }
            api!!.API_PRODUCT_DETAILS_RATING -> {
                val gson = Helper.getGson(Product::class.java)

                // The parsed summary is stored in productRating before loadRating runs.
                val data = try {
                    gson.fromJson(jsonstring.toString(), ReviewsData::class.java).also { productRating = it }
                } catch (e: com.google.gson.JsonParseException) {
                    e.printStackTrace()
                    val error = e.message + "---->" + e.cause
                    startErrorActivity()
                    return
                }

                loadRating(data)
            }
            api!!.API_PRODUCT_DETAILS_RELATED -> {

                val gson = Helper.getGson(Product::class.java)
                // product_modelArrayList now holds the related products, replacing the detail
                // entries.
                product_modelArrayList = ArrayList()
                var section = jsonArray
                if (section.length() > 0)
                    for (j in 0 until section.length()) {
                        try {
                            productRelated = gson.fromJson(section.get(j).toString(), Product::class.java)
                            product_modelArrayList.add(productRelated!!)
                        } catch (e: com.google.gson.JsonParseException) {
                            e.printStackTrace()
                            val error = e.message + "---->" + e.cause
                            startErrorActivity()
                            return
                        }
                    }
                // Shown when there are results and the setting is 1 or unset.
                if (product_modelArrayList.size > 0 && (show_related_bool != null && show_related_bool == 1 || show_related_bool == null))
                    loadRelatedProducts(product_modelArrayList)

            }

            variation_api -> {

                val gson = Helper.getGson(Product::class.java)

                var variationID = jsonArray

                // Each variation is appended after the product, then the page renders again with
                // the variations known, the matrix is rebuilt and the slider restarts.
                if (variationID.length() > 0)
                    for (j in 0 until variationID.length()) {
                        try {
                            productVariations = gson.fromJson(variationID.get(j).toString(), Product::class.java)
                            productVariationsArrayList.add(productVariations!!)
                        } catch (e: com.google.gson.JsonParseException) {
                            e.printStackTrace()
                            val error = e.message + "---->" + e.cause
                            startErrorActivity()
                            return
                        }
                    }


                Log.e("checkselectedID", productVariationsArrayList.size.toString())

                displayValue()

                getVariationMatrix()
                isMatrixAvailable = true
                viewPager!!.adapter = null
                sliderDotspanel!!.removeAllViews()
                loadImageSlider()
            }
        }

    }

    /**
     * Builds the reviews URL and sends the request.
     */
    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {
        try {
            // Reviews are kept on the parent: variation 60 of parent 55 asks for product_id=55, a
            // product with parentId 0 for its own id. A null parentId throws and no request is
            // sent.
            ratingId = if (product?.parentId == 0)
                product?.id!!
            else
                product?.parentId!!

            // Menu launches use the id from the launch; either way four reviews per page are asked
            // for.
            if (type_var.equals("menu"))
                productReviewAPi = api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + id_var
            else
                productReviewAPi = api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + ratingId


            if (!Helper.isConnected(context)) {
                startActivity(Intent(this, NoInternetActivityNew::class.java))
            } else {
                val jsonObject = JsonObject()
                nc.NetworkAPICall(productReviewAPi, false, Const.GET, jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the related products; getAPIB adds the include query.
     */
    private fun getAPI_PRODUCT_DETAILS_RELATED() {

        if (!Helper.isConnected(context)) {
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        } else {
            val jsonObject = JsonObject()
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RELATED, false, Const.GET, jsonObject)
        }
    }

    private fun startErrorActivity() {
        // Opens the error screen and closes this page; used on any JSON parse failure.
        val intent = Intent(this, ErrorActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun addProductInRecentlyViews() {
        if (product != null) {
            // Writes the product, then each entry of the variations list, through
            // Helper.getWooInstance on a new thread.
            val thread = Thread {

                val nvs = productVariationsArrayList

                try {
                    val list = Helper.getWooInstance(context).getInsertAllQuery(product!!) as ArrayList<String>

                } catch (e: com.google.gson.JsonParseException) {
                    e.printStackTrace()
                    val error = e.message + "---->" + e.cause
                    startErrorActivity()
                    return@Thread
                }

                for (index in nvs.indices) {
                    try {

                        val list = Helper.getWooInstance(context).getInsertVariationQuery(product!!, nvs[index]) as ArrayList<String>
                    } catch (e: com.google.gson.JsonParseException) {
                        e.printStackTrace()
                        val error = e.message + "---->" + e.cause
                        startErrorActivity()
                        return@Thread
                    }

                }
            }

            thread.start()

            try {
                // Blocks the calling thread until the writes end, so they are done when this
                // method returns.
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }

    // Moves the current product to the front of the stored recently viewed list, keeping at most 10 entries.
    private fun addProductInRecentlyViews(act: NewProductDetailsActivity) {
        Helper.getWooInstance(act.context).getInsertAllQuery(act.product!!)
    }

    /**
     * Checks that a value was picked, turns a variable parent into its chosen variation, then
     * calls validateProduct.
     */
    private fun proceedToCart() {
        Log.e("WhatisText", defValue_)
        Log.e("WhatisTextKey", defKey)
        // While the last popup value is still the prompt, a toast names the attribute (defKey) and
        // nothing is added.
        if (defValue_ == getString(R.string.choose_an_option)) {
            Log.e("Stringsssss", defValue_.toString())
            Toast.makeText(this@NewProductDetailsActivity, getString(R.string.choose_option) + " " + defKey, Toast.LENGTH_SHORT).show()

        } else {


            // For a variable product still standing as the parent, the variation with
            // selectedVariationID is copied onto product, and its id and parentId become the
            // variation's and the owner's.
            if (product?.type.equals("variable") && (product?.parentId == 0 || product?.parentId == null)) {
                Log.e("IfMai","yes")
                idList = selectedVariationID.toString()
                val selectedReletedVairtion: ArrayList<Product> =
                    productVariationsArrayList.filter { it.id.toString() == idList } as ArrayList<Product>
                if (selectedReletedVairtion!!.size > 0) {
                    product?.parentId = product_parent_id
                    product?.id = selectedReletedVairtion.first().id
                    Log.e("ProductIDDDDDDD", "proceedToCart" + selectedReletedVairtion.first().id)
                    //for dynamic price and other changes at main product level
                    product?.price_ = selectedReletedVairtion.first().price_
                    product?.salePrice_ = selectedReletedVairtion.first().salePrice_
                    product?.regularPrice_ = selectedReletedVairtion.first().regularPrice_
                    product?.sku = selectedReletedVairtion.first().sku
                    product?.purchasable = selectedReletedVairtion.first().purchasable
                    product?.virtual = selectedReletedVairtion.first().virtual
                    product?.manage_stock = selectedReletedVairtion.first().manage_stock
                    product?.stockQuantity = selectedReletedVairtion.first().stockQuantity
                    product?.onSale = selectedReletedVairtion.first().onSale
                    product?.stock_status = selectedReletedVairtion.first().stock_status
                    // The variation's attributes become the product's defaults.
                    product?.defaultAttribute = selectedReletedVairtion.first().attributes
                    try {


                        // Example: sale 30 and regular 40 give (100 - 75) = 25.
                        val dis = (100.0 - (selectedReletedVairtion.first().salePrice_?.toDouble()!! / selectedReletedVairtion.first().regularPrice_?.toDouble()!!) * 100.0).toInt()

                        product?.ams_product_discount_percentage = dis.toString().replace(".0","")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // product.images is cleared to hold only the variation image; imageArrayList
                    // is that same list once the slider has used it.
                    if (selectedReletedVairtion.first().image != null) {
                        product?.images?.clear()
                        product?.images?.add(selectedReletedVairtion.first().image!!)
                    }
                    if (selectedReletedVairtion.first().description != null && selectedReletedVairtion.first().description != "") {
                        product?.description = selectedReletedVairtion.first().description
                    }
                    if (selectedReletedVairtion.first().shortDescription != null && selectedReletedVairtion.first().shortDescription != "") {
                        product?.shortDescription = selectedReletedVairtion.first().shortDescription
                    }
                }else{
                    // Without the selected variation, the product's own id is looked up in the
                    // variations list.
                    idList = product?.id.toString()
                    val selectedReletedVairtion: ArrayList<Product> =
                        productVariationsArrayList.filter { it.id.toString() == idList } as ArrayList<Product>
                    product?.parentId = product_parent_id
                    product?.id = selectedReletedVairtion.first().id
                    Log.e("ProductIDDDDDDD", "proceedToCart"+selectedReletedVairtion.first().id)
                    //for dynamic price and other changes at main product level
                    product?.price_ = selectedReletedVairtion.first().price_
                    product?.salePrice_ = selectedReletedVairtion.first().salePrice_
                    product?.regularPrice_ = selectedReletedVairtion.first().regularPrice_
                    product?.sku = selectedReletedVairtion.first().sku
                    product?.purchasable = selectedReletedVairtion.first().purchasable
                    product?.virtual = selectedReletedVairtion.first().virtual
                    product?.manage_stock = selectedReletedVairtion.first().manage_stock
                    product?.stockQuantity = selectedReletedVairtion.first().stockQuantity
                    product?.onSale = selectedReletedVairtion.first().onSale
                    product?.stock_status = selectedReletedVairtion.first().stock_status
                    product?.defaultAttribute = selectedReletedVairtion.first().attributes
                    try {


                        val dis = (100.0 - (selectedReletedVairtion.first().salePrice_?.toDouble()!! / selectedReletedVairtion.first().regularPrice_?.toDouble()!!) * 100.0).toInt()

                        product?.ams_product_discount_percentage = dis.toString().replace(".0","")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    if (selectedReletedVairtion.first().image != null) {
                        product?.images?.clear()
                        product?.images?.add(selectedReletedVairtion.first().image!!)
                    }
                    if (selectedReletedVairtion.first().description != null && selectedReletedVairtion.first().description != "") {
                        product?.description = selectedReletedVairtion.first().description
                    }
                    if (selectedReletedVairtion.first().shortDescription != null && selectedReletedVairtion.first().shortDescription != "") {
                        product?.shortDescription = selectedReletedVairtion.first().shortDescription
                    }
                }
            }

            // Stock and sold-individually checks, then the cart write.
            validateProduct()

        }
    }

    // Adds the product to the cart, then either opens the cart screen or shows a confirmation sheet.
    private fun validateProduct() {
        var productQuantity = 0
        var isSoldIndividuallyProduct = false
        // Cart contents from SharedPreference, matched on product id.
        val cartListItems = SharedPreference.getInstance().getCartProductsArrayList()


        if (product?.manage_stock == true)
        {

            // Managed stock and a non-empty cart: stock limits the add.
            if (cartListItems.isNotEmpty())
            {
                productQuantity = product?.stockQuantity ?: 0
                var innerIf = false
                var hasStockLeft = false
                cartListItems.forEach { productItem ->
                    if (productItem.id == product?.id)
                    {
                        Log.e("ProductIDDDDDDD", "localsave"+product?.id)
                        Log.e("ParentKiIdIf", product?.parentId.toString())

                        // A sold-individually product already in the cart is never added again;
                        // the method ends without a message.
                        if (productItem.soldIndividually == true)
                        {
                            innerIf = true
                            isSoldIndividuallyProduct = true
                        }
                        else
                        {
                            val cartQuantity = productItem.quantity!!.toInt()
                            val stockQuantity = product?.stockQuantity!!
                            innerIf = true
                            // Example: stock 3 with 2 in the cart allows the add; 3 in the cart
                            // stops it without a message.
                            if (cartQuantity < stockQuantity)
                            {
                                hasStockLeft = true
                            }
                        }
                    }

                }
                // Add when the product is not in the cart yet and is in stock, or its cart quantity is still below stock.
                if (!isSoldIndividuallyProduct && if (!innerIf && productQuantity > 0) true else hasStockLeft) {
                    // redirect opens the cart right away; otherwise a bottom sheet offers to open
                    // it.
                    if (redirect) {
                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                // Same id: quantity + 1. Reaching the last index without a match
                                // appends the product with quantity 1.
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }

                        Log.e("CartRedirect", "Log1")

                        val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        i.putExtra("extra", bundle)
                        // The cart screen receives the product under ProductsActivity.PRODUCT.
                        i.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(i)
                        finish()
                    } else {

                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }

                        setMarker()
                        val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                        val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                        messageShow!!.setText(R.string.productAdded)

                        btn!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_color)))
                        btn.setBackground(shape)
                        btn.setTextColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_text_color ?: null)))
                        // View cart opens NewCartActivity and closes this page; the cross
                        // dismisses the sheet.
                        btn.setOnClickListener { v ->
                            startActivity(
                                Intent(
                                    this@NewProductDetailsActivity,
                                    NewCartActivity::class.java
                                )
                            )
                            finish()
                        }
                        icross!!.setOnClickListener { v ->
                            bottomSheetDialog.dismiss()
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.cancel()
                            }
                        }
                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                        bottomSheetDialog.show()
                    }


                }

            }
            else
            {

                // Managed stock but an empty cart: the product is added without a stock check.
                if (redirect) {


                    cartProducts =
                        SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity =
                                        cartProducts[j].quantity!!.plus(
                                            1
                                        )
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }
                    Log.e("CartRedirect", "Log2")
                    val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    i.putExtra("extra", bundle)
                    i.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(i)
                    finish()
                }
                else
                {

                    cartProducts =
                        SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity =
                                        cartProducts[j].quantity!!.plus(
                                            1
                                        )
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }

                    setMarker()
                    val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                    val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                    messageShow!!.setText(R.string.productAdded)

                    btn!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_color)))
                    btn.setBackground(shape)
                    btn.setTextColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_text_color ?: null)))
                    btn.setOnClickListener { v ->
                        startActivity(
                            Intent(
                                this@NewProductDetailsActivity,
                                NewCartActivity::class.java
                            )
                        )
                        finish()
                    }
                    icross!!.setOnClickListener { v ->
                        bottomSheetDialog.dismiss()
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.cancel()
                        }
                    }
                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                    bottomSheetDialog.show()
                }



            }

        }
        else {
            // Unmanaged stock: only a sold-individually copy already in the cart stops the add.
            if (cartListItems.isNotEmpty()) {
                var sold_individually =  false
                cartListItems.forEach { productItem ->
                    if (productItem.id == product?.id)
                    {
                        Log.e("ProductIDDDDDDD", "localelse"+product?.id)
                        Log.e("ParentKiIdElse", product?.parentId.toString())
                        if (productItem.soldIndividually == true) {
                            sold_individually = true
                            // return@forEach ends only this item's lambda; the remaining items are
                            // still checked.
                            return@forEach
                        }
                    }
                }

                if (!sold_individually) {

                    if (redirect) {
                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }
                        Log.e("CartRedirect", "Log3")
                        val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        i.putExtra("extra", bundle)
                        i.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(i)
                        finish()
                    } else {

                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }

                        setMarker()
                        val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                        val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                        messageShow!!.setText(R.string.productAdded)

                        btn!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_color)))
                        btn.setBackground(shape)
                        btn.setTextColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_text_color ?: null)))
                        btn.setOnClickListener { v ->
                            startActivity(
                                Intent(
                                    this@NewProductDetailsActivity,
                                    NewCartActivity::class.java
                                )
                            )
                            finish()
                        }
                        icross!!.setOnClickListener { v ->
                            bottomSheetDialog.dismiss()
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.cancel()
                            }
                        }
                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                        bottomSheetDialog.show()


                    }


                }

            }
            else
            {
                // Empty cart and unmanaged stock: the product is added directly.
                if (redirect)
                {
                    cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity = cartProducts[j].quantity!!
                                        .plus(1)
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }

                    Log.e("CartRedirect", "Log4")

                    val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)

                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")

                    i.putExtra("extra", bundle)


                    i.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(i)
                    finish()
                }
                else
                {
                    cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity = cartProducts[j].quantity!!
                                        .plus(1)
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }

                    setMarker()
                    val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                    val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                    messageShow!!.setText(R.string.productAdded)

                    btn!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_color)))
                    btn.setBackground(shape)
                    btn.setTextColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_text_color ?: null)))
                    btn.setOnClickListener { v ->
                        startActivity(
                            Intent(
                                this@NewProductDetailsActivity,
                                NewCartActivity::class.java
                            )
                        )
                        finish()
                    }
                    icross!!.setOnClickListener { v ->
                        bottomSheetDialog.dismiss()
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.cancel()
                        }
                    }
                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                    bottomSheetDialog.show()

                }

            }
        }

    }

    /**
     * Handles a failed request.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        try {
            // A failed details request shows the server message as a toast.
            if (apitype == prodDetailApi) {
               
                Toast.makeText(this, jsonstring.toString(), Toast.LENGTH_SHORT).show()
            }
            Log.e("ERROR", jsonstring)

            if (jsonstring.equals("No internet connection")) {


            }

            // A failed reviews request still requests the rating, and the related products when
            // enabled.
            if (apitype == productReviewAPi) {

                getAPI_PRODUCT_DETAILS_RATING()



                if (show_related_bool!!.equals(1)) {
                    text_recently_viewpoduct!!.visibility = View.VISIBLE
                    relatedProdRV!!.visibility = View.VISIBLE
                    viewAllRelatedProducts!!.visibility = View.VISIBLE
                    getAPI_PRODUCT_DETAILS_RELATED()

                } else {
                    text_recently_viewpoduct!!.visibility = View.GONE
                    relatedProdRV!!.visibility = View.GONE
                    viewAllRelatedProducts!!.visibility = View.GONE

                }

            }

            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                val disable_login_signup_module =
                    ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                        ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module
                if (disable_login_signup_module != null) {
                    val isLogin =
                        disable_login_signup_module.toInt()
                }

            }


        } catch (e: Exception) {
        }

    }

    // Shows the values of a variation attribute and applies the chosen one to the product
    private fun showPopMenu(v: View) {
        PopupMenu(v.context, v).apply {
            // Items from the menu resource come first, then one per value, URL-decoded:
            // "Navy%20Blue" shows as "Navy Blue".
            menuInflater.inflate(R.menu.linearlayout_pop_menu, menu)
            // The attribute's values, as onDefaultAttributeValueClick / onAttributeValueClick left
            // them in valueList, are the menu's items; the click below matches their titles.
            for (value in valueList) {
                menu.add(URLDecoder.decode(value, "UTF-8"))
            }
            show()
            setOnMenuItemClickListener {

                // Reset on every pick; the list then holds only this pick.
                combination_found = false

                product?.userSelectionList = ArrayList()
                if (valueList.size > 0 && selectedValue != null)
                    // The pick applies only to the row whose popup was opened last.
                    if (v.id == selectedValue!!.id) {
                        for (i in 0..valueList.size - 1) {
                            Log.e("FirstVAlue", valueList[i].toString())
                            val dataSave = URLDecoder.decode(
                                valueList[i].toString(), "UTF-8"
                            );
                            Log.e("FirstVAlue1", it.title.toString())
                            // Values are compared after decoding, the same way the titles were
                            // added.
                            if (dataSave == it.title) {
                                val textView = v as TextView
                                textView.text = dataSave
                                if (tableLayout!!.getChildCount() > 0) {
                                    for (j in 0 until tableLayout!!.getChildCount()) {

                                        if (tableLayout!!.getChildAt(j)
                                                .findViewById<TextView>(R.id.value) != null && tableLayout!!.getChildAt(
                                                j
                                            )
                                                .findViewById<TextView>(R.id.value) == v
                                        ) {

                                            val key =
                                                tableLayout!!.getChildAt(j)
                                                    .findViewById<View>(R.id.key) as TextView

                                            val keyValue = key.text.toString()
                                            val dataSelected = textView.text.toString()
                                            val nextValue = textView.text
                                            Log.e("WhatisText", "AfterChange" + nextValue)

                                            // proceedToCart checks this value against the prompt.
                                            defValue_ = dataSelected
                                            Log.e("Slected default value1", dataSelected)

                                            val defaultselectAttribute =
                                                product?.userSelectionList

                                            defaultselectAttribute?.add(dataSelected)



                                            // product.defaultAttribute is edited in place; a
                                            // missing list is created first.
                                            val variations =
                                                if (product?.defaultAttribute != null) product?.defaultAttribute as ArrayList<Attribute>
                                                else {
                                                    product?.defaultAttribute = ArrayList()
                                                    ArrayList<Attribute>()
                                                }


                                            // Replace the option of the changed attribute, or add it when missing
                                            var isAvailable = true
                                            val variation = ArrayList<Attribute>()
                                            variations.forEach {
                                                if (it.name == keyValue) {
                                                    it.option = dataSelected
                                                    isAvailable = false
                                                }
                                                variation.add(it)
                                            }


                                            if (isAvailable) {
                                                val attribute = Attribute()
                                                attribute.name = keyValue
                                                attribute.option = dataSelected
                                                variation.add(attribute)
                                            }
                                            product!!.defaultAttribute = variation

                                            idList = ""
                                            val matchedList = ArrayList<Map<String, Any?>?>()

                                            // Keep the variations whose values match every selected option,
                                            // comparing letters and digits only
                                            variationMapList?.forEach { hashMap ->


                                                Log.e("AfterVariationCahnge", hashMap.toString())


                                                var allMatched = true
                                                variation.forEach { attr ->




                                                    if (hashMap[attr.name] != null) {
                                                        val p1 = hashMap[attr.name] as String
                                                        val res_1 =
                                                            p1.filter { it.isLetterOrDigit() }

                                                        val p2 = attr.option
                                                        val res_2 = p2?.filter { it.isLetterOrDigit() }


                                                        if (res_1 != res_2) {
                                                            allMatched = false
                                                        }



                                                    }

                                                }
                                                if (allMatched) {

                                                    matchedList.add(hashMap)
                                                }
                                            }

                                            // First match's id, stored as text by
                                            // getVariationMatrix: picks Color=Red and Size=L with
                                            // {id=7, Color=Red, Size=L} give "7". No match leaves
                                            // product's id and prices unchanged.
                                            if (matchedList.isNotEmpty()) {
                                                val variationSelectedID =
                                                    matchedList.first()?.get("id") as String

                                                idList = variationSelectedID


                                                try {

                                                    product_modelArrayList = ArrayList()
                                                    val variationId = idList.toInt()


                                                    val variant =
                                                        productVariationsArrayList?.filter { x ->
                                                            x.id == variationId
                                                        }?.lastOrNull()


                                                    // The matched variation takes over product as in
                                                    // onResume, and its attributes become the defaults.
                                                    if (variant != null) {
                                                        product?.defaultAttribute =
                                                            variant.attributes
                                                        try {
                                                            // The variation image goes first in the slider list;
                                                            // a variation without an image throws into the empty
                                                            // catch.
                                                            imageArrayList.add(
                                                                0,
                                                                variant.image!!
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                        product?.id = variant.id

                                                        selectedVariationID = variant.id!!
                                                        Log.e(
                                                            "ProductIDDDDDDD",
                                                            "variationChange" + product?.id
                                                        )
                                                        product?.featured = variant.featured
                                                        if (!variant.description.isNullOrBlank())
                                                            product?.description =
                                                                variant.description
                                                        if (!variant.shortDescription.isNullOrBlank())
                                                            product?.shortDescription =
                                                                variant.shortDescription
                                                        product?.sku = variant.sku
                                                        product?.catalogVisibility =
                                                            variant.catalogVisibility
                                                        product?.price_ = variant.price_
                                                        product?.regularPrice_ =
                                                            variant.regularPrice_
                                                        product?.salePrice_ =
                                                            variant.salePrice_
                                                        product?.onSale = variant.onSale
                                                        product?.purchasable =
                                                            variant.purchasable
                                                        product?.virtual = variant.virtual
                                                        product?.manage_stock =
                                                            variant.manage_stock
                                                        product?.stockQuantity =
                                                            variant.stockQuantity
                                                        product?.stock_status =
                                                            variant.stock_status
                                                        product?.parentId = variant.parentId
                                                        val uniqueSKUMatchListMap =
                                                            productVariationsArrayList?.filter {
                                                                it.id.toString() == selectedVariationID.toString()
                                                            } as ArrayList<Product>

                                                        product?.defaultAttribute =
                                                            uniqueSKUMatchListMap.first().attributes

                                                        product?.shippingClassId =
                                                            variant.shippingClassId
                                                        try {
                                                            val salePriceStr =
                                                                variant.salePrice_!!.toDouble()
                                                            val regularPriceStr =
                                                                variant.regularPrice_!!.toDouble()

                                                            product?.ams_product_discount_percentage =
                                                                (100.0
                                                                        - ((salePriceStr / regularPriceStr) * 100.0)).toInt()
                                                                    .toString()
                                                                    .replace(".0", "")
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                        }
                                                        var i = 0
                                                        // After the insert above, index 0 matches, so the
                                                        // slider opens on the variation image.
                                                        imageArrayList.forEach {
                                                            if (it.src.equals(variant.image?.src)) {
                                                                Log.e("getpostion ", i.toString())
                                                                variationimageposition = i
                                                                variationimageenable = true
                                                                loadImageSlider()
                                                            }
                                                            i++
                                                        }
                                                        product_modelArrayList.add(product!!)
                                                    }


                                                } catch (e: JsonParseException) {
                                                    e.printStackTrace()
                                                    val error =
                                                        e.message + "---->" + e.cause
                                                    startErrorActivity()
                                                }




                                                // Slider and page refresh after a match.
                                                viewPager!!.adapter = null
                                                sliderDotspanel!!.removeAllViews()
                                                loadImageSlider()
                                                displayValue()
                                            }


                                        }
                                    }
                                }


                            }
                        }
                    }

                true
            }
        }
    }

    /**
     * Builds variationMapList, one map per variation, from productVariationsArrayList.
     */
    private fun getVariationMatrix() {
        try {
            // Only attributes flagged as variation on the product become map keys.
            val checkVariation =  this.product?.attributes?.filter { it.variation == true } as ArrayList<Attribute>

            variationMapList = ArrayList()
            for (prodVariation in productVariationsArrayList) {
                // The parent entry carries option lists without a chosen option, so it has no row
                // in the matrix.
                if (prodVariation.attributes?.any { it.option == null } == true) continue
                // Example: variation 7 with Color Red and Size L, both variation attributes, gives
                // {id=7, Color=Red, Size=L}; the id is text, which showPopMenu and selectVariation
                // rely on.
                variationMap = mutableMapOf("id" to "${prodVariation.id}")
                for (attrCheckVariation in checkVariation) {
                    for (attrProdVariation in prodVariation.attributes!!) {
                        // A name on the variation that is not a variation attribute of the product
                        // is left out.
                        if (attrProdVariation.name == attrCheckVariation.name) {
                            variationMap[attrProdVariation.name.toString()] = attrProdVariation.option!!
                        }
                    }
                }
                variationMapList?.add(variationMap)
            }
            variationMapList?.forEach {
                Log.e("RRRR",it.toString())

            }
        }catch (e:Exception){}
    }

    /**
     * Fills the rating section header.
     */
    private fun loadRating(productRating: ReviewsData) {

        // The section stars take the product's average, not the summary passed in.
        ratingrectionbar!!.rating = product?.averageRating?.toFloat()!!


        // An average of zero or less shows "0.0" and hides the reviews label; otherwise the
        // average shows as text, e.g. 4.5 as "4.5".
        if (product?.averageRating?.toFloat()!! <= 0) {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.GONE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text = "0.0"
        }  else {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.VISIBLE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text = product?.averageRating?.toDouble().toString().replace(",", ".")
        }
    }

    private fun loadselectedAttrubute() {
         // Runs only while selected_attributes is empty, and fills it with each attribute's first
         // option.
         if ( product!!.selected_attributes == null ||  product!!.selected_attributes!!.size == 0) {
            product!!.selected_attributes = ArrayList()
            selected_attribute = mutableListOf()
             if (product?.attributes!!.isNotEmpty() && product?.attributes!![0].variation == true) {

                     product?.attributes?.filter {
                         it.variation == true
                     }?.forEach { item1->
                     val data: Attribute = Attribute()
                     product?.defaultAttribute?.forEach { item ->
                         if (item1.name!!.toLowerCase() == item.name!!.toLowerCase()) {
                             data.name = item1.name
                             data.option = item1.options!![0]
                             data.slug = item1.slug
                             data.options = item1.options
                             selected_attribute.add(data)
                         } else {
                             data.name = item1.name
                             data.option = item1.options!![0]
                             data.slug = item1.slug
                             data.options = item1.options
                             selected_attribute.add(data)
                         }
                     }

                     if(product?.defaultAttribute == null || product?.defaultAttribute!!.isEmpty())
                     {
                         data.name = item1.name
                         data.option = item1.options!![0]
                         selected_attribute.add(data)
                     }
                 }

                 product!!.attributes!!.forEach { item1: Attribute ->
                     val data: Attribute = Attribute()
                     if (product?.defaultAttribute != null) {
                         // only the first default attribute with a matching name is taken
                         for (item in product!!.defaultAttribute!!) {
                         if (item1.name!!.toLowerCase() == item.name!!.toLowerCase()) {
                            data.name = item1.name
                            data.option = item1.options!![0]
                            data.slug = item1.slug
                            data.options = item1.options
                            selected_attribute.add(data)
                            break
                         }
                     }

                     if(product!!.defaultAttribute!!.size == 0)
                     {
                         data.name = item1.name
                         if(item1.options!=null && item1.options!!.isNotEmpty())
                         data.option = item1.options?.get(0)
                         selected_attribute.add(data)
                     }
                   }
                 }
                 product!!.selected_attributes = selected_attribute

             }
            }
    }

    /**
     * Records a value chosen for a variation row, called through VariationCondition.
     */
    override fun selectVariation(
        value: String,
        pos: Int,
        variationHeading: String
    ) {

       Log.e("variationMapList",variationMapList.toString())
        // The prompt is not a pick, so it never enters picks.
        if (value != context.resources.getString(R.string.choose_option_)) picks[variationHeading] = value
        if (variationMapList!=null && variationMapList!!.isNotEmpty()) {
            val immutableList: List<Map<String, Any>> = Collections.unmodifiableList(variationMapList)
            Log.e("immutableList", immutableList.toString())
            if (value != context.resources.getString(R.string.choose_option_)) {
                // The variation taken is the one whose every attribute equals the pick for it.
                immutableList.firstOrNull { m -> m.keys.all { it == "id" || m[it] == picks[it] } }
                    ?.let { _variationId = "${it["id"]}" }
            }
        }else{
            // Without a matrix, the store's default variation id is used.
            _variationId = product!!.ams_default_variation_id.toString()
        }
        try {
        // Example: pos 1, heading "Size" and value "L" insert "Size L" at index 1; a position past
        // the end inserts at 0 instead. Entries are inserted, not replaced. The prompt goes in as
        // is, which makes onAddToCartClick refuse the add; past the end it is appended by the
        // outer catch.
        if(value!=resources.getString(R.string.choose_option_)) {
            try {
                variationArray.add(pos, "${variationHeading} ${value}")
                Log.e("variationArray",variationArray.toString())
            }catch ( e:Exception) {
                variationArray.add( 0,  "${variationHeading} ${value}")
                Log.e("variationArray",variationArray.toString())
            }
        }else{
            variationArray.add(pos, value)
        }

        }catch ( e:Exception) {
            e.printStackTrace()
            variationArray.add(value)
        }
    }

    //this is used to check the attribute that its value is already exist in variation product or not.
    override fun valueAddVariation(key:String, any:Int) {
            try {
                // Collects the first attribute's option and name of every entry in the variations
                // list; the parent entry's option has the text "null".
                val arrayListOfGroups = product?.attributes?.get(any)?.options.toString()
                var arrayListOfGroups2 = ArrayList<String>()
                var arrayListOfGroups3 = ArrayList<String>()
                for (i in 0..productVariationsArrayList.size -1){
                    arrayListOfGroups2.add((productVariationsArrayList?.get(i)?.attributes?.get(0)?.option).toString())
                    arrayListOfGroups3.add((productVariationsArrayList?.get(i)?.attributes?.get(0)?.name).toString())
                }
                // If key names a first attribute of some variation, VariationActivity gets type
                // "1" and one option per variation; otherwise type "0" and the attribute's own
                // options. Both pass the row position and the attribute count.
                if(arrayListOfGroups3.contains(key)){
                    val intent = Intent(this, VariationActivity::class.java)
                    intent.putExtra("VariationKey", key)
                    intent.putExtra("VariationType", "1")
                    intent.putExtra("ProductListPostion", product?.attributes!!.size)
                    intent.putExtra("Variation_Value", arrayListOfGroups2 as Serializable)
                    intent.putExtra("Variation_Position", any)
                    startActivity(intent)
                }else{
                    val intent = Intent(this, VariationActivity::class.java)
                    intent.putExtra("VariationKey", key)
                    intent.putExtra("VariationType", "0")
                    intent.putExtra("ProductListPostion", product?.attributes!!.size)
                    intent.putExtra("Variation_Value", product?.attributes?.get(any)?.options as Serializable?)
                    intent.putExtra("Variation_Position", any)
                    startActivity(intent)
                }

        }catch (e:Exception){
                // Any failure above opens the same screen with type "0".
                val intent = Intent(this, VariationActivity::class.java)
                intent.putExtra("VariationKey", key)
                intent.putExtra("VariationType", "0")
                intent.putExtra("ProductListPostion", product?.attributes!!.size)
                intent.putExtra("Variation_Value", product?.attributes?.get(any)?.options as Serializable?)
                intent.putExtra("Variation_Position", any)
                startActivity(intent)
            }
        }

    private fun getKeyParam(): String {
        // Query key for the related-products request.
        return "include"
    }

    companion object {
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"
        private var IMAGE_URL = "image_url"
        /**
         * Picks by row position, shared by every instance; onCreate clears it and onResume copies
         * it into picks.
         */
        var map: HashMap<Int, String> = HashMap()

        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            // Example: 300 px on a 480 dpi screen gives 300 / (480 / 160) = 100 dp.
            return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        fun returnString( another: Int , string: String){
            val newKey: List<Int> = ArrayList(map.keys)
            val newValue: List<String> = ArrayList(map.values)
            // Stores string as the pick for position another, replacing any earlier one.
            map[another] = string
        }
    }
}
