package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * Folder of the sign-in screens' logo image.
 */
data class LoginLogo(
    var logo: String? = ""
)
