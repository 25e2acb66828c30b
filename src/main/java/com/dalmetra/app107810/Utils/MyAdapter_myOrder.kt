/*
 * Shows a list of store orders as RecyclerView rows, one card per order. The constructor reads the
 * currency position and the number of decimals from the shared WooCommerce settings into one
 * NumberFormat. onBindViewHolder uses that format for the first line item's price and the order
 * total. It also sets the status label and colour, styles the pay button from the selected store
 * theme, and fills a nested list of line items. A pending order's pay button opens a web view on
 * the order-pay URL. Tapping a row opens the order details, and the cancel button reports to the
 * ItemClickListener. addLoadingFooter and removeLoadingFooter add and remove a placeholder order
 * at the end of the list.
 */
package com.dalmetra.app107810.Utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.Home.activity.OrderDetailsActivity
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.ListviewAdapter
import com.dalmetra.app107810.ModelClasses.Orders.Line_items
import com.dalmetra.app107810.ModelClasses.OrdersData
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.constants.Constants
import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The order list is held by reference, so addModel and removeLoadingFooter change the caller's
 * list as well.
 */
class MyAdapter_myOrder( context: Context, private val myOrderResultDataArraylist: ArrayList<OrdersData>,  private val animationUp: Animation,    private val animationDown: Animation,
                        private val clickListener: ItemClickListener
): RecyclerView.Adapter<MyAdapter_myOrder.MyOrderViewHolder>() {
    /**
     * Set to true by addLoadingFooter and to false by removeLoadingFooter.
     */
    private var isLoadingAdded = false
    private val COUNTDOWN_RUNNING_TIME = 500
    /**
     * Assigned from clickListener in onCreateViewHolder, or through setItemClickListener. Holders
     * only exist after onCreateViewHolder, so the cancel click always finds it set.
     */
    private lateinit var onItemClickListener: ItemClickListener
    private var adapter: ListviewAdapter? = null
    /**
     * English-locale number format with grouping; init fixes its fraction digits to decimal, so
     * with decimal 2 the value 1234.5 becomes "1,234.50".
     */
    private val f: NumberFormat
    private var baseStyle: BaseStyle? = null
    private var dff: ArrayList<Line_items>? = null
    /**
     * Stays 2 unless a woocommerce_price_num_decimals setting overrides it in init.
     */
    internal var decimal: Int? = 2
    private var orderlistadpter: MyOrderdetailList_adapter? = null

    internal var context: Context
    private var line_itemsArrayList: ArrayList<Line_items>? = java.util.ArrayList()
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = java.util.ArrayList()
    /**
     * Expected values are left, right, right_space and left_space; any other value is formatted
     * like left.
     */
    internal var currencyposition : String = "left"
    init {
        this.context = context
        f = NumberFormat.getNumberInstance(Locale.ENGLISH)
        // The settings come from the SharedPreference singleton when the adapter is built, so
        // later changes are not seen by this adapter.
        this.wooCommerceSettingsList =
            SharedPreference.getInstance().wooCommerceSettingsList
        for (wooCommerceSettings in wooCommerceSettingsList!!) {
            // Only String values are taken, lowercased so "Right" matches "right"; if the id
            // appears more than once, the last entry wins.
            if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                this.currencyposition = wooCommerceSettings.value.toString()
                    .lowercase(Locale.ROOT)
            }
        }
        for (wooCommerceSettings in wooCommerceSettingsList!!) {
            if (wooCommerceSettings.id == "woocommerce_price_num_decimals" && wooCommerceSettings.value is String) {
                // toInt throws NumberFormatException for text that is not a whole number, and
                // nothing in init catches it.
                decimal =
                    wooCommerceSettings.value.toString().lowercase(Locale.ROOT).toInt()
            }
        }
        // Minimum and maximum are equal, so every number shows exactly decimal digits; with
        // decimal 0 the value 12.4 shows as "12".
        f.setMinimumFractionDigits(decimal!!);
        f.setMaximumFractionDigits(decimal!!);
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        onItemClickListener = itemClickListener
    }
    override fun getItemCount(): Int {
        return myOrderResultDataArraylist?.size!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_item_recycler_view, parent, false)
        // Runs for every new holder and copies the constructor's listener into the field the
        // cancel click reads.
        onItemClickListener = clickListener
        return MyOrderViewHolder(layoutView)
    }
    override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {
        val data = myOrderResultDataArraylist!![position]
        // A row whose order has null line_items gets no new text, status or listeners in this
        // call.
        if (data!!.line_items != null) {
            // The adapter field is overwritten on each bind and only describes the row being
            // bound.
            line_itemsArrayList = data!!.line_items
            var selectedStore: StoreData? = SharedPreference.getInstance().selectedStore
            // Empty StoreData and Theme stand in when none is stored, so base_style can still be
            // read. A null base_style leaves the pay button with its layout styling.
            if (selectedStore == null) {
                selectedStore = StoreData()
            }
            var theme = selectedStore.theme
            if (theme == null) {
                theme = Theme()
            }
            baseStyle = theme.base_style
            if (baseStyle != null) {
                val gd = GradientDrawable()
                gd.shape = GradientDrawable.RECTANGLE
                // A missing button colour falls back to black and goes through
                // Helper.colorcodeverify before parsing. The text colour at the next step is
                // parsed without that check.
                gd.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color ?: "#000000")))
                gd.cornerRadius = 10F
                holder.payButton.background = gd
                holder.payButton.setTextColor(Color.parseColor(baseStyle!!.button_text_color ?: "#000000"))
            }
            holder.orderId.text = "#" + data.id
            // Hidden before the status checks; no status branch shows it again, which also covers
            // the processing branch.
            holder.cancelButton.visibility = View.GONE
            // Pending, completed, processing, on-hold and cancelled use string resources; the
            // other statuses show the raw status text. Only pending shows the pay button.
            if (data?.status == Const.PENDING) {
                holder.orderStatus.text = context.getString(R.string.pending)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.VISIBLE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.COMPLETED) {
                holder.orderStatus.text = context.getString(R.string.completed)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.stock))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.PROCESSING) {
                holder.orderStatus.text = context.getString(R.string.processing)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.processing))
                holder.payButton.visibility = View.GONE
            } else if (data?.status == Const.ANY) {
                holder.orderStatus.text = data.status
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.ONHOLD) {
                holder.orderStatus.text = context.getString(R.string.on_hold)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.CANCELLED) {
                holder.orderStatus.text = context.getString(R.string.cancel_capital)
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.REFUNDED) {
                holder.orderStatus.text = data.status
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.FAILED) {
                holder.orderStatus.text = data.status
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else if (data?.status == Const.TRASH) {
                holder.orderStatus.text = data.status
                holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            } else {
                holder.orderStatus.text = data?.status
                holder.payButton.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
            }

            if (line_itemsArrayList != null) {
                // A new nested adapter is made for each bind and attached to the row's inner list
                // further down.
                orderlistadpter = MyOrderdetailList_adapter(context, line_itemsArrayList!!)
                try {
                    // The summary shows only the first line item; an empty list throws
                    // IndexOutOfBoundsException, which is caught, leaving the old name.
                    holder.productName.text = line_itemsArrayList!![0].name ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // With symbol "$", a price of 5 and decimal 2: left gives "$5.00", right "5.00$",
                // right_space "5.00 $", left_space "$ 5.00". A null price formats as 0.
                if (currencyposition == "left") {
                    try {
                        holder.productPrice.text =
                            Constants.currencySymbol + f.format(
                                (line_itemsArrayList!![0].price ?: 0F).toFloat()
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (line_itemsArrayList!!.isEmpty()) {
                    // No line item, so the price keeps its previous text, as in the left layout.
                } else if (currencyposition == "right") {
                    holder.productPrice.text =
                        f.format((line_itemsArrayList!![0].price ?: 0F).toFloat()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    holder.productPrice.text =
                        f.format((line_itemsArrayList!![0].price ?: 0F).toFloat()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    holder.productPrice.text =
                        Constants.currencySymbol + " " + f.format((line_itemsArrayList!![0].price ?: 0F).toFloat())
                } else {
                    holder.productPrice.text =
                        Constants.currencySymbol + f.format((line_itemsArrayList!![0].price ?: 0F).toFloat())
                }
                try {
                    // A null quantity shows as "0"; any exception is ignored.
                    holder.productQty.text = (line_itemsArrayList!![0].quantity ?: 0).toString()
                } catch (e: Exception) {
                }
            }

            // Each bind builds a new vertical, non-reversed layout manager for the inner list.
            val manager: RecyclerView.LayoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            holder.myOrdersRecyclerViewadapter.layoutManager = manager
            holder.myOrdersRecyclerViewadapter.adapter = orderlistadpter
            // The payment click listener is only attached when the status text is exactly
            // "pending".
            if (data.status == "pending") {
                holder.payButton.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("order_id", data.id.toString())
                    bundle.putString("order_key", data.order_key)
                    bundle.putString("total_amount", data.total)
                    bundle.putString("total_item", data.line_items!!.size.toString())
                    bundle.putString("calling_class", "myOrder")
                    val orderId = data.id
                    val key = data.order_key
                    // For order id 123 and key "abc", this gives the payment base URL plus
                    // "/checkout/order-pay/123/?pay_for_order=true&key=abc".
                    val checkoutUrl =
                        API.getInstance().API_PAYMENT_URL + "/checkout/order-pay/" + orderId + "/?pay_for_order=true&key=" + key
                    val loginIntent = Intent(context, WebViewActivity::class.java)
                    val bundle1 = Bundle()
                    bundle1.putString("checkOutUrl", checkoutUrl)
                    bundle1.putString("slug", context.getString(R.string.onlyPayment))
                    bundle1.putString("order_id", orderId.toString())
                    bundle1.putString(
                        "callingClass",
                        Const.FROM_PAYMENT_ACTIVITY
                    )
                    loginIntent.putExtra("extra", bundle1)
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context, or the click throws ClassCastException.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    (context as Activity).startActivity(loginIntent)
                }
            }
            // The "T" in an ISO date-time is replaced by a space before Helper.ChangeDateToString;
            // a null date passes an empty string.
            holder.orderDate.text =
                Helper.ChangeDateToString(data?.date_created?.replace("T", " ", false) ?: "")

            // The total is a String parsed with toFloat and then formatted in the same four
            // layouts as the price. Text that is not a number throws NumberFormatException, and
            // nothing here catches it.
            if (currencyposition == "left") {
                holder.totalPrice.text =
                    Constants.currencySymbol + f.format((data?.total?:"")?.toFloat()
                        ?: "")
            } else if (currencyposition == "right") {
                holder.totalPrice.text =
                    f.format((data?.total?:"")?.toFloat() ?: "") + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                holder.totalPrice.text =
                    f.format((data?.total?:"")?.toFloat() ?: "") + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                holder.totalPrice.text =
                    Constants.currencySymbol + " " + f.format((data?.total?:"")?.toFloat() ?: "")
            } else {
                holder.totalPrice.text =
                    Constants.currencySymbol + f.format((data?.total?:"")?.toFloat() ?: "")
            }
        }
    }


    /**
     * Throws IndexOutOfBoundsException when position is outside the list.
     */
    fun getProduct(position: Int): OrdersData {
        return myOrderResultDataArraylist[position]
    }

    fun addModel(model: OrdersData) {
        myOrderResultDataArraylist?.add(model)
        // Notifies the new last index; after the list grows to 4 items, this is
        // notifyItemInserted(3).
        notifyItemInserted(myOrderResultDataArraylist?.size!! - 1)
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is an empty OrdersData added at the end of the list like any other order.
        addModel(OrdersData())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Takes the last item to be the footer, so this must follow addLoadingFooter. On an empty
        // list the index is -1 and getProduct throws.
        val position = myOrderResultDataArraylist?.size!! - 1
        val item = getProduct(position)
        if (item != null) {
            myOrderResultDataArraylist?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Inner class, so the holder can use the adapter's context, order list and listener.
     */
    inner class MyOrderViewHolder(layoutView: View) : RecyclerView.ViewHolder(layoutView) {

        internal var orderId: TextView = itemView.findViewById(R.id.orderId)

        internal var orderStatus: TextView = itemView.findViewById(R.id.orderStatus)

        internal var totalPrice: TextView = itemView.findViewById(R.id.totalPrice)

        internal var payButton: TextView = itemView.findViewById(R.id.payButton)

        /**
         * The layout id is spelled cancleButtons.
         */
        internal var cancelButton: TextView = itemView.findViewById(R.id.cancleButtons)

        internal var orderDate: TextView = itemView.findViewById(R.id.orderDate)

        internal var productImage: ImageView = itemView.findViewById(R.id.productImage)

        internal var productName: AppTextViewMedium = itemView.findViewById(R.id.productName)

        internal var productPrice: AppTextViewMedium = itemView.findViewById(R.id.productPrice)

        internal var productQty: TextView = itemView.findViewById(R.id.productQty)
        internal lateinit var myOrdersRecyclerViewadapter: RecyclerView

        init {
            // Assigned here so the lateinit field is always set before any bind.
            myOrdersRecyclerViewadapter = itemView.findViewById(R.id.myOrdersRecyclerViewadapter)
            cancelButton.setOnClickListener { view ->
                onItemClickListener.onItemClick(view, adapterPosition)
            }
            itemView.setOnClickListener {
                // Sends the clicked order, serialized under "orderlist", inside the
                // Constants.EXTRAS bundle to OrderDetailsActivity. OrdersData must be
                // Serializable, or the cast throws.
                val intent = Intent(context, OrderDetailsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("orderlist", myOrderResultDataArraylist[position] as Serializable)
                intent.putExtra(Constants.EXTRAS, bundle)
                (context as Activity).startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Shared string constant, reachable as MyAdapter_myOrder.PAY_ORDER.
         */
        val PAY_ORDER = "pay_order"
    }

    /**
     * Implemented by the caller to handle cancel-button clicks; position is the row's adapter
     * position.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
