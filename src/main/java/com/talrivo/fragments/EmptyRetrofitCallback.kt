package com.talrivo.fragments

import com.talrivo.retrofit.RetrofitHelper
import de.f0_2
import oe.v_2

/**
 * Ignores both success and failure of the request.
 */
internal class EmptyRetrofitCallback : RetrofitHelper.ResponseCallback {
    public override fun onSuccess(response: v_2<f0_2?>) {}
    public override fun onFailure(errorCode: Int) {}
}
