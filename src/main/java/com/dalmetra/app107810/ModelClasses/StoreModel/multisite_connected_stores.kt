/*
 * Holds one store's connection and display settings; only client_secret is mutable, and
 * Serializable permits Java serialization.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel

import java.io.Serializable

/**
 * is_parent has no default, so every caller must pass it.
 */
data class multisite_connected_stores(
    val client_id: String? = "",
    val store_url: String = "",
    val country_iso: String = "",
    val country_name: String = "",
    val is_parent: Int,
    val show_site_url: Int? = 1,
    val show_app_name: Int? = 1,
    val app_name: String? = "",
    val show_country_name: Int? = 1,
    val show_country_flag: Int? = 1,
    val plan: String = "",
    var client_secret: Any? = ""
    ) : Serializable{
}
