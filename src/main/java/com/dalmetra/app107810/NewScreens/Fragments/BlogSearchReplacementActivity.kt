package com.dalmetra.app107810.NewScreens.Fragments

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

/**
 * Hosts BlogSearchFragment on its own screen, as SearchReplacementActivity hosts SearchFragment. The fragment reads "iv_back" from this screen's "extra" bundle.
 */
class BlogSearchReplacementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_search_replacement)
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, BlogSearchFragment.newInstance())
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
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
