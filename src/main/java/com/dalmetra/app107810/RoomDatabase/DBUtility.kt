/*
 * Each public call opens the app database, takes roomDao and runs its work inside offMainThread,
 * which blocks the caller until the worker finishes. addUpdateCartTable also wraps its lookup,
 * delete and insert in one transaction, so no other write lands between them.
 */
package com.dalmetra.app107810.RoomDatabase

import android.content.Context

/**
 * Writes to the cart table for the product and cart screens. Room refuses queries on the main
 * thread, so each call runs on a worker thread and waits for it, and the caller can read the cart
 * right after.
 */
object DBUtility {

    /**
     * Adds the product to the cart, or, when the cart already has a row for the same product and
     * variation, replaces that row (keeping its id) with this one and so with its quantity.
     */
    @JvmStatic
    fun addUpdateCartTable(entity: CartTableEntity, context: Context) {
        offMainThread {
            val db = AppDataBase.getAppDatabase(context)
            db.runInTransaction {
                val dao = db.roomDao()
                // A product id alone can have several rows, one per variation. For example,
                // product "12" with variations "0" and "31" keeps two rows, and only the one with
                // the same variation is replaced.
                val row = dao.getParticularProducts(entity.productID).firstOrNull { it.variationId == entity.variationId }
                if (row != null) dao.deleteProducts(row)
                dao.insertProducts(if (row != null) entity.copy(id = row.id) else entity)
            }
        }
    }

    /**
     * Removes this row (by its id) from the cart.
     */
    @JvmStatic
    fun deleteProducts(entity: CartTableEntity, context: Context) {
        offMainThread { AppDataBase.getAppDatabase(context).roomDao().deleteProducts(entity) }
    }

    /**
     * Empties the cart table, as after a paid order.
     */
    @JvmStatic
    fun deleteTableCart(context: Context) {
        offMainThread { AppDataBase.getAppDatabase(context).roomDao().deleteTableCart() }
    }

    private fun offMainThread(work: () -> Unit) {
        val thread = Thread(work)
        thread.start()
        // join blocks the calling thread, so a call from the main thread stalls it for the whole
        // write.
        thread.join()
    }
}
