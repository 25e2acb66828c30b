package com.dalmetra.app107810.NewScreens.Fragments

import com.dalmetra.app107810.R

/** Hosts AllPagesFragment on its own screen. The fragment reads this screen's "all_pages" bundle. */
class AllPagesReplacementActivity : FragmentHostActivity(R.layout.activity_all_pages_replacement, { AllPagesFragment.newInstance() })
