/*
 * Starts the app under a fr-rCA device configuration and checks that Robolectric's application is
 * wacApp and that wacApp.appContext is that instance. It also checks that the default locale and
 * the resource configuration both become language-only "fr".
 */
package com.dalmetra.app107810.Utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WacAppTest {
    @Test
    @Config(qualifiers = "fr-rCA")
    fun manifestApplicationStartsAndTakesTheLocaleFromTheDeviceLanguage() {
        val app = RuntimeEnvironment.getApplication()

        assertEquals(wacApp::class.java, app.javaClass)
        assertSame(app, wacApp.appContext)
        // The device's language "fr" becomes the language of the default locale.
        assertEquals(Locale("fr"), Locale.getDefault())
        // Locale("fr") has no country, so the CA region from the qualifier is expected to be
        // dropped.
        assertEquals(Locale("fr"), app.resources.configuration.locales[0])
    }
}
