package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.CustomViews.AppTextViewSemiBold
import com.dalmetra.app107810.CustomViews.FrequentProdListAdapter
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.ViewPagerAdapter
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.text.NumberFormat
import java.util.Timer

/**
 * Implements its own network callback, click, variation-condition and add-variation interfaces, so
 * the activity itself can be passed wherever any of those listeners is expected.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {

    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so these must be set before first use.
     */
    internal lateinit var snackText: AppTextViewSemiBold
    internal lateinit var snackLinearLayout: RelativeLayout
    lateinit var viewProductRow: View
    lateinit var viewProductRow1: View
    internal lateinit var mainToolLay: RelativeLayout
    internal lateinit var search: ImageView
    internal lateinit var cart: ImageView
    internal lateinit var cartProducts: ArrayList<Product>
    internal lateinit var marker: TextView
    internal lateinit var searchEditTextLay: LinearLayout
    internal lateinit var searchEditText: EditText
    lateinit var viewPagerAdapter: ViewPagerAdapter
    internal lateinit var imageArrayList: ArrayList<Image>
    internal lateinit var valueList: ArrayList<String>
    internal lateinit var productVariationsArrayList: ArrayList<Product>
    /**
     * Entries are nullable, so the array can be created at full size and each slot filled
     * afterwards.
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
    lateinit var productReviewArrayList: ArrayList<ProductReviews>
    /**
     * Bitmap fields keep their pixel data alive for as long as the activity holds them.
     */
    lateinit var scaled: Bitmap
    lateinit var mainImage: Bitmap
    lateinit var nc: NetworkCall
    lateinit var imageUrls: ArrayList<String>
    lateinit var product_modelArrayList: ArrayList<Product>
    lateinit var userSelectionObjList: ArrayList<String>
    internal lateinit var addToCart: AppTextViewMedium
    lateinit var arrayListVariation: ArrayList<String>
    lateinit var selected_attribute: List<Attribute>
    lateinit var variableProperties: ArrayList<String>
    /**
     * Holds its own Context in addition to the activity's inherited one. It is lateinit, so it is
     * unusable until assigned.
     */
    lateinit var context: Context

    /**
     * Nullable views start as null, so every access needs a safe call or a null check.
     */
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
    /**
     * Integer ids default to 0 until the screen's data sets them.
     */
    private var productid: Int = 0
    private var product_parent_id: Int = 0
    private var ratingId: Int = 0
    /**
     * Stays 0 until a value is measured and stored.
     */
    private var webViewHeight: Float = 0.toFloat()
    private var viewTreeObserver: ViewTreeObserver? = null
    private var isreviewsenable: Boolean = false
    private var isMatrixAvailable: Boolean = false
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
     * Starts false and becomes the guard for work that must wait until loading is complete.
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
    private var productVariations: Product? = null
    internal var selectedValue: View? = null
    private var rating_reviewLay: RelativeLayout? = null
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var expandCollapseShortDesc: AppTextViewMedium? = null
    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null
    private var webViewvarientDesc: WebView? = null
    private var productRating: ReviewsData? = null
    private var productImage: ImageView? = null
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

    /**
     * Float total, kept separate from the Double total used for the frequently-bought section
     * below, so the two sums can round differently.
     */
    private var total_sum: Float = 0.toFloat()

    private var api: API? = null
    internal var product: Product? = null

    private var selectedViewPagerPosition: Int = 0

    /**
     * Nullable list of maps. Each map can hold values of any type, so readers must cast them.
     */
    private var variationMapList: ArrayList<MutableMap<String, Any>>? = null
    private var variationMap: MutableMap<String, Any>? = null

    private var variationimageposition: Int = 0
    private var variationimageenable: Boolean = false
    private var rewardRatio: String? = null
    private var rewardPoint: String? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var rewardScreen: String? = null
    private var first: String? = null
    private var second: String? = null
    private var first_: String? = null
    private var second_: String? = null
    private var uri: Uri? = null
    private var lan: String? = null

    private var totalReview_: Int = 0

    private var baseStyle: BaseStyle? = null

    private var browse: Int = 0
    private var combination_found: Boolean = false
    private var dotscount: Int = 0
    private var totalAmount: Float = 0.toFloat()
    /**
     * Double rather than Float, so larger sums keep more exact cents than the Float totals above.
     */
    private var totalAmountForFrequentSection: Double = 0.0

    /**
     * Starts as an empty list rather than null, so it can be iterated before any cart data
     * arrives.
     */
    var arrCartData: ArrayList<CartTableEntity> = arrayListOf()

    /**
     * Empty strings, not null, are the starting values, so string operations on these never need a
     * null check.
     */
    private var defValue: String = ""
    private var defValue_: String = ""
    private var defKey: String = ""
    private var idList: String = ""
    private var productReviewAPi: String = ""
    private var prodDetailApi: String = ""
    var variationArray: ArrayList<String> = arrayListOf()
    var variation: String? = ""
    var position: Int? = 0
    var redirect: Boolean = false
    var addVariationItem: AddVariationItem? = null
    var variationCondition: VariationCondition? = null
    private var variation_api: String = ""
    private var request: String = ""
    private var requestUrl: String = ""
    private var categoryId: String = ""
    private var image1Path: String = ""
    private var image2Path: String = ""
    private var image3Path: String = ""
    /**
     * The two request codes must stay different, so a returned result can be matched to the
     * request that started it.
     */
    private var SELECT_IMAGE: Int = 1
    private var REQUEST_CAMERA_EDIT: Int = 2
    private var pictureName: String? = ""
    private var selectedPath: String? = ""
    private var cameraFilePathTemp: String = ""
    /**
     * The number format takes the device's default locale when the activity is created, so
     * grouping and decimal separators follow that locale.
     */
    private val f = NumberFormat.getNumberInstance()
    private var imageUrl: String = ""
    private var id_var: String = ""
    private var type_var: String = ""
    /**
     * True only until the first setup pass has run.
     */
    private var firstInit: Boolean = true
    /**
     * Nullable Int flags default to 0.
     */
    private var show_related_bool: Int? = 0
    private var additional_info_bool: Int? = 0
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var intentedClass: String = ""
    private var intentedVari: String = ""
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = arrayListOf()
    /**
     * Defaults to "left" until a settings value replaces it.
     */
    private var currencyposition: String? = "left"
    private var wooRewardsPoints: Boolean? = false
    /**
     * Defaults to 2 until settings supply a value.
     */
    private var decimal: Int? = 2
    /**
     * Nullable Boolean starting false, so a check must handle null as well as true and false.
     */
    private var _conditionCheck: Boolean? = false
    private var _conditionCheckPosition: String? = ""
    private var variantPosition: Int? = 0
    private var taxStatusShop: String = ""
    private var _variationId: String = ""

    /**
     * Members of the companion object belong to the class, not to each instance, so every open
     * instance of this screen shares them.
     */
    companion object {
        /**
         * Fixed names that two screens can use to pair a shared element across a transition. Both
         * sides must use the same string.
         */
        private val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        private val VIEW_NAME_HEADER_TITLE = "detail:header:title"
        /**
         * A var in the companion, so a change made by one instance is seen by every other
         * instance.
         */
        private var IMAGE_URL = "image_url"
        /**
         * One HashMap shared by all instances and kept for the life of the process. Entries are
         * not removed when an activity is destroyed, and HashMap is not synchronized.
         */
        private var map: HashMap<Int, String> = HashMap()
    }
}
