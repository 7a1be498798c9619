package app.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.FilterItem

// Row clicks and row binding of the editor's lists. A click hands the row to the adapter's
// AdapterView.OnItemClickListener, as (null, row view, position, item id).

/** A colour swatch of ColorAdapter or ColorAdapter2. */
class ColorClickListener(private val adapter: RecyclerView.Adapter<*>, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any other adapter type falls through the when, so the tap does nothing.
        when (adapter) {
            is ColorAdapter -> adapter.onItemClickListener?.onItemClick(null, v, position, adapter.getItemId(position))
            is ColorAdapter2 -> adapter.itemClickListener?.onItemClick(null, v, position, adapter.getItemId(position))
        }
    }
}

class ColorNameClickListener(private val adapter: ColorNameAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(null, v, position, adapter.getItemId(position))
    }
}

/** A filter thumbnail: it becomes the chosen one, then the editor applies it. */
class FilterClickListener(private val adapter: FilterAdapter2, private val position: Int, private val item: FilterItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // A row of view type -1 takes no tap: it neither becomes the selected filter nor reaches
        // the listener.
        if (item.viewType == -1) return
        adapter.setSelectedPosition(position)
        adapter.onItemClickListener?.onItemClick(null, v, position, adapter.getItemId(position))
    }
}

class FontClickListener(private val adapter: FontAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(null, v, position, adapter.getItemId(position))
    }
}

/** Binds a colour category tab: its name, its selected state, and the tap that selects it. */
class ColorItemRunnable(private val position: Int, private val adapter: ColorAdapter3, private val holder: RecyclerView.ViewHolder) : Runnable {
    override fun run() {
        // A position outside the current colour list binds nothing and leaves the row as it was.
        if (position !in adapter.colors.indices) return
        val item = adapter.colors[position]
        holder.itemView.findViewById<TextView>(R.id.textViewColorName)?.text = item.name
        holder.itemView.isSelected = item.isSelected
        // The tap selects this category before the listener is told, so the selection is already
        // in place when it runs.
        holder.itemView.setOnClickListener { v ->
            adapter.selectPosition(position)
            adapter.itemClickListener?.onItemClick(null, v, position, adapter.getItemId(position))
        }
    }
}
