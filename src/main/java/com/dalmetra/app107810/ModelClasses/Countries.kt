package com.dalmetra.app107810.ModelClasses

/**
 * One country of the store's countries list (WooCommerce data/countries), with its states; states
 * is empty, never null, for a country that has none.
 */
data class Countries(
    var code: String? = "",
    var name: String? = "",
    var states: ArrayList<State_> = ArrayList()
)

/**
 * The country list cached in the database holds the same entries as the countries endpoint.
 */
typealias CountryCodes = Countries
