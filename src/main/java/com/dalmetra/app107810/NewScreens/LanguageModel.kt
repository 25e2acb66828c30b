package com.dalmetra.app107810.NewScreens

/**
 * A language the app offers: its English name, its name in itself, and its locale code
 * ("fr-FR").
 */
data class LanguageModel(
    val name: String,
    val native_name: String,
    val code: String
)
