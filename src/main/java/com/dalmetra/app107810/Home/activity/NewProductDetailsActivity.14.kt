package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.CustomViews.NewReviewListViewAdapter
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.RelatedProductAdapter
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.text.NumberFormat

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener, VariationCondition, AddVariationItem {

    lateinit var context: Context

    internal var product: Product? = null
    private var productRating: ReviewsData? = null

    private var totalReview_ = 0
    private var variation_list: RecyclerView? = null

    private var selectedViewPagerPosition = 0

    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    private var totalAmount = 0f
    private var totalAmountForFrequentSection = 0.0

    private var relatedProdRV: RecyclerView? = null
    private var text_recently_viewpoduct: TextView? = null

    private var reviewListView: RecyclerView? = null
    private var ll_seeAllReviews: LinearLayout? = null
    private var seereviewsLin: LinearLayout? = null
    private var seeAllReviews_text: TextView? = null
    private var seereviews: TextView? = null
    private var seereviewsArrow: ImageView? = null

    private var productReviewAPi = "";
    private var prodDetailApi = ""
    private var ratingId = 0

    private var browse = 0
    private val f: NumberFormat = NumberFormat.getInstance()

    private var api: API? = null
    private var variation_api: String? = null

    private fun addFreqToCart() {
        val frequentlyBroughtTogetherList = frequentProdListAdapter.frequently_bought_togetherList
        // The adapter's current selection must be copied onto the product before proceedToCart
        // reads it.
        product!!.frequently_bought_together = frequentlyBroughtTogetherList
        proceedToCart()
    }

    fun showTotalFrequent(total: Double) {
        // The frequently-bought total is this product's price plus the extra items' total. It
        // throws if the product has no price.
        totalAmountForFrequentSection = product!!.price_?.toFloat()!! + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    fun showRemovedFreq(total: Double) {
        // Unlike showTotalFrequent, this adds to totalAmount rather than the product price.
        totalAmountForFrequentSection = totalAmount + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }


    private fun loadRelatedProducts(productrelated: ArrayList<Product>?) {
        if (productrelated != null) {

            val adapter = RelatedProductAdapter(this, productrelated)
            relatedProdRV!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            relatedProdRV!!.adapter = adapter

        } else {
            // A null list hides both the list and its heading. An empty, non-null list still gets
            // an adapter.
            relatedProdRV!!.visibility = View.GONE
            text_recently_viewpoduct!!.visibility = View.GONE
        }


    }


    private fun loadReview(productreview: ArrayList<ProductReviews>) {
        Log.e("ReviewList", productreview.size.toString() + "")

        // Views are looked up again on every call, so this can run before any other view setup.
        reviewListView = findViewById(R.id.reviewListView)
        variation_list = findViewById(R.id.variation_list)
        ll_seeAllReviews = findViewById(R.id.ll_seeAllReviews)
        seereviewsLin = findViewById(R.id.seereviewsLin)
        seeAllReviews_text = findViewById(R.id.seeAllReviews_text)
        seereviews = findViewById(R.id.seereviews)
        seereviewsArrow = findViewById(R.id.seereviewsArrow)

        seereviewsArrow!!.visibility = View.VISIBLE
        seereviews!!.setText(R.string.seeAll)

        if (productreview.isEmpty()) {
            seereviews!!.visibility = View.VISIBLE
            seereviewsArrow!!.visibility = View.VISIBLE

        }

        ll_seeAllReviews!!.setOnClickListener {
            val intent = Intent(this, AllReviewsActivity::class.java)

            // If building the extras throws, the error is only printed. The reviews screen still
            // opens, possibly without some extras.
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
                    // A missing rating count is sent as the string "0".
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
            // Scrolls over 500 ms to the top of the review section.
            findViewById<NestedScrollView>(R.id.scroll_nested).smoothScrollTo(0, ll_reviewsection!!.top, 500)
        }

        // At most three reviews show inline. More than three reveals the "see all reviews" link.
        if (productreview.size > 0) {

            if (productreview.size <= 3) ll_seeAllReviews!!.visibility = View.GONE
            else {
                ll_seeAllReviews!!.visibility = View.VISIBLE
                seeAllReviews_text!!.setText(R.string.seeAllReviews)
            }


            val adapter = NewReviewListViewAdapter(productreview, this)
            reviewListView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            reviewListView!!.adapter = adapter
        } else {
            reviewListView!!.visibility = View.GONE
        }
    }

    private fun calculateRating(ratingCount: Int): Int {
        // This is an integer percentage, truncated. For example, 3 of 12 reviews gives 25.
        // totalReview_ must already hold the total. When it is 0, a count of 0 yields 0 and any
        // positive count yields Int.MAX_VALUE.
        return ((ratingCount.toDouble() / totalReview_.toDouble()) * 100).toInt()
    }

    fun startZoomActitvity() {
        Helper.closeKeyboard(this)
        val intent = Intent(this, ZoomActivity::class.java)
        val bundle = Bundle()
        // Passes the current pager position so the zoom screen opens at the image being viewed.
        bundle.putSerializable("position", selectedViewPagerPosition)
        bundle.putSerializable(Constants.IMGLIST, imageArrayList)
        intent.putExtra(Constants.EXTRAS, bundle)
        startActivity(intent)

    }

    override fun onClick(view: View) {
        // browse is reset to 0 on every click, before the click is handled.
        browse = 0
        when (view.id) {
            R.id.addBothToCartBtn -> {
                addFreqToCart()
            }

        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        // Request types are matched by string equality in this order, and the first match wins. If
        // two endpoints ever hold the same URL, the earlier branch builds the request. Unknown
        // types return null.
        if (apitype == prodDetailApi) {
            return Ion.with(this).load(Const.GET, prodDetailApi).setTimeout(15000)
        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {
            return Ion.with(this).load(api!!.API_PRODUCT_DETAILS_FREQUENT).setTimeout(15000)
        } else if (apitype == productReviewAPi) {
            return Ion.with(this).load(Const.GET, productReviewAPi).setTimeout(15000);
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            // The rating endpoint gets its product from the query, using ratingId. That value must
            // be set before this request is made.
            return Ion.with(this).load(Const.GET, api!!.API_PRODUCT_DETAILS_RATING)
                .addQuery("product_id", ratingId.toString()+"")
                .setTimeout(15000);

        } else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {
            return Ion.with(this).load(Const.GET, api!!.API_PRODUCT_DETAILS_RELATED)
                .addQuery(keyParam, valueParam)
                .setTimeout(15000);

        } else if (apitype == variation_api) {
            // Asks for up to 100 variations in one page.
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
                    for (id in relatedIds.distinct()) {
                        // Each id is truncated to an integer, so an id of 12.0 is sent as "12".
                        // With ids [5, 7, 5] this builds "5,7," before the last character is
                        // removed.
                        value += id.toInt().toString() + ","
                    }
                }
            }
            // Dropping the trailing comma throws when no ids were added. The exception is
            // swallowed, so the result stays an empty string rather than failing the request.
            try {
                val sb = StringBuffer(value)
                sb.deleteCharAt(sb.length - 1)
                value = sb.toString()
            } catch (ignored: java.lang.Exception) {
            }
            return value
        }

}
