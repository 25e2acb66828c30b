package com.dalmetra.app107810.Utils

import android.content.Context
import com.dalmetra.app107810.ModelClasses.RecentlyViewedProducts
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.RoomDatabase.AppDataBase

/**
 * The product screen's store of viewed products (Helper.getWooInstance): the recently viewed list
 * that the dashboard shows, one Room row holding the products newest first, ten at most.
 * Run off the main thread, as Room asks.
 */
class WooInstance(private val context: Context) {

    /** Puts the product first in the recently viewed list, once; returns the ids the list then holds. */
    fun getInsertAllQuery(product: Product): ArrayList<String> {
        val dao = AppDataBase.getAppDatabase(context).recentlyViewedDao()
        val stored = dao.getRecentlyViewedProducts()
        val items = stored?.recentlyViewedProducts ?: ArrayList()
        items.removeAll { it.id == product.id }
        items.add(0, product)
        while (items.size > 10) items.removeAt(items.size - 1)
        if (stored != null) dao.delete(stored)
        dao.insert(RecentlyViewedProducts().apply { recentlyViewedProducts = items })
        return items.mapTo(ArrayList()) { it.id.toString() }
    }

    /** A variation is shown under its product, which getInsertAllQuery has put first; returns the ids the list holds. */
    fun getInsertVariationQuery(product: Product, variation: Product): ArrayList<String> =
        AppDataBase.getAppDatabase(context).recentlyViewedDao().getRecentlyViewedProducts()
            ?.recentlyViewedProducts?.mapTo(ArrayList()) { it.id.toString() } ?: arrayListOf(product.id.toString())
}
