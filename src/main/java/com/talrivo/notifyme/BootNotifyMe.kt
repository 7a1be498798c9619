/*
 * Reschedules stored reminders whenever this receiver gets a broadcast. The intent is not
 * inspected. It reads every row of the reminder table. For each row whose time is still ahead of
 * the current clock, it sets an RTC_WAKEUP alarm. The alarm broadcasts to NotificationPublisher
 * with the row's _id as the "notification_id" extra. Rows whose time has passed are skipped, not
 * fired late. The cursor and the database are closed on every normal exit, including when the
 * table is empty.
 */
package com.talrivo.notifyme

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talrivo.db.ReminderStructure
import app.db.StoryDatabaseHelper

class BootNotifyMe : BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        val db = StoryDatabaseHelper(context).writableDatabase
        var alarmManager: AlarmManager
        val cursor = db.rawQuery(
            "SELECT * FROM ${ReminderStructure.TABLE_NAME_REMINDER}",
            null
        )
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val time = cursor.getLong(cursor.getColumnIndex("time"))
                val squareDetailId =
                    cursor.getInt(cursor.getColumnIndex("_id"))
                // Example: a reminder stored for one minute from now is scheduled, and one from an
                // hour ago is left alone.
                if (time > System.currentTimeMillis()) {

                    val notificationId = squareDetailId.toString()
                    alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val notificationIntent = Intent(context, NotificationPublisher::class.java)
                    notificationIntent.putExtra("notification_id", notificationId)
                    // The request code is the row _id, so reminder 7 uses code 7. Each reminder
                    // keeps its own PendingIntent. FLAG_UPDATE_CURRENT refreshes an existing one
                    // for the same id instead of creating a second.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        notificationId.toInt(),
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        time,
                        pendingIntent
                    )
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        time,
                        pendingIntent
                    )
                }
            }
        }
        // The cursor is closed before the database it reads from.
        cursor.close()
        db.close()
    }
}
