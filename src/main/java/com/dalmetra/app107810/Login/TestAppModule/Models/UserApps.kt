package com.dalmetra.app107810.Login.TestAppModule.Models

/**
 * A page of the signed-in user's apps.
 */
data class UserApps(
    var data: List<DataUserApps> = listOf()
)
