/*
 * Builds the pagination listener for the blog grid, which requests the next page when the base
 * listener asks for more items. It keeps no loading state of its own: it sets the activity's
 * isLoading flag and advances currentPage before sending anything. isLoading_() reads that same
 * flag, so loading stays reported until something in the activity resets it. The request goes
 * through the activity's nc helper, either to a custom-posts URL or to API_BLOGS, depending on the
 * "blogs" bundle; with no connection the no-internet screen opens instead.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dalmetra.app107810.Home.activity.BlogActivity.PaginationScrollListener
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper

fun BlogActivity.blogScrollListener(manager: GridLayoutManager): PaginationScrollListener {

    // Inside the anonymous object, this means the listener, so the activity is captured under its
    // own name.
    val blogActivity = this

    return object : PaginationScrollListener(manager) {
    private var isLastPage = false
    private var isLoading_ = false
    override fun isLastPage(): Boolean {
        return isLastPage
    }

    fun setLoading_(loading: Boolean) {
        isLoading_ = loading
    }

    override fun isLoading_(): Boolean {
        return blogActivity.isLoading
    }

    override fun loadMoreItems() {
        // Both are updated before any request, so a scroll event that arrives during the request
        // sees loading in progress.
        blogActivity.isLoading = true
        blogActivity.currentPage += 1
        if (blogActivity.sectionName != "") {
            blogActivity.sectionName
        } else {
            // If the intent has no "blogs" bundle, the !! below throws. The catch only prints the
            // error, and isLoading stays true.
            try {
                val extras = blogActivity.intent.getBundleExtra("blogs")
                // With a "taxonomy" key, finalapiposts becomes API_CUSTOM_POSTS, then "/",
                // rest_base, "?", object_, "=" and page_id, all taken from the activity.
                if (extras!!.containsKey("taxonomy")) {
                    // custom post type endpoint
                    blogActivity.finalapiposts = blogActivity.api!!.API_CUSTOM_POSTS+"/" + blogActivity.rest_base + "?" + blogActivity.object_ + "=" + blogActivity.page_id
                    // When offline, it opens the no-internet screen and sends no request.
                    if (!Helper.isConnected(blogActivity.ctx)) {
                        val intent = Intent(blogActivity.ctx, NoInternetActivityNew::class.java)
                        blogActivity.startActivity(intent)
                    } else {
                        blogActivity.nc.NetworkAPICall(blogActivity.finalapiposts, false, Const.GET, JsonObject())
                    }
                } else {
                    if (!Helper.isConnected(blogActivity.ctx)) {
                        val intent = Intent(blogActivity.ctx, NoInternetActivityNew::class.java)
                        blogActivity.startActivity(intent)
                    } else {
                        // Without a "taxonomy" key, API_BLOGS is requested as it stands.
                        blogActivity.nc.NetworkAPICall(blogActivity.api!!.API_BLOGS, false, Const.GET, JsonObject())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // It logs the grid adapter's item count at error level. The !! throws if main_recycler has
        // no adapter.
        val adapter = blogActivity.findViewById<RecyclerView>(R.id.main_recycler).adapter
        Log.e("AdapterItems", "" + adapter!!.itemCount)
    }
}
}
