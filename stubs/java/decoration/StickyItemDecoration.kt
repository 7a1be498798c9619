// Stand-in for the sticky-headers RecyclerView library's decoration (not served): leaves room for a
// group's header above its first item, draws it there, and pins the first visible group's header
// at the top of the list.
package decoration

import android.graphics.Canvas
import android.graphics.Rect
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
        val width = View.MeasureSpec.makeMeasureSpec(if (parent.width > 0) parent.width else parent.measuredWidth, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(
            ViewGroup.getChildMeasureSpec(width, parent.paddingLeft + parent.paddingRight, lp.width),
            ViewGroup.getChildMeasureSpec(height, parent.paddingTop + parent.paddingBottom, lp.height)
        )
        view.layout(parent.paddingLeft, 0, parent.paddingLeft + view.measuredWidth, view.measuredHeight)
        return view
    }

    /** True for the first item of its header group. */
    private fun startsGroup(position: Int): Boolean =
        position == 0 || adapter!!.getHeaderId(position - 1) != adapter.getHeaderId(position)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (adapter == null || position == RecyclerView.NO_POSITION || !startsGroup(position)) return
        outRect.top = header(parent, position)?.height ?: 0
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) return
        // Each group's header above its first item.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = parent.getChildAdapterPosition(child)
            if (p == RecyclerView.NO_POSITION || !startsGroup(p)) continue
            val view = header(parent, p) ?: continue
            draw(canvas, parent, view, child.top - view.height)
        }
        val first = parent.getChildAt(0)
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val view = header(parent, position) ?: return
        var top = maxOf(parent.paddingTop, if (startsGroup(position)) first.top - view.height else parent.paddingTop)
        // The next group's first row pushes the pinned header up.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = parent.getChildAdapterPosition(child)
            if (p != RecyclerView.NO_POSITION && adapter!!.getHeaderId(p) != adapter.getHeaderId(position)) {
                if (child.top - view.height < top + view.height) top = child.top - 2 * view.height
                break
            }
        }
        draw(canvas, parent, view, top)
    }

    private fun draw(canvas: Canvas, parent: RecyclerView, view: View, top: Int) {
        canvas.save()
        canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
        view.draw(canvas)
        canvas.restore()
    }
}
