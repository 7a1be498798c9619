/*
 * Shows one template's preview image and an action button whose label depends on whether the
 * template is already stored, whether the user is premium, and the template's paid and lock flags.
 * Taps on the button go to ClickHandler(this, 0). loadAndShowAd shows a rewarded ad from the
 * application-wide ad object, and closing it starts the FileDownloader. The downloader reports
 * back through onStateChanged: state 3 saves and sets up the template and opens WorkSpaceActivity,
 * and state -1 restores the button and shows an error. onCreate registers the network monitor and
 * the premium receiver, and onDestroy unregisters both.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import net.zendezo.FileDownloader
import app.data.FileStore
import app.data.AppConstants
import app.imageedit.DialogHolder
import app.listeners.ClickHandler
import app.listeners.ActivityInitRunnable
import app.listeners.AdCheckRunnable
import app.ads2.FacebookBannerAd
import app.network.NetworkMonitor
import app.network.NetworkListener
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import android.graphics.drawable.Drawable
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter

class ContentActivity : BaseActivity(), FileDownloader.DownloadListener, NetworkListener {

    @JvmField val adProgressDialog: DialogHolder
    @JvmField val downloadProgressDialog: DialogHolder
    val retrofitHelper: RetrofitHelper
    /**
     * Read from the "dataBean" extra in onCreate. It stays null if that read fails, and
     * updateActionButton then does nothing.
     */
    var data: Data? = null
    var downloader: FileDownloader? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so onConnectivityChanged only arrives
     * between the two.
     */
    var eventBus: NetworkMonitor? = null

    /**
     * Refreshes the button label when a premium-purchase broadcast arrives, including the one
     * onBackPressed sends.
     */
    val updateReceiver: BroadcastReceiver
    @JvmField val handler: Handler
    /**
     * Posted for 10000 ms while a rewarded ad loads. cancelTimeout removes it once the ad loads or
     * fails.
     */
    @JvmField val timeoutRunnable: AdCheckRunnable

    init {

        if (DialogHolder.instance == null) DialogHolder.instance = DialogHolder()
        adProgressDialog = DialogHolder.instance!!

        // instance was set just above, so no new holder is made here. downloadProgressDialog is
        // the same object as adProgressDialog, and hiding either hides the shared dialog.
        if (DialogHolder.instance == null) DialogHolder.instance = DialogHolder()
        downloadProgressDialog = DialogHolder.instance!!

        retrofitHelper = RetrofitHelper()

        updateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                try {
                    if (intent != null && intent.action != null && intent.action == AppConstants.premiumPurchasedKey) {
                        updateActionButton()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }

        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread.
        handler = Handler()
        timeoutRunnable = AdCheckRunnable(this, 0)
    }

    /**
     * Sets the button label, then sizes the preview view to the original image's aspect ratio
     * before Glide loads into it.
     */
    fun loadPreviewImage() {
        try {

            updateActionButton()

            // For example, height 1200 and width 800 give ratio 1.5 and the constraint "H, 1:1.5",
            // so the view's height becomes 1.5 times its width. A null preview_image throws here,
            // the catch below handles it, and no image is requested.
            val ratio = data!!.preview_image!!.files.original.height.toDouble() / data!!.preview_image!!.files.original.width.toDouble()
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.action_content))
            constraintSet.setDimensionRatio(findViewById<ImageView>(R.id.preview).id, "H, 1:$ratio")
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.action_content))

            // A thumbnail at 15% of full size shows first. The full image is decoded at its
            // original resolution in ARGB_8888.
            val glideRequest = Glide.with(activityContext())
                    .load(if (data!!.preview_image != null) (data!!.preview_image!!.folder_path + data!!.preview_image!!.name) else "")
                    .thumbnail(0.15f)
                    .apply(RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
            val transitionOptions = GenericTransitionOptions<Drawable>()
            // Without a transition, the full image replaces the thumbnail at once instead of
            // cross-fading.
            transitionOptions.dontTransition()
            glideRequest.transition(transitionOptions).into(findViewById<ImageView>(R.id.preview))

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Installs the callbacks on the shared ad object before loading, so a load started here
     * reports to this activity. Closing the ad is what starts the template download.
     */
    fun loadAndShowAd() {
        try {
            MyApplication.instance.bannerAd().rewardedListener = object : FacebookBannerAd.RewardedCallback {
                override fun onRewardedLoaded() {
                    // The ad arrived in time, so the pending timeout must not fire.
                    cancelTimeout(this@ContentActivity)
                    MyApplication.instance.bannerAd().showRewarded()
                    if (adProgressDialog != null && adProgressDialog.dialog != null && adProgressDialog.dialog!!.isShowing) {
                        adProgressDialog.hide()
                    }
                }

                override fun onRewardedFailed() {
                    cancelTimeout(this@ContentActivity)

                    // The listener is detached before the next ad is requested, so this activity's
                    // callbacks no longer sit on the shared ad object.
                    MyApplication.instance.bannerAd().rewardedListener = null
                    MyApplication.instance.bannerAd().loadRewarded()

                    if (adProgressDialog != null && adProgressDialog.dialog != null && adProgressDialog.dialog!!.isShowing) {
                        adProgressDialog.hide()
                    }

                    AppConstants.showSnackbar(findViewById<View>(R.id.layoutRootContent), MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
                }

                override fun onRewardEarned() {

                }

                override fun onRewardedClosed() {

                    // The next ad is preloaded for later. This activity then downloads the
                    // template it is showing.
                    MyApplication.instance.bannerAd().rewardedListener = null
                    MyApplication.instance.bannerAd().loadRewarded()

                    try {
                        downloader!!.download(data!!)
                        downloadProgressDialog.show(activityContext(), getString(R.string.download_template1))
                        // The button is hidden while downloading, so it cannot start a second
                        // download. onStateChanged and onBackPressed make it visible again.
                        findViewById<View>(R.id.action_download_wrapper)!!.visibility = View.INVISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // An ad that is already loaded is shown at once. The listener set above still drives
            // the download when the ad closes.
            if (MyApplication.instance.bannerAd().isRewardedLoaded) {
                MyApplication.instance.bannerAd().showRewarded()
                if (adProgressDialog != null && adProgressDialog.dialog != null && adProgressDialog.dialog!!.isShowing) {
                    adProgressDialog.hide()
                }
            } else {

                MyApplication.instance.bannerAd().loadRewarded()

                // If neither load callback comes within 10 s, timeoutRunnable runs.
                handler.postDelayed(timeoutRunnable, 10000)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure detaches this activity's callbacks and reports the ad as failed.
            MyApplication.instance.bannerAd().rewardedListener = null
            if (adProgressDialog != null && adProgressDialog.dialog != null && adProgressDialog.dialog!!.isShowing) {
                adProgressDialog.hide()
            }

            AppConstants.showSnackbar(findViewById<View>(R.id.layoutRootContent), MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
        }

    }

    /**
     * The checks run in priority order: stored file gives "edit", premium gives "download", paid
     * == 1 gives "watch", lock == 1 gives "lock", and anything else gives "download". For example,
     * a non-premium user with paid = 1 and lock = 1 sees "watch", because paid is checked first.
     */
    fun updateActionButton() {
        try {
            if (data != null) {
                if (FileStore.imageExists(activityContext(), data!!)) {
                    findViewById<AppCompatTextView>(R.id.action_text)!!.text = getString(R.string.edit_string)

                    findViewById<View>(R.id.action_download_wrapper)!!.invalidate()
                } else if (MyApplication.instance.isPremium) {
                    findViewById<AppCompatTextView>(R.id.action_text)!!.text = getString(R.string.download_string)
                    findViewById<View>(R.id.action_download_wrapper)!!.invalidate()
                } else {
                    if (data!!.paid == 1) {
                        findViewById<AppCompatTextView>(R.id.action_text)!!.text = getString(R.string.watch_string)
                        findViewById<View>(R.id.action_download_wrapper)!!.invalidate()
                    } else if (data!!.lock == 1) {
                        findViewById<AppCompatTextView>(R.id.action_text)!!.text = getString(R.string.lock_string)
                        findViewById<View>(R.id.action_download_wrapper)!!.invalidate()
                    } else {
                        findViewById<AppCompatTextView>(R.id.action_text)!!.text = getString(R.string.download_string)
                        findViewById<View>(R.id.action_download_wrapper)!!.invalidate()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only states 3 and -1 are handled; the downloader's other states are ignored. The data
     * parameter shadows the field and is the item the downloader reports on.
     */
    override fun onStateChanged(data: Data?, state: Int) {
        when (state) {
            3 -> {
                if (downloadProgressDialog != null && downloadProgressDialog.dialog != null && downloadProgressDialog.dialog!!.isShowing) {
                    downloadProgressDialog.hide()
                }

                // This call sits outside the try below, so an exception here is not handled by
                // that catch.
                MyApplication.instance.storyDatabase().saveTemplate(data!!)

                try {

                    MyApplication.instance.setupTemplate(activityContext(), FileStore.readTemplateJson(activityContext(), data.name), data.name)

                    val preview = FileStore.findPreviewFile(activityContext(), data.name)
                    // finish() only schedules the close, so in every branch the code below still
                    // starts WorkSpaceActivity. When a preview download is started, it keeps
                    // running in the background after that.
                    if (preview != null && preview.exists()) {

                        finish()

                    } else if (AppConstants.isNetworkAvailable(activityContext())) {
                        PreviewDownloadTask(activityContext(), data).execute()
                    } else {
                        finish()
                    }

                    activityContext().startActivity(Intent(activityContext(), WorkSpaceActivity::class.java).putExtra("item", data))
                    finish()
                } catch (e: Exception) {
                    // Setup failed, so the button is shown again and the user can retry.
                    if (downloadProgressDialog != null && downloadProgressDialog.dialog != null && downloadProgressDialog.dialog!!.isShowing) {
                        downloadProgressDialog.hide()
                    }

                    findViewById<View>(R.id.action_download_wrapper)!!.visibility = View.VISIBLE
                    e.printStackTrace()
                }

            }

            -1 -> {

                // State -1 undoes the download UI and tells the user something went wrong.
                if (downloadProgressDialog != null && downloadProgressDialog.dialog != null && downloadProgressDialog.dialog!!.isShowing) {
                    downloadProgressDialog.hide()
                }
                findViewById<View>(R.id.action_download_wrapper)!!.visibility = View.VISIBLE

                try {
                    AppConstants.showSnackbar(findViewById<View>(R.id.layoutRootContent), getString(R.string.something_wrong))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun onCancelled() {

    }

    override fun onConnectivityChanged(isConnected: Boolean) {

        // isConnected holds the last known state, so a repeated report of the same state does
        // nothing.
        if (this.isConnected != isConnected) {
            this.isConnected = isConnected

            if (isConnected) {
                // On reconnect, ActivityInitRunnable runs after 500 ms. On loss, the no-internet
                // bar appears after 2000 ms.
                Handler().postDelayed(ActivityInitRunnable(this, 0), 500)
            } else if (!isConnected) {
                try {
                    Handler().postDelayed({ findViewById<View>(R.id.snackBarNoInternet).visibility = View.VISIBLE }, 2000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Stops any running download and restores the button before leaving. For premium users, it
     * rebroadcasts premiumPurchasedKey so every registered receiver, this one included, refreshes
     * its button.
     */
    override fun onBackPressed() {

        try {
            if (downloader != null)
                downloader!!.cancel()
            if (downloadProgressDialog != null && downloadProgressDialog.dialog != null && downloadProgressDialog.dialog!!.isShowing) {
                downloadProgressDialog.hide()
            }
            findViewById<View>(R.id.action_download_wrapper)!!.visibility = View.VISIBLE

            if (MyApplication.instance.isPremium) {
                val intent = Intent()
                intent.action = AppConstants.premiumPurchasedKey
                sendBroadcast(intent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onBackPressed()
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_content_display)

        eventBus = NetworkMonitor.instance
        eventBus!!.register(this)

        val filter = IntentFilter()
        filter.addAction(AppConstants.premiumPurchasedKey)
        AppConstants.utils.registerAppReceiver(this, updateReceiver, filter)

        try {

            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayShowHomeEnabled(false)

            try {
                // The downloader's listener is this activity, so its results reach onStateChanged.
                downloader = FileDownloader(activityContext())
                downloader!!.listener = this
            } catch (e: Exception) {
                e.printStackTrace()
            }

            findViewById<View>(R.id.action_download_wrapper)!!.setOnClickListener(ClickHandler(this, 0))

            // data must be set before loadPreviewImage, which reads it. If the extra is missing,
            // the outer catch leaves data null and no preview loads.
            data = intent!!.extras!!.getSerializable("dataBean") as Data
            loadPreviewImage()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {

        if (eventBus != null) {
            eventBus!!.unregister(this)
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(updateReceiver)

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button. The method still returns
            // super's result.
            android.R.id.home ->

                onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Declared inner so it can use the activity's retrofitHelper and save into the activity's
     * storage.
     */
    inner class PreviewDownloadTask(activity: Activity, mDataBean: Data) : CoroutineAsyncTask<Void?, Void?, Boolean?>() {
        var data: Data = mDataBean

        override fun doInBackground(vararg params: Void?): Boolean {
            return try {
                val api = retrofitHelper.getApi()
                // The else branch is "" + name, so with folder "a/", webp "x.webp" and name
                // "x.png" the path is "a/x.webp". With an empty or null webp it is "a/x.png". A
                // null body throws and the task returns false.
                val body = api.getFile(data.preview_image!!.folder_path + if (!data.preview_image!!.webp.isNullOrEmpty()) data.preview_image!!.webp else "" + data.preview_image!!.name).execute().body()
                savePreviewImage(this@ContentActivity, body!!, data)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        override fun onPreExecute() {
        }

    }

    companion object {

        const val defaultIndex = 0

        /**
         * Removes the pending timeoutRunnable so it does not fire after the ad has already loaded
         * or failed.
         */
        fun cancelTimeout(activity: ContentActivity) {
            try {
                if (activity.handler != null) activity.handler.removeCallbacks(activity.timeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Copies the response body in 8 KB chunks into a "previews" folder in app-private storage.
         * The file is named after the template and keeps the image's extension. Returns true only
         * when the whole copy completes.
         */
        fun savePreviewImage(activity: ContentActivity, body: ResponseBody, data: Data): Boolean {
            var success = false
            try {
                val datarecieved = ByteArray(1024 * 8)
                val bufferedInputStream = BufferedInputStream(body.byteStream(), 1024 * 8)

                val imageName = data.preview_image!!.name
                // The extension comes from the preview image name, ignoring case. For example,
                // image "x.JPG" with template "t1" gives "t1.jpg", and any other ending, such as
                // ".gif", gives "t1.png".
                val filename = if (imageName.endsWith("webp", true)) data.name + ".webp" else if (imageName.endsWith("jpg", true)) data.name + ".jpg" else if (imageName.endsWith("jpeg", true)) data.name + ".jpeg" else data.name + ".png"

                val contextWrapper = ContextWrapper(activity.activityContext())
                // getDir creates the directory if it is missing, in the app's private data area.
                val file = contextWrapper.getDir(activity.activityContext().filesDir.name, Context.MODE_PRIVATE)
                val directory = File(file.absolutePath, "previews")
                // The .nomedia file is written only when the previews folder is first created.
                if (!directory.exists()) {
                    directory.mkdirs()
                    directory.mkdir()
                    // An empty .nomedia file keeps the previews out of media scans
                    val file = File(directory, ".nomedia")
                    val writer = FileWriter(file)
                    writer.flush()
                    writer.close()
                }

                // FileOutputStream replaces any existing preview with the same name.
                val previewFile = File(directory, filename)
                val fileOutputStream = FileOutputStream(previewFile)
                while (true) {
                    // read returns -1 at end of stream. It may fill less than the buffer, so only
                    // count bytes are written.
                    val count = bufferedInputStream.read(datarecieved)
                    if (count == -1) {
                        break
                    }
                    fileOutputStream.write(datarecieved, 0, count)
                }

                fileOutputStream.flush()
                fileOutputStream.close()
                bufferedInputStream.close()

                success = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return success
        }
    }

}
