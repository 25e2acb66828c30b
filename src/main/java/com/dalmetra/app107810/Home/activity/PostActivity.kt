/*
 * Shows one post. The title comes straight from the launching intent's extras, and the body is
 * fetched from the server and rendered as styled HTML in a WebView. onCreate sets up the toolbar
 * and NetworkCall first. Then, only if the extras bundle exists, it starts the request and fills
 * in the title. The activity implements NetworkCall's callback: getAPIB builds the request body
 * from the post id, and SuccessCallBack parses the reply's data object into a Data and hands its
 * post_content to setUpWebView. The view properties call findViewById again on every access, so
 * they only work after setContentView.
 */
package com.dalmetra.app107810.Home.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.dalmetra.app107810.ModelClasses.post.Data
import com.dalmetra.app107810.ModelClasses.post.PostData
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Const
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.API
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import android.webkit.WebView
import android.widget.TextView

class PostActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    // The layout's views, looked up by id where the code names them.
    private val postTitle: TextView get() = findViewById(R.id.postTitle)
    private val postWebView: WebView get() = findViewById(R.id.postWebView)
    private val toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)

    /**
     * Both are set in initViews, which must run before getArgument because getPostData uses them
     * at once; reading a lateinit property before it is set throws.
     */
    lateinit var api: API
    lateinit var nc: NetworkCall
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * Null when the intent carries no bundle under Const.extra; getArgument then leaves the
     * screen.
     */
    private val bundle: Bundle? by lazy {
        intent.getBundleExtra(Const.extra)
    }

    /**
     * This and postId unwrap the bundle with !!, so either throws on first read if the bundle is
     * null; getArgument reaches getPostData and loadPostData only after checking the bundle is
     * present.
     */
    private val postTitle_: String? by lazy {
        bundle!!.getString(Constants.TITLE)
    }

    private val postId: String? by lazy {
        bundle!!.getString(Constants.POST_ID)
    }

    private var postData: Data?= null
    private var post_DataArrayList: ArrayList<PostData>?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)

        initViews()

        getArgument()
    }

    private fun getArgument()
    {
        // With no extras there is no post id to request, so the activity backs out, and
        // onBackPressed finishes it.
        if (bundle == null)
        {
            onBackPressed()
        }
        else{
            getPostData()

            // The title is set from the extras right after the request is started, without waiting
            // for the reply.
            loadPostData()
        }
    }

    private fun getPostData()
    {
        // The JsonObject passed here is empty; getAPIB ignores it and builds its own body for this
        // API type.
        nc.NetworkAPICall(api.API_GET_POST_DATA, true, Const.POST, JsonObject())
    }


    private fun initViews()
    {
        api = API.instance
        // The activity is passed both as the context and as the MyNetworkCallBack, whose getAPIB
        // and SuccessCallBack below serve the request started in getPostData.
        nc = NetworkCall(this, this)
        setSupportActionBar(toolbar)
        // Clearing the action-bar title leaves only the up arrow; the post title is shown in the
        // layout's own postTitle view.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        // Only API_GET_POST_DATA gets a request; any other API type returns null.
        if (apitype.equals(api.API_GET_POST_DATA))
        {
            val json_ = JsonObject()
            // The body is always {"type":"getPostData","id":<postId>}, whatever apiRequest held.
            // It is sent to API_GET_POST_DATA with a 15000 ms timeout.
            json_.addProperty("type", "getPostData")
            json_.addProperty("id", postId)
            request = json_.toString()
            requestUrl = apitype
            Log.e("REQUEST", json_.toString())
            return Ion.with(this)
                    .load(api.API_GET_POST_DATA)
                    .setTimeout(15000)
                    .setJsonObjectBody(json_) as Builders.Any.B
        }

        return null
    }


    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Gson()

        if (apitype.equals(api.API_GET_POST_DATA))
        {
            // optString returns an empty string when the success field is missing, so such a reply
            // takes the ErrorCallBack branch.
            if (jsonstring.optString(Const.SUCCESS).equals(Const.TRUE))
            {

                try {
                    val jsonObject = jsonstring.getJSONObject(Const.DATA)
                    // The data object is turned back into text and parsed by Gson into Data; if
                    // that gives null, the safe call below passes a null post_content.
                    postData = gson.fromJson(jsonObject.toString(), Data::class.java)

                    setUpWebView(postData?.post_content)
                }
                catch (exception: JsonParseException)
                {
                    exception.printStackTrace()
                }
            }
            else
            {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    /**
     * Has no body, so an unsuccessful reply leaves the screen with only the title and an empty web
     * view.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    private fun loadPostData()
    {
        postTitle.text = postTitle_
    }

    /**
     * Wraps postContent in a fixed HTML page. Its CSS stretches images and iframes to full width,
     * removes side margins from blockquote and figure, and sets black text at a size from
     * Helper.getPixelsForDp(resources, 20). A null postContent is concatenated as the text null.
     * Any exception is printed, and the view is left as it was.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView(postContent: String?){
        try {
            postWebView.settings.javaScriptEnabled = true

            val settings = postWebView!!.settings
            settings.textSize = WebSettings.TextSize.SMALLER

            // Wrap the post body in styles that fit images, frames and text to the screen width
            var data = "<html><head><style>img{width:100%!important}blockquote," +
                    "figure{margin-left:0px!important;padding-left:0px!important;margin-right:0px!important;padding-right:0px!important}" +
                    "a{text-decoration:none !important;color: #000000;}" +
                    "iframe{width:100% !important;}" +
                    "body,div{width:100% !important;font-size:" + Helper.getPixelsForDp(resources, 20) + "px !important;" +
                    "color: #000000; !important}</style></head>" +
                    "<body>" + postContent + "</body></html>"
            // With a wide viewport and overview mode, the page lays out at its viewport width and
            // is zoomed out to fit the screen.
            postWebView.settings.useWideViewPort = true
            postWebView.settings.loadWithOverviewMode = true

            // With a null base URL, relative links and image paths in the content have no base to
            // resolve against.
            postWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // finish runs first, so the slide transition applies to this activity closing;
        // super.onBackPressed then runs on an activity that is already finishing.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    override fun onStop() {
        // The WebView is paused in both onPause and onStop; onResume is the only place it resumes.
        postWebView!!.onPause()
        super.onStop()
    }

    override fun onPause() {
        postWebView!!.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        postWebView.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem):Boolean {
        // The toolbar's up arrow acts as back and also hides the keyboard.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
