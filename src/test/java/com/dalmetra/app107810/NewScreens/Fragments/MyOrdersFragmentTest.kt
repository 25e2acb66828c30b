/*
 * Checks, under Robolectric, that the Orders list in HomeActivity pages through a customer's
 * orders without repeating any. It starts StoreServer, selects its store, registers a customer and
 * places 26 orders through storeApi, then stores the token and login flags. HomeActivity is opened
 * and its bottom menu switched. Once the first page (more than 20 rows) appears, scrolling to the
 * end and laying the list out brings the next page. Last, the adapter's order ids are compared
 * with the placed ids, newest first.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.idleUntil
import com.dalmetra.app107810.Home.activity.selectStandInStore
import com.dalmetra.app107810.Home.activity.storeApi
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.MyAdapter_myOrder
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.store.StoreServer

/** The bottom menu's Orders tab (MyOrdersFragment in HomeActivity) for a signed-in customer. */
@RunWith(RobolectricTestRunner::class)
class MyOrdersFragmentTest {

    /**
     * Each test instance starts its own server, since JUnit creates a new instance for every test.
     */
    private val server = StoreServer.start()

    /** A POST to the stand-in's store API, with the customer's token. */
    private fun post(route: String, body: String, token: String = ""): JsonObject =
        JsonParser.parseString(storeApi(server, route, body, token)).asJsonObject

    @Test
    fun ordersPastOnePageEachShowOnceAfterScrolling() {
        selectStandInStore(server)
        val prefs = SharedPreference.getInstance()
        val token = post("register", """{"email": "many.orders@example.com", "password": "orders-pass-1"}""")
            .get("access_token").asString
        // Places 26 orders, more than the first page that the wait below accepts (over 20 rows).
        // The ids are kept in creation order.
        val placed = (1..26).map {
            post("createorder", """{"payment_method": "cod", "line_items": [{"product_id": 102, "quantity": 1}]}""", token)
                .get("id").asInt
        }
        // The session values are written after ordering but before HomeActivity is built, so the
        // activity starts signed in and not as a guest.
        prefs.putString(Const.ACCESS_TOKEN, token)
        prefs.putBoolean(Constants.LOGIN_SESSION, true)
        prefs.putBoolean(Constants.IS_GUEST, false)

        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()
        // The Orders list is reached by selecting the action_cart item id.
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_cart
        // The ?: 0 covers the list not being inflated yet. idleUntil's result is asserted, so a
        // timeout fails here instead of at the scroll.
        assertTrue(idleUntil { (home.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)?.adapter?.itemCount ?: 0) > 20 })
        val list = home.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)
        // Scrolled to the end of the first page: its last rows, the end-of-page marker with them, are laid out
        // and the next page is asked for.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Measured and laid out by hand at 720 by 1280, because scrollToPosition only records the
        // target until the next layout. Only that layout binds the rows at the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        // The result is not checked here; a list that stays short fails the equality check below.
        idleUntil { list.adapter!!.itemCount >= 26 }

        val adapter = list.adapter as MyAdapter_myOrder
        // The expected order is the placed ids reversed, newest first. A page loaded twice would
        // lengthen the list and break the equality.
        assertEquals(placed.reversed(), (0 until adapter.itemCount).map { adapter.getProduct(it).id })
    }
}
