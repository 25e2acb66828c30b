/*
 * Lets the user enter coupon codes against the current cart, checks each code's rules and keeps a
 * list of accepted coupons with their computed discounts. On create it builds the views, applies
 * the store theme and loads cart rows from the Room table in the background, while the cart total
 * arrives in the "extra" bundle. Pressing apply sends a GET through NetworkCall, which asks
 * getAPIB for the Ion builder and later calls SuccessCallBack or ErrorCallBack. SuccessCallBack
 * runs checkvalidproductforcoupon, then picks a discount formula by discount type. The accepted
 * list is written back to SharedPreference when the screen is left.
 */
package com.dalmetra.app107810.NewScreens

import android.annotation.SuppressLint
import android.app.Activity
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ModelClasses.CouponResult
import com.dalmetra.app107810.ModelClasses.MultipleCoupons
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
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

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as its own NetworkCall callback: the request URL stored in API_COUPON_TERMS is the key
 * that getAPIB and SuccessCallBack compare against to recognise the coupon lookup.
 */
class CouponActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var back: ImageView
    private lateinit var ll_back: LinearLayout
    private lateinit var title: TextView
    private lateinit var applyCoupon: TextView
    private lateinit var invalid: TextView
    private lateinit var applied: TextView
    private lateinit var couponEditext: EditText
    private lateinit var toolbar: CardView
    private lateinit var mainText: TextView
    private lateinit var cancel: ImageView
    private lateinit var api: API
    lateinit var nc: NetworkCall
    /**
     * True when the fetched code already appears in multiCoupons; it is recomputed on each
     * successful lookup.
     */
    var verify_code = false
    private var request = ""
    private var requestUrl = ""
    /**
     * Full lookup URL for the code last submitted; it changes on every apply click.
     */
    var API_COUPON_TERMS = ""
    /**
     * Cart rows copied from the Room table by getDataFromCartTable; it stays empty until that
     * background load has posted its result.
     */
    var arrCartData = ArrayList<CartTableEntity>()
    /**
     * Cart total as text with the currency symbol removed; thousands separators are stripped only
     * when it is parsed in SuccessCallBack.
     */
    var cartAmount = ""
    var coupounamout = ""
    /**
     * Discount for the coupon being checked; it is reset to 0 before each lookup because the
     * percent branch adds to it.
     */
    var discount = 0f
    var emailid = ""
    /**
     * Domain wildcard built from the user's email, matched against the coupon's email
     * restrictions.
     */
    var finaltest = ""
    /**
     * Set to "1" when a coupon fails only on its email restriction; SuccessCallBack reads it to
     * choose which message to show.
     */
    private var checkSecondCoditionForCoupon = ""
    /**
     * Reason for the last rejection, filled by checkvalidproductforcoupon and shown by
     * SuccessCallBack.
     */
    internal var errormessage = ""
    var applyCouponResult: CouponResult? = null
    internal lateinit var cartProducts: ArrayList<Product>
    /**
     * Coupons accepted during this session and shown in the recycler; it is saved to
     * SharedPreference on back.
     */
    internal lateinit var multiCoupons: ArrayList<MultipleCoupons>
    var couponhashMap = java.util.HashMap<String, String>()
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>
    internal lateinit var couponItemsRecyclerView: RecyclerView
    private lateinit var clearSerachRelate: RelativeLayout
    private lateinit var applyCouponButtonRelate: RelativeLayout
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        initView()
        setUiColor()
        getDataFromCartTable()
    }

    @SuppressLint("StringFormatMatches")
    private fun initView() {
        try {
            api = API.getInstance()
            nc = NetworkCall(this, this)
            // initView runs again from applyLanguage in onResume, so coupons already accepted in
            // this session are kept here before the list is replaced; on the first call the
            // property is uninitialised and the saved list from SharedPreference is used instead.
            val sessionCoupons = if (this::multiCoupons.isInitialized) multiCoupons else null
            multiCoupons = ArrayList()
            couponItemsRecyclerView = findViewById(R.id.multicouponRecycler)
            couponEditext = findViewById(R.id.couponEditext)
            couponEditext.hint = getString(R.string.entercouponHint)
            cancel = findViewById(R.id.clearSerach)
            clearSerachRelate = findViewById(R.id.clearSerachRelate)
            applyCouponButtonRelate = findViewById(R.id.applyCouponButtonRelate)
            invalid = findViewById(R.id.invalid)
            invalid.setText(R.string.invalid_promo)
            applied = findViewById(R.id.applied)
            applyCoupon = findViewById(R.id.applyCouponButton)
            applyCoupon.setText(getString(R.string.onlyApplyCoupon))
            mainText = findViewById(R.id.mainText)
            toolbar = findViewById(R.id.toolbar)
            back = findViewById(R.id.back)
            ll_back = findViewById(R.id.ll_back)
            title = findViewById(R.id.title)
            title.setText(R.string.add_coupon)
            mainText.setText(R.string.once_applied)
            cartProducts = SharedPreference.getInstance().cartProductsArrayList
            // Rebuilds each stored coupon as a new MultipleCoupons and attaches the adapter, so
            // coupons accepted earlier appear when the screen opens.
            if ((sessionCoupons ?: SharedPreference.getInstance().multiCouponArrayList).size > 0) {
                for (coupons in sessionCoupons ?: SharedPreference.getInstance().multiCouponArrayList) try {
                    val couponItem = MultipleCoupons(coupons.code, coupons.amount, coupons.id, coupons.discount, coupons.description)
                    multiCoupons.add(couponItem)
                    val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                    couponItemsRecyclerView.layoutManager = llm
                    adapterCouponItems = MultiCouponAdapter(this, multiCoupons)
                    couponItemsRecyclerView.adapter = adapterCouponItems
                } catch (e: Exception) {
                }
            }
            val bn = intent.getBundleExtra("extra")
            // The cart total comes in as display text; only the currency symbol is removed here.
            // If the symbol were "$", "$1,250.00" would become "1,250.00", and the comma is
            // dropped later when parsed. A missing bundle or amount throws here, and the
            // surrounding catch ends setup silently.
            cartAmount = bn!!.getString("Amount")!!.replace(Constants.currencySymbol!!, "")
            Log.e("CartAmount", cartAmount)
            // Saves the accepted coupons before closing so the caller can read them from
            // SharedPreference.
            ll_back.setOnClickListener {
                SharedPreference.getInstance().multiCouponArrayList = multiCoupons
                finish()
            }
            couponEditext.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Typing shows the clear button and hides any previous applied or invalid message;
                // clearing the field hides only the clear button.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.length > 0) {
                        clearSerachRelate.visibility = View.VISIBLE
                        applied.visibility = View.GONE
                        invalid.visibility = View.GONE
                    } else {
                        clearSerachRelate.visibility = View.GONE
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
            clearSerachRelate.setOnClickListener {
                couponEditext.setText("")
                if (invalid.visibility == View.VISIBLE) {
                    invalid.visibility = View.GONE
                }
            }
            applyCouponButtonRelate.setOnClickListener {
                // An empty field sends nothing. For a code such as "SAVE10" the URL becomes
                // API_APPLY_COUPON plus "/SAVE10", and the same string is what getAPIB and
                // SuccessCallBack later match on.
                if (couponEditext.text.toString() != "") {
                    discount = 0f
                    API_COUPON_TERMS = api.API_APPLY_COUPON + "/" + couponEditext.text
                    // Without a connection the no-internet screen opens instead of the request.
                    if (!Helper.isConnected(this@CouponActivity)) {
                        startActivity(Intent(this@CouponActivity, NoInternetActivityNew::class.java))
                    } else {
                        nc.NetworkAPICall(API_COUPON_TERMS, true, Const.GET, JsonObject())
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUiColor() {
        // Theme colours are applied only when the selected store has a theme; otherwise the
        // layout's own colours stay.
        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            // Falls back to a default BaseStyle, so baseStyle is not null inside the following
            // block.
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                    ?: Theme()).base_style ?: BaseStyle()
            if (baseStyle != null) {
                back.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // Rounded rectangle with a 10px corner radius, filled with the theme button
                // colour, used as the apply button background.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = 10F
                drawable.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                applyCoupon.background = drawable
                applyCoupon.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                // The system-bar flags must be set for statusBarColor to take effect, and the
                // status bar is then given the header primary colour.
                this.window.apply {
                    this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    this.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                }
            }
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only the coupon lookup URL gets a builder, with a 15 second timeout; any other API type
        // returns null.
        if (apitype == API_COUPON_TERMS) {
            requestUrl = apitype
            return Ion.with(this).load(API_COUPON_TERMS).setTimeout(15000)
        }
        return null
    }

    /**
     * Returns the IDs of cart products that the coupon may discount, or an empty list with
     * errormessage set when the coupon cannot apply. The cart total, product and category lists,
     * usage limits and email restrictions are checked in that order, and the first failure ends
     * the check.
     */
    private fun checkvalidproductforcoupon(preTotal: Float): ArrayList<String> {
        val outdis: MutableList<Int> = ArrayList()
        val productsdis: ArrayList<String> = ArrayList()
        val productIds = ArrayList<Int?>()
        val split_string: MutableList<String> = ArrayList()
        emailid = SharedPreference.getInstance().getString(Constants.email)
        try {
            split_string.addAll(emailid.split("@").toList())
            val replace = split_string[1]
            finaltest = "*@$replace"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A limit of 0 means no bound on that side. For example, min 50 and max 0 accept a
            // total of 80 through the last clause, while min 50 and max 100 reject a total of 120.
            if (applyCouponResult!!.minimum_amount.toFloat() <= preTotal && applyCouponResult!!.maximum_amount.toFloat() >= preTotal
                    || applyCouponResult!!.minimum_amount.toFloat() == 0f && applyCouponResult!!.maximum_amount.toFloat() == 0f
                    || applyCouponResult!!.minimum_amount.toFloat() == 0f && applyCouponResult!!.maximum_amount.toFloat() >= preTotal
                    || applyCouponResult!!.minimum_amount.toFloat() <= preTotal && applyCouponResult!!.maximum_amount.toFloat() == 0f) {
                if (arrCartData.size > 0) {
                    for (i in arrCartData.indices) {
                        // When the coupon excludes sale items, cart rows on sale do not add their
                        // product ID.
                        if (applyCouponResult!!.exclude_sale_items == true) {
                            if (!arrCartData[i].productOnsale) {
                                val proId = arrCartData[i].productID
                                productIds.add(proId!!.toInt())
                            }
                        } else {
                            val proId = arrCartData[i].productID
                            productIds.add(proId!!.toInt())
                        }
                    }
                    // A non-empty product_ids list keeps only listed products, and
                    // excluded_product_ids then removes products; empty lists leave the IDs
                    // unchanged.
                    if (applyCouponResult!!.product_ids.size > 0) productIds.retainAll(applyCouponResult!!.product_ids)
                    if (applyCouponResult!!.excluded_product_ids.size > 0) productIds.removeAll(applyCouponResult!!.excluded_product_ids)
                    // Category ids are read from the product category string, e.g. "[12, 15]"
                    for (i in arrCartData.indices) {
                        for (p in productIds) {
                            val prodID = arrCartData[i].productID!!.toInt()
                            if (p != null && prodID == p.toInt()) {
                                val outcat = arrCartData[i].productCategory
                                // Every run of digits in the category text counts as an ID, so
                                // "[12, 15]" gives 12 and 15, each added once to outdis.
                                for (s in Regex("\\d+").findAll(outcat!!).map { it.value.toInt() }) {
                                    if (!outdis.contains(s)) outdis.add(s)
                                }
                            }
                        }
                    }
                    // The categories of the eligible products are filtered by the coupon's
                    // included and excluded categories. If none remain, errormessage is set and
                    // control reaches the final empty return.
                    if (outdis.size > 0) {
                        if (applyCouponResult!!.product_categories.size > 0) {
                            outdis.retainAll(applyCouponResult!!.product_categories)
                        }
                        if (applyCouponResult!!.excluded_product_categories.size > 0) outdis.removeAll(applyCouponResult!!.excluded_product_categories)
                        if (outdis.size > 0) {
                            // Collects the ID string of each cart row whose product survived
                            // filtering, once for every matching entry in productIds.
                            for (i in arrCartData.indices) {
                                for (p in productIds) {
                                    val prodID = arrCartData[i].productID!!.toInt()
                                    if (p != null && prodID == p.toInt()) {
                                        productsdis.add(arrCartData[i].productID!!)
                                    }
                                }
                            }
                            val incorrect = ArrayList<Int>()
                            for (s in productsdis) {
                                for (outproductcat in s.toCharArray()) {
                                    if (!outdis.contains(outproductcat.toInt())) incorrect.add(productsdis.indexOf(s))
                                }
                            }
                            Log.e("not", applyCouponResult!!.email_restrictions.toString())
                            Log.e("emailid", emailid)
                            // A usage_limit of 0 or less means unlimited; otherwise the coupon
                            // must have been used fewer times than the limit.
                            if (applyCouponResult!!.usage_count < applyCouponResult!!.usage_limit || applyCouponResult!!.usage_limit <= 0) {
                                // limit_usage_to_x_items is compared with the number of cart rows,
                                // not with item quantities, and 0 or less means no limit.
                                if (applyCouponResult!!.limit_usage_to_x_items >= arrCartData.size || applyCouponResult!!.limit_usage_to_x_items <= 0) {
                                    if (applyCouponResult!!.usage_limit_per_user <= applyCouponResult!!.used_by.size && applyCouponResult!!.usage_limit_per_user > 0) {
                                        errormessage = getString(R.string.cannot_applied)
                                    }
                                    // Guests get the sign-in message for any email-restricted
                                    // coupon; the email check below can still replace it.
                                    if (!applyCouponResult!!.email_restrictions.isEmpty() && SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                                        errormessage = getString(R.string.signorsignup)
                                    }
                                    if (!applyCouponResult!!.email_restrictions.isEmpty()) {
                                        // The user's email must appear in the restrictions either
                                        // exactly or as its domain wildcard; a mismatch returns an
                                        // empty list with the second-condition flag set.
                                        if (!applyCouponResult!!.email_restrictions.contains(emailid) && !applyCouponResult!!.email_restrictions.contains(finaltest)) {
                                            errormessage = getString(R.string.cannot_applied)
                                            checkSecondCoditionForCoupon = "1"
                                            return ArrayList()
                                        }
                                    }
                                    return productsdis
                                } else {
                                    errormessage = getString(R.string.cannot_applied)
                                    return ArrayList()
                                }
                            } else {
                                errormessage = getString(R.string.cannot_applied)
                                return ArrayList()
                            }
                        } else {
                            errormessage = getString(R.string.cannot_applied)
                        }
                    } else {
                        errormessage = getString(R.string.cannot_applied)
                        return ArrayList()
                    }
                } else {
                    errormessage = getString(R.string.no_product_cart)
                    return ArrayList()
                }
            } else {
                errormessage = getString(R.string.subtotal_lower_higher)
                return ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ArrayList()
        }
        return ArrayList()
    }

    override fun onResume() {
        super.onResume()
        try {
            // The language code is expected as "xx-YY", for example "en-US", which gives "en" and
            // "US". Without a hyphen the index 1 access throws, and the catch keeps the whole code
            // in first_.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val newLan = lan!!.split("-").toTypedArray()
            first_ = newLan[0]
            second_ = newLan[1]
        } catch (e: Exception) {
            first_ = lan
        }
        // Arabic and Farsi make the coupon field right-to-left; all other languages make it
        // left-to-right.
        if (first_.equals("ar") || first_.equals("fa")) couponEditext.textDirection = View.TEXT_DIRECTION_RTL else couponEditext.textDirection = View.TEXT_DIRECTION_LTR
        applyLanguage(this, first_!!)
    }

    /**
     * Sets the process default locale and the resource configuration, then calls initView again so
     * the texts loaded with getString come from the new locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        Locale.setDefault(locale)
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
        initView()
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Only the coupon lookup is handled. The first element of the response array is parsed as
        // CouponResult, and an empty array is passed to ErrorCallBack with the server message.
        if (apitype == API_COUPON_TERMS) {
            val applyCoupon = Helper.getGson(CouponResult::class.java)
            if (jsonArray.length() > 0) {
                val MICJson = jsonArray.getJSONObject(0).toString()
                try {
                    applyCouponResult = applyCoupon.fromJson(MICJson, CouponResult::class.java)
                    // The fetched coupon is stored in SharedPreference before the validity check,
                    // whether or not it is accepted.
                    SharedPreference.getInstance().couponAppliedResult = applyCouponResult
                    couponEditext.setText("")
                    // Commas are removed before parsing, so "1,250.00" becomes 1250.0.
                    val preTotal = cartAmount.toString().trim().replace(",", "").toFloat()
                    val validProducts: ArrayList<String> = checkvalidproductforcoupon(preTotal)
                    coupounamout = applyCouponResult!!.amount ?: "0"
                    // A code already in the accepted list is rejected before any discount is
                    // computed.
                    verify_code = multiCoupons.any { it.code == this.applyCouponResult!!.code }
                    if (verify_code) {
                        invalid.visibility = View.VISIBLE
                        invalid.setText(R.string.cannot_applied)
                    } else if (validProducts.size > 0) {
                        // Discount types are compared with string resources. For a fixed product
                        // discount, amount "5" with cart quantities 2 and 3 gives 5 × 5 = 25;
                        // every cart row counts, not only the valid ones.
                        if (applyCouponResult!!.discount_type == getString(R.string.fixed_product)) {
                            var qunatity = 0
                            for (i in arrCartData) {
                                val prodQuantity = i.productQuantity
                                qunatity += prodQuantity!!.toInt()
                            }
                            discount = (applyCouponResult!!.amount ?: "0").toFloat() * qunatity
                            Log.e("DiscountAmount", discount.toString())
                        } else if (applyCouponResult!!.discount_type == getString(R.string.fixed_cart)) {
                            // A fixed cart discount is capped at the cart total: amount 30 with a
                            // total of 20 gives 20, and with a total of 50 gives 30.
                            discount = if (applyCouponResult!!.amount == "0.00") applyCouponResult!!.amount!!.toFloat() else if (preTotal < applyCouponResult!!.amount!!.toFloat()) preTotal else applyCouponResult!!.amount?.toFloat() ?: 0f
                            Log.e("DiscountAmount", discount.toString())
                        } else if (applyCouponResult!!.discount_type == getString(R.string.percent)) {
                            for (i in arrCartData) {
                                // A percent discount is added up over the valid product rows only:
                                // price 40, quantity 2 and amount 10 gives 40 × 2 × 10 / 100 = 8.
                                if (validProducts.contains(i.productID)) discount = discount + i.productPrice!!.toFloat() * i.productQuantity!!.toFloat() * (applyCouponResult!!.amount ?: "0").toFloat() / 100
                            }
                            Log.e("DiscountAmount", discount.toString())
                        } else {
                            discount = preTotal - (applyCouponResult!!.amount ?: "0").toFloat()
                            Log.e("DiscountAmount", discount.toString())
                        }
                        emailid = SharedPreference.getInstance().getString(Constants.email)
                        applied.visibility = View.VISIBLE
                        applied.setText(R.string.applicable)
                        // The accepted coupon is stored with its computed discount as text, and
                        // the adapter is replaced so the list shows it.
                        val couponItem = MultipleCoupons(this.applyCouponResult!!.code, this.applyCouponResult!!.amount!!, this.applyCouponResult!!.id, discount.toDouble().toString(), this.applyCouponResult!!.description)
                        multiCoupons.add(couponItem)
                        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        couponItemsRecyclerView.layoutManager = llm
                        adapterCouponItems = MultiCouponAdapter(this, multiCoupons)
                        couponItemsRecyclerView.adapter = adapterCouponItems
                    } else {
                        // When the only failure was the email restriction, the applicable label is
                        // shown if the restrictions hold the user's domain wildcard, but no coupon
                        // is added to the list in that case.
                        if (checkSecondCoditionForCoupon.equals("1")) {
                            if (!applyCouponResult!!.email_restrictions.isEmpty() && applyCouponResult!!.email_restrictions.contains(finaltest)) {
                                applied.visibility = View.VISIBLE
                                applied.setText(R.string.applicable)
                            } else {
                                invalid.visibility = View.VISIBLE
                                invalid.text = errormessage
                            }
                        } else {
                            invalid.visibility = View.VISIBLE
                            invalid.text = errormessage
                        }
                    }
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    val textError = e.message + "---->" + e.cause
                }
            } else ErrorCallBack(jsonstring.get(Constants.MESSAGES).toString(), apitype)
        }
    }

    /**
     * The server's invalid-code text is replaced by a localised prompt; any other message is shown
     * as the server sent it.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        invalid.visibility = View.VISIBLE
        if (jsonstring == "Invalid Coupon Code!") invalid.setText(R.string.please_enter_coupon) else invalid.text = jsonstring
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Like the toolbar back button, this saves the accepted coupons so the calling screen can
        // read them.
        SharedPreference.getInstance().multiCouponArrayList = multiCoupons
        finish()
    }

    @SuppressLint("CheckResult")
    private fun getDataFromCartTable() {
        // Created on the main thread in onCreate, so posted work runs on the main thread and
        // arrCartData is changed only there.
        val mHandler = Handler()
        val db = AppDataBase.getAppDatabase(this)
        // The Room read runs on the IO scheduler. Each row is copied field by field into a new
        // CartTableEntity, and the list is cleared first so repeated loads do not duplicate rows.
        Observable.fromCallable { db?.roomDao()?.products }
                .doOnNext { entityCartTables: List<CartTableEntity>? ->
                    mHandler.post {
                        arrCartData.clear()
                        // A null or empty table leaves arrCartData empty, and an apply attempt
                        // then fails with the no-products message.
                        if (!entityCartTables.isNullOrEmpty()) {
                            for (table in entityCartTables) {
                                val model = CartTableEntity(
                                        table.id, table.productID, table.productVariation, table.productNanme,
                                        table.productImage, table.productPrice, table.productSaleprice,
                                        table.stockQuantity, table.productManageStock, table.productSoldIndividually,
                                        table.productStatus, table.productOnsale, table.productQuantity,
                                        table.productCategory, table.productParent_id,
                                        table.productRewards, table.amsPriceToDisplay,
                                        table.variationId, table.status, table.virtual,
                                        table._productType, table._amsDiscountPercentage, table.regular_price,
                                        table._productRating, table._productDefault
                                )
                                arrCartData.add(model)
                            }
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }
}
