/*
 * The list is read and written only as a whole through the getter and setter, which the database
 * also uses to reach the private field. Replacing the list means setting a new one and saving the
 * row again.
 */
package com.dalmetra.app107810.ModelClasses;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dalmetra.app107810.ModelClasses.products.Product;

import java.util.ArrayList;

/**
 * The recently viewed products, kept as one database row holding the whole list (newest first);
 * the list column goes through the Product list converter.
 */
@Entity(tableName = "RecentlyViewedProducts")
public class RecentlyViewedProducts {
    /**
     * 0 on a new object means unset, so the database assigns a key when a new object is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    private ArrayList<Product> recentlyViewedProducts;

    public ArrayList<Product> getRecentlyViewedProducts() {
        return recentlyViewedProducts;
    }

    public void setRecentlyViewedProducts(ArrayList<Product> recentlyViewedProducts) {
        this.recentlyViewedProducts = recentlyViewedProducts;
    }
}
