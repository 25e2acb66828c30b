package com.dalmetra.app107810.NewScreens.Fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.CartItemDelete
import com.dalmetra.app107810.NewScreens.CartQtyClick
import com.dalmetra.app107810.NewScreens.CartSetTax
import com.dalmetra.app107810.NewScreens.CartUpdate
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.common.MainFragment

/**
 * Also serves as its own cart listener: onViewCreated stores this in cartupdate and
 * cartItemDelete.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal, CartUpdate,
    CartItemDelete, CartSetTax {

    private var bundleValue: String? = null
    private var product: Product? = null

    private var bundle: Bundle? = null

    private var cartItemDelete: CartItemDelete? = null
    private var cartupdate: CartUpdate? = null
    private var ll_back: LinearLayout? = null

    // Loads the cart page banner ad, reads the extras passed in the activity intent,
    // then loads the cart contents and sets up the views and colours.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cartupdate = this
        cartItemDelete = this

        MobileAds.initialize(
            context
        ) { initializationStatus: InitializationStatus? -> }

        // Any missing monetization setting along the chained !! lookups throws here and is caught,
        // so the cart page loads without an ad rather than crashing.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_toggle == 1) {
                    // Only the first entry of cart_page_ads is used. The position match is
                    // case-sensitive, so "Top" or "BOTTOM" places no ad.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals(
                            "top", ignoreCase = false
                        )
                    ) {
                        val adView = AdView(
                            context
                        )
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(
                            SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        )
                        // The banner goes into adViewTop or adViewBottom to match ad_position; any
                        // other value adds no view.
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance()
                            .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals(
                            "bottom",
                            ignoreCase = false
                        )
                    ) {
                        val adView = AdView(
                            context
                        )
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(
                            SharedPreference.getInstance()
                                .selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        )
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The "extra" bundle is optional; bundleValue stays null when it is absent.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }

        if (requireActivity().intent != null && requireActivity().intent.extras != null) {
            try {
                // A missing PRODUCT extra leaves product null, so product!! throws and the empty
                // catch skips showing ll_back.
                product = requireActivity().intent.extras!!
                    .getSerializable(ProductsActivity.PRODUCT) as Product?
                if (!product!!.equals("") || product != null) {
                    // ll_back is not assigned anywhere in this method, so if it is still null here
                    // the throw is swallowed by the catch below.
                    ll_back!!.setVisibility(View.VISIBLE)
                }
            } catch (e: Exception) {
            }
        }

        // The cart is loaded before initViews, so the views are set up after the data request is
        // made.
        getDataFromCartTable()

        // Call initViews and setUiColor after view creation
        initViews(view)
        setUiColor()
    }
}
