/*
 * Sends fire-and-forget POST requests for a template id (like, dislike, view, zip download)
 * through a Retrofit client with one fixed base URL, and builds the shared parameter map of token,
 * optional unique_token and timestamp. Each action method makes a fresh helper, builds parameters
 * on it and passes the call to that helper's enqueue. enqueue stores the callback in a field and
 * reports onSuccess only for status 200, and onError otherwise. Answers run on the main looper.
 * When the talrivo.backend system property parses as a URL, an interceptor added before the client
 * is built rewrites the scheme, host and port of every request.
 */
package com.talrivo.retrofit

import android.accounts.NetworkErrorException
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.navigation.NavDeepLinkRequest
import com.google.gson.Gson
import com.talrivo.MyApplication
import net.zendezo.ApiService
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.data.EditorState
import java.io.IOException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RetrofitHelper {
    /**
     * The getter gets a different JVM name because a Kotlin property named apiService would
     * otherwise compile to getApiService(), clashing with the explicit getApiService() below.
     */
    @get:JvmName("apiServiceValue")
    var apiService: ApiService
        private set
    /**
     * The token is cached after the first non-empty fetch, and empty means not fetched yet. If
     * show() returns an empty string, the next buildParams call asks again.
     */
    private var token: String = ""
    /**
     * This holds the callback of the latest enqueue on this instance, read only when an answer
     * arrives. The action methods each use a new helper, so each of their helpers holds one
     * callback.
     */
    private var callback: ResponseCallback? = null

    init {
        val clientBuilder = OkHttpClient().newBuilder()
            .connectTimeout(10000, TimeUnit.SECONDS)
            .readTimeout(10000, TimeUnit.SECONDS)
            .writeTimeout(10000, TimeUnit.SECONDS)
        // The interceptor is added only when the property is set and parses as a URL; otherwise
        // requests go to the base URL unchanged.
        hostOverride()?.let { clientBuilder.addInterceptor(HostOverrideInterceptor(it)) }
        val retrofit: Retrofit? = Retrofit.Builder()
            .baseUrl("https://backend.example/api/applications/")
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            // Answers reach the callers on the main thread, as Retrofit does on a device (its
            // platform check sees a JVM, not Dalvik, under Robolectric).
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
        // The generated implementation is what getApi and getApiService return.
        apiService = retrofit!!.create(ApiService::class.java!!)
    }

    class DislikeCallback : ResponseCallback {
        override fun onSuccess(body: Response<ResponseBody>) {
        }

        override fun onError(code: Int) {
        }

    }


    /**
     * An empty id returns before any request is made. Errors thrown while building parameters or
     * the call, such as a null application holder in buildParams, are caught and printed, so the
     * caller never sees them.
     */
    fun dislike(templateId: String) {
        try {
            if (templateId.isEmpty()) {
                return
            }
            val retrofitHelper = RetrofitHelper()
            val hashMap = retrofitHelper.buildParams()
            retrofitHelper.enqueue(
                retrofitHelper.getApi().postFile("dislikes/" + templateId, hashMap),
                DislikeCallback()
            )

        } catch (e2: Exception) {
            e2.printStackTrace()
        }


    }

    fun downloadZip(str: String) {
        try {
            if (str.isEmpty()) {
                return
            }
            val retrofitHelper = RetrofitHelper()
            val hashMap = retrofitHelper.buildParams()
            // For str "abc" the path is "downloads/abc/zip_wp_upload", resolved against the base
            // URL.
            retrofitHelper.enqueue(
                retrofitHelper.getApi().postFile("downloads/" + str + "/zip_wp_upload", hashMap),
                ZipDownloadCallback()
            )

        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
        }
    }

    class ZipDownloadCallback : ResponseCallback {
        override fun onSuccess(body: Response<ResponseBody>) {
            try {
                // The body is closed to release the connection. A null body throws at !!, and the
                // catch prints it.
                val response1: ResponseBody = body.body()!!
                response1.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onError(code: Int) {
        }

    }

    /**
     * onSuccess receives only status 200. onError receives the HTTP status code, or -1 when no
     * response arrived.
     */
    interface ResponseCallback {
        fun onSuccess(body: Response<ResponseBody>)
        fun onError(code: Int)
    }

    class ViewCallback : ResponseCallback {
        override fun onSuccess(body: Response<ResponseBody>) {

        }

        override fun onError(code: Int) {

        }
    }

    class LikeCallback : ResponseCallback {
        override fun onSuccess(body: Response<ResponseBody>) {
        }

        override fun onError(code: Int) {

        }
    }


    /**
     * The map is rebuilt on every call. "t" is System.currentTimeMillis() as a decimal string, so
     * two calls in different milliseconds differ.
     */
    fun buildParams(): HashMap<String, String> {
        val hashMap: HashMap<String, String> = HashMap()
        if (TextUtils.isEmpty(token)) {
            token = show()
        }
        hashMap["token"] = token
        // holder and getInstance() are dereferenced with !!, so a null there throws. A null
        // context only skips unique_token.
        if (MyApplication.holder!!.getInstance()!!.context != null) {
            val context: Context = MyApplication.holder!!.getInstance()!!.context!!
            val EDITOR_STATE = EditorState
            val TOKEN_KEY: String = EDITOR_STATE.ANDROID_DEVICE_TOKEN
            val str: String? = NavDeepLinkRequest(context).getString(TOKEN_KEY)
            // unique_token is added only when the stored value is non-null and non-empty;
            // otherwise the map has just token and t.
            if (str != null && str.isNotEmpty()) {
                val context1: Context = MyApplication.holder!!.getInstance()!!.context!!
                hashMap["unique_token"] = NavDeepLinkRequest(context1).getString(TOKEN_KEY)!!
            }
        }
        hashMap["t"] = System.currentTimeMillis().toString()
        return hashMap
    }


    fun like(templateId: String) {
        try {
            if (templateId.isEmpty()) {
                return
            }
            val retrofitHelper = RetrofitHelper()
            val hashMap = retrofitHelper.buildParams()
            retrofitHelper.enqueue(
                retrofitHelper.getApi().postFile("likes/" + templateId, hashMap),
                LikeCallback()
            )

        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
        }

    }


    /**
     * For str "id" and value "7" this gives {"key":"id","condition":"=","value":"7"}. With
     * org.json, putting a null str leaves "key" out.
     */
    fun buildCondition(str: String?, value: String): JSONObject {
        val jSONObject: JSONObject = JSONObject()
        jSONObject.put("key", str)
        jSONObject.put("condition", "=")
        jSONObject.put("value", value)
        return jSONObject
    }

    fun view(templateId: String) {
        try {
            if (templateId.isEmpty()) {
                return
            }
            val retrofitHelper = RetrofitHelper()
            val hashMap = retrofitHelper.buildParams()
            retrofitHelper.enqueue(
                retrofitHelper.getApi().postFile("views/" + templateId, hashMap),
                ViewCallback()
            )

        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
        }

    }


    // Request token provided by native code
    private external fun show(): String
    /**
     * Retrofit runs the call asynchronously. Enqueuing a Call that was already executed or
     * enqueued throws IllegalStateException in the caller.
     */
    fun enqueue(call: Call<ResponseBody>, callback: ResponseCallback?) {
        this.callback = callback
        call.enqueue(object: retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only exactly 200 counts as success, so 201 or 204 go to onError. The success
                // body is left open for the callback to close.
                if (response.code() == 200) {
                    val callback: ResponseCallback? = this@RetrofitHelper.callback
                    if (callback != null) {
                        callback.onSuccess(response)
                    }
                } else {
                    try {
                        // Retrofit leaves body() null for codes outside 200–299, so this close
                        // acts only on other 2xx codes.
                        val body: ResponseBody? = response.body()
                        body?.close()
                        val callback: ResponseCallback? = this@RetrofitHelper.callback
                        if (callback != null) {
                            callback.onError(response.code())
                        }
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                        val callback: ResponseCallback? = this@RetrofitHelper.callback
                        if (callback != null) {
                            val intValue: Int = response.code()
                            e2.message
                            callback.onError(intValue)
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        val callback: ResponseCallback? = this@RetrofitHelper.callback
                        if (callback != null) {
                            val intValue: Int = response.code()
                            e.message
                            callback.onError(intValue)
                        }

                    }

                }

            }


            override fun onFailure(call: Call<ResponseBody>, th: Throwable) {
                if (!(th is NetworkErrorException || th is ParseException || th is TimeoutException || th is UnknownHostException)) {
                    if (th is Exception) {
                        th.message
                    }
                }

                // Every transport failure, whatever its type, reaches onError as -1, which no HTTP
                // status uses.
                val callback: ResponseCallback? = this@RetrofitHelper.callback
                if (callback != null) {
                    callback.onError(-1)
                }

            }
        })
    }


    fun getApi(): ApiService {
        return apiService
    }

    // Other names callers use for the members above.
    fun getApiService(): ApiService = getApi()
    fun getDefaultParams(): HashMap<String, String> = buildParams()
    /**
     * The favourite aliases post to "likes/" and "dislikes/" respectively.
     */
    fun addFavourite(templateId: String) = like(templateId)
    fun removeFavourite(templateId: String) = dislike(templateId)

    /**
     * Sends every request of this helper's client (the backend, the country lookup and the file
     * URLs) to the host given by the system property talrivo.backend, keeping path and query.
     * Used to run the app against the local stand-in server; without the property nothing changes.
     */
    class HostOverrideInterceptor(private val target: HttpUrl) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }

    companion object {
        /**
         * A value that HttpUrl.parse cannot read gives null, and then no interceptor is installed.
         */
        const val HOST_OVERRIDE_PROPERTY = "talrivo.backend"

        /** The stand-in host from the talrivo.backend system property, or null when unset. */
        @JvmStatic
        fun hostOverride(): HttpUrl? = System.getProperty(HOST_OVERRIDE_PROPERTY)?.let { HttpUrl.parse(it) }
    }
}
