/*
 * Handles a tap on a template list item or on a colour-option row, branching on the activity type
 * fixed at construction. On the search screen, a tap on an item whose preview is cached toggles
 * its favourite state, first in the local database and then on the server; an item with no cached
 * preview is downloaded instead. On the day detail screen, a cached template whose update stamp
 * changed is dropped first. The tap then opens the editor, shows a purchase screen or a lock
 * dialog, or starts a download. On the editor screen, the position picks which colour panel to
 * reveal, and the picker is reserved for premium users.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.data.ColorConstants
import app.data.ShowViewOnStartListener
import app.data.FileStore
import app.tasks.LayoutHelper
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.SubPanelType
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.views.SimpleVideoView
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * activity is cast to SearchActivity, DaysDetailActivity or WorkSpaceActivity according to
 * activityType, so a mismatched pair throws ClassCastException on the first tap.
 */
internal class ItemClickListener(private val activity: BaseActivity, private val activityType: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // activityType 0 serves DaysDetailActivity, 1 SearchActivity, any other value WorkSpaceActivity
        if (activityType == 0 || activityType == 1) {
            // Reaching here means activityType is 1, the search screen.
            if (activityType != 0) {
                val activity: SearchActivity = activity as SearchActivity
                // A preview file on disk marks the item as already downloaded; only then does a
                // tap toggle the favourite, otherwise it triggers a download.
                val file = FileStore.findPreviewFile(activity.getActivity(), activity.stringsList[position].name)
                if (file != null && file.exists()) {
                    try {
                        val animation = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_out_1)
                        // view is forced non-null; a null view throws inside the try before
                        // anything is stored, and the exception is only printed.
                        view!!.findViewById<ImageView>(R.id.favouriteImageView).animation = animation
                        animation.start()

                        val preference = MyApplication.instance()
                        // The local database decides the direction of the toggle: a stored
                        // favourite is deleted and its icon reset, otherwise the item is saved and
                        // its icon marked selected. In both cases the server call follows the
                        // local change.
                        if (preference.getDatabase().isFavourite(activity.stringsList[position].name)) {
                            preference.getDatabase().deleteFavourite(activity.stringsList[position].name)
                            view.findViewById<ImageView>(R.id.favouriteImageView).setImageResource(R.drawable.ic_chip_bg_default)
                            val removeanim = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in_1)
                            view.findViewById<ImageView>(R.id.favouriteImageView).animation = removeanim
                            removeanim.start()
                            val retrofitHelper = RetrofitHelper()
                            retrofitHelper.removeFavourite(activity.stringsList[position].id.toString())
                        } else {
                            val gson = AppConstants.utils.gson()
                            // The whole Data item is serialised to JSON and stored together with
                            // its name and id, so the favourite entry keeps a full copy of the
                            // item.
                            val favJson = gson.toJson(activity.stringsList[position], Data::class.java)
                            activity.onAddFavourite()
                            preference.getDatabase().saveServerMapping(activity.stringsList[position].name, activity.stringsList[position].id.toString(), favJson)
                            val removeanim = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in_1)
                            view.findViewById<ImageView>(R.id.favouriteImageView).animation = removeanim
                            removeanim.start()
                            view.findViewById<ImageView>(R.id.favouriteImageView).setImageResource(R.drawable.ic_drawable_selected)
                            val retrofitHelper = RetrofitHelper()
                            retrofitHelper.addFavourite(activity.stringsList[position].id.toString())
                        }
                        // The row is refreshed at the adapterPosition stored on the item, not at
                        // the tapped position, so the two must agree for the right row to redraw.
                        activity.templateAdapter!!.notifyItemChanged(activity.stringsList[position].adapterPosition)
                        // The broadcast carries no extras; receivers registered for
                        // updateFavouriteAction learn only that favourites changed.
                        val intent = Intent()
                        intent.action = AppConstants.updateFavouriteAction
                        activity.getActivity().sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // With no network nothing happens. The download task gets the item's stored
                    // adapter position, the item itself, true and the tapped view.
                    if (AppConstants.utils.isOnline(activity.getActivity())) {
                        val downloadTask = activity.DownloadTask(activity.getActivity(), activity.stringsList[position].adapterPosition, activity.stringsList[position], true, view)
                        downloadTask.execute()
                    }
                }
            } else {
                val activity: DaysDetailActivity = activity as DaysDetailActivity
                // Taps at -1 or past the end of stringsList are ignored.
                if (position != -1) {
                    if (position < activity.stringsList.size) {
                        activity.getActivity()
                        // The tapped position is written into the item, so the adapterPosition
                        // later handed to FavoriteTask equals position.
                        activity.stringsList[position].adapterPosition = position
                        val myApplication = MyApplication.instance()
                        // The stored stamp is looked up by item id. A non-empty stamp that differs
                        // from the item's updated_at marks the cached copy as stale, so its image
                        // folder and database row are removed. For example, a stored "x" against
                        // an updated_at of "y" deletes both, while equal stamps keep them.
                        val id = myApplication.getDatabase().getTemplateUpdatedAt(activity.stringsList[position].id.toString())
                        if (id.isNotEmpty() && id != activity.stringsList[position].updated_at) {
                            val currentFolder = FileStore.getImageDir(activity.getActivity())
                            val file = File(currentFolder, activity.stringsList[position].name)
                            FileStore.deleteRecursive(file)
                            myApplication.getDatabase().deleteTemplate(activity.stringsList[position].name.toString())
                        }
                        val item = activity.stringsList[position]
                        // This check runs after a stale copy has been removed, so an outdated
                        // template falls through to the download path below.
                        if (FileStore.imageExists(activity, item)) {
                            // The editor opens with the item as the "item" extra before the
                            // preview is checked, so a missing preview never blocks opening.
                            val intent = Intent(activity, WorkSpaceActivity::class.java).putExtra("item", activity.stringsList[position])
                            activity.startActivity(intent)
                            val testfile = FileStore.findPreviewFile(activity, activity.stringsList[position].name)
                            if (testfile != null && testfile.exists()) {
                                // A cached preview only needs its row redrawn; a missing one is
                                // fetched by FavoriteTask when online, with false and no view.
                                activity.adapter!!.notifyItemChanged(position)
                            } else {
                                if (AppConstants.utils.isOnline(activity)) {
                                    val downloadTask = activity.FavoriteTask(
                                        activity,
                                        activity.stringsList[position].adapterPosition,
                                        activity.stringsList[position],
                                        false,
                                        null
                                    )
                                    downloadTask.execute()
                                }
                            }
                        } else {
                            // Offline taps on a template that is not stored locally do nothing.
                            if (AppConstants.utils.isOnline(activity)) {
                                // Premium users skip every gate and download at once. For other
                                // users, paid == 1 leads to a purchase screen, lock == 1 leads to
                                // the premium dialog, and any other item downloads.
                                if (!myApplication.isPremium()) {
                                    if (activity.stringsList[position].paid == 1) {
                                        if (myApplication.isSaleActive()) {
                                            val intent = Intent(activity, SaleActivity::class.java)
                                            // The purchase source is the day's name followed by an
                                            // underscore, so a day named Summer gives "Summer_".
                                            // day is forced non-null, so a null day throws here.
                                            intent.putExtra(AppConstants.purchaseSourceKey, "${activity.day!!.name}_")
                                            activity.startActivity(intent)
                                        } else {
                                            val intent = Intent(activity, PlusActivity::class.java)
                                            intent.putExtra(AppConstants.purchaseSourceKey, "${activity.day!!.name}_")
                                            activity.startActivity(intent)
                                        }
                                    } else if (activity.stringsList[position].lock == 1) {
                                        // Any failure while inflating or showing the dialog is
                                        // printed, and the tap has no further effect.
                                        try {
                                            val builder = AlertDialog.Builder(activity.getActivity(), R.style.AppCompatAlertDialogStyle)
                                            val inflater = activity.getActivity().layoutInflater
                                            val cView = inflater.inflate(R.layout.premium_dialog_layout, null)
                                            val premiumHeading = cView.findViewById<AppCompatTextView>(R.id.premiumHeading)
                                            premiumHeading.text = activity.resources.getString(R.string.text_frame_premium_header)
                                            val premiumText = cView.findViewById<AppCompatTextView>(R.id.appCompatTextView)
                                            premiumText.text = activity.resources.getString(R.string.text_frame_premium_negative)
                                            val premiumText2 = cView.findViewById<TextView>(R.id.premiumText2)
                                            premiumText2.text = activity.resources.getString(R.string.text_frame_premium_positive)
                                            val cancelButton = cView.findViewById<TextView>(R.id.noThanks)
                                            cancelButton.text = activity.resources.getString(R.string.no_thanks)
                                            builder.setView(cView)
                                            val dialog = builder.create()
                                            dialog.show()
                                            // setCancelable(false) still takes effect after show,
                                            // so back presses and outside touches do not close
                                            // this dialog.
                                            dialog.setCancelable(false)
                                            cancelButton.setOnClickListener(FabClickListener(dialog, 0))
                                            // Both buttons receive the dialog; the positive one
                                            // also receives the activity and the tapped position.
                                            premiumText2.setOnClickListener(DaysDetailAdClickListener(dialog, activity, position))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        // The item is passed to downloadHelper before
                                        // startDownload runs; downloadHelper is forced non-null.
                                        activity.downloadHelper!!.download(activity.stringsList[position])
                                        activity.startDownload()
                                    }
                                } else {
                                    activity.downloadHelper!!.download(activity.stringsList[position])
                                    activity.startDownload()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reaching here means the list belongs to the editor, where position selects a colour
            // tool.
            val activity: WorkSpaceActivity = activity as WorkSpaceActivity
            // act is position with -1 mapped to 0, so scrollToPosition never receives -1.
            var act = 0
            if (position != -1) act = position

            activity.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(act)
            // Positions 0 to 4 open the colour list, gradient, colour seekbar, picker and hex
            // panels; any other position only scrolls.
            when (position) {
                0 -> {
                    activity.showSubPanel(SubPanelType.COLOR)
                    if (activity.colorAdapter != null) {
                        // Setting selectedPosition to -1 and notifying the adapter clears any
                        // highlighted colour in the list.
                        activity.colorAdapter!!.selectedPosition = -1
                        activity.colorAdapter!!.notifyDataSetChanged()
                    }
                    val mContext = activity.getActivity()
                    val layoutHexCode = activity.findViewById<ConstraintLayout>(R.id.layoutHexCode)
                    // The three hidePanel calls are chained: each result is passed as the fourth
                    // argument of the next call. The last result goes to ColorConstants.showPanel
                    // together with the colour list panel.
                    val layoutHexCodeAnim = LayoutHelper.hidePanel(layoutHexCode, "layoutHexCode", ColorConstants, mContext, layoutHexCode, activity)
                    val layoutGradient = activity.findViewById<ConstraintLayout>(R.id.layoutGradient)
                    val layoutGradientAnim = LayoutHelper.hidePanel(layoutGradient, "layoutGradient", ColorConstants, layoutHexCodeAnim, layoutGradient, activity)
                    val layoutMultiColors = activity.findViewById<ConstraintLayout>(R.id.layoutMultiColors)
                    val layoutMultiColorsAnim = LayoutHelper.hidePanel(layoutMultiColors, "layoutMultiColors", ColorConstants, layoutGradientAnim, layoutMultiColors, activity)
                    ColorConstants.showPanel(layoutMultiColorsAnim, activity.findViewById<ConstraintLayout>(R.id.clRecyclerColorPanel))
                }
                1 -> {
                    // The click listener on the gradient container is replaced each time this row
                    // is tapped.
                    activity.findViewById<ConstraintLayout>(R.id.gradient).setOnClickListener(ActionClickListener4(activity, 2))
                    activity.showSubPanel(SubPanelType.GRADIENT)
                    val mContext2 = activity.getActivity()
                    val mShowView2 = activity.findViewById<ConstraintLayout>(R.id.layoutGradient)
                    // The fade-in runs only when the panel is GONE or INVISIBLE, so tapping an
                    // already visible panel does not replay it. setInteractive is applied before
                    // the animation starts.
                    if (mShowView2.visibility == View.GONE || mShowView2.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(mShowView2, true, true, true)
                        val alpha = AnimationUtils.loadAnimation(mContext2, R.anim.fade_in)
                        alpha.setAnimationListener(ShowViewOnStartListener(mShowView2))
                        mShowView2.startAnimation(alpha)
                    }
                }
                2 -> {
                    activity.findViewById<ConstraintLayout>(R.id.custom).setOnClickListener(ClickDispatcher(activity, 4))
                    activity.showSubPanel(SubPanelType.COLORSEEKBAR)
                    val mContext5 = activity.getActivity()
                    val mShowView5 = activity.findViewById<ConstraintLayout>(R.id.layoutMultiColors)
                    // This uses the same visibility guard as the gradient panel, applied to the
                    // multi-colour panel.
                    if (mShowView5.visibility == View.GONE || mShowView5.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(mShowView5, true, true, true)
                        val alpha = AnimationUtils.loadAnimation(mContext5, R.anim.fade_in)
                        alpha.setAnimationListener(ShowViewOnStartListener(mShowView5))
                        mShowView5.startAnimation(alpha)
                    }
                }
                3 -> {
                    val myApplication = MyApplication.instance()
                    // Only premium users get the picker, and PickerTask starts only when
                    // isClickAllowed returns true; all other users see a video dialog.
                    if (myApplication.isPremium()) {
                        activity.showSubPanel(SubPanelType.PICKER)
                        if (AppConstants.utils.isClickAllowed()) {
                            activity.PickerTask().execute()
                        }
                    } else {
                        try {
                            val builder = AlertDialog.Builder(activity.getActivity(), R.style.AppCompatAlertDialogStyle)
                            val inflater = activity.getActivity().layoutInflater
                            val cView = inflater.inflate(R.layout.video_dialog_layout, null)
                            // The video setup has its own try, so a playback failure is printed
                            // while the dialog is still built and shown.
                            try {
                                // isVideoPlaying starts at 1 and is shared with
                                // VideoToggleListener, which flips it on each toggle.
                                val isVideoPlaying = Ref.IntRef()
                                isVideoPlaying.element = 1
                                // The URI addresses a raw resource of this package by its numeric
                                // resource id.
                                val videoUrl = "android.resource://" + activity.getActivity().packageName + "/raw/" + R.raw.onboard
                                val toggleListener = VideoToggleListener(cView, isVideoPlaying, videoUrl)
                                cView.findViewById<SimpleVideoView>(R.id.videoView2).setErrorTracker(toggleListener)
                                cView.findViewById<SimpleVideoView>(R.id.videoView2).playVideo(Uri.parse(videoUrl))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            builder.setView(cView)
                            val dialog = builder.create()
                            dialog.show()
                            val watchNow = cView.findViewById<TextView>(R.id.watchNow)
                            // watchNow receives the view, the dialog and the activity; the cancel,
                            // dismiss and key events each get a listener holding the dialog's
                            // view.
                            watchNow.setOnClickListener(WorkSpaceUpgradeClickListener(cView, dialog, activity))
                            dialog.setOnCancelListener(VideoCancelListener(cView))
                            dialog.setOnDismissListener(VideoStopDismissListener(cView))
                            dialog.setOnKeyListener(VideoDismissKeyListener(cView))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                4 -> {
                    activity.findViewById<ConstraintLayout>(R.id.customHex).setOnClickListener(WorkSpaceActionClickListener(activity, 1))
                    activity.showSubPanel(SubPanelType.HEX)
                    val mContext4 = activity.getActivity()
                    val mShowView4 = activity.findViewById<ConstraintLayout>(R.id.layoutHexCode)
                    // This uses the same visibility guard as the gradient panel, applied to the
                    // hex panel.
                    if (mShowView4.visibility == View.GONE || mShowView4.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(mShowView4, true, true, true)
                        val alpha = AnimationUtils.loadAnimation(mContext4, R.anim.fade_in)
                        alpha.setAnimationListener(ShowViewOnStartListener(mShowView4))
                        mShowView4.startAnimation(alpha)
                    }
                }
            }
        }
    }

}
