package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The store's general switches (1 on, 0 off), the share link and the terms page.
 */
data class GeneralSettings(
    var disable_login_signup_module: Int? = 0,
    var is_login_first_screen: Int? = 0,
    var guest_browsing_allowed_bool: Int? = 0,
    var app_share_allowed_bool: Int? = 0,
    var app_share_url: String? = "",
    var website_terms_conditions_page_url: String? = ""
)
