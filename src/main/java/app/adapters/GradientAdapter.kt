/*
 * Shows gradient swatches in a RecyclerView, each drawn from a drawable looked up by the item's
 * resource name. Paid items get a lock for non-premium users, and the selected item gets a tick.
 * Selection is kept both in each GradientItem's isSelected flag and in selectedIndex.
 * selectGradient rewrites both and redraws, while a tap only forwards the position to listener.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.GradientItem
import de.hdodenhof.circleimageview.CircleImageView

class GradientAdapter(private val activity: Activity, private val stringsList: ArrayList<GradientItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var listener: AdapterView.OnItemClickListener? = null
    /**
     * This is the same list object the adapter binds from, not a copy, so changes made through it
     * appear on the next bind.
     */
    @JvmField val gradients: ArrayList<GradientItem> = stringsList
    @JvmField
    var selectedIndex = 0

    inner class GradientViewHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class GradientHeaderViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        /**
         * View type 1 inflates the header layout; every other type gets a swatch row.
         */
        if (i == 1) {
            val inflate = LayoutInflater.from(activity)

                    .inflate(R.layout.item_header_gradient, parent, false)
            viewHolder = GradientHeaderViewHolder(view = inflate)

        } else {
            val inflate = LayoutInflater.from(activity)

                    .inflate(R.layout.item_gradient, parent, false)
            viewHolder = GradientViewHolder(view = inflate)

        }
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int
    ) {
        try {
            // Only swatch rows are bound; header holders keep their inflated content as is.
            if (holder is GradientViewHolder) {
                // The lock shows only when isPaid is 1 and the user is not premium. The swatch
                // image is looked up by name among the app's drawables, and getIdentifier gives 0
                // when no drawable has that name.
                val gradientViewHolder: GradientViewHolder = holder as GradientViewHolder

                (gradientViewHolder.itemView.findViewById<View>(R.id.imgLock) as AppCompatImageView).visibility =
                    if (stringsList[i].isPaid == 1 && !MyApplication.getInstance().isPremiumUser()) View.VISIBLE else View.GONE
                (gradientViewHolder.itemView.findViewById<View>(R.id.iv_bg) as CircleImageView)
                    .setImageResource(
                        activity.resources.getIdentifier(
                            stringsList[i].resource,
                            "drawable",
                            activity.packageName
                        )
                    )

                if (stringsList[i].isSelected) {
                    (gradientViewHolder.itemView.findViewById<View>(R.id.imgSelected) as AppCompatImageView).setImageResource(
                        R.drawable.ic_gradient_selected
                    )
                    (gradientViewHolder.itemView.findViewById<View>(R.id.imgSelected) as AppCompatImageView).visibility =
                        View.VISIBLE
                } else {
                    (gradientViewHolder.itemView.findViewById<View>(R.id.imgSelected) as AppCompatImageView).visibility =
                        View.GONE
                }
                // A tap passes the bound position, a null parent and id 0. Selection flags are not
                // changed here, so moving the tick needs a selectGradient call.
                gradientViewHolder.itemView.setOnClickListener { v_: View? ->
                    if (listener != null) {
                        listener!!.onItemClick(null, v_, i, 0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }

    fun selectGradient(resource: String): Int {
        // reset currently selected index
        try {
            // Starting at -1 makes the method return -1 when nothing matches. Example: resources
            // [a, b, c] with "b" flag only index 1 and return 1, while "d" clears every flag and
            // returns -1. With duplicate names all matches are flagged, but the last one supplies
            // the index.
            selectedIndex = -1
            for (i in stringsList.indices) {
                if (resource == stringsList[i].resource) {
                    stringsList[i].isSelected = true
                    selectedIndex = i
                } else stringsList[i].isSelected = false
            }
            // Redraws every row, because both the old and the new selection may change.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedIndex
    }

}
