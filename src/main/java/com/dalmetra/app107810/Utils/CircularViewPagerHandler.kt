/*
 * Listens to the ViewPager it is given and keeps two values: the page last selected and the
 * previous scroll state. When a drag goes straight back to idle on the first or last page, it
 * calls setCurrentItem with false, so the jump to the other end has no sliding animation.
 */
package com.dalmetra.app107810.Utils

import androidx.viewpager.widget.ViewPager

/**
 * Wrap-around paging: swiping past the last page shows the first, and swiping back from the first
 * shows the last.
 */
class CircularViewPagerHandler(private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {

    private var currentPosition = 0
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
        // A drag that ends without settling on another page was a swipe past an end.
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            val lastPosition = (viewPager.adapter?.count ?: 0) - 1
            // With zero or one page, lastPosition is at most 0, so no jump happens.
            if (lastPosition > 0) {
                if (currentPosition == lastPosition) {
                    viewPager.setCurrentItem(0, false)
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(lastPosition, false)
                }
            }
        }
        // Saved after the check, so the test above compares the new state with the one before it.
        scrollState = state
    }
}
