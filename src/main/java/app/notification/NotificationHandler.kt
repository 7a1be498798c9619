/*
 * Handles taps on OneSignal notifications. It reads a "type" value from the notification's extra
 * data and opens SplashActivity with extras that describe the screen. For "template" it first
 * fetches the content record through RetrofitHelper and attaches the parsed Data when the request
 * works. "search" passes the tag on. Any other type opens with just the screen name. Failures are
 * printed and swallowed.
 */
package app.notification

import android.content.Intent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.talrivo.MyApplication
import com.talrivo.activities.SplashActivity
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import retrofit2.Response
import org.json.JSONArray
import org.json.JSONObject
import androidx.core.content.ContextCompat
import app.data.AppConstants

class NotificationHandler(val application: MyApplication) : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(oSNotification: OSNotificationOpenedResult?) {
        try {
            if (oSNotification != null) {
                val data = oSNotification.notification.additionalData
                // When additionalData is null or lacks "type", screen is set empty and takes the
                // else branch.
                val screen =
                    if (data != null && data.has("type")) oSNotification
                        .notification.additionalData.getString("type") else ""
                when (screen) {
                    "template" -> {
                        // getString throws if content_id is missing, and the catch below then
                        // drops the tap without opening any screen.
                        val contentId = oSNotification.notification.additionalData
                            .getString("content_id")
                        fetchTemplate(contentId, screen)
                    }
                    "search" -> {
                        val tag = oSNotification.notification.additionalData
                            .getString("tag")
                        openScreen(screen, null, tag)
                    }
                    else -> openScreen(screen, null, null)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun fetchTemplate(contentId: String, type: String) {
        try {
            val retrofitHelper = RetrofitHelper()
            // The default params get a "where" entry: a JSON array of two conditions, status 1 and
            // scheduled 0, turned into a string.
            val map = retrofitHelper.getDefaultParams()
            val jsonArray = JSONArray()
            jsonArray.put(retrofitHelper.buildCondition("status", "1"))
            jsonArray.put(retrofitHelper.buildCondition("scheduled", "0"))
            map["where"] = jsonArray.toString()
            // The !! throws if get returns null. The outer catch then swallows that exception and
            // no screen opens.
            retrofitHelper.enqueue(
                retrofitHelper.getApiService().get("contents/$contentId", map)!!,
                object : RetrofitHelper.ResponseCallback {
                    override fun onSuccess(response: Response<ResponseBody>) {
                        var dataBean: Data? = null
                        try {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val result = responseBody.string()
                                val jsonObject = JSONObject(result)
                                // Data is parsed only if the response is a non-empty object whose
                                // status is true. Otherwise dataBean stays null and the screen
                                // still opens without it.
                                if (jsonObject.length() > 0 && jsonObject.getBoolean("status")) {
                                    val gson = AppConstants.utils.buildDefaultConfig()
                                    dataBean = gson.fromJson(
                                        jsonObject.getJSONObject("data").toString(),
                                        Data::class.java
                                    )
                                }
                                // The body is closed only after parsing succeeds. If parsing
                                // throws, both close and openScreen are skipped.
                                responseBody.close()
                            }
                            // A null body also reaches this line, so the screen opens with no
                            // data.
                            openScreen(type, dataBean, null)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    // An HTTP error still opens the screen, only without Data, and statusCode is
                    // not used.
                    override fun onError(statusCode: Int) {
                        try {
                            openScreen(type, null, null)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun openScreen(screen: String?, data: Data?, tag: String?) {
        try {
            val intent = Intent(application, SplashActivity::class.java)
            intent.putExtra("screen", screen)
            if (data != null) {
                intent.putExtra("dataBean", data)
            }
            // A non-null tag is always passed on, but activityName is set only for a non-empty
            // tag. For example, an empty tag gives just the tag extra.
            if (tag != null) {
                if (tag.isNotEmpty()) {
                    intent.putExtra("activityName", "search")
                }
                intent.putExtra("tag", tag)
            }
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // addFlags keeps the flags set above and adds to them. With NEW_TASK, CLEAR_TASK
            // clears the existing task before SplashActivity starts.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            ContextCompat.startActivity(application, intent, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
