/*
 * Lays out a row of aspect-ratio choices, one cell per AspectRatioItem. Every cell's wrapper is
 * sized by a single width-from-height ratio, worked out once in init from the screen width and the
 * item count. Each bind copies the item's icon and name, mirrors its isSelected flag onto the
 * icon, the label and the check sticker, and attaches a SelectionClickListener holding this
 * adapter and the bound position. The caller's list is kept by reference as aspectRatios, so edits
 * to it show after a notify call.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants.AppUtils.utils
import com.talrivo.R
import com.talrivo.pojos.AspectRatioItem

class AspectRatioAdapter(
    private var activity: Activity,
    stringsList: ArrayList<AspectRatioItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var itemClickListener: AdapterView.OnItemClickListener? = null
    @JvmField var aspectRatios = ArrayList<AspectRatioItem>()
    /**
     * Width-to-height ratio shared by every cell; it is set only in init, so it does not follow
     * later changes to the list size.
     */
    var ratio = 0.0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val viewHolder: AspectRatioViewHolder = holder as AspectRatioViewHolder
            val cSet = ConstraintSet()
            // The set is cloned from the cell's current root constraints and applied back on each
            // bind, so a recycled cell always ends up with the current ratio.
            cSet.clone(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.root))
            cSet.setDimensionRatio(
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.wrapper).getId(),
                "W, " + ratio + ":1"
            )
            cSet.applyTo(viewHolder.itemView.findViewById(R.id.root))
            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgAspect)
                .setImageResource(aspectRatios.get(position).resId)
            viewHolder.itemView.findViewById<AppCompatTextView>(R.id.textView25)
                .setText(aspectRatios.get(position).name)
            // Both branches set all three views, so a recycled cell never keeps the selected look
            // of the item it showed before.
            if (aspectRatios.get(position).isSelected) {
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgAspect).isSelected = true
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.textView25).isSelected = true
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.checkedSticker)
                    .setVisibility(View.VISIBLE)
            } else {
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgAspect)
                    .setSelected(false)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.textView25)
                    .setSelected(false)
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.checkedSticker)
                    .setVisibility(View.GONE)
            }
            viewHolder.itemView.setOnClickListener(SelectionClickListener(this, position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.aspect_ratio_item, parent, false)
        return AspectRatioViewHolder(view)
    }

    override fun getItemCount(): Int {
        return aspectRatios.size
    }

    @JvmField var lastPosition = 0

    init {
        aspectRatios = stringsList
        val newWidth: Double = (utils.getScreenWidth(activity) * 0.1555555555555556)
        val size: Float
        // Up to six items the divisor equals the count; beyond six it is fixed at 5.1555, whatever
        // the count.
        if (stringsList.size <= 6) {
            size = stringsList.size.toFloat()
        } else {
            size = 5 + 0.1555f
        }
        // Screen width cancels out, leaving ratio = 1 / (size × 0.15556): four items give about
        // 1.607, six give about 1.071, and any longer list gives about 1.247.
        ratio = ((utils.getScreenWidth(activity).toFloat() / size) / newWidth)
    }

    inner class AspectRatioViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
