/*
 * Shows a RecyclerView of ColorNameItem entries, using each item's itemType to pick either a
 * heading row or a round color swatch. Position 0 is drawn as a none swatch from color_none, and
 * every other swatch row gets an oval filled with the item's colorName, handed to Glide with
 * circle cropping. Selection lives in each item's isSelected flag; selectColor rewrites those
 * flags for a given color value and redraws, and onBindViewHolder shows the check mark for a
 * selected row other than position 0. Row clicks go to a ColorClickListener built with the adapter
 * and the row position.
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

class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    lateinit var activity: Activity
    @JvmField var colors: ArrayList<ColorNameItem> = ArrayList()
    @JvmField var onItemClickListener: AdapterView.OnItemClickListener? = null

    constructor(activity: Activity, stringsList: ArrayList<ColorNameItem>) {
        this.activity = activity
        colors = stringsList
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from each ColorNameItem's hashCode, so two items that hash alike share an id.
        return colors[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return colors[position].itemType
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Heading rows made as ColorTitleHolder receive no binding and keep their inflated
            // layout.
            if (holder is ColorItemHolder) {
                val itemHolder = holder
                // The first row is the none swatch with 14 px padding around its icon; swatch rows
                // reset padding to 0 because a recycled holder may still carry the 14 px from
                // position 0.
                if (position == 0) {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivClr)).setImageResource(R.drawable.color_none)
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivClr)).setPadding(14, 14, 14, 14)
                } else {
                    val requestBuilder = Glide.with(activity).load("")
                    // Filled with the item's colorName as an ARGB int, this oval is passed to
                    // Glide as the placeholder together with circleCrop options.
                    val bgDrawable = GradientDrawable()
                    bgDrawable.setShape(GradientDrawable.OVAL)
                    bgDrawable.setColor(colors[position].colorName)
                    val options = RequestOptions().circleCrop()
                    (requestBuilder.placeholder(bgDrawable) as com.bumptech.glide.RequestBuilder<*>).apply(options)
                        .into(itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivClr))
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivClr)).setPadding(0, 0, 0, 0)
                }

                if (colors[position].colorName.toString().equals("FFFFFF", true)) {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivClr)).setPadding(5, 5, 5, 5)
                }
                if (colors[position].isSelected) {
                    // Position 0 never shows the check mark even when its flag is set, so choosing
                    // none leaves every swatch unmarked.
                    if (position == 0) {
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivColorSelected)).setVisibility(View.GONE)
                    } else {
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivColorSelected)).setImageResource(R.drawable.ic_select_thumb)
                        (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivColorSelected)).setVisibility(View.VISIBLE)
                    }
                } else {
                    (itemHolder.itemView.findViewById<AppCompatImageView>(R.id.ivColorSelected)).setVisibility(View.GONE)
                }
                itemHolder.itemView.setOnClickListener(ColorClickListener(this, position))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // Only viewType 1 makes a heading row; any other itemType value gets the swatch layout.
        if (viewType == 1) {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.item_filter_heading, parent, false)
            holder = ColorTitleHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_color, parent, false)
            holder = ColorItemHolder(view)
        }
        return holder
    }

    fun selectColor(color: Int): Int {
        // Each item is selected exactly when its colorName equals color and the rest are cleared;
        // the result is the last matching index or -1, e.g. names [none, red, blue, red] with
        // color red select positions 1 and 3 and return 3.
        var index = -1
        try {
            for (i in colors.indices) {
                if (color == colors[i].colorName) {
                    colors[i].isSelected = true
                    index = i
                } else {
                    colors[i].isSelected = false
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return index
    }

    inner class ColorItemHolder : RecyclerView.ViewHolder {
        constructor(v: View) : super(v)
    }

    inner class ColorTitleHolder : RecyclerView.ViewHolder {
        constructor(v: View) : super(v)
    }
}
