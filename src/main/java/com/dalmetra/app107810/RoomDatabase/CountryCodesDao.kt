package com.dalmetra.app107810.RoomDatabase

import androidx.room.Dao

/**
 * Access to the cached country list; nothing reads or writes it yet.
 */
@Dao
interface CountryCodesDao
