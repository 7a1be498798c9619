/*
 * When the soft keyboard's Done action fires, hides the keyboard using the window token of the
 * design_menu_item_text field found under rootView, and reports the action as handled.
 */
package app.listeners

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.talrivo.R
import com.talrivo.activities.SaveTemplateActivity

class EditorDoneListener(
    val activity: SaveTemplateActivity,
    val rootView: View
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_DONE) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The token can come from any view in the same window, so the field that triggered the
            // action does not have to be design_menu_item_text.
            imm.hideSoftInputFromWindow(rootView.findViewById<EditText>(R.id.design_menu_item_text).windowToken, 0)
            return true
        }
        // Returning false for other actions lets the framework apply its default handling.
        return false
    }
}
