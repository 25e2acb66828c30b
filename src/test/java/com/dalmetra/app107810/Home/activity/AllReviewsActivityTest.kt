/*
 * Opens the review list with the extras the product screen sends and drives its paging by
 * scrolling until every review has arrived, then checks their order.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.products.ReviewsData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.store.StoreServer

@RunWith(RobolectricTestRunner::class)
class AllReviewsActivityTest {

    private val server = StoreServer.start()

    /** Opened as the product screen's "see all reviews" opens it, for a product with more reviews than a page holds. */
    @Test
    fun listsEveryApprovedReviewOfTheProductPageByPage() {
        selectStandInStore(server)
        val intent = Intent(RuntimeEnvironment.getApplication(), AllReviewsActivity::class.java)
            .putExtra(Constants.EXTRAS, Bundle().apply {
                putSerializable(Constants.PRODUCT_RATING, ReviewsData(11))
                putString(Constants.PRODUCT_ID, "100")
                putString(Constants.AVERAGE_RATING, "4.27")
                // The total goes in as a serializable String "11", not as an Int.
                putSerializable(Constants.totalReviews, "11")
            })
        val activity = Robolectric.buildActivity(AllReviewsActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.reviewsRecycler)

        // Each page's answer is shown, then the list is scrolled to its end for the next one.
        assertTrue(idleUntil {
            // The wait ends only when PAGE has passed 2 and exactly 11 reviews are held, so a page
            // loaded twice or never loaded keeps the test from passing.
            if (activity.adapter.itemCount > 0) recycler.scrollToPosition(activity.adapter.itemCount - 1)
            activity.PAGE > 2 && activity.adapter.itemCount == 11
        })
        // getReviewData is read for every index from 0 to 10, so the adapter must hold all eleven
        // reviews in display order.
        val reviewers = (0 until 11).map { activity.adapter.getReviewData(it).reviewer }
        // Newest first; the review on hold and other products' reviews are not among them.
        assertEquals(listOf("Sofia Berg", "Dev Patel", "Sam Lee", "Jane Doe", "Hana Sato", "Marco Rossi", "Grace Kim",
            "Omar Haddad", "Lena Ortiz", "Tom Becker", "Priya Nair"), reviewers)
    }
}
