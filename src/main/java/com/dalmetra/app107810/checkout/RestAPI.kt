/*
 * Holds fixed strings for the checkout flow: the shared currency format and size and weight unit
 * labels in the companion, plus private site path fragments and a login-cookie name prefix.
 */
package com.dalmetra.app107810.checkout

import com.dalmetra.app107810.constants.Constants

class RestAPI {

    companion object {
        val currencyFormat:String= Constants.CURRENCY_FORMAT
        val unitSize:String="cm"
        val unitWeight:String="kg"
    }

    private val path = "/wp-json/wc/v2/"
    private val checkout = "/checkout/"

    private val login = "/wp-login.php"

    private val register  = "/my-account/"

    //my_checkout_order_complete
    private val checkout_complete = "/checkout/order-received/"



    private val login_success_cookie = "wordpress_logged_in_"







}
