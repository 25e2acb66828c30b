package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The store's contact e-mail and phone.
 */
data class AppBusinessDetails(
    var business_contact_email: String? = "",
    var business_contact_phone: String? = ""
)
