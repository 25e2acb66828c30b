/*
 * On open it reads the shared filter list and picks one of two modes from position. One mode shows
 * an attribute's terms, fetched and then marked from what was picked earlier; the other shows a
 * single in-stock option built locally. One adapter shows the options in both modes and sends each
 * tick to pick. pick writes every change straight to SharedPreference, so there is no save step
 * and leaving by back or the arrow keeps every tick. Requests go through NetworkCall, and getAPIB
 * builds only the terms request.
 */
package com.dalmetra.app107810.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.ViewHolder
import com.dalmetra.app107810.ModelClasses.GenericFilter.Data
import com.dalmetra.app107810.ModelClasses.SelectedBrand
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The filter screen's picker for one attribute: started with "position", the attribute's index in
 * SharedPreference's filtersArrayList, it lists that attribute's terms (API_FILTER_ATTRIBUTES_TERMS)
 * with a check box each. Each tick is kept at once where Filter and ProductsActivity read it: the
 * attribute's selectedItems and selectedCount in filtersArrayList, and the names of every picked
 * term in the select-brand list. Started without "position" (Filter's stock row), it offers the
 * in-stock choice, kept as Constants.stockStatus "1" or "0".
 */
class BrandsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private var api: API? = null
    internal lateinit var nc: NetworkCall
    /**
     * The shared list of attributes, changed in place and written back whole after each tick.
     */
    internal var filters: ArrayList<Data>? = null
    /**
     * The attribute at position; it is null in stock mode, which is how pick tells the two modes
     * apart.
     */
    internal var filter: Data? = null
    /**
     * Stays -1 when the extra is absent, which selects stock mode.
     */
    internal var position = -1
    /**
     * Stays empty in stock mode; its value is the key matched in getAPIB and SuccessCallBack.
     */
    private var termsApi = ""
    /**
     * Backs the adapter directly; each entry's selected flag is the tick on its row.
     */
    internal var options = ArrayList<Data.Option>()
    internal lateinit var brandsRecycler: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brands)
        api = API.instance
        nc = NetworkCall(this, this)
        position = intent.getIntExtra("position", -1)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        brandsRecycler = findViewById(R.id.brandsRecycler)
        brandsRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter reads options live, so it can be set before they are filled.
        brandsRecycler.adapter = TermsAdapter()
        setUiColor()

        filters = SharedPreference.getInstance().getFiltersArrayList()
        // An index outside the list, such as 5 with three attributes, falls back to stock mode.
        if (position >= 0 && position < (filters?.size ?: 0)) {
            filter = filters!![position]
            findViewById<TextView>(R.id.text_toolbar).text = filter!!.name
            // The attribute's id goes into the path, so id 7 gives the terms base followed by
            // "7/terms".
            termsApi = api!!.API_FILTER_ATTRIBUTES_TERMS + filter!!.id + "/terms"
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            nc.NetworkAPICall(termsApi, false, Const.GET, JsonObject())
        } else {
            findViewById<TextView>(R.id.text_toolbar).text = getString(R.string.stock)
            // Stock mode has a single option, ticked when the stored flag is "1"; any other or
            // missing value leaves it clear.
            options.add(Data.Option().apply {
                name = getString(R.string.instock)
                selected = SharedPreference.getInstance().getString(Constants.stockStatus) == "1"
            })
        }
    }

    private fun setUiColor() {
        val baseStyle: BaseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
        findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        findViewById<TextView>(R.id.text_toolbar).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        findViewById<ImageView>(R.id.iv_back).setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)), PorterDuff.Mode.SRC_IN)
    }

    /** Keeps a tick: the stock flag, or the attribute's picked terms and every picked name. */
    private fun pick(option: Data.Option, checked: Boolean) {
        // Marks the option object itself, so a rebind shows the new state.
        option.selected = checked
        if (filter == null) {
            // Stock mode stores only the flag and leaves the attribute lists untouched.
            SharedPreference.getInstance().putString(Constants.stockStatus, if (checked) "1" else "0")
            return
        }
        // The attribute keeps the full option list with its flags, not just the picked names.
        filter!!.filterAttributeOptionsList = options
        // Names stay in list order: with A ticked, B clear and C ticked, this gives [A, C] and a
        // count of 2.
        filter!!.selectedItems = ArrayList(options.filter { it.selected }.map { it.name })
        filter!!.selectedCount = filter!!.selectedItems.size
        // Written back whole, so screens that read the list see this tick at once.
        SharedPreference.getInstance().setFiltersArrayList(filters)
        // Rebuilt from every attribute, not just this one, so picks made on other attributes stay;
        // one name picked on one attribute and two on another give three entries.
        val brands = ArrayList<SelectedBrand>()
        for (data in filters!!) {
            data.selectedItems?.forEach { brands.add(SelectedBrand(it)) }
        }
        SharedPreference.getInstance().setSelectBrandArrayList(brands)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only the terms request is built here, as a GET with a 15-second timeout.
        if (apitype == termsApi) {
            return Ion.with(this).load(Const.GET, termsApi).setTimeout(15000)
        }
        // Stock mode sends nothing, so no other type arrives here.
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == termsApi) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            val gson = Helper.getGson(Data.Option::class.java)
            // Cleared first, so a repeated answer replaces the options instead of doubling them.
            options.clear()
            for (i in 0 until jsonArray.length()) {
                try {
                    val option = gson.fromJson(jsonArray.get(i).toString(), Data.Option::class.java)
                    // What was picked before shows ticked again.
                    option.selected = filter!!.selectedItems?.contains(option.name) == true
                    options.add(option)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }
            }
            // The whole list is redrawn, since every row may have changed.
            brandsRecycler.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Any failure only hides the spinner; the list stays empty, with nothing to pick.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /** One row per option, brands_listview_item through CustomViews.ViewHolder. */
    inner class TermsAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val option = options[position]
            holder.bind(option.name ?: "")
            // Cleared first, so that setting isChecked on a recycled row does not run pick for the
            // option bound there before.
            holder.brandcheck!!.setOnCheckedChangeListener(null)
            holder.brandcheck!!.isChecked = option.selected
            // A new listener on each bind, tied to this row's option.
            holder.brandcheck!!.setOnCheckedChangeListener { _, checked -> pick(option, checked) }
            // Tapping anywhere on the row toggles the box, whose listener then runs pick.
            holder.itemView.setOnClickListener { holder.brandcheck!!.toggle() }
        }

        override fun getItemCount(): Int = options.size
    }
}
