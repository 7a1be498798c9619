/*
 * Turns a tap into navigation, with the behaviour chosen by the mode given at construction. Mode 0
 * opens the sale screen from the main screen and then closes an alert dialog. Any other mode
 * closes a bottom sheet and opens either the sale screen or the plus screen, depending on whether
 * a sale is active. Both untyped constructor arguments are cast inside onClick, so their runtime
 * types must match the mode or the tap throws ClassCastException.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.appcompat.app.AlertDialog
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SaveTemplateActivity
import kotlin.jvm.internal.Ref

/**
 * target and extra hold different types per mode: a MainActivity and a Ref holding an AlertDialog
 * for 0, or a BottomSheetDialog and a SaveTemplateActivity otherwise.
 */
internal class ActionClickListener(
    private val target: Any,
    private val extra: Any,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val activity = target as MainActivity
                // The dialog is read from the Ref only when the tap happens, so it may be stored
                // in the Ref after this listener is built.
                val alertDialog = extra as Ref.ObjectRef<*>
                val intent = Intent(activity.applicationContext, SaleActivity::class.java)
                activity.startActivity(intent)
                (alertDialog.element as AlertDialog).dismiss()
            }
            else -> {
                val dialog1 = target as BottomSheetDialog
                val saveTemplateActivity = extra as SaveTemplateActivity
                // When isClickAllowed returns false the tap is ignored and the sheet stays open.
                if (AppConstants.utils.isClickAllowed()) {
                    dialog1.cancel()
                    val myApplication = MyApplication.instance()
                    if (myApplication.isSaleActive()) {
                        val i = Intent(saveTemplateActivity.getActivity(), SaleActivity::class.java)
                        i.putExtra(AppConstants.purchaseSourceKey, "Reminder_")
                        saveTemplateActivity.getActivity().startActivity(i)
                    } else {
                        val i = Intent(saveTemplateActivity.getActivity(), PlusActivity::class.java)
                        i.putExtra(AppConstants.purchaseSourceKey, "Reminder_")
                        saveTemplateActivity.getActivity().startActivity(i)
                    }
                }
            }
        }
    }
}
