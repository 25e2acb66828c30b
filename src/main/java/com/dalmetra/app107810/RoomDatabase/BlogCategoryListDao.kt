/*
 * Room DAO for the blogcategorylist table. insert overwrites any row whose primary key already
 * exists, update and delete match rows by primary key, and deleteAll empties the table.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalmetra.app107810.ModelClasses.GenericFilter.BlogCategoryListData

@Dao
public interface BlogCategoryListDao {

    /**
     * Reads only the row whose id is 3.
     */
    @get:Query("SELECT * FROM blogcategorylist WHERE id = 3")
    val categorydata: BlogCategoryListData

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg address: BlogCategoryListData)

    @Update
    fun update(vararg address: BlogCategoryListData)

    @Delete
    fun delete(vararg address: BlogCategoryListData)

    @Query("DELETE FROM blogcategorylist")
    fun deleteAll()
}
