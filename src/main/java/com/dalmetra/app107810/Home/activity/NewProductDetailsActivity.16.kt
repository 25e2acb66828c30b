package com.dalmetra.app107810.Home.activity

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.ModelClasses.RecentlyViewedProducts
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {

    private var defValue_: String? = ""
    private var defKey: String? = ""
    private var selectedVariationID: Int = 0
    private var product_parent_id: Int = 0
    private var idList: String? = ""
    internal var product: Product? = null

    // Moves the current product to the front of the stored recently viewed list, keeping at most 10 entries.
    private fun addProductInRecentlyViews(act: NewProductDetailsActivity) {
        val recentlyViewedProductsDataBase =
            AppDataBase.getAppDatabase(act.context).recentlyViewedDao().getRecentlyViewedProducts()
        if (recentlyViewedProductsDataBase != null) {
            // The stored list lives in one row, so the old row is deleted here and a new row with
            // the rebuilt list is inserted below.
            AppDataBase.getAppDatabase(act.context).recentlyViewedDao().delete(recentlyViewedProductsDataBase)
            val recentItems: ArrayList<Product>? = recentlyViewedProductsDataBase.getRecentlyViewedProducts()
            if (recentItems != null) {
                // Any earlier entry for this product is removed first so it appears only once, at
                // the front. The loop breaks right after removeAt so it never reads indices that
                // have shifted.
                for (i: Int in 0..recentItems.size - 1) {
                    if (recentItems.get(i).id == act.product!!.id) {
                        recentItems.removeAt(i)
                        break
                    }

                }
                // This keeps the list at no more than 10. With 10 stored items, the one at index 9
                // is dropped and the current product goes to index 0, so the count stays 10.
                if (recentItems.size < 10) {
                    recentItems.add(0, act.product!!)


                } else {
                    recentItems.removeAt(9)
                    recentItems.add(0, act.product!!)
                }
                val recentlyViewedProductsDataBase: RecentlyViewedProducts = RecentlyViewedProducts()
                recentlyViewedProductsDataBase.setRecentlyViewedProducts(recentItems)
                AppDataBase.getAppDatabase(act.context).recentlyViewedDao().insert(recentlyViewedProductsDataBase!!)


            }

        } else {
            // With no stored row yet, the list starts with just the current product.
            val recentlyViewedProductsDataBase: RecentlyViewedProducts = RecentlyViewedProducts()
            val recentItems: ArrayList<Product>? = ArrayList()
            recentItems!!.add(act.product!!)
            recentlyViewedProductsDataBase.setRecentlyViewedProducts(recentItems)
            AppDataBase.getAppDatabase(act.context).recentlyViewedDao().insert(recentlyViewedProductsDataBase!!)

        }


    }

    private fun proceedToCart() {
        Log.e("WhatisText", defValue_)
        Log.e("WhatisTextKey", defKey)
        // If the selected value is still the placeholder text, no option was picked. The toast
        // names the attribute in defKey, and nothing is sent on to validateProduct.
        if (defValue_ == getString(R.string.choose_an_option)) {
            Log.e("Stringsssss", defValue_.toString())
            Toast.makeText(this@NewProductDetailsActivity, getString(R.string.choose_option) + " " + defKey, Toast.LENGTH_SHORT).show()

        } else {


            // Only a variable product with no parent, meaning the main product, is overwritten
            // with a variation's data. Every other product goes straight to validateProduct
            // unchanged.
            if (product?.type.equals("variable") && (product?.parentId == 0 || product?.parentId == null)) {
                Log.e("IfMai","yes")
                idList = selectedVariationID.toString()
                val selectedReletedVairtion: ArrayList<Product> =
                    productVariationsArrayList.filter { it.id.toString() == idList } as ArrayList<Product>
                if (selectedReletedVairtion!!.size > 0) {
                    // From here the product takes on the variation's id and the stored parent id,
                    // so the cart entry refers to the chosen variation.
                    product?.parentId = product_parent_id
                    product?.id = selectedReletedVairtion.first().id
                    Log.e("ProductIDDDDDDD", "proceedToCart" + selectedReletedVairtion.first().id)
                    //for dynamic price and other changes at main product level
                    product?.price_ = selectedReletedVairtion.first().price_
                    product?.salePrice_ = selectedReletedVairtion.first().salePrice_
                    product?.regularPrice_ = selectedReletedVairtion.first().regularPrice_
                    product?.sku = selectedReletedVairtion.first().sku
                    product?.purchasable = selectedReletedVairtion.first().purchasable
                    product?.virtual = selectedReletedVairtion.first().virtual
                    product?.manage_stock = selectedReletedVairtion.first().manage_stock
                    product?.stockQuantity = selectedReletedVairtion.first().stockQuantity
                    product?.onSale = selectedReletedVairtion.first().onSale
                    product?.stock_status = selectedReletedVairtion.first().stock_status
                    product?.defaultAttribute = selectedReletedVairtion.first().attributes
                    try {


                        // The discount is the percentage off the regular price, truncated by
                        // toInt. For example, sale 75 and regular 100 give 100 - 75 = 25, and sale
                        // 2 with regular 3 gives 33. A missing or non-numeric price throws, and
                        // the catch leaves the previous percentage unchanged.
                        val dis = (100.0 - (selectedReletedVairtion.first().salePrice_?.toDouble()!! / selectedReletedVairtion.first().regularPrice_?.toDouble()!!) * 100.0).toInt()

                        product?.ams_product_discount_percentage = dis.toString().replace(".0","")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // The gallery is replaced by the variation's single image only when it has
                    // one. Otherwise the parent's images stay.
                    if (selectedReletedVairtion.first().image != null) {
                        product?.images?.clear()
                        product?.images?.add(selectedReletedVairtion.first().image!!)
                    }
                    // A null or empty variation description leaves the parent's text in place. The
                    // short description below follows the same rule.
                    if (selectedReletedVairtion.first().description != null && selectedReletedVairtion.first().description != "") {
                        product?.description = selectedReletedVairtion.first().description
                    }
                    if (selectedReletedVairtion.first().shortDescription != null && selectedReletedVairtion.first().shortDescription != "") {
                        product?.shortDescription = selectedReletedVairtion.first().shortDescription
                    }
                }else{
                    // With no variation matching selectedVariationID, the lookup falls back to the
                    // product's own current id. first() throws NoSuchElementException if that id
                    // is not among the variations either.
                    idList = product?.id.toString()
                    val selectedReletedVairtion: ArrayList<Product> =
                        productVariationsArrayList.filter { it.id.toString() == idList } as ArrayList<Product>
                    product?.parentId = product_parent_id
                    product?.id = selectedReletedVairtion.first().id
                    Log.e("ProductIDDDDDDD", "proceedToCart"+selectedReletedVairtion.first().id)
                    //for dynamic price and other changes at main product level
                    product?.price_ = selectedReletedVairtion.first().price_
                    product?.salePrice_ = selectedReletedVairtion.first().salePrice_
                    product?.regularPrice_ = selectedReletedVairtion.first().regularPrice_
                    product?.sku = selectedReletedVairtion.first().sku
                    product?.purchasable = selectedReletedVairtion.first().purchasable
                    product?.virtual = selectedReletedVairtion.first().virtual
                    product?.manage_stock = selectedReletedVairtion.first().manage_stock
                    product?.stockQuantity = selectedReletedVairtion.first().stockQuantity
                    product?.onSale = selectedReletedVairtion.first().onSale
                    product?.stock_status = selectedReletedVairtion.first().stock_status
                    product?.defaultAttribute = selectedReletedVairtion.first().attributes
                    try {


                        val dis = (100.0 - (selectedReletedVairtion.first().salePrice_?.toDouble()!! / selectedReletedVairtion.first().regularPrice_?.toDouble()!!) * 100.0).toInt()

                        product?.ams_product_discount_percentage = dis.toString().replace(".0","")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    if (selectedReletedVairtion.first().image != null) {
                        product?.images?.clear()
                        product?.images?.add(selectedReletedVairtion.first().image!!)
                    }
                    if (selectedReletedVairtion.first().description != null && selectedReletedVairtion.first().description != "") {
                        product?.description = selectedReletedVairtion.first().description
                    }
                    if (selectedReletedVairtion.first().shortDescription != null && selectedReletedVairtion.first().shortDescription != "") {
                        product?.shortDescription = selectedReletedVairtion.first().shortDescription
                    }
                }
            }

            // This runs for every product that got past the option check, whether or not variation
            // data was copied in above.
            validateProduct()

        }
    }
}
