package com.dalmetra.app107810.dummyDashboard

import java.util.TimerTask

/**
 * The blog banner's automatic paging: each run moves the row's pager one page on, back to the
 * first page after the last. It runs on the Timer's thread, so the page change is posted to the
 * pager.
 */
class BlogBannerTimerTask(
    private val holder: RecyclerViewDataAdapter.ItemBlogBannerHolder,
    adapter: RecyclerViewDataAdapter
) : TimerTask() {

    override fun run() {
        holder.blogViewPager.post {
            val count = holder.blogViewPager.adapter?.count ?: 0
            if (count > 0) {
                holder.blogViewPager.currentItem = (holder.blogViewPager.currentItem + 1) % count
            }
        }
    }
}
