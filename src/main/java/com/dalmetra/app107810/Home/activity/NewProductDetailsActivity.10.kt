package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.dalmetra.app107810.ModelClasses.products.Attribute
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.NoInternetActivityNew
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.ViewPagerAdapter
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

/**
 * Shows one product with an image slider and its attribute rows. The product is fetched from the
 * details endpoint; the calling screen and variation id in intentedClass and intentedVari decide
 * which attributes are listed.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener, VariationCondition, AddVariationItem {

    private var prodDetailApi = ""
    private var api: API? = null
    private var product: Product? = null
    private var viewPager: ViewPager? = null
    private var sliderDotspanel: LinearLayout? = null
    private var dotscount: Int = 0
    lateinit var dots: Array<ImageView?>
    private var productImage: ImageView? = null
    private var variationimageposition = 0
    private var variationimageenable = false
    private var selectedViewPagerPosition = 0
    private var position: Int? = null
    private var intentedClass: String? = null
    private var intentedVari: String? = null
    /**
     * The slide-out transition is set after super.onBackPressed so it replaces the default exit
     * animation for this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    private fun productDetailsapi(prodId: String) {
        // The product id is appended directly to the details endpoint, for example an id of 42
        // gives the endpoint followed by "42".
        prodDetailApi = api!!.API_PRODUCT_DETAILS + prodId

        // Offline, the request is not sent and the no-internet screen is opened instead;
        // prodDetailApi is still set first.
        if (!Helper.isConnected(context)) // checking internet connection
            startActivity(Intent(this, NoInternetActivityNew::class.java))
        else
            nc.NetworkAPICall(
                prodDetailApi,
                false,
                Const.GET,
                JsonObject()
            )
    }

    private fun loadImage() {
        Glide.with(this)
            .load(
                if (product?.images == null || product?.images!!.isEmpty() || product!!.images!!.size <= 0 || product!!.images!![0].src == "") "" else product!!.images!![0].src
            )
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage!!)
    }

    private fun loadImageSlider() {
        try {
            val imagelist = ArrayList<String>()
            viewPager!!.visibility = View.VISIBLE
            val images = product!!.images
            imageArrayList = images ?: ArrayList()

            imageUrls = ArrayList()
            for (image in imageArrayList) {
                if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src !!)
                }
            }

            val adapter =
                ViewPagerAdapter(this, imageUrls, imageArrayList)
            viewPager!!.adapter = adapter
            // Applied before the dots are built, so the first page shown and the active dot both
            // follow variationimageposition when variation images are enabled.
            viewPager!!.currentItem = variationimageposition
            // Dots are shown only when there are at least two image URLs; a single image hides the
            // panel.
            if (imageUrls.size > 1) {
                sliderDotspanel!!.visibility = View.VISIBLE
            }else{
                sliderDotspanel!!.visibility = View.GONE
            }

            // The dot count follows the adapter, not imageUrls, so entries with an empty src can
            // still get a dot even though they are left out of the URL list.
            dotscount = adapter.count
            Log.e("dotscount", dotscount.toString())
            dots = arrayOfNulls(dotscount)
            try {
                if (dotscount > 0) {
                    for (i in 0 until dotscount) {
                        dots[i] = ImageView(this)
                        dots[i]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )

                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                        params.setMargins(0, 0, 10, 0)
                        dots[i]?.setPadding(4, 0, 4, 0)

                        sliderDotspanel!!.addView(dots[i], params)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Marks one dot active. With variationimageenable set, variationimageposition must be
            // below the dot count, or the outer catch stops the method here and the page listener
            // is never attached.
            if (dots.size > 0) {

                if (variationimageenable) {
                    dots[variationimageposition]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )

                } else {
                    dots[0]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )
                }

            }


            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    try {
                        // Records the page the user is on for code outside this listener.
                        selectedViewPagerPosition = position
                        // Every dot is reset before the selected one is lit, so exactly one dot
                        // stays active after each page change.
                        for (i in 0 until dotscount) {
                            dots[i]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.non_active_dot
                                )
                            )
                        }
                        dots[position]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.active_dot
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun slideToTop(view: View) {
        val animation1 =
            AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom_to_top)
        view.visibility = View.VISIBLE
        view.startAnimation(animation1)
    }

    fun slideToRight(view: View) {
        val animation1 = AnimationUtils.loadAnimation(this, R.anim.right)
        view.visibility = View.VISIBLE
        view.startAnimation(animation1)
    }

    fun loadProductProperties() {
        variableProperties = ArrayList()

        // Simple products, and products whose attributes are null or empty, take this branch;
        // everything else is treated as a variable product with at least one attribute.
        if (product!!.type == "simple" || product?.attributes == null || product?.attributes?.isEmpty() == true) {
            try {
                if (product?.attributes?.isNotEmpty() == true) {
                    for (attribute in product!!.attributes!!) {
                        if (attribute.visible == true) {
                            addPropertyForAdditionalInfo(
                                attribute.name!!,
                                if (attribute.options == null) "" else TextUtils.join(
                                    ",",
                                    attribute.options!!
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }

        } else {
            val selectableAttributes = product!!.attributes!!.filter {
                it.variation == true
            }

            val nonSelectableAttributes = product!!.attributes!!.filter {
                it.variation == true
            }

            // Ids are compared as strings, so a null intentedVari matches no variation.
            val ownerVariation = productVariationsArrayList.filter {
                it.id.toString() == intentedVari
            }

            // Opened from the cart, only the first attribute of the variation whose id matches
            // intentedVari is shown; with no match, nothing is added here.
            if (intentedClass?.equals("cart") == true) {
                if (ownerVariation.isNotEmpty()) {
                    try {
                        addProperty(
                            ownerVariation.first().attributes!![0].name!!,
                            ownerVariation.first().attributes!![0].option!!
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Each variation attribute gets exactly one row: the default option when a default
                // with the same name exists, "-" when defaults exist but none match, otherwise the
                // choose-an-option prompt.
                for (attributeProperty in selectableAttributes) {
                    // With default attributes the matching default option is shown, otherwise a prompt to choose
                    if (product?.defaultAttribute?.isNotEmpty() == true) {
                        val selectedProperty: Attribute? =
                            if (product!!.defaultAttribute!!.filter {
                                    it.name == attributeProperty.name
                                }.isNotEmpty()) {
                                product!!.defaultAttribute!!.filter {
                                    it.name == attributeProperty.name
                                }.first()
                            } else {
                                null
                            }

                        addProperty(
                            attributeProperty.name!!,
                            when (selectedProperty) {
                                null -> "-"
                                else -> selectedProperty.option!!
                            }
                        )
                        // Skips the prompt below, so an attribute never gets both a default row
                        // and a prompt row.
                        continue
                    }

                    try {
                        addProperty(
                            attributeProperty.name!!,
                            getString(R.string.choose_an_option)
                        )
                    } catch (e: Exception) {
                    }


                }
            }

            // Without defaults, visible attributes are listed as extra info only when some
            // attribute is a variation; the block below lists them whenever defaults exist.
            if (product?.defaultAttribute == null || product?.defaultAttribute!!.isEmpty()) {
                if (nonSelectableAttributes.isNotEmpty()) {
                    for (attribsute in product!!.attributes!!)
                        if (attribsute.visible == true)
                            addPropertyForAdditionalInfo(
                                attribsute.name!!,
                                if (attribsute.options == null) "" else TextUtils.join(
                                    ",",
                                    attribsute.options!!
                                )
                            )
                }
            }
            if (product?.defaultAttribute?.isNotEmpty() == true) {
                for (attribsute in product!!.attributes!!)
                    if (attribsute.visible == true)
                        addPropertyForAdditionalInfo(
                            attribsute.name!!,
                            if (attribsute.options == null) "" else TextUtils.join(
                                ",",
                                attribsute.options!!
                            )
                        )
            }
        }

        // Runs after every property has been added, so the list is empty again once this method
        // returns.
        variableProperties = ArrayList()
    }
}
