/*
 * Shows a list of Day entries, each row inflated from one layout and bound with a preview image,
 * the day's name, its celebrate_date reformatted for display and the flag of its first listed
 * country. Each row's click goes to a DayClickListener created with this adapter and the row
 * position, and OnDayClickListener is the callback type held in the public listener field.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrivo.R
import com.talrivo.pojos.Day
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CelebrationAdapter(
    var context: Context,
    var days: ArrayList<Day>,
    recyclerView: RecyclerView?,
    iconTop: AppCompatImageView?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var listener: OnDayClickListener? = null

    init {
        ArrayList<Any>()
        androidx.navigation.NavDeepLinkRequest(context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The cast holds because onCreateViewHolder only ever creates DayViewHolder.
            val dayViewHolder = holder as DayViewHolder
            // The image path is folder_path plus webp, or plus name when webp is null or empty; a
            // missing folder_path loads null.
            Glide.with(context)
                .load(if (days[position].preview_image?.folder_path != null) (days[position].preview_image?.folder_path + if (days[position].preview_image?.webp == null || days[position].preview_image?.webp!!.isEmpty()) "" + days[position].preview_image?.name else days[position].preview_image?.webp) else null)
                .into(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgTemplatePreview)
                )
            holder.itemView.findViewById<TextView>(R.id.tvCelebrationName)
                .setText(
                    days[position].name
                )
            // Locale.ENGLISH keeps parsing and month names independent of the device language, so
            // a yyyy-MM-dd value shows as a two-digit day and a three-letter English month such as
            // "05 Mar".
            val oldDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val expectedFormat: DateFormat = SimpleDateFormat("dd MMM", Locale.ENGLISH)
            // A value not matching yyyy-MM-dd throws ParseException, and the catch below then
            // leaves the flag and click listener unset for this row.
            val date: Date = oldDateFormat.parse(days[position].celebrate_date)
            holder.itemView.findViewById<TextView>(R.id.tvDate)
                .setText(
                    expectedFormat.format(date)
                )
            // Only the first country is used; with no countries the flag view's visibility is left
            // as it was.
            if (days[position].countries != null && days[position].countries!!.size > 0) {
                // A flag without a name hides the flag view instead of loading a partial path.
                if (days[position].countries!![0].flag_image.name != null) {
                    holder.itemView.findViewById<ImageView>(R.id.imgCountry).visibility =
                        View.VISIBLE
                    Glide.with(context)
                        .load(days[position].countries!![0].flag_image.folder_path + days[position].countries!![0].flag_image.name)
                        .into(
                            holder.itemView.findViewById<ImageView>(R.id.imgCountry)
                        )
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.imgCountry).visibility = View.GONE
                }
            }
            holder.itemView.setOnClickListener(DayClickListener(this, position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.template_row_item, viewGroup, false)
        return DayViewHolder(view)
    }

    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Returning the position makes every row its own view type, so a recycled holder is only
     * reused for the same position.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun getItemCount(): Int = days.size

    inner class DayViewHolder internal constructor(itemView: View?) :
        RecyclerView.ViewHolder(
            itemView!!
        ) {}

    interface OnDayClickListener {
        fun onItemClick(position: Int)
    }
}
