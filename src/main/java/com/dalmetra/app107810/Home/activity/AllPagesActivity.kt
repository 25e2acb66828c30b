/*
 * Shows the store's pages as a vertical list. It reads the saved dashboard items from the Room
 * database, takes the products of the "new_pages" entry and hands them to a list adapter. In
 * onCreate it may also place one banner ad above or below the list, then sets up the toolbar, the
 * cart badge and the theme colours. onResume refreshes the badge count and whether the cart icon
 * shows. Every theme value comes from the store selected in the SharedPreference singleton, so a
 * store must be selected before this screen opens.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dalmetra.app107810.CustomViews.AppTextViewMedium
import com.dalmetra.app107810.ModelClasses.DashboardModel.DashboardItems
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.dummyDashboard.SectionListDataAdapter_BottomMenu_list
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Implements AdapterClick so that it can pass itself to the list adapter as the row-click handler.
 */
class AllPagesActivity: AppCompatActivity(), AdapterClick {
    // The layout's views, looked up by id where the code names them.
    private val adViewBottom: RelativeLayout get() = findViewById(R.id.adViewBottom)
    private val adViewTop: RelativeLayout get() = findViewById(R.id.adViewTop)
    private val cart: ImageView get() = findViewById(R.id.cart)
    private val marker: TextView get() = findViewById(R.id.marker)
    private val search: ImageView get() = findViewById(R.id.search)
    private val toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
    private val toolbar_title: AppTextViewMedium get() = findViewById(R.id.toolbar_title)

    lateinit var recycler: RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: SectionListDataAdapter_BottomMenu_list
    /**
     * Set to this in onCreate before the adapter is built, because the adapter receives it with a
     * non-null assertion.
     */
    var adapterClick: AdapterClick?=null
    /**
     * Filled by setUiColor. It stays null when the selected store has no base_style.
     */
    private var baseStyle: BaseStyle? = null
    internal lateinit var cartlay: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages)


        // Every null in this chain of non-null assertions throws, and the catch swallows it. This
        // covers no store, no theme, no android block and an empty ads list. In those cases the
        // screen opens with no ad.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                // Only a toggle value of exactly 1 enables the ad. A null or any other number
                // skips it.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization?.android!!.page_lists_toggle != null
                    && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization?.android!!.page_lists_toggle == 1
                ) {
                    // Only the first entry of page_lists_ads is used. Its position must be exactly
                    // "top" or "bottom", and any other value adds no ad.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization?.android!!.page_lists_ads!!
                            .get(0).ad_position.equals("top")
                    ) {
                        // The size and the unit id are set before loadAd, since the AdView needs
                        // both before it can request an ad.
                        val adView = AdView(this)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization?.android!!.page_lists_ads!!
                                .get(0).ad_unit_id
                        adViewTop.addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization?.android!!.page_lists_ads!!
                            .get(0).ad_position.equals("bottom")
                    ) {
                        val adView = AdView(this)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization?.android!!.page_lists_ads!!
                                .get(0).ad_unit_id
                        adViewBottom.addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        adapterClick=this
        recycler = findViewById(R.id.allPagesRecycler)
        // This local hides the toolbar_title property but looks up the same view.
        var toolbar_title: AppTextViewMedium = findViewById(R.id.toolbar_title)
        cartlay = findViewById(R.id.cartLay)
        toolbar_title!!.setText(resources.getString(R.string.all_pages))

        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        overridePendingTransition(R.anim.enter, R.anim.exit)


        // Load the dashboard items on a worker thread and wait for the result
        var dashboardarray = ArrayList<DashboardItems>()
        // The query runs on a worker thread, and join() then blocks the main thread until it
        // finishes. The result is therefore ready for the loop below, but the query time delays
        // showing the screen.
        val thread = Thread(Runnable {
            dashboardarray = (AppDataBase.getAppDatabase(application).dashboardItemsDao()
                ?.getDashboardArrayList()) as ArrayList<DashboardItems>
        })
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        var pages= ArrayList<Product>()
        // Every matching item overwrites pages, so the last item named "new_pages" wins. If none
        // matches, pages stays empty and the list shows no rows.
        for (items  in dashboardarray!!){
            if (items.name.equals("new_pages")){
                pages=items.value!!
            }
        }

        val pagesAdapter = SectionListDataAdapter_BottomMenu_list(
            this,pages,adapterClick!!
        )
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.setLayoutManager(linearLayoutManager)
        recycler.setAdapter(pagesAdapter)
        // The badge is set up before the colours are applied. setUiColor only tints the badge, and
        // its visibility and text come from setMarker.
        setMarker()
        setUiColor()




        // Opens the cart screen with a bundle under the "extra" key that carries iv_back = "yes".
        cart.setOnClickListener {

            val intent = Intent(this, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The toolbar's up arrow goes through onBackPressed, so it closes the keyboard and
            // plays the same exit animation as the system back key.
            android.R.id.home -> {
                onBackPressed();
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item);
            }
        }

    }
    /**
     * Shows the number of cart products, so 3 products give the text "3". An empty list hides the
     * badge, and a null list leaves it as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().getCartProductsArrayList() != null) {
            if (SharedPreference.getInstance().getCartProductsArrayList().size > 0) {

                marker.visibility = View.VISIBLE
                marker.text = "" + SharedPreference.getInstance().getCartProductsArrayList().size

            } else {
                marker.visibility = View.GONE
            }
        }
    }

    /**
     * Running setMarker again here updates the count after the user returns from the cart screen.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
        try {
            // Only the value 0 shows the cart. Any other value, or a null anywhere in the
            // safe-call chain, makes it invisible.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.disable_login_signup_module == 0) {
                cartlay.visibility = View.VISIBLE
            } else {
                cartlay.visibility = View.INVISIBLE
            }
            // This check runs after the one above, so a flag of 1 hides the cart fully whatever
            // that check decided. If any part of this chain is null, the catch keeps the earlier
            // result.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool == 1
            ) {
                cartlay.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Does nothing when the store has no base_style. Otherwise the secondary header colour tints
     * the back arrow, the search and cart icons and the title text. The primary header colour
     * fills the toolbar and the status bar.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance()!!.getSelectedStore()?.theme?.base_style
        if (null != baseStyle) {
            val back = ContextCompat.getDrawable(
                applicationContext,
                R.mipmap.back
            )!!
            // Every theme colour passes through Helper.colorcodeverify before Color.parseColor.
            back.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(back)

            val nav = search.drawable
            nav.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val cartDrawable = cart.drawable
            cartDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            toolbar_title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            try {
                // This block has its own empty catch, so any failure leaves the badge with its
                // layout colours while the rest of the styling still applies. The background
                // colour goes to parseColor without colorcodeverify.
                val id: Drawable = marker.background

                id?.let {
                    val wrapped = DrawableCompat.wrap(it)
                    DrawableCompat.setTint(
                        wrapped,
                        Color.parseColor(SharedPreference.getInstance()!!.getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                    )
                }
                marker.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance()!!.getSelectedStore()!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour
                        )
                    )
                )
            } catch (exp: Exception) {
            }
            // The status bar colour can only be set on API 21 and above. Drawing system bar
            // backgrounds and clearing translucency are both needed for statusBarColor to show.
            if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP
            ) {
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                )
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = (Color.parseColor(Helper.colorcodeverify(
                    baseStyle?.header_primary_color)))
            }
        }
    }

    /**
     * Closes the soft keyboard and finishes the activity with a slide-out animation, the reverse
     * of the one overridePendingTransition sets in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Helper.closeKeyboard(this)
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun adapterClick(value: String?, id: String?, title: String?) {

    }


}
