/*
 * Reads a successful contents response as a TemplateItem, like the active-contents callback, but
 * stores it through saveFeaturedContent. It only saves when status is true, and exceptions are
 * caught and printed.
 */
package com.talrivo.main

import com.talrivo.MyApplication
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper

import app.core.util.PreferenceKeys

import okhttp3.ResponseBody

import retrofit2.Response

internal class FeaturedCallback : RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: Response<ResponseBody>) {
        try {
            val result = body.body()?.string()
            // A missing body gives a null string; Gson then yields null, which fails the non-null
            // TemplateItem assignment and lands in the catch.
            val mData: TemplateItem = PreferenceKeys.getGson().fromJson(result, TemplateItem::class.java)
            if (mData.status) {
                MyApplication.getInstance().saveFeaturedContent(mData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String?) {
    }
}
