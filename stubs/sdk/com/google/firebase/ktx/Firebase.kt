// Stand-in for the Firebase Kotlin extensions' entry point (firebase-common-ktx is not served
// here). It does nothing real.
package com.google.firebase.ktx

object Firebase
