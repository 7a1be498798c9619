/*
 * Gives subclasses a RecyclerView adapter that asks a listener for more data as the user scrolls
 * near the end of the list. Subclasses supply getViewType, whose result is used directly as the
 * layout resource to inflate, and createViewHolder, which wraps the inflated view. The constructor
 * attaches one scroll listener matched to the view's GridLayoutManager or LinearLayoutManager; it
 * tracks totalItemCount and lastVisiblePosition, calls loadMoreListener.onLoadMore, sets
 * isLoading, and toggles the optional scroll button from the last visible position.
 */
package app.adapters

import app.data.AppConstants
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.NavDeepLinkRequest
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.data.AdapterCallback
import app.data.EditorState

abstract class PaginatedAdapter<T>(aActivity: Activity, listItems: ArrayList<T>, view: RecyclerView?, scrollButton: AppCompatImageView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Number of rows from the end at which the next load is requested.
     */
    val visibleThreshold: Int = 3
    var totalItemCount: Int = 0
    var lastVisiblePosition: Int = 0
    /**
     * Set true here once a load is requested; nothing in this class clears it, so no further
     * onLoadMore call happens until it is set back to false.
     */
    var isLoading: Boolean = false
    var loadMoreListener: AdapterCallback? = null
    @JvmField
    var onItemClickListener: AdapterView.OnItemClickListener? = null
    var activity: Activity = aActivity
    var items: ArrayList<T> = listItems
    var navHelper: NavDeepLinkRequest = NavDeepLinkRequest(this.activity)

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type doubles as a layout resource id, so getViewType must return a valid layout
        // id such as one from R.layout.
        val view: View = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)
        return createViewHolder(view, viewType)
    }

    abstract fun createViewHolder(view: View?, viewType: Int): RecyclerView.ViewHolder

    final override fun getItemViewType(position: Int): Int {
        return getViewType(items.get(position))
    }

    abstract fun getViewType(item: T): Int

    init {
        if (view != null) {
            (view.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
            // GridLayoutManager is checked first because it extends LinearLayoutManager; in the
            // reverse order every grid would take the linear branch.
            if (view.getLayoutManager() is GridLayoutManager) {
                val gridLayoutManager = view.getLayoutManager() as GridLayoutManager
                view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // State 0 is SCROLL_STATE_IDLE; refreshing the counts when scrolling stops
                        // lets the button also follow upward scrolls, which onScrolled skips.
                        if (newState == 0) {
                            totalItemCount = recyclerView.getLayoutManager()!!.itemCount
                            lastVisiblePosition = (recyclerView.getLayoutManager() as GridLayoutManager).findLastVisibleItemPosition()
                        }
                        if (scrollButton != null) {
                            // A last visible position of -1 means no visible item, in which case
                            // the button keeps its current visibility.
                            if (lastVisiblePosition != -1 && lastVisiblePosition >= AppConstants.defaultLimit) {
                                scrollButton.setVisibility(View.VISIBLE)
                            } else {
                                if (lastVisiblePosition != -1) {
                                    scrollButton.setVisibility(View.GONE)
                                }
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only downward scrolls (positive dy) refresh the counts and can trigger
                        // loading here.
                        if (dy > 0) {
                            totalItemCount = recyclerView.getLayoutManager()!!.itemCount
                            lastVisiblePosition = (recyclerView.getLayoutManager() as GridLayoutManager).findLastVisibleItemPosition()
                            // With 20 items and visibleThreshold 3, last visible position 17 gives
                            // 20 <= 20 and requests a load, while 16 gives 20 <= 19 and does not.
                            if (!isLoading && totalItemCount <= lastVisiblePosition + visibleThreshold) {
                                //End has been reached
                                if (loadMoreListener != null) loadMoreListener!!.onLoadMore()
                                isLoading = true
                            }
                            if (scrollButton != null) {
                                if (lastVisiblePosition != -1 && lastVisiblePosition >= AppConstants.defaultLimit) {
                                    scrollButton.setVisibility(View.VISIBLE)
                                } else {
                                    if (lastVisiblePosition != -1) {
                                        scrollButton.setVisibility(View.GONE)
                                    }
                                }
                            }
                        }
                    }
                })
            } else if (view.getLayoutManager() is LinearLayoutManager) {
                val linearLayoutManager = view.getLayoutManager() as LinearLayoutManager
                view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == 0) {
                            // Same idle refresh as the grid branch, read through
                            // LinearLayoutManager.
                            totalItemCount = recyclerView.getLayoutManager()!!.itemCount
                            lastVisiblePosition = (recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                        }
                        if (scrollButton != null) {
                            if (lastVisiblePosition != -1 && lastVisiblePosition >= AppConstants.defaultLimit) {
                                scrollButton.setVisibility(View.VISIBLE)
                            } else {
                                if (lastVisiblePosition != -1) {
                                    scrollButton.setVisibility(View.GONE)
                                }
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (dy > 0) {
                            totalItemCount = recyclerView.getLayoutManager()!!.itemCount
                            lastVisiblePosition = (recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                            // Same end test as the grid branch: load when the last visible
                            // position comes within visibleThreshold rows of totalItemCount and no
                            // load is pending.
                            if (!isLoading && totalItemCount <= lastVisiblePosition + visibleThreshold) {
                                //End has been reached
                                if (loadMoreListener != null) loadMoreListener!!.onLoadMore()
                                isLoading = true
                            }
                            if (scrollButton != null) {
                                if (lastVisiblePosition != -1 && lastVisiblePosition >= AppConstants.defaultLimit) {
                                    scrollButton.setVisibility(View.GONE)
                                } else {
                                    if (lastVisiblePosition != -1) {
                                        scrollButton.setVisibility(View.GONE)
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
