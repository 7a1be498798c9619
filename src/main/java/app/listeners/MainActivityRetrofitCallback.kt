/*
 * Handles the main-data response. A successful body is saved in preferences under mainDataKey,
 * announced by a broadcast whose action is that same key, and then reported through
 * MainActivity.onDataUpdated. onRequestFinished is called after every success and every error.
 */
package app.listeners

import android.content.Intent
import app.data.EditorState
import okhttp3.ResponseBody
import retrofit2.Response
import com.talrivo.activities.MainActivity
import com.talrivo.retrofit.RetrofitHelper

internal class MainActivityRetrofitCallback(private val activity: MainActivity) : RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: Response<ResponseBody>) {
        try {
            val responseBody = body.body()
            // An OkHttp response body can be read only once; a null body skips storing,
            // broadcasting and the update call.
            val bodyString = responseBody?.string()
            if (bodyString != null) {
                activity.prefs().putString(EditorState.mainDataKey, bodyString)
                val myIntent = Intent()
                myIntent.action = EditorState.mainDataKey
                activity.sendBroadcast(myIntent)
                MainActivity.onDataUpdated(activity)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // In a finally, so an exception while storing or broadcasting still ends the request.
            MainActivity.onRequestFinished(activity)
        }
    }

    override fun onError(code: Int) {
        // The request is marked finished before error handling; only code 1000 reaches
        // handleRequestError, and other codes are ignored.
        MainActivity.onRequestFinished(activity)
        if (code == 1000) {
            try {
                activity.handleRequestError()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
