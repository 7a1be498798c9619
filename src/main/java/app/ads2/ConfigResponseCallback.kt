package app.ads2

import app.data.EditorState
import com.talrivo.retrofit.RetrofitHelper

class ConfigResponseCallback(val config: AppConfig) :
    RetrofitHelper.ResponseCallback {
    override fun onResponse(body: oe.v_2<de.f0_2>) {
        try {
            // A null b throws; it is logged and nothing is stored.
            val data = body.b!!.i()
            config.prefs.h(EditorState.STORE_PREMIUM_AD_RESPONSE, data)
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
