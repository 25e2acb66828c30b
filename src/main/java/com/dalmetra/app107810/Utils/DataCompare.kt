/*
 * compareValues puts null first, so a missing or non-numeric position sorts before every numbered
 * section.
 */
package com.dalmetra.app107810.Utils

import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems

/**
 * Orders dashboard sections by their position, read as a number ("10" after "9").
 */
object DataCompare : Comparator<DashboardItems> {
    override fun compare(a: DashboardItems, b: DashboardItems): Int =
        compareValues(a.position?.toIntOrNull(), b.position?.toIntOrNull())
}
