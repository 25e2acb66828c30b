/*
 * Adds three crumbs to a KrumbsView shown in a bare activity, taps the middle one, and checks two
 * things: items_2 is cut back to the crumbs up to the tapped one, and the previous-item listener
 * fired exactly once.
 */
package com.dalmetra.app107810.breadcrumbs

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.dalmetra.app107810.breadcrumbs.krumbsview.KrumbsView
import com.dalmetra.app107810.breadcrumbs.model.Krumb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KrumbsViewTest {

    @Test
    fun tappingAnEarlierCrumbKeepsTheCrumbsUpToItAndCallsTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val krumbs = KrumbsView(activity)
        activity.setContentView(krumbs)
        listOf("Clothes", "Men", "Shirts").forEach { krumbs.addItem(Krumb(it)) }
        var calls = 0
        krumbs.setOnPreviousItemClickListener { calls++ }

        // The crumb labels are TextViews in the view's first child. filterIsInstance skips any
        // other children, and the crumb is found by its text rather than its index.
        val row = krumbs.getChildAt(0) as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<TextView>().first { it.text == "Men" }.performClick()

        assertEquals(listOf("Clothes", "Men"), krumbs.items_2.map { it.title })
        assertEquals(1, calls)
    }
}
