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
import java.util.Locale

class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal, CartUpdate, CartItemDelete, CartSetTax {

    private var rewards_linear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    private var subTotal_linear: LinearLayout? = null
    private var taxLinear: LinearLayout? = null
    private var checkOut_relate: RelativeLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var recyclerRelative: RelativeLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var totalAmount: TextView? = null
    private var subTotal: TextView? = null
    private var taxAmount: TextView? = null
    private var discountAmount: TextView? = null
    private var rewardsAmount: TextView? = null
    private var currencyposition = "left"
    /**
     * Locale.ENGLISH fixes the output to a "." decimal point and "," grouping, so amounts shown
     * here use the same separators that get stripped when read back.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var cartSetTotal: CartSetTotal? = null

    private var rewardTotal: String? = null

    private var couponDiscount: String? = null
    private var rewardDiscount: String? = null
    private var taxStatusShop: String? = null
    private var taxValue: Float = 0.0f
    private var finalcartvalue: Float = 0.0f
    private var arrCartData = ArrayList<CartTableEntity>()


    // Shows subtotal, coupon and reward discounts, tax and grand total, then passes the total on for reward points.
    override fun cartSetTotal(subTotalAmount: Double, rewardTotalAmount: Double) {
        // Each call recomputes every row from scratch, so the visibility set here replaces
        // whatever an earlier call left.
        Log.e("FunctionCalled", "CartSetTotal2")
        // The reward total is kept as text and passed unchanged to rewardPoints at the end of
        // every branch. rewardTotal is set just above, so the later !! on it cannot fail here.
        rewardTotal = rewardTotalAmount.toString()
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",","")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",","")

        // The coupon and reward values were read before this block clears them, so the branch
        // chosen below still uses them on this call. Only later calls see the cleared state and
        // fall through to the no-discount branch.
        if (arrCartData.size == 0){
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkOut_relate!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
            // The reward discount and points are reset to empty strings rather than removed,
            // because the checks below test for "" and not for null.
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount,"")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate,"")
        }

        // A coupon counts as applied only when both the stored sum is non-empty and the coupon
        // list is non-empty. A stored sum with an empty list, or the reverse, matches none of the
        // first three branches and falls to the final branch, which shows no discount rows.
        if (couponDiscount!!.isNotEmpty() && SharedPreference.getInstance().multiCouponArrayList.isNotEmpty() && !rewardDiscount.equals("") ){
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE

            // Currency position selects where the symbol goes and whether a space separates it
            // from the amount. Any unrecognised value uses the final else.
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol  + f.format(subTotalAmount)
            } else if (currencyposition == "right") {
                subTotal!!.text = (subTotalAmount.toFloat()).toString() + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = (subTotalAmount.toFloat()).toString() + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + (subTotalAmount.toFloat())
            } else {
                subTotal!!.text = Constants.currencySymbol + " " + (subTotalAmount.toFloat())
            }

            // A reward amount that does not parse throws here. It is only logged, so the previous
            // reward text stays on screen and the method continues.
            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol  + f.format(rewardDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(rewardDiscount!!.toDouble())
                } else {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol  + f.format(rewardDiscount!!.toDouble())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The coupon amount is guarded in the same way: a parse failure keeps the old discount
            // text and does not stop the total from being shown.
            try {
                if (currencyposition == "left") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble())
                } else if (currencyposition == "right") {
                    discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble())
                } else {
                    discountAmount!!.text = "-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // "excl" means prices exclude tax, so taxValue is added on top. Any other status
            // leaves tax out of the sum. For example, subtotal 100, coupon 10, reward 5 and tax 8
            // give 100 - 10 - 5 + 8 = 93.
            if (taxStatusShop!!.equals("excl")) {
                // The tax row is made visible before its text is set. It can be hidden again just
                // below, depending on the formatted text.
                taxLinear!!.visibility = View.VISIBLE
                // The total is computed in Float while the row labels are formatted from Double.
                // This is why subtotal and total can differ in their last digits.
                finalcartvalue = (subTotalAmount.toFloat()) - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat() + taxValue

                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol  + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                // Inclusive tax is already inside the subtotal, so nothing is added. For example,
                // 100 - 10 - 5 = 85.
                finalcartvalue = (subTotalAmount.toFloat()) - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat()
            }

            // The total label follows the same currency position choice as the other rows.
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            // requestLayout re-measures the label, since the new text can be longer than the old
            // one.
            totalAmount!!.requestLayout()
            // Reward points are derived from the final payable amount, after coupon, reward and
            // tax, not from the raw subtotal.
            rewardPoints(finalcartvalue,rewardTotal!!)
        } else if (couponDiscount!!.isNotEmpty() && SharedPreference.getInstance().multiCouponArrayList.isNotEmpty() && rewardDiscount.equals("") ){
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            } else if (currencyposition == "right") {
                subTotal!!.text = f.format(subTotalAmount) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = f.format(subTotalAmount) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            } else {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            }

            if (currencyposition == "left") {
                discountAmount!!.text = "-" + Constants.currencySymbol + f.format(couponDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                discountAmount!!.text = "-" + f.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space ") {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble())
            } else {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(couponDiscount!!.toDouble())
            }

            if (taxStatusShop!!.equals("excl")) {
                taxLinear!!.visibility = View.VISIBLE
                // Coupon-only with exclusive tax: subtotal 100, coupon 10 and tax 8 give 98.
                finalcartvalue = subTotalAmount.toFloat() - couponDiscount!!.toFloat() + taxValue

                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                // Without exclusive tax only the coupon is subtracted. For example, 100 - 10 = 90.
                finalcartvalue = subTotalAmount.toFloat() - couponDiscount!!.toFloat()
            }

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue,rewardTotal!!)
        } else if (couponDiscount!!.isEmpty() && SharedPreference.getInstance().multiCouponArrayList.isEmpty() && !rewardDiscount.equals("")){
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE

            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            } else if (currencyposition == "right") {
                subTotal!!.text = f.format(subTotalAmount) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = f.format(subTotalAmount) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + f.format(subTotalAmount)
            } else {
                subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
            }

            if (currencyposition == "left") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble())
            } else if (currencyposition == "right") {
                rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                rewardsAmount!!.text = "-" + f.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + f.format(rewardDiscount!!.toDouble())
            } else {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + f.format(rewardDiscount!!.toDouble())
            }

            if (taxStatusShop!!.equals("excl")) {
                taxLinear!!.visibility = View.VISIBLE
                // Reward-only with exclusive tax: subtotal 100, reward 5 and tax 8 give 103.
                finalcartvalue = (subTotalAmount.toFloat()) - rewardDiscount!!.toFloat() + taxValue


                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                // Without exclusive tax only the reward is subtracted. For example, 100 - 5 = 95.
                finalcartvalue = (subTotalAmount.toFloat()) - rewardDiscount!!.toFloat()
            }

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue,rewardTotal!!)
        } else {
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            if (taxStatusShop!!.equals("excl")) {
                subTotal_linear!!.visibility = View.VISIBLE
                if (currencyposition == "left") {
                    subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
                } else if (currencyposition == "right") {
                    subTotal!!.text = f.format(subTotalAmount) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    subTotal!!.text = f.format(subTotalAmount) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    subTotal!!.text = Constants.currencySymbol + " " + f.format(subTotalAmount)
                } else {
                    subTotal!!.text = Constants.currencySymbol + f.format(subTotalAmount)
                }

                taxLinear!!.visibility = View.VISIBLE
                // With no discounts, the total is the subtotal plus tax when tax is exclusive. For
                // example, 100 + 8 = 108.
                finalcartvalue = (subTotalAmount.toFloat()) + taxValue

                if (currencyposition == "left") {
                    taxAmount!!.text = Constants.currencySymbol + f.format(taxValue)
                } else if (currencyposition == "right") {
                    taxAmount!!.text = f.format(taxValue) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    taxAmount!!.text = f.format(taxValue) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                } else {
                    taxAmount!!.text = Constants.currencySymbol + " " + f.format(taxValue)
                }

                try {
                    if (taxAmount!!.text.toString().equals("0.00")) {
                        taxLinear!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            } else {
                // The subtotal row is hidden here because, with no discounts and no added tax, it
                // would equal the total.
                subTotal_linear!!.visibility = View.GONE
                // In this case the total is just the subtotal converted to Float.
                finalcartvalue = (subTotalAmount.toFloat())
            }
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            } else if (currencyposition == "right") {
                totalAmount!!.text = f.format(finalcartvalue) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = f.format(finalcartvalue) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + f.format(finalcartvalue)
            } else {
                totalAmount!!.text = Constants.currencySymbol + f.format(finalcartvalue)
            }
            rewardPoints(finalcartvalue,rewardTotal!!)
        }
    }

}
