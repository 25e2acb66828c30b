/*
 * Room access to the RecentlyViewedProducts table, with insert, update and delete by primary key,
 * a single-row read and a full clear.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dalmetra.app107810.ModelClasses.RecentlyViewedProducts

@Dao
interface RecentlyViewedDao {
    /**
     * With Room's default conflict rule, a duplicate primary key aborts the insert and throws, so
     * an existing row must go through update instead.
     */
    @Insert
    fun insert(vararg address: RecentlyViewedProducts)

    @Update
    fun update(vararg address: RecentlyViewedProducts)

    @Delete
    fun delete(vararg address: RecentlyViewedProducts)

    @Query("SELECT * FROM RecentlyViewedProducts")
    fun getRecentlyViewedProducts() : RecentlyViewedProducts?

    @Query("DELETE FROM RecentlyViewedProducts")
    fun deleteAll()
}
