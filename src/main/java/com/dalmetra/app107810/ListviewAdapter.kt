/*
 * Builds one row per order line item for a list view, showing the item's name, its price with the
 * currency symbol and its quantity. getView inflates the row from the resource passed to the
 * constructor and fills it from myOrderResultData at that position.
 */
package com.dalmetra.app107810

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.ModelClasses.Orders.Line_items
import com.dalmetra.app107810.Utils.MyAdapter_myOrder
import com.dalmetra.app107810.constants.Constants

import java.text.NumberFormat

class ListviewAdapter(internal var context: Context, internal var resource: Int, internal var myOrderResultData: ArrayList<Line_items>)
    : ArrayAdapter<Line_items>(context, resource, myOrderResultData) {
    internal var mainLay: LinearLayout? = null
    internal var orderId: AppTextViewMedium? = null
    internal var orderDate: AppTextViewRegular? = null
    internal var orderStatus: AppTextViewMedium? = null
    internal var totalPrice: AppTextViewMedium? = null
    internal var orderItemList: ListView? = null
    var pos: Int = 0
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    internal var showMoreLay: LinearLayout? = null
    internal var cancelButton: AppTextViewMedium? = null
    internal var payButton: AppTextViewMedium? = null
    internal var showMore: TextView? = null
    internal var contentLayout: TextView? = null
    internal lateinit var productImage: ImageView
    internal lateinit var productName: AppTextViewMedium
    internal lateinit var productQty: TextView
    internal lateinit var productPrice: AppTextViewMedium
    private val f = NumberFormat.getNumberInstance()

    /**
     * Fixes prices to two decimals, so 12.5 shows as "12.50" and 3 as "3.00"; grouping separators
     * follow the default locale.
     */
    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    /**
     * A new row is inflated on every call and convertView is not reused. The shared productImage,
     * productName, productPrice and productQty fields end up holding the views of the most
     * recently built row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val gridViewItem = LayoutInflater.from(context).inflate(resource, null, false)
        val data = myOrderResultData[position]
        productImage = gridViewItem.findViewById(R.id.productImage)
        productName = gridViewItem.findViewById(R.id.productName)
        productPrice = gridViewItem.findViewById(R.id.productPrice)
        productQty = gridViewItem.findViewById(R.id.productQty)

        productName.text = data.name
        // The currency symbol comes first with no space between it and the number; a null price
        // throws here.
        productPrice.text = Constants.getCurrencySymbol() + f.format(data.price!!)
        productQty.text = data.quantity.toString()


        return gridViewItem

    }
}
