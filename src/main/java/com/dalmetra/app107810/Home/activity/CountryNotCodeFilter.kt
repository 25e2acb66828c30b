/*
 * Predicate that is true for each country whose code differs from the given code.
 */
package com.dalmetra.app107810.Home.activity

import com.dalmetra.app107810.ModelClasses.Countries

internal class CountryNotCodeFilter(private val code: String?) :
    (Countries) -> Boolean {
    override operator fun invoke(s: Countries): Boolean {
        return s.code != code
    }
}
