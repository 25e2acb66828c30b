package com.dalmetra.app107810.dummyDashboard

import androidx.viewpager.widget.ViewPager
import com.dalmetra.app107810.R

/**
 * Follows the blog banner's pages: the dot of the shown page is white and the others inactive,
 * and the adapter's viewPageStates keeps the page under the row's pager tag, so a rebind of that
 * row returns to it.
 */
class BlogBannerPageListener(
    private val holder: RecyclerViewDataAdapter.ItemBlogBannerHolder,
    private val adapter: RecyclerViewDataAdapter
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        val row = holder.blogViewPager.tag
        if (row is Int) {
            adapter.viewPageStates[row] = position
        }
        for (k in holder.dots.indices) {
            holder.dots[k]?.setImageResource(if (k == position) R.drawable.white_dot else R.drawable.non_active_dot)
        }
    }
}
