/*
 * Holds integer codes for kinds of dashboard rows; only the recently viewed section has one.
 */
package com.dalmetra.app107810

/**
 * Kinds of dashboard section rows.
 */
object Dashboard_Item_Type {
    const val RECENTLY_VIEWD_SECTION = 1
}
