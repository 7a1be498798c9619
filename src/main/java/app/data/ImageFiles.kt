/*
 * Keeps shared state for one image list (selection, offsets, a path list and the list's folder id)
 * and turns an image name into a file inside that folder under FileStore.getImageDir. Every lookup
 * builds paths from listId, so listId must be set before calling them, and reset restores every
 * field to its starting value. Each lookup tries a fixed series of extensions and takes the first
 * file that exists. If none exists it falls back to the last candidate without checking it.
 */
package app.data

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.IOException

object ImageFiles {
    @JvmField
    var selectedIndex: Int = -1
    @JvmField
    var selectedCount: Int = 0

    @JvmField
    var listId: String = ""
    @JvmField
    var pathList: ArrayList<String> = ArrayList()

    @JvmField
    var startOffset: Int = 0
    @JvmField
    var endOffset: Int = 0

    @JvmStatic
    fun reset() {
        try {
            selectedIndex = -1
            listId = ""
            selectedCount = 0
            pathList.clear()
            startOffset = 0
            endOffset = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun getResizedImg(activity: Activity, imgName: String): Bitmap {
        // Tries png, then jpg, then jpeg, then webp. When none exists, webp is used anyway, and
        // opening the missing file throws FileNotFoundException, an IOException.
        var imageFile = File(FileStore.getImageDir(activity), "$listId/$imgName.png")

        val imageFileJPG = File(FileStore.getImageDir(activity), "$listId/$imgName.jpg")
        val imageFileJPEG = File(FileStore.getImageDir(activity), "$listId/$imgName.jpeg")
        val imageFileWEBP = File(FileStore.getImageDir(activity), "$listId/$imgName.webp")

        val cr = activity.contentResolver

        // first we should check in which Extension file is saved
        if (!imageFile.exists()) {
            if (imageFileJPG.exists()) {
                imageFile = imageFileJPG
            } else if (imageFileJPEG.exists()) {
                imageFile = imageFileJPEG
            } else {
                imageFile = imageFileWEBP
            }
        }

        // decode the image at full size
        val inputStream = cr.openInputStream(Uri.fromFile(imageFile))
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        bitmapOptions.inSampleSize = 1
        // decodeStream returns null for data it cannot decode, and the !! on return then throws
        // NullPointerException.
        val temp = BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
        inputStream!!.close() // close the input stream

        return temp!!
    }

    fun getImgUri(activity: Activity, fileName: String): Uri {
        // The order here is webp, jpg, jpeg, png. For example, with both a.webp and a.png present,
        // this returns a.webp while getResizedImg decodes a.png.
        var imageFile = File(FileStore.getImageDir(activity), "$listId/$fileName.webp")
        val imageFile1 = File(FileStore.getImageDir(activity), "$listId/$fileName.jpg")
        val imageFile2 = File(FileStore.getImageDir(activity), "$listId/$fileName.jpeg")
        val imageFile3 = File(FileStore.getImageDir(activity), "$listId/$fileName.png")

        // first we should check in which Extension file is saved
        if (!imageFile.exists()) {
            if (imageFile1.exists()) {
                imageFile = imageFile1
            } else if (imageFile2.exists()) {
                imageFile = imageFile2
            } else {
                // the last is for PNG files

                imageFile = imageFile3
            }
        }

        return Uri.fromFile(imageFile)
    }

    /**
     * Resolves the file the same way as getImgUri but returns its absolute path string.
     */
    fun getImgPath(activity: Activity, fileName: String): String {

        var imageFile = File(FileStore.getImageDir(activity), "$listId/$fileName.webp")
        val imageFile1 = File(FileStore.getImageDir(activity), "$listId/$fileName.jpg")
        val imageFile2 = File(FileStore.getImageDir(activity), "$listId/$fileName.jpeg")
        val imageFile3 = File(FileStore.getImageDir(activity), "$listId/$fileName.png")

        // first we should check in which Extension file is saved
        if (!imageFile.exists()) {
            if (imageFile1.exists()) {
                imageFile = imageFile1
            } else if (imageFile2.exists()) {
                imageFile = imageFile2
            } else {
                // the last is for PNG files

                imageFile = imageFile3
            }
        }

        return imageFile.absolutePath
    }

    // larger limit from Android 7.0 (SDK 24) on
    val maxDim: Int
        get() {
            // Computed on each read, so the value follows the SDK level of the running device.
            return if (Build.VERSION.SDK_INT >= 24) 1800 else 1400
        }

}
