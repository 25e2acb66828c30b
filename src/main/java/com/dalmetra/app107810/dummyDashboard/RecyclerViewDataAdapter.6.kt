package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.CircularViewPagerHandler
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.ViewPagerAdapterBlogBanner
import com.dalmetra.app107810.constants.Constants
import java.util.Timer

class RecyclerViewDataAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var dashboardItemsArrayList: ArrayList<DashboardItems>
    /**
     * Maps a banner's adapter position to the page it was showing, so a recycled pager can return
     * to that page.
     */
    private lateinit var viewPageStates: HashMap<Int, Int>

    private var imageUrls: ArrayList<Product>? = null
    /**
     * One timer is shared by the whole adapter, not kept per row. Binding any banner row cancels
     * the timer started by the previous one.
     */
    internal var timer: Timer? = null
    private var first: String? = null


    private lateinit var adapterClick: AdapterClick

    /**
     * Binds a blog banner row: the "view all" button, the heading, and a paged image banner with
     * dots and a timer. Any exception thrown after the button styling is swallowed, which leaves
     * the row partly bound.
     */
    private fun setBlogBanner(itemRowHolder: ItemBlogBannerHolder, i: Int, model: DashboardItems?) {
        val positives = GradientDrawable()
        positives.shape = GradientDrawable.OVAL
        positives.cornerRadius = 10f

        // The button background is an oval filled with the section's button colour. parseColor
        // throws IllegalArgumentException on a bad colour string, and style must be non-null for
        // this item.
        positives.setColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_color))

        if (dashboardItemsArrayList[i].style!!.view_more) {
            itemRowHolder.view_all_relate.visibility = View.VISIBLE
            itemRowHolder.view_all_relate.background = positives
            val unwrappedDrawable = itemRowHolder.view_all.drawable
            // The arrow icon is tinted in place. If the drawable is shared, the tint also reaches
            // other views that use it.
            unwrappedDrawable.setTint(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_text_color))
        } else {
            itemRowHolder.view_all_relate.visibility = View.GONE
        }

        try {
            if (model != null) {
                imageUrls = model!!.value

                itemRowHolder.view_all_relate.setOnClickListener {
                    // Image_src is reset to "0" in shared preferences before BlogActivity opens.
                    // Both "view all" paths do the same.
                    SharedPreference.getInstance().putString("Image_src", "0")
                    val intent = Intent(mContext, BlogActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(Constants.SECTION_NAME, model!!.name)
                    bundle.putString(Constants.SECTION_NAME_LABEL, model!!.label)
                    // Only the section named exactly "sticky_blogs" is passed as sticky. Every
                    // other blog section sends false explicitly, so the extra is always present.
                    if (model!!.name == "sticky_blogs") {
                        bundle.putBoolean(Constants.STICKY, true)
                    } else {
                        bundle.putBoolean(Constants.STICKY, false)
                    }
                    // The section details travel as a nested Bundle under the key "blogs", not as
                    // top-level extras.
                    intent.putExtra("blogs", bundle)
                    mContext.startActivity(intent)
                }
                if (imageUrls != null && imageUrls!!.isNotEmpty()) {
                    itemRowHolder.blogBackground.visibility = View.VISIBLE
                    itemRowHolder.blogBannerTitle.visibility = View.VISIBLE
                    // first holds a language code. Arabic and Farsi headings are forced
                    // right-to-left, and every other language inherits its direction from the
                    // parent. first must be set before binding, or the !! throws.
                    if (first!! == "ar" || first!! == "fa") {
                        itemRowHolder.blogBannerTitle.textDirection = View.TEXT_DIRECTION_RTL
                    } else {
                        itemRowHolder.blogBannerTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                    }
                    itemRowHolder.blogBannerTitle.text=dashboardItemsArrayList[i].label
                    itemRowHolder.blogBannerTitle.setTextColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_heading_color))
                    itemRowHolder.blogBackground.setBackgroundColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_bg_color))

                    // The task is built for the current holder before the old timer is replaced,
                    // so it refers to the row being bound now.
                    timerTask = BlogBannerTimerTask(itemRowHolder, this)
                    // A Timer cannot be reused after cancel(), so the previous one is cancelled
                    // and purged, then replaced with a fresh instance. This leaves at most one
                    // timer running for the adapter.
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                    }
                    timer = Timer()
                    // Restore the saved page of this pager, or set up its adapter and dots on first bind
                    if (itemRowHolder.blogViewPager.tag != null) {
                        // Restores the remembered page only when a state was stored for the
                        // previous position. Otherwise the pager keeps whatever page it already
                        // has.
                        if (viewPageStates[itemRowHolder.blogViewPager.tag] != null) {
                            itemRowHolder.blogViewPager.currentItem = viewPageStates[itemRowHolder.blogViewPager.tag]!!
                        }
                    } else {
                        if (viewPageStates.containsKey(itemRowHolder.blogViewPager.tag) && !viewPageStates.containsKey(null)) {
                            itemRowHolder.blogViewPager.currentItem = viewPageStates[itemRowHolder.blogViewPager.tag]!!
                        } else {
                            val viewPagerAdapterBlog =
                                ViewPagerAdapterBlogBanner(mContext, imageUrls!!, adapterClick)
                            itemRowHolder.blogViewPager.adapter = viewPagerAdapterBlog
                            itemRowHolder.blogViewPager.setOnPageChangeListener(
                                CircularViewPagerHandler(
                                    itemRowHolder.blogViewPager
                                )
                            )
                            // The dots panel only helps when there is more than one page. The
                            // left/right control is hidden in both branches.
                            if (imageUrls!!.size > 1) {
                                itemRowHolder.sliderDotspanel.visibility = View.VISIBLE
                                itemRowHolder.left_right.visibility = View.GONE
                            } else {
                                itemRowHolder.sliderDotspanel.setVisibility(View.GONE)
                                itemRowHolder.left_right.setVisibility(View.GONE)
                            }
                            // One dot is created per page the banner adapter reports. For example,
                            // a count of 3 fills dots with three ImageViews, all starting as
                            // non-active.
                            itemRowHolder.dotscount = viewPagerAdapterBlog.count
                            itemRowHolder.dots = arrayOfNulls(itemRowHolder.dotscount)
                            for (k in 0 until itemRowHolder.dotscount) {
                                itemRowHolder.dots[k] = ImageView(mContext)
                                itemRowHolder.dots[k]
                                    ?.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            mContext,
                                            R.drawable.non_active_dot
                                        )
                                    )
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                params.setMargins(0, 0, 0, 0)
                                itemRowHolder.dots[k]?.setPadding(4, 0, 4, 0)
                                itemRowHolder.sliderDotspanel.addView(itemRowHolder.dots[k], params)
                            }
                            // The first dot is marked active to match page 0, which is where a
                            // newly set adapter starts. The guard covers an adapter that reports
                            // zero pages.
                            if (itemRowHolder.dots.isNotEmpty()) {
                                itemRowHolder.dots[0]
                                    ?.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            mContext,
                                            R.drawable.white_dot
                                        )
                                    )
                            }
                        }
                    }

                    // The pager's tag records which adapter position it last showed. On a later
                    // bind of the same holder, the tag is used as the key into viewPageStates to
                    // restore the page, so the tag must be set after that lookup, not before.
                    itemRowHolder.blogViewPager.tag = i
                    // Any drag on the pager stops the shared timer, so automatic paging does not
                    // fight the user's gesture. Returning false leaves the drag event unconsumed.
                    itemRowHolder.blogViewPager.setOnDragListener(View.OnDragListener { v, event ->
                        if (timer != null) {
                            timer!!.cancel()
                            timer!!.purge()
                        }
                        false
                    })

                    // addOnPageChangeListener adds a listener on every bind rather than replacing
                    // the old one, so a rebound holder can hold several BlogBannerPageListener
                    // instances.
                    itemRowHolder.blogViewPager.addOnPageChangeListener(
                        BlogBannerPageListener(itemRowHolder, this)
                    )
                } else {
                    itemRowHolder.blogBackground.visibility = View.GONE
                }
            } else {
                itemRowHolder.blogViewPager.visibility = View.GONE
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Binds a blog section as a two-column grid of up to four items. Nothing is touched when model
     * is null.
     */
    private fun prod2xnBlog(itemRowHolder: ItemRowHolderFeatured, i: Int, model: DashboardItems?) {
        if (model != null) {
            val positives = GradientDrawable()
            positives.shape = GradientDrawable.OVAL
            positives.cornerRadius = 10f

            positives.setColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_color))
            var singleSectionItems: ArrayList<Product>? = dashboardItemsArrayList[i].value
            if (dashboardItemsArrayList[i].style!!.view_more) {
                itemRowHolder.view_all_relate.visibility = View.VISIBLE
                itemRowHolder.view_all_relate.setOnClickListener {
                    // Only sections whose name contains "blog" open BlogActivity. Tapping "view
                    // all" on any other section does nothing.
                    if (model!!.name!!.contains("blog")) {
                        SharedPreference.getInstance().putString("Image_src", "0")
                        val intent = Intent(mContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, model!!.name)
                        bundle.putString(Constants.SECTION_NAME_LABEL, model!!.label)
                        if (model!!.name == "sticky_blogs") {
                            bundle.putBoolean(Constants.STICKY, true)
                        } else {
                            bundle.putBoolean(Constants.STICKY, false)
                        }
                        intent.putExtra("blogs", bundle)
                        mContext.startActivity(intent)

                    }
                }
            } else
                itemRowHolder.view_all_relate.visibility = View.GONE
            // The 2x2 grid shows at most four items. For example, a section with 7 products is cut
            // to the first 4, and a section with 3 is left as it is. subList is copied into a new
            // ArrayList so the grid does not keep a view of the model's list.
            if (singleSectionItems!!.size > 4) {
                singleSectionItems = ArrayList(singleSectionItems.subList(0, 4))
            }
            // An empty section skips all styling and the grid, so its background and title keep
            // whatever state the recycled holder last had.
            if (singleSectionItems.size > 0) {
                val param =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                param.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = param

                val param1 = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = param1

                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE

                if (first!! == "ar" || first!! == "fa") {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    itemRowHolder.itemTitle.textDirection = View.TEXT_DIRECTION_INHERIT
                }
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList[i].style!!.section_bg_color))
                Log.e("backgroud color ", dashboardItemsArrayList[i].style!!.section_bg_color)
                itemRowHolder.itemTitle.text = dashboardItemsArrayList[i].label
                // The heading colour goes through Helper.colorcodeverify before parseColor. The
                // background and button colours are parsed directly and throw on a malformed
                // value.
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList[i].style!!.section_heading_color)))
                val itemListDataAdapter = SectionListDataAdapter_2x2_Blog(mContext, singleSectionItems, adapterClick)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                itemRowHolder.recycler_view_list.layoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                itemRowHolder.recycler_view_list.adapter = itemListDataAdapter


                if (dashboardItemsArrayList[i].style!!.view_more) {
                    itemRowHolder.view_all_relate.visibility = View.VISIBLE
                    itemRowHolder.view_all_relate.background = positives
                    val unwrappedDrawable = itemRowHolder.view_all.drawable
                    unwrappedDrawable.setTint(Color.parseColor(dashboardItemsArrayList[i].style!!.section_button_text_color))
                } else {
                    itemRowHolder.view_all_relate.visibility = View.GONE
                }
            }
        }
    }


}
