package app.gallery

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.d_2
import app.gallery.callbacks.ImageSelectionCallback
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem

class GridItemListener(private val fragment: ImageGridFragment) : ImageSelectionCallback {

    override fun onImageSelected(item: ImageItem) {
        try {
            (fragment.requireAttachedActivity() as MediaActivity).returnSelection(d_2.a(item))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSelectionChanged(selectedImages: ArrayList<ImageItem>) {
        try {
            val activity = fragment.requireAttachedActivity() as MediaActivity

            // Continue is shown only while at least one image is selected.
            activity.getCachedView(R.id.continueSelection)?.visibility = if (selectedImages.size > 0) View.VISIBLE else View.GONE

            (activity.getCachedView(R.id.toolbarTextEnd) as AppCompatTextView).text = if (activity.maxSize > 1) " (${activity.selectedImages.size}/${activity.maxSize})" else ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
