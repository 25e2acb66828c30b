/*
 * Shows product reviews in a RecyclerView, with an optional empty review at the end that acts as a
 * loading footer during paged loading. Callers add reviews through addModel or addAllProducts and
 * bracket a page load with addLoadingFooter and removeLoadingFooter. getItemViewType reads the
 * isLoadingAdded flag to decide whether the last position is that footer, and onCreateViewHolder
 * and onBindViewHolder branch on that type. Each bound review fills the username, a formatted
 * date, the rating, the HTML body and a verified badge.
 */
package com.dalmetra.app107810.CustomViews

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.ModelClasses.Movie
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

import java.text.NumberFormat

class AllReviewAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var movies: MutableList<Movie>? = null
    /**
     * True while the last list entry is the placeholder added by addLoadingFooter; it is set there
     * and cleared by removeLoadingFooter and removeAll.
     */
    private var isLoadingAdded = false
    private var title: String? = null
    private val reviews_modelArrayList = ArrayList<ProductReviews>()
    private val f = NumberFormat.getNumberInstance()

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun getMovies(): MutableList<Movie>? {
        return movies
    }

    /**
     * Holds 0 and 1, the same values as the private ITEM and LOADING constants that the adapter
     * itself compares against.
     */
    interface VIEW_TYPES {
        companion object {
            val Product = 0
            val Progress = 1
        }
    }

    fun setMovies(movies: MutableList<Movie>) {
        this.movies = movies
    }


    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null

        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater)
        } else if (viewType == LOADING) {
            val v = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingVH(v)
        }
        // getItemViewType yields only ITEM or LOADING, so one branch always assigns the holder.
        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder? {
        val viewHolder: RecyclerView.ViewHolder
        val v = inflater.inflate(R.layout.n_infulate_products_reviewlist, parent, false)
        viewHolder = ProductVH(v)
        return viewHolder
    }

    /**
     * Holders are recycled, so most fields are set on every call; where a step is skipped, the
     * holder keeps what an earlier binding left. LOADING rows only log.
     */
    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The review is read before the view type is checked; at the footer position it is the
        // empty review that stands for the footer.
        val reviews = reviews_modelArrayList[position]
        val viewType = getItemViewType(position)
        if (viewType == ITEM) {
            val vh = holder as ProductVH

            vh.text_username.text = reviews.reviewer
            val url: String
            if (!reviews.reviewer_avatar_urls.nineSix.equals(""))
                url = reviews.reviewer_avatar_urls.nineSix
            else if (!reviews.reviewer_avatar_urls.fourEight.equals(""))
                url = reviews.reviewer_avatar_urls.fourEight
            else if (!reviews.reviewer_avatar_urls.twoFour.equals(""))
                url = reviews.reviewer_avatar_urls.twoFour
            else
                url = ""

            // The API timestamp has a T between the date and the time; replacing it gives "date
            // time" before Helper formats it.
            vh.text_userReviewDate.text = Helper.ChangeDateToString(reviews.date_created.replace("T", " "))
            // The rating goes through its string form; if that parse throws, the error is dropped
            // and the bar keeps its previous value.
            try {
                vh.userRating.rating = reviews.rating.toString().toFloat()
            } catch (e: Exception) {
            }

            // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vh._text_userReviewContent.text = Html.fromHtml(reviews.review, Html.FROM_HTML_MODE_LEGACY)
            } else {
                vh._text_userReviewContent.text = Html.fromHtml(reviews.review)
            }


            // Scans every store setting. The rating bar shows only when
            // woocommerce_enable_review_rating is "yes", and if no such setting is listed its
            // visibility is left as it was. A null value for that setting throws.
            for (i in SharedPreference.getInstance().getWooCommerceSettingsList()) {
                if (i.id == "woocommerce_enable_review_rating") {

                    if (i.value!!.equals("yes")) {
                        vh.userRating.visibility = View.VISIBLE
                    } else {
                        vh.userRating.visibility = View.GONE
                    }

                }

            }
            // The verified row is hidden for unverified reviews so that a recycled holder does not
            // keep a badge from an earlier review.
            if (reviews.verified) {
                vh.ll_verified.visibility = View.VISIBLE
                vh.text_verified.setText(context.getString(R.string.verified))
            } else {
                vh.ll_verified.visibility = View.GONE
            }


        } else if (viewType == LOADING) {
            Log.e("Loading", "")
        }
    }

    override fun getItemCount(): Int {
        return reviews_modelArrayList.size
    }

    override fun getItemViewType(position: Int): Int {
        // While the flag is set, the last entry is the empty review that addLoadingFooter added,
        // and its position reports LOADING.
        return if (position == reviews_modelArrayList.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    fun addModel(model: ProductReviews) {
        // Appends at the end and notifies just that position; if a footer is present, the new
        // entry goes after it, and getItemViewType treats only the last entry as the footer.
        reviews_modelArrayList.add(model)
        notifyItemInserted(reviews_modelArrayList.size - 1)
    }

    fun addAllProducts(reviews_modelArrayList: ArrayList<ProductReviews>) {
        this.title = title
        for (result in reviews_modelArrayList) {
            addModel(result)
        }
    }

    /**
     * Works on the list given to setMovies; calling it before setMovies throws on the null list.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * indexOf matches by equals, so only the first equal review is removed; -1 means not found and
     * nothing changes.
     */
    fun remove(reviewsData: ProductReviews) {
        val position = reviews_modelArrayList.indexOf(reviewsData)
        if (position > -1) {
            reviews_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears the footer flag along with the list so a later addLoadingFooter starts fresh, and
     * rebinds everything because many positions vanish at once.
     */
    fun removeAll() {
        isLoadingAdded = false
        reviews_modelArrayList.clear()
        notifyDataSetChanged()
    }

    /**
     * Sets the flag before adding so the new last position already reports LOADING when
     * RecyclerView asks for its type.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(ProductReviews())
    }

    /**
     * Removes whatever entry is last, on the assumption that it is the footer. On an empty list
     * the index is -1, so the lookup throws and the exception is swallowed, which leaves only the
     * flag cleared.
     */
    fun removeLoadingFooter() {
        try {
            isLoadingAdded = false
            val position = reviews_modelArrayList.size - 1
            val item = getReviewData(position)
            if (item != null) {
                reviews_modelArrayList.removeAt(position)
                notifyItemRemoved(position)
            }
        } catch (e: Exception) {

        }

    }

    fun getReviewData(position: Int): ProductReviews {
        return reviews_modelArrayList[position]
    }

    protected inner class ProductVH : RecyclerView.ViewHolder, View.OnClickListener {
        internal lateinit var model: Product
        internal var text_username: TextView
        internal var text_userReviewDate: TextView
        internal var _text_userReviewContent: TextView
        internal var userRating: RatingBar
        internal var ll_verified: LinearLayout
        internal var text_verified: TextView

        constructor(itemView: View) : super(itemView) {
            text_username = itemView.findViewById(R.id.text_username)
            text_userReviewDate = itemView.findViewById(R.id.text_userReviewDate)
            _text_userReviewContent = itemView.findViewById(R.id.text_userReviewContent)
            userRating = itemView.findViewById(R.id.userRating)
            ll_verified = itemView.findViewById(R.id.ll_verified)
            text_verified = itemView.findViewById(R.id.text_verified)
        }

        fun setImageListener(model: Product) {
            this.model = model;
        }

        override fun onClick(v: View) {
            val id = v.id;
        }

    }

    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private val ITEM = 0
        private val LOADING = 1
    }
}
