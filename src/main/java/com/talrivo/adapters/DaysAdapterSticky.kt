/*
 * Shows a list of CelebrationData groups in a RecyclerView, where each row holds a nested
 * two-column grid of that group's Day entries and a sticky header shows the group name. The
 * constructor adds a scroll listener that shows or hides the outside stickyView. With a
 * GridLayoutManager it compares the first visible position with EditorState.MAX_COUNT; with a
 * LinearLayoutManager it compares the vertical scroll offset with 1750. Each ItemViewHolder shares
 * its days list with its own CelebrationAdapter, so binding refills that list in place. Tapping a
 * day opens DaysDetailActivity with that Day as the "childArray" extra.
 */
package com.talrivo.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.adapters.CelebrationAdapter
import app.data.EditorState

import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.pojos.CelebrationData
import com.talrivo.pojos.Day
import com.talrivo.retrofit.RetrofitHelper

import stickyheaders.StickyHeaderAdapter

class DaysAdapterSticky(
    private var activity: Activity?,
    stringsList: ArrayList<CelebrationData>,
    recyclerView: RecyclerView,
    private var stickyView: AppCompatImageView?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter {

    /**
     * Holds the same list object the caller passed in, so changes the caller makes to it appear
     * here after a notify call.
     */
    private var celebrations: ArrayList<CelebrationData>
    /**
     * Only the grid listener updates this. In the linear branch it stays 0, so the "!= -1" checks
     * there always pass.
     */
    private var firstVisiblePosition = 0

    init {
        RetrofitHelper().buildParams()
        celebrations = stringsList
        val adapter = recyclerView.itemAnimator
        ((adapter) as SimpleItemAnimator).supportsChangeAnimations = false
        if (recyclerView.layoutManager is GridLayoutManager) {
            val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.getLayoutManager()!!.itemCount
                        // Updated only when scrolling settles. findFirstVisibleItemPosition gives
                        // -1 when no item is laid out, and the checks below then leave the
                        // visibility as it is.
                        firstVisiblePosition = (recyclerView.getLayoutManager() as GridLayoutManager).findFirstVisibleItemPosition()
                    }
                    // Show the sticky view once the first visible item reaches the threshold
                    stickyView?.run {
                        val maxIndex = firstVisiblePosition
                        // Positions count groups, not days. Once the first visible group's index
                        // reaches MAX_COUNT the view appears, and any earlier index hides it.
                        if(maxIndex!=-1 && maxIndex>= EditorState.MAX_COUNT){
                            visibility = View.VISIBLE
                        }
                        else{
                            if (maxIndex!=-1 ){
                                visibility=View.GONE
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls refresh the position here. After an upward scroll the
                    // view keeps its state until scrolling goes idle and onScrollStateChanged
                    // recomputes it.
                    if (dy > 0) {
                        recyclerView.getLayoutManager()!!.itemCount
                        firstVisiblePosition = (recyclerView.getLayoutManager() as GridLayoutManager).findFirstVisibleItemPosition()
                        stickyView?.run {
                            val maxIndex = firstVisiblePosition
                            if(maxIndex!=-1 && maxIndex>= EditorState.MAX_COUNT){
                                visibility = View.VISIBLE
                            }
                            else{
                                if (maxIndex!=-1 ){
                                    visibility=View.GONE
                                }
                            }
                        }
                    }
                }
            })
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    stickyView?.run {
                        // computeVerticalScrollOffset is in pixels. For example, an offset of 1800
                        // shows the view, and an offset of 900 hides it, because
                        // firstVisiblePosition is still 0 in this branch.
                        if (recyclerView.computeVerticalScrollOffset() > 1750) {
                            visibility = View.VISIBLE
                        }
                        else if (firstVisiblePosition!=-1 ){
                            visibility=View.GONE
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy > 0) {

                        stickyView?.run {
                            // This repeats the state-change check but only runs while scrolling
                            // downward. Scrolling up hides the view only once the scroll state
                            // changes.
                            if (recyclerView.computeVerticalScrollOffset() > 1750) {
                                visibility = View.VISIBLE
                            }
                            else if (firstVisiblePosition!=-1 ){
                                visibility=View.GONE
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * The id is just the index, so id 3 always means the group at position 3, whatever that group
     * is.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return celebrations.size
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val root = LayoutInflater.from(activity).inflate(R.layout.item_header, parent, false)
        return HeaderViewHolder(
            root
        )
    }

    /**
     * The holder cast accepts null. A null holder, a position of -1 or an index past the end
     * leaves the header untouched.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val headerHolder = holder as HeaderViewHolder?
        if (headerHolder != null && position != -1) {
            try {
                if(position < celebrations.size){
                    headerHolder.itemView.findViewById<AppCompatTextView>(R.id.textView)
                        .setText(celebrations[position].name)
                }
            }
            catch (e: Exception){
                // Errors are printed and swallowed, so a failed bind leaves the header's earlier
                // text in place.
                e.printStackTrace()
            }
        }
    }

    override fun getHeaderId(position: Int): Long {
        // The header id comes from the group's own id, not its position, so groups with equal ids
        // return equal header ids.
        return celebrations[position].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so a holder is only reused for the same position,
        // even though every type inflates the same item_grid layout.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_grid, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try{
            if (holder is ItemViewHolder && position != -1) {
                if (position < celebrations.size) {
                    (holder).days.clear()
                    holder.childAdapter?.notifyDataSetChanged()
                    holder.days.addAll(celebrations[position].days)
                }
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    internal inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is the same list object given to childAdapter. Clicks index into it, so position 0
         * is the first Day bound at that moment.
         */
        var days: ArrayList<Day>
        var layoutManager: GridLayoutManager? = null
        var childAdapter: CelebrationAdapter? = null

        init {
            days = ArrayList()
            // Both activity and stickyView are force-unwrapped here, so neither may be null when
            // item holders are created.
            childAdapter = CelebrationAdapter(
                activity!!,
                days,
                itemView.findViewById<View>(R.id.recyclerViewChild) as RecyclerView,
                stickyView!!
            )
            // A two-column grid with scrolling turned off in both directions, so the outer
            // RecyclerView handles all scrolling.
            layoutManager = object : GridLayoutManager(activity, 2) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).setLayoutManager(layoutManager)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).setNestedScrollingEnabled(false)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild)
                .setAdapter(childAdapter) // adapter inside recycleview
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).getAdapter()?.notifyDataSetChanged()
            childAdapter?.listener = (
                object : CelebrationAdapter.OnDayClickListener{
                    override fun onItemClick(position: Int) {
                        // The position refers to this holder's current days, so after a rebind a
                        // tap opens the Day now shown, not an earlier one.
                        activity!!.startActivity(
                            Intent(activity, DaysDetailActivity::class.java)
                                .putExtra("childArray", days[position])
                        )
                    }

                }
            )
        }
    }

}
