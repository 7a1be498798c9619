package app.ads2

import app.data.EditorState
import com.talrivo.retrofit.RetrofitHelper

class ConfigResponseCallback(val config: AppConfig) :
    RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: retrofit2.Response<okhttp3.ResponseBody>) {
        try {
            // A null body throws; it is logged and nothing is stored.
            val data = body.body()!!.string()
            config.prefs.putString(EditorState.STORE_PREMIUM_AD_RESPONSE, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Errors leave any stored response unchanged.
     */
    override fun onError(statusCode: Int) {
    }
}
