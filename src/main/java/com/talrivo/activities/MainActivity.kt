package com.talrivo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapters.TagListAdapter
import app.billing.BillingHelper
import app.data.AppConstants
import app.data.EditorState
import app.listeners.ActionClickListener3
import app.listeners.BlankCanvasClickListener
import app.listeners.DelayedUiAction
import app.listeners.DelayedUiRunnable
import app.listeners.DialogActionClickListener
import app.listeners.DialogActionListener
import app.listeners.DialogDismissClickListener
import app.listeners.DispatchClickListener2
import app.listeners.ImageViewClickListener
import app.listeners.MainActivityRetrofitCallback
import app.listeners.MainActivityRetrofitListener
import app.listeners.MainPageChangeListener
import app.listeners.MainSettingsClickListener
import app.listeners.MainTagItemClickListener
import app.listeners.MainUpdateRunnable
import app.listeners.MultiActionClickListener3
import app.listeners.RateAppClickListener
import app.listeners.ToolbarClickListener
import app.listeners.ViewActionClickListener
import app.stickers.CreateFragment
import app.stickers.SaveFavFragment
import app.tasks.DispatchRunnable
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.fragments.DaysFragment
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.views.CustomViewPager
import org.json.JSONArray

/**
 * Home screen: a bottom pager of three pages (0 days, primaryTypeId create/templates,
 * secondaryTypeId saved works with favourites and reminders), the featured tag list, the menu,
 * the no-internet bar, the blank-canvas entries and the optional or forced update prompt.
 */
class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    /** Play in-app update client; registered with this activity as install-state listener. */
    @JvmField
    var appUpdateManager: AppUpdateManager? = null

    /**
     * Pages are added in onCreate in the order 0, 1, 2, so a list index equals a pager position;
     * selectBottomTab and setupTabLayout index it by primaryTypeId and secondaryTypeId, which must
     * therefore be 0 to 2.
     */
    @JvmField
    var bottomPagerAdapter: BottomPagerAdapter = BottomPagerAdapter(supportFragmentManager)

    /** Featured tags shown in recyclerViewTagsList; MainTagItemClickListener reads them. */
    @JvmField
    var tags: ArrayList<Data> = ArrayList()
    /**
     * Holds the tags list itself, so showTags refills that list in place instead of building a new
     * adapter.
     */
    var tagAdapter: TagListAdapter? = null

    /** Bottom page last selected; selectedType follows it for the fragments that check it. */
    var currentTab = 0
    /**
     * Always set together with currentTab, in selectBottomTab and in selectTab.
     */
    var selectedType = 0

    /** True during the two seconds after a first back press. */
    var isDelayActive = false

    /** True while the main data request is running. */
    var requestRunning = false
    /**
     * Kept so checkForUpdates does not stack a second dialog over one still showing.
     */
    var updateDialog: AlertDialog? = null
    /**
     * Set once the mediator is attached; later visits to the saved page reuse it instead of
     * attaching again.
     */
    private var userTabsAttached = false
    /**
     * Every delayed post goes through this handler, so onDestroy can drop them all with one call.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each action is caught here, so a failure in one action cannot escape onReceive.
     */
    private val mainReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                when (intent?.action) {
                    AppConstants.checkInternetAction -> updateNoInternetBar()
                    // Posted, so it runs on a later turn of the main loop rather than inside
                    // onReceive.
                    AppConstants.openSavedAction -> handler.post(DispatchRunnable(this@MainActivity, 2))
                    AppConstants.readyForRateAction -> requestInAppReview()
                    AppConstants.updateFavouriteSnackAction -> showFavouriteSnack()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The order of these adds fixes the page positions 0, 1 and 2.
        bottomPagerAdapter.fragmentList.add(DaysFragment())
        bottomPagerAdapter.fragmentList.add(CreateFragment())
        bottomPagerAdapter.fragmentList.add(SaveFavFragment())
        val pager = findCachedViewById(R.id.customViewPager) as CustomViewPager
        pager.adapter = bottomPagerAdapter
        // A limit of 3 with 3 pages means no page is ever destroyed, so the views of all three
        // fragments stay available to selectBottomTab and setupTabLayout.
        pager.offscreenPageLimit = bottomPagerAdapter.fragmentList.size
        pager.addOnPageChangeListener(MainPageChangeListener(this))
        // The pager creates all three pages at its first layout, and the days page then hides the
        // bar for its own failed layout though it is off screen: the bar is set again afterwards.
        pager.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so it runs on the first layout only.
                pager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (pager.currentItem != 0) updateNoInternetBar()
            }
        })

        // Bottom navigation and app-bar buttons.
        findCachedViewById(R.id.bottomDays)?.setOnClickListener { selectBottomTab(0) }
        findCachedViewById(R.id.bottomCreate)?.setOnClickListener(ImageViewClickListener(this, 0))
        findCachedViewById(R.id.bottomSaved)?.setOnClickListener(ActionClickListener3(this, 0))
        findCachedViewById(R.id.imgMenu)?.setOnClickListener(MainSettingsClickListener(this, 0))
        findCachedViewById(R.id.imgBlankCanvas)?.setOnClickListener(DispatchClickListener2(this, 1))
        findCachedViewById(R.id.imgBlank1x1)?.setOnClickListener(ToolbarClickListener(this, 2))

        val tagList = findCachedViewById(R.id.recyclerViewTagsList) as RecyclerView
        tagList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tagAdapter = TagListAdapter(this, tags, true)
        tagAdapter!!.onItemClickListener = MainTagItemClickListener(this)
        tagList.adapter = tagAdapter
        // Tags cached by the last main data request show at once.
        showTags(prefs().getString(EditorState.mainDataKey))

        // These four actions must match the branches of mainReceiver; a new action needs both.
        val filter = IntentFilter()
        filter.addAction(AppConstants.checkInternetAction)
        filter.addAction(AppConstants.openSavedAction)
        filter.addAction(AppConstants.readyForRateAction)
        filter.addAction(AppConstants.updateFavouriteSnackAction)
        AppConstants.utils.registerAppReceiver(this, mainReceiver, filter)

        // The start page is primaryTypeId, not 0; back presses also lead there.
        selectBottomTab(AppConstants.primaryTypeId)
        updateNoInternetBar()
        loadMainData()
        // Extras of the starting intent only; later intents arrive through onNewIntent.
        handleExtras(intent)

        // The in-app update flow is asked first; without Play or a network it falls back to the
        // server's update settings (checkForUpdates).
        try {
            appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
            // Lets onStateUpdate hear install states; onDestroy removes it again.
            appUpdateManager!!.registerListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Posted on handler, so it is dropped if the activity is destroyed within that second.
        handler.postDelayed(MainUpdateRunnable(this, 0), 1000)

        // The limited-time offer or the rate prompt once the store is connected (both need its
        // prices), and the share/rate images from the server settings. The splash records the
        // server time (IS_SERVER_TIME_SET) and the sale times only while no sale runs: then the
        // offer shows for what is left of its window (-1), and the rate prompt once it is past.
        try {
            initBilling(this, object : BillingHelper.BillingHandler {
                override fun onBillingReady() {
                    // Skipped on a first run and while a sale runs.
                    if (!MyApplication.instance.isFirstRun() && !MyApplication.instance.hasActiveSale()) {
                        showPromoDialog(-1)
                        showRateDialog()
                    }
                }

                override fun onPurchased(productId: String, details: PurchaseInfo) {}

                override fun onSetupFailed() {}

                override fun onDisconnected() {}
            })
            SaveShareDataTask().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getIntent() keeps the old intent here, so the new one is handed to handleExtras directly; a
     * null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) handleExtras(intent)
    }

    /**
     * The extras SplashActivity passes on: type=pro opens the paywall, dataBean opens the single
     * template, tag (a search push) opens the search screen, which searches it.
     */
    private fun handleExtras(intent: Intent) {
        try {
            // No extras: nothing to open.
            val bundle = intent.extras ?: return
            // The branches exclude each other: type=pro wins over dataBean, and dataBean over tag.
            if (bundle.getString("type") == "pro") {
                // On a first run the pro extra is dropped and no paywall opens.
                if (!MyApplication.instance.isFirstRun()) {
                    val target = if (MyApplication.instance.hasActiveSale()) SaleActivity::class.java else PlusActivity::class.java
                    startActivity(Intent(this, target).putExtra(AppConstants.purchaseSourceKey, "Notification_"))
                }
            } else if (bundle.containsKey("dataBean")) {
                startActivity(Intent(this, ContentActivity::class.java).putExtra("dataBean", bundle.getSerializable("dataBean")))
            } else if (!bundle.getString("tag").isNullOrEmpty()) {
                startActivity(Intent(this, SearchActivity::class.java).putExtra("tag", bundle.getString("tag")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Main data (featured tags) and extra data (all tags) requests; their callbacks store the
     * bodies under mainDataKey and extraDataKey.
     */
    fun loadMainData() {
        // While set, retries and reconnects do nothing; onRequestFinished clears it, and so does
        // the catch below when building the requests throws.
        if (requestRunning) return
        try {
            requestRunning = true
            val helper = RetrofitHelper()
            val params = helper.buildParams()
            // The same status=1 condition serves both requests.
            val where = JSONArray()
            where.put(helper.buildCondition("status", "1"))
            params["where"] = where.toString()
            params["filter"] = "featured"
            // Up to 50 featured tags, by sort ascending.
            params["limit"] = "50"
            params["order_by"] = "sort"
            params["order_by_type"] = "asc"
            helper.enqueue(helper.getApi().postFile("tags", params), MainActivityRetrofitCallback(this))

            val extraHelper = RetrofitHelper()
            val extraParams = extraHelper.buildParams()
            extraParams["where"] = where.toString()
            // The full list: up to 1000 tags, with no filter and no order given.
            extraParams["limit"] = "1000"
            extraHelper.enqueue(extraHelper.getApi().postFile("tags", extraParams), MainActivityRetrofitListener(this))
        } catch (e: Exception) {
            // Reset so that a later call can try again.
            requestRunning = false
            e.printStackTrace()
        }
    }

    fun showTags(json: String?) {
        try {
            // Null or empty leaves the current tags as they are; at startup with nothing cached
            // the list stays empty.
            if (json.isNullOrEmpty()) return
            val item = AppConstants.utils.buildDefaultConfig().fromJson(json, TemplateItem::class.java)
            // Cleared and refilled in place, because tagAdapter holds this very list.
            tags.clear()
            tags.addAll(item.data)
            tagAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Main data request failed for want of a network. */
    fun handleRequestError() {
        updateNoInternetBar()
    }

    /** Retry after the no-internet sheet: asks the main data again and tells the pages. */
    fun refreshMain() {
        loadMainData()
        updateNoInternetBar()
        sendBroadcast(Intent(AppConstants.checkInternetAction))
    }

    /** A template list failed with code 1000. */
    fun onLoadError() {
        updateNoInternetBar()
    }

    fun updateNoInternetBar() {
        val bar = findCachedViewById(R.id.snackBarNoInternet) ?: return
        // The bar is visible exactly when there is no network.
        bar.visibility = if (AppConstants.utils.isNetworkAvailable(this)) View.GONE else View.VISIBLE
    }

    /** Checks the connection again after a moment and shows the bar if still offline. */
    fun scheduleNoInternetCheck() {
        // On handler, so onDestroy drops it if still pending.
        handler.postDelayed({ updateNoInternetBar() }, 1000)
    }

    override fun onConnectivityChanged(connected: Boolean) {
        // Views and tags are changed only on the main thread.
        runOnUiThread {
            updateNoInternetBar()
            // Reloads only while no tags are shown; once tags exist, a reconnect does not ask
            // again.
            if (connected && tags.isEmpty()) loadMainData()
        }
    }

    /** Selects a page of the bottom pager and the app-bar content that goes with it. */
    fun selectBottomTab(position: Int) {
        val pager = findCachedViewById(R.id.customViewPager) as CustomViewPager
        // Jumps without a smooth scroll, and only when the page differs.
        if (pager.currentItem != position) pager.setCurrentItem(position, false)
        currentTab = position
        selectedType = position
        selectTab(position)
        val userTabs = findCachedViewById(R.id.tabLayoutUser) as TabLayout
        if (position == AppConstants.secondaryTypeId) {
            findCachedViewById(R.id.recycler_view)?.visibility = View.GONE
            findCachedViewById(R.id.recyclerViewTagsList)?.visibility = View.GONE
            userTabs.visibility = View.VISIBLE
            // Called on every visit to the saved page; the mediator is attached only once.
            setupTabLayout(userTabs)
        } else {
            userTabs.visibility = View.GONE
            findCachedViewById(R.id.recycler_view)?.visibility = View.VISIBLE
            if (position != AppConstants.primaryTypeId) {
                findCachedViewById(R.id.recyclerViewTagsList)?.visibility = View.GONE
            } else {
                // Back on the create page: the chips show with its New tab (TemplatesViewSetup).
                val templateTabs = bottomPagerAdapter.fragmentList[position].view?.findViewById<ViewPager2>(R.id.viewPager)
                findCachedViewById(R.id.recyclerViewTagsList)?.visibility =
                    if ((templateTabs?.currentItem ?: 0) == 0) View.VISIBLE else View.GONE
            }
        }
        // Every page switch slides the bottom navigation back in.
        onScrollToTop()
    }

    /** Marks the bottom-navigation item of a page as selected. */
    fun selectTab(position: Int) {
        currentTab = position
        selectedType = position
        findCachedViewById(R.id.bottomDays)?.isSelected = position == 0
        findCachedViewById(R.id.bottomCreate)?.isSelected = position == AppConstants.primaryTypeId
        findCachedViewById(R.id.bottomSaved)?.isSelected = position == AppConstants.secondaryTypeId
    }

    /** Ties the app bar's tab layout to the saved/favourites/reminders pager of SaveFavFragment. */
    fun setupTabLayout(tabLayout: TabLayout) {
        if (userTabsAttached) return
        val fragment = bottomPagerAdapter.fragmentList[AppConstants.secondaryTypeId] as SaveFavFragment
        // Returns without setting the flag when the saved page has no pager yet, so the next visit
        // tries again.
        val pager = fragment.findCachedViewById(R.id.pager) as ViewPager2? ?: return
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.saved)
                1 -> getString(R.string.favourites)
                else -> getString(R.string.reminders)
            }
        }.attach()
        userTabsAttached = true
    }

    fun userPagerAdapter(): BottomPagerAdapter = bottomPagerAdapter

    fun getBottomPagerAdapter(): BottomPagerAdapter = bottomPagerAdapter

    /** Brings the bottom navigation and app bar back after an action mode or an empty list. */
    fun resetNavigation() {
        findCachedViewById(R.id.bottomNavigation)?.visibility = View.VISIBLE
        (findCachedViewById(R.id.mAppBarLayout) as AppBarLayout?)?.setExpanded(true, false)
    }

    /** A page scrolled back to its top: the bottom navigation shows again. */
    fun onScrollToTop() {
        findCachedViewById(R.id.bottomNavigation)?.animate()?.translationY(0f)?.setDuration(200)?.start()
    }

    fun hideAdImageAnimated() {
        val image = findCachedViewById(R.id.imgAdMain) ?: return
        // Only a visible image fades; at the end it is GONE with alpha back at 1, so a later show
        // is opaque.
        if (image.visibility == View.VISIBLE) {
            image.animate().alpha(0f).setDuration(200).withEndAction {
                image.visibility = View.GONE
                image.alpha = 1f
            }.start()
        }
    }

    fun openMenu() {
        // isClickAllowed keeps quick repeated taps from opening the settings twice.
        if (AppConstants.utils.isClickAllowed()) {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    /** 0 opens the square blank canvas, any other value the 4:5 one. */
    fun showScreen(kind: Int) {
        if (kind == 0) startBlank1x1Workspace() else startBlank4x5Workspace()
    }

    fun startBlank1x1Workspace() {
        startBlankWorkspace(EditorState.TARGET_WIDTH, EditorState.TARGET_HEIGHT)
    }

    fun startBlank4x5Workspace() {
        // Integer division rounds down: a width of 1080 gives 1350, a width of 1081 gives 1351.
        startBlankWorkspace(EditorState.TARGET_WIDTH, EditorState.TARGET_WIDTH * 5 / 4)
    }

    private fun startBlankWorkspace(width: Int, height: Int) {
        startActivity(
            Intent(this, WorkSpaceActivity::class.java)
                .putExtra("isBlank", true)
                .putExtra("templateWidth", width)
                .putExtra("templateHeight", height)
        )
    }

    /** Back from a blank canvas start: the status bar takes the app colour again. */
    fun applyThemeColors() {
        try {
            window.statusBarColor = resources.getColor(R.color.colorPrimaryDark)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Blank canvas size sheet: 1:1 or 4:5. */
    fun showShareOptionsDialog() {
        val sheet = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_blank_canvas, null)
        sheet.setContentView(view)
        view.findViewById<View>(R.id.layoutSquare).setOnClickListener(DialogActionListener(sheet, this, 0))
        view.findViewById<View>(R.id.layoutPortrait).setOnClickListener(DialogActionClickListener(sheet, this, 0))
        // The sheet is set up before it is shown.
        setupBottomSheet(sheet)
        sheet.show()
    }

    /** The free blank canvases are used up: offers Plus. */
    fun showRateDialog2() {
        val sheet = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_blank_canvas_limit, null)
        sheet.setContentView(view)
        view.findViewById<View>(R.id.btnGetPlus).setOnClickListener(BlankCanvasClickListener(sheet, this))
        view.findViewById<View>(R.id.btnClose).setOnClickListener(DialogDismissClickListener(sheet, this))
        setupBottomSheet(sheet)
        sheet.show()
    }

    /**
     * The server's update settings: a forced update leaves only the update button, an optional
     * one can be put off.
     */
    fun checkForUpdates() {
        try {
            val app = MyApplication.instance
            val force = app.isForceUpdate()
            // Neither forced nor optional: no dialog.
            if (!force && !app.isOptionalUpdate()) return
            // A dialog already showing is kept, not replaced.
            if (updateDialog != null && updateDialog!!.isShowing) return
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null)
            // Only an optional update can be dismissed with back or a tap outside.
            val dialog = AlertDialog.Builder(this).setView(view).setCancelable(!force).create()
            view.findViewById<View>(R.id.btnUpdate).setOnClickListener(RateAppClickListener(dialog, this))
            val later = view.findViewById<View>(R.id.btnLater)
            // A forced update hides Later, leaving only the update button.
            later.visibility = if (force) View.GONE else View.VISIBLE
            later.setOnClickListener(ViewActionClickListener(dialog, 0))
            updateDialog = dialog
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A flexible update finished downloading: offers the restart. */
    override fun onStateUpdate(state: InstallState) {
        // Every other install status is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) onStateUpdateDownloaded()
    }

    /** A favourite added on the home grid: the message shows while the count of adds is below 2, as on the day screen. */
    fun showFavouriteSnack() {
        // The count rises on every call, even when layoutMain is missing. Only the first call
        // shows the message: 0 becomes 1, which is below 2; the second call gives 2.
        userData.putInt(EditorState.FAV_CLICK, userData.getInt(EditorState.FAV_CLICK) + 1)
        val root = findCachedViewById(R.id.layoutMain) ?: return
        if (userData.getInt(EditorState.FAV_CLICK) < 2) {
            Snackbar.make(root, getString(R.string.fav_message), Snackbar.LENGTH_LONG).show()
        }
    }

    fun onStateUpdateDownloaded() {
        val root = findCachedViewById(R.id.layoutMain) ?: return
        // Indefinite: the message stays until Restart is tapped or it is swiped away.
        Snackbar.make(root, getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.restart), MultiActionClickListener3(this, 1))
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A forced update that was not taken ends the app.
        if (requestCode == REQUEST_CODE_UPDATE && resultCode != RESULT_OK && MyApplication.instance.isForceUpdate()) {
            finish()
        }
    }

    override fun onBackPressed() {
        val pager = findCachedViewById(R.id.customViewPager) as CustomViewPager
        // Back from any other page first returns to the create page; the app exits only from
        // there.
        if (pager.currentItem != AppConstants.primaryTypeId) {
            selectBottomTab(AppConstants.primaryTypeId)
            return
        }
        // A second press inside the delay window leaves.
        if (isDelayActive) {
            super.onBackPressed()
            return
        }
        isDelayActive = true
        DelayedUiRunnable(this, 1).run()
        // On handler, so onDestroy drops it if the activity goes first.
        handler.postDelayed(DelayedUiAction(this, 0), 2000)
    }

    override fun onDestroy() {
        try {
            // unregisterReceiver throws for a receiver that is not registered; the catch keeps
            // teardown going.
            unregisterReceiver(mainReceiver)
            appUpdateManager?.unregisterListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Drops every pending post, so none runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun getContext(): Context = this

    /** The three bottom pages; fragments and fragmentList are the same list. */
    class BottomPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @JvmField
        val fragmentList: ArrayList<Fragment> = ArrayList()

        val fragments: ArrayList<Fragment>
            get() = fragmentList

        /**
         * Hands out the instances built in onCreate; it must not create new ones.
         */
        override fun getItem(position: Int): Fragment = fragmentList[position]

        // After a recreation the pager hands back its restored fragments: the list follows them.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // The slot must already exist, which holds because all pages are added before the
            // adapter is set.
            fragmentList[position] = fragment
            return fragment
        }

        /**
         * The count comes from the list, so the pages must be added before the adapter is
         * attached.
         */
        override fun getCount(): Int = fragmentList.size
    }

    companion object {
        @JvmField
        var REQUEST_CODE_UPDATE = 1001

        @JvmField
        var requestCode = 0

        @JvmField
        var clinitMarker = 0

        /** The main data (featured tags) was stored and broadcast: the tag list shows it. */
        @JvmStatic
        fun onDataUpdated(activity: MainActivity) {
            // May be called off the main thread; the view work is moved onto it.
            activity.runOnUiThread { activity.showTags(activity.prefs().getString(EditorState.mainDataKey)) }
        }

        @JvmStatic
        fun onRequestFinished(activity: MainActivity) {
            // Lets loadMainData run again.
            activity.requestRunning = false
        }
    }
}
