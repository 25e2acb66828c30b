/*
 * Subclasses pass only a layout id and a fragment factory. onCreate places a fresh fragment from
 * the factory in R.id.container, then paints the status bar. Back, from the system or the
 * toolbar's home arrow, finishes the screen with a slide.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

/**
 * A screen that hosts one fragment in its layout's container, as SearchReplacementActivity hosts
 * SearchFragment: the store's header colour on the status bar, and a slide back.
 */
open class FragmentHostActivity(private val layout: Int, private val fragment: () -> Fragment) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        // savedInstanceState is not checked, so this runs on every onCreate, including after
        // rotation, and a new fragment from the factory replaces any restored one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment())
                .commit()
        // A missing or unreadable header colour leaves the default status bar colour.
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.parseColor(SharedPreference.getInstance().selectedStore?.theme?.base_style?.header_primary_color)
        } catch (e: Exception) {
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

    override fun onBackPressed() {
        finish()
        // Called right after finish, so this sets the exit animation and the screen slides out to
        // the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
