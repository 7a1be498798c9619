/*
 * Provides bitmap helpers through a named companion. One mirrors or rotates a bitmap with a Matrix
 * into a new filtered bitmap, and another writes a bitmap to a timestamped file in the external
 * cache.
 */
package app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ImageFileUtils {
    companion object ImageHelper {
        fun createTempFile(context: Context): File {
            // externalCacheDir can be null when external storage is unavailable. File then treats
            // the name as a path relative to the working directory.
            return File(context.externalCacheDir, "tempFile" + System.currentTimeMillis() + ".png")
        }

        fun flipBitmap(sourceBM: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
            val matrix = Matrix()
            // A scale of -1 mirrors that axis. For example, horizontal alone gives (-1, 1), which
            // flips left to right.
            matrix.preScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
            return Bitmap.createBitmap(
                    sourceBM,
                    0,
                    0,
                    sourceBM.width,
                    sourceBM.height,
                    matrix,
                    true
            )
        }

        fun rotateBitmap(sourceBM: Bitmap, rotation: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(rotation)
            return Bitmap.createBitmap(sourceBM, 0, 0, sourceBM.width, sourceBM.height, matrix, true)
        }

        fun saveBitmap(context: Context, image: Bitmap): File {
            val fileLocation = createTempFile(context)
            var fos: FileOutputStream? = null
            return try {
                fos = FileOutputStream(fileLocation)
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fileLocation
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
                // The same path is returned even when opening or writing failed, so the file may
                // be missing or incomplete.
                fileLocation
            } catch (e: IOException) {
                e.printStackTrace()
                fileLocation
            } finally {
                // close runs in every case, and any IOException thrown by close itself propagates
                // to the caller.
                fos?.close()
            }
        }
    }
}
