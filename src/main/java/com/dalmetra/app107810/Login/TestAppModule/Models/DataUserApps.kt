package com.dalmetra.app107810.Login.TestAppModule.Models

/**
 * One app of the user: its name, the client id and secret the app signs in to its store with, and
 * its image.
 */
data class DataUserApps(
    var app_name: String? = "",
    var client_id: String? = "",
    var id: Int = 0,
    var client_secret: String? = "",
    var image: String? = "",
    var status: Int = 0
)
