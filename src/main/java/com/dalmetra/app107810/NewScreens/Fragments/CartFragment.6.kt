package com.dalmetra.app107810.NewScreens.Fragments

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Cart screen fragment that renders the subtotal, coupon discount, reward discount, tax and final
 * total, picking the visible rows from what is stored in SharedPreference.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal, CartUpdate, CartItemDelete, CartSetTax {

    private lateinit var emptyLinear: LinearLayout
    private lateinit var checkOut_relate:  RelativeLayout
    /**
     * Chooses where the currency symbol goes in every amount text: "left", "right", "right_space"
     * or "left_space". Any other value falls to the else branch of each when.
     */
    private var currencyposition = "left"
    private lateinit var subTotal: TextView
    private lateinit var totalAmount: TextView
    /**
     * The last computed payable total. It is passed to rewardPoints after every recalculation.
     */
    private var finalcartvalue = 0f
    private lateinit var recyclerRelative: RelativeLayout
    private lateinit var subTotal_linear: LinearLayout
    private lateinit var rewardsAmount: TextView
    private lateinit var rewardTotal: String
    private lateinit var couponDiscount: String
    private lateinit var rewardDiscount: String
    /**
     * The number format is fixed to Locale.ENGLISH, so amounts use "," for grouping and "." for
     * decimals whatever the device locale is. Stored discounts have their commas stripped before
     * parsing for the same reason.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * When this list is empty, setTotalForCart shows the empty view and clears any stored coupon
     * and reward state.
     */
    private var arrCartData = ArrayList<CartTableEntity>()
    private lateinit var taxStatusShop: String
    /**
     * Tax is added to the total only when taxStatusShop is "excl". Otherwise it is not part of
     * finalcartvalue.
     */
    private var taxValue = 0f
    private lateinit var discountAmount: TextView
    private lateinit var taxAmount: TextView
    private lateinit var coupon_discount: LinearLayout
    private lateinit var rewards_linear: LinearLayout
    private lateinit var couponRedeemLinear: LinearLayout
    private lateinit var taxLinear: LinearLayout

    /**
     * Rebuilds the totals block from the cart subtotal. The whole body sits in a try with an empty
     * catch, so a lateinit field that is not yet set, or a stored discount that does not parse,
     * stops the update silently and leaves the earlier texts on screen.
     */
    override fun setTotalForCart(total: Double) {
        Log.e("FunctionCalled", "CartSetTotal1")
        try {
            couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",", "");
            rewardDiscount=SharedPreference.getInstance().getString(
                Constants.rewardDiscountAmount
            ).replace(",", "")
            // Runs before the branch checks, but couponDiscount and rewardDiscount were already
            // read. An empty cart therefore still goes through one of the branches below with the
            // values read before they were cleared.
            if (arrCartData.size == 0) {
                recyclerRelative.visibility = View.GONE
                couponRedeemLinear.visibility =View.GONE
                checkOut_relate.visibility = View.GONE
                emptyLinear.visibility = View.VISIBLE
                // Coupon and reward state is dropped together with the cart, so an empty cart
                // carries no discount over to the next one.
                SharedPreference.getInstance().removeCoupon()
                SharedPreference.getInstance()
                    .putString(Constants.rewardDiscountAmount,"")
                SharedPreference.getInstance()
                    .putString(Constants.rewardPointsToCalculate,"")
            }
            // First case: both a coupon and a reward discount apply. The coupon needs a non-empty
            // sum and at least one entry in multiCouponArrayList. The reward needs a non-empty
            // stored amount.
            if (couponDiscount.length > 0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount != ""){
                coupon_discount.visibility = View.VISIBLE
                rewards_linear.visibility = View.VISIBLE
                subTotal_linear.visibility =View.VISIBLE
                when (currencyposition) {
                    "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                    "right" -> subTotal.text = total.toFloat().toString() + Constants.currencySymbol
                    "right_space" -> subTotal.text = "" + total.toFloat() + " " + Constants.currencySymbol
                    "left_space" -> subTotal.text = Constants.currencySymbol + " " + total.toFloat()
                    else -> subTotal.text = Constants.currencySymbol + " " + total.toFloat()
                }
                // Each discount line has its own try, so a reward amount that does not parse
                // leaves only that text unchanged and the rest of the block still updates.
                try {
                    when (currencyposition) {
                        "left" ->
                            rewardsAmount.text = "-" + Constants.currencySymbol  +
                                f.format(rewardDiscount.toDouble())
                        "right" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + Constants.currencySymbol
                        "right_space" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + " " + Constants.currencySymbol
                        "left_space" -> rewardsAmount.text = "-"+  Constants.currencySymbol + " " +
                            f.format(rewardDiscount.toDouble())
                        else -> rewardsAmount.text = "-"+  Constants.currencySymbol  +
                            f.format(rewardDiscount.toDouble())
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                try {
                    when (currencyposition) {
                        "left" ->
                            discountAmount.text = "-" + Constants.currencySymbol + f.format(couponDiscount.toDouble())
                        "right" ->
                            discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + Constants.currencySymbol
                        "right_space" -> discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + " " + Constants.currencySymbol
                        "left_space" -> discountAmount.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount.toDouble())
                        else -> discountAmount.text = "-" + Constants.currencySymbol + f.format(couponDiscount.toDouble())
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                if (taxStatusShop == "excl") {
                    taxLinear.visibility = View.VISIBLE
                    // Example: total 100, coupon 10, reward 5, tax 8 gives 100 - 10 - 5 + 8 = 93.
                    // The arithmetic is in Float, so large or fractional sums can pick up rounding
                    // error before formatting.
                    finalcartvalue =  total.toFloat()- couponDiscount.toFloat() - rewardDiscount.toFloat() + taxValue
                    when (currencyposition) {
                        "left" ->
                            taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                        "right" ->
                            taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                        "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                        "left_space" -> taxAmount.text = Constants.currencySymbol + " " +f.format(taxValue)
                        else -> taxAmount.text = Constants.currencySymbol  + " " +
                                f.format(taxValue)
                    }
                    try {
                        // Hides the tax row when its rendered text equals "0.00".
                        if (taxAmount.text.toString()=="0.00") {
                            taxLinear.visibility = View.GONE
                        }
                    }catch (e:Exception){}
                } else {
                    // Tax-inclusive shop: the tax is already inside total, so only the discounts
                    // are subtracted.
                    finalcartvalue =  total.toFloat()- couponDiscount.toFloat() - rewardDiscount.toFloat()
                }
                when (currencyposition) {
                    "left" ->
                        totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    "right" ->
                        totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                    "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                    "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                    else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                }
                // Asks for a new layout because the total text width can change with the number of
                // digits.
                totalAmount.requestLayout()
                // Reward points are recalculated from the total after discounts and tax, so they
                // always follow the amount the customer pays.
                rewardPoints(finalcartvalue,rewardTotal)
            }else if(couponDiscount.length >0 && !SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount == "" ){
                coupon_discount.visibility = View.VISIBLE
                rewards_linear.visibility = View.GONE
                subTotal_linear.visibility =View.VISIBLE
                when (currencyposition) {
                    "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                    "right" -> subTotal.text = f.format(total) + Constants.currencySymbol
                    "right_space" -> subTotal.text = f.format(total) + " " + Constants.currencySymbol
                    "left_space" -> subTotal.text = Constants.currencySymbol + f.format(total)
                    else -> subTotal.text = Constants.currencySymbol + f.format(total)
                }
                when (currencyposition) {
                    "left" ->
                        discountAmount.text = "-" + Constants.currencySymbol + f.format(couponDiscount.toDouble())
                    "right" ->
                        discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + Constants.currencySymbol
                    "right_space" -> discountAmount.text = "-" + f.format(couponDiscount.toDouble()) + " " + Constants.currencySymbol
                    "left_space " -> discountAmount.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount.toDouble())
                    else -> discountAmount.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount.toDouble())
                }
                if (taxStatusShop == "excl") {
                    taxLinear.visibility = View.VISIBLE
                    // Example: total 100, coupon 10, tax 8 gives 98.
                    finalcartvalue = total.toFloat() - couponDiscount.toFloat() + taxValue
                    when (currencyposition) {
                        "left" ->
                            taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                        "right" ->
                            taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                        "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                        "left_space" -> taxAmount.text = Constants.currencySymbol + " " + f.format(taxValue)
                        else -> taxAmount.text = Constants.currencySymbol + " " +
                            f.format(taxValue)
                    }
                    try {
                        if (taxAmount.text.toString()=="0.00") {
                            taxLinear.visibility = View.GONE
                        }
                    }catch (e:Exception){}
                } else {
                    finalcartvalue = total.toFloat() -couponDiscount.toFloat()
                }
                when (currencyposition) {
                    "left" ->
                        totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    "right" ->
                        totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                    "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                    "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                    else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                }
                totalAmount.requestLayout()
                rewardPoints(finalcartvalue,rewardTotal)

            }else if(couponDiscount.length == 0 && SharedPreference.getInstance().multiCouponArrayList.isEmpty() && rewardDiscount != ""){
                    rewards_linear.visibility =View.VISIBLE
                    coupon_discount.visibility = View.GONE
                    subTotal_linear.visibility = View.VISIBLE
                    when (currencyposition) {
                        "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                        "right" -> subTotal.text = f.format(total) + Constants.currencySymbol
                        "right_space" -> subTotal.text = f.format(total) + " " + Constants.currencySymbol
                        "left_space" -> subTotal.text = Constants.currencySymbol + " " +f.format(total)
                        else -> subTotal.text = Constants.currencySymbol + f.format(total)
                    }
                    when (currencyposition) {
                        "left" ->
                            rewardsAmount.text = "-"+  Constants.currencySymbol  +
                                f.format(rewardDiscount.toDouble())
                        "right" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + Constants.currencySymbol
                        "right_space" -> rewardsAmount.text = "-"+ f.format(rewardDiscount.toDouble()) + " " + Constants.currencySymbol
                        "left_space" -> rewardsAmount.text = "-"+  Constants.currencySymbol + " " +
                            f.format(rewardDiscount.toDouble())
                        else -> rewardsAmount.text = "-"+  Constants.currencySymbol  +
                            f.format(rewardDiscount.toDouble())
                    }
                if (taxStatusShop == "excl") {

                    taxLinear.visibility = View.VISIBLE
                    // Example: total 100, reward 5, tax 8 gives 103.
                    finalcartvalue =
                        total.toFloat() - rewardDiscount.toFloat() + taxValue
                    when (currencyposition) {
                        "left" ->
                            taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                        "right" ->
                            taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                        "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                        "left_space" -> taxAmount.text = Constants.currencySymbol + " " + f.format(taxValue)
                        else -> taxAmount.text = Constants.currencySymbol + " " +
                                f.format(taxValue)
                    }
                    try {
                        if (taxAmount.text.toString()=="0.00") {
                            taxLinear.visibility = View.GONE
                        }
                    }catch (e:Exception){}
                } else {
                        finalcartvalue =  total.toFloat() - rewardDiscount.toFloat()
                }
                when (currencyposition) {
                    "left" ->
                        totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    "right" ->
                        totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                    "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                    "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                    else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                }
                totalAmount.requestLayout()
                rewardPoints(finalcartvalue, rewardTotal)
            }else {
                    coupon_discount.visibility = View.GONE
                    rewards_linear.visibility = View.GONE
                    // With tax excluded the subtotal row is shown so the added tax is visible next
                    // to it. With tax included the subtotal would equal the total, so that row is
                    // hidden.
                    if (taxStatusShop == "excl") {
                        //tax excluded
                        subTotal_linear.visibility = View.VISIBLE
                        when (currencyposition) {
                            "left" -> subTotal.text = Constants.currencySymbol + f.format(total)
                            "right" -> subTotal.text = f.format(total) + Constants.currencySymbol
                            "right_space" -> subTotal.text = f.format(total) + " " + Constants.currencySymbol
                            "left_space" -> subTotal.text = Constants.currencySymbol + " " +f.format(total)
                            else -> subTotal.text = Constants.currencySymbol + f.format(total)
                        }
                        taxLinear.visibility = View.VISIBLE
                        // Example: total 100, tax 8 gives 108.
                        finalcartvalue = total.toFloat() + taxValue
                        when (currencyposition) {
                            "left" ->
                                taxAmount.text = Constants.currencySymbol + f.format(taxValue)
                            "right" ->
                                taxAmount.text = f.format(taxValue) + Constants.currencySymbol
                            "right_space" -> taxAmount.text = f.format(taxValue) + " " + Constants.currencySymbol
                            "left_space" -> taxAmount.text = Constants.currencySymbol + " " +f.format(taxValue)
                            else -> taxAmount.text = Constants.currencySymbol + " " +
                                    f.format(taxValue)
                        }
                        try {
                            if (taxAmount.text.toString()=="0.00") {
                                taxLinear.visibility = View.GONE
                            }
                        }catch (e:Exception){}
                    } else {
                        subTotal_linear.visibility = View.GONE
                        // With no discounts and tax included, the payable amount is the cart total
                        // unchanged.
                        finalcartvalue = total.toFloat()
                    }
                    when (currencyposition) {
                        "left" ->
                            totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                        "right" ->
                            totalAmount.text = f.format(finalcartvalue) + Constants.currencySymbol
                        "right_space" -> totalAmount.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
                        "left_space" -> totalAmount.text = Constants.currencySymbol + " " +f.format(finalcartvalue)
                        else -> totalAmount.text = Constants.currencySymbol + f.format(finalcartvalue)
                    }
                rewardPoints(finalcartvalue,rewardTotal)
                }
         }catch(e:Exception){}
    }

}
