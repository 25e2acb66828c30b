/*
 * Room queries for the CartTableEntity cart table that add or remove one entry, list every entry,
 * clear the table or find entries by product_id.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface RoomDAO {
    @Insert(entity = CartTableEntity::class)
    fun insertProducts(entity: CartTableEntity)

    @Delete
    fun deleteProducts(entity: CartTableEntity)

    /**
     * Every read of this property runs the query again and returns a new list.
     */
    @get:Query("Select * from CartTableEntity")
    val products: List<CartTableEntity>


    @Query("DELETE FROM CartTableEntity")
    fun deleteTableCart()

    @Query("Select * from CartTableEntity where product_id=:product_id")
    fun getParticularProducts(product_id: String):List<CartTableEntity>
}
