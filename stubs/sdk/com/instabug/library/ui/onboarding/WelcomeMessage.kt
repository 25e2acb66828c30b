// Stand-in for the Instabug SDK's welcome message (not served here). It does nothing real.
package com.instabug.library.ui.onboarding

class WelcomeMessage {
    enum class State { DISABLED }
}
