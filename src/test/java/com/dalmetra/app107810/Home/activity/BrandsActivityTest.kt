/*
 * Drives the attribute-term screen, both on its own and inside the product list and filter flow,
 * checking where a picked term is stored and how it narrows the products. The helpers chain the
 * flow in order. clothing opens a category's product list, filter taps its filter bar and builds
 * the Filter it starts, colour opens the first filter row's terms and comes back, and pick ticks
 * one term. Each step builds the next activity from the intent the previous one started.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.GenericFilter.Data
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.dalmetra.app107810.CustomViews.PaginationAdapter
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
class BrandsActivityTest {

    /**
     * JUnit builds a new instance for each test, so this runs before every test.
     */
    private val server = StoreServer.start()

    /** Ticks the row of this term once the terms have arrived. */
    private fun pick(brands: Activity, term: String) {
        val terms = brands.findViewById<RecyclerView>(R.id.brandsRecycler)
        // childCount counts the row views laid out, so this waits until all three terms are on
        // screen. first throws if no row shows the term.
        assertTrue(idleUntil { terms.childCount == 3 })
        (0 until terms.childCount).map { terms.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == term }.performClick()
    }

    /** Opened as Filter opens it for the store's first attribute (Color), after Filter has kept the attributes. */
    @Test
    fun aPickedTermIsKeptWhereFilterAndTheProductListReadIt() {
        selectStandInStore(server)
        // Two attributes are stored here as Filter would keep them. Position 0 in the intent
        // selects Color.
        SharedPreference.getInstance().setFiltersArrayList(Gson().fromJson("""[{"id": 1, "name": "Color", "slug": "pa_color"},
            {"id": 2, "name": "Size", "slug": "pa_size"}]""", object : TypeToken<ArrayList<Data>>() {}.type))
        val intent = Intent(RuntimeEnvironment.getApplication(), BrandsActivity::class.java).putExtra("position", 0)
        pick(Robolectric.buildActivity(BrandsActivity::class.java, intent).setup().get(), "Red")

        // The single tick must reach all three places: the Color entry's list and count, and the
        // brand list.
        val color = SharedPreference.getInstance().getFiltersArrayList()[0]
        assertEquals(listOf("Red"), color.selectedItems)
        assertEquals(1, color.selectedCount)
        assertEquals(listOf("Red"), SharedPreference.getInstance().getSelectBrandArrayList().map { it.name })
    }

    /**
     * The category list opens the products, whose filter opens the colour's terms; the picked colour, applied,
     * narrows the list.
     */
    @Test
    fun pickedTermsNarrowTheProductListThatTheFilterIsAppliedTo() {
        selectStandInStore(server)
        val products = clothing()
        val filter = filter(products)
        colour(filter, "Red")

        filter.get().findViewById<View>(R.id.applyFilter).performClick()
        // The product list is resumed after apply, as when the filter closes. Of the three
        // clothing products, only Striped T-shirt must remain.
        products.resume()
        assertTrue(idleUntil { names(products.get().findViewById(R.id.main_recycler)) == setOf("Striped T-shirt") })
    }

    @Test
    fun theFiltersRowNamesEachPickedTermOnceAfterASecondVisit() {
        selectStandInStore(server)
        val filter = filter(clothing())
        colour(filter, "Red")
        // A second visit with no pick, so the row text must still read just "Red", not the term
        // repeated.
        colour(filter, null)
        assertEquals("Red", filter.get().findViewById<LinearLayout>(R.id.genericFiltersLay).getChildAt(0)
            .findViewById<TextView>(R.id.select).text.toString())
    }

    /** The category list of Clothing, as the category list opens it, once its products have arrived. */
    private fun clothing(): ActivityController<ProductsActivity> {
        // The title and category id 10 travel in a Bundle under the "extra" key.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductsActivity::class.java)
            .putExtra("extra", Bundle().apply { putString(Constants.TITLE, "Clothing"); putInt(Constants.CATEGORY_ID, 10) })
        val products = Robolectric.buildActivity(ProductsActivity::class.java, intent).setup()
        val list = products.get().findViewById<RecyclerView>(R.id.main_recycler)
        assertTrue(idleUntil { names(list) == setOf("Classic T-shirt", "Logo Hoodie", "Striped T-shirt") })
        return products
    }

    /** The filter that the list's filter bar opens, once its rows are shown. */
    private fun filter(products: ActivityController<ProductsActivity>): ActivityController<Filter> {
        // The list ignores taps on its filter within a second of the last (mLastClickTime starts at 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        products.get().findViewById<View>(R.id.filterLay).performClick()
        // Paused before the next screen is built, as a covered activity would be. A null
        // nextStartedActivity would mean the tap started nothing.
        products.pause()
        val filter = Robolectric.buildActivity(Filter::class.java, shadowOf(products.get()).nextStartedActivity).setup()
        // The filter is handed back only once its three rows are drawn, so that getChildAt(0) in
        // colour exists.
        assertTrue(idleUntil { filter.get().findViewById<LinearLayout>(R.id.genericFiltersLay).childCount == 3 })
        return filter
    }

    /** Opens the colour's terms from the filter's first row and, once they are shown, ticks the term if one is given; then comes back. */
    private fun colour(filter: ActivityController<Filter>, term: String?) {
        filter.get().findViewById<LinearLayout>(R.id.genericFiltersLay).getChildAt(0).performClick()
        filter.pause()
        val brands = Robolectric.buildActivity(BrandsActivity::class.java, shadowOf(filter.get()).nextStartedActivity).setup()
        assertTrue(idleUntil { brands.get().findViewById<RecyclerView>(R.id.brandsRecycler).childCount == 3 })
        if (term != null) pick(brands.get(), term)
        // ll_back leaves the terms screen before the filter is resumed, as a back tap would.
        brands.get().findViewById<View>(R.id.ll_back).performClick()
        filter.resume()
    }

    /** The names of the products the list holds (PaginationAdapter.getProduct). */
    private fun names(list: RecyclerView): Set<String?> {
        // as? gives an empty set while the list has no PaginationAdapter yet, so a wait keeps
        // polling instead of throwing.
        val adapter = list.adapter as? PaginationAdapter ?: return emptySet()
        // getProduct!! throws for an index that has no product.
        return (0 until adapter.itemCount).map { adapter.getProduct(it)!!.name }.toSet()
    }
}
