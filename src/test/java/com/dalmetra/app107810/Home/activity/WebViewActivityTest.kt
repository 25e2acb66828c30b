package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.RoomDatabase.DBUtility
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val site = "https://wordpress.api.platform.example"

    // Opens the screen as its callers do: the mode's keys in the "extra" bundle.
    private fun open(vararg extras: Pair<String, String>): WebViewActivity {
        val bundle = Bundle()
        extras.forEach { bundle.putString(it.first, it.second) }
        return Robolectric.buildActivity(
            WebViewActivity::class.java, Intent(context, WebViewActivity::class.java).putExtra("extra", bundle)
        ).setup().get()
    }

    private fun cartRows() = Executors.newSingleThreadExecutor()
        .submit(Callable { AppDataBase.getAppDatabase(context).roomDao().products }).get()

    @Test
    fun pageModeShowsThePageBody() {
        val screen = open(
            "link" to "$site/about-us/", "slug" to "About us", "body" to "<p>We sell shirts.</p>",
            "date" to "2023-11-01T09:00:00", "page_id" to "400"
        )
        val page = shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("<p>We sell shirts.</p>"))
        assertEquals("$site/about-us/", page.baseUrl)
        assertEquals("About us", screen.findViewById<TextView>(R.id.text_toolbar).text.toString())
    }

    @Test
    fun paymentSuccessCallbackEmptiesTheCartAndEndsTheFlow() {
        SharedPreference.getInstance().setSelectedStore(StoreData(
            payment_success_callback_urls = listOf("$site/checkout/order-received/"),
            payment_fail_callback_urls = listOf("$site/checkout/")
        ))
        DBUtility.addUpdateCartTable(CartTableEntity(
            0, "31", "Red", "Shirt", "", "20", "15", "", "false", "false", "publish", true, "1",
            "[5]", "0", "0", "15", "41", "publish", false, "variable", "25", "20", "4.5", "31"
        ), context)
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf(Product()))
        val payUrl = "$site/checkout/order-pay/7/?pay_for_order=true&key=wc_order_7"
        val screen = open("checkOutUrl" to payUrl, "slug" to "Payment", "callingClass" to Const.FROM_PAYMENT_ACTIVITY)
        val webView = screen.findViewById<WebView>(R.id.webView)
        val client = shadowOf(webView).webViewClient
        assertEquals(payUrl, shadowOf(webView).lastLoadedUrl)

        // The pay page lies under the fail callback (the checkout page) and must not end the flow.
        client.onPageStarted(webView, payUrl, null)
        assertFalse(screen.isFinishing)
        assertEquals(1, cartRows().size)

        client.onPageStarted(webView, "$site/checkout/order-received/7/?key=wc_order_7", null)
        assertTrue(screen.isFinishing)
        assertEquals(0, cartRows().size)
        assertTrue(SharedPreference.getInstance().cartProductsArrayList.isEmpty())
    }
}
