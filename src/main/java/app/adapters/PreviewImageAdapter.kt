/*
 * Shows preview images in a RecyclerView. Glide loads each one from the item's preview_image
 * folder path joined to its file name. Items without a preview image throw during bind, and the
 * catch block then clears whatever image the reused row still holds.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talrivo.R
import com.talrivo.pojos.Data

class PreviewImageAdapter(private val context: Context, private val stringList: ArrayList<Data>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View
        view = LayoutInflater.from(context).inflate(R.layout.item_preview_image, viewGroup, false)
        return PreviewImageViewHolder(view = view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val fontViewHolder: PreviewImageViewHolder = holder as PreviewImageViewHolder

            // an item without preview image fails here, so nothing gets loaded for it
            stringList[position].preview_image!!.files.original.width
            stringList[position].preview_image!!.files.original.height

            // A thumbnail at 30% size loads first. The full image then loads at its original size
            // in ARGB_8888, with no animation or transformation.
            Glide.with(context).load(
                if (stringList[position].preview_image != null) stringList[position].preview_image!!.folder_path + "" + stringList[position].preview_image!!.name else ""
            )
                    .thumbnail(0.3f)
                    .apply(RequestOptions().dontAnimate().dontTransform().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into((fontViewHolder.itemView.findViewById<View>(R.id.imgPreviewImage) as AppCompatImageView))
        } catch (e: Exception) {
            e.printStackTrace()
            // Cancels any earlier Glide request on this view and removes its drawable, so a reused
            // row does not keep another item's picture.
            val imageView = holder.itemView.findViewById<AppCompatImageView>(R.id.imgPreviewImage)
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int {
        return stringList.size
    }

    inner class PreviewImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
