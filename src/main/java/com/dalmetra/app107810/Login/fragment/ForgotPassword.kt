/*
 * Shows a password-reset screen that takes an email address, styles itself from the selected
 * store's login theme, and posts the address to the forgot-password endpoint. onViewCreated runs
 * initViews first, which binds the views, reads the language code and guest settings, and wires
 * click handlers. It then runs setUiColor, which needs those bound views to apply the background,
 * logo and colors. Submitting calls the inherited NetworkAPICall with the forgot-password
 * endpoint, and the overridden getAPIB, SuccessCallBack and ErrorCallBack handle that same
 * endpoint type. The host activity is cast to LoginActivity throughout, and onDestroy clears the
 * stored location that initViews reads.
 */
package com.dalmetra.app107810.Login.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.CustomViews.AppTextViewSemiBold
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.LoginsignupScreen
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class ForgotPassword : MainFragment() {

    private var api: API? = null
    /**
     * Set to the host activity in initViews; every click handler and callback casts it to
     * LoginActivity, so the fragment has to be hosted there.
     */
    internal var ctx: Context? = null
    internal var progressDialog: Dialog? = null
    internal var jsonObjToPass: String? = null
    /**
     * Bound in initViews and read in setUiColor, so setUiColor must run after initViews or this
     * lateinit access throws.
     */
    internal lateinit var forgotbackgroundimage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container; all view binding happens later in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_forgotpassword, container, false)
    }

    companion object {
        /**
         * Takes no arguments; everything the screen needs is read from SharedPreference once the
         * view exists.
         */
        fun newInstance(): Fragment {
            return ForgotPassword()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: setUiColor dereferences the views that initViews binds, including the
        // lateinit fields.
        initViews(view)
        setUiColor()
    }

    private var loginModuleColor: StoreData? = null
    private fun setUiColor() {
        // Falls back to an empty StoreData so the chained theme lookups resolve to default models
        // instead of null.
        loginModuleColor = SharedPreference.getInstance().selectedStore ?: StoreData()
        val loginSignUpModel = loginModuleColor?.theme?.loginsignup_screen ?: LoginsignupScreen()

        // Set Screen Ui
        var loginImage = loginSignUpModel.login_screen_bg_image
        // With no background image the root gets a plain color: an empty color string gives black,
        // and any other value, including null which then becomes "#000000", is passed through
        // Helper.colorcodeverify.
        if (loginImage.isNullOrBlank()) {
            if (loginSignUpModel.login_screen_bg_color == "") {
                requireView().findViewById<RelativeLayout>(R.id.parent_forgot)
                    .setBackgroundColor(Color.parseColor("#000000"))
            } else {
                requireView().findViewById<RelativeLayout>(R.id.parent_forgot).setBackgroundColor(Color.parseColor(
                    Helper.colorcodeverify(loginSignUpModel.login_screen_bg_color?:"#000000")
                ))
            }


        } else {
            // The image URL is aws_url, then user_id and app_id each after a "/", then the
            // background directory and the file name joined with nothing between them, so the
            // directory value has to carry its own trailing separator if one is needed.
            val builder = StringBuilder()
            builder.append(loginModuleColor?.aws_url?:"")
            builder.append("/")
            builder.append(loginSignUpModel.user_id)
            builder.append("/")
            builder.append(loginSignUpModel.app_id)
            builder.append("/")
            builder.append(loginModuleColor?.aws_directory?.loginRegister?.loginBackground?.background?:"")
            builder.append("")
            builder.append(loginImage)
            loginImage = builder.toString()


            val opcacity = loginSignUpModel.opacity_color
            // With an overlay color, the child layout is painted with it and its alpha is taken
            // from opacity_percent; without one, the background image itself is dimmed instead.
            if (!opcacity.isNullOrEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.child_forgot).setBackgroundColor(Color.parseColor(loginSignUpModel.opacity_color))
                val opacity_percent = loginSignUpModel.opacity_percent
                // Converts a percent to a 0–255 alpha using integer division: "50" gives
                // 50*255/100 = 127, held as 127.0.
                val opacity_percent_number = (opacity_percent!!.toInt() * 255 / 100).toDouble()
                Log.e("Opacity", String.format(Locale.US, "%.0f", opacity_percent_number).toDouble().toString())
                // The value is formatted with no decimals, turned back into "127.0", stripped of
                // ".0" and parsed, so 50 percent ends as alpha 127.
                requireView().findViewById<RelativeLayout>(R.id.child_forgot).background.setAlpha(String.format(Locale.US, "%.0f", opacity_percent_number).toDouble().toString().replace(".0",""
                ).toInt())

            } else
                forgotbackgroundimage.setAlpha(0.62f)

            // Glide loads the built URL asynchronously into the background view, tied to this
            // fragment's lifecycle.
            Glide.with(this)
                .load(loginImage)
                .into(forgotbackgroundimage)
        }

        try {
            // equals on a null alignment is false, so no branch runs and the layout's own gravity
            // stays; any exception falls back to centering.
            if (loginSignUpModel.login_screen_app_logo_alignment.equals("center")) {
                _relativeLogoWithGravity!!.setGravity(Gravity.CENTER)
            }
            if (loginSignUpModel.login_screen_app_logo_alignment.equals("right")) {
                _relativeLogoWithGravity!!.setGravity(Gravity.RIGHT)
            }
            if (loginSignUpModel.login_screen_app_logo_alignment.equals("left")) {
                _relativeLogoWithGravity!!.setGravity(Gravity.LEFT)
            }
        }catch (e: Exception){
            _relativeLogoWithGravity!!.setGravity(Gravity.CENTER)
        }

        var appLogo = loginSignUpModel.login_screen_app_logo_image
        // With no logo image, both the logo image and the logo text are hidden; the text and its
        // color are still set, so only a visibility change is needed to show it.
        if (appLogo.isNullOrBlank()) {
            requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.GONE
            requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).visibility = View.GONE
            requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).text = loginSignUpModel.login_screen_app_logo_text?:""
            if ((loginSignUpModel.login_screen_app_logo_text_color ?: "") != "")
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_app_logo_text_color?:"#000000")))
        } else {
            // Same URL layout as the background, but using the logo directory.
            val builder = StringBuilder()
            builder.append(loginModuleColor?.aws_url?:"")
            builder.append("/")
            builder.append(loginSignUpModel.user_id)
            builder.append("/")
            builder.append(loginSignUpModel.app_id)
            builder.append("/")
            builder.append(loginModuleColor?.aws_directory?.loginRegister?.loginLogo?.logo?:"")
            builder.append("")
            builder.append(appLogo)
            appLogo = builder.toString()

            Log.e("logoimageurl ", appLogo)
            val builder1: RequestBuilder<Drawable> = Glide.with(this).load(appLogo)
            builder1.into(requireView().findViewById(R.id.logo_img))
        }

        try {
            if (loginSignUpModel.login_screen_app_logo_alignment.equals("center")) {
                _relativeLogoWithGravity!!.setGravity(Gravity.CENTER)
            }
            if (loginSignUpModel.login_screen_app_logo_alignment.equals("right")) {
                _relativeLogoWithGravity!!.setGravity(Gravity.RIGHT)
            }
            if (loginSignUpModel.login_screen_app_logo_alignment.equals("left")) {
                _relativeLogoWithGravity!!.setGravity(Gravity.LEFT)
            }
        }catch (e: Exception){
            _relativeLogoWithGravity!!.setGravity(Gravity.CENTER)
        }

        // One state list built from the secondary color is shared by the input's background tint,
        // the layout's hint and the layout's tint, so all three match.
        val  colorManager: ColorStateList = ColorStateList.valueOf(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_secondary_color_v2?:"#000000")))

        ViewCompat.setBackgroundTintList(
            inputEmailText,
            colorManager
        )
        requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout).setDefaultHintTextColor(colorManager);
        requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout).setBackgroundTintList(colorManager)

        // Icons and headings use the primary color, while body text, typed text and hints further
        // down use primary_color_v2.
        atTheRate?.drawable?.setTint(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color?: "#000000")))


        homeText?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color?: "#000000")))
        toolbarForgot?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color?: "#000000")))
        iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color)))
        requireView().findViewById<AppTextViewMedium>(R.id.forgotText).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color?: "#000000")))
        requireView().findViewById<TextView>(R.id.forgotContent).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color_v2?: "#000000")))
        inputEmailText.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color_v2?: "#000000")))
        requireView().findViewById<TextView>(R.id._textForgetPassword).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color_v2?: "#000000")))
        requireView().findViewById<TextView>(R.id._textForgetPassword).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color_v2?: "#000000")))

        inputEmailText.setHintTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_primary_color_v2?: "#000000")))

        // Submit Button
        requireView().findViewById<Button>(R.id.submit)?.background?.mutate()?.setTint(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_button_color?:"#000000")))
        // The background above is mutated before tinting, so the tint stays on this button's
        // drawable and does not change shared drawable state; the label uses the separate button
        // text color.
        requireView().findViewById<Button>(R.id.submit).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_button_text_color?:"#000000")))

        // The cancel link takes the button color rather than a text color.
        requireView().findViewById<AppTextViewRegular>(R.id.cancel_action).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_button_color?:"#000000")))

        // The skip background gets the button color here and a fixed alpha of 61 on the 0–255
        // scale two lines below.
        _relateSkip!!.background?.setTint(Color.parseColor(Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_button_color ?: "#000000")))
        _imageCross!!.drawable?.setTint(Color.parseColor(Helper.colorcodeverify(loginSignUpModel.login_screen_secondary_color_v2)))

        _relateSkip!!.background.setAlpha(61);

    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored location that initViews compares against "cart" and "account", so a
        // later instance does not inherit it.
        SharedPreference.getInstance().putString(Constants.location, "")
    }





    var first: String? = null
    var second: String? = null
    private var location: String? = null
    var lan: String? = null

    internal var _relativeLogoWithGravity: RelativeLayout? = null
    internal var homeText: TextView? = null
    internal var toolbarForgot: TextView? = null
    internal var iv_back: ImageView? = null
    internal var ll_back: LinearLayout? = null
    internal lateinit var inputEmailText: EditText
    internal var poweredImage: ImageView? = null
    internal var atTheRate: ImageView? = null
    internal var poweredRel: RelativeLayout? = null
    internal var _relateSkip: RelativeLayout? = null
    internal var _imageCross: ImageView? = null
    internal var checkwhitelabel: Int = 0
    /**
     * Reads stored language and location, binds views into the fields above, applies guest-mode
     * visibility and registers all click handlers.
     */
    private fun initViews(view: View) {

        try {
            // A code like "en-US" gives first "en" and second "US"; a code without a hyphen, such
            // as "ar", throws on separated[1], and the catch sets first to the whole code.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val separated =
                lan!!.split("-")
            first = separated[0]
            second = separated[1]
        } catch (e: Exception) {
            first = lan
        }

        try {
            // Read before the guest check below, which uses it to hide the home link when the
            // screen was opened from cart or account.
            location = SharedPreference.getInstance().getString(Constants.location)
            Log.e("Location", location!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        forgotbackgroundimage = view.findViewById(R.id.forgotbackgroundimage) as ImageView
        _relativeLogoWithGravity = view.findViewById(R.id._relativeLogoWithGravity) as RelativeLayout
        atTheRate = view.findViewById(R.id.atTheRate)
        homeText = view.findViewById(R.id.homeText)
        toolbarForgot = view.findViewById(R.id.toolbarForgot)
        iv_back = view.findViewById(R.id.iv_back)
        ll_back = view.findViewById(R.id.ll_back)
        inputEmailText = view.findViewById(R.id.inputEmailText)
        _relateSkip = view.findViewById(R.id._relateSkip)
        _imageCross = view.findViewById(R.id._imageCross)


        // Arabic and Persian codes switch the email field to right-to-left text direction.
        if (first!! == "ar" || first!! == "fa") {
            inputEmailText.textDirection = View.TEXT_DIRECTION_RTL
        }
        api = API.getInstance()
        ctx = activity
        val checkguestmodel = SharedPreference.getInstance().selectedStore
        val accountSettingsEnvelop = checkguestmodel?.account_settings
        val responseLogin =
            SharedPreference.getInstance().selectedStore ?: StoreData()

        val get_guest_result =
            responseLogin.theme ?: Theme()
        val guestSettings =
            get_guest_result.app_settings ?: AppSettings()
        val get_guest_login = guestSettings.general_settings ?: GeneralSettings()
        val temp_mode = get_guest_login.guest_browsing_allowed_bool ?: 0
        // Visibility is changed only when guest browsing is enabled (value 1); otherwise the home
        // link keeps its layout visibility.
        if(temp_mode == 1){
            if(location!! != "cart" && location!! != "account"){
                homeText?.setVisibility(View.VISIBLE)
            }else{
                homeText?.setVisibility(View.GONE)
            }

        }

        // Continuing as a guest opens HomeActivity, finishes the login activity, and stores a
        // guest, non-portal, not-first-time state with no login session.
        homeText!!.setOnClickListener {
            val mIntent = Intent(ctx, HomeActivity::class.java)
            startActivity(mIntent)
            (ctx as LoginActivity).finish()
            // These flags are still written after finish() is requested, because finish does not
            // stop this listener from completing.
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
        }

        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            if (validate()) {
                // The empty JsonObject is passed as it is; the actual request body is built from
                // the email field in getAPIB.
                NetworkAPICall(api!!.API_FORGOT_PASSWORD, true, Const.POST, JsonObject())
            }
        }

        // Cancel, the back arrow, the skip area and the back row all route to the activity's back
        // handling.
        requireView().findViewById<AppTextViewRegular>(R.id.cancel_action).setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }

        iv_back!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }

        _relateSkip!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }

        ll_back!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }
    }

    private fun validate(): Boolean {

        // On an invalid address the field gets focus and an error message, and no request is made.
        if (!Helper.isValidEmailCom(inputEmailText.text.toString())) {
            inputEmailText.requestFocus()
            inputEmailText.error = getString(R.string.valid_email)
            return false
        }

        return true
    }

    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Only the forgot-password type gets a builder; any other type returns null.
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            val `object` = JsonObject()
            // The body is {"email": field text}, read when the request is built, so edits made
            // after submit but before this point are included.
            `object`.addProperty("email", inputEmailText.text.toString())
            Log.e("REQUEST", `object`.toString())
            // Sent as a JSON body with a 15000 ms timeout.
            return Ion.with(this).load(api!!.API_FORGOT_PASSWORD).setTimeout(15000)
                .setJsonObjectBody(`object`) as Builders.Any.B
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

        // A successful reset request goes straight back to the previous screen; neither the
        // response object nor the array is read.
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            (ctx as LoginActivity).onBackPressed()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Hides the inherited progress indicator and shows the raw error string as a short toast.
        mprogress.hide()
        Toast.makeText(ctx, jsonstring, Toast.LENGTH_SHORT).show()
    }


}
