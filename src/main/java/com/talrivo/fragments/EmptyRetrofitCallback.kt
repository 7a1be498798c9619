/*
 * Implements RetrofitHelper.ResponseCallback with empty onSuccess and onError, so a request's
 * outcome is ignored.
 */
package com.talrivo.fragments

import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import retrofit2.Response

internal class EmptyRetrofitCallback : RetrofitHelper.ResponseCallback {
    public override fun onSuccess(response: Response<ResponseBody>) {}
    public override fun onError(errorCode: Int) {}
}
