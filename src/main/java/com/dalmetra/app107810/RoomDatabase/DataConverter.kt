/*
 * Room type converters that let entities keep lists and single objects from the drawer, dashboard,
 * product and country-code models in one text column each, by turning them into JSON with Gson and
 * back. Room picks a pair by the declared Kotlin type of an entity field, calling the from method
 * on write and the matching to method on read. Every method passes null straight through, so a
 * null field is stored as a null column and read back as null. Each call builds its own Gson
 * instance, and no state is shared between calls.
 */
package com.dalmetra.app107810.RoomDatabase

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmetra.app107810.ModelClasses.CountryCodes
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.DashboardModel.Style
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Banners
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericDrawer.MainCategory
import com.dalmetra.app107810.ModelClasses.GenericDrawer.ShareContent
import com.dalmetra.app107810.ModelClasses.GenericDrawer._links
import com.dalmetra.app107810.ModelClasses.products.Product
import java.util.ArrayList

/**
 * Room creates this class through its no-argument constructor; the class holds no fields, so the
 * order of calls never changes a result.
 */
class DataConverter {

    @TypeConverter
    fun fromMainCategoriesArraylist(mainCategoriesArrayList: ArrayList<MainCategory>?): String? {
        if (mainCategoriesArrayList == null) {
            return (null)
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the element type MainCategory, which erasure
        // would drop from a plain ArrayList class, so Gson reads each element back as MainCategory
        // with its fields filled.
        val type = object : TypeToken<ArrayList<MainCategory>>() {}.type
        // An empty list becomes the text [] and reads back as an empty list, which is kept apart
        // from null, since null stays null.
        return gson.toJson(mainCategoriesArrayList, type)
    }

    @TypeConverter
    fun toMainCategoriesArrayList(mainCategoryString: String?): ArrayList<MainCategory>? {
        if (mainCategoryString == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<MainCategory>>() {}.type
        // Gson throws JsonSyntaxException when the column holds text that is not valid JSON for
        // this shape; nothing here catches it, so it reaches the code that ran the query.
        return gson.fromJson(mainCategoryString, type)
    }

    @TypeConverter
    fun fromDataArray(data: Array<Data>?): String? {
        if (data == null) {
            return (null)
        }
        val gson = Gson()
        // Array<Data> and ArrayList<Data> are separate Kotlin types, so Room can send fields of
        // each type to this pair or to fromDataContent and toDataContent without a clash.
        val type = object : TypeToken<Array<Data>>() {}.type
        return gson.toJson(data, type)
    }

    @TypeConverter
    fun toDataArray(dataString: String?): Array<Data>? {
        if (dataString == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<Array<Data>>() {}.type
        return gson.fromJson(dataString, type)
    }

    @TypeConverter
    fun fromLinks(links: _links?): String? {
        if (links == null) {
            return (null)
        }
        val gson = Gson()
        // _links is a single object, not a collection, so its JSON is one object in braces rather
        // than an array.
        val type = object : TypeToken<_links>() {}.type
        return gson.toJson(links, type)
    }

    @TypeConverter
    fun tolinks(dataString: String?): _links? {
        if (dataString == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<_links>() {}.type
        return gson.fromJson(dataString, type)
    }

    @TypeConverter
    fun fromCountryCodes(countryCodeArrayList: ArrayList<CountryCodes>?): String? {
        if (countryCodeArrayList == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<CountryCodes>>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toCountryCodeArrayList(countryCodeArrayListString: String?): ArrayList<CountryCodes>? {
        if (countryCodeArrayListString == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<CountryCodes>>() {}.type
        return gson.fromJson(countryCodeArrayListString, type)
    }

    @TypeConverter
    fun fromBanners(countryCodeArrayList: ArrayList<Banners>?): String? {
        if (countryCodeArrayList == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Banners>>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toBanners(bannersString: String?): ArrayList<Banners>? {
        if (bannersString == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Banners>>() {}.type
        return gson.fromJson(bannersString, type)
    }

    @TypeConverter
    fun fromDashboardItems(countryCodeArrayList: ArrayList<DashboardItems>?): String? {
        if (countryCodeArrayList == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<DashboardItems>>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toDashboardItems(bannersString: String?): ArrayList<DashboardItems>? {
        if (bannersString == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<DashboardItems>>() {}.type
        return gson.fromJson(bannersString, type)
    }

    @TypeConverter
    fun fromStyle(style: Style?): String? {
        if (style == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<Style>() {}.type
        return gson.toJson(style, type)
    }

    @TypeConverter
    fun toStyle(style: String?): Style? {
        if (style == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<Style>() {}.type
        return gson.fromJson(style, type)
    }

    @TypeConverter
    fun fromValue(value: ArrayList<Product>?): String? {
        if (value == null) {
            return (null)
        }
        val gson = Gson()
        // Reading builds new Product objects each time, so changes to a returned list reach the
        // column only when it is written back through fromValue.
        val type = object : TypeToken<ArrayList<Product>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toValue(value: String?): ArrayList<Product>? {
        if (value == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Product>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromShareContent(shareContent: ArrayList<ShareContent>?): String? {
        if (shareContent == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<ShareContent>>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toShareContent(shareContent: String?): ArrayList<ShareContent>? {
        if (shareContent == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<ShareContent>>() {}.type
        return gson.fromJson(shareContent, type)
    }

    @TypeConverter
    fun fromDataContent(shareContent: ArrayList<Data>?): String? {
        if (shareContent == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Data>>() {}.type
        // The JSON is an array of Data objects, the same layout fromDataArray writes, so text from
        // either Data converter can be read by the other.
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toDataContent(shareContent: String?): ArrayList<Data>? {
        if (shareContent == null) {
            return (null)
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Data>>() {}.type
        return gson.fromJson(shareContent, type)
    }
}
