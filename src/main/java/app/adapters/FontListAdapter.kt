/*
 * Shows a list of fonts in a RecyclerView. Each row names its font in that font's own typeface and
 * colours the selected row. Selection lives in the isSelected flag of each FontTable in the shared
 * list. selectFont(String, Boolean) sets these flags from a name and then calls
 * notifyDataSetChanged. A tap on a row sets them through the private selectFont(Int) and then
 * reports the position to listener. onBindViewHolder reads the flags and selectedIndex on every
 * bind, so rows show a changed selection only after they are bound again.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.newdb.FontTable

class FontListAdapter
    (private val context: Context,
     private val stringList: ArrayList<FontTable>
     ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Optional; a tap on a row still updates the selection flags when it is null.
    @JvmField var listener: OnFontClickListener? = null


    inner class FontViewHolder(view: View) : RecyclerView.ViewHolder(view)

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int
    ) {
        /**
         * Any exception while binding is printed and leaves the row only partly bound, for example
         * an empty fontTypesList reached through index 0.
         */
        try {
            val fontViewHolder: FontViewHolder = holder as FontViewHolder
            // "Google Sans" is shown under the name "Product Sans"
            var fontName =
                if (stringList[i].fontName.equals("Google Sans", true)) stringList[i].fontName.replace(
                    "Google",
                    "Product",
                    true
                ) else stringList[i].fontName

            (fontViewHolder.itemView.findViewById<View>(R.id.txtFontName) as AppCompatTextView).text = fontName
            // A selectedIndex of -1 means no style was chosen, so the first entry of fontTypesList
            // supplies the typeface. Any other value is used directly as an index into that list.
            if (stringList[i].selectedIndex != -1) {
                (fontViewHolder.itemView.findViewById<View>(R.id.txtFontName) as AppCompatTextView).setTypeface(stringList[i].fontTypesList[stringList[i].selectedIndex].mTypeface)
            }else{
                (fontViewHolder.itemView.findViewById<View>(R.id.txtFontName) as AppCompatTextView).setTypeface(stringList[i].fontTypesList[0].mTypeface)
            }

            if(stringList[i].isSelected){
                (fontViewHolder.itemView.findViewById<View>(R.id.txtFontName) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary_))
            }else{
                (fontViewHolder.itemView.findViewById<View>(R.id.txtFontName) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.tabUnselectedColor))
            }

            if (stringList[i].fontTypesList!!.size > 1) {
                (fontViewHolder.itemView.findViewById<View>(R.id.imgFontAction) as AppCompatImageView).visibility = View.GONE
            } else {
                (fontViewHolder.itemView.findViewById<View>(R.id.imgFontAction) as AppCompatImageView).visibility = View.GONE
            }

            if (stringList[i].isSelected) {
                (fontViewHolder.itemView.findViewById<View>(R.id.imgFontAction) as AppCompatImageView).setImageResource(R.drawable.ic_selected)
                fontViewHolder.itemView.findViewById<View>(R.id.viewLineSelected).visibility = View.VISIBLE
            } else {
                (fontViewHolder.itemView.findViewById<View>(R.id.imgFontAction) as AppCompatImageView).setImageResource(R.drawable.ic_unselected)
                fontViewHolder.itemView.findViewById<View>(R.id.viewLineSelected).visibility = View.GONE
            }
            // The lambda keeps the position i from this bind. Flags are updated before the
            // listener hears of the tap, so the listener already sees the new selection.
            fontViewHolder.itemView.setOnClickListener { v: View? ->
                this.selectFont(i)
                if (listener != null) listener!!.onFontClick(i)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fonts, viewGroup, false)
        return FontViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stringList.size
    }

    interface OnFontClickListener {
        fun onFontClick(position: Int)
    }

    /*
    mark the font with the given name as selected, all other fonts as not selected
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectFont(fontName: String, isSetCurrentFontType: Boolean): Int {
        var fontName = fontName
        var selectedFontIndex = 0
        if (isSetCurrentFontType) {
            // Only element 0 of the splitFontName result is matched against the list.
            fontName = MyApplication.getInstance().splitFontName(fontName)[0]
        }
        try {
            // Every entry whose name equals fontName, ignoring case, is flagged, and all others
            // are cleared. With several matches the index of the last one is returned. With no
            // match the result stays 0, the same as a match on the first row. Example: names
            // [Roboto, Lato] and fontName "lato" give flags [false, true] and return 1.
            for (i in stringList.indices) {
                stringList[i].isSelected =
                    fontName.toLowerCase().equals(stringList[i].fontName.toLowerCase(), true)
                if (fontName.toLowerCase().equals(stringList[i].fontName.toLowerCase(), true)) {
                    selectedFontIndex = i
                }
            }
            // Redraws all rows, since any number of flags may have changed.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedFontIndex
    }

    // Clears every flag and then sets only row i; it makes no notify call itself.
    private fun selectFont(i: Int) {
        for (j in 0 until stringList.size) {
            stringList[j].isSelected = false
        }
        stringList[i].isSelected = true
    }
}
