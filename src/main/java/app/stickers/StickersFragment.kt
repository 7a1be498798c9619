/*
 * Lists stored sticker rows, newest id first, in a three-column grid. `BaseLayoutFragment` calls
 * `onViewInflated` with `fragment_sticker`. That method registers a receiver that refreshes the
 * adapter on a premium purchase, sets the toolbar title, disables pull-to-refresh, loads the rows,
 * and wires the adapter, item clicks and `StickerScrollListener`. The scroll listener calls back
 * into `updateToolbarElevation` as the list moves. `isReceiverRegistered` keeps a single
 * registration per view lifetime, and `onDestroyView` unregisters it and resets the flag.
 */
package app.stickers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.StickerAdapter
import app.data.AppConstants
import app.listeners.ViewClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.reactiveandroid.query.Select
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.newdb.StickersTable

class StickersFragment : BaseLayoutFragment() {
    @JvmField
    var stickers: ArrayList<StickersTable> = ArrayList()
    var adapter: StickerAdapter? = null
    var isReceiverRegistered: Boolean = false

    /**
     * Ignores every action except the premium key, on which all items are rebound so their
     * contents can change after a purchase.
     */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (intent?.action == AppConstants.utils.premiumPurchasedKey) {
                    adapter?.notifyDataSetChanged()
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The flag guard prevents a second registration if the layout is inflated again before
     * `onDestroyView` has cleared it.
     */
    override fun onViewInflated(view: View) {
        if (!isReceiverRegistered) {
            val filter = IntentFilter()
            filter.addAction(AppConstants.utils.premiumPurchasedKey)
            // Not exported from Android 13 on, so only broadcasts sent from inside the app reach it.
            AppConstants.utils.registerAppReceiver(requireActivity(), receiver, filter)
        }


        isReceiverRegistered = true


        // The loader starts hidden; `StickerScrollListener` shows it once scrolling reaches
        // `defaultLimit`.
        requireView().findViewById<AppCompatImageView>(R.id.process_loader).visibility = View.GONE
        (hostActivity as StickersActivity).findViewById<View>(R.id.toolbar_title).apply {
            (this as AppCompatTextView).text = getString(R.string.stickers_web)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false;
        // With refresh disabled, the pull gesture has no effect on this list.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false;

        try {
            // Any failure, including the cast to `ArrayList`, yields an empty list, which then
            // shows the no-data layout instead of crashing.
            stickers = try {
                Select.from(StickersTable::class.java).orderBy("id DESC").fetch() as ArrayList<StickersTable>
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ArrayList()
            }

            if (stickers.size == 0) {
                requireView().findViewById<View>(R.id.layoutNoData).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivNoData).setImageDrawable(hostActivity!!.resources.getDrawable(R.drawable.ic_not_available))
                requireView().findViewById<AppCompatTextView>(R.id.tvMsg).text = getString(R.string.no_data)
                requireView().findViewById<AppCompatTextView>(R.id.tvDesc).text = getString(R.string.no_data_desc)
            } else {
                requireView().findViewById<View>(R.id.layoutNoData).visibility = View.GONE
            }

            // The row below draws three items; predictive item animations are switched off for
            // this grid.
            val gridLayoutManager = object : GridLayoutManager(hostActivity, 3) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            requireView().findViewById<RecyclerView>(R.id.rvStickers).layoutManager = gridLayoutManager

            // The adapter receives the same `process_loader` view that the scroll listener
            // toggles.
            adapter = StickerAdapter(requireActivity(), stickers, requireView().findViewById(R.id.process_loader))
            requireView().findViewById<RecyclerView>(R.id.rvStickers).adapter = adapter
            adapter!!.onItemClickListener = FileItemClickListener(this, 0)
            requireView().findViewById<RecyclerView>(R.id.rvStickers).addOnScrollListener(StickerScrollListener(this))

            (hostActivity as StickersActivity).findViewById<View>(R.id.app_bar).apply {
                (this as AppBarLayout).elevation = 0f
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Placed outside the try, so the loader stays clickable even if the setup above failed.
        requireView().findViewById<AppCompatImageView>(R.id.process_loader).setOnClickListener(ViewClickHandler(this, 1))
    }

    override fun getLayoutId(): Int = R.layout.fragment_sticker

    /**
     * Elevation follows the vertical scroll offset: an offset above 80 sets 8, and below that the
     * offset is integer-divided by 8. For example, 40 gives 5, 7 gives 0 and 100 gives 8.
     */
    fun updateToolbarElevation() {
        try {
            // Returns without change when the fragment has no view or the list is missing.
            if (view?.findViewById<RecyclerView>(R.id.rvStickers) != null) {
                if (requireView().findViewById<RecyclerView>(R.id.rvStickers).computeVerticalScrollOffset() > 80) {
                    (hostActivity as StickersActivity).findViewById<View>(R.id.app_bar).apply {
                        (this as AppBarLayout).elevation = 8f
                    }
                } else {
                    (hostActivity as StickersActivity).findViewById<View>(R.id.app_bar).apply {
                        (this as AppBarLayout).elevation = requireView().findViewById<RecyclerView>(R.id.rvStickers).computeVerticalScrollOffset().div(8).toFloat()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregistering and resetting the flag lets the next inflation register the receiver once
     * more.
     */
    override fun onDestroyView() {
        if (isReceiverRegistered) {
            requireActivity().unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
        (hostActivity as StickersActivity).findViewById<View>(R.id.toolbar_title).apply {
            (this as AppCompatTextView).text = getString(R.string.stickers_web)
        }
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
