/*
 * Shows ColorNameItem entries as circular swatches, where the item's integer colorName is used as
 * the fill color. Each item's itemType picks the layout: 1 gives a PlaceholderViewHolder, -1 an
 * alternate row, and anything else the default row. onBindViewHolder skips placeholder rows
 * entirely. For other rows it draws the swatch and check mark from position 1 on, while every
 * NameViewHolder row, including position 0, gets a click listener. selectItem sets the isSelected
 * flags by color value and rebinds the whole list.
 */
package app.adapters

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.talrivo.R
import com.talrivo.pojos.ColorNameItem

class ColorNameAdapter(activity: Activity, stringsList: ArrayList<ColorNameItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var itemClickListener: AdapterView.OnItemClickListener? = null
    private lateinit var activity: Activity
    /**
     * The caller's list is kept by reference, so flag changes made here are seen through that list
     * too.
     */
    @JvmField var colorItems: ArrayList<ColorNameItem>
    /**
     * Written only by selectItem, which also returns it. It is -1 after a call that matched
     * nothing.
     */
    private var selectedPosition = 0

    init {
        this.activity = activity
        this.colorItems = stringsList
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // i is the itemType that getItemViewType returns for the bound item.
        return when (i) {
            1 -> {
                PlaceholderViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.pickerstyle_select_diabled_item, viewGroup, false)
                )
            }
            -1 -> {
                NameViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.pickerstyle_name_color_item, viewGroup, false)
                )
            }
            else -> {
                NameViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.pickerstyle_color_names_list_item, viewGroup, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            // Placeholder rows leave here with nothing set, not even a click listener.
            if (holder !is NameViewHolder) return
            val handler: NameViewHolder = holder as NameViewHolder
            // Position 0 skips drawing and the check mark update, so whatever its layout shows is
            // left as it is. For example, i = 0 goes straight to the click listener.
            if (i > 0) {
                val loadRequestBuilder = Glide.with(activity)
                    .load("")

                // The oval filled with the item's colorName is given to Glide as the placeholder
                // drawable for this request.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.setColor(colorItems[i].colorName)
                val placeholderRequestBuilder = loadRequestBuilder.placeholder(shape)

                // circleCrop is added to the request options before the target view is set.
                val requestOptions = RequestOptions().circleCrop()

                placeholderRequestBuilder.apply(requestOptions)
                    .into(handler.itemView.findViewById<AppCompatImageView>(R.id.color_name_item_view))

                // Both branches are needed because recycled holders would otherwise keep an
                // earlier row's check mark state.
                if (colorItems[i].isSelected) {
                    handler.itemView.findViewById<AppCompatImageView>(R.id.color_name_checked_view)
                        .setVisibility(View.VISIBLE)
                    handler.itemView.findViewById<AppCompatImageView>(R.id.color_name_checked_view)
                        .setImageResource(R.drawable.pickerstyle_ic_done_black_24px)
                } else {
                    handler.itemView.findViewById<AppCompatImageView>(R.id.color_name_checked_view)
                        .setVisibility(View.GONE)
                }
            }
            // Attached for every position, including 0, with this adapter and the bound position.
            handler.itemView.setOnClickListener(ColorNameClickListener(this, i))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The integer argument is compared with each item's colorName. Every equal item is flagged,
     * and the index of the last one is returned. For example, values [X, Y, X] with argument X
     * flag items 0 and 2 and return 2. No match returns -1.
     */
    fun selectItem(colorCode: Int): Int {
        try {
            selectedPosition = -1
            val size = colorItems.size
            for (index in 0 until size) {
                if (colorCode == colorItems[index].colorName) {
                    colorItems[index].isSelected = true
                    selectedPosition = index
                } else {
                    colorItems[index].isSelected = false
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedPosition
    }

    override fun getItemCount(): Int {
        return colorItems.size
    }

    override fun getItemViewType(i: Int): Int {
        return colorItems[i].itemType
    }

    inner class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
