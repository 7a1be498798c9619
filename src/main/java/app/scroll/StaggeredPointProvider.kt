package app.scroll

import android.graphics.PointF
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredPointProvider(private val layoutManager: StaggeredGridLayoutManager) : SnappyScroller.PointProvider {
    override fun computeScrollVectorForPosition(position: Int): PointF? {
        val direction: Int
        direction = if (layoutManager.x() == 0) {
            if (layoutManager.y) 1 else -1
        } else {
            val firstPos = if (layoutManager.x() == 0) 0 else {
                val firstChild = layoutManager.w(0)!!
                layoutManager.R(firstChild)
            }
            // -1 when the target is before the first child's position, flipped when y is true.
            // Example: target 2, first child at 5, y false gives -1.
            if (position < firstPos != layoutManager.y) -1 else 1
        }
        if (direction == 0) {
            return null
        }
        // When v is 0 the unit step goes on the x axis, otherwise on the y axis.
        return if (layoutManager.v == 0) {
            PointF(direction.toFloat(), 0f)
        } else {
            PointF(0f, direction.toFloat())
        }
    }
}
