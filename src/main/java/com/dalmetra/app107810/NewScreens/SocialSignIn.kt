package com.dalmetra.app107810.NewScreens

import androidx.fragment.app.Fragment

/**
 * The social (Facebook, Google) sign-in screen's type. The fragment hosts only test whether their
 * fragment is one; no screen of the app shows it, so it has no view.
 */
class SocialSignIn : Fragment()
