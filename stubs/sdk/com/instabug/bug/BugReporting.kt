// Stand-in for the Instabug SDK's bug reporting (not served here). It does nothing real.
package com.instabug.bug

import com.instabug.library.Feature

object BugReporting {
    fun setState(state: Feature.State) {}
}
