package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * A plugin active on the store, by its name and its plugin file.
 */
data class ActivePlugins(
    var name: String? = "",
    var plugin: String? = ""
)
