package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.NewScreens.AdapterCartListing
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.NumberFormat
import java.util.Collections
import java.util.Locale

class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal,
    CartUpdate, CartItemDelete, CartSetTax {

    private var taxValue: Float = 0.toFloat()
    private var rewardTotal: String? = null
    private var cTotal: Float = 0.toFloat()
    var adapterCartListing: AdapterCartListing? = null
    private var cartSetTotal: CartSetTotal? = null
    private var balance: String? = null
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var total_quantity: Int? = null
    private var api: API? = null
    private var checkOut_relate: RelativeLayout? = null
    private var recyclerRelative: RelativeLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var totalReward: Double? = null
    private var couponRedeemLinear: LinearLayout? = null
    private fun getDataFromCartTable() {
        total_quantity = 0
        totalReward=0.0
        val handler = Handler()
        val db = AppDataBase.getAppDatabase(requireActivity())

        // The Room query runs on the io scheduler; the callable returns null when the database or
        // dao is null, which RxJava rejects as an error, and with no error handler on subscribe
        // that error is not caught here.
        Observable.fromCallable<List<CartTableEntity>?> {
            db?.roomDao()?.products
        }.doOnNext { productsArray ->
            handler.post {
                arrCartData.clear()
                if (productsArray!!.isNotEmpty()) {

                    for (productInfo in productsArray) {
                        val cartTableEntity =
                                CartTableEntity(
                                        productInfo.id,
                                        productInfo.productID,
                                        productInfo.productVariation,
                                        productInfo.productNanme,
                                        productInfo.productImage,
                                        productInfo.productPrice,
                                        productInfo.productSaleprice,
                                        productInfo.stockQuantity,
                                        productInfo.productManageStock,
                                        productInfo.productSoldIndividually,
                                        productInfo.productStatus,
                                        productInfo.productOnsale,
                                        productInfo.productQuantity,
                                        productInfo.productCategory,
                                        productInfo.productParent_id,
                                        productInfo.productRewards,
                                        productInfo.amsPriceToDisplay,
                                        productInfo.variationId,
                                        productInfo.status,
                                        productInfo.virtual, productInfo._productType,productInfo._amsDiscountPercentage,
                                    productInfo.regular_price,productInfo._productRating,productInfo._productDefault
                                )
                        // A quantity that is not a whole number throws here, outside any try, and
                        // stops the whole pass.
                        val quantity = Integer.parseInt(productInfo.productQuantity)
                        total_quantity = total_quantity!! + quantity
                        arrCartData.add(cartTableEntity)
                        // The list is reversed after every add, so the final order depends on the
                        // item count: with three rows A, B, C read in order, the list ends as C,
                        // A, B.
                        Collections.reverse(arrCartData)
                        try {
                            val rew=productInfo.productRewards
                            // Reward per row is quantity times the per-unit reward, e.g. 3 × 2.5
                            // adds 7.5; a null or non-numeric reward skips only that row's reward.
                            totalReward = totalReward!! + (quantity.times(rew!!.toDouble()))

                            Log.e("totalReward",totalReward.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The adapter gets the whole list again after each row is added.
                        adapterCartListing!!.updateData(arrCartData)
                    }
                }

                // With no rows, only the empty-cart layout is shown and no totals or network call
                // follow.
                if (arrCartData.size == 0) {
                    recyclerRelative!!.visibility = View.GONE
                    couponRedeemLinear!!.visibility = View.GONE
                    checkOut_relate!!.visibility = View.GONE
                    emptyLinear!!.visibility = View.VISIBLE
                } else {
                    recyclerRelative!!.visibility = View.VISIBLE
                    couponRedeemLinear!!.visibility = View.VISIBLE
                    checkOut_relate!!.visibility = View.VISIBLE
                    emptyLinear!!.visibility = View.GONE
                    try {
                        customerId = SharedPreference.getInstance().getString(Constants.customerId)
                    } catch (e: Exception) {
                    }

                    // Both totals are reset here so that loading again does not add onto earlier
                    // values.
                    cTotal = 0f
                    taxValue=0f
                    if (taxStatusShop.equals("excl")) {
                        // Tax is the gap between the listed price and the price shown without tax
                        try {
                            for (i in 0 until arrCartData.size) {
                                // For each row, the total adds display price times quantity, e.g.
                                // 8.00 × 2 adds 16.00.
                                cTotal += (arrCartData[i].amsPriceToDisplay!!.toFloat() * arrCartData[i].productQuantity.toInt()).toFloat()
                                if(arrCartData[i].productSaleprice.length>0 ){
                                    // The sale price is used when present, else the regular price:
                                    // sale 10.00, display 8.00, quantity 2 adds 4.00 of tax.
                                    taxValue +=(((arrCartData[i].productSaleprice!!.toFloat())-(arrCartData[i].amsPriceToDisplay!!.toFloat())) * (arrCartData[i].productQuantity!!.toFloat())).toFloat()
                                }else{
                                    taxValue +=(((arrCartData[i].productPrice!!.toFloat())-(arrCartData[i].amsPriceToDisplay!!.toFloat())) * arrCartData[i].productQuantity!!.toFloat()).toFloat()
                                }

                            }
                        } catch (e: Exception) {

                        }

                    } else {

                        try {
                            for (i in 0 until arrCartData.size) {
                                // When taxStatusShop is not "excl", the total uses the listed
                                // price and taxValue stays 0.
                                cTotal += (arrCartData[i].productPrice.toFloat() * arrCartData[i].productQuantity.toInt()).toFloat()
                            }
                        } catch (e: Exception) {

                        }

                    }

                    balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
                    setTotalForCart(cTotal.toDouble())
                    try {
                        progress.visibility = View.VISIBLE
                        // Checkout is disabled while the progress view shows, until the verify
                        // call comes back.
                        checkOut_relate!!.isEnabled = false
                        checkOut_relate!!.isClickable = false
                    } catch (e: Exception) {
                        progress.visibility = View.VISIBLE
                    }
                    try {
                        if (!Helper.isConnected(requireContext())) {
                            // With no connection, the no-internet screen opens and no verify
                            // request is sent.
                            startActivity(Intent(context, NoInternetActivityNew::class.java))
                        } else {
                            val jsonObject = JsonObject()
                            // The request body is an empty JSON object.
                            NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, jsonObject)
                        }
                    } catch (e: Exception) {
                        val jsonObject = JsonObject()
                        NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, jsonObject)
                    }
                }


            }

        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    override fun CartItemDelete(id: String) {
        // The delete id is ignored; the whole cart is read again from the database.
        getDataFromCartTable()
    }

    override fun setCartTax(tax: Double, total: Double) {
        Log.e("TaxKiValue",tax.toString())
        // The tax passed in here replaces the value worked out locally.
        taxValue=tax.toFloat()
        // rewardTotal must have been set before this runs, or the non-null assertion throws.
        cartSetTotal(total, rewardTotal!!.toDouble())
    }

    override fun Cart(id: String) {
    }

    companion object {

        var cartproductverify: CartProductVerify? = null
        var shipping_Amount: String = ""
        fun newInstance(): Fragment {
            return CartFragment()
        }
    }
}
