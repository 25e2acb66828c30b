/*
 * Checks that a custom_script support module reaches the chat screen. The test selects
 * StoreServer's store, replaces its customer support modules with one enabled custom_script entry,
 * and stores the store again. It then opens Settings with iv_back set, as the side menu does, and
 * taps the chat row. The started Intent builds CustomScripts, whose WebView is expected to have
 * loaded HTML that contains the script tag.
 */
package com.dalmetra.app107810.NewScreens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dalmetra.app107810.Home.activity.selectStandInStore
import com.dalmetra.app107810.ModelClasses.StoreModel.CustomerSupportModules
import com.dalmetra.app107810.ModelClasses.StoreModel.SupportModule
import com.dalmetra.app107810.ModelClasses.StoreModel.SupportModuleData
import com.dalmetra.app107810.NewScreens.Fragments.SettingsReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.store.StoreServer

@RunWith(RobolectricTestRunner::class)
class CustomScriptsTest {

    @Test
    fun theCustomScriptChatOpensItsPage() {
        selectStandInStore(StoreServer.start())
        val script = "<script src=\"https://chat.example/widget.js\"></script>"
        val prefs = SharedPreference.getInstance()
        val store = prefs.selectedStore!!
        // Both the modules' status and the entry's own status are 1, and the script travels as
        // module_script.
        store.theme!!.subscription_add_ons!!.customer_support_modules =
            CustomerSupportModules(1, listOf(SupportModule("custom_script", 1, SupportModuleData(module_script = script))))
        prefs.selectedStore = store

        // Settings, as the side menu opens it; its "Chat with us" row.
        val settings = Robolectric.buildActivity(SettingsReplacementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SettingsReplacementActivity::class.java)
                .putExtra("extra", Bundle().apply { putString("iv_back", "yes") })).setup().get()
        settings.findViewById<View>(R.id.rv_chat).performClick()
        // The chat screen is built from the Intent Settings started, so it receives exactly the
        // extras Settings passed.
        val chat = Robolectric.buildActivity(CustomScripts::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        assertEquals("Chat with us", chat.findViewById<TextView>(R.id.text_toolbar).text.toString())
        // The script is expected inside the data given to loadDataWithBaseURL, not loaded as a
        // URL.
        assertTrue(shadowOf(chat.findViewById<WebView>(R.id.scripts)).lastLoadDataWithBaseURL.data.contains(script))
    }
}
