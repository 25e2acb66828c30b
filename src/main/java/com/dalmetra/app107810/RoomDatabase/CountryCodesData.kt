package com.dalmetra.app107810.RoomDatabase

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalmetra.app107810.ModelClasses.CountryCodes

/**
 * The store's country list cached as one row; the list goes through the country list converter.
 */
@Entity
data class CountryCodesData(
    @PrimaryKey var id: Int = 1,
    var countryCodes: ArrayList<CountryCodes>? = ArrayList()
)
