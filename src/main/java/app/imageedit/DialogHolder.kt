/*
 * Shows one non-cancelable progress dialog with a message for an activity, replacing any dialog it
 * already holds. hide closes it only when an activity was recorded and the dialog is showing,
 * whereas dismiss always clears it. This class never fills the companion's instance slot itself.
 */
package app.imageedit

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.talrivo.R

class DialogHolder {

    @JvmField
    var dialog: Dialog? = null
    var activity: Activity? = null

    fun getDialog(): Dialog? = dialog

    fun hide() {

        if (activity != null && dialog != null) {
            // A held dialog that is not showing keeps its reference, so the next show dismisses it
            // before creating another.
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        }
    }

    /** Closes the dialog whether or not an activity was recorded. */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    @SuppressLint("SetTextI18n")
    fun show(activity: Activity?, text: String?) {
        this.activity = activity
        dialog?.dismiss()
        dialog = Dialog(activity!!)

        dialog?.let { d ->

            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            d.setContentView(R.layout.progress_bar_layout)
            d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val progressTV = d.findViewById<View>(R.id.progressTV) as TextView

            progressTV.text = text
            progressTV.visibility = View.VISIBLE
            d.setCancelable(false)
            d.setCanceledOnTouchOutside(false)
            d.show()
        }
    }

    companion object {
        var instance: DialogHolder? = null
    }
}
