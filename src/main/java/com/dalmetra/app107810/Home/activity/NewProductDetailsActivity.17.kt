package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.NewScreens.Fragments.CartReplacementActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition

/**
 * This is the product details screen. Its cart rules live in validateProduct, and the cart is
 * stored through SharedPreference.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener,
    VariationCondition, AddVariationItem {

    /**
     * Every add path reads product. When it is null, nothing is written to the cart, but the
     * redirect or the confirmation sheet still happens.
     */
    private var product: Product? = null
    /**
     * This supplies the button colours for the confirmation sheet. It may be null.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * When true, a successful add opens CartReplacementActivity and finishes this screen. When
     * false, it shows a bottom sheet and keeps this screen open.
     */
    private var redirect = false

    // Adds the product to the cart, then either opens the cart screen or shows a confirmation sheet.
    private fun validateProduct() {
        var productQuantity = 0
        var isSoldIndividuallyProduct = false
        // This snapshot is used for the checks only. Each add branch reads the cart again before
        // changing it.
        val cartListItems = SharedPreference.getInstance().getCartProductsArrayList()


        // A null manage_stock counts as false and goes through the unmanaged branch.
        if (product?.manage_stock == true)
        {

            if (cartListItems.isNotEmpty())
            {
                // productQuantity is only read from stock when the cart is non-empty. It stays 0
                // otherwise, and only the "not yet in the cart" test uses it.
                productQuantity = product?.stockQuantity ?: 0
                // innerIf records whether any cart entry shares this product's id. If several
                // entries match, any one of them below stock sets hasStockLeft.
                var innerIf = false
                var hasStockLeft = false
                cartListItems.forEach { productItem ->
                    if (productItem.id == getProduct()?.id)
                    {
                        Log.e("ProductIDDDDDDD", "localsave"+getProduct()?.id)
                        Log.e("ParentKiIdIf", getProduct()?.parentId.toString())

                        // Once a sold-individually product is in the cart,
                        // isSoldIndividuallyProduct blocks every further add, and no message is
                        // shown.
                        if (productItem.soldIndividually == true)
                        {
                            innerIf = true
                            isSoldIndividuallyProduct = true
                        }
                        else
                        {
                            // Every cart entry whose id matches this product must have a non-null
                            // quantity, and the product must have a non-null stockQuantity. Both
                            // are force-unwrapped here.
                            val cartQuantity = productItem.quantity!!.toInt()
                            val stockQuantity = getProduct()?.stockQuantity!!
                            innerIf = true
                            if (cartQuantity < stockQuantity)
                            {
                                hasStockLeft = true
                            }
                        }
                    }

                }
                // Add when the product is not in the cart yet and is in stock, or its cart quantity is still below stock.
                if (!isSoldIndividuallyProduct && if (!innerIf && productQuantity > 0) true else hasStockLeft) {
                    if (redirect) {
                        // The cart is read again from SharedPreference and written back with
                        // setCartProductsArrayList. Only that write makes the change last.
                        // cartListItems, read at the start, is used only for the checks.
                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        // If product is null, the cart is left as it was, but the navigation below
                        // still runs.
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                // This merges by id. The first entry with the same id gets its
                                // quantity raised by one and the loop stops. Reaching the last
                                // index without a match appends the product. For example, with
                                // cart [A×2, B×1], adding B gives [A×2, B×2] and adding C gives
                                // [A×2, B×1, C×1].
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        // The activity's own product object is given quantity 1
                                        // and added to the list itself. That same object is then
                                        // sent to the next screen in the intent.
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            // The cart is saved before the next activity starts, so the screen
                            // that opens next reads the updated list.
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }

                        Log.e("CartRedirect", "Log1")

                        // CartReplacementActivity receives a Bundle under "extra" with "iv_back"
                        // set to "yes", along with the product under ProductsActivity.PRODUCT.
                        val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        i.putExtra("extra", bundle)
                        i.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(i)
                        // Finishing removes this details screen from the back stack, so going back
                        // from the cart skips it.
                        finish()
                    } else {

                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }

                        // setMarker runs only on the sheet path, after the cart has been saved.
                        setMarker()
                        val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                        val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                        // The bottom_dialog layout must contain cartMessage, snackGoToCart and
                        // iv_cross. Each is force-unwrapped after lookup.
                        messageShow!!.setText(R.string.productAdded)

                        btn!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        // The rounded background is created here, so the corner radius and colour
                        // depend only on baseStyle and not on the layout.
                        shape.cornerRadius = 10f
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse. Whatever colorcodeverify returns must therefore be a valid color
                        // string, even when baseStyle or its fields are null.
                        shape.setColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_color)))
                        btn.setBackground(shape)
                        btn.setTextColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_text_color ?: null)))
                        // "View cart" opens NewCartActivity and closes this screen. This is a
                        // different cart screen from the one the redirect path opens.
                        btn.setOnClickListener { v ->
                            startActivity(
                                Intent(
                                    this@NewProductDetailsActivity,
                                    NewCartActivity::class.java
                                )
                            )
                            finish()
                        }
                        // The cross only closes the sheet. The product stays in the cart and the
                        // user stays on this screen.
                        icross!!.setOnClickListener { v ->
                            bottomSheetDialog.dismiss()
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.cancel()
                            }
                        }
                        // overridePendingTransition applies the slide_uppp and stay animations to
                        // this activity's window transition. It is called before the sheet is
                        // shown.
                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                        bottomSheetDialog.show()
                    }


                }

            }
            else
            {

                // When stock is managed but the cart is empty, the product is added without
                // checking stockQuantity. This happens even when stockQuantity is 0 or null.
                if (redirect) {


                    cartProducts =
                        SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity =
                                        cartProducts[j].quantity!!.plus(
                                            1
                                        )
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }
                    Log.e("CartRedirect", "Log2")
                    // This redirect is the same as the one in the non-empty cart case, but it
                    // skips the stock checks.
                    val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    i.putExtra("extra", bundle)
                    i.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(i)
                    finish()
                }
                else
                {

                    cartProducts =
                        SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity =
                                        cartProducts[j].quantity!!.plus(
                                            1
                                        )
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }

                    // The sheet is shown only after the add has been saved, so "View cart" always
                    // opens a cart that already includes the item.
                    setMarker()
                    val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                    val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                    messageShow!!.setText(R.string.productAdded)

                    btn!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_color)))
                    btn.setBackground(shape)
                    btn.setTextColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_text_color ?: null)))
                    btn.setOnClickListener { v ->
                        startActivity(
                            Intent(
                                this@NewProductDetailsActivity,
                                NewCartActivity::class.java
                            )
                        )
                        finish()
                    }
                    icross!!.setOnClickListener { v ->
                        bottomSheetDialog.dismiss()
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.cancel()
                        }
                    }
                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                    bottomSheetDialog.show()
                }



            }

        }
        else {
            // When stock is not managed, the only thing that can block an add is a
            // sold-individually copy already in the cart. There is no quantity limit.
            if (cartListItems.isNotEmpty()) {
                var sold_individually =  false
                cartListItems.forEach { productItem ->
                    if (productItem.id == getProduct()?.id)
                    {
                        Log.e("ProductIDDDDDDD", "localelse"+getProduct()?.id)
                        Log.e("ParentKiIdElse", getProduct()?.parentId.toString())
                        if (productItem.soldIndividually == true) {
                            sold_individually = true
                            // return@forEach skips to the next item, like continue. It does not
                            // stop the loop, so later items are still checked.
                            return@forEach
                        }
                    }
                }

                // The product is added here when no matching cart entry is sold individually. That
                // includes the case where the product is not in the cart at all.
                if (!sold_individually) {

                    if (redirect) {
                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }
                        Log.e("CartRedirect", "Log3")
                        // This redirect passes the same extras as the other redirect paths, so
                        // CartReplacementActivity sees the same inputs whichever branch it came
                        // from.
                        val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("iv_back", "yes")
                        i.putExtra("extra", bundle)
                        i.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(i)
                        finish()
                    } else {

                        cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                for (j in cartProducts.indices) {
                                    if (cartProducts[j].id == product!!.id) {
                                        cartProducts[j].quantity = cartProducts[j].quantity!!
                                            .plus(1)
                                        break
                                    } else if (cartProducts.size - 1 == j) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }

                        // This path has no stock limit, so repeated taps keep raising the cart
                        // quantity by one each time.
                        setMarker()
                        val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                        val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                        messageShow!!.setText(R.string.productAdded)

                        btn!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_color)))
                        btn.setBackground(shape)
                        btn.setTextColor(Color.parseColor(Helper
                            .colorcodeverify(baseStyle?.button_text_color ?: null)))
                        btn.setOnClickListener { v ->
                            startActivity(
                                Intent(
                                    this@NewProductDetailsActivity,
                                    NewCartActivity::class.java
                                )
                            )
                            finish()
                        }
                        icross!!.setOnClickListener { v ->
                            bottomSheetDialog.dismiss()
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.cancel()
                            }
                        }
                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                        bottomSheetDialog.show()


                    }


                }

            }
            else
            {
                // With no stock management and an empty cart, the add always goes ahead, and the
                // product becomes the cart's only entry with quantity 1.
                if (redirect)
                {
                    cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity = cartProducts[j].quantity!!
                                        .plus(1)
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            // Only the product's quantity is set to 1. Its other fields go into
                            // the cart exactly as they are.
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }

                    Log.e("CartRedirect", "Log4")

                    val i = Intent(this@NewProductDetailsActivity, CartReplacementActivity::class.java)

                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")

                    i.putExtra("extra", bundle)


                    i.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(i)
                    finish()
                }
                else
                {
                    cartProducts = SharedPreference.getInstance().getCartProductsArrayList()
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            for (j in cartProducts.indices) {
                                if (cartProducts[j].id == product!!.id) {
                                    cartProducts[j].quantity = cartProducts[j].quantity!!
                                        .plus(1)
                                    break
                                } else if (cartProducts.size - 1 == j) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                    }

                    // This sheet setup is repeated in every branch. Keep the button colours and
                    // click targets the same in all four copies.
                    setMarker()
                    val bottomSheetDialog = BottomSheetDialog(this@NewProductDetailsActivity)

                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val icross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val btn = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)
                    val messageShow = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)
                    messageShow!!.setText(R.string.productAdded)

                    btn!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_color)))
                    btn.setBackground(shape)
                    btn.setTextColor(Color.parseColor(Helper
                        .colorcodeverify(baseStyle?.button_text_color ?: null)))
                    btn.setOnClickListener { v ->
                        startActivity(
                            Intent(
                                this@NewProductDetailsActivity,
                                NewCartActivity::class.java
                            )
                        )
                        finish()
                    }
                    icross!!.setOnClickListener { v ->
                        bottomSheetDialog.dismiss()
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.cancel()
                        }
                    }
                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

                    bottomSheetDialog.show()

                }

            }
        }

    }

}
