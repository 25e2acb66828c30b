package com.dalmetra.app107810.Login.TestAppModule.Models

/**
 * The status code the platform's user API puts in its answer body.
 */
data class TestAppCode(
    var code: Int = 0
)
