/*
 * Finishes workspace setup once the template container has real sizes. It runs once: it stores the
 * canvas card's pixel size in ImageFiles and makes sure currentFrame is loaded. It also calls
 * RetrofitHelper.view with serverId. Only when the frame has data does it wire up the editor
 * panels. After that it posts image centering and builds the filter list with its separator rows,
 * shown in a list that snaps items to the center. LoadTask starts last, whether or not filter
 * setup failed.
 */
package com.talrivo.activities

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import kotlin.math.roundToInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapters.FilterAdapter2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.FilterItem
import com.talrivo.pojos.FrameItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.snappysmoothscroller.SnapType
import com.talrivo.snappysmoothscroller.SnappyLinearLayoutManager
import app.data.FileStore
import app.data.ImageFiles
import app.data.AppConstants

internal class SetupTemplateLayoutListener(
    private val activity: WorkSpaceActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so this runs once; later layout passes would otherwise add the filters
        // again and repeat the panel setup.
        activity.findViewById<ConstraintLayout>(R.id.layoutContainer).viewTreeObserver.removeOnGlobalLayoutListener(this)

        activity.apply {
            // Remember the measured size of the editing area: the canvas, where image layers are placed
            val screenWidth = findViewById<View>(R.id.layoutHolder).width
            val screenHeight = findViewById<View>(R.id.layoutHolder).height
            // These two fields hold the card's measured width and height in pixels, which are only
            // known after layout.
            ImageFiles.startOffset = screenWidth
            ImageFiles.endOffset = screenHeight

            // Initialize currentFrame if needed
            try {
                // Same fallback load as in setupTemplateLayout. A failure here, including from the
                // view call, is printed and setup continues.
                if (currentFrame == null || currentFrame!!.data.size == 0) {
                    currentFrame = AppConstants.buildDefaultConfig().fromJson(
                        FileStore.readTemplateJson(activity, selectedColorName),
                        FrameItem::class.java
                    )
                }

                val retrofitHelper = RetrofitHelper()
                retrofitHelper.view(serverId)
            }catch (e: Exception) {
                e.printStackTrace()
            }

            // With a null or empty frame no panel is set up, but the centering, the filter list
            // and LoadTask below still run.
            if (currentFrame != null && currentFrame!!.data.size > 0) {
                applyFrameItems()

                setupColorList()

                setupEditListeners()

                setupFrameList()

                setupTintSeekBar()

                initColorPalette()

                setupColorPicker()

                setupTextPanel()

                loadFonts()

                // blank equal to 1 shows the text panel; any other value hides it.
                if (currentFrame!!.blank == 1) {
                    findViewById<LinearLayout>(R.id.layoutText).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.layoutText).visibility = View.GONE
                }
            }

            // Schedule center focus
            findViewById<ConstraintLayout>(R.id.layoutContainer).post { centerFocusOnImage() }

            try {
                // Build filter lists
                filterItems.add(FilterItem(false, 0, 0, MyApplication.instance.context!!.getString(R.string.none), 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a1, R.drawable.thumb_a1, "FA1", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a2, R.drawable.thumb_a2, "FA2", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a3, R.drawable.thumb_a3, "FA3", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a4, R.drawable.thumb_a4, "FA4", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a5, R.drawable.thumb_a5, "FA5", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a6, R.drawable.thumb_a6, "FA6", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a7, R.drawable.thumb_a7, "FA7", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_a8, R.drawable.thumb_a8, "FA8", 0, 0, 0))
                // Entries with zero drawables, an empty label and -1 separate the A, B, C and BW
                // groups. Positions count them, so FB1 is position 10, FC1 is 19 and BW1 is 28,
                // out of 32 entries.
                filterItems.add(FilterItem(false, 0, 0, "", -1, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b1, R.drawable.thumb_b1, "FB1", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b2, R.drawable.thumb_b2, "FB2", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b3, R.drawable.thumb_b3, "FB3", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b4, R.drawable.thumb_b4, "FB4", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b5, R.drawable.thumb_b5, "FB5", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b6, R.drawable.thumb_b6, "FB6", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b7, R.drawable.thumb_b7, "FB7", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_b8, R.drawable.thumb_b8, "FB8", 0, 0, 0))
                filterItems.add(FilterItem(false, 0, 0, "", -1, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c1, R.drawable.thumb_c1, "FC1", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c2, R.drawable.thumb_c2, "FC2", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c3, R.drawable.thumb_c3, "FC3", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c4, R.drawable.thumb_c4, "FC4", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c5, R.drawable.thumb_c5, "FC5", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c6, R.drawable.thumb_c6, "FC6", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c7, R.drawable.thumb_c7, "FC7", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_c8, R.drawable.thumb_c8, "FC8", 0, 0, 0))
                filterItems.add(FilterItem(false, 0, 0, "", -1, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_d1, R.drawable.thumb_d1, "BW1", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_d2, R.drawable.thumb_d2, "BW2", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_d3, R.drawable.thumb_d3, "BW3", 0, 0, 0))
                filterItems.add(FilterItem(false, R.drawable.filter_d4, R.drawable.thumb_d4, "BW4", 0, 0, 0))

                // Duration passed to setDuration for each snap scroll.
                val delta = 240

                val layoutManager = SnappyLinearLayoutManager(activity)
                layoutManager.setSnapType(SnapType.CENTER)
                layoutManager.setDuration(delta)
                // A quarter of the screen width as padding on both sides
                val peekWidth = AppConstants.dpToPx(
                    (AppConstants.getScreenWidth(activity) / 4F).roundToInt()
                )
                layoutManager.setStartOffset(peekWidth)
                layoutManager.setEndOffset(peekWidth)

                val decelerateInterpolator: Interpolator =
                    DecelerateInterpolator()
                // scrollerBuilder must be non-null here; the interpolator makes each snap slow
                // toward its end.
                layoutManager.scrollerBuilder!!.interpolator = decelerateInterpolator
                findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).layoutManager = layoutManager

                thumbnailAdapter = FilterAdapter2(
                    filterItems,
                    activity
                )

                // Lets the list skip measuring itself again when its items change.
                findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).adapter = thumbnailAdapter
                // The raw adapter position goes to onFilterSelected, separators included.
                thumbnailAdapter.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    onFilterSelected(position)
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // In finally, so LoadTask starts even when building the filter list throws.
                LoadTask().execute()
            }
        }
    }
}
