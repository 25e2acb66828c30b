// Stand-in for the Instabug SDK (not served here). It does nothing real: nothing is reported or
// sent.
package com.instabug.library

import android.app.Application
import com.instabug.library.ui.onboarding.WelcomeMessage

object Instabug {
    class Builder(application: Application, token: String) {
        fun build() {}
    }

    fun setUserAttribute(key: String, value: String) {}

    fun setWelcomeMessageState(state: WelcomeMessage.State) {}
}

class Feature {
    enum class State { DISABLED }
}
