/*
 * Lets a shopper turn loyalty points into a cart discount: it shows the stored points balance,
 * converts entered points into money with the store's ratio setting, and asks the server to apply
 * them. onCreate reads the cart amount from the launching intent, starts an asynchronous read of
 * the Room cart table, and loads settings and views through initViews, which onResume runs again
 * after applying the saved language. When partial redemption is set to "no", partialRedemption
 * fills in and locks a point count chosen from the balance, cart total, quantity and configured
 * limits. The apply button goes through onClick to NetworkCall, which gets its request from
 * getAPIB and reports back through SuccessCallBack or ErrorCallBack. A success stores the discount
 * and the points in SharedPreference under two keys that the remove dialog clears again.
 */
package com.dalmetra.app107810.NewScreens

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own click listener, used only for the apply button, and its own NetworkCall
 * callback. NetworkCall asks getAPIB for the request and delivers the result to SuccessCallBack or
 * ErrorCallBack on this same instance, so all state stays in these fields.
 */
class RedeemRewardsActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {
    private lateinit var back: ImageView
    private lateinit var toolbar: CardView
    internal lateinit var progress: ProgressBar
    /**
     * Holds the clear-text icon. onTextChanged shows it only while the points field has text.
     */
    private lateinit var clearSerachRelate: RelativeLayout
    /**
     * pointsRelate, alertRelate and applyRedeemRelate make up the entry state. SuccessCallBack
     * hides all three and shows pointsCard, and the remove dialog does the reverse.
     */
    private lateinit var pointsRelate: RelativeLayout
    private lateinit var alertRelate: RelativeLayout
    private lateinit var applyRedeemRelate: RelativeLayout
    /**
     * The points to redeem. Its text drives the worth preview, the onClick limit check, the
     * request body and the points-to-calculate value stored after success.
     */
    private lateinit var pointsField: EditText
    /**
     * Error line filled by onClick and ErrorCallBack. It is hidden again whenever the field text
     * changes.
     */
    private lateinit var invalid: TextView
    private lateinit var afterRedeem: TextView
    /**
     * Shows the balance, then the remaining balance after a success. onClick compares the entered
     * points against this text, not against rewardBalance.
     */
    private lateinit var points: TextView
    private lateinit var worthPoint: TextView
    private lateinit var applyRedeem: TextView
    private lateinit var minimum: TextView
    private lateinit var itemWorthPoints: TextView
    /**
     * Bound to the view with id cancel. Its click opens the dialog that takes back applied points.
     */
    private lateinit var remove: ImageView
    private lateinit var ll_back: LinearLayout
    private lateinit var applySuccess: LinearLayout
    private lateinit var title: TextView
    /**
     * Summary card shown only after a successful redemption, with the points used and the server's
     * discount value.
     */
    private lateinit var pointsCard: CardView
    private lateinit var your_balance: TextView
    private lateinit var pts: TextView
    /**
     * Points balance as a string, read in onCreate and parsed by partialRedemption.
     * Integer.parseInt there expects a whole number.
     */
    private var balance: String? = null
    /**
     * Cart amount from the intent with the currency symbol and commas stripped, for example
     * "1234.50". It stays null if the extra is missing or unreadable.
     */
    private var total: String? = null
    /**
     * Sum of productQuantity over the cart rows. getDataFromCartTable recomputes it from zero once
     * the rows arrive.
     */
    private var quantity: Int = 0
    internal var product: Product? = null
    var final_points: String? = null
    lateinit var nc: NetworkCall
    private var api: API? = null
    internal lateinit var cartProducts: ArrayList<Product>
    /**
     * Redeem ratio string from the settings. initViews splits it on ":" into first and second.
     */
    var rewardRatio: String? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Right side of the ratio. A point count times second divided by first gives its money value.
     */
    var second: String? = null
    /**
     * Left side of the ratio. The minimum point count is the minimum discount times first divided
     * by second.
     */
    var first: String? = null
    var multi: String? = null
    /**
     * Cart minimum discount. An empty value counts as zero in partialRedemption.
     */
    var minPointsDiscount: String? = null
    /**
     * Cart-wide cap and per-item cap. partialRedemption tests both with a string comparison before
     * parsing them as whole numbers.
     */
    var maxPointsDiscount: String? = null
    var productMaxDiscount: String? = null
    /**
     * Language code parts split at "-" by onResume, for example "ar" and "SA" from "ar-SA". Only
     * first_ is used afterwards.
     */
    var first_: String? = null
    var second_: String? = null
    var lan: String? = null
    /**
     * Balance read from the same preference key as balance. It is used for the display, the zero
     * check and the subtraction in SuccessCallBack.
     */
    var rewardBalance: String? = null
    var customerId: String? = null
    internal lateinit var spMain: SharedPreference
    /**
     * Partial-redemption setting. The value "no" makes onCreate and getDataFromCartTable pre-fill
     * and lock the field.
     */
    var redeemPointsRedemption: String? = null
    /**
     * The discount value the server returned. It is stored under Constants.rewardDiscountAmount
     * and shown in itemWorthPoints.
     */
    var rewardDiscountAmount: String? = null

    var subscription_add_ons = SubscriptionAddOns()
    /**
     * Request body and target that getAPIB records before it builds the Ion call.
     */
    private var request = ""
    private var requestUrl = ""
    /**
     * The ENGLISH locale keeps "." as the decimal point and "," as the grouping mark. These stay
     * fixed even after applyLanguage changes the default locale.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Fraction digits for all money text. It defaults to 2 and is replaced by the store's
     * woocommerce_price_num_decimals setting when that value is a string.
     */
    internal var decimal: Int? = 2
    /**
     * Store settings list scanned by initViews for the currency position and the decimals.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * One of "left", "right", "left_space" or "right_space". Any other value leaves the money text
     * views unchanged wherever they are formatted.
     */
    internal var currencyposition = "left"
    /**
     * In-memory copy of the Room cart rows. It is filled only on the main thread by
     * getDataFromCartTable and read by onCreate, partialRedemption and getObjectForRedeemPoints.
     */
    var arrCartData = ArrayList<CartTableEntity>()
    /**
     * Bound to the clearSerach view. The clear action itself is attached to clearSerachRelate.
     */
    private lateinit var cancel: ImageView
    private var text_pointworth: TextView? = null


    /**
     * The order of steps matters here. The cart read starts first but delivers later, total and
     * balance are set before initViews, and partialRedemption needs both the settings and the
     * views that initViews sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_rewards)
        // This only queues the read. The rows come back through a main-thread Handler post, which
        // cannot run until onCreate has returned.
        getDataFromCartTable()

        overridePendingTransition(R.anim.enter, R.anim.exit)

        // For example, an "Amount" of the currency symbol followed by "1,234.50" becomes
        // "1234.50". Any exception is swallowed and leaves total null.
        try {
            val bundle = intent.getBundleExtra("extra")
            var Total_Amount_ = bundle!!.getString("Amount")
            Total_Amount_ = Total_Amount_!!.replace(Constants.currencySymbol, "")
            Total_Amount_ = Total_Amount_.replace(",", "")
            total = Total_Amount_
            Log.e("Total_amount", total.toString())
        } catch (e: Exception) {
        }

        // arrCartData is still empty here because the posted cart runnable has not run yet. So
        // this loop leaves quantity at 0, and the real sum is computed when the rows arrive.
        for (aCartDataFirst in arrCartData) {
            quantity = quantity + Integer.parseInt(aCartDataFirst.productQuantity)
        }
        Log.e("Total_quantity", quantity.toString())

        // Read before initViews, so partialRedemption below already has the balance it parses.
        balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
        Log.e("Total_balance", balance.toString())

        initViews()

        // With partial redemption off, the point count is chosen and locked for the user. With it
        // on, a zero balance disables both the field and the apply button, and any other balance
        // leaves manual entry open.
        if (redeemPointsRedemption == "no") {

            partialRedemption(total!!.toDouble(), quantity)
        } else {
            if (rewardBalance == "0") {
                pointsField.setHint(R.string.zero_points_message)
                pointsField.isEnabled = false
                applyRedeemRelate.isEnabled = false
            }
        }
        // Keeps the worth preview in step with the field. This listener also fires for the
        // programmatic setText calls in partialRedemption and the clear handlers.
        pointsField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(cs: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                // Non-empty text shows the clear icon and the preview and hides any earlier error.
                if (cs?.length!! > 0) {
                    clearSerachRelate.visibility = View.VISIBLE
                    applySuccess.visibility = View.VISIBLE
                    invalid.visibility = View.GONE
                    // Converts the entered points into their currency value using the redeem ratio
                    var d = java.lang.Double.parseDouble(pointsField.getText().toString()) * java.lang.Double.parseDouble(this@RedeemRewardsActivity.second!!) / java.lang.Double.parseDouble(this@RedeemRewardsActivity.first!!)

                    // With 2 decimals and d = 2.5, the text is symbol+"2.50" for left,
                    // "2.50"+symbol for right, "2.50 "+symbol for right_space and symbol+" 2.50"
                    // for left_space.
                    when (currencyposition) {
                        "left" -> worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                        "right" -> worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                        "right_space" -> worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                        "left_space" -> worthPoint.text = "${Constants.currencySymbol} ${f.format(java.lang.Double.parseDouble(d.toString()))}"
                    }

                } else {
                    // Empty text hides the preview, the clear icon and the error together.
                    applySuccess.visibility = View.GONE
                    clearSerachRelate.visibility = View.GONE
                    invalid.visibility = View.GONE
                }
            }

            override fun afterTextChanged(arg0: Editable?) {

            }
        })

        // Setting empty text also runs the empty branch of onTextChanged. The checks below hide
        // the same two views when they are still visible.
        clearSerachRelate.setOnClickListener { v ->
            pointsField.setText("")
            if (invalid.visibility == View.VISIBLE) {
                invalid.visibility = View.GONE
            }
            if (applySuccess.visibility == View.VISIBLE) {
                applySuccess.visibility = View.GONE
            }
        }

        // Asks first, then undoes an applied redemption. Choosing "no" just closes the dialog.
        remove.setOnClickListener { v ->
            AlertDialog.Builder(this)
                    .setMessage(resources.getString(R.string.want_remove_points))
                    .setPositiveButton(resources.getString(R.string.yes)) { dialog, which ->
                        points.text = rewardBalance
                        // Empties the two keys SuccessCallBack wrote, so the stored discount and
                        // points no longer hold the last redemption.
                        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
                        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")

                        // Restores the entry state and hides pointsCard, the reverse of the switch
                        // in SuccessCallBack.
                        pointsRelate.visibility = View.VISIBLE
                        alertRelate.visibility = View.VISIBLE
                        applyRedeemRelate.visibility = View.VISIBLE
                        minimum.visibility = View.VISIBLE
                        pointsCard.visibility = View.GONE
                        // Clearing the field runs the watcher's empty branch, which hides the
                        // preview.
                        pointsField.setText("")
                    }
                    .setNegativeButton(resources.getString(R.string.no), null)
                    .show()
        }

        // The header's back area closes the screen.
        ll_back.setOnClickListener { v -> finish() }

        // Runs last because it colours views that initViews looked up.
        setUiColor()
    }

    /**
     * Reads the redeem and store settings and binds all views. onResume runs it again through
     * applyLanguage, so on every resume each field set here is reset, including points, which goes
     * back to the stored balance.
     */
    private fun initViews() {
        api = API.getInstance()
        // The activity is passed as both context and callback, which routes requests through
        // getAPIB and the two result callbacks below.
        nc = NetworkCall(this, this)
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        redeemPointsSettings = SharedPreference.getInstance().redeemPointsSettings
        // Every read of redeemPointsSettings here uses !!, so these settings must already be in
        // SharedPreference before the screen opens.
        rewardRatio = redeemPointsSettings!!.wcPointsRewardsRedeemPointsRatio
        redeemPointsRedemption = redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
        maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
        minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
        productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount

        // For example, "100:1" gives first "100" and second "1". Both halves stay strings and are
        // parsed at each use.
        val first_second = rewardRatio!!.split(":")
        this.first = first_second[0]
        this.second = first_second[1]
        Log.e("FIRSTSECIND", this.first + this.second)
        Log.e("RedeemRatio", rewardRatio!!)

        // If several entries match, the last one wins. Non-string values are skipped, so "left"
        // stays the default, and the value is lower-cased so that, for example, "LEFT_SPACE"
        // matches.
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos") {
                if (wooCommerceSettings.value is String) {
                    val pos = wooCommerceSettings.value as String?
                    currencyposition = pos!!.toLowerCase(Locale.ROOT)
                }
            }
        }

        // For example, a string value "3" sets three fraction digits for every money amount on
        // this screen.
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_price_num_decimals") {
                if (wooCommerceSettings.value is String) {
                    val pos = wooCommerceSettings.value as String?
                    decimal = Integer.parseInt(pos!!.toLowerCase(Locale.ROOT))
                }
            }
        }

        // Minimum and maximum digits are both fixed, so 2.5 prints as "2.50" and 2.456 rounds to
        // "2.46" with 2 decimals.
        f.minimumFractionDigits = decimal!!
        f.maximumFractionDigits = decimal!!

        back = findViewById<View>(R.id.back) as ImageView
        ll_back = findViewById<View>(R.id.ll_back) as LinearLayout
        applySuccess = findViewById<View>(R.id.applied) as LinearLayout

        // The two close icons are bound across their ids: cancel gets clearSerach and remove gets
        // the view with id cancel.
        cancel = findViewById<View>(R.id.clearSerach) as ImageView
        remove = findViewById<View>(R.id.cancel) as ImageView
        title = findViewById<View>(R.id.title) as TextView
        your_balance = findViewById<View>(R.id.your_balance) as TextView
        pts = findViewById<View>(R.id.pts) as TextView
        // The labels are set in code, so running this again after applyLanguage shows them in the
        // new locale.
        title.setText(R.string.redeem_rewards)
        your_balance.setText(R.string.your_balance)
        pts.setText(R.string.pts)
        points = findViewById<View>(R.id.points) as TextView
        invalid = findViewById<View>(R.id.invalid) as TextView
        worthPoint = findViewById<View>(R.id.worthAmount) as TextView
        applyRedeem = findViewById<View>(R.id.applyRedeem) as TextView
        applyRedeem.text = getString(R.string.redeemPoints)
        minimum = findViewById<View>(R.id.minimum) as TextView
        minimum.text = getString(R.string.minimum_pointsto_redeem)

        // An empty minimum-discount setting hides the minimum hint.
        if (redeemPointsSettings!!.wcPointsRewardsCartMinDiscount.toString().length == 0) {
            minimum.visibility = View.GONE
        } else {
            minimum.visibility = View.VISIBLE
            // For example, minimum discount "5" with ratio "100:1" gives 5 × 100 / 1 = 500.0,
            // which the replace turns into "500".
            minimum.text = getString(R.string.minimum_pointsto_redeem) + " " + (java.lang.Float.parseFloat(redeemPointsSettings!!.wcPointsRewardsCartMinDiscount.toString()) * java.lang.Float.parseFloat(first.toString()) / java.lang.Double.parseDouble(second.toString())).toString().replace(".0", "")
        }
        afterRedeem = findViewById<View>(R.id.afterRedeem) as TextView
        itemWorthPoints = findViewById<View>(R.id.itemWorthPoints) as TextView
        toolbar = findViewById<View>(R.id.toolbar) as CardView
        pointsCard = findViewById<View>(R.id.pointsCard) as CardView
        pointsRelate = findViewById<View>(R.id.pointsRelate) as RelativeLayout
        alertRelate = findViewById<View>(R.id.alertRelate) as RelativeLayout
        clearSerachRelate = findViewById<View>(R.id.clearSerachRelate) as RelativeLayout
        applyRedeemRelate = findViewById<View>(R.id.applyRedeemRelate) as RelativeLayout
        pointsField = findViewById<View>(R.id.pointsEditext) as EditText
        pointsField.setHint(R.string.enterpointHint)
        progress = findViewById<View>(R.id.progressbar) as ProgressBar

        // Clicks go to onClick, which handles only this id.
        applyRedeemRelate.setOnClickListener(this)
        cartProducts = SharedPreference.getInstance().cartProductsArrayList

        // customerId is sent as customer_id in the redeem request body.
        customerId = SharedPreference.getInstance().getString(Constants.customerId)
        // Uses the same key as balance in onCreate. This value feeds the visible balance text.
        rewardBalance = SharedPreference.getInstance().getString(Constants.rewardPoints)
        points.text = rewardBalance

    }

    /**
     * Runs after onCreate and after each return to the screen, so it also re-binds views and
     * resets the visible balance through applyLanguage.
     */
    override fun onResume() {
        super.onResume()
        // For example, "ar-SA" gives "ar". A code without "-" such as "en" makes split[1] throw,
        // and the catch keeps the whole code as first_.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            var split = lan!!.split("-")
            first_ = split[0]
            second_ = split[1]
        } catch (e: Exception) {
            first_ = lan
        }

        // Arabic and Persian codes make the points field right-to-left; every other code makes it
        // left-to-right.
        if (first_ == "ar" || first_ == "fa") {
            pointsField.textDirection = View.TEXT_DIRECTION_RTL
        } else {
            pointsField.textDirection = View.TEXT_DIRECTION_LTR
        }
        // first_ is passed with !!, so a language code must be stored for this call.
        applyLanguage(this@RedeemRewardsActivity, first_!!)
    }

    /**
     * Switches the app resources to the given language and then rebuilds the screen's labels. The
     * activity parameter does not take part in the switch.
     */
    private fun applyLanguage(activity: Activity, appLanguage: String) {

        val locale = Locale(appLanguage)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        // This changes the default locale for the whole process, not only for this screen.
        Locale.setDefault(locale)
        conf.setLocale(locale)
        // After the update, getString and setText with resource ids return text in the new locale.
        res.updateConfiguration(conf, dm)

        // Re-binds views and re-sets the labels, so the texts from initViews follow the new
        // language.
        initViews()

    }

    // Pre-fills the points to redeem, capped by balance, cart total and the configured limits, and locks the field
    fun partialRedemption(total: Double, quantity: Int) {
        // The gate is the minimum point count, minDiscount × first / second. For example, with "5"
        // and "100:1" the minimum is 500, so balance "600" passes and "400" gets the zero-points
        // state. A balance that is not a whole number throws and goes to the outer catch.
        try {
            if (Integer.parseInt(balance!!) >= java.lang.Double.parseDouble(minPointsDiscount!!.ifEmpty { "0" }) * java.lang.Double.parseDouble(first!!) / java.lang.Double.parseDouble(second!!)) {
                // Exceptions inside, such as a cap that is not a whole number, are printed only.
                // The field then stays as it was and is not locked.
                try {
                    var d: Double
                    // This compares strings by character, not numbers. "" and "0" fail, while
                    // "10", "5" and "05" pass, because they sort after "0".
                    if (productMaxDiscount.toString() > "0") {
                        if (maxPointsDiscount.toString() > "0") {
                            // Both caps are set and the balance is strictly above the cart cap, so
                            // the cart cap bounds the result unless the total or the per-item cap
                            // is smaller.
                            if (Integer.parseInt(balance!!) > Integer.parseInt(maxPointsDiscount!!)) {
                                // total.toInt() drops the fraction, for example 12.99 becomes 12,
                                // before the comparison with the whole-number cap.
                                if (total.toInt() >= Integer.parseInt(maxPointsDiscount!!)) {
                                    // The per-item cap times the item count is compared with the
                                    // cart cap. For example, 100 × 3 = 300 ≥ 250 fills in the cart
                                    // cap of 250.
                                    if (Integer.parseInt(productMaxDiscount!!) * quantity >= Integer.parseInt(maxPointsDiscount!!)) {
                                        // The field is set before worthPoint because setText runs
                                        // the watcher, which writes the plain preview. The rounded
                                        // value below then overwrites it; in the reverse order the
                                        // watcher's value would remain.
                                        pointsField.setText(maxPointsDiscount)
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        // The worth is rounded up to a whole amount. For example,
                                        // 250 points at "100:1" give 2.5, ceil turns that into
                                        // 3.0, and it is shown as "3.00" instead of the watcher's
                                        // "2.50".
                                        d = Math.ceil(java.lang.Double.parseDouble(maxPointsDiscount.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = "${Constants.currencySymbol} ${f.format(java.lang.Double.parseDouble(d.toString()))}"
                                        }
                                    } else {
                                        // The per-item cap is the smaller limit here. For example,
                                        // 2 items with a per-item cap of 100 fill in 200 points.
                                        val finalpoints = quantity * Integer.parseInt(productMaxDiscount!!)
                                        pointsField.setText(finalpoints.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(
                                                finalpoints.toString()) * java.lang.Double.parseDouble(
                                                second!!) / java.lang.Double.parseDouble(
                                                first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    }
                                } else {
                                    // The total is below the cart cap, so the choice is between a
                                    // count taken from the total and the per-item limit.
                                    if (Integer.parseInt(productMaxDiscount!!) * quantity >= total.toInt()) {
                                        // This takes the point count from the total as total ×
                                        // first / second. For example, 12.5 at "100:1" gives
                                        // "1250.0", and that string, with ".0", goes into the
                                        // field and later into the request.
                                        val freeShippingDiscount = (total / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))).toString()
                                        pointsField.setText(freeShippingDiscount.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(
                                                total.toString()) * java.lang.Double.parseDouble(
                                                second!!) / java.lang.Double.parseDouble(
                                                first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    } else {
                                        // The per-item limit, item count times cap, is below the
                                        // total, so it decides the count.
                                        val finalpoints = quantity * Integer.parseInt(productMaxDiscount!!)
                                        pointsField.setText(finalpoints.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(
                                                finalpoints.toString()) * java.lang.Double.parseDouble(
                                                second!!) / java.lang.Double.parseDouble(
                                                first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    }
                                }
                            } else {
                                // The balance is within the cart cap, so the balance itself
                                // becomes the candidate and is weighed against the total and the
                                // per-item limit.
                                if (total.toInt() >= Integer.parseInt(balance!!)) {
                                    // For example, with balance 200, 3 items and a per-item cap of
                                    // 100, 300 ≥ 200, so the whole balance of 200 is filled in.
                                    if (Integer.parseInt(productMaxDiscount!!) * quantity >= Integer.parseInt(balance!!)) {
                                        pointsField.setText(balance)
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(balance.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    } else {
                                        // The per-item limit is below the balance, so item count ×
                                        // per-item cap is used instead.
                                        val finalpoints = quantity * Integer.parseInt(productMaxDiscount!!)
                                        pointsField.setText(finalpoints.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(
                                                finalpoints.toString()) * java.lang.Double.parseDouble(
                                                second!!) / java.lang.Double.parseDouble(
                                                first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    }
                                } else {
                                    // The total truncates to less than the balance, so the total
                                    // decides unless the per-item limit is smaller still.
                                    if (Integer.parseInt(productMaxDiscount!!) * quantity >= total.toInt()) {
                                        val freeShippingDiscount = (total / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))).toString()
                                        pointsField.setText(freeShippingDiscount.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(total.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    } else {
                                        // The per-item limit falls below the truncated total, so
                                        // it sets the count.
                                        val finalpoints = quantity * Integer.parseInt(productMaxDiscount!!)
                                        pointsField.setText(finalpoints.toString())
                                        pointsField.isEnabled = false
                                        applySuccess.visibility = View.VISIBLE
                                        invalid.visibility = View.GONE
                                        d = Math.ceil(java.lang.Double.parseDouble(
                                                finalpoints.toString()) * java.lang.Double.parseDouble(
                                                second!!) / java.lang.Double.parseDouble(
                                                first!!)).toString().toDouble()
                                        when {
                                            currencyposition == "left" ->
                                                worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                            currencyposition == "right" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                            currencyposition == "right_space" ->
                                                worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                            currencyposition == "left_space" ->
                                                worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                        }
                                    }
                                }
                            }
                        } else {
                            // The per-item cap is set but the cart cap is empty or "0". The choice
                            // then matches the balance branch above: balance or total, bounded by
                            // the per-item limit.
                            if (total.toInt() >= Integer.parseInt(balance!!)) {
                                if (Integer.parseInt(productMaxDiscount!!) * quantity >= Integer.parseInt(balance!!)) {
                                    pointsField.setText(balance)
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(balance.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                    }
                                } else {
                                    // Same per-item limit as above: item count times the per-item
                                    // cap.
                                    val finalpoints = quantity * Integer.parseInt(productMaxDiscount!!)
                                    pointsField.setText(finalpoints.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(
                                            finalpoints.toString()) * java.lang.Double.parseDouble(
                                            second!!) / java.lang.Double.parseDouble(
                                            first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = "${Constants.currencySymbol} ${f.format(java.lang.Double.parseDouble(d.toString()))}"
                                    }
                                }
                            } else {
                                // With the total below the balance, the total-based count is used
                                // only if the per-item limit is not below the total.
                                if (Integer.parseInt(productMaxDiscount!!) * quantity >= total.toInt()) {
                                    val freeShippingDiscount = (total / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))).toString()
                                    pointsField.setText(freeShippingDiscount.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(total.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                    }
                                } else {
                                    // The per-item limit is the smallest candidate here.
                                    val finalpoints = quantity * Integer.parseInt(productMaxDiscount!!)
                                    pointsField.setText(finalpoints.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(
                                            finalpoints.toString()) * java.lang.Double.parseDouble(
                                            second!!) / java.lang.Double.parseDouble(
                                            first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = "${Constants.currencySymbol} ${f.format(java.lang.Double.parseDouble(d.toString()))}"
                                    }
                                }
                            }
                        }
                    } else {
                        // No per-item cap here. maxPointsDiscount uses !!, so a null cart cap
                        // throws into the inner catch and leaves the field untouched.
                        if (maxPointsDiscount!!.toString() > "0") {
                            // Unlike the branch with a per-item cap, this uses >=, so a balance
                            // equal to the cart cap already counts as capped.
                            if (Integer.parseInt(balance!!) >= Integer.parseInt(maxPointsDiscount!!)) {
                                if (total.toInt() >= Integer.parseInt(maxPointsDiscount!!)) {
                                    // The total covers the cart cap, so the cart cap itself is
                                    // filled in.
                                    pointsField.setText(maxPointsDiscount)
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(maxPointsDiscount.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = "${Constants.currencySymbol} ${f.format(java.lang.Double.parseDouble(d.toString()))}"
                                    }
                                } else {
                                    // The truncated total is below the cart cap, so the count
                                    // comes from the total as total × first / second.
                                    val freeShippingDiscount = (total / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))).toString()
                                    pointsField.setText(freeShippingDiscount.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(total.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                    }
                                }
                            } else {
                                // The balance is below the cart cap, so the balance is used when
                                // the total covers it.
                                if (total.toInt() >= Integer.parseInt(balance!!)) {
                                    pointsField.setText(balance)
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(balance.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                    }
                                } else {
                                    // The total is below the balance, so the count again comes
                                    // from the total.
                                    val freeShippingDiscount = (total / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))).toString()
                                    pointsField.setText(freeShippingDiscount.toString())
                                    pointsField.isEnabled = false
                                    applySuccess.visibility = View.VISIBLE
                                    invalid.visibility = View.GONE
                                    d = Math.ceil(java.lang.Double.parseDouble(total.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                    when {
                                        currencyposition == "left" ->
                                            worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                        currencyposition == "right" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                        currencyposition == "right_space" ->
                                            worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                        currencyposition == "left_space" ->
                                            worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                    }
                                }
                            }
                        } else {
                            // Neither cap is set, so only the balance and the total decide the
                            // count.
                            if (total.toInt() >= Integer.parseInt(balance!!)) {
                                pointsField.setText(balance)
                                pointsField.isEnabled = false
                                applySuccess.visibility = View.VISIBLE
                                invalid.visibility = View.GONE
                                d = Math.ceil(java.lang.Double.parseDouble(balance.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                when {
                                    currencyposition == "left" ->
                                        worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                    currencyposition == "right" ->
                                        worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                    currencyposition == "right_space" ->
                                        worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                    currencyposition == "left_space" ->
                                        worthPoint.text = "${Constants.currencySymbol} ${f.format(java.lang.Double.parseDouble(d.toString()))}"
                                }
                            } else {
                                // For example, a total of 5.0 at "100:1" fills in "500.0".
                                val freeShippingDiscount = (total / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))).toString()
                                pointsField.setText(freeShippingDiscount.toString())
                                pointsField.isEnabled = false
                                applySuccess.visibility = View.VISIBLE
                                invalid.visibility = View.GONE
                                d = Math.ceil(java.lang.Double.parseDouble(total.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
                                when {
                                    currencyposition == "left" ->
                                        worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                                    currencyposition == "right" ->
                                        worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                                    currencyposition == "right_space" ->
                                        worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                                    currencyposition == "left_space" ->
                                        worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Only the stack trace is printed. Any text and the enabled state already set
                    // on the field stay as they are.
                    e.printStackTrace()
                }

            } else {
                // The balance is below the minimum. Both branches set the same hint and disable
                // the field and the apply button, so a zero balance and a too-small balance look
                // alike.
                if (Integer.parseInt(balance!!) == 0) {
                    pointsField.setHint(R.string.zero_points_message)
                    pointsField.isEnabled = false
                    applyRedeemRelate.isEnabled = false
                } else {
                    pointsField.setHint(R.string.zero_points_message)
                    pointsField.isEnabled = false
                    applyRedeemRelate.isEnabled = false
                }
            }
        } catch (e: Exception) {
            // Reached when a parse fails, for example balance "600.0", which Integer.parseInt
            // rejects. The whole balance is filled in as text.
            e.printStackTrace()
            pointsField.setText(balance)
            pointsField.isEnabled = false
            applySuccess.visibility = View.VISIBLE
            invalid.visibility = View.GONE
            // The rounded-up worth of the whole balance. For example, "600.0" at "100:1" gives
            // ceil(6.0) = 6, shown as "6.00" with 2 decimals.
            val d = Math.ceil(java.lang.Double.parseDouble(balance.toString()) * java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!)).toString().toDouble()
            when {
                currencyposition == "left" ->
                    worthPoint.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(d.toString()))
                currencyposition == "right" ->
                    worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + Constants.currencySymbol
                currencyposition == "right_space" ->
                    worthPoint.text = f.format(java.lang.Double.parseDouble(d.toString())) + " " + Constants.currencySymbol
                currencyposition == "left_space" ->
                    worthPoint.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(d.toString()))
            }
        }

    }

    /**
     * Colours the back icon, title, apply button, toolbar and status bar from the selected store's
     * theme. Nothing changes when the store has no theme.
     */
    private fun setUiColor() {
        if (SharedPreference.getInstance().getSelectedStore()?.theme != null) {
            // The ?: fallback makes baseStyle non-null, so the check below passes whenever a theme
            // exists.
            baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style
                    ?: BaseStyle()

            if (baseStyle != null) {
                // Each theme colour goes through Helper.colorcodeverify, and its result goes to
                // Color.parseColor.
                back.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // The button gets a new rectangle drawable whose corner radius of 10 is in pixels,
                // with the theme button colour as fill.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                // Like the other colours, button_color passes through Helper.colorcodeverify
                // before Color.parseColor.
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                applyRedeem.background = shape
                applyRedeem.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                // The toolbar and the status bar both use header_primary_color.
                toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                val window = this.window

                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // statusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
                // and FLAG_TRANSLUCENT_STATUS is cleared, which is why the two flag calls come
                // first.
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(if (baseStyle != null) baseStyle?.header_primary_color else null))

            }
        }
    }

    /**
     * Builds the redeem request body from the current cart rows, customerId and the field text. It
     * reads live state, so each call reflects what is on screen at that moment.
     */
    private fun getObjectForRedeemPoints(): JsonObject {
        val jsonObject = JsonObject()
        val lineItems = JsonArray()
        for (i in arrCartData.indices) {
            val uObject = JsonObject()

            // A parent id of 0 marks a simple product, so only its own id is sent.
            if (Integer.parseInt(arrCartData[i].productParent_id) == 0) {
                uObject.addProperty("product_id", arrCartData[i].productID)
            } else {
                // For a variation, the parent goes in product_id and the row's own id in
                // variation_id. For example, parent 40 and id 42 give product_id 40 and
                // variation_id 42.
                uObject.addProperty("product_id", arrCartData[i].productParent_id)
                uObject.addProperty("variation_id", arrCartData[i].productID)
            }
            // The quantity is sent as stored on the cart row.
            uObject.addProperty("quantity", arrCartData[i].productQuantity)
            lineItems.add(uObject)
        }
        jsonObject.add("line_items", lineItems)
        jsonObject.addProperty("customer_id", customerId)
        // The point count is sent as typed or filled in, so a count taken from the total arrives
        // as text such as "1250.0".
        jsonObject.addProperty("wc_points_rewards_discount_amount", pointsField.text.toString())
        return jsonObject
    }


    /**
     * Called by NetworkCall to get the request it should send. Only a POST to REDEEM_POINTS is
     * built; every other type or method returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        return when {
            apitype == api!!.REDEEM_POINTS && method == Const.POST -> {
                // The body is rebuilt from the cart and the field instead of being taken from
                // apiRequest, which onClick passes empty. It is built three times here, once each
                // for the stored copy, the log and the request.
                this.request = getObjectForRedeemPoints().toString()
                this.requestUrl = apitype
                Log.e("REQUEST", getObjectForRedeemPoints().toString())
                // A POST to REDEEM_POINTS with a 30000 ms timeout and the JSON body. The result
                // comes back through SuccessCallBack or ErrorCallBack.
                Ion.with(this)
                        .load(Const.POST, api!!.REDEEM_POINTS)
                        .setTimeout(30000)
                        .setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
            }

            else -> null
        }
    }

    /**
     * getJSONObject(0) and getString throw JSONException when the array is empty or the key is
     * missing, and the annotation passes that on to the caller.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Only the redeem response is handled. Responses of other types leave the screen
        // unchanged.
        if (apitype == api!!.REDEEM_POINTS) {

            // Only the first element of the response array is read, and its
            // effective_discount_value becomes the discount.
            val jsonObject = jsonArray.getJSONObject(0)
            rewardDiscountAmount = jsonObject.getString("effective_discount_value")

            // These two values stay in SharedPreference until the remove dialog empties them
            // again.
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, rewardDiscountAmount.toString())

            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, pointsField.text.toString())

            // Switches from the entry state to the summary card.
            pointsRelate.visibility = View.GONE
            alertRelate.visibility = View.GONE
            applyRedeemRelate.visibility = View.GONE
            minimum.visibility = View.GONE
            pointsCard.visibility = View.VISIBLE
            // The remaining balance shown is the stored balance minus the points entered. This
            // parses both as decimals, so field text such as "1250.0" from partialRedemption
            // is accepted too.
            points.text = (java.lang.Double.parseDouble(rewardBalance!!) - java.lang.Double.parseDouble(pointsField.text.toString())).toInt().toString()
            // For example, "250" followed by the points_redeemed string.
            afterRedeem.text = pointsField.text.toString() + getString(R.string.points_redeemed)
            // This shows the server's discount value, not the local ratio preview, in the same
            // four currency layouts as worthPoint.
            if (currencyposition == "left") {
                itemWorthPoints.text = Constants.currencySymbol + f.format(java.lang.Double.parseDouble(rewardDiscountAmount.toString()))
            } else if (currencyposition == "right") {
                itemWorthPoints.text = f.format(java.lang.Double.parseDouble(rewardDiscountAmount.toString())) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                itemWorthPoints.text = f.format(java.lang.Double.parseDouble(rewardDiscountAmount.toString())) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                itemWorthPoints.text = Constants.currencySymbol + " " + f.format(java.lang.Double.parseDouble(rewardDiscountAmount.toString()))
            }


        }
    }

    /**
     * Shows the error text NetworkCall passes in as it is and hides the preview.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        applySuccess.visibility = View.GONE
        invalid.visibility = View.VISIBLE
        invalid.text = jsonstring
    }

    /**
     * Validates the entered points against the displayed balance and, when they fit and the device
     * is online, starts the redeem request.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.applyRedeemRelate ->

                if ((pointsField.text.toString().toDoubleOrNull() ?: return) > points.text.toString().toDouble()) {
                    applySuccess.visibility = View.GONE
                    invalid.visibility = View.VISIBLE
                    invalid.text = getString(R.string.cantEnter) + " " + points.text + " " + getString(R.string.worth)
                } else {
                    // When offline, it opens NoInternetActivityNew and sends no request.
                    if (!Helper.isConnected(this)) {
                        startActivity(Intent(this, NoInternetActivityNew::class.java))
                    } else {
                        // The empty JsonObject is enough because getAPIB builds the real body from
                        // the cart and the field.
                        nc.NetworkAPICall(api!!.REDEEM_POINTS, true, Const.POST, JsonObject())
                    }
                }
        }
    }

    /**
     * finish() is called after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe() is not kept.
     */
    @SuppressLint("CheckResult")
    private fun getDataFromCartTable() {
        // The cart rows are read on an io thread and copied into arrCartData on the main thread
        // through this Handler. onCreate goes on without waiting, so the quantity and any
        // pre-filled points are computed again here once the rows arrive.
        val mHandler = Handler()
        // Both database steps use ?., so a missing database or DAO gives null instead of a list.
        val db = AppDataBase.getAppDatabase(this)
        // subscribeOn(Schedulers.io()) makes this callable run the query off the main thread.
        val obj = Observable.fromCallable {
            db?.roomDao()?.products
        }
        // doOnNext comes before observeOn, so it runs on the io thread. That is why the work on
        // arrCartData and the views is posted to the main-thread Handler.
        obj.doOnNext { dataList ->
            mHandler.post {
                // The list is cleared first, so a repeated delivery replaces the rows instead of
                // adding duplicates.
                arrCartData.clear()
                if (!dataList!!.isEmpty()) {
                    for (i in dataList.indices) {
                        // Each DAO row is copied field by field into a new CartTableEntity before
                        // it is added.
                        val data = CartTableEntity(
                                dataList[i].id, dataList[i].productID, dataList[i].productVariation,
                                dataList[i].productNanme, dataList[i].productImage,
                                dataList[i].productPrice, dataList[i].productSaleprice,
                                dataList[i].stockQuantity, dataList[i].productManageStock,
                                dataList[i].productSoldIndividually, dataList[i].productStatus,
                                dataList[i].productOnsale, dataList[i].productQuantity,
                                dataList[i].productCategory, dataList[i].productParent_id,
                                dataList[i].productRewards, dataList[i].amsPriceToDisplay,
                                dataList[i].variationId, dataList[i].status, dataList[i].virtual,
                                dataList[i]._productType, dataList[i]._amsDiscountPercentage,
                                dataList[i].regular_price, dataList[i]._productRating,
                                dataList[i]._productDefault)
                        arrCartData.add(data)
                    }
                }
                // The count restarts at 0, so this total replaces the one onCreate computed
                // instead of adding to it.
                quantity = 0
                for (aCartDataFirst in arrCartData) {
                    quantity = quantity + Integer.parseInt(aCartDataFirst.productQuantity)
                }
                // This repeats the pre-fill with the real item count. It parses total with !!, so
                // the intent amount must have been read in onCreate.
                if (redeemPointsRedemption == "no") {
                    partialRedemption(total!!.toDouble(), quantity)
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
}
