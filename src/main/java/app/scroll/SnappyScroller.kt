/*
 * Smooth scroller for a RecyclerView that brings a target item to a chosen snap spot (start, end,
 * center or just visible) with margins, and paces long jumps differently. Builder copies the
 * target, snap type, offsets, duration, interpolator and a PointProvider onto a new instance.
 * While seeking, onSeekTargetStep estimates the total distance once, and beyond 10000 px it stores
 * a ScrollSpeed so that calculateTimeForScrolling spreads the scroll over roughly maxDuration.
 * Once the target view is attached, onTargetFound recomputes dx and dy through calculateDtToFit
 * and the edge clamps, which keep the first or last item from moving past the padded edge, and
 * applies the fixed duration.
 */
package app.scroll

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import com.talrivo.snappysmoothscroller.SnapType
import kotlin.math.abs
import kotlin.math.sqrt

class SnappyScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * Extra pixels kept between the target and the box start (startMargin) or box end (endMargin).
     * build copies them from the builder's offsets, and only the START, END and VISIBLE branches
     * read them.
     */
    private var startMargin = 0
    private var endMargin = 0
    /**
     * VISIBLE by default, which moves the target only as far as needed to show it.
     */
    private var snapType: SnapType = SnapType.VISIBLE
    private var interpolator: Interpolator = DecelerateInterpolator()
    /**
     * Milliseconds passed to action.update in onTargetFound, replacing the base scroller's
     * distance-based time for the final move.
     */
    private var duration = 600
    /**
     * Reference time in milliseconds that a long-scroll ScrollSpeed is built with.
     */
    private var maxDuration = 500
    private var pointProvider: PointProvider? = null
    /**
     * Null until the first seek step and never reset afterward, so the distance estimate runs once
     * per instance.
     */
    private var vector: ScrollSpeed? = null
    override fun computeScrollVectorForPosition(position: Int): PointF? {
        // Without a provider this returns null, which leaves the base scroller with no seek
        // direction.
        return if (pointProvider == null) {
            null
        } else {
            pointProvider!!.computeScrollVectorForPosition(position)
        }
    }


    override fun onSeekTargetStep(i: Int, i1: Int, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
            if (vector == null) {
                val layoutManager: RecyclerView.LayoutManager? = this.layoutManager
                // With no attached children or no items there is nothing to average, so the
                // sentinel is stored further down.
                if (layoutManager != null && layoutManager.childCount > 0 && layoutManager.itemCount > 0) {
                    if (layoutManager.canScrollHorizontally() || layoutManager.canScrollVertically()) {
                        val firstChild = layoutManager.getChildAt(0)!!
                        val firstItemPosition: Int = layoutManager.getPosition(firstChild)
                        var totalWidth = 0
                        var totalHeight = 0
                        // Sums the widths and heights of every attached child so each axis can be
                        // averaged.
                        for (index in 0 until layoutManager.childCount) {
                            val child = layoutManager.getChildAt(index)!!
                            totalWidth += child.getWidth()
                            totalHeight += child.getHeight()
                        }
                        var horizontalDistance = 0
                        var verticalDistance = 0
                        if (layoutManager.canScrollHorizontally()) {
                            // Average child size times the item gap. Example: 5 children 1000 px
                            // wide in all give an average of 200. First item 10 and target 100 give
                            // 90 * 200 = 18000.
                            val averageWidth = totalWidth / layoutManager.childCount
                            horizontalDistance = abs((firstItemPosition - targetPosition) * averageWidth)
                        }
                        if (layoutManager.canScrollVertically()) {
                            val averageHeight = totalHeight / layoutManager.childCount
                            verticalDistance = abs((firstItemPosition - targetPosition) * averageHeight)
                        }
                        // Combines both axes as a straight-line length; a layout that scrolls on
                        // one axis leaves the other at 0. The 18000 px example above exceeds 10000
                        // and stores ScrollSpeed(18000, 500).
                        val distance = sqrt(
                            horizontalDistance.toDouble() * horizontalDistance + verticalDistance.toDouble() * verticalDistance
                        )
                            .toInt()
                        if (distance > 10000) vector = ScrollSpeed(distance.toFloat(), maxDuration.toFloat())
                    }
                }
                // Marks the estimate as done with no long scroll, so later steps skip it and
                // timing stays with the base class.
                if (vector == null) vector = ZERO_VECTOR
            }
            // The base class still performs its normal seek step on every call; this override only
            // adds the one-time estimate before it.
            super.onSeekTargetStep(i, i1, state, action)
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
        super.onTargetFound(targetView, state, action)
        // super has already set the action from the base calculation, and the update below
        // replaces it with the snap-aware shift, the fixed duration and the chosen interpolator.
        // The results are negated because they give how far the view must move, while the action
        // scrolls the content the opposite way.
        val dx = -calculateDxToMakeVisible(targetView, horizontalSnapPreference)
        val dy = -calculateDyToMakeVisible(targetView, verticalSnapPreference)
        action.update(dx, dy, duration, interpolator)
    }


    /**
     * Parameters follow the base signature: view start, view end, box start, box end and snap
     * preference. The result is how far the view must shift, and only the fallback branch reads
     * the preference.
     */
    override fun calculateDtToFit(i: Int, i1: Int, i2: Int, i3: Int, pos: Int): Int {
        return when (snapType) {
            // For a view at 300..500 in a box of 0..1000 with startMargin 20: 0 - 300 + 20 = -280,
            // so the view ends up starting at 20.
            SnapType.START -> i2 - i + startMargin
            // Same view with endMargin 20: 1000 - 500 - 20 = 480, so the view ends up ending at
            // 980.
            SnapType.END -> i3 - i1 - endMargin
            // Half the free space minus the current start: (1000 - 200) / 2 - 300 + 0 = 100 moves
            // the view to 400..600. An odd gap is rounded toward zero.
            SnapType.CENTER -> (i3 - i2 - (i1 - i)) / 2 - i + i2
            // Moves only when the view crosses a margin edge: a view at -50..150 gives startDiff
            // 50. A view already inside returns 0 and stays put, and the start side wins when both
            // ends overflow.
            SnapType.VISIBLE -> {
                val startDiff = i2 - i + startMargin
                if (startDiff > 0) return startDiff
                val endDiff = i3 - i1 - endMargin
                if (endDiff < 0) return endDiff
                return 0
            }
            else -> super.calculateDtToFit(i, i1, i2, i3, pos)
        }
    }


    override fun calculateDxToMakeVisible(view: View, i: Int): Int {
        // The base class computes this shift from the view's decorated bounds and the padded box
        // through calculateDtToFit above; the snap type then decides which edge clamp applies.
        val param = super.calculateDxToMakeVisible(view, i)
        if (param == 0) return param
        // Results of either sign go through clamping.
        if (param != 0) {
            return when (snapType) {
                // A positive shift moves items toward the end, so it is checked against the first
                // item. A negative shift is checked against the last item, which is why CENTER
                // chooses its clamp by sign.
                SnapType.START -> clampToRightEdge(param)
                SnapType.END -> clampToLeftEdge(param)
                SnapType.CENTER -> if (param > 0) clampToLeftEdge(param) else clampToRightEdge(param)
                else -> param
            }
        }
        return param
    }


    override fun calculateDyToMakeVisible(targetView: View, i: Int): Int {
        var param = super.calculateDyToMakeVisible(targetView, i)
        if (param == 0) return param
        // As in calculateDxToMakeVisible, results of either sign go through clamping here.
        when (snapType) {
            // Vertical mirror of the horizontal case: the bottom edge stands in for the right edge
            // and the top edge for the left.
            SnapType.START -> param = clampToBottomEdge(param)
            SnapType.END -> param = clampToTopEdge(param)
            SnapType.CENTER -> param = if (param > 0) clampToTopEdge(param) else clampToBottomEdge(param)
            else -> {}
        }
        return param
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        // Scales the reference time by the distance when a long-scroll speed is set
        return if (vector != null && vector != ZERO_VECTOR) {
            // With ScrollSpeed(18000, 500), a dx of 1000 gives 1000 / 18000 × 500 ≈ 27 ms. A dx of
            // 30 truncates to 0 ms and falls back to the base time.
            val d = dx.toFloat() / vector!!.referenceDistance
            val time = (vector!!.referenceTime * d).toInt()
            if (time > 0) time else super.calculateTimeForScrolling(dx)
        } else super.calculateTimeForScrolling(dx)
    }
    private fun clampToRightEdge(dx: Int): Int {
        // Returns 0 with no layout manager or when it cannot scroll horizontally. dx is limited only while the last
        // adapter item is attached.
        val layoutManager: RecyclerView.LayoutManager = this.layoutManager ?: return 0
        if (layoutManager.canScrollHorizontally()) {
            val lastChild = layoutManager.getChildAt(layoutManager.childCount - 1)!!
            val lastItemPosition: Int = layoutManager.getPosition(lastChild)
            if (lastItemPosition == layoutManager.itemCount - 1) {
                val params = lastChild.layoutParams as RecyclerView.LayoutParams
                // Room between the last item's outer right edge (margin included) and the padded
                // right edge; it is negative while the item extends past that edge. Example: width
                // 1000, no padding or margin and a decorated right of 1200 give -200, so a dx of
                // -280 is raised to -200 and the last item stops at the padded edge.
                val rightEdge: Int = layoutManager.width -
                        (layoutManager.paddingRight + layoutManager.getDecoratedRight(lastChild) + params.rightMargin)
                if (dx < rightEdge) {
                    return rightEdge
                }
            }
            return dx
        }
        return 0
    }

    private fun clampToLeftEdge(dx: Int): Int {
        val layoutManager: RecyclerView.LayoutManager = this.layoutManager ?: return 0
        if (layoutManager.canScrollHorizontally()) {
            val firstChild = layoutManager.getChildAt(0)!!
            val firstItemPosition: Int = layoutManager.getPosition(firstChild)
            // Only the item at adapter position 0 can open a gap at the start, so any other first
            // child passes dx through unchanged.
            if (firstItemPosition == 0) {
                val params = firstChild.layoutParams as RecyclerView.LayoutParams
                // With no margin or padding, a decorated left of -300 gives 300, so a dx of 480 is
                // cut to 300 and the first item stops at the padded start.
                val leftEdge: Int = -(layoutManager.getDecoratedLeft(firstChild) - params.leftMargin) + layoutManager.paddingLeft
                if (dx > leftEdge) {
                    return leftEdge
                }
            }
            return dx
        }
        return 0
    }

    private fun clampToTopEdge(dy: Int): Int {
        val layoutManager: RecyclerView.LayoutManager = this.layoutManager ?: return 0
        if (layoutManager.canScrollVertically()) {
            val firstChild = layoutManager.getChildAt(0)!!
            val firstItemPosition: Int = layoutManager.getPosition(firstChild)
            if (firstItemPosition == 0) {
                val params = firstChild.layoutParams as RecyclerView.LayoutParams
                // Vertical counterpart of the left edge, built from the first child's top, its top
                // margin and the top padding.
                val topEdge: Int = -(layoutManager.getDecoratedTop(firstChild) - params.topMargin) + layoutManager.paddingTop
                if (dy > topEdge) {
                    return topEdge
                }
            }
            return dy
        }
        return 0
    }

    private fun clampToBottomEdge(dy: Int): Int {
        val layoutManager: RecyclerView.LayoutManager = this.layoutManager ?: return 0
        if (layoutManager.canScrollVertically()) {
            val lastChild = layoutManager.getChildAt(layoutManager.childCount - 1)!!
            val lastItemPosition: Int = layoutManager.getPosition(lastChild)
            if (lastItemPosition == layoutManager.itemCount - 1) {
                val params = lastChild.layoutParams as RecyclerView.LayoutParams
                // Vertical counterpart of the right edge: the space below the last item down to
                // the padded bottom, negative while the item overflows.
                val bottomEdge: Int = layoutManager.height -
                        (layoutManager.paddingBottom + layoutManager.getDecoratedBottom(lastChild) + params.bottomMargin)
                if (dy < bottomEdge) {
                    return bottomEdge
                }
            }
            return dy
        }
        return 0
    }

    /**
     * Collects settings and copies them onto a new scroller in build; each setter returns the same
     * builder for chaining.
     */
    class Builder {
        private var targetPosition:Int = 0
        private var startOffset:Int = 0
        private var endOffset:Int = 0
        /**
         * Public, so it is set by assignment rather than through a setter; null keeps the
         * DecelerateInterpolator.
         */
        var interpolator: Interpolator? = null
        private var snapType: SnapType? = null
        private var pointProvider: PointProvider? = null
        private var duration = -1


        fun setSnapType(snapType: SnapType): Builder {
            this.snapType = snapType
            return this
        }

        /**
         * Alias of setSnapType.
         */
        fun withSnapType(snapType: SnapType): Builder = setSnapType(snapType)

        /** The adapter position to scroll to. */
        fun setTargetPosition(targetPosition: Int): Builder {
            this.targetPosition = targetPosition
            return this
        }

        fun setPointProvider(pointProvider: PointProvider): Builder {
            this.pointProvider = pointProvider
            return this
        }

        fun setDuration(duration: Int): Builder {
            this.duration = duration
            return this
        }

        fun setStartOffset(startOffset: Int): Builder {
            this.startOffset = startOffset
            return this
        }

        fun setEndOffset(endOffset: Int): Builder {
            this.endOffset = endOffset
            return this
        }

        /**
         * Unset fields keep the scroller's defaults. duration counts only when above 0, so -1 or 0
         * keeps 600. targetPosition and both offsets are always copied.
         */
        fun build(context: Context): SnappyScroller {
            val out = SnappyScroller(context)
            // Sets the base SmoothScroller's target position, which onSeekTargetStep reads for its
            // distance estimate.
            out.targetPosition = targetPosition
            if (pointProvider != null) out.pointProvider = pointProvider
            if (snapType != null) out.snapType = snapType!!
            if (duration > 0) out.duration = duration
            if (interpolator != null) out.interpolator = interpolator!!
            out.startMargin = startOffset
            out.endMargin = endOffset
            return out
        }
    }

    /**
     * Supplies the seek direction for a position. LinearPointProvider delegates to
     * LinearLayoutManager, and StaggeredPointProvider returns a unit step toward the target.
     */
    interface PointProvider {
        fun computeScrollVectorForPosition(position: Int): PointF?
    }

    /**
     * Linear pace: referenceTime milliseconds for every referenceDistance pixels.
     */
    class ScrollSpeed(val referenceDistance: Float, val referenceTime: Float)

    companion object {
        /**
         * Sentinel stored when the estimate finds no long scroll.
         */
        val ZERO_VECTOR: ScrollSpeed = ScrollSpeed(0f, 0f)
    }
}
