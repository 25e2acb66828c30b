/*
 * Binds each connected store to a row showing its flag, names and URL, plus a checkbox that marks
 * the active site. Which row is checked depends on the site name saved in SharedPreference,
 * compared with each row's country_name. Tapping a checkbox records its position in pos, asks
 * every row to rebind, reports the store's client credentials to selectSite and saves the name, id
 * and secret. The show_* flags on each store decide which parts of a row are visible.
 */
package com.dalmetra.app107810.NewScreens

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalmetra.app107810.ModelClasses.StoreModel.multisite_connected_stores
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.SelectSite

class MultiSiteAdapter(private val mContext: Context, var
multiSiteSetting: ArrayList<multisite_connected_stores>,var selectSite: SelectSite) :
    RecyclerView.Adapter<MultiSiteAdapter.ViewHolder>() {
   /**
    * Position of the last tapped checkbox, with -1 meaning none yet. It is read only while no site
    * name is saved.
    */
   var pos: Int =-1




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return  ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.multisite_item, parent, false))
    }


    override fun getItemCount(): Int {
        return multiSiteSetting.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val model = multiSiteSetting[position]

        holder.appName!!.text = model.country_name

        // A null flag or 1 shows the URL, and any other value hides it. The try blocks further
        // down set this visibility again, so their result is what appears.
        if (model.show_site_url!= null && model.show_site_url == 1) {
            holder.siteUrl!!.visibility = View.VISIBLE
        }else if (model.show_site_url  == null){
            holder.siteUrl!!.visibility = View.VISIBLE
        } else  {
            holder.siteUrl!!.visibility = View.GONE
        }

        holder.siteUrl!!.text = model.store_url

        // The flag address is the selected store's flag_url followed by the lowercased ISO code
        // and ".png", so "FR" loads the base plus "fr.png". Any null along that chain throws here.
        Glide.with(mContext).load(SharedPreference.getInstance().selectedStore!!.aws_directory!!.countriesFlagUrl!!.flag_url.toString() + model.country_iso!!.lowercase()+".png").placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.flagImage!!)
        val first_value=SharedPreference.getInstance().getString(Constants.siteName)
        val second_value=model.country_name
        Log.e("first_value",first_value)
        Log.e("second_value",second_value)
        // Matching is by country_name, so every row sharing the saved name is shown as checked.
        if(first_value==second_value){
            holder.checkbox!!.isChecked=true
        }else{
            holder.checkbox!!.isChecked=false
        }

        // notifyDataSetChanged only schedules the rebind, so the values saved below are already in
        // place when rows are next bound. The newly saved name then decides the checked row.
        holder.checkbox!!.setOnClickListener {
            pos=holder.adapterPosition
            notifyDataSetChanged()

          selectSite.selectSite(model.client_id!!, model.client_secret!!)
            SharedPreference.getInstance().putString(Constants.siteName,model.country_name)
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID,model.client_id!!.toString())
            SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET,model.client_secret!!.toString())

        }

        // No stored site yet: the clicked row becomes the selected site
        if (first_value.isEmpty()){
            // With no saved name, the row at pos is checked, reported and saved. Every other row
            // writes an empty name.
            if (pos==position){
                holder.checkbox!!.isChecked=true
                selectSite.selectSite(model.client_id!!, model.client_secret!!)
                SharedPreference.getInstance().putString(Constants.siteName,model.country_name)
            }else{
                holder.checkbox!!.isChecked=false
           SharedPreference.getInstance().putString(Constants.siteName,"")

            }
        }

        try {
            // A null show_site_url makes !! throw, and the catch then shows the URL. Only an
            // explicit 0 hides it.
            if (multiSiteSetting[position].show_site_url!! == 0){
                holder.siteUrl!!.visibility = View.GONE
            }else{
                holder.siteUrl!!.visibility = View.VISIBLE
            }

        }catch (e: Exception){
            holder.siteUrl!!.visibility = View.VISIBLE
        }


        try {

            if (multiSiteSetting[position].show_site_url!! == 0){
                holder.siteUrl!!.visibility = View.GONE
            }else{
                Log.e("strtrt",model.store_url.replace("https://",""))
                holder.siteUrl!!.text = model.store_url.replace("https://","")
                holder.siteUrl!!.visibility = View.VISIBLE
            }

        }catch (e: Exception){
            holder.siteUrl!!.text = model.store_url.replace("https://","")
            holder.siteUrl!!.visibility = View.VISIBLE
        }


        try {
            // A show_country_name of 0 hides the country label, and null or any other value shows
            // country_name.
            if (multiSiteSetting[position].show_country_name!! == 0){
                holder._countryName!!.visibility = View.GONE
            }else{
                holder._countryName!!.text = model.country_name
                holder._countryName!!.visibility = View.VISIBLE
            }

        }catch (e: Exception){
            holder._countryName!!.text = model.country_name
            holder._countryName!!.visibility = View.VISIBLE
        }


        try {
            // Unless hidden by a 0 flag, this replaces the country_name written into appName
            // earlier with app_name.
            if (multiSiteSetting[position].show_app_name!! == 0){
                holder.appName!!.visibility = View.GONE
            }else{
                holder.appName!!.text = model.app_name
                holder.appName!!.visibility = View.VISIBLE
            }
        }catch (e: Exception){
            holder.appName!!.text = model.app_name
            holder.appName!!.visibility = View.VISIBLE
        }


        try {
            // A 0 flag hides the whole flag container, including the image loaded above.
            if (multiSiteSetting[position].show_country_flag!! == 0){
                holder._relateCountryImage!!.visibility = View.GONE
            }else{
                holder._relateCountryImage!!.visibility = View.VISIBLE
            }

        }catch (e: Exception){
            holder._relateCountryImage!!.visibility = View.VISIBLE
        }

    }

    /**
     * Looks up the row's views once per inflated item. The nullable casts give null for a missing
     * id, and the !! uses during binding then throw.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rv_grouppayment: RadioGroup? = itemView.findViewById(R.id.radio_group) as RadioGroup?
        var flagImage: ImageView? = itemView.findViewById(R.id.flagImage) as ImageView?
        var appName: TextView? = itemView.findViewById(R.id.text_Appname) as TextView?
        var siteUrl: TextView? = itemView.findViewById(R.id.siteUrl) as TextView?
        var checkbox: CheckBox? = itemView.findViewById(R.id.brandcheck) as CheckBox?
        var _countryName: TextView? = itemView.findViewById(R.id._countryName) as TextView?
        var _relateCountryImage: RelativeLayout? = itemView.findViewById(R.id._relateCountryImage) as RelativeLayout?

    }

}
