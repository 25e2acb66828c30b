package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Product details screen. It loads the product named in the launching intent, fetches its details
 * and variations, and offers the add-to-cart flow.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener,
    VariationCondition,
    AddVariationItem {
    private var type_var: String? = null
    private var id_var: String? = null
    private var product: Product? = null
    var productImage: ImageView? = null
    private var imageUrl: String? = null
    private var categoryId: String? = null
    private var title: String? = null
    private var ll_back: LinearLayout? = null
    private var api: API? = null
    private  var text_productName: TextView? = null
    private var btn_addtoCart: Button? = null
    private var intentedClass: String? = null
    private var intentedVari: String? = null
    private var redirect: Boolean = false
    private var baseStyle: BaseStyle? =null



    /**
     * Reads the launch extras and sets up the screen. Any exception thrown on the way is
     * swallowed, and only the recently viewed entry is still recorded.
     */
    private fun getArguments() {
        try { addProductInRecentlyViews()
            api = API.getInstance()
            nc = NetworkCall(this, this)
            btn_addtoCart = findViewById(R.id.btn_addtoCart)
            // Add to cart stays disabled until the product data has loaded. A "Cart" extra below
            // marks the button clickable again, but it does not enable it.
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
            text_productName = findViewById(R.id.text_productName)
            this.id_var = getIntent().getStringExtra("var_id")
            this.type_var = getIntent().getStringExtra("type")

            setUiColor();
            try {
                // A "Cart" extra equal to "Cart" fetches details by the "ProductId" extra straight
                // away. If that id is absent, the !! throws and the inner catch drops it.
                val s = getIntent().getStringExtra("Cart")
                btn_addtoCart!!.isClickable = true
                val productID = getIntent().getStringExtra("ProductId")

                if (s == "Cart") {
                    productDetailsapi(productID!!)

                }
            } catch (e: Exception) {

            }
            // Empty type_var means the serialized product path below, unless the bundle that
            // follows sets "menu" or "product".
            if (type_var == null) {
                type_var = ""
            }

            try {
                // Values in the EXTRAS bundle override the top-level "var_id" and "type" extras. A
                // missing bundle throws and leaves the earlier values in place.
                val b = intent.getBundleExtra(Constants.EXTRAS)!!
                this.id_var = b.getString("var_id")
                this.type_var = b.getString("type")
            } catch (e: java.lang.Exception) {

            }
            // "menu" and "product" launches carry only an id, so details come from the network.
            // product is still null here, so the safe call does nothing.
            if (this.type_var == "menu" || this.type_var == "product") {
                product?.userSelectionList = ArrayList()


                val id = id_var!!
                this.productDetailsapi(id)

            } else {
                Log.e("jkzczcj", "jkz")
                val b = intent.getBundleExtra(Constants.EXTRAS)
                // Every other launch must pass a serialized Product in the EXTRAS bundle. Without
                // it the !! or the cast throws into the outer catch.
                product = b!!.getSerializable(ProductsActivity.PRODUCT) as Product
                this.productDetailsapi(product!!.id.toString())
                userSelectionObjList = ArrayList<String>()
                product?.userSelectionList = ArrayList()
                intentedClass = intent.getStringExtra("class")
                intentedVari = intent.getStringExtra("vari")
                title = b.getString(Constants.TITLE)
                // Reading the product a second time replaces the instance whose userSelectionList
                // was set above. Only selected_attributes is then reset on this new instance.
                product = b.getSerializable(ProductsActivity.PRODUCT) as Product
                categoryId = b.getString(Constants.CATEGORY_ID)
                imageUrl = b.getString(ProductsActivity.IMAGE_URL)
                product?.selected_attributes = ArrayList()

                loadImage()
                val s: String
                // FROM_HTML_MODE_LEGACY is only available from API 24. Older devices use the
                // deprecated single-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    s = Html.fromHtml(
                        product!!.name,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                } else {
                    s = Html.fromHtml(product!!.name).toString()
                }
                text_productName!!.text = s
                imageUrl = b.getString(ProductsActivity.IMAGE_URL)
                // With no image URL, Glide is skipped and productImage keeps whatever loadImage
                // set.
                if (!imageUrl.isNullOrEmpty()) {

                    Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(productImage!!)
                }
                loadImageSlider();

                // Non-simple products need the variation API before a price can be shown. Simple
                // products display their values and build the matrix locally.
                if (product!!.type != "simple") {
                   callProductVariationApi()

                } else {
                    displayValue()
                    getVariationMatrix()

                }

                addProductInRecentlyViews()
                ll_back!!.setOnClickListener {
                    finish()
                }
            }



        }catch (e:Exception){
            // Records the recently viewed entry even when setup failed, so a broken launch still
            // appears in history.
            addProductInRecentlyViews()
        }

        // Closes the screen on the touch-down event, before any click is delivered. The event is
        // then passed on to the view's own handling.
        ll_back!!.setOnTouchListener { v, event ->
        if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        }
    }

    /**
     * Reloads the cart data from the database.
     */
    private fun getDataFromCart() {

        var mHandler: Handler = Handler()
        val db: AppDataBase? = AppDataBase.getAppDatabase(this)
        val activity=this
        // The DAO is queried on the io scheduler. The cart list is rebuilt in a Handler post,
        // because the list is touched from the UI thread.
        Observable.fromCallable {
            if (db != null)
                db.roomDao()?.products
            else
                null
        }
            ?.doOnNext { products ->
                mHandler.post {
                    // The list is cleared before refilling so the cart data matches the database.
                    // The !! below fails if the DAO returned null.
                    activity.getArrCartData().clear()

                    if (products!!.isNotEmpty()) {
                        for (cartProducts in products) {
                            // Copies each row into a fresh CartTableEntity. regular_price is
                            // passed as its string form.
                            val cartEntity = CartTableEntity(
                                cartProducts.id, cartProducts.productID,
                                cartProducts.productVariation, cartProducts.productNanme, cartProducts.productImage, cartProducts.productPrice, cartProducts.productSaleprice,
                                cartProducts.stockQuantity, cartProducts.productManageStock, cartProducts.productSoldIndividually, cartProducts.productStatus, cartProducts.productOnsale, cartProducts.productQuantity,
                                cartProducts.productCategory, cartProducts.productParent_id, cartProducts.productRewards, cartProducts.amsPriceToDisplay,
                                cartProducts.variationId, cartProducts.status, cartProducts.virtual,cartProducts._productType,cartProducts._amsDiscountPercentage,cartProducts.regular_price.toString(),cartProducts._productRating, cartProducts._productDefault)
                            activity.getArrCartData().add(cartEntity)
                        }

                    }
                }
            }
            ?.subscribeOn(
                Schedulers.io()
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe()
    }


    /**
     * Opens the cart right away when redirect is set, otherwise shows a bottom sheet
     * that offers to go to the cart.
     */
    private fun cartRedirectFunction(){
        // Both branches open the cart with an "iv_back" flag of "yes" inside the "extra" bundle,
        // then finish this screen.
        if(redirect){
            var intentCartActivity = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intentCartActivity.putExtra("extra", bundle)
            startActivity(intentCartActivity)
            finish()
        }else{
            val mBottomSheetDialog = BottomSheetDialog(this)
            mBottomSheetDialog.setContentView(R.layout.bottom_dialog)
            val cancelIcon = mBottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
            val snackGoToCart = mBottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
            val cartMessage = mBottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
            cartMessage!!.setText(R.string.productAdded)
            snackGoToCart!!.setText(R.string.view_cart)
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.cornerRadius = 10f
            // Helper.colorcodeverify is applied to the style colour before Color.parseColor, since
            // parseColor throws on a string it cannot read.
            background.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            snackGoToCart.background = background
            snackGoToCart.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            snackGoToCart.setOnClickListener {

                var intentCartActivity = Intent(context, CartReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intentCartActivity.putExtra("extra", bundle)
                startActivity(intentCartActivity)
                finish()
            }
            cancelIcon!!.setOnClickListener {
                overridePendingTransition(
                    R.anim.slide_uppp,
                    R.anim.stay
                )
                mBottomSheetDialog.dismiss()
            }

            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            mBottomSheetDialog.show()
        }

    }


}
