/*
 * Holds only compile-time string constants, which Kotlin inlines into callers. NetworkCall builds
 * its headers from the header names and bearer, picks ACCESS_TOKEN or PORTAL_ACCESS_TOKEN from
 * preferences, and reads error text under FRAGMENTERROR. SharedPreference clears ACCESS_TOKEN and
 * REFRESH_TOKEN when the session ends.
 */
package com.dalmetra.app107810.Utils

/**
 * Fixed strings of the HTTP layer and the screens: methods, header names, preference keys, keys of
 * the store's JSON answers, WooCommerce order statuses and intent keys.
 */
object Const {

    // HTTP methods, passed to NetworkAPICall and to Ion's load(method, url)
    const val GET = "GET"
    const val POST = "POST"

    // Header names and the scheme of the Authorization value ("Bearer <token>")
    const val ACCEPT = "Accept"
    const val AUTHORIZATION = "Authorization"
    /**
     * These are header names only; NetworkCall takes the values from preferences under Constants
     * keys.
     */
    const val AMSCLIENTID = "AMS-CLIENT-ID"
    const val AMSCLIENTSECRET = "AMS-CLIENT-SECRET"
    const val bearer = "Bearer"

    // Preference keys
    const val ACCESS_TOKEN = "ACCESS_TOKEN"
    /**
     * NetworkAPICall reads this key instead of ACCESS_TOKEN when isPortal is true.
     */
    const val PORTAL_ACCESS_TOKEN = "PORTAL_ACCESS_TOKEN"
    /**
     * removeloginsession drops this together with ACCESS_TOKEN; PORTAL_ACCESS_TOKEN is not among
     * the keys it removes.
     */
    const val REFRESH_TOKEN = "REFRESH_TOKEN"
    const val SEARCHED_QUERY = "SEARCHED_QUERY"
    const val PREF_KEY_CURRENT_LAT = "PREF_KEY_CURRENT_LAT"
    const val PREF_KEY_CURRENT_LONG = "PREF_KEY_CURRENT_LONG"

    /**
     * Keys of the store's JSON answers. A success flag is compared as text with TRUE. An error
     * answer carries its message under FRAGMENTERROR ("error") or, for 422, also MESSAGE.
     */
    const val DATA = "data"
    const val SUCCESS = "success"
    const val TRUE = "true"
    const val MESSAGE = "message"
    const val FRAGMENTERROR = "error"

    // WooCommerce order statuses, compared with an order's status
    const val PENDING = "pending"
    const val PROCESSING = "processing"
    const val ONHOLD = "on-hold"
    const val COMPLETED = "completed"
    const val CANCELLED = "cancelled"
    const val REFUNDED = "refunded"
    const val FAILED = "failed"
    const val TRASH = "trash"
    const val ANY = "any"

    // Intent extra keys and values
    const val TITLE = "TITLE"
    const val NAME = "NAME"
    const val SEARCH = "SEARCH"
    const val SELECTED = "SELECTED"
    const val URL = "URL"
    const val EXTRA_KEY_LAT = "EXTRA_KEY_LAT"
    const val EXTRA_KEY_LONG = "EXTRA_KEY_LONG"
    const val MAP_TYPE_KEY = "MAP_TYPE_KEY"
    const val MAP_DRAWER_TYPE = "MAP_DRAWER_TYPE"
    const val extra = "extra"
    const val FROM_PAYMENT_ACTIVITY = "FROM_PAYMENT_ACTIVITY"
}
