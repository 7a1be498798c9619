/*
 * Supplies SnappyScroller's seek direction by passing each position straight to a
 * LinearLayoutManager's own vector computation.
 */
package app.scroll

import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager

class LinearPointProvider(private val layoutManager: LinearLayoutManager) : SnappyScroller.PointProvider {
    override fun computeScrollVectorForPosition(position: Int): PointF? {
        return layoutManager.computeScrollVectorForPosition(position)
    }
}
