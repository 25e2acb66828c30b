package com.dalmetra.app107810.dummyDashboard

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.TouchyWebView
import com.dalmetra.app107810.constants.Constants
import java.util.Collections

/**
 * Row layout is chosen by the type passed to onCreateViewHolder; the list is read for its size
 * and, in the CMS holder, for item names and enable flags.
 */
class RecyclerViewDataAdapter(
    private val context: Activity,
    private val dashboardItemsArrayList: ArrayList<DashboardItems>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These lists live on the adapter, not the holder, so they are shared by every CMS holder and
     * are never cleared.
     */
    internal var arrayListname: ArrayList<String>? = ArrayList()
    internal var arrayListenable: ArrayList<String>? = ArrayList()

    override fun getItemCount(): Int {
        return dashboardItemsArrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, layoutType: Int): RecyclerView.ViewHolder {

        var viewHolder: RecyclerView.ViewHolder? = null
        when (layoutType) {
            1 -> {
                val first = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dashboard_cms_adapter_design, parent, false)
                viewHolder = CmsItemRowHolder(first)
            }
            2 -> {
                val recent = LayoutInflater.from(parent.context)
                        .inflate(R.layout.dashboard_social_adapter_design, parent, false)
                viewHolder = SocialLinksItemRowHolder(recent)
            }
            6 -> {
                val banner = LayoutInflater.from(parent.context)
                        .inflate(R.layout.dashboard_adapter_blog_banner_design, parent, false)
                viewHolder = ItemBlogBannerHolder(banner)
            }
        }
        // Only view types 1, 2 and 6 are inflated; any other type leaves the holder null and this
        // throws.
        return viewHolder!!
    }

    /**
     * Nothing is bound per position; each holder sets itself up once when created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * The view must be non-null; a null view throws when the holder is built.
     */
    inner class SocialLinksItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var facebook: ImageView? = null
        var googlePlus: ImageView? = null
        var linkdIn: ImageView? = null
        var instagram: ImageView? = null
        var twitter: ImageView? = null
        var pintrest: ImageView? = null
        var youtube: ImageView? = null
        var tumbLr: ImageView? = null
        init {
            facebook = view!!.findViewById(R.id.facebook)
            googlePlus = view.findViewById(R.id.googlePlus)
            linkdIn = view.findViewById(R.id.linkdIn)
            instagram = view.findViewById(R.id.instagram)
            twitter = view.findViewById(R.id.twitter)
            pintrest = view.findViewById(R.id.pintrest)
            youtube = view.findViewById(R.id.youtube)
            tumbLr = view.findViewById(R.id.tumbLr)

        }

    }

    inner class CmsItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rv_first: RelativeLayout
        var cmswebview: WebView
        var cmswebviewmain: TouchyWebView
        var customViewContainer: FrameLayout? = null
        var progressBar1: ProgressBar
        init {
            rv_first = view.findViewById(R.id.rv_first)
            cmswebview = view.findViewById(R.id.cmswebview)
            cmswebviewmain = view.findViewById(R.id.cmswebviewmain)
            customViewContainer = view.findViewById(R.id.customViewContainer)

            // Every CMS holder created appends all items again to the adapter-wide lists, so after
            // two holders each item appears twice and the count doubles, e.g. 2 becomes 4 and
            // falls to the else branch.
            val sizearray = dashboardItemsArrayList.size
            if (sizearray > 0) {
                for (i in 0 until sizearray)
                    try {
                        arrayListname!!.add("" + dashboardItemsArrayList[i].name)
                        arrayListenable!!.add("" + dashboardItemsArrayList[i].enable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
            // The number of enabled dashboard items decides which web view is shown
            var value = 0
            // Counts items whose enable text is exactly "1"; a null enable is stored as "null" and
            // so is not counted. Example: enables 1,0,1 give 2, which shows the main web view.
            value = Collections.frequency(arrayListenable, "1")
            Log.e("Value", "" + value)
            Log.e("Size", "" + dashboardItemsArrayList.size)

            // Counts 1, 2 and 3 all show the main web view; any other count, including 0 or more
            // than 3, shows the plain web view instead.
            if (value == 1) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                // The height is the stored screen size minus 160 pixels; with no stored value the
                // default 0 gives -160. Example: 1920 stored gives 1760.
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 3) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 3) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 2) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160

            } else if (value == 2 && dashboardItemsArrayList[13].enable == 1) {
                cmswebviewmain.visibility = View.VISIBLE
                cmswebviewmain.webViewClient = CustomWebViewClient()
                cmswebview.visibility = View.GONE
                cmswebviewmain.layoutParams.height = SharedPreference.getInstance().getInt(Constants.screenSize,0) - 160
            } else {
                cmswebviewmain.visibility = View.GONE
                cmswebview.visibility = View.VISIBLE
                cmswebview.webViewClient = CustomWebViewClient()

            }

            cmswebview.settings.javaScriptEnabled = true
            // Images are not loaded automatically in the plain web view, while the main web view
            // keeps the default.
            cmswebview.settings.loadsImagesAutomatically = false
            cmswebview.settings.javaScriptCanOpenWindowsAutomatically = false
            cmswebview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            cmswebview.settings.domStorageEnabled = true
            cmswebviewmain.settings.domStorageEnabled = true
            // The progress bar must be found before the chrome clients below are attached, since
            // they use it when progress is reported.
            progressBar1 = view.findViewById(R.id.progressBar1)
            cmswebviewmain.settings.javaScriptCanOpenWindowsAutomatically = true

            progressBar1 = view.findViewById(R.id.progressBar1)

            cmswebviewmain.settings.javaScriptEnabled = true
            // The bar shows on each progress report and hides only at 100, so a load that stops
            // early leaves it visible.
            cmswebviewmain.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    progressBar1.visibility = View.VISIBLE
                    progressBar1.progress = newProgress


                    if (newProgress == 100) {
                        progressBar1.visibility = View.GONE
                    }
                }
            }

            // Both web views share one progress bar, so whichever of them reports progress last
            // sets its state.
            cmswebview.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    progressBar1.visibility = View.VISIBLE
                    progressBar1.progress = newProgress


                    if (newProgress == 100) {
                        progressBar1.visibility = View.GONE
                    }
                }
            }
        }
    }


    inner class ItemBlogBannerHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {

        var blogBannerTitle: TextView
        var blogBannerCard: CardView
        var blogViewPager: ViewPager
        var dashboard_btn_types: TextView
        var blogBackground: RelativeLayout
        var leftImage: TextView
        var rightImage: TextView
        var left_right: RelativeLayout
        var txtbtn: RelativeLayout
        var view_all_relate: RelativeLayout
        var view_all:ImageView
        /**
         * dots and sliderDotspanel are lateinit; dots is never assigned here, so reading it before
         * assignment throws.
         */
        lateinit var dots: Array<ImageView>
        var dotscount: Int = 0
        internal lateinit var sliderDotspanel: LinearLayout
        private var selectedViewPagerPosition = 0
        init {
            blogBannerTitle = view!!.findViewById(R.id.itemTitle)
            blogBannerCard = view!!.findViewById(R.id.featuredAllViews)
            blogViewPager = view!!.findViewById(R.id.blogViewPager)
            dashboard_btn_types = view!!.findViewById(R.id.dashboard_btn_types)
            blogBackground = view.findViewById(R.id.blogBackLayout)
            sliderDotspanel = view.findViewById(R.id.blogSliderDots)
            leftImage = view.findViewById(R.id.left)
            rightImage = view.findViewById(R.id.right)
            left_right = view.findViewById(R.id.left_right)
            txtbtn = view.findViewById(R.id.txtbtn)
            view_all_relate = view.findViewById(R.id.viewall_icon_relate)
            view_all = view.findViewById(R.id.viewall_icon)
        }
        override fun onClick(view: View) {

        }
    }
}
