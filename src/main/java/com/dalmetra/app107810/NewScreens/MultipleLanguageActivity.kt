/*
 * Shows a vertical list of languages to choose from and closes as soon as one is picked. onCreate
 * reads an optional "lang" value from the "extra" bundle, then initview builds the toolbar and
 * list, and setUiColor applies the store's header colors. The activity implements SelectLanguage
 * and hands itself to LanguageAdapter as the listener, so a tap in the list comes back through
 * languageClick. That call records the code in language_code and finishes the activity.
 */
package com.dalmetra.app107810.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.util.ArrayList

class MultipleLanguageActivity : AppCompatActivity() , SelectLanguage {
    var ll_back : LinearLayout? = null
    var mainLin: LinearLayout? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null
    var text_toolbar:TextView? = null
    var lang: String? = ""
    /**
     * Holds the last code reported by languageClick; it stays "" until a row is tapped.
     */
    internal var language_code = ""
    var languageClick : SelectLanguage? = null
    /**
     * Not assigned anywhere here; the list is built locally in initview instead.
     */
    private var languageList: ArrayList<LanguageModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_language)
        // Applies the enter/exit animations to the transition that opens this screen.
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // The adapter needs a non-null SelectLanguage, and this activity is that listener.
        languageClick = this
        Log.e(
            "LanguageCodeFromSharedPref",SharedPreference.getInstance().getString(Constants.languageCode)
        )
        // A missing "extra" bundle throws on the `!!`, the exception is swallowed, and lang keeps
        // its initial "". If the bundle lacks "lang", getString gives null and the log call's `!!`
        // throws into the same empty catch.
        try {
            val bundle2 = intent.getBundleExtra("extra")!!
            lang = bundle2.getString("lang")

            Log.e("langur",lang!!)
        } catch (e: Exception) {
        }
        // initview must run first, because setUiColor dereferences card_toolbar, text_toolbar and
        // iv_back with `!!` and would throw while they are still null.
        initview()
        setUiColor()
    }
    /**
     * These lateinit fields are assigned only in initview; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var couponItemsRecyclerView: RecyclerView
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>

    private fun initview() {
        card_toolbar = findViewById<CardView>(R.id.card_toolbar)
        iv_back =  findViewById<ImageView>(R.id.iv_back)
        ll_back =  findViewById<LinearLayout>(R.id.ll_back)
        mainLin =  findViewById<LinearLayout>(R.id.mainLin)
        iv_cart =  findViewById<ImageView>(R.id.iv_cart)
        text_toolbar =  findViewById<TextView>(R.id.text_toolbar)
        text_toolbar!!.text = getString(R.string.language_title)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            finish()
        }
        // finish() runs on the finger-down event rather than on release. The event is still passed
        // to the view's own onTouchEvent so normal touch handling continues, and true is returned
        // only when the view is null.
        ll_back!!.setOnTouchListener { view, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }

            view?.onTouchEvent(motionEvent) ?: true
        }
        couponItemsRecyclerView = findViewById(R.id.recycler)
        // Each entry holds three strings: an English name, the name written in that language, and
        // a code. The array order is the order in which rows reach the adapter.
        val models = arrayOf(
            LanguageModel("English","English","en-us"),
            LanguageModel("English (Australia)","English (Australia)","en-au"),
            LanguageModel("English (Canada)","English (Canada)","en-ca"),
            LanguageModel("English (New Zealand)","English (New Zealand)","en-nz"),
            LanguageModel("English (South Africa)","English (South Africa)","en-sa"),
            LanguageModel("English (UK)","English (UK)","en-gb"),
            LanguageModel("French (Belgium)","Français de Belgique","fr-BE"),
            LanguageModel("French (Canada)","Français du Canada","fr-CA"),
            LanguageModel("French (France)","Français","fr-FR"),
            LanguageModel("Spanish (Argentina)","Español de Argentina","es-ar"),
            LanguageModel("Spanish (Chile)","Español de Chile","es-cl"),
            LanguageModel("Spanish (Colombia)","Español de Colombia","es-co"),
            LanguageModel("Spanish (Guatemala)","Español de Guatemala","es-gt"),
            LanguageModel("Spanish (Mexico)","Español de México","es-mx"),
            LanguageModel("Spanish (Peru)","Español de Perú","es-pe"),
            LanguageModel("Spanish (Puerto Rico)","Español de Puerto Rico","es-pr"),
            LanguageModel("Spanish (Spain)","Español","es-es"),
            LanguageModel("Spanish (Venezuela)","Español de Venezuela","es-ve"),
            LanguageModel("Chinese (China)","简体中文","zh-cn"),
            LanguageModel("Chinese (Hong Kong)","香港中文版","ab-bc"),
            LanguageModel("Chinese (Taiwan)","繁體中文","ab"),
            LanguageModel("Dutch","Nederlands","nl-nl"),
            LanguageModel("Dutch (Belgium)","Nederlands (België)","nl-be"),
            LanguageModel("Danish","Dansk","da-dk"),
            LanguageModel("German","Deutsch","de-de"),
            LanguageModel("German (Switzerland)","Deutsch (Schweiz)","de-ch"),
            LanguageModel("Hindi","हिन्दी","hi-in"),
            LanguageModel("Italian","Italiano","it-it"),
            LanguageModel("Japanese","日本語","ja"),
            LanguageModel("Korean","한국어","ko-kr"),
            LanguageModel("Portuguese (Brazil)","Português do Brasil","pt-br"),
            LanguageModel("Portuguese (Portugal)","Português","pt-pt"),
            LanguageModel("Russian","Русский","ru-ru"),
            LanguageModel("Swiss German","Schwyzerdütsch","gsw"),
            LanguageModel("Turkish","Türkçe","tr-tr"),
            LanguageModel("Arabic","عربي","ar-ar"),
            LanguageModel("Persian","فارسی","fa-ir"),
            LanguageModel("Persian (Afghanistan)","فارسی (افغانستان)","fa-af"),
            LanguageModel("Hebrew","עִבְרִית","iw-il"),
            LanguageModel("Polish","Polskie","pl-jp"),
            LanguageModel("Swedish","Svenska","sv-se"),
            LanguageModel("Thai","ไทย","th-th"),
            LanguageModel("Vietnamese","Tiếng Việt","vi-vi")
        )


        // Vertical and not reversed, so the first array entry is shown at the top.
        couponItemsRecyclerView!!.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        // The `!!` on lang needs a non-null value, which holds when no "extra" bundle arrived and
        // lang is still "".
        adapterCouponItems = LanguageAdapter(this,models,languageClick!!,lang!!)
        couponItemsRecyclerView!!.adapter = adapterCouponItems
    }


    private fun setUiColor() {
        // Empty StoreData and Theme objects stand in when nothing is stored, so a missing store or
        // theme leaves baseStyle null and keeps the layout's default colors.
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window: Window = this.window
            // The window must draw system bar backgrounds, with translucent status cleared, for
            // the statusBarColor assignment to show. Color.parseColor throws
            // IllegalArgumentException if the string it receives is not a recognized color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            card_toolbar!!.setBackgroundColor(
               Color.parseColor(
                    Helper.colorcodeverify(
                       baseStyle!!.header_primary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                       Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            // SRC_IN replaces the icon's colors with the header secondary color and keeps the
            // icon's alpha shape.
            iv_back!!.setColorFilter(
               Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )


        }
    }
    /**
     * A row tap ends here: the code is kept in this instance's language_code and logged, and the
     * screen closes back to the previous one.
     */
    override fun languageClick(code: String) {
        language_code = code
        Log.e(
            "LanguageCode : ", code
        )
        finish()
    }

    /**
     * The default back handling runs first and is then followed by finish(), so closing matches
     * the toolbar back action.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
