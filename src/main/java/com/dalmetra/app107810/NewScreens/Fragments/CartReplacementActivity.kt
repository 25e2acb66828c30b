/*
 * Shows the cart screen: it places a CartFragment into R.id.container, sets up a header with a
 * back area and a sign-in link, and colors the header and status bar from the selected store's
 * theme. onCreate must call initViews before setUiColor, because setUiColor uses the views that
 * initViews looks up with non-null assertions. initViews reads three account_settings entries of
 * the selected store into Boolean flags. It then uses those flags with the guest flag in
 * SharedPreference to decide whether the sign-in link is shown. Tapping sign-in opens
 * LoginActivity, stores "cart" under Constants.location and closes this activity.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.CartProductVerify
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.ModelClasses.WooCommerceSettings
import com.dalmetra.app107810.NewScreens.SocialSignIn
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

class CartReplacementActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * These fields belong to the class, not to an instance, so their values outlive any one
     * CartReplacementActivity and any code in the process can read or change them.
     */
    companion object
    {
        var shipping_Amount: String="";
        var cartproductverify: CartProductVerify? = null;

    }
    private var baseStyle : BaseStyle?=null;
    private var toolbar: CardView?=null;
    private var title: TextView?=null;
    private var back: ImageView?=null;
    private var ll_back: LinearLayout?=null;
    private var signIn: TextView?= null;
    /**
     * Set by addFrag to the result of getFragment, which is always a fresh CartFragment.
     */
    var mFragment: Fragment? = null;
    /**
     * These three flags start as false and are changed only in initViews. Each is assigned only
     * true or false, so the equality checks later never meet a null.
     */
    var woocommerce_enable_myaccount_registration : Boolean ? = false;
    var woocommerce_enable_guest_checkout :Boolean ? = false;
    var woocommerce_enable_checkout_login_reminder:Boolean ? = false;
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()

    /**
     * Returns a new instance on every call, so nothing is shared between calls.
     */
    private fun getFragment(): Fragment {
        return CartFragment.newInstance()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_replacement)

        initViews();
        addFrag()
        setUiColor()
        // setUiColor has already set baseStyle along the same path. This read has no StoreData or
        // Theme fallback, so it yields null when no store is selected.
        baseStyle=SharedPreference.getInstance().selectedStore?.theme?.base_style
        // Any exception raised while parsing the header color is swallowed here. The status bar
        // then keeps the color that setUiColor gave it.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)

            }
        }
        catch (e : Exception){}
    }


    private fun initViews()
    {
        ll_back = findViewById(R.id.ll_back)
        toolbar = findViewById(R.id.toolbar)
        // The toolbar stays hidden, but setUiColor still colors it and its children.
        toolbar!!.visibility = View.GONE
        back = findViewById(R.id.back);
        title = findViewById(R.id.title)
        title!!.setText(R.string.cart)
        signIn=findViewById(R.id.signIn)
        signIn!!.setText(R.string._signin)
        signIn!!.setOnClickListener(this)


        try {
            // Each of these three loops scans the whole settings list for one id. Only String
            // values change a flag: "yes" sets it to true and any other string sets it to false.
            // Other value types leave the flag unchanged. If an id appears more than once, the
            // last entry wins. If the store or its list is null, the flag keeps its default of
            // false.
            SharedPreference.getInstance().selectedStore?.account_settings?.forEach(){
                when(it.id){
                    "woocommerce_enable_signup_and_login_from_checkout" ->{
                        if(it.value is String){
                            if(it.value=="yes"){
                                woocommerce_enable_myaccount_registration=true
                            }else{
                                woocommerce_enable_myaccount_registration=false
                            }
                        }
                    }
                }
            }

            SharedPreference.getInstance().selectedStore?.account_settings?.forEach(){
                when(it.id){
                    "woocommerce_enable_guest_checkout" ->{
                        if(it.value is String){
                            if(it.value=="yes"){
                                woocommerce_enable_guest_checkout=true
                            }else{
                                woocommerce_enable_guest_checkout=false
                            }
                        }
                    }
                }
            }
            SharedPreference.getInstance().selectedStore?.account_settings?.forEach(){
                when(it.id){
                    "woocommerce_enable_checkout_login_reminder" ->{
                        if(it.value is String){
                            if(it.value=="yes"){
                                woocommerce_enable_checkout_login_reminder=true
                            }else{
                                woocommerce_enable_checkout_login_reminder=false
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }





        // Taken together, the eight branches show the sign-in link only when the login reminder
        // flag is true and the user is marked as a guest. Every other combination hides the link,
        // whatever the registration and guest-checkout flags hold.
        if(woocommerce_enable_checkout_login_reminder==true && woocommerce_enable_guest_checkout==true && woocommerce_enable_myaccount_registration==true){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==true && woocommerce_enable_guest_checkout==true && woocommerce_enable_myaccount_registration==false){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==false && woocommerce_enable_guest_checkout==true && woocommerce_enable_myaccount_registration==true){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==false && woocommerce_enable_guest_checkout==true && woocommerce_enable_myaccount_registration==false){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==true && woocommerce_enable_guest_checkout==false && woocommerce_enable_myaccount_registration==true){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==true && woocommerce_enable_guest_checkout==false && woocommerce_enable_myaccount_registration==false){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==false && woocommerce_enable_guest_checkout==false && woocommerce_enable_myaccount_registration==true){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        }else  if(woocommerce_enable_checkout_login_reminder==false && woocommerce_enable_guest_checkout==false && woocommerce_enable_myaccount_registration==false){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
            }
        }

        // The activity finishes on ACTION_DOWN, as soon as a finger touches the back area, without
        // waiting for the finger to lift.
        ll_back!!.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    finish()
                }
            }
            // The event is still passed to the view's own handling. If the view is null, true is
            // returned so the event counts as consumed.
            return@OnTouchListener view?.onTouchEvent(motionEvent) ?: true
        })
    }

    private fun setUiColor() {
        // If no store is selected or the store has no theme, an empty StoreData or Theme is used
        // instead. That keeps the chain from failing, but base_style can still come back null.
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        // When base_style is null, the header views keep their layout colors and only the status
        // bar code below runs.
        if (baseStyle != null) {
            // Each color string passes through Helper.colorcodeverify before Color.parseColor. The
            // back icon, title and sign-in text take the secondary color, and the toolbar takes
            // the primary color.
            back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            title!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            signIn!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
        }
        // The status bar is colored even when baseStyle is null. In that case null is what gets
        // passed to Helper.colorcodeverify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))


        }
    }

    /**
     * Puts the fragment into R.id.container by replacing whatever is there.
     */
    private fun addFrag() {

        mFragment = getFragment()

        // In this branch a new CartFragment is committed under the Constants.cartFragment tag and
        // added to the back stack, so Back first pops it.
        if (mFragment is SocialSignIn) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, CartFragment.newInstance(), Constants.cartFragment)
                .addToBackStack(Constants.cartFragment).commit()
        } else {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // In this branch the transaction has no back stack entry, so Back leaves the activity
            // directly.
            transaction.replace(R.id.container, mFragment!!).commit()
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.signIn->{
                startActivity(Intent(
                    this,
                    LoginActivity::class.java
                ))
                // The location is written after startActivity is called but in the same click
                // handler. The new activity only runs after this handler returns.
                SharedPreference.getInstance().putString(Constants.location,"cart")
                // The cart screen closes, so returning from login does not land back on this
                // instance.
                finish()
                Helper.closeKeyboard(this)

            }
        }
    }

}
