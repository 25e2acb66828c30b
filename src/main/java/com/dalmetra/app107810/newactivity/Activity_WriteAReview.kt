/*
 * Shows a form for reviewing one product, with an optional star rating, the reviewer's name and
 * email, and the review text, and posts it to the review endpoint. onCreate reads the product id,
 * then initViews binds the views and wires the submit button, and setUiColor applies the store
 * theme. onResume applies the saved language and runs initViews again. On submit, the click
 * handler fills star_rating, name_text and email_text and calls validate. NetworkCall then calls
 * back getAPIB, which reads those fields to build the JSON body, so they must be set before the
 * network call starts.
 */
package com.dalmetra.app107810.newactivity

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own NetworkCall callback: getAPIB supplies the request builder, and SuccessCallBack
 * or ErrorCallBack receives the outcome.
 */
class Activity_WriteAReview : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    private var baseStyle: BaseStyle? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var rv_toolbaar: RelativeLayout? = null
    private var api: API? = null
    lateinit var nc: NetworkCall
    /**
     * Only getAPIB writes request and requestUrl, storing the last body and endpoint it built.
     */
    private var request = ""
    private var requestUrl = ""
    /**
     * Comes from the launching intent and must parse as an integer in getAPIB.
     */
    var product_id: String? = null

    var rating_star: RatingBar? = null
    var rate_product_text: TextView? = null

    var reviewEditText: EditText? = null
    /**
     * star_rating, name_text and email_text are filled by the submit click and read later by
     * getAPIB.
     */
    var star_rating:String? = null
    var name_text:String? = null
    var email_text:String? = null

    var name_input: TextInputLayout? = null
    var email_input: TextInputLayout? = null

    var nameEditText: EditText? = null
    var emailEditText: EditText? = null

    var btn_reviewSubmit: Button? = null

    var name: String? = null
    var lname: String? = null
    var email: String? = null

    /**
     * Set from the store's review-rating setting, and decides whether a rating is sent and
     * required.
     */
    var star_visible: Boolean? = false

    /**
     * lan is split on "-": "pt-BR" gives first "pt" and second "BR", while "en" makes parts[1]
     * throw, so the catch sets first to the whole code.
     */
    var lan:String? = null
    var first:String? = null
    var second:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n_activity_writeareview)
        var bundle = intent.getBundleExtra("extra")

        // If the bundle is absent, the exception is swallowed and product_id stays null.
        try {
            product_id = bundle!!.getString("product_id")
        }catch (e:Exception){

        }
        initViews()
        setUiColor()
    }

    /**
     * Sets every label and hint from resources, so running it again after a locale change
     * refreshes the text. It runs from onCreate and again on every onResume through applyLanguage,
     * which replaces the submit listener each time.
     */
    private fun initViews() {
       api = API.getInstance()
        nc = NetworkCall(this, this)

        rating_star = findViewById(R.id.rating_star)
        rv_toolbaar = findViewById(R.id.rv_toolbaar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = resources.getString(R.string.writereview)
        iv_cart = findViewById(R.id.iv_cart)

        rate_product_text = findViewById(R.id.rate_product_text)
        rate_product_text!!.setText(R.string.rat_product)

        btn_reviewSubmit = findViewById(R.id.btn_reviewSubmit)
        btn_reviewSubmit!!.setText(R.string._submit)

        iv_cart!!.visibility = View.GONE
        iv_back!!.setImageResource(R.drawable.n_cross)
        // These sizes are raw pixels, not dp.
        iv_back!!.getLayoutParams().height = 40
        iv_back!!.getLayoutParams().width = 40

        reviewEditText = findViewById(R.id.reviewEditText)
        reviewEditText!!.setHint(R.string.write_your_review)
        nameEditText = findViewById(R.id.nameEditText)
        name_input = findViewById(R.id.name_input)
        email_input = findViewById(R.id.email_input)
        nameEditText!!.setHint(R.string._name)
        emailEditText = findViewById(R.id.emailEditText)
        emailEditText!!.setHint(R.string.test_email)

        // Only the woocommerce_enable_review_rating entry matters. If no entry matches,
        // star_visible keeps its current value and the bar keeps its layout visibility.
        for(data in SharedPreference.getInstance().wooCommerceSettingsList){
            if(data.id == "woocommerce_enable_review_rating"){
                if(data.value!!.equals("yes")){
                    rating_star!!.visibility=View.VISIBLE
                    star_visible=true
                }else{
                    rating_star!!.visibility=View.GONE
                    star_visible=false
                }
            }
        }
        name = SharedPreference.getInstance().getString(Constants.name)
        lname = SharedPreference.getInstance().getString(Constants.lname)
        email = SharedPreference.getInstance().getString(Constants.email)

        // A signed-in user sees the name field only when the stored name is exactly empty, and the
        // email field is left as the layout sets it. A guest sees both fields.
        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            if(name.equals("")){
                name_input!!.visibility = View.VISIBLE
            }
        } else {
            name_input!!.visibility = View.VISIBLE
            email_input!!.visibility = View.VISIBLE
        }

        btn_reviewSubmit!!.setOnClickListener{
            // Signed-in users submit the stored first and last name joined by a space, or the
            // typed name when the name field is shown because the stored name is empty. Guests
            // submit whatever they typed in the two fields.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                name_text = if (name_input!!.visibility == View.VISIBLE) nameEditText!!.text.toString() else name+" "+lname
                email_text = email
            } else {
                name_text = nameEditText!!.text.toString()
                email_text = emailEditText!!.text.toString()
            }

            // A Float rating of 3.5 becomes "3.5". A hidden bar sends an empty string.
            if(star_visible == true){
                star_rating = rating_star!!.rating.toString()
            }else{
                star_rating = ""
            }

            if(validate()){
                // A rating of 0 prints as "0.0", meaning no star was chosen. It blocks submission
                // only when the bar is shown.
                if(star_visible == true && rating_star!!.rating.toString()=="0.0"){
                    Toast.makeText(this, getString(R.string.rating_required), Toast.LENGTH_LONG).show()
                }else{
                    // An empty JsonObject is passed because getAPIB builds the real body from the
                    // fields.
                    nc.NetworkAPICall(api!!.API_SUBMIT_REVIEW, true, Const.POST, JsonObject());
                }
            }
        }

    }

    /**
     * Reacts only to ll_back, by going back.
     */
    override fun onClick(v: View?) {
        if(v == ll_back){
            onBackPressed()
        }
    }

    /**
     * Runs on every resume, so a language change made elsewhere is picked up when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()


        try {

            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val parts = lan!!.split("-")
            first = parts[0]
            second = parts[1]
        } catch (e: Exception) {
            first = lan
        }

        // Only the primary code is compared, so "ar-SA" reduces to "ar" and gets right-to-left
        // text.
        when(first!!){
            "fa", "ar" -> reviewEditText!!.textDirection = View.TEXT_DIRECTION_RTL
            else -> reviewEditText!!.textDirection = View.TEXT_DIRECTION_LTR

        }

        applyLanguage(activity = this, first!!)
    }

    /**
     * Sets the process default locale and the resource configuration to the language alone, with
     * no region. It then calls initViews so strings reload in that language.
     */
    private fun applyLanguage(activity:Activity, language: String) {
        val locale = Locale(language)
        val resources = resources
        val metrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, metrics)
        initViews()
    }

    /**
     * Returns true only when every visible required field is non-empty, and each empty field gets
     * its error text. Checks run in the order name, review, email. Example: with name and email
     * empty and review filled, the name field gets focus, both fields show errors, and the result
     * is false.
     */
    private fun validate():Boolean{
        // Only the first invalid field gets the focus.
        var cancel = false
        if(name_input!!.visibility==View.VISIBLE) {
            // Check for a valid name.
            if (TextUtils.isEmpty(nameEditText!!.text.toString())) {
                nameEditText!!.requestFocus();
                nameEditText!!.error = getString(R.string.name_empty)
                cancel = true
            }
        }

        if (TextUtils.isEmpty(reviewEditText!!.text.toString())) {
            if(!cancel){
                reviewEditText!!.requestFocus();
            }
            reviewEditText!!.error = getString(R.string.enter_your_review)
            cancel = true
        }

        if(email_input!!.visibility==View.VISIBLE) {
            // Check for a valid email.
            if (TextUtils.isEmpty(emailEditText!!.text.toString())) {
                if(!cancel){
                    emailEditText!!.requestFocus();
                }
                emailEditText!!.error = getString(R.string.email_empty)
                cancel = true
            }
        }

        return !cancel
    }

    /**
     * Does nothing unless the selected store has a theme. That includes the back-button click
     * listener, which is wired only here.
     */
    private fun setUiColor() {
        if (SharedPreference.getInstance().selectedStore?.theme != null) {

            // The fallbacks make baseStyle non-null, so the check below always passes when this
            // branch runs.
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData())
                .theme ?: Theme()).base_style ?: BaseStyle()

            if (baseStyle != null) {
                // Each color string goes through Helper.colorcodeverify before Color.parseColor.
                val card_home = findViewById<CardView>(R.id.card_toolbar)!!
                card_home.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                val window: Window = this.window
                // A status bar color takes effect only when the window draws system bar
                // backgrounds and the status bar is not translucent.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                val cart_img = iv_back!!.drawable
                cart_img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // The submit button gets a rectangle with 10-pixel rounded corners, filled with
                // button_color.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))

                btn_reviewSubmit!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                btn_reviewSubmit!!.setBackground(shape)
                iv_back!!.setColorFilter(
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            }

            iv_cart!!.visibility = View.GONE
            ll_back!!.setOnClickListener { onBackPressed() }
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // The exit plays the slide-down animation.
        overridePendingTransition(R.anim.stay, R.anim.slide_downn)
    }

    /**
     * Builds a body only for the submit endpoint. It returns null for any other endpoint, or when
     * building throws; for example, a null or non-numeric product_id makes toInt throw.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_SUBMIT_REVIEW) {
            try {
                var jsonObject = JsonObject()
                // product_id is sent as a number, and rating as a string, which is empty when the
                // bar is hidden.
                jsonObject.addProperty("product_id", product_id!!.toInt())
                jsonObject.addProperty("rating", star_rating)
                jsonObject.addProperty("reviewer", name_text)
                jsonObject.addProperty("reviewer_email", email_text)
                jsonObject.addProperty("review", reviewEditText!!.text.toString())

                request = jsonObject.toString()
                requestUrl = apitype
                Log.e("REQUEST", jsonObject.toString())
                // Posts the JSON body with a 15000 ms timeout.
                return Ion.with(this)
                    .load(api!!.API_SUBMIT_REVIEW)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
            } catch (e: Exception) {
            }
        }
        return null
    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // After a successful submit, shows a confirmation and closes the screen.
        if (apitype == api!!.API_SUBMIT_REVIEW) {
            Toast.makeText(this, getString(R.string.review_submit), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The error text from NetworkCall is shown as it is.
        Toast.makeText(this, jsonstring, Toast.LENGTH_LONG).show()
    }
}
