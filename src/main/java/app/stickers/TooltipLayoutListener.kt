/*
 * Runs once after layout of a SavedFragment and removes itself first, so later layout passes skip
 * this work. When the fragment is visible and the reedit-tooltip flag is false, it makes sure a
 * private "json" folder with an empty .nomedia file exists. It then builds the path of the JSON
 * file named after the first saved file.
 */
package app.stickers

import android.content.Context
import android.content.ContextWrapper
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.talrivo.R
import com.talrivo.fragments.SavedFragment
import java.io.File
import java.io.FileWriter

class TooltipLayoutListener(private val fragment: SavedFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregister the listener
        val mainLayout = fragment.findCachedViewById(R.id.main_layout) as FrameLayout
        // Removing from main_layout's observer before anything else makes this a one-shot per
        // registration there.
        mainLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Check if the fragment is currently visible
        if (fragment.isVisible) {
            val isShowTooltips = fragment.userDataStore.getBoolean("IS_SHOW_TOOLTIPS_REEDIT")
            if(!isShowTooltips) {
                val context = fragment.hostActivity!!
                // getDir creates the directory if needed and, per Android's convention, prefixes
                // "app_" to the given name.
                val dir = ContextWrapper(
                    context
                ).getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val file: File = File(dir.absolutePath, "json")
                if (!file.exists()) {
                    file.mkdirs()
                    file.mkdir()
                    // Opening and closing a FileWriter leaves an empty .nomedia file in the new
                    // folder.
                    val noMedia = File(file, ".nomedia")
                    val fileWriter = FileWriter(noMedia)
                    fileWriter.flush()
                    fileWriter.close()
                }
                // Every "png" in the name is replaced, e.g. "photo.png" becomes "photo.json";
                // fileList[0] throws on an empty list.
                val fp = "${file.absolutePath}/${
                    fragment.fileList[0].name.replace("png", "json", false)}"

                File(fp).exists()
            }
        }
    }
}
