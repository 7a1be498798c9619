/*
 * Lists the device's image folders in a vertical list and keeps each folder's selected-image count
 * current while selections change elsewhere. onViewCreated shows the loading layout, posts a 3000
 * ms timer and starts FolderLoadTask. That task clears the lists, reads MediaStore image rows off
 * the main thread and groups them into folders, then cancels the timer, hides the loading layout
 * and builds the adapter. The selection receiver is registered in onViewCreated and unregistered
 * in onDestroyView, which also cancels the timer and drops cached views.
 */
package app.gallery

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.data.EditorState
import app.gallery.adapters.FolderAdapter
import app.listeners.DeferredActionTask
import app.stickers.FolderCallbackTask
import app.stickers.FolderSelectionListener
import com.talrivo.R
import com.talrivo.gallerymodule.model.FolderItem
import com.talrivo.utils.CoroutineAsyncTask

class FolderListFragment : Fragment() {
    /**
     * Holds only views that were found, since the lookup stores nothing when it misses; cleared in
     * onDestroyView so views from a destroyed layout are not handed out again.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    @JvmField
    val folders = ArrayList<FolderItem>()
    /**
     * Full folder paths already turned into a FolderItem, so the first image of a folder creates
     * an entry and later images only update it.
     */
    private val addedPaths = ArrayList<String>()
    @JvmField
    val handler = Handler()
    private lateinit var mActivity: Activity

    /**
     * Posted 3000 ms after loading starts and removed when loading finishes or the view is
     * destroyed, so it only runs if loading is slower than that.
     */
    private val timeoutTask = DeferredActionTask(this, 3)
    @JvmField
    var callbackMode = 0
    @JvmField
    val fallbackTask = FolderCallbackTask(this, 2)

    /**
     * Stays null until setupRecycler runs, and the receiver ignores count updates until then.
     */
    private var adapter: FolderAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folder_list, container, false)
    }

    companion object {
        const val MODE_DEFAULT = 0

        /**
         * Runs after loading, when folders is complete. If the fragment has no view by then,
         * findCachedView returns null, the cast to RecyclerView throws, and the catch leaves the
         * list without an adapter.
         */
        internal fun setupRecycler(fragment : FolderListFragment) {
            try {
                (fragment.findCachedView(R.id.folderRecycler) as RecyclerView).layoutManager = LinearLayoutManager(fragment.activity)

                (fragment.findCachedView(R.id.folderRecycler) as RecyclerView).setHasFixedSize(true)

                fragment.adapter = FolderAdapter(fragment.requireAttachedActivity(), fragment.folders, FolderSelectionListener(fragment, 1))
                (fragment.findCachedView(R.id.folderRecycler) as RecyclerView).adapter = fragment.adapter
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        // Cancels whichever timer callbackMode points at, so it cannot run after the view is gone.
        when (callbackMode) {
            MODE_DEFAULT -> handler.removeCallbacks(timeoutTask)
            1 -> handler.removeCallbacks(fallbackTask)
        }

        // Pairs with the registration at the end of onViewCreated; the same receiver object must
        // be passed for it to be removed.
        requireAttachedActivity().unregisterReceiver(selectionReceiver)
        super.onDestroyView()
        // Cleared after the view is destroyed, so lookups on a recreated view search the new
        // layout.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Must be set before FolderLoadTask starts, because loadFolders reads it through
        // requireAttachedActivity on the background thread.
        mActivity = requireActivity()

        try {
            val isMultipleMode = requireArguments().getBoolean("isMultipleMode", false)

            val maxSize = requireArguments().getInt("maxSize", 1)

            (findCachedView(R.id.layoutLoading) as LinearLayoutCompat).visibility = View.VISIBLE
            handler.postDelayed(timeoutTask, 3000)
            FolderLoadTask(
            ).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val filter = IntentFilter().apply {
            addAction(EditorState.ACTION_UPDATE_FOLDER_COUNT)
        }

        AppConstants.utils.registerAppReceiver(requireAttachedActivity(), selectionReceiver, filter)
    }

    // Keeps each folder's selected-image count in step with selection changes
    private val selectionReceiver = object : BroadcastReceiver() {
        // Expects extras bucketId and add. The first folder whose id matches is counted up or down
        // and only its row is redrawn. For example, bucketId 42 with add=false and a matching
        // folder at index 3 with count 2 leaves count 1 and calls notifyItemChanged(3).
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                intent?.action?.let { action ->
                    if (action == EditorState.ACTION_UPDATE_FOLDER_COUNT) {
                        intent.extras?.let { extras ->
                            val bucketId = extras.getLong("bucketId", -1)
                            val add = extras.getBoolean("add", false)

                            adapter?.let { folderAdapter ->
                                for (i in folders.indices) {
                                    if (folders[i].id == bucketId) {
                                        if (add) {
                                            folders[i].selectedCount += 1
                                        } else {
                                            folders[i].selectedCount -= 1
                                        }

                                        folderAdapter.notifyItemChanged(i)

                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class FolderLoadTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            // Both lists are emptied before each load so a second run does not duplicate folders.
            folders.clear()
            addedPaths.clear()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                loadFolders()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            try {
                when(callbackMode) {
                    // Cancels the timer so it does not fire after loading has already finished.
                    MODE_DEFAULT -> { handler.removeCallbacks(timeoutTask) }
                    1 -> { handler.removeCallbacks(fallbackTask) }
                }

                (findCachedView(R.id.layoutLoading) as LinearLayoutCompat).visibility = View.GONE

                setupRecycler(this@FolderListFragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads every external image row, newest first. Each later row of a folder overwrites
         * previewImage, so the preview ends on that folder's last row read, which is its
         * oldest-added image.
         */
        private fun loadFolders() {
            val projection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID
            )

            val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"

            val cursor = requireAttachedActivity().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                sortOrder
            ) ?: return

            try {
                // With no rows, the first read throws and the catch leaves folders empty.
                cursor.moveToFirst()
                do {
                    // Inside do-while, continue jumps to the moveToNext() test, so a row with no
                    // bucket name is skipped.
                    val folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) ?: continue

                    val fullPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                    // Gives the parent of the folder. For example,
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" with folder "Camera" gives
                    // "/storage/emulated/0/DCIM/". If the name is absent, lastIndexOf returns -1,
                    // substring throws and the catch ends the scan.
                    val path = fullPath.substring(0, fullPath.lastIndexOf("$folderName/"))

                    val folderId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
                    )

                    val displayName = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))

                    // Built for every row, but kept only when the row is the first one seen from
                    // its folder.
                    val folder = FolderItem(
                        folderId,
                        displayName,
                        path,
                        fullPath,
                        1
                    )

                    val mediaType = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))

                    // Only JPEG and PNG types count, compared ignoring case; a null type matches
                    // none.
                    if (mediaType.equals("image/jpeg", true) || mediaType.equals("image/png", true) || mediaType.equals("image/jpg", true)) {
                        // Full folder path with trailing slash, e.g.
                        // "/storage/emulated/0/DCIM/Camera/". It is the grouping key, so folders
                        // are told apart by path and not by bucket id.
                        val curFolderName = "$path$folderName/"
                        if (!addedPaths.contains(curFolderName)) {
                            addedPaths.add(curFolderName)
                            // Replaces the parent path given to the constructor with the full
                            // folder path.
                            folder.path = curFolderName
                            folder.name = folderName

                            folders.add(folder)
                        } else {
                            // addedPaths keeps paths unique, so at most one entry matches here.
                            for (i in folders.indices) {
                                if (folders[i].path == curFolderName) {
                                    folders[i].previewImage = fullPath
                                    folders[i].increaseCount()
                                }
                            }
                        }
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
    fun requireAttachedActivity() = mActivity
}
