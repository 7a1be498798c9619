package com.talrivo.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.MyApplication
import com.talrivo.R
import app.alarm.NotificationAlarms
import app.data.AppConstants
import app.listeners.ActionClickListener5
import app.listeners.ActivityInitRunnable
import app.listeners.MainUpdateRunnable
import java.util.Calendar

/**
 * Opened from a reminder notification (through SplashActivity) with "_id", "image",
 * "templateWidth" and "templateHeight": shows the saved work, shares it, and lets the reminder be
 * moved to another date and time. The setup itself is ActivityInitRunnable's default branch.
 */
class ReminderTemplateActivity : BaseActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    @JvmField
    var reminderId: Int = -1
    @JvmField
    var imagePath: String = ""
    @JvmField
    var templateWidth: Int = 0
    @JvmField
    var templateHeight: Int = 0
    @JvmField
    var year: Int = 0
    @JvmField
    var month: Int = 0
    @JvmField
    var day: Int = 0
    /** Date and time being picked for the reminder. */
    var calendar: Calendar = Calendar.getInstance()
    /** Path of the image the preview shows. */
    @JvmField
    var previewImage: String = ""
    /** Set when the user leaves to share, so the screen is refreshed on return. */
    @JvmField
    var shouldRefresh: Boolean = false

    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_template)
        // ActivityInitRunnable does the setup from the intent extras. previewImage copies
        // imagePath only after it, so this call has to stay first.
        ActivityInitRunnable(this, 2).run()
        previewImage = imagePath
        findViewById<View>(R.id.relativeLayoutSetDate)?.setOnClickListener(ActionClickListener5(this, 1))
        if (!MyApplication.instance.isPremium()) reloadData()
    }

    override fun onPause() {
        // reloadData clears this flag again, so it stays set only until the banner is asked for
        // anew.
        shouldRefresh = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        handler.post(MainUpdateRunnable(this, 1))
    }

    override fun onDestroy() {
        // This drops the MainUpdateRunnable posted in onResume, so it cannot run after destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** The banner for users without Plus; asked again when the user comes back from sharing. */
    fun reloadData() {
        shouldRefresh = false
        try {
            val holder = findViewById<ConstraintLayout>(R.id.adHolderLayout) ?: return
            if (getUserData().getInt("AD_STATUS") == 1 || getUserData().getInt("AD_STATUS") == 2) {
                MyApplication.instance.getAdmobUtils().loadBanner(
                    holder, getString(R.string.admob_banner_after_save), getString(R.string.facebook_banner_after_save)
                )
            } else {
                MyApplication.instance.getFacebookAdUtils().loadBanner(holder, getString(R.string.facebook_banner_after_save))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * DatePicker months run from 0, the same as Calendar.MONTH, so no shift is needed (January is
     * 0).
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        this.year = year
        this.month = month
        this.day = dayOfMonth
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // The time picker opens on the hour and minute already in calendar, in 12-hour view
        // (false).
        val timePickerDialog = TimePickerDialog(
            this, this,
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false
        )
        // The time picker cannot be dismissed, so a picked date always goes on to a time and to
        // onTimeSet.
        timePickerDialog.setCancelable(false)
        timePickerDialog.show()
    }

    /** A time in the future moves this reminder's alarm there; a past time is refused. */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        val root = findViewById<View>(R.id.layoutTemplate)
        // A reminderId of -1 means no id came in, so nothing is rescheduled. Seconds and
        // milliseconds keep the values from when calendar was made, so a pick in the current
        // minute can land either side of now.
        if (calendar.timeInMillis > System.currentTimeMillis() && reminderId != -1) {
            val id = reminderId.toString()
            // The old alarm is cancelled before the stored time changes and the new alarm is set.
            // Both calls key on the id as a string.
            NotificationAlarms.cancelAlarm(getActivityContext(), id)
            MyApplication.instance.getDbHelper().updateReminderTime(id, calendar.timeInMillis)
            NotificationAlarms.scheduleAlarm(getActivityContext(), id, calendar.timeInMillis)
            AppConstants.utils.showSnackbar(root, getString(R.string.you_ll_be_notified_on_time))
            // The broadcast lets reminder lists elsewhere pick up the new time.
            sendBroadcast(Intent(AppConstants.updateReminderAction))
        } else {
            AppConstants.utils.showSnackbar(root, getString(R.string.you_can_not_pick))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_FLAG = 0
        const val DEFAULT_INDEX = 0
        const val requestCode = 0
        const val clinitMarker = 0
    }
}
