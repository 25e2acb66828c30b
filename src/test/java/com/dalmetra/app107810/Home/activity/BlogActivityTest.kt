/*
 * Opens the blog list in the two ways other screens open it, with a search keyword or with a
 * section bundle under "blogs", and counts the posts shown. posts builds an activity and waits for
 * its first item. section builds the dashboard's bundle, which uses the same keys the blog
 * categories grid sends but without a category id.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.store.StoreServer

@RunWith(RobolectricTestRunner::class)
class BlogActivityTest {

    private val server = StoreServer.start()
    private val app = RuntimeEnvironment.getApplication()

    private fun posts(intent: Intent): RecyclerView {
        val list = Robolectric.buildActivity(BlogActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.main_recycler)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        return list
    }

    @Test
    fun theBlogListOpenedAfterABlogSearchListsEveryPost() {
        selectStandInStore(server)
        // The blog search's results, as BlogSearchFragment opens them: one post speaks of wool.
        assertEquals(1, posts(Intent(app, BlogActivity::class.java).putExtra("searchKeyword", "wool")).adapter!!.itemCount)

        // Then the dashboard's blog section.
        assertEquals(3, posts(section()).adapter!!.itemCount)
    }

    /** The dashboard's blog section, as its "view all" opens it. */
    private fun section(): Intent {
        val section = Bundle()
        section.putString(Constants.SECTION_NAME, "blogs")
        section.putString(Constants.SECTION_NAME_LABEL, "From the blog")
        section.putBoolean(Constants.STICKY, false)
        return Intent(app, BlogActivity::class.java).putExtra("blogs", section)
    }

    @Test
    fun comingBackFromAPostKeepsTheNoPostsTextHidden() {
        selectStandInStore(server)
        // The controller is kept so that the lifecycle can be driven after the first load.
        val blog = Robolectric.buildActivity(BlogActivity::class.java, section()).setup()
        val list = blog.get().findViewById<RecyclerView>(R.id.main_recycler)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) == 3 })
        // Back from a post, the list asks for its next page, which is empty.
        blog.pause().stop().restart().start().resume()
        // assertFalse expects idleUntil to give up without the empty-list layout ever becoming
        // visible.
        assertFalse(idleUntil { blog.get().findViewById<View>(R.id.noProductsLay).visibility == View.VISIBLE })
        assertEquals(3, list.adapter!!.itemCount)
    }
}
