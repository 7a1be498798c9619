/*
 * Shows favourite items in a grid, each row with a banner image sized to its own aspect ratio, a
 * like icon and a pro or lock badge. The constructor hooks a scroll listener onto the given
 * RecyclerView that shows scrollTopButton once scrolling passes a limit. Each bind reads the
 * item's tempId and favJson. tempId drives the database favourite check and the local preview
 * lookup. favJson is parsed into Data for the badge rules and, when no preview file exists, for
 * the remote image URL and size. Row taps go to an ItemPostClickListener and like-icon taps to a
 * DialogOrPostClickListener.
 */
package app.adapters

import app.data.AppConstants
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.FileStore
import app.data.AppConstants.AppUtils.utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.FavouriteItem

class FavouriteAdapter(
    activity: Activity,
    stringsList: ArrayList<FavouriteItem>,
    scrollTopButton: AppCompatImageView?,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: Activity
    lateinit var stringsList: ArrayList<FavouriteItem>

    /**
     * Despite the name, the grid listener stores the last visible position here, while the
     * staggered listener stores the first visible position of span 0.
     */
    private var firstVisiblePosition = 0

    @JvmField
    var itemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Holds the parsed Data of the row bound most recently. It is shared by all rows, overwritten
     * on every bind and read only inside that same bind's badge logic.
     */
    private var currentData: Data? = null
    @JvmField
    var itemLongClickListener: android.widget.AdapterView.OnItemClickListener? = null

    init {
        this.activity = activity
        this.stringsList = stringsList

        Glide.with(activity)

        // recyclerView must already have its layout manager when the adapter is built, because the
        // type is checked only once here. A listener is attached only for a GridLayoutManager or a
        // StaggeredGridLayoutManager; any other manager, or none, leaves scrollTopButton untouched
        // by this adapter.
        if (recyclerView.layoutManager is GridLayoutManager) {
            val layoutManager = recyclerView.layoutManager as GridLayoutManager?
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (layoutManager != null) {
                        layoutManager.itemCount
                        // The button is shown once the last visible position reaches
                        // utils.defaultLimit and hidden below it, while -1 (nothing visible)
                        // leaves it as it was. For example, with a limit of 20, a last visible
                        // position of 25 shows the button and 10 hides it.
                        firstVisiblePosition = layoutManager!!.findLastVisibleItemPosition()

                        if (scrollTopButton != null) {
                            if (firstVisiblePosition != -1 && firstVisiblePosition >= utils.defaultLimit) {
                                scrollTopButton.setVisibility(View.VISIBLE)
                            } else if (firstVisiblePosition != -1) {
                                scrollTopButton.setVisibility(View.GONE)
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls update here. Upward movement is caught by
                    // onScrollStateChanged, which runs on every state change, such as settling to
                    // idle.
                    if (dy > 0) {
                        if (layoutManager != null) {
                            layoutManager!!.itemCount
                            firstVisiblePosition = layoutManager!!.findLastVisibleItemPosition()

                            if (scrollTopButton != null) {
                                if (firstVisiblePosition != -1 && firstVisiblePosition >= utils.defaultLimit) {
                                    scrollTopButton.setVisibility(View.VISIBLE)
                                } else if (firstVisiblePosition != -1) {
                                    scrollTopButton.setVisibility(View.GONE)
                                }
                            }
                        }
                    }
                }
            })
        } else if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val staggeredLayoutManager =
                recyclerView.layoutManager as StaggeredGridLayoutManager?

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // findFirstVisibleItemPositions fills one entry per span, and only span 0's
                    // first visible item is compared. The comparison is against
                    // AppConstants.defaultLimit, not the utils.defaultLimit used by the grid
                    // branch.
                    firstVisiblePosition = staggeredLayoutManager!!.findFirstVisibleItemPositions(
                        IntArray(staggeredLayoutManager!!.spanCount)
                    )[0]
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        staggeredLayoutManager.itemCount
                    }

                    if (scrollTopButton != null) {
                        if (firstVisiblePosition != -1 && firstVisiblePosition >= AppConstants.defaultLimit) {
                            scrollTopButton.setVisibility(View.VISIBLE)
                        } else if (firstVisiblePosition != -1) {
                            scrollTopButton.setVisibility(View.GONE)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // This is the same downward-only update as the grid branch, recomputing span
                    // 0's first visible position.
                    if (dy > 0) {
                        staggeredLayoutManager!!.itemCount

                        firstVisiblePosition =
                            staggeredLayoutManager!!.findFirstVisibleItemPositions(IntArray(staggeredLayoutManager.spanCount))[0]

                        if (scrollTopButton != null) {
                            if (firstVisiblePosition != -1 && firstVisiblePosition >= AppConstants.defaultLimit) {
                                scrollTopButton.setVisibility(View.VISIBLE)
                            } else if (firstVisiblePosition != -1) {
                                scrollTopButton.setVisibility(View.GONE)
                            }
                        }
                    }
                }
            })
        }
    }

    internal inner class FavouriteViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    /**
     * Binding runs in a fixed order: row click listener and adapterPosition, like icon, badges,
     * like-icon listener, then banner sizing and image load. Any exception stops the rest of that
     * order and falls to the catch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The cast expects the holder to come from onCreateViewHolder below. Any other holder
            // type throws ClassCastException into the catch.
            val favouriteViewHolder = holder as FavouriteViewHolder
            favouriteViewHolder.itemView
                .setOnClickListener(
                    ItemPostClickListener(
                        favouriteViewHolder,
                        this,
                        position
                    )
                )
            // Writes the bind position onto the item itself, so it holds the last position this
            // item was bound at.
            stringsList[position].adapterPosition = position

            // The like icon is visible only while utils reports a network connection. Its image is
            // still chosen below either way.
            if (utils.isNetworkAvailable(activity)) {
                favouriteViewHolder.itemView.findViewById<ImageView>(R.id.iv_like)
                    .setVisibility(View.VISIBLE)
            } else {
                favouriteViewHolder.itemView.findViewById<ImageView>(R.id.iv_like).setVisibility(View.GONE)
            }


            val d = MyApplication.getApp().getDatabase()

            // The database is queried for this tempId on every bind, so the heart reflects the
            // stored favourite state each time a row is shown.
            if (d.isFavourite(stringsList[position].tempId)) {
                favouriteViewHolder.itemView.findViewById<ImageView>(R.id.iv_like)
                    .setImageResource(R.drawable.ic_liked)
            } else {
                favouriteViewHolder.itemView.findViewById<ImageView>(R.id.iv_like)
                    .setImageResource(R.drawable.ic_heart)
            }

            // A null parse result hides both badges. Otherwise the badge is decided in this order:
            // local image present, then premium user, then paid, then locked.
            val fav_item = utils.buildDefaultConfig()
                .fromJson(
                    stringsList[position].favJson,
                    Data::class.java
                )

            currentData = fav_item

            if (fav_item == null) {
                favouriteViewHolder.itemView.findViewById<AppCompatTextView>(R.id.free)
                    .setVisibility(View.GONE)
                favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                    .setVisibility(View.GONE)
            } else {
                //check if image exists on local , if yes then we check nothing else but display this view
                // if group is premium and file isnt on local we show pro lock.
                //if group isnt premium then we show lock in case its locked

                if (FileStore.imageExists(activity, fav_item)) {
                    favouriteViewHolder.itemView.findViewById<AppCompatTextView>(R.id.free)
                        .setVisibility(View.GONE)
                    favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                        .setVisibility(View.GONE)
                } else if (!MyApplication.getApp().isPremium()) {
                    // paid is checked before lock, so an item with both set shows the pro badge.
                    // This method only ever hides the free label and never shows it.
                    if (currentData!!.paid == 1) {
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                            .setVisibility(View.VISIBLE)
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                            .setImageResource(R.drawable.pro)
                    } else if (currentData!!.lock == 1) {
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                            .setVisibility(View.VISIBLE)
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                            .setImageResource(R.drawable.icon_lock)
                    } else {
                        favouriteViewHolder.itemView.findViewById<AppCompatTextView>(R.id.free)
                            .setVisibility(View.GONE)
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                            .setVisibility(View.GONE)
                    }
                } else {
                    favouriteViewHolder.itemView.findViewById<AppCompatTextView>(R.id.free)
                        .setVisibility(View.GONE)
                    favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_premium)
                        .setVisibility(View.GONE)
                }
            }

            favouriteViewHolder.itemView.findViewById<ImageView>(R.id.iv_like)
                .setOnClickListener(
                    DialogOrPostClickListener(
                        this,
                        favouriteViewHolder,
                        position
                    )
                )

            // The banner height comes from the image's height-to-width ratio, and a local preview
            // file takes precedence over the remote metadata in favJson.
            val previewFile = FileStore.findPreviewFile(
                activity,
                stringsList[position].tempId
            )

            var height: Int
            if (previewFile != null && previewFile.exists()) {
                val opts = BitmapFactory.Options()
                // inJustDecodeBounds makes decodeFile read only the image header into opts, so
                // outWidth and outHeight are filled without allocating pixels.
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(
                    previewFile.absolutePath,
                    opts
                )

                height = opts.outHeight
                val width = opts.outWidth
                // Example: a 1080 by 1920 preview gives a ratio of 1.777…, so the string becomes
                // "H, 1:1.7777777777777777" and ConstraintLayout makes the banner about 1.78 times
                // as tall as it is wide.
                val ratio = height.toDouble() / width

                // The ratio is applied by cloning cl_main's current constraints, changing only
                // iv_banner's dimension ratio and writing them back, so the other constraints in
                // the layout stay as they were.
                val constraintSet = ConstraintSet()
                constraintSet.clone(favouriteViewHolder.itemView.findViewById<ConstraintLayout>(R.id.cl_main))
                constraintSet.setDimensionRatio(
                    favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_banner)
                        .getId(), "H, 1:" + ratio
                )
                constraintSet.applyTo(favouriteViewHolder.itemView.findViewById<ConstraintLayout>(R.id.cl_main))

                Glide.with(activity).load(
                    FileStore.findPreviewFile(
                        activity,
                        stringsList[position].tempId
                    )
                )
                    .apply(RequestOptions())
                    .into(
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_banner)
                    )
            } else {
                // With no local file, the size comes from the original-image metadata in favJson.
                // A null preview_image makes the !! throw, and the catch ends the bind early.
                val data = utils.buildDefaultConfig()
                    .fromJson(
                        stringsList[position].favJson,
                        Data::class.java
                    )

                height = data.preview_image!!.files.original.height

                val width = data.preview_image!!.files.original.width
                // The same ratio rule as the local branch applies, using the original image's size
                // from metadata, so the row has its final height before the image arrives.
                val ratio = height.toDouble() / width

                val constraintSet = ConstraintSet()
                constraintSet.clone(favouriteViewHolder.itemView.findViewById<ConstraintLayout>(R.id.cl_main))
                constraintSet.setDimensionRatio(
                    favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_banner)
                        .getId(), "H, 1:" + ratio
                )
                constraintSet.applyTo(favouriteViewHolder.itemView.findViewById<ConstraintLayout>(R.id.cl_main))

                // The full URL is folder_path followed by webp when webp is non-empty, and by name
                // otherwise. The thumbnail request loads the 100px variant of name under the same
                // folder_path and shows it until the full image is ready.
                val singleRequest = Glide.with(activity).load(
                    data.preview_image!!.folder_path +
                            (if ((data.preview_image!!.webp
                                    .isNullOrEmpty())
                            ) ("" + data.preview_image!!.name) else data.preview_image!!
                                .webp)
                )

                singleRequest.thumbnail(
                    Glide.with(activity).load(
                        if (data.preview_image != null)
                            data.preview_image!!.folder_path + "/100px/" + data.preview_image!!.name else ""
                    )
                )
                    .apply(RequestOptions())
                    .into(
                        favouriteViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_banner)
                    )
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // A row whose bind failed shows no image rather than the previous item's.
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_banner)?.let { Glide.with(activity).clear(it) }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the returned view to itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(activity).inflate(
            R.layout.each_favourite_item_view,
            parent,
            false
        )
        return FavouriteViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getItemCount(): Int {
        return stringsList.size
    }
}
