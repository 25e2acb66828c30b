/*
 * Drives the checkout screens end to end under Robolectric against a local StoreServer, and checks
 * the orders the server records. Each test first calls openShop, which writes the links, store,
 * countries, settings and session into SharedPreference and refills the Room cart table, because
 * every screen reads those. The test then opens the cart, CheckoutActivity,
 * AdditionalFieldsActivity, PaymentActivity or CouponActivity, clicks their views, and rebuilds
 * each screen that one starts from its recorded intent with next, so the extras stay as they were
 * passed. Network answers arrive on the main looper, so every wait goes through await, which idles
 * the looper in 20 ms steps and fails after 20 s.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.Address
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.MultipleCoupons
import com.dalmetra.app107810.ModelClasses.ShippingModelReq
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.CouponActivity
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.store.StoreServer
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** From the billing form through the shipping method and payment to the order, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckoutChainTest {

    /**
     * JUnit builds a new instance of the class for each test, so start() runs again before every
     * test; the tests compare orders().size before and after a click rather than expecting an
     * exact count.
     */
    private val server = StoreServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPreference.getInstance()

    /** The product screens' late answers would land in the next test. */
    @After
    fun waitForTheScreensAnswers() = screensAnswered()

    /** Idles the main looper (network answers, the cart read, layout) until done, for up to 20 s. */
    private fun await(done: () -> Boolean) {
        // The deadline is fixed once, so the 20 s covers all polls of this wait together, not each
        // one.
        val end = System.currentTimeMillis() + 20000
        // done is checked before the first idle, so a condition that already holds returns at once
        // without running the looper.
        while (!done() && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock on by 20 ms and runs whatever fell due,
            // such as Ion answers and adapter layout posted from other threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            // The real sleep gives the Ion and Room background threads time to finish and post
            // their results, which idling alone does not do.
            Thread.sleep(20)
        }
        // The last check turns a timeout into a failure here, so a test never goes on with a
        // screen that hasn't answered.
        assertTrue("timed out", done())
    }

    /** One request through NetworkCall, as a screen sends it; returns the answer (JSONObject, JSONArray or error text). */
    private fun call(url: String, method: String = Const.GET, body: JsonObject = JsonObject()): Any {
        // answer stays null until one of the two callbacks sets it, which is what await polls for.
        var answer: Any? = null
        val screen = object : NetworkCall.MyNetworkCallBack {
            // The request is built from the closed-over url, not from apitype; a POST gets the
            // body attached, and a GET is sent without one.
            override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
                Ion.with(app).load(method, url).setTimeout(15000).also { if (method == Const.POST) it.setJsonObjectBody(body) }
            override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
                // A non-empty array wins over the object; an empty array is returned as the
                // jsonstring object instead, so list's cast to JSONArray would throw on it.
                answer = if (jsonArray.length() > 0) jsonArray else jsonstring
            }
            // An error comes back as its text rather than thrown, so the failure shows where the
            // caller casts or parses the answer.
            override fun ErrorCallBack(jsonstring: String, apitype: String) { answer = jsonstring }
        }
        NetworkCall(screen, app).NetworkAPICall(url, false, method, body)
        // A request that gets no callback fails here after 20 s instead of hanging.
        await { answer != null }
        return answer!!
    }

    /**
     * Each array element is parsed on its own with the Gson that Helper gives for the type; an
     * error text or an object answer throws ClassCastException at the cast.
     */
    private fun <T> list(array: Any, type: Class<T>): ArrayList<T> =
        (0 until (array as JSONArray).length()).mapTo(ArrayList()) { Helper.getGson(type).fromJson(array[it].toString(), type) }

    /**
     * What Splash and HomeActivity leave behind (links, client, store, countries, settings), the
     * customer's session or a guest's, and two simple products in the cart table.
     */
    private fun openShop(signedIn: Boolean, paymentScreen: Int) {
        // The website link, the link and the client id and secret are written before the first
        // call, so the requests built from them reach this server with its own credentials.
        prefs.putString(Constants.AMS_WEBSITE_LINK, "https://wordpress.api.platform.example")
        prefs.putString(Constants.AMS_LINK, "https://admin.platform.example/api/user/")
        prefs.putString(Constants.AMS_CLIENT_ID, server.clientId())
        prefs.putString(Constants.AMS_CLIENT_SECRET, server.clientSecret())
        val api = API.getInstance()
        // The store is fetched first because the next line edits its checkout settings before the
        // screens read it.
        val store = Helper.getGson(StoreData::class.java).fromJson(call(api.API_STORE).toString(), StoreData::class.java)
        // Tests pass 1 to go through PaymentActivity and 0 to have AdditionalFieldsActivity's
        // proceed place the order itself, as the guest and coupon tests do.
        store.theme!!.app_settings!!.checkout_settings!!.show_payment_methods_screen_bool = paymentScreen
        // Stored only after the edit, so the screens see the changed flag.
        prefs.setSelectedStore(store)
        prefs.setMasterCountryCodeList(list(call(api.API_GET_COUNTRIES), Countries::class.java))
        prefs.setWooCommerceSettingsList(list(call(api.API_WOOCOMMERCE_SETTINGS), WooCommerceSettings::class.java))
        // IS_GUEST is always the opposite of signedIn, and only the signed-in path gets a token
        // and a login session.
        prefs.putBoolean(Constants.IS_GUEST, !signedIn)
        if (signedIn) {
            val login = JsonObject().apply { addProperty("username", "jane"); addProperty("password", "shopper-pass-1") }
            // The token from this sign-in is what the first test's order carries as customer_id 1.
            prefs.putString(Const.ACCESS_TOKEN, (call(api.API_SIGNIN, Const.POST, login) as JSONObject).getString("access_token"))
            prefs.putBoolean(Constants.LOGIN_SESSION, true)
        }
        // Room work runs off the main thread; the table is emptied first so rows from an earlier
        // test don't join this cart.
        offMain {
            val dao = AppDataBase.getAppDatabase(app).roomDao()
            dao.deleteTableCart()
            // T-shirt 20.00 on sale at 15.00, quantity 2, and cap 12.00 not on sale, quantity 1;
            // the first test expects line items 100 × 2 and 102 × 1.
            dao.insertProducts(row("100", "Classic T-shirt", "20.00", "15.00", true, "2"))
            dao.insertProducts(row("102", "Canvas Cap", "12.00", "", false, "1"))
        }
    }

    // Room refuses queries on the main thread, which is the test's thread.
    private fun <T> offMain(work: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { work() }).get()

    // A simple product's row as the product screen adds it: parent "0", no variation.
    private fun row(id: String, name: String, price: String, sale: String, onSale: Boolean, quantity: String) = CartTableEntity(
        0, id, "", name, "", price, sale, "", "false", "false", "publish", onSale, quantity,
        "[15]", "0", "0", price, "", "publish", false, "simple", "0", price, "0", id
    )

    /** The cart as HomeActivity's header cart icon opens it. */
    private fun openCart() = Robolectric.buildActivity(CartReplacementActivity::class.java, Intent(app, CartReplacementActivity::class.java)
        .putExtra("extra", Bundle().apply { putString("iv_back", "yes") })).setup()

    /** The screen the activity started last, launched with the intent it was started with. */
    private inline fun <reified T : android.app.Activity> next(from: android.app.Activity): T {
        // nextStartedActivity removes the intent it returns from the recorded queue, so a second
        // call gives the following one or null.
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the screen started anything other than T, rather than building the
        // wrong activity.
        assertEquals(T::class.java.name, intent.component!!.className)
        // setup() runs create through resume and makes the window visible, so findViewById and
        // clicks work on the returned screen.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** AdditionalFieldsActivity as CheckoutActivity's proceed opens it, for an address in the US. */
    private fun shippingStep(): AdditionalFieldsActivity {
        // An Austin, TX address in the US; the tests that use this step expect flat_rate as method
        // 0 for it.
        val address = Address("Sam", "Lee", "", "5 Oak Road", "", "Austin", "TX", "78701", "US", "sam@example.com", "5550199")
        val extra = Bundle().apply {
            // The shipping address is the billing one with email and phone cleared.
            putSerializable("applicable_shipping_req", ShippingModelReq("", address, address.copy(email = "", phone = "")))
            putBoolean("country_status", false)
            putBoolean("manage_method", false)
            putBoolean("check_virtual", false)
        }
        val intent = Intent(app, AdditionalFieldsActivity::class.java).putExtra("extra", extra)
        // Built directly from the extras, so these tests skip CheckoutActivity's billing form.
        return Robolectric.buildActivity(AdditionalFieldsActivity::class.java, intent).setup().get()
    }

    /** Continues past the additional fields and waits for the methods the store has for the address. */
    private fun showMethods(step: AdditionalFieldsActivity): RecyclerView {
        val fields = step.findViewById<LinearLayout>(R.id.additionalFieldsLay)
        // The proceed click waits until the store's additional fields are laid out in the form.
        await { fields.childCount > 0 }
        // The first proceed asks for shipping methods; the next one, made by the tests after
        // choose, moves on or places the order.
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        val methods = step.findViewById<RecyclerView>(R.id.shippingMethodsList)
        // Both counts are needed, because choose uses findViewHolderForAdapterPosition, which
        // gives null until a row is bound, even when the adapter already has items.
        await { (methods.adapter?.itemCount ?: 0) > 0 && methods.childCount > 0 }
        return methods
    }

    /** Ticks a method's box and waits for the list to show it ticked. */
    private fun choose(methods: RecyclerView, position: Int) {
        // position is an adapter position, and only a bound row has a holder, so the row has to be
        // laid out.
        methods.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(R.id.checkbox).performClick()
        // The holder is looked up again on each poll, since the click can make the adapter rebind
        // the row.
        await { methods.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.isChecked == true }
    }

    @Test
    fun signedInCustomerOrdersTheCartThroughShippingAndPayment() {
        openShop(signedIn = true, paymentScreen = 1)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, Intent(app, CheckoutActivity::class.java)).setup().get()
        // The signed-in customer's saved billing address arrives from the server into
        // CheckoutActivity's static field; proceeding before it does would leave the form empty.
        await { CheckoutActivity.billingAddressLine1.text.isNotEmpty() }
        checkout.findViewById<View>(R.id.proceedToPaymentRelate).performClick()

        val step = next<AdditionalFieldsActivity>(checkout)
        val methods = showMethods(step)
        // The field is found by its tag, and its text is expected back in the order's meta_data
        // under the same key.
        step.findViewById<LinearLayout>(R.id.additionalFieldsLay).findViewWithTag<EditText>("order_comments").setText("Leave at the door")
        // Position 1 is the method the order later shows as "Local pickup".
        choose(methods, 1)
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()

        val payment = next<PaymentActivity>(step)
        val gateways = payment.findViewById<RadioGroup>(R.id.paymentMethodsGroup)
        await { gateways.childCount > 0 }
        (0 until gateways.childCount).map { gateways.getChildAt(it) as RadioButton }.first { it.text == "Cash on delivery" }.performClick()
        // Orders are counted first so the wait below ends only once this checkout's order has
        // arrived.
        val before = server.orders().size
        payment.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        await { server.orders().size > before }

        val order = server.orders().last()
        // 1 is the id of the customer who signed in as jane in openShop.
        assertEquals(1, order.get("customer_id").asInt)
        assertEquals(listOf(100 to 2, 102 to 1), order.getAsJsonArray("line_items").map { it.asJsonObject.let { li -> li.get("product_id").asInt to li.get("quantity").asInt } })
        // The shipping address is the customer's saved one, not the Austin address shippingStep
        // builds.
        assertEquals("12 Main Street", order.getAsJsonObject("shipping").get("address_1").asString)
        assertEquals("Local pickup", order.getAsJsonArray("shipping_lines")[0].asJsonObject.get("method_title").asString)
        assertEquals("cod", order.get("payment_method").asString)
        assertEquals("Leave at the door", order.getAsJsonArray("meta_data").first { it.asJsonObject.get("key").asString == "order_comments" }.asJsonObject.get("value").asString)
        // The order reaches the server before the app has its answer, so the web screen starts
        // later and is waited for separately.
        await { shadowOf(payment).peekNextStartedActivity() != null }
        val web = next<WebViewActivity>(payment)
        val page = web.findViewById<WebView>(R.id.webView)
        // The web view loads exactly the payment URL the server put on the order.
        assertEquals(order.get("order_checkout_payment_url").asString, shadowOf(page).lastLoadedUrl)

        // The store's page after a paid order.
        val paid = prefs.selectedStore!!.payment_success_callback_urls!![0] + order.get("id").asString + "/?key=" + order.get("order_key").asString
        // Starting the page built from the store's first success URL, the order id and its key
        // stands in for the customer finishing payment.
        shadowOf(page).webViewClient.onPageStarted(page, paid, null)
        // Reaching that page empties the cart table, read off the main thread each poll.
        await { offMain { AppDataBase.getAppDatabase(app).roomDao().products }.isEmpty() }
    }

    @Test
    fun guestOrderGoesThroughTheGuestEndpoint() {
        // With the payment screen off, proceed on the shipping step sends the order without
        // PaymentActivity.
        openShop(signedIn = false, paymentScreen = 0)
        val step = shippingStep()
        choose(showMethods(step), 0)
        val before = server.orders().size
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        await { server.orders().size > before }

        val order = server.orders().last()
        // A guest order carries customer_id 0.
        assertEquals(0, order.get("customer_id").asInt)
        // The billing email is the one shippingStep's address gives.
        assertEquals("sam@example.com", order.getAsJsonObject("billing").get("email").asString)
        assertEquals("flat_rate", order.getAsJsonArray("shipping_lines")[0].asJsonObject.get("method_id").asString)
        await { shadowOf(step).peekNextStartedActivity() != null }
        // The step passes the order's payment URL to the next screen in the "checkOutUrl" extra of
        // its bundle.
        assertEquals(order.get("order_checkout_payment_url").asString, shadowOf(step).nextStartedActivity.getBundleExtra("extra")!!.getString("checkOutUrl"))
    }

    @Test
    fun fixedAndPercentCouponsShowInTheCartAndReachTheOrder() {
        openShop(signedIn = false, paymentScreen = 0)
        // The cart becomes two caps at 12.00, a 24.00 cart that the coupon sums below are worked
        // from.
        offMain { AppDataBase.getAppDatabase(app).roomDao().run { deleteTableCart(); insertProducts(row("102", "Canvas Cap", "12.00", "", false, "2")) } }
        val cartScreen = openCart()
        val cart = cartScreen.get()
        // The total is filled only after the cart has been read, so the coupon button is pressed
        // on a loaded cart.
        await { cart.findViewById<TextView>(R.id.totalAmount).text.isNotEmpty() }
        cart.findViewById<View>(R.id.applyCoupon).performClick()
        val coupons = next<CouponActivity>(cart)
        // CouponActivity loads its own copy of the cart lines, which the coupons are checked
        // against.
        await { coupons.arrCartData.isNotEmpty() }
        val applied = coupons.findViewById<RecyclerView>(R.id.multicouponRecycler)
        // Codes are applied one after another, each waiting for one more applied row, so the
        // second starts only after the first is accepted.
        listOf("fiveoff", "save10").forEachIndexed { n, code ->
            coupons.findViewById<EditText>(R.id.couponEditext).setText(code)
            coupons.findViewById<View>(R.id.applyCouponButtonRelate).performClick()
            await { applied.childCount == n + 1 }
        }
        // A row bound again, as in a scroll, is not counted twice.
        applied.adapter!!.notifyItemChanged(0)
        // Lets the rebinding from notifyItemChanged run before the sum is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // 5.00 from fiveoff plus 10 percent of 24.00 from save10 gives 7.40, stored once even
        // after the row is bound again.
        assertEquals("7.40", prefs.getString(Constants.COUPON_SUM))
        coupons.findViewById<View>(R.id.ll_back).performClick()
        // Pausing and resuming the cart makes it show the coupons applied on the other screen.
        cartScreen.pause().resume()
        // 5.00 off carts of 20 or more and 10 percent of the 24.00 cart.
        val discount = cart.findViewById<TextView>(R.id.discountAmount)
        await { discount.text.toString() == "-" + Constants.currencySymbol + "7.40" }

        val step = shippingStep()
        choose(showMethods(step), 0)
        val before = server.orders().size
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        await { server.orders().size > before }
        // The coupons saved on the coupon screen reach the order as coupon_lines.
        val lines = server.orders().last().getAsJsonArray("coupon_lines").map { it.asJsonObject }
        // Each line carries its own discount: 5.00 fixed and 2.40 for ten percent of 24.00.
        assertEquals(listOf("fiveoff" to "5.00", "save10" to "2.40"), lines.map { it.get("code").asString to it.get("discount").asString })
    }

    @Test
    fun aCategoryCouponAppliesToAProductOfThatCategory() {
        openShop(signedIn = false, paymentScreen = 0)
        // The product screen stores a product's category ids as "[10]"; freeship is for category 10.
        offMain { AppDataBase.getAppDatabase(app).roomDao().run { deleteTableCart(); insertProducts(row("100", "Classic T-shirt", "20.00", "", false, "1").copy(productCategory = "[10]")) } }
        // openCart().get() keeps only the activity; the category test needs no pause and resume.
        val cart = openCart().get()
        await { cart.findViewById<TextView>(R.id.totalAmount).text.isNotEmpty() }
        cart.findViewById<View>(R.id.applyCoupon).performClick()
        val coupons = next<CouponActivity>(cart)
        await { coupons.arrCartData.isNotEmpty() }
        coupons.findViewById<EditText>(R.id.couponEditext).setText("freeship")
        coupons.findViewById<View>(R.id.applyCouponButtonRelate).performClick()
        // One applied row means the server accepted freeship for the category 10 product.
        await { coupons.findViewById<RecyclerView>(R.id.multicouponRecycler).childCount == 1 }
    }

    @Test
    fun aSavedCouponWithoutADiscountShowsAndCountsAsNone() {
        openShop(signedIn = false, paymentScreen = 0)
        // fiveoff's fourth field is "5.0" and save10's is null; the expected sum of 5.00 means
        // that field is what is added and null adds nothing, since the "10.00" field would have
        // made it 15.00.
        prefs.multiCouponArrayList = arrayListOf(MultipleCoupons("fiveoff", "5.00", 601, "5.0", ""), MultipleCoupons("save10", "10.00", 600, null, ""))
        // The screen is opened with the cart amount in its extra, without the cart screen.
        val intent = Intent(app, CouponActivity::class.java).putExtra("extra", Bundle().apply { putString("Amount", "24.00") })
        val applied = Robolectric.buildActivity(CouponActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.multicouponRecycler)
        // Both saved coupons are shown, including the one whose value is null.
        await { applied.childCount == 2 }
        assertEquals("5.00", prefs.getString(Constants.COUPON_SUM))
    }

    @Test
    fun aGuestShippingToTheBillingAddressIsChargedTheChosenMethod() {
        openShop(signedIn = false, paymentScreen = 0)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, Intent(app, CheckoutActivity::class.java)).setup().get()
        // The billing country list has to load before "United States (US)" typed below can match a
        // country.
        await { checkout.countryListBillingForPopup.isNotEmpty() }
        // The box starts unchecked, and the order below carries the billing street as its shipping
        // address.
        assertFalse(checkout.addressCheckbox.isChecked)
        CheckoutActivity.billingFirstName.setText("Sam")
        CheckoutActivity.billingLastName.setText("Lee")
        CheckoutActivity.userProfileEmail.setText("sam@example.com")
        CheckoutActivity.userProfilePhone.setText("5550199")
        CheckoutActivity.billingAddressLine1.setText("5 Oak Road")
        CheckoutActivity.selectBillingCity.setText("Austin")
        // The country is set by its display name, as the list shows it.
        CheckoutActivity.selectBillingCountry.setText("United States (US)")
        CheckoutActivity.billingState.setText("TX")
        CheckoutActivity.billingZipCode.setText("78701")
        checkout.findViewById<View>(R.id.proceedToPaymentRelate).performClick()

        val step = next<AdditionalFieldsActivity>(checkout)
        choose(showMethods(step), 0)
        val before = server.orders().size
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        await { server.orders().size > before }
        val order = server.orders().last()
        assertEquals("5 Oak Road", order.getAsJsonObject("shipping").get("address_1").asString)
        val line = order.getAsJsonArray("shipping_lines")[0].asJsonObject
        // flat_rate at 5.00 is what this address is charged as method 0.
        assertEquals("flat_rate" to "5.00", line.get("method_id").asString to line.get("total").asString)
    }

    /** The hoodie's default variation (Blue M, 201), added from its product screen, passes the cart check and is ordered as itself. */
    @Test
    fun aCartHoldingADefaultVariationChecksOutAndOrdersThatVariation() {
        openShop(signedIn = false, paymentScreen = 0)
        // Only the emptying runs here, so the cart holds just what the product screen adds.
        offMain { AppDataBase.getAppDatabase(app).roomDao().deleteTableCart() }
        // productScreen opens product 101 as the product list would, and its default variation is
        // chosen on load.
        val product = productScreen(server, 101).get()
        // The SKU ending in HD-LOGO-BL-M and an enabled button show that the variation has loaded
        // and can be added.
        await { product.findViewById<TextView>(R.id.text_sku).text.endsWith("HD-LOGO-BL-M") && product.findViewById<View>(R.id.btn_addtoCart).isEnabled }
        product.findViewById<View>(R.id.btn_addtoCart).performClick()

        val cart = openCart().get()
        val checkout = cart.findViewById<View>(R.id.checkOut_relate)
        // The checkout button is enabled only after the cart's lines have been checked with the
        // server.
        await { checkout.isEnabled }
        checkout.performClick()
        // Only the start of CheckoutActivity is checked; the order goes through shippingStep's
        // address.
        assertEquals(CheckoutActivity::class.java.name, shadowOf(cart).nextStartedActivity?.component?.className)

        val step = shippingStep()
        choose(showMethods(step), 0)
        val before = server.orders().size
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        await { server.orders().size > before }
        val line = server.orders().last().getAsJsonArray("line_items").single().asJsonObject
        // The line item holds the parent 101, the variation 201 and quantity 1.
        assertEquals(listOf(101, 201, 1), listOf("product_id", "variation_id", "quantity").map { line.get(it).asInt })
    }

    @Test
    fun aMissingShippingChoiceIsRefusedWhereMethodsExist() {
        openShop(signedIn = false, paymentScreen = 0)
        val step = shippingStep()
        // Methods are shown, but none is ticked before proceed.
        showMethods(step)
        val before = server.orders().size
        step.findViewById<View>(R.id.proceedToPaymentRelate).performClick()
        // Running the queued main-thread work lets the refusal show its toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.choose_shipping_method), ShadowToast.getTextOfLatestToast())
        // Refusing means no next screen and no order sent.
        assertNull(shadowOf(step).nextStartedActivity)
        assertEquals(before, server.orders().size)
    }

    @Test
    fun newCheckoutTakesTheBillingCountryFromItsSearchList() {
        openShop(signedIn = false, paymentScreen = 0)
        // Building NewCheckoutActivity fills CheckoutActivity's static billing fields, which the
        // test then uses.
        Robolectric.buildActivity(NewCheckoutActivity::class.java, Intent(app, NewCheckoutActivity::class.java)).setup()
        CheckoutActivity.selectBillingCountry.performClick()
        // Clicking the country field opens a dialog with the searchable country list.
        val dialog = ShadowDialog.getLatestDialog()
        // "Cana" is expected to filter the list to the single entry Canada.
        dialog.findViewById<SearchView>(R.id.countrySearch).setQuery("Cana", false)
        val list = dialog.findViewById<ListView>(R.id.countryList)
        // The filter answers asynchronously, so the test waits for a visible list with one row.
        await { list.visibility == View.VISIBLE && list.adapter.count == 1 }
        // performItemClick with a null view and position 0 picks the only row left.
        list.performItemClick(null, 0, 0)
        assertEquals("Canada", CheckoutActivity.selectBillingCountry.text.toString())
        // Canada has states, so the state is picked from them rather than typed.
        assertFalse(CheckoutActivity.billingState.isFocusable)
    }
}
