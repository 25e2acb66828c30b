/*
 * Builds the product filter screen: a price range slider with min and max labels, plus one row per
 * attribute filter and a final stock row. State is shared through the SharedPreference singleton
 * and the static fields of ProductsActivity, which hold the category id and the price bounds.
 * onCreate reads the currency position, then calls initViews, setData and setUiColor. onResume
 * fills the filter rows from the cached filter list, or fetches the list through NetworkCall,
 * which asks getAPIB for the Ion request and passes the reply to SuccessCallBack. Applying stores
 * the chosen range and sets APPLYING_FILTER to true; closing sets it to false; reset clears
 * selections and removes the stored range.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.ModelClasses.GenericFilter.Data
import com.dalmetra.app107810.ModelClasses.SelectedBrand
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import org.florescu.android.rangeseekbar.RangeSeekBar
import com.dalmetra.app107810.tag.Tag
import com.dalmetra.app107810.tag.TagCloudLinkView

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for the reset, apply and brands views and as the NetworkCall
 * callback, so nc can ask it for request builders and hand back parsed responses.
 */
class Filter : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    internal lateinit var select: AppTextViewRegular
    internal lateinit var resetAll: AppTextViewMedium
    internal lateinit var applyFilter: Button
    internal lateinit var view: TagCloudLinkView
    internal lateinit var brandsLay: LinearLayout
    internal lateinit var genericFiltersLay: LinearLayout
    /**
     * Typed as Number because the code passes both Int and Float values as bounds and selections;
     * onClick reads the selected values back when the filter is applied.
     */
    internal lateinit var rangeSeekbar: RangeSeekBar<Number>
    private var saleToggleBtn: Switch? = null
    internal val context: Context = this
    /**
     * Uses the English locale so grouping uses commas, which callers strip. Once initViews sets
     * zero fraction digits, 1234.4 formats as "1,234" and the stripped form is "1234".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private  var baseStyle: BaseStyle? =null
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    private val ATTRIBUTE_TERMS_API = ""
    private var request = ""
    private var requestUrl = ""
    /**
     * Holds the attribute filters as Data objects. They come from the SharedPreference cache or
     * are parsed from the filter-attributes response in SuccessCallBack.
     */
    internal var filterObjectArrayList: ArrayList<Data>? = null
    /**
     * initViews sets this to an empty list and resetAll empties it again; setSelectedTags fills it
     * from the cache; onActivityResult draws one tag per entry.
     */
    internal lateinit var tempfilterObjectArrayList: ArrayList<Data>
    private var dataArrayList: ArrayList<Data>? = null
    internal lateinit var filterData: Data
    internal var bundle: Bundle?= null
    /**
     * Shown in place of the number when the upper value equals 10000, the top of the default
     * 0..10000 range.
     */
    internal var maxPriceTag = "10,000+"
    var iv_cart: ImageView? = null
    var text_clear: TextView? = null
    var text_clearRelate: RelativeLayout? = null
    var text_toolbar: TextView? = null
    internal lateinit var currencyMin:TextView
    internal lateinit var currencyMax:TextView
    internal lateinit var currencyMaxRight:TextView
    internal lateinit var currencyMinRight:TextView
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Starts as "left" and may be replaced in onCreate by the lowercased store setting; initViews
     * reads it to choose which pair of currency labels is visible.
     */
    internal var currencyposition = "left"
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var card_toolbar: CardView? = null

    companion object {
        var title = ""
        lateinit var toolbar_title: TextView

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter)
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(true)
        // These two lateinit fields are read in setGenericFilters, so they must exist before
        // onResume builds any rows.
        selectedBrand = ArrayList()
        arrayList = java.util.ArrayList<String>()

        // If the settings cannot be read, the failure is ignored: the list stays empty and
        // currencyposition keeps "left".
        try {
            wooCommerceSettingsList = SharedPreference.instance.getWooCommerceSettingsList()
        } catch (ex: Exception) {

        }
        for (item in wooCommerceSettingsList)
        {
            // Only the entry with this id is used, and only when its value is a String; if several
            // entries match, the last one wins.
            if (item.id.equals("woocommerce_currency_pos"))
            {
                // is a string
                if(item.value is String){
                    // For example, "Right" becomes "right" and matches the check in initViews. Any
                    // other value falls to the last branch there, which shows the left-side
                    // labels.
                    currencyposition = ((item.value ?: "") as String).lowercase(Locale.ROOT)
                }
            }
        }


        // The order matters: setData and setUiColor use lateinit views and nullable views (with
        // !!) that are bound only in initViews, so both must run after it.
        getArguments()
        initViews()
        setData()
        overridePendingTransition(R.anim.enter, R.anim.exit)


        setUiColor()
    }

    /**
     * Applies the selected store's theme only when it has a base style; otherwise the colors from
     * the layout remain. Every color passes through Helper.colorcodeverify before
     * Color.parseColor, which throws on a string it cannot parse.
     */
    private fun setUiColor() {

        baseStyle = SharedPreference.instance.getSelectedStore()?.theme?.base_style
        if (baseStyle!= null)
        {
            // The up arrow takes the header secondary color, the same color as the title and the
            // clear text.
            val upArrow =  resources.getDrawable(R.mipmap.back);
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));

            getSupportActionBar()!!.setHomeAsUpIndicator(upArrow)
            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            // The apply button gets a rectangle with a 10-pixel corner radius, filled with the
            // theme button color, as its new background.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius=10f

            gradientDrawable.setColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle!!.button_color)
                )
            )
            applyFilter.background = gradientDrawable
            applyFilter.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

            text_clear!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN);
            // Setting the status bar color needs API 21 or later, so older devices keep their
            // default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window

                // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // finally change the color
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    private fun getArguments()
    {
        // The value is null when the launching intent carries no bundle under "extra".
        bundle = intent.getBundleExtra("extra")
    }

    private fun getGenericFilters()
    {
        // Sends a GET for the filter attributes with an empty JSON body. NetworkCall then builds
        // the request through getAPIB and reports the reply through SuccessCallBack or
        // ErrorCallBack.
        nc.NetworkAPICall(api!!.API_FILTER_ATTRIBUTES, true, Const.GET, JsonObject())
    }

    //set Data for price functionality
    private fun setData()
    {
        // The range depends on ProductsActivity.categoryId: an empty id uses a fixed 0..10000
        // range, any other id uses ProductsActivity.min..max. In both cases a stored MIN_VALUE or
        // MAX_VALUE wins over the default thumb position. Any exception, such as a stored value
        // toFloat cannot parse or a null bound, silently skips the rest, leaving the values
        // initViews set.
        try {
            if (ProductsActivity.categoryId == "")
            {
                rangeSeekbar.setRangeValues(0,10000)
                if (SharedPreference.instance.getString(Constants.MIN_VALUE)=="")
                {
                    findViewById<TextView>(R.id.min).text = getString(R.string.zero)
                    rangeSeekbar.setSelectedMinValue(0)
                }
                else
                {
                    findViewById<TextView>(R.id.min).text =SharedPreference.instance.getString(Constants.MIN_VALUE)
                    rangeSeekbar.setSelectedMinValue(SharedPreference.instance.getString(Constants.MIN_VALUE)!!.toFloat())
                }
                if (SharedPreference.instance.getString(Constants.MAX_VALUE)=="")
                {
                    findViewById<TextView>(R.id.max).text = maxPriceTag
                    rangeSeekbar.setSelectedMaxValue(10000)
                }
                else
                {
                    // A stored "10000" is shown as maxPriceTag. Any other value, such as "2500",
                    // is shown as stored; onClick saves values with grouping removed, so it has no
                    // commas.
                    if (SharedPreference.instance.getString(Constants.MAX_VALUE)=="10000")
                    {
                        findViewById<TextView>(R.id.max).text = maxPriceTag
                    }
                    else{
                        findViewById<TextView>(R.id.max).text =SharedPreference.instance.getString(Constants.MAX_VALUE)

                    }
                    rangeSeekbar.setSelectedMaxValue(SharedPreference.instance.getString(Constants.MAX_VALUE)!!.toFloat())
                }
            }
            else
            {
                if (SharedPreference.instance.getString(Constants.MIN_VALUE) == "") {
                    // With no stored minimum, the label is formatted through f. For example, a min
                    // of "1234.4" shows "1,234", while stored values are shown exactly as saved.
                    rangeSeekbar.setRangeValues(ProductsActivity.min!!.toFloat().toDouble(), ProductsActivity.max!!.toFloat().toDouble())
                    findViewById<TextView>(R.id.min).text = f.format(ProductsActivity.min!!.toFloat())
                    rangeSeekbar.setSelectedMinValue(ProductsActivity.min!!.toFloat())
                } else {

                    // setRangeValues is called again before each thumb update, so the thumbs are
                    // always placed within ProductsActivity.min..max.
                    rangeSeekbar.setRangeValues(ProductsActivity.min!!.toFloat(), ProductsActivity.max!!.toFloat())
                    findViewById<TextView>(R.id.min).text =SharedPreference.instance.getString(Constants.MIN_VALUE)

                    rangeSeekbar.setSelectedMinValue(SharedPreference.instance.getString(Constants.MIN_VALUE)!!.toFloat())
                }

                if (SharedPreference.instance.getString(Constants.MAX_VALUE) == "") {
                    rangeSeekbar.setRangeValues(ProductsActivity.min!!.toFloat(), ProductsActivity.max!!.toFloat())
                    findViewById<TextView>(R.id.max).text = f.format(ProductsActivity.max!!.toFloat())
                    rangeSeekbar.setSelectedMaxValue(ProductsActivity.max!!.toFloat())
                } else {
                    rangeSeekbar.setRangeValues(ProductsActivity.min!!.toFloat(), ProductsActivity.max!!.toFloat())
                    findViewById<TextView>(R.id.max).text =SharedPreference.instance.getString(Constants.MAX_VALUE)
                    rangeSeekbar.setSelectedMaxValue(SharedPreference.instance.getString(Constants.MAX_VALUE)!!.toFloat())
                }
            }
        }
        catch (e:Exception){}
    }

    /**
     * Copies the cached filters into tempfilterObjectArrayList and adds one Tag per entry, using
     * its position as the id and its name as the text. The view is redrawn after each add, and the
     * label switches to the selected string once any tag exists.
     */
    private fun setSelectedTags() {

        filterObjectArrayList = SharedPreference.instance.filtersArrayList
        tempfilterObjectArrayList = ArrayList()

        for (tempFilterObject in filterObjectArrayList!!) {
            tempfilterObjectArrayList.add(tempFilterObject)
        }

        for (i in tempfilterObjectArrayList.indices) {
            view.add(Tag(i, tempfilterObjectArrayList[i].name))
            view.drawTags()
            select.text = getString(R.string.selected)
        }
    }

    override fun onResume() {
        // Rows are rebuilt on every resume, so selections made in BrandsActivity show up when the
        // user returns here.
        super.onResume()
        genericFiltersLay = findViewById(R.id.genericFiltersLay)
        // If getString returns null, the safe call gives null and the !! throws; only the exact
        // string "1" turns on the stock branch.
        var stockStatus= SharedPreference.instance.getString(Constants.stockStatus)?.equals("1")!!
        if (stockStatus)
        {
            // With stock status on and no cached filters, only the stock row is built; with a
            // cache, setGenericFilters builds the attribute rows followed by the stock row.
            genericFiltersLay.removeAllViews()
            if (SharedPreference.instance.filtersArrayList == null)

            {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val convertView = inflater.inflate(R.layout.generic_filter_attribute_item, null, false)
                val lay = convertView as LinearLayout
                val filterItemName = lay.findViewById<View>(R.id.filterItem) as TextView
                val textCount = convertView.findViewById<View>(R.id.select) as TextView
                filterItemName!!.text = ""
                filterItemName.text = getString(R.string.stock)

                    if (SharedPreference.instance.getString(Constants.stockStatus).equals("1"))
                    {
                        textCount.setText( "1" + getString(R.string.selected))
                    }
                lay.setOnClickListener{
                    val intent = Intent(this, BrandsActivity::class.java)
                    startActivity(intent)

                }
                genericFiltersLay.addView(lay)

            }
            else
            {
                setGenericFilters(SharedPreference.instance.filtersArrayList!!)
            }

        }
        else
        {
            // A null or empty cache starts a network fetch. The rows appear later, when
            // SuccessCallBack calls setGenericFilters on the layout cleared here.
            if (SharedPreference.instance.filtersArrayList.isNullOrEmpty()) {
                genericFiltersLay.removeAllViews()
                getGenericFilters()
            }
            else
            {
                genericFiltersLay.removeAllViews()
                setGenericFilters(SharedPreference.instance.filtersArrayList!!)
            }

        }

    }

    private fun initViews() {
        // Must run before setData and setUiColor, because it creates nc and binds every view they
        // use.
        api = API.instance
        dataArrayList = ArrayList<Data>()
        nc = NetworkCall(this, this)
        // Zero fraction digits make every label and stored price a whole number; 99.6 formats as
        // "100".
        f.setMaximumFractionDigits(0);
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = getString(R.string.filter)

        select = findViewById(R.id.select)
        resetAll = findViewById(R.id.resetAll)
        applyFilter = findViewById(R.id.applyFilter)
        view = findViewById(R.id.tagLay)
        brandsLay = findViewById(R.id.brandsLay)
        rangeSeekbar = findViewById(R.id.rangeSeekbar)
        saleToggleBtn = findViewById<Switch>(R.id.saleToggleBtn)
        currencyMin = findViewById(R.id.currencyMin)


        card_toolbar=findViewById(R.id.card_toolbar)
        iv_back=findViewById(R.id.iv_back)
        ll_back=findViewById(R.id.ll_back)

        // The back icon is replaced with a cross sized 40 by 40. Layout params are in pixels, so
        // its size on screen depends on density.
        iv_back!!.setImageResource(R.drawable.n_cross)
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40
        // Closing through the cross sets APPLYING_FILTER to false and finishes without storing the
        // range.
        ll_back!!.setOnClickListener{
            SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)
            this.finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

        }
        iv_cart=findViewById(R.id.iv_cart)
        text_clear=findViewById(R.id.text_clear)
        text_clearRelate=findViewById(R.id.text_clearRelate)

        text_clear!!.setText(R.string.clear)
        // The cart icon is hidden and the clear control is shown; the clear control runs the same
        // resetAll as the reset button.
        iv_cart!!.visibility=View.GONE
        text_clearRelate!!.visibility=View.VISIBLE
        text_toolbar=findViewById(R.id.text_toolbar)

        text_clearRelate!!.setOnClickListener{
            resetAll()
        }
        text_toolbar!!.setText(getString(R.string.filter))
        currencyMinRight = findViewById(R.id.currencyMinRight)
        currencyMax = findViewById(R.id.currencyMax)
        currencyMaxRight  = findViewById(R.id.currencyMaxRight)
        // "right" shows the labels after the numbers. "left" and every other value show the labels
        // before them.
        if (currencyposition.equals("left"))
        {
            currencyMin.visibility=View.VISIBLE
            currencyMax.visibility=View.VISIBLE
            currencyMaxRight.visibility=View.GONE
            currencyMinRight.visibility=View.GONE
        }
        else if (currencyposition.equals("right"))
        {
            currencyMin.visibility=View.GONE
            currencyMax.visibility=View.GONE
            currencyMaxRight.visibility=View.VISIBLE
            currencyMinRight.visibility=View.VISIBLE
        }
        else
        {
            currencyMin.visibility=View.VISIBLE
            currencyMax.visibility=View.VISIBLE
            currencyMaxRight.visibility=View.GONE
            currencyMinRight.visibility=View.GONE
        }
        // All four labels get the same symbol; only their visibility differs.
        currencyMin.text = Constants.currencySymbol
        currencyMax.text = Constants.currencySymbol
        currencyMaxRight.text = Constants.currencySymbol
        currencyMinRight.text = Constants.currencySymbol
        resetAll.setOnClickListener(this)
        applyFilter.setOnClickListener(this)
        brandsLay.setOnClickListener(this)
        genericFiltersLay = findViewById(R.id.genericFiltersLay)

        // Notifying while dragging lets the labels follow the thumbs live instead of updating only
        // on release.
        rangeSeekbar.setNotifyWhileDragging(true)
        rangeSeekbar.setSelectedMinValue(0)
        rangeSeekbar.setSelectedMaxValue(10000)
        /* listener for handling changed for counts of rangeseek bar parameters */
        rangeSeekbar.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener<Number> {
            // The upper limit comes from ProductsActivity.max, or 10000 when it is empty. When
            // both thumbs rest on the same whole number, one label is moved by one: both at 10000
            // with maxRange 10000 shows min "9999", and both at 300 shows max "301". Only the text
            // changes, not the slider values.
            override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: Number, maxValue: Number) {
                var maxRange = 0
                if (ProductsActivity.max!!.equals(""))
                {
                    maxRange= 10000
                }
                else{
                    maxRange=ProductsActivity.max!!.toFloat().toInt()
                }
                if (minValue.toInt() == maxValue.toInt())
                {
                    if (maxValue.toInt() == maxRange) {
                        findViewById<TextView>(R.id.min).setText(f.format(minValue.toDouble() - 1).replace(",", ""))
                    } else {
                        findViewById<TextView>(R.id.max).setText(f.format(maxValue.toDouble() + 1).replace(",", ""))
                    }
                }
                else {
                      findViewById<TextView>(R.id.min).setText(f.format(minValue).replace(",", ""))
                    // An upper value of 10000 shows maxPriceTag whatever the current range is; for
                    // example, a max of 10000 reads "10,000+".
                    if (f.format(maxValue).replace(",", "").equals("10000"))
                    {
                        findViewById<TextView>(R.id.max).setText(maxPriceTag)
                    }
                    else
                    {
                        findViewById<TextView>(R.id.max).setText(f.format(maxValue).replace(",", ""))

                    }

                }
            }
        })

        // Sets the starting thumbs and labels from ProductsActivity.min and max; setData runs
        // afterwards and may replace them with stored values.
        if (ProductsActivity.min == "") {
            findViewById<TextView>(R.id.min).text = "0"
            rangeSeekbar.setSelectedMinValue(0)
        } else {
            findViewById<TextView>(R.id.min).text = f.format(ProductsActivity.min!!.toFloat())
            rangeSeekbar.setSelectedMinValue(ProductsActivity.min!!.toFloat())
        }

        if (ProductsActivity.max == "") {
            findViewById<TextView>(R.id.max).text = maxPriceTag
            rangeSeekbar.setSelectedMaxValue(10000)
        } else {
            findViewById<TextView>(R.id.max).text = f.format(ProductsActivity.max!!.toFloat())
            rangeSeekbar.setSelectedMaxValue(ProductsActivity.max!!.toFloat())
        }
        // Starts empty so onActivityResult can loop over it before setSelectedTags has filled it.
        tempfilterObjectArrayList = ArrayList()

        // The switch only shows a checked or unchecked toast; this listener stores no state.
        saleToggleBtn!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Toast.makeText(context, getString(R.string.checked), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, getString(R.string.unchecked), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar up button sets APPLYING_FILTER to false and then goes through
            // onBackPressed, which sets the same flag and finishes.
            android.R.id.home ->
            {
                SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)

                this.onBackPressed()
                return true
            }

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.applyFilter->
            {
                // Applying clears ProductsActivity.categorySearched and sets APPLYING_FILTER to
                // true, then saves the range with grouping removed. For example, a selected max of
                // 12500.7 is saved as "12501".
                ProductsActivity.categorySearched=false
                SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, true)
                // The selected range is kept where ProductsActivity.onResume and setData read it.
                SharedPreference.instance.putString(Constants.MIN_VALUE, f.format(rangeSeekbar.selectedMinValue).replace(",", ""))
                SharedPreference.instance.putString(Constants.MAX_VALUE, f.format(rangeSeekbar.selectedMaxValue).replace(",", ""))

                finish()


            }

            // Reset here does the same as tapping the clear control in the toolbar.
            R.id.resetAll -> resetAll()
        }


    }


    /**
     * Sets APPLYING_FILTER to false and finishes with the slide animation before calling the
     * default back handling.
     */
    override fun onBackPressed() {
        SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)

        this.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)


        super.onBackPressed()
    }

    /**
     * For each cached filter, clears selectedItems, selectedCount and every option's selected
     * flag, writes the list back to the cache and rebuilds the rows. With no cache, the layout
     * stays empty after removeAllViews. It then moves the thumbs back to the ProductsActivity
     * bounds and removes the stored MIN_VALUE and MAX_VALUE, so the next setData falls back to the
     * defaults.
     */
    private fun resetAll() {
        genericFiltersLay.removeAllViews()
        filterObjectArrayList = SharedPreference.instance.filtersArrayList
        if(filterObjectArrayList!=null)
        {
            for (data in filterObjectArrayList!!)
            {
                data.selectedItems= ArrayList()
                data.selectedCount=0
                for (d in data.filterAttributeOptionsList)
                {
                    d.selected=false

                }

            }
            SharedPreference.instance.setFiltersArrayList(filterObjectArrayList)
            setGenericFilters(this.filterObjectArrayList!!)
            // Emptying the temporary list means a later onActivityResult draws no tags.
            tempfilterObjectArrayList = ArrayList()
        }

        // With an empty ProductsActivity.min, the label reads "0" while the thumb is set to 1.
        if (ProductsActivity.min == "")
        {
            findViewById<TextView>(R.id.min).text = "0"
            rangeSeekbar.visibility=View.VISIBLE
            rangeSeekbar.setSelectedMinValue(1)
        }
        else
        {
            findViewById<TextView>(R.id.min).text = f.format(ProductsActivity.min!!.toFloat())
            rangeSeekbar.setSelectedMinValue(ProductsActivity.min!!.toFloat())
        }
        if (ProductsActivity.max == "") {
            findViewById<TextView>(R.id.max).text = maxPriceTag
            rangeSeekbar.visibility=View.VISIBLE
            rangeSeekbar.setSelectedMaxValue(10000)
        } else {
            findViewById<TextView>(R.id.max).text = f.format(ProductsActivity.max!!.toFloat())
            rangeSeekbar.visibility=View.VISIBLE
            rangeSeekbar.setSelectedMaxValue(ProductsActivity.max!!.toFloat())
        }
        SharedPreference.instance.putBoolean(Constants.APPLYING_FILTER, false)
        SharedPreference.instance.remove(Constants.MAX_VALUE)
        SharedPreference.instance.remove(Constants.MIN_VALUE)

    }

    /**
     * Runs only for request code 2. It removes the existing tags, first by increasing index, then
     * at index 0 for as long as getTags reports any, and then draws one tag per entry in
     * tempfilterObjectArrayList.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (view.getTags().size > 0) {
                val size = view.getTags().size
                if (size > 0) {
                    var z = 0
                    do {
                        view.remove(z)
                        ++z
                    } while (z < size)
                }
                while (view.getTags().size > 0) {
                    view.remove(0)
                }
            }


            for (i in tempfilterObjectArrayList.indices) {
                view.add(Tag(i, tempfilterObjectArrayList[i].name))
                view.drawTags()
                select.text = getString(R.string.selected)
            }

        }
    }

    /**
     * Only the filter-attributes type gets a builder: a GET to that URL with a 15000 ms timeout.
     * Every other type gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_FILTER_ATTRIBUTES)
        {
            return Ion.with(this).load(Const.GET, api!!.API_FILTER_ATTRIBUTES).setTimeout(15000)
        }

        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // The filters are read from jsonArray; jsonstring is only logged.
        if (apitype == api!!.API_FILTER_ATTRIBUTES)
        {
            val gson = Helper.getGson(Data::class.java)
            Log.d("RESPONSE", jsonstring.toString())
            filterObjectArrayList = ArrayList<Data>()
            var i = 0
            val size = jsonArray.length()
            // Parses each array element into Data with Gson. On the first JsonParseException it
            // opens ErrorActivity and returns, so a partly parsed list is neither cached nor
            // shown. An empty array caches an empty list, and only the stock row is shown.
            if (size > 0)
            {
                do
                {
                    try {
                        val `object` = jsonArray[i].toString()
                        filterData = gson.fromJson(`object`, Data::class.java)
                        filterObjectArrayList!!.add(filterData)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        val exceptionAsString = e.message + "---->" + e.cause
                        startErrorActivity()
                        return
                    }

                    ++i
                } while (i < size)
            }
            // The list is cached before the rows are built, so the next onResume can build them
            // from the cache without another request.
            SharedPreference.instance.setFiltersArrayList(filterObjectArrayList)
            setGenericFilters(filterObjectArrayList!!)
        }
    }

    /**
     * Finishes after opening the error screen, so going back from it does not return to this
     * filter screen.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }


    /**
     * Failures do nothing here. After a failed fetch from onResume, the rows stay empty until the
     * next resume tries again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }
    internal lateinit var arrayList:java.util.ArrayList<String>
    internal lateinit var selectedBrand:java.util.ArrayList<SelectedBrand>

    /**
     * Appends rows to genericFiltersLay without clearing it; onResume and resetAll clear it first.
     * It builds one inflated row per filter, showing the filter name, and a tap opens
     * BrandsActivity with the filter's index as "position". A stock row is always added last.
     */
    private fun setGenericFilters(filterObjectArrayList: ArrayList<Data>) {

        for (filterData in filterObjectArrayList) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val convertView = inflater.inflate(R.layout.generic_filter_attribute_item, null, false)
            val lay = convertView as LinearLayout
            val filterItemName = lay.findViewById<View>(R.id.filterItem) as TextView
            val textCount = convertView.findViewById<View>(R.id.select) as TextView
            // The summary text for a filter with selections is built from the whole stored
            // selected-brand list, not from this Data's own items.
            if (filterData!!.selectedCount > 0)
            {
                // arrayList is a field: cleared here, each picked name shows once on a rebuild.
                arrayList.clear()
                selectedBrand = SharedPreference.instance.getSelectBrandArrayList()
                val size = selectedBrand!!.size
                if (size > 0) {
                    // Inside this block, f is a local loop index that hides the NumberFormat field
                    // of the same name.
                    var f = 0
                    do {
                        try {
                            this.arrayList!!.add(selectedBrand[f].name.toString())

                        } catch (ex: Exception) {
                            ex.printStackTrace()}
                        ++f
                    } while (f < size)
                }
                // More than two names shows the first two and "...", so [Red, Blue, Green] becomes
                // "Red,Blue...". Two or fewer shows the list without brackets, so [Red, Blue]
                // becomes "Red, Blue".
                if(arrayList.size>2)
                {
                    arrayList.get(0)
                    textCount.text = Html.fromHtml("${arrayList.get(0)},${arrayList.get(1)?.replace("[", "")?.replace("]","")}..." )
                }

                else{
                    textCount.text = Html.fromHtml(arrayList.toString() .replace("[","").replace("]",""), 0).toString()
                }
                textCount.setTextColor(resources.getColor(R.color.innerSecondaryTxtColor))

            }
            filterItemName!!.text = filterData!!.name
            genericFiltersLay.addView(lay)
            lay.setOnClickListener {

                val intent = Intent(this, BrandsActivity::class.java)
                // indexOf returns the first element equal to filterData, so BrandsActivity gets
                // that element's position in the list passed in.
                intent.putExtra("position", filterObjectArrayList.indexOf(filterData))
                startActivity(intent)
            }
        }
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = inflater.inflate(R.layout.generic_filter_attribute_item, null, false)
        val lay = convertView as LinearLayout
        val filterItemName = lay.findViewById<View>(R.id.filterItem) as TextView
        val textCount = convertView.findViewById<View>(R.id.select) as TextView
        filterItemName!!.text = ""
        filterItemName.text = getString(R.string.stock)

        // When the stored stock status is "1", the stock row shows "1" followed by the selected
        // string.
        if (SharedPreference.instance.getString(Constants.stockStatus).equals("1"))
        {
            textCount.setText( "1" + getString(R.string.selected))
        }
        // The stock row opens BrandsActivity without a "position" extra, unlike the attribute
        // rows.
        lay.setOnClickListener{
            val intent = Intent(this, BrandsActivity::class.java)
            startActivity(intent)

        }


        genericFiltersLay.addView(lay)

    }

}
