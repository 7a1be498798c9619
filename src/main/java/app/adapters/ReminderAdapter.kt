/*
 * Shows ReminderItem entries as cards, each with a date and time formatted from calenderTime, an
 * image whose frame follows the item's stored width and height, and a menu button wired to
 * DelayedHolderClickListener. The constructor attaches one scroll listener chosen by the
 * RecyclerView's layout manager: the nested ReminderScrollListener for a LinearLayoutManager, or
 * an anonymous one for a StaggeredGridLayoutManager. Both write the first visible position into
 * firstVisiblePosition and show scrollToTopView once that position reaches a threshold. Only the
 * linear one also sets the elevation of the app bar in MainActivity from the scroll offset. Any
 * other layout manager, or none, gets no listener.
 */
package app.adapters

import android.app.Activity
import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.pojos.ReminderItem
import app.data.EditorState
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class ReminderAdapter(
    private var activity: Activity,
    reminderList: ArrayList<ReminderItem>,
    scrollToTopView: AppCompatImageView?,
    rvData: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Held by reference from the constructor; each bind writes the row's position back into its
     * item.
     */
    lateinit var reminderList: ArrayList<ReminderItem>

    /**
     * Written by whichever scroll listener is attached; -1 when no position is known.
     */
    var firstVisiblePosition = 0

    init {
        Glide.with(activity)
        this.reminderList = reminderList
        // GridLayoutManager extends LinearLayoutManager, so it takes this branch. The layout
        // manager must be set on rvData before the adapter is built, or no listener is attached.
        if (rvData.layoutManager is LinearLayoutManager) {
            val linearLayoutManager: LinearLayoutManager =
                rvData.layoutManager as LinearLayoutManager
            rvData.addOnScrollListener(
                ReminderScrollListener(
                    linearLayoutManager,
                    this,
                    scrollToTopView,
                    activity
                )
            )
        } else if (rvData.layoutManager is StaggeredGridLayoutManager) {

            val linearLayoutManager: StaggeredGridLayoutManager =
                rvData.layoutManager as StaggeredGridLayoutManager

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls update the button here; after scrolling up, its state
                    // changes once onScrollStateChanged fires.
                    if (dy > 0) {
                        linearLayoutManager.itemCount
                        val firstItemPositions = IntArray(linearLayoutManager.spanCount)
                        // The array needs one slot per span; only span 0's first visible position
                        // is kept.
                        linearLayoutManager.findFirstVisibleItemPositions(
                            firstItemPositions
                        )
                        firstVisiblePosition = firstItemPositions[0]

                        if (scrollToTopView != null) {
                            // -1 means no item position is known yet
                            if (firstVisiblePosition != -1) {
                                // At or past EditorState.MAX_COUNT the button shows and below it
                                // the button hides; -1 leaves it as it was.
                                if (firstVisiblePosition >= EditorState.MAX_COUNT) {
                                    scrollToTopView.visibility = View.VISIBLE
                                } else {
                                    scrollToTopView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Runs on every state change in either direction, so this is where an upward
                    // scroll hides the button.
                    val firstItemPositions = IntArray(linearLayoutManager!!.spanCount)
                    linearLayoutManager!!.findFirstVisibleItemPositions(
                        firstItemPositions
                    )
                    firstVisiblePosition = firstItemPositions[0]

                    if (newState == 0) {
                        linearLayoutManager!!.itemCount
                    }

                    if (scrollToTopView != null) {
                        if (firstVisiblePosition != -1) {
                            if (firstVisiblePosition >= EditorState.MAX_COUNT) {
                                scrollToTopView.visibility = View.VISIBLE
                            } else {
                                scrollToTopView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            })


        }


    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val viewHolder: ReminderViewHolder = holder as ReminderViewHolder

            // Lets the item know the row it was last bound at; this goes stale if rows shift
            // without a rebind.
            reminderList[position].adapterPosition = position
            // Both labels come from the context held by MyApplication.holder; if that context is
            // null the !! throws, and the catch below leaves the cell partly bound.
            viewHolder.itemView.findViewById<TextView>(R.id.date).setText(
                MyApplication.holder.getInstance2().context!!.getText(R.string.date)
            )
            viewHolder.itemView.findViewById<TextView>(R.id.time).setText(
                MyApplication.holder.getInstance2().context!!.getText(R.string.time)
            )

            val height = reminderList[position].imageHeight
            val width = reminderList[position].imageWidth
            // Double division, so a zero width or height gives Infinity or NaN instead of
            // throwing.
            val ratioH = height.toDouble() / width
            val ratioW = width.toDouble() / height

            val mSetL1 = ConstraintSet()
            mSetL1.clone(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.topWrapper))
            // Only an exact square (ratioH == 1.0) takes the second ratio; portrait and landscape
            // images both take the first.
            if (ratioH != 1.0) {
                mSetL1.setDimensionRatio(
                    viewHolder.itemView.findViewById<ConstraintLayout>(R.id.bgImage).id,
                    "H, 1:0.4451219512195122"
                )
            } else {
                mSetL1.setDimensionRatio(
                    viewHolder.itemView.findViewById<ConstraintLayout>(R.id.bgImage).id,
                    "H, 1:0.3658536585365854"
                )
            }
            mSetL1.applyTo(viewHolder.itemView.findViewById(R.id.topWrapper))


            val cSet = ConstraintSet()
            cSet.clone(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.bottomWrapper))
            if (ratioH != 1.0) {
                // Width is derived from height in the source's shape: an 800×600 image gives "W,
                // 1.3333333333333333:1", a 600×800 one gives "W, 0.75:1", and a square one gives
                // "W, 1:1".
                cSet.setDimensionRatio(
                    viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgReminder).id,
                    "W, " + ratioW + ":1"
                )
            } else {
                cSet.setDimensionRatio(
                    viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgReminder).id,
                    "W, 1:1"
                )
            }
            cSet.applyTo(viewHolder.itemView.findViewById(R.id.bottomWrapper))

            // Both formatters use the default locale and time zone; hh is the 12-hour clock and
            // aaa the AM/PM marker, and Date reads calenderTime as epoch milliseconds.
            val dateFormat: DateFormat = SimpleDateFormat("EEE, d MMM yyyy")
            val timeFormat: DateFormat = SimpleDateFormat("hh:mm aaa")
            val dateString = dateFormat.format(Date(reminderList[position].calenderTime))
            val timeString = timeFormat.format(Date(reminderList[position].calenderTime))
            viewHolder.itemView.findViewById<TextView>(R.id.dateReminder).text =
                dateString.toString();
            viewHolder.itemView.findViewById<TextView>(R.id.timeReminder).text =
                timeString.toString()
                // Memory and disk caches are both skipped, so every bind decodes imagePath again.
                // A thumbnail at 10% size shows first, and ARGB_8888 asks for full-colour
                // decoding.
                Glide.with(activity)
                    .load(reminderList[position].imagePath)
                    .thumbnail(0.1f)
                    .apply(
                        com.bumptech.glide.request.RequestOptions().skipMemoryCache(true).diskCacheStrategy(
                            com.bumptech.glide.load.engine.DiskCacheStrategy.NONE
                        ).format(DecodeFormat.PREFER_ARGB_8888)
                    )
                    .into(
                        viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgReminder)
                    )


            // The listener captures the holder and the position as of this bind.
            viewHolder.itemView.findViewById<ImageView>(R.id.menu)
                .setOnClickListener(DelayedHolderClickListener(viewHolder, this, position))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.reminder_item, parent, false)
        return ReminderViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reminderList.size
    }

    /**
     * Ids equal positions, so an item's id changes whenever the item moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ReminderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * A nested class rather than an inner one, so it reaches the adapter only through the adapter
     * field it is given.
     */
    class ReminderScrollListener(private val layoutManager: LinearLayoutManager?, val adapter: ReminderAdapter, val scrollToTopView:AppCompatImageView?, val activity: Activity) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) //check for scroll down
            {
                if (layoutManager != null) {
                    layoutManager!!.itemCount
                    adapter.firstVisiblePosition=layoutManager!!.findFirstVisibleItemPosition()

                    if (scrollToTopView != null) {
                        // -1 means no item position is known yet
                        if (adapter.firstVisiblePosition != -1) {
                            // Position 9 or later shows the button; anything below it hides the
                            // button.
                            if (adapter.firstVisiblePosition >= 9) {
                                scrollToTopView!!.visibility = View.VISIBLE
                            } else {
                                scrollToTopView!!.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Runs on every scroll in either direction. activity must be a MainActivity whose
            // R.id.shadow view is an AppBarLayout, or the cast throws out of the scroll callback.
            // Above 80 px the elevation is fixed at 8; otherwise it is the offset divided by 8
            // with integer division, so 40 px gives 5 and 7 px gives 0.
            if (recyclerView.computeVerticalScrollOffset() > 80) {
                val appBarLayout =
                    (activity as MainActivity).findCachedViewById(R.id.shadow) as AppBarLayout
                ViewCompat.setElevation(appBarLayout, 8F);

            } else {
                val appBarLayout =
                    (activity as MainActivity).findCachedViewById(R.id.shadow) as AppBarLayout
                ViewCompat.setElevation(
                    appBarLayout,
                    (recyclerView.computeVerticalScrollOffset() / 8).toFloat()
                );
            }
        }

        /**
         * Like the staggered listener, this runs on every state change, which is how the button
         * hides after an upward scroll.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            if (layoutManager != null) {
                layoutManager!!.itemCount
                adapter.firstVisiblePosition =layoutManager!!.findFirstVisibleItemPosition()

                if (scrollToTopView != null) {
                    if (adapter.firstVisiblePosition != -1) {
                        if (adapter.firstVisiblePosition >= 9) {
                            scrollToTopView!!.visibility = View.VISIBLE
                        } else {
                            scrollToTopView!!.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

    }

}
