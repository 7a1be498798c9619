/*
 * Handles item taps in two lists, chosen by kind: kind 0 treats owner as the workspace activity
 * and applies a photo filter, and any other kind treats owner as the sticker list fragment and
 * picks a sticker. Both paths gate paid items the same way: unless isFirstRun is set, a paid item
 * opens SaleActivity while hasActiveSale is true and PlusActivity otherwise, tagging the intent
 * with a purchase source. Free filter taps are posted to the filter list as one of three runnables
 * chosen by editor state, and a free sticker is returned as a file path, downloaded, or scheduled
 * for loading.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.data.FileStore
import app.data.ImageFiles
import app.stickers.StickerListFragment
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.DataBean
import com.talrivo.views.BGImageView
import com.talrivo.views.sticker.TextStickerView
import java.io.File

/**
 * owner is cast only when a tap arrives, so an owner that does not match kind fails with a
 * ClassCastException at click time rather than at construction.
 */
class StickerClickListener(val owner : Any, val kind: Int) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val workSpace = owner as WorkSpaceActivity
                val defaultFlag = WorkSpaceActivity.DEFAULT_FLAG
                // Only the first true condition runs: a selected mask index, then a selected
                // sticker, then a non-empty background picture; with none of these the tap is
                // ignored. A selected index whose mask entry is null also ends here without trying
                // the later cases.
                when {
                    ImageFiles.selectedIndex != -1 -> if (workSpace.getMaskList()[ImageFiles.selectedIndex] != null){


                        // A filter is gated when its paid field is 1 and isFirstRun is false;
                        // otherwise StickerSelectRunnable is posted to the filter list with the
                        // tapped position.
                        if (!MyApplication.holder.instance2.isFirstRun && (workSpace.filterItems.get(position).paid==1)) {
                            if (MyApplication.holder.instance2.hasActiveSale()) {
                                var intent = Intent(workSpace.activity, SaleActivity::class.java)
                                intent.putExtra(AppConstants.purchaseSourceKey, "Filter_")
                                workSpace.activity!!.startActivity(intent)
                            } else {
                                var intent = Intent(workSpace.activity, PlusActivity::class.java)
                                intent.putExtra(AppConstants.purchaseSourceKey, "Filter_")
                                workSpace.activity!!.startActivity(intent)
                            }
                        } else
                        workSpace.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).post(StickerSelectRunnable(workSpace, position))
                    }
                    workSpace.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null -> {
                        // The list scrolls to the tapped position before the paid check, so it
                        // moves even when the tap ends on a purchase screen; a free tap then posts
                        // StickerDeselectRunnable.
                        if (position >= 0 && workSpace.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters) != null) {
                            workSpace.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).scrollToPosition(position)
                        }

                        if (!MyApplication.holder.instance2.isFirstRun && (workSpace.filterItems.get(position).paid==1)) {
                            if (MyApplication.holder.instance2.hasActiveSale()) {
                                var intent = Intent(workSpace.activity, SaleActivity::class.java)
                                intent.putExtra(AppConstants.purchaseSourceKey, "Filter_")
                                workSpace.activity!!.startActivity(intent)
                            } else {
                                var intent = Intent(workSpace.activity, PlusActivity::class.java)
                                intent.putExtra(AppConstants.purchaseSourceKey, "Filter_")
                                workSpace.activity!!.startActivity(intent)
                            }
                        }
                        else workSpace.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).post(StickerDeselectRunnable(workSpace, position))
                    }
                    // This case applies when bgImageview holds a non-empty picture string, and a
                    // free filter posts StickerRemoveRunnable.
                    workSpace.findViewById<BGImageView>(R.id.bgImageview).picture.length > 0 ->{

                        if (!MyApplication.holder.instance2.isFirstRun && (workSpace.filterItems.get(position).paid==1)) {
                            if (MyApplication.holder.instance2.hasActiveSale()) {
                                var intent = Intent(workSpace.activity, SaleActivity::class.java)
                                intent.putExtra(AppConstants.purchaseSourceKey, "Filter_")
                                workSpace.activity!!.startActivity(intent)
                            } else {
                                var intent = Intent(workSpace.activity, PlusActivity::class.java)
                                intent.putExtra(AppConstants.purchaseSourceKey, "Filter_")
                                workSpace.activity!!.startActivity(intent)
                            }
                        } else
                        workSpace.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).post(StickerRemoveRunnable(workSpace, position))
                    }
                }
            }
            else -> {
                val fragment = owner as StickerListFragment
                val initialState = StickerListFragment.INITIAL_STATE
                // Taps are dropped while isClickAllowed returns false; run is the scope function,
                // so the block executes inline.
                if (AppConstants.utils.isClickAllowed()) run {
                    val stickerBean =fragment.stickers[position]
                    // The tapped position is stored on the bean before the bean is passed to the
                    // download task.
                    stickerBean.adapterPosition = position
                    try {
                        // A sticker is free when isFirstRun is set or its paid field is 0; any
                        // other paid value leads to a purchase screen.
                        if (MyApplication.holder.instance2.isFirstRun || stickerBean.paid == 0) {
                            // A sticker already on disk is returned at once: the result carries
                            // its absolute path under name and its color flag under isColor,
                            // RESULT_OK is set and the hosting activity finishes.
                            if (FileStore.stickerExists(fragment.activity!!, stickerBean)) {
                                val intent = Intent()
                                val file: File = FileStore.findStickerFile(fragment.activity!!, stickerBean.name)!!
                                intent.putExtra("name", file.absolutePath)
                                intent.putExtra("isColor", stickerBean.color)
                                fragment.activity!!.setResult(Activity.RESULT_OK, intent)
                                fragment.activity!!.finish()
                            } else if (AppConstants.utils.isNetworkAvailable(fragment.activity)) {
                                // Without a stored file, StickerLoadTask fetches it when the
                                // network is up; offline, the hosting StickersActivity schedules
                                // the load instead.
                                fragment.StickerLoadTask(fragment.activity!!, stickerBean, false).execute()
                            } else {
                                (fragment.activity as StickersActivity).scheduleLoad()
                            }
                        } else if (MyApplication.holder.instance2.hasActiveSale()) {
                            var intent = Intent(fragment.activity, SaleActivity::class.java)
                            // The purchase source is the fragment's selected bean name plus an
                            // underscore, not the tapped sticker's name.
                            intent.putExtra(AppConstants.purchaseSourceKey, (fragment.getSelectedBean() as DataBean).name + "_")
                            fragment.startActivity(intent)
                        } else {
                            var intent = Intent(fragment.activity, PlusActivity::class.java)
                            intent.putExtra(AppConstants.purchaseSourceKey, (fragment.getSelectedBean() as DataBean).name + "_")
                            fragment.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        // Any exception from the lookup, casts or launches is printed and
                        // swallowed, leaving the screen as it was.
                        e.printStackTrace()
                    }
                }
            }
        }
    }


}
