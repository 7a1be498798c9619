/*
 * Fills one inflated row per FolderItem from folders, loads its preview with Glide, and reports a
 * tap to listener as onItemClick with a null AdapterView and the row's current position.
 */
package app.gallery.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrivo.R
import com.talrivo.gallerymodule.model.FolderItem

/**
 * The gallery's folder list: preview, name, image count and, when some of its images are
 * selected, how many. A tap is passed to listener with the folder's position.
 */
class FolderAdapter(
    val activity: Activity,
    val folders: ArrayList<FolderItem>,
    val listener: AdapterView.OnItemClickListener?
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        // attachToRoot is false: RecyclerView attaches the row itself, while parent still supplies
        // its layout params.
        return FolderViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_gallery_folder, parent, false))
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        // Any exception while binding is printed and the row keeps whatever was set before it.
        try {
            val folder = folders[position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvFolderName).text = folder.name
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvFolderCount).text = folder.count.toString()
            val selected = holder.itemView.findViewById<AppCompatTextView>(R.id.tvSelectedCount)
            // A selectedCount of 0 or below hides the badge; 3 shows "3".
            selected.visibility = if (folder.selectedCount > 0) View.VISIBLE else View.GONE
            selected.text = folder.selectedCount.toString()
            Glide.with(activity).load(folder.previewImage)
                .apply(RequestOptions().centerCrop())
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivFolderPreview))
            holder.itemView.setOnClickListener { v ->
                val index = holder.adapterPosition
                // Position is read at tap time, so rows moved since binding report their new
                // index; NO_POSITION, as for a row being removed, sends nothing. getItemId is not
                // overridden, so the id is RecyclerView.NO_ID.
                if (index != RecyclerView.NO_POSITION) listener?.onItemClick(null, v, index, getItemId(index))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = folders.size

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
