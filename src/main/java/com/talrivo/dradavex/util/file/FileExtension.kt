/*
 * Lists image file extensions, each holding its suffix with the leading dot.
 */
package com.talrivo.dradavex.util.file

enum class FileExtension(val fileExtensionName: String) {
    PNG(".png"),
    JPEG(".jpeg")
}
