package com.dalmetra.app107810.NewScreens.Fragments

import com.dalmetra.app107810.R

/** Hosts ProductCategoryFragment on its own screen. The fragment reads this screen's "extra" and Constants.DASHBOARD bundles. */
class ProductCategoryReplacementActivity : FragmentHostActivity(R.layout.activity_product_category_replacement, { ProductCategoryFragment.newInstance() })
