/*
 * Opens HomeActivity as a launch would, with StoreServer's store chosen through
 * selectStandInStore, and checks the dashboard RecyclerView that HomeFragment fills. dashboard
 * waits for the adapter to have items, then measures and lays the list out on a 720 by 20000 pixel
 * area. RecyclerView only creates child views for rows inside its laid-out bounds, so the tall
 * area lets nearly every section bind. The tests read text and views through the shared texts and
 * views helpers. They tap a product tile and a View All control, and inspect the Intent each tap
 * started through the activity's shadow.
 */
package com.dalmetra.app107810.Home.fragment

import android.content.Intent
import android.view.View
import android.widget.ListView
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
import com.dalmetra.app107810.NewScreens.Fragments.BlogCategoryReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.structure.MultiLevelListView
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

    /**
     * Started once per test instance, and JUnit creates a new instance for each test.
     */
    private val server = StoreServer.start()

    /**
     * Assigned inside dashboard, so every test must call dashboard before reading started
     * activities from home.
     */
    private lateinit var home: HomeActivity

    /** Home as Splash opens it, its dashboard laid out on a tall screen. */
    private fun dashboard(): RecyclerView {
        selectStandInStore(server)
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
        home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val dashboard = home.findViewById<RecyclerView>(R.id.rv)
        // idleUntil returns false on timeout; asserting on it fails here instead of laying out an
        // empty list.
        assertTrue(idleUntil { (dashboard.adapter?.itemCount ?: 0) > 0 })
        // Without an explicit measure and layout the RecyclerView has no size under Robolectric
        // and binds no rows.
        dashboard.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        dashboard.layout(0, 0, 720, 20000)
        return dashboard
    }

    @Test
    fun showsTheStoresSectionsInOrderAndATappedProductOpensIt() {
        val dashboard = dashboard()

        // The labels of the catalogue's dashboard sections, in the order the store lists them; its blog sections
        // show only for a store whose service type is not 1, and its pages section shows pages, not its label.
        val labels = listOf("Shop by category", "Featured", "On sale", "New arrivals", "From the blog", "Blog topics", "Information")
        // Filtering to the known labels drops product names and other text. distinct keeps only
        // the first sighting of each label in on-screen order, so this checks section order alone.
        assertEquals(labels.take(6), texts(dashboard).filter { it in labels }.distinct())
        // The banner's name reads over its pictures, within the pager's bounds; no other row shows an empty name band.
        val banner = views(dashboard).single { it.id == R.id.bannername && it.isShown }
        assertEquals("Spring collection", (banner as TextView).text.toString())
        val pager = (banner.parent as View).findViewById<View>(R.id.viewPager)
        // Both views come from the same parent, so their top and bottom compare in one coordinate
        // space.
        assertTrue(banner.top >= pager.top && banner.bottom <= pager.bottom)

        // The first product tile in layout order; its displayed name is read before the click so
        // it can be matched against the product carried by the Intent.
        val tile = views(dashboard).first { it.id == R.id.parentLay }
        val name = tile.findViewById<TextView>(R.id.prod_name).text.toString()
        tile.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(NewProductDetailsActivity::class.java.name, next.component!!.className)
        // The product travels as a Serializable under ProductsActivity.PRODUCT inside the
        // Constants.EXTRAS bundle; a missing bundle fails through !!.
        val product = next.getBundleExtra(Constants.EXTRAS)!!.getSerializable(ProductsActivity.PRODUCT) as Product
        assertEquals(name, product.name)
    }

    /** The blog-categories section shows the store's top post categories, and its View All opens their list. */
    @Test
    fun theBlogTopicsSectionsViewAllListsTheStoresPostCategories() {
        // dashboard() also assigns home, which the started-activity check below reads.
        val title = views(dashboard()).first { it.id == R.id.itemTitle && (it as TextView).text == "Blog topics" }
        // Climbs two levels from the title to the section row that holds both the inner list and
        // the View All control.
        val row = title.parent.parent as View
        assertEquals(listOf("News", "Guides"), texts(row.findViewById(R.id.recycler_view_list)))
        row.findViewById<View>(R.id.viewall_icon_relate).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(BlogCategoryReplacementActivity::class.java.name, next.component!!.className)

        // Built from the captured Intent, so the list screen receives exactly the extras the
        // dashboard sent.
        val screen = Robolectric.buildActivity(BlogCategoryReplacementActivity::class.java, next).setup().get()
        // The categories ListView is read as the MultiLevelListView's first child.
        val rows = screen.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).getChildAt(0) as ListView
        assertTrue(idleUntil { (rows.adapter?.count ?: 0) > 0 })
        // The root is laid out so the ListView creates its rows; empty strings from rows without
        // text are filtered out before comparing.
        rows.rootView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rows.rootView.layout(0, 0, 720, 6000)
        assertEquals(listOf("News", "Guides"), texts(rows).filter { it.isNotEmpty() })
    }
}
