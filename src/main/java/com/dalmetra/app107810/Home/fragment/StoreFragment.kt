/*
 * Loads the stores for a country code, shows them in a vertical RecyclerView and saves the store
 * the user ticks as a temporary selection. The load starts in onViewCreated: initViews prepares
 * the list, layout manager and Done button, then getStores calls the inherited NetworkAPICall with
 * the API_STORE type. getAPIB builds the Ion request for that type, and the response comes back
 * through SuccessCallBack or ErrorCallBack. Done reads selection flags from the adapter, saves the
 * first selected store, clears the temporary currency and leaves the screen.
 */
package com.dalmetra.app107810.Home.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.CustomViews.AppTextViewRegular
import com.dalmetra.app107810.Home.activity.SettingsActivity
import com.dalmetra.app107810.ModelClasses.StoreModel.StoreData
import com.dalmetra.app107810.NewScreens.Fragments.SettingsFragment as Settings
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.Utils.StoresAdapter
import com.dalmetra.app107810.common.MainFragment
import com.dalmetra.app107810.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

class StoreFragment : MainFragment(), StoresAdapter.SingleClickListener {

    /**
     * Created empty in initViews before any request is sent, and each successful response appends
     * to it, so a second load would add the same stores again.
     */
    private var store_modelArrayList: ArrayList<StoreData>? = null
    internal lateinit var api: API
    internal lateinit var adapter: StoresAdapter


    private var store: StoreData? = null
    /**
     * Sent as countrycode in every store request; nothing in this class changes it from "ALL".
     */
    internal var selectedCountry:String = "ALL"
    private var request = ""

    private var requestUrl = ""

    /**
     * Builds a request only for the API_STORE type and returns null for any other type; the method
     * and apiRequest arguments are ignored, and the body is always rebuilt from selectedCountry.
     */
    override fun getAPIB(
            apitype: String,
            method: String,
            apiRequest: JsonObject
    ): Builders.Any.B? {
        if (apitype == api.API_STORE) {
            val jsonObject = JsonObject()

            jsonObject.addProperty("type", "getstore")
            jsonObject.addProperty("countrycode", selectedCountry)

            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())

            // The request body is JSON, with a 15000 ms timeout.
            return Ion.with(this).load(api.API_STORE)
                .setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B
        }

        return null
    }

    override fun SuccessCallBack(
            jsonstring: JSONObject,
            apitype: String,
            method: String,
            jsonArray: JSONArray,
            apiRequest: JsonObject
    ) {
        val gson = Helper.getGson(StoreData::class.java)
        if (apitype == api.API_STORE) {
            // The success flag is compared as a string, so a response with no such field takes the
            // error branch.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {

                val data = jsonstring.getJSONArray(Const.DATA)
                var i = 0
                val size = data.length()
                // The guard is needed because a do-while runs its body once even when the array is
                // empty; with size 3, i takes the values 0, 1 and 2, then the loop ends.
                if (size > 0) {
                    do {
                        try {
                            store = gson.fromJson(
                                    data.get(i).toString(),
                                    StoreData::class.java
                            )
                            store_modelArrayList!!.add(store!!)
                            i++
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            return
                        }

                    } while (i < size)
                }
                // A new adapter is created and bound on each successful response, replacing any
                // earlier one.
                if (store_modelArrayList != null) {
                    adapter =
                            StoresAdapter(lifecycleActivity as Context, store_modelArrayList!!)
                    adapter.setOnItemClickListener(this)
                    requireView().findViewById<RecyclerView>(R.id.storeRecyclerView).adapter = adapter

                }
            } else {
                // ErrorCallBack shows the message and presses back, and the settings fragment is
                // then put into the container and added to the back stack.
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
                lifecycleActivity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container, Settings.newInstance(),
                                Constants.Settings
                        )
                        .addToBackStack(Constants.Settings).commit()
            }
        }
    }


    /**
     * Used both for failed responses and as the failure path of SuccessCallBack, so any error also
     * leaves the screen.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(lifecycleActivity as Context, jsonstring, Toast.LENGTH_SHORT).show()
        lifecycleActivity!!.onBackPressed()

    }
    companion object {

        fun newInstance(): Fragment {
            val fragment: Fragment = StoreFragment()

            return fragment
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_select_store, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(v: View) {
        // Must run before getStores, because getAPIB and SuccessCallBack read api.API_STORE.
        api = API.getInstance()
        store_modelArrayList = ArrayList<StoreData>()
        (lifecycleActivity as SettingsActivity).setToolbarTitle(resources.getString(R.string.select_store))

        val llm = LinearLayoutManager(lifecycleActivity as Context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.storeRecyclerView).layoutManager = llm
        requireView().findViewById<AppTextViewRegular>(R.id.done).setOnClickListener {
            // adapter is lateinit, so tapping Done before the first successful response does nothing.
            // Only the first selected store is saved.
            if (!::adapter.isInitialized) return@setOnClickListener
            for(item in adapter.storeArraylist)
            {
                if (item.isSelected==true){
                    SharedPreference.getInstance().setTempSelectedStore(item)
                    break
                }
            }
            // A new store choice always resets the temporary currency to null, whether or not a
            // store was selected.
            SharedPreference.getInstance().setTempSelectedCurrency(null)
            lifecycleActivity!!.onBackPressed()

        }
        // Called last, so the layout manager and Done listener are in place before any response
        // arrives.
        getStores()
    }
    private fun getStores() {
        NetworkAPICall(
            api.API_STORE,
            true,
            Const.GET,
            JsonObject()
        )
    }

    /**
     * Position and view are ignored; the adapter updates its own selection state.
     */
    override fun onItemClickListener(position: Int, view: View) {
        adapter.selectedItem()
    }
}
