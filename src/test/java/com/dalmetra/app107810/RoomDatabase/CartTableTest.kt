/*
 * Tests that DBUtility keeps one cart row per product variation in the Room table. Adding the same
 * variation again replaces its quantity, a new variation adds a row, and deleting removes only the
 * given row. Table reads and the clearing step go through offMain, away from the test's main
 * thread.
 */
package com.dalmetra.app107810.RoomDatabase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class CartTableTest {
    private val context = RuntimeEnvironment.getApplication()

    // Room refuses queries on the main thread, which is the test's thread.
    private fun <T> offMain(work: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { work() }).get()

    private fun cart() = offMain { AppDataBase.getAppDatabase(context).roomDao().products }

    // A row as the product screen builds it for a new cart item (id 0).
    private fun row(variation: String, variationId: String, quantity: String) = CartTableEntity(
        0, "31", variation, "Shirt", "", "20", "15", "", "false", "false", "publish", true, quantity,
        "[5]", "0", "0", "15", variationId, "publish", false, "variable", "25", "20", "4.5", "31"
    )

    @Test
    fun oneRowPerProductAndVariation() {
        // Empties the table first, so the row counts below start from an empty cart.
        offMain { AppDataBase.getAppDatabase(context).roomDao().deleteTableCart() }
        DBUtility.addUpdateCartTable(row("Red", "41", "1"), context)
        // Same variation "41" with quantity "3". The expected result is one row holding "3", not
        // two rows and not a summed "4".
        DBUtility.addUpdateCartTable(row("Red", "41", "3"), context)
        assertEquals(listOf("41" to "3"), cart().map { it.variationId to it.productQuantity })

        DBUtility.addUpdateCartTable(row("Blue", "42", "1"), context)
        assertEquals(setOf("41", "42"), cart().map { it.variationId }.toSet())

        // Deletes the row as read back from the table, with its stored id rather than the 0 that
        // row() uses.
        DBUtility.deleteProducts(cart().first { it.variationId == "41" }, context)
        assertEquals(listOf("42"), cart().map { it.variationId })
    }
}
