/*
 * Deletes one reminder when the confirm row of the delete sheet is tapped. It removes the database
 * row, cancels the notification whose id is notificationAutoId as an Int, closes the sheet,
 * removes the list entry and notifies the adapter. It then broadcasts langRefreshPostPlusAction so
 * ResourceIds re-checks its empty state.
 */
package app.stickers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import app.data.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.MyApplication

class CancelReminderClickListener(
    private val reminderFragment: ResourceIds,
    private val position: Int,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        MyApplication.instance.dbHelper
            .deleteReminder(reminderFragment.reminders[position].notificationAutoId)
        val notificationManager =
            reminderFragment.requireActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(
            reminderFragment.reminders[position].notificationAutoId.toInt()
        )
        dialog.cancel()
        // position is fixed when the listener is built, so it must still index the same reminder.
        // removeAt runs before notifyItemRemoved so the adapter sees the shorter list.
        reminderFragment.reminders.removeAt(position)
        reminderFragment.reminderAdapter!!.notifyItemRemoved(position)
        // let the reminder screen refresh after the removal
        val intent = Intent()
        intent.action = AppConstants.utils!!.langRefreshPostPlusAction
        reminderFragment.activity!!.sendBroadcast(intent)
    }
}
