/*
 * Draws the collected tags as rounded gray labels and flows them into wrapped lines. add, remove
 * and drawTags all work on tagList, and drawTags replaces every child view. onMeasure and onLayout
 * run the same line-breaking pass, one to size the view and one to place each label.
 */
package com.dalmetra.app107810.tag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

/**
 * Labels laid out left to right, wrapping onto new lines. add only collects a tag; drawTags shows
 * the collected tags; remove takes one out and redraws (an index past the end removes nothing).
 */
class TagCloudLinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val tagList = ArrayList<Tag>()
    /**
     * Six density-independent pixels converted to pixels, for example 12 at density 2. The label
     * padding and corner radius are multiples of it.
     */
    private val gap = (6 * resources.displayMetrics.density).toInt()

    fun add(tag: Tag) {
        tagList.add(tag)
    }

    /**
     * Returns tagList itself, so the caller sees later adds and removals.
     */
    fun getTags(): List<Tag> = tagList

    fun remove(index: Int) {
        if (index in tagList.indices) {
            tagList.removeAt(index)
            drawTags()
        }
    }

    fun drawTags() {
        removeAllViews()
        for (tag in tagList) {
            addView(TextView(context).apply {
                text = tag.text
                setTextColor(Color.DKGRAY)
                setPadding(2 * gap, gap, 2 * gap, gap)
                background = GradientDrawable().apply {
                    cornerRadius = 3f * gap
                    setColor(Color.rgb(0xEE, 0xEE, 0xEE))
                }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var lineHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // Wrapping only when x > 0 means a tag wider than the line still gets a line of its
            // own, overflowing it. With an UNSPECIFIED width, everything stays on one line.
            if (!unbounded && x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + gap
                lineHeight = 0
            }
            x += child.measuredWidth + gap
            // x carries a trailing gap, which is subtracted here. Example: with a 300 px line, a
            // 12 px gap and tags 100, 150 and 80 px wide, x goes to 112 and then 274. The 80 px
            // tag wraps to a new line, and widest stays 262.
            widest = maxOf(widest, x - gap)
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        val width = paddingLeft + paddingRight + widest
        val height = paddingTop + paddingBottom + y + lineHeight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // This is the same rule as in onMeasure, applied to the final width, so labels land
            // where measuring put them whenever the two widths agree.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + gap
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + gap
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
