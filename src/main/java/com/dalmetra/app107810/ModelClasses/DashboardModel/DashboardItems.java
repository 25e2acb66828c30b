/*
 * Serves as both the cached database row and the object the screens read. The getters return the
 * same public fields, so a write through either way is seen by both.
 */
package com.dalmetra.app107810.ModelClasses.DashboardModel;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dalmetra.app107810.ModelClasses.products.Product;

import java.util.ArrayList;

/**
 * One section of the home screen as the dashboard endpoint sends it: its kind (name), heading
 * (label), products or posts (value), look (style), whether it is shown (enable 1) and its place
 * (position). Cached as one database row per section; value and style go through the converters.
 * Screens read the fields both directly and through their getters.
 */
@Entity(tableName = "DashboardItems")
public class DashboardItems {
    /**
     * Left at 0 on a new object, so the database assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String name;
    public String label;
    public ArrayList<Product> value;
    /**
     * The annotation makes the column NOT NULL, and the default keeps a new section from holding
     * null before setStyle.
     */
    @NonNull
    public Style style = new Style();
    public Integer enable;
    public String position;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<Product> getValue() {
        return value;
    }

    public void setStyle(@NonNull Style style) {
        this.style = style;
    }
}
