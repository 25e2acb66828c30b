package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.net.MalformedURLException
import java.net.URL

class RecyclerViewDataAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dashboardItemsArrayList: ArrayList<DashboardItems>? = null
    internal var recentProductsLocal: ArrayList<Product>? = null

    private var first: String? = null

    private fun prod4x1Featured(itemRowHolder: ItemRowHolderFeatured, i: Int, dashboardItems: DashboardItems?) {
        if (dashboardItems != null) {
            if (dashboardItemsArrayList!![i].style!!.view_more) {
                itemRowHolder.view_all_relate.visibility = View.VISIBLE
                itemRowHolder.view_all_relate.setOnClickListener {
                    val intent = Intent(mContext, ProductsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                    bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                    intent.putExtra(Constants.DASHBOARD, bundle)
                    mContext.startActivity(intent)
                }
            } else
                itemRowHolder.view_all_relate.visibility = View.GONE
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.OVAL
            gd.cornerRadius = 10f
            gd.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
            // The section value is cast unchecked to a list of products; a value of another shape
            // fails here or later when elements are read.
            var featuredProducts: ArrayList<Product?> = dashboardItemsArrayList!![i].value!! as ArrayList<Product?>
            // Show at most four featured products
            if (featuredProducts.size > 4) {
                // Copied into a new ArrayList so the trimmed list does not stay a view backed by
                // the section's own list.
                featuredProducts = ArrayList(featuredProducts.subList(0, 4))
            }
            // With no products nothing below runs, so the title, background and inner list keep
            // whatever state this holder had before.
            if (featuredProducts.size > 0) {
                val section_name_lay: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                section_name_lay.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = section_name_lay

                val section_lay: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                section_lay.setMargins(7, 0, 7, 0)
                itemRowHolder.recycler_view_list.layoutParams = section_lay
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                // Assumes first has been set before binding; a null first throws here. Arabic and
                // Farsi titles are forced right-to-left, others follow the parent view.
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                } else
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
                // Heading and background colors pass through Helper.colorcodeverify before
                // parsing, while the button color and button text color are parsed directly and
                // throw on a value Color.parseColor rejects.
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)))
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_bg_color)))
                itemRowHolder.view_all_relate.background = gd
                itemRowHolder.view_all.drawable.setTint(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_text_color))
                val itemListDataAdapter = SectionListDataAdapter_Featured_products(mContext, featuredProducts)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                itemRowHolder.recycler_view_list.layoutManager = layoutManager
                itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
            }
        }
    }

    private fun prod1xnRecentlyViews(itemRowHolder: ItemRowHolder, i: Int) {
        if (dashboardItemsArrayList!![i].enable == 1) {
            // A missing selected store or service type counts as 0, so the section is shown unless
            // the store's service type is above 3.
            if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3) {
                val gd = GradientDrawable()
                gd.shape = GradientDrawable.RECTANGLE
                gd.cornerRadius = 5f
                gd.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
                recentProductsLocal = ArrayList()
                // Load from the database on a worker thread and wait for it to finish
                val parentThread = Thread {
                    val productImageDatabase = AppDataBase.getAppDatabase(mContext)
                    val recentViewedDao = productImageDatabase.recentlyViewedDao()
                    val temp = recentViewedDao.getRecentlyViewedProducts()
                    if (temp != null) {
                        recentProductsLocal = temp.recentlyViewedProducts
                    }
                }
                parentThread.start()
                try {
                    // If the wait is interrupted, the stack trace is printed and execution
                    // continues, possibly reading recentProductsLocal before the worker has
                    // written it.
                    parentThread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Copied to a local val so the null check and size check below apply to one stable
                // reference, since the property is a var written from another thread.
                val recentRecentlyViewedProd = recentProductsLocal
                if (recentRecentlyViewedProd != null) {
                    if (recentRecentlyViewedProd.size > 0) {
                        val section_name_lay: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                        section_name_lay.setMargins(30, 60, 30, 0)
                        itemRowHolder.txtbtn.layoutParams = section_name_lay
                        val section_lay: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                        section_lay.setMargins(30, 30, 30, 30)
                        itemRowHolder.recycler_view_list.layoutParams = section_lay
                        itemRowHolder.txtbtn.visibility = View.VISIBLE
                        itemRowHolder.viewPager.visibility = View.GONE
                        itemRowHolder.backgroundLay.visibility = View.VISIBLE
                        itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_bg_color))
                        itemRowHolder.itemTitle.visibility = View.VISIBLE

                        if (first!!.equals("ar") || first!!.equals("fa")) {
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                        } else
                            itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                        itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
                        itemRowHolder.itemTitle.setTextColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_heading_color))
                        val itemListDataAdapter = SectionListDataAdapter_RecentlyViewed(mContext, recentRecentlyViewedProd)
                        itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                        val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                        itemRowHolder.recycler_view_list.layoutManager = layoutManager
                        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
                    } else
                        itemRowHolder.txtbtn.visibility = View.GONE
                } else
                    itemRowHolder.txtbtn.visibility = View.GONE
            }

        }
    }

    private fun setCart(itemRowHolder: ItemRowHolder, i: Int) {
        try {

            if (dashboardItemsArrayList!![i].enable == 1) {

                // Both conditions default when store, theme or settings are missing: service type
                // to 0 and the login/signup flag to 0, which means the cart section is shown.
                if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3 && (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {

                    val gd = GradientDrawable()
                    gd.shape = GradientDrawable.OVAL
                    gd.cornerRadius = 10f
                    gd.setColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.section_button_color))
                    // The cart section is drawn only when the item is enabled, the store's service
                    // type is at most 3 and the login/signup module is not disabled; every other
                    // case hides its background and view-all button.
                    getDataFromCartTable(itemRowHolder, i, gd)
                } else {
                    itemRowHolder.backgroundLay.visibility = View.GONE
                    itemRowHolder.view_all_relate.visibility = View.GONE
                }
            } else {
                itemRowHolder.backgroundLay.visibility = View.GONE
                itemRowHolder.view_all_relate.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
    }

    private fun prod1xn(itemRowHolder: ItemRowHolder, i: Int) {
        // A null value or an empty list leaves the row untouched; a value that is not a product
        // list fails at this cast.
        val prod1xnProduct = dashboardItemsArrayList!![i].value as ArrayList<Product>?

        if (prod1xnProduct != null && prod1xnProduct.size > 0) {

            val section_name_lay: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            section_name_lay.setMargins(30, 50, 30, 0)
            itemRowHolder.txtbtn.layoutParams = section_name_lay

            val section_lay: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            section_lay.setMargins(0, 0, 0, 0)
            itemRowHolder.recycler_view_list.layoutParams = section_lay

            itemRowHolder.backgroundLay.visibility = View.VISIBLE
            // Unlike the other sections, this one uses fixed app colors rather than the section's
            // style colors.
            itemRowHolder.backgroundLay.setBackgroundResource(R.color.innerPrimaryTxtColor)
            itemRowHolder.itemTitle.visibility = View.VISIBLE
            itemRowHolder.itemTitle.text = dashboardItemsArrayList!![i].label
            itemRowHolder.itemTitle.setTextColor(mContext.resources.getColor(R.color.innerSecondaryTxtColor))
            itemRowHolder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
            itemRowHolder.dashboard_btn_type.setTextColor(mContext.resources.getColor(R.color.innerPrimaryTxtColor))
            itemRowHolder.dashboard_btn_type.isAllCaps = false
            itemRowHolder.dashboard_btn_type.setBackgroundResource(R.drawable.view_all)
            val itemListDataAdapter = SectionListDataAdapter_Prod1xn(mContext, prod1xnProduct)
            itemRowHolder.recycler_view_list.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            itemRowHolder.recycler_view_list.layoutManager = layoutManager
            itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        }
    }

    /**
     * Returns null for a malformed URL instead of throwing, after printing the stack trace.
     */
    protected fun stringToURL(urlString: String): URL? {
        try {
            return URL(urlString)
        } catch (malformedURLEx: MalformedURLException) {
            malformedURLEx.printStackTrace()
        }
        return null
    }

    override fun getItemCount(): Int {
        // A list that has not been loaded yet is shown as zero rows.
        return if (dashboardItemsArrayList != null) dashboardItemsArrayList!!.size else 0

    }

    fun changeDataSet() {
        // Load from the database on a worker thread and wait for it to finish
        val parentThread = Thread {
            val productImageDatabase = AppDataBase.getAppDatabase(mContext)
            val dashboardItemsDao = productImageDatabase.dashboardItemsDao()
            dashboardItemsArrayList = dashboardItemsDao.dashboardArrayList as ArrayList<DashboardItems>?
        }
        parentThread.start()
        try {
            parentThread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
