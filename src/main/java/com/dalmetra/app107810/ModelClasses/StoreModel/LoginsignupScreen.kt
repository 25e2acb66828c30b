package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The sign-in screens' design: background, logo (image or text, and its alignment), colours
 * ("#rrggbb") and the overlay's colour and opacity in percent.
 */
data class LoginsignupScreen(
    var login_screen_bg_image: String? = "",
    var login_screen_bg_color: String? = "",
    var login_screen_app_logo_text_color: String? = "",
    var login_screen_primary_color: String? = "",
    var login_screen_primary_color_v2: String? = "",
    var login_screen_secondary_color_v2: String? = "",
    var login_screen_button_color: String? = "",
    var login_screen_button_text_color: String? = "",
    var opacity_color: String? = "",
    var opacity_percent: String? = "0",
    var login_screen_app_logo_alignment: String? = "",
    var login_screen_app_logo_image: String? = "",
    var login_screen_app_logo_text: String? = "",
    var user_id: String? = "",
    var app_id: String? = ""
)
