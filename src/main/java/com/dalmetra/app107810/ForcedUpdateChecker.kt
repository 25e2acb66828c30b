/*
 * Reads three Remote Config values and compares the required version with the installed one, part
 * by part. The Builder collects a listener and then runs a one-off checker; calling check on a
 * checker directly does the same. Nothing is fetched here, so the result depends on the values
 * Remote Config has already activated.
 */
package com.dalmetra.app107810

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Asks for an app update when Remote Config says one is required (force_update_required) and its
 * version (force_update_current_version) is newer than the installed versionName; the listener
 * then gets the store URL (force_update_store_url).
 */
class ForcedUpdateChecker(private val context: Context, private val onUpdateNeededListener: OnUpdateNeededListener?) {

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String?)
    }

    fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            val requiredVersion = remoteConfig.getString(KEY_CURRENT_VERSION)
            // A null versionName becomes "", which parses as version 0, so any required version
            // with a nonzero part counts as newer.
            val installedVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            if (isNewer(requiredVersion, installedVersion)) {
                // With a null listener, a needed update goes unreported.
                onUpdateNeededListener?.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL))
            }
        }
    }

    /**
     * Returns a Builder for the given context; the listener of the checker it is called on plays
     * no part.
     */
    fun with(context: Context): Builder = Builder(context)

    class Builder(private val context: Context) {
        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        fun check() {
            // Each call makes a new checker with whatever listener was set, possibly none.
            ForcedUpdateChecker(context, onUpdateNeededListener).check()
        }
    }

    companion object {
        const val KEY_UPDATE_REQUIRED = "force_update_required"
        const val KEY_CURRENT_VERSION = "force_update_current_version"
        const val KEY_UPDATE_URL = "force_update_store_url"

        /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9"; a missing part counts as 0. */
        private fun isNewer(version: String, than: String): Boolean {
            // Non-numeric parts count as 0, so "1.2-beta" reads as 1 and 0.
            val a = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
            val b = than.split(".").map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                // The first differing part decides: "2.1" against "2.0.9" differs at 1 versus 0,
                // so it is newer.
                if (diff != 0) return diff > 0
            }
            // Equal versions, such as "2.0" and "2", are not newer, so no update is asked for.
            return false
        }
    }
}
