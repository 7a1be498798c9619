/*
 * Reads a successful contents response body as JSON into a TemplateItem and stores it on the
 * application object through saveContent, only when its status flag is true. Exceptions are caught
 * and printed.
 */
package com.talrivo.main

import com.talrivo.MyApplication
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper

import app.core.util.PreferenceKeys

import okhttp3.ResponseBody

import retrofit2.Response

internal class ContentCallback : RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: Response<ResponseBody>) {
        try {
            val result = body.body()?.string()
            // A missing body gives a null string; Gson then yields null, which fails the non-null
            // TemplateItem assignment and lands in the catch.
            val mData: TemplateItem = PreferenceKeys.getGson().fromJson(result, TemplateItem::class.java)
            if (mData.status) {
                MyApplication.getInstance().saveContent(mData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String?) {
    }
}
