/*
 * Lists app languages in a RecyclerView and highlights the checked one. Languages with a
 * translator credit get an extra line showing that name. Each bind also rewrites the dimension
 * ratio of imgLanguage inside layMain through a ConstraintSet, choosing the ratio string by
 * whether the credit is shown. Taps are only forwarded to listener with the row position. The
 * isChecked flags are only read here, so the caller must change them and then notify the adapter.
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
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.LanguageItem

class LanguageAdapter
    (
        private val activity: Activity,
        private val stringsList: ArrayList<LanguageItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var listener: AdapterView.OnItemClickListener? = null
    // This is the same list object as stringsList, not a copy, so isChecked flags set through it
    // are what the next bind reads.
    @JvmField val languages: ArrayList<LanguageItem> = stringsList

    // @JvmField creates no setter, so this method gives Java callers a setListener with the same
    // effect as assigning the field.
    fun setListener(l: AdapterView.OnItemClickListener?) { listener = l }


    inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_language, parent, false)
        return LanguageViewHolder(view = view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int
    ) {
        try {
            val lanHolder: LanguageViewHolder = holder as LanguageViewHolder
            (lanHolder.itemView.findViewById<View>(R.id.txtLanguageName) as AppCompatTextView).text = stringsList[i].languageName
            // Both branches set the bold font, so only the text colour and the tick's visibility
            // set the checked row apart.
            if (stringsList[i].isChecked) {
                (lanHolder.itemView.findViewById<View>(R.id.txtLanguageName) as AppCompatTextView).typeface =
                    ResourcesCompat.getFont(activity, R.font.gs_bold)
                (lanHolder.itemView.findViewById<View>(R.id.txtLanguageName) as AppCompatTextView).setTextColor(
                    ContextCompat.getColor(activity, R.color.colorPrimary_)
                )
                (lanHolder.itemView.findViewById<View>(R.id.imgTick) as AppCompatImageView).visibility =
                    View.VISIBLE
            } else {
                (lanHolder.itemView.findViewById<View>(R.id.txtLanguageName) as AppCompatTextView).typeface =
                    ResourcesCompat.getFont(activity, R.font.gs_bold)
                (lanHolder.itemView.findViewById<View>(R.id.txtLanguageName) as AppCompatTextView).setTextColor(
                    ContextCompat.getColor(activity, R.color.tabUnselectedColor)
                )
                (lanHolder.itemView.findViewById<View>(R.id.imgTick) as AppCompatImageView).visibility =
                    View.GONE
            }
            // An empty translatedBy hides the credit line; any non-empty text shows it.
            if (stringsList[i].translatedBy.length > 0
            ) {
                lanHolder.itemView.findViewById<ConstraintLayout>(R.id.constraintLyTranslated).visibility =
                    View.VISIBLE
                lanHolder.itemView.findViewById<ConstraintLayout>(R.id.constraintLyTranslated)
                    .findViewById<AppCompatTextView>(R.id.txtTranslatedBy).text = stringsList[i].translatedBy
                // Cloning first copies layMain's current constraints, so applyTo changes only the
                // ratio of imgLanguage and keeps the rest of the layout.
                val set = ConstraintSet()
                set.clone(lanHolder.itemView.findViewById<View>(R.id.layMain) as ConstraintLayout)
                // This branch passes the constant as a single ratio value, while the other branch
                // passes it as the second term of 1:value. The two strings therefore differ even
                // though both constants hold the same number.
                set.setDimensionRatio(
                    (lanHolder.itemView.findViewById<View>(R.id.imgLanguage) as ConstraintLayout).id,
                    "H, ${LANG_ITEM_RATIO_W_TRANS}"
                )
                set.applyTo(lanHolder.itemView.findViewById<View>(R.id.layMain) as ConstraintLayout)
            } else {
                lanHolder.itemView.findViewById<ConstraintLayout>(R.id.constraintLyTranslated).visibility =
                    View.GONE
                val set = ConstraintSet()
                set.clone(lanHolder.itemView.findViewById<View>(R.id.layMain) as ConstraintLayout)
                set.setDimensionRatio(
                    (lanHolder.itemView.findViewById<View>(R.id.imgLanguage) as ConstraintLayout).id,
                    "H, 1:${LANG_ITEM_RATIO_WO_TRANS}"
                )
                set.applyTo(lanHolder.itemView.findViewById<View>(R.id.layMain) as ConstraintLayout)
            }
            // The listener gets a null parent, the position from this bind and id 0.
            lanHolder.itemView.setOnClickListener { v_ ->
                if (listener != null) {
                    listener!!.onItemClick(null, v_, i, 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }

    companion object {
        /**
         * Read only inside the ratio strings built in onBindViewHolder.
         */
        const val LANG_ITEM_RATIO_WO_TRANS = "0.1722222222222222"
        const val LANG_ITEM_RATIO_W_TRANS = "0.1722222222222222"
    }
}
