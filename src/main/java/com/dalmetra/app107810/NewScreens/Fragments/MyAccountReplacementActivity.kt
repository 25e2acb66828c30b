/*
 * Hosts MyAccountFragment as a full screen and colours the status bar with the store's header
 * colour. All the account work happens in the fragment. This activity only handles back navigation
 * and its slide-out animation.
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
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

/**
 * The account as its own screen (the drawer's profile row, the side menu), hosting
 * MyAccountFragment, which reads this screen's "extra" bundle ("iv_back" = "yes").
 */
class MyAccountReplacementActivity : AppCompatActivity() {
    var mFragment: Fragment? = null
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account_replacement)

        mFragment = MyAccountFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, mFragment!!)
                .commit()
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        // The status bar colour can only be set from API 21 onward. On older versions the default
        // bar stays.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow acts like the back button and also closes the keyboard.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        // Slides this screen out to the right as it closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
