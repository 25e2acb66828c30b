/*
 * Binds each ProductReviews entry to a freshly inflated row of the given layout for a ListView.
 * getView looks up the row's views and fills in the reviewer name, a Glide-loaded avatar, the
 * reformatted date, the rating and the HTML-rendered review text. It also hides the separator on
 * the final row. The view references live in shared fields that every getView call overwrites, so
 * they only ever point at the most recently built row.
 */
package com.dalmetra.app107810.CustomViews

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.ModelClasses.products.ProductReviews
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.MyAdapter_myOrder
import java.text.NumberFormat

class ReviewListViewAdapter(
    internal var context: Context,
    internal var resource: Int,
    internal var reviewData: ArrayList<ProductReviews>,
) : ArrayAdapter<ProductReviews>(
    context,
    resource,
    reviewData
) {
    var pos = 0
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    internal lateinit var userProfilePic: ImageView
    internal lateinit var userName: AppTextViewMedium
    internal lateinit var userReviewContent: AppTextViewRegular
    internal lateinit var userReviewDate: AppTextViewRegular
    internal lateinit var userRating: RatingBar
    internal lateinit var line: TextView

    init {
        // Exactly two decimals, so 3.5 formats as 3.50, with the separator set by the default
        // locale.
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val inflater = LayoutInflater.from(context)
        // convertView is ignored, so every call inflates a brand-new row from resource with no
        // parent attached.
        val view = inflater.inflate(resource, null, false)

        val reviews = reviewData[position]

        userName = view.findViewById(R.id.userName)
        userReviewDate = view.findViewById(R.id.userReviewDate)
        userProfilePic = view.findViewById(R.id.userProfilePic)
        userRating = view.findViewById(R.id.userRating)
        userReviewContent = view.findViewById(R.id.userReviewContent)
        line = view.findViewById(R.id.line)

        userName.text = reviews.reviewer

        // Prefer the largest available avatar size
        val image: String = if (reviews.reviewer_avatar_urls.nineSix != "") {
            // Fallback order example: if nineSix is empty but fourEight is set, the fourEight URL
            // is loaded.
            reviews.reviewer_avatar_urls.nineSix
        } else if (reviews.reviewer_avatar_urls.fourEight != "") {
            reviews.reviewer_avatar_urls.fourEight
        } else if (reviews.reviewer_avatar_urls.twoFour != "") {
            reviews.reviewer_avatar_urls.twoFour
        } else {
            ""
        }
        // The same drawable is shown while loading and again if the load fails.
        Glide.with(context).load(image).placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder).into(userProfilePic)


        // An ISO-style value such as yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss before Helper
        // converts it.
        userReviewDate.text = Helper.ChangeDateToString(reviews.date_created.replace("T", " "))

        // The rating goes through its string form to become a Float, e.g. 4 becomes 4.0f; a string
        // that is not numeric throws NumberFormatException.
        userRating.rating = reviews.rating.toString().toFloat()

        userReviewContent.text = Html.fromHtml(reviews.review, Html.FROM_HTML_MODE_LEGACY)

        // Hide the separator below the last review
        if (position == reviewData.size - 1) {
            // Rows are never reused, so every other row keeps the separator's visibility from the
            // layout.
            line.visibility = View.GONE
        }
        return view
    }
}
