package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Whether the side menu lists pages, and which page ids it includes.
 */
data class CustomMenuPages(
    var enable: Boolean? = false,
    var include: ArrayList<String>? = ArrayList()
)
