/*
 * Shows one category's stickers in a three-column grid and turns a tapped sticker into a result
 * for the calling activity. onViewInflated reads the arguments and calls loadFromCache, which
 * shows the cached first page and then asks the server. loadStickers fetches page `state`, and
 * showStickers either replaces the rows for page 1 or hands a later page to
 * StickerPreviewRunnable, while the adapter's load-more callback drives loadNextPage. state,
 * counter and isLoading are shared by these methods: the page number, the server's total and the
 * guard against overlapping requests. StickerLoadTask downloads the chosen sticker, records it in
 * StickersTable and finishes the activity with its path.
 */
package app.stickers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.BackgroundStickerAdapter
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.FileStore
import app.listeners.DelayedRunnable
import app.listeners.OtherAppsClickListener
import app.listeners.RateOrReloadClickListener
import app.listeners.ShowRunnable
import app.listeners.StickerClickListener
import app.listeners.WorkSpaceUiTask
import app.refresh.RefreshHandler
import com.reactiveandroid.query.Select
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.newdb.StickersTable
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.SubCatItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.CoroutineAsyncTask
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * The stickers of one category (argument "item", a DataBean; "type" 1 gives every row the
 * category's colour). Added over the sticker tabs by FolderSelectionListener mode 0. Page 1 is
 * cached per category; later pages load as the grid scrolls. A tapped sticker is downloaded into
 * the sticker folder by StickerLoadTask, stored in the stickers table and returned to the editor
 * as "name" (its path) and "isColor".
 */
class StickerListFragment : BaseLayoutFragment() {

    /**
     * The adapter is built over this same list, so the list is cleared and refilled in place
     * rather than replaced.
     */
    @JvmField
    var stickers: ArrayList<DataBean> = ArrayList()

    /**
     * Set to null on a page-1 reload, so showStickers creates a fresh adapter and layout manager.
     */
    @JvmField
    var adapter: BackgroundStickerAdapter? = null

    /**
     * The category from the "item" argument. Its id picks the cache key, the server filter and the
     * catId stored with each download.
     */
    private var selectedBean: DataBean? = null
    private var type = 1
    private var isReceiverRegistered = false
    /**
     * The last connectivity seen, so onConnectivityChanged reacts only to real changes.
     */
    private var isConnected = true
    /**
     * Cleared in onDestroyView, because its views belong to the destroyed view hierarchy.
     */
    private val viewCache = HashMap<Int, View?>()

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // A premium purchase makes the adapter rebind every row.
                if (intent?.action == AppConstants.premiumPurchasedKey) {
                    adapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_sticker_list

    fun getSelectedBean(): DataBean? = selectedBean

    override fun onViewInflated(view: View) {
        // Defaults to 1 when no "type" argument was passed.
        type = requireArguments().getInt("type", 1)
        selectedBean = requireArguments().getSerializable("item") as DataBean?
        isConnected = AppConstants.utils.isNetworkAvailable(hostActivity)
        // The flag stops the receiver from being registered twice; onDestroyView unregisters it
        // and clears the flag.
        if (!isReceiverRegistered) {
            AppConstants.utils.registerAppReceiver(hostActivity!!, receiver, IntentFilter(AppConstants.premiumPurchasedKey))
            isReceiverRegistered = true
        }
        try {
            (hostActivity as StickersActivity).findViewById<AppCompatTextView>(R.id.toolbar_title).text = selectedBean?.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findCachedView(R.id.imageViewTop)?.visibility = View.GONE
        findCachedView(R.id.imageViewTop)?.setOnClickListener(OtherAppsClickListener(this, 2))
        findCachedView(R.id.no_data_view)?.setOnClickListener(RateOrReloadClickListener(this, 2))
        val swipe = findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        val color = ContextCompat.getColor(hostActivity!!, R.color.ddd)
        swipe.setColorSchemeColors(color, color, color)
        // Pull-to-refresh is handled by RefreshHandler.
        swipe.setOnRefreshListener(RefreshHandler(this))
        loadFromCache()
    }

    /**
     * Example: a category with id 42 gives "RESPONSE_STICKERS_42"; with no category the key ends
     * in 0.
     */
    private fun cacheKey(): String = "RESPONSE_STICKERS_" + (selectedBean?.id ?: 0)

    /** Shows the cached page 1 at once, then reloads it when online or shows the empty view. */
    fun loadFromCache() {
        try {
            stickers.clear()
            adapter?.notifyDataSetChanged()
            // Paging goes back to page 1 before the cached page is shown, because showStickers
            // replaces rows only when state is 1.
            state = 1
            val cached = storeUserData.getString(cacheKey())
            if (!cached.isNullOrEmpty()) {
                val response = AppConstants.utils.buildDefaultConfig().fromJson(cached, SubCatItem::class.java)
                // counter is the server's total, which loadNextPage compares with the number of
                // rows shown.
                counter = response.count
                showStickers(response.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block runs even when the cached JSON fails to parse, so the network load
            // still starts.
            if (AppConstants.utils.isNetworkAvailable(hostActivity)) {
                findCachedView(R.id.no_data_view)?.visibility = View.GONE
                // With cached rows on screen, the request runs without the spinner and without
                // clearing the list. With none, it is a full reload.
                loadStickers(stickers.size == 0)
            } else if (stickers.size == 0) {
                findCachedView(R.id.no_data_view)?.visibility = View.VISIBLE
                (hostActivity as StickersActivity).showNoInternetMessage()
            }
        }
    }

    /** Loads the page in state (page 1 after a reset). */
    fun loadData() {
        // Example: right after loadFromCache, state is 1; an empty list makes this a full reload,
        // otherwise page `state` is fetched without clearing.
        loadStickers(state == 1 && stickers.size == 0)
    }

    /**
     * Asks the server for page `state` of the category's stickers. A reload of page 1 shows the
     * spinner and drops the list first.
     */
    fun loadStickers(isReload: Boolean) {
        try {
            // Cleared in onSuccess, or when building or posting the request throws, so
            // loadNextPage won't start a second request meanwhile.
            isLoading = true
            if (state == 1 && isReload) {
                (findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout?)?.isRefreshing = true
                if (adapter != null) {
                    stickers.clear()
                    adapter!!.notifyDataSetChanged()
                    // Dropping the adapter makes showStickers build a new one.
                    adapter = null
                }
            }
            val helper = RetrofitHelper()
            val params = helper.buildParams()
            // Pages by limit and page, and asks for active stickers of this category with status
            // 1, sorted ascending by sort. The conditions travel as a JSON array in "where".
            params["limit"] = AppConstants.defaultLimit.toString()
            params["page"] = state.toString()
            params["order_by"] = "sort"
            params["order_by_type"] = "asc"
            params["filter"] = "active"
            val where = JSONArray()
            where.put(helper.buildCondition("status", "1"))
            where.put(helper.buildCondition("category_id", (selectedBean?.id ?: 0).toString()))
            params["where"] = where.toString()
            listener = helper.getApi().get("stickers", params)
            helper.enqueue(listener!!, object : RetrofitHelper.ResponseCallback {
                override fun onSuccess(body: Response<ResponseBody>) {
                    (findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout?)?.isRefreshing = false
                    try {
                        val raw = body.body()?.string()
                        // Only page 1 is stored, so the cache always holds the first page that
                        // loadFromCache shows next time.
                        if (!raw.isNullOrEmpty() && state == 1) {
                            storeUserData.putString(cacheKey(), raw)
                        }
                        val response = AppConstants.utils.buildDefaultConfig().fromJson(raw, SubCatItem::class.java)
                        // A false status leaves the rows as they are and shows the empty view only
                        // when the list is empty.
                        if (response.status) {
                            counter = response.count
                            showStickers(response.data)
                        } else if (stickers.size == 0) {
                            findCachedView(R.id.no_data_view)?.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    isLoading = false
                }

                override fun onError(code: Int) {
                    (findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout?)?.isRefreshing = false
                    try {
                        // The error code goes to WorkSpaceUiTask after 2 s. isLoading is reset
                        // here only if posting throws.
                        Handler().postDelayed(WorkSpaceUiTask(code, this@StickerListFragment), 2000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isLoading = false
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            isLoading = false
        }
    }

    /** Page 1 replaces the grid's rows; later pages are appended by StickerPreviewRunnable. */
    fun showStickers(list: ArrayList<DataBean>) {
        try {
            val recyclerView = findCachedView(R.id.recyclerViewStickers) as RecyclerView
            // A page after the first goes to StickerPreviewRunnable, posted on the grid, and the
            // listeners below are not set again for it.
            if (state != 1) {
                recyclerView.post(StickerPreviewRunnable(this, list, 0))
                return
            }
            stickers.clear()
            stickers.addAll(list)
            // Example: an empty page 1 shows the empty view.
            findCachedView(R.id.no_data_view)?.visibility = if (stickers.size == 0) View.VISIBLE else View.GONE
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            } else {
                recyclerView.layoutManager = GridLayoutManager(hostActivity, 3)
                (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                adapter = BackgroundStickerAdapter(
                    hostActivity,
                    stickers,
                    recyclerView,
                    this,
                    findCachedView(R.id.imageViewTop) as AppCompatImageView?,
                    selectedBean?.bg_color ?: "",
                    type
                )
                recyclerView.adapter = adapter
            }
            // Set again on every page-1 call, including when the adapter is reused.
            adapter!!.onItemClickListener = StickerClickListener(this, 1)
            adapter!!.loadMoreListener = object : AdapterCallback {
                override fun onLoadMore() {
                    // Posted to the grid, so the next page starts after the adapter's current
                    // callback has returned.
                    recyclerView.post { loadNextPage() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Asks for the next page while fewer stickers are shown than the server counted. */
    private fun loadNextPage() {
        // Example: with counter 45 and 45 rows shown, no request is made. The adapter's isLoading
        // is cleared so it can ask again later.
        if (stickers.size == 0 || stickers.size >= counter || isLoading) {
            adapter?.isLoading = false
            return
        }
        if (AppConstants.utils.isNetworkAvailable(hostActivity)) {
            // The page number rises before loadStickers, which reads state both for the page
            // parameter and for its page-1 checks.
            state++
            loadStickers(false)
        } else {
            adapter?.isLoading = false
        }
    }

    override fun onConnectivityChanged(connected: Boolean) {
        if (isConnected == connected) return
        isConnected = connected
        try {
            val bar = (hostActivity as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
            if (connected) {
                bar?.visibility = View.GONE
                // Back online, ShowRunnable(this, 3) runs after 0.5 s; offline,
                // DelayedRunnable(this, 2) runs after 1.5 s.
                Handler().postDelayed(ShowRunnable(this, 3), 500)
            } else {
                bar?.visibility = View.VISIBLE
                Handler().postDelayed(DelayedRunnable(this, 2), 1500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        // Clearing the flag lets a later onViewInflated register the receiver again.
        if (isReceiverRegistered) {
            hostActivity!!.unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
        try {
            (hostActivity as StickersActivity).findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.stickers_web)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
        // Cleared after super, so no view of the old hierarchy is returned once a new view is
        // inflated.
        viewCache.clear()
    }

    /** Looks a view of the inflated page up once and caches it; a missing view is not cached. */
    fun findCachedView(id: Int): View? {
        // A failed lookup is not cached, so it is tried again on the next call.
        var result = viewCache[id]
        if (result == null) {
            result = view?.findViewById(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }

    /**
     * Downloads a sticker into the sticker folder, records it in the stickers table (the
     * downloaded-stickers page lists that table) and returns it to the editor. Unless quiet, a
     * progress dialog shows meanwhile.
     */
    inner class StickerLoadTask(
        private val context: Context,
        private val bean: DataBean,
        private val quiet: Boolean
    ) : CoroutineAsyncTask<Void?, Void?, File?>() {

        override fun onPreExecute() {
            // When quiet, no dialog is shown, but onPostExecute still calls dismissDialog.
            if (!quiet) {
                showDialog(getString(R.string.please_wait))
                showProgressDialog(true)
            }
        }

        override fun doInBackground(vararg params: Void?): File? {
            return try {
                // A bean without an image gives no file, which leads to the no-internet message in
                // onPostExecute.
                val image = bean.sticker_image ?: return null
                // Example: webp "a.webp" gives extension "webp"; a name "star" with no dot falls
                // back to "png".
                val fileName = if (image.webp.isNullOrEmpty()) image.name else image.webp
                val extension = fileName.substringAfterLast('.', "png")
                // The file is named after the sticker, so another sticker with the same name in
                // that folder is overwritten.
                val file = File(FileStore.getStickerDir(context), bean.name + "." + extension)
                // use closes both streams, even when copying throws.
                URL(image.folder_path + fileName).openStream().use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                // The row is looked up by server id and updated, so downloading the same sticker
                // again keeps one row.
                val row = Select.from(StickersTable::class.java)
                    .where("serverId = ?", bean.id.toString()).fetchSingle() ?: StickersTable()
                row.serverId = bean.id.toString()
                // Without a category, catId is 0 and catName is empty.
                row.catId = (selectedBean?.id ?: 0).toLong()
                row.catName = selectedBean?.name ?: ""
                row.name = bean.name
                row.path = file.absolutePath
                row.paid = bean.paid
                row.bgColor = bean.bg_color ?: ""
                row.isColor = bean.color
                row.lock = bean.lock
                row.save()
                file
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure in the download, the file or the database returns null.
                null
            }
        }

        override fun onPostExecute(result: File?) {
            dismissDialog()
            // Returns without a result when the fragment is no longer attached; the dialog has
            // already been dismissed either way.
            val activity = activity ?: return
            if (result != null && result.exists()) {
                val intent = Intent()
                intent.putExtra("name", result.absolutePath)
                intent.putExtra("isColor", bean.color)
                activity.setResult(Activity.RESULT_OK, intent)
                // The caller receives "name" (the absolute path) and "isColor" with RESULT_OK.
                activity.finish()
            } else {
                (activity as StickersActivity).showNoInternetMessage()
            }
        }
    }

    companion object {
        const val INITIAL_STATE = 0
        const val DEFAULT_FLAG = 0
    }
}
