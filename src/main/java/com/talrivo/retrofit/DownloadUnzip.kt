/*
 * Downloads an archive from the URL derived from a Data item into app storage, extracts it into
 * that same directory and reports each stage to a DownloadListener. download() records the item
 * and the target path, then starts DownloadTask. When that succeeds, its onPostExecute starts
 * UnzipTask on the saved file. UnzipTask first creates empty files for the entries through
 * writeEntry, then fills them by streaming the archive in unzipArchive. Both tasks poll the
 * cancelled flag that cancel() sets. setListener must be called before download, because every
 * callback dereferences the listener with !!.
 */
package com.talrivo.retrofit

import android.content.Context
import android.os.AsyncTask
import app.common.util.DataUtils
import com.talrivo.pojos.Data
import com.talrivo.utils.FileUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

class DownloadUnzip(context: Context) {

    /**
     * Resolved once at construction; it is both the folder the download is saved to and the root
     * that entries are extracted under.
     */
    private val storagePath = FileUtils.getStorageDir(context).absolutePath
    private var listener: DownloadListener? = null
    /**
     * Set by download() and read in DownloadTask.onPostExecute to pass the saved file to
     * UnzipTask; reading it before any download() call throws.
     */
    private lateinit var filePath: String
    /**
     * Set by cancel(), polled by both tasks, and reset to false in DownloadTask's onPreExecute and
     * in both tasks' onPostExecute.
     */
    private var cancelled = false
    private var downloading = false
    /**
     * Item passed back in every listener callback; a second download() call replaces it for any
     * task still running.
     */
    private lateinit var dataBean: Data

    // status: -1 download error, 1 downloading, 2 unzipping, 3 unzipped
    interface DownloadListener {
        fun onStatusChanged(data: Data, status: Int, progress: Int)
    }

    /**
     * Does nothing when the path already exists, even if it is a regular file; a failed mkdirs
     * becomes a RuntimeException.
     */
    fun ensureDir(f: File) {
        if (f.exists()) return
        if (!f.mkdirs()) throw RuntimeException("Can not create dir $f")
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test. The separator is
     * appended so that base /s/data does not accept /s/database/x. An entry "../x" under /s
     * resolves to /x and is rejected.
     */
    private fun isInsideDir(dir: File, target: File): Boolean {
        val base = dir.canonicalPath
        val path = target.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return path == base || path.startsWith(prefix)
    }

    /**
     * params[0] is the archive path and params[1] the extraction directory; the Boolean result
     * selects status 3 or -1.
     */
    private inner class UnzipTask : AsyncTask<String?, Void?, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            val input = params[0]
            val location = params[1]
            val file = File(input)
            try {
                val zipFile = ZipFile(file)
                val entries = zipFile.entries()
                // Cancellation is checked once, after the archive opens and before any entry is
                // written. The archive file is deleted, and onPostExecute then reports -1.
                if (this@DownloadUnzip.isCancelled()) {
                    setDownloading(false)
                    setCancelled(true)

                    if (File(input).exists()) File(input).delete()

                    return false
                }
                // First pass: creates placeholder files and their parent directories.
                while (entries.hasMoreElements()) {
                    val e = entries.nextElement()
                    writeEntry(zipFile, e, location!!)
                }
                // Second pass: writes the actual contents; any exception from either pass yields
                // false.
                unzipArchive(input!!, location!!)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)

            // Flags are reset whatever the outcome, so a later download starts uncancelled.
            setDownloading(false)
            setCancelled(false)
            // Status 3 is reported on success, -1 when doInBackground failed.
            listener!!.onStatusChanged(dataBean, if (aBoolean) 3 else -1, 0)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the UI thread before extraction starts, so status 2 always precedes 3 or -1.
            listener!!.onStatusChanged(dataBean, 2, 0)
        }

    }

    @Throws(IOException::class)
    fun unzipArchive(archive: String, outputDir: String) {
        try {
            var dir = File(outputDir)

            // create output directory if it doesn't exist
            if (!dir.isDirectory) {
                dir.mkdirs()
                dir.mkdir()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val zipfile = ZipInputStream(FileInputStream(archive))
        try {
            while (true) {
                var ze = zipfile.nextEntry ?: break

                // Entry names may hold subfolders, for example "img/a.png" becomes
                // outputDir/img/a.png.
                val filename = outputDir + File.separator + ze.name
                if (!isInsideDir(File(outputDir), File(filename))) {
                    continue
                }
                if (ze.isDirectory) {

                    val unzipFile = File(filename)
                    if (!unzipFile.isDirectory) {
                        unzipFile.mkdirs()
                    }
                    continue
                }

                // append=false truncates the empty placeholder made by writeEntry; the parent
                // folder has to exist already.
                val fout = FileOutputStream(filename, false)
                val bufferedOut = BufferedOutputStream(fout)
                val buffer = ByteArray(8096)
                var read = 0
                // read returns -1 at the end of the current entry, not at the end of the archive.
                while (zipfile.read(buffer).also { read = it } != -1) {
                    bufferedOut.write(buffer, 0, read)
                }
                zipfile.closeEntry()
                bufferedOut.close()
                fout.close()
                try {
                    var ch = zipfile.read()
                    while (ch != -1) {
                        fout.write(ch)
                        ch = zipfile.read()
                    }
                    zipfile.closeEntry()
                } finally {
                    fout.close()
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            throw e
        } finally {
            zipfile.close()
        }
    }

    // Creates the entry's file (empty) and its parent directories on disk.
    @Throws(IOException::class)
    fun writeEntry(zippedFile: ZipFile, ze: ZipEntry, outputLocation: String) {
        // skip directories and entries whose name starts with "_"
        if (!ze.isDirectory && !ze.name.startsWith("_")) {
            // Same containment check as in unzipArchive, so placeholders never land outside
            // outputLocation.
            if (!isInsideDir(File(outputLocation), File(outputLocation, ze.name))) {
                return
            }
            //If zip entry is directory, create it
            if (ze.isDirectory) {
                ensureDir(File(outputLocation, ze.name))
            } else { //If zip entry is file, write a file.
                // create the file on disk, so it can be written at
                val file = File(outputLocation, ze.name)
                if (!file.parentFile.exists()) {
                    ensureDir(file.parentFile)
                }
                // open in/out streams
                val zin = BufferedInputStream(zippedFile.getInputStream(ze))
                // Opening the FileOutputStream creates the file or truncates it to zero length;
                // nothing is copied from zin.
                val out = BufferedOutputStream(FileOutputStream(file))
                out.flush()
                out.close()
                zin.close()
            }
        }
    }

    /**
     * sUrl[0] is the URL and sUrl[1] the destination path; the third argument is not read. The
     * result is the string "true" or "false".
     */
    private inner class DownloadTask : AsyncTask<String?, String?, String?>() {
        var result = ""
        override fun doInBackground(vararg sUrl: String?): String {
            try {
                val url = URL(sUrl[0])
                val conexion = url.openConnection()
                conexion.connect()
                val lenghtOfFile = conexion.contentLength
                val input: InputStream = BufferedInputStream(url.openStream())
                val output: OutputStream = FileOutputStream(sUrl[1])
                val data = ByteArray(1024)
                var total: Long = 0
                var count = 0
                while (input.read(data).also { count = it } != -1) {
                    total += count.toLong()
                    // Cancellation is polled after each 1024-byte read, and the partial file is
                    // deleted.
                    if (this@DownloadUnzip.isCancelled()) {
                        output.flush()
                        output.close()
                        input.close()
                        setDownloading(false)
                        setCancelled(true)
                        if (File(sUrl[1]).exists()) File(sUrl[1]).delete()
                        return "false"
                    }

                    // Percent of the server-reported length: 512000 of 1024000 bytes gives "50",
                    // parsed back to Int in onProgressUpdate.
                    publishProgress("" + (total * 100 / lenghtOfFile).toInt())

                    output.write(data, 0, count)
                }
                output.close()
                input.close()
                result = "true"
            } catch (e: Exception) {
                e.printStackTrace()
                result = "false"
            }
            return result
        }


        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setDownloading(false)
            setCancelled(false)
            // Only a "true" result chains into extraction of filePath into storagePath; anything
            // else reports -1.
            if (result.equals("true", true)) {
                UnzipTask().execute(filePath, storagePath)
            } else {
                listener!!.onStatusChanged(dataBean, -1, 0)
            }
        }

        override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            listener!!.onStatusChanged(dataBean, 1, values[0]!!.toInt())
        }

        override fun onPreExecute() {
            super.onPreExecute()
            setDownloading(true)
            setCancelled(false)
            listener!!.onStatusChanged(dataBean, 1, 0)
        }

    }


    fun download(dataBean: Data) {
        try {
            // The filename is the last URL segment, so ".../files/pack.zip" is saved as
            // storagePath/pack.zip. Exceptions here are only logged and no status is reported.
            this.dataBean = dataBean
            val url: String = DataUtils.getDownloadUrl(dataBean)
            val filename = url.substring(url.lastIndexOf("/") + 1)
            filePath = "$storagePath/$filename"

            DownloadTask().execute(url, filePath, storagePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only sets flags; running tasks stop at their next poll.
     */
    fun cancel() {
        try {
            downloading = false
            cancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isCancelled(): Boolean {
        return cancelled
    }

    fun setDownloading(downloading: Boolean) {
        this.downloading = downloading
    }

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    fun setListener(mDownloadListener: DownloadListener) {
        listener = mDownloadListener
    }

}
