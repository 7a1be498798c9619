package app.gallery.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemClickListener
import app.gallery.listener.ImageSelectionCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem

/**
 * The images of one gallery folder. In multiSelect mode a tap toggles the image in the host
 * MediaActivity's selectedImages (at most maxSelection) and the cell shows its place in the
 * selection; otherwise a tap picks the image at once. ItemClickListener does the work and tells
 * selectionListener.
 */
class ImageAdapter(
    val context: Activity,
    val images: ArrayList<ImageItem>,
    val multiSelect: Boolean,
    val maxSelection: Int
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    /**
     * Set by the host after construction. It may be null.
     */
    var selectionListener: ImageSelectionCallback? = null

    /** Payloads of a partial rebind: only the selection mark changes. */
    class SelectPayload
    class DeselectPayload

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        try {
            val item = images[position]
            Glide.with(context).load(item.path)
                .apply(RequestOptions().centerCrop())
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivImage))
            bindSelection(holder, item)
            // This listener keeps the position from bind time. Only a full bind replaces it; a
            // payload rebind does not.
            holder.itemView.setOnClickListener(ItemClickListener(this, item, position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Payload contents are never inspected. Any non-empty list means "selection changed".
     */
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind: image, selection mark and click listener.
            onBindViewHolder(holder, position)
        } else {
            // Only the overlay and the number are refreshed. Glide is not asked to load the image
            // again.
            bindSelection(holder, images[position])
        }
    }

    private fun bindSelection(holder: ImageViewHolder, item: ImageItem) {
        // context must be a MediaActivity. indexOfSelectedImage gives -1 when the image is not
        // selected.
        val index = (context as MediaActivity).indexOfSelectedImage(item)
        val mark = holder.itemView.findViewById<AppCompatTextView>(R.id.tvSelectedIndex)
        // The overlay marks a selected image in both modes. The number appears only in multiSelect
        // mode.
        holder.itemView.findViewById<View>(R.id.selectedOverlay).visibility = if (index != -1) View.VISIBLE else View.GONE
        mark.visibility = if (multiSelect && index != -1) View.VISIBLE else View.GONE
        // A zero-based index is shown one-based: index 0 shows "1". An unselected image gets "0",
        // but its mark is GONE.
        mark.text = (index + 1).toString()
    }

    override fun getItemCount(): Int = images.size

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
