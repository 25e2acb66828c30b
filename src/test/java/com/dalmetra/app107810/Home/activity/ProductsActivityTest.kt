/*
 * Exercises ProductsActivity as its callers open it: from a category with extras under "extra",
 * from a dashboard section under DASHBOARD, and from a search keyword. The list's names are read
 * from its PaginationAdapter through listedNames. Sorting and filtering go through open, which
 * taps a bar, pauses the list and returns the intent for ActivityShorting or Filter. The test
 * builds that screen, makes the choice, then resumes the list and waits for the reordered or
 * narrowed names. Product changes made through putProduct are undone in finally.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.StoreModel.ProductSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.Gson
import org.florescu.android.rangeseekbar.RangeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.store.StoreServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductsActivityTest {

    private val server = StoreServer.start()

    /** The list as a category tile opens it (SectionListDataAdapter_Categories): the title and id under "extra". */
    private fun category(title: String, id: Int): ActivityController<ProductsActivity> {
        // The category id goes in as an Int under CATEGORY_ID, beside the title.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductsActivity::class.java)
            .putExtra("extra", Bundle().apply { putString(Constants.TITLE, title); putInt(Constants.CATEGORY_ID, id) })
        return Robolectric.buildActivity(ProductsActivity::class.java, intent).setup()
    }

    /** The names of the products the list holds, in its order. */
    private fun names(products: ActivityController<ProductsActivity>): List<String> =
        listedNames(products.get().findViewById(R.id.main_recycler))

    /** Taps the list's sort or filter bar (it ignores taps within a second of the last) and gives the screen it starts. */
    private fun open(products: ActivityController<ProductsActivity>, bar: Int): Intent {
        // Moves the main looper's clock on a full second, so the bar accepts the tap even straight
        // after setup or after an earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        products.get().findViewById<View>(bar).performClick()
        // Pausing lets the later resume act as the return from the sort or filter screen.
        products.pause()
        return shadowOf(products.get()).nextStartedActivity
    }

    /** As a dashboard section's View All opens its list (RecyclerViewDataAdapter): the header shows the section's label. */
    @Test
    fun aSectionsListShowsItsLabelInTheHeader() {
        selectStandInStore(server)
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductsActivity::class.java).putExtra(Constants.DASHBOARD,
            Bundle().apply { putString(Constants.SECTION_NAME, "featured_products"); putString(Constants.SECTION_NAME_LABEL, "Featured") })
        val products = Robolectric.buildActivity(ProductsActivity::class.java, intent).setup()
        assertTrue(idleUntil { names(products).isNotEmpty() })
        assertEquals("Featured", products.get().findViewById<TextView>(R.id.text_toolbar).text.toString())
    }

    @Test
    fun aCategoryOfMoreThanOnePageListsEveryProductAfterScrolling() {
        selectStandInStore(server)
        // A new 27-product category loads 20 products on its first page.
        val products = category("Basics", server.addCategory("Basics", 27))
        assertTrue(idleUntil { names(products).size == 20 })

        val list = products.get().findViewById<RecyclerView>(R.id.main_recycler)
        // Scrolling to the last row loads the next page, and 20 + 7 makes 27.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(idleUntil { names(products).size == 27 })
        // Compared as sets because the order across pages is not asserted.
        assertEquals((1..27).map { "Basics $it" }.toSet(), names(products).toSet())
    }

    /** As the search screen opens a search (SearchFragment), then a category. */
    @Test
    fun aListOpenedAfterASearchIsNotNarrowedByIt() {
        selectStandInStore(server)
        // The history starts with one keyword, so the assertion below can show that "Scarf" is
        // appended once and nothing is duplicated.
        SharedPreference.getInstance().setSearchArrayList(arrayListOf("Cap"))
        val search = Intent(RuntimeEnvironment.getApplication(), ProductsActivity::class.java).putExtra("searchKeyword", "Scarf")
        val found = Robolectric.buildActivity(ProductsActivity::class.java, search).setup()
        assertTrue(idleUntil { names(found) == listOf("Wool Scarf") })
        // The keyword joins the search history once.
        assertEquals(listOf("Cap", "Scarf"), SharedPreference.getInstance().searchArrayList)

        // A category opened after the search lists all three accessories, so the search keyword
        // did not carry over into it.
        val products = category("Accessories", 13)
        assertTrue(idleUntil { names(products).toSet() == setOf("Canvas Cap", "Wool Scarf", "Gift Card") })
    }

    @Test
    fun theSortScreensPriceOrderReordersTheList() {
        selectStandInStore(server)
        val products = category("Accessories", 13)
        // The store's default order: popularity, the most sold first.
        assertTrue(idleUntil { names(products) == listOf("Canvas Cap", "Gift Card", "Wool Scarf") })

        // The intent comes from tapping sortLay, so the sort screen is built from what the list
        // sent it.
        val sorting = Robolectric.buildActivity(ActivityShorting::class.java, open(products, R.id.sortLay)).setup()
        val rows = sorting.get().findViewById<RecyclerView>(R.id.rv_shortingdata)
        // The sort screen offers six options once its rows are bound.
        assertTrue(idleUntil { rows.childCount == 6 })
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.sortTypeName).text.trim() == "Sort by price (asc)" }.performClick()
        products.resume()
        assertTrue(idleUntil { names(products) == listOf("Canvas Cap", "Wool Scarf", "Gift Card") })
    }

    @Test
    fun anAppliedPriceRangeNarrowsTheList() {
        selectStandInStore(server)
        val products = category("Accessories", 13)
        assertTrue(idleUntil { names(products).size == 3 })

        val filter = Robolectric.buildActivity(Filter::class.java, open(products, R.id.filterLay)).setup()
        val range = filter.get().findViewById<RangeSeekBar<Number>>(R.id.rangeSeekbar)
        // The values are set directly rather than by dragging. Of the three accessories, only the
        // scarf's price falls between 20 and 24.
        range.setSelectedMinValue(20)
        range.setSelectedMaxValue(24)
        filter.get().findViewById<View>(R.id.applyFilter).performClick()
        products.resume()
        assertTrue(idleUntil { names(products) == listOf("Wool Scarf") })
    }

    /** A sold-out product's row in a category says so on its tag, as the dashboard's tile does. */
    @Test
    fun anOutOfStockProductsRowSaysSo() {
        selectStandInStore(server)
        val cap = seedProduct(102)
        cap.addProperty("stock_status", "outofstock")
        val was = server.putProduct(cap)
        // Each call opens a fresh category list, so it reads the store settings as they stand in
        // the preferences at that moment.
        val tags = {
            val products = category("Accessories", 13)
            assertTrue(idleUntil { names(products).size == 3 })
            val list = products.get().findViewById<RecyclerView>(R.id.main_recycler)
            list.measure(0, 0)
            list.layout(0, 0, 1000, 3000)
            views(list).filter { it.id == R.id.outofstock && it.isShown }
        }
        try {
            val shown = tags()
            assertEquals(listOf("Out of stock"), shown.map { (it as TextView).text.toString() })
            // Drawn unfaded: no view above the tag fades it, though the row's picture is faded.
            assertEquals(1f, generateSequence(shown[0]) { it.parent as? View }.map { it.alpha }.reduce(Float::times))
            // A store that leaves the setting out shows the tag; one that hides the out-of-stock state shows none.
            val store = SharedPreference.getInstance().selectedStore!!
            // An empty JSON object leaves every product setting at its default, and the tag still
            // shows.
            store.theme!!.app_settings!!.product_settings = Gson().fromJson("{}", ProductSettings::class.java)
            // Writing the changed store back to the preferences is what the new list reads.
            SharedPreference.getInstance().selectedStore = store
            assertEquals(1, tags().size)
            // 0 hides the out-of-stock tag.
            store.theme!!.app_settings!!.product_settings!!.show_out_of_stock_bool = 0
            SharedPreference.getInstance().selectedStore = store
            assertEquals(emptyList<View>(), tags())
        } finally {
            server.putProduct(was)
        }
    }
}
