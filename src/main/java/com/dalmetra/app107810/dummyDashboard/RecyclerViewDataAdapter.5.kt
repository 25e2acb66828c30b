package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.CircularViewPagerHandler
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.ViewPagerAdapterBanner
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class RecyclerViewDataAdapter internal constructor(
    val mContext: Context?, private val dashboardItemsArrayList: ArrayList<DashboardItems>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps a pager tag (row position) to the page index to restore on rebind.
     */
    private var viewPageStates: HashMap<Int, Int> = HashMap()
    internal var timer: Timer? = null
    var imageUrls: ArrayList<Product>? = null
    private var first: String? = null


    /**
     * Sets up the banner row at position i. Only rows whose enable is 1 get a banner; any other
     * value hides the pager and txtbtn. The whole body sits in one try, so any exception (a null
     * style, a bad colour string, a failed cast) silently stops the remaining setup partway
     * through.
     */
    private fun setBanner(itemRowHolder: ItemRowHolder, i: Int) {
        try {
            val id = dashboardItemsArrayList!![i].enable
            if (id == 1) {
                // banner code snippet start
                itemRowHolder.txtbtn!!.visibility = GONE
                // The cast requires txtbtn's parent to be a RelativeLayout, otherwise it throws.
                // Zeroing the margins lets the banner fill the row.
                var paramsTxt = itemRowHolder
                    .txtbtn!!.layoutParams
                paramsTxt =
                    paramsTxt as RelativeLayout.LayoutParams
                paramsTxt.setMargins(0, 0, 0, 0)
                itemRowHolder.txtbtn!!.layoutParams = paramsTxt
                var params = itemRowHolder.recycler_view_list.layoutParams
                params =
                    params as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                itemRowHolder.recycler_view_list.layoutParams = params
                imageUrls = dashboardItemsArrayList!![i].value
                itemRowHolder.viewPager.visibility = VISIBLE
                itemRowHolder.backgroundLay.visibility = VISIBLE
                if (dashboardItemsArrayList!![i]
                        .value == null
                    || dashboardItemsArrayList!![i]
                        .value!!.isEmpty()
                ) {
                    if (dashboardItemsArrayList!![i].style!!.main_banner_font_name != "") {
                        Helper.checksystemfont(
                            dashboardItemsArrayList!![i].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                    }
                    itemRowHolder.bannername!!.visibility = VISIBLE
                    // The language code must be non-null here, or the outer catch ends setup. "ar"
                    // and "fa" use text direction 4 (right-to-left); everything else uses 0
                    // (inherit).
                    if (first!!.equals("ar") || first!!.equals("fa")) {
                        itemRowHolder.bannername!!.textDirection = 4
                    } else {
                        itemRowHolder.bannername!!.textDirection = 0
                    }
                    itemRowHolder.bannername!!.text =
                        dashboardItemsArrayList!![i].style!!.main_banner_text
                    itemRowHolder.bannername!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList!![i].style!!
                                    .main_banner_font_color
                            )
                        )
                    )
                    // The fill colour goes straight to parseColor without colorcodeverify, so a
                    // malformed string throws.
                    itemRowHolder.bannername!!
                        .setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![i].style!!.main_banner_solid_color))

                    if (dashboardItemsArrayList!![i].style!!.main_banner_text != "") {
                        // The size arrives as a CSS-like string. For example, "16px" becomes 16f
                        // and is applied as sp. A non-numeric value throws here and ends setup
                        // through the outer catch.
                        itemRowHolder.bannername!!.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            dashboardItemsArrayList!![i].style!!.main_banner_font_size.replace(
                                "px",
                                ""
                            ).toFloat()
                        )
                    }
                    // These are CSS flex alignment values. Any other value leaves the gravity the
                    // view already had.
                    if (dashboardItemsArrayList!![i].style!!.main_banner_text_align == "center") {
                        itemRowHolder.bannername!!.gravity = Gravity.CENTER
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-start"
                        )
                    ) {
                        itemRowHolder.bannername!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-end"
                        )
                    ) {
                        itemRowHolder.bannername!!.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                } else {
                    if (dashboardItemsArrayList!![i].style!!.main_banner_font_name != "") {
                        Helper.checksystemfont(
                            dashboardItemsArrayList!![i].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                    }

                    itemRowHolder.bannername!!.visibility = VISIBLE
                    itemRowHolder.bannername!!.text =
                        dashboardItemsArrayList!![i].style!!.main_banner_text
                    itemRowHolder.bannername!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList!![i].style!!
                                    .main_banner_font_color
                            )
                        )
                    )
                    if (dashboardItemsArrayList!![i].style!!.main_banner_text != "") {
                        try {
                            // Same conversion as the empty-banner branch, but here a bad size is
                            // swallowed locally, so alignment is still applied.
                            itemRowHolder.bannername!!.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                dashboardItemsArrayList!![i].style!!
                                    .main_banner_font_size.replace("px", "").toFloat()
                            )
                        } catch (e: Exception) {
                        }
                    }
                    if (dashboardItemsArrayList!![i].style!!.main_banner_text_align == "center") {
                        try {
                            itemRowHolder.bannername!!.gravity = Gravity.CENTER
                        } catch (e: Exception) {
                        }
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-start"
                        )
                    ) {
                        try {
                            itemRowHolder.bannername!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (dashboardItemsArrayList!![i].style!!.main_banner_text_align.equals(
                            "flex-end"
                        )
                    ) {
                        try {
                            itemRowHolder.bannername!!.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // rotates the banner pages every 4 seconds
                timerTask = object : TimerTask() {
                    override fun run() {
                        // The TimerTask runs on the Timer's background thread, so the page change
                        // is posted to the pager's UI thread.
                        itemRowHolder.viewPager.post {
                            // Advances the page by one on every tick without clamping the index
                            // here.
                            itemRowHolder.viewPager.currentItem = itemRowHolder.viewPager.currentItem + 1
                        }
                    }
                }
                // There is one Timer per adapter. The previous one is cancelled so that only the
                // most recently bound banner auto-rotates, rather than one timer piling up per
                // bind.
                if (timer != null) {
                    timer!!.cancel()
                    timer!!.purge()
                }
                timer = Timer()
                timer!!.schedule(timerTask, 4000, 4000)
                // The tag is set to the row position at the end of each bind. A tagged pager
                // already has its adapter and only gets its saved page back from viewPageStates.
                // An untagged pager is bound for the first time and falls through to build its
                // adapter.
                if (itemRowHolder.viewPager.tag != null) {
                    if (viewPageStates[itemRowHolder.viewPager.tag] != null) {
                        itemRowHolder.viewPager.currentItem =
                            viewPageStates[itemRowHolder.viewPager.tag]!!
                    }
                } else if (viewPageStates.containsKey(itemRowHolder.viewPager.tag)
                    && !viewPageStates.containsKey(null)
                ) {
                    itemRowHolder.viewPager.currentItem =
                        viewPageStates[itemRowHolder.viewPager.tag]!!
                } else {
                    // imageUrls holds this row's values and must be non-null at this point.
                    val pagerAdapter = ViewPagerAdapterBanner(mContext, imageUrls!!)
                    itemRowHolder.viewPager.adapter = pagerAdapter
                    itemRowHolder.viewPager.setOnPageChangeListener(
                        CircularViewPagerHandler(
                            itemRowHolder.viewPager
                        )
                    )
                }
                itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
                itemRowHolder.backgroundLay.visibility = VISIBLE
                // Marks this pager as bound, so later binds skip adapter creation.
                itemRowHolder.viewPager.tag = i
                // dragging the banner stops the automatic rotation
                itemRowHolder.viewPager.setOnDragListener { view, dragEvent ->
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                    }
                    false
                }
                // This listener is added on every bind, so rebinding the same holder stacks
                // listeners.
                itemRowHolder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {}
                })

                // banner code snippet end
            } else {
                itemRowHolder.viewPager.visibility = GONE
                itemRowHolder.txtbtn!!.visibility = GONE
            }
        } catch (e: Exception) {
        }
    }


}
