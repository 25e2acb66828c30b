package com.dalmetra.app107810.ModelClasses.GenericDrawer

/**
 * A top-level category of the home screen's list, which only counts them.
 */
class MainCategory
