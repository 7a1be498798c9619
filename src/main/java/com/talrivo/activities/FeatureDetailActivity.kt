/*
 * Shows a paged, staggered grid of templates found for the one tag passed in the launching intent,
 * and leads from a tapped template to a rewarded ad, a download, favouriting and the editor. Page
 * 1 is drawn from a cached server reply when one parses with status true; otherwise fetchTemplates
 * posts a search, caches the page-1 body and hands the parsed items to showTemplates. Later pages
 * go to ViewUpdateTask. The paging and loading fields are public, so other classes given this
 * activity can read and set them. A receiver registered in onCreate and unregistered in onDestroy
 * reloads on connectivity changes, closes the screen or redraws the grid. Download progress
 * arrives in onStateChanged, which saves the template and opens WorkSpaceActivity.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import net.zendezo.FileDownloader
import app.adapters.FilterAdapter
import androidx.navigation.NavDeepLinkRequest
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.imageedit.DialogHolder
import app.listeners.DeferredActionTask
import app.listeners.DispatchClickListener2
import app.listeners.FeatureDetailDeferredRunnable
import app.listeners.FeatureDetailKeyListener
import app.listeners.FeatureItemClickListener
import app.listeners.FeatureItemClickListener2
import app.listeners.FeatureRefreshRunnable
import app.listeners.ViewUpdateTask
import app.ads2.FacebookBannerAd
import retrofit2.Call
import retrofit2.Response
import androidx.core.view.ViewCompat
import org.json.JSONArray
import java.util.Locale

/**
 * onCreate makes this activity the FileDownloader's listener, so the download states handled in
 * onStateChanged come back here.
 */
class FeatureDetailActivity :
  BaseActivity(),
  FileDownloader.DownloadListener {

  /**
   * Items behind the grid. Page 1 replaces its contents, it is handed to FilterAdapter, and
   * showInterstitialAd indexes it to choose the template to download.
   */
  @JvmField var stringsList: java.util.ArrayList<Data> = java.util.ArrayList<Data>()
  /**
   * Page number sent with each request. A value of 1 marks a fresh load: the grid is rebuilt, the
   * reply is cached and the progress dialog may show. The receiver and swipe refresh reset it to 1
   * before reloading.
   */
  @JvmField var page: Int = 1
  /**
   * Created in onCreate; it is used only after a rewarded ad closes.
   */
  @JvmField var downloader: FileDownloader? = null
  /**
   * Replaced by a new Dialog on every showProgressDialog call, so dismissDialog only reaches the
   * latest one.
   */
  @JvmField var progressDialog: Dialog? = null
  /**
   * Set just before the receiver is registered; onDestroy unregisters only when it is true.
   */
  var receiverRegistered: Boolean = false
  /**
   * Required intent extra. It is the search tag, part of the cache key and the title shown as
   * "#tag".
   */
  @JvmField var tagName: String = ""
  /**
   * True after page 1 is shown or a page brings items; false once a page comes back empty or a
   * reply has status false.
   */
  @JvmField var hasMore: Boolean = true
  /**
   * Item count reported by the server, from either the cache or a live reply.
   */
  @JvmField var totalCount: Int = 0
  /**
   * Raised when a request starts; cleared when page 1 is shown or a reply has status false.
   */
  @JvmField var isLoading: Boolean = false
  /** Set when a page comes back empty; a fresh load from page 1 clears it. */
  @JvmField var isLastPage: Boolean = false
  /** Time of the last accepted template tap, for the one-second tap guard. */
  @JvmField var lastClickTime: Long = 0
  @JvmField var templateAdapter: FilterAdapter? = null
  /**
   * The request in flight; fetchTemplates cancels it before starting another.
   */
  @JvmField var currentCall: Call<ResponseBody>? = null
  /**
   * Key-value store opened in onCreate under SplashActivity.CACHE_PREFS_NAME. It holds the cached
   * page-1 replies, so nothing may read it before onCreate runs.
   */
  lateinit var storeUserData1: NavDeepLinkRequest

  /**
   * Kotlin runs initializers in source order, so this block must stay above dialogHolder;
   * otherwise the !! below would throw when the holder does not exist yet.
   */
  init {
    if (DialogHolder.instance == null) {
      DialogHolder.instance = DialogHolder()
    }
  }

  /**
   * Shared holder whose dialog is hidden as soon as a rewarded ad shows, fails or errors.
   */
  @JvmField val dialogHolder: DialogHolder = DialogHolder.instance!!
  /**
   * Handles the three actions added to the filter in onCreate. Each action is checked on its own,
   * so only the matching branch runs.
   */
  val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent != null && intent.action == AppConstants.utils.checkInternetAction) {
        // With no connection the banner is shown and nothing reloads; once a connection is back,
        // the list restarts from page 1.
        if (!AppConstants.utils.isNetworkAvailable(this@FeatureDetailActivity)) {
          showNoInternetSnack()
        } else {
          page = 1
          loadSearchResults(tagName)
        }
      }
      if (intent != null && intent.action == AppConstants.utils.clearDetailMonthsAction) {
        finish()
      }
      // Redraws the grid so that item views can rebind after a purchase. On first run this happens
      // only when the list already has items.
      if (intent != null && intent.action == AppConstants.utils.premiumPurchasedKey) {
        if (MyApplication.instance.isFirstRun()) {
          if (templateAdapter != null && stringsList.size > 0) {
            templateAdapter!!.notifyDataSetChanged()
          }
        } else {
          if (templateAdapter != null) templateAdapter!!.notifyDataSetChanged()
        }
      }
    }
  }

  /**
   * Dismisses only a dialog that is showing. Any exception is printed and not passed on, so
   * callers can call this freely.
   */
  fun dismissDialog() {
    try {
      if (progressDialog != null && progressDialog!!.isShowing) {
        progressDialog!!.dismiss()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }


  /**
   * Entry point for a page-1 load. Offline, it shows the error view with a retry button. Online,
   * it shows the cached reply for the tag and otherwise calls fetchTemplates. Because the cache is
   * checked first, a swipe refresh for a tag that is already cached redraws the stored page and
   * does not contact the server.
   */
  fun loadSearchResults(tags: String) {
    try {
      if (!AppConstants.utils.isNetworkAvailable(activity)) {
        findViewById<View>(R.id.errorLayout).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.errorHeading).text =
          getString(R.string.no_internet_connection)
        findViewById<AppCompatTextView>(R.id.errorMessage).text =
          getString(R.string.please_check_internet_connection)
        (findViewById<View>(R.id.errorImage) as ImageView).setImageDrawable(resources.getDrawable(R.drawable.server_error))
        findViewById<AppCompatTextView>(R.id.buttonRetry).visibility = View.VISIBLE
      } else {
        // A cached response for this tag is used before asking the server
        val data =
          storeUserData1.getString("tag_search_" + tags.trim()
            .lowercase(Locale.ENGLISH).replace(" ", "_"))
        // The key read above must match the one fetchTemplates writes. For example, the tag "
        // Summer Sale " becomes tag_search_summer_sale; Locale.ENGLISH keeps the lowercasing
        // independent of the device locale.
        val response = AppConstants.utils.buildDefaultConfig()
          .fromJson(data, TemplateItem::class.java)
        // A missing or unparsable entry, or one with status false, falls through to a live
        // request.
        if (response != null && response.status) {
          totalCount = response.count
          showTemplates(response.data)
          findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        } else {
          fetchTemplates(tags)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Builds and posts the search for the current page and tag. The callback caches page 1, updates
   * hasMore and totalCount, and either shows the items or, when the list is empty, shows the
   * no-templates state.
   */
  fun fetchTemplates(tags: String) {
    try {
      isLoading = true
      // Cancels the earlier request so that its reply cannot arrive after this one.
      if (currentCall != null) currentCall!!.cancel()
      if (page == 1) {
        if (findViewById<View>(R.id.errorLayout) != null) {
          findViewById<View>(R.id.errorLayout).visibility = View.GONE
        }
        // The progress dialog is built and then shown, in that order, because showDialog only
        // shows an existing dialog. An empty tag skips the dialog.
        if (tags.isNotEmpty()) {
          showProgressDialog("")
          showDialog()
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
      }
      val instance = RetrofitHelper()
      val parameters = instance.getDefaultParams()
      parameters.put("with_content", "yes")
      // Twenty items per page, newest created first, with categories included.
      parameters.put("limit", "20")
      parameters.put("page", page.toString())
      parameters.put("filter", "active")
      parameters.put("order_by", "created_at")
      parameters.put("order_by_type", "desc")
      parameters.put("with", "categories")
      // Sent as a JSON array string holding two conditions: status 1 and scheduled 0.
      val jsonArray = JSONArray()
      jsonArray.put(
        instance.buildCondition("status", "1")
      )
      jsonArray.put(
        instance.buildCondition("scheduled", "0")
      )
      parameters.put("where", jsonArray.toString())
      // trim applies to the whole path, so only spaces at the end of the tag are dropped.
      // "search/tags/name/summer sale " is sent as "search/tags/name/summer sale".
      currentCall =
        instance.getApiService().postFile(("search/tags/name/" + tags).trim(), parameters)
      instance.enqueue(
        currentCall!!,
        object : RetrofitHelper.ResponseCallback {
          // Runs for a reply that came back. The dialog and the refresh spinner are cleared first,
          // even if parsing later fails.
          override fun onSuccess(response: Response<ResponseBody>) {
            dismissDialog()
            if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
              findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
            try {
              val responseBody = response.body()
              val data = responseBody?.string()
              // Only page 1 is cached, under the same key that loadSearchResults reads. A null
              // body makes data!! throw, and the catch below absorbs that.
              if (page == 1) storeUserData1.putString(
                "tag_search_" + tags.trim().lowercase(Locale.ENGLISH)
                  .replace(" ", "_"),
                data!!
              )
              val templateItem = AppConstants.utils.buildDefaultConfig()
                .fromJson(data, TemplateItem::class.java)
              if (templateItem.status) {
                totalCount = templateItem.count
                // An empty page means the end of the results. The empty list still goes to
                // showTemplates, which on page 1 shows the no-templates view.
                hasMore = if (templateItem.data.size > 0) true else false
                showTemplates(templateItem.data)
              } else {
                if (templateAdapter != null) templateAdapter!!.isLoading = false
                isLoading = false
                hasMore = false
                if (stringsList.size == 0) {
                  if (findViewById<View>(R.id.errorLayout) != null) {
                    findViewById<View>(R.id.errorLayout).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.errorHeading).text =
                      getString(R.string.no_templates_title)
                    findViewById<AppCompatTextView>(R.id.errorMessage).text =
                      getString(R.string.no_templates_des)
                    (findViewById<View>(R.id.errorImage) as ImageView).setImageDrawable(
                      resources.getDrawable(
                        R.drawable.illustration_no_templates_available
                      )
                    )
                    findViewById<AppCompatTextView>(R.id.buttonRetry).visibility = View.GONE
                  }
                } else {
                  if (findViewById<View>(R.id.errorLayout) != null) {
                    findViewById<View>(R.id.errorLayout).visibility = View.GONE
                  }
                }
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
          }

          // Hands the retry count to FeatureRefreshRunnable, posted to run after two seconds.
          override fun onError(retryCount: Int) {
            try {
              Handler()
                .postDelayed(
                  FeatureRefreshRunnable(this@FeatureDetailActivity, retryCount), 2000
                )
            } catch (e: Exception) {
              e.printStackTrace()
            }
          }
        }
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * On page 1 this replaces the list and rebuilds the layout manager, the adapter, the listeners
   * and the banner. On later pages it posts the new items to ViewUpdateTask on the RecyclerView.
   */
  fun showTemplates(template: java.util.ArrayList<Data>) {
    try {
      // Shows the offline banner if the connection dropped while the data was loading; it never
      // hides the banner.
      showNoInternetSnack()
      // An empty page 1 hides the grid and shows the no-templates message without a retry button.
      // Otherwise the grid is shown and the error view is hidden.
      if (page == 1) {
        stringsList.clear()
        stringsList.addAll(template)
        if (stringsList.size == 0) {
          if (findViewById<View>(R.id.errorLayout) != null) {
            findViewById<View>(R.id.errorLayout).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.errorHeading).text =
              getString(R.string.no_templates_title)
            findViewById<AppCompatTextView>(R.id.errorMessage).text =
              getString(R.string.no_templates_des)
            (findViewById<View>(R.id.errorImage) as ImageView).setImageDrawable(
              resources.getDrawable(
                R.drawable.illustration_no_templates_available
              )
            )
            findViewById<AppCompatTextView>(R.id.buttonRetry).visibility = View.GONE
          }
          if (findViewById<RecyclerView>(R.id.recyclerViewTemplates) != null) {
            findViewById<RecyclerView>(R.id.recyclerViewTemplates).visibility = View.GONE
          }
        } else {
          if (findViewById<View>(R.id.errorLayout) != null) {
            findViewById<View>(R.id.errorLayout).visibility = View.GONE
          }
          if (findViewById<RecyclerView>(R.id.recyclerViewTemplates) != null) {
            findViewById<RecyclerView>(R.id.recyclerViewTemplates).visibility = View.VISIBLE
          }
        }
        val userPrefs = userData
        // The column count comes from the stored CHANGE_SPAN_SIZE value, so it follows the user's
        // setting each time page 1 is built.
        val changeSpanSize = userPrefs.getInt(EditorState.CHANGE_SPAN_SIZE)
        val adapterLayoutManager = AdapterLayoutManager(changeSpanSize)
        adapterLayoutManager.gapStrategy = 0
        findViewById<RecyclerView>(R.id.recyclerViewTemplates).setLayoutManager(adapterLayoutManager)
        findViewById<RecyclerView>(R.id.recyclerViewTemplates).setHasFixedSize(true)
        adapterLayoutManager.reverseLayout = false
        // A new adapter is made on each page-1 load. It gets the go-top button and the grid as
        // well as the list.
        templateAdapter = FilterAdapter(
          activity, stringsList, findViewById<AppCompatImageView>(R.id.goTop),
          findViewById<RecyclerView>(R.id.recyclerViewTemplates)
        )
        findViewById<RecyclerView>(R.id.recyclerViewTemplates).adapter = templateAdapter
        findViewById<RecyclerView>(R.id.recyclerViewTemplates).setItemViewCacheSize(20)
        findViewById<RecyclerView>(R.id.recyclerViewTemplates).itemAnimator = null
        templateAdapter!!.longClickListener = FeatureItemClickListener(this)
        templateAdapter!!.clickListener = FeatureItemClickListener2(this)
        // A load-more request is posted to the RecyclerView rather than run inside the adapter's
        // callback.
        templateAdapter!!.loadMoreListener = object : AdapterCallback {
          override fun onLoadMore() {
            findViewById<RecyclerView>(R.id.recyclerViewTemplates)
              .post(FeatureDetailDeferredRunnable(this@FeatureDetailActivity, DEFAULT_ZERO))
          }
        }
        findViewById<RecyclerView>(R.id.recyclerViewTemplates)
          .addOnScrollListener(ScrollListener(adapterLayoutManager, this@FeatureDetailActivity))
        // Page 1 is fully shown at this point, so both loading flags are cleared and paging is
        // allowed again.
        templateAdapter!!.isLoading = false
        isLoading = false
        hasMore = true
        // First run shows no banner. An AD_STATUS of 1 or 2 loads an AdMob banner and also passes
        // a Facebook banner id. Any other value loads only the Facebook banner.
        if (MyApplication.instance.isFirstRun()) {
          findViewById<ConstraintLayout>(R.id.adHolderLayout).visibility = View.GONE
        } else {
          if (userData.getInt(
              "AD_STATUS"
            ) == 1 || userData.getInt(
              "AD_STATUS"
            ) == 2
          ) MyApplication.instance.getAdmobUtils()
            .loadBanner(
              findViewById<ConstraintLayout>(R.id.adHolderLayout),
              getString(R.string.admob_banner_days_result), getString(R.string.facebook_banner_days_result)
            )
          else MyApplication.instance.getFacebookAdUtils()
            .loadBanner(
              findViewById<ConstraintLayout>(R.id.adHolderLayout),
              getString(R.string.facebook_banner_days_result)
            )
        }
      } else {
        // Later pages are posted so that the RecyclerView updates after the current layout pass.
        findViewById<RecyclerView>(R.id.recyclerViewTemplates)
          .post(ViewUpdateTask(this, template, DEFAULT_ZERO))
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      MyApplication.instance
    }
  }

  /**
   * Posted with a ten-second delay while a rewarded ad is loading; cancelAdRunnable removes it
   * once the ad loads or fails.
   */
  @JvmField val adRunnable =
    FeatureDetailDeferredRunnable(
      this,
      4
    )

  /**
   * The handler that adRunnable is posted to and removed from; both must use this same instance.
   */
  @JvmField val handler = Handler()
  /**
   * Uses the application context for the message, then builds the dialog and shows it in that
   * order.
   */
  fun showDownloadingDialog() {
    try {
      val myApplication = MyApplication.instance
      val message = myApplication.context!!.getString(R.string.download_template1)
      showProgressDialog(message)
      showDialog()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Builds the progress dialog but does not show it; showDialog must follow. An empty message
   * hides the text line. The dialog cannot be cancelled, and key presses go to
   * FeatureDetailKeyListener.
   */
  fun showProgressDialog(message: String) {
    try {
      progressDialog = Dialog(this)
      val window = progressDialog!!.window!!
      window.requestFeature(1)
      window.setBackgroundDrawable(ColorDrawable(0))
      // The window stays not focusable until showDialog clears the flag right after show.
      window.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
      )
      progressDialog!!.setContentView(R.layout.progress_download)
      progressDialog!!.setCancelable(false)
      (progressDialog!!.findViewById<View>(R.id.progressMessage) as AppCompatTextView)
        .visibility = (if ((message.isEmpty())) View.GONE else View.VISIBLE)
      (progressDialog!!.findViewById<View>(R.id.progressMessage) as AppCompatTextView).text = message
      progressDialog!!.setOnKeyListener(FeatureDetailKeyListener(this))
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /** The error state with its retry button, after a failed load. */
  fun showErrorView() {
    // Reuses whatever heading, message and image the error view last held; only the layout and the
    // retry button become visible.
    if (findViewById<View>(R.id.errorLayout) != null) {
      findViewById<View>(R.id.errorLayout).visibility = View.VISIBLE
      findViewById<AppCompatTextView>(R.id.buttonRetry).visibility = View.VISIBLE
    }
  }

  /**
   * Only shows the banner; nothing in this class hides it again.
   */
  fun showNoInternetSnack() {
    try {
      if (!AppConstants.utils.isNetworkAvailable(applicationContext)) {
        findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.VISIBLE
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Shows the dialog only if it exists and is not already showing, so calling it twice does not
   * show it twice.
   */
  fun showDialog() {
    try {
      if (progressDialog != null && !progressDialog!!.isShowing) {
        progressDialog!!.show()
        progressDialog!!.window!!
          .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Counts favourite additions under FAV_CLICK. The count is incremented before the check, so the
   * tip appears only when it moves from 0 to 1, that is, on the first favourite.
   */
  fun recordAdShown() {
    try {
      userData.putInt(EditorState.FAV_CLICK, userData.getInt(EditorState.FAV_CLICK) + 1)
      if (userData.getInt(EditorState.FAV_CLICK) < 2) {
        Snackbar.make(
          findViewById<ConstraintLayout>(R.id.detailMainLayout),
          getString(R.string.sound_availaible_on_video),
          Snackbar.LENGTH_LONG
        ).show()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Shows a rewarded ad before downloading stringsList[index]. If the ad is already loaded it
   * shows at once; otherwise the ad is requested and adRunnable is posted after ten seconds. The
   * listener set here decides what happens on load, failure and close.
   */
  fun showInterstitialAd(index: Int) {
    try {
      val mContext = MyApplication.instance
      mContext.getFacebookAdUtils().rewardedListener = object : FacebookBannerAd.RewardedCallback {
        override fun onRewardedLoaded() {
          cancelAdRunnable(this@FeatureDetailActivity)
          mContext.getFacebookAdUtils().showRewarded()
          if (dialogHolder.dialog != null && dialogHolder.dialog!!.isShowing) {
            dialogHolder.hide()
          }
        }

        // On failure the listener is dropped and a new ad is requested for next time, then the
        // dialog is hidden and a snackbar is shown. No download starts.
        override fun onRewardedFailed() {
          cancelAdRunnable(this@FeatureDetailActivity)
          mContext.getFacebookAdUtils().rewardedListener = null
          mContext.getFacebookAdUtils().loadRewarded()
          if (dialogHolder.dialog != null && dialogHolder.dialog!!.isShowing) {
            dialogHolder.hide()
          }
          if (findViewById<Toolbar>(R.id.toolbarFeatureDetail) != null) AppConstants.utils.showSnackbar(
            findViewById<Toolbar>(
              R.id.toolbarFeatureDetail
            ),
            mContext.context!!.getString(R.string.failed_to_load_ad)
          )
        }

        // The download starts when the ad is closed, and the next ad is preloaded. An index that
        // is no longer in the list throws inside the try and is only printed.
        override fun onRewardedClosed() {
          mContext.getFacebookAdUtils().rewardedListener = null
          mContext.getFacebookAdUtils().loadRewarded()
          try {
            downloader!!.download(stringsList[index])
            showDownloadingDialog()
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }

        // Nothing depends on the reward, so the download on close happens whether or not the
        // reward was earned.
        override fun onRewardEarned() {}
      }
      if (mContext.getFacebookAdUtils().isRewardedLoaded) {
        mContext.getFacebookAdUtils().showRewarded()
        if (dialogHolder.dialog != null && dialogHolder.dialog!!.isShowing) {
          dialogHolder.hide()
        }
      } else {
        mContext.getFacebookAdUtils().loadRewarded()
        handler.postDelayed(adRunnable, 10000)
      }
    } catch (e: Exception) {
      // Any error while setting up the ad clears the listener, hides the dialog and reports the
      // failure, the same way a failed load does.
      e.printStackTrace()
      MyApplication.instance.getFacebookAdUtils().rewardedListener = null
      if (dialogHolder.dialog != null && dialogHolder.dialog!!.isShowing) {
        dialogHolder.hide()
      }
      if (findViewById<Toolbar>(R.id.toolbarFeatureDetail) != null) AppConstants.utils.showSnackbar(
        findViewById<Toolbar>(
          R.id.toolbarFeatureDetail
        ),
        MyApplication.instance.context!!.getString(R.string.failed_to_load_ad)
      )
    }
  }

  /**
   * Only states -1 and 3 are handled; every other state is ignored.
   */
  override fun onStateChanged(data: Data?, state: Int) {
    when (state) {
      -1 -> if (progressDialog != null && progressDialog!!.isShowing) dismissDialog()
      // Saves the template to the database, imports its fonts from the stored template JSON and
      // opens the editor with the item. It then refreshes the tile: from the local preview if one
      // exists, otherwise through FavoriteTask when online. FavoriteTask with isFavoriteAction
      // false only notifies that position. data!! throws if no item is passed; that happens
      // outside the try.
      3 -> {
        val mContext = MyApplication.instance
        val dbHandler = mContext.getDbHelper()
        dbHandler.saveTemplate(data!!)
        try {
          val context: Context = activity
          mContext.importTemplateFonts(
            this,
            FileStore.readTemplateJson(this, data.name),
            data.name
          )
          startActivity(
            Intent(this, WorkSpaceActivity::class.java).putExtra("item", data)
          )
          val fileName = FileStore.findPreviewFile(this, data.name)
          if (fileName != null && fileName.exists()) {
            templateAdapter!!.notifyItemChanged(data.adapterPosition)
          } else {
            if (AppConstants.utils.isNetworkAvailable(this)) FavoriteTask(
              this, data.adapterPosition, data, false, null
            ).execute()
          }
          if (progressDialog != null && progressDialog!!.isShowing) dismissDialog()
        } catch (e: Exception) {
          if (progressDialog != null && progressDialog!!.isShowing) dismissDialog()
          e.printStackTrace()
        }
      }
    }
  }


  override fun onBackPressed() {
    finish()
    super.onBackPressed()
  }

  /**
   * Layout, toolbar and the tag extra come first. A missing "tagName" extra throws here.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_feature_detail)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbarFeatureDetail))
    supportActionBar!!.setDisplayShowTitleEnabled(false)
    supportActionBar!!.setDisplayShowHomeEnabled(false)
    val bundle = intent!!.extras
    tagName = bundle!!.getString("tagName")!!
    downloader = FileDownloader(this)
    downloader!!.listener = this
    // Must be assigned before any load, since loadSearchResults and fetchTemplates read and write
    // the cache through it.
    storeUserData1 = NavDeepLinkRequest(activity).also { it.name = SplashActivity.CACHE_PREFS_NAME }
    val filter = IntentFilter()
    filter.addAction(AppConstants.utils.checkInternetAction)
    filter.addAction(AppConstants.utils.clearDetailMonthsAction)
    filter.addAction(AppConstants.utils.premiumPurchasedKey)
    // Registers for the same three actions the receiver checks.
    receiverRegistered = true
    AppConstants.utils.registerAppReceiver(this, networkReceiver, filter)
    findViewById<AppCompatTextView>(R.id.topicTitle).text = "#$tagName"
    // The first load is left to DeferredActionTask, posted to run after 210 ms.
    Handler().postDelayed(DeferredActionTask(this, DEFAULT_ZERO), 210
    )

    // A pull to refresh always restarts from page 1.
    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
      .setOnRefreshListener {
        page = 1
        loadSearchResults(tagName)
      }


    findViewById<AppCompatTextView>(R.id.buttonRetry)
      .setOnClickListener(
        DispatchClickListener2(
          this, DEFAULT_ZERO
        )
      )
  }

  /**
   * Unregisters only what onCreate registered, before the base class tears down.
   */
  public override fun onDestroy() {
    if (receiverRegistered) unregisterReceiver(networkReceiver)
    super.onDestroy()
  }


  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Hides the banner on first run each time the screen returns.
   */
  override fun onResume() {
    if (MyApplication.instance
        .isFirstRun()
    ) findViewById<ConstraintLayout>(R.id.adHolderLayout).visibility = View.GONE
    super.onResume()
  }

  /**
   * Shows the go-top button once the first visible item reaches AppConstants.utils.defaultLimit,
   * and hides it below that. While scrolling it also raises the app bar's elevation in step with
   * the scroll offset.
   */
  class ScrollListener(
    private val layoutManager: AdapterLayoutManager,
    private val activity: FeatureDetailActivity
  ) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      // A staggered grid reports one first position per column; only the first column's value is
      // used.
      val positions = IntArray(layoutManager.spanCount)
      layoutManager.findFirstVisibleItemPositions(positions)
      val firstVisibleItemPosition = positions[0]
      // NO_POSITION, as with an empty grid, leaves the button as it is.
      if (activity.findViewById<AppCompatImageView>(R.id.goTop) != null) if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition >= AppConstants.utils.defaultLimit
      ) activity.findViewById<AppCompatImageView>(R.id.goTop).visibility = View.VISIBLE
      else if (firstVisibleItemPosition != RecyclerView.NO_POSITION) activity.findViewById<AppCompatImageView>(R.id.goTop).visibility =
        View.GONE
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      val positions = IntArray(layoutManager.spanCount)
      layoutManager.findFirstVisibleItemPositions(positions)
      val firstVisibleItemPosition = positions[0]
      if (activity.findViewById<AppCompatImageView>(R.id.goTop) != null) if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition >= AppConstants.utils.defaultLimit
      ) activity.findViewById<AppCompatImageView>(R.id.goTop).visibility = View.VISIBLE
      else if (firstVisibleItemPosition != RecyclerView.NO_POSITION) activity.findViewById<AppCompatImageView>(R.id.goTop).visibility =
        View.GONE
      try {
        // The app bar gains elevation as the list scrolls, up to 8
        if (activity
            .activity
            .findViewById<RecyclerView>(R.id.recyclerViewTemplates)
            .computeVerticalScrollOffset() > 80
        ) {
          ViewCompat.setElevation(
            activity.findViewById<AppBarLayout>(R.id.appLayout),
            8.0f
          )
        } else {
          // Integer division by 8, so an offset of 40 gives 5 and 7 gives 0. Offsets up to and
          // including 80 land here, and 80 gives 10.
          val f = activity
            .activity
            .findViewById<RecyclerView>(R.id.recyclerViewTemplates)
            .computeVerticalScrollOffset() / 8
          ViewCompat.setElevation(
            activity.findViewById<AppBarLayout>(R.id.appLayout),
            f.toFloat()
          )
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }


  }

  /**
   * A staggered grid with the given column count. It reports vertical scrolling only and allows
   * predictive item animations.
   */
  class AdapterLayoutManager(spanCount: Int) :
    StaggeredGridLayoutManager(spanCount, 1) {

    override fun canScrollVertically(): Boolean {
      return true
    }

    override fun canScrollHorizontally(): Boolean {
      return false
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
      return true
    }
  }

  /**
   * An inner class, so it uses the activity's adapter and recordAdShown. After running it
   * refreshes the tile at position. When isFavoriteAction is true and a view is given, it also
   * toggles the favourite state.
   */
  inner class FavoriteTask(
    private val activity: Activity,
    private val position: Int,
    private val data: Data,
    private val isFavoriteAction: Boolean,
    private val view: View?
  ) :
    CoroutineAsyncTask<Void?, Void?, Boolean?>() {

    override fun onPreExecute() {
    }


    override fun onPostExecute(aBoolean: Boolean?) {
      try {
        templateAdapter!!.notifyItemChanged(position)
        if (isFavoriteAction && view != null) {
          try {
            val mContext = MyApplication.instance
            // The database decides the direction of the toggle: an existing favourite is removed
            // locally and on the server with a grey icon; otherwise the item is stored as JSON,
            // counted and added on the server with a filled heart.
            val isFavourite = mContext.getDbHelper().isFavourite(data.name)
            if (isFavourite) {
              mContext.getDbHelper().deleteFavourite(data.name)
              val anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
              view.findViewById<ImageView>(R.id.favouriteImageView).setAnimation(anim)
              anim.start()
              view.findViewById<ImageView>(R.id.favouriteImageView)
                .setImageResource(R.drawable.video_fav_grey)
              RetrofitHelper().removeFavourite(data.id.toString())
            } else {
              val favJson = AppConstants.utils.buildDefaultConfig().toJson(data, Data::class.java)
              mContext.getDbHelper()
                .saveServerMapping(data.name, data.id.toString(), favJson)
              recordAdShown()
              val anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
              view.findViewById<ImageView>(R.id.favouriteImageView).setAnimation(anim)
              anim.start()
              view.findViewById<ImageView>(R.id.favouriteImageView)
                .setImageResource(R.drawable.heart_selected)
              RetrofitHelper().addFavourite(data.id.toString())
            }
            // After either branch the tile is refreshed and updateFavouriteAction is broadcast, so
            // that other receivers of that action can update.
            templateAdapter!!.notifyItemChanged(data.adapterPosition)
            val intent = Intent()
            intent.action = AppConstants.utils.updateFavouriteAction
            activity.sendBroadcast(intent)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    override fun doInBackground(vararg voids: Void?): Boolean? {
      try {
      } catch (e: Exception) {
        e.printStackTrace()
      }
      return false
    }
  }

  companion object {
    /**
     * Removes a pending adRunnable from the activity's handler. A runnable that has already run or
     * was never posted is unaffected.
     */
    fun cancelAdRunnable(activity: FeatureDetailActivity) {
      try {
        if (activity.handler != null && activity.adRunnable != null) activity.handler.removeCallbacks(
          activity.adRunnable
        )
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    /**
     * The zero passed as the second argument to several helper tasks and listeners.
     */
    const val DEFAULT_ZERO = 0
  }
}
