package com.dalmetra.app107810.dummyDashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.io.IOException

class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var dashboardItemsArrayList: ArrayList<DashboardItems>
    private var NORMAL_TYPE: Int
    private var HIDE_TYPE: Int
    private var PATTERN_TYPE: Int
    private val FEATURED_TYPE: Int // 4:1
    private val SALES_TYPE: Int // 2:2
    private val CMS_TYPE: Int // webview
    private val PAGE_TYPE: Int
    private val BLOG_BANNER_TYPE: Int
    private val POPULAR_BLOG_TYPE: Int
    private val POWERD_BY_TYPE: Int
    private val SOCIAL_LINKS_TYPE: Int
    private var lan: String? = null
    private var first: String? = null
    private var second: String? = null
    private var loadUrl: String? = null
    private var finalloadUrl: String? = null

    inner class BlankItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    inner class PowerdbyItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    inner class ItemRowHolderPages(view: View) : RecyclerView.ViewHolder(view) {
        internal var bottomRecycler: RecyclerView

        init {
            bottomRecycler = view.findViewById(R.id.bottomListRecycler)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == PATTERN_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_, null)
            return ItemRowHolder_(v)
        }
        if (i == NORMAL_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item, null)
            return ItemRowHolder(v)
        }
        // These three types share one holder class and differ only in how they are bound.
        if (i == FEATURED_TYPE || i == SALES_TYPE || i == POPULAR_BLOG_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.featured_item_list, null)
            return ItemRowHolderFeatured(v)
        }
        if (i == PAGE_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_pages, null)
            return ItemRowHolderPages(v)
        }
        if (i == BLOG_BANNER_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_banner_item, null)
            return ItemBlogBannerHolder(v)
        }
        if (i == CMS_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.cms_layout, null)
            return CmsItemRowHolder(v)
        }
        if (i == POWERD_BY_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.powered_by_layout, null)
            return PowerdbyItemRowHolder(v)
        }
        if (i == SOCIAL_LINKS_TYPE) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.bottom_social_buttons, null)
            return SocialLinksItemRowHolder(v)
        }
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.blank_layout, null)
        return BlankItemRowHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // Any failure while classifying, such as a null style or a missing selected store on the
        // blog rows, makes the row HIDE_TYPE, so it inflates blank_layout and binds nothing.
        try {
            if (dashboardItemsArrayList[position].enable == 1) {
                // Order matters here, because the first matching view_type decides the row. A type
                // whose item has no values falls through to NORMAL_TYPE rather than being hidden.
                if (dashboardItemsArrayList[position].style!!.view_type == "prod_1_2"
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return PATTERN_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "page_nx1") {
                    return PAGE_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "prod_4x1"
                        && ((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return FEATURED_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "prod_2x2"
                        && ((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) <= 3
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return SALES_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "blog_2x2"
                        && SharedPreference.getInstance().selectedStore!!.service_type != 1
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return POPULAR_BLOG_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "blog_banner"
                        && !dashboardItemsArrayList[position].value.isNullOrEmpty()) {
                    return BLOG_BANNER_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "powered_by") {
                    return POWERD_BY_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "sociallinks_type") {
                    return SOCIAL_LINKS_TYPE
                }
                if (dashboardItemsArrayList[position].style!!.view_type == "web_view") {
                    return CMS_TYPE
                }
                // Any enabled view_type not listed above, such as "banner" or "cate_2xn", becomes
                // NORMAL_TYPE and is handled in setNormalType.
                return NORMAL_TYPE
            }
            return HIDE_TYPE
        } catch (e: Exception) {
            return HIDE_TYPE
        }
    }

    override fun onBindViewHolder(itemRowHolder: RecyclerView.ViewHolder, i: Int) {
        val items = dashboardItemsArrayList[i]
        // The language code is split on "-". For example, "en-US" gives first "en" and second
        // "US". A code with no "-" throws on list[1] after first is already set, and the catch
        // then resets first to the whole code. If the code is null, first becomes the previous
        // lan.
        try {
            val string = SharedPreference.getInstance().getString(Constants.languageCode)
            lan = string
            val list = string!!.split("-")
            first = list[0]
            second = list[1]
        } catch (e: Exception) {
            first = lan
        }
        // getItemViewType is evaluated again here, so the cast below only matches the holder if
        // the data and selected store are unchanged since onCreateViewHolder.
        if (getItemViewType(i) == NORMAL_TYPE) {
            try {
                // Binding errors for this row are swallowed, so the row may stay partly bound.
                setNormalType(itemRowHolder as ItemRowHolder, i, items)
            } catch (e: Exception) {
            }
        } else if (getItemViewType(i) == BLOG_BANNER_TYPE) {
            setBlogBanner(itemRowHolder as ItemBlogBannerHolder, i, items)
        } else if (getItemViewType(i) == FEATURED_TYPE) {
            prod4x1Featured(itemRowHolder as ItemRowHolderFeatured, i, items)
        } else if (getItemViewType(i) == SALES_TYPE) {
            prod2xnSaleItem(itemRowHolder as ItemRowHolderFeatured, i, items)
        } else if (getItemViewType(i) == POPULAR_BLOG_TYPE) {
            prod2xnBlog(itemRowHolder as ItemRowHolderFeatured, i, items)
        } else if (getItemViewType(i) == PATTERN_TYPE) {
            try {
                setPatternType1Ratio2(itemRowHolder as ItemRowHolder_, i, items)
            } catch (e: Exception) {
            }
        } else if (getItemViewType(i) == PAGE_TYPE) {
            setPageType(itemRowHolder as ItemRowHolderPages, i, items)
        } else if (getItemViewType(i) == SOCIAL_LINKS_TYPE) {
            socialLinkType(itemRowHolder as SocialLinksItemRowHolder)
        } else if (getItemViewType(i) == CMS_TYPE) {
            WEB_VIEW(itemRowHolder as CmsItemRowHolder, items)
        }
    }

    private fun WEB_VIEW(itemRowHolder: CmsItemRowHolder, dashboardItems: DashboardItems) {
        if (dashboardItems.value != null && dashboardItems.value!!.size > 0) {
            // The first value's target_url is loaded into whichever web view is currently visible.
            // If neither is visible, nothing is loaded.
            if (itemRowHolder.cmswebview!!.visibility == View.VISIBLE) {
                itemRowHolder.cmswebview!!.loadUrl(dashboardItems.value!![0].target_url ?: "")
            } else if (itemRowHolder.cmswebviewmain!!.visibility == View.VISIBLE) {
                itemRowHolder.cmswebviewmain!!.loadUrl(dashboardItems.value!![0].target_url ?: "")
            }
            val s = dashboardItems.value!![0].target_url ?: ""
            loadUrl = s
            if (s.endsWith("/")) {
                finalloadUrl = loadUrl
            } else {
                finalloadUrl = loadUrl + "/"
            }
            // Insert "www." right after the 8-character scheme prefix
            if (!finalloadUrl!!.contains("www")) {
                val url = finalloadUrl!!.toString()
                if (url.length >= 8) {
                    finalloadUrl = url.substring(0, 8) + "www." + url.substring(8, url.length)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun setNormalType(itemRowHolder: ItemRowHolder, i: Int, dashboardItems: DashboardItems) {
        // Margins and visibility are reset on every bind because holders are recycled, and a
        // previous row's state would otherwise remain. Each branch below re-shows only what it
        // needs.
        val params = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        itemRowHolder.txtbtn.layoutParams = params
        val params1 = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
        params1.setMargins(0, 0, 0, 0)
        itemRowHolder.recycler_view_list.layoutParams = params1
        itemRowHolder.viewPager.visibility = View.GONE
        itemRowHolder.itemTitle.visibility = View.GONE
        itemRowHolder.recycler_view_list.visibility = View.GONE
        itemRowHolder.backgroundLay.visibility = View.GONE
        itemRowHolder.view_all_relate.visibility = View.GONE
        // Only style.view_more rows get the view-all click handler, but view_all_relate stays
        // hidden here either way unless a branch below shows it.
        if (dashboardItemsArrayList[i].style!!.view_more) {
            itemRowHolder.view_all_relate.setOnClickListener { view -> setNormalTypeLambda1(dashboardItems, this, view) }
        } else {
            itemRowHolder.view_all_relate.visibility = View.GONE
        }
        if (dashboardItems.style!!.view_type == "banner") {
            try {
                setBanner(itemRowHolder, i)
            } catch (e: Exception) {
            }
        } else if (dashboardItems.style!!.view_type == "cate_2xn") {
            cat2xn(itemRowHolder, i, dashboardItems)
        } else if (dashboardItems.style!!.view_type == "prod_1xn"
                && dashboardItemsArrayList[i].name == "recently_viewed_products") {
            try {
                prod1xnRecentlyViews(itemRowHolder, i)
            } catch (e: Exception) {
            }
        } else if (dashboardItems.style!!.view_type == "prod_1xn"
                && dashboardItemsArrayList[i].name == "cart") {
            setCart(itemRowHolder, i)
        } else if (dashboardItems.style!!.view_type == "blog_cat_2x2"
                && SharedPreference.getInstance().selectedStore!!.service_type != 1) {
            blogscat2xn(itemRowHolder, i)
        } else if (dashboardItems.style!!.view_type == "blog_1xn"
                && SharedPreference.getInstance().selectedStore!!.service_type != 1) {
            blogprod1xn(itemRowHolder, i)
        }
    }
}
