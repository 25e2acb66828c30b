package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CartFragment : MainFragment(), View.OnClickListener,
    CartQtyClick, CartSetTotal, CartUpdate, CartItemDelete, CartSetTax {
    private var ll_back: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    private var api: API? = null
    private var request = ""
    private var requestUrl = ""
    private var checkOut_relate: RelativeLayout? = null
    private var orderPoints: TextView? = null

    private var arrCartData: ArrayList<CartTableEntity> = java.util.ArrayList()

    private var cTotal = 0.0f

    private lateinit var customerId: String
    private var first: String? = null
    private var second: String? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null

    /**
     * Every failure is swallowed, so a missing setting, null first/second or non-numeric text
     * leaves orderPoints unchanged.
     */
    fun rewardPoints(amount: Float, rewardTotal: String) {
        try {
            var ponts = redeemPointsSettings!!.wcPointsRewardsEarnPointsMessage.toString()
            ponts = Html.fromHtml(ponts, 0).toString()
            // The earn rate is first/second. For example first=1 and second=10 with amount 50
            // gives v = 50 / (10 / 1) = 5.
            val v: Double =
                amount / ((second!!.toDouble()) / (first!!.toDouble()))
            // The rounded string is not assigned anywhere; only rewardTotal ends up in the
            // message.
            if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor"))
                Math.floor(v).toString()
            else
                Math.ceil(v).toString()
            // The {points} and {points_label} placeholders are replaced by bold black HTML.
            // Stripping ".0" turns "5.0" into "5".
            val resultPonts = ponts.replace(
                "{points}",
                "<font color=\"#000000\"><b>" + "" + rewardTotal.toString()
                    .replace(".0", "") + "</b> </font>",
                false
            )
                .replace("{points_label}", "<font color=\"#000000\"><b>" + "points" + "</b> </font>", false)
            orderPoints!!.text = resultPonts
            // This second assignment replaces the raw HTML text set on the line above with the
            // rendered markup.
            orderPoints!!.text = Html.fromHtml(resultPonts)
        } catch (_: Exception) {

        }
    }

    /**
     * The request builder is chosen by apitype, and for user details and redeem points also by
     * method. Any other combination returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject)
            : Builders.Any.B? {
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            val myArray = JsonArray()
            val locModel = JsonObject()
            var productParent = JsonObject()

            // Entries with a non-zero parent id are sent as a variation: the parent goes in
            // product_id and the entry's own productID in variation_id. All other entries send
            // productID alone.
            for (i in 0 until arrCartData.size) {
                if (arrCartData[i].productParent_id.toInt() != 0
                    && arrCartData[i].productParent_id != null
                ) {
                    productParent.addProperty(
                        "product_id",
                        arrCartData[i].productParent_id
                    )
                    productParent.addProperty("variation_id", arrCartData[i].productID)
                } else {
                    productParent.addProperty("product_id", arrCartData[i].productID)
                }
                productParent.addProperty("quantity", arrCartData[i].productQuantity)
                myArray.add(productParent)
                // A fresh object is made for each line item, because the array holds a reference
                // to the one just added and reusing it would change every entry.
                productParent = JsonObject()
            }
            locModel.add("line_items", myArray)
            Log.e("final objcet ", locModel.toString())
            val builders = Ion.with(this)
                .load(api!!.API_VERIFY_CART_ITEMS)
                .setTimeout(15000).setJsonObjectBody(locModel) as Builders.Any.B
            return builders
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            val builders =
                Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS)
                    .setTimeout(30000)

            return builders
        } else if (apitype == api!!.REDEEM_POINTS && method == Const.POST) {
            // getObjectForRedeemPoints is called three times, for the stored request, the log and
            // the body, so each use gets its own freshly built object.
            request = getObjectForRedeemPoints().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForRedeemPoints().toString())

            val builders = Ion.with(this).load(Const.POST, api!!.REDEEM_POINTS)
                .setTimeout(30000).setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
            return builders
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // Checkout stays disabled until the cart check response parses. A parse failure leaves it
        // disabled and the progress view visible.
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            try {
                val cartVerification: CartProductVerify? = Helper.getGson(CartProductVerify::class.java).fromJson(
                    jsonstring.toString(),
                    CartProductVerify::class.java
                )
                // The parsed result is stored in CartReplacementActivity's static field, not in
                // this class's own cartproductverify.
                CartReplacementActivity.cartproductverify = cartVerification
                checkOut_relate!!.isEnabled = true
                checkOut_relate!!.isClickable = true
                progress!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                e.message.toString() + "---->" + e.cause
            }

        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // getString throws JSONException if any of these keys is missing. That propagates out
            // of this method, and fields not yet written keep their old values.
            SharedPreference.getInstance().putString(Constants.email, jsonstring.getString("email"))
            SharedPreference.getInstance().putString(
                Constants.customerId,
                jsonstring.getString("id")
            )
            SharedPreference.getInstance().putString(
                Constants.name,
                jsonstring.getString("first_name")
            )
            SharedPreference.getInstance().putString(
                Constants.lname,
                jsonstring.getString("last_name")
            )
            // The points balance is optional, so a missing key only skips this one value.
            try {
                SharedPreference.getInstance().putString(
                    Constants.rewardPoints,
                    jsonstring.getString("ams-rewards-points-balance")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (apitype == api!!.REDEEM_POINTS) {
        }
    }

    // api call failure
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        progress!!.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.cart_login) {
            startActivity(Intent(context, LoginActivity::class.java))
            // A visible back bar means the cart was opened as its own screen, so the location is
            // recorded as "cart". Otherwise the "bottom" flag is set.
            if (ll_back!!.visibility == View.VISIBLE) {
                SharedPreference.getInstance().putString(Constants.location, "cart")
            } else {
                SharedPreference.getInstance().putString("bottom", "bottom")
            }
            (context as Activity).finish()
            Helper.closeKeyboard(context as Activity)
        }
    }

    companion object {
        var cartproductverify: CartProductVerify? = null
        var shipping_Amount: String = ""

        @JvmStatic
        fun newInstance(): Fragment {
            val fragment = CartFragment()
            return fragment
        }
    }


    /**
     * qty selects the message: "1" is coupon, "2" is rewards, "3" is both. Any other value leaves
     * the layout's default text.
     */
    override fun cartClick(qty: String) {
        val bottomSheet = BottomSheetDialog(requireContext())
        bottomSheet.setContentView(R.layout.cart_bottom_dialog)
        val cross = bottomSheet.findViewById<ImageView>(R.id.iv_cross)
        val gotIT = bottomSheet.findViewById<Button>(R.id.gotIt)
        val infotext = bottomSheet.findViewById<TextView>(R.id.alert_text)
        when (qty) {
            "1" -> {
                infotext!!.text = getString(R.string.applied_coupon_remove)
            }

            "2" -> {
                infotext!!.text = getString(R.string.applied_rewards_remove)
            }

            "3" -> {
                infotext!!.text = getString(R.string.applied_coupon_rewards_remove)
            }
        }
        // Button colours come from the store style and pass through colorcodeverify before
        // parseColor.
        gotIT!!.setBackgroundColor(
            Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.button_color
                )
            )
        )
        gotIT.setTextColor(
            Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.button_text_color
                )
            )
        )

        // Clears applied rewards and coupon, then recomputes the cart total
        gotIT.setOnClickListener {
            // Reward and coupon values are cleared before the total is rebuilt, so the new total
            // leaves out any discount.
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")

            cTotal = 0.0f
            // Both branches sum price × quantity the same way, whatever the tax mode.
            if (taxStatusShop.equals("excl")) {
                for (i in 0..arrCartData.size - 1) {
                    cTotal =
                        cTotal + arrCartData[i].amsPriceToDisplay!!.toFloat() * arrCartData[i].productQuantity.toInt()
                    // setTotalForCart runs after each item with the running sum, so the last call
                    // carries the full total. An empty cart never calls it.
                    setTotalForCart(cTotal.toDouble())
                }
            } else {
                for (i in 0..arrCartData.size - 1) {
                    cTotal =
                        cTotal + arrCartData[i].amsPriceToDisplay!!.toFloat() * arrCartData[i].productQuantity.toInt()
                    setTotalForCart(cTotal.toDouble())
                }
            }

            bottomSheet.dismiss()
        }
        cross!!.setOnClickListener {
            bottomSheet.dismiss()
        }
        bottomSheet.show()
    }
}
