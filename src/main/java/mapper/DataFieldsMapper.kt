package mapper

import com.talrivo.pojos.Data
import com.talrivo.pojos.Image

/**
 * Builds file URLs from a template's data fields: each is the file's folder path followed by its name.
 */
class DataFieldsMapper {
    /**
     * The template's archive: zip_wp_upload wins over zip_file_upload; neither present gives "".
     */
    fun toUrl(data: Data): String {
        val wp = data.zip_wp_upload
        val file = data.zip_file_upload
        return when {
            // Joined with no separator, e.g. "files/" + "a.zip" gives "files/a.zip".
            wp != null -> wp.folder_path + wp.name
            file != null -> file.folder_path + file.name
            else -> ""
        }
    }

    /**
     * The template's preview image; a data item without one gives "".
     */
    fun getPreviewImageUrl(data: Data): String {
        val image = data.preview_image ?: return ""
        return image.folder_path + image.name
    }

    /**
     * An image; small inserts the "128px/" subfolder between folder path and name.
     */
    fun getImageUrl(image: Image, small: Boolean): String {
        // e.g. "img/" + "128px/" + "a.png" gives "img/128px/a.png".
        return image.folder_path + (if (small) "128px/" else "") + image.name
    }

    companion object {
        @JvmField
        val instance = DataFieldsMapper()
    }
}
