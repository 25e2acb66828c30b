package com.dalmetra.app107810.RoomDatabase

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One cart row: a product (and its variation) with the prices, stock and quantity the cart shows,
 * kept as strings the way the product screen hands them over. id is generated for a new row (0);
 * DBUtility keeps one row per product and variation.
 */
@Entity
data class CartTableEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "product_id") val productID: String,
    val productVariation: String,
    val productNanme: String,
    val productImage: String,
    val productPrice: String,
    val productSaleprice: String,
    val stockQuantity: String,
    val productManageStock: String,
    val productSoldIndividually: String,
    val productStatus: String,
    val productOnsale: Boolean,
    val productQuantity: String,
    val productCategory: String,
    val productParent_id: String,
    val productRewards: String?,
    val amsPriceToDisplay: String,
    val variationId: String,
    val status: String,
    val virtual: Boolean?,
    val _productType: String,
    val _amsDiscountPercentage: String,
    val regular_price: String,
    val _productRating: String,
    val _productDefault: String
)
