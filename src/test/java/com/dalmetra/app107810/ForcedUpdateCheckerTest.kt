/*
 * Checks ForcedUpdateChecker's decision against an installed version of 1.9.0, feeding three
 * required versions through Remote Config defaults.
 */
package com.dalmetra.app107810

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForcedUpdateCheckerTest {

    private val storeUrl = "https://play.google.com/store/apps/details?id=com.dalmetra.app107810"

    @Test
    fun asksForTheUpdateOnlyWhenTheRequiredVersionIsNewer() {
        val app = RuntimeEnvironment.getApplication()
        // Of 1.10.0, 1.9.0 and 1.8.5, exactly one may ask for the update. 1.10.0 is newer only
        // when the parts are compared as numbers, because as text it sorts before 1.9.0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.0"
        val urls = ArrayList<String?>()
        val listener = object : ForcedUpdateChecker.OnUpdateNeededListener {
            override fun onUpdateNeeded(updateUrl: String?) {
                urls.add(updateUrl)
            }
        }

        // The way HomeActivity starts the check.
        for (required in listOf("1.10.0", "1.9.0", "1.8.5")) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                mapOf("force_update_required" to true, "force_update_current_version" to required, "force_update_store_url" to storeUrl)
            )
            // A null from with() silently skips the rest of the chain, and nothing is added to
            // urls.
            ForcedUpdateChecker(app, null).with(app)?.onUpdateNeeded(listener)?.check()
        }

        assertEquals(listOf(storeUrl), urls)
    }
}
