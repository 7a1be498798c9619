/*
 * Shows albums as RecyclerView rows with a title, a photo count, a badge counting selected photos
 * and a Glide cover thumbnail. The three-argument constructor supplies the activity, album list
 * and fragment. onCreateViewHolder stores the parent context, which binding and clicks cast to
 * PickerActivity to read the maximum selection count. Tapping a row makes the PhotosFragment show
 * that album, puts a new ImageGridAdapter on its grid and hides the album list, and recycled rows
 * have their thumbnails cleared.
 */
package com.talrivo.gallery.view.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.talrivo.R
import com.talrivo.gallery.model.Album
import com.talrivo.gallery.model.GalleryData
import com.talrivo.gallery.view.PhotosFragment
import com.talrivo.gallery.view.PickerActivity

import kotlinx.android.synthetic.main.album_item.view.*
import kotlinx.android.synthetic.main.fragment_photos.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AlbumAdapter : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    var malbumList: ArrayList<Album> = arrayListOf()
    var activity: Activity? = null
    /**
     * Set on each onCreateViewHolder call, so it is ready before any bind or recycle that reads
     * it.
     */
    lateinit var ctx: Context
    /**
     * Only the three-argument constructor sets this, and binding reads it, so that constructor
     * must be used before the list is shown.
     */
    lateinit var currentFragment: Fragment

    constructor()

    constructor(activity: Activity?, albumList: ArrayList<Album>, currentFragment: Fragment) {
        this.malbumList = albumList
        this.activity = activity
        this.currentFragment = currentFragment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        ctx = parent.context
        return AlbumViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.album_item,
                        parent,
                        false
                )
        )
    }

    override fun getItemCount(): Int {
        return malbumList.size
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // The badge shows only in multi-select mode, and only for albums with a nonzero id: an
        // album with id 5 and 3 selected photos shows "3", while zero selected hides it.
        if ((ctx as PickerActivity).getMaxCount() > 1) {
            malbumList[holder.adapterPosition].photos.count { it.isSelected }.also {
                if (it > 0 && malbumList[holder.adapterPosition].id != 0L) {
                    holder.selectedCountView.visibility = View.VISIBLE
                    holder.selectedCountView.text = it.toString()
                } else holder.selectedCountView.visibility = View.GONE
            }
        } else {
            holder.selectedCountView.visibility = View.GONE
        }
        holder.albumTitleView.text = malbumList[holder.adapterPosition].name
        holder.photosCountView.text = malbumList[holder.adapterPosition].photos.size.toString()
        // The posted UI-thread block runs after binding returns, so the holder may have been
        // recycled by then; -1 means it no longer has an adapter position and nothing is loaded.
        doAsync {
            uiThread {
                if (holder.adapterPosition != -1) {
                    // Row 0 takes its image from the fragment's full photo list at the holder's
                    // position instead of the album's coverPath.
                    if (position == 0 && (currentFragment as PhotosFragment).photos.isNotEmpty()) {
                        activity.let { activity ->
                            activity ?: return@uiThread
                            // Skips the load when the activity is gone, since Glide cannot start a
                            // request on a destroyed activity.
                            if (activity.isDestroyed) return@uiThread
                            Glide
                                    .with(activity)
                                    .load((currentFragment as PhotosFragment).photos[holder.adapterPosition].path)
                                    .apply(
                                            RequestOptions()
                                                    .centerCrop()
                                                    .placeholder(R.drawable.ic_image)
                                                    .skipMemoryCache(true)
                                    )
                                    .into(holder.thumbnail)
                        }
                    } else {
                        // Other rows use the album's coverPath, bypassing Glide's memory cache
                        // just as row 0 does.
                        activity.let { activity ->
                            activity ?: return@uiThread
                            if (activity.isDestroyed) return@uiThread
                            Glide
                                    .with(activity)
                                    .load(malbumList[holder.adapterPosition].coverPath)
                                    .apply(
                                            RequestOptions()
                                                    .centerCrop()
                                                    .placeholder(R.drawable.ic_image)
                                                    .skipMemoryCache(true)
                                    )
                                    .into(holder.thumbnail)
                        }
                    }
                }
            }
        }
        // The position is read when the tap happens, not at bind time, so it matches the row's
        // current place in the list.
        holder.albumFrame.setOnClickListener {
            if (currentFragment is PhotosFragment) {
                showAlbumPhotos(holder.adapterPosition)
                (currentFragment as PhotosFragment).hideAlbumList()
            }
        }
    }

    /**
     * Clears any pending or finished Glide request, so a reused row does not show a stale cover or
     * get a late image.
     */
    override fun onViewRecycled(holder: AlbumViewHolder) {
        super.onViewRecycled(holder)
        Glide
                .with(ctx)
                .clear(holder.thumbnail)

    }

    /**
     * Caches the row's child views, found once through the album_item synthetic properties.
     */
    class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = itemView.albumthumbnail
        val albumTitleView: TextView = itemView.albumtitle
        val photosCountView: TextView = itemView.photoscount
        val selectedCountView: TextView = itemView.selectedcount
        val albumFrame: FrameLayout = itemView.albumFrame
    }

    /**
     * Shows the album first, then replaces the grid's adapter and attaches its click handler; any
     * exception is printed and stops the remaining steps.
     */
    fun showAlbumPhotos(position: Int) {
        try {
            (currentFragment as PhotosFragment).showAlbum(malbumList[position])
            val imageGrid = (currentFragment as PhotosFragment).imageGrid
            imageGrid.adapter = ImageGridAdapter(
                    (currentFragment as PhotosFragment).photos,
                    malbumList[position].id,
                    (ctx as PickerActivity).getMaxCount(),
                    currentFragment
            )
            val imageGridView = (currentFragment as PhotosFragment).imageGrid
            (imageGridView.adapter as ImageGridAdapter).setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position2, id ->
                val clickedPhotosList = arrayListOf<GalleryData>()
                // Album 0 offers every photo; any other album keeps only photos whose albumName
                // matches. For an album "Camera" at position 2, position2 indexes into just the
                // Camera photos.
                if (position == 0) {
                    clickedPhotosList.addAll((currentFragment as PhotosFragment).photos)
                } else {
                    (currentFragment as PhotosFragment).photos.forEach { photo ->
                        if (malbumList[position].name == photo.albumName) {
                            clickedPhotosList.add(photo)
                        }
                    }
                }

                // Out-of-range taps are ignored, and a photo is picked immediately only when the
                // maximum count is 1.
                if (position2 >= 0 && clickedPhotosList.size > position2) {
                    when ((ctx as PickerActivity).getMaxCount()) {
                        1 -> (currentFragment as PhotosFragment).onPhotoPicked(clickedPhotosList[position2].path)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
