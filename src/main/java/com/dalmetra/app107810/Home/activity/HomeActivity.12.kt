package com.dalmetra.app107810.Home.activity

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.NewScreens.Fragments.AllPagesFragment
import com.dalmetra.app107810.NewScreens.Fragments.BlogCategoryFragment
import com.dalmetra.app107810.NewScreens.Fragments.BlogSearchFragment
import com.dalmetra.app107810.NewScreens.Fragments.CartFragment
import com.dalmetra.app107810.NewScreens.Fragments.CustomeWebviewFragment
import com.dalmetra.app107810.NewScreens.Fragments.MyAccountFragment
import com.dalmetra.app107810.NewScreens.Fragments.MyOrdersFragment
import com.dalmetra.app107810.NewScreens.Fragments.ProductCategoryFragment
import com.dalmetra.app107810.NewScreens.Fragments.SearchFragment
import com.dalmetra.app107810.NewScreens.Fragments.SettingsFragment
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.drawer.data.BaseItem
import com.dalmetra.app107810.drawer.data.CustomDataProvider
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.MultiLevelListAdapter

// Home screen. Bottom navigation selection swaps the home container's fragment and
// toggles the ad views and app bar.
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    companion object

    /**
     * ScreenRemove callback. The value passed in is ignored.
     */
    override fun screenValue(any: String) {

    }

    private fun getUserDetails() {
    }

    // Each bottom tab opens whatever item the store configured at that tab's position.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each tab id maps to a fixed slot in the store's bottom menu: action_home is 0,
        // action_search is 1, action_category is 2, action_cart is 3 and action_account is 4. The
        // tab's own name does not decide the screen; the item_type configured for that slot does,
        // so action_cart can open a web page if slot 3 is set to web_view.
        when (item.itemId) {
            R.id.action_account -> {
                // Any null level in this chain (store, theme, app_settings, app_bottom_menu or the
                // item list) throws here before any view changes. The loop has no break, so if
                // several items share position 4, each one commits its own transaction in list
                // order. If none has position 4, or its item_type matches no branch, nothing
                // changes.
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    // Positions are compared as exact values; slot 4 is the rightmost of the five
                    // handled here.
                    if (cat.item_position == 4) {
                        // Only the home screen shows the two ad containers; every other item type
                        // hides both of them and the app bar.
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                // is_enable_header is read on each selection, so a store change
                                // made after launch takes effect the next time this tab is chosen.
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                // Only an explicit 0 hides the header. A null or any other value,
                                // such as 1 or 2, shows it.
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // add() puts the new fragment on top of whatever the container already
                            // holds, while the replace() calls in other branches remove existing
                            // fragments first. The empty string is the fragment's tag.
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            // The log text is the slot number, then the item type. It is written
                            // at error level.
                            Log.e("Transaction", "4-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "4-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "4-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "4-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "4-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "4-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            // The fragment reads its page from the "url" key of these arguments.
                            // The arguments are set before the transaction so they are in place
                            // when the fragment is created.
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "4-web_view")
                        }
                    }
                }
            }
            R.id.action_cart -> {
                // This is the same dispatch as above, but for slot 3. The same null-chain and
                // no-break rules apply.
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 3) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                // The header rule matches the other tabs: only 0 hides the app
                                // bar.
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "3-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "3-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "3-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "3-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "3-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // Protocol "0" maps to http, and anything else, including null, maps
                            // to https.
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "3-web_view")
                        }
                    }

                }
            }
            R.id.action_category -> {
                // This is the same dispatch for slot 2. The same null-chain and no-break rules
                // apply.
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 2) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                // The header rule matches the other tabs: only 0 hides the app
                                // bar.
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "2-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "2-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "2-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "2-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // Protocol "0" maps to http, and anything else, including null, maps
                            // to https.
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "2-web_view")
                        }
                    }
                }
            }
            R.id.action_home -> {
                // This is the same dispatch for slot 0, the first tab. The same null-chain and
                // no-break rules apply.
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 0) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                // The header rule matches the other tabs: only 0 hides the app
                                // bar.
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "0-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "0-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "0-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "0-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "0-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // Protocol "0" maps to http, and anything else, including null, maps
                            // to https.
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            // In this slot the web view is added on top of the container's current
                            // fragments rather than replacing them, unlike the web_view branches
                            // for the other slots.
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                customFrag,
                                ""
                            ).commit()
                            Log.e("Transaction", "0-web_view")
                        }
                    }
                }
            }
            R.id.action_search -> {
                // This is the same dispatch for slot 1. The same null-chain and no-break rules
                // apply.
                for (cat in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (cat.item_position == 1) {
                        if (cat.item_type == "home") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            try {
                                // The header rule matches the other tabs: only 0 hides the app
                                // bar.
                                val isEnableHeader = SharedPreference.instance.selectedStore!!.theme!!.dashboard_screen!!.is_enable_header
                                if (isEnableHeader == null || isEnableHeader != 0) {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                                } else {
                                    findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                HomeFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-home")
                        } else if (cat.item_type == "cart") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, CartFragment()).commit()
                            Log.e("Transaction", "1-cart")
                        } else if (cat.item_type == "pages") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, AllPagesFragment()).commit()
                            Log.e("Transaction", "1-pages")
                        } else if (cat.item_type == "settings") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                SettingsFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-settings")
                        } else if (cat.item_type == "profile") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyAccountFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-profile")
                        } else if (cat.item_type == "product_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                ProductCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-product_category")
                        } else if (cat.item_type == "product_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, SearchFragment()).commit()
                            Log.e("Transaction", "1-product_search")
                        } else if (cat.item_type == "post_categories") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                BlogCategoryFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-blog_category")
                        } else if (cat.item_type == "post_search") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, BlogSearchFragment()).commit()
                            Log.e("Transaction", "1-blog_search")
                        } else if (cat.item_type == "orders") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            supportFragmentManager.beginTransaction().add(R.id.homeContainer,
                                MyOrdersFragment(),
                                ""
                            ).commit()
                            Log.e("Transaction", "1-orders")
                        } else if (cat.item_type == "web_view") {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // Protocol "0" maps to http, and anything else, including null, maps
                            // to https.
                            bundle.putString("url",
                                if (cat.web_view_protocol.toString() == "0") "http://" + cat.web_view_url else "https://" + cat.web_view_url)
                            val customFrag = CustomeWebviewFragment()
                            customFrag.arguments = bundle
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.homeContainer, customFrag).commit()
                            Log.e("Transaction", "1-web_view")
                        }
                    }
                }
            }
        }
        // true marks the tapped tab as selected even when no menu item matched and the container
        // was left unchanged. Any other item id also falls through to here.
        return true
    }

    /**
     * Supplies the drawer's multi-level list with children and expandability. Every object it
     * receives must be a BaseItem, or the casts throw ClassCastException.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<Any> {
            // The !! turns a null child list into a NullPointerException, so CustomDataProvider
            // must return a list, possibly empty, for every item it is asked about.
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            // This decides whether the list offers to expand an item. getSubObjects is only
            // meaningful for items reported expandable here.
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }
    }


}
