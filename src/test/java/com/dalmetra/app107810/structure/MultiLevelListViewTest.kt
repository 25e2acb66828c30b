/*
 * Drives MultiLevelListView with TreeAdapter, a two-level map. Nesting is set to MULTIPLE, a
 * listener records every click as text, and the data items are "Clothes" and "Books". Tapping
 * Clothes expands it; the test checks its leaves appear right after it. It then taps "Shoes" and
 * checks both recorded events. tap() idles the looper and clicks the visible child for an adapter
 * position.
 */
package com.dalmetra.app107810.structure

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiLevelListViewTest {

    /** Two levels: each key is a group, its list the leaves under it. */
    private class TreeAdapter(private val tree: Map<String, List<String>>) : MultiLevelListAdapter() {
        /**
         * Unknown keys give an empty list. Only map keys are expandable, so "Books", "Shirts" and
         * "Shoes" are leaves.
         */
        override fun getSubObjects(`object`: Any): List<Any> = tree[`object`].orEmpty()
        override fun isExpandable(`object`: Any): Boolean = tree.containsKey(`object`)
        /**
         * Creates a new TextView on every call and never reuses convertView.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View =
            TextView(RuntimeEnvironment.getApplication()).apply { text = `object` as String }
    }

    @Test
    fun groupTapShowsChildrenAndLeafTapGivesItsLevel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MultiLevelListView(activity)
        activity.setContentView(view)
        view.setNestType(NestType.MULTIPLE)
        val adapter = TreeAdapter(mapOf("Clothes" to listOf("Shirts", "Shoes")))
        // The adapter and the listener are both in place before setDataItems fills the list.
        view.adapter = adapter
        val clicks = ArrayList<String>()
        view.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
                clicks.add("item $item at level ${itemInfo.level}")
            }

            override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
                clicks.add("group $item expanded ${itemInfo.isExpanded}")
            }
        })
        adapter.setDataItems(listOf("Clothes", "Books"))
        // The MultiLevelListView shows its rows in a ListView, its first child.
        val list = view.getChildAt(0) as ListView

        tap(list, 0)
        // After expansion the children sit right after their group: 0 Clothes, 1 Shirts, 2 Shoes,
        // 3 Books.
        assertEquals(listOf("Clothes", "Shirts", "Shoes", "Books"), (0 until list.count).map { list.getItemAtPosition(it) })
        tap(list, 2)

        // The group event reports the state after the tap (expanded true). Shoes is level 1, one
        // below the top-level items.
        assertEquals(listOf("group Clothes expanded true", "item Shoes at level 1"), clicks)
    }

    private fun tap(list: ListView, position: Int) {
        // Idling first runs any pending layout, so the rows exist as child views.
        shadowOf(Looper.getMainLooper()).idle()
        // getChildAt counts only visible children, hence position minus firstVisiblePosition. The
        // position doubles as the item id.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, position.toLong())
    }
}
