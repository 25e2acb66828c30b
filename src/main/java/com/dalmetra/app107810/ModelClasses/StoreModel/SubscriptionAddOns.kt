/*
 * Holds the plan add-ons, nested up to three levels. Every level defaults to an empty object or
 * list, so a chain such as consent_form_feature?.data?.form_bool reads 0 instead of null when the
 * store leaves out a level. An add-on the store omits therefore counts as off. The switches are
 * Int flags, not Booleans.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The add-ons the store's plan includes: the consent (age) form, the chat support modules, and the
 * language, multi-site and white-label features (status 1 when on).
 */
data class SubscriptionAddOns(
    var consent_form_feature: ConsentFormFeature? = ConsentFormFeature(),
    var customer_support_modules: CustomerSupportModules? = CustomerSupportModules(),
    var language_support_feature: FeatureStatus? = FeatureStatus(),
    var multisite_support_feature: FeatureStatus? = FeatureStatus(),
    var white_label_feature: FeatureStatus? = FeatureStatus()
)

/**
 * An add-on that is only switched on or off.
 */
data class FeatureStatus(
    var status: Int? = 0
)

/**
 * Only wraps the form under "data", following the JSON's nesting; the on switch is the form's own
 * form_bool, not anything on this wrapper.
 */
data class ConsentFormFeature(
    var data: ConsentForm? = ConsentForm()
)

/**
 * The consent form shown before the app opens when form_bool is 1.
 */
data class ConsentForm(
    var form_bool: Int? = 0,
    var form_title: String? = "",
    var form_description: String? = ""
)

/**
 * The chat support add-on: status 1 when on, with one entry per chat module.
 */
data class CustomerSupportModules(
    var status: Int? = 0,
    var data: List<SupportModule>? = listOf()
)

/**
 * A chat module ("zendesk", "livechat" or "tawkto"), on when module_status is 1.
 */
data class SupportModule(
    var module: String? = "",
    var module_status: Int? = 0,
    var module_data: SupportModuleData? = SupportModuleData()
)

/**
 * What a chat module needs: a licence and group for one service, a chat URL or a script for
 * another.
 */
data class SupportModuleData(
    var module_licence_id: String? = "",
    var module_group_id: String? = "",
    var module_url: String? = "",
    var module_script: String? = ""
)
