// Stand-in for the sticky-headers RecyclerView library's decoration (not served): draws the header
// of the first visible item's group pinned at the top of the list.
package decoration

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import stickyheaders.StickyHeaderAdapter

open class StickyItemDecoration<T : StickyHeaderAdapter?>(private val adapter: T) : RecyclerView.ItemDecoration() {
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    private fun header(parent: RecyclerView, position: Int): View? {
        val a = adapter ?: return null
        val id = a.getHeaderId(position)
        val holder = headers[id] ?: a.onCreateHeaderViewHolder(parent)?.also { headers[id] = it } ?: return null
        a.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        val width = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(
            ViewGroup.getChildMeasureSpec(width, parent.paddingLeft + parent.paddingRight, lp.width),
            ViewGroup.getChildMeasureSpec(height, parent.paddingTop + parent.paddingBottom, lp.height)
        )
        view.layout(parent.paddingLeft, 0, parent.paddingLeft + view.measuredWidth, view.measuredHeight)
        return view
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) return
        val first = parent.getChildAt(0)
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val view = header(parent, position) ?: return
        var top = parent.paddingTop
        // The next group's first row pushes the pinned header up.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = parent.getChildAdapterPosition(child)
            if (p != RecyclerView.NO_POSITION && adapter!!.getHeaderId(p) != adapter.getHeaderId(position)) {
                if (child.top < top + view.height) top = child.top - view.height
                break
            }
        }
        canvas.save()
        canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
        view.draw(canvas)
        canvas.restore()
    }
}
