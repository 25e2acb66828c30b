package com.dalmetra.app107810.Home.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.activity.idleUntil
import com.dalmetra.app107810.Home.activity.selectStandInStore
import com.dalmetra.app107810.Home.activity.texts
import com.dalmetra.app107810.Home.activity.views
import com.dalmetra.app107810.ModelClasses.products.Product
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

/** The dashboard in HomeActivity's HomeFragment, with the stand-in's store chosen as Splash leaves it. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val server = StoreServer.start()

    @Test
    fun showsTheStoresSectionsInOrderAndATappedProductOpensIt() {
        selectStandInStore(server)
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val dashboard = home.findViewById<RecyclerView>(R.id.rv)
        assertTrue(idleUntil { (dashboard.adapter?.itemCount ?: 0) > 0 })
        dashboard.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        dashboard.layout(0, 0, 720, 20000)

        // The labels of the catalogue's dashboard sections, in the order the store lists them; its blog section
        // shows only for a store whose service type is not 1, and its pages section shows pages, not its label.
        val labels = listOf("Shop by category", "Featured", "On sale", "New arrivals", "From the blog", "Information")
        assertEquals(labels.take(4), texts(dashboard).filter { it in labels }.distinct())

        val tile = views(dashboard).first { it.id == R.id.parentLay }
        val name = tile.findViewById<TextView>(R.id.prod_name).text.toString()
        tile.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(NewProductDetailsActivity::class.java.name, next.component!!.className)
        val product = next.getBundleExtra(Constants.EXTRAS)!!.getSerializable(ProductsActivity.PRODUCT) as Product
        assertEquals(name, product.name)
    }
}
