/*
 * Shows a dashboard list in a RecyclerView, with a shimmer placeholder in its place while the Room
 * dashboard table is null or empty, and leaves pull-to-refresh to HomeActivity. onViewCreated must
 * first call initViews, which sets ctx, nc, adapterClick and the views, before the background
 * database check picks the layout. When the list adapter reports a click, adapterClick stores the
 * id and title in fields and starts a NetworkCall for blogs or pages. getAPIB then builds the Ion
 * GET request for that api type, reading those stored fields as query values.
 */
package com.dalmetra.app107810.Home.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.Home.activity.HomeActivity
import com.dalmetra.app107810.ModelClasses.GenericDrawer.Banners
import com.dalmetra.app107810.ModelClasses.GenericDrawer.MainCategory
import com.dalmetra.app107810.NewScreens.AdapterClick
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.dummyDashboard.RecyclerViewDataAdapter
import com.dalmetra.app107810.presenter.ScreenRemove
import java.util.Timer
import org.json.JSONArray
import org.json.JSONObject

class HomeFragment : androidx.fragment.app.Fragment(), NetworkCall.MyNetworkCallBack, View.OnClickListener, ScreenRemove, AdapterClick {

    internal var timer: Timer? = null

    internal var bannersArrayList: ArrayList<Banners>? = null


    private val cores = Runtime.getRuntime().availableProcessors()

    private var api: API? = null

    internal var ctx: Context? = null
    internal var mainCategoryArrayList: ArrayList<MainCategory>? = null

    internal var categoryHome: ImageView? = null
    internal var categoryKids: ImageView? = null
    internal var categoryMen: ImageView? = null
    internal var categoryTravel: ImageView? = null
    internal var categoryWomen: ImageView? = null
    internal var categoryTech: ImageView? = null
    internal var categorySports: ImageView? = null

    internal var imageUrls: ArrayList<String>? = null
    lateinit var rv: RecyclerView

    internal var gridLayoutManager: GridLayoutManager? = null
    /**
     * Assigned only in setRecyclerAdapter; until then the scroll listener's read throws
     * UninitializedPropertyAccessException, which its catch swallows.
     */
    internal lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Built in initViews with this fragment as its callback, so SuccessCallBack, ErrorCallBack and
     * getAPIB receive its results.
     */
    internal lateinit var nc: NetworkCall
    lateinit var swipRefreshLay: SwipeRefreshLayout
    internal lateinit var mShimmerFrameLayout: ShimmerFrameLayout
    internal lateinit var viewPager: ViewPager
    internal var isLastPageHandled = false
    lateinit var adapter: RecyclerViewDataAdapter

    /**
     * Set to the host activity by a cast in onViewCreated, so a host that does not implement
     * ScreenRemove throws ClassCastException there.
     */
    var screenRemove: ScreenRemove? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    var adapterClick: AdapterClick? = null;
     var adapterValue:String?=""
     /**
      * adapterId and adapterTitle are written by adapterClick and read by getAPIB; the !! there
      * throws if the click passed null.
      */
     var adapterId:String?=""
     var adapterTitle:String?=""
     var finalapipages="";
    /**
     * screenRemove is set before initViews because initViews builds an adapter that asserts
     * screenRemove non-null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        clickInProgress = false
        screenRemove = requireActivity() as ScreenRemove
        initViews(view)
        // The Room query runs on a separate thread, and join blocks until it finishes, so the
        // shimmer or list choice is made before super.onViewCreated. A null or empty list picks
        // the shimmer. Any exception is swallowed, leaving the shimmer that initViews started.
        val t = Thread(Runnable {
            try {
                val dashboardArrayList =
                    AppDataBase.getAppDatabase(ctx!!).dashboardItemsDao().dashboardArrayList
                if (dashboardArrayList == null || dashboardArrayList.isEmpty())
                    enableShimmer()
                else
                    setRecyclerAdapter()
            } catch (e: Exception) {
            }
        })

        t.start()
        try {
            t.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onResume() {
        clickInProgress = false
        super.onResume()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes, so its fields survive;
        // onActivityCreated sets the same flag again.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    fun setBannerVisible() {
        viewPager.visibility = View.VISIBLE
    }

    /**
     * Replaces the adapter made in initViews with a new one and sets the layout manager that the
     * scroll listener reads. It also hides the shimmer without stopping its animation, unlike
     * disableShimmer.
     */
    fun setRecyclerAdapter() {
        adapter = RecyclerViewDataAdapter(requireActivity(), screenRemove!!, adapterClick!!)
        linearLayoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        rv.layoutManager = linearLayoutManager
        swipRefreshLay.visibility = View.VISIBLE
        rv.isNestedScrollingEnabled = true
        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        rv.adapter = adapter
    }

    private fun initViews(view: View) {
        // ctx is the host activity, and the refresh listener below casts it to HomeActivity, so
        // any other host fails when the user pulls to refresh.
        clickInProgress = false
        ctx = activity
        api = API.instance
        nc = NetworkCall(this, ctx!!)
        adapterClick=this;

        swipRefreshLay = view.findViewById(R.id.swipRefreshLay)
        swipRefreshLay.setColorSchemeResources(R.color.appThemeColor)
        rv = view.findViewById<View>(R.id.rv) as RecyclerView
        mShimmerFrameLayout = view.findViewById(R.id.shimmer_view_container)
        mShimmerFrameLayout.startShimmer()

        swipRefreshLay.setOnRefreshListener {
            (ctx as HomeActivity).getUpdatedData()
        }
        // Pull-to-refresh works only at the top of the list. For example, if the first fully
        // visible position is 3, refresh is disabled. At 0, or -1 when no row is fully visible, it
        // is enabled, and a drag that starts while a refresh runs is stopped.
        rv.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                try {
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        swipRefreshLay.isEnabled = false
                    } else {
                        swipRefreshLay.isEnabled = true
                        if (rv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING && swipRefreshLay.isRefreshing) {
                            rv.stopScroll()
                        }
                    }
                } catch (e: Exception) {
                }

            }
        })
     // Gives the lateinit adapter a value even when the database check later chooses the shimmer
     // and setRecyclerAdapter never runs.
     adapter= RecyclerViewDataAdapter(requireActivity(), screenRemove!!, adapterClick!!)


    }

    /**
     * Hides the list and its refresh container and shows the animated placeholder; disableShimmer
     * does the reverse.
     */
    fun enableShimmer() {
        swipRefreshLay.visibility = View.GONE
        rv.visibility = View.GONE
        mShimmerFrameLayout.visibility = View.VISIBLE
        mShimmerFrameLayout.startShimmer()
    }

    fun setDashboard(bitmaps: ArrayList<Bitmap>) {
    }


    fun disableShimmer() {
        swipRefreshLay.visibility = View.VISIBLE
        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        mShimmerFrameLayout.stopShimmer()
    }


    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        Log.e("AdapterValue","Success")
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    /**
     * Both branches send a GET that passes the stored id twice (as the blog or page id and as
     * include[]), along with the title, and time out after 15000 ms. Any other api type returns
     * null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
       if(apitype==api!!.API_BLOGS)
       {
           val builder = Ion.with(this@HomeFragment)
               .load(Const.GET, api!!.API_BLOGS)
               .addQuery("blog_id",adapterId!!)
               .addQuery("blog_title",adapterTitle!!)
               .addQuery("include[]",adapterId!!)
               .setTimeout(15000)
           builder.setJsonObjectBody(JsonObject())
           return builder
       }

      else if(apitype==api!!.API_GET_PAGES){
           val builder = Ion.with(this@HomeFragment)
               .load(Const.GET, api!!.API_GET_PAGES)
               .addQuery("page_id",adapterId!!)
               .addQuery("page_title",adapterTitle!!)
               .addQuery("include[]",adapterId!!)
               .setTimeout(15000)
           builder.setJsonObjectBody(JsonObject())
           return builder
       }
     return null;
    }

    override fun screenValue(any: String) {

    }

    override fun onClick(view: View) {
        val id: Int
        if (mainCategoryArrayList != null && mainCategoryArrayList!!.size != 0) {
            id = view.id
            when (id) {

            }
        }
    }

    /**
     * The values are stored before the call so that getAPIB can read them. Only "blog" and "page"
     * start a request; any other value, including null, starts none, because the nullable equals
     * returns false.
     */
    override fun adapterClick(value: String?, id:String?, title:String?) {

        Log.e("AdapterValueFarag",value)
        adapterValue=value
        adapterId=id
        adapterTitle=title
     if(value.equals("blog"))
       {

           nc.NetworkAPICall(api!!.API_BLOGS,false, Const.GET, JsonObject())
       }

       if(adapterValue.equals("page"))
       {

           nc.NetworkAPICall(api!!.API_GET_PAGES,false, Const.GET, JsonObject())
       }

    }



    companion object {


        /**
         * Held in the companion, so it is shared by every HomeFragment instance. It is reset to
         * false on view creation, in initViews and on resume.
         */
        var clickInProgress: Boolean = false
        fun newInstance(): androidx.fragment.app.Fragment {
            return HomeFragment();
        }

    }
}
