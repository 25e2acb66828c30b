/*
 * Opens OrderDetailsActivity with an order parsed from the StoreServer's orders, handed over under
 * "orderlist" inside the EXTRAS bundle as the order list's row does. It then checks which summary
 * rows are visible and what they say. The second test turns the store's tax calculation on only
 * while it places a guest order through storeApi, restores the setting in finally, and shows the
 * newest order.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dalmetra.app107810.ModelClasses.OrdersData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.store.StoreServer

@RunWith(RobolectricTestRunner::class)
class OrderDetailsActivityTest {

    private val server = StoreServer.start()

    @Test
    fun showsTheOrdersLabelsAndValues() {
        selectStandInStore(server)
        // The seed's pending order (a coupon, flat-rate shipping, no tax), handed over as the order list's row does.
        val order = Helper.getGson(OrdersData::class.java).fromJson(server.orders()[1].toString(), OrdersData::class.java)
        val extras = Bundle()
        extras.putSerializable("orderlist", order)
        val screen = Robolectric.buildActivity(OrderDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity::class.java).putExtra(Constants.EXTRAS, extras)).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

        // Pairs each summary label with its value view. Keeping only the pairs whose label is
        // visible makes one assertion check both which rows show and what they say: for an order
        // without tax, only discount, shipping and total remain.
        val rows = listOf(R.id.textView3 to R.id.discountprice, R.id.discountTax to R.id.discountTaxPrice,
            R.id.shippingTax to R.id.shippingTaxPrice, R.id.totalshipping to R.id.shippingprice, R.id.cartTax to R.id.cartTaxPrice,
            R.id.totaltax to R.id.total_tax_value, R.id.total to R.id.totalvalue)
        // The screen prefixes the currency symbol to the order's raw amount strings, so the
        // expected values are built the same way.
        val s = Constants.currencySymbol
        assertEquals(listOf("Discount" to s + order.discount_total, "Shipping" to s + order.shipping_total, "Total" to s + order.total),
            rows.filter { screen.findViewById<View>(it.first).visibility == View.VISIBLE }.map { text(it.first) to text(it.second) })
        assertEquals("Billing address" to "Shipping address", text(R.id.billing) to text(R.id.shipping))
        val shown = texts(screen.window.decorView)
        // Takes the text that follows the label in layout order, which is the value shown beside
        // it.
        assertEquals("Direct bank transfer", shown[shown.indexOf("Payment method") + 1])
    }

    @Test
    fun anOrderPlacedWithTaxesOnShowsItsTax() {
        selectStandInStore(server)
        // Taxes on, prices entered with the store's 10% standard rate in them.
        server.setting("woocommerce_calc_taxes", "yes")
        // The setting is restored even when the order request throws, so later tests keep taxes
        // off.
        try {
            storeApi(server, "create-guest-order", """{"payment_method": "cod", "line_items": [{"product_id": 102, "quantity": 1}]}""")
        } finally {
            server.setting("woocommerce_calc_taxes", "no")
        }
        val order = Helper.getGson(OrdersData::class.java).fromJson(server.orders().last().toString(), OrdersData::class.java)
        val extras = Bundle().apply { putSerializable("orderlist", order) }
        val screen = Robolectric.buildActivity(OrderDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity::class.java).putExtra(Constants.EXTRAS, extras)).setup().get()
        val s = Constants.currencySymbol
        // 12.00 less 12.00 / 1.10; the total stays.
        assertEquals(listOf(s + "1.09", s + "1.09", s + "12.00"),
            listOf(R.id.cartTaxPrice, R.id.total_tax_value, R.id.totalvalue).map { screen.findViewById<TextView>(it).text.toString() })
        assertTrue(screen.findViewById<View>(R.id.cartTaxPrice).isShown)
    }
}
