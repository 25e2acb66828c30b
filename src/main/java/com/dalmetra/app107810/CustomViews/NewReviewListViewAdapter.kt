/*
 * Binds each ProductReviews entry to an inflated row and fills every view on each bind, so
 * recycled rows carry nothing over. The row count limits what is shown, not the list itself, so
 * the list can hold more reviews than appear.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper

/**
 * The reviews previewed on the product screen: at most the first three, each with reviewer, date,
 * rating, text and the verified-owner mark.
 */
class NewReviewListViewAdapter(private val reviews: ArrayList<ProductReviews>, private val context: Context) :
    RecyclerView.Adapter<NewReviewListViewAdapter.ReviewViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder =
        ReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.n_infulate_products_reviewlist, parent, false))

    /**
     * For example, ten reviews give three rows, two reviews give two, and none gives an empty
     * list.
     */
    override fun getItemCount(): Int = minOf(reviews.size, 3)

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val review = reviews[position]
        holder.userName.text = review.reviewer
        // The T between date and time in the timestamp becomes a space before
        // Helper.ChangeDateToString formats it.
        holder.reviewDate.text = Helper.ChangeDateToString(review.date_created.replace("T", " "))
        // The rating goes through its text form, so a whole-number rating such as 4 becomes 4.0
        // stars.
        holder.rating.rating = review.rating.toString().toFloat()
        // Kept as a styled Spanned, so bold text or line breaks in the review survive; a null
        // review shows empty.
        holder.reviewContent.text = Html.fromHtml(review.review ?: "", Html.FROM_HTML_MODE_LEGACY)
        // Set on every bind, so a recycled row showing an unverified review does not keep the
        // mark.
        holder.verifiedLay.visibility = if (review.verified) View.VISIBLE else View.GONE
        holder.verifiedText.text = context.getString(R.string.verified)
    }

    class ReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userName: TextView = view.findViewById(R.id.text_username)
        val reviewDate: TextView = view.findViewById(R.id.text_userReviewDate)
        val rating: RatingBar = view.findViewById(R.id.userRating)
        val reviewContent: TextView = view.findViewById(R.id.text_userReviewContent)
        val verifiedLay: LinearLayout = view.findViewById(R.id.ll_verified)
        val verifiedText: TextView = view.findViewById(R.id.text_verified)
    }
}
