/*
 * Runs an image-picking screen. It reads its mode flags from the launching intent, shows a folder
 * list fragment, and hands chosen images back to the caller as result extras. In crop mode it
 * copies the image into the app data directory and opens the crop screen instead. Picks from an
 * outside app come back under request 2020 in onActivityResult, are copied by
 * GooglePhotosCopyTask, and are then returned or passed to CropCopyTask. The receiver registered
 * in onCreate and unregistered in onDestroy lets other screens close this one, and views are
 * looked up once and kept in viewCache.
 */
package com.talrivo.gallerymodule

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.dradavex.main.CropRequest
import com.talrivo.dradavex.main.DradavexActivity
import com.talrivo.dradavex.main.DradavexTheme
import com.talrivo.dradavex.main.StorageType
import com.talrivo.dradavex.util.file.FileExtension
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.utils.CoroutineAsyncTask

import app.file.CropFileCreator
import app.file.CropFileSpec
import app.data.AppConstants
import app.data.EditorState
import app.gallery.FolderListFragment
import app.listeners.FabClickListener
import app.listeners.ImageClickListener

import gallery.SnackbarUndoListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MediaActivity : BaseActivity() {
    companion object {
        @JvmField
        public val STABILITY: Int = 0
        const val GOOGLE_PHOTOS_PACKAGE = "com.google.android.apps.photos"
    }

    /**
     * Maps a view id to the view found for it. Only non-null lookups are stored, so an id that is
     * not in the layout is searched again on every call.
     */
    private val viewCache = LinkedHashMap<Int, View?>()

    /**
     * One instance is registered in onCreate and unregistered in onDestroy; both calls must get
     * this same object.
     */
    @JvmField
    val finishReceiver = FinishReceiver()
    /**
     * Closes this screen when another screen broadcasts EditorState.KILL_ACTIVITY, so the whole
     * picker flow can be dismissed at once.
     */
    inner class FinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val action = it.action
                when {
                    action == EditorState.KILL_ACTIVITY -> {
                        this@MediaActivity.finish()
                    }
                }
            }
        }
    }


    /**
     * Images picked so far. indexOfSelectedImage matches entries by id, and the subtitle shows
     * this list's size against maxSize.
     */
    @JvmField
    public val selectedImages: ArrayList<ImageItem> = ArrayList<ImageItem>()
    /**
     * Set from the "isCropMode" extra. When it is true, returnSelection and GooglePhotosCopyTask
     * send the image to cropping instead of returning paths.
     */
    @JvmField
    var cropMode = false
    @JvmField
    var multipleMode = false
    /**
     * Set from the "maxSize" extra, default 1. Above 1 the subtitle shows a count; for example 0
     * selected of 5 shows " (0/5)".
     */
    @JvmField
    var maxSize = 1
    /**
     * Set from the "requestCode" extra. It is stored in CropRequest.Manual and used as the request
     * code when the crop screen is launched.
     */
    @JvmField
    var requestCode = 0

    /**
     * In crop mode only the first image is used: its id is appended as the last path segment of
     * the external images URI, and that URI is copied before cropping, so an empty list throws
     * here. Otherwise the whole list goes back under "paths" and the screen closes.
     */
    fun returnSelection(images: ArrayList<ImageItem>) {
        if (this.cropMode) {
            val withAppendedId = ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                images[0].id
            )
            val applicationContext = applicationContext
            val task = CropCopyTask(
                applicationContext,
                withAppendedId
            )
            task.execute()
            return
        }
        val intent = Intent()
        intent.putExtra("paths", images)
        setResult(-1, intent)
        finish()
    }

    /**
     * With addToBackStack the fragment is added over the current one, so back pops it. Without it
     * the container's contents are replaced and no history is kept. Any exception is printed and
     * swallowed, which leaves the current fragment on screen.
     */
    fun replaceFragment(fragment: Fragment, bundle: Bundle?, addToBackStack: Boolean) {
        try {
            fragment.arguments = bundle
            val supportFragmentManager = supportFragmentManager
            val transaction = supportFragmentManager.beginTransaction()
            if (addToBackStack) {
                transaction.add(R.id.fragment_container, fragment)
                transaction.addToBackStack("New Content")
            } else {
                transaction.replace(R.id.fragment_container, fragment)
            }
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The external photo pick (request 2020) in Google Photos. When Google Photos is installed but
     * disabled, a snackbar offers its settings page (SnackbarUndoListener); when it is missing, any
     * app that picks images is asked.
     */
    fun openGooglePhotos() {
        try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            intent.setPackage(GOOGLE_PHOTOS_PACKAGE)
            // true or false when the package is installed, null when it is not; null falls through
            // to the generic picker.
            val enabled = try {
                packageManager.getApplicationInfo(GOOGLE_PHOTOS_PACKAGE, 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            when {
                // Branch order matters: a disabled install shows the snackbar and launches
                // nothing.
                enabled == false -> {
                    snackbar = Snackbar.make(findViewById(R.id.fragment_container), R.string.enable_google_photos, Snackbar.LENGTH_LONG)
                    val layout = snackbar!!.view as ViewGroup
                    layout.addView(layoutInflater.inflate(R.layout.layout_snackbar_undo, layout, false))
                    snackbar!!.addCallback(SnackbarUndoListener(this))
                    snackbar!!.show()
                }
                // An enabled install that no activity resolves also falls to the generic picker
                // below.
                enabled == true && intent.resolveActivity(packageManager) != null ->
                    startActivityForResult(intent, 2020)
                else -> {
                    // This pick also uses code 2020, so onActivityResult treats it the same as a
                    // Google Photos pick.
                    val any = Intent(Intent.ACTION_GET_CONTENT)
                    any.type = "image/*"
                    startActivityForResult(any, 2020)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelled or data-less results are dropped. Codes other than 2020 (for example, the crop
     * screen launched with requestCode) forward their "path" extra as this flow's result and
     * finish. Code 2020 copies the returned content URI in the background.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode != -1 || intent == null) {
            return
        }
        if (requestCode != 2020) {
            val extras = intent.extras
            val string = extras!!.getString("path")
            val resultIntent = Intent()
            resultIntent.putExtra("path", string)
            currentActivity().setResult(-1, resultIntent)
            currentActivity().finish()
        } else if (getIntent() != null) {
            val applicationContext = applicationContext
            val data = intent.data
            val task = GooglePhotosCopyTask(
                applicationContext,
                data!!
            )
            task.execute()
        }
    }

    /**
     * The receiver is registered before the try block, so it is registered even when view setup
     * throws; that keeps the unconditional unregister in onDestroy balanced. The extras must be
     * read before the fragment is built, because its arguments copy multipleMode and maxSize.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Assigned first, so later code that calls currentActivity() can reach this screen.
        activity = this
        setContentView(R.layout.activity_media)
        val intentFilter = IntentFilter()
        intentFilter.addAction(EditorState.KILL_ACTIVITY)
        AppConstants.utils.registerAppReceiver(this, finishReceiver, intentFilter)
        try {
            setSupportActionBar(getCachedView(R.id.toolBar) as Toolbar?)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            val extras = intent!!.extras
            cropMode = extras!!.getBoolean("isCropMode", false)
            multipleMode = extras.getBoolean("isMultipleMode", false)
            maxSize = extras.getInt("maxSize", 1)
            requestCode = extras.getInt("requestCode", 0)
            val arguments = Bundle()
            arguments.putBoolean("isMultipleMode", multipleMode)
            arguments.putInt("maxSize", maxSize)
            // Passing false makes the folder list the base of the container, with no back-stack
            // entry under it.
            replaceFragment(FolderListFragment(), arguments, false)
            val subtitle = getCachedView(R.id.subtitle) as AppCompatTextView?
            subtitle!!.text =
                if (maxSize > 1) " (${selectedImages.size}/$maxSize)" else ""
            (getCachedView(R.id.tvUpload) as AppCompatTextView?)!!.setOnClickListener(
                ImageClickListener(this, 1)
            )
            (getCachedView(R.id.fabs) as FloatingActionButton?)!!.setOnClickListener(
                FabClickListener(this, 2)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregisters before super.onDestroy, while the activity is still valid.
     */
    public override fun onDestroy() {
        unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    /**
     * A linear scan comparing only ids, so an item with the same id but a different path still
     * matches. Returns -1 when the item is absent.
     */
    fun indexOfSelectedImage(imageItem: ImageItem): Int {
        val size = selectedImages.size
        for (i in 0 until size) {
            if (selectedImages[i].id == imageItem.id) {
                return i
            }
        }
        return -1
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items with this id are handled as a back press; every item still reaches the superclass
        // handler.
        if (item.itemId == 16908332) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getCachedView(id: Int): View? {
        var result = viewCache.get(id)
        if (result == null) {
            result = findViewById(id)
            if (result != null) {
                viewCache.put(id, result)
            }
        }
        return result
    }

    /**
     * Copies the picked URI to a private file in the background. On the main thread it either
     * returns that path or, in crop mode, hands the original URI to CropCopyTask. A null result
     * (failed copy) does nothing, and the screen stays open.
     */
    inner class GooglePhotosCopyTask(
        val context: Context,
        val uri: Uri
    ) : CoroutineAsyncTask<Void?, Void?, String?>() {
        override fun onPreExecute() {}

        /**
         * Any exception becomes null, which onPostExecute ignores.
         */
        override fun doInBackground(vararg params: Void?): String? {
            return try {
                copyUriToFile(this.context, this.uri)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: String?) {
            val str = result
            if (str != null) {
                try {
                    val activity = this@MediaActivity
                    if (activity.cropMode) {
                        val applicationContext = activity.applicationContext
                        // The original URI is passed on rather than the copied file, so
                        // CropCopyTask makes a second copy of its own.
                        val sourceUri = uri
                        val task = CropCopyTask(
                            applicationContext,
                            sourceUri
                        )
                        task.execute()
                        return
                    }
                    val file = File(str)
                    val intent = Intent()
                    // Here "paths" holds one String, whereas returnSelection stores an ArrayList
                    // under the same key, so a reader of the result must check the type.
                    intent.putExtra("paths", file.absolutePath)
                    intent.putExtra("isFromGooglePhotos", true)
                    this@MediaActivity.currentActivity().setResult(-1, intent)
                    this@MediaActivity.currentActivity().finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The target is named with the current millisecond clock value, has no extension, and sits
         * directly in the app data directory. Data is copied in 1024-byte chunks until read
         * returns a non-positive count. IOException yields null; other exceptions reach
         * doInBackground, which also returns null.
         */
        fun copyUriToFile(context: Context, uri: Uri?): String? {
            val contentResolver = context.contentResolver ?: return null
            val file = File(
                "${context.applicationInfo.dataDir}${File.separator}${System.currentTimeMillis()}"
            )
            return try {
                val openInputStream = contentResolver.openInputStream(uri!!) ?: return null
                val fileOutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = openInputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.close()
                openInputStream.close()
                file.absolutePath
            } catch (e: IOException) {
                null
            }
        }
    }

    /**
     * Copies the URI, builds a manual crop request and opens DradavexActivity. The crop result
     * comes back to the current activity under requestCode.
     */
    inner class CropCopyTask(val context: Context, val uri: Uri) :
        CoroutineAsyncTask<Void?, Void?, String?>() {
        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Void?): String? {
            return try {
                copyUriToFile(this.context, this.uri)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: String?) {
            val str = result
            if (str != null) {
                try {
                    val file = File(str)
                    // "png" in any letter case selects PNG; any other extension, including none,
                    // selects JPEG.
                    val inputPattern = file.extension
                    val cropFileSpec = CropFileSpec(
                        StorageType.INTERNAL,
                        System.currentTimeMillis().toString(),
                        if (inputPattern.equals("png", true)) {
                            FileExtension.PNG
                        } else {
                            FileExtension.JPEG
                        }
                    )
                    val outputFile = CropFileCreator.createFile(
                        cropFileSpec,
                        MyApplication.instance.applicationContext
                    )
                    // Arguments in order: the source URI, the local copy, the output file, the
                    // request code, an empty list and a theme built from the primary color.
                    val manual = CropRequest.Manual(
                        uri,
                        file,
                        outputFile,
                        this@MediaActivity.requestCode,
                        ArrayList(),
                        DradavexTheme(R.color.colorPrimary)
                    )
                    // The crop screen is started from currentActivity(), so the result goes to
                    // whichever activity that returns.
                    val activityB = this@MediaActivity.currentActivity()
                    val intent = Intent(activityB, DradavexActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("KEY_CROP_REQUEST", manual)
                    intent.putExtras(bundle)
                    activityB.startActivityForResult(intent, manual.requestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Follows the same naming, chunking and null rules as GooglePhotosCopyTask.copyUriToFile.
         */
        fun copyUriToFile(context: Context, uri: Uri?): String? {
            val contentResolver = context.contentResolver ?: return null
            val file = File(
                "${context.applicationInfo.dataDir}${File.separator}${System.currentTimeMillis()}"
            )
            return try {
                val openInputStream = contentResolver.openInputStream(uri!!) ?: return null
                val fileOutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = openInputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.close()
                openInputStream.close()
                file.absolutePath
            } catch (e: IOException) {
                null
            }
        }
    }
}
