package com.dalmetra.app107810.dummyDashboard

/**
 * One sample item of the demo dashboard's menu section: a name and an image URL.
 */
class SingleItemModel(var name: String, var url: String)
