package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.ModelClasses.StoreModel.AppSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.GeneralSettings
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.ModelClasses.StoreModel.Theme
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.presenter.AddVariationItem
import com.dalmetra.app107810.presenter.VariationCondition
import java.net.URLDecoder

// This file is one part of the NewProductDetailsActivity class. It holds the
// error callback and the popup menu for variations.
// Members used here but declared in other parts:
//   internal fun setSelectedView(selectedView: View)
//   internal val valueList: ArrayList<String>
//   private fun getAPI_PRODUCT_DETAILS_RATING()
//   private fun getAPI_PRODUCT_DETAILS_RELATED()
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener, VariationCondition, AddVariationItem {

    private var selectedValue: View? = null
    private var defKey = "";
    private var productReviewAPi: String = ""
    private var prodDetailApi: String = ""

    private var relatedProdRV: RecyclerView? = null

    private var show_related_bool: Int? = null

    private var text_recently_viewpoduct: TextView? = null

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        try {
            // The toast appears only for failures of the product details request; every error is
            // still logged below.
            if (apitype == prodDetailApi) {
               
                Toast.makeText(this, jsonstring.toString(), Toast.LENGTH_SHORT).show()
            }
            Log.e("ERROR", jsonstring)

            if (jsonstring.equals("No internet connection")) {


            }

            // A failed review request still triggers the rating request and, when
            // show_related_bool is 1, the related products request.
            if (apitype == productReviewAPi) {

                getAPI_PRODUCT_DETAILS_RATING()



                // The !! here throws if show_related_bool or the views were never set; the catch
                // below swallows that, skipping the remaining steps.
                if (show_related_bool!!.equals(1)) {
                    text_recently_viewpoduct!!.visibility = View.VISIBLE
                    relatedProdRV!!.visibility = View.VISIBLE
                    getAPI_PRODUCT_DETAILS_RELATED()

                } else {
                    text_recently_viewpoduct!!.visibility = View.GONE
                    relatedProdRV!!.visibility = View.GONE

                }

            }

            // Missing store, theme, app settings or general settings fall back to empty defaults,
            // so this lookup throws only if toInt() fails.
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                val disable_login_signup_module =
                    ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                        ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module
                if (disable_login_signup_module != null) {
                    val isLogin =
                        disable_login_signup_module.toInt()
                }

            }


        } catch (e: Exception) {
        }

    }

    fun showPopMenu(v: View) {
        setSelectedView(v)
        val wrapper: Context = ContextThemeWrapper(this, R.style.popupMenuStyle)
        val menu = PopupMenu(wrapper, v)
        if (selectedValue != null) {
            // Items are added only when the view passed in is the one already stored in
            // selectedValue and valueList is non-empty; otherwise the menu holds just the inflated
            // entries.
            if (v.id == selectedValue!!.id && valueList.size > 0) {
                var i = 0
                val j = valueList.size - 1
                while (i <= j) {
                    Log.e("defkeycheck", defKey)
                    Log.e("Checkk", valueList.toString())
                    val decoded: String =
                        URLDecoder.decode(valueList[i].toString(), "UTF-8")
                    Log.e("Checkk", decoded.toString())
                    Html.fromHtml(valueList[i], Html.FROM_HTML_MODE_LEGACY)
                        .toString()

                    menu.getMenu().add(
                        (URLDecoder.decode(valueList[i].toString(), "UTF-8"))
                    )

                    i++
                }
            }

        }
        // Any item click shows its title in a toast and returns true to mark the click as handled.
        menu.setOnMenuItemClickListener { item ->
            Toast.makeText(
                this,
                "You Clicked : " + item.getTitle(),
                Toast.LENGTH_SHORT
            ).show()
            true
        }
        // The resource menu is inflated after the value items are added, so its entries follow
        // them in order.
        menu.inflate(R.menu.comment_menu)
        menu.show()
    }





}
