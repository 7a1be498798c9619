/*
 * Shows tag names in a RecyclerView, optionally prefixed with #, and forwards taps to
 * onItemClickListener with the row position.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.Data

class TagListAdapter(
    private val activity: Activity,
    private val stringsList: ArrayList<Data>,
    private val showHashPrefix: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var onItemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Colour palette read from resources; colorIndex steps through it.
     */
    private val colors: IntArray = activity.resources.getIntArray(R.array.mdcolor_500)
    /**
     * Shared by all rows and advanced once per bind, so its value depends on the order of binds,
     * not on the position.
     */
    private var colorIndex = 0

    inner class TagViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            if (holder is TagViewHolder) {
                val lanHolder: TagViewHolder = holder as TagViewHolder
                (lanHolder.itemView.findViewById<View>(R.id.txtTagName) as AppCompatTextView).text =
                    (if (showHashPrefix) "#" else "") + stringsList[i].name

                // step through the colour palette, wrapping at its end
                if (colorIndex >= colors.size - 1) {
                    // With three colours the index goes 0, 1, 2, 0: it resets only after it has
                    // reached the last index, colors.size - 1.
                    colorIndex = 0
                } else {
                    colorIndex++
                }
                // onItemClickListener must be set before a tag is tapped. The listener gets a null
                // parent, the position from this bind and id 0.
                lanHolder.itemView.setOnClickListener({ v: View? -> onItemClickListener!!.onItemClick(null, v, i, 0) })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }
}
