/*
 * Room access to the DrawerItems table, with insert, update and delete by primary key, a
 * single-row read and a full clear.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems

@Dao
interface DrawerItemsDao {
    @Insert
    fun insert(vararg address: DrawerItems)

    @Update
    fun update(vararg address: DrawerItems)

    @Delete
    fun delete(vararg address: DrawerItems)

    /**
     * Returns null on an empty table, and only the first row when several exist.
     */
    @Query("SELECT * FROM DrawerItems")
    fun getDrawer() : DrawerItems?

    @Query("DELETE FROM DrawerItems")
    fun deleteAll()
}
