/*
 * Tests the cart screen that the header's cart icon opens, and the CheckoutActivity its Checkout
 * button starts, under Robolectric on a fixed 360 × 800 dp screen against a local StoreServer.
 * Before each test, selectStoreAndFillCart fetches the store through NetworkCall into
 * SharedPreference and puts a cap at 12.00 × 1 and a T-shirt at 15.00 × 2 in the cart table
 * through DBUtility. Some tests then change server settings, the session or the cart rows before
 * opening the cart. idleUntil runs the main looper until a view shows the expected state but
 * doesn't fail on timeout, so an assertion follows each wait. After each test, screensAnswered
 * waits for the product screens' late answers.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.CheckoutActivity
import com.dalmetra.app107810.Home.activity.selectStandInStore
import com.dalmetra.app107810.Home.activity.productScreen
import com.dalmetra.app107810.Home.activity.screensAnswered
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.RoomDatabase.DBUtility
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.store.StoreServer
import java.util.concurrent.Executors

/** The cart as the header's cart icon opens it, and the checkout its Checkout button opens, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class CartFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The product screen's late answers would land in the next test. */
    @After
    fun waitForTheScreensAnswers() = screensAnswered()

    /**
     * idle() runs only tasks already due, without moving the looper's clock; the sleep gives Ion
     * and Room threads time to post. After 15 s it returns quietly, and the assertion that follows
     * is what fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The stand-in's store selected as Splash selects it (API_STORE into StoreData), and two of its products in the cart table. */
    @Before
    fun selectStoreAndFillCart() {
        // Started here for every test; its client id and secret are what the requests below are
        // sent with.
        val server = StoreServer.start()
        val prefs = SharedPreference.getInstance()
        prefs.putString(Constants.AMS_WEBSITE_LINK, "https://wordpress.api.platform.example")
        prefs.putString(Constants.AMS_CLIENT_ID, server.clientId())
        prefs.putString(Constants.AMS_CLIENT_SECRET, server.clientSecret())
        // store stays null until the success callback sets it.
        var store: JSONObject? = null
        NetworkCall(object : NetworkCall.MyNetworkCallBack {
            // The request URL is apitype itself, a plain GET with no timeout and no body.
            override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
                Ion.with(app).load(method, apitype)
            override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
                store = jsonstring
            }
            // An error answer throws, so a failed store request fails the test rather than leaving
            // store null.
            override fun ErrorCallBack(jsonstring: String, apitype: String) = throw AssertionError(jsonstring)
        }, app).NetworkAPICall(API.instance.API_STORE, false, Const.GET, JsonObject())
        idleUntil { store != null }
        // Parsed with the Gson Helper gives for StoreData and saved as the selected store, which
        // the cart and checkout read.
        prefs.selectedStore = Helper.getGson(StoreData::class.java).fromJson(store.toString(), StoreData::class.java)

        // Room refuses queries on the main thread, which is the test's thread.
        val io = Executors.newSingleThreadExecutor()
        // get() blocks until the delete has run, so the rows added below go into an empty table.
        io.submit { AppDataBase.getAppDatabase(app).roomDao().deleteTableCart() }.get()
        // Shutting down lets the executor's thread end once the delete is done.
        io.shutdown()
        // Tests find rows by product name, not by position, so this order of adding doesn't
        // matter.
        DBUtility.addUpdateCartTable(row("102", "Canvas Cap", "12.00", "1"), app)
        DBUtility.addUpdateCartTable(row("100", "Classic T-shirt", "15.00", "2"), app)
    }

    // A cart row as the product screen adds a simple product.
    private fun row(id: String, name: String, price: String, quantity: String) = CartTableEntity(
        0, id, "", name, "", price, "", "", "false", "false", "publish", false, quantity,
        "[]", "0", "0", price, id, "publish", false, "simple", "0", price, "0", id
    )

    // As HomeActivity's header cart icon starts it.
    private fun openCart() = Robolectric.buildActivity(CartReplacementActivity::class.java,
        Intent(app, CartReplacementActivity::class.java).putExtra("extra", Bundle().apply { putString("iv_back", "yes") })
    ).setup().get()

    /**
     * Only rows laid out as children are returned; a row not bound yet is missing.
     */
    private fun lines(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * The name a row shows is what the tests pick rows by.
     */
    private fun name(line: View) = line.findViewById<TextView>(R.id.productName).text.toString()

    @Test
    fun theCartShowsBothLinesAndTheirTotalAndARaisedQuantityUpdatesIt() {
        val cart = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        val total = cart.findViewById<TextView>(R.id.totalAmount)
        // Both the rows and the total come from asynchronous reads, so both are waited for.
        idleUntil { list.childCount == 2 && total.text.isNotEmpty() }
        assertEquals(setOf("Canvas Cap", "Classic T-shirt"), lines(list).map { name(it) }.toSet())
        // The symbol is the one the screens before the cart have set (Constants.currencySymbol).
        val symbol = Constants.currencySymbol
        assertEquals(symbol + "42.00", total.text.toString()) // 12.00 + 2 × 15.00

        // Plus on the cap raises it from 1 to 2: 2 × 12.00 + 2 × 15.00 = 54.00.
        lines(list).first { name(it) == "Canvas Cap" }.findViewById<View>(R.id._linearPlus).performClick()
        idleUntil { total.text.toString() == symbol + "54.00" }
        assertEquals(symbol + "54.00", total.text.toString())
    }

    @Test
    fun checkoutShowsTheBillingFormAndRefusesAnEmptyRequiredField() {
        // As a guest, the checkout opens with an empty billing form.
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        val cart = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        val checkoutButton = cart.findViewById<View>(R.id.checkOut_relate)
        idleUntil { list.childCount == 2 }
        idleUntil { checkoutButton.isEnabled } // the stand-in has verified the lines
        checkoutButton.performClick()
        // The Checkout button starts CheckoutActivity with the intent checked here.
        val started = shadowOf(cart).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, started.component!!.className)

        // Built from that same intent, so it gets whatever the cart put in it.
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, started).setup().get()
        assertTrue(CheckoutActivity.billingEditLay.isShown && CheckoutActivity.billingFirstName.isShown)
        // Every required field except the first name is filled.
        CheckoutActivity.billingLastName.setText("Doe")
        CheckoutActivity.userProfileEmail.setText("jo@example.com")
        CheckoutActivity.userProfilePhone.setText("5550100")
        CheckoutActivity.billingAddressLine1.setText("1 Main St")
        CheckoutActivity.selectBillingCity.setText("Springfield")
        CheckoutActivity.selectBillingCountry.setText("United States (US)")
        CheckoutActivity.billingState.setText("CA")
        CheckoutActivity.billingZipCode.setText("12345")
        val proceed = checkout.findViewById<View>(R.id.proceedToPaymentRelate)
        proceed.performClick()
        // The empty first name is refused with the first_name string as its error.
        assertEquals(checkout.getString(R.string.first_name), CheckoutActivity.billingFirstName.error)
        // A refusal starts no screen.
        assertNull(shadowOf(checkout).nextStartedActivity)

        CheckoutActivity.billingFirstName.setText("Jo")
        proceed.performClick()
        // With the first name filled, proceed starts the next screen.
        assertNotNull(shadowOf(checkout).nextStartedActivity)
    }

    @Test
    fun aSignedInCustomerInAStoreWithoutGuestCheckoutReachesTheCheckoutForm() {
        StoreServer.start()
        val prefs = SharedPreference.getInstance()
        // No checkout login reminder, no guest checkout, no account registration.
        val store = Helper.getGson(StoreData::class.java).toJsonTree(prefs.selectedStore).asJsonObject
        // Adds an account_settings array of the three ids, each with value "no"; JsonObject.add
        // replaces any member of that name.
        store.add("account_settings", JsonParser.parseString(listOf("woocommerce_enable_checkout_login_reminder", "woocommerce_enable_guest_checkout",
            "woocommerce_enable_signup_and_login_from_checkout").joinToString(",", "[", "]") { """{"id": "$it", "value": "no"}""" }))
        // Parsed back so the selected store holds the changed settings.
        prefs.selectedStore = Helper.getGson(StoreData::class.java).fromJson(store, StoreData::class.java)
        prefs.putString(Const.ACCESS_TOKEN, LoginStandIn.signIn())
        prefs.putBoolean(Constants.LOGIN_SESSION, true)
        // A signed-in session, not a guest, for a store that allows no guest checkout.
        prefs.putBoolean(Constants.IS_GUEST, false)

        val cart = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        idleUntil { list.childCount == 2 }
        cart.findViewById<View>(R.id.checkOut_relate).performClick()
        val started = shadowOf(cart).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(CheckoutActivity::class.java, started).setup()
        // The billing form shows for the signed-in customer.
        assertTrue(CheckoutActivity.billingEditLay.isShown && CheckoutActivity.billingFirstName.isShown)
    }

    @Test
    fun aTaxedCartShowsItsTax() {
        val server = StoreServer.start()
        // Taxes on, prices entered with the store's 10% standard rate in them.
        server.setting("woocommerce_calc_taxes", "yes")
        // finally turns taxes off again whether the assertions pass or not, so later tests see the
        // server without taxes.
        try {
            // Called after the setting changes, so the store is selected with taxes on.
            selectStandInStore(server)
            // Empties the cart, including the two rows from @Before, so only the cap is taxed.
            Executors.newSingleThreadExecutor().submit { AppDataBase.getAppDatabase(app).roomDao().deleteTableCart() }.get()
            // The cap (12.00) as the store's product list hands it to its product screen, whose Add to Cart fills the cart.
            productScreen(server, 102).get().findViewById<View>(R.id.btn_addtoCart).performClick()

            val cart = openCart()
            val tax = cart.findViewById<TextView>(R.id.taxAmount)
            val symbol = Constants.currencySymbol
            // 12.00 / 1.10 = 10.909..., and 12.00 − 10.91 = 1.09, the tax already in the price.
            idleUntil { tax.text.toString() == symbol + "1.09" }
            assertEquals(symbol + "1.09", tax.text.toString()) // 12.00 less 12.00 / 1.10
            // The total stays 12.00, since the entered price already holds the tax.
            assertEquals(symbol + "12.00", cart.findViewById<TextView>(R.id.totalAmount).text.toString())
        } finally {
            server.setting("woocommerce_calc_taxes", "no")
        }
    }

    /** The stand-in's settings show cart prices without tax ("excl"), where a row's display price is what the total adds. */
    @Test
    fun rowsWithoutADisplayPriceShowAndAddUpInACartWithoutTax() {
        // The server is started again and the store selected again before the rows are replaced.
        selectStandInStore(StoreServer.start())
        // The cap without a display price, the T-shirt without a price as well.
        DBUtility.addUpdateCartTable(row("102", "Canvas Cap", "12.00", "1").copy(amsPriceToDisplay = ""), app)
        // The T-shirt has no price at all; both rows are still shown, so rows with these ids
        // replace those from @Before rather than being added.
        DBUtility.addUpdateCartTable(row("100", "Classic T-shirt", "", "2").copy(amsPriceToDisplay = ""), app)
        val cart = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        val total = cart.findViewById<TextView>(R.id.totalAmount)
        // The total is 12.00, the cap alone, because the T-shirt with an empty price adds nothing.
        idleUntil { list.childCount == 2 && total.text.toString() == Constants.currencySymbol + "12.00" }
        assertEquals(Constants.currencySymbol + "12.00", total.text.toString())
        // The T-shirt with no price shows "0.0" as its discount price.
        assertEquals("0.0", lines(list).first { name(it) == "Classic T-shirt" }.findViewById<TextView>(R.id.discountPrice).text.toString())
    }

    @Test
    fun theQuantityControlsStartFromTheStoredQuantityAndKeepTheSalePrice() {
        // The T-shirt on sale for 12.00, its stock managed but stored without a number.
        DBUtility.addUpdateCartTable(row("100", "Classic T-shirt", "15.00", "2").copy(productSaleprice = "12.00", productOnsale = true,
            productManageStock = "true", stockQuantity = "null"), app)
        // The sale-priced T-shirt row replaces the @Before one before the cart opens.
        val cart = openCart()
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        idleUntil { list.childCount == 2 }
        val dao = AppDataBase.getAppDatabase(app).roomDao()
        // One thread off the main one for every read (Room refuses the main thread).
        val io = Executors.newSingleThreadExecutor()
        // Each call reads the stored row again on io, so it sees the latest write.
        fun stored(name: String) = io.submit<CartTableEntity> { dao.products.first { it.productNanme == name } }.get()
        // The list is read again after each change.
        fun line(name: String): View {
            // The list is rebuilt after each change, so rows are looked up afresh.
            idleUntil { lines(list).any { name(it) == name } }
            return lines(list).first { name(it) == name }
        }

        // A cleared field, then plus or minus.
        line("Canvas Cap").findViewById<EditText>(R.id._editQty).setText("")
        // The cleared field doesn't count: plus starts from the stored 1 and stores 2.
        line("Canvas Cap").findViewById<View>(R.id._linearPlus).performClick()
        idleUntil { stored("Canvas Cap").productQuantity == "2" }
        assertEquals("2", stored("Canvas Cap").productQuantity)
        line("Classic T-shirt").findViewById<EditText>(R.id._editQty).setText("")
        // Likewise minus starts from the T-shirt's stored 2 and stores 1.
        line("Classic T-shirt").findViewById<View>(R.id._linearMinus).performClick()
        idleUntil { stored("Classic T-shirt").productQuantity == "1" }
        assertEquals("1", stored("Classic T-shirt").productQuantity)

        // A typed quantity, confirmed with Done.
        line("Classic T-shirt").findViewById<EditText>(R.id._editQty).apply { setText("3") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The typed 3 is stored only after Done is sent.
        idleUntil { stored("Classic T-shirt").productQuantity == "3" }
        // Changing the quantity leaves the sale price of 12.00 as it was.
        assertEquals("3" to "12.00", stored("Classic T-shirt").let { it.productQuantity to it.productSaleprice })
        // Lets the reading thread end; the reads above have all finished by now.
        io.shutdown()
    }
}
