package com.dalmetra.app107810.NewScreens.Fragments

import com.dalmetra.app107810.R

/** Hosts BlogCategoryFragment on its own screen. The fragment reads this screen's "categories" bundle. */
class BlogCategoryReplacementActivity : FragmentHostActivity(R.layout.activity_blog_category_replacement, { BlogCategoryFragment.newInstance() })
