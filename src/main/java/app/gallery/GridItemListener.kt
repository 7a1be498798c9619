/*
 * Passes image-grid selections to the hosting MediaActivity. A single pick is returned through
 * returnSelection, while multi-select changes show or hide the continue button and refresh the
 * count in the subtitle.
 */
package app.gallery

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.gallery.listener.ImageSelectionCallback
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem

class GridItemListener(private val fragment: ImageGridFragment) : ImageSelectionCallback {

    override fun onImageSelected(item: ImageItem) {
        try {
            (fragment.requireAttachedActivity() as MediaActivity).returnSelection(arrayListOf(item))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onImagesSelected(selectedImages: ArrayList<ImageItem>) {
        try {
            val activity = fragment.requireAttachedActivity() as MediaActivity

            activity.getCachedView(R.id.continueSelection)?.visibility = if (selectedImages.size > 0) View.VISIBLE else View.GONE

            (activity.getCachedView(R.id.subtitle) as AppCompatTextView).text = if (activity.maxSize > 1) " (${activity.selectedImages.size}/${activity.maxSize})" else ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
