package com.dalmetra.app107810.Home.activity

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.CustomViews.FrequentProdListAdapter
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.util.ArrayList

/**
 * Product detail screen state. It receives network results through NetworkCall.MyNetworkCallBack,
 * handles view clicks itself, and takes variation selections through VariationCondition and
 * AddVariationItem.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem  {

    var text_productName : TextView? = null
    var productPrice : TextView? = null
    var productDiscountPrice : TextView? = null
    var text_sku : TextView? = null
    var iv_back : ImageView? = null
    var variation_list : RecyclerView? = null
    /**
     * Declared lateinit, so reading any of these before it is assigned throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    internal lateinit var nc: NetworkCall
    internal lateinit var product_modelArrayList: ArrayList<Product>

    lateinit var variableProperties: ArrayList<String>
    internal lateinit var selected_attribute: List<Attribute>
    var variationimageposition: Int = 0
    internal lateinit var scaled: Bitmap
    internal lateinit var productReviewArrayList : ArrayList<ProductReviews>
    internal var uri: Uri? = null
    /**
     * Starts at 0.0f, so the total stays zero until a price is assigned.
     */
    internal var totalAmount: Float = 0.toFloat()
    var variationimageenable: Boolean = false
    lateinit var userSelectionObjList: ArrayList<String>
    var text_additional : TextView? = null
    internal lateinit var fadedLayFullDesc : LinearLayout
    internal lateinit var fadedLayShortDesc : LinearLayout
    internal var isreviewsenable: Boolean = false
    internal var photoURI: Uri? = null
    internal lateinit var totalRating : AppTextViewRegular
    var reviewListView: RecyclerView? = null
    var seereviewsLin : LinearLayout? = null
    var ll_seeAllReviews : LinearLayout? = null
    var ll_writeReview : LinearLayout? = null
    var ll_stockstatus : RelativeLayout? = null
    var stockStatus : TextView? = null
    var relatedProdRV: RecyclerView? = null
    var writeReview_text: TextView? = null

    /**
     * Nullable, unlike the lateinit lists, so callers must handle null as well as an empty list.
     */
    internal var frequently_bought_together: ArrayList<Product>? = null
    internal lateinit var frequentProdListAdapter: FrequentProdListAdapter
    var btn_addtoCart :Button? = null
    internal var isMatrixAvailable: Boolean = false
    internal lateinit var imageUrls: ArrayList<String>
    internal lateinit var mainImage: Bitmap
    internal lateinit var viewProductRow: View
    internal lateinit var viewProductRow1: View
    internal var poweredImage: ImageView? = null
    var poweredRel: RelativeLayout? = null
    var defaultProductId: String? = null
    var viewTreeObserver: ViewTreeObserver? = null

    var text_recently_viewpoduct: TextView? = null

    //add doc edit start
    var categoryId: String? = null

    internal lateinit var selectedView: View
    internal var file1: TextView? = null
    internal var file2: TextView? = null
    internal var file3: TextView? = null
    internal var image1Path: String? = null
    internal var image2Path: String? = null
    internal var image3Path: String? = null
    /**
     * Request codes for image results. The two values differ, 1010 and 101, so each result can be
     * routed back to the request that started it.
     */
    internal var SELECT_IMAGE: Int = 1010
    internal var REQUEST_CAMERA_EDIT: Int = 101
    /**
     * Starts as an empty string rather than null, so the name is never null before a picture is
     * chosen.
     */
    internal var pictureName: String = ""
    internal var selectedPath: String? = null
    var cameraFilePathTemp: String = ""
    var imageUrl: String? = null
    var id_var: String? = null
    var type_var: String? = null
    /**
     * Int? flag rather than Boolean, so null marks a setting that has not been read yet, separate
     * from any value that is set.
     */
    internal var show_related_bool: Int? = null
    internal var additional_info_bool: Int? = null
    /**
     * Created eagerly, so it is never null even before subscription data is loaded.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Starts empty, so reading it before settings load sees no entries instead of null.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var currencyposition: String = ""
    //add doc edit End

}
