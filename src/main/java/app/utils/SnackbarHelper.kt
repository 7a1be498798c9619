package app.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Puts a message from the string resources into a text view on screen (the hint and empty-list
 * texts of the gallery and folder lists) and makes it visible.
 */
object SnackbarHelper {

    @JvmStatic
    fun show(context: Context?, @StringRes resId: Int, textView: TextView?) {
        // A missing context or text view drops the message without any error.
        if (context == null || textView == null) return
        textView.text = context.getString(resId)
        textView.visibility = View.VISIBLE
    }
}
