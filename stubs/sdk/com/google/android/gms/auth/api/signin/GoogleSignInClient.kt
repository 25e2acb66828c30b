// Stand-in for Google Sign-In's client (play-services-auth is not served here). It does nothing
// real: no one is signed in with Google, so signing out and revoking access complete at once.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Built directly here, not through GoogleSignIn.getClient.
 */
class GoogleSignInClient {
    fun signOut(): Task<Void> = Tasks.forResult(null)

    fun revokeAccess(): Task<Void> = Tasks.forResult(null)
}
