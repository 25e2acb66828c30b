package com.dalmetra.app107810.Login.TestAppModule.Models

/**
 * The platform's user API's message when it answers with an error code.
 */
data class TestAppError(
    var data: String? = ""
)
