/*
 * Reads a successful category response body as JSON into a CategoryItem and passes it to the
 * application object for storage, only when its status flag is true. Any parse or read exception
 * is caught and printed.
 */
package com.talrivo.main

import com.talrivo.MyApplication
import com.talrivo.pojos.CategoryItem
import com.talrivo.retrofit.RetrofitHelper

import app.core.util.PreferenceKeys

import okhttp3.ResponseBody

import retrofit2.Response

internal class CategoryCallback : RetrofitHelper.ResponseCallback {
    override fun onSuccess(body: Response<ResponseBody>) {
        try {
            // A missing body gives a null string; Gson then yields null, which fails the non-null
            // CategoryItem assignment and lands in the catch.
            val result = body.body()?.string()
            val mData: CategoryItem = PreferenceKeys.getGson().fromJson(result, CategoryItem::class.java)
            if (mData.status) {
                MyApplication.getInstance().saveCategory(mData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String?) {
    }
}
