/*
 * Carries the storage type, file name and extension that CropFileCreator reads, and toString
 * labels them FileOperationRequest.
 */
package app.file

import com.talrivo.dradavex.main.StorageType
import com.talrivo.dradavex.util.file.FileExtension

data class CropFileSpec(
    val storageType: StorageType,
    val fileName: String,
    val fileExtension: FileExtension
) {
    override fun toString(): String =
        "FileOperationRequest(storageType=$storageType, fileName=$fileName, fileExtension=$fileExtension)"
}
