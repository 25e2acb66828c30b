package com.dalmetra.app107810.constants;

/**
 * Values the whole app shares: the selected store's currency symbol, HTTP status codes, the values of
 * the app's own headers, preference keys, intent and bundle keys, and fragment tags.
 */
public class Constants {

    /**
     * Shown with every price. Set from the stored currency symbol (currencySymbolKey) whenever a
     * store is loaded or chosen; empty until then.
     */
    public static String currencySymbol = "";

    public static String getCurrencySymbol() {
        return currencySymbol;
    }

    // HTTP status codes, compared with a response's code and with the portal's own code field
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_204 = 204;
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_405 = 405;
    public static final int CODE_422 = 422;

    /**
     * Sent as "X-App-Code-Ver" and shown in the side menu as "Version " + this.
     */
    public static final String APP_CODE_VERSION = "1.0";
    /**
     * Sent as "X-App-Demo-Token" by the demo build and in preview. A placeholder, like the client
     * id and secret in API.kt.
     */
    public static final String APP_DEMO_TOKEN = "YOUR_DEMO_TOKEN";
    public static final String CURRENCY_FORMAT = "%.2f";

    /**
     * Preference keys. wacApp reads AMS_CLIENT_ID and VERSIONNAME from the preference file by their
     * raw names, "AMS_CLIENT_ID" and "version".
     */
    public static final String AMS_CLIENT_ID = "AMS_CLIENT_ID";
    public static final String VERSIONNAME = "version";
    public static final String AMS_CLIENT_SECRET = "AMS_CLIENT_SECRET";
    public static final String AMS_CLIENT_ID_PARENT = "AMS_CLIENT_ID_PARENT";
    public static final String AMS_CLIENT_SECRET_PARENT = "AMS_CLIENT_SECRET_PARENT";
    public static final String INTENT_AMS_CLIENT_ID = "INTENT_AMS_CLIENT_ID";
    public static final String INTENT_AMS_CLIENT_SECRET = "INTENT_AMS_CLIENT_SECRET";
    public static final String AMS_LINK = "AMS_LINK";
    public static final String AMS_STATIC_URL = "AMS_STATIC_URL";
    public static final String AMS_WEBSITE_LINK = "AMS_WEBSITE_LINK";
    public static final String AGE_ABOVE18 = "AGE_ABOVE18";
    public static final String APPLYING_FILTER = "APPLYING_FILTER";
    public static final String COUPON_SUM = "COUPON_SUM";
    public static final String DETECTED_COUNTRY = "DETECTED_COUNTRY";
    public static final String IS_GUEST = "IS_GUEST";
    public static final String IS_NOT_FIRSTITME = "IS_NOT_FIRSTITME";
    public static final String IS_PORTAL = "IS_PORTAL";
    public static final String IS_PORTAL_SESSION = "IS_PORTAL_SESSION";
    public static final String IS_SKIP_PORTAL = "IS_SKIP_PORTAL";
    public static final String IsChecked = "IsChecked";
    public static final String LOGIN_SESSION = "LOGIN_SESSION";
    public static final String LanguageCode = "LanguageCode";
    public static final String languageCode = "languageCode";
    public static final String languageTitle = "languageTitle";
    public static final String MAX_VALUE = "MAX_VALUE";
    public static final String MIN_VALUE = "MIN_VALUE";
    public static final String SHIPPING_ENABLE = "SHIPPING_ENABLE";
    public static final String currencySymbolKey = "currencySymbolKey";
    public static final String customerId = "customerId";
    public static final String email = "email";
    public static final String name = "name";
    public static final String lname = "lname";
    public static final String location = "location";
    public static final String multi_continue = "multi_continue";
    public static final String rewardDiscountAmount = "rewardDiscountAmount";
    public static final String rewardPoints = "rewardPoints";
    public static final String rewardPointsToCalculate = "rewardPointsToCalculate";
    public static final String screenSize = "screenSize";
    public static final String siteName = "siteName";
    public static final String stockStatus = "stockStatus";

    // Intent and bundle keys
    public static final String EXTRAS = "EXTRAS";
    public static final String DASHBOARD = "DASHBOARD";
    public static final String RELATEDPROD = "RELATEDPROD";
    public static final String TITLE = "TITLE";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORIES_ID = "CATEGORIES_ID";
    public static final String SECTION_NAME = "SECTION_NAME";
    public static final String SECTION_NAME_LABEL = "SECTION_NAME_LABEL";
    public static final String STICKY = "STICKY";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String POST_ID = "POST_ID";
    public static final String IMGLIST = "IMGLIST";
    public static final String AVERAGE_RATING = "AVERAGE_RATING";
    public static final String PRODUCT_RATING = "PRODUCT_RATING";
    public static final String totalReviews = "totalReviews";

    // Keys of the store's JSON answers
    public static final String MESSAGE = "message";
    public static final String MESSAGES = "message";

    // Fragment tags
    public static final String homeFragment = "homeFragment";
    public static final String cartFragment = "cartFragment";
    public static final String searchFragment = "searchFragment";
    public static final String settingsFragment = "settingsFragment";
    public static final String settings = "settings";
    public static final String Settings = "Settings";
    public static final String storeAndCurrency = "storeAndCurrency";
}
