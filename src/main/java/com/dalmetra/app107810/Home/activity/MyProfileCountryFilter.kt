/*
 * Predicate that is true for every country whose code differs from the given code, so filtering a
 * list drops that country.
 */
package com.dalmetra.app107810.Home.activity

import com.dalmetra.app107810.ModelClasses.Countries

class MyProfileCountryFilter(private val code: String) : Function1<Countries, Boolean> {
    override operator fun invoke(s: Countries): Boolean {
        return s.code != code
    }
}
