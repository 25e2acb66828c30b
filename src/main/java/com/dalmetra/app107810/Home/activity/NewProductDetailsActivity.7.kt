package com.dalmetra.app107810.Home.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// This excerpt of NewProductDetailsActivity covers resuming the screen: it applies the chosen
// product variation to the product, updates the image slider and prices, and sets up the cart marker.
// Members used here but declared in other parts of the class:
// internal val productVariationsArrayList: ArrayList<Product>
// internal var marker: TextView
// internal val imageArrayList: ArrayList<Image>
// internal val product_modelArrayList: ArrayList<Product>
// private fun setVariationAdapter()
// private fun getDataFromCart()
// private fun displayValue()
// private fun loadImageSlider()
// private fun getVariationMatrix()
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {

    private var lan : String?= null
    override fun onResume() {
        super.onResume()
        // This runs before the variation is applied, so the cart state it reads reflects the
        // product before this resume's changes.
        getDataFromCart()
        try {
            // Cleared on every resume so variation entries from an earlier visit to the screen
            // don't pile up.
            variationArray.clear()
            // A missing or non-numeric stored position makes toInt throw, and the outer catch then
            // skips applying the variation for this resume.
            position = SharedPreference.getInstance().getString("Variation_Position").toInt()
            variation = SharedPreference.getInstance().getString("Variation_Product")
            if (productVariationsArrayList.isNotEmpty() && product!!.type != "simple"){
                setVariationAdapter()
                getVariationMatrix()
            }
            for (i in productVariationsArrayList.indices){
                // Only the first attribute's option is compared with the stored variation text, so
                // variations that differ only in later attributes match the first one found.
                if (productVariationsArrayList[i].attributes?.get(0)?.option.toString() == variation){

                    product?.id = productVariationsArrayList[i].id

                    selectedVariationID = productVariationsArrayList[i].id!!
                    Log.e("ProductIDDDDDDD","variationChange"+product?.id)
                    product?.featured = productVariationsArrayList[i].featured
                    // Description and short description keep the parent product's text unless the
                    // variation supplies a non-blank value. The other fields below are always
                    // overwritten, even with null.
                    if (productVariationsArrayList[i].description != null && !productVariationsArrayList[i].description?.isBlank()!!)
                        product?.description = productVariationsArrayList[i].description
                    if (productVariationsArrayList[i].shortDescription != null && !productVariationsArrayList[i].shortDescription?.isBlank()!!)
                        product?.shortDescription = productVariationsArrayList[i].shortDescription
                    product?.sku = productVariationsArrayList[i].sku
                    product?.ams_price_to_display = productVariationsArrayList[i].ams_price_to_display
                    product?.catalogVisibility = productVariationsArrayList[i].catalogVisibility
                    product?.price_ = productVariationsArrayList[i].price_
                    product?.regularPrice_ = productVariationsArrayList[i].regularPrice_
                    product?.salePrice_ = productVariationsArrayList[i].salePrice_
                    product?.onSale = productVariationsArrayList[i].onSale
                    product?.purchasable = productVariationsArrayList[i].purchasable
                    product?.virtual = productVariationsArrayList[i].virtual
                    product?.manage_stock = productVariationsArrayList[i].manage_stock
                    product?.stockQuantity = productVariationsArrayList[i].stockQuantity
                    product?.stock_status = productVariationsArrayList[i].stock_status
                    product?.image_src = productVariationsArrayList[i].image?.src
                    product?.meta_data = productVariationsArrayList[i].meta_data

                    val arr = productVariationsArrayList.filter { variationItem -> variationItem.id.toString() == selectedVariationID.toString()  } as ArrayList<Product>

                    product?.shippingClassId = productVariationsArrayList[i].shippingClassId
                    product?.reviewsAllowed = productVariationsArrayList[i].reviewsAllowed
                    try {
                        // A null price throws on the !! below and the percentage keeps its earlier
                        // value. Example: sale 66.6 and regular 100 give 100 - 66.6 = 33.4, and
                        // toInt truncates that to "33".
                        val salePrice = productVariationsArrayList[i].salePrice_?.toDouble()
                        val regularPrice = productVariationsArrayList[i].regularPrice_?.toDouble()
                        // 80 = 100 - (20/100)*100
                        product?.ams_product_discount_percentage =((100 - ((salePrice!! / regularPrice!!) * 100)).toInt().toString()).replace(".0","")
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                    // This local shadows the position field and only counts indexes in
                    // imageArrayList.
                    var position = 0
                    // The slider is rebuilt for each image whose src matches, so
                    // variationimageposition ends up as the last matching index.
                    for (image in imageArrayList){
                        if (image.src.equals(productVariationsArrayList[i].image?.src)){
                            Log.e("getpostion ",position.toString())
                            variationimageposition = position
                            variationimageenable = true
                            // The adapter and dots are cleared before loadImageSlider so the dots
                            // aren't added twice.
                            viewPager!!.adapter = null
                            sliderDotspanel!!.removeAllViews()
                            loadImageSlider()
                        }
                        position++
                    }
                    // The same product instance is appended on each match and resume, so the list
                    // can hold repeated references.
                    product_modelArrayList.add(product!!)
                    displayValue()
                }
            }
            Log.e("productVariationsArrayList",productVariationsArrayList.toString())
        }catch (e : Exception){
            Log.e("VariationException",e.toString())
            Log.e("productVariationsArrayList","")
        }
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // For example, "en-GB" gives first_ "en" and second_ "GB". A code with no hyphen
            // throws on index 1, and the catch then stores the whole code in first_ while second_
            // keeps its previous value.
            var lan_arr = lan!!.split("-")
            first_ = lan_arr[0]
            second_ = lan_arr[1]
        }catch (e : Exception){
            first_ = lan
        }
        try {
            setMarker()
            // The elvis defaults treat a missing store, theme or settings level as flag 0. Only a
            // value of 1 hides the cart controls.
            if ((SharedPreference.getInstance().selectedStore?:StoreData()).theme != null &&
                ((((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).general_settings?:GeneralSettings()).disable_login_signup_module?:0 == 1) {
                cartLay!!.visibility = View.GONE
                btn_addtoCart!!.visibility = View.GONE
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private var product : Product?=null
    private var sliderDotspanel: LinearLayout?=null
    private var viewPager : ViewPager?=null
    private var variationArray = ArrayList<String>()
    private var variation = ""
    private var position : Int?= null
    private var variationimageenable = false
    private var description : String?=null
    private var first_ : String?=null
    private var second_ : String?=null
    private var variationimageposition = 0
    private var selectedVariationID = 0
    private var btn_addtoCart : Button?=null
    private var cartLay : FrameLayout?=null

    private fun setMarker() {
        try {
            marker = findViewById(R.id.cartMarker)
            val db: AppDataBase? = AppDataBase.getAppDatabase(this)
            // The cart query runs on the io scheduler. doOnNext comes before observeOn, so it also
            // runs there, and that is why the visible branch posts its view update through
            // runOnUiThread.
            Observable.fromCallable { db?.roomDao()?.products }
                .doOnNext { cartItems: List<CartTableEntity>? ->
                    if (cartItems != null && cartItems.size > 0) {
                        runOnUiThread {
                            marker.visibility = View.VISIBLE
                            // The text is the count of cart rows, not the sum of item quantities.
                            marker.text = "" + cartItems.size
                        }
                    }else marker.visibility = View.GONE }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        } catch (ex: Exception) {
            // Any failure while setting up the query hides the marker instead of showing a stale
            // count.
            marker.visibility = View.GONE
        }
    }
}
