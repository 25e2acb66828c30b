/*
 * Builds the currency screen's toolbar. onCreate inflates the layout and calls initViews, which
 * binds the toolbar views, sets the title, hides the cart icon and makes the back icon close the
 * screen. It then calls setUiColor, which tints those views from the selected store's theme.
 * setUiColor has to run after initViews because it dereferences the bound views with !!.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference

class Activity_Currency : AppCompatActivity() {
    var iv_cart: ImageView? = null
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text=(getString(R.string._currency))
        iv_cart!!.visibility = View.GONE
        // Only taps on the back icon itself close the screen.
        iv_back!!.setOnClickListener(View.OnClickListener {
            finish()
        })

    }

    private fun setUiColor() {
        // When no store or theme is set, the empty defaults leave baseStyle null, so the tinting
        // below is skipped and the layout's colors stay.
        val storeSettings = SharedPreference.getInstance().selectedStore ?: StoreData()
        baseStyle = (storeSettings.theme ?: Theme()).base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The primary header color tints the status bar and the toolbar background. The
            // secondary color tints the title text and the back icon.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }
}
