/*
 * Tests the search box of SearchReplacementActivity. search() opens the screen as ProductsActivity
 * does, types the keyword, fires the search editor action and returns whatever activity that
 * started. One test checks that a padded keyword opens ProductsActivity with the trimmed word
 * under "searchKeyword". The other checks that a blank keyword starts nothing.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    /**
     * Opens SearchReplacementActivity as ProductsActivity does ("iv_back" = "yes"), searches for
     * keyword from its box and gives the screen that this starts, if any.
     */
    private fun search(keyword: String): Intent? {
        val host = com.dalmetra.app107810.NewScreens.Fragments.SearchReplacementActivity::class.java
        val intent = Intent(RuntimeEnvironment.getApplication(), host)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") })
        val screen = Robolectric.buildActivity(host, intent).setup().get()
        val box = screen.findViewById<EditText>(R.id.searchEditText)
        box.setText(keyword)
        // Sends IME_ACTION_SEARCH straight to the box, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The result is null when no activity was started, which emptyKeywordOpensNothing relies
        // on.
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun keywordOpensTheProductListForIt() {
        // The keyword is sent with surrounding spaces, and the expected extra is "shirt" without
        // them.
        val next = search(" shirt ")!!
        assertEquals("com.dalmetra.app107810.Home.activity.ProductsActivity", next.component!!.className)
        assertEquals("shirt", next.getStringExtra("searchKeyword"))
    }

    @Test
    fun emptyKeywordOpensNothing() {
        // Only spaces, so the keyword is blank once trimmed.
        assertNull(search("  "))
    }
}
