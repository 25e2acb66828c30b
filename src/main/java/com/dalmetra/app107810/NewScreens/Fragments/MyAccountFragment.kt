/*
 * Shows and edits the signed-in customer's profile. onViewCreated reads the host's bundle, binds
 * the views, applies the theme and builds the billing and shipping country lists from stored store
 * settings. onResume then picks the account layout or the sign-in layout and, when signed in,
 * requests the customer's details. Every request goes through NetworkCall: getAPIB supplies the
 * request builder for each endpoint, and SuccessCallBack or ErrorCallBack handles the answer. A
 * details or save answer refills both the display and the form through showProfile, and a logout
 * answer or logout error runs signOut. The codes picked in the country popups stay in
 * billingCountryCode and shippingCountryCode until the save body reads them.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.Home.activity.MyProfileCountryFilter
import com.dalmetra.app107810.Home.activity.MyProfileRetMapType
import com.dalmetra.app107810.Home.activity.MyProfileSettingsCountryFilter
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.Countries
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in customer's account: name, email and the billing and shipping addresses from
 * API_USER_DETAILS, edited through API_EDIT_PROFILE (the countries offered are those the store
 * sells and ships to), and sign-out. A customer who is not signed in gets the sign-in prompt.
 * Hosted by HomeActivity's "profile" tab and by MyAccountReplacementActivity, whose "extra" bundle
 * ("iv_back" = "yes") shows the back row.
 */
class MyAccountFragment : Fragment(), NetworkCall.MyNetworkCallBack {

    /**
     * Created in initViews with this fragment as its callback. Every request goes through it, so
     * it must exist before onResume's first call, which the onViewCreated-then-onResume order
     * guarantees.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Fetched in initViews. The request and answer handlers force-unwrap it and compare apitype
     * against its endpoint strings to tell the calls apart.
     */
    private var api: API? = null
    /**
     * Only "yes" shows the back row and sends sign-in back to the account. Any other value counts
     * as the bottom tab, including null when the bundle or the key is absent.
     */
    private var bundleValue: String? = ""
    internal lateinit var accountLay: ScrollView
    internal lateinit var noAccountLay: LinearLayout
    internal lateinit var editLay: LinearLayout
    internal lateinit var shippingEditLay: LinearLayout
    internal lateinit var userName: TextView
    internal lateinit var userEmail: TextView
    internal lateinit var billingAddress: TextView
    internal lateinit var shippingAddress: TextView
    internal lateinit var profileFirstName: EditText
    internal lateinit var profileLastName: EditText
    internal lateinit var profileEmail: EditText
    internal lateinit var profilePhone: EditText
    internal lateinit var selectBillingCountry: TextView
    internal lateinit var selectShippingCountry: TextView
    /**
     * Replaced by getCountryList when the view is created. It stays empty when no matching setting
     * is stored, and the popup then offers no items.
     */
    internal var countryListBillingForPopup = ArrayList<Countries>()
    internal var countryListForShippingPopup = ArrayList<Countries>()
    /**
     * Set from the loaded profile by showProfile and overwritten by a popup pick. The save body
     * sends it as the billing country and uses it to turn a typed state name back into a code.
     */
    internal var billingCountryCode = ""
    internal var shippingCountryCode = ""
    /**
     * Set only when woocommerce_ship_to_countries is "disabled". It hides the shipping views and
     * leaves the shipping object out of the save body.
     */
    private var shippingDisabled = false

    /** The address fields of the edit form, by the key the store names each. */
    private val billingFields = LinkedHashMap<String, EditText>()
    /**
     * Unlike the billing map, this one holds its own first and last name. Billing takes the names
     * from the profile fields instead.
     */
    private val shippingFields = LinkedHashMap<String, EditText>()

    companion object {
        fun newInstance(): Fragment {
            return MyAccountFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the host activity's intent, so the same fragment shows the back row in
        // MyAccountReplacementActivity but not in HomeActivity's tab.
        bundleValue = requireActivity().intent.getBundleExtra("extra")?.getString("iv_back")
        initViews(view)
        setUiColor(view)
        // Runs after initViews because it may hide shippingEditLay and shippingAddress, which must
        // already be bound.
        getCountryList()
    }

    private fun initViews(v: View) {
        api = API.getInstance()
        nc = NetworkCall(this, requireActivity())
        accountLay = v.findViewById(R.id.accountLay)
        noAccountLay = v.findViewById(R.id.noAccountLay)
        editLay = v.findViewById(R.id.editLay)
        shippingEditLay = v.findViewById(R.id.shippingEditLay)
        userName = v.findViewById(R.id.userName)
        userEmail = v.findViewById(R.id.userEmail)
        billingAddress = v.findViewById(R.id.billingAddress)
        shippingAddress = v.findViewById(R.id.shippingAddress)
        profileFirstName = v.findViewById(R.id.profileFirstName)
        profileLastName = v.findViewById(R.id.profileLastName)
        profileEmail = v.findViewById(R.id.profileEmail)
        profilePhone = v.findViewById(R.id.profilePhone)
        selectBillingCountry = v.findViewById(R.id.selectBillingCountry)
        selectShippingCountry = v.findViewById(R.id.selectShippingCountry)
        // The keys match the address fields of the customer JSON. This lets showProfile and
        // getAPIB copy every field by key in one loop.
        billingFields["company"] = v.findViewById(R.id.billingCompany)
        billingFields["address_1"] = v.findViewById(R.id.billingAddressLine1)
        billingFields["address_2"] = v.findViewById(R.id.billingAddressLine2)
        billingFields["city"] = v.findViewById(R.id.billingCity)
        billingFields["state"] = v.findViewById(R.id.billingState)
        billingFields["postcode"] = v.findViewById(R.id.billingZipCode)
        shippingFields["first_name"] = v.findViewById(R.id.shippingFirstName)
        shippingFields["last_name"] = v.findViewById(R.id.shippingLastName)
        shippingFields["company"] = v.findViewById(R.id.shippingCompany)
        shippingFields["address_1"] = v.findViewById(R.id.shippingAddressLine1)
        shippingFields["address_2"] = v.findViewById(R.id.shippingAddressLine2)
        shippingFields["city"] = v.findViewById(R.id.shippingCity)
        shippingFields["state"] = v.findViewById(R.id.shippingState)
        shippingFields["postcode"] = v.findViewById(R.id.shippingZipCode)

        v.findViewById<TextView>(R.id.text_toolbar).text = getString(R.string.myAccount)
        val llBack = v.findViewById<LinearLayout>(R.id.ll_back)
        llBack.visibility = if (bundleValue == "yes") View.VISIBLE else View.GONE
        llBack.setOnClickListener { requireActivity().onBackPressed() }

        v.findViewById<TextView>(R.id.btn_login).setOnClickListener {
            startActivity(Intent(context, LoginActivity::class.java))
            // As the cart and the orders do: the account as its own screen is where sign-in
            // returns; from the bottom tab it returns home.
            if (bundleValue == "yes") {
                SharedPreference.getInstance().putString(Constants.location, "account")
            } else {
                SharedPreference.getInstance().putString("bottom", "bottom")
            }
            (context as Activity).finish()
        }
        v.findViewById<TextView>(R.id.editProfile).setOnClickListener {
            // Toggles the form open and shut. A successful save hides it again in SuccessCallBack.
            editLay.visibility = if (editLay.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        v.findViewById<TextView>(R.id.saveProfile).setOnClickListener {
            if (validate()) {
                Helper.closeKeyboard(activity)
                // An empty JsonObject is passed along here. For this endpoint, getAPIB builds the
                // body from the form fields.
                nc.NetworkAPICall(api!!.API_EDIT_PROFILE, true, Const.POST, JsonObject())
            }
        }
        v.findViewById<TextView>(R.id.logout).setOnClickListener {
            nc.NetworkAPICall(api!!.API_LOGOUT, true, Const.POST, JsonObject())
        }
        selectBillingCountry.setOnClickListener {
            // The callback only stores the chosen code. showCountries itself puts the country's
            // name into the tapped TextView.
            showCountries(it, countryListBillingForPopup) { code -> billingCountryCode = code }
        }
        selectShippingCountry.setOnClickListener {
            showCountries(it, countryListForShippingPopup) { code -> shippingCountryCode = code }
        }
    }

    private fun setUiColor(v: View) {
        // With no stored store theme, the layout's default colours stay and nothing below runs.
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style ?: return
        v.findViewById<CardView>(R.id.card_toolbar)
            .setCardBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        v.findViewById<TextView>(R.id.text_toolbar)
            .setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        // A colour filter, as the sign-in screens tint the arrow image that every screen shares.
        v.findViewById<ImageView>(R.id.iv_back).setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        // Save and Log out in the store's button colours, as the cart gives its buttons.
        for (id in intArrayOf(R.id.saveProfile, R.id.logout)) {
            val shape = GradientDrawable()
            shape.cornerRadius = 10f
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle.button_color)))
            val button = v.findViewById<TextView>(id)
            button.background = shape
            button.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.button_text_color)))
        }
    }

    override fun onResume() {
        super.onResume()
        if (SharedPreference.getInstance().isLogin) {
            accountLay.visibility = View.VISIBLE
            noAccountLay.visibility = View.GONE
            // Requested on every resume, so coming back from another screen refreshes the details.
            // The answer is handled in SuccessCallBack.
            nc.NetworkAPICall(api!!.API_USER_DETAILS, true, Const.GET, JsonObject())
        } else {
            accountLay.visibility = View.GONE
            noAccountLay.visibility = View.VISIBLE
        }
    }

    /**
     * The countries the store sells to (billing) and ships to (shipping), from the store's settings
     * and country list that HomeActivity keeps, as CheckoutActivity builds them.
     */
    private fun getCountryList() {
        val master = SharedPreference.getInstance().masterCountryCodeList
        val settingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // Returns every stored setting with the given id, so a duplicated id is applied once for
        // each copy.
        val settings = { id: String -> settingsList.filter { it.id == id } }
        // A list value becomes its elements as strings; any other value becomes a one-element
        // list. For example, a list of GB and FR gives ["GB", "FR"], and a plain "GB" gives
        // ["GB"].
        val codes = { s: WooCommerceSettings -> if (s.value is ArrayList<*>) (s.value as ArrayList<*>).map { it.toString() } else listOf(s.value.toString()) }

        countryListBillingForPopup = ArrayList()
        settings("woocommerce_allowed_countries").forEach {
            when (it.value.toString()) {
                "all" -> countryListBillingForPopup.addAll(master)
                "all_except" -> {
                    // Starts from the whole master list and applies each exclusion filter to
                    // whatever the previous one left.
                    var allowed: List<Countries> = master
                    settings("woocommerce_all_except_countries").forEach { except ->
                        if (except.value is ArrayList<*>) {
                            codes(except).forEach { code -> allowed = allowed.filter(MyProfileCountryFilter(code)) }
                        } else if (except.value is String) {
                            allowed = allowed.filter(MyProfileSettingsCountryFilter(except))
                        }
                    }
                    countryListBillingForPopup.addAll(allowed)
                }
                "specific" -> settings("woocommerce_specific_allowed_countries").forEach { s ->
                    countryListBillingForPopup.addAll(master.filter { country -> codes(s).contains(country.code) })
                }
            }
        }
        countryListForShippingPopup = ArrayList()
        // An empty value copies the billing list, so the billing list must be built first. A value
        // not matched here leaves the shipping list empty.
        settings("woocommerce_ship_to_countries").forEach {
            when (it.value.toString()) {
                "all" -> countryListForShippingPopup.addAll(master)
                "" -> countryListForShippingPopup.addAll(countryListBillingForPopup)
                "specific" -> settings("woocommerce_specific_ship_to_countries").forEach { s ->
                    countryListForShippingPopup.addAll(master.filter { country -> codes(s).contains(country.code) })
                }
                // The store ships nowhere, so there is no shipping address to edit.
                "disabled" -> shippingDisabled = true
            }
        }
        if (shippingDisabled) {
            shippingEditLay.visibility = View.GONE
            shippingAddress.visibility = View.GONE
        }
    }

    private fun showCountries(v: View, countries: ArrayList<Countries>, picked: (String) -> Unit) {
        // Gravity.RIGHT aligns the popup with the right edge of the tapped view.
        val popup = PopupMenu(requireContext(), v, Gravity.RIGHT)
        // Country names are decoded from HTML in the same way here and in the click lookup, so the
        // title comparison matches. If two countries share a decoded name, the first one in the
        // list wins.
        countries.forEach { popup.menu.add(Html.fromHtml(it.name ?: "", 0).toString()) }
        popup.setOnMenuItemClickListener { item ->
            countries.firstOrNull { Html.fromHtml(it.name ?: "", 0).toString() == item.title }?.let {
                (v as TextView).text = item.title
                // A country without a code gives an empty code.
                picked(it.code ?: "")
            }
            true
        }
        popup.show()
    }

    /**
     * Empty when the code is unknown or the country lists no states.
     */
    private fun states(country: String): List<State_> {
        return SharedPreference.getInstance().masterCountryCodeList.firstOrNull { it.code == country }?.states ?: listOf()
    }

    private fun countryName(code: String): String {
        // An unknown code is shown as the code itself.
        val country = SharedPreference.getInstance().masterCountryCodeList.firstOrNull { it.code == code } ?: return code
        return Html.fromHtml(country.name ?: "", 0).toString()
    }

    /** The state's name where the country lists its states, else the text as the store keeps it. */
    private fun stateName(country: String, state: String): String {
        return states(country).firstOrNull { it.code == state }?.name ?: state
    }

    private fun stateCode(country: String, state: String): String {
        // Does the reverse of stateName. A typed name that exactly matches a listed state's name
        // becomes that state's code; anything else, including a code typed directly, is sent
        // unchanged. For example, a state with code X and name Y shows as Y in the form and is
        // saved as X.
        return states(country).firstOrNull { it.name == state }?.code ?: state
    }

    private fun validate(): Boolean {
        // Stops at the first failing field, focusing it and setting its error text. Phone and
        // address fields are not checked.
        if (profileFirstName.text.toString().trim().isEmpty()) {
            profileFirstName.requestFocus()
            profileFirstName.error = getString(R.string.first_name)
            return false
        }
        if (profileLastName.text.toString().trim().isEmpty()) {
            profileLastName.requestFocus()
            profileLastName.error = getString(R.string.last_name)
            return false
        }
        if (!Helper.isValidEmailCom(profileEmail.text.toString().trim())) {
            profileEmail.requestFocus()
            profileEmail.error = getString(R.string.valid_email)
            return false
        }
        return true
    }

    /**
     * False when a top-level value of the answer is null, as HomeActivity checks the customer's
     * details before keeping them.
     */
    private fun checkNull(jsonobject: String): Boolean {
        return try {
            // Parses the answer into a map of its top-level keys. Nested objects and arrays count
            // as non-null values.
            val retMap: HashMap<String, Any> = Gson().fromJson(jsonobject, MyProfileRetMapType().type)
            // An empty object passes, because none() is true when there are no keys.
            retMap.keys.none { retMap[it] == null }
        } catch (e: JsonParseException) {
            e.printStackTrace()
            false
        }
    }

    /** Shows the customer's details and fills the edit form with them. */
    private fun showProfile(profile: JSONObject) {
        // Missing address objects become empty ones, so every optString below yields an empty
        // string instead of failing.
        val billing = profile.optJSONObject("billing") ?: JSONObject()
        val shipping = profile.optJSONObject("shipping") ?: JSONObject()
        userName.text = (profile.optString("first_name") + " " + profile.optString("last_name")).trim()
        userEmail.text = profile.optString("email")
        // The codes are set before the form is filled because address, stateName and countryName
        // below read them.
        billingCountryCode = billing.optString("country")
        shippingCountryCode = shipping.optString("country")
        billingAddress.text = address(billing)
        shippingAddress.text = address(shipping)

        profileFirstName.setText(profile.optString("first_name"))
        profileLastName.setText(profile.optString("last_name"))
        profileEmail.setText(profile.optString("email"))
        profilePhone.setText(billing.optString("phone"))
        // The loops copy the stored state code first. The next two lines replace it with the
        // state's name.
        billingFields.forEach { (key, field) -> field.setText(billing.optString(key)) }
        shippingFields.forEach { (key, field) -> field.setText(shipping.optString(key)) }
        billingFields["state"]!!.setText(stateName(billingCountryCode, billing.optString("state")))
        shippingFields["state"]!!.setText(stateName(shippingCountryCode, shipping.optString("state")))
        selectBillingCountry.text = countryName(billingCountryCode)
        selectShippingCountry.text = countryName(shippingCountryCode)
    }

    /** The address's filled lines: name, company, street, city, state and postcode, country. */
    private fun address(a: JSONObject): String {
        val country = a.optString("country")
        // Blank lines are dropped. For example, an address with only a city and a country gives
        // two lines: the city and the country's name.
        return listOf(
            (a.optString("first_name") + " " + a.optString("last_name")).trim(),
            a.optString("company"),
            a.optString("address_1"),
            a.optString("address_2"),
            a.optString("city"),
            (stateName(country, a.optString("state")) + " " + a.optString("postcode")).trim(),
            if (country.isEmpty()) "" else countryName(country)
        ).filter { it.isNotEmpty() }.joinToString("\n")
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Returns the builder for the request being made, or null for any other endpoint and
        // method pair. The details fetch waits 15 seconds and the save waits 30.
        if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(15000)
        } else if (apitype == api!!.API_EDIT_PROFILE && method == Const.POST) {
            // The body CheckoutActivity sends: the names at the top and in billing, both addresses
            // and an empty meta_data.
            val obj = JsonObject()
            obj.addProperty("first_name", profileFirstName.text.toString().trim())
            obj.addProperty("last_name", profileLastName.text.toString().trim())
            obj.addProperty("email", profileEmail.text.toString().trim())
            val billingObj = JsonObject()
            billingObj.addProperty("first_name", profileFirstName.text.toString().trim())
            billingObj.addProperty("last_name", profileLastName.text.toString().trim())
            billingObj.addProperty("email", profileEmail.text.toString().trim())
            billingObj.addProperty("phone", profilePhone.text.toString().trim())
            billingFields.forEach { (key, field) -> billingObj.addProperty(key, field.text.toString().trim()) }
            // Overwrites the state the loop just added, converting the typed name to its code
            // through stateCode.
            billingObj.addProperty("state", stateCode(billingCountryCode, billingFields["state"]!!.text.toString().trim()))
            billingObj.addProperty("country", billingCountryCode)
            obj.add("billing", billingObj)
            if (!shippingDisabled) {
                val shippingObj = JsonObject()
                shippingFields.forEach { (key, field) -> shippingObj.addProperty(key, field.text.toString().trim()) }
                shippingObj.addProperty("state", stateCode(shippingCountryCode, shippingFields["state"]!!.text.toString().trim()))
                shippingObj.addProperty("country", shippingCountryCode)
                obj.add("shipping", shippingObj)
            }
            obj.add("meta_data", JsonArray())
            return Ion.with(this).load(Const.POST, api!!.API_EDIT_PROFILE).setTimeout(30000)
                .setJsonObjectBody(obj) as Builders.Any.B
        } else if (apitype == api!!.API_LOGOUT) {
            return Ion.with(this).load(Const.POST, api!!.API_LOGOUT).setTimeout(15000)
                .setJsonObjectBody(JsonObject()) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // The answer can arrive after the fragment has been detached. getString, the views and
        // context all need it to still be attached.
        if (!isAdded) return
        if (apitype == api!!.API_USER_DETAILS || apitype == api!!.API_EDIT_PROFILE) {
            // Both are the same address, told apart by the method, and both answer with the
            // customer, whose details the header and checkout read too.
            if (checkNull(jsonstring.toString())) {
                SharedPreference.getInstance().putString(Constants.email, jsonstring.optString("email"))
                SharedPreference.getInstance().putString(Constants.customerId, jsonstring.optString("id"))
                SharedPreference.getInstance().putString(Constants.name, jsonstring.optString("first_name"))
                SharedPreference.getInstance().putString(Constants.lname, jsonstring.optString("last_name"))
            }
            showProfile(jsonstring)
            // POST marks a save, since the details fetch is a GET to the same address.
            if (method == Const.POST) {
                editLay.visibility = View.GONE
                Toast.makeText(context, getString(R.string.profile_saved), Toast.LENGTH_SHORT).show()
            }
        } else if (apitype == api!!.API_LOGOUT) {
            signOut()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (!isAdded) return
        // Shows the error text exactly as NetworkCall passes it, for every endpoint.
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        // A token the store no longer knows ends the session here as well.
        if (apitype == api!!.API_LOGOUT) {
            signOut()
        }
    }

    /**
     * Ends the customer's session as the app's other sign-outs do, then starts over at home as a
     * guest.
     */
    private fun signOut() {
        SharedPreference.getInstance().removeloginsession()
        SharedPreference.getInstance().removeCoupon()
        // Leaves the app in guest mode and clears the stored reward values and name, so nothing
        // from the session carries over to the next one.
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.name, "")
        SharedPreference.getInstance().putString(Constants.lname, "")
        val intent = Intent(context, HomeActivity::class.java)
        // Clearing the task drops every screen of the signed-in session from the back stack before
        // home opens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }
}
