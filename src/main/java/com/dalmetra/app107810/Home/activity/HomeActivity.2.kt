package com.dalmetra.app107810.Home.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.CMSSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.Title
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.drawer.data.BaseItem
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.ItemInfo
import com.dalmetra.app107810.structure.MultiLevelListView
import com.dalmetra.app107810.structure.OnItemClickListener

@Suppress("NAME_SHADOWING")
class HomeActivity : AppCompatActivity(),
    View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    private val TIME_INTERVAL: Long = 2000

    private var show_product_search_bool: Int? = 0
    private var wooRewardsPoints: Boolean? = false

    private var search_bottom: Boolean? = false
    private var blog_search_bottom: Boolean? = false
    private var postSearch: Boolean? = false
    private var productSearch: Boolean? = false

    private var getname = ""

    private lateinit var context: Context


    private var title: String? = null

    private val fm: FragmentManager = supportFragmentManager

    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {
            showItemDescription(item, itemInfo)
            drawer.closeDrawer(GravityCompat.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        override fun onGroupItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {
            clickedObject = item
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@HomeActivity)
            closeSearch.performClick()
        }

        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
            val bundle = Bundle()
            // Entries past the fixed menu items (8..14) are CMS pages matched by their title
            if ((`object` as BaseItem).cat > 14) {
                for (i in SharedPreference.getInstance().pagesdataArrayList) {

                    // Page titles arrive as HTML (entities and tags), so the rendered title is
                    // decoded to plain text before comparing it with the menu item's name; a page
                    // with no title compares as an empty string.
                    var pageName = Html.fromHtml((i.title ?: Title("")).rendered ?: "", 0).toString()
                    // Every page whose decoded title equals the item name is opened, so duplicate
                    // titles launch one screen per match rather than stopping at the first.
                    if (`object`.name!! == pageName) {
                        // The web-view flag is compared as a string; a missing store, theme,
                        // settings or flag falls back to the Int 0, which never equals "1", so an
                        // unconfigured store takes this branch.
                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                .enable_web_view_interface_bool ?: 0) != "1"
                        )
                        {
                            // This check can only fail if the flag itself equals null, which the
                            // elvis fallback above already rules out, so in practice the inner
                            // branch is always entered.
                            if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                    .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                    .enable_web_view_interface_bool ?: 0).equals(null)
                            ){
                                // Only the exact string "0" opens the in-app WebViewActivity with
                                // the page content; any other value except "1" falls through to
                                // CustomWebviewActivity below.
                                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                        .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                        .enable_web_view_interface_bool ?: 0) == "0"
                                )
                                {
                                    try {
                                        val inte = Intent(this@HomeActivity.applicationContext, WebViewActivity::class.java)
                                        val bun = Bundle()
                                        bun.putString("link", i.link)
                                        bun.putString("slug", (i.title ?: Title()).rendered ?: "")
                                        bun.putString("body", i.content.rendered)
                                        bun.putString("date", i.date)
                                        bun.putString("page_id", i.id.toString())
                                        // All page data travels in one Bundle under the key
                                        // "extra"; the receiving screen must read the same key.
                                        inte.putExtra("extra", bun)
                                        // Launch failures are swallowed silently here, and
                                        // `continue` still moves on to the next matching page.
                                        startActivity(Intent(inte))
                                    } catch (e: Exception) {
                                    }
                                    continue
                                }
                                try {
                                    val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", i.link)
                                    bundle.putString("page_id", i.id.toString())
                                    intent.putExtra("extra", bundle)
                                    // The bundle is also passed as the options argument of
                                    // ContextCompat.startActivity, besides being set as the
                                    // "extra" payload.
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                continue
                            }
                        }
                        // Reached when the flag is "1": the page is opened by link only in
                        // CustomWebviewActivity, without page id or body.
                        try {
                            val intent = Intent(ctx, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", i.link)
                            intent.putExtra("extra", bundle)
                            ContextCompat.startActivity(ctx, Intent(intent), bundle)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) == context.resources.getString(R.string.call) + "8") {
                try {
                    val i = Intent(Intent.ACTION_DIAL)
                    // A missing phone number yields the literal "tel:null", because string
                    // concatenation renders a null value as "null".
                    i.data = Uri.parse("tel:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) == context.resources.getString(R.string.userEmail) + "9") {
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    // A missing email likewise yields "mailto:null"; a device with no mail handler
                    // only logs ActivityNotFoundException.
                    i.data = Uri.parse("mailto:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) == "About Us10") {
                val intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                val bundle = Bundle()
                // WebViewActivity is given the "aboutUs" key to select the about screen; the value
                // itself is not used by any code shown here.
                bundle.putString("aboutUs", "fsg")
                intent.putExtra("extra", bundle)
                startActivity(Intent(intent))
            } else if (((`object`).name +(`object`).cat +(`object`).subCat) != "Settings13") {
                if ((`object`).name +(`object`).cat + (`object`).subCat == context.resources.getString(R.string.share) + "11") {
                    // equals("") is only true for an actual empty string; a null share URL falls
                    // to the else branch and shares null text.
                    val shareMessage = if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url.equals("")) {
                         "https://play.google.com/store/apps/details?id=" + this@HomeActivity.packageName
                     } else {
                         SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                     }
                    val sendIntent = Intent(Intent.ACTION_SEND)

                    // FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own task on the
                    // recents screen.
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share via"))
                    } catch (e: ActivityNotFoundException) {
                        // The retry repeats the identical call, so a second
                        // ActivityNotFoundException is not caught and propagates.
                        startActivity(Intent.createChooser(sendIntent, "Share via"))
                    }
                } else if ((`object`).name +(`object`).cat + (`object`).subCat == (context.resources.getString(
                        R.string.Login
                    ) + "12")
                ) {
                    val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                    // The home screen is finished so that pressing back from login does not return
                    // to it.
                    finish()
                } else if ((`object`).name +(`object`).cat + (`object`).subCat == (context.resources.getString(
                        R.string.Blogs
                    ) + "14")
                ) {
                    // "Image_src" is reset to "0" before every blog screen is opened from the
                    // menu.
                    SharedPreference.getInstance().putString("Image_src", "0")
                    val intent = Intent(applicationContext, BlogActivity::class.java)
                    // This uses the bundle declared at the top of showItemDescription, which is
                    // shared with the category fallback branch.
                    bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                    intent.putExtra("blogs", bundle)
                    startActivity(intent)
                } else {
                    // Only leaf items navigate; expandable groups are left to the list view to
                    // open or close.
                    if (itemInfo.isExpandable == false) {
                        // From here on the target comes from data_subCat.object; a null
                        // data_subCat throws NullPointerException.
                        if ((`object`).data_subCat!!.`object` == "category") {
                            SharedPreference.getInstance().putString("Image_src", "0")
                            val intent = Intent(applicationContext, BlogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(
                                Constants.SECTION_NAME,
                                (`object`).data_subCat!!.title
                            )
                            bundle.putString(
                                Constants.SECTION_NAME_LABEL,
                                (`object`).data_subCat!!.title
                            )
                            bundle.putString(
                                Constants.CATEGORIES_ID,
                                (`object`).data_subCat!!.id!!.toString()
                            )
                            bundle.putBoolean(Constants.STICKY, false)
                            intent.putExtra("blogs", bundle)
                            startActivity(intent)
                        } else if ((`object`).data_subCat!!.`object` == "product") {
                            // For product entries the id is sent as a string extra named "var_id",
                            // with "type" set to "menu" to mark where the request came from.
                            val intent = Intent(this@HomeActivity, NewProductDetailsActivity::class.java)
                            try {
                                intent.putExtra(
                                    "var_id",
                                    (`object`).data_subCat!!.id.toString()
                                )
                                intent.putExtra(
                                    "type",
                                    "menu"
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            startActivity(intent)
                        } else if ((`object`).data_subCat!!.`object` == "product_cat") {
                            try {
                                // A null id or one that does not fit in an Int throws here, and
                                // the catch opens the same product list with category id 0.
                                val categoryId = (`object` as BaseItem).data_subCat!!.id!!.toString()
                                val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, categoryId.toInt())
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            } catch (e: Exception) {
                                val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.TITLE, (`object`).data_subCat!!.title)
                                bundle.putInt(Constants.CATEGORY_ID, 0)
                                intent.putExtra(Const.extra, bundle)
                                startActivity(intent)
                            }
                        } else if ((`object`).data_subCat!!.`object` == "") {
                            // Empty object type with no sub-categories opens ProductsActivity
                            // through the outer intent; a null sub_categories list throws
                            // NullPointerException.
                            if ((`object`).data_subCat!!.sub_categories!!.size == 0) {
                                try {
                                    bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                    bundle.putInt(
                                        Constants.CATEGORY_ID,
                                        (`object` as BaseItem).data_subCat!!.id!!
                                    )
                                    intent.putExtra(Const.extra, bundle)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                }
                                // This second block runs whether or not the first succeeded, so
                                // when both succeed the product list is started twice.
                                try {
                                    bundle.putString(
                                        Constants.TITLE,
                                        (`object` as BaseItem).data_subCat!!.title
                                    )
                                    bundle.putInt(Constants.CATEGORY_ID, (`object` as BaseItem).data_subCat!!.id!!.toString().toInt())
                                    intent.putExtra(Const.extra, bundle)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            // This repeats the isExpandable check already made above, so the else
                            // branch below is never reached from here.
                            if (itemInfo.isExpandable == false) {
                                // URLs containing "http" are treated as absolute; a URL with "#"
                                // alone does nothing, and anything else is prefixed with the
                                // store's home_url.
                                if ((`object`).data_subCat!!.url.orEmpty().contains("http")) {
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                            .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                            .enable_web_view_interface_bool ?: 0) != "1"
                                    ) {
                                        if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0).equals(
                                                null
                                            )
                                        ) {
                                            // Pages and posts go to WebViewActivity under
                                            // different keys ("link" and "blogs"), together with
                                            // their post_content as body.
                                            if ((`object`).data_subCat!!.`object` == "page") {
                                                val intent = Intent(
                                                    applicationContext,
                                                    WebViewActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "link",
                                                    (`object`).data_subCat!!.url.orEmpty()
                                                )
                                                bundle.putString(
                                                    "page_id",
                                                    (`object`).data_subCat!!.id.toString()
                                                )
                                                bundle.putString(
                                                    "body",
                                                    (`object`).data_subCat!!.post_content
                                                )
                                                intent.putExtra("extra", bundle)
                                                startActivity(Intent(intent))
                                            } else if ((`object`).data_subCat!!.`object` == "post") {
                                                val intent = Intent(
                                                    applicationContext,
                                                    WebViewActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "blogs",
                                                    (`object`).data_subCat!!.url.orEmpty()
                                                )
                                                bundle.putString(
                                                    "page_id",
                                                    (`object`).data_subCat!!.id.toString()
                                                )
                                                bundle.putString(
                                                    "body",
                                                    (`object`).data_subCat!!.post_content
                                                )
                                                intent.putExtra("extra", bundle)
                                                startActivity(Intent(intent))
                                            } else {
                                                try {
                                                    val intent =
                                                        Intent(ctx, CustomWebviewActivity::class.java)
                                                    val bundle = Bundle()
                                                    bundle.putString(
                                                        "link",
                                                        (`object` as BaseItem).data_subCat!!.url
                                                    )
                                                    intent.putExtra("extra", bundle)
                                                    ContextCompat.startActivity(
                                                        ctx,
                                                        Intent(intent),
                                                        bundle
                                                    )
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                            // Returning here stops the CustomWebviewActivity
                                            // fallback below from opening a second screen.
                                            return
                                        }
                                    }
                                    try {
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "link",
                                            (`object` as BaseItem).data_subCat!!.url
                                        )
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(
                                            ctx,
                                            Intent(intent),
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else if ((`object`).data_subCat!!.url.orEmpty().contains("#")) {
                                } else {
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                            .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                            .enable_web_view_interface_bool ?: 0) != "1"
                                    ) {
                                        if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0).equals(
                                                null
                                            )
                                        ) {
                                            val intent = Intent(
                                                applicationContext,
                                                WebViewActivity::class.java
                                            )
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "link",
                                                SharedPreference.getInstance()
                                                    .selectedStore!!.home_url + (`object`).data_subCat!!.url
                                            )
                                            bundle.putString(
                                                "slug",
                                                (`object`).data_subCat!!.title
                                            )
                                            bundle.putString(
                                                "page_id",
                                                (`object`).data_subCat!!.id.toString()
                                            )
                                            intent.putExtra("extra", bundle)
                                            startActivity(Intent(intent))
                                            // Returning here prevents the CustomWebviewActivity
                                            // fallback below from opening the same link a second
                                            // time.
                                            return
                                        }
                                    }
                                    try {
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "link",
                                            SharedPreference.getInstance()
                                                .selectedStore!!.home_url + (`object` as BaseItem).data_subCat!!.url
                                        )
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(
                                            ctx,
                                            Intent(intent),
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                // Expandable items never get here because of the check above, but
                                // this branch mirrors the leaf handling: absolute URLs are used
                                // as-is in WebViewActivity, and the fallback prefixes home_url.
                                if ((`object`).data_subCat!!.url.orEmpty().contains("http")) {
                                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                            .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                            .enable_web_view_interface_bool ?: 0) != "1"
                                    ) {
                                        if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0).equals(
                                                null
                                            )
                                        ) {
                                            val intent = Intent(
                                                applicationContext,
                                                WebViewActivity::class.java
                                            )
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "link",
                                                (`object`).data_subCat!!.url.orEmpty()
                                            )
                                            bundle.putString(
                                                "slug",
                                                (`object`).data_subCat!!.title
                                            )
                                            bundle.putString(
                                                "page_id",
                                                (`object`).data_subCat!!.id.toString()
                                            )
                                            intent.putExtra("extra", bundle)
                                            startActivity(Intent(intent))
                                            return
                                        }
                                    }
                                    try {
                                        val intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        // Unlike the WebViewActivity path above, this fallback
                                        // puts home_url in front of a URL that already contains
                                        // "http".
                                        bundle.putString(
                                            "link",
                                            SharedPreference.getInstance()
                                                .selectedStore!!.home_url + (`object` as BaseItem).data_subCat!!.url
                                        )
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(
                                            ctx,
                                            Intent(intent),
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    // A relative URL containing "#" is a placeholder anchor and
                                    // opens nothing.
                                    if ((`object`).data_subCat!!.url.orEmpty().contains("#")) {
                                    } else {
                                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                .enable_web_view_interface_bool ?: 0) != "1"
                                        ) {
                                            if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData())
                                                    .theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                                    .enable_web_view_interface_bool ?: 0).equals(
                                                    null
                                                )
                                            ) {
                                                val intent = Intent(
                                                    applicationContext,
                                                    WebViewActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "link",
                                                    SharedPreference.getInstance()
                                                        .selectedStore!!.home_url + (`object`).data_subCat!!.url
                                                )
                                                bundle.putString(
                                                    "slug",
                                                    (`object`).data_subCat!!.title
                                                )
                                                bundle.putString(
                                                    "page_id",
                                                    (`object`).data_subCat!!.id.toString()
                                                )
                                                intent.putExtra("extra", bundle)
                                                startActivity(Intent(intent))
                                                return
                                            }
                                        }
                                        try {
                                            val intent =
                                                Intent(ctx, CustomWebviewActivity::class.java)
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "link",
                                                SharedPreference.getInstance()
                                                    .selectedStore!!.home_url + (`object` as BaseItem).data_subCat!!.url
                                            )
                                            intent.putExtra("extra", bundle)
                                            ContextCompat.startActivity(
                                                ctx,
                                                Intent(intent),
                                                bundle
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
