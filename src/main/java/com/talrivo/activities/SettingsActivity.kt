/*
 * Runs the settings screen. It wires cards to listener objects, listens for purchase, restore and
 * special-offer broadcasts, and shows an offer image. Changing the storage folder goes from the
 * permission result, to the saved default path, to the directory chooser (request 9999), to
 * onActivityResult. That step saves the new path and starts MoveFilesTask, which moves gallery
 * images there and rescans both folders. Billing starts in onStart: when it is ready, purchases
 * load through RestoreCallback, which calls restorePurchase to load them again through
 * SettingsBillingReadyListener.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.billing.BillingHelper
import app.data.EditorState
import app.data.FileStore
import app.data.AppConstants
import app.listeners.AdCardClickListener
import app.listeners.ButtonClickListener
import app.listeners.DeleteCacheAndNotify
import app.listeners.LinkClickableSpan
import app.listeners.MainSettingsClickListener
import app.listeners.MultiActionClickListener
import app.listeners.OpenAppSettingsListener
import app.listeners.OpenLinkClickListener
import app.listeners.OtherAppsClickListener
import app.listeners.PrivacyPolicyRunnable
import app.listeners.SettingsBillingReadyListener
import app.listeners.SettingsLanguageClickListener
import app.listeners.SettingsScrollListener
import app.listeners.SettingsStoragePermissionClick
import app.listeners.SettingsUpgradeClickListener
import app.listeners.ShareClickListener
import app.listeners.SocialIconAnimRunnable
import app.listeners.ToolbarClickHandler
import listeners.UpdateCardClickListener
import app.listeners.UrlOpenClickListener
import app.stickers.ScanLogListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import java.io.File

class SettingsActivity : BaseActivity() {

    /**
     * path is the old storage folder passed in by onActivityResult; it is only read after the
     * move, to rescan that folder, while the target folder is always re-read from user data.
     */
    inner class MoveFilesTask(@JvmField val path: String) : CoroutineAsyncTask<Void?, Void?, Void?>() {
        /**
         * Starts empty and is replaced by the gallery listing, so if the listing throws, nothing
         * is moved.
         */
        private var files = ArrayList<File>()
        override fun onPreExecute() {
            val message = getString(R.string.move_files)
            try {
                // The dialog is kept in the activity's dialog field so the later show step and
                // other code see the same instance; it stays not focusable until it is on screen,
                // then the flag is cleared just after show.
                dialog = Dialog(activity)
                val dialog = this@SettingsActivity.dialog
                // requestFeature must run before setContentView, or Android throws; the catch
                // below would then skip the rest of the layout setup.
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                dialog.setContentView(R.layout.alert_progress_bar)
                // The user cannot dismiss the progress dialog while files move, so closing it is
                // left to other code.
                dialog.setCancelable(false)
                val v = dialog.findViewById<AppCompatTextView>(R.id.tv_msg)
                v.text = message
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Showing is in its own try so it can still run after a layout failure; the null and
            // isShowing checks stop a missing dialog or a second show.
            try {
                val dialog = this@SettingsActivity.dialog
                if (dialog != null && !dialog.isShowing) {
                    dialog.show()
                    dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                files = FileStore.listGalleryImages(activity)
                // Walks the list from the last index to 0, e.g. three files give i = 2, 1, 0; a
                // file whose parent folder is gone is skipped, and an exception stops all
                // remaining moves.
                var i = files.size - 1
                while (i >= 0) {
                    if (files[i].parentFile != null && files[i].parentFile.exists()) {
                        // The target is read from user data on each step, and by then it already
                        // holds the new folder, because onActivityResult saves it before calling
                        // execute.
                        FileStore.moveFile(
                            files[i],
                            File(getUserData().getString(AppConstants.storagePathKey)!!)
                        )
                    }

                    --i
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            try {
                // Both the old and the new folder are rescanned so the media index drops moved
                // entries and picks up their new locations.
                MediaScannerConnection.scanFile(
                    activity,
                    arrayOf(File(path).absolutePath),
                    null,
                    ScanLogListener.logInstance
                )
                MediaScannerConnection.scanFile(
                    activity,
                    arrayOf(File(getUserData().getString(AppConstants.storagePathKey)!!).absolutePath),
                    null,
                    ScanLogListener.logInstance
                )
                // Handler() binds to the calling thread's looper, so this needs onPostExecute on a
                // looper thread; DeleteCacheAndNotify gets the task and the activity 2500 ms
                // later.
                Handler().postDelayed(DeleteCacheAndNotify(this,this@SettingsActivity), 2500)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Opens the system folder-tree picker inside a chooser; the result comes back with request
     * code 9999, which onActivityResult matches, and a launch failure is only printed.
     */
    fun openDirectoryChooser() {
        try {
            val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
            intent.addCategory("android.intent.category.DEFAULT")
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.msg_choose_diretory)
                ), 9999
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Parses s as HTML, using the legacy mode flag on API 24 and up and the one-argument form
     * below it. Every URLSpan is swapped for a LinkClickableSpan over the same range with the same
     * flags. For <a href='x'>Privacy</a>, the span covers "Privacy", and link is "Privacy" rather
     * than x, while the old span is also handed over.
     */
    fun applyHtml(ctx: Activity, view: TextView, s: String) {
        val sequence = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(s)
        }
        val sps = SpannableStringBuilder(sequence)
        // getSpans returns an array snapshot, so removing spans inside the loop does not disturb
        // iteration.
        val urls = sps.getSpans<URLSpan>(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            val start = sps.getSpanStart(span)
            val end = sps.getSpanEnd(span)
            val link = sps.subSequence(start, end).toString()
            val flags = sps.getSpanFlags(span)
            val clickable = LinkClickableSpan(link, ctx, this@SettingsActivity,span)
            sps.setSpan(clickable, start, end, flags)
            sps.removeSpan(span)
        }
        view.text = sps
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only the directory-chooser result (9999) is handled, and super is called only for that code;
     * a missing data Uri ends the method without changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9999) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
                if (data!!.data == null) {
                    return
                }
                var parentFolder = ""
                val uri = data.data
                val path = uri!!.path
                val file = File(path!!)
                // Keep only the part of the picked path after the ':' separator
                val actualPath =
                    file.absolutePath.substring(file.absolutePath.indexOf(":", 0, false) + 1)
                // For a tree Uri whose path is /tree/primary:Pictures/Foo, actualPath is
                // Pictures/Foo, and the folder becomes the external storage root plus
                // /Pictures/Foo/ plus the app name. With no ':' present, indexOf gives -1, so
                // substring(0) keeps the whole path.
                parentFolder = File(
                    Environment.getExternalStorageDirectory(),
                    actualPath
                ).absolutePath + "/" + getString(R.string.app_name)
                // The old path is read before it is overwritten so the task can rescan it, and the
                // new path is saved first because doInBackground reads its target from user data;
                // a storage path must already be saved, or oldaddress!! throws.
                val oldaddress = getUserData().getString(AppConstants.storagePathKey)
                getUserData().putString(AppConstants.storagePathKey, parentFolder)
                val textView = findViewById<AppCompatTextView>(R.id.tv_path)
                textView.text = parentFolder
                MoveFilesTask(oldaddress!!).execute()
            }
        }
    }

    /**
     * The three actions are checked by separate ifs, so each branch stands alone; a null intent
     * gives a null action. Premium purchase reruns restorePurchase, the restore action shows a
     * snackbar on clSettingMain, and the special offer posts SocialIconAnimRunnable after 480 ms.
     */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            val action = intent?.action
            if (action == AppConstants.premiumPurchasedKey) {
                restorePurchase(this@SettingsActivity)

            }
            if (action == AppConstants.showRestoreSnackbarKey) {
                AppConstants.showSnackbar(findViewById<ConstraintLayout>(R.id.clSettingMain), getString(R.string.restore_purchase_success))
            }

            if(action == EditorState.ACTION_SPECIAL_OFFER){
                    Handler().postDelayed(SocialIconAnimRunnable(this@SettingsActivity, 1), 480)
                }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        Log.d("TestData","Helooo setting")
        // CONSUME_COUNT is reset to INITIAL_COUNT (0) every time this screen is created.
        getUserData().putInt("CONSUME_COUNT",INITIAL_COUNT)
        // All setup shares one try, so an exception stops the rest of the wiring but leaves the
        // activity open.
        try {
            setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))
            supportActionBar!!.title = ""
            supportActionBar!!.subtitle = ""
            // These three actions match the branches checked in receiver.
            val filter = IntentFilter()
            filter.addAction(AppConstants.premiumPurchasedKey)
            filter.addAction(AppConstants.showRestoreSnackbarKey)
            filter.addAction(EditorState.ACTION_SPECIAL_OFFER)
            findViewById<AppCompatTextView>(R.id.tv_current_language).text =
                getUserData().getString(AppConstants.defaultLanguageName)
            AppConstants.utils.registerAppReceiver(this, receiver, filter)


            // When no path is saved, toString on null puts the text null in the view.
            findViewById<AppCompatTextView>(R.id.tv_path).text =
                getUserData().getString(AppConstants.storagePathKey).toString()
            // The feedback card shows and gets its listener only when feedback_email is non-empty;
            // the key must exist, or !! throws.
            if (getUserData().getString(AppConstants.feedback_email)!!.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.card_feedback).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.card_feedback)
                .setOnClickListener(MainSettingsClickListener(this, 1))
            } else {
                findViewById<ConstraintLayout>(R.id.card_feedback).visibility = View.GONE
            }

            findViewById<ConstraintLayout>(R.id.card_rate)
                .setOnClickListener(MultiActionClickListener(this, 0))
            findViewById<ConstraintLayout>(R.id.card_share)
                .setOnClickListener(ShareClickListener(this, 0))
            findViewById<ConstraintLayout>(R.id.card_other)
                .setOnClickListener(OtherAppsClickListener(this, 0))
            findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(
                ToolbarClickHandler(this, 2)
            )
            if (MyApplication.getInstance().hasAppUpdate()) {
                findViewById<ConstraintLayout>(R.id.update_card).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.update_card).visibility = View.GONE
            }

            // The listener is attached even when the update card is hidden.
            findViewById<ConstraintLayout>(R.id.update_card).setOnClickListener(
                UpdateCardClickListener(this, 0)
            )
            // From Android 11 (API 30) on, the storage-folder row is hidden; below that, tapping
            // it starts the storage flow through SettingsStoragePermissionClick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                findViewById<ConstraintLayout>(R.id.settings_directory).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.settings_directory).setOnClickListener(
                    SettingsStoragePermissionClick(this)
                )
            }

            findViewById<ConstraintLayout>(R.id.language_layout).setOnClickListener(
                SettingsLanguageClickListener(this)
            )
            findViewById<ConstraintLayout>(R.id.card_remove_ad).setOnClickListener(
                AdCardClickListener(this, 3)
            )
            findViewById<ConstraintLayout>(R.id.disable_sound_layout).setOnClickListener(
                ButtonClickListener(this, 2)
            )
            findViewById<AppCompatButton>(R.id.bt_buy).setOnClickListener(
                SettingsUpgradeClickListener(this)
            )
            findViewById<ConstraintLayout>(R.id.privacy_layout).setOnClickListener(
                UrlOpenClickListener(this, 0)
            )
            findViewById<ConstraintLayout>(R.id.privacy_layout).setOnClickListener(
                OpenLinkClickListener(this)
            )

            // The scroll listener is attached only when the layout has settings_scroller.
            if (findViewById<NestedScrollView>(R.id.settings_scroller) != null) {
                val scrollView = findViewById<NestedScrollView>(R.id.settings_scroller)
                scrollView.viewTreeObserver.addOnScrollChangedListener(
                    SettingsScrollListener(this)
                )
            }
            val version = findViewById<AppCompatTextView>(R.id.tv_version)
            version.text = "v3.4.5"
            // With an active sale that has a setting_image, the key is mapped twice, with flag
            // false for the main request and true for the thumbnail. The thumbnail shows first,
            // then the main image cross-fades in, center-cropped into offer_layout.
            val offer = MyApplication.getInstance().activeSale
            if(offer != null){
                if(offer.setting_image != null) {
                    val enlargeImageUrl = mapper.DataFieldsMapper.instance.getImageUrl(offer.setting_image!!, false)
                    val reduceImageUrl = mapper.DataFieldsMapper.instance.getImageUrl(offer.setting_image!!, true)

                    Glide.with(activity).load(enlargeImageUrl)
                        .thumbnail(Glide.with(activity).load(reduceImageUrl))
                        .apply(RequestOptions().centerCrop())
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(findViewById<ImageView>(R.id.offer_layout))
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        // Undoes the receiver registration made in onCreate.
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item finishes the activity and is still passed to super.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // startEnabled is true only between the end of onResume and the next onPause.
        startEnabled = false
        super.onPause()
    }

    /**
     * A denial of WRITE_EXTERNAL_STORAGE shows a dialog that cannot be cancelled, whose OK goes to
     * OpenAppSettingsListener. Any other result fixes up the saved path, refreshes tv_path and
     * opens the directory chooser, even when the permission is not in the results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, such as a cancelled request, leaves this false, so the flow goes to the
        // else branch.
        var permissionNotAllowed = false
        for (i in permissions.indices) {
            if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionNotAllowed = true
                }
            }
        }

        if (permissionNotAllowed) {
            val messsage = resources.getString(R.string.allow_permission)
            val listener = OpenAppSettingsListener(this)
            val buildr =
                androidx.appcompat.app.AlertDialog.Builder(activity, R.style.StandardDialogStyle)
            buildr.setMessage(messsage)
            buildr.setPositiveButton(resources.getString(R.string.txt_ok), listener)
            buildr.setCancelable(false)
            val wantGallery = buildr.create()
            wantGallery.show()
        } else {
            try {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Fall back to the main directory when no usable storage path is saved
                    val storagePath = getUserData().getString(AppConstants.storagePathKey)
                    // A missing or empty path, or one equal to getImageDir, is replaced by
                    // getAppPicturesDir; any other saved path is kept.
                    if (storagePath == null || storagePath.isEmpty() || storagePath == FileStore.getImageDir(
                            activity
                        ).absolutePath
                    ) {
                        getUserData().putString(
                            AppConstants.storagePathKey,
                            FileStore.getAppPicturesDir(activity).absolutePath
                        )
                    }


                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // With the permission granted, the hint is cleared and the saved path shown; without
            // it, the text is cleared and the hint asks for storage permission.
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                findViewById<AppCompatTextView>(R.id.tv_path).hint = ""
                val textView = findViewById<AppCompatTextView>(R.id.tv_path)
                textView.text = getUserData().getString(AppConstants.storagePathKey)
            } else {
                findViewById<AppCompatTextView>(R.id.tv_path).hint =
                    getString(R.string.txt_requires_storage_permission)
                findViewById<AppCompatTextView>(R.id.tv_path).text = ""
            }
            openDirectoryChooser()
        }
    }

    /**
     * All three user-data keys read with !! must exist, or onResume throws before super.onResume
     * runs.
     */
    override fun onResume() {

        // needsUpgrade is the inverse of isFirstRun and, with the two flags below, picks the
        // format string from buildPolicyText.
        val needsUpgrade = !MyApplication.getInstance().isFirstRun
        val feedbackExists = getUserData().getString(AppConstants.feedbackUrlKey)!!.length > 0
        val showProPrivacy = getUserData().getString(AppConstants.proPrivacyUrlKey)!!.length>0
        var privacy_text =
            buildPolicyText(needsUpgrade, feedbackExists,showProPrivacy)
        // Joins the pro privacy URL, a hyphen and the lowercased default language, e.g. a URL
        // value P and language EN give P-en; a missing URL key gives the text null before the
        // hyphen.
        val defaultPrivacyUrl = getUserData().getString(AppConstants.proPrivacyUrlKey)+"-"+getUserData().getString(AppConstants.defaultLanguage)!!.toLowerCase()

        val text = findViewById<TextView>(R.id.textViewPrivacyPolicy)
        if (privacy_text.isNotEmpty()) {
            // On first run the format gets (feedback URL or default, default); otherwise it gets
            // ("", feedback URL or default, default). String.format ignores extra arguments, so
            // the format string decides which values appear.
            privacy_text = if (MyApplication.getInstance().isFirstRun) {
                String.format(
                    privacy_text, if ((getUserData().getString(
                            AppConstants.feedbackUrlKey
                        )!!.isNotEmpty())
                    ) getUserData().getString(AppConstants.feedbackUrlKey)!! else defaultPrivacyUrl,
                    defaultPrivacyUrl
                )
            } else {
                String.format(
                    privacy_text, "${""}", if ((getUserData().getString(
                            AppConstants.feedbackUrlKey
                        )!!.isNotEmpty())
                    ) getUserData().getString(
                            AppConstants.feedbackUrlKey
                        )!! else defaultPrivacyUrl, defaultPrivacyUrl
                )
            }

            applyHtml(activity, findViewById(R.id.textViewPrivacyPolicy), privacy_text)
            text.visibility = View.VISIBLE
        } else {
            text.visibility = View.GONE
        }
        // post queues PrivacyPolicyRunnable on the view's UI thread to run after the current pass,
        // with the same default privacy URL.
        findViewById<TextView>(R.id.textViewPrivacyPolicy).post(
            PrivacyPolicyRunnable(
                this,
                defaultPrivacyUrl
            )
        )
        startEnabled = true
        super.onResume()
    }

    /**
     * Disconnect and setup failure are ignored. On ready, purchases load through RestoreCallback,
     * which calls restorePurchase and loads them a second time through
     * SettingsBillingReadyListener. After a purchase they reload through ProPurchaseCallback,
     * whose handlers are empty. Both paths need billingHelper non-null and ready.
     */
    var billingListener: BillingHelper.BillingHandler = object : BillingHelper.BillingHandler {
        override fun onDisconnected() {
        }

        override fun onSetupFailed() {
        }

        override fun onBillingReady() {
            if (billingHelper != null) {
                if (billingHelper!!.isReady()) {
                    billingHelper!!.loadPurchases(RestoreCallback(this@SettingsActivity))
                }

            }
        }

        override fun onPurchased(productId: String, info: PurchaseInfo?) {
            if (billingHelper != null) {
                if (billingHelper!!.isReady()) {
                    billingHelper!!.loadPurchases(ProPurchaseCallback())
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // initBilling runs on every onStart, so billingListener is passed again each time the
        // screen comes back into view.
        initBilling(this, billingListener)
    }


    companion object {
        const val INITIAL_COUNT: Int = 0

        /**
         * Kept in the companion so RestoreCallback and receiver can call it with an activity
         * reference. It loads purchases only when billingHelper exists, billingAvailable is true
         * and the helper is ready; otherwise it does nothing, and exceptions are only printed.
         */
        fun restorePurchase(activity: SettingsActivity){
            try {
                if (activity.billingHelper != null) {
                    if (activity.billingAvailable) {
                        if (activity.billingHelper!!.isReady()) {
                            activity.billingHelper!!.loadPurchases(
                                SettingsBillingReadyListener(
                                    activity
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
