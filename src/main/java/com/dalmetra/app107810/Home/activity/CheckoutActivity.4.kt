package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import com.dalmetra.app107810.CustomViews.AppEditTextRegular
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

/**
 * Screen that collects contact, shipping and billing details before payment; it listens for
 * network replies and view clicks.
 */
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    /**
     * These views live in the companion, so every instance shares them and they hold the views of
     * the most recently initialised screen.
     */
    companion object {
        lateinit var shippingState: EditText
        lateinit var billingState: EditText
        lateinit var userProfileName: AppEditTextRegular
        lateinit var userProfileNameBilling: AppEditTextRegular
        lateinit var userProfilePhone: EditText
        lateinit var userProfileEmail: EditText
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var selectShippingCity: EditText
        lateinit var selectShippingCountry: EditText
        lateinit var shippingZipCode: EditText
        lateinit var selectBillingCity: EditText
        lateinit var selectBillingCountry: EditText
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var billingZipCode: EditText
        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText
        lateinit var shippingCompany: EditText
        lateinit var billingCompany: EditText
        lateinit var billingEditLay: LinearLayout
    }

    internal lateinit var proceedToPayment: TextView
    internal lateinit var addressCheckbox: CheckBox
    private var context: Context? = null
    internal lateinit var proceedToPaymentRelate: RelativeLayout
    private var text_toolbar: TextView? = null
    private var iv_back: ImageView? = null
    private var card_toolbar: CardView? = null
    private var iv_cart: ImageView? = null
    private var toolbar_title: AppTextViewMedium? = null
    private var billingContactLay: LinearLayout? = null
    internal lateinit var checkboxBilingLay: LinearLayout
    internal lateinit var shippingCheckLine: TextView
    private var show_payment_methods_screen_bool: Int? = null
    private var show_update_profile_toogle_on_checkout: Int? = null
    private var shippingAddressParentLay: LinearLayout? = null
    internal lateinit var shippingAddText: TextView
    private var ll_back: LinearLayout? = null
    private var createAccountLinear: LinearLayout? = null
    private var createAccount: CheckBox? = null

    private var api: API? = null


    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    private var selectedShippingCountry: View? = null
    internal var selectedBillingCountry: View? = null
    private var billingStateList: ArrayList<State_>? = null
    private var billingCountryCode: String? = null
    private var lan: String? = null
    private var first: String? = null
    private var second: String? = null


    private var checkVirtual: Boolean = false
    private var destination: String? = null


    private fun initViews() {
        api = API.getInstance()
        context = this
        billingCountryList = arrayListOf()
        nc = NetworkCall(this, this)

        // The language code is split on "-": "ar-SA" gives first = "ar" and second = "SA". A code
        // with no hyphen makes st[1] throw, so the catch keeps the whole code in first.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val st = lan?.split("-")
            first = st!![0]
            second = st[1]
        } catch (e: Exception) {
            first = lan
        }

        val homeData = SharedPreference.getInstance().selectedStore
        show_payment_methods_screen_bool =
            homeData?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool

        // Called before the destination checks further down, which read destination.
        getShhippingToDestination()

        userProfileName = findViewById(R.id.userProfileName)
        userProfileNameBilling = findViewById(R.id.userProfileNameBilling)
        userProfilePhone = findViewById(R.id.userProfilePhone)
        userProfileEmail = findViewById(R.id.userProfileEmail)
        shippingAddressParentLay = findViewById(R.id.shippingAddressParentLay)

        billingContactLay = findViewById(R.id.billingContactLay)

        selectShippingCity = findViewById(R.id.selectShippingCity)
        selectShippingCountry = findViewById(R.id.selectShippingCountry)

        billingZipCode = findViewById(R.id.billingZipCode)

        shippingZipCode = findViewById(R.id.shippingZipCode)

        selectBillingCity = findViewById(R.id.selectBillingCity)
        selectBillingCountry = findViewById(R.id.selectBillingCountry)

        shippingFirstName = findViewById(R.id.shippingFirstName)
        shippingLastName = findViewById(R.id.shippingLastName)
        shippingAddressLine1 = findViewById(R.id.shippingAddressLine1)
        shippingAddressLine2 = findViewById(R.id.shippingAddressLine2)
        shippingState = findViewById(R.id.shippingState)
        billingState = findViewById(R.id.billingState)

        checkboxBilingLay = findViewById(R.id.checkboxBilingLay)
        shippingAddText = findViewById(R.id.shippingAddText)
        shippingCheckLine = findViewById(R.id.shippingCheckLine)
        defaultLinear = findViewById(R.id.setDefault)
        createAccountLinear = findViewById(R.id.createAccountLinear)
        createAccount = findViewById(R.id.createAccountCheck)

        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        text_toolbar!!.text = getString(R.string.delivery)

        iv_cart!!.visibility = View.GONE
        // Closes the screen on finger-down rather than on a completed tap. The touch is then
        // handed back to the view's own handling.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, motionEvent: MotionEvent?): Boolean {
                if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return p0?.onTouchEvent(motionEvent) ?: true
            }
        })
        val homeDataa = SharedPreference.getInstance().selectedStore
        show_update_profile_toogle_on_checkout =
            homeDataa?.theme?.app_settings?.checkout_settings?.show_update_profile_toogle_on_checkout
        // The default row must be hidden before the check below, because that check reads its
        // visibility.
        if (show_update_profile_toogle_on_checkout == 0) {
            defaultLinear.visibility = View.GONE
        }

        addressCheckbox = findViewById(R.id.addressCheckbox)
        defaultCheckbox = findViewById(R.id.setDefaultCheckbox)

        // The default checkbox starts ticked only while its row is shown. A hidden row leaves the
        // checkbox at its layout default.
        if (defaultLinear.visibility == View.VISIBLE) {
            defaultCheckbox.isChecked = true
        }
        toolbar_title = findViewById(R.id.toolbar_title)
        billingFirstName = findViewById(R.id.billingFirstName)
        billingLastName = findViewById(R.id.billingLastName)
        billingCompany = findViewById(R.id.company)
        shippingCompany = findViewById(R.id.companyShipping)
        billingAddressLine1 = findViewById(R.id.billingAddressLine1)
        billingAddressLine2 = findViewById(R.id.billingAddressLine2)

        billingEditLay = findViewById(R.id.billingAddressLay)

        proceedToPayment = findViewById(R.id.proceedToPayment)
        proceedToPaymentRelate = findViewById(R.id.proceedToPaymentRelate)

        // Right-to-left input for Arabic, Persian and Hebrew
        if (first!! == "ar" || first!! == "fa" || first!! == "iw") {
            shippingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            shippingLastName.textDirection = View.TEXT_DIRECTION_RTL
            billingFirstName.textDirection = View.TEXT_DIRECTION_RTL
            billingLastName.textDirection = View.TEXT_DIRECTION_RTL
            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL
            billingCompany.textDirection = View.TEXT_DIRECTION_RTL
            userProfileEmail.textDirection = View.TEXT_DIRECTION_RTL
            userProfilePhone.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCountry.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            billingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectBillingCity.textDirection = View.TEXT_DIRECTION_RTL
            billingState.textDirection = View.TEXT_DIRECTION_RTL
            billingZipCode.textDirection = View.TEXT_DIRECTION_RTL

            shippingCompany.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCountry.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine1.textDirection = View.TEXT_DIRECTION_RTL
            shippingAddressLine2.textDirection = View.TEXT_DIRECTION_RTL
            selectShippingCity.textDirection = View.TEXT_DIRECTION_RTL
            shippingState.textDirection = View.TEXT_DIRECTION_RTL
            shippingZipCode.textDirection = View.TEXT_DIRECTION_RTL

        }

        selectShippingCity.setOnClickListener(this)
        selectShippingCountry.setOnClickListener(this)
        selectBillingCity.setOnClickListener(this)
        selectBillingCountry.setOnClickListener(this)
        addressCheckbox.setOnClickListener(this)
        defaultCheckbox.setOnClickListener(this)
        proceedToPaymentRelate.setOnClickListener(this)

        // setOnClickListener turns clickable back on, so isClickable = false has to come after it.
        // Moving these lines would leave the state fields clickable before a country is chosen.
        shippingState.setOnClickListener(this)
        shippingState.isClickable = false
        billingState.setOnClickListener(this)
        billingState.isClickable = false

        // Virtual orders hide every shipping section.
        if (checkVirtual) {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE

        }
        // These checks run in sequence, so a later match wins. "shipping" shows the shipping
        // section again even when the virtual check above hid it.
        if (destination == "billing_only") {
            shippingAddressParentLay?.visibility = View.GONE
            checkboxBilingLay.visibility = View.GONE
            shippingAddText.visibility = View.GONE
            shippingCheckLine.visibility = View.GONE
        }
        if (destination == "shipping") {
            checkboxBilingLay.visibility = View.VISIBLE
            addressCheckbox.isChecked = true
            shippingAddressParentLay?.visibility = View.VISIBLE
        }
        // "billing" leaves the same-address box unticked but leaves the shipping section's
        // visibility unchanged.
        if (destination == "billing") {
            checkboxBilingLay.visibility = View.VISIBLE
            addressCheckbox.isChecked = false
        }

        setUiColor()
    }

    /**
     * Pop-up of billing countries anchored to v. Country items are added only when v is the
     * selected billing country view; for any other view the menu holds only the inflated resource
     * items.
     */
    fun showPopMenuBilling(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)

        when (v.id) {
            selectedBillingCountry!!.id -> {
                for (i in countryListBillingForPopup.indices) {
                    // Names are stored with HTML entities, so each one is decoded before it is
                    // shown. The tap handler decodes the same way so it can match the item title.
                    popup.menu.add(
                        Html.fromHtml(
                            countryListBillingForPopup[i].name, 0
                        ).toString()
                    )
                }
            }
        }
        popup.setOnMenuItemClickListener { item ->
            when (v.id) {
                selectedBillingCountry!!.id -> {
                    for (i in countryListBillingForPopup.indices) {
                        // The country is found by its displayed name. If two countries decode to
                        // the same name, each match is applied in turn and the last one wins.
                        if (Html.fromHtml(
                                countryListBillingForPopup[i].name, 0
                            ).toString() == item.title
                        ) {
                            (v as EditText).setText(
                                Html.fromHtml(
                                    countryListBillingForPopup[i].name, 0
                                ).toString()
                            )
                            billingCountryCode = Html.fromHtml(
                                countryListBillingForPopup[i].code, 0
                            ).toString()
                            // With no state list, the state field becomes a focusable text box so
                            // the user can type a state. An empty billingStateList records that
                            // there is nothing to pick from.
                            if (countryListBillingForPopup[i].states.isEmpty()) {
                                billingState.setText("")
                                billingState.isClickable = true
                                billingState.isEnabled = true
                                billingState.isFocusable = true
                                billingState.isFocusableInTouchMode = true
                                billingStateList = ArrayList()
                            } else {
                                // With a state list, the field stays clickable but cannot take
                                // focus, so a tap fires the click handler that opens the list
                                // instead of the keyboard. The old state is cleared because it
                                // belonged to the previous country.
                                billingState.isClickable = true
                                billingState.isEnabled = true
                                billingState.isFocusable = false
                                billingState.isFocusableInTouchMode = false
                                billingState.setText("")
                                billingStateList = countryListBillingForPopup[i].states
                            }
                        }
                    }
                    // Returning true marks the menu tap as handled.
                    true
                }
            }
            true
        }
        // Inflating after the add calls appends the resource menu's items to the same menu, below
        // the countries.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * Shipping counterpart of the billing pop-up. Countries are listed only when v is the selected
     * shipping country view.
     */
    fun showPopMenuShipping(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        when (v.id) {
            selectedShippingCountry!!.id -> {
                for (i in countryListForShippingPopup.indices) {
                    popup.menu.add(
                        Html.fromHtml(
                            countryListForShippingPopup[i].name, 0
                        ).toString()
                    )
                }
            }
        }

        popup.setOnMenuItemClickListener { item ->
            when (v.id) {
                selectedShippingCountry!!.id -> {
                    for (i in countryListForShippingPopup.indices) {
                        if (Html.fromHtml(
                                countryListForShippingPopup[i].name, 0
                            ).toString() == item.title
                        ) {
                            (v as EditText).setText(
                                Html.fromHtml(
                                    countryListForShippingPopup[i].name, 0
                                ).toString()
                            )
                            // The country code is written to billingCountryCode here as well, so
                            // whichever country was chosen last, shipping or billing, sets that
                            // field.
                            billingCountryCode = Html.fromHtml(
                                countryListForShippingPopup[i].code, 0
                            ).toString()
                            // An empty state list turns the shipping state field into free text.
                            // Otherwise a tap on it goes to the click handler, and any earlier
                            // state is cleared.
                            if (countryListForShippingPopup[i].states.isEmpty()) {
                                shippingState.setText("")
                                shippingState.isClickable = true
                                shippingState.isEnabled = true
                                shippingState.isFocusable = true
                                shippingState.isFocusableInTouchMode = true
                            } else {
                                shippingState.isClickable = true
                                shippingState.isEnabled = true
                                shippingState.isFocusable = false
                                shippingState.isFocusableInTouchMode = false
                                shippingState.setText("")
                            }
                        }
                    }
                    true
                }
            }
            true
        }
        // The resource menu items are appended after the country entries, as in the billing
        // pop-up.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }


}
