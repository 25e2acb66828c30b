/*
 * A one-method listener; the picked language arrives only as its code string.
 */
package com.dalmetra.app107810.NewScreens

/**
 * Told the code of the language picked in LanguageAdapter's list.
 */
interface SelectLanguage {
    fun languageClick(code: String)
}
