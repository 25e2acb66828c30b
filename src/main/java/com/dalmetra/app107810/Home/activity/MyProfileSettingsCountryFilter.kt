/*
 * Predicate that is true for every country whose code differs from the settings value, so
 * filtering a list removes the country that the setting names.
 */
package com.dalmetra.app107810.Home.activity

import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings

class MyProfileSettingsCountryFilter(private val settings: WooCommerceSettings) : Function1<Countries, Boolean> {
    override operator fun invoke(s: Countries): Boolean {
        return s.code != settings.value
    }
}
