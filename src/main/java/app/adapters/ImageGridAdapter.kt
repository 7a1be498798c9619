/*
 * Shows image files in a grid whose cells keep each image's aspect ratio, tracks multi-selection
 * by adapter position, and shows or hides a scroll-to-top control. The constructor inspects the
 * RecyclerView's layout manager once. For GridLayoutManager it adds GridScrollListener, for
 * StaggeredGridLayoutManager it adds an inline listener, and for any other manager it adds
 * neither. Both listeners write a position into firstVisibleItem and compare it with
 * AppConstants.defaultLimit to toggle the control. Each bind reads the image bounds from disk,
 * sets the cell's dimension ratio, and starts a scaled Glide load. Selection lives in the public
 * selectionMap, which the bind step and selectedCount, selectedPositions and clearSelection all
 * read or change.
 */
package app.adapters

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.AppConstants
import app.data.EditorState
import com.bumptech.glide.load.DecodeFormat
import com.talrivo.R
import java.io.File

class ImageGridAdapter(
    context: Context,
    fileList: ArrayList<File>,
    fabScrollTop: AppCompatImageView?,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced in init by the caller's list, which is kept by reference.
     */
    private var fileList = ArrayList<File>()
    /**
     * Keyed by adapter position. onBindViewHolder treats a missing key as unselected, but
     * selectedCount and selectedPositions count every stored key whatever its value, so removing a
     * key is what deselects for them.
     */
    val selectionMap = SparseBooleanArray()
    /**
     * Written by both scroll paths; GridScrollListener can write it because it is nested in this
     * class. Despite the name, the grid path stores the last visible position here.
     */
    private var firstVisibleItem = 0
    @JvmField
    var longClickListener: AdapterView.OnItemLongClickListener? = null
    @JvmField
    var clickListener: AdapterView.OnItemClickListener? = null
    private var context: Context
    @JvmField
    var secondClickListener: AdapterView.OnItemClickListener? = null

    init {
        // Stable ids come from getItemId, which uses each file's hashCode.
        setHasStableIds(true)
        this.context = context
        this.fileList = fileList
        // The layout manager is checked only here, so one set after construction gets no scroll
        // listener.
        if (recyclerView.getLayoutManager() is GridLayoutManager) {
            val gridLayoutManager = recyclerView.getLayoutManager() as GridLayoutManager
            recyclerView.addOnScrollListener(GridScrollListener(gridLayoutManager, this, fabScrollTop))
        } else if (recyclerView.getLayoutManager() is StaggeredGridLayoutManager) {
            val staggeredGridLayoutManager =
                recyclerView.getLayoutManager() as StaggeredGridLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // findFirstVisibleItemPositions fills one entry per span, and only span 0's
                    // entry is kept.
                    firstVisibleItem =
                        staggeredGridLayoutManager.findFirstVisibleItemPositions(IntArray(staggeredGridLayoutManager.spanCount))[0]
                    if (newState == 0) {
                        staggeredGridLayoutManager.itemCount
                    }
                    if (fabScrollTop != null) {
                        val firstVisible = this@ImageGridAdapter.firstVisibleItem
                        // A value of -1 means no visible item and leaves the control unchanged.
                        // Below the limit, the control is hidden; at or above it, the control is
                        // shown. For example, a position equal to defaultLimit shows it, and one
                        // less hides it.
                        if (firstVisible == -1 || firstVisible < AppConstants.defaultLimit) {
                            if (firstVisible != -1) {
                                fabScrollTop.setVisibility(View.GONE)
                            }
                        } else {
                            fabScrollTop.setVisibility(View.VISIBLE)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls update here; after an upward scroll, the control
                    // changes only when onScrollStateChanged runs.
                    if (dy > 0) {
                        staggeredGridLayoutManager.itemCount
                        val positions = IntArray(staggeredGridLayoutManager.spanCount)
                        staggeredGridLayoutManager.findFirstVisibleItemPositions(positions)
                        firstVisibleItem = positions[0]
                        if (fabScrollTop != null) {
                            val firstVisible = this@ImageGridAdapter.firstVisibleItem
                            if (firstVisible == -1 || firstVisible < AppConstants.defaultLimit) {
                                if (firstVisible != -1) {
                                    fabScrollTop.setVisibility(View.GONE)
                                }
                            } else {
                                fabScrollTop.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * With inJustDecodeBounds set, only the file's bounds are decoded, with no pixel data. The
     * result is [outWidth, outHeight] as BitmapFactory reports them.
     */
    fun getImageSize(uri: Uri): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(File(uri!!.path).absolutePath, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }

    val selectedCount: Int
        get() = selectionMap.size()

    /**
     * Builds the list from the map's keys in the map's own key order, one entry per stored key.
     */
    val selectedPositions: List<Int>
        get() {
            val arrayList = ArrayList<Int>(selectionMap.size())
            val size = selectionMap.size()
            for (i in 0 until size) {
                arrayList.add(selectionMap.keyAt(i))
            }
            return arrayList
        }

    /**
     * Empties the whole selection and rebinds every row so overlays and activated states reset.
     */
    fun clearSelection() {
        selectionMap.clear()
        notifyDataSetChanged()
    }

    /**
     * Positions inside the list use the file's hashCode. A position past the end reuses the last
     * file's id, and an empty list gives 0.
     */
    override fun getItemId(i: Int): Long {
        return if (i < fileList.size) {
            fileList[i].hashCode().toLong()
        } else if (fileList.size <= 0) {
            0L
        } else {
            (fileList[fileList.size - 1].hashCode()).toLong()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return PhotoViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.pickerstyle_grid_item_select_more_image, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            val photoViewHolder = holder as PhotoViewHolder
            val fileUri = Uri.fromFile(fileList[i])
            val imageSize = getImageSize(fileUri)
            // ratio is height over width; for example, a 1080×1920 image gives 1.7777778. "H,
            // 1:1.7777778" then sets each view's height to its width times that ratio.
            val ratio = imageSize[1].toFloat() / imageSize[0].toFloat()
            val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
            // The container's current constraints are cloned, then both the image and the
            // selection overlay get the same ratio, so the overlay covers exactly the image area.
            constraintSet.clone(photoViewHolder.itemView.findViewById<ConstraintLayout>(R.id.clItemContainer))
            constraintSet.setDimensionRatio(photoViewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivImage).getId(), "H, 1:$ratio")
            constraintSet.setDimensionRatio(
                photoViewHolder.itemView.findViewById<LinearLayout>(R.id.selectedOverlay).getId(),
                "H, 1:$ratio"
            )
            constraintSet.applyTo(photoViewHolder.itemView.findViewById<ConstraintLayout>(R.id.clItemContainer))
            // The image is decoded at a third of its real size, so a 1080×1920 file loads at
            // 360×640. A 0.15 thumbnail request runs alongside it, and both memory and disk
            // caching are turned off.
            Glide.with(context).load(fileList[i]).thumbnail(0.15f)
                .apply(
                    RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(imageSize[0] / 3, imageSize[1] / 3)
                )
                .into(photoViewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivImage))
            // Selected state shows three ways at once: the root is activated, the overlay is
            // visible, and the preview button is disabled. Each of these is reset in the else
            // branch for recycled holders.
            photoViewHolder.itemView.setActivated(selectionMap[i, false])
            if (selectionMap[i, false]) {
                photoViewHolder.itemView.findViewById<LinearLayout>(R.id.selectedOverlay).setVisibility(View.VISIBLE)
                photoViewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivPreview)
                    .setEnabled(false)
            } else {
                photoViewHolder.itemView.findViewById<LinearLayout>(R.id.selectedOverlay).setVisibility(View.GONE)
                photoViewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivPreview)
                    .setEnabled(true)
            }
            // Each listener is created per bind with this adapter and the position; the long-click
            // and preview-button listeners are separate objects.
            photoViewHolder.itemView.setOnClickListener(ItemClickListener2(this, i))
            photoViewHolder.itemView.setOnLongClickListener(ItemLongClickListener(this, i))
            photoViewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivPreview)
                .setOnClickListener(SecondaryItemClickListener(this, i))
            // One shared touch-listener instance serves every row.
            photoViewHolder.itemView.setOnTouchListener(ScaleTouchListener.INSTANCE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class GridScrollListener(
        private val manager: GridLayoutManager?,
        private val adapter: ImageGridAdapter,
        private val view: AppCompatImageView?
    ) : RecyclerView.OnScrollListener() {
        /**
         * Shows the view once the position reaches the threshold and hides it below it.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) {
                if (manager != null) {
                    manager.itemCount
                    // findLastVisibleItemPosition is what gets stored, so in the grid path the
                    // control follows the bottom of the viewport rather than the top.
                    adapter.firstVisibleItem = manager.findLastVisibleItemPosition()
                    if (view != null) {
                        val firstVisible: Int = adapter.firstVisibleItem
                        // Uses AppConstants.defaultLimit, whereas the staggered path uses
                        // AppConstants.defaultLimit.
                        if (firstVisible == -1 || firstVisible < AppConstants.defaultLimit) {
                            // As in the staggered path, -1 leaves the control's visibility as it
                            // was.
                            if (firstVisible != -1) {
                                view.setVisibility(View.GONE)
                            }
                        } else {
                            view.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
        }

        /**
         * Runs on every scroll-state change whatever the direction, so this is where the control
         * can be hidden again after scrolling back up.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (manager != null) {
                manager.itemCount
                adapter.firstVisibleItem = manager.findLastVisibleItemPosition()
                if (view != null) {
                    val firstVisible: Int = adapter.firstVisibleItem
                    if (firstVisible == -1 || firstVisible < AppConstants.defaultLimit) {
                        if (firstVisible != -1) {
                            view.setVisibility(View.GONE)
                        }
                    } else {
                        view.setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }
}
