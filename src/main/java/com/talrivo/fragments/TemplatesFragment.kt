/*
 * A single home tab's template grid is loaded page by page, and taps on it open, unlock or
 * download templates. fetchTemplates builds the query for the tab and page, then hands the call to
 * TemplatesLoadCallback. showTemplates, showNoChanges and showOfflineState each clear the loading
 * flags and show a page, the cached page or the offline views. stringsList is the one list shared
 * by the adapter and the templates and templateList aliases, so it is only cleared and refilled,
 * never replaced. A tapped template is checked against its stored updated_at, then opened in
 * WorkSpaceActivity or downloaded by FileDownloader, which reports back through onStateChanged.
 */
package com.talrivo.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.NavDeepLinkRequest
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.FilterAdapter
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.imageedit.DialogHolder
import app.listeners.DeferredUiRunnable
import app.listeners.DismissDialogClickListener
import app.listeners.TemplatesRunnable
import app.stickers.AdRewardClickListener
import app.stickers.BaseFragment
import app.stickers.ListUpdateRunnable
import app.stickers.TemplateFavoriteClickListener
import app.stickers.TemplatesLoadCallback
import app.stickers.TemplatesViewSetup
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.FavouriteItem
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.CoroutineAsyncTask
import net.zendezo.FileDownloader
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import java.io.File
import java.io.FileOutputStream

/**
 * The template grid of one home tab: index 0 New, 1 Hot, 2 Random, 3 and up a category (`data`).
 * Pages come from the `contents` endpoint; page 1 of each tab is cached under response_<index>.
 * TemplatesViewSetup sets the view up once laid out.
 */
class TemplatesFragment : BaseFragment(), FileDownloader.DownloadListener {
    /** The host activity, set in onViewCreated; Java callers read it as a field. */
    @JvmField
    var activity: AppCompatActivity? = null

    /** The adapter's list: templates plus placeholder rows (tertiaryTypeId = loading row). */
    @JvmField
    val stringsList: ArrayList<Data> = ArrayList()

    @JvmField
    var extraList: ArrayList<Data> = ArrayList()

    @JvmField
    var favoriteList: ArrayList<FavouriteItem> = ArrayList()

    @JvmField
    var adapter: FilterAdapter? = null

    /**
     * Picks the query in fetchTemplates and the cache key response_<index> in showCached and
     * LoadTemplatesTask.
     */
    @JvmField
    var index = 0

    /** Set to 1 to restart paging; pageCount is the page requested next. */
    @JvmField
    var page = 1

    /**
     * This is copied from page by loadTemplates and sent as the request's page. showTemplates and
     * showCached treat 1 as "replace the list".
     */
    @JvmField
    var pageCount = 1

    @JvmField
    var totalCount = 0

    @JvmField
    var previousCount = 0

    /**
     * The network broadcast checks this flag, so it won't start a second load while one is
     * running. It is set in fetchTemplates and cleared in the show* methods.
     */
    @JvmField
    var loading = false

    /**
     * While false, an attached view registers the layout setup. When true, onDestroyView also
     * unregisters the receiver.
     */
    @JvmField
    var ready = false

    @JvmField
    var dataLoaded = false

    @JvmField
    var flagA = false

    @JvmField
    var flagB = false

    /**
     * Set only when page 1 came back empty.
     */
    @JvmField
    var emptyFlag = false

    @JvmField
    var savedPosition = 0

    /**
     * This is the category whose id filters the tab for index 3 and up. fetchTemplates needs it to
     * be non-null there.
     */
    @JvmField
    var dataItem: Data? = null

    /**
     * Sent as the purchase source, with "_" appended, when a paid template is tapped.
     */
    @JvmField
    var title = ""

    /**
     * The request in flight. It is cancelled before a new one starts and when the view goes, so an
     * old page can't arrive after a newer one.
     */
    @JvmField
    var call: Call<ResponseBody>? = null

    @JvmField
    var loadingDialog: DialogHolder? = DialogHolder()

    @JvmField
    var adDialog: DialogHolder? = null

    @JvmField
    var fileDownloader: FileDownloader? = null

    /**
     * Runs on the main looper. onDestroyView drops everything posted to it, timeoutRunnable
     * included.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** Fallback when the rewarded ad does not arrive within 10 s. */
    @JvmField
    val timeoutRunnable = Runnable {
        // After a timeout, the rewarded listener is cleared so a late ad doesn't act on this
        // fragment.
        hideAdLoading(this)
        MyApplication.instance.admobUtils.rewardedListener = null
    }

    @JvmField
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                when (intent?.action) {
                    // A reload happens only when the network is back, nothing is shown yet and no
                    // load is running.
                    AppConstants.checkInternetAction -> if (AppConstants.utils.isNetworkAvailable(context) && stringsList.isEmpty() && !loading) reload()
                    AppConstants.updateFavouriteStateAction, AppConstants.premiumPurchasedKey,
                    AppConstants.checkSpanCountAction -> adapter?.notifyDataSetChanged()
                    AppConstants.langRefreshPostPlusAction -> reload()
                    // The tags list belongs to tab 0, and it is only shown while this page still
                    // has a view.
                    EditorState.responseFeaturedTagsAction -> if (index == 0 && view != null) {
                        (activity as MainActivity?)?.findCachedViewById(R.id.recyclerViewTagsList)?.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val viewCache = HashMap<Int, View>()

    /** The current view's TemplatesViewSetup, taken off the window's observer with the view. */
    private var viewSetup: TemplatesViewSetup? = null

    /** templates and templateList are other names of stringsList. */
    @JvmField
    val templates: ArrayList<Data> = stringsList

    @JvmField
    val templateList: ArrayList<Data> = stringsList

    val filterAdapter: FilterAdapter?
        get() = adapter

    fun getPreferences(): NavDeepLinkRequest = storeUserData

    fun getPrefs(): NavDeepLinkRequest = storeUserData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_templates, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = requireActivity() as AppCompatActivity
        // Download results come back to this fragment through onStateChanged.
        fileDownloader = FileDownloader(requireActivity())
        fileDownloader!!.listener = this
        // The setup waits for this view's first layout in the window: it is added while the view is
        // attached, so that it removes itself from the window's observer, and taken off again when
        // ViewPager2 detaches the page before that or the view goes. A page that ViewPager2 attaches
        // while it scrolls gets no layout pass of its own, so it asks for one.
        val setup = TemplatesViewSetup(this)
        // Kept so that onDestroyView can remove the same listener object.
        viewSetup = setup
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (ready) return
                v.viewTreeObserver.addOnGlobalLayoutListener(setup)
                v.post { if (!ready) v.requestLayout() }
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(setup)
            }
        })
    }

    override fun onDestroyView() {
        // Removed here as well, in case the view is destroyed while it is still attached.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(viewSetup)
        try {
            // The receiver is unregistered only when ready is true. The try catches the throw
            // Android raises for a receiver that was not registered.
            if (ready) hostActivity?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared so that the next view's attach listener registers the setup again.
        ready = false
        // Cancelled so that a late response doesn't reach a destroyed view.
        call?.cancel()
        handler.removeCallbacksAndMessages(null)
        viewCache.clear()
        // Dropped so that the next page 1 builds a new adapter for the new view's RecyclerView,
        // instead of only notifying the old one.
        adapter = null
        super.onDestroyView()
    }

    /** Returns null while the fragment has no view. */
    fun findCachedViewById(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) viewCache[id] = v
        }
        return v
    }

    fun findCachedView(id: Int): View? = findCachedViewById(id)

    fun findViewCached(id: Int): View? = findCachedViewById(id)

    /**
     * Unlike reload, this keeps page as it is, so it continues from wherever page was left.
     */
    fun loadData() {
        loadTemplates(false)
    }

    fun reload() {
        page = 1
        loadTemplates(false)
    }

    /**
     * Passes refresh = true, which makes the page-1 spinner show even when templates are already
     * listed.
     */
    fun refreshTemplates() {
        loadTemplates(true)
    }

    /** Starts again from `page` (1 after a reset). */
    fun loadTemplates(refresh: Boolean) {
        pageCount = page
        fetchTemplates(refresh)
    }

    /**
     * Requests page pageCount of this tab: New (featured, newest), Hot (active, most viewed),
     * Random, or one category.
     */
    @JvmOverloads
    fun fetchTemplates(refresh: Boolean = false) {
        try {
            // Without a host activity no request is made and the flags stay unchanged.
            if (activity == null) return
            isLoading = true
            loading = true
            call?.cancel()
            // The spinner and promotions views are touched only for page 1. The spinner shows on a
            // refresh or when nothing is listed yet, as on the first load.
            if (pageCount == 1) {
                (findCachedViewById(R.id.swipeContainer) as SwipeRefreshLayout?)?.isRefreshing = refresh || stringsList.isEmpty()
                (findCachedViewById(R.id.llPromotions) as LinearLayout?)?.visibility = View.GONE
            }
            val helper = RetrofitHelper()
            val params = helper.buildParams()
            // Every tab filters on status 1 and scheduled 0; categories add a third condition.
            val where = JSONArray()
            where.put(helper.buildCondition("status", "1"))
            where.put(helper.buildCondition("scheduled", "0"))
            when (index) {
                0 -> {
                    params["filter"] = "featured"
                    params["order_by"] = "created_at"
                    params["order_by_type"] = "desc"
                }
                1 -> {
                    params["filter"] = "active"
                    params["order_by"] = "views"
                    params["order_by_type"] = "desc"
                }
                2 -> {
                    params["filter"] = "active"
                    params["order_by"] = "random"
                }
                else -> {
                    params["filter"] = "active"
                    params["order_by"] = "created_at"
                    params["order_by_type"] = "desc"
                    where.put(helper.buildCondition("category", dataItem!!.id.toString()))
                }
            }
            // Pages hold 20 items, which is what hasMore in showTemplates is counted against.
            params["limit"] = "20"
            params["page"] = pageCount.toString()
            params["where"] = where.toString()
            // Only page 1 is compared with, and stored under, response_<index>.
            state = if (pageCount == 1) 1 else 0
            call = helper.getApi().postFile("contents", params)
            helper.enqueue(call!!, TemplatesLoadCallback(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Page 1 replaces the list (and builds the grid); later pages are appended. */
    fun showTemplates(list: ArrayList<Data>) {
        // A result that arrives with no activity or view is ignored, and loading stays set.
        if (activity == null || view == null) return
        // Page 1 replaces the list; a later page adds to the templates shown (not the loading row).
        val shown = if (pageCount == 1) 0 else stringsList.count { it.viewType != AppConstants.tertiaryTypeId }
        // hasMore compares the items shown so far with counter. For example, with counter 45, page
        // 2 brings 20 onto 20 shown, and 40 < 45 gives true. Page 3 then brings 5, and 45 < 45
        // gives false. An empty list always gives false.
        hasMore = list.size > 0 && shown + list.size < counter
        totalCount = counter
        emptyFlag = list.isEmpty() && pageCount == 1
        if (pageCount == 1) {
            // The list is refilled in place because the adapter and both aliases hold this same
            // object.
            stringsList.clear()
            stringsList.addAll(list)
            val recyclerView = findCachedViewById(R.id.recyclerViewTemplates) as RecyclerView
            if (adapter == null) {
                // A stored span of 0 or less falls back to 2 columns.
                val span = storeUserData.getInt(EditorState.CHANGE_SPAN_SIZE)
                val layoutManager = StaggeredGridLayoutManager(if (span > 0) span else 2, RecyclerView.VERTICAL)
                // Items are not reshuffled to fill column gaps, so rows stay where they were
                // placed.
                layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                recyclerView.layoutManager = layoutManager
                recyclerView.itemAnimator = null
                adapter = FilterAdapter(requireActivity(), stringsList, findCachedViewById(R.id.ivScrollUp) as AppCompatImageView, recyclerView)
                adapter!!.clickListener = AdapterView.OnItemClickListener { _, _, position, _ -> onTemplateClick(position) }
                adapter!!.longClickListener = TemplateFavoriteClickListener(this)
                adapter!!.loadMoreListener = object : AdapterCallback {
                    override fun onLoadMore() {
                        // The load-more work is posted, so it runs after the RecyclerView's
                        // current pass instead of inside the adapter's callback.
                        recyclerView.post(TemplatesRunnable(this@TemplatesFragment, 1))
                    }
                }
                recyclerView.adapter = adapter
            } else {
                adapter!!.notifyDataSetChanged()
            }
            (findCachedViewById(R.id.llPromotions) as LinearLayout?)?.visibility = if (stringsList.isEmpty()) View.VISIBLE else View.GONE
            (findCachedViewById(R.id.llNoInternet) as LinearLayout?)?.visibility = View.GONE
            (findCachedViewById(R.id.layoutNoData) as LinearLayout?)?.visibility = View.GONE
            isLoading = false
            dataLoaded = true
            adapter!!.isLoading = false
        } else {
            (findCachedViewById(R.id.recyclerViewTemplates) as RecyclerView).post(ListUpdateRunnable(this, list))
        }
        loading = false
    }

    /** The list did not change since the cached response: the cached page shows if nothing does. */
    fun showNoChanges() {
        isLoading = false
        loading = false
        adapter?.isLoading = false
        // Only an empty screen falls back to the cached page 1; a filled one is left alone.
        if (stringsList.isEmpty()) showCached()
    }

    fun showOfflineState() {
        isLoading = false
        loading = false
        // The no-internet views show only when nothing is listed, but the recheck is scheduled in
        // every case.
        if (stringsList.isEmpty()) {
            (findCachedViewById(R.id.llNoInternet) as LinearLayout?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.iv_nointernet) as AppCompatImageView?)?.visibility = View.VISIBLE
        }
        (activity as MainActivity?)?.scheduleNoInternetCheck()
    }

    private fun showCached() {
        val json = storeUserData.getString("response_$index")
        // With no cached response nothing changes, and the screen stays as it was.
        if (json.isNullOrEmpty()) return
        val item = AppConstants.utils.buildDefaultConfig().fromJson(json, TemplateItem::class.java)
        counter = item.count
        // Forcing page 1 makes showTemplates replace the list instead of appending.
        pageCount = 1
        showTemplates(item.data)
    }

    /** After a rewarded unlock the rows are redrawn without the lock. */
    fun refreshAfterUnlock() {
        adapter?.notifyDataSetChanged()
        val message = MyApplication.instance.getString(R.string.download_template1)
        loadingDialog?.show(activity, message)
    }

    /** Paid: the purchase screen; locked: the unlock dialog; otherwise the template opens. */
    fun onTemplateClick(position: Int) {
        // Stale positions, such as those from a list that has since shrunk, are ignored.
        if (position < 0 || position >= stringsList.size || activity == null) return
        val data = stringsList[position]
        // The position is stored on the item so that the preview task started in onStateChanged
        // can update this row.
        data.adapterPosition = position
        val app = MyApplication.instance
        // A template already on disk, or any tap on the first run, opens directly, without the
        // paid or lock checks. The paid check comes before the lock check.
        if (FileStore.imageExists(requireActivity(), data) || app.isFirstRun()) {
            openTemplate(position)
        } else if (data.paid == 1) {
            val target = if (app.hasActiveSale()) SaleActivity::class.java else PlusActivity::class.java
            startActivity(Intent(activity, target).putExtra(AppConstants.purchaseSourceKey, title + "_"))
        } else if (data.lock == 1) {
            val dialogView = layoutInflater.inflate(R.layout.custom_alert_layout, null)
            dialogView.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.unlock)
            dialogView.findViewById<AppCompatTextView>(R.id.message).text = getString(R.string.this_template_requires)
            dialogView.findViewById<TextView>(R.id.ok).text = getString(R.string.text_claim_now)
            // The dialog can't be dismissed by back or an outside tap; only its two buttons close
            // it.
            val dialog = AlertDialog.Builder(requireActivity()).setView(dialogView).setCancelable(false).create()
            dialogView.findViewById<View>(R.id.negative).setOnClickListener(DismissDialogClickListener(dialog))
            dialogView.findViewById<View>(R.id.ok).setOnClickListener(AdRewardClickListener(dialog, this, position))
            dialog.show()
        } else {
            openTemplate(position)
        }
    }

    /** A local, up-to-date template opens in the editor; otherwise it is downloaded first. */
    fun openTemplate(position: Int) {
        try {
            val context = activity ?: return
            val data = stringsList[position]
            val db = MyApplication.instance.getDbHelper()
            // An empty value means the template was never stored. When a stored copy has a
            // different updated_at, its folder and record are deleted, so imageExists is false and
            // the template is downloaded again.
            val updatedAt = db.getTemplateUpdatedAt(data.id.toString())
            if (updatedAt.isNotEmpty() && updatedAt != data.updated_at) {
                FileStore.deleteRecursive(File(FileStore.getImageDir(context), data.name))
                db.deleteTemplate(data.name)
            }
            if (FileStore.imageExists(context, data)) {
                context.startActivity(Intent(context, WorkSpaceActivity::class.java).putExtra("item", data))
            } else if (AppConstants.utils.isNetworkAvailable(context)) {
                loadingDialog?.show(context, getString(R.string.download_template1))
                // The loading dialog stays up until onStateChanged hides it on state 3 or -1.
                fileDownloader!!.download(data)
            } else {
                showOfflineState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** State 3: unzipped, so it is stored, its fonts imported and the editor opened; -1 failed. */
    override fun onStateChanged(d: Data?, state: Int) {
        when (state) {
            3 -> {
                // The dialog is hidden before the activity check, so it closes even when no
                // activity is left.
                loadingDialog?.hide()
                val context = activity ?: return
                try {
                    MyApplication.instance.getDbHelper().saveTemplate(d!!)
                    MyApplication.instance.importTemplateFonts(context, FileStore.readTemplateJson(context, d.name), d.name)
                    context.startActivity(Intent(context, WorkSpaceActivity::class.java).putExtra("item", d))
                    // Only a missing preview is fetched, with favourite false, so nothing else
                    // changes.
                    if (FileStore.findPreviewFile(context, d.name)?.exists() != true) {
                        TemplateDownloadTask(context, d.adapterPosition, d, false, null).execute()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            -1 -> loadingDialog?.hide()
        }
    }

    /**
     * Index 0's first paint: the cached page shows before the request returns.
     */
    inner class LoadTemplatesTask : CoroutineAsyncTask<Void?, Void?, TemplateItem?>() {
        override fun doInBackground(vararg params: Void?): TemplateItem? {
            return try {
                val json = storeUserData.getString("response_$index")
                if (json.isNullOrEmpty()) null
                else AppConstants.utils.buildDefaultConfig().fromJson(json, TemplateItem::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: TemplateItem?) {
            // The cached page shows only if no network result has filled the list first and the
            // view still exists.
            if (result != null && stringsList.isEmpty() && view != null) {
                counter = result.count
                showTemplates(result.data)
            }
        }
    }

    /**
     * Fetches a template's preview image into previews/; with favourite set it then toggles the
     * favourite on, as the tap asked.
     */
    inner class TemplateDownloadTask(
        val context: Activity,
        val position: Int,
        val data: Data,
        val favourite: Boolean,
        val itemView: View?
    ) : CoroutineAsyncTask<Void?, Void?, Boolean>() {
        override fun doInBackground(vararg params: Void?): Boolean {
            return try {
                val preview = data.preview_image!!
                // The webp name is fetched when one is given; otherwise the plain name is.
                val path = preview.folder_path + if (preview.webp.isNullOrEmpty()) preview.name else preview.webp
                val body = retrofitHelper.getApi().getFile(path).execute().body() ?: return false
                val name = preview.name
                // The saved extension comes from preview.name. For example "cover.JPG" gives
                // data.name + ".jpg", and a name with none of the listed endings gives ".png".
                val fileName = when {
                    name.endsWith("webp", true) -> data.name + ".webp"
                    name.endsWith("jpg", true) -> data.name + ".jpg"
                    name.endsWith("jpeg", true) -> data.name + ".jpeg"
                    else -> data.name + ".png"
                }
                // Both streams are closed even when the copy throws, and a throw returns false.
                body.byteStream().use { input ->
                    FileOutputStream(File(FileStore.getPreviewDir(context), fileName)).use { output -> input.copyTo(output) }
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        override fun onPostExecute(result: Boolean) {
            // Nothing happens after a failed download, or for a preview-only fetch.
            if (!result || !favourite) return
            try {
                val db = MyApplication.instance.getDbHelper()
                // A template is added to favourites only once, but the row is redrawn in either
                // case.
                if (!db.isFavourite(data.name)) {
                    val json = AppConstants.utils.buildDefaultConfig().toJson(data, Data::class.java)
                    db.saveServerMapping(data.name, data.id.toString(), json)
                    RetrofitHelper().addFavourite(data.id.toString())
                    (itemView?.findViewById<View>(R.id.favouriteImageView) as ImageView?)?.setImageResource(R.drawable.ic_favorite_black_24dp)
                    context.sendBroadcast(Intent(AppConstants.updateFavouriteSnackAction))
                    context.sendBroadcast(Intent(AppConstants.updateFavouriteAction))
                }
                adapter?.notifyItemChanged(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    object Constants {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_VALUE = 0
    }

    companion object {
        @JvmField
        val companion: Companion = this

        @JvmStatic
        fun newInstance(index: Int, data: Data?): TemplatesFragment {
            val fragment = TemplatesFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            if (data != null) bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }

        /** Drops the 10 s timeout and closes the "loading ad" dialog. */
        @JvmStatic
        fun hideAdLoading(fragment: TemplatesFragment) {
            try {
                fragment.handler.removeCallbacks(fragment.timeoutRunnable)
                fragment.loadingDialog?.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
