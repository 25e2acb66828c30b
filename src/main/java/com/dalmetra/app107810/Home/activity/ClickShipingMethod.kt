/*
 * Callback that receives a chosen shipping method's ids, cost and title.
 */
package com.dalmetra.app107810.Home.activity

interface ClickShipingMethod {
    fun methodclick(id: String?,method_id:String?,cost:Float,title:String?)
}
