package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.NewScreens.AdapterCartListing
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants
import java.util.ArrayList
import java.util.Locale

/**
 * Cart screen that shows the locally stored cart items and switches between the list and an empty
 * state. It verifies the items with the server each time it resumes.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal, CartUpdate, CartItemDelete, CartSetTax {
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var toolbar: CardView? = null
    private var back: ImageView? = null
    private var hamburger: LinearLayout? = null
    private var powered_text: TextView? = null
    private var title: TextView? = null
    private var signIn: TextView? = null
    private var shopNow: Button? = null
    private var recyclerRelative: RelativeLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var checkOut_relate: RelativeLayout? = null
    private var poweredRel: RelativeLayout? = null
    private var baseStyle: BaseStyle? = null
    private var checkout: TextView? = null
    private var arrCartData: ArrayList<CartTableEntity> = ArrayList()
    private var lan: String? = null
    private var first_: String? = null
    private var second_: String? = null
    private var iv_hamburger: ImageView? = null
    private var adapterCartListing: AdapterCartListing? = null
    private var api: API? = null

    /**
     * Applies store branding to the toolbar, the buttons and the powered-by bar. Missing store,
     * theme or add-on data falls back to empty defaults rather than null.
     */
    private fun setUiColor() {
        val active_theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme
        subscription_add_ons = (active_theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
        // The powered-by bar shows only when the white-label status is exactly 0. A null status or
        // any other value hides it.
        if (subscription_add_ons.white_label_feature?.status == 0){
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        } else {
            poweredRel?.visibility = View.GONE
        }
        // Without a theme, the views keep their layout colours.
        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()
            if (baseStyle != null) {
                back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                signIn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // One drawable is shared as the background of both checkout and shopNow, so a
                // change to it affects both buttons.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                shape.setColor(Color.parseColor(baseStyle!!.button_color))
                checkout!!.background = shape
                checkout!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                 hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                shopNow!!.background = shape
                shopNow!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cart table is reloaded first because the empty or filled layout below depends on
        // arrCartData.
        getDataFromCartTable()
        Log.e("FunctionCalled", "OnResume")

        // A code without "-", such as "en", throws on languages[1] and lands in the catch, so
        // first_ still gets the whole code. A null code also lands there, leaves first_ null, and
        // then fails at first_!! below.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val languages = lan!!.split("-")
            first_ = languages[0]
            second_ = languages[1]
        } catch (e:Exception) {
            first_ = lan
        }
        // applyLanguage rebinds the views through initViews, so it has to run before the
        // visibility changes below, which use those view references.
        applyLanguage(context as Activity, first_!!)

        // When the cart is empty, any stored coupon is dropped, so a coupon never outlives the
        // items it applied to.
        if (arrCartData.size == 0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkOut_relate!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
        } else {
            adapterCartListing!!.updateData(arrCartData)
            recyclerRelative!!.visibility = View.VISIBLE
            couponRedeemLinear!!.visibility = View.VISIBLE
            checkOut_relate!!.visibility = View.VISIBLE
            emptyLinear!!.visibility = View.GONE
            // Checkout stays disabled and the progress view stays shown while the cart
            // verification request is pending.
            progress.visibility = View.VISIBLE
            checkOut_relate!!.isEnabled = false
            checkOut_relate!!.isClickable = false
            if (!Helper.isConnected(requireContext()))
                startActivity(Intent(context, NoInternetActivityNew::class.java))
            else {
                progress.visibility  = View.VISIBLE
                checkOut_relate!!.isEnabled = false
                checkOut_relate!!.isClickable = false
                if (!Helper.isConnected(requireContext()))
                    startActivity(Intent(context, NoInternetActivityNew::class.java))
                else {
                    // The cart is verified with an empty JSON body, so the server works from its
                    // own view of the cart and not from anything sent here.
                    NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, JsonObject())
                }
            }
        }
    }

    /**
     * Sets the locale from a bare language code such as "en", then rebuilds the views so their
     * text follows the new locale.
     */
    private fun applyLanguage(activity: Activity, lang: String) {
        val locale = Locale(lang)
        val resources: Resources = this.resources
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        // This changes the process-wide default locale, not just this fragment's resources.
        Locale.setDefault(locale)
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews(requireView())
    }

}
