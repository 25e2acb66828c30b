/*
 * Shows a list of search-history strings in a RecyclerView, building each row from
 * infulate_searchhistory. Tapping a row starts BlogActivity with that string as the searchKeyword
 * extra. Tapping the clear icon passes the string to removeItem.value. The adapter only reads
 * shippingArrayList and never changes it itself.
 */
package com.dalmetra.app107810.Home.Adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.presenter.RemoveItem
import java.text.NumberFormat
import java.util.Observable
import java.util.Observer

public class BlogSearchAdapter(
    val shippingArrayList: List<String>,
    var con: Context,
    var removeItem: RemoveItem
) : RecyclerView.Adapter<BlogSearchAdapter.ViewHolder>(), Observer {


    private var lastCheckedRB: RadioButton? = null
    var pos: Int = -1
    internal var currencyposition: String = "left"
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    /**
     * The Observer callback only logs; it touches neither the list nor the rows.
     */
    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")
    }

    class ViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        var text_search: TextView = view.findViewById(R.id.text_search)
        var rv_clickcard: RelativeLayout = view.findViewById(R.id.rv_clickcard)
        var iv_clear: ImageView = view.findViewById(R.id.iv_clear)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val items: String = shippingArrayList[position]

        // Any exception while binding is printed, and the row stays partly bound instead of
        // crashing the list.
        try {

            holder.text_search.text = items

            // Open the blog search for the selected history entry
            holder.rv_clickcard.setOnClickListener {
                val intent = Intent(con, BlogActivity::class.java)
                // position is captured at bind time, so if the list shifts without a rebind, the
                // click reads whatever entry now sits at that index.
                intent.putExtra("searchKeyword", shippingArrayList[position])
                intent.putExtra("searchKeyword", shippingArrayList[position])
                con.startActivity(intent)
            }
            holder.iv_clear.setOnClickListener {
                // The string itself is passed, not its index, so the receiver cannot tell
                // duplicate entries apart.
                removeItem.value(items)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogSearchAdapter.ViewHolder {
        val layout: View
        layout =
            LayoutInflater.from(parent.context).inflate(R.layout.infulate_searchhistory, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }
}
