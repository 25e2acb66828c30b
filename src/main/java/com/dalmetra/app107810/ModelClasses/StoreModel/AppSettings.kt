package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The app settings part of the theme: general switches, menus, content and checkout settings,
 * social links, the bottom menu and the business contact.
 */
data class AppSettings(
    var general_settings: GeneralSettings? = GeneralSettings(),
    var menu: Menu? = Menu(),
    var cms_settings: CMSSettings? = CMSSettings(),
    var post_settings: PostSettings? = PostSettings(),
    var product_settings: ProductSettings? = ProductSettings(),
    var checkout_settings: CheckoutSettings? = CheckoutSettings(),
    var app_social_links: AppsSocialLinks? = AppsSocialLinks(),
    var app_bottom_menu: AppBottomMenu? = AppBottomMenu(),
    var app_business_details: AppBusinessDetails? = AppBusinessDetails()
)
