package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.RedeemPointsSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.text.NumberFormat

// Activity that shows a product's details.
// displayValue fills the product views: names, prices, discounts,
// stock state, reward points, SKU, buttons and the related and review sections.
class NewProductDetailsActivity : AppCompatActivity(),NetworkCall.MyNetworkCallBack,
    View.OnClickListener ,VariationCondition, AddVariationItem {

    private lateinit var f: NumberFormat
    private var baseStyle: BaseStyle? = null
    lateinit var context: Context
    private var product: Product? = null
    private var defaultProductId: String? = null

    private var stockStatus: TextView? = null
    private var text_productName: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var productPrice: TextView? = null
    private var prodRating: RatingBar? = null
    private var text_sku: TextView? = null
    private var btn_addtoCart: Button? = null
    private var image_background: ImageView? = null
    private var image_backgroundborder: ImageView? = null
    private var text_rewards: TextView? = null
    private var webViewShortDesc: WebView? = null
    private var saleLabel: TextView? = null
    private var rv_reward: RelativeLayout? = null
    private var offLabel: TextView? = null
    private var saleRelate: RelativeLayout? = null
    private var relatedProdRV: RecyclerView? = null
    private var text_recently_viewpoduct: TextView? = null
    private var rv_ratinglayout: RelativeLayout? = null
    private var ratingrectionbar: RatingBar? = null
    private var ll_uperreviewsection: LinearLayout? = null
    private var ll_reviewsection: LinearLayout? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var additionalInfoTable: LinearLayout? = null
    private var rewardRatio: String? = null
    private var rewardPoint: String? = null
    private var first: String? = null
    private var second: String? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings>? = null
    private var wooRewardsPoints: Boolean? = null
    private var show_related_bool: Int? = null
    private var _conditionCheck: Boolean? = null
    private  var _conditionCheckPosition: String? = null
    private var taxStatusShop = ""
    private var currencyposition = ""
    private var selectedVariationID = 0
    private var idList: String? = ""

    private fun displayValue() {
        // Only attributes flagged as variations count here. The list decides whether the first
        // block below adds the additional-info rows.
        val variationOptionsArrayList = product!!.attributes!!.filter {
            it.variation == true
        }

        // The table is cleared first because displayValue can run more than once, for example
        // after a variation is picked. Without this, the rows would pile up.
        additionalInfoTable!!.removeAllViews()

        // Attribute rows are added in two cases: when there are no default attributes but some
        // variation attributes exist, or (next block) when default attributes exist. A product
        // with neither gets an empty table.
        if ((product?.defaultAttribute.isNullOrEmpty()) && variationOptionsArrayList.isNotEmpty()) {


            for (i in product!!.attributes!!.indices) {
                if (product!!.attributes!![i].visible == true) {
                    val optionName: String = product!!.attributes!![i].name!!
                    // A visible attribute with null options still gets a row, with an empty value.
                    // Options are joined with commas, so ["S","M","L"] shows as "S,M,L".
                    var optionValue: String = if (product!!.attributes!![i].options == null) {
                        ""
                    } else {
                        TextUtils.join(",", product!!.attributes!![i].options!!)
                    }
                    addPropertyForAdditionalInfo(optionName, optionValue)
                }
            }



        }



        if (!(product?.defaultAttribute.isNullOrEmpty())) {
            for (i in product!!.attributes!!.indices) {
                if (product!!.attributes!![i].visible == true) {
                    val optionName: String = product!!.attributes!![i].name!!
                    var optionValue: String = if (product!!.attributes!![i].options == null) {
                        ""
                    } else {
                        TextUtils.join(",", product!!.attributes!![i].options!!)
                    }
                    addPropertyForAdditionalInfo(optionName, optionValue)
                }
            }

        }

        // The variation merge further down needs productVariationsArrayList to be loaded already;
        // it looks up selectedVariationID in it.
        Log.e("checkselectedID",productVariationsArrayList.toString())

        // The first id seen is kept as defaultProductId. Later calls leave it alone, even after
        // product.id is replaced by a variation id below.
        if (defaultProductId.isNullOrEmpty()) {
            defaultProductId = product!!.id.toString()
        }
        val name: String
        // FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the one-argument
        // overload. Either way, entities in the name such as "&amp;" become plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            name = Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()

        } else {
            name = Html.fromHtml(product!!.name).toString()

        }
        text_productName!!.text = name
        // This reads manage_stock before the variation merge below copies the variation's value.
        // The visibility set here reflects the parent product.
        if (product!!.manage_stock == true) {

            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE

        } else {

            stockStatus!!.visibility = View.GONE
            ll_stockstatus!!.visibility = View.GONE
        }

        try {

            // A missing or non-numeric averageRating throws into the catch below. The
            // review-setting checks are then skipped, and the rating views stay as the layout left
            // them.
            if (product?.averageRating?.toFloat()!!.toDouble() <= 0) {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE

            } else {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE


                prodRating!!.rating = product?.averageRating?.toFloat()!!
                val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

                // Several settings are checked by id. If an id is absent, no visibility changes
                // for it. If an id appears more than once, the last match wins.
                for (i in wooCommerceSettingsList.indices) {
                    if (wooCommerceSettingsList[i].id == "woocommerce_enable_review_rating") {
                        val strValue = wooCommerceSettingsList[i].value!!
                        if (strValue == "yes") {
                            prodRating!!.visibility = View.VISIBLE
                            ratingrectionbar!!.visibility = View.VISIBLE

                        } else {
                            prodRating!!.visibility = View.GONE
                            ratingrectionbar!!.visibility = View.GONE

                        }
                    }
                }




                for (i in wooCommerceSettingsList.indices) {
                    if (wooCommerceSettingsList[i].id == "woocommerce_enable_reviews") {
                        val strValue = wooCommerceSettingsList[i].value!!
                        if (strValue == "no") {
                            rv_ratinglayout!!.visibility = View.GONE
                            ll_reviewsection!!.visibility = View.GONE
                            ll_uperreviewsection!!.visibility = View.GONE

                        }
                    }
                }


            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // The merge runs only for a variable product whose parentId is 0 with at least one
        // variation. It copies the selected variation's fields into product, so all price, stock
        // and SKU rendering below shows the variation.
        if (product?.type.equals("variable")){
            Log.e("ProductIDDDDDDDTestUp", "variable" + product?.parentId)
            if (product?.parentId == 0&&product?.variations!!.size > 0){
                Log.e("ParentIF","if")
                // idList always ends up holding just the selected variation id as a string,
                // whichever branch runs.
                idList = "$selectedVariationID"
                val variation = productVariationsArrayList.filter {
                    it.id.toString() == "$selectedVariationID"
                }
                if (variation.isNotEmpty()){
                    // The product's own id moves into parentId before id is replaced by the
                    // variation id. After this, parentId is no longer 0, so a later call skips the
                    // merge and keeps the merged values.
                    product?.parentId = product?.id
                    Log.e("ProductIDDDDDDDTest", "variable" + product?.parentId)
                    if (product?.id != null){
                        product?.id = variation.first().id
                        Log.e("ProductIDDDDDDD", "variable" + product?.id)
                        Log.e("ProductIDDDDDDD", "variable1" + variation.first().id)
                    }
                    product?.price_ = variation.first().price_
                    product?.salePrice_ = variation.first().salePrice_
                    product?.regularPrice_ = variation.first().regularPrice_
                    product?.sku = variation.first().sku
                    product?.purchasable = variation.first().purchasable
                    product?.virtual = variation.first().virtual
                    product?.manage_stock = variation.first().manage_stock
                    product?.stockQuantity = variation.first().stockQuantity
                    product?.onSale = variation.first().onSale
                    product?.stock_status = variation.first().stock_status
                    Log.e("stock_status","${variation.first().stock_status}")
                    try {
                        // For example, sale 75 and regular 100 give 100 − 75 = 25, stored as "25".
                        // toInt() drops any fraction, so 33.3 becomes "33". A missing or
                        // zero-priced field throws and is only logged, and the old percentage
                        // stays.
                        val discountPercent =
                            (100.0 - 100.0 * (variation.first().salePrice_?.toDouble()!! / variation.first().regularPrice_?.toDouble()!!))
                        product?.ams_product_discount_percentage =
                            discountPercent.toInt().toString().replace(".0", "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Only the first attribute option of the variation is appended. Repeat calls
                    // append again, so userSelectionList can hold duplicates.
                    if (variation.first().attributes!!.isNotEmpty()) {
                        product?.userSelectionList?.add(variation.first().attributes!![0].option!!)
                    }

                    variation.first().image

                    // The variation's descriptions replace the parent's only when they are
                    // non-empty. Otherwise the parent's text stays.
                    if (!variation.first().description.isNullOrEmpty()) {
                        product?.description = variation.first().description
                    }

                    if (!variation.first().shortDescription.isNullOrEmpty()) {
                        product?.shortDescription = variation.first().shortDescription
                    }



                }else{
                    Log.e("checkselectedID","selectedID1 $selectedVariationID")
                    Log.e("checkselectedID","selectedID1 $idList")
                    idList = "${selectedVariationID}"
                }

            }else{
                Log.e("checkselectedID","selectedID2 $selectedVariationID")
                Log.e("checkselectedID","selectedID2 $idList")
                Log.e("ParentIF","else")
                idList = "$selectedVariationID"
            }
        }
        // The outer try guards everything up to the discount-price block. A failure there leaves
        // the earlier price text in place and is only logged.
        try {
            // If ams_price_to_display cannot be read as a number, the catch falls back to sale
            // price or regular price. So the price text is still filled.
            try {
                if (product!!.ams_price_to_display  == null && product!!.ams_price_to_display .toString() == ""
                ) {

                    // The sale price is shown when present, otherwise price_. A null value formats
                    // as 0.
                    if (product!!.salePrice_.isNullOrEmpty()){

                        // currencyposition picks where the symbol goes: "left" gives "$10",
                        // "right" gives "10$", and the "_space" forms put a space between them.
                        // Any other value, including the empty default, is treated as left.
                        if (currencyposition == "left") {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                        } else if (currencyposition == "right") {
                            productPrice!!.text =
                                f.format(product!!.price_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productPrice!!.text =
                                f.format(product!!.price_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            productPrice!!.text =
                                Constants.currencySymbol + ' ' + f.format(product!!.price_?.toDouble()?: "0".toDouble())
                        } else {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                        }
                    }else{
                        if (currencyposition == "left") {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                        } else if (currencyposition == "right") {
                            productPrice!!.text =
                                f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productPrice!!.text =
                                f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            productPrice!!.text =
                                Constants.currencySymbol + ' ' + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())
                        } else {
                            productPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                        }
                    }
                } else {


                    if (currencyposition == "left") {
                        productPrice!!.text = Constants.currencySymbol + f.format(
                            product!!.ams_price_to_display.toString().toDouble()
                        )

                    } else if (currencyposition == "right") {
                        productPrice!!.text = f.format(
                            product!!.ams_price_to_display.toString().toDouble()
                        ) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productPrice!!.text =
                            f.format(product!!.ams_price_to_display.toString().toDouble()) + ' ' + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productPrice!!.text =
                            Constants.currencySymbol + ' ' + f.format(product!!.ams_price_to_display.toString().toDouble())
                    } else {
                        productPrice!!.text = Constants.currencySymbol + f.format(
                            product!!.ams_price_to_display.toString().toDouble()
                        )

                    }
                }

            } catch (e: Exception) {

                // This fallback repeats the sale-or-regular choice above. It covers the case where
                // ams_price_to_display is set but not numeric.
                if (product!!.salePrice_.isNullOrEmpty()){

                    if (currencyposition == "left") {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                    } else if (currencyposition == "right") {
                        productPrice!!.text =
                            f.format(product!!.price_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productPrice!!.text =
                            f.format(product!!.price_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productPrice!!.text =
                            Constants.currencySymbol + ' ' + f.format(product!!.price_?.toDouble()?: "0".toDouble())
                    } else {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.price_?.toDouble()?: "0".toDouble())

                    }
                }else{
                    if (currencyposition == "left") {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                    } else if (currencyposition == "right") {
                        productPrice!!.text =
                            f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productPrice!!.text =
                            f.format(product!!.salePrice_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productPrice!!.text =
                            Constants.currencySymbol + ' ' + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())
                    } else {
                        productPrice!!.text =
                            Constants.currencySymbol + f.format(product!!.salePrice_?.toDouble()?: "0".toDouble())

                    }
                }
            }

            // A null onSale counts as not on sale, and the struck-through original price is
            // hidden.
            if (product!!.onSale != false && product!!.onSale != null) {
                productDiscountPrice!!.visibility = View.VISIBLE
                productDiscountPrice!!.paintFlags =
                    productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // With tax shown excluded, the crossed-out price is scaled by display price ÷ sale
                // price. For example, regular 100, sale 80 and display 66.67 give 100 × 66.67 / 80
                // ≈ 83.34, which keeps it on the same tax basis as the shown price.
                if (taxStatusShop=="excl"){
                    // An empty regular price leaves the crossed-out text untouched rather than
                    // showing 0.
                    if (product!!.regularPrice_.isNullOrEmpty()){
                    }else{

                        val exclTax = (product!!.regularPrice_!!.toDouble() * product!!.ams_price_to_display!!.toString().toDouble()) / product!!.salePrice_!!.toDouble()

                        if (currencyposition == "left") {
                            productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                        } else if (currencyposition == "right") {
                            productDiscountPrice!!.text = f.format(exclTax) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productDiscountPrice!!.text =
                                f.format(exclTax) + " " + Constants.currencySymbol
                        }  else if (currencyposition == "left_space") {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + " " + f.format(exclTax)
                        } else {
                            productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                        }

                    }

                }
                else{

                    if (product!!.regularPrice_.isNullOrEmpty()){
                    }else{
                        if (currencyposition == "left") {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble())

                        } else if (currencyposition == "right") {
                            productDiscountPrice!!.text =
                                f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble()) + Constants.currencySymbol

                        } else if (currencyposition == "right_space") {
                            productDiscountPrice!!.text =
                                f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble()) + ' ' + Constants.currencySymbol
                        }else if (currencyposition == "left_space") {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + ' ' + f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble())
                        } else {
                            productDiscountPrice!!.text =
                                Constants.currencySymbol + f.format(product!!.regularPrice_?.toDouble()?: "0".toDouble())

                        }
                    }

                }

            } else {
                productDiscountPrice!!.visibility = View.GONE
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }

        try {
            // Reward points are shown only when wooRewardsPoints is exactly true. Null hides the
            // reward views just like false.
            if (wooRewardsPoints==true) {

                rv_reward!!.visibility = View.VISIBLE
                text_rewards!!.visibility = View.VISIBLE


                redeemPointsSettings =
                    SharedPreference.getInstance().redeemPointsSettings
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio

                // The earn ratio is "first:second". A value with no colon makes ratioArray[1]
                // throw, and the catch below leaves the reward views visible but unfilled.
                val ratioArray =
                    redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio!!.split(":")
                first = ratioArray[0]
                second = ratioArray[1]

                val strRewardMsg =
                    Html.fromHtml(
                        redeemPointsSettings!!.wcPointsRewardsSingleProductMessage.toString(),
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()

                // With no meta data, points are based on the product price. For example, ratio
                // "1:2" and price 10 give 10 / (2 / 1) = 5.
                if (product!!.meta_data!!.isEmpty()){

                    var conditionCheck =
                        product!!.price_!!.toFloat().toDouble() / (second!!
                            .toDouble() / first!!.toDouble())
                    // The rounding setting "floor" rounds down, and anything else rounds up. The
                    // trailing ".0" is then stripped, so 4.5 with ceil shows "5".
                    var rewardPoints =
                        if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(
                            conditionCheck
                        ).toString() else Math.ceil(
                            conditionCheck
                        ).toString()
                    // rewardPoint stores the unrounded value, not the rounded number shown to the
                    // user.
                    rewardPoint = conditionCheck.toString()
                    // The {points} and {points_label} placeholders are replaced with bold coloured
                    // HTML. Then fromHtml renders it, and that second assignment replaces the
                    // raw-string one before it.
                    val displayMessage = strRewardMsg.replace("{points}", "<font color=\"#58D16C\"><b>" +
                            rewardPoints.toString().replace(".0","") + "</b> </font>").replace("{points_label}",
                        "<font color=\"#58D16C\"><b>points</b></font>")



                    text_rewards!!.text = displayMessage

                    text_rewards!!.text = Html.fromHtml(displayMessage)
                }
                else {
                    // A "_wc_points_earned" meta entry overrides the price-based rule. If several
                    // match, the last value wins.
                    for (i in product!!.meta_data!!.indices) {
                        if (product!!.meta_data!![i]!!.key.equals("_wc_points_earned")) {
                            // This flag is a field, not a local. Once it is set true for one
                            // product, it stays true on later calls.
                            _conditionCheck = true
                            _conditionCheckPosition =
                                product!!.meta_data!![i]!!.value.toString()
                        }
                    }

                    // If Rewards Points On Product has then Override Rule
                    if (_conditionCheck!!) {
                        try {
                            // The per-product value goes through the same ratio and rounding as
                            // the price. For example, a meta value 20 with ratio "1:2" gives 10. A
                            // non-numeric value is swallowed silently, and the reward text stays
                            // unchanged.
                            var conditionCheck =
                                _conditionCheckPosition!!.toFloat()
                                    .toDouble() / (second!!.toDouble() / first!!.toDouble())
                            var rewardPoints =
                                if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(
                                    conditionCheck
                                ).toString() else Math.ceil(
                                    conditionCheck
                                ).toString()
                            rewardPoint = conditionCheck.toString()
                            val displayMessage =
                                strRewardMsg.replace("{points}", "<font color=\"#58D16C\"><b>" +
                                        rewardPoints.toString().replace(".0","") + "</b> </font>").replace("{points_label}",
                                    "<font color=\"#58D16C\"><b>points</b></font>")

                            text_rewards!!.text = displayMessage

                            text_rewards!!.text = Html.fromHtml(displayMessage)
                        } catch (e: Exception) {
                        }
                    }
                    // Without an override, this falls back to the same price-based rule used when
                    // there is no meta data.
                    if (!_conditionCheck!!) {
                        // default logic
                        var conditionCheck =
                            product!!.price_!!.toFloat().toDouble() / (second!!
                                .toDouble() / first!!.toDouble())
                        var rewardPoints =
                            if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding.equals("floor")) Math.floor(
                                conditionCheck
                            ).toString() else Math.ceil(
                                conditionCheck
                            ).toString()
                        rewardPoint = conditionCheck.toString()
                        val displayMessage =
                            strRewardMsg.replace("{points}", "<font color=\"#58D16C\"><b>" +
                                    rewardPoints.toString().replace(".0","") + "</b> </font>").replace("{points_label}",
                                "<font color=\"#58D16C\"><b>points</b></font>")

                        text_rewards!!.text = displayMessage

                        text_rewards!!.text = Html.fromHtml(displayMessage)
                    }
                }
            }
            else {
                rv_reward!!.visibility = View.GONE
                text_rewards!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }


        // A null SKU leaves the SKU view in its previous state. Only an empty string hides it.
        if (product!!.sku != null) {
            if (product!!.sku != "") {
                text_sku!!.visibility = View.VISIBLE
                text_sku!!.text = getString(R.string.sku) + product!!.sku!!


            } else {
                text_sku!!.visibility = View.GONE
            }
        }

        if (product!!.onSale != null && product!!.onSale == true) {

            // The badge views are made visible only when the store setting is 1. Otherwise they
            // keep whatever visibility the layout gave them.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1) {
                saleRelate!!.visibility = View.VISIBLE
                saleLabel!!.visibility = View.VISIBLE

            }
            try {

                // Helper.colorcodeverify runs before parseColor. Any parse failure skips the
                // remaining tints silently.
                saleLabel!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                offLabel!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                image_backgroundborder!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
                image_background!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour)))
            } catch (e: Exception) {
            }
            try {
                if (product?.ams_product_discount_percentage!! != null || product!!.ams_product_discount_percentage!! != "0"  || product!!.ams_product_discount_percentage!! != ""){
                   val showPertage = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1
                    if (showPertage) {
                        try {
                            // The percentage is recomputed from the current sale and regular
                            // prices, so it overrides any value stored earlier. For example, 60 of
                            // 80 gives 25 and the badge shows "25%".
                            val discountPercent = (100.0 - 100.0 * (product?.salePrice_?.toDouble()!! / product?.regularPrice_?.toDouble()!!))
                            product?.ams_product_discount_percentage = discountPercent.toInt().toString().replace(".0","")
                            val value = product!!.ams_product_discount_percentage!!.toString().toDouble()
                            val percentageValue: String = String.format("%.0f", value)
                            val s2s = percentageValue.toDouble()
                            saleLabel!!.text = "$s2s".toString().replace(".0","") + "%"
                            offLabel!!.visibility = View.GONE
                        }catch (e:Exception){
                            // If the percentage can't be computed, the badge falls back to a plain
                            // "%" label.
                            offLabel!!.visibility = View.VISIBLE
                            offLabel!!.text = "%"
                            saleLabel!!.visibility = View.GONE
                        }

                    }
                    else{
                        offLabel!!.visibility = View.VISIBLE
                        offLabel!!.text = "%"
                        saleLabel!!.visibility = View.GONE
                    }
                }
                else{
                    offLabel!!.visibility = View.VISIBLE
                    offLabel!!.text = "%"
                    saleLabel!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                offLabel!!.visibility = View.VISIBLE
                offLabel!!.text = "%"
                saleLabel!!.visibility = View.GONE
            }
        }

        // For external products, the add-to-cart button carries buttonText and is hidden when
        // there is no external URL. The status checks below still run and can change it again.
        if (product!!.type.equals("external")){


        if (product!!.externalUrl.equals("")) {
            btn_addtoCart!!.visibility = View.GONE
            btn_addtoCart!!.text = product!!.buttonText

        } else {
            btn_addtoCart!!.isClickable = true
            btn_addtoCart!!.isEnabled = true
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = product!!.buttonText

        }}
        // The strike-through flag and the crossed-out price text are set again here whatever
        // onSale is. The visibility chosen above decides whether they show.
        productDiscountPrice!!.paintFlags =
            productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        if (taxStatusShop=="excl"){
            if (product!!.regularPrice_.isNullOrEmpty()){
            }else{
                try {
                    // Same scaling as the on-sale block: regular × display ÷ sale. Here a failure,
                    // such as a null display price, is ignored.
                    val exclTax = (product!!.regularPrice_!!.toDouble() * product!!.ams_price_to_display!!.toString().toDouble()) / product!!.salePrice_!!.toDouble()

                    if (currencyposition == "left") {
                        productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                    } else if (currencyposition == "right") {
                        productDiscountPrice!!.text = f.format(exclTax) + Constants.currencySymbol

                    } else if (currencyposition == "right_space") {
                        productDiscountPrice!!.text =
                            f.format(exclTax) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + " " + f.format(exclTax)
                    } else {
                        productDiscountPrice!!.text = Constants.currencySymbol + f.format(exclTax)

                    }

                } catch (e: Exception) {
                }
            }
        }
        else{

            if (product!!.regularPrice_.isNullOrEmpty()){
            }else{
                if (currencyposition == "left") {
                    productDiscountPrice!!.text =
                        Constants.currencySymbol + f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        )

                } else if (currencyposition == "right") {
                    productDiscountPrice!!.text =
                        f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        ) + Constants.currencySymbol

                } else if (currencyposition == "right_space") {
                    productDiscountPrice!!.text =
                        f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        ) + ' ' + Constants.currencySymbol
                }else if (currencyposition == "left_space") {
                    productDiscountPrice!!.text =
                        Constants.currencySymbol + ' ' + f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        )
                } else {
                    productDiscountPrice!!.text =
                        Constants.currencySymbol + f.format(
                            (product!!.regularPrice_
                                ?: "0").toDouble()
                        )

                }
            }
        }

        // Any status other than "publish", including null, first marks the button unavailable and
        // disabled.
        if (product?.status != "publish") {

            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false

        }

        // A published product always gets an enabled, visible button. The stock-based branches
        // below run only when the status is not "publish".
        if (product?.status == "publish") {
            btn_addtoCart!!.visibility = View.VISIBLE



            btn_addtoCart!!.isClickable = true

            btn_addtoCart!!.isEnabled = true
        } else if (product?.purchasable == true) {
            if (product?.stock_status=="instock") {

                // An empty price string means the product can't be bought, so the button stays
                // disabled.
                if (product!!.price_ == ""){

                    btn_addtoCart!!.visibility = View.VISIBLE
                    btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                    btn_addtoCart!!.isClickable = false

                    btn_addtoCart!!.isEnabled = false
                }
                else{

                    val price = product?.price_?.toFloat()
                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )



                    // A missing store or theme falls back to a default Theme. Its base_style can
                    // still be null, and then the !! on button_color throws.
                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(baseStyle!!.button_color))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                    // A price of exactly 0 does not set visibility here. The button keeps its
                    // earlier state, which the status checks above have already made visible.
                    if (price != 0.0f) {
                        btn_addtoCart!!.visibility = View.VISIBLE
                    }

                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true
                }

                ll_stockstatus!!.setBackgroundResource(R.drawable.n_rectangle)
                stockStatus!!.text = getString(R.string.instock)
                stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.stock))
            }

            else if (product?.stock_status=="outofstock") {

                btn_addtoCart!!.visibility = View.VISIBLE

                stockStatus!!.visibility = View.VISIBLE
                ll_stockstatus!!.visibility = View.VISIBLE
                stockStatus!!.text = getString(R.string.outOfStock)
                // baseStyle may still be null on this path because it is only loaded further down.
                // colorcodeverify then gets null.
                btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                btn_addtoCart!!.text = getString(R.string.outOfStock)
                stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))


                ll_stockstatus!!.setBackgroundResource(R.drawable.n_outofstockrectangle)
                // This background colour is immediately replaced by the shape set below. The shape
                // keeps the same colour but adds rounded corners.
                btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                    R.anim.add_to_cart_slide_up
                )
                baseStyle =
                    ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                shape.setColor(resources.getColor(R.color.callClr))


                btn_addtoCart!!.startAnimation(animation)
                btn_addtoCart!!.background = shape

                btn_addtoCart!!.isClickable = false

                btn_addtoCart!!.isEnabled = false


            }
            else {
                Log.e("Back Orders", "${product?.backorders}")
                // Backorder handling depends on the backorders value. "notify" shows a back-order
                // label and keeps the button active, "yes" and "no" hide the stock label, and any
                // other value is treated as out of stock.
                if (product?.backorders=="notify"){


                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.callClr))
                    btn_addtoCart!!.visibility = View.VISIBLE

                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE

                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_rectangle)
                    stockStatus!!.setTextColor(ContextCompat.getColor(this, R.color.stock))
                    stockStatus!!.text = getString(R.string.back_order)

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )



                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(baseStyle!!.button_color))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true

                }
                else if (product?.backorders=="yes"){

                    ll_stockstatus!!.visibility = View.GONE
                    stockStatus!!.visibility = View.GONE

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )


                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(baseStyle!!.button_color))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true

                }
                else if (product?.backorders=="no"){

                    ll_stockstatus!!.visibility = View.GONE
                    stockStatus!!.visibility = View.GONE

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )


                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style




                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(baseStyle!!.button_color))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape
                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                    btn_addtoCart!!.text = getString(R.string.add_to_cart)


                    btn_addtoCart!!.isClickable = true

                    btn_addtoCart!!.isEnabled = true


                }
                else{
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))

                    btn_addtoCart!!.visibility = View.VISIBLE

                    stockStatus!!.visibility = View.VISIBLE
                    ll_stockstatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = getString(R.string.outOfStock)

                    btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                    btn_addtoCart!!.text = getString(R.string.outOfStock)
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))


                    ll_stockstatus!!.setBackgroundResource(R.drawable.n_outofstockrectangle)
                    btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                    val animation: Animation = AnimationUtils.loadAnimation(this as Context,
                        R.anim.add_to_cart_slide_up
                    )


                    baseStyle =
                        ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(resources.getColor(R.color.callClr))


                    btn_addtoCart!!.startAnimation(animation)
                    btn_addtoCart!!.background = shape

                    btn_addtoCart!!.isClickable = false

                    btn_addtoCart!!.isEnabled = false

                }
            }
        } else {
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
        }

        try {
            // The short description is shown only when it is non-null and non-empty. If the slide
            // animation fails, only the animation and visibility are skipped, and the WebView is
            // still set up.
            if (product?.shortDescription != "" && product?.shortDescription != null) {
                try {

                    slideToRight(webViewShortDesc!!)

                    webViewShortDesc!!.visibility = View.VISIBLE
                } catch (ignored: Exception) {
                }

                setupWebViewForShort()
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }


        // When reviews are enabled, reviews are fetched. When disabled, the review views are
        // hidden again, repeating the earlier check, because that check is skipped when the rating
        // is zero or missing.
        val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (i in wooCommerceSettingsList.indices) {
            if (wooCommerceSettingsList[i].id == "woocommerce_enable_reviews") {
                val strValue = wooCommerceSettingsList[i].value!!
                if (strValue == "yes") {
                    getAPI_PRODUCT_DETAILS_REVIEWS()
                } else {
                    rv_ratinglayout!!.visibility = View.GONE
                    ll_reviewsection!!.visibility = View.GONE
                    ll_uperreviewsection!!.visibility = View.GONE

                }
            }
        }
        SetJavaScriptEnabled()

        // A null show_related_bool throws here. Only the value 1 shows the related section and
        // starts its fetch.
        if (show_related_bool!! == 1) {
            text_recently_viewpoduct!!.visibility = View.VISIBLE
            relatedProdRV!!.visibility = View.VISIBLE
            getAPI_PRODUCT_DETAILS_RELATED()

        } else {
            text_recently_viewpoduct!!.visibility = View.GONE
            relatedProdRV!!.visibility = View.GONE
        }


    }


}
