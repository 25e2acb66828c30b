package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Checkout's switches (1 on, 0 off): a separate payment methods screen, and the option to update
 * the profile from checkout.
 */
data class CheckoutSettings(
    var show_payment_methods_screen_bool: Int? = 0,
    var show_update_profile_toogle_on_checkout: Int? = 0
)
