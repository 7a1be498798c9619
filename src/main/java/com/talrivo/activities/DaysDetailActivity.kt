/*
 * Shows the templates of one Day passed in the launching intent, loading them page by page from
 * the "days/<id>" endpoint into a staggered grid. onCreate reads the Day, registers a broadcast
 * receiver and calls loadDays. loadDays first paints a cached first page kept in userData under
 * "days_<id>", then sends the request, and passes the result to setAdapter only when it differs
 * from that cache. setAdapter rebuilds the grid, listeners and ad banner for page 1 and posts
 * later pages as a DeferredAction. Downloads run through FileDownloader, whose state callbacks
 * drive the progress dialog and open WorkSpaceActivity; loadAdThenDownload places a rewarded ad,
 * with a 10 second timeout, before a download.
 */
package com.talrivo.activities

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.listeners.DelayedUiRunnable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.Day
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.CoroutineAsyncTask
import okhttp3.ResponseBody
import app.task.DeferredAction
import net.zendezo.FileDownloader
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.imageedit.DialogHolder
import retrofit2.Call
import retrofit2.Response
import app.listeners.ActionDispatchClickListener
import app.listeners.BackKeyListener
import app.listeners.DaysDetailItemClickListener
import app.listeners.DeferredActivityTask
import app.listeners.ItemClickListener
import app.listeners.MultiActionClickListener3
import app.listeners.MultiTaskRunnable2
import app.adapters.FilterAdapter
import app.ads2.FacebookBannerAd

class DaysDetailActivity : BaseActivity(), FileDownloader.DownloadListener {
    
    /**
     * Page number sent with each request. It is reset to 1 by pull to refresh and when the network
     * comes back. Page 1 makes setAdapter rebuild everything and lets a response be written to the
     * cache.
     */
    @JvmField var page: Int = 1
    /**
     * Set in onCreate from the "childArray" extra and read with !! everywhere after. Its id forms
     * the cache key and endpoint, its name the title and its description the grid's header item.
     */
    @JvmField var day: Day? = null
    /**
     * Item count of the stored first page. It is only set while a fresh page 1 is compared with
     * the cache.
     */
    var cachedCount: Int = 0
    /**
     * Total item count reported by the most recent successful response.
     */
    @JvmField var totalCount: Int = 0
    /**
     * True while the last response carried items. It is set false when a response has status false
     * and set back to true after each page-1 rebuild.
     */
    @JvmField var hasMore: Boolean = true
    /**
     * Created in onCreate with this activity as its listener, so its state changes arrive in
     * onStateChanged.
     */
    @JvmField var downloadHelper: FileDownloader? = null
    /**
     * Holds the most recently enqueued request; each loadDays call replaces it.
     */
    @JvmField var apiCall: Call<ResponseBody>? = null
    /**
     * Set just before the receiver is registered, so that onDestroy unregisters it only when
     * registration was attempted.
     */
    var registered: Boolean = false
    /**
     * Replaced with a new FilterAdapter on every page-1 setAdapter call; later pages and item
     * refreshes use the current one.
     */
    @JvmField var adapter: FilterAdapter? = null
    /**
     * Made during construction on the main thread; it posts timeoutRunnable, and cancelTimeout
     * removes it again.
     */
    @JvmField val handler = Handler()

    /**
     * Built by showDownloadDialog, shown by startDownload and closed by dismissDialog or by status
     * -1 in onStateChanged.
     */
    @JvmField var progressDialog: Dialog? = null

    /**
     * Backing list handed to FilterAdapter. A page-1 load clears and refills it, with a
     * description header at index 0 when the day has one. loadAdThenDownload indexes into this
     * same list.
     */
    @JvmField var stringsList = ArrayList<Data>()

    /**
     * Handles the three actions registered in onCreate. The checks are independent ifs, so only
     * the matching action's branch runs.
     */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == AppConstants.checkInternetAction) {
                // In both branches the no-internet snackbar is hidden. Offline, the empty layout
                // appears only when nothing is listed, so items already loaded stay visible.
                if (!AppConstants.utils.isNetworkAvailable(this@DaysDetailActivity)) {
                    findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.GONE
                    if (stringsList.size == 0) {
                        findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.GONE
                    findViewById<View>(R.id.emptyLayout).visibility = View.GONE
                    // With the network back, loading restarts from the first page.
                    this@DaysDetailActivity.page = 1
                    loadDays()
                }
            }

            if (intent != null && intent.action == AppConstants.clearDetailMonthsAction) {
                finish()
            }

            if (intent != null && intent.action == AppConstants.premiumPurchasedKey) {
                // On a first run the adapter is refreshed only when it exists and the list has
                // items; otherwise it is refreshed whenever it exists.
                if (MyApplication.instance.isFirstRun()) {
                    if (adapter != null && stringsList.size > 0) {
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * FileDownloader callback. Status -1 closes the progress dialog. Status 3 saves the template,
     * imports its fonts, opens the workspace and refreshes the item. Any other status is ignored.
     * Status 3 requires a non-null data.
     */
    override fun onStateChanged(data: Data?, status: Int) {
        when (status) {
            -1 -> {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    dismissDialog()
                }
            }
            3 -> {
                // This runs outside the try, so an exception thrown here leaves onStateChanged
                // without reaching any of the dismissDialog calls.
                MyApplication.instance.dbHelper.saveTemplate(data!!)
                try {
                    hideKeyboard()
                    val applicationModule = MyApplication.instance
                    // Fonts are read from the template JSON stored under data.name and imported
                    // before WorkSpaceActivity opens with the item as its "item" extra.
                    applicationModule.importTemplateFonts(this, FileStore.readTemplateJson(this, data.name), data.name)

                    val intent = Intent(this, WorkSpaceActivity::class.java)
                    intent.putExtra("item", data)
                    startActivity(intent)

                    // If a preview file already exists, only the item's cell is redrawn.
                    // Otherwise, when online, a FavoriteTask with isRemoving false and no view
                    // runs; its onPostExecute then only redraws that cell.
                    val fileNew = FileStore.findPreviewFile(this, data.name)
                    if (fileNew != null && fileNew.exists()) {
                        adapter!!.notifyItemChanged(data.adapterPosition)
                    } else if (AppConstants.utils.isNetworkAvailable(this@DaysDetailActivity)) {
                        FavoriteTask(this@DaysDetailActivity, data.adapterPosition, data, false, null).execute()
                    }

                    if (progressDialog != null && progressDialog!!.isShowing) {
                        dismissDialog()
                    }
                } catch (e: Exception) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        dismissDialog()
                    }

                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing when no dialog exists or it is hidden. Exceptions from dismiss are caught and
     * logged.
     */
    fun dismissDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts one page request. Offline, it defers to showNoInternet and sends nothing. Online, it
     * hides the offline and empty views, starts the refresh spinner and may paint the cache before
     * the request is enqueued.
     */
    fun loadDays() {
        try {
            if (!AppConstants.utils.isNetworkAvailable(this)) {
                showNoInternet()
            } else {
                findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.GONE
                findViewById<View>(R.id.emptyLayout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = true

                // The cache is painted only for a first page into an empty list, so refreshing a
                // filled grid keeps the current items until the response arrives. getString must
                // not return null here because of the !!.
                if (page == 1 && stringsList.size == 0) {
                    val savedData = userData.getString("days_" + day!!.id)
                    val guideStoredObject = if (savedData!!.isNotEmpty()) true else false
                    if (guideStoredObject) {
                        val responseStoredObject = AppConstants.utils.jsonParser().fromJson(savedData, TemplateItem::class.java)
                        setAdapter(responseStoredObject.data)
                    }
                }

                val helper = RetrofitHelper()
                val params = helper.buildParams()
                // Asks for 50 items per page, newest created first, with content. The where
                // conditions status=1 and scheduled=0 go in as a JSON array string.
                params["limit"] = "50"
                params["page"] = page.toString()
                params["filter"] = "active"
                params["with_content"] = "yes"
                params["order_by"] = "created_at"
                params["order_by_type"] = "desc"
                val jsonArray = org.json.JSONArray()
                jsonArray.put(helper.buildCondition("status", "1"))
                jsonArray.put(helper.buildCondition("scheduled", "0"))
                params["where"] = jsonArray.toString()
                val callObj = helper.getApiService().postFile("days/" + day!!.id, params)
                apiCall = callObj
                helper.enqueue(callObj, object : RetrofitHelper.ResponseCallback {
                    override fun onSuccess(body: Response<ResponseBody>) {
                        try {
                            val responseBody = body.body()
                            if (responseBody != null) {
                                val stringResponse = responseBody.string()
                                val responseStoredObject: TemplateItem? = AppConstants.utils.jsonParser().fromJson(stringResponse, TemplateItem::class.java)
                                // A count of 0 overwrites the cache with "", so the next load
                                // skips the cache paint, and switches to the empty view.
                                if (responseStoredObject!!.count == 0) {
                                    userData.putString("days_" + day!!.id, "")
                                    stringsList.clear()
                                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).visibility = View.GONE
                                    findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
                                    findViewById<AppCompatTextView>(R.id.emptyView).text = getString(R.string.no_template)
                                } else {
                                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).visibility = View.VISIBLE
                                }

                                // The first page is only rebuilt when it differs from the cached copy
                                var dataIsDifferent = true
                                // Only page 1 is compared. The cache is treated as different when
                                // the counts differ or an updated_at differs at the same index.
                                // Example: cached count 12, fresh count 12, item 3 with a newer
                                // updated_at gives true and a rebuild; all equal gives false and
                                // nothing is redrawn or stored. When the fresh data is empty the
                                // loop never runs, so the result stays false.
                                if (page == 1) {
                                    val savedData = userData.getString("days_" + day!!.id)
                                    val guideStoredObject = if (savedData!!.isNotEmpty()) true else false
                                    if (guideStoredObject) {
                                        val storedGuides: TemplateItem? = AppConstants.utils.jsonParser().fromJson(savedData, TemplateItem::class.java)
                                        cachedCount = storedGuides!!.count
                                        dataIsDifferent = false
                                        var index = 0
                                        while (index < responseStoredObject.data.size) {
                                            if (responseStoredObject.count > cachedCount || responseStoredObject.count < cachedCount || responseStoredObject.data[index].updated_at != storedGuides.data[index].updated_at) {
                                                dataIsDifferent = true
                                                break
                                            }
                                            index++
                                        }
                                    }
                                }

                                totalCount = responseStoredObject.count
                                // Any non-empty page means more may follow; an empty page ends
                                // paging.
                                hasMore = if (responseStoredObject.data.size > 0) true else false

                                if (dataIsDifferent) {
                                    // A successful first page replaces the cache with the raw
                                    // response text. Status false stops loading and shows the
                                    // empty view only when nothing is listed.
                                    if (responseStoredObject.status) {
                                        if (page == 1) {
                                            userData.putString("days_" + day!!.id, stringResponse)
                                        }
                                        setAdapter(responseStoredObject.data)
                                    } else {
                                        if (adapter != null) {
                                            adapter!!.isLoading = false
                                        }
                                        isLoading = false
                                        hasMore = false

                                        if (stringsList.size == 0) {
                                            if (findViewById<View>(R.id.emptyLayout) != null) {
                                                findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
                                                findViewById<AppCompatTextView>(R.id.emptyView).text = getString(R.string.no_template)
                                            }
                                        } else {
                                            if (findViewById<View>(R.id.emptyLayout) != null) {
                                                findViewById<View>(R.id.emptyLayout).visibility = View.GONE
                                            }
                                        }
                                    }
                                }
                                responseBody.close()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The spinner is stopped whether the response was parsed or an exception
                        // was caught above.
                        if (findViewById<SwipeRefreshLayout>(R.id.swipeContainer) != null) {
                            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                        }


                    }

                    // A failed request schedules a DeferredActivityTask, made with this activity
                    // and the retry count, on a new Handler 2000 ms later.
                    override fun onError(retryCount: Int) {
                        try {
                            Handler().postDelayed(DeferredActivityTask(this@DaysDetailActivity, retryCount, 0), 2000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Page 1 rebuilds the list, layout manager, adapter, listeners and banner. Any other page
     * shows the grid and posts responseList with 1 as a DeferredAction to the RecyclerView.
     * Nothing happens when the RecyclerView is absent from the layout.
     */
    fun setAdapter(responseList: ArrayList<Data>?) {
        try {
            if (findViewById<RecyclerView>(R.id.recyclerViewDaysDetail) != null) {
                if (page == 1) {
                    stringsList.clear()
                    // The header is the shared AppConstants.dataTypeFive object, so each call
                    // overwrites its viewType and desc before it goes to index 0.
                    if (day!!.description != null) {
                        val data = AppConstants.dataTypeFive
                        data.viewType = AppConstants.senaryTypeId
                        data.desc = day!!.description
                        stringsList.add(0, data)
                    }

                    // A null list throws here. The outer catch logs it and leaves the list
                    // cleared, or holding only the header.
                    stringsList.addAll(responseList!!)

                    // The size includes the header, so a day with a description never shows the
                    // empty layout from this check.
                    if (stringsList.size == 0) {
                        if (findViewById<View>(R.id.emptyLayout) != null) {
                            findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.emptyView).text = getString(R.string.no_template)
                        }
                        if (findViewById<RecyclerView>(R.id.recyclerViewDaysDetail) != null)
                            findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).visibility = View.GONE
                    } else {
                        if (findViewById<View>(R.id.emptyLayout) != null) {
                            findViewById<View>(R.id.emptyLayout).visibility = View.GONE
                        }
                        if (findViewById<RecyclerView>(R.id.recyclerViewDaysDetail) != null)
                            findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).visibility = View.VISIBLE
                    }



                    // The span count comes from the user's saved EditorState.CHANGE_SPAN_SIZE. The
                    // anonymous manager scrolls vertically only.
                    val spanCount = userData.getInt(EditorState.CHANGE_SPAN_SIZE)
                    val layoutManager = object : StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
                        override fun supportsPredictiveItemAnimations(): Boolean {
                            return true
                        }

                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }

                        override fun canScrollVertically(): Boolean {
                            return true
                        }
                    }
                    // With GAP_HANDLING_NONE the manager does not move items to fill gaps between
                    // spans.
                    layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                    layoutManager.reverseLayout = false
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).layoutManager = layoutManager
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)!!.setHasFixedSize(true)
                    if (findViewById<RecyclerView>(R.id.recyclerViewDaysDetail) != null)
                        adapter = FilterAdapter(this, stringsList, findViewById<AppCompatImageView>(R.id.spanImg), findViewById(R.id.recyclerViewDaysDetail))
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)!!.adapter = adapter
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)!!.itemAnimator = null
                    if (findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)!!
                            .itemAnimator is SimpleItemAnimator) {
                        (findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
                    }
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeContainer) != null) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isEnabled = true
                    }

                    // The adapter was just replaced, so its long-click, click and load-more
                    // listeners must be set again here. Load more posts a DelayedUiRunnable with 2
                    // on the RecyclerView.
                    adapter!!.longClickListener = DaysDetailItemClickListener(this)

                    adapter!!.clickListener = ItemClickListener(this, 0)

                    adapter!!.loadMoreListener = object : AdapterCallback {
                        override fun onLoadMore() {
                            findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).post(DelayedUiRunnable(this@DaysDetailActivity, 2))
                        }
                    }

                    findViewById<AppCompatImageView>(R.id.spanImg)!!.setOnClickListener(MultiActionClickListener3(this, 0))

                    //Scroll Listener
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).addOnScrollListener(ScrollListener(layoutManager, this))

                    hideKeyboard()
                    findViewById<AppBarLayout>(R.id.appbarLayout).elevation = 0f

                    // After a fresh first page, both loading flags are cleared and paging is open
                    // again.
                    adapter!!.isLoading = false
                    isLoading = false
                    hasMore = true

                    // No banner on a first run. AD_STATUS 1 or 2 loads the banner through
                    // adMobUtils with both unit ids; any other value uses the Facebook banner
                    // only.
                    if (MyApplication.instance.isFirstRun()) {
                        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
                    } else {
                        if (userData.getInt("AD_STATUS") == 1 || userData.getInt("AD_STATUS") == 2) {
                            MyApplication.instance.adMobUtils().loadBanner(findViewById<ConstraintLayout>(R.id.adLayout), getString(R.string.admob_banner_search_result), getString(R.string.facebook_banner_search_result))
                        } else {
                            MyApplication.instance.facebookAdUtils.loadBanner(findViewById<ConstraintLayout>(R.id.adLayout), getString(R.string.facebook_banner_search_result))
                        }
                    }
                } else {
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)!!
                        .visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerViewDaysDetail)!!
                        .post(DeferredAction(
                            this@DaysDetailActivity,
                            responseList,
                            1
                        ))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            MyApplication.instance
        }
    }


    /**
     * The layout must be set before any findViewById, and day must be read before loadDays, which
     * uses day!!. The receiver is registered before loading, so the broadcast sent by
     * showNoInternet reaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_days_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarDaysDetail))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)

        // A missing extras bundle or a "childArray" value that is not a Day throws here and stops
        // the activity.
        day = intent.extras!!.getSerializable("childArray") as Day
        downloadHelper = FileDownloader(this)
        downloadHelper!!.listener = this
        val filter = android.content.IntentFilter()
        filter.addAction(AppConstants.checkInternetAction)
        filter.addAction(AppConstants.clearDetailMonthsAction)
        filter.addAction(AppConstants.premiumPurchasedKey)
        registered = true
        AppConstants.utils.registerAppReceiver(this, receiver, filter)
        findViewById<AppCompatTextView>(R.id.toolbarTitle).text = day!!.name
        loadDays()


        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            // A pull to refresh asks the first page again.
            page = 1
            loadDays()
        }

        // The try-again button click goes to an ActionDispatchClickListener made with this
        // activity and 0.
        findViewById<AppCompatTextView>(R.id.tryAgainBtn).setOnClickListener(ActionDispatchClickListener(this, 0))
    }


    /**
     * Only builds the dialog; startDownload shows it. requestFeature has to come before
     * setContentView on Android. The window starts as not focusable, and back key presses go to
     * BackKeyListener because the dialog cannot be cancelled.
     */
    fun showDownloadDialog(message: String) {
        try {
            progressDialog = Dialog(this@DaysDetailActivity)
            progressDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            progressDialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            progressDialog!!.setContentView(R.layout.layout_progress_dialog)
            progressDialog!!.setCancelable(false)
            progressDialog!!.findViewById<AppCompatTextView>(R.id.messageView).text = message
            progressDialog!!.setOnKeyListener(BackKeyListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unregisters the receiver registered in onCreate before the base teardown runs.
     */
    override fun onDestroy() {
        if (registered)
            unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Checks the network again before acting. It broadcasts checkInternetAction, which the
     * receiver handles with the same offline branch, and shows the empty layout only when nothing
     * is listed.
     */
    fun showNoInternet() {
        try {
            val myIntent = Intent()
            if (!AppConstants.utils.isNetworkAvailable(applicationContext)) {
                myIntent.action = AppConstants.checkInternetAction
                sendBroadcast(myIntent)
                findViewById<ConstraintLayout>(R.id.snackBarNoInternet)!!.visibility = View.GONE
                if (stringsList.size == 0) {
                    findViewById<View>(R.id.emptyLayout)!!.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Toggles spanImg from the first visible position of the first span: shown at or beyond
     * EditorState.MAX_COUNT, hidden below it, and left as is when that position is NO_POSITION.
     */
    internal inner class ScrollListener(private val layoutManager: StaggeredGridLayoutManager, private val activity_: DaysDetailActivity) : RecyclerView.OnScrollListener() {


        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val mFirstPositions = IntArray(layoutManager.spanCount)
            layoutManager.findFirstVisibleItemPositions(mFirstPositions)
            val firstVisibleItemPosition = mFirstPositions[0]
            if (findViewById<AppCompatImageView>(R.id.spanImg) != null) {
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition >= EditorState.MAX_COUNT) {
                    findViewById<AppCompatImageView>(R.id.spanImg)!!.visibility = View.VISIBLE
                } else if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    findViewById<AppCompatImageView>(R.id.spanImg)!!.visibility = View.GONE
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val mFirstPositions = IntArray(layoutManager.spanCount)
            layoutManager.findFirstVisibleItemPositions(mFirstPositions)
            val firstVisibleItemPosition = mFirstPositions[0]
            if (findViewById<AppCompatImageView>(R.id.spanImg) != null) {
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition >= EditorState.MAX_COUNT) {
                    findViewById<AppCompatImageView>(R.id.spanImg)!!.visibility = View.VISIBLE
                } else if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    findViewById<AppCompatImageView>(R.id.spanImg)!!.visibility = View.GONE
                }
            }

            try {
                // Each scroll event hides the keyboard and sets the app bar elevation.
                activity_.hideKeyboard()
                // App bar elevation follows the scroll offset up to 8
                if (activity_.findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).computeVerticalScrollOffset() > 80) {
                    activity_.findViewById<AppBarLayout>(R.id.appbarLayout).elevation =
                        8f
                } else {
                    // Integer division: an offset of 40 gives 5f and 7 gives 0f. An offset of
                    // exactly 80 still takes this branch and gives 10f, while 81 gives 8f.
                    activity_.findViewById<AppBarLayout>(R.id.appbarLayout).elevation = (activity_.findViewById<RecyclerView>(R.id.recyclerViewDaysDetail).computeVerticalScrollOffset() / 8).toFloat()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }
    }


    /**
     * Loading flag of the activity, cleared together with adapter.isLoading when a first page is
     * rebuilt or a response has status false.
     */
    @JvmField var isLoading: Boolean = false

    /**
     * Builds the progress dialog with the download message and shows it only when it is not
     * already showing. The not-focusable flag is cleared after show, so the window becomes
     * focusable once it is on screen.
     */
    fun startDownload() {
        try {
            showDownloadDialog(MyApplication.instance.context!!.getString(R.string.download_template1))
            try {
                if (progressDialog != null && !progressDialog!!.isShowing) {
                    progressDialog!!.show()
                    progressDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Finishes the activity, then lets the base class handle the back press.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    /**
     * The home button finishes the activity; the item is still passed on to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Hides the banner area on a first run each time the activity resumes.
     */
    override fun onResume() {
        if (MyApplication.instance.isFirstRun()) {
            findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        }
        super.onResume()
    }

    /**
     * doInBackground always returns false, so every change happens in onPostExecute on the main
     * thread. With isRemoving true and a view, it toggles the item's favourite state.
     */
    inner class FavoriteTask(
        var activity: Activity,
        var position: Int,
        var mDataBean: Data,
        var isRemoving: Boolean,
        var itemView: View?
    ) : CoroutineAsyncTask<Void?, Void?, Boolean?>() {

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg p0: Void?): Boolean {
            var action = false
            try {

            } catch (e: Exception) {
                action = false
                e.printStackTrace()
            }


            return action
        }


        override fun onPostExecute(result: Boolean?) {
            try {
                adapter!!.notifyItemChanged(position)
                // Without a removal flag or a view, only the cell at position is redrawn.
                if (!isRemoving || itemView == null) {
                    return
                }
                try {
                    // A local favourite is deleted and removed on the server. Otherwise it is
                    // saved locally and added on the server. Each toggle fades in a new icon.
                    val fav = MyApplication.instance.dbHelper.isFavourite(mDataBean.name)
                    if (fav) {
                        MyApplication.instance.dbHelper.deleteFavourite(mDataBean.name)
                        val rotation = AnimationUtils.loadAnimation(activity, com.talrivo.R.anim.fade_in_1)
                        (itemView!!.findViewById<ImageView>(com.talrivo.R.id.favouriteImageView)).animation = rotation
                        rotation.start()
                        (itemView!!.findViewById<ImageView>(com.talrivo.R.id.favouriteImageView)).setImageResource(com.talrivo.R.drawable.favorite_icon_checked)
                        RetrofitHelper().removeFavourite(mDataBean.id.toString())
                    } else {
                        val favJson = AppConstants.utils.jsonParser().toJson(mDataBean, Data::class.java)
                        MyApplication.instance.dbHelper.saveServerMapping(mDataBean.name, mDataBean.id.toString(), favJson)
                        // The counter goes up on every add. The snackbar shows only while it stays
                        // below 2: a first add moves it from 0 to 1 and shows the snackbar, and a
                        // second add reaches 2 and does not.
                        userData.putInt(EditorState.FAV_CLICK, userData.getInt(EditorState.FAV_CLICK) + 1)
                        if (userData.getInt(EditorState.FAV_CLICK) < 2) {
                            Snackbar
                                .make(findViewById<RecyclerView>(R.id.recyclerViewDaysDetail), MyApplication.instance.context!!.getString(R.string.fav_message), Snackbar.LENGTH_LONG).show()
                        }
                        val rotation = AnimationUtils.loadAnimation(activity, com.talrivo.R.anim.fade_in_1)
                        (itemView!!.findViewById<ImageView>(com.talrivo.R.id.favouriteImageView)).animation = rotation
                        rotation.start()
                        (itemView!!.findViewById<ImageView>(com.talrivo.R.id.favouriteImageView)).setImageResource(com.talrivo.R.drawable.like_icon)
                        RetrofitHelper().addFavourite(mDataBean.id.toString())
                    }
                    // After either change the cell is redrawn and updateFavouriteAction is
                    // broadcast for other listeners.
                    adapter!!.notifyItemChanged(mDataBean.adapterPosition)
                    val myIntent = Intent()
                    myIntent.action = AppConstants.updateFavouriteAction
                    this@DaysDetailActivity.sendBroadcast(myIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Removes any pending timeoutRunnable from the activity's handler. It is called when the
         * rewarded ad loads or fails, so the timeout does not fire after that.
         */
        fun cancelTimeout(activity: DaysDetailActivity) {
            try {
                (activity.handler).removeCallbacks(activity.timeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * A single DialogHolder shared by the whole process, created on first use by the init block.
     */
    @JvmField val interstitialManager: DialogHolder

    /**
     * Property initializers and init blocks run in declaration order, so handler exists before
     * this block and timeoutRunnable after it.
     */
    init {
        if (DialogHolder.instance == null) {
            DialogHolder.instance = DialogHolder()
        }
        interstitialManager = DialogHolder.instance!!
    }


    /**
     * MultiTaskRunnable2 made with this activity and 0. loadAdThenDownload posts it when an ad has
     * to be requested, and cancelTimeout removes it.
     */
    @JvmField val timeoutRunnable = MultiTaskRunnable2(this, 0)

    /**
     * index points into stringsList, and the item there is downloaded after the ad closes. The
     * listener is installed before any show or load call, so no callback is missed.
     */
    fun loadAdThenDownload(index: Int) {
        try {
            MyApplication.instance.facebookAdUtils.rewardedListener = object : FacebookBannerAd.RewardedCallback {
                override fun onRewardedLoaded() {
                    cancelTimeout(this@DaysDetailActivity)
                    MyApplication.instance.facebookAdUtils.showRewarded()
                    if (interstitialManager!!.dialog != null && interstitialManager!!.dialog!!.isShowing) {
                        interstitialManager!!.hide()
                    }
                }

                override fun onRewardedClosed() {
                    // The listener is cleared and the next ad preloaded before the download
                    // starts. The download runs on close whatever onRewardEarned reported, because
                    // that callback does nothing.
                    MyApplication.instance.facebookAdUtils.rewardedListener = null
                    MyApplication.instance.facebookAdUtils.loadRewarded()
                    try {
                        downloadHelper!!.download(stringsList[index])
                        startDownload()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onRewardEarned() {

                }

                override fun onRewardedFailed() {
                    // On failure the timeout is cancelled, the listener cleared, a new ad
                    // requested, the holder's dialog hidden and a failure snackbar shown on the
                    // toolbar.
                    cancelTimeout(this@DaysDetailActivity)
                    MyApplication.instance.facebookAdUtils.rewardedListener = null
                    MyApplication.instance.facebookAdUtils.loadRewarded()
                    if (interstitialManager!!.dialog != null && interstitialManager!!.dialog!!.isShowing) {
                        interstitialManager!!.hide()
                    }
                    if (findViewById<Toolbar>(R.id.toolbarDaysDetail) != null) {
                        AppConstants.utils.showSnackbar(findViewById<Toolbar>(R.id.toolbarDaysDetail), MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
                    }
                }
            }
            // A ready ad is shown at once. Otherwise a new ad is requested and the timeout
            // runnable is posted for 10 * 1000 = 10000 ms.
            if (MyApplication.instance.facebookAdUtils.isRewardedLoaded) {
                // A ready ad needs no timeout, so nothing is posted to the handler on this path.
                MyApplication.instance.facebookAdUtils.showRewarded()
                if (interstitialManager!!.dialog != null && interstitialManager!!.dialog!!.isShowing) {
                    interstitialManager!!.hide()
                }
            } else {
                MyApplication.instance.facebookAdUtils.loadRewarded()
                handler.postDelayed(timeoutRunnable,((10 * 1000).toLong()))
            }
        } catch (e: Exception) {
            // Any exception while setting up or showing leaves no listener behind, hides the
            // holder's dialog and shows the failure snackbar.
            e.printStackTrace()
            MyApplication.instance.facebookAdUtils.rewardedListener = null
            if (interstitialManager!!.dialog != null && interstitialManager!!.dialog!!.isShowing) {
                interstitialManager!!.hide()
            }
            if (findViewById<Toolbar>(R.id.toolbarDaysDetail) != null) {
                AppConstants.utils.showSnackbar(findViewById<Toolbar>(R.id.toolbarDaysDetail), MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
            }
        }

    }

}
