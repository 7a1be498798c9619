/*
 * Toggles the text_help layout after every edit: it is shown while the fgGuide field holds any
 * non-whitespace text and hidden otherwise.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.talrivo.R
import com.talrivo.activities.TextWorkSpaceActivity

class StickerTextWatcher(val activity: TextWorkSpaceActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        val editText = activity.findViewById<AppCompatEditText>(R.id.fgGuide)
        // The text is trimmed first, so a value of only spaces counts as empty and hides the help.
        if (editText.text.toString().trim().isNotEmpty())
            activity.findViewById<LinearLayout>(R.id.text_help).visibility = View.VISIBLE
        else activity.findViewById<LinearLayout>(R.id.text_help).visibility = View.GONE
    }
}
