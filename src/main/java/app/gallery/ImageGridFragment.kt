/*
 * Shows the JPEG and PNG images of one MediaStore bucket in a three-column grid. onViewCreated
 * shows the loading layout, posts a 3000 ms timer, reads the bucket and folder name from the
 * arguments, puts the name in the activity toolbar and starts ImageLoadTask. The task clears
 * images, queries the bucket off the main thread, then cancels the timer, hides the loading layout
 * and builds the grid with a GridItemListener for selections. onDestroyView passes the gallery
 * title and toolbar view to SnackbarHelper, cancels the timer and drops cached views.
 */
package app.gallery

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapters.ImageAdapter
import app.tasks2.ImageCallbackTask
import app.listeners.ImageProgressTimeoutTask
import app.utils.SnackbarHelper
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.utils.CoroutineAsyncTask

class ImageGridFragment : Fragment() {
    private lateinit var mActivity: Activity

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Filled by loadImages on the background thread and then given to ImageAdapter.
     */
    private val images = ArrayList<ImageItem>()

    @JvmField
    val handler = Handler()
    /**
     * Posted 3000 ms after the loading layout appears and removed once loading ends or the view is
     * destroyed.
     */
    private val timeoutTask = ImageProgressTimeoutTask(this, 3)
    @JvmField
    var callbackMode = 0
    @JvmField
    val fallbackTask = ImageCallbackTask(this, 6)

    /**
     * Stays -1 unless the arguments supply bucketId; it is sent as the query's selection argument.
     */
    private var bucketId : Long = -1
    private var folderName : String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_grid, container, false)
    }

    companion object {
        const val MODE_DEFAULT = 0

        private fun setupGrid(fragment: ImageGridFragment) {
            try {
                // Multi-select mode and the limit come from the host, so the host must be a
                // MediaActivity or the cast throws and the catch leaves the grid empty.
                val adapter = ImageAdapter(fragment.requireAttachedActivity(), fragment.images, (fragment.requireAttachedActivity() as MediaActivity).multipleMode, (fragment.requireAttachedActivity() as MediaActivity).maxSize)

                (fragment.findCachedView(R.id.imageRecycler) as RecyclerView).layoutManager = GridLayoutManager(fragment.requireAttachedActivity(), 3)
                (fragment.findCachedView(R.id.imageRecycler) as RecyclerView).setHasFixedSize(true)
                (fragment.findCachedView(R.id.imageRecycler) as RecyclerView).adapter = adapter

                // Routes taps in the grid to GridItemListener, which talks back to the activity.
                adapter.selectionListener = GridItemListener(fragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        val titleView = (requireAttachedActivity() as MediaActivity).getCachedView(R.id.toolbarActionText) as AppCompatTextView
        SnackbarHelper.show(MyApplication.getInstance().appContext, R.string.title_gallery, titleView)
        // Cancels whichever timer callbackMode points at so it cannot run after the view is gone.
        when(callbackMode) {
            MODE_DEFAULT -> handler.removeCallbacks(timeoutTask)
            1 -> handler.removeCallbacks(fallbackTask)
        }

        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Must be set before ImageLoadTask starts, because loadImages reads it on the background
        // thread.
        mActivity = requireActivity()

        (findCachedView(R.id.layoutLoading) as LinearLayoutCompat).visibility = View.VISIBLE
        handler.postDelayed(timeoutTask, 3000)

        try {
            bucketId = requireArguments().getLong("bucketId", -1)
            folderName = requireArguments().getString("folderName", "")
            val folderPath = requireArguments().getString("folderPath", "")

            ((requireAttachedActivity() as MediaActivity).getCachedView(R.id.toolbarActionText) as AppCompatTextView).text = folderName

            ImageLoadTask(
            ).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class ImageLoadTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            // Emptied before each load so a rerun does not duplicate images.
            images.clear()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                loadImages()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            try {
                when(callbackMode) {
                    // Cancels the timer so it does not fire after loading has finished.
                    MODE_DEFAULT -> { handler.removeCallbacks(timeoutTask) }
                    1 -> { handler.removeCallbacks(fallbackTask) }
                }

                (findCachedView(R.id.layoutLoading) as LinearLayoutCompat).visibility = View.GONE

                setupGrid(this@ImageGridFragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Selects only rows whose BUCKET_ID equals bucketId, newest first. Each JPEG or PNG row
         * becomes an ImageItem built from its _ID, the fragment's bucketId, its display name and
         * its file path.
         */
        private fun loadImages() {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
            )

            val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"

            val cursor = requireAttachedActivity().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.BUCKET_ID + " = ? ",
                arrayOf(bucketId.toString()),
                sortOrder)
                ?: return

            try {
                // With no rows, the first read throws and the catch leaves images empty.
                cursor.moveToFirst()
                do {
                    val fullImagePath = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                    val mediaType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                    // Same JPEG/PNG filter as the folder list, so each image shown here is one
                    // that the folder counts included.
                    if (mediaType.equals("image/jpeg", true) || mediaType.equals("image/png", true) || mediaType.equals("image/jpg", true)) {
                        val item = ImageItem(
                            cursor.getLong(
                                cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                            this@ImageGridFragment.bucketId,
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                (MediaStore.Images.Media.DISPLAY_NAME))),
                            fullImagePath
                        )

                        images.add(item)
                    }
                } while (cursor.moveToNext())

                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Looks up a view of this fragment by id, caching the result
    fun findCachedView(id: Int): View? {
        // Returns null when the fragment has no view, and a missed id is searched again on the
        // next call.
        return viewCache[id] ?: view?.findViewById<View?>(id)?.also { v ->
            viewCache[id] = v
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated sets mActivity.
     */
    internal fun requireAttachedActivity() = mActivity
}
