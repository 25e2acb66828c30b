/*
 * Builds the request URLs the app calls, each made by adding a fixed path to an API root. With a
 * store selected in SharedPreference, the root is that store's ams_url plus "/api/wc/". Without
 * one, it falls back to the website link stored under Constants.AMS_WEBSITE_LINK plus the same
 * suffix. The companion works out the fallback roots once. Each call to instance or getInstance()
 * constructs a new API that reads the selected store again, so a store change only shows up in
 * instances created after it.
 */
package com.dalmetra.app107810.Utils.Network

import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

/**
 * Every URL is a val set during construction, so an existing instance keeps the roots it saw when
 * it was built.
 */
class API {
    /**
     * Worked example: a selected store with ams_url A gives A/api/wc/, so API_SIGNIN later becomes
     * A/api/wc/login. With no store this is the companion's MAIN_URL.
     */
    val BASE_URL_GENERIC = getBaseUrl()
    /**
     * Unlike the other roots, this one is an empty string when no store is selected (see
     * getCheckoutUrl), so it is not used as a prefix directly.
     */
    val BASE_URL_CHECKOUT_GENERIC: String
    val BASE_URL_DASHBOARD_GENERIC: String
    val AMS_CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    val AMS_CLIENT_ID = "YOUR_CLIENT_ID"
    val BASE_URL_DEFAULT_GENERIC: String
    val API_SIGNIN: String
    val API_COOKIES: String
    val API_SIGNUP: String
    val API_USER_VERIFY: String
    val API_FORGOT_PASSWORD: String
    val API_CATEGORY_PRODUCT: String
    val API_SUBMIT_REVIEW: String
    val API_USER_DETAILS: String
    /**
     * Kotlin runs property initializers and init blocks in declaration order. These two read
     * BASE_URL_GENERIC, which works only because it is declared and initialized above them.
     */
    val REDEEM_POINTS = BASE_URL_GENERIC + "wc-points-rewards-effective-discount"
    val REDEEM_POINTS_SETTINGS = BASE_URL_GENERIC + "wc-points-rewards-settings"
    val CREATE_GUEST_ORDER: String
    val CHECKOUT_FIELDS: String
    val API_LOGOUT: String
    val API_CHANGE_PASSWORD: String
    val API_EDIT_PROFILE: String
    val API_MENU: String
    val API_CHANGE_PROFLE_IMAGE: String
    val API_GET_SHIPPING_TAX: String
    val API_GET_COUNTRY: String
    val API_GET_MY_ORDERS: String
    val API_CANCEL_ORDERS: String
    val API_APPLY_COUPON: String
    val API_CHECKOUT: String
    val API_SORT_FILTER_SEARCH: String
    val API_PAYMENT_OPTIONS: String
    val API_PAY_ORDER: String
    val API_PAYMENT_GATEWAYS: String
    val API_CREATE_ORDER: String
    val API_ORDER_DETAILS: String
    val API_PRODUCT_VARIATION: String
    val API_VERIFY_CART_ITEMS: String
    val API_FILTER_ATTRIBUTES: String
    /**
     * These few are declared nullable even though the init block assigns each a concatenated
     * non-null string, so callers see a nullable type.
     */
    val API_FILTER_ATTRIBUTES_TERMS: String?
    val API_PRODUCT_DETAILS: String
    val API_PRODUCT_DETAILS_FREQUENT: String
    val API_PRODUCT_DETAILS_REVIEWS: String
    val API_PRODUCT_DETAILS_RATING: String
    val API_PRODUCT_DETAILS_RELATED: String
    val API_ALL_REVIEWS: String
    val API_DASHBOARD: String
    val API_DASHBOARD_VIEW_ALL: String?
    val API_DASHBOARD_SUBCATEGORIES: String
    val API_ALL_RELATED_PRODUCTS: String
    val API_STORE: String
    val API_SHIPPING_AND_TAXES: String
    val API_FETCH_CART: String
    val API_SHIPPING_ZONE: String
    val API_SHIPPING_ZONE_LOCATIONS: String?
    val API_SHIPPING_ZONE_METHODS: String?
    val API_APPLICABLE_SHIPPING_METHODS: String?
    val API_GET_POST_DATA: String
    val API_GET_PRODUCT_CATEGORIES: String
    val API_GET_BLOG_CATEGORIES: String
    val API_GET_PAGES: String
    val API_GET_COUNTRIES: String
    val API_WOOCOMMERCE_SETTINGS: String
    val API_BLOGS: String
    val API_CUSTOM_POSTS: String
    val API_PAYMENT_URL: String?
    val API_REFRESH_TOKEN: String

    init {
        BASE_URL_CHECKOUT_GENERIC = getCheckoutUrl()
        BASE_URL_DASHBOARD_GENERIC = getdashboardUrl()
        // Each root reads selectedStore separately. getDefaultGeneric and getdashboardUrl return
        // the same string as getBaseUrl, while getCheckoutUrl differs only in its empty fallback.
        BASE_URL_DEFAULT_GENERIC = getDefaultGeneric();

        API_SIGNIN = "$BASE_URL_GENERIC" + "login"
        API_COOKIES = "$BASE_URL_GENERIC" + "user/auth-cookies"
        API_SIGNUP = "$BASE_URL_GENERIC" + "register"
        API_USER_VERIFY = "$BASE_URL_GENERIC" + "verify-user"
        API_FORGOT_PASSWORD = "$BASE_URL_GENERIC" + "lost-password"
        API_CATEGORY_PRODUCT = "$BASE_URL_GENERIC" + "products"
        API_SUBMIT_REVIEW = "$BASE_URL_GENERIC" + "products/submit-reviews"
        API_USER_DETAILS = "$BASE_URL_GENERIC" + "user/profile"
        CREATE_GUEST_ORDER = "$BASE_URL_GENERIC" + "create-guest-order"
        CHECKOUT_FIELDS = "$BASE_URL_GENERIC" + "checkout-fields"
        API_LOGOUT = "$BASE_URL_GENERIC" + "logout"
        API_CHANGE_PASSWORD = "$BASE_URL_GENERIC" + "user/profile/change-password"
        API_EDIT_PROFILE = "$BASE_URL_GENERIC" + "user/profile"
        API_MENU = "$BASE_URL_GENERIC" + "menu"
        API_CHANGE_PROFLE_IMAGE = BASE_URL_GENERIC + "changeUserImage"
        API_GET_SHIPPING_TAX = "$BASE_URL_GENERIC" + "getShippingTax"
        API_GET_COUNTRY = "$BASE_URL_GENERIC" + "country"
        API_GET_MY_ORDERS = "$BASE_URL_GENERIC" + "orders"
        API_CANCEL_ORDERS = "$BASE_URL_GENERIC" + "cancel-order"
        API_APPLY_COUPON = "$BASE_URL_GENERIC" + "coupons"
        // With no store selected the checkout root is an empty string, so this URL falls back to
        // the website-based root.
        API_CHECKOUT = if (BASE_URL_CHECKOUT_GENERIC.isEmpty()) BASE_URL_CHECKOUT else BASE_URL_CHECKOUT_GENERIC
        API_SORT_FILTER_SEARCH = "$BASE_URL_GENERIC" + "search-products"
        API_PAYMENT_OPTIONS = "$BASE_URL_GENERIC" + "paymentoption"
        API_PAY_ORDER = "$BASE_URL_GENERIC" + "payOrder"
        API_PAYMENT_GATEWAYS = "$BASE_URL_GENERIC" + "paymentgateways"
        API_CREATE_ORDER = "$BASE_URL_GENERIC" + "createorder"
        API_ORDER_DETAILS = "$BASE_URL_GENERIC" + "orderdetails"
        // Ends with a slash, unlike API_CATEGORY_PRODUCT, so this serves as a prefix to which a
        // further path segment is added.
        API_PRODUCT_VARIATION = "$BASE_URL_GENERIC" + "products/"
        API_VERIFY_CART_ITEMS = "$BASE_URL_GENERIC" + "verify-cart-items"
        API_FILTER_ATTRIBUTES = "$BASE_URL_GENERIC" + "products/attributes"
        API_FILTER_ATTRIBUTES_TERMS = "$BASE_URL_GENERIC" + "products/attributes/"
        API_PRODUCT_DETAILS = "$BASE_URL_GENERIC" + "product-details/"
        API_PRODUCT_DETAILS_FREQUENT = "$BASE_URL_GENERIC" + "productDetailFrequentBought"
        API_PRODUCT_DETAILS_REVIEWS = "$BASE_URL_GENERIC" + "products/reviews"
        API_PRODUCT_DETAILS_RATING = "$BASE_URL_GENERIC" + "products/reviews/star-ratings"
        API_PRODUCT_DETAILS_RELATED = "$BASE_URL_GENERIC" + "products"
        API_ALL_REVIEWS = "$BASE_URL_GENERIC" + "getProductAllReviews"
        API_DASHBOARD = BASE_URL_GENERIC + "async-dashboard"
        // This uses the dashboard root, which falls back to the website-based root with no store
        // selected.
        API_DASHBOARD_VIEW_ALL = BASE_URL_DASHBOARD_GENERIC + "selectedproducts"
        API_DASHBOARD_SUBCATEGORIES = "$BASE_URL_GENERIC" + "products"
        API_ALL_RELATED_PRODUCTS = "$BASE_URL_GENERIC" + "getRelatedProducts"
        // This is the only URL built on the default root. Both of its branches match getBaseUrl's,
        // so with store A it is A/api/wc/default.
        API_STORE = "$BASE_URL_DEFAULT_GENERIC" + "default"
        API_SHIPPING_AND_TAXES = "$BASE_URL_GENERIC" + "cartTaxesNew"
        API_FETCH_CART = "$BASE_URL_GENERIC" + "fetchCart"
        API_SHIPPING_ZONE = "$BASE_URL_GENERIC" + "shippingzones"
        API_SHIPPING_ZONE_LOCATIONS = "$BASE_URL_GENERIC" + "shippingzone/locations"
        API_SHIPPING_ZONE_METHODS = "$BASE_URL_GENERIC" + "shippingzone/methods"
        API_APPLICABLE_SHIPPING_METHODS = "$BASE_URL_GENERIC" + "applicable-shipping-method"
        API_GET_POST_DATA = "$BASE_URL_GENERIC" + "getPostData"
        API_GET_PRODUCT_CATEGORIES = "$BASE_URL_GENERIC" + "products/all-categories"
        API_GET_BLOG_CATEGORIES = "$BASE_URL_GENERIC" + "all-blog-categories"
        API_GET_PAGES = "$BASE_URL_GENERIC" + "pages"
        API_GET_COUNTRIES = "$BASE_URL_GENERIC" + "countries"
        API_WOOCOMMERCE_SETTINGS = "$BASE_URL_GENERIC" + "settings"
        API_BLOGS = "$BASE_URL_GENERIC" + "blogs"
        API_CUSTOM_POSTS = "$BASE_URL_GENERIC" + "custom-posts"
        // Not built on an API root. It is the store's site_url exactly as stored, with no
        // "/api/wc/" suffix, and it is null when no store is selected because the safe call
        // short-circuits.
        API_PAYMENT_URL = SharedPreference.getInstance().selectedStore?.site_url
        API_REFRESH_TOKEN = "$BASE_URL_GENERIC" + "refresh"
    }

    // Selected store's API root, or the website-based default when no store is chosen
    private fun getDefaultGeneric(): String {

        return if (SharedPreference.getInstance().selectedStore != null) {
            SharedPreference.getInstance().selectedStore!!.ams_url + "/api/wc/"
        } else {
            BASE_URL_DEFAULT
        }
    }

    /**
     * Like getDefaultGeneric, this returns the website-based root when no store is selected.
     */
    private fun getdashboardUrl(): String {
        return if (SharedPreference.getInstance().selectedStore != null) {
            SharedPreference.getInstance().selectedStore!!.ams_url + "/api/wc/"
        } else {
            BASE_URL_DEFAULT
        }
    }
    /**
     * Holds the website-based fallback roots and the helpers that choose between a store root and
     * that fallback.
     */
    companion object {
        private var api: API? = null

        /**
         * Read only once, when the companion is first initialized, so a later change to the stored
         * website link does not reach MAIN_URL or the aliases below. Example: a stored link S
         * yields MAIN_URL S/api/wc/.
         */
        val WEBSITE_LINK = SharedPreference.getInstance().getString(Constants.AMS_WEBSITE_LINK)
        val MAIN_URL = "$WEBSITE_LINK/api/wc/"
        /**
         * BASE_URL, BASE_URL_CHECKOUT and BASE_URL_DEFAULT form a chain of aliases that all hold
         * the same string as MAIN_URL.
         */
        val BASE_URL = MAIN_URL
        val BASE_URL_CHECKOUT = BASE_URL
        val BASE_URL_DEFAULT = BASE_URL_CHECKOUT

        // Builds a fresh instance each time so the URLs follow the currently selected store
        val instance: API
            get() {
                api = API()
                return api as API
            }

        // Callers write both API.instance and API.getInstance()
        @JvmName("newInstance")
        fun getInstance(): API = instance

        /**
         * Gives the same result as getBaseUrl. The return type is nullable, but both branches
         * produce a non-null string.
         */
        fun getStoreUrl(): String? {
            return if (SharedPreference.getInstance().selectedStore != null) {
                SharedPreference.getInstance().selectedStore!!.ams_url + "/api/wc/"
            } else {
                BASE_URL
            }
        }

        /**
         * Supplies BASE_URL_GENERIC, which every store-dependent path except checkout, dashboard
         * view-all and API_STORE is appended to.
         */
        fun getBaseUrl(): String? {
            return if (SharedPreference.getInstance().selectedStore != null) {
                SharedPreference.getInstance().selectedStore!!.ams_url + "/api/wc/"
            } else {
                BASE_URL
            }
        }

        /**
         * Returns an empty string rather than BASE_URL when no store is selected. API_CHECKOUT in
         * the init block detects this case with isEmpty() and substitutes BASE_URL_CHECKOUT.
         */
        fun getCheckoutUrl(): String {

            return if (SharedPreference.getInstance().selectedStore !=null ) {
                SharedPreference.getInstance().selectedStore!!.ams_url + "/api/wc/"
            } else {
                ""
            }
        }
    }

}
