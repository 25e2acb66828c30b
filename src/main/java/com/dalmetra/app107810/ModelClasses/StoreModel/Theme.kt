package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The store's app design and settings as its store entry carries them under "theme". Every part
 * defaults to an empty object, so chains of ?. read the defaults when the store leaves one out.
 */
data class Theme(
    var app_settings: AppSettings? = AppSettings(),
    var base_style: BaseStyle? = BaseStyle(),
    var loginsignup_screen: LoginsignupScreen? = LoginsignupScreen(),
    var subscription_add_ons: SubscriptionAddOns? = SubscriptionAddOns(),
    var app_monetization: AppMonetization? = AppMonetization(),
    var dashboard_screen: DashboardScreen? = DashboardScreen()
)
