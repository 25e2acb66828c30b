/*
 * Builds a settings screen whose rows (push-notification switch, site, currency, language, terms
 * and conditions, customer chat) are shown, hidden and wired from the selected store held by the
 * SharedPreference singleton. onViewCreated binds and configures the views through initViews and
 * then tints the header with setUiColor. onResume reads the saved language code, sets the layout
 * direction, updates the default locale and resource configuration, and runs initViews again so
 * the texts reload in that language. The fragment also acts as the LiveChat events listener: the
 * chat row can hide the main layout behind a chat window, and the visibility callback shows it
 * again when the window closes. Other rows open separate activities through Intents that carry a
 * Bundle under the "extra" key.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.livechatinc.inappchat.ChatWindowConfiguration
import com.livechatinc.inappchat.ChatWindowErrorType
import com.livechatinc.inappchat.ChatWindowEventsListener
import com.livechatinc.inappchat.ChatWindowUtils
import com.livechatinc.inappchat.ChatWindowView
import com.livechatinc.inappchat.models.NewMessageModel
import com.dalmetra.app107810.Home.activity.Activity_MultiSite
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.SubscriptionAddOns
import com.dalmetra.app107810.NewScreens.CustomScripts
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.NewScreens.LanguageModel
import com.dalmetra.app107810.NewScreens.MultipleLanguageActivity
import com.dalmetra.app107810.NewScreens.OthersChat
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.NewScreens.Tawkto
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import java.util.Locale

/**
 * Settings screen fragment that also receives chat window events, because it passes itself to
 * ChatWindowView.setEventsListener when a livechat module is opened.
 */
class SettingsFragment : Fragment(), ChatWindowEventsListener {
    /**
     * Add-on settings of the selected store, refreshed in initViews; an empty SubscriptionAddOns
     * stands in when the store has none, so the status checks below see null rather than throwing.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    internal var bundle: Bundle? = null
    var show_site_url: Boolean? = false
    var lang: String? = ""
    /**
     * The "iv_back" value from the host activity's "extra" bundle; only "yes" switches the toolbar
     * to a back button instead of the hamburger.
     */
    private var bundleValue: String? = ""
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    private var hamburger: LinearLayout? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var rv_currency: RelativeLayout? = null
    var rv_tandc: RelativeLayout? = null
    var site: TextView? = null
    var siteArrow: ImageView? = null
    var siteLin: RelativeLayout? = null
    var rv_site: RelativeLayout? = null
    var rv_chat: RelativeLayout? = null
    var language: TextView? = null
    var language_arrow: ImageView? = null
    var tandc_arrow: ImageView? = null
    var text_site: TextView? = null
    var rv_language: RelativeLayout? = null
    var text_Language: TextView? = null
    var currency: TextView? = null
    var text_curency: TextView? = null
    var iv_hamburger: ImageView? = null
    var mainLin: LinearLayout? = null
    /**
     * Language part of the saved language code, set in onResume; for example, "en-us" gives "en".
     */
    var first: String? = null
    /**
     * Country part of the saved language code, set only when the code contains a hyphen.
     */
    var second: String? = null
    var terms_condition: TextView? = null
    var iv_cart: ImageView? = null
    var push_notification: TextView? = null
    var switch_toggle: Switch? = null
    private var baseStyle: BaseStyle? = null
    internal lateinit var spMain: SharedPreference
    /**
     * Starts as the embedded chat window from the layout and is replaced by a newly attached
     * instance when a livechat module is opened.
     */
    var chatWindowView: ChatWindowView? = null
    /**
     * Request code passed with the document picker started in onStartFilePickerActivity.
     */
    val REQUEST_CODE = 3
    /**
     * Raw language code read from preferences in onResume, before it is split into first and
     * second.
     */
    var lan: String? = null

    companion object {
        /**
         * Returns a fresh fragment with no arguments; its setup data comes from the host
         * activity's intent and from preferences, not from fragment arguments.
         */
        fun newInstance(): Fragment {
            return SettingsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The options bundle is read from the host activity's intent, so this fragment behaves
        // differently depending on which activity hosts it.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        // requireView() returns the same view passed in, because onCreateView has already returned
        // it.
        val v = requireView()
        // Views must be bound before setUiColor runs, since setUiColor dereferences the bound
        // fields with !!.
        initViews(v)
        setUiColor()
    }

    /**
     * Binds every view and then configures each row from the selected store and preferences. It is
     * called again from applyLanguage, so its texts reload in the new locale, and each call
     * registers the listeners again and recomputes visibility. Any store field it reaches with !!
     * throws if missing; the chat blocks are the only parts wrapped in try/catch.
     */
    private fun initViews(v: View) {

        card_toolbar = v.findViewById(R.id.card_toolbar)
        rv_currency = v.findViewById(R.id.rv_currency)
        rv_tandc = v.findViewById(R.id.rv_tandc)
        rv_site = v.findViewById(R.id.rv_site)
        siteArrow = v.findViewById(R.id.siteArrow)
        text_site = v.findViewById(R.id.sub_text_site)
        text_curency = v.findViewById(R.id.sub_text_currency)
        text_Language = v.findViewById(R.id.sub_text_language)
        push_notification = v.findViewById(R.id.pushnotificationText)
        terms_condition = v.findViewById(R.id.tandc)
        site = v.findViewById(R.id.text_site)
        siteLin = v.findViewById(R.id.siteLin)
        currency = v.findViewById(R.id.text_curency)
        language = v.findViewById(R.id.text_Language)
        language_arrow = v.findViewById(R.id.language_arrow)
        tandc_arrow = v.findViewById(R.id.tandc_arrow)
        rv_language = v.findViewById(R.id.rv_language)
        rv_chat = v.findViewById(R.id.rv_chat)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        mainLin = v.findViewById(R.id.mainLin)
        switch_toggle = v.findViewById(R.id.switch_toggle)
        iv_cart = v.findViewById(R.id.iv_cart)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        // This keeps the layout's chat window only until the livechat branch of the chat row
        // replaces it.
        chatWindowView = v.findViewById(R.id.embedded_chat_window)
        // Labels are set in code rather than left to the layout, so a rerun after a locale change
        // picks up the new strings.
        text_toolbar!!.text = getString(R.string._settings)
        push_notification!!.setText(R.string.push_notification)
        site!!.setText(R.string.site)
        currency!!.setText(R.string._currency)
        language!!.setText(R.string.language)
        terms_condition!!.setText(R.string.terms_condition)

        iv_cart!!.visibility = View.GONE
        // Closes the whole host activity, not just this fragment.
        iv_back!!.setOnClickListener {
            (context as Activity).finish()
        }

        // An empty stored value is replaced with "1", so the notification switch starts checked
        // until the user turns it off.
        if (SharedPreference.getInstance().getString("toggle_checked").toString() == "") {
            SharedPreference.getInstance().putString("toggle_checked", "1")
        }
        if (SharedPreference.getInstance().getString("toggle_checked") == "1") {
            switch_toggle!!.isChecked = true
        } else {
            switch_toggle!!.isChecked = false
        }

        // Persists each change right away as "1" or "0"; no other work, such as registering for
        // notifications, happens here.
        switch_toggle!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SharedPreference.getInstance().putString("toggle_checked", "1")
            } else {
                SharedPreference.getInstance().putString("toggle_checked", "0")
            }
        }
        // When the host did not pass "yes", the back button is hidden and the hamburger shows only
        // if the store's menu_type is neither empty nor null.
        if (bundleValue == "yes") {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != "") {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                    hamburger!!.visibility = View.VISIBLE
                } else {
                    hamburger!!.visibility = View.GONE
                }
            } else {
                hamburger!!.visibility = View.GONE
            }
        }
        // The activity finishes on ACTION_DOWN, before the finger is lifted; the event is then
        // still passed to the view's own onTouchEvent, and its result is returned.
        ll_back!!.setOnTouchListener { v, event ->

            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }

        // A failure to start the side menu is only printed, so the tap does nothing visible.
        hamburger!!.setOnClickListener {
            try {
                val intent = Intent(context, SideMenuActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The site row is hidden only when the multisite feature status is 0 and there are no
        // connected stores; other combinations leave it as the layout set it.
        if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status == 0) {
            if (SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.size == 0) {
                rv_site!!.visibility = View.GONE
            }
        }

        // With more than one connected store, the site URL line follows the parent store's
        // show_site_url flag: shown only when it equals 1. If several stores are marked as parent,
        // the last one in the list decides.
        if (SharedPreference.getInstance().selectedStore?.multisite_connected_stores!!.size > 1) {
            for (stores in SharedPreference.getInstance().selectedStore?.multisite_connected_stores!!) {
                if (stores.is_parent == 1) {
                    if (stores.show_site_url != null && stores.show_site_url == 1) {
                        text_site!!.visibility = View.VISIBLE
                    } else {
                        text_site!!.visibility = View.GONE
                    }
                }
            }
        } else {
            // With one store or none, the URL is shown and the arrow hidden, because there is no
            // other site to switch to.
            text_site!!.visibility = View.VISIBLE
            siteArrow!!.visibility = View.GONE
        }
        // When the URL line is hidden, the site label is repositioned with fresh params. These
        // replace any layout rules the label had in XML.
        if (text_site!!.visibility == View.GONE) {
            val layoutParams = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes raw pixels, so these offsets do not scale with screen density.
            layoutParams.setMargins(40, 75, 0, 0)
            siteLin!!.layoutParams = layoutParams
        }
        text_site!!.text =
            SharedPreference.getInstance().selectedStore?.site_url!!.replace("https://", "")
        text_curency!!.text = SharedPreference.getInstance().selectedStore!!.currency
        // Catalogue of selectable languages: English name, native name and code. The loops below
        // index it from 0 to 42, which matches its 43 entries, so adding or removing an entry
        // needs those bounds changed too.
        val list: List<LanguageModel> = listOf(
            LanguageModel("English", "English", "en-us"),
            LanguageModel("English (Australia)", "English (Australia)", "en-au"),
            LanguageModel("English (Canada)", "English (Canada)", "en-ca"),
            LanguageModel("English (New Zealand)", "English (New Zealand)", "en-nz"),
            LanguageModel("English (South Africa)", "English (South Africa)", "en-sa"),
            LanguageModel("English (UK)", "English (UK)", "en-gb"),
            LanguageModel("French (Belgium)", "Français de Belgique", "fr-BE"),
            LanguageModel("French (Canada)", "Français du Canada", "fr-CA"),
            LanguageModel("French (France)", "Français", "fr-FR"),
            LanguageModel("Spanish (Argentina)", "Español de Argentina", "es-ar"),
            LanguageModel("Spanish (Chile)", "Español de Chile", "es-cl"),
            LanguageModel("Spanish (Colombia)", "Español de Colombia", "es-co"),
            LanguageModel("Spanish (Guatemala)", "Español de Guatemala", "es-gt"),
            LanguageModel("Spanish (Mexico)", "Español de México", "es-mx"),
            LanguageModel("Spanish (Peru)", "Español de Perú", "es-pe"),
            LanguageModel("Spanish (Puerto Rico)", "Español de Puerto Rico", "es-pr"),
            LanguageModel("Spanish (Spain)", "Español", "es-es"),
            LanguageModel("Spanish (Venezuela)", "Español de Venezuela", "es-ve"),
            LanguageModel("Chinese (China)", "简体中文", "zh-cn"),
            LanguageModel("Chinese (Hong Kong)", "香港中文版", "ab-bc"),
            LanguageModel("Chinese (Taiwan)", "繁體中文", "ab"),
            LanguageModel("Dutch", "Nederlands", "nl-nl"),
            LanguageModel("Dutch (Belgium)", "Nederlands (België)", "nl-be"),
            LanguageModel("Danish", "Dansk", "da-dk"),
            LanguageModel("German", "Deutsch", "de-de"),
            LanguageModel("German (Switzerland)", "Deutsch (Schweiz)", "de-ch"),
            LanguageModel("Hindi", "हिन्दी", "hi-in"),
            LanguageModel("Italian", "Italiano", "it-it"),
            LanguageModel("Japanese", "日本語", "ja"),
            LanguageModel("Korean", "한국어", "ko-kr"),
            LanguageModel("Portuguese (Brazil)", "Português do Brasil", "pt-br"),
            LanguageModel("Portuguese (Portugal)", "Português", "pt-pt"),
            LanguageModel("Russian", "Русский", "ru-ru"),
            LanguageModel("Swiss German", "Schwyzerdütsch", "gsw"),
            LanguageModel("Turkish", "Türkçe", "tr-tr"),
            LanguageModel("Arabic", "عربي", "ar-ar"),
            LanguageModel("Persian", "فارسی", "fa-ir"),
            LanguageModel("Persian (Afghanistan)", "فارسی (افغانستان)", "fa-af"),
            LanguageModel("Hebrew", "עִבְרִית", "iw-il"),
            LanguageModel("Polish", "Polskie", "pl-jp"),
            LanguageModel("Swedish", "Svenska", "sv-se"),
            LanguageModel("Thai", "ไทย", "th-th"),
            LanguageModel("Vietnamese", "Tiếng Việt", "vi-vi")
        )
        // Without a saved title, show the name matching the store's default language
        if (SharedPreference.getInstance().getString(Constants.languageTitle).isEmpty()) {
            // The store language is normalised by turning underscores into hyphens and
            // lowercasing, for example "en_US" becomes "en-us", before it is compared with the
            // list codes.
            lang = (SharedPreference.getInstance().selectedStore?.language!!.replace("_", "-"))
                .lowercase(Locale.ROOT)
            // Every entry is checked and the name of the last match is shown; if no code matches,
            // the label keeps its previous text.
            for (i in 0..42) {
                if (list[i].code == lang) {
                    text_Language!!.setText(list[i].name)
                }
            }
        } else {
            // When a title is saved, lang is not recomputed here and keeps its last value, which
            // is "" until the branch above has run once.
            text_Language!!.text = SharedPreference.getInstance().getString(Constants.languageTitle)
        }
        for (i in 0..42) {
            if (!list[i].code.contains(lang.toString())) {
                Log.e("ValueIt", "English")
            }
        }
        spMain = SharedPreference.getInstance()
        // Read with safe calls, so a store without a theme or add-ons yields defaults instead of
        // throwing.
        subscription_add_ons =
            spMain.selectedStore?.theme?.subscription_add_ons ?: SubscriptionAddOns()
        // The language row opens the picker only when the language support feature status is 1;
        // otherwise its arrow is hidden and the row is made non-clickable.
        if (subscription_add_ons.language_support_feature?.status == 1) {
            language_arrow!!.visibility = View.VISIBLE
            rv_language!!.isClickable = true
            rv_language!!.setOnClickListener {
                val intent = Intent(context, MultipleLanguageActivity::class.java)
                val bundle = Bundle()
                // The current store language code goes to the picker under "lang" inside the
                // "extra" bundle.
                bundle.putString("lang", lang!!)
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        } else {
            language_arrow!!.visibility = View.GONE
            rv_language!!.isClickable = false
        }
        try {
            // Status is compared as text, so it works whatever numeric type the model holds. This
            // block only ever makes the chat row visible when a module has status 1; it never
            // hides it.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.customer_support_modules!!.status.toString() == "1") {
                // Iterates indices 0 to size - 1; an empty data list gives an empty range and no
                // iterations.
                for (l in 0..SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!!.size - 1) {
                    if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_status == 1) {
                        rv_chat!!.visibility = View.VISIBLE
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Open every enabled customer support module except zendesk and intercom
        rv_chat!!.setOnClickListener {
            // The add-on data is read again on each tap, so the current selected store is used
            // rather than the one seen at setup.
            try {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.customer_support_modules!!.status.toString() == "1") {
                    // Modules are not stopped after the first match, so with two enabled modules,
                    // for example tawkto and custom_url, both screens are started one after the
                    // other.
                    for (l in 0..SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!!.size - 1) {
                        if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_status == 1) {
                            // Modules named "zendesk" and "intercom" match a branch that does
                            // nothing.
                            if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module.toString() == "zendesk") {

                            } else if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module.toString() == "livechat") {
                                //Live chat code Here
                                mainLin!!.visibility = View.GONE
                                // The main layout is hidden first so that only the chat window
                                // shows; onChatWindowVisibilityChanged makes it visible again when
                                // the window hides.
                                chatWindowView =
                                    ChatWindowUtils.createAndAttachChatWindowInstance(requireActivity())
                                // Licence and group ids come from the module data and are turned
                                // into strings; a missing module_data or id throws and ends in the
                                // catch below. Visitor name and email are left null.
                                val configuration: ChatWindowConfiguration =
                                    ChatWindowConfiguration.Builder()
                                        .setLicenceNumber(
                                            SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_data!!.module_licence_id!!.toString()
                                        )
                                        .setGroupId(
                                            SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_data!!.module_group_id!!.toString()
                                        )
                                        .setVisitorName(null)
                                        .setVisitorEmail(null)
                                        .build()
                                // Configuration and listener are set before initialize() and
                                // showChatWindow(), so the window starts with the store's licence
                                // and reports events to this fragment.
                                chatWindowView!!.setConfiguration(configuration)
                                chatWindowView!!.setEventsListener(this)
                                chatWindowView!!.initialize()
                                chatWindowView!!.showChatWindow()


                            } else if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module.toString() == "tawkto") {

                                // The module URL goes to the tawk.to screen under "URL" in the
                                // "extra" bundle.
                                val tawktoIntent = Intent(context, Tawkto::class.java)
                                val bundle = Bundle()
                                bundle.putString(
                                    "URL",
                                    SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_data!!.module_url.toString()
                                )
                                tawktoIntent.putExtra("extra", bundle)
                                startActivity(tawktoIntent)

                            } else if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module.toString() == "custom_url") {

                                // A custom chat URL opens OthersChat with the same "URL" key and
                                // bundle layout as tawk.to.
                                val intent = Intent(context, OthersChat::class.java)
                                val bundle = Bundle()
                                bundle.putString(
                                    "URL",
                                    SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_data!!.module_url.toString()
                                )
                                intent.putExtra("extra", bundle)
                                startActivity(intent)

                            } else if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module.toString() == "custom_script") {
                                // The script text, not a URL, is passed under the "URL" key to
                                // CustomScripts.
                                val intent = Intent(context, CustomScripts::class.java)
                                val bundle = Bundle()
                                bundle.putString(
                                    "URL",
                                    SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module_data!!.module_script.toString()
                                )
                                intent.putExtra("extra", bundle)
                                startActivity(intent)
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.customer_support_modules?.data!![l].module.toString() == "intercom") {

                            }


                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        // The terms row is hidden and made non-clickable when the store has no terms page URL
        // (null or empty).
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.website_terms_conditions_page_url.isNullOrEmpty()
        ) {
            rv_tandc!!.visibility = View.GONE
            rv_tandc!!.isClickable = false
        }
        // The site row links to the site switcher only with the multisite feature status 1 and
        // more than one connected store; with status 1 and a single store, the arrow stays hidden
        // from the branch above.
        if (subscription_add_ons.multisite_support_feature?.status == 1) {
            if (SharedPreference.getInstance().selectedStore?.multisite_connected_stores!!.size > 1) {
                siteArrow!!.visibility = View.VISIBLE
                rv_site!!.isClickable = true
                rv_site!!.setOnClickListener {
                    val intent = Intent(context, Activity_MultiSite::class.java)
                    startActivity(intent)
                }
            }
        } else {
            siteArrow!!.visibility = View.GONE
            rv_site!!.isClickable = false
        }

        // The listener is set even when the row was hidden above; a hidden row cannot be tapped.
        rv_tandc!!.setOnClickListener {
            val activityClass = CustomWebviewActivity::class.java
            val intent = Intent(context, activityClass)
            // NEW_TASK is set on the intent before the copy below, so the started activity gets it
            // too.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            bundle.putString(
                "link",
                SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.general_settings?.website_terms_conditions_page_url ?: ""
            )
            bundle.putString("slug", getString(R.string.terms_condition))
            intent.putExtra("extra", bundle)
            // The same bundle is sent both as the "extra" extra and as the start options argument
            // of ContextCompat.startActivity.
            ContextCompat.startActivity(context as Activity, Intent(intent), bundle)
        }
        // The currency row shows only for service types "1", "2" and "3"; any other value,
        // including null turned into the string "null", hides it.
        if (SharedPreference.getInstance().selectedStore!!.service_type.toString() == "1" ||
            SharedPreference.getInstance().selectedStore!!.service_type.toString() == "2" ||
            SharedPreference.getInstance().selectedStore!!.service_type.toString() == "3"
        ) {
            rv_currency!!.visibility = View.VISIBLE
        } else {
            rv_currency!!.visibility = View.GONE
        }

    }

    /**
     * Runs on every resume, so returning from the language picker applies the newly saved language
     * and rebuilds the views.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val isoLang = lan
            // The code is split on hyphens: "en-us" gives first "en" and second "us".
            val langArray = isoLang!!.split("-")
            val language = langArray[0]
            // A code without a hyphen, such as "ja", has no second part, so this index throws and
            // the catch below uses the whole code.
            val country = langArray[1]
            first = language
            second = country
        } catch (e: Exception) {
            // second keeps its previous value in this case.
            first = lan
        }

        // Arabic, Persian and Hebrew ("iw") switch the main layout to right-to-left; every other
        // language sets left-to-right.
        if (first!! == "ar" || first == "fa") {
            mainLin!!.layoutDirection = (LinearLayout.LAYOUT_DIRECTION_RTL)
        } else if (first == "iw") {
            mainLin!!.layoutDirection = (LinearLayout.LAYOUT_DIRECTION_RTL)
        } else {
            mainLin!!.layoutDirection = (LinearLayout.LAYOUT_DIRECTION_LTR)
        }
        // Must run after the direction is set; applyLanguage rebinds the views, and relies on the
        // fragment still being attached to an Activity.
        applyLanguage(context as Activity, first!!)

    }

    /**
     * Makes the language the process default locale, updates the fragment's resources with it,
     * then reruns initViews so getString and setText pick up the new strings. Only the language
     * part is used, so a country part such as "us" does not affect the locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        // A bare language code such as "en" builds a locale with no country.
        val locale = Locale(language);
        val resources: Resources = resources
        val configuration: Configuration = resources.configuration
        val displaymetrix: DisplayMetrics = resources.displayMetrics
        // Changing the default locale affects every later Locale.getDefault() call in the app, not
        // just this screen.
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displaymetrix)
        val v = requireView()
        // Header colours set by setUiColor are not reapplied here; they stay on the views they
        // were set on.
        initViews(v)
    }

    /**
     * Tints the toolbar, back icon and hamburger from the store's base style, only when a style
     * exists. Each colour passes through Helper.colorcodeverify before Color.parseColor, which
     * throws on a string it cannot parse.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // Primary colour fills the toolbar and hamburger backgrounds; secondary colour is used
            // for the title, back icon and hamburger icon.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // setTint changes the drawable object itself rather than applying a view filter.
            iv_hamburger!!.drawable.setTint(Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle!!.header_secondary_color
                )
            ))
        }
    }

    /**
     * Called by the chat window when it shows or hides. On hide, the main layout hidden by the
     * livechat branch of the chat row is shown again.
     */
    override fun onChatWindowVisibilityChanged(visible: Boolean) {
        if (visible) {
            Log.e("ChatWindow", "Visible")
        } else {
            Log.e("ChatWindow", "InVisible")
            mainLin!!.visibility = View.VISIBLE
        }

    }

    /**
     * The SDK's own intent and request code are ignored; a system document picker for any file
     * type is started instead, with REQUEST_CODE 3.
     */
    override fun onStartFilePickerActivity(intent: Intent?, requestCode: Int) {
        // OPEN_DOCUMENT with CATEGORY_OPENABLE limits the choices to files that can be opened as a
        // stream.
        val target = Intent("android.intent.action.OPEN_DOCUMENT")
        target.addCategory(Intent.CATEGORY_OPENABLE)
        target.type = "*/*"
        startActivityForResult(target, REQUEST_CODE)
    }

    /**
     * New chat messages are not acted on.
     */
    override fun onNewMessage(message: NewMessageModel?, windowVisible: Boolean) {

    }

    override fun onRequestAudioPermissions(permissions: Array<out String>?, requestCode: Int) {

    }

    override fun onWindowInitialized() {

    }

    /**
     * Returns false for every URI, so this fragment handles none of the links the chat window
     * passes to it.
     */
    override fun handleUri(uri: Uri?): Boolean {
        return false
    }


    /**
     * Logs the chat error and reports it as handled by returning true.
     */
    override fun onError(
        errorType: ChatWindowErrorType?,
        errorCode: Int,
        errorDescription: String?
    ): Boolean {
        // The !! throws if the library passes a null description.
        Log.e("ChatError", errorDescription!!)
        return true
    }

}
