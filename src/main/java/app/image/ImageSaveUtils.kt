package app.image

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The editor's save and colour-text helpers (they sat in the R8-merged ColorImageUtils, which
 * stays out of the build).
 */
object ImageSaveUtils {

    /**
     * Writes the bitmap as PNG. On API 29 and above it goes through MediaStore under Pictures plus
     * the app's folder; on older versions it writes a plain file into path and has the media
     * scanner index it. Both return the File built from path and fileName.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String, path: File): File {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.applicationContext.contentResolver
            val timeStamp = System.currentTimeMillis() / 1000
            // fileName must contain a dot: without one, lastIndexOf gives -1 and substring(0, -1)
            // throws. "card.png" gives title "card" and extension "png".
            val displayName = fileName.substring(0, fileName.lastIndexOf("."))
            val extension = fileName.substring(fileName.lastIndexOf(".") + 1)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATE_ADDED, timeStamp)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, timeStamp)
            // DATE_ADDED and DATE_MODIFIED are in seconds, DATE_TAKEN in milliseconds.
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            values.put(MediaStore.MediaColumns.TITLE, displayName)
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + context.getString(2131886133))
            values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
            // IS_PENDING 1 hides the new entry from other apps until the bitmap is written; it is
            // cleared at the end.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            // A re-edit saves over its own file, reached through the FileProvider.
            val fileExists = File(path, fileName).exists()
            val uri: Uri = if (!fileExists) {
                // insert can return null, and then !! throws before anything is written.
                resolver.insert(collection, values)!!
            } else {
                FileProvider.getUriForFile(context, context.packageName + ".provider", File(path, fileName))
            }
            // "rwt" truncates, so saving over a larger old image leaves no trailing bytes.
            resolver.openFileDescriptor(uri, "rwt", null)?.use { pfd ->
                try {
                    FileOutputStream(pfd.fileDescriptor).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                    throw e
                }
            }
            // Only a freshly inserted row was marked pending; a FileProvider uri has no MediaStore
            // row to update.
            if (!fileExists) {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            }
            return File(path, fileName)
        } else {
            val directory = File(path.absolutePath)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            val file = File(directory, fileName)
            // Deleting first makes the save replace any old file of that name.
            if (file.exists()) {
                file.delete()
            }
            try {
                file.createNewFile()
                FileOutputStream(file).use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    it.flush()
                }
                // Scanning is asynchronous; the file may not be in the gallery yet when this
                // returns.
                MediaScannerConnection.scanFile(context, arrayOf(file.toString()), null) { _, _ -> }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
            return file
        }
    }

    /** Adds a missing "#" and drops the alpha: "80FF0000" and "#80FF0000" both give "#FF0000". */
    @JvmStatic
    fun normalizeColor(colorName: String): String {
        val withHash = if (colorName.startsWith("#")) colorName else "#$colorName"
        return stripAlphaChannel(withHash)
    }

    /** A string of 9 or more characters loses its first 3 and gets a new "#" ("#80FF0000" -> "#FF0000"). */
    @JvmStatic
    fun stripAlphaChannel(colorName: String): String {
        return if (colorName.length >= 9) "#" + colorName.substring(3) else colorName
    }
}
