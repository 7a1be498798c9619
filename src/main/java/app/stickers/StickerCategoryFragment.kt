/*
 * Shows a two-column grid of sticker categories that a remote "stickercategories" endpoint serves
 * a page at a time, with the first page cached as raw JSON in storeUserData. onViewInflated
 * records connectivity, registers a broadcast receiver and calls loadCachedCategories, which
 * renders any cached page and then, when online, calls loadCategories. Responses flow into
 * showCategories. On page 1 it replaces the shared categories list and builds or refreshes the
 * PreviewAdapter; later pages are handed to CategoryListTask. The inherited state field is sent as
 * the page number, so it must be 1 before a first-page load. The receiver is unregistered in
 * onDestroyView.
 */
package app.stickers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.SubCatItem
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Response
import app.adapters.PreviewAdapter
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.EditorState
import app.listeners.ActionClickListener3
import app.listeners.DeferredActionTask
import app.listeners.RetryRunnable
import app.listeners.WorkSpaceTaskRunnable
import app.tasks2.ImageCallbackTask

/**
 * Suppresses the deprecation warnings from the no-argument Handler() constructor used for every
 * delayed task in this class.
 */
@Suppress("DEPRECATION")
class StickerCategoryFragment : BaseLayoutFragment() {

    /**
     * Null until showCategories first builds it; a first-page reload sets it back to null so the
     * next showCategories creates a fresh adapter and RecyclerView setup.
     */
    @JvmField
    var categoryAdapter: PreviewAdapter? = null
    /**
     * The same list instance is passed to PreviewAdapter, so every clear or addAll here must be
     * followed by a notify call for the grid to stay in step with it.
     */
    @JvmField
    var categories: ArrayList<DataBean> = ArrayList()
    /**
     * Prevents registering the receiver twice when the view is inflated again; onDestroyView
     * resets it after unregistering.
     */
    var isReceiverRegistered: Boolean = false
    /** The last connectivity state; set from the device when the view is inflated. */
    var isConnected: Boolean = false

    /**
     * Handles only the two actions added to the filter in onViewInflated; any other intent is
     * ignored.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {

        val defaultValue = 0

        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (intent != null) {
                    // On a connectivity broadcast, the in-flight request held in listener is
                    // cancelled before ImageCallbackTask (code 5) is scheduled 500 ms later.
                    if (intent.action == AppConstants.checkInternetAction) {
                        if (listener != null) {
                            listener!!.cancel()
                        }

                        Handler().postDelayed(ImageCallbackTask(this@StickerCategoryFragment, 5), 500)
                    } else if (intent.action == EditorState.stateChangedAction) {
                        if (categoryAdapter != null) {
                            categoryAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are swallowed so that a failing broadcast never crashes the host
                // activity.
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.alpha_stickercategory_fragment
    }

    override fun onViewInflated(view: View) {
        // Must be set before loadCachedCategories, whose finally block reads isConnected to choose
        // between a network load and the offline view.
        isConnected = AppConstants.utils.isNetworkAvailable(hostActivity)
        // The swipeground image starts hidden; the scroll listeners in showCategories show it once
        // the first fully visible item reaches AppConstants.defaultLimit.
        requireView().findViewById<AppCompatImageView>(R.id.swipeground).visibility = View.GONE
        if (!isReceiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(AppConstants.checkInternetAction)
            intentFilter.addAction(EditorState.stateChangedAction)
            // Registered through the app's helper on hostActivity and later removed with
            // hostActivity.unregisterReceiver, so both calls must use the same activity.
            AppConstants.utils.registerAppReceiver(hostActivity!!, receiver, intentFilter)
            isReceiverRegistered = true
        }
        // Cached data is shown before the refresh and click listeners are attached.
        loadCachedCategories()
        requireView().findViewById<AppCompatImageView>(R.id.swipeground)
            .setOnClickListener(ActionClickListener3(this, 3))
        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // All three spinner colours are the same resource, so the refresh indicator does not cycle
        // colours.
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(hostActivity!!, R.color.ddd),
            ContextCompat.getColor(
                hostActivity!!,
                R.color.ddd
            ),
            ContextCompat.getColor(hostActivity!!, R.color.ddd)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener(RefreshListener(this))
    }

    /**
     * Requests page number state with 20 items per page, sorted ascending by sort and limited to
     * rows where status is 1 and scheduled is 0; the result goes to showCategories or, on failure,
     * to a delayed retry.
     */
    fun loadCategories(isReload: Boolean) {
        try {
            // Only a first-page reload shows the spinner, empties the list and drops the adapter;
            // with isReload false the current items stay visible until the response replaces them.
            if (state == 1 && isReload) {
                val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                swipeRefreshLayout?.let { container ->
                    container.isRefreshing = isReload
                }

                if (categoryAdapter != null) {
                    categories.clear()
                    categoryAdapter!!.notifyDataSetChanged()
                    categoryAdapter = null
                }
            }

            val helper = RetrofitHelper()
            val params = helper.buildParams()
            params["limit"] = "20"
            params["page"] = state.toString()
            params["order_by"] = "sort"
            params["filter"] = "active"
            params["order_by_type"] = "asc"

            // The where parameter is a JSON array of conditions serialized to a string, here two
            // conditions for status and scheduled.
            val whereClause = JSONArray()
            whereClause.put(helper.buildCondition("status", "1"))
            whereClause.put(helper.buildCondition("scheduled", "0"))
            params["where"] = whereClause.toString()

            // The call is kept in listener so the receiver can cancel it when connectivity
            // changes.
            listener = helper.getApi().get("stickercategories", params)

            helper.enqueue(listener!!, object : RetrofitHelper.ResponseCallback {
                override fun onSuccess(body: Response<ResponseBody>) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.let { container ->
                        container.isRefreshing = false
                    }
                    try {
                        val rawPayload = body.body()?.string()
                        // Only first-page responses are cached; for example, a page-3 response is
                        // parsed but never stored, so the cache always holds page 1.
                        if (!rawPayload.isNullOrEmpty() && state == 1) {
                            storeUserData.putString("RESPONSE_STICKER_CATEGORY", rawPayload)
                        }

                        val response = AppConstants.utils.buildDefaultConfig().fromJson(rawPayload, SubCatItem::class.java)
                        if (response.status) {
                            // counter keeps the total count reported by the server alongside the
                            // page data.
                            counter = response.count
                            showCategories(response.data)
                        } else if (categories.size == 0) {
                            view?.findViewById<View>(R.id.empty_view)?.let { it.visibility = View.VISIBLE }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(i: Int) {
                    try {
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.let { container ->
                            container.isRefreshing = false
                        }
                        val handler = Handler()
                        // Retries after 2 s with RetryRunnable, which receives the error code i.
                        handler.postDelayed(RetryRunnable(i, this@StickerCategoryFragment), 2000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Shows the cached categories, then loads them from the network when online or shows the offline view when nothing is cached. */
    fun loadCachedCategories() {
        try {
            // The !! throws when no cache has been stored; the catch absorbs it and the finally
            // block still runs the network load or the offline view.
            val cached = storeUserData.getString("RESPONSE_STICKER_CATEGORY")!!
            categories.clear()
            if (categoryAdapter != null) categoryAdapter!!.notifyDataSetChanged()
            // Resetting state to 1 makes showCategories take the replace-the-list path and makes
            // the next request ask for page 1.
            state = 1
            if (cached.isNotEmpty()) {
                val response = AppConstants.utils.buildDefaultConfig().fromJson(cached, SubCatItem::class.java)
                counter = response.count
                showCategories(response.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (isConnected) {
                // isReload is true only when the cache yielded nothing. For example, 12 cached
                // items give loadCategories(false): no spinner and no clearing, and the cached
                // rows stay until fresh data arrives.
                loadCategories(categories.size == 0)
                val constraintLayout = (hostActivity as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                constraintLayout.visibility = View.GONE
            } else if (view?.findViewById<View>(R.id.no_internet) != null &&
                categories.size == 0) {
                // Offline with an empty list shows no_internet; in both branches the activity's
                // snackBarNoInternet is hidden.
                requireView().findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
                val activityBase = hostActivity as StickersActivity
                val constraintLayout = activityBase.findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                constraintLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Page 1 replaces the whole list and sets up the grid; any other page is posted to
     * CategoryListTask with the new items instead of being merged here.
     */
    fun showCategories(dataBeans: ArrayList<DataBean>) {
        try {
            if (state == 1) {
                categories.clear()
                categories.addAll(dataBeans)
                if (categories.size == 0) {
                    if (view?.findViewById<View>(R.id.empty_view) != null) {
                        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                    }
                } else {
                    if (view?.findViewById<View>(R.id.empty_view) != null) {
                        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
                    }
                    if (view?.findViewById<View>(R.id.no_internet) != null) {
                        requireView().findViewById<View>(R.id.no_internet).visibility = View.GONE
                    }
                }

                // The adapter is reused only while it is still attached to this RecyclerView;
                // after a reload nulls it, or on a newly inflated view, the layout manager and
                // adapter are rebuilt.
                if (categoryAdapter != null &&
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).adapter === categoryAdapter) {
                    categoryAdapter!!.notifyDataSetChanged()
                } else {
                    val layoutManager = GridLayoutManager(hostActivity, 2)

                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(i: Int): Int {
                            // An item whose viewType equals EditorState.SMALL_SPAN_COUNT fills
                            // both columns, and every other item fills one. The lookup indexes
                            // categories directly, so the list must match the adapter's item
                            // count.
                            return if (categories[i].viewType == EditorState.SMALL_SPAN_COUNT) 2 else 1
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).layoutManager = layoutManager
                    val itemAnimator = requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).itemAnimator
                    if (itemAnimator is SimpleItemAnimator) {
                        // With change animations off, rows refreshed by notifyDataSetChanged are
                        // redrawn in place instead of cross-fading.
                        itemAnimator.supportsChangeAnimations = false
                    }

                    categoryAdapter = PreviewAdapter(
                        hostActivity!!,
                        categories,
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory),
                        requireView().findViewById<AppCompatImageView>(R.id.swipeground)
                    )

                    requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).adapter = categoryAdapter
                    // Keeps up to 20 off-screen item views bound so that scrolling back does not
                    // rebind them.
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).setItemViewCacheSize(20)
                }

                // Both listeners are assigned after either branch, so a reused adapter and a new
                // one end up wired the same way.
                categoryAdapter!!.onItemClickListener = FolderSelectionListener(this, 0)
                categoryAdapter!!.loadMoreListener = object : AdapterCallback {
                    override fun onLoadMore() {
                        // Load-more is posted to the RecyclerView's message queue, so
                        // WorkSpaceTaskRunnable (code 3) runs after the adapter callback returns
                        // instead of inside it.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).post(WorkSpaceTaskRunnable(this@StickerCategoryFragment, 3))
                    }
                }

                view?.findViewById<RecyclerView>(R.id.recyclerViewStickerCategory)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {
                        try {
                            val firstCompletelyVisibleItemPosition =
                                (requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                            if (view?.findViewById<AppCompatImageView>(R.id.swipeground) != null) {
                                // With a hypothetical defaultLimit of 10, a first fully visible
                                // position of 12 shows swipeground and 3 hides it; NO_POSITION
                                // (-1), as during layout, leaves it unchanged.
                                if (firstCompletelyVisibleItemPosition != RecyclerView.NO_POSITION && firstCompletelyVisibleItemPosition >= AppConstants.defaultLimit) {
                                    requireView().findViewById<AppCompatImageView>(R.id.swipeground).visibility =
                                        View.VISIBLE
                                    // Returns early so the hide branch below cannot run once the
                                    // button has been shown.
                                    return
                                }
                                if (firstCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
                                    requireView().findViewById<AppCompatImageView>(R.id.swipeground).visibility =
                                        View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
                        try {
                            val firstVisibleItemPosition =
                                (requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory).layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                            if (view?.findViewById<AppCompatImageView>(R.id.swipeground) != null) {
                                if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition >= AppConstants.defaultLimit) {
                                    requireView().findViewById<AppCompatImageView>(R.id.swipeground).visibility =
                                        View.VISIBLE
                                } else if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                                    requireView().findViewById<AppCompatImageView>(R.id.swipeground).visibility =
                                        View.GONE
                                }
                            }

                            // The app bar elevation is recomputed on every scroll step from the
                            // current offset.
                            updateAppBarElevation()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

                val appBarLayout = (hostActivity as StickersActivity).findViewById<AppBarLayout>(R.id.app_bar)
                // A fresh first page starts at the top, so the app bar elevation is reset to zero.
                ViewCompat.setElevation(appBarLayout, 0F)
            } else {
                // Posting defers the hand-off of later pages to the RecyclerView's queue instead
                // of touching the list mid-callback.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewStickerCategory)
                    .post(CategoryListTask(this, dataBeans))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        if (isReceiverRegistered) {
            // The receiver is unregistered before super.onDestroyView, while hostActivity is still
            // reachable through this fragment.
            hostActivity!!.unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
        super.onDestroyView()
    }

    /**
     * Shows or hides the offline views when connectivity changes.
     *
     * @param isOnline true if the app has network connectivity; false otherwise
     */
    override fun onConnectivityChanged(isOnline: Boolean) {
        // Reacts only to a real change, so repeated callbacks reporting the same state do nothing.
        if (isConnected != isOnline) {
            isConnected = isOnline
            if (isOnline) {
                view?.findViewById<View>(R.id.no_internet)?.let { it.visibility = View.GONE }

                val constraintLayout = (hostActivity as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                constraintLayout.visibility = View.GONE

                // After the offline views are hidden, DeferredActionTask (code 2) is scheduled 500
                // ms later.
                Handler().postDelayed(
                    DeferredActionTask(
                        this,
                        2
                    ), 500
                )
            } else {
                val constraintLayout = (hostActivity as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                constraintLayout.visibility = View.VISIBLE
                try {
                    val handler = Handler()
                    // Going offline shows the snackbar at once and schedules FolderCallbackTask
                    // (code 1) 1.5 s later.
                    handler.postDelayed(FolderCallbackTask(this, 1), 1500)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun updateAppBarElevation() {
        try {
            val scrollThreshold = 80
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerViewStickerCategory)
            if (recyclerView != null) {
                val scrollOffset = recyclerView.computeVerticalScrollOffset()
                val appBarLayout = (hostActivity as StickersActivity).findViewById<AppBarLayout>(R.id.app_bar)
                // Elevation is the offset divided by 8 with integer division up to the threshold,
                // and 8 beyond it. For example, an offset of 40 gives 5, and an offset of 200
                // gives 8.
                ViewCompat.setElevation(appBarLayout, if (scrollOffset > scrollThreshold) 8F else (scrollOffset / 8).toFloat())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
