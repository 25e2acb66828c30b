package com.dalmetra.app107810.ModelClasses.StoreModel

import com.dalmetra.app107810.ModelClasses.WooCommerceSettings

/**
 * The store's account settings are WooCommerce settings entries (id and value).
 */
typealias AccountSetttings = WooCommerceSettings
