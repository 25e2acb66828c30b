/*
 * Checks that picking a language on MultipleLanguageActivity stores its code and title in
 * SharedPreference and closes the screen. It then checks that the next Splash start applies that
 * language to the default locale. The row is created and bound by hand rather than through layout,
 * then clicked.
 */
package com.dalmetra.app107810.NewScreens

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Login.LoginStandIn
import com.dalmetra.app107810.R
import com.dalmetra.app107810.asInstalledOnADevice
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.store.StoreServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MultipleLanguageActivityTest {

    @Test
    fun pickedLanguageIsTheOneSplashAppliesNext() {
        val context = RuntimeEnvironment.getApplication()
        // Opened as the settings screen opens it, with the store's language under "lang".
        val intent = Intent(context, MultipleLanguageActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("lang", "en-us") })
        val screen = Robolectric.buildActivity(MultipleLanguageActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        val adapter = list.adapter as LanguageAdapter
        // Creates a row of view type 0 and binds it to position 8, the row the assertions below
        // expect to be French (France).
        val row = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(row, 8)
        row.itemView.performClick()

        assertEquals("fr-FR", SharedPreference.getInstance().getString(Constants.languageCode))
        assertEquals("French (France)", SharedPreference.getInstance().getString(Constants.languageTitle))
        // The screen finishes itself once a language is picked.
        assertTrue(screen.isFinishing)

        // The next start, as the launcher starts the app: Splash with no pair in the intent.
        Locale.setDefault(Locale.US)
        // Splash needs StoreServer running and the app state that asInstalledOnADevice sets up
        // before it is launched.
        StoreServer.start()
        asInstalledOnADevice(context)
        val splash = com.dalmetra.app107810.Login.activity.Splash::class.java
        Robolectric.buildActivity(splash, Intent(context, splash)).setup()
        // Polls until the default language is "fr". The assertion after it fails if the wait ran
        // out.
        LoginStandIn.idleUntil { Locale.getDefault().language == "fr" }
        assertEquals("fr", Locale.getDefault().language)
    }
}
