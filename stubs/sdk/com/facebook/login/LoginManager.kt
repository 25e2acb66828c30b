// Stand-in for the Facebook SDK's login manager (facebook-login is served, but it cannot start
// without a Facebook app id, which this app does not have). It does nothing real: no one is
// signed in with Facebook, so logging out has nothing to clear.
package com.facebook.login

class LoginManager private constructor() {
    fun logOut() {}

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
