/*
 * Callback that receives a chosen payment method's id and title.
 */
package com.dalmetra.app107810.Home.activity

interface ClickPaymentMethod {
    fun methodclick(id: String?, title: String?)
}
