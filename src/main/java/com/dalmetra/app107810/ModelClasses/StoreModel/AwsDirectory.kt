/*
 * Holds the folder paths of the store's images; each nested part defaults to an empty object, so a
 * missing part reads as empty strings.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Where the store's images live on the file host: sign-in art, icon sets (light, regular, bold)
 * and country flags.
 */
data class AwsDirectory(
    var loginRegister: LoginRegister? = LoginRegister(),
    var icons: Icons? = Icons(),
    var countriesFlagUrl: CountriesFlagUrl? = CountriesFlagUrl()
)

/**
 * Unlike the other parts, these three strings are non-null.
 */
data class Icons(
    var light: String = "",
    var regular: String = "",
    var bold: String = ""
)

data class CountriesFlagUrl(
    var flag_url: String? = ""
)
