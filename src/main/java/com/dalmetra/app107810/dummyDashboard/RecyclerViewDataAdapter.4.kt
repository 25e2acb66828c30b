package com.dalmetra.app107810.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

// Click handlers that open the product list, the product details or the web view
// for the three product tiles of a dashboard row.
class RecyclerViewDataAdapter(
    private val mContext: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Opens the product list for the whole section, passing its name and label inside a bundle
     * under Constants.DASHBOARD. The tapped view is not used.
     */
    private fun setPatternType1Ratio2Lambda13(dashboardItems: DashboardItems, view: View) {
        val featuredActivity = Intent(mContext, ProductsActivity::class.java)
        val bundle = Bundle()
        bundle.putString(Constants.SECTION_NAME, dashboardItems.getName())
        bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.getLabel())
        featuredActivity.putExtra(Constants.DASHBOARD, bundle)
        mContext.startActivity(featuredActivity)
    }

    /**
     * Handles the first product tile. It opens either the product's permalink in the web view or
     * the product-details screen, depending on the store's product settings.
     */
    private fun setPatternType1Ratio2Lambda14(
        dashboardItems: DashboardItems,
        imageUrl: Ref.ObjectRef<String?>,
        itemRowHolder: ItemRowHolder_,
        view: View
    ) {
        // Every !! here throws if the selected store, theme, app settings or product settings is
        // null. This read sits outside the try blocks below, so such a throw is not caught.
        val enableWebView = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool
        // Only the value 1 opens the web view. Null and any other value take the product-details
        // path.
        if (enableWebView != null && enableWebView == 1) {
            try {
                val mainIntent = Intent(mContext, CustomWebviewActivity::class.java)

                val bundle = Bundle()
                // This tile reads product 0, the second reads product 1 and the third reads
                // product 2. A list shorter than the tile's index throws, and the catch only
                // prints the stack trace.
                bundle.putString("link", dashboardItems.getValue()!!.get(0).permalink)

                mainIntent.putExtra("extra", bundle)
                // The extras bundle is passed a second time as the start options bundle. The link
                // itself reaches the web view through the "extra" key on the intent.
                ContextCompat.startActivity(mContext, Intent(mainIntent), bundle)

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        else {

            try {
                // HomeFragment.clickInProgress is shared by every tile, so a second tap within a
                // second of the first is dropped until the timer below clears the flag.
                if (HomeFragment.clickInProgress) return
                HomeFragment.clickInProgress = true
                val bundle = Bundle()
                bundle.putSerializable(ProductsActivity.PRODUCT, dashboardItems.getValue()!!.get(0))
                // imageUrl is a shared reference cell, so the details screen gets whatever value
                // it holds at tap time.
                bundle.putString(ProductsActivity.IMAGE_URL, imageUrl.element)
                bundle.putString("var_id", dashboardItems.getValue()!!.get(0).id.toString())
                bundle.putString("type", "product")
                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)
                // The shared element is this tile's product-name view, paired with the
                // header-title transition name in NewProductDetailsActivity. The cast requires
                // mContext to be a HomeActivity.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (mContext as HomeActivity),
                    Pair<View, String>(
                        itemRowHolder.newly_product_productName_1, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                    )
                )
                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(mContext, intent, options.toBundle())
                // The flag is cleared one second (1000 ms) after launch on a timer thread, not
                // when the details screen opens. If startActivity throws first, the empty catch
                // leaves the flag set and every later tap on these tiles returns early.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            } catch (e: Exception) {
            }

        }

    }

    /**
     * Same as the first-tile handler, but for product 1 and the second name view.
     */
    private fun setPatternType1Ratio2Lambda15(
        dashboardItems: DashboardItems,
        imageUrl: Ref.ObjectRef<String?>,
        itemRowHolder: ItemRowHolder_,
        view: View
    ) {
        val enableWebView = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool
        if (enableWebView != null && enableWebView == 1) {
            try {
                val mainIntent = Intent(mContext, CustomWebviewActivity::class.java)

                val bundle = Bundle()
                bundle.putString("link", dashboardItems.getValue()!!.get(1).permalink)

                mainIntent.putExtra("extra", bundle)
                ContextCompat.startActivity(mContext, Intent(mainIntent), bundle)

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        else {
            // Unlike the first tile, this branch has no try/catch, so a failed cast or a missing
            // second product throws out of the click handler. A throw here also leaves
            // clickInProgress set, because the reset timer is never scheduled.
            if (HomeFragment.clickInProgress) return
            HomeFragment.clickInProgress = true
            val bundle = Bundle()
            bundle.putSerializable(
                ProductsActivity.PRODUCT,
                dashboardItems.getValue()!!.get(1)
            )
            bundle.putString(ProductsActivity.IMAGE_URL, imageUrl.element)
            bundle.putString("var_id", dashboardItems.getValue()!!.get(1).id.toString())
            bundle.putString("type", "product")
            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (mContext as HomeActivity),
                Pair<View, String>(
                    itemRowHolder.newly_product_productName_2,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
            )
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }

    }

    /**
     * Same as the first-tile handler, but for product 2 and the third name view. Like the second
     * tile, this path is not wrapped in a try/catch.
     */
    private fun setPatternType1Ratio2Lambda16(
        dashboardItems: DashboardItems,
        imageUrl: Ref.ObjectRef<String?>,
        itemRowHolder: ItemRowHolder_,
        view: View
    ) {
        val enableWebView = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool
        if (enableWebView != null && enableWebView == 1) {

            try {
                val mainIntent = Intent(mContext, CustomWebviewActivity::class.java)

                val bundle = Bundle()
                bundle.putString("link", dashboardItems.getValue()!!.get(2).permalink)

                mainIntent.putExtra("extra", bundle)
                ContextCompat.startActivity(mContext, Intent(mainIntent), bundle)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        else {

            if (HomeFragment.clickInProgress) return
            HomeFragment.clickInProgress = true
            val bundle = Bundle()
            bundle.putSerializable(
                ProductsActivity.PRODUCT,
                dashboardItems.getValue()!!.get(2)
            )
            bundle.putString(ProductsActivity.IMAGE_URL, imageUrl.element)
            bundle.putString("var_id", dashboardItems.getValue()!!.get(2).id.toString())
            bundle.putString("type", "product")
            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (mContext as HomeActivity),
                Pair<View, String>(
                    itemRowHolder.newly_product_productName_3,
                    NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
            )
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)

        }

    }


}
