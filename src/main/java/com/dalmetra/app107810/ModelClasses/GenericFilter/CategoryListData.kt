package com.dalmetra.app107810.ModelClasses.GenericFilter

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data

/**
 * The product category tree cached as one row with a fixed id, so a new insert replaces the old
 * tree.
 */
@Entity(tableName = "categorylist")
data class CategoryListData(
    @PrimaryKey var id: Int = 1,
    var data: ArrayList<Data>? = ArrayList()
)
