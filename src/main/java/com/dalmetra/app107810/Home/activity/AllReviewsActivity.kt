/*
 * Reads the header values from the bundle, sets up the list and its scroll listener, colours the
 * toolbar from the store theme, then asks for page one. Requests go through NetworkCall with this
 * activity as its callback: getAPIB supplies the request for a type, and SuccessCallBack and
 * ErrorCallBack take the answer. PAGE, isLoading and isLastPage are the shared paging state. A
 * request sets isLoading; a good answer appends the page, moves the footer and advances PAGE; an
 * error ends paging. The scroll listener asks only when nothing is loading and more may come.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AllReviewAdapter
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every review of one product, opened by the product screen's "see all reviews" with the EXTRAS
 * bundle (PRODUCT_ID, AVERAGE_RATING, totalReviews). The reviews come from API_ALL_REVIEWS a page
 * at a time; the next page is asked for when the list is scrolled to its end, until a page comes
 * back short.
 */
class AllReviewsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Holds the endpoint paths; taken from API.instance in onCreate.
     */
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    internal lateinit var adapter: AllReviewAdapter
    internal lateinit var reviewsRecycler: RecyclerView
    private var progressBar: ProgressBar? = null
    private var text_noreviews: TextView? = null
    /**
     * Null when the bundle or its PRODUCT_ID is missing.
     */
    private var productId: String? = ""
    /**
     * The next page to ask for: it starts at 1, and only a successful answer moves it on.
     */
    internal var PAGE = 1
    /**
     * The page size, which also sets the threshold for detecting the last page.
     */
    internal var PER_PAGE = 10
    /**
     * Set while a request is out, so scrolling does not send the same page twice.
     */
    private var isLoading = false
    /**
     * Set once a short page or an error arrives; after that no further pages are asked for.
     */
    private var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_reviews)
        api = API.instance
        nc = NetworkCall(this, this)

        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        productId = bundle?.getString(Constants.PRODUCT_ID)
        val averageRating = bundle?.getString(Constants.AVERAGE_RATING) ?: "0"
        // Any Serializable is accepted and shown through toString, so an Integer 12 becomes "12".
        val totalReviews = bundle?.getSerializable(Constants.totalReviews)?.toString() ?: "0"

        findViewById<TextView>(R.id.text_toolbar).text = getString(R.string.reviews)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.text_ratingvalue).text = averageRating
        // Unparseable text leaves the stars at 0: "4.5" gives 4.5 stars, but "n/a" gives none.
        findViewById<RatingBar>(R.id.ratingBar).rating = averageRating.toFloatOrNull() ?: 0f
        // The count fills the placeholder in the string.
        findViewById<TextView>(R.id.text_totalreviews).text = getString(R.string.total_reviews, totalReviews)
        progressBar = findViewById(R.id.progressBar)
        text_noreviews = findViewById(R.id.text_noreviews)

        adapter = AllReviewAdapter(this)
        reviewsRecycler = findViewById(R.id.reviewsRecycler)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        reviewsRecycler.layoutManager = layoutManager
        // The adapter is set before the listener, which reads its itemCount.
        reviewsRecycler.adapter = adapter
        reviewsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Also called after a layout that changes what is visible, so a first page that
                // fits on the screen asks for the next one at once.
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    getReviews()
                }
            }
        })
        // Colours are set before the first request goes out.
        setUiColor()
        getReviews()
    }

    private fun setUiColor() {
        // With no store or theme, the layout keeps its own colours.
        val baseStyle: BaseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style ?: return
        // Colouring the status bar needs the system-bar flag set and the translucent flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so each theme
        // colour must come back from Helper.colorcodeverify in a form it accepts.
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
        findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        findViewById<TextView>(R.id.text_toolbar).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        findViewById<ImageView>(R.id.iv_back).setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)), PorterDuff.Mode.SRC_IN)
    }

    private fun getReviews() {
        // Set before the call, so scroll events while the request runs do not send it again.
        isLoading = true
        nc.NetworkAPICall(api!!.API_ALL_REVIEWS, false, Const.GET, JsonObject())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Closes with a slide-down animation while the screen below stays in place.
        overridePendingTransition(R.anim.stay, R.anim.slide_downn)
    }

    /**
     * Page and size go as query parameters, so PAGE 3 with PER_PAGE 10 sends page=3 and
     * per_page=10.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_ALL_REVIEWS) {
            return Ion.with(this).load(Const.GET, api!!.API_ALL_REVIEWS)
                .addQuery("product_id", productId)
                .addQuery("page", PAGE.toString())
                .addQuery("per_page", PER_PAGE.toString())
                .setTimeout(15000)
        }
        // This screen builds no request for any other type.
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_ALL_REVIEWS) {
            // Each element is parsed on its own, so one review Gson cannot read is skipped instead
            // of the whole page.
            val gson = Helper.getGson(ProductReviews::class.java)
            val reviews = ArrayList<ProductReviews>()
            for (i in 0 until jsonArray.length()) {
                try {
                    reviews.add(gson.fromJson(jsonArray.get(i).toString(), ProductReviews::class.java))
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }
            }
            // From page two on, the footer added after the previous page is still there, and it
            // comes off before the new rows are added.
            if (PAGE > 1) adapter.removeLoadingFooter()
            adapter.addAllProducts(reviews)
            // A full page means more may follow; the footer shows until that page arrives.
            isLastPage = jsonArray.length() < PER_PAGE
            // A page of 10 with PER_PAGE 10 adds the footer and keeps paging; a page of 7 ends
            // paging without one.
            if (!isLastPage) adapter.addLoadingFooter()
            PAGE++
            showState()
            // Cleared last, once the paging state is final, so the listener sees consistent
            // values.
            isLoading = false
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype == api!!.API_ALL_REVIEWS) {
            // The footer from the previous page comes off; PAGE is not advanced.
            if (PAGE > 1) adapter.removeLoadingFooter()
            // Paging stops here, so a failing page is not asked for again on every scroll.
            isLastPage = true
            showState()
            isLoading = false
        }
    }

    private fun showState() {
        // The first-load spinner goes away after any answer, good or failed.
        progressBar!!.visibility = View.GONE
        // The empty message shows only when the adapter holds nothing, such as after a first page
        // with no reviews or a failed first request.
        text_noreviews!!.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
