/*
 * Shows the portal user's apps as tiles, each with the app's image and name. The list belongs to
 * the calling screen, and getItemCount adds one extra row for the loading footer when it is shown.
 * getItemViewType uses the position just past the list for that footer. Taps on app tiles reach
 * the caller through ItemClickListener with the tile's position.
 */
package com.dalmetra.app107810.Login.TestAppModule.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Login.TestAppModule.Models.DataUserApps
import com.dalmetra.app107810.R

/**
 * The portal user's apps as tiles of AppsPagesTestApp's grid: each app's image and name. The list
 * is the screen's own, so removeAll empties it for a new search. The loading footer is a spinner
 * after the last tile, not an entry of the list, so the list keeps only apps; a new page comes
 * with a new adapter, without it.
 */
class AppsPagesAdapter(
    private val context: Context,
    private val appsList: ArrayList<DataUserApps>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True only while the footer row is counted; removeAll sets it back to false.
     */
    private var isLoadingAdded = false

    /**
     * The position just past the list is the footer: with 5 apps and the footer shown there are 6
     * rows, and row 5 is the spinner.
     */
    override fun getItemViewType(position: Int): Int = if (position == appsList.size) LOADING else ITEM

    override fun getItemCount(): Int = appsList.size + if (isLoadingAdded) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == LOADING) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_progress, parent, false)) {}
        } else {
            AppViewHolder(inflater.inflate(R.layout.apps_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has nothing to bind.
        if (holder !is AppViewHolder) return
        val app = appsList[position]
        // A tile with no image shows the placeholder, both while loading and if the load fails.
        holder.appName.text = app.app_name
        // The demo and "Create New App" tiles carry no image address; they keep the placeholder.
        Glide.with(context)
            .load(app.image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.appImage)
    }

    fun removeAll() {
        // The footer is dropped along with the apps, so an empty search result shows no spinner.
        isLoadingAdded = false
        appsList.clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is inserted at appsList.size, which is the footer's own position.
        notifyItemInserted(appsList.size)
    }

    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appImage: ImageView = view.findViewById(R.id.appImage)
        val appName: TextView = view.findViewById(R.id.appName)

        init {
            // adapterPosition is read at the time of the tap, so it stays right after rows change;
            // the footer has no listener, so only app tiles report clicks.
            view.setOnClickListener { listener.onItemClick(it, adapterPosition) }
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    companion object {
        private const val ITEM = 0
        /**
         * View type of the footer row; ITEM marks an app tile.
         */
        private const val LOADING = 1
    }
}
