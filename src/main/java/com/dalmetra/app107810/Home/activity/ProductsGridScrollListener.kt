/*
 * Builds the grid's scroll listener as an extension on ProductsActivity. When loadMoreItems runs,
 * the listener advances the activity's page and sends the next request for the listing the
 * activity is showing. The listing is chosen by testing, in order, sectionName, relatedProducts,
 * ProductsActivity.categorySearched, searchBegin and sortType. That choice fixes the API type, the
 * HTTP method and some shared ordering fields. Loading state lives on the activity rather than in
 * the listener.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dalmetra.app107810.Home.activity.ProductsActivity.PaginationScrollListener
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper

// Pagination listener for the products grid; loads the next page of whichever listing is shown
fun ProductsActivity.productsGridScrollListener(manager: GridLayoutManager): PaginationScrollListener {

    // Inside the object below, this means the listener, so the receiver is kept as activity for
    // every access to the screen's fields.
    val activity = this

    // Every call makes a new listener object, with its own loading and lastPage fields, tied to
    // the given manager.
    return object : PaginationScrollListener(manager) {

    /**
     * These flags are never changed by the listener, so isLastPage is always false; loading is
     * written only through setLoading_.
     */
    private var loading = false
    private var lastPage = false

    override fun isLastPage(): Boolean {
        return lastPage
    }

    fun setLoading_(isLoading_: Boolean) {
        this.loading = isLoading_
    }

    /**
     * Reports the activity's flag rather than the local loading field, so setLoading_ never
     * changes what this property returns.
     */
    override val isLoading: Boolean
        get() = activity.isLoading

    override fun loadMoreItems() {

        // With no connection, show the no-internet screen and leave the loading flag and page as they are.
        if (!Helper.isConnected(activity.ctx))
        {
            val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
            activity.startActivity(intent)
            return
        }

        // Set before the request is sent; isLoading reads the activity flag, so it is the
        // activity that must clear it when the page arrives, or no further pages load.
        activity.isLoading = true

        // The page number is advanced before the request is sent.
        activity.currentPage++

        if (activity.sectionName != "")
        {
            // A non-empty sectionName other than the three handled here sends no request, even
            // though isLoading was set and currentPage advanced above.
            when (activity.sectionName)
            {
                "new_products" -> {
                    // These fields are reached through the ProductsActivity class, so the values
                    // are shared by every ProductsActivity instance rather than kept per screen.
                    ProductsActivity.categoryId = ""

                    if (activity.filterValue == "")
                    {
                        // Either value of valueStat gives orderBy date and order_ desc; when
                        // filterValue is non-empty, the previous ordering is kept.
                        if (ProductsActivity.valueStat)
                        {
                            ProductsActivity.orderBy = "date"
                            ProductsActivity.order_  = "desc"
                        }
                        else
                        {
                            ProductsActivity.orderBy = "date"
                            ProductsActivity.order_  = "desc"                        }
                    }

                    // Connectivity is checked again here, as in every branch below. If the
                    // connection has dropped since the first check, the no-internet screen opens,
                    // but isLoading stays true and currentPage stays advanced.
                    if (!Helper.isConnected(activity.ctx))
                    {
                        val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                        activity.startActivity(intent)
                    }
                    else{
                        // Only the API type, GET and an empty JsonObject are passed, so the page
                        // and the ordering are not among this call's arguments.
                        activity.nc.NetworkAPICall(activity.api!!.API_CATEGORY_PRODUCT,
                                false, Const.GET, JsonObject())
                    }

                    // The filter and sort bars are hidden for the new and sale listings; the
                    // featured branch leaves them as they are.
                    activity.findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
                "sale_products" -> {
                    ProductsActivity.categoryId = ""
                    // Sale listings clear order_ but, unlike new_products, leave orderBy as it
                    // was.
                    ProductsActivity.order_ = ""

                    if (!Helper.isConnected(activity.ctx))
                    {
                        val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                        activity.startActivity(intent)
                    }
                    else{
                        activity.nc.NetworkAPICall(activity.api!!.API_CATEGORY_PRODUCT,
                                false, Const.GET, JsonObject())
                    }

                    activity.findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
                "featured_products" -> {
                    ProductsActivity.categoryId = ""

                    if (!Helper.isConnected(activity.ctx))
                    {
                        val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                        activity.startActivity(intent)
                    }
                    else{
                        // Featured products go to the sort/filter/search API with GET, not to the
                        // category product API.
                        activity.nc.NetworkAPICall(activity.api!!.API_SORT_FILTER_SEARCH,
                                false, Const.GET, JsonObject())
                    }
                }
            }
        }
        else
        {
            // With no section, the first true flag among relatedProducts, categorySearched and
            // searchBegin picks the request. Related products are the only listing sent to
            // API_ALL_RELATED_PRODUCTS.
            if (activity.relatedProducts)
            {
                if (!Helper.isConnected(activity.ctx))
                {
                    val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                    activity.startActivity(intent)
                }
                else{
                    activity.nc.NetworkAPICall(activity.api!!.API_ALL_RELATED_PRODUCTS,
                            false, Const.POST, JsonObject())
                }
            }
            else
            {
                if (ProductsActivity.categorySearched)
                {
                    if (!Helper.isConnected(activity.ctx))
                    {
                        val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                        activity.startActivity(intent)
                    }
                    else{
                        // A searched category uses GET; the other sort/filter/search requests
                        // below use POST.
                        activity.nc.NetworkAPICall(activity.api!!.API_SORT_FILTER_SEARCH,
                                false, Const.GET, JsonObject())
                    }
                }
                else
                {
                    if (activity.searchBegin)
                    {
                        if (!Helper.isConnected(activity.ctx))
                        {
                            val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                            activity.startActivity(intent)
                        }
                        else{
                            activity.nc.NetworkAPICall(activity.api!!.API_SORT_FILTER_SEARCH,
                                    false, Const.POST, JsonObject())
                        }
                    }
                    else
                    {
                        // Whether or not sortType is empty, the same API and POST method are used,
                        // so the search, sorted and default listings all send the same call from
                        // here.
                        if (activity.sortType != "")
                        {
                            if (!Helper.isConnected(activity.ctx))
                            {
                                val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                                activity.startActivity(intent)
                            }
                            else{
                                activity.nc.NetworkAPICall(activity.api!!.API_SORT_FILTER_SEARCH,
                                        false, Const.POST, JsonObject())
                            }
                        }
                        else
                        {
                            if (!Helper.isConnected(activity.ctx))
                            {
                                val intent = Intent(activity.ctx, NoInternetActivityNew::class.java)
                                activity.startActivity(intent)
                            }
                            else{
                                activity.nc.NetworkAPICall(activity.api!!.API_SORT_FILTER_SEARCH,
                                        false, Const.POST, JsonObject())
                            }
                        }
                    }
                }
            }
        }

        // The !! throws if main_recycler has no adapter; the count logged is the adapter's item
        // count at the moment the request is started.
        val adapter: RecyclerView.Adapter<*> = activity.findViewById<RecyclerView>(R.id.main_recycler).adapter!!
        Log.e("AdapterItems", "" + adapter.itemCount)
    }
    }
}
