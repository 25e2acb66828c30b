/*
 * Plugs the blog's hint, history list, history adapter and results screen into SearchFragment's
 * search flow; the base class decides when each hook runs.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.Adapters.BlogSearchAdapter
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference

/**
 * Post search, in the bottom tab or in BlogSearchReplacementActivity: SearchFragment's screen
 * for BlogActivity's search results and the history it keeps (searchBlogArrayList), listed by
 * BlogSearchAdapter.
 */
class BlogSearchFragment : SearchFragment() {

    companion object {
        fun newInstance(): Fragment {
            return BlogSearchFragment()
        }
    }

    /**
     * A string resource id, not the text itself.
     */
    override val hint: Int = R.string.searchBlogs

    /**
     * Reads the list that keepHistory writes back, so the stored post history round-trips through
     * SharedPreference.
     */
    override fun history(): ArrayList<String> = SharedPreference.getInstance().searchBlogArrayList

    override fun keepHistory(list: ArrayList<String>) = SharedPreference.getInstance().setSearchBlogArrayList(list)

    override fun historyAdapter(list: List<String>): RecyclerView.Adapter<*> = BlogSearchAdapter(list, requireContext(), this)

    /**
     * Results open in BlogActivity with the keyword under "searchKeyword". requireContext throws
     * if the fragment is not attached.
     */
    override fun resultsIntent(keyword: String): Intent =
        Intent(requireContext(), BlogActivity::class.java).putExtra("searchKeyword", keyword)
}
