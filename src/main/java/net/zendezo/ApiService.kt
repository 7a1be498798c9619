/*
 * Declares the Retrofit calls used to send form-encoded POSTs to a path under the base URL and to
 * fetch a response body by URL. Every call returns an unexecuted Call that the caller must enqueue
 * or execute.
 */
package net.zendezo

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * Retrofit URL-encodes the path value, so a slash inside it is escaped instead of adding a
     * segment.
     */
    @POST("{path}")
    @FormUrlEncoded
    fun postFile(@Path("path") path: String, @FieldMap parameters: HashMap<String, String>): Call<ResponseBody>

    @GET
    @Streaming
    fun getFile(@Url url: String): Call<ResponseBody>

    @GET
    fun getStream(@Url url: String): Call<ResponseBody>

    /** The same request as postFile, under the name several callers use. */
    @POST("{path}")
    @FormUrlEncoded
    fun get(@Path("path") path: String, @FieldMap parameters: HashMap<String, String>): Call<ResponseBody>
}
