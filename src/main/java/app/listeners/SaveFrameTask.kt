/*
 * Saves the workspace frame as a PNG in the gallery and its template as JSON. Before the work it
 * switches the frame layout to software rendering and opens the save dialog. The background step
 * only pauses. onPostExecute does the rest on the main thread: it captures the bitmap with
 * placeholders hidden, writes the PNG and a same-named JSON, and starts a media scan. It then
 * shows the result directly or goes through a rewarded or interstitial ad first. Any exception
 * closes the dialog and shows an error toast.
 */
package app.listeners

import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.data.FileStore
import app.data.ImageFiles
import app.data.AppConstants
import app.image.ImageSaveUtils
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.activities.WorkSpaceActivity
import java.io.File
import java.io.FileWriter
import java.io.Writer

class SaveFrameTask(val activity: WorkSpaceActivity) : CoroutineAsyncTask<Void?, Void?, Bitmap?>() {

    override fun onPreExecute() {
        // Software rendering applies to this layout, which is the one captured later.
        activity.findViewById<LinearLayout>(R.id.res_0x7f0b02f4_fragment_home_main_domain_layout).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        MyApplication.holder.getInstance2()
        activity.dialogHolder.show(activity.getActivity(), activity.getString(R.string.save_msg_dialog))
    }

    override fun doInBackground(vararg params: Void?): Bitmap? {
        try {
            // The only background work is this pause; the null it returns is ignored by
            // onPostExecute.
            Thread.sleep(500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Bitmap?) {
        try {
            // All placeholders are hidden before captureFrameBitmap so none of them appear in the
            // saved image.
            for (view in activity.imageViews2) {
                view.visibility = View.GONE
            }
            val bmp = activity.captureFrameBitmap()
            for (i in activity.imageViews2.indices) {
                // After capture a placeholder is shown again only for slots with no image path.
                // pathList is indexed in step with imageViews2, so it must have at least as many
                // entries.
                if (ImageFiles.pathList[i].isNotEmpty()) {
                    activity.imageViews2[i].visibility = View.GONE
                } else {
                    activity.imageViews2[i].visibility = View.VISIBLE
                }
            }
            // Spaces are removed from the folder name, so "My App" becomes "MyApp" under external
            // storage; fontStyle and currentColor are reused to hold this name and path.
            activity.fontStyle = activity.getString(R.string.app_folder_name).replace(" ", "").trim()
            val fontDirectory = "${Environment.getExternalStorageDirectory().absolutePath}/${activity.fontStyle}"
            activity.currentColor = fontDirectory
            val savedImageDir = File(activity.currentColor)
            if (!savedImageDir.exists()) {
                savedImageDir.mkdirs()
                savedImageDir.mkdir()
            }
            // An edited frame keeps the base name of currentStickerTag, so "/x/frame_3.png" gives
            // "frame_3". A new frame gets the folder name plus the current milliseconds.
            val fileName = if (activity.currentFrame!!.isEdit == 1) {
                File(activity.currentStickerTag).nameWithoutExtension
            } else {
                activity.getString(R.string.app_folder_name) + System.currentTimeMillis()
            }
            // The folder chosen in the settings, else the app's folder in Pictures (where the media
            // store puts the picture on Android 10 and later).
            val path = ImageSaveUtils.saveBitmapToGallery(
                activity.getActivity(),
                bmp,
                "$fileName.png",
                File(
                    activity.getUserData().getString(
                        AppConstants.storagePathKey
                    )!!.ifEmpty { FileStore.getAppPicturesDir(activity).absolutePath }
                )
            )
            // The template folder sits under a private app directory named after filesDir's name;
            // an empty .nomedia file is written only when the folder is first created.
            val storagePath = File(ContextWrapper(activity.getActivity()).getDir(activity.getActivity().filesDir.name, 0).absolutePath, "json")
            if (!storagePath.exists()) {
                storagePath.mkdirs()
                storagePath.mkdir()
                val nomedia = File(storagePath, ".nomedia")
                val fileWriter: Writer = FileWriter(nomedia)
                fileWriter.flush()
                fileWriter.close()
            }
            // The JSON takes the same base name as the PNG, so the image and its template can be
            // paired by name.
            activity.saveTemplateJson("${storagePath.absolutePath}/$fileName.json")

            // The media scan makes the new PNG appear in gallery apps.
            MediaScannerConnection.scanFile(activity.getActivity(), arrayOf(path.absolutePath), null) { _, _ -> }
            // Ads are shown only when a network is available and it is not the first run;
            // otherwise the result is shown at once.
            if (AppConstants.isNetworkAvailable(activity.getActivity()) && !MyApplication.holder.getInstance2().isFirstRun) {
                // AD_STATUS values other than 1 and 2 go to a rewarded ad; 1 and 2 go to an
                // interstitial.
                if (activity.getUserData().getInt("AD_STATUS") != 1 && activity.getUserData().getInt("AD_STATUS") != 2) {
                    activity.showRewardedAdThenRun(path.absolutePath)
                    return
                }
                activity.showInterstitialThenRun(path.absolutePath)
                return
            }
            activity.showSavedResult(path.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed save closes the save dialog, which cannot be cancelled, and says so.
            activity.dialogHolder.dismiss()
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }
}
