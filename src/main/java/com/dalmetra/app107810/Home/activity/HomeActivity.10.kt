package com.dalmetra.app107810.Home.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.ScreenRemove

/**
 * Home screen that builds its bottom navigation bar from the selected store's theme settings. When
 * the bar has nothing to show or cannot be built, it falls back to the home fragment.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    private lateinit var navigationView: BottomNavigationView
    private lateinit var navigation_line: TextView
    private  var icon_path=""

    // Sets up the bottom navigation bar: hides the items that are not configured,
    // shows and titles the configured ones, loads their icons, and falls back to
    // the home screen when the bar cannot be built.
    private fun navigationInit() {
        navigationView = findViewById<View>(R.id.navigation) as BottomNavigationView
        navigation_line = findViewById<View>(R.id.navigation_line) as TextView
        // The listener is attached before any default selection is made further down, so those
        // selections reach this activity.
        navigationView.setOnNavigationItemSelectedListener(this)
        // Every item starts hidden, so only positions present in the configured list can appear.
        navigationView.menu.findItem(R.id.action_home).setVisible(false)
        navigationView.menu.findItem(R.id.action_search).setVisible(false)
        navigationView.menu.findItem(R.id.action_category).setVisible(false)
        navigationView.menu.findItem(R.id.action_cart).setVisible(false)
        navigationView.menu.findItem(R.id.action_account).setVisible(false)
        try {
            // The `!!` chain makes a missing store, theme, app settings, bottom menu or menu style
            // throw, which sends control to the fallback in the outer catch.
            val aws_url = SharedPreference.getInstance().selectedStore!!.aws_url
            val app_bottom_menu = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!
            val bottom_menu_style = app_bottom_menu.bottom_menu_style!!

            // Labels show only when `bottom_menu_show_text` is exactly 1; any other value hides
            // them.
            if (bottom_menu_style.bottom_menu_show_text == 1) {
                navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED)
            } else {
                navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED)
            }

            if (!(app_bottom_menu.equals("") && app_bottom_menu.equals(null))) {
                val bottom_menu_items = app_bottom_menu.bottom_menu_items!!
                val storeData = SharedPreference.getInstance().selectedStore!!

                for (bottom_menu_items in bottom_menu_items) {
                    // `item_position` 0 to 4 maps to home, search, category, cart and account in
                    // that order. Any other position is ignored. If two entries share a position,
                    // the later one decides that item's title, icon and visibility.
                    if (bottom_menu_items.item_position == 0) {
                        // The item is made visible before its status is checked. A status other
                        // than 1 hides it again in the else branch.
                        navigationView.menu.findItem(R.id.action_home).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            // When several entries are marked default, each call moves the
                            // selection, so the last one in the list stays selected. Selecting an
                            // item may notify the listener set above.
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_home)
                            }
                            navigationView.menu.findItem(R.id.action_home).setTitle(bottom_menu_items.item_name)

                            // `icon_path` is a field shared by all items. When `item_icon_type` is
                            // not "light", "regular" or "bold", it keeps the folder set by an
                            // earlier item, or its initial value if no earlier item set one.
                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular

                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            // The menu item is captured before the asynchronous load starts. The
                            // callback then sets the icon on this item, even though the loop and
                            // `icon_path` have moved on by the time the image arrives.
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_home)
                            // The URL is built as `aws_url` + "/" + the folder for the icon type +
                            // "/" + the item's icon name. Nothing here strips duplicate or missing
                            // slashes.
                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        // Scale the icon to 24dp
                                        val displayMetrics = resources.displayMetrics
                                        // The density factor is applied to 24 and truncated to
                                        // whole pixels. Density 2.0 gives 48x48 px, 2.625 gives
                                        // 63x63 px, and 1.5 gives 36x36 px. Width and height use
                                        // the same factor, so the icon always comes out square
                                        // whatever the source's aspect ratio.
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_home).isVisible = false
                        }
                    }
                    if (bottom_menu_items.item_position == 1) {
                        navigationView.menu.findItem(R.id.action_search).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_search)
                            }
                            navigationView.menu.findItem(R.id.action_search).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_search)

                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_search).isVisible = false
                        }
                    }
                    if (bottom_menu_items.item_position == 2) {
                        navigationView.menu.findItem(R.id.action_category).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_category)
                            }
                            navigationView.menu.findItem(R.id.action_category).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_category)

                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_category).isVisible = false
                        }
                    }
                    if (bottom_menu_items.item_position == 3) {
                        navigationView.menu.findItem(R.id.action_cart).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_cart)
                            }
                            navigationView.menu.findItem(R.id.action_cart).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_cart)

                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_cart).isVisible = false
                        }
                    }
                    if (bottom_menu_items.item_position == 4) {
                        navigationView.menu.findItem(R.id.action_account).isVisible = true
                        if (bottom_menu_items.status == 1) {
                            if (bottom_menu_items.is_default() == 1) {
                                navigationView.setSelectedItemId(R.id.action_account)
                            }
                            navigationView.menu.findItem(R.id.action_account).setTitle(bottom_menu_items.item_name)

                            if (bottom_menu_items.item_icon_type.equals("light")) {
                                icon_path = storeData.aws_directory!!.icons!!.light
                            } else if (bottom_menu_items.item_icon_type.equals("regular")) {
                                icon_path = storeData.aws_directory!!.icons!!.regular
                            } else if (bottom_menu_items.item_icon_type.equals("bold")) {
                                icon_path = storeData.aws_directory!!.icons!!.bold
                            }
                            val iconItem =
                                findViewById<BottomNavigationView>(R.id.navigation).menu
                                    .findItem(R.id.action_account)
                            Glide.with(this@HomeActivity).asBitmap().load(aws_url+"/"+icon_path+"/"+bottom_menu_items.item_icon).into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val displayMetrics = resources.displayMetrics
                                        val width = displayMetrics.density
                                        val height = displayMetrics.density
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            resource,
                                            (width*24).toInt(),
                                            (height*24).toInt(),
                                            true
                                        )
                                        val d: Drawable =
                                            BitmapDrawable(resources, scaledBitmap)
                                        iconItem.setIcon(d)
                                    }
                                })


                        } else {
                            navigationView.menu.findItem(R.id.action_account).isVisible = false
                        }
                    }
                }


                // No item is shown: hide the bar and show the home screen instead
                if (!navigationView.menu.findItem(R.id.action_home).isVisible && !navigationView.menu.findItem(
                        R.id.action_cart
                    ).isVisible && !navigationView.menu.findItem(R.id.action_account).isVisible && !navigationView.menu.findItem(
                        R.id.action_category
                    ).isVisible && !navigationView.menu.findItem(R.id.action_search).isVisible
                ) {
                    // Both the bar and its divider line are hidden so no empty strip remains at
                    // the bottom.
                    navigationView.setVisibility(View.GONE)
                    navigation_line.setVisibility(View.GONE)
                    HomeFragment.clickInProgress

                    (findViewById<View>(R.id.adViewTop) as RelativeLayout).visibility = View.VISIBLE

                    // This has its own try so that a missing dashboard setting only leaves the app
                    // bar as it is. The home fragment is still attached below.
                    try {
                        val splashScreen = SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!
                        val is_enable_header = splashScreen.is_enable_header()
                        // The header is hidden only for an explicit 0. A null or any other value
                        // shows it.
                        if(is_enable_header!=null && is_enable_header==0){
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.GONE
                        }else{
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    // The tag lookup keeps an already attached home fragment, for example one
                    // restored after recreation, from being replaced by a fresh instance.
                    if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                        // `commitNowAllowingStateLoss` runs the transaction at once and does not
                        // throw if the activity state was already saved. The fragment is therefore
                        // in place before the drawer call that follows.
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.homeContainer,
                                HomeFragment.newInstance(),
                                Constants.homeFragment
                            )
                            .commitNowAllowingStateLoss()
                    }
                    drawer.closeDrawer(GravityCompat.START)
                }

            } else {

                if (app_bottom_menu.equals("") && app_bottom_menu.equals(null)) {
                    navigationView.setVisibility(View.GONE)
                    navigation_line.setVisibility(View.GONE)
                    HomeFragment.clickInProgress

                    (findViewById<View>(R.id.adViewTop) as RelativeLayout).visibility = View.VISIBLE

                    try {
                        val splashScreen = SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!
                        val is_enable_header = splashScreen.is_enable_header()
                        if(is_enable_header!=null && is_enable_header==0){
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.GONE
                        }else{
                            (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.homeContainer,
                                HomeFragment.newInstance(),
                                Constants.homeFragment
                            )
                            .commitNowAllowingStateLoss()
                    }
                    drawer.closeDrawer(GravityCompat.START)
                }
            }

        } catch (e: Exception) {
            // Any exception above lands here, including a null hit by a `!!` on the store, theme,
            // settings, menu style or icon folders. Items already shown, titled or selected are
            // hidden along with the whole bar, so a partly set up bar is never left on screen.
            navigationView.setVisibility(View.GONE)
            navigation_line.setVisibility(View.GONE)
            HomeFragment.clickInProgress

            (findViewById<View>(R.id.adViewTop) as RelativeLayout).visibility = View.VISIBLE

            // As in the normal path, a failure reading the header setting must not stop the home
            // fragment from being attached.
            try {
                val splashScreen = SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!
                val is_enable_header = splashScreen.is_enable_header()
                if(is_enable_header!=null && is_enable_header==0){
                    (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                        View.GONE
                }else{
                    (findViewById<View>(R.id.appBar) as AppBarLayout).visibility =
                        View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Only attach the home fragment when none with this tag exists, so repeated failures
            // do not stack or reset it.
            if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.homeContainer,
                        HomeFragment.newInstance(),
                        Constants.homeFragment
                    )
                    .commitNowAllowingStateLoss()
            }
            drawer.closeDrawer(GravityCompat.START)
        }

    }

}
