/*
 * Shows the applied coupons in a RecyclerView, formatting each discount with the currency symbol
 * placement and decimal count read from the stored WooCommerce settings when the adapter is built.
 * Each bind recomputes the total of all discounts and stores it under COUPON_SUM. The cancel icon
 * in a row opens a confirmation dialog. A yes answer removes that row's coupon from the shared
 * appliedCoupons list, saves the list, clears the stored sum and refreshes the rows. A holder's
 * model is set during bind, so a row must be bound before its cancel click can resolve a coupon.
 */
package com.dalmetra.app107810.NewScreens

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmetra.app107810.ModelClasses.MultipleCoupons
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import java.text.NumberFormat
import java.util.Locale

class MultiCouponAdapter(internal var context: Context, var appliedCoupons: ArrayList<MultipleCoupons>):
    RecyclerView.Adapter<MultiCouponAdapter.ViewHolder>() {
    // Total of the discounts of the applied coupons
    var coup: Double = 0.0
    /**
     * Read once in init, so settings changed later are not picked up by this adapter.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Kept when no woocommerce_currency_pos entry is a String; if several match, the last one
     * wins.
     */
    internal var currencyposition = "left"
    /**
     * Locale.ENGLISH gives "." decimals and "," grouping, e.g. 1234.5 with 2 decimals formats as
     * "1,234.50".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    var coupSUM: String=""
    /**
     * Stays 2 unless a woocommerce_price_num_decimals entry supplies a value.
     */
    internal var decimal : Int? =2
    init {
        wooCommerceSettingsList=SharedPreference.getInstance().wooCommerceSettingsList
        for (e in wooCommerceSettingsList) {
            if (e.id.equals("woocommerce_currency_pos")) {
                if (e.value is String) {
                    currencyposition = (e.value as String).lowercase(Locale.ROOT)
                }
            }
        }

        for (e in wooCommerceSettingsList) {
            if (e.id.equals("woocommerce_price_num_decimals")) {
                if (e.value is String) {
                    // A value that is not an integer makes toInt throw NumberFormatException out
                    // of the constructor.
                    decimal = (e.value as String).lowercase(Locale.ROOT).toInt()
                }
            }
        }
        // Minimum and maximum are equal, so every amount shows exactly that many digits, e.g. 5
        // with 2 decimals becomes "5.00".
        f.setMinimumFractionDigits(decimal!!)
        f.setMaximumFractionDigits(decimal!!)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.multi_coupon_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return appliedCoupons.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var coupons:MultipleCoupons=appliedCoupons.get(position)
        holder.getCouponCode().text = coupons.code
        holder.getCouponName().text = coupons.code
        holder.getText().text = coupons.description
        // With symbol S and amount 5.00, left gives "S5.00", right "5.00S", right_space "5.00 S"
        // and left_space "S 5.00". Any other value falls back to the left form. A null or
        // unparsable discount is shown as 0.
        if (currencyposition == "left") {
            holder.getCouponAmount().text=(Constants.currencySymbol + f.format(coupons.discount?.toDoubleOrNull() ?: "0".toDouble()))
        } else if (currencyposition == "right") {
            holder.getCouponAmount().text=( f.format(coupons.discount?.toDoubleOrNull() ?: "0".toDouble()) + Constants.currencySymbol)
        } else if (currencyposition == "right_space") {
            holder.getCouponAmount().text=(f.format(coupons.discount?.toDoubleOrNull() ?: "0".toDouble()) +" "+ Constants.currencySymbol)
        } else if (currencyposition == "left_space") {
            holder.getCouponAmount().text=(Constants.currencySymbol +" "+ f.format(coupons.discount?.toDoubleOrNull() ?: "0".toDouble()) )
        } else {
            holder.getCouponAmount().text=(Constants.currencySymbol+ f.format(coupons.discount?.toDoubleOrNull() ?: "0".toDouble()) )
        }
        // The total is taken over every applied coupon, bound or not, so rebinding a row during
        // scroll or a refresh does not count it twice. A null or non-numeric discount counts as 0,
        // as in the display above.
        coup = appliedCoupons.sumOf { it.discount?.toDoubleOrNull() ?: 0.0 }
        coupSUM =coup.let { f.format(it) }
        // Each bind overwrites COUPON_SUM with the total formatted like the row amounts, e.g.
        // discounts "5" and "2.5" with 2 decimals give "7.50".
        SharedPreference.getInstance().putString(Constants.COUPON_SUM,coupSUM)
        // This is the only place the lateinit model is set; onClick relies on it to know which
        // coupon to remove.
        holder.setImageListener(coupons)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Holders are reused, so this always refers to the coupon most recently bound to the row.
         */
        internal lateinit var model: MultipleCoupons
        private var couponName: TextView
        private var couponCode: TextView
        private var text: TextView
        private var couponAmount: TextView
        private var cancel: ImageView


        init {
            couponName = itemView.findViewById(R.id.couponName) as TextView
            couponCode = itemView.findViewById(R.id.couponCode) as TextView
            text = itemView.findViewById(R.id.text) as TextView
            couponAmount = itemView.findViewById(R.id.savedAmount) as TextView
            cancel = itemView.findViewById(R.id.cancel) as ImageView
            // Only the cancel icon gets this listener; onClick also checks the view id.
            cancel.setOnClickListener(this)
        }

        /**
         * The setters swap the view references but do not attach a click listener, so a new view
         * passed to setCancel does not react to clicks.
         */
        fun getCouponName(): TextView {
            return couponName
        }

        fun setCouponName(couponName: TextView) {
            this.couponName = couponName
        }

        fun getCouponCode(): TextView {
            return couponCode
        }

        fun setCouponCode(couponCode: TextView) {
            this.couponCode = couponCode
        }

        fun getCouponAmount(): TextView {
            return couponAmount
        }

        fun setCouponAmount(couponAmount: TextView) {
            this.couponAmount = couponAmount
        }

        fun getText(): TextView {
            return text
        }

        fun setText(text: TextView) {
            this.text = text
        }

        fun getCancel(): ImageView {
            return cancel
        }

        fun setCancel(cancel: ImageView) {
            this.cancel = cancel
        }

        fun setImageListener(model: MultipleCoupons) {
            this.model = model

        }

        override fun onClick(v: View?) {
            if (v!!.id == R.id.cancel) {
                AlertDialog
                    .Builder(context)
                    .setMessage(context.getResources()
                        .getString(R.string.want_remove_coupon))
                    .setPositiveButton(
                        context.getResources()
                            .getString(R.string.yes)) { dialog, which ->
                        appliedCoupons.remove(
                            model)
                        // The list is saved after the removal so that the stored copy matches the
                        // rows shown.
                        SharedPreference.getInstance()
                            .setMultiCouponArrayList(appliedCoupons)
                        // If coupons remain, the rebind triggered below writes a fresh total. If
                        // the list is now empty, no bind runs and COUPON_SUM stays "".
                        coup = 0.0
                        SharedPreference.getInstance().
                        putString(Constants.COUPON_SUM,"")
                        // Rebinds every remaining row, which updates the shown amounts and the
                        // stored sum.
                        notifyDataSetChanged()
                    }
                    .setNegativeButton(
                        context.getResources()
                            .getString(R.string.no), null)
                    .show()
            }
        }
    }
}
