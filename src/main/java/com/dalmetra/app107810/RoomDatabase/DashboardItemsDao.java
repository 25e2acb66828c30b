/*
 * Room implements each method. insert uses the default conflict strategy, which aborts with an
 * exception on an existing primary key, so re-inserting a row whose key is still present fails.
 * delete matches the given rows by primary key.
 */
package com.dalmetra.app107810.RoomDatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems;

import java.util.List;

/**
 * The home screen's sections cached one row each; screens read the list both as
 * getDashboardArrayList() and as the dashboardArrayList property.
 */
@Dao
public interface DashboardItemsDao {
    @Insert
    void insert(DashboardItems... dashboardItems);

    @Delete
    void delete(List<DashboardItems> dashboardItems);

    @Query("SELECT * FROM DashboardItems")
    List<DashboardItems> getDashboardArrayList();

    @Query("DELETE FROM DashboardItems")
    void deleteAll();
}
