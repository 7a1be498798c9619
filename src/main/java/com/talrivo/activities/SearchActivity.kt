/*
 * Runs a tag search against the template server and turns a chosen result into an opened template.
 * performSearch resets paging to page 1 and calls search, which cancels any earlier request and
 * sends the query with fixed filters. Each successful answer goes to showTemplates with the page
 * number captured when the request was sent; page 1 rebuilds the grid, and later pages are posted
 * for appending. A result that needs unlocking goes through showInterstitialThen, whose
 * rewarded-ad callback starts the FileDownloader and its dialog, and onStateChanged stores and
 * opens the template at state 3. The request callbacks, the adapter's load-more callback and
 * stopLoading share page, isLastPage, isLoading and isSearching.
 */
package com.talrivo.activities

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.CoroutineAsyncTask
import app.adapters.FilterAdapter
import app.adapters.TagListAdapter
import app.ads2.FacebookBannerAd
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.imageedit.DialogHolder
import app.listeners.ActionClickListener5
import app.listeners.ClickHandler
import app.listeners.DeferredActionTask
import app.listeners.DeferredUiRunnable
import app.listeners.DeferredUiTask
import app.listeners.EmptyFocusChangeListener
import app.listeners.ItemClickListener
import app.listeners.ItemSelectListener
import app.listeners.KeyListener
import app.listeners.MultiTaskRunnable
import app.listeners.RunnableAction2
import app.listeners.SearchEditorActionListener
import app.listeners.SearchItemClickListener
import app.listeners.SearchResultsRunnable
import app.listeners.SearchTextWatcher
import app.listeners.TemplatesRunnable
import app.listeners.ToolClickListener
import app.listeners.ViewActionClickListener
import app.task.DeferredAction
import net.zendezo.FileDownloader
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Response

/**
 * Free-text template search: the query is looked up by tag name, one page of 20 at a time; the
 * saved tag list is offered as suggestions while the field is empty.
 */
class SearchActivity : BaseActivity(), FileDownloader.DownloadListener {

    /** The results shown by templateAdapter; page 1 clears and refills it in place. */
    @JvmField
    var stringsList: ArrayList<Data> = ArrayList()

    /** Tag suggestions, read from the saved tag list. */
    @JvmField
    var suggestionList: ArrayList<Data> = ArrayList()

    @JvmField
    var templateAdapter: FilterAdapter? = null
    /**
     * Created in loadSuggestions over suggestionList; its clicks go to ItemSelectListener mode 1.
     */
    @JvmField
    var tagAdapter: TagListAdapter? = null
    /**
     * The request in flight; search cancels it before sending another and onDestroy cancels it, so
     * only the latest request is left running.
     */
    @JvmField
    var searchCall: Call<ResponseBody>? = null
    /**
     * Created in onCreate with this activity as its listener, so download progress comes back
     * through onStateChanged.
     */
    @JvmField
    var downloader: FileDownloader? = null
    /**
     * Replaced by each onDownloadStarted and closed by dismissDialog when onStateChanged gets
     * state -1 or 3.
     */
    @JvmField
    var progressDialog: Dialog? = null
    /**
     * Sent as the page parameter; performSearch resets it to 1, and search copies it into
     * requestedPage before sending.
     */
    @JvmField
    var page: Int = 1
    /**
     * The count reported by the server in the last answer with a true status.
     */
    @JvmField
    var totalCount: Int = 0
    /**
     * Becomes false once a page comes back empty or with a failing status; search sets isLastPage
     * to its negation.
     */
    @JvmField
    var hasMore: Boolean = true
    /**
     * performSearch resets it to false before a new query.
     */
    @JvmField
    var isLastPage: Boolean = false
    /**
     * Set when a request is sent; cleared by a page-1 showTemplates, stopLoading, a failing
     * status, a parse error or onError.
     */
    @JvmField
    var isLoading: Boolean = false
    /**
     * Set together with isLoading when a request starts; in this class only stopLoading clears it.
     */
    @JvmField
    var isSearching: Boolean = false
    @JvmField
    var adsEnabled: Boolean = true
    @JvmField
    var lastClickTime: Long = 0
    /**
     * Set just before registering networkReceiver, so onDestroy unregisters only a receiver that
     * was registered.
     */
    @JvmField
    var receiverRegistered: Boolean = false

    /**
     * Kept so onDestroy can detach it from the shared Facebook ad helper only while it is still
     * the listener there.
     */
    private var rewardedCallback: FacebookBannerAd.RewardedCallback? = null

    /**
     * Creates the shared DialogHolder on first use. This must stay above loadingDialog, because
     * Kotlin runs init blocks and property initializers in source order and loadingDialog uses !!
     * on the instance.
     */
    init {
        if (DialogHolder.instance == null) {
            DialogHolder.instance = DialogHolder()
        }
    }

    /** The please-wait dialog shown while an unlock ad loads. */
    @JvmField
    val loadingDialog: DialogHolder = DialogHolder.instance!!

    /**
     * Main-thread handler used for the delayed ad request and the ad timeout.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** Posted 10 s after an ad load starts; removed by cancelAdTimeout once the ad answers. */
    @JvmField
    val adTimeoutRunnable: Runnable = Runnable {
        // Both helpers' rewarded listeners are dropped, so a load result that arrives late no
        // longer calls back into this screen.
        MyApplication.instance.getFacebookAdUtils().rewardedListener = null
        MyApplication.instance.getAdmobUtils().rewardedListener = null
        if (loadingDialog.dialog != null && loadingDialog.dialog!!.isShowing) {
            loadingDialog.hide()
        }
        AppConstants.utils.showSnackbar(
            findViewById<ConstraintLayout>(R.id.fragmentSearch),
            getString(R.string.failed_to_load_ad)
        )
    }

    /**
     * Gets the two broadcasts registered in onCreate: the connectivity check and the premium
     * purchase.
     */
    val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            // With no connection, TemplatesRunnable mode 0 runs; once the network is back, the
            // no-internet bar is hidden.
            if (intent.action == AppConstants.checkInternetAction) {
                if (!AppConstants.utils.isNetworkAvailable(this@SearchActivity)) {
                    TemplatesRunnable(this@SearchActivity, 0).run()
                } else {
                    findViewById<View>(R.id.snackBarNoInternet)?.visibility = View.GONE
                }
            }
            // A premium purchase rebinds every row of the results grid.
            if (intent.action == AppConstants.premiumPurchasedKey) {
                templateAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // The listener is set before any download can start, so no state change is missed.
        downloader = FileDownloader(this)
        downloader!!.listener = this

        val input = findViewById<AppCompatEditText>(R.id.etSearch)
        input.addTextChangedListener(SearchTextWatcher(this))
        input.setOnEditorActionListener(SearchEditorActionListener(this))
        input.onFocusChangeListener = EmptyFocusChangeListener.instance
        findViewById<View>(R.id.backContainer).setOnClickListener(ClickHandler(this, 1))
        findViewById<AppCompatImageView>(R.id.imageViewSearch).setOnClickListener(ActionClickListener5(this, 2))
        findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose).setOnClickListener(ViewActionClickListener(this, 2))
        findViewById<AppCompatImageView>(R.id.ibClear).setOnClickListener(ToolClickListener(this, 0))
        findViewById<View>(R.id.btnRetrySearch).setOnClickListener { RunnableAction2(this, 2).run() }
        // Pull-to-refresh is wired but disabled; search still sets isRefreshing on page 1 to show
        // the spinner, and stopLoading turns it off.
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(DeferredUiRunnable(this, 0)::run)
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isEnabled = false

        loadSuggestions()

        val filter = IntentFilter()
        filter.addAction(AppConstants.checkInternetAction)
        filter.addAction(AppConstants.premiumPurchasedKey)
        receiverRegistered = true
        AppConstants.utils.registerAppReceiver(this, networkReceiver, filter)
        // Ads are asked for a moment after the screen is up.
        handler.postDelayed(DeferredActionTask(this, 1), 210)
        // A tag handed in (from a push) is searched at once.
        val tag = intent?.getStringExtra("tag")
        // isNullOrEmpty smart-casts tag to non-null for the calls below; the cursor goes to the
        // end of the text before the search starts.
        if (!tag.isNullOrEmpty()) {
            input.setText(tag)
            input.setSelection(tag.length)
            performSearch(tag)
        }
    }

    /** Fills suggestionList from the saved full tag list. */
    fun loadSuggestions() {
        try {
            val json = getUserData().getString(EditorState.extraDataKey)
            // An empty saved string leaves suggestionList unchanged, but the tag list is still
            // bound below.
            if (json.isNotEmpty()) {
                // A parse that returns null also keeps the old suggestions.
                val item = AppConstants.utils.buildDefaultConfig().fromJson(json, TemplateItem::class.java)
                if (item != null) {
                    suggestionList.clear()
                    suggestionList.addAll(item.data)
                }
            }
            // An exception while reading or parsing the saved JSON skips this binding, and the tag
            // list stays without an adapter.
            val tags = findViewById<RecyclerView>(R.id.recyclerViewTags)
            tags.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            tagAdapter = TagListAdapter(this, suggestionList, true)
            tagAdapter!!.onItemClickListener = ItemSelectListener(this, 1)
            tags.adapter = tagAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Starts a new search for the query, from page 1. */
    @JvmOverloads
    fun performSearch(query: String = findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim()) {
        // A blank field does nothing: the default argument trims etSearch, so a query of only
        // spaces becomes empty.
        if (query.isEmpty()) return
        AppConstants.utils.hideKeyboard(activity, findViewById<AppCompatEditText>(R.id.etSearch))
        // Resetting page here makes showTemplates treat the answer as page 1, which clears
        // stringsList and rebuilds the grid.
        page = 1
        isLastPage = false
        search(query)
    }

    /** Asks the server for one page of templates tagged with the query. */
    fun search(query: String) {
        try {
            if (query.isEmpty()) return
            // Offline, no request is sent: SearchResultsRunnable gets code 1000, the same code
            // onError passes on, and then TemplatesRunnable mode 0 runs.
            if (!AppConstants.utils.isNetworkAvailable(activity)) {
                SearchResultsRunnable(this, 1000, 0).run()
                TemplatesRunnable(this, 0).run()
                return
            }
            isLoading = true
            isSearching = true
            // Cancelling the earlier call keeps a single request in flight.
            if (searchCall != null) searchCall!!.cancel()
            // Only a first page hides the empty and retry views and shows the spinner; later pages
            // load without them.
            if (page == 1) {
                findViewById<View>(R.id.layoutNoData)?.visibility = View.GONE
                findViewById<View>(R.id.btnRetrySearch)?.visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = true
            }
            val helper = RetrofitHelper()
            val parameters = helper.buildParams()
            // Fixed query: 20 items per page, newest first by created_at, only active items, with
            // their categories.
            parameters["with_content"] = "yes"
            parameters["limit"] = "20"
            parameters["page"] = page.toString()
            parameters["filter"] = "active"
            parameters["order_by"] = "created_at"
            parameters["order_by_type"] = "desc"
            parameters["with"] = "categories"
            // where is a JSON array of two conditions from buildCondition: status 1 and scheduled
            // 0.
            val jsonArray = JSONArray()
            jsonArray.put(helper.buildCondition("status", "1"))
            jsonArray.put(helper.buildCondition("scheduled", "0"))
            parameters["where"] = jsonArray.toString()
            // Captured before sending because performSearch can reset page before this answer
            // arrives; the callbacks below use only this copy.
            val requestedPage = page
            // The query goes into the URL path after search/tags/name/; trim only affects the ends
            // of the whole path.
            searchCall = helper.getApi().postFile(("search/tags/name/" + query).trim(), parameters)
            helper.enqueue(searchCall!!, object : RetrofitHelper.ResponseCallback {
                override fun onSuccess(body: Response<ResponseBody>) {
                    try {
                        val data = body.body()?.string()
                        val templateItem = AppConstants.utils.buildDefaultConfig().fromJson(data, TemplateItem::class.java)
                        // An answer is used only when it parses and its status is true. hasMore is
                        // false for an empty data array; for example, a page 3 with 0 items marks
                        // the last page.
                        if (templateItem != null && templateItem.status) {
                            totalCount = templateItem.count
                            hasMore = templateItem.data.size > 0
                            isLastPage = !hasMore
                            showTemplates(templateItem.data, requestedPage)
                        } else {
                            hasMore = false
                            isLastPage = true
                            isLoading = false
                            if (requestedPage == 1) {
                                stringsList.clear()
                                templateAdapter?.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isLoading = false
                    }
                    // Runs after every success, whichever branch was taken, with the captured
                    // page.
                    SearchResultsRunnable(this@SearchActivity, requestedPage, 0).run()
                }

                override fun onError(code: Int) {
                    isLoading = false
                    // Code 1000 is handed on as in the offline case; any other code goes to
                    // DeferredUiTask mode 0.
                    if (code == 1000) {
                        SearchResultsRunnable(this@SearchActivity, 1000, 0).run()
                    } else {
                        DeferredUiTask(this@SearchActivity, 0).run()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Page 1 rebuilds the list and adapter; later pages are appended. */
    fun showTemplates(templates: ArrayList<Data>, requestedPage: Int) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewTabs)
        // Appending needs an existing adapter; if none was built, a later page falls through and
        // rebuilds the grid as if it were page 1.
        if (requestedPage != 1 && templateAdapter != null) {
            // Posted to the RecyclerView, so the append runs on a later main-loop turn and not
            // inside the network callback.
            recyclerView.post(DeferredAction(this, templates, 2))
            return
        }
        stringsList.clear()
        stringsList.addAll(templates)
        // The span count comes from the saved CHANGE_SPAN_SIZE, raised to at least 1 so that 0 or
        // a negative value still gives a valid grid; the second argument 1 is
        // StaggeredGridLayoutManager.VERTICAL.
        val layoutManager = StaggeredGridLayoutManager(getUserData().getInt(EditorState.CHANGE_SPAN_SIZE).coerceAtLeast(1), 1)
        // GAP_HANDLING_NONE keeps the manager from moving items between spans to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        // The adapter is built over the stringsList instance itself, so later changes to that list
        // show up after a notify.
        templateAdapter = FilterAdapter(activity, stringsList, findViewById(R.id.ibClear), recyclerView)
        recyclerView.adapter = templateAdapter
        recyclerView.itemAnimator = null
        recyclerView.visibility = View.VISIBLE
        templateAdapter!!.clickListener = SearchItemClickListener(this)
        templateAdapter!!.longClickListener = ItemClickListener(this, 1)
        // Reaching the end posts MultiTaskRunnable mode 1 instead of loading right away, so the
        // load does not run inside the scroll callback.
        templateAdapter!!.loadMoreListener = object : AdapterCallback {
            override fun onLoadMore() {
                recyclerView.post(MultiTaskRunnable(this@SearchActivity, 1))
            }
        }
        templateAdapter!!.isLoading = false
        isLoading = false
        // Results take the place of the tag suggestions on screen.
        findViewById<View>(R.id.recyclerViewTags)?.visibility = View.GONE
    }

    /** Stops the pull-to-refresh spinner and clears the loading flags. */
    fun stopLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
        isLoading = false
        isSearching = false
        templateAdapter?.isLoading = false
    }

    /**
     * Shows the empty state and the retry button together; search hides both when a new page 1
     * starts.
     */
    fun showErrorView() {
        findViewById<View>(R.id.layoutNoData)?.visibility = View.VISIBLE
        findViewById<View>(R.id.btnRetrySearch)?.visibility = View.VISIBLE
    }

    fun showNoInternetDialog() {
        AppConstants.utils.showSnackbar(
            findViewById<ConstraintLayout>(R.id.fragmentSearch),
            getString(R.string.no_internet_connection)
        )
    }

    /** Banner at the bottom; AD_STATUS 1 or 2 goes through AdMob, anything else through Facebook. */
    fun loadAds() {
        // A missing holder returns quietly; the AdMob call is also given the Facebook banner id.
        try {
            val holder = findViewById<ConstraintLayout>(R.id.templates_btm_layout) ?: return
            if (getUserData().getInt("AD_STATUS") == 1 || getUserData().getInt("AD_STATUS") == 2) {
                MyApplication.instance.getAdmobUtils().loadBanner(
                    holder, getString(R.string.admob_banner_search_result), getString(R.string.facebook_banner_search_result)
                )
            } else {
                MyApplication.instance.getFacebookAdUtils().loadBanner(holder, getString(R.string.facebook_banner_search_result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed; an error from dismiss is
     * printed.
     */
    fun dismissDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The download dialog; back cancels the download (KeyListener 0). */
    fun onDownloadStarted() {
        try {
            // A new Dialog is built for each download.
            progressDialog = Dialog(this)
            val window = progressDialog!!.window!!
            // Feature 1 is Window.FEATURE_NO_TITLE and has to be requested before setContentView;
            // the transparent background leaves only the layout visible.
            window.requestFeature(1)
            window.setBackgroundDrawable(ColorDrawable(0))
            progressDialog!!.setContentView(R.layout.progress_download)
            // Not cancelable by default, so back is handled only by KeyListener 0.
            progressDialog!!.setCancelable(false)
            val message = getString(R.string.download_template1)
            (progressDialog!!.findViewById<View>(R.id.progressMessage) as AppCompatTextView).visibility = View.VISIBLE
            (progressDialog!!.findViewById<View>(R.id.progressMessage) as AppCompatTextView).text = message
            progressDialog!!.setOnKeyListener(KeyListener(this, 0))
            progressDialog!!.show()
            // Clearing FLAG_NOT_FOCUSABLE after show lets the dialog window take focus and receive
            // key events.
            progressDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Counts favourite taps; the first one tells that the sound is on in videos. */
    fun onAddFavourite() {
        try {
            getUserData().putInt(EditorState.FAV_CLICK, getUserData().getInt(EditorState.FAV_CLICK) + 1)
            // The counter is raised before it is read, so the first tap reads 1 and shows the
            // snackbar, and from the second tap on it reads 2 or more and shows nothing.
            if (getUserData().getInt(EditorState.FAV_CLICK) < 2) {
                Snackbar.make(
                    findViewById<ConstraintLayout>(R.id.fragmentSearch),
                    getString(R.string.sound_availaible_on_video),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Facebook rewarded ad that unlocks stringsList[index]; the download starts when it closes. */
    fun showInterstitialThen(index: Int) {
        try {
            val app = MyApplication.instance
            rewardedCallback = object : FacebookBannerAd.RewardedCallback {
                override fun onRewardedLoaded() {
                    // The ad has answered, so the 10 s timeout is removed before the ad is shown.
                    cancelAdTimeout(this@SearchActivity)
                    app.getFacebookAdUtils().showRewarded()
                    if (loadingDialog.dialog != null && loadingDialog.dialog!!.isShowing) loadingDialog.hide()
                }

                // On failure the listener is detached and a new load starts for a later try; no
                // download starts.
                override fun onRewardedFailed() {
                    cancelAdTimeout(this@SearchActivity)
                    app.getFacebookAdUtils().rewardedListener = null
                    app.getFacebookAdUtils().loadRewarded()
                    if (loadingDialog.dialog != null && loadingDialog.dialog!!.isShowing) loadingDialog.hide()
                    AppConstants.utils.showSnackbar(
                        findViewById<ConstraintLayout>(R.id.fragmentSearch),
                        getString(R.string.failed_to_load_ad)
                    )
                }

                // Closing the ad starts the download. onRewardEarned is empty, so the unlock
                // depends only on this callback.
                override fun onRewardedClosed() {
                    app.getFacebookAdUtils().rewardedListener = null
                    app.getFacebookAdUtils().loadRewarded()
                    try {
                        // index is read when the ad closes; an index that is now past the end of
                        // stringsList throws, and the exception is only printed.
                        downloader!!.download(stringsList[index])
                        onDownloadStarted()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onRewardEarned() {}
            }
            // The listener is set before show or load, so it gets the callbacks on both paths.
            app.getFacebookAdUtils().rewardedListener = rewardedCallback
            // An ad that is already loaded is shown at once, without a timeout; otherwise a load
            // starts, and adTimeoutRunnable fires after 10000 ms unless an ad callback removes it
            // first.
            if (app.getFacebookAdUtils().isRewardedLoaded) {
                app.getFacebookAdUtils().showRewarded()
                if (loadingDialog.dialog != null && loadingDialog.dialog!!.isShowing) loadingDialog.hide()
            } else {
                app.getFacebookAdUtils().loadRewarded()
                handler.postDelayed(adTimeoutRunnable, 10000)
            }
        } catch (e: Exception) {
            // On any error the listener is detached, so no later callback starts a download.
            e.printStackTrace()
            MyApplication.instance.getFacebookAdUtils().rewardedListener = null
            if (loadingDialog.dialog != null && loadingDialog.dialog!!.isShowing) loadingDialog.hide()
        }
    }

    /** -1: the download failed; 3: unzipped, so the template is stored and opened. */
    override fun onStateChanged(d: Data?, state: Int) {
        // Any state other than -1 and 3 is ignored.
        when (state) {
            -1 -> dismissDialog()
            3 -> {
                val app = MyApplication.instance
                // State 3 needs a non-null d; the template is saved before its fonts are imported
                // and the editor is opened.
                app.getDbHelper().saveTemplate(d!!)
                try {
                    app.importTemplateFonts(this, FileStore.readTemplateJson(this, d.name), d.name)
                    startActivity(Intent(this, WorkSpaceActivity::class.java).putExtra("item", d))
                    // If a preview file already exists the row is simply redrawn; otherwise, when
                    // online, DownloadTask refreshes it without toggling the favourite.
                    val preview = FileStore.findPreviewFile(this, d.name)
                    if (preview != null && preview.exists()) {
                        templateAdapter?.notifyItemChanged(d.adapterPosition)
                    } else if (AppConstants.utils.isNetworkAvailable(this)) {
                        DownloadTask(this, d.adapterPosition, d, false, null).execute()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The dialog is closed whether or not opening the template threw.
                dismissDialog()
            }
        }
    }

    override fun onDestroy() {
        if (receiverRegistered) unregisterReceiver(networkReceiver)
        handler.removeCallbacks(adTimeoutRunnable)
        val fbAds = MyApplication.instance.getFacebookAdUtils()
        // The identity check (===) clears the shared listener only when it is this screen's own
        // callback.
        if (rewardedCallback != null && fbAds.rewardedListener === rewardedCallback) fbAds.rewardedListener = null
        if (searchCall != null) searchCall!!.cancel()
        super.onDestroy()
    }

    /**
     * Refreshes the row after an open; with isFavoriteAction and a view it also toggles the
     * favourite, as in the other template lists.
     */
    inner class DownloadTask(
        private val context: Activity,
        private val position: Int,
        private val data: Data,
        private val isFavoriteAction: Boolean,
        private val view: View?
    ) : CoroutineAsyncTask<Void, Void, Boolean>() {

        /**
         * Nothing runs in the background; the task only defers the work in onPostExecute.
         */
        override fun doInBackground(vararg params: Void): Boolean = false

        override fun onPostExecute(result: Boolean) {
            try {
                // position is the row passed in; after a favourite toggle, data.adapterPosition is
                // notified again as well.
                templateAdapter?.notifyItemChanged(position)
                if (isFavoriteAction && view != null) {
                    val db = MyApplication.instance.getDbHelper()
                    // A stored favourite is removed locally and on the server, and its heart turns
                    // grey. Otherwise the data is saved as JSON with its server id, counted by
                    // onAddFavourite and added on the server.
                    if (db.isFavourite(data.name)) {
                        db.deleteFavourite(data.name)
                        val anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_1)
                        view.findViewById<ImageView>(R.id.favouriteImageView).animation = anim
                        anim.start()
                        view.findViewById<ImageView>(R.id.favouriteImageView).setImageResource(R.drawable.video_fav_grey)
                        RetrofitHelper().removeFavourite(data.id.toString())
                    } else {
                        val favJson = AppConstants.utils.buildDefaultConfig().toJson(data, Data::class.java)
                        db.saveServerMapping(data.name, data.id.toString(), favJson)
                        onAddFavourite()
                        val anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_1)
                        view.findViewById<ImageView>(R.id.favouriteImageView).animation = anim
                        anim.start()
                        view.findViewById<ImageView>(R.id.favouriteImageView).setImageResource(R.drawable.heart_selected)
                        RetrofitHelper().addFavourite(data.id.toString())
                    }
                    templateAdapter?.notifyItemChanged(data.adapterPosition)
                    // Broadcast after either toggle.
                    context.sendBroadcast(Intent(AppConstants.updateFavouriteAction))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val clinitMarker = 0

        /** Removes a pending ad timeout; nothing happens when none is queued. */
        @JvmStatic
        fun cancelAdTimeout(activity: SearchActivity) {
            try {
                activity.handler.removeCallbacks(activity.adTimeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
