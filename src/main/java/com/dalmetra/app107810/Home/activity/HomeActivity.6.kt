package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.CustomMenuCategories
import com.dalmetra.app107810.ModelClasses.StoreModel.CustomMenuPages
import com.dalmetra.app107810.ModelClasses.StoreModel.Menu
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.drawer.data.BaseItem
import com.dalmetra.app107810.drawer.data.CustomDataProvider
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.MultiLevelListView
import com.dalmetra.app107810.structure.NestType
import com.dalmetra.app107810.structure.OnItemClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// This file holds one section of the HomeActivity class: the search view setup,
// the marker badge that shows the cart count, loading of the navigation menu,
// and configuration of the multi-level list menu. The members below are declared
// in other sections of the class and are used here:
//   internal val homeLay: RelativeLayout
//   internal val nc: NetworkCall
//   internal var marker: TextView
//   lateinit var searchView: SearchView
//   internal val searchProduct: AppTextViewLight
//   internal val searchProductsLay: LinearLayout
//   internal var searchview: ImageView
//   private inner class ListAdapter : MultiLevelListAdapter
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ScreenRemove, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener {

    companion object

    // region "Variables"
    private var packagesArray: Array<Data>? = null
    private var multiLevelListView: MultiLevelListView? = null
    private var drawerItems: DrawerItems? = null
    private var appsettings: AppSettings? = null
    private var userProfile: ImageView? = null
    private var finalapipages: String = ""
    private var service_type: String? = null
    private var api: API? = null
    // endregion

    private val mOnItemClickListener = OnItemClickListener { view, minePosition, id ->
        if (view.id != R.id.expand || (view as LinearLayout).childCount <= 1) {

            val item = multiLevelListView!!.getAdapter().getItem(minePosition) as BaseItem
            Log.d("Adapter Items si===", "" + Gson().toJson(multiLevelListView!!.getAdapter()))
            Log.d("Adapter Items===", "" + Gson().toJson(item))

            var inte: Intent? = null
            // The item's level type picks the handler. Types 0 and 1 do nothing here, 2 is the
            // fixed drawer entries keyed by id, 3 to 6 are server-driven entries, 7 only closes
            // the drawer, and 8 goes through HnDrawerManager.
            when (item.lEVEL_TYPE) {
                0, 1 -> {
                    return@OnItemClickListener
                }
                2 -> {
                    val title = item.valueName
                    val search = item.id

                    // For level 2 the id is a fixed string from "0" to "9". Any other id opens
                    // nothing, but the drawer still closes below.
                    when (search) {
                        "0" -> {
                            // Id "0" returns early, so the drawer is not closed on this path,
                            // unlike every other level 2 id.
                            addFrag()
                            return@OnItemClickListener

                        }
                        "1" -> {
                            val appsettings = appsettings!!
                            val menu = appsettings.menu
                            val custom_menu_categories = (menu
                                ?: com.dalmetra.app107810.ModelClasses.StoreModel.Menu()).custom_menu_categories
                            val enable = (custom_menu_categories ?: com.dalmetra.app107810.ModelClasses.StoreModel.CustomMenuCategories()).enable
                            // When the custom category menu is enabled, the title goes to
                            // CategoryActivity as the selected value. Otherwise it goes to a
                            // product screen as the name.
                            if (enable!!) {
                                inte = Intent(this, CategoryActivity::class.java)
                                inte!!.putExtra(Const.SELECTED, title)
                                startActivity(inte)
                            } else {
                                // Stores with service_type 3 or lower open the product list.
                                // Higher types open ProductDetailActivity directly. A missing
                                // selected store falls back to an empty StoreData.
                                if ((SharedPreference.getInstance().selectedStore
                                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.StoreData()).service_type!! <= 3) {
                                    inte = Intent(this, ProductActivity::class.java)
                                } else {
                                    inte = Intent(this, ProductDetailActivity::class.java)
                                }
                                inte!!.putExtra(Const.NAME, title)
                                startActivity(inte)
                            }
                        }
                        "2" -> {
                            inte = Intent(this, AddressesActivity::class.java)
                            // The address screen gets the drawer map type plus the last saved
                            // latitude and longitude, read as strings from preferences.
                            inte!!.putExtra(Const.MAP_TYPE_KEY, Const.MAP_DRAWER_TYPE)
                            inte!!.putExtra(Const.EXTRA_KEY_LAT, SharedPreference.getInstance().getString(Const.PREF_KEY_CURRENT_LAT))
                            inte!!.putExtra(Const.EXTRA_KEY_LONG, SharedPreference.getInstance().getString(Const.PREF_KEY_CURRENT_LONG))
                            inte!!.putExtra(Const.TITLE, title)

                            startActivity(inte)
                        }
                        "3" -> {
                            inte = Intent(this, MyOrdersActivity::class.java)
                            inte!!.putExtra(Const.TITLE, title)

                            startActivity(inte)
                        }
                        "4" -> {
                            inte = Intent(this, PaymentActivity::class.java)
                            inte!!.putExtra(Const.TITLE, title)

                            startActivity(inte)
                        }
                        "5" -> {
                            inte = Intent(this, CartsActivity::class.java)
                            inte!!.putExtra(Const.TITLE, title)

                            startActivity(inte)
                        }
                        "6" -> {
                            inte = Intent(this, Row_Help::class.java)
                            inte!!.putExtra(Const.TITLE, title)
                            startActivity(inte)
                        }
                        "7" -> {
                            // The profile screen opens only for a logged-in user. Otherwise the
                            // user is sent to login.
                            if (SharedPreference.getInstance().isLogin) {
                                inte = Intent(this, ProfileActivity::class.java)
                                inte!!.putExtra(Const.TITLE, title)

                                startActivity(inte)
                            } else {
                                Helper.MoveToLogin(this)
                            }
                        }
                        "8" -> {
                            inte = Intent(this, Row_About::class.java)
                            inte!!.putExtra(Const.TITLE, title)
                            startActivity(inte)
                        }
                        "9" -> {
                            val webpage = Uri.parse((SharedPreference.getInstance().selectedStore
                                ?: com.dalmetra.app107810.ModelClasses.StoreModel.StoreData()).website!!)
                            val intent = Intent(Intent.ACTION_VIEW, webpage)

                            // The website intent starts only if some activity can handle it.
                            // Without this check startActivity would throw
                            // ActivityNotFoundException when no browser is installed.
                            if (intent.resolveActivity(packageManager) != null) {
                                startActivity(intent)
                            }
                        }
                    }
                    // Every level 2 path except id "0" reaches this line and closes the drawer.
                    drawer.closeDrawers()
                }
                3 -> {
                    val title = item.valueName
                    val id = item.id
                    // The "Enquiries" title is matched ignoring case, so "enquiries" and
                    // "ENQUIRIES" both open WebActivity with the item id as "pageNo".
                    if (title.equals("Enquiries", ignoreCase = true)) {
                        inte = Intent(this, WebActivity::class.java)
                        inte!!.putExtra("pageNo", id)
                        inte!!.putExtra(Const.TITLE, title)
                        startActivity(inte)
                    } else {

                        val appsettings = appsettings!!
                        val menu = appsettings.menu
                        val top_level_brands = (menu
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.Menu()).top_level_brands
                        val enable = (top_level_brands
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.TopLevelBrand()).enable
                        // Level 3 items open the brands screen only when top-level brands are
                        // enabled in the menu settings. If not, the tap only closes the drawer.
                        if (enable!!) {
                            inte = Intent(this, BrandsActivity::class.java)
                            inte!!.putExtra(Const.SEARCH, title)
                            startActivity(inte)
                        }
                    }
                    drawer.closeDrawers()
                }
                4 -> {
                    val title = item.valueName
                    val id = item.id
                    if (title.equals("Enquiries", ignoreCase = true)) {
                        inte = Intent(this, WebActivity::class.java)
                        inte!!.putExtra("pageNo", id)
                        inte!!.putExtra(Const.TITLE, title)
                        startActivity(inte)
                    } else {
                        val selectedStore = SharedPreference.getInstance().selectedStore
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.StoreData()
                        inte = Intent(this, BlogWebActivity::class.java)
                        // The blog URL is the store url followed directly by the title, with no
                        // separator added. For example, a url of "base/" and a title of "news"
                        // give "base/news".
                        inte!!.putExtra(Const.URL, selectedStore.url + title!!)
                        startActivity(inte)
                    }

                    drawer.closeDrawers()
                }
                5 -> {
                    val title = item.valueName
                    val id = item.id
                    if (title.equals("Enquiries", ignoreCase = true)) {
                        inte = Intent(this, WebActivity::class.java)
                        // At levels 5 and 6 the id is passed as a URL string. At levels 3 and 4 it
                        // is passed as "pageNo".
                        inte!!.putExtra(Const.URL, "" + id)
                        inte!!.putExtra(Const.TITLE, title)
                        startActivity(inte)
                    } else {
                        val appsettings = appsettings!!
                        val menu = appsettings.menu
                        val top_level_services = (menu
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.Menu()).top_level_services
                        val enable = (top_level_services
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.TopLevelServices()).enable
                        // Level 5 items open the services screen only when top-level services are
                        // enabled.
                        if (enable!!) {
                            inte = Intent(this, ServicesActivity::class.java)
                            inte!!.putExtra(Const.SEARCH, title)
                            startActivity(inte)
                        }
                    }
                    drawer.closeDrawers()
                }
                6 -> {
                    val title = item.valueName
                    val id = item.id
                    if (title.equals("Enquiries", ignoreCase = true)) {
                        inte = Intent(this, WebActivity::class.java)
                        inte!!.putExtra(Const.URL, "" + id)
                        inte!!.putExtra(Const.TITLE, title)
                        startActivity(inte)
                    } else {
                        val appsettings = appsettings!!
                        val menu = appsettings.menu
                        val top_level_brands = (menu
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.Menu()).top_level_brands
                        val enable = (top_level_brands
                            ?: com.dalmetra.app107810.ModelClasses.StoreModel.TopLevelBrand()).enable
                        if (enable!!) {
                            inte = Intent(this, BrandsActivity::class.java)
                            inte!!.putExtra(Const.SEARCH, title)
                            startActivity(inte)
                        }
                    }

                    drawer.closeDrawers()

                }
                7 -> {



                    drawer.closeDrawers()

                }
                8 -> {
                    // Under the "My Account" heading, only the "My Account" entry navigates, and
                    // only for a logged-in user. Its other entries show the feature-announced
                    // message. Items under any other heading go straight to HnDrawerManager with
                    // their id.
                    if (item.level_title.equals("My Account")) {
                        when (item.valueName) {
                            "My Account" -> {
                                val item = item.id

                                if (SharedPreference.getInstance().isLogin) {

                                    HnDrawerManager().goToTargetScreen(this, item)

                                } else {
                                    Helper.MoveToLogin(this)


                                }
                            }
                            else -> {
                                Helper.FeatureIsAnnounced(this)

                            }
                        }

                    } else {
                        HnDrawerManager().goToTargetScreen(this, item.id)

                    }

                }
            }
        }

    }

    private fun setProfileIcon() {
        userProfile!!.visibility = View.VISIBLE
    }

    fun InitSearchView() {
        searchView = findViewById(R.id.searchSV)

        // The search view starts collapsed to its icon.
        searchView!!.setIconified(true)

        searchView!!.visibility = View.VISIBLE

        // Closing brings back the search label and layout. Returning false lets SearchView finish
        // its default close handling.
        searchView!!.setOnCloseListener {

            searchProduct.visibility = View.VISIBLE
            searchProductsLay.visibility = View.VISIBLE
            searchView!!.isFocusable = false
            searchView!!.setIconified(true)
            false
        }
        // Opening the search hides the label so the expanded field can take its place.
        searchView!!.setOnSearchClickListener {
            searchView.isFocusable = true

            searchProduct.visibility = View.GONE

        }
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        searchview = searchView.findViewById(R.id.search_button)
        // A transparent background on the search plate removes the default underline behind the
        // text field.
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        searchView!!.setQueryHint("")
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query is saved to preferences and the keyboard is closed. Returning false leaves
            // SearchView to run its default submit, which fires the search intent built from the
            // searchable info set below.
            override fun onQueryTextSubmit(s: String): Boolean {
                SharedPreference.getInstance().putString(Const.SEARCHED_QUERY, s)
                Helper.closeKeyboard(this@HomeActivity)

                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // Configure the search info
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // The searchable info is looked up for this activity's own component, so submitted
        // searches follow its searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
    }

    @SuppressLint("SetTextI18n")
    private fun setMarker() {
        try {
            marker = findViewById(R.id.marker)
            val db: AppDataBase? = AppDataBase.getAppDatabase(this)
            // The Room query runs in fromCallable on the io scheduler. The doOnNext block also
            // runs there, so the badge update is posted with runOnUiThread.
            Observable.fromCallable {
                db?.roomDao()?.products
            }.doOnNext { list ->
                run {
                    when {
                        list != null && list.isNotEmpty() -> {
                            runOnUiThread {
                                try {
                                    // The badge shows the number of product rows. For example, 3
                                    // rows give the text "3". An empty or null list hides the
                                    // badge.
                                    marker.visibility = View.VISIBLE
                                    marker.text =
                                        list.size.toString() + ""
                                } catch (e: Exception) {
                                    marker.visibility = View.GONE
                                }
                            }
                        }
                        else -> marker.visibility = View.GONE
                    }
                }
            }.
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe()
        } catch (e: Exception) {

        }
    }

    // region "HelperFunctions"
    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
        SharedPreference.getInstance().drawerItems
    }

    private fun getDashboardItems() {
       nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    private fun getGenericNavItems() {
        // Each missing level of selected store, theme and app settings falls back to an empty
        // default. Because of this, appsettings is never null after this assignment.
        val menu = ((SharedPreference.getInstance().selectedStore
            ?: StoreData()).theme ?: Theme()).app_settings
                ?: AppSettings()
        appsettings = menu

        if (appsettings != null) {
            // A menu_type of "custom" builds the drawer from categories and pages. Any other
            // value, including a missing one, fetches the server menu instead.
            val SERVICE_MENU = (appsettings!!.menu ?: Menu()).menu_type ?: ""

            if (SERVICE_MENU == "custom") {
                val appsettings = appsettings!!
                val menu = appsettings.menu
                val custom_menu_categories = (menu
                    ?: Menu()).custom_menu_categories
                val enable1 = (custom_menu_categories
                    ?: CustomMenuCategories()).enable
                // Product categories are requested only when the custom categories are enabled and
                // the store's service_type is 3 or lower. A missing service_type counts as 0.
                if (enable1 ?: false) {
                    if (((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).service_type ?: 0) <= 3) {
                        nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())

                    }
                }
                val appsettings2 = appsettings!!
                val menu2 = appsettings2.menu
                val custom_menu_pages = (menu2
                    ?: Menu()).custom_menu_pages
                val enable = (custom_menu_pages
                    ?: CustomMenuPages()).enable
                if (enable ?: false) {
                    var apipages = ""

                    val appsettings = appsettings!!
                    val menu = appsettings.menu
                    val custom_menu_pages1 = (menu
                        ?: Menu()).custom_menu_pages
                    val include1 = (custom_menu_pages1
                        ?: CustomMenuPages()).include

                    // The include list becomes a query string. ["a","b"] gives
                    // "include[]=a&include[]=b", with "&" only between entries. An empty or
                    // missing list gives a bare "include[]".
                    if (include1.isNullOrEmpty()) {
                        apipages += "include[]"
                    } else {
                        include1.forEachIndexed { index, s ->
                            apipages = "${apipages}include[]=$s"

                            if (index < (((appsettings!!.menu
                                    ?: Menu()).custom_menu_pages
                                    ?: CustomMenuPages()).include
                                    ?: arrayListOf()).size.minus(
                                    1
                                )) {
                                apipages = "${apipages}&"
                            }

                        }
                    }
                    // The pages endpoint and the built include parameters are joined with "?" and
                    // kept in finalapipages.
                    finalapipages = api!!.API_GET_PAGES + "?" + apipages
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                }


                val appsettings3 = appsettings!!
                val menu3 = appsettings3.menu
                val custom_menu_pages2 = (menu3
                    ?: Menu()).custom_menu_pages
                val enable2 = (custom_menu_pages2
                    ?: CustomMenuPages()).enable

                val appsettings4 = appsettings!!
                val menu4 = appsettings4.menu
                val custom_menu_categories1 = (menu4
                    ?: Menu()).custom_menu_categories
                val enable3 = (custom_menu_categories1
                    ?: CustomMenuCategories()).enable


                // When neither custom pages nor custom categories are enabled, no request is made.
                // The drawer is built at once from packagesArray and configured.
                if (!(enable2 ?: false) && !(enable3 ?: false)) {
                    drawerItems = DrawerItems()
                    drawerItems!!.setData(packagesArray)

                    confMenu()
                }


            } else {
                nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())

            }

        }
    }

    private fun addFrag() {

        // A click is simulated on homeLay so that its own click handler runs.
        homeLay.performClick()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId
        return super.onOptionsItemSelected(item)
    }


    // endregion

    // Menu Config

    private fun confMenu() {
        // The adapter and click listener are attached before the initial items from
        // CustomDataProvider are loaded into the adapter.
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView

        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        val simpleDataList = CustomDataProvider.getInitialItems(this)

        //Set data items
        adapter.setDataItems(simpleDataList)

    }
}
