/*
 * Receives either a single chosen ImageItem or an ArrayList of them.
 */
package app.gallery.listener

import com.talrivo.gallerymodule.model.ImageItem

interface ImageSelectionCallback {
    fun onImageSelected(item: ImageItem)
    fun onImagesSelected(list: ArrayList<ImageItem>)
}
