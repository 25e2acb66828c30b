/*
 * Drives NewProductDetailsActivity under Robolectric against a StoreServer, opening it with the
 * Bundle the product list builds and checking what it shows, what it writes to Room and which
 * screen it starts. Each test selects the store in the preferences and empties the Room cart on a
 * worker thread. It then opens the screen and waits on idleUntil for the screen's answers before
 * tapping. Variation changes go through pick, which runs VariationActivity and resumes the screen.
 * Every opened screen lands in awaited, and the @After hook waits out its requests so that none
 * reaches the next test.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.NewScreens.VariationActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.store.StoreServer
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The product screen opened as ProductsActivity's list opens it, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewProductDetailsActivityTest {

    /**
     * JUnit builds a new instance of the class for each test method, so start runs once per test.
     */
    private val server = StoreServer.start()

    /** The product screens' late answers would land in the next test. */
    @After
    fun waitForTheScreensAnswers() = screensAnswered()

    /** The stand-in's client pair and store, as Splash leaves them in the preferences. */
    private fun signIn() {
        // Writes the same client pair as selectStandInStore, but takes the store from the seed
        // catalogue's "store" object instead of asking the server, and sets no website link or
        // WooCommerce settings.
        val prefs = SharedPreference.getInstance()
        prefs.putString(Constants.AMS_CLIENT_ID, server.clientId())
        prefs.putString(Constants.AMS_CLIENT_SECRET, server.clientSecret())
        // The path is resolved against the working directory, so the test has to run from the
        // directory that holds stubs/store.
        val store = JsonParser.parseString(File("stubs/store/catalogue.json").readText()).asJsonObject.get("store")
        prefs.selectedStore = Helper.getGson(StoreData::class.java).fromJson(store, StoreData::class.java)
    }

    /** Lays a list out, so that its rows are bound. */
    private fun laidOut(list: RecyclerView): RecyclerView {
        // Idling first runs the adapter updates already posted, so the measure and layout below
        // bind the current data. findViewHolderForAdapterPosition finds only rows that a layout
        // has bound.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list
    }

    @Test
    fun showsTheProductAndAddsTheChosenVariationToTheCart() {
        signIn()
        // The database outlives a test in this JVM: start from an empty cart and an empty recently viewed list.
        cart(empty = true)
        // get() blocks until the delete is done, so the screen opened below never sees rows left
        // by an earlier test.
        Executors.newSingleThreadExecutor().submit { AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).recentlyViewedDao().deleteAll() }.get()
        val product = listedProduct(server, 101)
        val opened = product.id
        val bundle = Bundle()
        bundle.putString(Constants.TITLE, "Hoodies")
        bundle.putSerializable(ProductsActivity.PRODUCT, product)
        // Throws if the listed product has no image.
        bundle.putString(ProductsActivity.IMAGE_URL, product.images!![0].src)
        val intent = Intent(RuntimeEnvironment.getApplication(), NewProductDetailsActivity::class.java)
            .putExtra(Constants.EXTRAS, bundle)
        // setup() takes the activity through create, start, resume and making it visible.
        val controller = Robolectric.buildActivity(NewProductDetailsActivity::class.java, intent).setup()
        val screen = controller.get()
        // Registered by hand because this test builds the screen itself instead of through
        // productScreen.
        awaited += screen
        val rows = screen.findViewById<RecyclerView>(R.id.variation_list)
        // Polls for up to 20 s until the variation list gets its adapter. Unlike idleUntil, it
        // only idles without moving the looper clock. When time runs out it returns quietly, and
        // the assertions below then fail.
        val end = System.currentTimeMillis() + 20000
        while (rows.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("Logo Hoodie", screen.findViewById<TextView>(R.id.text_productName).text.toString())
        // The default variation's price, Blue M's.
        val price = screen.findViewById<TextView>(R.id.productPrice).text.toString()
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(price, price.contains("45.00"))
        // The viewed product heads the recently viewed list that the dashboard shows, once the screen has stored it:
        // as the list opened it, or merged with its default variation, by the order in which the screen's answers land.
        val recent = { Executors.newSingleThreadExecutor().submit(Callable {
            // Opens a new executor on every call and reads the first recently viewed row. The safe
            // calls give null when the dao returns no record, which leaves the condition false
            // rather than throwing.
            AppDataBase.getAppDatabase(screen).recentlyViewedDao().getRecentlyViewedProducts() }).get()?.recentlyViewedProducts?.get(0) }
        // A stored row counts when it carries the opened id itself, or when it carries that id as
        // parentId because it was merged with the default variation.
        assertTrue(idleUntil { recent()?.let { it.name == "Logo Hoodie" && (it.id == opened || it.parentId == opened) } == true })

        // The Size row opens VariationActivity, where "L" is picked; Color keeps its default, Blue.
        pick(controller, 1, "L")
        screen.findViewById<View>(R.id.btn_addtoCart).performClick()
        // 203 is Blue L's variation id, which is the only row in the emptied cart.
        assertEquals(listOf("203"), cart().map { it.variationId })
    }

    /** The product screen as the list opens it (above), once its SKU and add to cart are shown. */
    private fun open(id: Int, sku: String): ActivityController<NewProductDetailsActivity> {
        // Waits for both the expected SKU and an enabled Add to Cart, so that taps after open act
        // on the loaded variation.
        val controller = productScreen(server, id)
        val screen = controller.get()
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.text_sku).text.endsWith(sku) && screen.findViewById<View>(R.id.btn_addtoCart).isEnabled })
        return controller
    }

    /** Taps the value in the variation row's VariationActivity and comes back to the screen. */
    private fun pick(controller: ActivityController<NewProductDetailsActivity>, row: Int, value: String) {
        val rows = controller.get().findViewById<RecyclerView>(R.id.variation_list)
        // The !! fails when the row at that position has not been laid out.
        laidOut(rows).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.variation_value).performClick()
        // Robolectric records the intent the tap started rather than launching it, so
        // VariationActivity is built from that intent here.
        val values = laidOut(Robolectric.buildActivity(VariationActivity::class.java, shadowOf(controller.get()).nextStartedActivity)
            .setup().get().findViewById(R.id.recycler_variation))
        (0 until values.childCount).map { values.getChildAt(it) }.first { it.findViewById<TextView>(R.id.variation).text == value }
            .findViewById<View>(R.id.checkbox_variation).performClick()
        laidOut(values)
        // Pausing then resuming replays the return from VariationActivity, since the product
        // screen was never really covered by it.
        controller.pause().resume()
        // Lays the rows out again so that a following pick finds view holders bound to the new
        // values.
        laidOut(rows)
    }

    /** The cart table's rows, emptied first where asked (Room refuses queries on the main thread, the test's). */
    private fun cart(empty: Boolean = false): List<CartTableEntity> = Executors.newSingleThreadExecutor().submit(Callable {
        // The delete and the read run in the same Callable, so the read always follows the delete.
        val dao = AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).roomDao()
        if (empty) dao.deleteTableCart()
        dao.products }).get()

    @Test
    fun thePickedVariationShowsItsOwnPriceAndGoesToTheCartWithItsOwnId() {
        selectStandInStore(server)
        cart(empty = true)
        // Product 101 opens on Blue M, whose SKU ends in HD-LOGO-BL-M.
        val controller = open(101, "HD-LOGO-BL-M")
        val screen = controller.get()
        // Color Blue with Size M as shown: Blue M (201), not Blue L (203), which is Blue too.
        pick(controller, 0, "Blue")
        assertTrue(screen.findViewById<TextView>(R.id.productPrice).text.contains("45.00"))
        assertTrue(screen.findViewById<TextView>(R.id.text_sku).text.endsWith("HD-LOGO-BL-M"))
        screen.findViewById<View>(R.id.btn_addtoCart).performClick()
        // For a variation, the cart row keeps the variation's id in both productID and
        // variationId: 201 and 201.
        assertEquals(listOf("201" to "201"), cart().map { it.productID to it.variationId })
    }

    /** The hoodie opens on its default variation, Blue M at 45.00, not the lowest price of its variations (39.00). */
    @Test
    fun theDefaultVariationsPriceShowsAndGoesToTheCartWithoutTax() {
        selectStandInStore(server)
        cart(empty = true)
        val screen = open(101, "HD-LOGO-BL-M").get()
        // open waits only for the SKU, so the price gets its own wait.
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.productPrice).text.contains("45.00") })
        // The header's title in the store's header text colour; Add to Cart in its button colour, untinted.
        assertEquals(Color.WHITE, screen.findViewById<TextView>(R.id.text_productName).currentTextColor)
        val add = screen.findViewById<View>(R.id.btn_addtoCart)
        // The cast throws if the button's background is not a GradientDrawable.
        assertEquals(Color.parseColor("#F2A541"), (add.background as GradientDrawable).color!!.defaultColor)
        // No tint list, so the background colour set above is the colour drawn.
        assertNull(ViewCompat.getBackgroundTintList(add))
        add.performClick()
        // Both price fields hold 45.00, so no tax was added to the price stored or the price
        // displayed.
        assertEquals(listOf("45.00" to "45.00"), cart().map { it.productPrice to it.amsPriceToDisplay })
    }

    @Test
    fun viewAllBesideRelatedProductsOpensTheirList() {
        selectStandInStore(server)
        val screen = open(103, "AC-SCARF").get()
        val viewAll = screen.findViewById<View>(R.id.viewAllRelatedProducts)
        // isShown needs the view and every ancestor to be visible, which happens only once related
        // products have loaded.
        assertTrue(idleUntil { viewAll.isShown })
        viewAll.performClick()
        val list = Robolectric.buildActivity(ProductsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.main_recycler)
        assertTrue(idleUntil { listedNames(rows) == listOf("Canvas Cap", "Gift Card") })
        assertEquals("Related Products", list.findViewById<TextView>(R.id.text_toolbar).text.toString())
    }

    @Test
    fun theSaleBadgeShowsOnlyWhileThePickedVariationIsOnSale() {
        selectStandInStore(server)
        val controller = open(101, "HD-LOGO-BL-M")
        val badge = controller.get().findViewById<TextView>(R.id.saleLabel)
        // Blue L, then Green L: 39.00 of 45.00.
        pick(controller, 1, "L")
        pick(controller, 0, "Green")
        assertTrue(badge.isShown)
        // 39.00 is 6.00 off 45.00, which is 13.3%, shown as 13%.
        assertEquals("13%", badge.text.toString())
        // Blue L again, at its regular price.
        pick(controller, 0, "Blue")
        // Neither the sale badge nor the off label may show for a variation at its regular price.
        assertFalse(badge.isShown || controller.get().findViewById<View>(R.id.offLabel).isShown)
    }

    @Test
    fun aSecondAddRaisesOnlyItsOwnRow() {
        selectStandInStore(server)
        cart(empty = true)
        // A simple product's row, whose variation text is empty, is in the cart first.
        open(100, "TS-CLASSIC").get().findViewById<View>(R.id.btn_addtoCart).performClick()
        val controller = open(101, "HD-LOGO-BL-M")
        val screen = controller.get()
        pick(controller, 1, "L")
        screen.findViewById<View>(R.id.btn_addtoCart).performClick()
        // Blue L again, from the same screen.
        pick(controller, 1, "L")
        // Waits until the screen's copy of the cart holds both rows, so the second add finds the
        // existing Blue L row and raises it instead of inserting another.
        assertTrue(idleUntil { screen.arrCartData.size == 2 })
        screen.findViewById<View>(R.id.btn_addtoCart).performClick()
        // The T-shirt stays at 1 and the hoodie's Blue L row goes to 2.
        assertEquals(listOf("100" to "1", "203" to "2"), cart().map { it.productID to it.productQuantity })
    }

    /** Another product's row that holds the same variation text, Color Blue and Size L, is not the hoodie's. */
    @Test
    fun anotherProductsRowWithTheSameVariationKeepsItsQuantity() {
        selectStandInStore(server)
        cart(empty = true)
        // Seeds a row for product 105 whose variation text matches Blue L's, at quantity 1.
        Executors.newSingleThreadExecutor().submit { AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).roomDao().insertProducts(
            CartTableEntity(0, "105", "Color Blue, Size L", "Striped T-shirt", "", "18.00", "", "", "false", "false", "publish", false, "1",
                "[15]", "0", "0", "18.00", "", "publish", false, "simple", "0", "18.00", "0", "105")) }.get()
        val controller = open(101, "HD-LOGO-BL-M")
        val screen = controller.get()
        pick(controller, 1, "L")
        // The screen has to load the seeded row before the add, so that the add is compared
        // against it.
        assertTrue(idleUntil { screen.arrCartData.size == 1 })
        screen.findViewById<View>(R.id.btn_addtoCart).performClick()
        assertEquals(listOf("105" to "1", "203" to "1"), cart().map { it.productID to it.productQuantity })
    }

    @Test
    fun seeAllReviewsOpensAllReviewsActivity() {
        selectStandInStore(server)
        val screen = open(100, "TS-CLASSIC").get()
        val seeAll = screen.findViewById<View>(R.id.ll_seeAllReviews)
        assertTrue(idleUntil { seeAll.isShown && seeAll.isClickable })
        // A finger on the row, as on a device: the view under it takes the tap.
        val time = SystemClock.uptimeMillis()
        // A down then an up at the same point, 50 ms apart, send the tap through the row's touch
        // handling, which performClick would bypass.
        seeAll.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        seeAll.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // On ACTION_UP a View posts its click rather than running it, so the looper must run
        // before the started activity shows up.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AllReviewsActivity::class.java.name, next.component!!.className)
        assertEquals("100", next.getBundleExtra(Constants.EXTRAS)!!.getString(Constants.PRODUCT_ID))
    }

    @Test
    fun anExternalProductOpensItsLinkAndLeavesTheCartEmpty() {
        selectStandInStore(server)
        cart(empty = true)
        // seedProduct returns a fresh copy. putProduct returns the previous product, which the
        // finally block puts back so that later tests see the seed.
        val external = seedProduct(100)
        external.addProperty("type", "external")
        external.addProperty("external_url", "https://maker.example/classic-t-shirt")
        external.addProperty("button_text", "Buy at the maker")
        val was = server.putProduct(external)
        try {
            val screen = open(100, "TS-CLASSIC").get()
            val buy = screen.findViewById<TextView>(R.id.btn_addtoCart)
            assertEquals("Buy at the maker", buy.text.toString())
            buy.performClick()
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(ExternalPRoductsWevView::class.java.name, next.component!!.className)
            assertEquals("https://maker.example/classic-t-shirt", next.getBundleExtra("extra")!!.getString("link"))
            // An external product's button starts the web view only and writes nothing to the
            // cart.
            assertEquals(emptyList<CartTableEntity>(), cart())
        } finally {
            server.putProduct(was)
        }
    }
}
