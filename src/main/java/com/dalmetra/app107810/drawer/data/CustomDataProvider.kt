package com.dalmetra.app107810.drawer.data

import android.content.Context
import android.text.Html
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference

/**
 * Turns the stored drawer menu, the CMS pages and the category trees into BaseItem rows for the
 * multi-level lists.
 */
object CustomDataProvider {

    /** Codes of the fixed drawer entries; the click handlers match name + code. Pages come after 14. */
    private const val CALL = 8
    private const val EMAIL = 9
    private const val ABOUT_US = 10
    private const val SHARE = 11
    private const val LOGIN = 12
    private const val BLOGS = 14
    private const val FIRST_PAGE = 15

    /**
     * The drawer's top level: the store's menu as last saved, the CMS pages by their plain-text
     * title, then the fixed entries.
     */
    fun getInitialItems(context: Context): List<BaseItem> {
        val items = ArrayList<BaseItem>()
        SharedPreference.getInstance().drawerItems?.data?.forEach { items.add(BaseItem(plain(it.title), 0, "", it)) }
        SharedPreference.getInstance().pagesdataArrayList.orEmpty().forEachIndexed { i, page ->
            items.add(BaseItem(plain(page.title?.rendered), FIRST_PAGE + i, "", null))
        }
        items.add(BaseItem(context.getString(R.string.Blogs), BLOGS, "", null))
        items.add(BaseItem(context.getString(R.string.call), CALL, "", null))
        items.add(BaseItem(context.getString(R.string.userEmail), EMAIL, "", null))
        items.add(BaseItem(context.getString(R.string.share), SHARE, "", null))
        items.add(BaseItem("About Us", ABOUT_US, "", null))
        items.add(BaseItem(context.getString(R.string.Login), LOGIN, "", null))
        return items
    }

    /** The children of a menu or category row, one level deeper; none for the fixed rows and pages. */
    fun getSubItems(item: BaseItem): MutableList<BaseItem> {
        val children = item.data_subCat?.sub_categories.orEmpty()
        return children.mapTo(ArrayList()) { BaseItem(plain(it.title), item.cat + 1, item.name, it) }
    }

    fun isExpandable(item: BaseItem): Boolean = !item.data_subCat?.sub_categories.isNullOrEmpty()

    /** Product categories as top-level rows. */
    fun getSubcategoriesForListing(context: Context?, list: List<Data>?): List<BaseItem> = topLevel(list)

    /** Blog categories as top-level rows. */
    fun getBlogSubcategoriesForListing(context: Context?, list: List<Data>?): List<BaseItem> = topLevel(list)

    private fun topLevel(list: List<Data>?): List<BaseItem> = list.orEmpty().map { BaseItem(plain(it.title), 0, "", it) }

    /** Titles arrive as HTML ("Tea &amp; Coffee"); rows show and compare the plain text. */
    private fun plain(title: String?): String = Html.fromHtml(title ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
}
