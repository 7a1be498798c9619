/*
 * Runs screen-specific tasks picked by type, casting target to the screen for that type. Types 0
 * and 1 show the no-internet bar on ContentActivity or PlusActivity. Type 2 reruns a
 * SearchActivity query from page 1 with the trimmed field text. Type 3 may show the rate dialog in
 * StickersActivity. Type 4 scrolls the workspace thumbnail list to the entry matching the selected
 * sticker. Any other type refreshes a TemplatesFragment and scrolls to its saved position.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView
import java.util.Locale

class RunnableAction2(val target: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> { // Shows the no-internet bar
                val a = target as ContentActivity
                a.findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.VISIBLE
            }
            1 -> { // Shows the no-internet bar (Plus)
                val a = target as PlusActivity
                a.findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.VISIBLE
            }
            2 -> { // Searches again from the first page
                val a = target as SearchActivity
                if (a.findViewById<AppCompatEditText>(R.id.etSearch) != null) {
                    // Resets page to 1 so the repeated search starts from the first page, whatever
                    // page the earlier search had reached.
                    a.page = 1
                    a.search(a.findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim())
                }
            }
            3 -> { // Shows the rate dialog to non-premium users
                val a = target as StickersActivity
                // The rate dialog appears only while the screen is in front (startEnabled) and the user is not premium.
                if (a.startEnabled && !MyApplication.instance.isPremium()) {
                    a.showRateDialog()
                }
            }
            4 -> { // Scrolls the list to the current sticker's entry
                val a = target as WorkSpaceActivity
                a.getFilterAdapter()
                if (a.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    val adapter = a.getFilterAdapter()
                    val currentSticker = a.findViewById<TextStickerView>(R.id.textStickerView).currentSticker
                    // The current sticker must be a DrawableSticker or the cast throws. Its
                    // description is lowercased with the default locale and matched by name in the
                    // filter adapter.
                    val name = (currentSticker as DrawableSticker).description.lowercase(Locale.getDefault())
                    val index = adapter.selectByName(name)
                    if(a.findViewById<RecyclerView>(R.id.thumbnail_list) != null){
                        // An index of 0 causes no scroll. For example, selectByName returning 5
                        // scrolls to position 5, while a return of 0 leaves the list where it is.
                        if(index != 0){
                            a.findViewById<RecyclerView>(R.id.thumbnail_list).scrollToPosition(index)
                        }
                    }
                }

            }
            else -> { // Refreshes the templates and restores the scroll position
                val a = target as TemplatesFragment
                // Marks every template position, from 0 to templates.size, as changed. adapter
                // must be non-null and the fragment must still have its view.
                a.adapter!!.notifyItemRangeChanged(0, a.templates.size)
                a.requireView().findViewById<RecyclerView>(R.id.content_list).smoothScrollToPosition(a.savedPosition)
            }
        }
    }
}
