/*
 * Feeds a RecyclerView strip of BottomPanelItem cells, each inflated from item_bottom_panel and
 * given a minimum width derived from the screen width. Selection is kept in two places at once,
 * the isSelected flag on each item and the selectedPosition index, and setSelectedPosition keeps
 * them in step before redrawing every row. Per-row content is not bound directly in
 * onBindViewHolder but posted as a BindItemRunnable to the row's clMain view.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import kotlin.math.roundToInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.BottomPanelItem
import app.data.AppConstants

class BottomPanelAdapter(activity: Activity, stringsList: ArrayList<BottomPanelItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var items: ArrayList<BottomPanelItem> = ArrayList()
    @JvmField var activity: Activity
    private var selectedPosition = -1
    @JvmField var onItemClickListener: AdapterView.OnItemClickListener? = null
    var itemWidth: Float

    init {
        this.activity = activity
        this.items = stringsList
        // Roughly 5.75 cells fit across the screen; for example a 1080 px wide screen gives 1080 /
        // 5.75 ≈ 187.8, applied as a minimum width of 188 px.
        this.itemWidth = AppConstants.getScreenWidth(activity) / 5.75f
        setHasStableIds(true)
    }

    fun setSelectedPosition(position: Int) {
        try {
            // Passing the current position again leaves the flags untouched but still redraws; an
            // out-of-range position other than -1 clears every flag, then throws on
            // items[position], which the catch swallows before selectedPosition or the redraw is
            // updated.
            if (selectedPosition != position && position != -1) {
                if (selectedPosition != -1) {
                    items[selectedPosition].isSelected = false
                }
                for (i in items.indices) {
                    items[i].isSelected = false
                }
                items[position].isSelected = true
                selectedPosition = position
            } else if (position == -1) {
                for (i in items.indices) {
                    items[i].isSelected = false
                }
                selectedPosition = position
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an id follows the slot rather than the item and stays meaningful
        // only while items are not inserted, removed or reordered.
        return position.toLong()
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The cast expects holders made by onCreateViewHolder; the width is applied at once,
            // while the posted BindItemRunnable runs after this call returns, using the position
            // captured here.
            val itemHolder = holder as BottomPanelHolder
            (itemHolder.itemView.findViewById<ConstraintLayout>(R.id.clMain)).setMinWidth(
                itemWidth.roundToInt()
            )
            (itemHolder.itemView.findViewById<ConstraintLayout>(R.id.clMain)).post(
                BindItemRunnable(
                    position, this, itemHolder
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_bottom_panel, parent, false)
        return BottomPanelHolder(view)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    inner class BottomPanelHolder : RecyclerView.ViewHolder {
        constructor(v: View) : super(v)
    }
}
