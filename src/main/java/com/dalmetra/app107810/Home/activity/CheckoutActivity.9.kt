package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.dalmetra.app107810.ModelClasses.State_
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.RoomDatabase.CartTableEntity
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

// This part of CheckoutActivity holds the shipping and billing state pickers,
// the clearing of shipping and billing validation errors, the checkout form
// validation, and the loading of cart rows from the local database.
// Members used here that are declared in other parts of the class:
//   val arrCartData: ArrayList<CartTableEntity>
//   val addressCheckbox: CheckBox
//   the companion's shippingAddressLine2, selectShippingCity, billingFirstName,
//   billingLastName, userProfileEmail, userProfilePhone and billingEditLay
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var billingStateList = ArrayList<State_>()
    private var shippingStateList = ArrayList<State_>()
    private var context: Context? = null
    private var countryDisable:Boolean = false
    internal var selectedShippingState: View? = null

    private var shippingAddressParentLay: LinearLayout? = null
    internal var selectedBillingState: View? = null

    companion object {

        lateinit var shippingLastName: EditText
        lateinit var shippingFirstName: EditText

        lateinit var shippingState: EditText

        lateinit var shippingZipCode: EditText

        lateinit var shippingAddressLine1: EditText
        lateinit var selectShippingCountry: EditText

        lateinit var selectBillingCity: EditText
        lateinit var selectBillingCountry: EditText
        lateinit var billingAddressLine1: EditText

        lateinit var billingState: EditText
        lateinit var billingZipCode: EditText

    }


    /*
    ***************
    show shipping state
     ****************/

    private fun showPopMenuShippingState(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        if (v.id == selectedShippingState!!.id) {
            // The menu is filled only when v is the current shipping state view. Names are passed
            // through Html.fromHtml so HTML entities in state names show as plain text.
            for (i in 0..shippingStateList.size - 1) {
                popup.getMenu().add(Html.fromHtml(shippingStateList.get(i).name!!, 0).toString())
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            if (v.id == selectedShippingState!!.id) {
                for (i in 0..(shippingStateList.size - 1)) {
                    // The tapped item is matched back to the list by its decoded text, the same
                    // form used when the menu was built. If two states decode to the same text,
                    // both match, and the same text is written either way.
                    if (Html.fromHtml(shippingStateList.get(i).name!!, 0).toString() == menuItem.title) {
                        (v as EditText).setText(Html.fromHtml(shippingStateList.get(i).name!!, 0).toString())
                    }
                }
            }
            // Returning true marks the click as handled.
            true
        }

        // The comment_menu items are inflated after the state items, so they appear below the
        // state names in the same popup.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }


    /*
    ***************
    show billing state
     ****************/

    private fun showPopMenuBillingState(v: View) {
        val popup = PopupMenu(context!!, v, Gravity.RIGHT)
        // The menu is filled only when v is the current billing state view, with names decoded
        // from HTML like the shipping picker.
        if (v.id == selectedBillingState!!.id) {
            for (i in 0..billingStateList.size - 1) {
                popup.getMenu().add(Html.fromHtml(billingStateList.get(i).name!!, 0).toString())
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            if (v.id == selectedBillingState!!.id) {
                for (i in 0..billingStateList.size - 1) {
                    // The match uses the decoded name, the same form used when the menu items were
                    // added.
                    if (Html.fromHtml(billingStateList.get(i).name!!, 0).toString() == menuItem.title) {
                        (v as EditText).setText(Html.fromHtml(billingStateList.get(i).name!!, 0).toString())
                    }
                }
            }
            // Returning true marks the click as handled.
            true
        }

        // The comment_menu items are added after the state entries.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /*
    clear shipping field errors
     */
    private fun clearShippingValidation(){
        // Clearing each error first stops a stale error icon from staying on a field the user has
        // since filled in.
        shippingFirstName.setError(null)
        shippingLastName.setError(null)
        shippingAddressLine1.setError(null)
        shippingAddressLine2.setError(null)
        selectShippingCity.setError(null)
        selectShippingCountry.setError(null)
        shippingState.setError(null)

        shippingZipCode.setError(null)
    }

    /*
    clear billing field errors
     */
    private fun clearBillingValidation(){
        // Only the address, city, country and zip errors are cleared here; billing state and the
        // billing names keep any error they already show.
        billingAddressLine1.setError(null)
        selectBillingCity.setError(null)
        selectBillingCountry.setError(null)
        billingZipCode!!.setError(null)
    }


    /**
     * This is true when the last cart load found only virtual items. It stays false until
     * getDataFromCartTable has posted its result.
     */
    private var checkVirtual:Boolean = false
    /*
      validate fields
       */
    private fun validateCheckoutDetails(): Boolean {

        // The error flag makes only the first failing field take focus. Later failing fields still
        // get their error text, so the user sees every problem at once while the cursor lands on
        // the topmost one.
        var isValid = true
        var error = false

        //SHIPPING FIELD VALIDATION

        if (SharedPreference.instance.getBoolean(Constants.SHIPPING_ENABLE) && addressCheckbox.isChecked){

            // Shipping fields are checked only when the shipping layout exists and is visible.
            // They are also skipped when countryDisable is set and every cart item is virtual, so
            // an all-virtual cart needs no shipping address here.
            if (shippingAddressParentLay != null && shippingAddressParentLay?.visibility == View.VISIBLE && !(countryDisable && checkVirtual)){

                if (TextUtils.isEmpty(shippingFirstName!!.text.toString())) {
                    // isValid is cleared only in the first-failure branch. That is enough, because
                    // error becomes true at the same moment, so every later failure follows an
                    // earlier one that already cleared isValid.
                    isValid = false
                    error = true
                    shippingFirstName!!.requestFocus()
                    shippingFirstName!!.setError(getString(R.string.first_name))
                }
                if (TextUtils.isEmpty(shippingLastName!!.text.toString())) {
                    if (!error) {
                        isValid = false
                        error = true
                        shippingLastName!!.requestFocus()
                        shippingLastName!!.setError(getString(R.string.last_name))
                    } else {
                        shippingLastName!!.setError(getString(R.string.last_name))
                    }
                }

                if (TextUtils.isEmpty(shippingAddressLine1.text.toString())) {
                    if (!error) {
                        isValid = false
                        error = true
                        shippingAddressLine1.requestFocus()
                        shippingAddressLine1.setError(getString(R.string.enter_shipping_address))
                    } else {
                        shippingAddressLine1.setError(getString(R.string.enter_shipping_address))
                    }
                }

                if (TextUtils.isEmpty(selectShippingCity.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        selectShippingCity.requestFocus()
                        selectShippingCity.setError(getString(R.string.shipping_city))
                        true
                    } else {
                        selectShippingCity.setError(getString(R.string.shipping_city))
                        true
                    }
                }

                if (TextUtils.isEmpty(selectShippingCountry.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        selectShippingCountry.requestFocus()
                        selectShippingCountry.setError(getString(R.string.shipping_country))
                        true
                    } else {
                        selectShippingCountry.setError(getString(R.string.shipping_country))
                        true
                    }
                }

                if (TextUtils.isEmpty(shippingState!!.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        shippingState!!.requestFocus()
                        shippingState!!.setError(getString(R.string.shipping_state))
                        true
                    } else {
                        shippingState!!.setError(getString(R.string.shipping_state))
                        true
                    }
                }


                if (TextUtils.isEmpty(shippingZipCode!!.text.toString())) {
                    error = if (!error) {
                        isValid = false
                        shippingZipCode!!.requestFocus()
                        shippingZipCode!!.setError(getString(R.string.shipping_zipcode))
                        true
                    } else {
                        shippingZipCode!!.setError(getString(R.string.shipping_zipcode))
                        true
                    }
                }
            }
        }


        //BILLING FIELD VALIDATION

        if (TextUtils.isEmpty(billingFirstName!!.text.toString())) {
            error = if (!error) {
                isValid = false
                billingFirstName!!.requestFocus()
                billingFirstName!!.setError(getString(R.string.first_name))
                true
            } else {
                billingFirstName!!.setError(getString(R.string.first_name))
                true
            }
        }
        if (TextUtils.isEmpty(billingLastName!!.text.toString())) {
            error = if (!error) {
                isValid = false
                billingLastName!!.requestFocus()
                billingLastName!!.setError(getString(R.string.last_name))
                true
            } else {
                billingLastName!!.setError(getString(R.string.last_name))
                true
            }
        }
        // The trim drops leading and trailing characters at or below a space, which covers control
        // characters as well as blanks, before the address is handed to Helper.isValidEmailCom.
        if (!Helper.isValidEmailCom(userProfileEmail!!.text.toString().trim { it <= ' ' })) {
            error = if (!error) {
                isValid = false
                userProfileEmail!!.requestFocus()
                userProfileEmail!!.setError(getString(R.string.valid_email))
                true
            } else {
                userProfileEmail!!.setError(getString(R.string.valid_email))
                true
            }
        }
        if (TextUtils.isEmpty(userProfilePhone!!.text.toString())) {
            error = if (!error) {
                isValid = false
                userProfilePhone!!.requestFocus()
                userProfilePhone!!.setError(getString(R.string.enter_phonenumber))
                true
            } else {
                userProfilePhone!!.setError(getString(R.string.enter_phonenumber))
                true
            }
        }
        // This runs even when the phone is empty, so an empty phone ends up showing
        // valid_phone_number, which replaces the enter_phonenumber text set just above. Only
        // lengths 5 to 15 pass: "1234" fails and "12345" passes. Only the character count is
        // checked, not whether the characters are digits.
        if (userProfilePhone!!.text.toString().length > 15 || userProfilePhone!!.text.toString().length < 5) {
            error = if (!error) {
                isValid = false
                userProfilePhone!!.requestFocus()
                userProfilePhone!!.setError(getString(R.string.valid_phone_number))
                true
            } else {
                userProfilePhone!!.setError(getString(R.string.valid_phone_number))
                true
            }
        }

        // Billing address fields are validated only while billingEditLay is visible. Billing
        // names, email and phone are checked whatever the layout state.
        if (billingEditLay.visibility == View.VISIBLE){
            if (TextUtils.isEmpty(billingAddressLine1!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    billingAddressLine1!!.requestFocus()
                    billingAddressLine1!!.setError(getString(R.string.billing_address))
                    true
                } else {
                    billingAddressLine1!!.setError(getString(R.string.billing_address))
                    true
                }
            }

            if (TextUtils.isEmpty(selectBillingCity!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    selectBillingCity!!.requestFocus()
                    selectBillingCity!!.setError(getString(R.string.blilling_city))
                    true
                } else {
                    selectBillingCity!!.setError(getString(R.string.blilling_city))
                    true
                }
            }

            if (TextUtils.isEmpty(selectBillingCountry!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    selectBillingCountry!!.requestFocus()
                    selectBillingCountry!!.setError(getString(R.string.billing_country))
                    true
                } else {
                    selectBillingCountry!!.setError(getString(R.string.billing_country))
                    true
                }
            }

            if (TextUtils.isEmpty(billingState!!.getText().toString())) {
                error = if (!error) {
                    isValid = false
                    billingState!!.requestFocus()
                    billingState!!.setError(getString(R.string.billing_state))
                    true
                } else {
                    billingState!!.setError(getString(R.string.billing_state))
                    true
                }
            }

            if (TextUtils.isEmpty(billingZipCode!!.getText().toString())) {
                // This is the last check, so error is not updated here because nothing after it
                // reads the flag.
                if (!error) {
                    isValid = false
                    billingZipCode!!.requestFocus()
                    billingZipCode!!.setError(getString(R.string.billing_zipcode))
                } else {
                    billingZipCode!!.setError(getString(R.string.billing_zipcode))
                }
            }
        }


        // Returns false if any checked field failed; the error text is already on the fields by
        // this point.
        return isValid
    }

    /*get data from room*/

    @SuppressLint("CheckResult")
    private fun getDataFromCartTable() {

        // Handler() binds to the looper of the thread that calls this method, so this method must
        // be called from a thread that has a looper, such as the main thread.
        val handler: Handler? = Handler()
        val db: AppDataBase? = AppDataBase.getAppDatabase(this)

        // The DAO query runs inside the callable so it executes on Schedulers.io(), keeping
        // database access off the main thread.
        Observable.fromCallable(Callable {
            // If getAppDatabase returns null, the callable yields null.
            db?.let {
                it.roomDao()?.products
            }
        }
        ).doOnNext { saveFavouriteRestaurants ->
            handler?.post {

                // The list is cleared before refilling so that repeated loads replace the rows
                // instead of appending duplicates.
                arrCartData.clear()
                if (saveFavouriteRestaurants!!.isNotEmpty()) {
                    // Each row is copied field by field into a new CartTableEntity, so arrCartData
                    // holds its own objects rather than the ones returned by the DAO.
                    saveFavouriteRestaurants.forEach { cf ->
                        arrCartData.add(
                            CartTableEntity(
                                id = cf.id,
                                productID = cf.productID,
                                productVariation = cf.productVariation,
                                productNanme = cf.productNanme,
                                productImage = cf.productImage,
                                productPrice = cf.productPrice,
                                productSaleprice = cf.productSaleprice,
                                stockQuantity = cf.stockQuantity,
                                productManageStock = cf.productManageStock,
                                productSoldIndividually = cf.productSoldIndividually,
                                productStatus = cf.productStatus,
                                productOnsale = cf.productOnsale,
                                productQuantity = cf.productQuantity,
                                productCategory = cf.productCategory,
                                productParent_id = cf.productParent_id,
                                productRewards = cf.productRewards,
                                amsPriceToDisplay = cf.amsPriceToDisplay,
                                variationId = cf.variationId,
                                status = cf.status,
                                virtual = cf.virtual,
                                _productType = cf._productType,
                                _amsDiscountPercentage = cf._amsDiscountPercentage,
                                regular_price = cf.regular_price,
                                _productRating = cf._productRating,
                                _productDefault = cf._productDefault
                            )
                        )
                        if (arrCartData.isNotEmpty()){

                            // The cart counts as all-virtual only when no row has virtual ==
                            // false, so a null virtual flag is treated like a virtual item. The
                            // flag is recomputed after every added row, and the final pass over
                            // the whole list decides the value. An empty cart leaves checkVirtual
                            // at its previous value.
                            if (arrCartData.stream().anyMatch { it.virtual == false }){
                                Log.e("VIRTUAL?","IF")
                                checkVirtual = false

                            }else{
                                Log.e("VIRTUAL?","ELSE")
                                checkVirtual = true

                            }
                        }


                    }


                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }


}
