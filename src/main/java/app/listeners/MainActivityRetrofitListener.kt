package app.listeners

import app.data.EditorState
import app.http.ResponseBody
import app.network.ApiResponse
import com.talrivo.activities.MainActivity
import com.talrivo.retrofit.RetrofitHelper

/**
 * Stores extra data only; unlike the main data callback it sends no broadcast and marks no request
 * finished.
 */
internal class MainActivityRetrofitListener(private val activity: MainActivity) : RetrofitHelper.ResponseCallback {
    override fun onResponse(body: ApiResponse<ResponseBody>) {
        try {
            val responseBody = body.body
            val bodyString = responseBody?.readString()
            if (bodyString != null) {
                activity.prefs().h(EditorState.extraDataKey, bodyString)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onErrorCode(code: Int) {
        // Only code 1000 is handled; every other error code is ignored.
        if (code == 1000) {
            try {
                activity.handleRequestError()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
