/*
 * Sets a fixed Android id in Settings.Secure and puts one signature on the package's info, so code
 * that reads either under Robolectric finds a value.
 */
package com.dalmetra.app107810

import android.content.Context
import android.content.pm.Signature
import android.provider.Settings
import org.robolectric.Shadows.shadowOf

/** What a device and its installer give the app and Robolectric leaves out: an Android id and a signed package. */
fun asInstalledOnADevice(context: Context) {
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f1c0a2b3c4d5e6f")
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures =
        arrayOf(Signature("308201a2308201"))
}
