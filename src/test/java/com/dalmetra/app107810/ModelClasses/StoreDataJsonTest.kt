/*
 * Parses a small store JSON into StoreData with plain Gson. It checks that nested theme settings,
 * add-ons and account settings land in their fields. Flags such as guest_browsing_allowed_bool
 * arrive as JSON numbers and are read back as integers, while ids and texts stay strings. Each !!
 * fails the test if Gson left an intermediate object null, which happens when a JSON key does not
 * match its field.
 */
package com.dalmetra.app107810.ModelClasses

import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreDataJsonTest {
    /**
     * ${'$'} puts a literal dollar sign into the raw string as the currency_symbol value.
     */
    private val json = """
        {"store_id": "1", "currency_symbol": "${'$'}",
         "account_settings": [{"id": "woocommerce_enable_guest_checkout", "value": "yes"}],
         "theme": {
           "base_style": {"header_primary_color": "#1E3A5F", "button_color": "#F2A541"},
           "app_settings": {
             "general_settings": {"guest_browsing_allowed_bool": 1, "website_terms_conditions_page_url": "terms"},
             "product_settings": {"enable_cart_badge": 1},
             "checkout_settings": {"show_payment_methods_screen_bool": 1},
             "app_bottom_menu": {"bottom_menu_items": [{"item_type": "cart", "is_default": 1}]}
           },
           "dashboard_screen": {"is_enable_header": 0},
           "subscription_add_ons": {
             "consent_form_feature": {"data": {"form_bool": 1, "form_title": "Age check"}},
             "customer_support_modules": {"status": 1, "data": [{"module": "tawkto", "module_status": 1,
               "module_data": {"module_url": "chat"}}]},
             "multisite_support_feature": {"status": 0}
           }
         }}
    """

    @Test
    fun storeJsonParsesWithThemeSettingsAndAddOns() {
        // A plain Gson instance, so only default field mapping is exercised, with no custom
        // adapters.
        val store = Gson().fromJson(json, StoreData::class.java)
        val theme = store.theme!!
        // Some values are read through getter methods (getHeader_primary_color, is_default,
        // is_enable_header) and others as properties, matching how each model class exposes them.
        assertEquals("#1E3A5F", theme.base_style!!.getHeader_primary_color())
        val settings = theme.app_settings!!
        assertEquals(1, settings.general_settings!!.guest_browsing_allowed_bool)
        assertEquals("terms", settings.general_settings!!.website_terms_conditions_page_url)
        assertEquals(1, settings.product_settings!!.enable_cart_badge)
        assertEquals(1, settings.checkout_settings!!.show_payment_methods_screen_bool)
        // Reads the default flag of the first bottom menu item, the single cart entry.
        assertEquals(1, settings.app_bottom_menu!!.bottom_menu_items!![0].is_default())
        assertEquals(0, theme.dashboard_screen!!.is_enable_header())
        val addOns = theme.subscription_add_ons!!
        assertEquals("Age check", addOns.consent_form_feature!!.data!!.form_title)
        assertEquals("chat", addOns.customer_support_modules!!.data!![0].module_data!!.module_url)
        // A status of 0 must survive parsing as 0 rather than being dropped.
        assertEquals(0, addOns.multisite_support_feature!!.status)
        // account_settings is an array of id and value pairs; the first pair's value is checked.
        assertEquals("yes", store.account_settings!![0].value)
    }
}
