/*
 * Lets the user type a keyword and, on the keyboard's search action, opens a results screen with
 * it, while earlier keywords are listed below. The open members hint, history, keepHistory,
 * historyAdapter and resultsIntent are what a subclass overrides to search something else with the
 * same layout. onResume and value rebuild the list adapter from history() with duplicates removed.
 * Tapping a row runs search, and its clear icon calls value, which is also the RemoveItem
 * callback.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.CustomViews.AppEditTextRegular
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.RemoveItem

/**
 * Product search, in the bottom tab or in SearchReplacementActivity: a keyword opens
 * ProductsActivity's search results. Below the box are the earlier searches that ProductsActivity
 * keeps (searchArrayList); a row searches again, its cross drops it. BlogSearchFragment is the
 * same screen for posts.
 */
open class SearchFragment : Fragment(), RemoveItem {
    var recycler: RecyclerView? = null

    companion object {
        fun newInstance(): Fragment {
            return SearchFragment()
        }
    }

    /**
     * String resource used for the search box's hint, applied in onViewCreated.
     */
    open val hint: Int = R.string.searchProducts

    /**
     * Read fresh on every call. value edits the returned list and writes it back through
     * keepHistory.
     */
    open fun history(): ArrayList<String> = SharedPreference.getInstance().searchArrayList

    open fun keepHistory(list: ArrayList<String>) = SharedPreference.getInstance().setSearchArrayList(list)

    open fun historyAdapter(list: List<String>): RecyclerView.Adapter<*> = HistoryAdapter(list)

    /**
     * The results screen receives the keyword as the searchKeyword extra.
     */
    open fun resultsIntent(keyword: String): Intent =
        Intent(requireContext(), ProductsActivity::class.java).putExtra("searchKeyword", keyword)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // As on the other hosted screens, only "iv_back" = "yes" in the host's "extra" bundle
        // shows the back button.
        val ll_back = view.findViewById<LinearLayout>(R.id.ll_back)
        if (requireActivity().intent.getBundleExtra("extra")?.getString("iv_back") == "yes") {
            ll_back.visibility = View.VISIBLE
        }
        ll_back.setOnClickListener { requireActivity().onBackPressed() }
        val searchEditText = view.findViewById<AppEditTextRegular>(R.id.searchEditText)
        searchEditText.setHint(hint)
        // Only the keyboard's search action runs a search. Returning false for other actions
        // leaves them to the default handling.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchEditText.text.toString().trim())
                true
            } else false
        }
        recycler = view.findViewById(R.id.recycler)
        recycler!!.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            view.findViewById<CardView>(R.id.card_toolbar)
                .setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            view.findViewById<ImageView>(R.id.iv_back).setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)), PorterDuff.Mode.SRC_IN
            )
        }
    }

    // The results screen adds the keyword to the history, so the list is read again on return.
    override fun onResume() {
        super.onResume()
        // distinct keeps the first occurrence of each keyword, so a keyword searched several times
        // shows once.
        recycler!!.adapter = historyAdapter(history().distinct())
    }

    /**
     * An empty keyword opens nothing.
     */
    fun search(keyword: String) {
        if (keyword.isEmpty()) return
        // Closes the keyboard before the results screen opens.
        Helper.closeKeyboard(activity)
        startActivity(resultsIntent(keyword))
    }

    override fun value(item: String) {
        // Removes every copy of the keyword, since the list shows only one of each. For example, a
        // history of shoes, hats, shoes becomes hats.
        keepHistory(history().apply { removeAll { it == item } })
        recycler!!.adapter = historyAdapter(history().distinct())
    }

    /**
     * Each row's handlers capture the position the row was bound at. Every change replaces the
     * whole adapter, so positions stay in step with the list.
     */
    inner class HistoryAdapter(val searches: List<String>) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val text_search: TextView = view.findViewById(R.id.text_search)
            val rv_clickcard: RelativeLayout = view.findViewById(R.id.rv_clickcard)
            val iv_clear: ImageView = view.findViewById(R.id.iv_clear)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.infulate_searchhistory, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text_search.text = searches[position]
            holder.rv_clickcard.setOnClickListener { search(searches[position]) }
            holder.iv_clear.setOnClickListener { value(searches[position]) }
        }

        override fun getItemCount(): Int = searches.size
    }
}
