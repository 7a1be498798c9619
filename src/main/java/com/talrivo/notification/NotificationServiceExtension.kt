/*
 * Handles each remote notification callback. It reads an optional "type" value from the
 * notification's data. A "sale" notification is dropped with event.a(null) while the app reports a
 * purchase. Any other notification is wrapped, given a ServiceContext built from it and the
 * context, and passed to event.a. Any exception in this path is printed and swallowed, which can
 * leave event.a uncalled.
 */
package com.talrivo.notification

import android.content.Context
import androidx.navigation.NavDeepLinkRequest
import com.onesignal.OneSignal
import com.onesignal.n1_2
import com.onesignal.o1_2
import com.onesignal.z1_2
import com.talrivo.MyApplication
import app.notification.ServiceContext

class NotificationServiceExtension : OneSignal.y_2 {

    override fun remoteNotificationReceived(context: Context, event: z1_2?) {

        // A null event is ignored entirely.
        if (event != null) {
            try {
                val notification = event.d
                if (notification != null) {
                    NavDeepLinkRequest(context)
                    notification.f()
                    var type = ""

                    val data = notification.i
                    // type stays empty when the data or its "type" key is missing, so only an
                    // explicit "sale" value takes the suppress branch.
                    if (data != null && data.has("type")) {
                        type = notification.i.getString("type")
                    }
                    // Sale notifications are suppressed for users who already purchased
                    if (type == "sale" && MyApplication.getInstance().isPurchased()) {
                        event.a(null)
                    } else {
                        val modified: o1_2 = n1_2(notification)
                        modified.a = ServiceContext(notification, context)
                        event.a(modified)
                    }
                } else {
                    // A null notification is passed on as null, the same call as a suppressed
                    // sale.
                    event.a(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
