package com.dalmetra.app107810.NewScreens.Fragments

import com.dalmetra.app107810.R

/** Hosts BlogSearchFragment on its own screen. The fragment reads "iv_back" from this screen's "extra" bundle. */
class BlogSearchReplacementActivity : FragmentHostActivity(R.layout.activity_blog_search_replacement, { BlogSearchFragment.newInstance() })
