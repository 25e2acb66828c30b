package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalmetra.app107810.Home.activity.CheckoutActivity
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.NewCheckoutActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.StoreModel.ActivePlugins
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.NewScreens.CouponActivity
import com.dalmetra.app107810.NewScreens.RedeemRewardsActivity
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants

class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal,
    CartUpdate, CartItemDelete, CartSetTax {
    private var ll_back: LinearLayout? = null

    private var totalAmount: TextView? = null
    internal var product: Product? = null

    private var api: API? = null
    private var cTotal = 0f
    private var customerId: String? = null
    private var rewardBalance: String? = ""
    private var total_quantity: Int? = 0

    private var bundle: Bundle?=null
    private var bundleValue: String? = null

    companion object {
        fun newInstance(): Fragment {
            return CartFragment()
        }
        /**
         * Held in the companion object, so one shipping amount is shared by every CartFragment
         * instance and outlives any single fragment.
         */
        private var shipping_Amount: String = ""

        fun getShipping_Amount(): String {
            return shipping_Amount
        }

        fun setShipping_Amount(shipping_Amount: String) {
            Companion.shipping_Amount = shipping_Amount
        }

        /**
         * Shared across instances; set elsewhere and read when the cart is checked before
         * checkout.
         */
        var cartproductverify: CartProductVerify? = null
    }

    // Open CouponActivity Screen
    private fun onApplyCouponClick() {
        val intent = Intent(context, CouponActivity::class.java)
        val bundle = Bundle()
        // The coupon screen receives the total exactly as displayed, including any formatting on
        // the TextView.
        bundle.putString("Amount", totalAmount!!.text.toString())
        intent.putExtra("extra", bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    // Guests are sent to login, logged-in users to the rewards screen
    private fun onRedeemRewardsClick() {
        // Guests are sent to login, and the flag written next records where to return afterwards:
        // "cart" when the back row is visible, otherwise "bottom".
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            val intent = Intent(context, LoginActivity::class.java)
            startActivity(intent)
            if(ll_back!!.visibility== View.VISIBLE) {
                SharedPreference.getInstance().putString(Constants.location, "cart")
            }else{
                SharedPreference.getInstance().putString("bottom", "bottom")
            }
            (context as Activity).finish()
            Helper.closeKeyboard(context as Activity)

        } else {
            // Open RedeemRewardActivity
            val intent = Intent(context, RedeemRewardsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Amount", totalAmount!!.text.toString())
            // Passed as text; a null total_quantity becomes the string "null".
            bundle.putString("quantity", java.lang.String.valueOf(total_quantity))
            intent.putExtra("extra", bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    // Open the side menu screen
    private fun onMenuClick() {
        startActivity(Intent(context, SideMenuActivity::class.java))
    }

    private fun onBackClick() {
        // Only a "yes" value opens HomeActivity; when bundleValue is null or anything else, the
        // back click does nothing.
        if(bundleValue.equals("yes")) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            (context as Activity).finish()
        }
    }

    private fun onRemovePointsClick() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.want_remove_points))
            .setPositiveButton(
                resources.getString(R.string.yes)
            ) { dialog, id ->
                SharedPreference.getInstance()
                    .putString(Constants.rewardDiscountAmount, "")
                SharedPreference.getInstance()
                    .putString(Constants.rewardPointsToCalculate, "")
                // The total is rebuilt from scratch after the reward discount is cleared, so it
                // reflects only price times quantity.
                cTotal = 0f
                if (taxStatusShop.equals("excl"))
                    // Both branches compute the same sum; setTotalForCart is called after each
                    // item, so the last call carries the full total. For example, items at 2.50 x
                    // 2 and 4.00 x 1 give 5.0 and then 9.0.
                    for (i in 0 until arrCartData.size) {
                        cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                            .toFloat() * arrCartData[i].productQuantity.toInt()
                        setTotalForCart(cTotal.toDouble())
                    } else
                    for (i in 0 until arrCartData.size) {
                        cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                            .toFloat() * arrCartData[i].productQuantity.toInt()
                        setTotalForCart(cTotal.toDouble())
                    }
            }
            .setNegativeButton(
                resources.getString(R.string.no),
                null
            )
        builder.show()
    }

    private fun onRemoveCouponClick() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.want_remove_coupon))
            .setPositiveButton(
                resources.getString(R.string.yes),
                { dialog, id ->
                    SharedPreference.getInstance().removeCoupon()
                    SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
                    cTotal = 0f
                    // As in the points removal, the tax status does not change the arithmetic, and
                    // the running total is pushed to setTotalForCart after each item.
                    if (taxStatusShop.equals("excl"))
                        for (i in 0 until arrCartData.size) {
                            cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                                    .toFloat() * arrCartData[i].productQuantity.toInt()
                            setTotalForCart(cTotal.toDouble())
                        }
                    else
                        for (i in 0 until arrCartData.size) {
                            cTotal = cTotal + arrCartData[i].amsPriceToDisplay!!
                                    .toFloat() * arrCartData[i].productQuantity.toInt()
                            setTotalForCart(cTotal.toDouble())
                        }
                })
            .setNegativeButton(
                resources.getString(R.string.no),
                null
            )
        builder.show()
    }

    private fun onCheckoutClick() {
        SharedPreference.getInstance().cartProductsArrayList
        // A cart item whose status differs from the verified line item invalidates the cart
        for (i in arrCartData.indices) {
            try {
                // Any exception while comparing, such as a missing verification or a non-numeric
                // productID, is only printed, so the cart item is treated as matching and
                // verifyproduct keeps its earlier value.
                for (j in CartReplacementActivity.cartproductverify!!.line_items!!.indices) {
                    if (CartReplacementActivity.cartproductverify!!.line_items!![j].product_id == arrCartData[i].productID.toInt()) {

                        if (CartReplacementActivity.cartproductverify!!.line_items!![j].status != arrCartData[i].status)
                            verifyproduct = false
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // When the store allows no login reminder, no guest checkout and no account registration,
        // guests are stopped with a message, and verifyproduct is not consulted on this path.
        if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                Toast.makeText(context, getString(R.string.must_be_login), Toast.LENGTH_SHORT).show()
            } else if (SharedPreference.getInstance().cartProductsArrayList.size>0) {
                // wooCheckout is only ever set to true here and never reset, so once the checkout
                // field editor plugin has been seen, later checkouts keep using
                // NewCheckoutActivity.
                for (active_plugins: ActivePlugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                    if (active_plugins.plugin!! == "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php") {
                        wooCheckout = true
                    }
                }
                if (wooCheckout == true) {
                    val intent = Intent(context, NewCheckoutActivity::class.java)
                    intent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(intent)
                } else {
                    val intent = Intent(context, CheckoutActivity::class.java)
                    intent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(intent)
                }
            }
        }
        else if (verifyproduct && !arrCartData.isEmpty()) {
            for (active_plugins: ActivePlugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                if (active_plugins.plugin!! == "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php") {
                    wooCheckout = true
                }
            }

            if (wooCheckout == true) {
                val intent = Intent(context, NewCheckoutActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
            } else {
                val intent = Intent(context, CheckoutActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
            }
        }
    }

    private fun getUserDetails() {
        // An empty JsonObject is passed as the body of this GET request for the user details.
        NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    private fun getObjectForRedeemPoints(): JsonObject {
        val jsonObject = JsonObject()
        val lineItems = JsonArray()
        for (cartProduct in cartProducts) {
            val lineItem = JsonObject()
            // Variations are sent with their parent product id
            if (cartProduct.parentId != 0) {
                lineItem.addProperty("product_id", cartProduct.parentId)
                lineItem.addProperty("variation_id", cartProduct.id)
            } else {
                lineItem.addProperty("product_id", cartProduct.id)
            }
            lineItem.addProperty("quantity", cartProduct.quantity)
            lineItems.add(lineItem)
        }
        jsonObject.add("line_items", lineItems)
        // customer_id and the reward amount are sent as strings; rewardBalance starts as an empty
        // string, not null.
        jsonObject.addProperty("customer_id", customerId)
        jsonObject.addProperty("wc_points_rewards_discount_amount", rewardBalance)
        return jsonObject
    }
}
