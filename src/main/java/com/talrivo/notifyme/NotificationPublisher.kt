/*
 * Receives a reminder broadcast, reads that reminder's row and posts a notification built from it.
 * onReceive does the lookup and closes the cursor and database before it hands plain values to
 * post. post sets up the channel, the tap intent and the builder, and loadPicture supplies a
 * scaled-down bitmap of the row's image path. Both the PendingIntent request code and the
 * notification id come from the numeric reminder id.
 */
package com.talrivo.notifyme

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.talrivo.R
import com.talrivo.activities.SplashActivity
import com.talrivo.db.ReminderStructure
import app.db.StoryDatabaseHelper
import java.io.File

/**
 * Fired by the reminder alarm (NotificationAlarms, BootNotifyMe) with "notification_id", the row
 * _id of the reminder: posts its notification, whose tap opens SplashActivity with _id, image,
 * templateWidth and templateHeight.
 */
class NotificationPublisher : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the id does nothing.
        val notificationId = intent.getStringExtra("notification_id") ?: return
        try {
            val db = StoryDatabaseHelper(context).readableDatabase
            val cursor = db.rawQuery(
                "SELECT * FROM ${ReminderStructure.TABLE_NAME_REMINDER} WHERE _id = ?",
                arrayOf(notificationId)
            )
            if (cursor.moveToFirst()) {
                val title = cursor.getString(cursor.getColumnIndexOrThrow("title")) ?: ""
                val content = cursor.getString(cursor.getColumnIndexOrThrow("content")) ?: ""
                val imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath")) ?: ""
                // Width and height are stored as text; anything that is not a whole number becomes
                // 0.
                val width = cursor.getString(cursor.getColumnIndexOrThrow("image_width"))?.toIntOrNull() ?: 0
                val height = cursor.getString(cursor.getColumnIndexOrThrow("image_height"))?.toIntOrNull() ?: 0
                val color = cursor.getInt(cursor.getColumnIndexOrThrow("color"))
                // Null when the column is empty or not a number, which leaves the lights off on
                // both the channel and the builder.
                val ledColor = cursor.getString(cursor.getColumnIndexOrThrow("led_color"))?.toIntOrNull()
                val smallIcon = cursor.getInt(cursor.getColumnIndexOrThrow("small_icon"))
                cursor.close()
                db.close()
                post(context, notificationId, title, content, imagePath, width, height, color, ledColor, smallIcon)
            } else {
                cursor.close()
                db.close()
            }
        } catch (e: Exception) {
            // A missing column (getColumnIndexOrThrow) or a database error is printed, and the
            // broadcast ends without a notification.
            e.printStackTrace()
        }
    }

    private fun post(
        context: Context, notificationId: String, title: String, content: String, imagePath: String,
        width: Int, height: Int, color: Int, ledColor: Int?, smallIcon: Int
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later, importance and lights come from this channel; the builder's
            // priority and setLights matter only below that. An empty title names the channel by
            // its id.
            val channel = NotificationChannel(CHANNEL_ID, title.ifEmpty { CHANNEL_ID }, NotificationManager.IMPORTANCE_HIGH)
            if (ledColor != null) {
                channel.enableLights(true)
                channel.lightColor = ledColor
            }
            manager.createNotificationChannel(channel)
        }
        val open = Intent(context, SplashActivity::class.java)
            .putExtra("_id", notificationId)
            .putExtra("image", imagePath)
            .putExtra("templateWidth", width)
            .putExtra("templateHeight", height)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // A reminder id that is not a number uses request code 0, so all such reminders share one
        // PendingIntent, and FLAG_UPDATE_CURRENT gives it the latest extras.
        val pending = PendingIntent.getActivity(
            context, notificationId.toIntOrNull() ?: 0, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A smallIcon of 0 or less falls back to the launcher icon.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (smallIcon > 0) smallIcon else R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setColor(color)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pending)
        val picture = loadPicture(imagePath)
        if (picture != null) {
            builder.setLargeIcon(picture)
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(picture))
        }
        if (ledColor != null) builder.setLights(ledColor, 1000, 1000)
        // The same numeric id serves as the notification id, so posting a reminder again replaces
        // its earlier notification instead of adding another.
        manager.notify(notificationId.toIntOrNull() ?: 0, builder.build())
    }

    /** The saved work, scaled down to at most about 1024 px on its longer side. */
    private fun loadPicture(path: String): Bitmap? {
        if (path.isEmpty() || !File(path).exists()) return null
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample size until both sides fit within 1024: a 3000 x 2000 image stops at
        // sample 4 and decodes as 750 x 500. If the bounds decode fails, the sizes are -1, sample
        // stays 1 and the second decode returns null.
        while (bounds.outWidth / sample > 1024 || bounds.outHeight / sample > 1024) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    companion object {
        const val CHANNEL_ID = "reminders"
    }
}
