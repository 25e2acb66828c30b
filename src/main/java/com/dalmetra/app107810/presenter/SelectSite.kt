/*
 * Callback that takes a string identifier plus a second value of any type.
 */
package com.dalmetra.app107810.presenter

public interface SelectSite {
    fun selectSite(clientId : String,clientSecert : Any)
}
