/*
 * Shows a list of ColorItem entries as colored oval swatches, choosing each row's layout from the
 * item's itemType. getItemViewType hands itemType to onCreateViewHolder. There, -5 to -1 pick
 * alternate swatch layouts, 1 picks a layout held by SelectableViewHolder, and any other value
 * picks the default swatch layout. onBindViewHolder draws only ColorViewHolder rows: it fills the
 * oval from colorCode, shows a check mark when isSelected is set, and attaches a per-position
 * click listener. selectItem rewrites isSelected across the whole list and then rebinds every row,
 * so the check marks follow the flags.
 */
package app.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.ColorItem

/**
 * The list passed in is assigned by reference to colorItems, so the flag changes made by
 * selectItem are visible to whoever holds that same list.
 */
class ColorAdapter2(context: Context, stringList: ArrayList<ColorItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var colorItems: ArrayList<ColorItem> = ArrayList()
    @JvmField var itemClickListener: AdapterView.OnItemClickListener? = null
    private lateinit var context: Context
    /**
     * Holds the index returned by the last selectItem call, or -1 when that call matched nothing;
     * it stays 0 until selectItem is first called.
     */
    var selectedPosition = 0

    init {
        this.context = context
        this.colorItems = stringList
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // The view type i is the item's itemType as returned by getItemViewType, so the data list
        // alone decides which layout a row gets.
        return when (i) {
            -5 -> {
                ColorViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_template_color_item, viewGroup, false)
                )
            }
            // Rows of type 1 get a SelectableViewHolder, which onBindViewHolder skips, so they get
            // no swatch, no check mark and no click listener.
            1 -> {
                SelectableViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_select_diabled_item, viewGroup, false)
                )
            }
            -4 -> {
                ColorViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_layout2_color_item, viewGroup, false)
                )
            }
            -3 -> {
                ColorViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_layout3_color_item, viewGroup, false)
                )
            }
            -2 -> {
                ColorViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_layout4_color_item, viewGroup, false)
                )
            }
            -1 -> {
                ColorViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_layout5_color_item, viewGroup, false)
                )
            }
            else -> {
                // Every itemType not listed above, such as 0 or 2, falls back to the default
                // swatch layout.
                ColorViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.pickerstyle_color_item, viewGroup, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            if (holder is ColorViewHolder) {
                val handler = (holder as ColorViewHolder)
                val background: AppCompatImageView =
                    handler.itemView.findViewById(R.id.color_item_view)

                // A new oval drawable is built on each bind, filled with the item's integer
                // colorCode.
                val shape = GradientDrawable()
                shape.setColor(colorItems[i].colorCode)
                shape.shape = GradientDrawable.OVAL
                background.setImageDrawable(shape)

                // Both branches are needed because holders are recycled: a row reused from a
                // selected item would otherwise keep showing its check mark.
                if (colorItems[i].isSelected) {
                    handler.itemView.findViewById<AppCompatImageView>(R.id.color_checked_view)
                        .setVisibility(View.VISIBLE)
                    if (colorItems[i].colorName.equals("#FFFFFF", true)) {
                        handler.itemView.findViewById<AppCompatImageView>(R.id.color_checked_view)
                            .setImageResource(R.drawable.pickerstyle_ic_done_black_24px)
                    } else {
                        handler.itemView.findViewById<AppCompatImageView>(R.id.color_checked_view)
                            .setImageResource(R.drawable.pickerstyle_ic_done_black_24px)
                    }
                } else {
                    handler.itemView.findViewById<AppCompatImageView>(R.id.color_checked_view)
                        .setVisibility(View.GONE)
                }

                // colorName is compared to "#FFFFFF" ignoring case. A match gets a border drawable
                // as background plus 1-pixel padding, so the border shows around the oval.
                if (colorItems[i].colorName.equals("#FFFFFF", true)) {
                    val view = handler.itemView.findViewById<AppCompatImageView>(R.id.color_item_view)
                    view.background = context.resources.getDrawable(R.drawable.pickerstyle_bg_border)
                    handler.itemView.findViewById<AppCompatImageView>(R.id.color_item_view).setPadding(1, 1, 1, 1)
                }

                // The listener is created on each bind and holds this adapter and the position
                // being bound.
                handler.itemView.setOnClickListener(ColorClickListener(this, i))
            }
        } catch (e: Exception) {
            // Any exception, such as an index past the list end or a missing view id, is only
            // printed, which can leave the row partly bound.
            e.printStackTrace()
        }
    }

    /**
     * Every item whose colorCode equals the argument is flagged, and all other items are cleared.
     * With duplicates, the last match wins the return value: for codes [A, B, B] and argument B,
     * items 1 and 2 are both flagged and 2 is returned. With no match, -1 is returned.
     */
    fun selectItem(colorCode: Int): Int {
        try {
            selectedPosition = -1
            val size = colorItems.size
            for (index in 0 until size) {
                if (colorCode == colorItems[index].colorCode) {
                    colorItems[index].isSelected = true
                    selectedPosition = index
                } else {
                    colorItems[index].isSelected = false
                }
            }
            // Rebinds all rows so each row's check mark visibility matches the new flags.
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

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
