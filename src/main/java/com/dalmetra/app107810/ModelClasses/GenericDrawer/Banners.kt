package com.dalmetra.app107810.ModelClasses.GenericDrawer

/**
 * A dashboard banner of the home screen's banner list; the list keeps none of its fields.
 */
class Banners
