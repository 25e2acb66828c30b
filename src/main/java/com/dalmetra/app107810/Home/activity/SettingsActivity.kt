/*
 * Hosts the settings screens in one container. It starts with the Settings fragment and steps back
 * through the store and currency screens by hand. onCreate sets the toolbar as the action bar
 * before adding the first fragment and setting the back arrow on that action bar. onBackPressed
 * maps each fragment to its parent screen instead of popping the back stack, and the up arrow
 * follows the same path.
 */
package com.dalmetra.app107810.Home.activity

import android.view.MenuItem
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dalmetra.app107810.Home.fragment.CurrencyFragment
import com.dalmetra.app107810.Home.fragment.StoreAndCurrency
import com.dalmetra.app107810.Home.fragment.StoreFragment
import com.dalmetra.app107810.NewScreens.Fragments.SettingsFragment as Settings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

class SettingsActivity : AppCompatActivity() {

    var mFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        initviews()

        addFrag()

        val backArrow = resources.getDrawable(R.mipmap.back)
        supportActionBar!!.setHomeAsUpIndicator(backArrow)
    }

    /**
     * Returns a new Settings instance on every read.
     */
    private val fragment: Fragment
        get() = Settings.newInstance()

    private fun initviews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    private fun addFrag() {
        this.mFragment = fragment

        if (mFragment != null) {
            if (mFragment is Settings) {
                // A second new Settings instance is placed, not mFragment itself; it is tagged and
                // pushed on the back stack under Constants.settings.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, Settings.newInstance(), Constants.settings).addToBackStack(Constants.settings).commit()
            } else {
                val fragTransaction = supportFragmentManager.beginTransaction()
                fragTransaction.replace(R.id.container, mFragment!!).commit()
            }
        }
    }

    override fun onBackPressed() {
        // Each screen is replaced by its parent and pushed on the back stack, not popped, so
        // entries pile up; only the final else hands back to the default handling.
        val container = supportFragmentManager.findFragmentById(R.id.container)

        if (container is Settings)
        {
            // From the Settings screen, back closes the activity, whatever the back stack holds.
            finish()
        }
        else if (container is StoreFragment)
        {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency)
                    .addToBackStack(Constants.storeAndCurrency).commit()
        }
        else if (container is StoreAndCurrency)
        {
            // Leaving the store-and-currency screen sets both temporary store and currency
            // selections to null before Settings is shown again.
            SharedPreference.instance.setTempSelectedStore(null)
            SharedPreference.instance.setTempSelectedCurrency(null)

            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, Settings.newInstance(), Constants.settings).addToBackStack(Constants.settings).commit()
        }
        else if (container is CurrencyFragment)
        {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency)
                    .addToBackStack(Constants.storeAndCurrency).commit()
        }
        else
        {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun setToolbarTitle(title: String) {
        // Sets the layout's toolbar_title view, which is separate from the action bar's own title.
        findViewById<TextView>(R.id.toolbar_title).setText(title)
    }

}
