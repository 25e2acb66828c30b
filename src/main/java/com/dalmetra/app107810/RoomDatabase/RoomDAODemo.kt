/*
 * Cart-style operations like those in RoomDAO, run against DemoTable rows keyed by id.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface RoomDAODemo {
    @Insert(entity = DemoTable::class)
    fun insertProducts(entity: DemoTable)

    @Delete
    fun deleteProducts(entity:DemoTable)

    @Query("Select * from DemoTable")
    fun getProducts(): List<DemoTable>


    @Query("DELETE FROM DemoTable")
    fun deleteTableCart()

    /**
     * Returns an empty list, never null, when no row has the given productID.
     */
    @Query("Select * from DemoTable where productID=:productID")
    fun getParticularProducts(productID: String):List<DemoTable>
}
