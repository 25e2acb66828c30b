/*
 * Builds endpoint URLs by appending fixed paths to a base link read from SharedPreference. The
 * link is read once when an Apis instance is created, so later changes need a new instance.
 */
package com.dalmetra.app107810.Login.TestAppModule

import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

class Apis {
    val LINK = SharedPreference.getInstance().getString(Constants.AMS_LINK)
    val staticurl = SharedPreference.getInstance().getString(Constants.AMS_STATIC_URL);
    val Login = LINK + "login"
    val Signup=LINK+"signup"
    val Forgot=LINK+"forgot-password"
    val userApp=LINK+"user-app"
    val Google=LINK+"google"
    val Facebook=LINK+"facebook"
    val logOut=LINK+"logout"
    val default_client_secret = "YOUR_CLIENT_SECRET"
    val default_client_id = "YOUR_CLIENT_ID"
}
