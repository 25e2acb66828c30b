/*
 * Predicate that is true for each country whose code differs from the settings value. That value
 * is read on every call, not stored when the filter is built.
 */
package com.dalmetra.app107810.Home.activity

import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings

internal class CountryNotSettingFilter(private val settings: WooCommerceSettings) :
    (Countries) -> Boolean {
    override operator fun invoke(s: Countries): Boolean {
        return s.code != settings.value
    }
}
