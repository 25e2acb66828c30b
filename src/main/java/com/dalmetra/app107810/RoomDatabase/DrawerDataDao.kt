/*
 * Room access to Data rows in the Drawer table, with insert, update, delete and a single-row read.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data

@Dao
interface DrawerDataDao {
    @Insert
    fun insert(vararg address: Data)

    @Update
    fun update(vararg address: Data)

    @Delete
    fun delete(vararg address: Data)

    /**
     * With no rows this returns null; with several rows, Room maps only the first.
     */
    @Query("SELECT * FROM Drawer")
    fun getDrawer() : Data?
}
