/*
 * Backs a RecyclerView of FilterItem entries, inflating a bare item_filter_fab row for view type
 * View.NO_ID and a thumbnail row for every other type. Each thumbnail row shows the filter name,
 * highlights it when the item's isSelected flag is set and shows a lock icon for paid items while
 * MyApplication reports no full access. Position 0 is the special first entry: it shows ivFabb
 * instead of a thumbnail and never shows the ivSelected mark. Selection is stored only in the
 * items' flags; setSelectedPosition and selectByName rewrite them and redraw, and clicks go to a
 * FilterClickListener built with the adapter, position and item.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.FilterItem

class FilterAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val items: List<FilterItem>?
    var onItemClickListener: AdapterView.OnItemClickListener? = null
    val context: Context?

    constructor(items: List<FilterItem>?, context: Context?) : super() {
        this.items = items
        this.context = context
    }

    fun setSelectedPosition(position: Int) {
        // Only the first selected item found is cleared, so if several flags were set beforehand
        // the later ones stay set.
        for (i in items!!.indices) {
            if (items!![i].isSelected) {
                items!![i].isSelected = false
                notifyDataSetChanged()
                break
            }
        }
        // Out-of-range positions fall back to item 0: with five items, position 7 or -1 selects
        // index 0 while position 3 selects index 3; values below -1 and an empty list throw on the
        // list access, which nothing here catches.
        if (position == -1 || position >= items!!.size) {
            items!![0].isSelected = true
        } else {
            items!![position].isSelected = true
        }
        notifyDataSetChanged()
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        try {
            // The NO_ID row receives no binding and keeps its inflated layout.
            if (holder is FilterEmptyHolder) {
            } else if (holder is FilterItemHolder) {
                val itemHolder: FilterItemHolder = holder
                val item: FilterItem = items!!.get(position)
                if (position == 0) {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFabb)).setVisibility(View.VISIBLE)
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivBgFilter)).setVisibility(View.GONE)
                } else {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFabb)).setVisibility(View.GONE)
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivBgFilter)).setVisibility(View.VISIBLE)
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivBgFilter)).setImageResource(item.thumbDrawable)
                }
                (itemHolder.itemView.findViewById<AppCompatTextView>(R.id.showFilterText)).setText(item.filterName)
                // Position 0 marks its selection through the ivFabb selected state instead of the
                // ivSelected overlay.
                if (item.isSelected) {
                    (itemHolder.itemView.findViewById<AppCompatTextView>(R.id.showFilterText)).setTextColor(ContextCompat.getColor(context!!, R.color.color_highlight))
                    if (position == 0) {
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFabb)).isSelected = true
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)).setVisibility(View.GONE)
                    } else {
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)).setVisibility(View.VISIBLE)
                    }
                } else {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFabb)).isSelected = false
                    (itemHolder.itemView.findViewById<AppCompatTextView>(R.id.showFilterText)).setTextColor(ContextCompat.getColor(context!!, R.color.color_txt))
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)).setVisibility(View.GONE)
                }
                // The lock appears only when the app reports no full access and the item's paid
                // value is exactly 1; any other paid value leaves it hidden.
                if (!MyApplication.Companion.getInstance().allAccess()) {
                    if (item.paid == 1) {
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFilterLock)).setVisibility(View.VISIBLE)
                    } else {
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFilterLock)).setVisibility(View.GONE)
                    }
                } else {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivFilterLock)).setVisibility(View.GONE)
                }
                itemHolder.itemView.setOnClickListener(FilterClickListener(this, position, item))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // View.NO_ID is -1, so an item whose viewType is -1 gets the fab layout.
        if (viewType == View.NO_ID) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_filter_fab, parent, false)
            holder = FilterEmptyHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
            holder = FilterItemHolder(view)
        }
        return holder
    }

    fun selectByName(filterName: String): Int {
        // Starts at 0, so a non-empty name that matches nothing returns 0 although no item is left
        // selected.
        var index = 0
        try {
            for (i in items!!.indices) {
                if (items!![i].isSelected) {
                    items!![i].isSelected = false
                }
                // For example, with names [None, Warm, Cool], filterName cool clears all, selects
                // Cool and returns 2, while an empty name selects item 0 and returns 0.
                if (!filterName.isEmpty()) {
                    if (items!![i].filterName.equals(filterName, ignoreCase = true)) {
                        items!![i].isSelected = true
                        index = i
                    }
                } else {
                    items!![0].isSelected = true
                    index = 0
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return index
    }

    public override fun getItemCount(): Int {
        return items!!.size
    }

    public override fun getItemId(position: Int): Long {
        // Ids come from each FilterItem's hashCode.
        return items!!.get(position).hashCode().toLong()
    }

    public override fun getItemViewType(position: Int): Int {
        return items!!.get(position).viewType
    }

    inner class FilterEmptyHolder : RecyclerView.ViewHolder {
        constructor(v: View) : super(v)
    }

    inner class FilterItemHolder : RecyclerView.ViewHolder {
        constructor(v: View) : super(v)
    }
}
