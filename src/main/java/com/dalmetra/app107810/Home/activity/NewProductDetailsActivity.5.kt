package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.RoomDatabase.DBUtility
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

// Shows a product's details and adds the chosen product, with its variations, to the cart.
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {
    var productImage: ImageView? = null

    var productPrice: TextView? = null
    var variation = ""
    var rewardPoint: String? = null

    /**
     * Adds the current product to the cart, or raises the quantity of a matching cart row by one,
     * then refreshes the screen. Every early return leaves the current selections in place.
     */
    private fun onAddToCartClick(view: View) {
        // for cart click
        val textArray = ArrayList<String>()
        val attributesSize = product!!.attributes!!.size
        var id = ""
        var path = ""
        val count: Int? = 0
        val defaultValue = "0"

        // Only non-empty selections are kept, so unset slots do not end up in the stored variation
        // text.
        for (i in 0 until variationArray.size) {
            try {
                val variation = variationArray[i].toString()
                if (variation != "")
                    textArray.add(variation)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.e("textArray", textArray.toString())
        Log.e("variationArray", variationArray.toString())
        val pleaseSelectValue =
            resources.getString(R.string.choose_option_)
        // If any variation slot still holds the "choose option" placeholder, nothing is added and
        // that same text is shown as a toast.
        if (!textArray.contains(pleaseSelectValue)) {
            Log.e("TEstCondition", "true")
            val name = product?.name.toString()
            id = product?.id.toString()
            try {
                // The main image source is preferred. The first gallery image is the fallback. If
                // neither exists, path stays empty.
                if (product?.image_src != "" && product?.image_src != null)
                    path = product?.image_src.toString()
                else
                    path = product?.images!![0].src!!.toString()
            } catch (e: Exception) {
            }

            val price_ = product?.price_.toString()

            // managestock stays empty when there is no stock quantity. Otherwise it carries the
            // product's manage_stock flag.
            val managestock = if (product?.stockQuantity?.equals(null) == true)
                ""
            else
                product?.manage_stock.toString()

            var managestockVal = ""
            try {
                // A product with no stock quantity gets "1000", so the stock checks below still
                // have a number to parse.
                managestockVal = if (product?.stockQuantity.toString() == "null")
                    "1000"
                else
                    product?.stockQuantity.toString()
            } catch (e: Exception) {
            }

            val individually = product?.soldIndividually.toString()

            product?.userSelectionList.toString()

            val saleprice_ = product?.salePrice_.toString()

            var onsale: Boolean?
            try {
                // Any failure reading onSale counts as not on sale, so the !! on onsale below
                // holds.
                onsale = product!!.onSale
            } catch (e: Exception) {
                onsale = false
            }

            val status = if (product?.status.isNullOrEmpty())
                ""
            else
                product?.status.toString()

            val productAmsPriceToDisplay = if (product?.ams_price_to_display.toString().isEmpty())
                "0"
            else
                product?.ams_price_to_display.toString()

            val productType = if (product?.ams_price_to_display.toString().isEmpty())
                "0"
            else
                product?.type.toString()

            val amsPriceDisplay = if (product?.ams_product_discount_percentage.toString().isEmpty())
                "0"
            else
                product?.ams_product_discount_percentage.toString()

            val regularprice = if (product?.regularPrice_.isNullOrEmpty())
                "0"
            else
                product?.regularPrice_.toString()

            val averageRating = if (product?.regularPrice_.isNullOrEmpty())
                "0"
            else
                product?.averageRating!!

            val cateryId = java.util.ArrayList<String>()
            val categories = product?.categories
            try {

                // If categories is null, the exception is caught and the category id list stays
                // empty, which is stored as "[]".
                for (i in 0 until categories!!.size) {
                    Log.e("Postion", i.toString())
                    cateryId.add(product?.categories?.get(i)?.id.toString())
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Done", "Fail")
            }
            Log.e("Done", cateryId.toString())

            if (rewardPoint.toString().isNullOrBlank())
                rewardPoint = defaultValue
            else {
                try {
                    // Reward points are rounded up to a whole number with no decimal part, e.g.
                    // "2.3" becomes 3.0, which becomes "3".
                    rewardPoint = Math.ceil(rewardPoint!!.toDouble()).toString().replace(".0", "")
                } catch (e: Exception) {
                    rewardPoint = defaultValue
                }
            }

            try {
                var variationSelected = textArray.toString()
                // The list's string form "[Red, L]" becomes "Red, L". That text is what gets
                // stored and compared as the row's productVariation.
                variationSelected = variationSelected.replace("[", "")
                    .replace("]", "")
                if (variationSelected.equals("")) {
                    variationSelected = ""
                }
                var isTrue = true
                var checkValue = 0
                Log.e("Datass1", arrCartData.toString())
                for (i in 0 until arrCartData.size) {
                    Log.e("Datass", arrCartData.toString())
                    if (variation != "") {
                        // With a variation chosen, a row matches on the same variation text or on
                        // the same product id. The match copies the row with its quantity raised
                        // by one.
                        if (arrCartData[i].productVariation == variationSelected || arrCartData[i].productID == id) {
                            checkValue =
                                arrCartData[i].productQuantity
                                    .toInt() + 1
                            val entity = CartTableEntity(
                                arrCartData[i].id,
                                arrCartData[i].productID,
                                arrCartData[i].productVariation,
                                arrCartData[i].productNanme,
                                arrCartData[i].productImage,
                                arrCartData[i].productPrice, arrCartData[i].productSaleprice,
                                arrCartData[i].stockQuantity, arrCartData[i].productManageStock,
                                arrCartData[i].productSoldIndividually, arrCartData[i].productStatus,
                                arrCartData[i].productOnsale,
                                checkValue.toString(), arrCartData[i].productCategory.toString(),
                                arrCartData[i].productParent_id, arrCartData[i].productRewards!!,
                                arrCartData[i].amsPriceToDisplay.toString(),

                                arrCartData[i].variationId, arrCartData[i].status, arrCartData[i].virtual,
                                arrCartData[i]._productType, arrCartData[i]._amsDiscountPercentage,
                                arrCartData[i].regular_price, arrCartData[i]._productRating,
                                arrCartData[i]._productDefault
                            )
                            isTrue = false
                            // A cart row with no stock quantity has no limit, so the raised
                            // quantity is always saved.
                            if (arrCartData[i].stockQuantity.isNullOrEmpty()) {
                                DBUtility.addUpdateCartTable(
                                    entity,
                                    this@NewProductDetailsActivity
                                )
                            } else {
                                try {
                                    // If the quantity already in the cart has reached the stock
                                    // value, the add is refused and the method returns before any
                                    // state is reset.
                                    if (arrCartData[i].productQuantity
                                            .toInt() >= managestockVal.toInt()
                                    ) {

                                        run {
                                            Toast.makeText(
                                                this@NewProductDetailsActivity,
                                                "You cannot add that amount to the cart " +
                                                        "\u2014 we have " + arrCartData[i].productQuantity + " in stock" + " and you already have" + managestockVal + "in your cart.",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                        return
                                    }

                                    DBUtility.addUpdateCartTable(
                                        entity,
                                        this@NewProductDetailsActivity
                                    )
                                } catch (e: Exception) {
                                }
                            }
                            // After a successful add, the selection state is cleared so the next
                            // add starts from an empty choice.
                            textArray.clear()
                            variationArray.clear()
                            productVariationsArrayList.clear()
                            map.clear()
                            // count is always 0 here, so this puts position back to zero.
                            position = count
                            variation = ""
                        } else {
                            // This never changes isTrue. Only a match sets it to false.
                            isTrue = !(isTrue == false)
                        }
                    } else {
                        // With no variation chosen, only the product id decides whether a cart row
                        // matches.
                        if (arrCartData[i].productID == id) {
                            checkValue =
                                arrCartData[i].productQuantity
                                    .toInt() + 1
                            val entity = CartTableEntity(
                                arrCartData[i].id, arrCartData[i].productID,
                                arrCartData[i].productVariation, arrCartData[i].productNanme,
                                arrCartData[i].productImage, arrCartData[i].productPrice,
                                arrCartData[i].productSaleprice,
                                arrCartData[i].stockQuantity, arrCartData[i].productManageStock,
                                arrCartData[i].productSoldIndividually, arrCartData[i].productStatus,
                                arrCartData[i].productOnsale,
                                checkValue.toString(), arrCartData[i].productCategory.toString(),
                                arrCartData[i].productParent_id, arrCartData[i].productRewards!!,
                                arrCartData[i].amsPriceToDisplay.toString(),

                                arrCartData[i].variationId, arrCartData[i].status, arrCartData[i].virtual,
                                arrCartData[i]._productType, arrCartData[i]._amsDiscountPercentage,
                                arrCartData[i].regular_price, arrCartData[i]._productRating,
                                arrCartData[i]._productDefault
                            )

                            isTrue = false
                            if (arrCartData[i].stockQuantity.isNullOrEmpty()) {
                                DBUtility.addUpdateCartTable(
                                    entity,
                                    this@NewProductDetailsActivity
                                )
                            } else {
                                try {
                                    if (arrCartData[i].productQuantity
                                            .toInt() >= managestockVal.toInt()
                                    ) {

                                        run {
                                            Toast.makeText(
                                                this@NewProductDetailsActivity,
                                                "You cannot add that amount to the cart " +
                                                        "\u2014 we have " + arrCartData[i].productQuantity + " in stock" + " and you already have" + managestockVal + "in your cart.",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                        return
                                    }

                                    DBUtility.addUpdateCartTable(
                                        entity,
                                        this@NewProductDetailsActivity
                                    )
                                } catch (e: Exception) {
                                }
                            }
                            textArray.clear()
                            variationArray.clear()
                            productVariationsArrayList.clear()
                            map.clear()
                            position = count
                            variation = ""
                        } else {
                            isTrue = !(isTrue == false)
                        }
                    }
                }
                try {
                    // A variation id of "0" means no specific variation, so the product id is
                    // stored in its place.
                    if (_variationId == "0")
                        _variationId = id
                } catch (e: Exception) {
                }
                // isTrue is still true only when no cart row matched. In that case a new row is
                // inserted with quantity "1" and parent id "0".
                if (isTrue) {
                    val entity = CartTableEntity(
                        0, id, variationSelected, name, path,
                        price_, saleprice_, managestockVal, managestock, individually, status,
                        onsale!!, "1", cateryId.toString(), "0", rewardPoint!!,
                        productAmsPriceToDisplay.toString(), _variationId, product!!.status.toString(),
                        product!!.virtual, productType.toString(), amsPriceDisplay.toString(),
                        regularprice.toString(),
                        averageRating.toString(), defaultProductId.toString()
                    )
                    // An empty or "null" stock value means no limit applies to the new row.
                    if (managestockVal.isNullOrEmpty() || managestockVal.equals("null"))
                        DBUtility.addUpdateCartTable(entity, this@NewProductDetailsActivity)
                    else {
                        try {
                            // Any stock below one blocks adding even the first unit. A stock value
                            // that does not parse skips the insert without a message.
                            if ("1".toInt() > managestockVal.toInt()) {
                                run {
                                    Toast.makeText(
                                        this@NewProductDetailsActivity,
                                        "You cannot add that amount to the cart " +
                                                "\u2014 we have " + "1" + " in stock" + " and you already have" + managestockVal + "in your cart.",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                return
                            } else {
                                DBUtility.addUpdateCartTable(
                                    entity,
                                    this@NewProductDetailsActivity
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }

                    textArray.clear()
                    variationArray.clear()
                    productVariationsArrayList.clear()
                    map.clear()
                    position = count
                    variation = ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // External products are not handled in the app. Their link is passed in a bundle
                // under "extra", with the key "link", to the web view screen.
                if (product!!.type == "external") {
                    if (product!!.externalUrl != "") {
                        val intent = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", product!!.externalUrl)
                        intent.putExtra("extra", bundle)
                        startActivity(Intent(intent))
                    }
                } else {
                    (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(80)
                    product!!.frequently_bought_together = null
                    getDataFromCart()
                    setMarker()
                    // Only non-simple products have a variation list that needs rebuilding after
                    // the selection is cleared.
                    if (product!!.type != "simple") {
                        setVariationAdapter()
                    }
                    cartRedirectFunction()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Log.e("TEstCondition", "false")
            Toast.makeText(this@NewProductDetailsActivity, resources.getString(R.string.choose_option_), Toast.LENGTH_LONG).show()
        }
    }

}
