/*
 * Room entity for DemoTable, rows keyed by integer id holding one productID string.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "DemoTable")

data class DemoTable(@PrimaryKey val id : Int,
                     val productID : String
)
