/*
 * Handles cell clicks for two adapters, picking its behaviour from the constructor that built it:
 * kind 0 for FilterAdapter2 with a FilterItem, kind 1 for ImageAdapter with an ImageItem. A filter
 * click must pass a shared 350 ms debounce; it then goes to the adapter's onItemClickListener,
 * moves the selection unless the item is paid, and refreshes the list. In multi-select mode an
 * image click toggles the image in the hosting MediaActivity's selectedImages, notifies the cell
 * with a payload, broadcasts a folder count change and reports the whole selection. In single mode
 * it only reports the one image.
 */
package app.adapters

import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.EditorState
import app.data.AppConstants.AppUtils.utils
import app.gallery.adapters.ImageAdapter
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.pojos.FilterItem
import java.io.Serializable

class ItemClickListener : View.OnClickListener {
    val adapter: RecyclerView.Adapter<*>
    /**
     * Typed as Serializable so either item type fits; onClick casts it back according to kind.
     */
    val item: Serializable?
    val position: Int
    val kind: Int

    constructor(adapter: FilterAdapter2, position: Int, item: FilterItem?) {
        this.adapter = adapter
        this.position = position
        this.item = item
        kind = 0
    }

    constructor(adapter: ImageAdapter, item: ImageItem?, position: Int) {
        this.adapter = adapter
        this.item = item
        this.position = position
        kind = 1

    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val adapter: FilterAdapter2 = adapter as FilterAdapter2
                val position = position
                val model = item as FilterItem
                var isClickable = false
                // The timestamp lives on the shared utils, so every click path that reads it is
                // spaced against the same clock, and a dropped click leaves it unchanged. Example:
                // if the last click was accepted at 1000 ms, a click at 1200 is dropped, and one
                // at 1400 is accepted and stores 1400.
                isClickable = if (SystemClock.elapsedRealtime() - utils.lastClickTime < 350L) {
                    false
                } else {
                    utils.lastClickTime = SystemClock.elapsedRealtime()
                    true
                }
                if (isClickable) {
                    // onItemClickListener must be set before any click gets past the debounce, or
                    // the !! throws here.
                    adapter.onItemClickListener!!
                        .onItemClick(null, v, position, adapter.getItemId(position))

                    // Items with paid equal to 1 are still reported but keep the old selection; a
                    // position of -1 becomes 0.
                    if (model.paid != 1) adapter.setSelectedPosition(
                        if (position != -1) position else 0
                    )
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {
                // The adapter's context must be a MediaActivity, or the casts in this branch
                // throw.
                val adapter: ImageAdapter = adapter as ImageAdapter
                val model = item as ImageItem
                val position = position
                if (adapter.multiSelect) {
                    // The index is -1 when the image is not yet selected, which sends the click to
                    // the add path.
                    val isRemoved: Int = (adapter.context as MediaActivity).indexOfSelectedImage(model)
                    if (isRemoved != -1) {
                        try {
                            (adapter.context as MediaActivity).selectedImages.removeAt(isRemoved)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        adapter.notifyItemRangeChanged(position, 1, ImageAdapter.DeselectPayload())
                        adapter.notifyDataSetChanged()
                        val intent = Intent()
                        intent.action = EditorState.ACTION_UPDATE_FOLDER_COUNT
                        intent.putExtra("bucketId", model.bucketId)
                        intent.putExtra("add", false)
                        adapter.context.sendBroadcast(intent)

                    } else {
                        // Removal is checked first, so a full selection can still shrink; adding
                        // past maxSelection returns with no notify, broadcast or listener call.
                        if ((adapter.context as MediaActivity).selectedImages.size >= adapter.maxSelection)
                            return
                        try {
                            (adapter.context as MediaActivity).selectedImages.add(model)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        adapter.notifyItemRangeChanged(position, 1, ImageAdapter.SelectPayload())
                        val intent = Intent()
                        intent.action = EditorState.ACTION_UPDATE_FOLDER_COUNT
                        intent.putExtra("bucketId", model.bucketId)
                        intent.putExtra("add", true)
                        adapter.context.sendBroadcast(intent)
                    }
                    if (adapter.selectionListener != null)
                        adapter.selectionListener!!.onImagesSelected(
                            (adapter.context as MediaActivity?)!!.selectedImages
                        )
                } else {
                    if (adapter.selectionListener != null) adapter.selectionListener!!.onImageSelected(model)
                }
            }
        }
    }
}
