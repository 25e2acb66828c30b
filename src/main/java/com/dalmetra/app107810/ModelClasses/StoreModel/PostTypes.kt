package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * A post type of the store, with its REST path and the taxonomies it uses.
 */
data class PostTypes(
    var taxonomies: List<String>? = listOf(),
    var rest_base: String? = ""
)
