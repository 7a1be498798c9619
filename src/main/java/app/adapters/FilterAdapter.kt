/*
 * Feeds a staggered grid of Data rows, where each row's viewType picks one of five layouts: story
 * cards, full-width image, countdown banner, text and placeholder rows. Story cards show a preview
 * sized to the source image's aspect ratio, plus favourite and premium badges; the preview comes
 * from a local file when FileStore has one, else from a remote URL with a 100px thumbnail. The
 * countdown banner drives one adapter-wide CountDownTimer, writes elapsed time to storeUserData
 * and removes the banner row when the timer ends. The paging fields live here but
 * ScrollLoadListener reads and writes them. Bind errors are printed and swallowed.
 */
package app.adapters

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.GenericTransitionOptions
import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.AdapterCallback
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.listeners.ImageViewClickListener
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import java.util.Calendar

class FilterAdapter(
    @JvmField var activity: Activity,
    @JvmField var stringsList: ArrayList<Data>,
    loadButton: AppCompatImageView,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Rows allowed between the first visible position and the list end before the next page is
     * asked for: with 40 rows and the first visible at 24, 40 <= 24 + 16 triggers onLoadMore.
     */
    val VISIBLE_THRESHOLD = 16
    var clickListener: AdapterView.OnItemClickListener? = null
    var longClickListener: AdapterView.OnItemClickListener? = null
    var itemIdListener: IdCallback? = null
    /**
     * While true ScrollLoadListener asks for no further pages; it sets this right after calling
     * onLoadMore.
     */
    var isLoading: Boolean = false
    /**
     * Copied from the list size by ScrollLoadListener on each downward scroll rather than kept in
     * step with list changes.
     */
    var totalItemCount: Int = 0
    var firstVisibleItem = 0
    /**
     * Called by ScrollLoadListener for the next page; when null a scroll near the end still sets
     * isLoading.
     */
    var loadMoreListener: AdapterCallback? = null
    /**
     * One timer for the whole adapter: each TimerViewHolder bind cancels whatever timer is held
     * here and starts a new one.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * -1 when no countdown is running or it has finished, otherwise the millis left at the last
     * tick.
     */
    var remainingMillis: Long = -1
    /**
     * Key-value store read for the rate image path and server time, and written with the
     * countdown's elapsed time.
     */
    @JvmField var storeUserData = androidx.navigation.NavDeepLinkRequest(activity)

    /**
     * The scroll listener is attached only if the RecyclerView already has a
     * StaggeredGridLayoutManager when the adapter is built; otherwise paging and the limit view
     * never react to scrolling.
     */
    init {
        RetrofitHelper().buildParams()
        remainingMillis = -1
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            recyclerView.addOnScrollListener(ScrollLoadListener(this, stringsList, layoutManager, loadButton))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            var url: String?
            var fileRequest: com.bumptech.glide.RequestBuilder<Drawable>?
            when (holder) {
                is ImageViewHolder -> {
                    val imageHolder = holder
                    // The rate image is loaded at the imgRate view's current size and cached on
                    // disk; its click listener gets this adapter and the bind-time position.
                    fileRequest = Glide.with(activity)
                        .load(storeUserData.getString("RATEIMAGEPATH")).transition(GenericTransitionOptions.withNoTransition())
                    fileRequest.apply(RequestOptions().override(imageHolder.itemView.findViewById<AppCompatImageView>(R.id.imgRate).width, imageHolder.itemView.findViewById<AppCompatImageView>(R.id.imgRate).height).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(imageHolder.itemView.findViewById<AppCompatImageView>(R.id.imgRate))
                    imageHolder.itemView.findViewById<AppCompatImageView>(R.id.imgRate).setOnClickListener(RateOrRemoveClickListener(this, position))
                }

                is ItemViewHolder -> {
                    val itemHolder = holder
                    // The favourite toggle is hidden while offline and shown otherwise, checked
                    // again on every bind.
                    if (AppConstants.utils.isNetworkAvailable(activity)) {
                        itemHolder.itemView.findViewById<ImageView>(R.id.favouriteImageView).visibility = View.VISIBLE
                    } else {
                        itemHolder.itemView.findViewById<ImageView>(R.id.favouriteImageView).visibility = View.GONE
                    }
                    // A position of -1 or past the list end skips the whole story bind.
                    if (position != -1 && position < stringsList.size) {
                        // Writes the bind position onto the Data item itself, so it reflects the
                        // row's most recent bind.
                        stringsList[position].adapterPosition = position
                        // Set before the steps that can throw, so a failed bind does not leave the
                        // previous listener on a recycled row. The position is captured at bind
                        // time, so it goes stale if rows are removed without a rebind.
                        itemHolder.itemView.setOnClickListener(DelayedItemClickListener(itemHolder, this, position))
                        val a = MyApplication.getInstance()
                        val dbHelper = a.dbHelper
                        // Favourite state is looked up by item name, so items sharing a name share
                        // the filled heart.
                        if (dbHelper.isFavourite(stringsList[position].name))
                            itemHolder.itemView.findViewById<ImageView>(R.id.favouriteImageView).setImageResource(R.drawable.ic_like_filled)
                        else itemHolder.itemView.findViewById<ImageView>(R.id.favouriteImageView).setImageResource(R.drawable.ic_like)
                        itemHolder.itemView.findViewById<ImageView>(R.id.favouriteImageView).setOnClickListener(FavoriteClickListener(this, position))
                        // Height over width of the original preview: a 1200-high, 800-wide
                        // original gives d = 1.5 and the ratio "H, 1:1.5", so the preview's height
                        // is set to 1.5 times its width. A null preview_image throws here and
                        // lands in the catch below.
                        val d = stringsList[
                            position
                        ].preview_image!!.files.original.height.toDouble() / stringsList[
                            position
                        ].preview_image!!.files.original.width
                        // clone copies the layout's current constraints, and applyTo writes them
                        // back with only the preview's ratio changed.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(itemHolder.itemView.findViewById<ConstraintLayout>(R.id.mainLayoutConstraint))
                        constraintSet.setDimensionRatio(itemHolder.itemView.findViewById<AppCompatImageView>(R.id.previewImage).id, "H, 1:$d")
                        constraintSet.applyTo(itemHolder.itemView.findViewById<ConstraintLayout>(R.id.mainLayoutConstraint))
                        val store = FileStore
                        // A local preview file, found by item name, takes priority over the
                        // network; the same file request also serves as its own thumbnail.
                        val fileCache = store.findPreviewFile(activity, stringsList[position].name)
                        if (fileCache != null && fileCache.exists()) {
                            fileRequest = Glide.with(activity)
                                .load(Uri.fromFile(fileCache))
                            Glide.with(activity).load(Uri.fromFile(fileCache)).thumbnail(fileRequest).apply(RequestOptions()).into(itemHolder.itemView.findViewById<AppCompatImageView>(R.id.previewImage))
                        } else {
                            // The URL is folder_path followed by webp when webp is non-empty, else
                            // by name, and null when folder_path is null: folder_path "a/" with
                            // webp "x.webp" loads "a/x.webp".
                            url = if (this.stringsList[position].preview_image != null && this.stringsList[position].preview_image!!.folder_path != null) {
                                "" + this.stringsList[position].preview_image!!.folder_path + if (this.stringsList[position].preview_image != null && this.stringsList[position].preview_image!!.webp != null && this.stringsList[position].preview_image!!.webp!!.length != 0) {
                                    this.stringsList[position].preview_image!!.webp
                                } else {
                                    "" + this.stringsList[position].preview_image!!.name
                                }
                            } else null
                            Log.e("ItemViewHolder", "url:$url")
                            fileRequest = Glide.with(activity)
                                .load(url)
                                .transition(GenericTransitionOptions.withNoTransition())
                            // The thumbnail path is folder_path + "/100px/" + name and shows while
                            // the full image loads; the main request is sized to the preview view
                            // and cached on disk.
                            fileRequest
                                .thumbnail(
                                    Glide.with(activity)
                                        .load(if (this.stringsList[position].preview_image != null) "" + this.stringsList[position].preview_image!!.folder_path + "/100px/" + this.stringsList[position].preview_image!!.name else "")
                                )
                                .apply(RequestOptions().override(itemHolder.itemView.findViewById<AppCompatImageView>(R.id.previewImage).width, itemHolder.itemView.findViewById<AppCompatImageView>(R.id.previewImage).height).diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(itemHolder.itemView.findViewById<AppCompatImageView>(R.id.previewImage))
                        }
                        // Badges: none when FileStore already has the item's image, none on first
                        // run, otherwise paid is checked before lock to pick premium_template or
                        // premium, and neither hides both badge views.
                        if (store.imageExists(activity, stringsList[position])) {
                            itemHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPremium).visibility = View.GONE
                            itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).visibility = View.GONE
                        } else {
                            if (!a.isFirstRun) {
                                if (stringsList[position].paid == 1) {
                                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).visibility = View.VISIBLE
                                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).setImageResource(R.drawable.premium_template)
                                } else if (stringsList[position].lock == 1) {
                                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).visibility = View.VISIBLE
                                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).setImageResource(R.drawable.premium)
                                } else {
                                    itemHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPremium).visibility = View.GONE
                                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).visibility = View.GONE
                                }
                            } else {
                                itemHolder.itemView.findViewById<AppCompatTextView>(R.id.txtPremium).visibility = View.GONE
                                itemHolder.itemView.findViewById<AppCompatImageView>(R.id.imgPremium).visibility = View.GONE
                            }
                        }
                        itemHolder.itemView.setOnTouchListener(ScaleTouchListener2.INSTANCE)
                    }
                }

                is TimerViewHolder -> {
                    val countDownHolder = holder
                    // Restarts the shared countdown on every bind, before the banner labels are
                    // filled.
                    countDownHolder.startCountdown()
                    countDownHolder.itemView.findViewById<AppCompatTextView>(R.id.txtSaleTitle).text = MyApplication.getInstance().context!!.getString(R.string.limited_time_offer_ending_soon)
                    countDownHolder.itemView.findViewById<AppCompatTextView>(R.id.txtHour).text = MyApplication.getInstance().context!!.getString(R.string.hours)
                    countDownHolder.itemView.findViewById<AppCompatTextView>(R.id.txtMinutes).text = MyApplication.getInstance().context!!.getString(R.string.minutes)
                    countDownHolder.itemView.setOnClickListener(ImageViewClickListener(this, 2))
                }

                is TextViewHolder -> {
                    // Text rows show only the item's desc.
                    holder.itemView.findViewById<TextView>(R.id.txtDesc).text = stringsList[position].desc
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A row whose bind failed shows no image rather than the previous item's.
            holder.itemView.findViewById<AppCompatImageView>(R.id.previewImage)?.let { Glide.with(activity).clear(it) }
        }
    }

    interface IdCallback {
        fun onItemId(id: Long)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each listed view type maps to one layout; any other viewType falls to item_story and an
        // ItemViewHolder.
        var viewHolder: ViewHolder
        when (viewType) {
            AppConstants.secondaryTypeId -> {
                val placeholderView = LayoutInflater.from(activity).inflate(R.layout.propagated_native_ad, parent, false)
                // Placeholder rows have no branch in onBindViewHolder, so they show the inflated
                // layout unchanged.
                viewHolder = PlaceholderViewHolder(placeholderView)
            }

            AppConstants.tertiaryTypeId -> {
                val imageView = LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false)
                viewHolder = ImageViewHolder(imageView)
            }

            AppConstants.quaternaryTypeId -> {
                val timerView = LayoutInflater.from(activity).inflate(R.layout.timer_view_layout, parent, false)
                viewHolder = TimerViewHolder(timerView)
            }

            AppConstants.quinaryTypeId -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.image_text_layout, parent, false)
                viewHolder = TextViewHolder(view)
            }

            else -> {
                val storyView = LayoutInflater.from(activity).inflate(R.layout.item_story, parent, false)
                viewHolder = ItemViewHolder(storyView)
            }
        }
        return viewHolder
    }

    override fun getItemId(pos: Int): Long {
        // Returns the Data id as the row id; like getItemViewType it indexes the list directly, so
        // the position must be inside it.
        return stringsList[pos].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return stringsList[position].viewType
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // The adapter position is checked against -1 and the list size before it is used as an
        // index. Only the four non-story types are handled.
        if (holder.adapterPosition != -1 && holder.adapterPosition < stringsList.size && (getItemViewType(holder.adapterPosition) == AppConstants.tertiaryTypeId || getItemViewType(holder.adapterPosition) == AppConstants.quaternaryTypeId || getItemViewType(holder.adapterPosition) == AppConstants.quinaryTypeId || getItemViewType(holder.adapterPosition) == AppConstants.secondaryTypeId)) {
            // Full span makes these rows cover every column of the staggered grid; the cast relies
            // on the grid using a StaggeredGridLayoutManager.
            val layoutParams = holder.itemView.layoutParams
            layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }

    inner class ItemViewHolder(v: View) : ViewHolder(v)
    inner class PlaceholderViewHolder(itemView: View) : ViewHolder(itemView)
    inner class ImageViewHolder(v: View) : ViewHolder(v)
    inner class TextViewHolder(v: View) : ViewHolder(v)

    inner class TimerViewHolder(v: View) : ViewHolder(v) {
        /**
         * Works out how much of the 48-hour offer is left and runs a one-second CountDownTimer
         * that shows it as hours, minutes and seconds.
         */
        fun startCountdown() {
            try {
                val nativeClock = Calendar.getInstance().timeInMillis
                val global = MyApplication.getInstance()
                val `val` = global.calendar!!.timeInMillis
                // delay is how far the device clock has moved on since the calendar held by the
                // application was taken.
                val delay = nativeClock - `val`
                // The timer length is 48 hours minus serverLong - adjustedTime + delay: if that
                // sum is 3,600,000 ms the timer runs 169,200,000 ms and first shows 47:00:00.
                val serverLong = storeUserData.getLong(EditorState.CURRENT_STORE_SERVER_TIME)
                // 48 hours in milliseconds
                val serverTime = 172800000 - (serverLong - global.adjustedTime + delay)
                // Cancelling the old timer first stops a rebind from leaving two timers writing
                // remainingMillis and storeUserData.
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                    countDownTimer = null
                    remainingMillis = -1
                }

                countDownTimer = object : CountDownTimer(serverTime, 1000) {
                    override fun onFinish() {
                        try {
                            remainingMillis = -1
                            if (stringsList.size > 0) {
                                // Walks from the end and removes only the last countdown row
                                // found, then stops.
                                for (j in stringsList.indices.reversed()) {
                                    if (stringsList[j].viewType == AppConstants.quaternaryTypeId) {
                                        stringsList.removeAt(j)
                                        this@FilterAdapter.notifyItemRemoved(j)
                                        this@FilterAdapter.notifyDataSetChanged()
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        try {
                            remainingMillis = millisUntilFinished
                            // For 3,725,000 ms left: hour 1, minute 2, second 5, shown as 01, 02
                            // and 05; hours are not wrapped at 24, so 47 shows as 47.
                            val second = millisUntilFinished / 1000 % 60L
                            val minute = millisUntilFinished / 60000 % 60L
                            val hour = millisUntilFinished / (1000 * 60 * 60)
                            // Stores the part of this run already elapsed, serverTime minus what
                            // is left, on every tick.
                            storeUserData.putLong(EditorState.LEFT_SERVER_TIME, serverTime - millisUntilFinished)
                            // Views are looked up on this holder's itemView each tick and skipped
                            // when not found.
                            var hourView = itemView.findViewById<TextView?>(R.id.txtHourValue)
                            hourView?.text = if (hour < 10) {
                                "0$hour"
                            } else {
                                (hour).toString()
                            }

                            val minuteView: TextView? = itemView.findViewById(R.id.txtMinutesValue)
                            minuteView?.text = if (minute < 10) {
                                "0$minute"
                            } else {
                                minute.toString()
                            }

                            val secondView: TextView? = itemView.findViewById(R.id.txtSecondsValue)
                            secondView?.text = if (second < 10) {
                                "0$second"
                            } else {
                                second.toString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                countDownTimer!!.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
