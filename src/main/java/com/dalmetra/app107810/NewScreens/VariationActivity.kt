/*
 * Shows a list of option values for one product variation and returns the value the user taps.
 * onCreate reads the option name, the slot index and the value list from the launching intent, and
 * strips placeholder entries. It then builds the toolbar and the list, and tints both from the
 * saved store theme. The adapter gets this activity as its AddVariationItem callback, so a tap
 * comes back through valueAddVariation. That method records the choice in SharedPreference and in
 * NewProductDetailsActivity.map under the slot index, returns it with result code 2 and closes the
 * screen.
 */
package com.dalmetra.app107810.NewScreens

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.Home.Adapters.NewVariationAdapter
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.AddVariationItem

class VariationActivity : AppCompatActivity(), AddVariationItem {
    /**
     * Set to this in onCreate before initview runs, because setRecyclerData hands it to the
     * adapter with !! and would throw if it were still null.
     */
    var clickVariant: AddVariationItem? = null
    var recycler_variation: RecyclerView? = null
    var text_toolbar: TextView? = null
    var defaultKey: String? = null
    var VariationType: String? = null
    var position: String? = null
    var card_toolbar: CardView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    var iv_back: ImageView? = null
    var hashMap: HashMap<Int, String>? = HashMap()
    /**
     * Index of the variation slot being chosen. It is read from the intent with a default of 0 and
     * keys the choice in NewProductDetailsActivity.map and SharedPreference.
     */
    var Variation_Position: Int? = 0
    internal lateinit var adapterVariation: RecyclerView.Adapter<*>
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var arrayListVariation: ArrayList<String>
    internal lateinit var variationRecycler: RecyclerView
    internal lateinit var variationList: ArrayList<String>
    var ProductListPostion:Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variation)
        arrayList = ArrayList()
        arrayListVariation = ArrayList()
        variationList = ArrayList()
        clickVariant = this
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        arrayList = ArrayList()
        variationList = ArrayList()
        // String.valueOf turns a missing extra into the text "null" rather than a Kotlin null, so
        // the comparison below cannot throw.
        VariationType=java.lang.String.valueOf(intent.getStringExtra("VariationType"))

        if (VariationType=="0"){
            defaultKey = java.lang.String.valueOf(intent.getStringExtra("VariationKey"))
            position = intent.getStringExtra("position")
            Variation_Position = intent.getIntExtra("Variation_Position", 0)
            // Variation_Value must be present as an ArrayList of strings, or this cast fails and
            // onCreate crashes.
            arrayList = intent.getSerializableExtra("Variation_Value") as ArrayList<String>
        }else{
            defaultKey = java.lang.String.valueOf(intent.getStringExtra("VariationKey"))
            position = intent.getStringExtra("position")
            Variation_Position = intent.getIntExtra("Variation_Position", 0)
            arrayList = intent.getSerializableExtra("Variation_Value") as ArrayList<String>
        }
        // remove drops only the first "null" text entry, while removeAll below drops every empty
        // string. For example, ["S","null","","M"] becomes ["S","M"].
        if (arrayList.contains("null")){
            arrayList.remove("null")
        }
        // The parent product's own entry carries no option ("").
        arrayList.removeAll(listOf(""))

        // initview must run before setUiColor, which dereferences the toolbar views looked up
        // there with !!.
        initview()
        setUiColor()
    }

    private fun initview() {
        card_toolbar = findViewById(R.id.card_toolbar)
        recycler_variation = findViewById(R.id.recycler_variation)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)


        iv_back!!.setImageResource(R.drawable.coupon_cancel_icon)
        // layoutParams sizes are raw pixels, so the icon is 40 px square whatever the screen
        // density.
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40

        iv_cart = findViewById(R.id.iv_cart)
        ll_back!!.setOnClickListener {
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            finish()
        }

        text_toolbar = findViewById(R.id.text_toolbar)
        // A defaultKey equal to this fixed string gets the generic prompt. Any other key is shown
        // as the option name after the select text, for example "Select Size".
        if ("2131886266" == defaultKey) {
            text_toolbar!!.setText(getString(R.string.choose_an_option))
        } else {
            text_toolbar!!.setText(getString(R.string.select) +" "+ defaultKey)
        }
        iv_cart!!.visibility = View.GONE

         variationRecycler = findViewById(R.id.recycler_variation)
        setRecyclerData()

    }
    private fun setUiColor() {
        // A missing selected store or theme falls back to a default-constructed object, and the
        // tinting below runs only when base_style is non-null.
        val storeData: StoreData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme: Theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            // statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // translucent status cleared, hence the two flag calls before it.
            val window = this.window
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Each colour passes through Helper.colorcodeverify before Color.parseColor, which
            // throws IllegalArgumentException on text it cannot parse. The primary colour fills
            // the status bar and toolbar, and the secondary colour tints the title and back icon.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }
    private fun setRecyclerData() {
        arrayList.distinct()
        // The HashSet removes duplicates, so ["M","S","M"] gives two rows, but the row order then
        // follows the set's iteration rather than the intent's order.
        val test = ArrayList(HashSet(arrayList))
        val adapter = NewVariationAdapter(test, this@VariationActivity, clickVariant!!)
        recycler_variation!!.layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        recycler_variation!!.adapter = adapter
    }

    /**
     * Stores the chosen value and the slot index as text under Variation_Product and
     * Variation_Position, then puts the value in NewProductDetailsActivity.map keyed by the slot.
     * It returns the value in the Value extra with result code 2 and finishes. An exception thrown
     * before finish is only logged and leaves the screen open.
     */
    override fun valueAddVariation(any: String, i:Int) {
        try{
            SharedPreference.getInstance().putString("Variation_Product","")
            SharedPreference.getInstance().putString("Variation_Position","")
            SharedPreference.getInstance().putString("Variation_Product", "" + any.toString())
            SharedPreference.getInstance().putString("Variation_Position", "" + Variation_Position.toString())
            val resultIntent = Intent()
            // Variation_Position is non-null here because onCreate sets it from getIntExtra with a
            // default of 0.
            NewProductDetailsActivity.map.put(Variation_Position!!,any.toString())
                resultIntent.putExtra("Value", any)
                // The result code is 2, not RESULT_OK, so the caller has to match on 2 to read
                // Value.
                setResult(2, resultIntent)
                finish()
            Log.e("VALUE", any)
            Log.e("VALUEpostion", Variation_Position.toString())
        } catch (e:Exception){
            Log.e("VAUES",e.toString())
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
