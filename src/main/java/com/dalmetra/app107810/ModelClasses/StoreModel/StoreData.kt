/*
 * Holds one store's settings, branding, display flags and linked resources as a single Kotlin data
 * class whose properties are all nullable and all defaulted, so it can be built with no arguments.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including
 * isSelected, so two entries differing only in selection compare unequal. The var fields can
 * change in place, but the val fields change only through copy. Four properties default to null
 * rather than an empty value: countryname, account_settings, multisite_connected_stores and
 * post_types.
 */
data class StoreData(
    var ams_url: String? = "",
    var api_enabled: Boolean? = true,
    var currency: String? = "",
    var language: String? = "",
    var active_plugins: List<ActivePlugins>? = listOf(),
    var currency_symbol: String? = "",
    var home_url: String? = "",
    var pages: List<Page>? = listOf(),
    val payment_fail_callback_urls: List<String>? = ArrayList(),
    val payment_success_callback_urls: List<String>? = ArrayList(),
    var site_url: String? = "",
    var store_id: String? = "",
    var taxonomies: Taxonomies? = Taxonomies(),
    var isSelected: Boolean? = false,
    var ams_users_can_register: Boolean? = true,
    var countryname:String?=null,
    var flag: String? = "",
    var domain: String? = "",
    var website: String? = "",
    var url: String? = "",
    var theme: Theme? = Theme(),
    val aws_url: String? = "",
    val service_type: Int? = 0,
    val service: Int? = 0,
    val aws_directory: AwsDirectory? = AwsDirectory(),
    val account_settings: ArrayList<AccountSetttings>? = null,
    val multisite_connected_stores: ArrayList<multisite_connected_stores>? = null,
    val show_site_url: Int? = 1,
    val show_app_name: Int? = 1,
    val show_country_name: Int? = 1,
    val show_country_flag: Int? = 1,
    val store_authorization: Int? = 1,
    val post_types: ArrayList<PostTypes>? = null
){
}
