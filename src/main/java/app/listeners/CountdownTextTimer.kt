/*
 * Drives a one-second countdown that writes hours, minutes and seconds into up to three optional
 * text views and saves the elapsed time to preferences on every tick. When the countdown ends, it
 * closes the activity's timer dialog if that dialog is showing and broadcasts
 * AppConstants.R_INAPP_TIME_OFF, but only when the dialog exists.
 */
package app.listeners

import android.content.Intent
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.activities.BaseActivity
import app.data.AppConstants

class CountdownTextTimer(
    millisInFuture: Long,
    val activity: BaseActivity,
    val hoursTvTimer: AppCompatTextView?,
    val minutesTvTimer: AppCompatTextView?,
    val secondsTvTimer: AppCompatTextView?
) : CountDownTimer(millisInFuture, 1000) {

    val totalTimerTime = millisInFuture

    override fun onFinish() {
        try {
            if (activity.timerDialog != null) {
                if (activity.timerDialog!!.isShowing) {
                    activity.timerDialog!!.dismiss()
                }
                val saleIntent = Intent().apply { action = AppConstants.R_INAPP_TIME_OFF }
                activity.sendBroadcast(saleIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        try {
            // Elapsed time is saved rather than remaining time, so totalTimerTime minus the stored
            // value gives what was left at the last tick.
            val elapsedTime = totalTimerTime - millisUntilFinished
            activity.getPrefs().putLong(AppConstants.PREFS_TIMER_VALUE, elapsedTime)
            val seconds = millisUntilFinished / 1000
            // For example, 3,725,000 ms left gives hours 1, minutes 62 % 60 = 2 and seconds 3725 %
            // 60 = 5, shown as 01, 02 and 05; hours never wrap.
            val minutes = millisUntilFinished / (1000 * 60) % 60
            val hours = millisUntilFinished / (1000 * 60 * 60)

            hoursTvTimer?.text = if (hours < 10) "0$hours" else hours.toString()
            minutesTvTimer?.text = if (minutes < 10) "0$minutes" else minutes.toString()
            secondsTvTimer?.text = if (seconds % 60 < 10) "0${seconds % 60}" else (seconds % 60).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
