package com.dalmetra.app107810.RoomDatabase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A table the database declares; nothing reads or writes it.
 */
@Entity
data class RoomDbData(@PrimaryKey val id: Int)
