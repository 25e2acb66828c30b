/*
 * Wraps the whole side menu in a single row whose key the database assigns on insert; setData
 * replaces every entry at once.
 */
package com.dalmetra.app107810.ModelClasses.GenericDrawer;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The side menu as one database row: the menu entries go through the Data array converter.
 */
@Entity(tableName = "DrawerItems")
public class DrawerItems {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public Data[] data;

    public void setData(Data[] data) {
        this.data = data;
    }
}
