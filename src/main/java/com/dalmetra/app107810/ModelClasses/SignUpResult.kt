package com.dalmetra.app107810.ModelClasses

/**
 * The tokens the store returns when an account is created at checkout.
 */
data class SignUpResult(
    var access_token: String? = "",
    var refresh_token: String? = ""
)
