/*
 * Schedules and cancels wall-clock wakeup alarms that broadcast to NotificationPublisher, keyed by
 * a numeric notification id string. Both paths build an equivalent PendingIntent using the id as
 * the request code. Intent extras play no part in PendingIntent matching, so cancelAlarm finds the
 * alarm that scheduleAlarm set for the same id.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.talrivo.notifyme.NotificationPublisher

class NotificationAlarms {

    companion object AlarmHelper {
        /**
         * Puts the separator only between items, so ["a","b","c"] gives "a__,__b__,__c" and an
         * empty array gives "".
         */
        fun join(parts: Array<String>): String {
            var result = ""

            for (i in parts.indices) {
                result += parts[i]

                if (i < parts.size - 1) {
                    result += "__,__"
                }
            }
            return result
        }

        fun cancelAlarm(context: Context, notificationId: String) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, NotificationPublisher::class.java)

            // toInt throws NumberFormatException for a non-numeric id, so ids must be decimal
            // integer strings.
            val pending = PendingIntent.getBroadcast(
                context, notificationId.toInt(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            alarmManager.cancel(pending)
        }

        fun scheduleAlarm(context: Context, notificationId: String, epoch: Long) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, NotificationPublisher::class.java)

            // FLAG_UPDATE_CURRENT replaces this extra on any existing matching PendingIntent, so
            // the latest id is the one delivered.
            intent.putExtra("notification_id", notificationId)
            val pending = PendingIntent.getBroadcast(
                context, notificationId.toInt(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // RTC_WAKEUP reads epoch as wall-clock milliseconds and wakes the device when it
            // fires.
            alarmManager[AlarmManager.RTC_WAKEUP, epoch] = pending
            alarmManager[AlarmManager.RTC_WAKEUP, epoch] = pending
        }
    }
}
