/*
 * Adapts a list of SubColorCatItem entries to rows inflated from color_tab_item and tracks one
 * selected entry. Binding does not touch the row directly. Instead it posts a ColorItemRunnable,
 * built from the position, this adapter and the holder, to the row's cl_color_item layout, so that
 * work runs later from the view's message queue. selectPosition is the one place that changes
 * selection. It rewrites every item's isSelected flag and redraws the whole list, which keeps the
 * flags and selectedPosition in step.
 */
package app.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.SubColorCatItem

class ColorAdapter3(
    activity: Activity,
    stringsList: ArrayList<SubColorCatItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: Activity
    @JvmField var colors: ArrayList<SubColorCatItem> = ArrayList()
    /**
     * -1 means no entry is selected. selectPosition compares against this value so that a repeat
     * call with the same position does nothing.
     */
    var selectedPosition: Int = -1
    @JvmField var itemClickListener: AdapterView.OnItemClickListener? = null

    init {
        this.activity = activity
        this.colors = stringsList
    }

    internal inner class ColorViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.color_tab_item, parent, false)
        return ColorViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (baseViewHolder is ColorViewHolder) {
                baseViewHolder.itemView.findViewById<ConstraintLayout>(R.id.cl_color_item).post(
                    ColorItemRunnable(
                        position,
                        this,
                        baseViewHolder
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * Example: starting from -1, selectPosition(3) clears every flag, sets colors[3] true and
     * redraws the list, and a second selectPosition(3) returns at once. Passing -1 clears all
     * flags. A position outside colors makes colors[position] throw after selectedPosition and the
     * flags have already changed, and the catch then skips the redraw.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int) {
        try {
            if (selectedPosition != position) {
                selectedPosition = position

                for (i in colors.indices) {
                    colors[i].isSelected = false
                }

                if (position != -1) {
                    colors[position].isSelected = true
                }

                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
