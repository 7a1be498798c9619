package app.scroll

import android.graphics.PointF
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredPointProvider(private val layoutManager: StaggeredGridLayoutManager) : SnappyScroller.PointProvider {
    override fun computeScrollVectorForPosition(position: Int): PointF? {
        val direction: Int
        direction = if (layoutManager.childCount == 0) {
            if (layoutManager.reverseLayout) 1 else -1
        } else {
            val firstPos = if (layoutManager.childCount == 0) 0 else {
                val firstChild = layoutManager.getChildAt(0)!!
                layoutManager.getPosition(firstChild)
            }
            // -1 when the target is before the first child's position, flipped when the layout is reversed.
            // Example: target 2, first child at 5, not reversed gives -1.
            if (position < firstPos != layoutManager.reverseLayout) -1 else 1
        }
        if (direction == 0) {
            return null
        }
        // When the orientation is 0 (horizontal) the unit step goes on the x axis, otherwise on the y axis.
        return if (layoutManager.orientation == 0) {
            PointF(direction.toFloat(), 0f)
        } else {
            PointF(0f, direction.toFloat())
        }
    }
}
