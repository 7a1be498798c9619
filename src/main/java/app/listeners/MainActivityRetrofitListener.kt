/*
 * Stores a successful response body in preferences under extraDataKey. It sends no broadcast and
 * calls neither onDataUpdated nor onRequestFinished.
 */
package app.listeners

import app.data.EditorState
import okhttp3.ResponseBody
import retrofit2.Response
import com.talrivo.activities.MainActivity
import com.talrivo.retrofit.RetrofitHelper

internal class MainActivityRetrofitListener(private val activity: MainActivity) : RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: Response<ResponseBody>) {
        try {
            val responseBody = body.body()
            val bodyString = responseBody?.string()
            if (bodyString != null) {
                activity.prefs().putString(EditorState.extraDataKey, bodyString)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onError(code: Int) {
        // Only error code 1000 reaches handleRequestError; any exception it throws is printed.
        if (code == 1000) {
            try {
                activity.handleRequestError()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
