/*
 * The crop screen hosts one ImageCropFragment and wires the fragment's three callbacks back to
 * itself. It saves a cropped bitmap on a background task, then reports the file or cancels. Every
 * path that is not a successful save ends in cancel().
 */
package com.talrivo.dradavex.main

import android.graphics.Bitmap
import android.os.Bundle
import app.listeners.DradavexResultCallback
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.dradavex.ui.ImageCropFragment
import com.talrivo.utils.CoroutineAsyncTask
import java.io.File
import java.io.FileOutputStream

/**
 * The crop screen. It reads the CropRequest from the KEY_CROP_REQUEST extra, shows
 * ImageCropFragment, writes the cropped bitmap to the request's destination file and returns its
 * "path" through DradavexResultCallback. Cancel and back return RESULT_CANCELED.
 */
class DradavexActivity : BaseActivity() {

    private lateinit var cropRequest: CropRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dradavex)
        // The caller must put a CropRequest under KEY_CROP_REQUEST. If it is absent, the `!!`
        // throws here.
        cropRequest = intent.extras!!.getParcelable(KEY_CROP_REQUEST)!!
        // The fragment is added only on the first creation, because after recreation the
        // FragmentManager restores it itself. commitNow makes it findable by tag on the next line.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.containerCrop, ImageCropFragment.newInstance(cropRequest), FRAGMENT_TAG)
                .commitNow()
        }
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as ImageCropFragment
        // The callbacks are plain fields and do not survive recreation, so they are set again on
        // every onCreate. A null bitmap counts as a cancel.
        fragment.cropCallback = { bitmap -> if (bitmap != null) SaveTask(bitmap).execute() else cancel() }
        fragment.callback = { cancel() }
        fragment.onDone = { cancel() }
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /** Writes the bitmap as PNG or JPEG (by the destination's extension) off the main thread. */
    inner class SaveTask(private val bitmap: Bitmap) : CoroutineAsyncTask<Void?, Void?, File?>() {
        override fun doInBackground(vararg params: Void?): File? {
            // This cast holds because Manual is the only CropRequest subclass.
            val destination = (cropRequest as CropRequest.Manual).destinationFile
            return try {
                // The folder is created before writing. If it can't be created, FileOutputStream
                // throws and the task returns null.
                destination.parentFile?.mkdirs()
                FileOutputStream(destination).use { out ->
                    val png = destination.name.endsWith(".png", true)
                    bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, if (png) 100 else 95, out)
                }
                destination
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: File?) {
            // On failure the result is null, and the screen cancels instead of reporting.
            if (result != null) DradavexResultCallback(this@DradavexActivity).onChanged(result) else cancel()
        }
    }

    companion object {
        const val KEY_CROP_REQUEST = "KEY_CROP_REQUEST"
        private const val FRAGMENT_TAG = "ImageCropFragment"
    }
}
