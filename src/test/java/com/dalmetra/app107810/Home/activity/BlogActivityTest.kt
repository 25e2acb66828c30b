package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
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

        // Then the dashboard's blog section, as its "view all" opens it.
        val section = Bundle()
        section.putString(Constants.SECTION_NAME, "blogs")
        section.putString(Constants.SECTION_NAME_LABEL, "From the blog")
        section.putBoolean(Constants.STICKY, false)
        assertEquals(3, posts(Intent(app, BlogActivity::class.java).putExtra("blogs", section)).adapter!!.itemCount)
    }
}
