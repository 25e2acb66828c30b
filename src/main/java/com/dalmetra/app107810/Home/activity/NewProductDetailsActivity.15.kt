package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.dalmetra.app107810.CustomViews.AppTextViewLight
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Product detail screen. Handles the server responses for product details,
 * variations, reviews, rating and related products, and records the product
 * as recently viewed.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener, VariationCondition, AddVariationItem {

    private var api: API? = null
    private var bottomProress: ProgressBar? = null
    private var isMatrixAvailable = false
    private var loadingTxt: AppTextViewLight? = null
    private var product: Product? = null
    private var productRating: ReviewsData? = null
    private var productRelated: Product? = null
    private var productVariations: Product? = null
    private var progress_bar: ProgressBar? = null
    private var ratingId = 0
    private var relatedProdRV: RecyclerView? = null
    private var sliderDotspanel: LinearLayout? = null
    private var text_recently_viewpoduct: TextView? = null
    private var viewPager: ViewPager? = null
    private var productReviewAPi: String = ""
    private var prodDetailApi: String = ""
    private var variation_api: String? = null
    private var id_var: String? = null
    private var type_var: String? = null
    private var show_related_bool: Int? = null

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Branches are checked top to bottom against endpoint strings that change at runtime, and
        // only the first matching branch runs, so two endpoints that end up equal would always go
        // to the earlier branch.
        when (apitype) {
            prodDetailApi -> {

                val gson = Helper.getGson(Product::class.java)
                // The response is parsed twice into two separate objects: the local copy is the
                // source of the field values below, and this.product is the one that is kept and
                // shown.
                val product: Product? = gson.fromJson(jsonstring.toString(), Product::class.java)
                this.product = gson.fromJson(jsonstring.toString(), Product::class.java)

                product_modelArrayList = ArrayList()
                productVariationsArrayList = ArrayList()
                // The parent product always sits at index 0 of the variations list, and fetched
                // variations are appended after it.
                productVariationsArrayList.add(product!!)

                var section = jsonArray
                if (section.length() > 0)
                    for (j in 0 until section.length()) {
                        try {
                            productVariations = gson.fromJson(section.get(j).toString(), Product::class.java)


                        } catch (e: com.google.gson.JsonParseException) {
                            // On any parse failure the error screen opens, this screen closes, and
                            // the rest of the response is dropped.
                            e.printStackTrace()
                            val error = e.message + "---->" + e.cause
                            startErrorActivity()
                            return
                        }
                    }

                this.product?.id = product.id
                Log.e("ProductIDDDDDDD", "productDetails" + this.product?.id)

                // Null text fields from the server become empty strings, so later reads never see
                // null for these.
                this.product?.name = product.name ?: ""

                this.product?.slug = product.slug ?: ""

                this.product?.permalink = product.permalink ?: ""

                this.product?.type = product.type ?: ""

                this.product?.status = product.status ?: ""

                this.product?.featured = product.featured

                // An exactly empty description leaves the current value in place; any other value,
                // null included, replaces it.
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


                // This list is replaced again when related products arrive, so it holds only this
                // product until then.
                product_modelArrayList.add(this.product!!)


                Log.e("checkselectedID", productVariationsArrayList.size.toString())

                displayValue()
                // Only non-simple product types get a variation picker; the variation request is
                // still sent for every type.
                if (this.product!!.type != "simple") {
                    setVariationAdapter()
                }
                callProductVariationApi()
                isMatrixAvailable = true
                // The old adapter and slider dots are cleared before reloading, so images from an
                // earlier response don't stay on screen.
                viewPager!!.adapter = null
                sliderDotspanel!!.removeAllViews()
                loadImageSlider()
                // This throws if the flag was never set, whereas the related-products handler
                // treats null as "show".
                if (show_related_bool!! == 1) {
                    // related products
                    text_recently_viewpoduct!!.visibility = View.VISIBLE
                    relatedProdRV!!.visibility = View.VISIBLE
                    getAPI_PRODUCT_DETAILS_RELATED()
                } else {
                    text_recently_viewpoduct!!.visibility = View.GONE
                    relatedProdRV!!.visibility = View.GONE
                }
                // This runs last so the recently viewed record gets the fully merged product.
                addProductInRecentlyViews()

            }
            api!!.API_PRODUCT_DETAILS_FREQUENT -> {
                val gson = Helper.getGson(Product::class.java)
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

                    // Only the first item is read, so the list must hold at least one product at
                    // this point.
                    val res: Product = bestselldItems[0]
                    // The main spinner is hidden and the bottom loader shown once this data has
                    // arrived.
                    progress_bar!!.visibility = View.GONE
                    bottomProress!!.visibility = View.VISIBLE
                    loadingTxt!!.visibility = View.VISIBLE
                } else {
                    val error = jsonstring.optString(Constants.MESSAGE)
                    ErrorCallBack(error, apitype)
                }
            }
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
                // Rating is requested only after reviews have been parsed and shown, so the two
                // always load in this order.
                getAPI_PRODUCT_DETAILS_RATING()
            }
            api!!.API_PRODUCT_DETAILS_RATING -> {
                val gson = Helper.getGson(Product::class.java)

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
                // A fresh list replaces the earlier one, so related products are not mixed with
                // the current product.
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
                // Related products are shown when at least one was parsed and the flag is 1 or was
                // never set.
                if (product_modelArrayList.size > 0 && (show_related_bool != null && show_related_bool == 1 || show_related_bool == null))
                    loadRelatedProducts(product_modelArrayList)

            }

            variation_api -> {

                val gson = Helper.getGson(Product::class.java)

                var variationID = jsonArray

                if (variationID.length() > 0)
                    for (j in 0 until variationID.length()) {
                        try {
                            productVariations = gson.fromJson(variationID.get(j).toString(), Product::class.java)
                            // Each variation is added after the parent entry added in the details
                            // handler, so index 0 stays the parent.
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

                // The variation matrix is built only after every variation in this response has
                // been added.
                getVariationMatrix()
                isMatrixAvailable = true
                viewPager!!.adapter = null
                sliderDotspanel!!.removeAllViews()
                loadImageSlider()
            }
        }

    }

    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {
        try {
            // A parentId of 0 marks a product that is its own parent, so its own id is used; for
            // example id 42 with parentId 0 gives 42, and parentId 17 gives 17 whatever the id.
            ratingId = if (product?.parentId == 0)
                product?.id!!
            else
                product?.parentId!!

            // For the "menu" type the id passed in id_var is used instead of the computed rating
            // id.
            if (type_var.equals("menu"))
                // The request asks for at most four reviews per page.
                productReviewAPi = api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + id_var
            else
                productReviewAPi = api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + ratingId


            // When offline, the no-internet screen opens and no request is sent, so no callback
            // follows.
            if (!Helper.isConnected(context)) {
                startActivity(Intent(this, NoInternetActivityNew::class.java))
            } else {
                val jsonObject = JsonObject()
                // The endpoint string is stored above before the call, because the response
                // handler matches on it.
                nc.NetworkAPICall(productReviewAPi, false, Const.GET, jsonObject)
            }
        } catch (e: Exception) {
            // Any failure here, including a missing product id, is only logged, and no reviews are
            // requested.
            e.printStackTrace()
        }
    }

    private fun getAPI_PRODUCT_DETAILS_RELATED() {

        if (!Helper.isConnected(context)) {
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        } else {
            val jsonObject = JsonObject()
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RELATED, false, Const.GET, jsonObject)
        }
    }

    private fun startErrorActivity() {
        val intent = Intent(this, ErrorActivity::class.java)
        startActivity(intent)
        // This screen closes so going back does not return to a half-loaded product.
        finish()
    }

    private fun addProductInRecentlyViews() {
        if (product != null) {
            val thread = Thread {

                // The list reference is read once at the start, so each variation insert below
                // works on that same list.
                val nvs = variationsList

                try {
                    // The product row is inserted before its variations, and a parse failure stops
                    // the variation inserts.
                    val list = Helper.getWooInstance(context).getInsertAllQuery(product!!) as ArrayList<String>

                } catch (e: com.google.gson.JsonParseException) {
                    e.printStackTrace()
                    val error = e.message + "---->" + e.cause
                    startErrorActivity()
                    return@Thread
                }

                // One insert runs per variation, and the first parse failure ends the loop.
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
                // The calling thread waits here until every insert has finished; an interruption
                // is only logged and the method returns.
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }
}
