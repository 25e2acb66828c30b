package com.dalmetra.app107810.dummyDashboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.StoreModel.AppsSocialLinks
import com.dalmetra.app107810.ModelClasses.products.Image
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.Title
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.Fragments.BlogCategoryReplacementActivity
import com.dalmetra.app107810.NewScreens.Fragments.ProductCategoryReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.util.Timer
import java.util.TimerTask

/**
 * mContext is used to launch activities and Custom Tabs. When it is not an Activity context,
 * starting an activity from it may need FLAG_ACTIVITY_NEW_TASK, which is not set here.
 */
class RecyclerViewDataAdapter(internal val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var adapterClick: AdapterClick? = null
    private lateinit var socialIcons: AppsSocialLinks

    inner class ItemRowHolderPages(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast throws if the row layout lacks bottomListRecycler or that view is not a
         * RecyclerView.
         */
        internal var bottomRecycler: RecyclerView = view.findViewById<View>(R.id.bottomListRecycler) as RecyclerView
    }

    companion object {
        private fun setNormalTypeClick(dashboardItems: DashboardItems, adapter: RecyclerViewDataAdapter, view: View) {
            // HomeFragment.clickInProgress is shared by every item, so this blocks a second launch
            // from a quick double tap until the timer below clears the flag.
            if (HomeFragment.clickInProgress)
                return
            HomeFragment.clickInProgress = true

            val intent: Intent
            val bundle: Bundle
            // The branch order matters. A blog_cat_2x2 style wins even when the name contains
            // "blog", and any other name containing "blog" opens BlogActivity before cate_2xn is
            // checked.
            if (dashboardItems.style!!.view_type == "blog_cat_2x2") {
                intent = Intent(adapter.mContext, BlogCategoryReplacementActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString("iv_back", "yes")
                intent.putExtra("categories", bundle)
                adapter.mContext.startActivity(intent)
            } else if (dashboardItems.name!!.contains("blog")) {
                SharedPreference.getInstance().putString("Image_src", "0")
                intent = Intent(adapter.mContext, BlogActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                // Only the exact name "sticky_blogs" marks the list as sticky. Other blog names
                // pass false.
                if (dashboardItems.name == "sticky_blogs")
                    bundle.putBoolean(Constants.STICKY, true)
                else
                    bundle.putBoolean(Constants.STICKY, false)

                intent.putExtra("blogs", bundle)
                adapter.mContext.startActivity(intent)
            } else if (dashboardItems.style!!.view_type == "cate_2xn") {
                intent = Intent(adapter.mContext, ProductCategoryReplacementActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString("iv_back", "yes")
                intent.putExtra(Constants.DASHBOARD, bundle)
                adapter.mContext.startActivity(intent)
            } else {
                intent = Intent(adapter.mContext, ProductsActivity::class.java)
                bundle = Bundle()
                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                intent.putExtra(Constants.DASHBOARD, bundle)
                adapter.mContext.startActivity(intent)
            }
            // clickInProgress is cleared one second after the launch, on the Timer's own thread
            // rather than the main thread. Taps on any dashboard item during that second are
            // dropped.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }


        private fun openFacebook(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            // Each open* helper builds a fresh Custom Tab with default settings and launches it
            // from mContext. The view argument is not used.
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().facebook))
        }

        private fun openGooglePlus(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().googlePlus))
        }

        private fun openLinkedin(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().linkedin))
        }


        private fun openInstagram(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().instagram))
        }


        private fun openTwitter(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().twitter))
        }


        private fun openPintrest(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().pintrest))
        }


        private fun openYoutube(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().youtube))
        }

        private fun openTumblr(adapter: RecyclerViewDataAdapter, view: View) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(adapter.mContext, Uri.parse(adapter.getSocialIcons().tumblr))
        }

    }


    private fun socialLinkType(itemRowHolder: SocialLinksItemRowHolder) {

        // Facebook is hidden only when the link is exactly empty. The other links are also hidden
        // when they lack "http", and a null link counts as lacking it.
        if (socialIcons.facebook == "") {
            itemRowHolder.facebook?.visibility = View.GONE
        }

        if (socialIcons.googlePlus == "" || (socialIcons.googlePlus ?: "").contains(
                "http"
            ).not()
        ) {
            itemRowHolder.googlePlus?.visibility = View.GONE
        }
        if (socialIcons.linkedin == "" || (socialIcons.linkedin ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.linkdIn?.visibility = View.GONE
        }
        if (socialIcons.instagram == "" || (socialIcons.instagram ?: "").contains(
                "http"
            ).not()
        ) {
            itemRowHolder.instagram?.visibility = View.GONE
        }
        if (socialIcons.twitter == "" || (socialIcons.twitter ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.twitter?.visibility = View.GONE
        }
        if (socialIcons.pintrest == "" || (socialIcons.pintrest ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.pintrest?.visibility = View.GONE
        }
        if (socialIcons.youtube == "" || (socialIcons.youtube ?: "").contains("http")
                .not()
        ) {
            itemRowHolder.youtube?.visibility = View.GONE
        }
        if (socialIcons.tumblr == "" || (socialIcons.tumblr ?: "").contains(
                "http"
            ).not()
        ) {
            // An exception from hiding the Tumblr view is swallowed. The remaining listeners are
            // still attached.
            try {
                itemRowHolder.tumbLr?.visibility = View.GONE
            } catch (e: Exception) {
            }
        }


        // A listener is attached even to hidden views. Each one reads socialIcons at tap time, so
        // socialIcons must be initialised before any tap, or lateinit throws.
        itemRowHolder.facebook?.setOnClickListener {
            openFacebook(
                this,
                it
            )
        }
        itemRowHolder.googlePlus?.setOnClickListener {
            openGooglePlus(
                this,
                it
            )
        }
        itemRowHolder.linkdIn?.setOnClickListener {
            openLinkedin(
                this,
                it
            )
        }
        itemRowHolder.instagram?.setOnClickListener {
            openInstagram(
                this,
                it
            )
        }
        itemRowHolder.twitter?.setOnClickListener {
            openTwitter(
                this,
                it
            )
        }
        itemRowHolder.pintrest?.setOnClickListener {
            openPintrest(
                this,
                it
            )
        }
        itemRowHolder.youtube?.setOnClickListener {
            openYoutube(
                this,
                it
            )
        }
        itemRowHolder.tumbLr?.setOnClickListener {
            openTumblr(
                this,
                it
            )
        }
    }

    private fun setPageType(itemRowHolder: ItemRowHolderPages, i: Int, dashboardItems: DashboardItems) {

        var topList: SectionListDataAdapter_BottomMenu_list? = null
        val firstList = ArrayList<Product>()
        val secondList = ArrayList<Product>()
        val morePages = "See All Pages"


        // A null or empty value still gets an adapter, backed by an empty list.
        if (dashboardItems.value.isNullOrEmpty()) {
            // getAdapterClick() must already be set before binding. The !! throws here otherwise,
            // even for an empty section.
            topList = SectionListDataAdapter_BottomMenu_list(mContext, ArrayList<Product>(), getAdapterClick()!!)
        } else {
            topList = SectionListDataAdapter_BottomMenu_list(mContext, dashboardItems.value!!, getAdapterClick()!!)
        }
        // bottomList wraps secondList by reference, so rows added below still appear once the
        // adapter is attached.
        val bottomList = SectionListDataAdapter_BottomMenu_list(mContext, secondList, getAdapterClick()!!)

        // A fresh vertical layout manager is set on every bind, replacing any previous one.
        itemRowHolder.bottomRecycler.layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        //bottomMenus
        if (dashboardItems.value != null) {
            // The copy loop reads indexes 1 through 5, so more than five entries are needed. For
            // example, with six entries, indexes 1 to 5 are copied and index 0 is not.
            if (dashboardItems.value!!.size > 5) {
                // Items 1 to 5 go to the list, followed by a "more" entry
                for (j in 1..5) {
                    secondList.add(dashboardItems.value!!.get(j))
                }

                // After the loop, secondList holds exactly five products, so this test passes on
                // every path that reaches it. The "more" entry is always appended, making six
                // rows.
                if (secondList.size > 4) {
                    val firstDummy = ArrayList<Image>()
                    // This placeholder row has no images, an empty status and id, and quantity 0.
                    // The bottom list receives it as an ordinary Product.
                    val product = Product( images  = firstDummy,  status = "",  id = "")

                    product.quantity = 0
                    (product.title?: Title()).rendered = mContext.getString(R.string._more)
                    secondList.add(product)
                }
                itemRowHolder.bottomRecycler.adapter = bottomList
                // The return keeps the long list from being replaced by topList further down.
                return
            }
            // For one to five entries, topList shows every entry unchanged. firstList and its "See
            // All Pages" row are filled here, but no adapter ever receives them.
            if (!dashboardItems.value.isNullOrEmpty()) {
                val firstDummy = ArrayList<Image>()
                val product = Product( images  =  firstDummy,  status = "",  id = "")
                product.quantity = 0
                (product.title?: Title()).rendered = morePages
                firstList.add(product)
                itemRowHolder.bottomRecycler.adapter = topList
            }
        }
    }
}
