/*
 * Downloads the file that a Data maps to into the image directory on one AsyncTask, then unpacks
 * it as a zip into that same directory on a second task started from the first one's
 * onPostExecute. Progress reaches the listener as state codes: 1 when the download starts and for
 * each chunk, 2 when unzipping starts, 3 on success and -1 on any failure. The outer fields
 * currentData, filePath and cancelled are shared by both tasks and are single slots, so a second
 * download overwrites them while an earlier one is still reporting. listener must be set before
 * download is called, because every callback dereferences it with !!.
 */
package net.zendezo

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.talrivo.pojos.Data
import app.data.FileStore
import mapper.DataFieldsMapper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

class FileDownloader(context: Context) {
    /**
     * Resolved once at construction, and used both as the download folder and as the unzip target.
     */
    var baseDir: String = FileStore.getImageDir(context).absolutePath

    var listener: DownloadListener? = null
    var cancelled: Boolean = false
    var currentData: Data? = null
    var filePath: String? = null

    interface DownloadListener {
        fun onStateChanged(d: Data?, state: Int)
    }

    /**
     * Only raises the flag. DownloadTask checks it before writing each chunk and UnzipTask checks
     * it once before extracting, and both tasks clear it again in their pre and post steps.
     */
    fun cancel() {
        try {
            this.cancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Throws RuntimeException when the folder is missing and mkdirs fails.
     */
    fun ensureDir(dir: File) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw RuntimeException("Can not create dir $dir")
            }
        }
    }

    fun download(d: Data) {
        try {
            currentData = d
            val url = DataFieldsMapper.instance.toUrl(d)

            // The file name is everything after the last slash, so a URL ending in
            // "files/pack.zip" saves as "pack.zip". When there is no slash, lastIndexOf gives -1,
            // index becomes 0 and the whole URL is used.
            val index: Int = url.lastIndexOf('/') + 1
            val fileName: String = url.substring(index)

            filePath = "$baseDir/$fileName"
            // Parameters are passed in the order URL, target file path, base directory.
            DownloadTask().execute(url, filePath, baseDir)
        } catch (e: Exception) {
            // Errors from the mapper or from starting the task are only printed, and the listener
            // is not told.
            e.printStackTrace()
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class DownloadTask : AsyncTask<String, String, String>() {
        var returnStr = ""

        override fun doInBackground(vararg params: String): String {

            try {

                val url = URL(params[0])
                // The connection is wrapped for Firebase Performance monitoring and opened here to
                // read the content length. The body itself is read through a separate stream
                // opened on the same URL.
                val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                urlConnection.connect()

                val lengthOfFile = urlConnection.contentLength
                val input = BufferedInputStream(FirebasePerfUrlConnection.openStream(url))
                val output = FileOutputStream(params[1])

                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                // Each pass reads up to 1024 bytes and leaves -1 in count when the stream ends.
                while (input.read(data).also { count = it } != -1) {
                    total += count.toLong()
                    // publishing the progress....
                    // After this, onProgressUpdate will be called
                    if (cancelled) {
                        // Cancellation is checked before the chunk just read is written. The
                        // partial file is closed and deleted, and "false" is returned so
                        // onPostExecute reports -1.
                        output.flush()
                        output.close()
                        input.close()

                        // cancel the parent
                        cancelled = true

                        // remove unfinished download file
                        if (File(params[1]).exists())
                            File(params[1]).delete()

                        return "false"
                    }

                    // The percentage comes from the bytes read so far, for example 512000 of
                    // 1024000 bytes gives 50.
                    publishProgress("" + (total * 100 / lengthOfFile).toInt())
                    output.write(data, 0, count)
                }
                output.close()
                input.close()
                returnStr = "true"

            } catch (e: Exception) {
                e.printStackTrace()
                // Any network or file error turns into "false", which onPostExecute reports as
                // state -1.
                returnStr = "false"
            }

            return returnStr
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            //reset to false
            cancelled = false

            // On success the archive at filePath is unzipped into baseDir. Because the shared
            // field is used here, a later download call changes which file gets unpacked.
            if (result.equals("true", ignoreCase = true)) {
                try {
                    UnzipTask().execute(filePath, baseDir)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else {
                // notify error
                listener!!.onStateChanged(currentData, -1)
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            cancelled = false

            // notify started
            listener!!.onStateChanged(currentData, 1)
        }

        /**
         * Each published chunk reports state 1 again, the same code used for the start.
         */
        override fun onProgressUpdate(vararg progress: String?) {
            super.onProgressUpdate(*progress)
            val percent = progress[0]!!.toInt()
            // notify progress
            listener!!.onStateChanged(currentData, 1)
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class UnzipTask : AsyncTask<String, Void, Boolean>() {

        /**
         * params holds the archive path followed by the target directory. The archive is read
         * twice: first entry by entry through ZipFile and extractEntry, then streamed through
         * unzip, which writes the file contents. Any exception makes the task return false.
         */
        override fun doInBackground(vararg params: String): Boolean? {
            val file = params[0]
            val directory = params[1]
            val f = File(file)
            try {

                val zipFile = ZipFile(f)
                val e = zipFile.entries()

                // Cancellation is checked only once, before any entry is handled. When it is set,
                // the downloaded archive is deleted.
                if (cancelled) {
                    // cancel the parent
                    cancelled = true

                    // remove unfinished download file
                    if (File(file).exists())
                        File(file).delete()

                    return false
                }

                while (e.hasMoreElements()) {
                    val entry = e.nextElement() as ZipEntry
                    extractEntry(this@FileDownloader, zipFile, entry, directory)

                }
                unzip(this@FileDownloader, file, directory)
            } catch (ze: Exception) {
                ze.printStackTrace()
                return false
            }

            return true
        }

        /**
         * State 3 is reported on success, -1 when doInBackground returned false.
         */
        override fun onPostExecute(s: Boolean?) {
            // Clears the flag so the next download starts uncancelled.
            cancelled = false
            // notify finished
            listener!!.onStateChanged(currentData, if (s == true) 3 else -1)
            super.onPostExecute(s)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // notify downloaded
            listener!!.onStateChanged(currentData, 2)
        }
    }

    companion object {
        @Throws(IOException::class)
        private fun isWithin(base: File, target: File): Boolean {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            return targetPath == basePath || targetPath.startsWith(prefix)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun extractEntry(downloader: FileDownloader, zipFile: ZipFile, entry: ZipEntry, destination: String) {
            // Only entries that are not directories and whose name does not start with "_" are
            // handled.
            if (!entry.isDirectory && !entry.name.startsWith("_")) {

                if (entry.isDirectory) {
                    downloader.ensureDir(File(destination, entry.name))
                } else {
                    val outputFile = File(destination, entry.name)
                    // Entries that resolve outside the destination, such as "../x", are skipped
                    // without error.
                    if (!isWithin(File(destination), outputFile)) {
                        return
                    }
                    // Creates missing parent folders, so nested entries like "sub/a.png" get "sub"
                    // first.
                    if (!outputFile.parentFile.exists()) {
                        downloader.ensureDir(outputFile.parentFile)
                    }

                    val inputStream = BufferedInputStream(zipFile.getInputStream(entry))
                    val outputStream = BufferedOutputStream(FileOutputStream(outputFile))


                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun unzip(downloader: FileDownloader, _zipFile: String, _targetLocation: String) {
            try {
                //create target location folder if not exist
                val targetLocation = File(_targetLocation)
                // Errors while creating the target folder are printed and not passed on. A missing
                // folder then surfaces when a file is opened for writing.
                if (!targetLocation.isDirectory) {
                    targetLocation.mkdirs()
                    targetLocation.mkdir()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            //create a buffer to improve copy performance later.
            val buffer = ByteArray(8096)

            val zis = ZipInputStream(FileInputStream(_zipFile))
            //now iterate through each item in the zip file
            try {
                // Any exception ends the loop after printing its trace and is passed on; the stream
                // is still closed in finally.
                var ze = zis.nextEntry
                while (ze != null) {
                    val fileName = ze.name
                    val targetDir = File(_targetLocation)
                    // The target is the absolute target path joined with the raw entry name, so
                    // "sub/a.png" becomes target/sub/a.png. Parent folders are not created here,
                    // so they must already exist from a directory entry or from extractEntry's
                    // pass.
                    val newFile = File(targetDir.absolutePath + File.separator + fileName)

                    if (ze.isDirectory) {
                        if (!newFile.isDirectory && isWithin(targetDir, newFile)) {
                            newFile.mkdirs()
                        }
                    } else {

                        // only write entries that resolve inside the target directory
                        if (isWithin(targetDir, newFile)) {
                            //create the file
                            val fos = FileOutputStream(newFile, false)
                            val bos = BufferedOutputStream(fos)
                            var len = 0
                            //now write the content of the file
                            while (zis.read(buffer).also { len = it } != -1) {
                                bos.write(buffer, 0, len)
                            }
                            zis.closeEntry()
                            bos.close()
                            fos.close()

                            try {
                                var bytesRead = zis.read()
                                while (bytesRead != -1) {
                                    fos.write(bytesRead)
                                    bytesRead = zis.read()
                                }
                                zis.closeEntry()
                            } finally {
                                fos.close()
                            }
                        }
                    }

                    ze = zis.nextEntry
                }

            } catch (xe: Exception) {
                xe.printStackTrace()
                // The exception is rethrown, so UnzipTask's catch turns it into a false result and
                // state -1.
                throw xe
            } finally {
                zis.close()
            }

        }
    }
}
