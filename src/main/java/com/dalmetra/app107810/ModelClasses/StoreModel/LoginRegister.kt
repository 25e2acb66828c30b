/*
 * Each nested part defaults to an empty object, so a missing folder reads as an empty string.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Folders of the sign-in screens' logo and background images.
 */
data class LoginRegister(
    var loginLogo: LoginLogo? = LoginLogo(),
    var loginBackground: LoginBackground? = LoginBackground()
)

data class LoginBackground(
    var background: String? = ""
)
