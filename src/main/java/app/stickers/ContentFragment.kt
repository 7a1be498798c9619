/*
 * Shows the user's saved favourites from the app database in a two-column staggered grid and turns
 * a tapped favourite into an editable template. A broadcast receiver, registered in onViewCreated
 * and unregistered in onDestroyView, rebuilds the list, rebinds it after a premium purchase, or
 * resets header text. Opening a favourite first goes through a rewarded ad, and the download
 * starts only once the ad closes. FileDownloader then reports back through onStateChanged, which
 * saves the template, imports its fonts and opens the workspace. When the preview image is
 * missing, PreviewDownloadTask fetches it and savePreviewImage writes it to private storage.
 */
package app.stickers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.FavouriteItem
import com.talrivo.utils.CoroutineAsyncTask
import app.adapters.FavouriteAdapter
import app.data.AppConstants
import app.data.FileStore
import app.imageedit.DialogHolder
import app.listeners.DispatchClickListener2
import app.listeners.FeatureDetailDeferredRunnable
import app.listeners.ImageProgressTimeoutTask
import app.ads2.FacebookBannerAd
import net.zendezo.FileDownloader
import net.zendezo.FileDownloader.DownloadListener
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter

/**
 * Acts as the FileDownloader listener; the loader and progressDialog it uses are inherited from
 * BaseFragment.
 */
class ContentFragment : BaseFragment(), DownloadListener {

    /**
     * Maps view ids to views found in the current view hierarchy, so repeated lookups skip
     * findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view, or looks it up and caches it; a failed lookup is not cached, so it
     * is retried on the next call, and the result is null before the fragment has a view.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById<View>(id)
            v?.let { viewCache[id] = it }
        }
        return v
    }

    private fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Rebuilt on every refreshFavourites call, so it always wraps the latest favourites list.
     */
    @JvmField
    var adapter: FavouriteAdapter? = null
    @JvmField
    var favourites: ArrayList<FavouriteItem> = ArrayList()
    /**
     * Shares one DialogHolder across the app: the first fragment to load creates it and stores it
     * in DialogHolder.instance, and later ones reuse it.
     */
    @JvmField val loadingHelper = DialogHolder.instance ?: DialogHolder().also {
        DialogHolder.instance = it
    }

    /**
     * Listens for three app actions; each branch checks the action on its own, so one intent only
     * ever triggers its matching branch.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AppConstants.updateFavouriteAction) {
                refreshFavourites()
            }
            // After a premium purchase the same items are redrawn, and
            // FeatureDetailDeferredRunnable is posted 450 ms later with code 2.
            if (intent.action == AppConstants.premiumPurchasedKey) {
                if (favourites != null && adapter != null) {
                    adapter!!.notifyDataSetChanged()
                    Handler(Looper.getMainLooper()).postDelayed(FeatureDetailDeferredRunnable(this@ContentFragment, 2), 450L)
                }
            }
            if (intent.action != null && intent.action == AppConstants.langRefreshPostPlusAction) {
                // The stickerContainer check stands in for "the view exists"; once the view is
                // gone the header text is not touched.
                if (findCachedView(R.id.stickerContainer) != null) {
                    (findCachedView(R.id.textStickerView) as ImageView).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.shopping_cart))
                    (findCachedView(R.id.work1) as AppCompatTextView).text = MyApplication.instance.context!!.getString(R.string.work1)
                    (findCachedView(R.id.work2) as AppCompatTextView).text = MyApplication.instance.context!!.getString(R.string.work2)
                }
            }
        }
    }

    /**
     * Main-thread handler that holds the 10 second ad timeout posted by openFavourite and removed
     * by cancelTimeout.
     */
    val handler = Handler()
    val timeoutRunnable = ImageProgressTimeoutTask(this, 2)

    var selectedTemplate: Data? = null


    /**
     * Turns on options-menu callbacks for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.activity_stickers, container, false)
    }


    /**
     * Unregisters the receiver, matching the registration in onViewCreated, so broadcasts stop
     * reaching a fragment without a view.
     */
    override fun onDestroyView() {
        if (activity != null) {
            requireActivity().unregisterReceiver(receiver)
        }
        super.onDestroyView()
        // The cache is cleared after the view is torn down so a later view never gets stale views
        // from the old hierarchy.
        clearViewCache()
    }

    /**
     * Hides the host's add button and disables pull-to-refresh, then registers the receiver and
     * loads the list before it sets the empty-state views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ((requireActivity() as MainActivity).findViewCached(R.id.addPost) as FloatingActionButton).hide()
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
        (findCachedView(R.id.toolBarTemplates) as Toolbar).visibility = View.GONE
        val filter = IntentFilter()
        filter.apply {
            addAction(AppConstants.updateFavouriteAction)
            addAction(AppConstants.langRefreshPostPlusAction)
            addAction(AppConstants.premiumPurchasedKey)
        }
        // The receiver is registered before the first refreshFavourites, so an update broadcast
        // sent from then on rebuilds the list.
        if (activity != null) AppConstants.utils.registerAppReceiver(requireActivity(), receiver, filter)
        refreshFavourites()

        // Checked after refreshFavourites has replaced the list, so the empty view reflects the
        // current database contents.
        findCachedView(R.id.emptyView)!!.visibility = if (favourites!!.size > 0) View.GONE else View.VISIBLE
        (findCachedView(R.id.filterButton) as AppCompatTextView).visibility = View.GONE
        (findCachedView(R.id.textStickerView) as ImageView).setImageDrawable(requireActivity().resources.getDrawable(R.drawable.shopping_cart))

        (findCachedView(R.id.work1) as AppCompatTextView).text = MyApplication.instance.context!!.getString(R.string.work1)
        (findCachedView(R.id.work2) as AppCompatTextView).text = MyApplication.instance.context!!.getString(R.string.work2)

        (findCachedView(R.id.TaskButton) as AppCompatImageView).visibility = View.GONE
        (findCachedView(R.id.TaskButton) as AppCompatImageView).setOnClickListener(DispatchClickListener2(this, 2))

        // The downloader is created here and reports to onStateChanged; if its construction
        // throws, loader stays as it was and the error is only printed.
        try {
            loader = FileDownloader(requireActivity())
            loader!!.listener = this
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Handles only state 3 (download finished) and -1 (failure); any other state is ignored.
     */
    override fun onStateChanged(data: Data?, state: Int) {
        when (state) {
            // The template is saved and its fonts imported from the stored JSON before
            // WorkSpaceActivity starts, so the workspace opens even while its preview is still
            // missing.
            3 -> {
                MyApplication.instance.dbHelper.saveTemplate(data!!)
                try {
                    if (activity != null) {
                        MyApplication.instance.importTemplateFonts(
                            requireActivity(),
                            FileStore.readTemplateJson(requireActivity(), data.name),
                            data.name
                        )
                        requireActivity().startActivity(Intent(requireActivity(), WorkSpaceActivity::class.java).putExtra("item", data))

                        val imageFile =
                            FileStore.findPreviewFile(requireActivity(), data.name)

                        // The preview is fetched only when no file exists and a network is
                        // available; otherwise the workspace opens without one.
                        if (imageFile == null || !imageFile.exists()) {
                            if (AppConstants.utils.isNetworkAvailable(requireActivity())) {
                                // A missing pending id aborts here and is handled by the catch below
                                pendingId!!
                                PreviewDownloadTask(requireActivity(), data).execute()
                            }
                        }
                    }

                    // The progress dialog is dismissed on both the success and the exception path,
                    // so it never stays on screen after state 3.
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
            -1 -> {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    dismissDialog()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shows the download text and then the progress indicator; any exception is printed and no
     * dialog is left half shown.
     */
    fun showDownloadMessage() {
        try {
            val message = MyApplication.instance.context!!.getString(R.string.download_template1)
            showDialog(message)
            showProgressDialog(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var pendingId: Int? = null

    /**
     * Runs the preview download off the main thread and returns whether the image was saved.
     */
    inner class PreviewDownloadTask(activity: Activity, mDataBean: Data) : CoroutineAsyncTask<Void?, Void?, Boolean?>() {
        private var data: Data = mDataBean
        private var view: View? = null

        override fun onPreExecute() {
        }

        override fun doInBackground(vararg p0: Void?): Boolean? {
            return try {
                val service = retrofitHelper.getApi()
                // The request path is folder_path plus the webp name when there is one, else the
                // plain name; for example folder_path "p/", no webp and name "x.png" gives
                // "p/x.png".
                val response = service.getFile(
                    data.preview_image!!.folder_path +
                            if (data.preview_image!!.webp.isNullOrEmpty()) "" + data.preview_image!!.name else data.preview_image!!.webp
                ).execute()
                val body = response.body()
                // Returns savePreviewImage's result; a null body or a failed request throws and
                // gives false.
                savePreviewImage(this@ContentFragment, body!!, data)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Reloads favourites from the database and builds a new adapter, layout manager and scroll
     * listener around them; any exception is printed and leaves the views as far as they got.
     */
    fun refreshFavourites() {
        try {
            favourites!!.clear()
            favourites = MyApplication.instance.dbHelper.getFavourites()
            // An empty list shows stickerContainer as the empty placeholder; a non-empty one hides
            // it.
            if (favourites!!.size == 0) {
                (findCachedView(R.id.stickerContainer) as LinearLayout).visibility =
                    View.VISIBLE
            } else {
                (findCachedView(R.id.stickerContainer) as LinearLayout).visibility = View.GONE
            }
            adapter =
                FavouriteAdapter(
                    requireActivity(),
                    favourites,
                    (requireActivity() as MainActivity).findViewCached(R.id.actionButton) as AppCompatImageView,
                    (findCachedView(R.id.recyclerViewTemplates)) as RecyclerView
                )
            (findCachedView(R.id.recyclerViewTemplates) as RecyclerView).setHasFixedSize(true)
            // Two columns laid out vertically; GAP_HANDLING_NONE stops the layout manager from
            // moving items to close gaps between spans.
            val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            layoutManager.setReverseLayout(false)
            (findCachedView(R.id.recyclerViewTemplates) as RecyclerView).layoutManager = layoutManager
            (findCachedView(R.id.recyclerViewTemplates) as RecyclerView).adapter = adapter
            (findCachedView(R.id.recyclerViewTemplates) as RecyclerView).itemAnimator = null
            // Tap and long-press handlers both receive this fragment so they can call back into
            // it, for example openFavourite.
            adapter!!.itemClickListener = FavoriteItemClickListener2(this)
            adapter!!.itemLongClickListener = FavoriteItemClickListener(this)
            (findCachedView(R.id.recyclerViewTemplates) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Shows TaskButton once the first visible item in span 0 is at or past
                // defaultLimit, and hides it otherwise; NO_POSITION, such as on an empty list,
                // leaves it unchanged.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val out = IntArray(layoutManager.spanCount)
                    layoutManager.findFirstVisibleItemPositions(out)
                    val pos = out[0]
                    if (findCachedView(R.id.TaskButton) as AppCompatImageView? != null) {
                        if (pos != RecyclerView.NO_POSITION && pos >= AppConstants.utils.defaultLimit) {
                            (findCachedView(R.id.TaskButton) as AppCompatImageView).visibility = View.VISIBLE
                        } else if (pos != RecyclerView.NO_POSITION) {
                            (findCachedView(R.id.TaskButton) as AppCompatImageView).visibility = View.GONE
                        }
                    }
                }

                // Repeats the TaskButton rule on every scroll step, then raises the app bar's
                // elevation with the scroll offset.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val out = IntArray(layoutManager.spanCount)
                    layoutManager.findFirstVisibleItemPositions(out)
                    val pos = out[0]
                    if (findCachedView(R.id.TaskButton) as AppCompatImageView? != null) {
                        if (pos != RecyclerView.NO_POSITION && pos >= AppConstants.utils.defaultLimit) {
                            (findCachedView(R.id.TaskButton) as AppCompatImageView).visibility = View.VISIBLE
                        } else if (pos != RecyclerView.NO_POSITION) {
                            (findCachedView(R.id.TaskButton) as AppCompatImageView).visibility = View.GONE
                        }
                    }
                    try {
                        // Past 80 px of scroll the elevation stays at 8; below that it is offset /
                        // 8 in integer steps, so an offset of 40 gives 5 and 7 gives 0.
                        if ((findCachedView(R.id.recyclerViewTemplates) as RecyclerView).computeVerticalScrollOffset() > 80) {
                            ViewCompat.setElevation(
                                (requireActivity() as MainActivity).findViewCached(R.id.uiAppBar) as AppBarLayout,
                                8f
                            )
                        } else {
                            ViewCompat.setElevation(
                                (requireActivity() as MainActivity).findViewCached(R.id.uiAppBar) as AppBarLayout,
                                ((findCachedView(R.id.recyclerViewTemplates) as RecyclerView).computeVerticalScrollOffset(
                                ) / 8).toFloat()
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            // Each rebuild starts with a flat app bar, matching a list that is scrolled to the
            // top.
            ViewCompat.setElevation(
                (requireActivity() as MainActivity).findViewCached(R.id.uiAppBar) as AppBarLayout,
                0f
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the favourite at index which into Data, then shows a rewarded ad and downloads the
     * template only after the ad closes; a bad index or bad JSON lands in the catch.
     */
    fun openFavourite(which: Int) {
        try {
            val selected = AppConstants.utils.buildDefaultConfig().fromJson(
                favourites!![which]?.favJson,
                Data::class.java
            )

            // The listener is set before the ad is shown or loaded so that every callback of this
            // attempt reaches it; it is cleared on close or failure so it does not serve a later
            // attempt.
            MyApplication.instance.facebookAdUtils.rewardedListener = object : FacebookBannerAd.RewardedCallback {
                override fun onRewardedLoaded() {
                    // The ad loaded before the 10 second timeout ran, so the timeout is removed
                    // before the ad is shown.
                    cancelTimeout(this@ContentFragment)
                    MyApplication.instance.facebookAdUtils.showRewarded()
                    if (loadingHelper?.dialog?.isShowing == true) {
                        loadingHelper.dismiss()
                    }
                }

                // On failure the timeout is removed, a new ad is preloaded and a snackbar reports
                // the failure; no download starts.
                override fun onRewardedFailed() {
                    cancelTimeout(this@ContentFragment)
                    MyApplication.instance.facebookAdUtils.rewardedListener = null
                    MyApplication.instance.facebookAdUtils.loadRewarded()
                    if (loadingHelper?.dialog?.isShowing == true)
                        loadingHelper.dismiss()
                    AppConstants.utils.showSnackbar(
                        findCachedView(R.id.toolBarTemplates) as Toolbar,
                        MyApplication.instance.context!!.getString(R.string.failed_to_load_ad)
                    )
                }

                override fun onRewardEarned() {
                }

                // The download begins here rather than in onRewardEarned, so it starts however the
                // ad was closed; the next ad is preloaded first.
                override fun onRewardedClosed() {
                    MyApplication.instance.facebookAdUtils.rewardedListener = null
                    MyApplication.instance.facebookAdUtils.loadRewarded()
                    try {
                        loader!!.download(selected!!)
                        showDownloadMessage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // An ad that is already loaded is shown at once; otherwise one is requested and
            // timeoutRunnable is posted to fire after 10 seconds unless a callback cancels it.
            if (MyApplication.instance.facebookAdUtils.isRewardedLoaded) {
                MyApplication.instance.facebookAdUtils.showRewarded()
                if (loadingHelper?.dialog?.isShowing == true) {
                    loadingHelper.dismiss()
                }
            } else {
                MyApplication.instance.facebookAdUtils.loadRewarded()
                handler.postDelayed(timeoutRunnable, 10000L)
            }
        } catch (e: Exception) {
            // Any failure before the ad step clears the listener, closes the loading dialog and
            // shows the same failed-ad snackbar.
            e.printStackTrace()
            MyApplication.instance.facebookAdUtils.rewardedListener = null

            if (loadingHelper?.dialog?.isShowing == true) loadingHelper.dismiss()
            AppConstants.utils.showSnackbar(
                findCachedView(R.id.toolBarTemplates) as Toolbar,
                MyApplication.instance.context!!.getString(R.string.failed_to_load_ad)
            )
        }
    }

    companion object {
        const val INITIAL_STATE: Int = 0
        const val contentFlag: Int = 0


        /**
         * Removes the pending ad timeout from the fragment's handler; it has no effect when
         * nothing is posted.
         */
        fun cancelTimeout(ins: ContentFragment) {
            try {
                if (ins.handler != null && ins.timeoutRunnable != null) {
                    ins.handler.removeCallbacks(ins.timeoutRunnable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Streams the response body into previews/<template name> with an extension taken from the
         * preview name, and returns true on success or false after printing the exception.
         */
        fun savePreviewImage(ins: ContentFragment, body: ResponseBody, data: Data): Boolean {
            return try {
                val data1 = ByteArray(1024 * 8)
                val input = body.byteStream()
                val input1 = BufferedInputStream(input, 8192)
                val name = data.preview_image!!.name
                // The extension follows the server name's ending, ignoring case: "a.JPG" gives
                // "<name>.jpg", "a.jpeg" gives "<name>.jpeg", and any other ending falls back to
                // ".png".
                val fileName = when {
                    name.endsWith("webp", ignoreCase = true) -> data.name + ".webp"
                    name.endsWith("jpg", ignoreCase = true) -> data.name + ".jpg"
                    name.endsWith("jpeg", ignoreCase = true) -> data.name + ".jpeg"
                    else -> "" + data.name + ".png"
                }

                // getDir returns a private app directory named after filesDir's name, creating it
                // if needed; previews live in a subfolder of it.
                val contextWrapper = ContextWrapper(ins.requireActivity())
                val directory = contextWrapper.getDir(
                    ins.requireActivity().filesDir.name,
                    Context.MODE_PRIVATE
                )
                val folder = File(directory.absolutePath, "previews")

                // The folder is set up only once, and an empty .nomedia file is written into it so
                // media scanners skip these images.
                if (!folder.exists()) {
                    folder.mkdirs()
                    folder.mkdir()
                    val nomedia = File(folder, ".nomedia")
                    val writer = FileWriter(nomedia)
                    writer.apply {
                        flush()
                        close()
                    }
                }

                // An existing file with the same name is overwritten.
                val output = FileOutputStream(File(folder, fileName))
                // Copies in 8 KB chunks until read returns -1, writing only the count bytes each
                // read filled.
                while (true) {
                    val count = input1.read(data1)
                    if (count == -1) {
                        break
                    }
                    output.write(data1, 0, count)
                }
                output.flush()
                output.close()
                input1.close()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

}
