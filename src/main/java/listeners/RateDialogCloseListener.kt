package listeners

import android.view.View
import app.data.AppConstants
import com.talrivo.activities.BaseActivity

/**
 * Close button of BaseActivity's rate promo sheet (kind 0): dismisses the sheet.
 */
class RateDialogCloseListener(private val activity: BaseActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Does nothing when rateDialog is null; other kinds are ignored.
            0 -> if (AppConstants.utils.isClickAllowed()) activity.rateDialog?.dismiss()
        }
    }
}
