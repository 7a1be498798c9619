/*
 * Lists FontTypeTable entries by typeName, colouring selected ones with tb_color and the rest
 * black. Selection lives in each item's isSelected flag. selectByTypeName rewrites those flags and
 * redraws the whole list, and binding only reads them. Row taps go to a FontClickListener given
 * this adapter and the position.
 */
package app.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.newdb.FontTypeTable

class FontAdapter(activity: Activity, stringsList: ArrayList<FontTypeTable>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: Activity
    @JvmField var fonts: ArrayList<FontTypeTable> = ArrayList()

    @JvmField var itemClickListener: AdapterView.OnItemClickListener? = null

    init {
        this.activity = activity

        this.fonts = stringsList
    }

    override fun getItemCount(): Int {
        return fonts!!.size
    }

    internal inner class FontViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // A holder marked not recyclable is kept out of the shared pool, so its row is not
            // handed to a different font.
            setIsRecyclable(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.each_font_item, parent, false)
        return FontViewHolder(v)
    }

    override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            baseViewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_font_name)
                .setText(fonts[position].typeName)
            // The text colour is set in both branches, so a row bound again after a redraw never
            // keeps its previous colour.
            if (fonts[position].isSelected) {
                baseViewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_font_name)
                    .setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.tb_color
                        )
                    )
            } else {
                baseViewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_font_name)
                    .setTextColor(ContextCompat.getColor(activity, R.color.black))
            }


            baseViewHolder.itemView.setOnClickListener(FontClickListener(this, position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectByTypeName(typeName: String) {
        try {
            if (fonts.size > 1) {
                for (i in fonts.indices) {
                    fonts[i].isSelected = (typeName == fonts[i].typeName)
                }
            } else {
                fonts.get(0).isSelected = true
            }

            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
