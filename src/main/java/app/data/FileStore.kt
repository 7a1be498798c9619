/*
 * Manages the app's private storage, a directory from getDir named after filesDir that holds
 * fonts, images, json, previews and stickers folders, plus a folder in the public Pictures
 * directory. Lookup helpers build a path from a name and try fixed extensions in order. They
 * return the first file that exists, or an empty string or null. Both zip extractors pass every
 * entry name through entryTarget, which keeps the output under the target directory. FontLoadTask
 * runs in three steps: onPreExecute clears the fonts folder and any old fonts.zip, doInBackground
 * copies the bundled fonts and extracts the fonts.zip asset, and onPostExecute deletes the zip and
 * asks the application to reload fonts.
 */
package app.data

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object FileStore {
    /**
     * Succeeds when the directory already exists or mkdirs creates it, and throws a
     * RuntimeException otherwise, so callers never carry on with a missing folder.
     */
    fun ensureDir(dir: File) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw RuntimeException("Can not create dir \$dir")
        }
    }


    /**
     * Resolves a zip entry name against baseDir and rejects any result outside it. Both paths are
     * made canonical first, so ".." segments and symbolic links are resolved before the check. The
     * trailing separator stops a sibling such as /a/bc from passing as if it were inside /a/b.
     * Example: with base /a/b, the entry ../c resolves to /a/c, which does not start with /a/b/,
     * so an IOException is thrown; the entry x/y.ttf gives /a/b/x/y.ttf and is returned.
     */
    private fun entryTarget(baseDir: String, entryName: String): File {
        val base = File(baseDir).canonicalFile
        val target = File(base, entryName).canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        // The base itself is accepted, which covers entries such as "." that resolve to the target
        // directory.
        if (target != base && !target.path.startsWith(prefix)) {
            throw IOException("Entry is outside of the target dir: $entryName")
        }
        return target
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. An exception, such
     * as a null listing hitting !!, is caught in that frame and skips only that directory's own
     * delete. The parent's loop goes on with the next sibling. A false return from delete is
     * ignored.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory)
                for (child in fileOrDirectory.listFiles()!!)
                    deleteRecursive(child)
            fileOrDirectory.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sums file lengths recursively, so a directory counts only through its contents. A missing
     * path is not a directory, and its length is 0. There is no catch here: a null listing throws
     * through !! to the caller, and getCacheSizeMb catches it.
     */
    fun calculateSize(file: File): Long {
        return if (file.isDirectory) {
            var dirSize: Long = 0
            for (c in file.listFiles()!!)
                dirSize += calculateSize(c)
            dirSize
        } else
            file.length()
    }

    /**
     * Returns the fonts folder, creating it on first use with an empty .nomedia file so that media
     * scanners skip its contents. The marker is written only when the folder was absent.
     */
    fun getFontDir2(context: Context): File {
        val cw = ContextWrapper(context)
        // Android's getDir names the folder "app_" plus this name under the data directory. Every
        // folder getter here resolves the same base this way, so all subfolders share it.
        val saveDir = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val file = File(saveDir.absolutePath, "fonts")
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
            val m_mediafile = File(file, ".nomedia")
            val writer = FileWriter(m_mediafile)
            writer.flush()
            writer.close()
        }
        return file
    }
    /**
     * Tries .ttf, then .ttc, then .otf, and returns the first full path that exists, so .ttf wins
     * when a name has several. An empty string means no match or an error. Each probe calls
     * getFontDir2 again, and the first call also creates the folder.
     */
    fun findFontFile(activity: Activity, fileName: String): String {
        return try {
            if (File("${getFontDir2(activity).absolutePath}/$fileName.ttf").exists()) {
                "${getFontDir2(activity).absolutePath}/$fileName.ttf"
            } else if (File("${getFontDir2(activity).absolutePath}/$fileName.ttc").exists()) {
                "${getFontDir2(activity).absolutePath}/$fileName.ttc"
            } else if (File("${getFontDir2(activity).absolutePath}/$fileName.otf").exists()) {
                "${getFontDir2(activity).absolutePath}/$fileName.otf"
            } else {
                ""
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Looks in the template's own subfolder of the images directory. Only .ttf and .ttc are
     * checked; failing both, the .otf path is returned without checking it, so the result is empty
     * only when an exception occurs.
     */
    fun findTemplateFontFile(activity: Activity, templateName: String, fontName: String): String {
        return try {
            if (File("${getImageDir(activity).absolutePath}/$templateName/$fontName.ttf").exists()) {
                "${getImageDir(activity).absolutePath}/$templateName/$fontName.ttf"
            } else if (File("${getImageDir(activity).absolutePath}/$templateName/$fontName.ttc").exists()) {
                "${getImageDir(activity).absolutePath}/$templateName/$fontName.ttc"
            } else {
                "${getImageDir(activity).absolutePath}/$templateName/$fontName.otf"
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Creates the folder the same way as getFontDir2 but returns the canonical file, so paths
     * built from it have symbolic links and relative parts already resolved.
     */
    fun getImageDir(context: Context): File {
        val cw = ContextWrapper(context)
        val saveDir = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val file = File(saveDir.absolutePath, "images")
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
            val m_mediafile = File(file, ".nomedia")
            val writer = FileWriter(m_mediafile)
            writer.flush()
            writer.close()
        }
        return file.canonicalFile
    }

    fun readTemplateJson(activity: Activity, templateId: String): String {
        // Each template is a folder under images with a JSON file of the same name inside, for
        // example images/t1/t1.json for the id t1.
        val f = File(getImageDir(activity), "$templateId/$templateId.json")
        var jsonString = ""
        if (!f.exists()) {
            return ""
        }
        try {
            val s = FileInputStream(f)
            try {
                // Maps the whole file read-only and decodes it in one call with the platform
                // default charset, which is UTF-8 on Android.
                val readOnlyBuf = s.channel.map(FileChannel.MapMode.READ_ONLY, 0, s.channel.size())
                jsonString = Charset.defaultCharset().decode(readOnlyBuf).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                jsonString = ""
            } finally {
                // The stream is closed whether or not decoding fails. A failure to open it is
                // caught by the outer block, and the result is left empty.
                s.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonString
    }

    fun getJsonDir(context: Context): File {
        val cw = ContextWrapper(context)
        val saveDir = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val file = File(saveDir.absolutePath, "json")
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
            val m_mediafile = File(file, ".nomedia")
            val writer = FileWriter(m_mediafile)
            writer.flush()
            writer.close()
        }
        return file
    }

    fun getCacheSizeMb(context: Context): Double {
        try {
            val cw = ContextWrapper(context)
            val path = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
            val imagesFile = File(path.absolutePath + "/images")
            var s = 0.0
            s += calculateSize(imagesFile)
            val jsonFile = File(path.absolutePath + "/json")
            s += calculateSize(jsonFile)
            s /= 1024.0 * 1024.0
            val ss = String.format(Locale.ENGLISH, "%.2f", s)
            return ss.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0
        }

    }

    /**
     * Returns a folder named after the app_name string inside the shared Pictures directory,
     * creating it when absent. File(parent, child) joins the leading slash without making the name
     * absolute.
     */
    fun getAppPicturesDir(context: Context): File {
        val root = android.os.Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        val appDirectoryName = "/${context.resources.getString(R.string.app_name)}"
        val imageRoot = File(root, appDirectoryName)
        if (!imageRoot.exists()) {
            imageRoot.mkdirs()
            imageRoot.mkdir()
            Log.e("Create Directory", "Main Directory Created : $imageRoot")
        }
        return imageRoot
    }

    /**
     * Asks MediaStore for images whose title starts with the app name, newest first by DATE_ADDED.
     * Of those, it keeps only JPEG or PNG rows whose DATA path still exists on disk.
     */
    fun listGalleryImages(activity: Activity): ArrayList<File> {
        val files = ArrayList<File>()
        val projection = arrayOf(MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE)
        val collection =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The trailing % makes LIKE a prefix match on the title.
        val base = "${MediaStore.Images.ImageColumns.TITLE} LIKE '${activity.resources.getString(R.string.app_name)}%'"
        val orderBy = "${MediaStore.Images.ImageColumns.DATE_ADDED} DESC"
        val cursor = activity.contentResolver.query(collection, projection, base, null, orderBy)
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        val dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        val mineTypeColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)
                        // Reads the current row first and stops once moveToNext reports no further
                        // row, so a single-row result is read exactly once.
                        while (true) {
                            val path = cursor.getString(dataColumnIndex)
                            val mimeType = cursor.getString(mineTypeColumnIndex)
                            // The comparison ignores case and also accepts image/jpg. Kotlin's
                            // nullable equals returns false for a null MIME type, so such rows are
                            // skipped.
                            if (mimeType.equals("image/jpeg", true) || mimeType.equals("image/png", true) || mimeType.equals("image/jpg", true)) {
                                val file = File(path)
                                if (file.exists()) {
                                    files.add(file)
                                }
                            }
                            if (!cursor.moveToNext()) {
                                break
                            }
                        }
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return files
    }

    @Throws(IOException::class)
    fun getPreviewDir(context: Context): File {
        val cw = ContextWrapper(context)
        val saveDir = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val file = File(saveDir.absolutePath, "previews")
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
            val m_mediafile = File(file, ".nomedia")
            val writer = FileWriter(m_mediafile)
            writer.flush()
            writer.close()
        }
        return file
    }

    /**
     * Accepts any Context. It tries png, jpg, jpeg and then webp, returning the first that exists,
     * or null when none does or on an exception.
     */
    fun findPreviewFile(activity: Context, fileName: String): File? {
        return try {
            val pngFile = File("${getPreviewDir(activity).absolutePath}/$fileName.png")
            val jpgFile = File("${getPreviewDir(activity).absolutePath}/$fileName.jpg")
            val jpegFile = File("${getPreviewDir(activity).absolutePath}/$fileName.jpeg")
            val webpFile = File("${getPreviewDir(activity).absolutePath}/$fileName.webp")
            when {
                pngFile.exists() -> pngFile
                jpgFile.exists() -> jpgFile
                jpegFile.exists() -> jpegFile
                webpFile.exists() -> webpFile
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Returns the stickers folder, created like the other folders.
     */
    fun getStickerDir(context: Context): File {
        val cw = ContextWrapper(context)
        val saveDir = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val file = File(saveDir.absolutePath, "stickers")
        // These run before the existence check, so on the first call they act on a path not yet
        // created. They take effect on later calls. Passing false to setWritable asks for write
        // permission for all users, not only the owner.
        file.setReadable(true)
        file.setWritable(true, false)
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
            val m_mediafile = File(file, ".nomedia")
            val writer = FileWriter(m_mediafile)
            writer.flush()
            writer.close()
        }
        return file
    }


    /**
     * Same extension order as findPreviewFile: png, jpg, jpeg, webp.
     */
    fun findStickerFile(activity: Activity, fileName: String): File? {
        return try {
            val pngFile = File("${getStickerDir(activity).absolutePath}/$fileName.png")
            val jpgFile = File("${getStickerDir(activity).absolutePath}/$fileName.jpg")
            val jpegFile = File("${getStickerDir(activity).absolutePath}/$fileName.jpeg")
            val webpFile = File("${getStickerDir(activity).absolutePath}/$fileName.webp")
            when {
                pngFile.exists() -> pngFile
                jpgFile.exists() -> jpgFile
                jpegFile.exists() -> jpegFile
                webpFile.exists() -> webpFile
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Looks for an entry named after data.name directly under images. Templates are stored there
     * as folders, and exists is true for a folder too. A null name becomes the text "null" through
     * toString.
     */
    fun imageExists(context: Context, data: Data): Boolean {
        return try {
            val f = File(getImageDir(context), data.name.toString())
            f.exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Checks the same four extensions as findStickerFile. Any match returns true, and an exception
     * falls through to false.
     */
    fun stickerExists(context: Context, bean: DataBean): Boolean {
        try {
            val f = File(getStickerDir(context), "${bean.name}.png")
            val webp = File(getStickerDir(context), "${bean.name}.webp")
            val jpg = File(getStickerDir(context), "${bean.name}.jpg")
            val jpeg = File(getStickerDir(context), "${bean.name}.jpeg")
            if ((f.exists() || webp.exists() || jpg.exists() || jpeg.exists())) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @Throws(IOException::class)
    fun moveFile(inputFile: File, toFolder: File) {
        val targetFile = File(toFolder, inputFile.name)
        var output: FileChannel? = null
        var input: FileChannel? = null
        var copied = false
        try {
            if (!toFolder.exists()) {
                toFolder.mkdirs()
                toFolder.mkdir()
            }
            if (!inputFile.exists()) {
                return
            }
            output = FileOutputStream(targetFile).channel
            input = FileInputStream(inputFile).channel
            input.transferTo(0, input.size(), output)
            copied = true
            if (inputFile.exists()) {
                inputFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // the source file is removed only once the copy has succeeded
            if (copied && inputFile.exists()) {
                inputFile.delete()
            }
            output?.close()
            input?.close()
        }
    }

    /**
     * Reads the file at the given path line by line and joins the lines with no separator, so
     * "a\nb" becomes "ab". It returns null on an IOException.
     */
    fun readFileText(context: Context, fileName: String): String? {
        try {
            val fIn = FileInputStream(File(fileName))
            val isr = InputStreamReader(fIn)
            val buff = BufferedReader(isr)
            val sb = StringBuilder()
            var line: String?
            while (true) {
                line = buff.readLine()
                if (line == null) {
                    break
                }
                sb.append(line)
            }
            fIn.close()
            return sb.toString()
        } catch (e: IOException) {
        }

        return null
    }

    /**
     * Streams each entry of the archive into _targetLocation in archive order. A directory entry
     * becomes a folder. A file entry overwrites any existing file of that name. The IOException
     * from entryTarget for an escaping name is caught below and ends extraction of all remaining
     * entries.
     */
    @Throws(IOException::class)
    fun unzip(_zipFile: String, _targetLocation: String) {
        // create target location folder if not exist
        try {
            val fout = File(_targetLocation)
            // Folder creation failures are only printed, so a missing target shows up later as an
            // error writing the first entry.
            if (!fout.isDirectory) {
                fout.mkdirs()
                fout.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The stream is opened outside the try, so a missing archive throws FileNotFoundException
        // to the caller rather than being printed.
        val zin = ZipInputStream(FileInputStream(_zipFile))
        try {
            var ze: ZipEntry? = null
            while (true) {
                ze = zin.nextEntry
                if (ze == null) {
                    break
                }
                if (ze.isDirectory) {
                    val unzipFile = entryTarget(_targetLocation, ze.name)

                    if (!unzipFile.isDirectory) {
                        unzipFile.mkdirs()
                    }
                } else {
                    val path = entryTarget(_targetLocation, ze.name)

                    val fout = FileOutputStream(path, false)
                    val bufferedOut = BufferedOutputStream(fout)
                    val buffer = ByteArray(8096)

                    var len = 0
                    // read returns -1 at the end of the current entry, not of the archive. len
                    // keeps each chunk's size, so only the filled part of the buffer is written.
                    while (zin.read(buffer).also { len = it } != -1) {
                        bufferedOut.write(buffer, 0, len)
                    }
                    zin.closeEntry()
                    bufferedOut.close()
                    fout.close()

                    // the entry is already closed here, so nothing more is read
                    try {
                        var c = zin.read()
                        while (c != -1) {
                            fout.write(c)
                            c = zin.read()
                        }
                        zin.closeEntry()
                    } finally {
                        fout.close()
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            zin.close()
        }
    }


    /**
     * Writes one ZipFile entry under outputDir. Directory entries and any entry whose name begins
     * with an underscore are skipped entirely. Errors are printed, and an existing file is
     * overwritten.
     */
    fun extractEntry(f: ZipFile, e: ZipEntry, outputDir: String) {
        try {
            if (!e.isDirectory) {
                if (!e.name.startsWith("_")) {
                    if (e.isDirectory) {
                        ensureDir(entryTarget(outputDir, e.name))
                        return
                    }
                    val outputFile = entryTarget(outputDir, e.name)
                    // Parent folders come from the file's own path, so an entry extracts even when
                    // the archive lists no directory entry for its folder.
                    if (!outputFile.parentFile.exists()) {
                        ensureDir(outputFile.parentFile)
                    }

                    // creates the output file and copies the entry's data into it
                    val `in` = BufferedInputStream(f.getInputStream(e))
                    val out = BufferedOutputStream(FileOutputStream(outputFile))
                    `in`.copyTo(out)
                    out.flush()
                    out.close()
                    `in`.close()
                }
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
        }

    }

    /**
     * Returns at once. The copy and extraction run on AsyncTask's background executor, and the
     * font reload follows on the main thread in onPostExecute.
     */
    fun extractFonts(context: Context, filePath: String) {
        FontLoadTask(context).execute("fonts.zip", filePath)
    }

    /**
     * Keeps the given Context for the whole run. Each step resolves the same private directory
     * through getDir, so all three act on one fonts.zip and one fonts folder.
     */
    class FontLoadTask(val context: Context) : AsyncTask<String, Void, Boolean>() {
        /**
         * Runs on the main thread before the background work. The fonts folder is deleted through
         * the application context, and getFontDir2 then recreates it holding only .nomedia. That
         * is the one-entry case doInBackground accepts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                val path = ContextWrapper(context).getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val file = File(path, "fonts.zip")
                if (file.exists()) {
                    file.delete()
                }
                val context2 = MyApplication.instance.applicationContext
                deleteRecursive(getFontDir2(context2))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        /**
         * Fills the fonts folder only when it holds at most one entry. There are three phases,
         * each with its own catch so that a failure does not stop the next: copy each file under
         * assets/fonts, copy the fonts.zip asset into the private directory, then extract it. It
         * returns true in every case.
         */
        override fun doInBackground(vararg fonts: String?): Boolean {

            if (getFontDir2(context).listFiles()!!.size == 1 || getFontDir2(context).listFiles()!!.isEmpty()) {
                val mainDir = FileStore.getFontDir2(context).absolutePath
                try {
                    val assetManager = context.assets
                    var files: Array<String>? = null
                    try {
                        // If listing fails, files stays null and the !! below throws. The outer
                        // catch turns that into skipping the whole asset copy phase.
                        files = assetManager.list("fonts")
                    } catch (e: IOException) {
                        Log.e("tag", "Failed to get asset file list.", e)
                    }

                    val dir = File(mainDir)
                    if (!dir.exists()) {
                        dir.mkdirs()
                        dir.mkdir()
                    }
                    for (filename in files!!) {
                        try {
                            // Open an input stream to the asset file
                            val innie = assetManager.open("fonts/$filename")
                            // Files are copied flat by name into the fonts folder, overwriting any
                            // of the same name. A failure is logged and only that file is skipped.
                            val outFile = File(dir, filename)

                            // Open an output stream to this file
                            val out = FileOutputStream(outFile)
                            // Copy innie to out
                            val buff = ByteArray(1024)
                            var read = 0
                            while (innie.read(buff).also { read = it } != -1) {
                                out.write(buff, 0, read)
                            }
                            // Close the streams
                            innie.close()
                            out.flush()
                            out.close()
                        } catch (e: Exception) {
                            Log.e("FileUtils", "Error file: $filename", e)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    val assetManager = context.assets
                    try {

                        // Open an input stream to the asset file
                        val innie = assetManager.open("fonts.zip")

                        // This is the directory onPreExecute cleared, so the exists check normally
                        // passes and the asset is written fresh.
                        val path = ContextWrapper(context).getDir(context.filesDir.name, Context.MODE_PRIVATE)
                        val file = File(path, "fonts.zip")
                        // Make sure they're not dulicate
                        if (!file.exists()) {
                            // Open an output stream to this file
                            val out = FileOutputStream(file)
                            // Copy innie to out
                            val buff = ByteArray(1024)
                            var read = 0
                            while (innie.read(buff).also { read = it } != -1) {
                                out.write(buff, 0, read)
                            }
                            // Close the streams
                            innie.close()
                            out.flush()
                            out.close()
                        } else {
                            innie.close()
                        }
                    } catch (e: Exception) {
                        Log.e("FileUtils", "Error file: ", e)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    val path = ContextWrapper(context).getDir(context.filesDir.name, Context.MODE_PRIVATE)
                    val zipFile = "$path/fonts.zip"
                    // Extraction targets the private directory itself, not the fonts folder, so
                    // each entry's own name decides where its file ends up.
                    val location = path.absolutePath

                    try {
                        val zf = ZipFile(File(zipFile))

                        val ze = zf.entries()
                        while (ze.hasMoreElements()) {
                            val e = ze.nextElement() as ZipEntry
                            // This first pass uses extractEntry with its underscore filter. unzip
                            // then streams the same archive into the same location again,
                            // rewriting every file entry, including underscore-prefixed ones.
                            extractEntry(zf, e, location)
                        }

                        unzip(zipFile, location)


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            return true
        }

        /**
         * Runs on the main thread after extraction. It deletes the copied fonts.zip so that only
         * the extracted files remain. It then calls the application's loadFonts and loadTypefaces
         * and stores 5 under EditorState.actionUpdateSticker in its preferences.
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)

            try {
                val path = ContextWrapper(context).getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val file = File(path, "fonts.zip")
                if (file.exists()) {
                    file.delete()
                }
                MyApplication.instance.loadFonts()
                MyApplication.instance.loadTypefaces()
                MyApplication.instance.preferences.putInt(EditorState.actionUpdateSticker, 5)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
