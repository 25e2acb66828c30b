/*
 * Shows blog posts in a RecyclerView, binding each row with a decoded title, a formatted date and
 * an image. Tapping the image or the row reports the tap to adapterClick and then opens the post
 * in one of two web view screens. Posts are held in product_modelArrayList. addAllProducts feeds
 * them one at a time through addModel. For paging, addLoadingFooter appends a placeholder post and
 * sets isLoadingAdded, so getItemViewType reports the last position as LOADING.
 * removeLoadingFooter must run before the next page is added; otherwise the placeholder ends up
 * mid-list and is bound as an ordinary ITEM.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalmetra.app107810.Home.activity.BlogActivity
import com.dalmetra.app107810.Home.activity.NewProductDetailsActivity
import com.dalmetra.app107810.Home.activity.ProductsActivity
import com.dalmetra.app107810.Home.activity.WebViewActivity
import com.dalmetra.app107810.ModelClasses.Movie
import com.dalmetra.app107810.ModelClasses.products.BlogImages
import com.dalmetra.app107810.ModelClasses.products.BlogProduct
import com.dalmetra.app107810.ModelClasses.products.Content
import com.dalmetra.app107810.ModelClasses.products.Excerpt
import com.dalmetra.app107810.ModelClasses.products.Guid
import com.dalmetra.app107810.ModelClasses.products.Product
import com.dalmetra.app107810.ModelClasses.products.Title
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * title is passed to the product detail screen and is replaced on each addAllProducts call. titles
 * only chooses the item layout. adapterClick is told of every blog tap.
 */
class BlogAdapter(
    private val context: Context,
    private var title: String?,
    private var titles: String?,
    var adapterClick: AdapterClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True only while the placeholder footer is the last item. removeAll and removeLoadingFooter
     * clear it.
     */
    private var isLoadingAdded = false
    var movies: MutableList<Movie>? = null
    /**
     * init fixes this formatter at exactly two fraction digits, so 3 formats as "3.00" and 1.5 as
     * "1.50".
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    /**
     * One field shared by all rows. Each bind resets it to "" and then holds the large image url
     * of the row bound most recently.
     */
    internal var mImage: String? = ""
    private val product_modelArrayList: ArrayList<BlogProduct>

    /**
     * These values, 0 and 1, equal ITEM and LOADING in the companion object.
     */
    interface VIEW_TYPES {
        companion object {
            val product = 0
            val progress = 1
        }
    }

    init {
        this.product_modelArrayList = ArrayList()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    /**
     * The loading placeholder is counted, so a list that holds only the footer is not empty.
     */
    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * viewType comes from getItemViewType. Any value other than ITEM or LOADING leaves viewHolder
     * null, and the !! then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM -> viewHolder = getViewHolder(parent, inflater)
            LOADING -> {
                val view = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(view)
            }
        }

        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder? {
        val v: View
        // The literal "list" (one column) selects blog_itemgrid, a row, and every other value,
        // including null, selects blog_item, a cell. Both layouts must provide the ids looked up
        // in ProductVH.
        if (titles == "list") {
            v = inflater.inflate(R.layout.blog_itemgrid, parent, false)

        } else {
            v = inflater.inflate(R.layout.blog_item, parent, false)
        }
        return ProductVH(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The model is read for every position, including the footer. This works because the
        // footer is a real placeholder BlogProduct in the list.
        val model = product_modelArrayList[position]
        when (getItemViewType(position)) {

            ITEM -> {
                val itemViewHolder = holder as ProductVH
                // The two-argument fromHtml exists from API 24 onward, and older devices use the
                // single-argument form. Both turn entities such as "&amp;" into "&", and toString
                // drops any styling spans.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val con = Html.fromHtml(
                        (model.title ?: Title("")).rendered,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                    itemViewHolder.blogName.text = con
                } else {
                    itemViewHolder.blogName.text = Html.fromHtml(
                        (model.title ?: Title("")).rendered
                    ).toString()
                }
                // The "T" between the date part and the time part is replaced by a space before
                // Helper.ChangeDateToString parses it. A null date is passed as "".
                itemViewHolder.blogDate.text =
                    Helper.ChangeDateToString((model.date ?: "").replace("T", " "))

                mImage = ""
                if (model.blog_images != null) {
                    mImage = model.blog_images.large ?: ""
                }

                // When the stored "Image_src" setting is "1", featured_image_src is loaded.
                // Otherwise the large blog image is loaded only if it is non-empty. When it is
                // empty, Glide is not called, so a recycled ImageView keeps whatever it showed
                // before.
                if (SharedPreference.getInstance().getString("Image_src")
                        .equals("1")
                ) {
                    Glide.with(context)
                        .load(model.featured_image_src)
                        .optionalCenterCrop()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(
                            itemViewHolder.productImage
                        )
                } else {
                    if (mImage != null && !mImage!!.isEmpty()) {
                        Glide.with(context).load(mImage).optionalCenterCrop()
                            .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(
                                itemViewHolder.productImage
                            )
                    }
                }
                // Logs the post link at error level on every bind.
                Log.e("BlogsLink", model.link.toString())
                itemViewHolder.productImage.setOnClickListener {
                    // The click is reported before navigation, and a missing title is reported
                    // as empty text.
                    adapterClick.adapterClick(
                        "blog",
                        model.id.toString(),
                        (model.title ?: Title("")).rendered.toString()
                    )
                    // Only an exact value of 1 takes the custom web view path. A null anywhere in
                    // the settings chain compares unequal to 1, so WebViewActivity is used.
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.post_settings?.enable_web_view_interface_bool == 1) {
                        try {
                            var intent =
                                Intent(context, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", model.link)
                            intent.putExtra("extra", bundle)

                            // The same bundle goes in as the "extra" and as the start options, and
                            // the intent is copied before it is started. Any exception is only
                            // printed.
                            ContextCompat.startActivity(context, Intent(intent), bundle)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            // WebViewActivity receives the link, the type "Blog", the raw HTML
                            // body, the title as "slug", the large image url and the date. Null
                            // values become "", except for link and date.
                            var intent = Intent(context, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("blogs", model.link)
                            bundle.putString("type", "Blog")
                            bundle.putString("body", model.content?.rendered ?: "")
                            bundle.putString("slug", model.title?.rendered ?: "")
                            bundle.putString("image", model.blog_images?.large ?: "")
                            bundle.putString("date", model.date)
                            intent.putExtra("extra", bundle)
                            // NEW_TASK allows the start to succeed when context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            ContextCompat.startActivity(context, intent, bundle)
                            // Every tap creates a new Timer. After 1000 ms its background thread
                            // sets BlogActivity.clickInProgress back to false.
                            val homeScreenNested = Timer()
                            val hourlyTask: TimerTask = object : TimerTask() {
                                override fun run() {
                                    BlogActivity.clickInProgress = false
                                }
                            }
                            homeScreenNested.schedule(hourlyTask, 1000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
                // Behaves the same as the image tap, except that the WebViewActivity branch here
                // has no try, so its exceptions propagate to the caller.
                itemViewHolder.ll_mainlayout.setOnClickListener {
                    adapterClick.adapterClick(
                        "blog",
                        model.id.toString(),
                        (model.title ?: Title("")).rendered.toString()
                    )

                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.post_settings?.enable_web_view_interface_bool == 1) {
                        try {
                            var intent =
                                Intent(context, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", model.link)
                            intent.putExtra("extra", bundle)

                            ContextCompat.startActivity(context, Intent(intent), bundle)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        var intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("blogs", model.link)
                        bundle.putString("type", "Blog")
                        bundle.putString("body", model.content?.rendered ?: "")
                        bundle.putString("slug", model.title?.rendered ?: "")
                        bundle.putString("image", model.blog_images?.large ?: "")
                        bundle.putString("date", model.date)
                        intent.putExtra("extra", bundle)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextCompat.startActivity(context, intent, bundle)
                        val homeScreenNested = Timer()
                        val hourlyTask: TimerTask = object : TimerTask() {
                            override fun run() {
                                BlogActivity.clickInProgress = false
                            }
                        }
                        homeScreenNested.schedule(hourlyTask, 1000)
                    }

                }
            }

            // The progress row needs no data and only logs.
            LOADING -> {
                Log.e("Loading", "")
            }
        }
    }

    override fun getItemCount(): Int {
        return product_modelArrayList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position, and only while the flag is set, is LOADING. For example, with 5
        // items and a footer, position 4 is LOADING and positions 0 to 3 are ITEM.
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded) LOADING else ITEM
    }


    /**
     * Each model triggers its own insert notification, so adding 10 posts sends 10 notifications.
     */
    fun addModel(model: BlogProduct) {
        product_modelArrayList.add(model)
        notifyItemInserted(this.product_modelArrayList.size - 1)
    }

    /**
     * The list parameter shadows the field of the same name. Items are appended to the existing
     * list and do not replace it.
     */
    fun addAllProducts(
        product_modelArrayList: ArrayList<BlogProduct>,
        title: String
    ) {
        this.title = title
        for (item in product_modelArrayList) {
            addModel(item)
        }
    }

    /**
     * Works on movies, not on the blog list. movies must be set before the call or the !! throws.
     * A Movie that is not found is ignored.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Resets the footer flag along with the data, so the next addLoadingFooter starts clean.
     */
    fun removeAll() {
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()
    }

    /**
     * The flag is set before addModel, so when the insert notification is sent the new last
     * position already reports LOADING. Calling this twice appends two placeholders.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(
            BlogProduct(
                0,
                BlogImages(),
                ArrayList<Int>(),
                "",
                Content(false, ""),
                "",
                "",
                Excerpt(false, ""),
                "",
                0,
                "",
                Guid(""),
                0,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                false,
                ArrayList<Any>(),
                "",
                Title(""),

                ""
            )
        )
    }

    /**
     * Removes whatever item is last, so it should follow addLoadingFooter. On an empty list
     * getProduct throws IndexOutOfBoundsException.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = product_modelArrayList.size - 1
        val item = getProduct(position)
        if (item != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getProduct(position: Int): BlogProduct {
        return product_modelArrayList[position]
    }

    protected inner class ProductVH(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var blogName: TextView
        var blogDate: TextView
        var productImage: ImageView
        var ll_mainlayout: LinearLayout
        /**
         * lateinit field, so onClick throws until setImageListener has assigned it.
         */
        internal lateinit var model: Product

        /**
         * Makes this holder the image's click listener. A later bind replaces it, because
         * onBindViewHolder sets its own listener on productImage.
         */
        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
        }

        init {
            blogName = itemView.findViewById(R.id.blogName)
            ll_mainlayout = itemView.findViewById(R.id.ll_mainlayout)
            blogDate = itemView.findViewById(R.id.blogDate)
            productImage = itemView.findViewById(R.id.blogImage)
        }

        /**
         * Opens NewProductDetailsActivity with the adapter's title and the product id. The context
         * is cast to ProductsActivity to close the keyboard, so the cast throws ClassCastException
         * if the adapter was built with any other context.
         */
        override fun onClick(view: View) {
            if (view.id == R.id.blogImage) {
                val intent = Intent(context, NewProductDetailsActivity::class.java)
                val bundle = Bundle()
                bundle.putString(Constants.TITLE, title)
                bundle.putString(Constants.PRODUCT_ID, model.id.toString())
                intent.putExtra("extra", bundle)
                Helper.closeKeyboard(this@BlogAdapter.context as ProductsActivity)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Holds the inflated item_progress layout and has nothing to bind.
     */
    protected inner class LoadingVH(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * These are the view types that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
    }
}
