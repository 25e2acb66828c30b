/*
 * Declares the Room database over nine entity tables and registers DataConverter for column types
 * that Room cannot store directly. Callers obtain one shared instance from getAppDatabase and
 * reach each table through the matching abstract DAO accessor.
 */
package com.dalmetra.app107810.RoomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.ModelClasses.GenericFilter.BlogCategoryListData
import com.dalmetra.app107810.ModelClasses.GenericFilter.CategoryListData
import com.dalmetra.app107810.ModelClasses.RecentlyViewedProducts

@Database(entities = [RoomDbData::class, RoomColor::class,DashboardItems::class,DrawerItems::class,
    BlogCategoryListData::class,CategoryListData::class,CountryCodesData::class,RecentlyViewedProducts::class,CartTableEntity::class], version = 2, exportSchema = false)
@TypeConverters(DataConverter::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun roomDao(): RoomDAO
    abstract fun dashboardItemsDao(): DashboardItemsDao
    abstract fun drawerItemsDao(): DrawerItemsDao
    abstract fun blogcategorylist(): BlogCategoryListDao
    abstract fun categorylist(): CategoryListDao
    abstract fun countryCodesDao(): CountryCodesDao
    abstract fun recentlyViewedDao(): RecentlyViewedDao

    companion object {
        private var instance: AppDataBase? = null
        /**
         * Builds the database lazily on the first call, then returns that same instance on later
         * calls. It uses the application context, so the singleton does not hold on to whichever
         * activity asked first.
         */
        fun getAppDatabase(context: Context): AppDataBase {
            if (instance == null) {
                synchronized(AppDataBase::class) {
                    // With destructive fallback, raising the version without a matching migration
                    // drops and recreates every table, discarding the rows stored in them.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDataBase::class.java, "appmysite_db_new6_10_2021"
                    ).fallbackToDestructiveMigration().build()
                }
            }
            return instance!!
        }
    }
}
