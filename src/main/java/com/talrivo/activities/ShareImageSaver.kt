/*
 * Downloads an image into the app cache folder "Rate" and records the saved file's path in
 * userData. execute runs doInBackground on the IO dispatcher, then clears job to signal completion
 * whether or not the download worked. doInBackground streams the bytes to cacheDir/Rate/imageName
 * and reports "true" or "false".
 */
package com.talrivo.activities

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareImageSaver(private val imageUrl: String?, private val imageName: String, private val userData: NavDeepLinkRequest, private val context: Context, private val job :MutableLiveData<String?>) {

    /**
     * LiveData's value setter must run on the main thread, so execute needs a main-thread
     * coroutine.
     */
    suspend fun execute() {
        // The "true"/"false" result is dropped here.
        withContext(Dispatchers.IO){doInBackground()}
        job.value = null
    }

    private fun doInBackground(): String? {
        return try {
            // A null or malformed imageUrl throws here and the catch returns "false".
            val url = URL(imageUrl)
            val connection: URLConnection = url.openConnection()
            connection.connect()
            val ins = url.openStream()
            val input: InputStream = BufferedInputStream(ins)
            // The image is cached under the "Rate" folder; its path is stored under a key chosen by image name
            val cw = ContextWrapper(context)
            val directory = File(cw.cacheDir, "Rate")
            val pathKey: String
            // Only the exact rate image name selects RATEIMAGEPATH; any other name gets
            // SHAREIMAGEPATH.
            if (imageName == AppConstants.rateImageName){
                if (!directory.exists()) {
                    directory.mkdirs()
                    directory.mkdir()
                }
                // The key is stored only after all bytes are copied, so it stays unset if the download
                // fails.
                pathKey = "RATEIMAGEPATH"
            } else {
                val cw = ContextWrapper(context)
                val directory = File(cw.cacheDir, "Rate")
                if (!directory.exists()) {
                    directory.mkdirs()
                    directory.mkdir()
                }
                pathKey = "SHAREIMAGEPATH"
            }

            val cw1 = ContextWrapper(context)
            val directory1 = File(cw1.cacheDir, "Rate")
            if (!directory1.exists()) {
                directory1.mkdirs()
                directory1.mkdir()
            }

            // An existing file of the same name is truncated and replaced.
            val output = FileOutputStream(directory1.absolutePath +"/" + imageName)
            val data = ByteArray(1024)
            var count: Int
            // read returns up to 1024 bytes, or -1 at end; writing only count bytes keeps the last
            // chunk exact, e.g. 2500 bytes arrive as 1024, 1024 and 452.
            while (input.read(data).also { count = it } != -1) {
                output.write(data, 0, count)
            }
            // flushing output
            output.close()
            // closing streams
            input.close()
            userData.putString(pathKey, directory1.absolutePath +"/" + imageName)
            "true"
        } catch (e: Exception) {
            e.printStackTrace()
            "false"
        }
    }
}
