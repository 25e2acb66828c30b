/*
 * Shared helpers for the activity tests. They prepare the preferences the way the app's start
 * screens leave them, call the StoreServer's API over HttpURLConnection, run the main looper until
 * a condition holds, walk view trees, and open the product screen. awaited and screensAnswered
 * work as a pair: productScreen records each screen it opens, and a test's @After calls
 * screensAnswered, which waits until Ion holds no pending request for those screens and then
 * clears the list.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.CustomViews.PaginationAdapter
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.store.StoreServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Leaves the stand-in's store selected as Splash and HomeActivity do: the links, the client pair, the store and its settings. */
internal fun selectStandInStore(server: StoreServer) {
    val prefs = SharedPreference.getInstance()
    // Points the app at the same host that storeApi addresses.
    prefs.putString(Constants.AMS_WEBSITE_LINK, "https://wordpress.api.platform.example")
    prefs.putString(Constants.AMS_CLIENT_ID, server.clientId())
    prefs.putString(Constants.AMS_CLIENT_SECRET, server.clientSecret())
    // The store comes from the "default" route and the WooCommerce settings from the "settings"
    // route. The TypeToken gives Gson the generic ArrayList type that it cannot infer from a
    // class.
    prefs.setSelectedStore(Gson().fromJson(storeApi(server, "default"), StoreData::class.java))
    prefs.setWooCommerceSettingsList(Gson().fromJson(storeApi(server, "settings"), object : TypeToken<ArrayList<WooCommerceSettings>>() {}.type))
}

/** The stand-in store API's answer to a GET of the route, or to a POST of the body, with the client pair and the customer's token. */
internal fun storeApi(server: StoreServer, route: String, body: String? = null, token: String = ""): String {
    val connection = URL("https://wordpress.api.platform.example/api/wc/$route").openConnection() as HttpURLConnection
    connection.setRequestProperty(Const.AMSCLIENTID, server.clientId())
    connection.setRequestProperty(Const.AMSCLIENTSECRET, server.clientSecret())
    // An empty token means no customer, so no Authorization header is sent.
    if (token != "") connection.setRequestProperty(Const.AUTHORIZATION, "Bearer $token")
    if (body != null) {
        // Only a body turns the request into a POST, and doOutput has to be set before the output
        // stream is opened.
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    // Reading the input stream sends the request. HttpURLConnection throws an IOException here on
    // a 4xx or 5xx status.
    return connection.inputStream.reader().readText()
}

/** Runs the main looper, its clock moving, until the condition holds (the app's answers have been handled) or 20 s pass. */
internal fun idleUntil(condition: () -> Boolean): Boolean {
    // Each round moves the looper clock on 50 ms, so delayed posts also run, and sleeps 20 ms of
    // real time so background threads can deliver. The condition is checked once more at the end,
    // so a timeout returns false instead of throwing.
    val end = System.currentTimeMillis() + 20000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    return condition()
}

/** The view and every view below it, in layout order. */
internal fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** The texts of the TextViews in and below the view, in layout order. */
internal fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

/** A product as the stand-in's seed catalogue holds it, a fresh copy to change and put back with StoreServer.putProduct. */
internal fun seedProduct(id: Int): JsonObject = JsonParser.parseString(File("stubs/store/catalogue.json").readText()).asJsonObject
    .getAsJsonArray("products").map { it.asJsonObject }.first { it.get("id").asInt == id }

/** The names of the products a ProductsActivity list holds, in its order (the loading footer has none). */
internal fun listedNames(list: RecyclerView): List<String> {
    // An empty list while the adapter is unset or of another type, so callers can poll before the
    // list loads.
    val adapter = list.adapter as? PaginationAdapter ?: return emptyList()
    // The loading footer's product has no name or an empty one, and those entries are dropped.
    return (0 until adapter.itemCount).mapNotNull { adapter.getProduct(it)!!.name }.filter { it.isNotEmpty() }
}

/** The product as the store's product list hands it to ProductsActivity. */
internal fun listedProduct(server: StoreServer, id: Int): Product {
    // Throws when the answer holds no product with that id.
    val item = JsonParser.parseString(storeApi(server, "products?include=$id")).asJsonArray[0]
    return Helper.getGson(Product::class.java).fromJson(item, Product::class.java)
}

/** The product screen as the product list opens it: the listed product and its first image. */
internal fun productScreen(server: StoreServer, id: Int): ActivityController<NewProductDetailsActivity> {
    val product = listedProduct(server, id)
    // Unlike the first product test, no TITLE is set.
    val extras = Bundle().apply { putSerializable(ProductsActivity.PRODUCT, product); putString(ProductsActivity.IMAGE_URL, product.images!![0].src) }
    val app = RuntimeEnvironment.getApplication()
    return Robolectric.buildActivity(NewProductDetailsActivity::class.java, Intent(app, NewProductDetailsActivity::class.java).putExtra(Constants.EXTRAS, extras)).setup()
        .also { awaited += it.get() }
}

/** The screens whose requests the test waits out at its end (screensAnswered): productScreen adds each that it opens. */
internal val awaited = mutableListOf<Activity>()

/**
 * Runs the main looper until every awaited screen's requests have been answered and handled, then forgets the screens,
 * so that no answer lands in a later test and changes an old screen there.
 */
internal fun screensAnswered() {
    // Ion counts its pending requests per context, so each screen is checked on its own.
    val answered = idleUntil { awaited.all { Ion.getDefault(it).getPendingRequestCount(it) == 0 } }
    // The list is cleared before the assertion, so a failure here leaves no screen behind for the
    // next test.
    awaited.clear()
    assertTrue("a screen's request went unanswered", answered)
}
