package com.dalmetra.app107810.ModelClasses.GenericFilter

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data

/**
 * The blog category tree cached as one row: the id is fixed at 3, the row the DAO reads, so a new
 * insert replaces the old tree.
 */
@Entity(tableName = "blogcategorylist")
data class BlogCategoryListData(
    @PrimaryKey var id: Int = 3,
    var data: ArrayList<Data>? = ArrayList()
)
