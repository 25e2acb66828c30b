/*
 * A stateless object; each call uses only its arguments and the system service, assets or locale
 * it names, so screens may call any helper in any order. The parsing helpers give a fallback
 * instead of throwing: the default colour, the unchanged text or the default typeface.
 */
package com.dalmetra.app107810.Utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.util.Patterns
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Small helpers the screens share: colours, keyboard, connectivity, JSON parsing, dates, fonts.
 */
object Helper {

    /**
     * Returned for a missing or unreadable colour.
     */
    private const val DEFAULT_COLOR = "#000000"

    /**
     * The store's colour strings go straight into Color.parseColor, so this always returns one it
     * accepts: the colour itself, with a "#" added where it is missing and "#RGB" spelt out as
     * "#RRGGBB", or DEFAULT_COLOR for null, blank or unreadable input.
     */
    fun colorcodeverify(color: String?): String {
        var code = color?.trim() ?: return DEFAULT_COLOR
        if (!code.startsWith("#")) code = "#$code"
        // Length 4 means "#" plus three digits, so "#f0a" becomes "#ff00aa".
        if (code.length == 4) code = "#" + code.substring(1).map { "$it$it" }.joinToString("")
        return try {
            // parseColor is called only as a check. It throws when the text after "#" is not hex
            // or has the wrong length, and its number-format error is an IllegalArgumentException
            // too. So "red" becomes "#red" and falls back to DEFAULT_COLOR.
            Color.parseColor(code)
            code
        } catch (e: IllegalArgumentException) {
            DEFAULT_COLOR
        }
    }

    fun closeKeyboard(activity: Activity?) {
        // No focused view means no window token to hide from, so nothing happens; a null activity
        // is treated the same.
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }

    /** The product screen's store of viewed products. */
    fun getWooInstance(context: Context): WooInstance = WooInstance(context)

    fun isConnected(context: Context?): Boolean {
        // Only the active network counts; a null context, no service or no active network all give
        // false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /**
     * A Gson that parses clazz with JsonDeserializerWithOptions, which checks the fields marked
     * FieldRequired.
     */
    fun getGson(clazz: Class<*>): Gson {
        // A new Gson is built on every call, with the deserializer registered for clazz only;
        // other types inside it parse with Gson's defaults.
        return GsonBuilder().registerTypeAdapter(clazz, JsonDeserializerWithOptions<Any>()).create()
    }

    /**
     * "2021-05-04 10:30:00" becomes "04 May 2021". Text that is not such a date comes back as is.
     */
    fun ChangeDateToString(date: String): String {
        return try {
            val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date)
            // Parsing uses English but the output follows the device locale, so in French the same
            // input gives "04 mai 2021".
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed!!)
        } catch (e: Exception) {
            date
        }
    }

    fun getPixelsForDp(res: Resources, dp: Int): Int {
        // toInt truncates: 3 dp at density 1.75 is 5.25, which gives 5 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), res.displayMetrics).toInt()
    }

    /**
     * The typeface of the font file fontFile under the assets' fonts folder, or the default
     * typeface when the app does not ship that font.
     */
    fun checksystemfont(fontFile: String, context: Context): Typeface {
        return try {
            Typeface.createFromAsset(context.assets, "fonts/$fontFile")
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
    }

    fun isValidEmailCom(email: String): Boolean {
        // matches() needs the whole string to fit the pattern, so a trailing space fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun FeatureIsAnnounced(activity: Activity) {
        Toast.makeText(activity, "This feature will be announced soon", Toast.LENGTH_SHORT).show()
    }
}
