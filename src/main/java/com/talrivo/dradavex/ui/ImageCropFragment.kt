/*
 * The crop page shows a CropView and wires its menu buttons to click listeners. It decodes the
 * request's image on a background task, downsampling it to at most MAX_SIZE and turning it upright
 * from EXIF when it comes from a file. The host must set the callback fields after each creation,
 * since they are not saved. Views are looked up through a cache that is cleared with the view.
 */
package com.talrivo.dradavex.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.listeners.ClickDispatcher
import app.listeners.ImageActionClickListener
import app.listeners.MultiActionClickListener2
import com.talrivo.R
import com.talrivo.dradavex.cropview.CropView
import com.talrivo.dradavex.main.CropRequest
import com.talrivo.utils.CoroutineAsyncTask

/**
 * The crop page: the image in a CropView and a menu with cancel and apply. The host sets
 * cropCallback (gets the cropped bitmap on apply), callback (cancel) and onDone (back).
 */
class ImageCropFragment : Fragment() {

    /**
     * These are plain public fields: they are not kept in the arguments or saved state.
     */
    @JvmField
    var cropCallback: ((Bitmap?) -> Unit)? = null

    @JvmField
    var callback: (() -> Unit)? = null

    @JvmField
    var onDone: (() -> Unit)? = null

    /**
     * The cache holds views of the current view only. onDestroyView empties it so that a later
     * view never gets stale references.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_crop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments come from newInstance. A fragment made any other way has no request, and
        // the `!!` throws.
        val request = requireArguments().getParcelable<CropRequest>(KEY_BUNDLE_CROP_REQUEST)!!
        (findCachedView(R.id.viewCrop) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.clMenu) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.imageViewApply) as AppCompatImageView)
            .setColorFilter(ContextCompat.getColor(requireContext(), request.theme.accentColor))
        (findCachedView(R.id.imageViewApply) as AppCompatImageView).setOnClickListener(ImageActionClickListener(this, 2))
        (findCachedView(R.id.imageViewCancel) as AppCompatImageView).setOnClickListener(ClickDispatcher(this, 5))
        (findCachedView(R.id.imageViewBack) as AppCompatImageView).setOnClickListener(MultiActionClickListener2(this, 2))
        // Decoding starts only after the views are set up, so onPostExecute can find cropView.
        BitmapLoadTask(request).execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /** Looks a view of this fragment up once and caches it; a missing view is not cached. */
    fun findCachedView(id: Int): View? {
        var result = viewCache[id]
        // A missing view is not stored, so a later call tries findViewById again.
        if (result == null) {
            result = view?.findViewById(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }

    /** Decodes the source at most MAX_SIZE px on its long side, turned upright by its EXIF tag. */
    inner class BitmapLoadTask(private val request: CropRequest) : CoroutineAsyncTask<Void?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? {
            return try {
                // A request that is not Manual, or a Manual with a null sourceFile, is read
                // through the content resolver from sourceUri.
                val manual = request as? CropRequest.Manual
                val path = manual?.sourceFile?.absolutePath
                val resolver = requireContext().applicationContext.contentResolver
                // The first pass decodes bounds only, which fills outWidth and outHeight without
                // allocating pixels.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                if (path != null) BitmapFactory.decodeFile(path, bounds)
                else resolver.openInputStream(request.sourceUri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                // The sample size doubles until both sides fit. For example, 5000x3000 goes to 2
                // (2500 is still too wide), then to 4 (1250x750), and stops at 4. If the bounds
                // pass failed, the sizes don't exceed MAX_SIZE and sample stays 1.
                while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) sample *= 2
                val options = BitmapFactory.Options().apply { inSampleSize = sample }
                // The stream is opened again because the bounds pass consumed the first one.
                val decoded = (if (path != null) BitmapFactory.decodeFile(path, options)
                else resolver.openInputStream(request.sourceUri)?.use { BitmapFactory.decodeStream(it, null, options) })
                    ?: return null
                // EXIF is read only from a file path. Content-URI sources, and any orientation
                // other than the three rotations (mirrored ones included), are left unrotated.
                val degrees = if (path != null) {
                    when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                        else -> 0f
                    }
                } else 0f
                if (degrees == 0f) decoded
                else Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(degrees) }, true)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: Bitmap?) {
            // Once the fragment's view is gone, the result is dropped.
            if (view == null) return
            (findCachedView(R.id.cropView) as CropView).setBitmap(result)
        }
    }

    companion object CropCompanion {
        /** Other names the callers use for this companion. */
        @JvmField
        val companion: CropCompanion = this

        @JvmField
        val Companion: CropCompanion = this

        const val KEY_BUNDLE_CROP_REQUEST = "KEY_BUNDLE_CROP_REQUEST"
        /**
         * This is the largest side length allowed after downsampling.
         */
        private const val MAX_SIZE = 2048

        @JvmStatic
        fun newInstance(request: CropRequest): ImageCropFragment {
            // The request goes into the arguments so it survives recreation; onViewCreated reads
            // it back.
            return ImageCropFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_BUNDLE_CROP_REQUEST, request) }
            }
        }
    }
}
