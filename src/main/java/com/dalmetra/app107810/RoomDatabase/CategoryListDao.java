/*
 * Room maps the select to a single CategoryListData, taking the first row and giving null on an
 * empty table. insert with REPLACE overwrites any row whose primary key matches, and deleteAll
 * empties the cache.
 */
package com.dalmetra.app107810.RoomDatabase;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalmetra.app107810.ModelClasses.GenericFilter.CategoryListData;

/**
 * The cached product category tree, a single row that each insert replaces; screens read it both
 * as getCategorydata() and as the categorydata property (null when nothing is cached).
 */
@Dao
public interface CategoryListDao {
    @Query("SELECT * FROM categorylist")
    CategoryListData getCategorydata();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CategoryListData... categoryListData);

    @Query("DELETE FROM categorylist")
    void deleteAll();
}
