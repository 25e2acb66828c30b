package com.dalmetra.app107810.dummyDashboard.dummyModel

/**
 * One sample item of the demo dashboard's section: a name and an image URL.
 */
class RecentlyModelDb(var name: String, var url: String)
