package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The store's social profile links; an empty one is not shown.
 */
data class AppsSocialLinks(
    var facebook: String? = "",
    var googlePlus: String? = "",
    var linkedin: String? = "",
    var instagram: String? = "",
    var twitter: String? = "",
    var pintrest: String? = "",
    var youtube: String? = "",
    var tumblr: String? = ""
)
