/*
 * Hosts the search screen in its own activity. onCreate inflates the layout and uses addFrag to
 * place the fragment from the fragment getter into R.id.container. It then tints the status bar
 * from the selected store's theme. The toolbar home button and the back key both end in
 * onBackPressed, which closes the activity with a slide animation.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.NewScreens.SocialSignIn
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

class SearchReplacementActivity : AppCompatActivity() {
    var mFragment: Fragment? = null
    private var baseStyle: BaseStyle? = null

    /**
     * Builds a new SearchFragment on every read, so each addFrag call commits a fresh instance
     * rather than reusing one.
     */
    private val fragment: Fragment
        get() {
            return SearchFragment.newInstance()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_replacement)
        addFrag()
        baseStyle = SharedPreference.getInstance().selectedStore
                ?.theme
                ?.base_style
        // Any exception here is swallowed, including a missing or unparsable header color, and the
        // status bar then keeps its default color.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                val window = this@SearchReplacementActivity.window
                // The window must draw the system bar background with translucency cleared, or the
                // statusBarColor set below is not shown.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color?:null)
            }
        } catch (e: Exception) {
        }
    }

    private fun addFrag() {
        mFragment = fragment
        if (mFragment != null) {
            // The SocialSignIn branch loads a fresh SettingsFragment with a tag and a back-stack
            // entry; the other branch swaps in mFragment with no back-stack entry.
            if (mFragment is SocialSignIn) {
                this@SearchReplacementActivity.supportFragmentManager.beginTransaction()
                        .replace(R.id.container, SettingsFragment.newInstance(), Constants.searchFragment)
                        .addToBackStack(Constants.searchFragment)
                        .commit()
            } else {
                this@SearchReplacementActivity.supportFragmentManager.beginTransaction()
                        .replace(R.id.container, mFragment!!)
                        .commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            // Back runs first, so the activity is already finishing when the keyboard is hidden.
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
