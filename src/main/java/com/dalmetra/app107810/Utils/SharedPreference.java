/*
 * Every read and write goes through prefs(), which fetches the file from wacApp's application
 * context, so that context must be set before the first call. Plain getters return a fixed
 * default: "", false or the caller's default. Typed members go through getJson and putJson with
 * Gson, and list getters use getList, so callers get an empty list rather than null. Writes use
 * apply(), which updates the in-memory values at once and saves in the background, so a read right
 * after a write sees it. The remove methods clear keys that belong together in one edit.
 */
package com.dalmetra.app107810.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmetra.app107810.ModelClasses.Countries;
import com.dalmetra.app107810.ModelClasses.CouponResult;
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems;
import com.dalmetra.app107810.ModelClasses.GenericFilter.Data;
import com.dalmetra.app107810.ModelClasses.MultipleCoupons;
import com.dalmetra.app107810.ModelClasses.PagesData;
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings;
import com.dalmetra.app107810.ModelClasses.SelectedBrand;
import com.dalmetra.app107810.ModelClasses.SignUpResult;
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData;
import com.dalmetra.app107810.ModelClasses.StoreModel.multisite_connected_stores;
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings;
import com.dalmetra.app107810.ModelClasses.products.Product;
import com.dalmetra.app107810.constants.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's preference store, the "MY_PREFERENCES" file of the application context. Plain values
 * live under their keys; the selected store, the cart, coupons, settings lists and the other typed
 * members are kept there as JSON (Gson), so they outlive the process like the plain values.
 */
public class SharedPreference {

    /**
     * Another name would open a different, empty file, so every stored value would read as its
     * default.
     */
    private static final String PREFS_NAME = "MY_PREFERENCES";

    // Keys of the members kept as JSON
    private static final String SELECTED_STORE = "selectedStore";
    private static final String MULTI_STORE = "multiStore";
    private static final String TEMP_SELECTED_STORE = "tempSelectedStore";
    private static final String TEMP_SELECTED_CURRENCY = "tempSelectedCurrency";
    /**
     * This JSON cart list is separate from the Room cart table that DBUtility writes.
     */
    private static final String CART_PRODUCTS = "cartProductsArrayList";
    private static final String MULTI_COUPONS = "multiCouponArrayList";
    private static final String COUPON_APPLIED_RESULT = "couponAppliedResult";
    private static final String WOOCOMMERCE_SETTINGS = "wooCommerceSettingsList";
    private static final String MASTER_COUNTRY_CODES = "masterCountryCodeList";
    private static final String PAGES_DATA = "pagesdataArrayList";
    private static final String FILTERS = "filtersArrayList";
    private static final String FILTERS_ATTRIBUTES = "filtersArrayListAttributes";
    private static final String SEARCH = "searchArrayList";
    private static final String SEARCH_BLOG = "searchBlogArrayList";
    private static final String SELECT_BRAND = "selectBrandArrayList";
    private static final String VARIATIONS = "variationArrayList";
    private static final String REDEEM_POINTS_SETTINGS = "redeemPointsSettings";
    private static final String DRAWER_ITEMS = "drawerItems";
    private static final String SIGN_UP_RESULT = "signUpResult";

    /**
     * The one instance, reachable as SharedPreference.instance and SharedPreference.getInstance().
     * The preference file is looked up on each use, once the application context is set.
     */
    public static SharedPreference instance = new SharedPreference();

    /**
     * One Gson with default settings serves all typed members; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    private SharedPreference() {
    }

    public static SharedPreference getInstance() {
        return instance;
    }

    /**
     * Fetched on every call rather than cached; Android returns the same SharedPreferences object
     * for a name within a process, so this costs only a lookup.
     */
    private SharedPreferences prefs() {
        return wacApp.Companion.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a key that was never written, or was written null, reads as "".
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A missing key reads false, so isLogin is false on a fresh install.
     */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * The value stored as JSON under key, or null when nothing is stored.
     */
    private <T> T getJson(String key, Type type) {
        // A missing key hands null to fromJson, which then returns null instead of throwing.
        return gson.fromJson(prefs().getString(key, null), type);
    }

    /**
     * Stores value as JSON under key; null removes the key.
     */
    private void putJson(String key, Object value) {
        // For example, setSelectedStore(null) removes selectedStore, and getSelectedStore then
        // returns null.
        prefs().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /**
     * The list stored under key, or a new empty list when none is stored.
     */
    private <T> ArrayList<T> getList(String key, Type type) {
        ArrayList<T> list = getJson(key, type);
        // The list is freshly read, or new, on each call. Adding to it changes nothing stored
        // until the matching setter saves the list.
        return list != null ? list : new ArrayList<T>();
    }

    // Store

    public StoreData getSelectedStore() {
        // Each read deserializes anew, so two calls give separate objects, and changes to one are
        // kept only after setSelectedStore.
        return getJson(SELECTED_STORE, StoreData.class);
    }

    public void setSelectedStore(StoreData store) {
        putJson(SELECTED_STORE, store);
    }

    public ArrayList<multisite_connected_stores> getMultiStore() {
        return getList(MULTI_STORE, new TypeToken<ArrayList<multisite_connected_stores>>() {
        }.getType());
    }

    public void setMultiStore(ArrayList<multisite_connected_stores> stores) {
        putJson(MULTI_STORE, stores);
    }

    /**
     * The store picked in the store list, before the settings screen applies it.
     */
    public void setTempSelectedStore(StoreData store) {
        putJson(TEMP_SELECTED_STORE, store);
    }

    public void setTempSelectedCurrency(String currency) {
        // A String is stored as JSON too, so "USD" is saved with its quotes.
        putJson(TEMP_SELECTED_CURRENCY, currency);
    }

    public ArrayList<WooCommerceSettings> getWooCommerceSettingsList() {
        // The sort adapter reads this list to map sort labels; with an empty list only the
        // price-desc label is mapped.
        return getList(WOOCOMMERCE_SETTINGS, new TypeToken<ArrayList<WooCommerceSettings>>() {
        }.getType());
    }

    public void setWooCommerceSettingsList(ArrayList<WooCommerceSettings> settings) {
        putJson(WOOCOMMERCE_SETTINGS, settings);
    }

    public ArrayList<Countries> getMasterCountryCodeList() {
        return getList(MASTER_COUNTRY_CODES, new TypeToken<ArrayList<Countries>>() {
        }.getType());
    }

    public void setMasterCountryCodeList(ArrayList<Countries> countries) {
        putJson(MASTER_COUNTRY_CODES, countries);
    }

    public ArrayList<PagesData> getPagesdataArrayList() {
        return getList(PAGES_DATA, new TypeToken<ArrayList<PagesData>>() {
        }.getType());
    }

    public void setPagesdataArrayList(ArrayList<PagesData> pages) {
        putJson(PAGES_DATA, pages);
    }

    public RedeemPointsSettings getRedeemPointsSettings() {
        return getJson(REDEEM_POINTS_SETTINGS, RedeemPointsSettings.class);
    }

    public void setRedeemPointsSettings(RedeemPointsSettings settings) {
        putJson(REDEEM_POINTS_SETTINGS, settings);
    }

    public DrawerItems getDrawerItems() {
        return getJson(DRAWER_ITEMS, DrawerItems.class);
    }

    public void setDrawerItems(DrawerItems items) {
        putJson(DRAWER_ITEMS, items);
    }

    // Cart and coupons

    public ArrayList<Product> getCartProductsArrayList() {
        return getList(CART_PRODUCTS, new TypeToken<ArrayList<Product>>() {
        }.getType());
    }

    public void setCartProductsArrayList(ArrayList<Product> products) {
        // The whole list is serialized again on every save, so a change to one product rewrites
        // the full JSON.
        putJson(CART_PRODUCTS, products);
    }

    public ArrayList<MultipleCoupons> getMultiCouponArrayList() {
        return getList(MULTI_COUPONS, new TypeToken<ArrayList<MultipleCoupons>>() {
        }.getType());
    }

    public void setMultiCouponArrayList(ArrayList<MultipleCoupons> coupons) {
        putJson(MULTI_COUPONS, coupons);
    }

    public CouponResult getCouponAppliedResult() {
        return getJson(COUPON_APPLIED_RESULT, CouponResult.class);
    }

    public void setCouponAppliedResult(CouponResult result) {
        putJson(COUPON_APPLIED_RESULT, result);
    }

    public ArrayList<Product> getVariationArrayList() {
        return getList(VARIATIONS, new TypeToken<ArrayList<Product>>() {
        }.getType());
    }

    // Filters and searches

    /**
     * Null until filters are stored: the filter screen tells "nothing fetched yet" by that.
     */
    public ArrayList<Data> getFiltersArrayList() {
        // Uses getJson rather than getList, so unlike the attributes getter this can return null
        // and callers must check.
        return getJson(FILTERS, new TypeToken<ArrayList<Data>>() {
        }.getType());
    }

    public void setFiltersArrayList(ArrayList<Data> filters) {
        putJson(FILTERS, filters);
    }

    public ArrayList<Data> getFiltersArrayListAttributes() {
        return getList(FILTERS_ATTRIBUTES, new TypeToken<ArrayList<Data>>() {
        }.getType());
    }

    public void setFiltersArrayListAttributes(ArrayList<Data> attributes) {
        putJson(FILTERS_ATTRIBUTES, attributes);
    }

    public ArrayList<SelectedBrand> getSelectBrandArrayList() {
        return getList(SELECT_BRAND, new TypeToken<ArrayList<SelectedBrand>>() {
        }.getType());
    }

    public void setSelectBrandArrayList(ArrayList<SelectedBrand> brands) {
        putJson(SELECT_BRAND, brands);
    }

    public ArrayList<String> getSearchArrayList() {
        return getList(SEARCH, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void setSearchArrayList(ArrayList<String> searches) {
        putJson(SEARCH, searches);
    }

    public ArrayList<String> getSearchBlogArrayList() {
        return getList(SEARCH_BLOG, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void setSearchBlogArrayList(ArrayList<String> searches) {
        putJson(SEARCH_BLOG, searches);
    }

    // Session

    public boolean isLogin() {
        // Reads the flag that removeloginsession deletes, so after logout this is false.
        return getBoolean(Constants.LOGIN_SESSION);
    }

    public void setSignUpResult(SignUpResult result) {
        putJson(SIGN_UP_RESULT, result);
    }

    // Clearing

    public void deletecartdata() {
        // Only the JSON cart list goes; the Room cart table and the applied coupons stay.
        remove(CART_PRODUCTS);
    }

    /**
     * Ends the signed-in session: the login flag, both tokens, the sign-up result and the user's id
     * and email.
     */
    public void removeloginsession() {
        // A single edit and apply, so these keys go together; PORTAL_ACCESS_TOKEN and the cart are
        // left in place.
        prefs().edit()
                .remove(Constants.LOGIN_SESSION)
                .remove(Const.ACCESS_TOKEN)
                .remove(Const.REFRESH_TOKEN)
                .remove(SIGN_UP_RESULT)
                .remove(Constants.customerId)
                .remove(Constants.email)
                .apply();
    }

    public void removepagedata() {
        remove(PAGES_DATA);
    }

    public void removemasterCountryCodeList() {
        remove(MASTER_COUNTRY_CODES);
    }

    public void removewooCommerceSettings() {
        remove(WOOCOMMERCE_SETTINGS);
    }

    /**
     * Drops the applied coupons, the last coupon looked up and their summed discount.
     */
    public void removeCoupon() {
        prefs().edit()
                .remove(MULTI_COUPONS)
                .remove(COUPON_APPLIED_RESULT)
                .remove(Constants.COUPON_SUM)
                .apply();
    }

    /**
     * After this, both search getters return new empty lists.
     */
    public void removeSearchData() {
        prefs().edit()
                .remove(SEARCH)
                .remove(SEARCH_BLOG)
                .apply();
    }

    /**
     * After this getFiltersArrayList returns null again, which the filter screen reads as nothing
     * fetched, while the attributes getter returns an empty list.
     */
    public void removeAttributesData() {
        prefs().edit()
                .remove(FILTERS)
                .remove(FILTERS_ATTRIBUTES)
                .apply();
    }
}
