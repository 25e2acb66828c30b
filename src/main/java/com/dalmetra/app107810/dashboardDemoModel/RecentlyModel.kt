/*
 * Holds one entry's text, drawable resource id and color string, each set by the constructor.
 */
package com.dalmetra.app107810.dashboardDemoModel

class RecentlyModel {

    lateinit var text : String
    var drawable : Int = 0
    lateinit var color:String

    constructor(text: String, drawable: Int, color: String) {
        this.text = text
        this.drawable = drawable
        this.color = color
    }

}
