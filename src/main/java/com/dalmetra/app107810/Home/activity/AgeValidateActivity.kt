/*
 * Shows an age-confirmation screen styled from the stored selected store's theme and records the
 * user's answer in SharedPreference. onCreate inflates the layout, then initviews binds the views
 * and wires both buttons, then setUiColor applies the background, colors, texts and logo. onResume
 * reads the stored language code, makes it the resources locale and calls initviews again so the
 * button labels reload in that language. Accepting sets IsChecked to true and opens HomeActivity
 * for a stored login session or guest flag, otherwise LoginActivity. Closing clears the flags and
 * finishes.
 */
package com.dalmetra.app107810.Home.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.AwsDirectory
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.LoginLogo
import com.dalmetra.app107810.ModelClasses.StoreModel.LoginRegister
import com.dalmetra.app107810.ModelClasses.StoreModel.LoginsignupScreen
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import java.util.Locale

class AgeValidateActivity : AppCompatActivity() {
    /**
     * Stored language code as read in onResume; first is the part before the first "-" and second
     * the part after it, so "en-US" gives "en" and "US".
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    private val IS_WP_SKIP_LOGIN = 0
    private var baseStyle: BaseStyle? = null
    private var btnacceptage: TextView? = null
    private var _relateCloseApp: RelativeLayout? = null
    private var textcloseapp: TextView? = null
    /**
     * Selected store data, assigned only inside setUiColor when a store is stored; it stays null
     * otherwise and the logo section falls back to default objects.
     */
    private var loginModuleColor: StoreData? = null
    private var parent_layout: RelativeLayout? = null
    private var logo_text: TextView? = null
    private var background_image: ImageView? = null
    private var image_logo: ImageView? = null
    /**
     * Overlay above the background image that receives the theme's opacity color and alpha.
     */
    internal var child_sign_in: RelativeLayout? = null
    private var textagecontent: TextView? = null
    private var textagedesc: TextView? = null
    private var loginsignup_screens: LoginsignupScreen? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_age_validatenew)

       // initviews must run before setUiColor, which dereferences the bound views with !!.
       initviews()
        setUiColor()

    }

    /**
     * Binds views, loads the button labels from string resources and installs both click
     * listeners. It runs from onCreate and again from applyLanguage, so the labels are re-read
     * under the current locale and the listeners are replaced by identical ones.
     */
    private fun initviews() {
        background_image = findViewById(R.id.background_image)
        parent_layout = findViewById(R.id.parent_layout)
        child_sign_in = findViewById(R.id.child_sign_in)
        logo_text = findViewById(R.id.logo_text)
        textcloseapp = findViewById(R.id.textcloseapp)
        btnacceptage = findViewById(R.id.btnacceptage)
        _relateCloseApp = findViewById(R.id._relateCloseApp)
        btnacceptage!!.setText(R.string.accept)
        textcloseapp!!.setText(R.string.closeapp)
        textagecontent = findViewById(R.id.textagecontent)
        textagedesc = findViewById(R.id.textagedesc)



        // Close path: stores AGE_ABOVE18 and IsChecked as false and finishes without starting
        // another screen.
        textcloseapp!!.setOnClickListener {
            SharedPreference.getInstance().putBoolean(
                Constants.AGE_ABOVE18,
                false
            )
            SharedPreference.getInstance().putBoolean(
                Constants.AGE_ABOVE18,
                false
            )
            SharedPreference.getInstance().putBoolean(
                Constants.IsChecked,
                false
            )
            finish()
        }
        // Accept path: stores IsChecked as true, then picks the next screen and finishes this one
        // in every branch.
        btnacceptage!!.setOnClickListener {
            SharedPreference.getInstance().putBoolean(
                Constants.IsChecked,
                true
            )
            // A login session is checked first (default false), then the guest flag; only when
            // neither is set does the user go to LoginActivity.
            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                val intent =
                    Intent(this@AgeValidateActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            } else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                val intent =
                    Intent(this@AgeValidateActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val i2 = Intent(
                    this@AgeValidateActivity,
                    LoginActivity::class.java
                )
                // The header flag travels inside a nested Bundle under the "extra" key, so the
                // receiver has to read that bundle before it can read "header".
                val bundle = Bundle()
                bundle.putString("header", "yes")
                i2.putExtra("extra", bundle)
                startActivity(i2)
                finish()
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. For "en-US" the split gives first
     * "en"; for "en" alone, reading parts[1] throws, and the catch sets first to the whole stored
     * code.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.LanguageCode)
            val parts = lan!!.split("-").toTypedArray()
            first = parts[0]
            second = parts[1]
        } catch (e: Exception) {
            first = lan
        }
        applyLanguage(this, first!!)
    }

    /**
     * Makes the language the JVM default locale and writes it into this activity's resource
     * configuration, then re-runs initviews so string resources are resolved again in that locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val myLocale = Locale(language)
        val res: Resources = resources
        val dm: DisplayMetrics = res.displayMetrics
        Locale.setDefault(myLocale)
        val config: Configuration = res.configuration
        config.setLocale(myLocale)
        res.updateConfiguration(config, dm)
        initviews()
    }

    /**
     * Styles the screen from the selected store's theme. Everything except the logo is skipped
     * when no store is stored; the logo part always runs, using default objects when data is
     * missing.
     */
    private fun setUiColor() {
        val resultForSelectedStore = SharedPreference.getInstance().selectedStore
        if (resultForSelectedStore != null) {

            baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
            loginModuleColor = SharedPreference.getInstance().selectedStore ?: StoreData()

            // Any value other than the empty string, including null, takes the image branch.
            if (loginModuleColor?.theme?.loginsignup_screen?.login_screen_bg_image != "") {
                // With aws_url "A", user_id 5, app_id 9, background "bg/" and image "x.png" this
                // yields "A/5/9/bg/x.png". The directory and file name are joined with no
                // separator, so any slash between them must come from the directory value.
                val file: String =
                    loginModuleColor?.aws_url + "/" +
                            loginModuleColor?.theme!!.loginsignup_screen!!.user_id + "/" +
                            loginModuleColor?.theme!!.loginsignup_screen!!.app_id + "/" +
                            loginModuleColor?.aws_directory!!.loginRegister!!.loginBackground!!.background +
                            loginModuleColor?.theme!!.loginsignup_screen!!.login_screen_bg_image
                Log.e("login background", file)
                val opacitycolor =
                    loginModuleColor?.theme?.loginsignup_screen?.opacity_color
                // With an opacity color the overlay is tinted and given an alpha; without one the
                // image itself is dimmed instead.
                if (!opacitycolor.isNullOrEmpty()) {
                    child_sign_in!!.setBackgroundColor(
                        Color.parseColor(
                            loginModuleColor?.theme?.loginsignup_screen?.opacity_color
                        )
                    )
                    // integer percentage of the full 0..255 alpha range
                    val opacitytransparent =
                        255 * loginModuleColor?.theme?.loginsignup_screen?.opacity_percent!!.toInt() / 100
                    // For opacity_percent 40: 255 * 40 / 100 = 102 in integer math, formatted as
                    // "102", parsed to 102.0, printed as "102.0", stripped to "102" and applied as
                    // alpha 102.
                    val formatedOpacity = String.format(Locale.US, "%.0f", opacitytransparent.toDouble())
                    val OPACITY = formatedOpacity.toDouble()
                    Log.e("Opacity", OPACITY.toString())

                    child_sign_in!!.background.alpha =
                        OPACITY.toString().replace(".0", "").toInt()
                } else {
                    // Image shown at 62 percent opacity when no overlay color is set.
                    background_image!!.alpha = 0.62f
                }
                // Glide loads the image asynchronously into background_image in both opacity
                // cases.
                Glide.with(this).load(file).into(background_image!!)
            } else {
                val login_screen_bg_color =
                    loginModuleColor?.theme?.loginsignup_screen?.login_screen_bg_color
                // An empty color string falls back to black; any other value is passed through
                // Helper.colorcodeverify before parsing.
                if (login_screen_bg_color == "") {
                    parent_layout!!.setBackgroundColor(Color.parseColor("#000000"))

                } else {
                    parent_layout!!.setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                loginModuleColor?.theme?.loginsignup_screen?.login_screen_bg_color as String
                            )
                        )
                    )
                }
            }

            // Each cast to String requires that theme field to be non-null; the three texts share
            // the primary color, while the button uses its own text and fill colors.
            textagecontent!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_primary_color_v2 as String)
                )
            )
            textagedesc!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        loginModuleColor?.theme?.loginsignup_screen?.login_screen_primary_color_v2 as String
                    )
                )
            )
            textcloseapp!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        loginModuleColor?.theme?.loginsignup_screen?.login_screen_primary_color_v2 as String
                    )
                )
            )
            btnacceptage!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        loginModuleColor?.theme?.loginsignup_screen?.login_screen_button_text_color as String
                    )
                )
            )

            btnacceptage!!.background?.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        loginModuleColor?.theme?.loginsignup_screen?.login_screen_button_color as String
                    )
                )
            )
            // The close button background gets the button color at alpha 51 of 255, about 20
            // percent. Any exception here is swallowed, so the consent texts below are still set.
            try {
                _relateCloseApp!!.background
                    ?.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                loginModuleColor?.theme?.loginsignup_screen?.login_screen_button_color as String
                            )
                        )
                    )
                _relateCloseApp!!.background.alpha = 51
            } catch (e: Exception) {
            }
            // Title and description come from the consent form feature of the theme's subscription
            // add-ons.
            textagecontent!!.text = loginModuleColor?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_title
            textagedesc!!.text =
                loginModuleColor?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_description
        }

        // Default Theme and LoginsignupScreen objects let the logo code run even without a store
        // or theme.
        loginsignup_screens = (loginModuleColor?.theme ?: Theme()).loginsignup_screen ?: LoginsignupScreen()

        val login_screen_app_logo_image = loginsignup_screens!!.login_screen_app_logo_image
        // A non-blank logo image name shows the image view and hides every text logo container.
        if (login_screen_app_logo_image != null && !login_screen_app_logo_image.isBlank()) {
            findViewById<LinearLayout>(R.id.ll_logoimg).visibility = View.GONE
            findViewById<ImageView>(R.id.logo_img_signup).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_logotext).visibility = View.GONE
            logo_text!!.visibility = View.GONE

            val awsUrl = loginModuleColor?.aws_url ?: ""
            val awsDirectory = loginModuleColor?.aws_directory ?: AwsDirectory()
            val loginRegister = awsDirectory.loginRegister ?: LoginRegister()
            val loginLogo = loginRegister.loginLogo ?: LoginLogo()
            val logo = loginLogo.logo ?: ""

            // With aws_url "A", user_id 5, app_id 9, logo directory "logo/" and image "l.png" this
            // yields "A/5/9/logo/l.png"; a missing url, directory or image name becomes an empty
            // string.
            val logoimageUrl = "$awsUrl/${loginsignup_screens?.user_id}/${loginsignup_screens?.app_id}/${logo}${loginsignup_screens?.login_screen_app_logo_image ?: ""}"

            Log.e("logo image url ", logoimageUrl)
            Glide.with(this)
                .load(logoimageUrl)
                .into(findViewById<ImageView>(R.id.logo_img_signup))

        } else {
            findViewById<LinearLayout>(R.id.ll_logoimg).visibility = View.GONE
            findViewById<ImageView>(R.id.logo_img_signup).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_logotext).visibility = View.GONE
            // Text logo path: the image is hidden, and the text color is applied only when a
            // non-empty color is stored, so otherwise the layout's default color remains.
            logo_text!!.visibility = View.VISIBLE
            logo_text!!.text = loginsignup_screens!!.login_screen_app_logo_text ?: ""
            if ((loginsignup_screens!!.login_screen_app_logo_text_color ?: "") != "") {
                logo_text!!.setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screens!!.login_screen_app_logo_text_color ?: "")))
            }
        }
    }


    /**
     * After the default back handling, clears the variation list held by the SharedPreference
     * singleton.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SharedPreference.getInstance().variationArrayList.clear()

    }
}
