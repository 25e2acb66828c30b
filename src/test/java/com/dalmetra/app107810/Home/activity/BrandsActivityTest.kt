package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.store.StoreServer

@RunWith(RobolectricTestRunner::class)
class BrandsActivityTest {

    private val server = StoreServer.start()

    private fun names(products: ProductsActivity): Set<String?> =
        (0 until (products.adapter?.itemCount ?: 0)).map { products.adapter!!.getProduct(it)!!.name }.toSet()

    /** The category list opens the products, whose filter opens the colour's terms; a picked colour, applied, narrows the list. */
    @Test
    fun pickedTermsNarrowTheProductListAfterTheFilterIsApplied() {
        selectStandInStore(server)
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductsActivity::class.java)
            .putExtra("extra", Bundle().apply { putString(Constants.TITLE, "Clothing"); putInt(Constants.CATEGORY_ID, 10) })
        val products = Robolectric.buildActivity(ProductsActivity::class.java, intent).setup()
        assertTrue(idleUntil { names(products.get()) == setOf("Classic T-shirt", "Logo Hoodie", "Striped T-shirt") })

        products.get().findViewById<View>(R.id.filterLay).performClick()
        products.pause()
        val filter = Robolectric.buildActivity(Filter::class.java, shadowOf(products.get()).nextStartedActivity).setup()
        val rows = filter.get().findViewById<LinearLayout>(R.id.genericFiltersLay)
        assertTrue(idleUntil { rows.childCount == 3 })
        rows.getChildAt(0).performClick()
        filter.pause()

        val brands = Robolectric.buildActivity(BrandsActivity::class.java, shadowOf(filter.get()).nextStartedActivity).setup()
        val terms = brands.get().findViewById<RecyclerView>(R.id.brandsRecycler)
        assertTrue(idleUntil { terms.childCount == 3 })
        (0 until 3).map { terms.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == "Red" }.performClick()
        brands.get().findViewById<View>(R.id.ll_back).performClick()

        filter.resume()
        assertEquals("Red", rows.getChildAt(0).findViewById<TextView>(R.id.select).text.toString())
        filter.get().findViewById<View>(R.id.applyFilter).performClick()
        products.resume()
        assertTrue(idleUntil { names(products.get()) == setOf("Striped T-shirt") })
    }
}
