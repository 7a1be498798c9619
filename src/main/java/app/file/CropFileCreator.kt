/*
 * Builds the File a cropped image will be written to. The spec's storage type picks the folder,
 * and its file name plus extension name form the file name. The internal and external branches
 * create their parent folders first.
 */
package app.file

import android.content.Context
import android.content.ContextWrapper
import android.os.Environment
import com.talrivo.dradavex.main.StorageType
import java.io.File

object CropFileCreator {
    fun createFile(spec: CropFileSpec, context: Context): File {
        return when (spec.storageType) {
            StorageType.INTERNAL -> {
                val file = File(
                    ContextWrapper(context).getDir(
                        context.filesDir.name,
                        Context.MODE_PRIVATE
                    ),
                    "Media"
                )
                // The internal name is "Crop" followed by fileName and the extension name, while
                // the external branch uses no prefix.
                File(file.apply { mkdirs() }, "Crop" + spec.fileName + spec.fileExtension.fileExtensionName)
            }
            StorageType.EXTERNAL -> {
                val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dradavex")
                File(file.apply { mkdirs() }, spec.fileName + spec.fileExtension.fileExtensionName)
            }
            // createTempFile creates the file on disk at once, named "img", then a generated part,
            // then the spec's name and extension as suffix, so each call gives a distinct file.
            StorageType.CACHE -> File.createTempFile("img", spec.fileName + spec.fileExtension.fileExtensionName, context.cacheDir)
        }
    }
}
