/*
 * Shows the app's saved gallery images in a two-column staggered grid, lets the user select
 * several and delete them, and lets them attach a dated notification reminder to an image. Loading
 * starts in loadFiles, which checks storage permission and runs AccessFilesTask to list files off
 * the UI thread and rebuild the adapter over the shared fileList. Selection lives in the adapter's
 * selectionMap and is mirrored in a support ActionMode, whose callback drives select-all and
 * delete. Deletion depends on the API level: older devices remove files directly, while newer ones
 * use a MediaStore request whose result arrives in onActivityResult with code 124 before reminder
 * rows are removed. A broadcast receiver, registered in onViewCreated and unregistered in
 * onDestroyView, reloads the list, refreshes text and schedules the edit tooltip.
 */
package com.talrivo.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.db.ReminderStructure
import com.talrivo.pojos.FrameItem
import com.talrivo.pojos.ReminderItem
import com.talrivo.utils.CoroutineAsyncTask
import app.adapters.ImageGridAdapter
import app.alarm.NotificationAlarms
import app.listeners.DelayedUiAction
import callbacks.ScrollToTopListener
import app.listeners.TextCaseClickListener
import app.data.AppConstants
import app.data.FileStore
import app.db.StoryDatabaseHelper
import app.imageedit.ProgressDialogHelper
import app.tasks.TaskRunnable
import app.stickers.BaseFragment
import app.stickers.HideOnScrollListener
import app.stickers.GalleryItemClickListener
import app.stickers.GalleryItemLongClickListener
import ui.MediaScanListener
import app.stickers.CancelAndRefreshClickListener
import ui.PermissionRetryListener
import app.stickers.FileItemClickListener
import app.stickers.TooltipLayoutListener
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * The fragment is its own date and time listener: onDateSet chains into a TimePickerDialog, and
 * its result reaches onTimeSet, which either reschedules an existing reminder or stores a new one.
 */
class SavedFragment : BaseFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Grid adapter over fileList. It stays null until AccessFilesTask.onPostExecute first runs,
     * and most members dereference it with !!, so the selection and delete paths assume the list
     * has loaded.
     */
    @JvmField
    var adapter: ImageGridAdapter? = null
    /**
     * The current selection action mode, or null when none is shown. Every path that finishes the
     * mode also sets this to null, and toggleSelection starts a new one whenever it is null.
     */
    var actionMode: ActionMode? = null
    /**
     * Created in onViewCreated. toggleSelection passes it to startSupportActionMode with !!, so it
     * must exist before the first item is selected.
     */
    var actionModeCallback: ActionModeCallback? = null
    @JvmField
    var fileList: ArrayList<File> = ArrayList()
    /**
     * Menu of the running action mode, captured in onCreateActionMode so that toggleSelection can
     * swap the select-all icon from outside the callback.
     */
    var actionMenu: Menu? = null
    /**
     * Reuses the helper's existing instance when there is one and otherwise obtains it through
     * getInstance.
     */
    val dialogHelper = ProgressDialogHelper.instance
        ?: ProgressDialogHelper.getInstance()
    @JvmField
    var firstIndex = -1
    @JvmField
    var secondIndex = -1
    @JvmField
    var thirdIndex = -1

    /**
     * Calendar that onDateSet and onTimeSet edit in turn. It is lateinit, so it must be assigned
     * before the date picker reports back; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var now: Calendar
    /**
     * Index into fileList of the image a new reminder is for. onTimeSet reads it with !! whenever
     * reminderMode is false.
     */
    @JvmField
    var tempPosition: Int? = null
    @JvmField
    var selectedFrame: FrameItem? = null
    /**
     * When reminderMode is true, onTimeSet uses only the first element. Its notificationAutoId
     * names both the alarm and the database row that get moved.
     */
    @JvmField
    var reminderItems = ArrayList<ReminderItem>()
    /**
     * Selects the onTimeSet branch: true reschedules reminderItems[0], and false inserts a new
     * reminder for fileList[tempPosition].
     */
    @JvmField
    var reminderMode = false

    /**
     * Filled by onDateSet from now to preset the time picker. The onTimeSet parameters with the
     * same names shadow these fields.
     */
    var hourOfDay:Int = -1
    var minuteOfHour:Int = -1

    /**
     * Absolute paths whose reminder rows wait until the user approves a MediaStore delete request.
     * deleteFiles fills the list and onActivityResult drains it when request 124 returns
     * RESULT_OK.
     */
    private val pendingReminderPaths: ArrayList<String> = ArrayList()


    /**
     * Handles three app broadcasts. A saved-list update reloads files without a progress dialog, a
     * language refresh rewrites the hint text, and a tooltip request schedules TaskRunnable with
     * code 2 after one second, but only when the list is not empty. The actions are compared one
     * by one, so a single intent is checked against all three.
     */
    val mediaReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Broadcasts are ignored once the fragment has no host activity, because every branch
            // touches views or the activity.
            if (intent == null || hostActivity == null) return
            if (intent.action != null && intent.action == AppConstants.utils.updateSavedAction) {
                loadFiles(false)
            }
            if (intent.action != null && intent.action == AppConstants.utils.langRefreshPostPlusAction) {
                val hint: AppCompatTextView = findViewCached(R.id.tvSavedHint) as AppCompatTextView
                hint.text = MyApplication.instance.context!!.getString(R.string.saved_hint)
            }
            if (intent.action != null && intent.action == AppConstants.utils.showEditSavedTooltipAction) {
                if (fileList.size > 0) {
                    val handler = Handler()
                    handler.postDelayed(TaskRunnable(this@SavedFragment, 2), 1000)
                }
            }
        }
    }

    /**
     * Only inflates the layout. All wiring happens in onViewCreated, because findViewCached reads
     * the fragment's view and can find children only after this returns.
     */
    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View
        view = inflater.inflate(R.layout.fragment_saved_local, container, false)
        return view
    }

    /**
     * The receiver is registered and actionModeCallback is created before loadFiles starts the
     * background load, so broadcasts and selections can be handled once the grid appears. The FAB
     * starts hidden and the empty-state layout starts visible until the load decides otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity1 = requireActivity() as MainActivity
        activity1.resetNavigation()

        val filter = IntentFilter()
        filter.addAction(AppConstants.utils.updateSavedAction)
        filter.addAction(AppConstants.utils.langRefreshPostPlusAction)
        filter.addAction(AppConstants.utils.showEditSavedTooltipAction)
        if (hostActivity != null) {
            // Registration is skipped when there is no host, and onDestroyView makes the same
            // check before it unregisters.
            AppConstants.utils.registerAppReceiver(requireActivity()!!, mediaReceiver, filter)
        }
        actionModeCallback = ActionModeCallback()
        loadFiles(false)
        val rv: RecyclerView = findViewCached(R.id.recyclerView_saved) as RecyclerView
        rv.addOnScrollListener(HideOnScrollListener(this))
        (findViewCached(R.id.fab) as AppCompatImageView).visibility = View.GONE
        (findViewCached(R.id.fab) as AppCompatImageView).setOnClickListener(ScrollToTopListener(this, 2))
          (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.VISIBLE

    }

    @SuppressLint("NotifyDataSetChanged")
    private inner class AccessFilesTask(private val showProgress: Boolean) :
        CoroutineAsyncTask<Void?, Void?, Void?>() {
        private val loadedFiles: ArrayList<File> = ArrayList()
        override fun onPreExecute() {
            if (showProgress) {
                val host: Activity = hostActivity!!
                // Posts DelayedUiAction with code 1 through runOnUiThread. onPostExecute dismisses
                // dialogHelper only when showProgress is true, which matches this call.
                host.runOnUiThread(DelayedUiAction(this@SavedFragment, 1))
            }
        }
        override  fun doInBackground(vararg params: Void?): Void? {
            try {
                // Files are collected off the UI thread and copied into fileList in onPostExecute.
                // If listing throws, the list stays empty or partial.
                loadedFiles.addAll(FileStore.listGalleryImages(hostActivity!!))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(unused: Void?) {
            // If the fragment lost its host while the listing ran, the result is dropped and
            // fileList keeps its old contents.
            if (hostActivity == null) {
                return
            }
            if (showProgress) {
                dialogHelper.dismiss()
            }
            // The list is refilled in place rather than replaced, so every holder of this list
            // reference sees the new contents.
            fileList.clear()
            fileList.addAll(loadedFiles)
            try {
                // An empty list shows the empty-state layout, and any files hide it.
                if (fileList.size > 0) {
                    (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.GONE
                } else {
                    (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.VISIBLE
                }
                val rv = findViewCached(R.id.recyclerView_saved) as RecyclerView
                rv.setHasFixedSize(true)
                // Two vertical columns. The anonymous subclass adds nothing to the base manager,
                // and setSpanCount repeats the span count already passed to the constructor.
                val layoutManager = object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {}
                layoutManager.setSpanCount(2)
                rv.setLayoutManager(layoutManager)

                // A new adapter is built on every load, so any selection held in the previous
                // adapter is discarded with it.
                adapter = ImageGridAdapter(
                    hostActivity!!, fileList,
                    findViewCached(R.id.fab) as AppCompatImageView,
                    rv )
                rv!!.setAdapter(adapter)
                rv.setItemViewCacheSize(20)
                // Sets the app bar elevation from the current scroll offset right after the
                // adapter is attached.
                updateAppBarElevation()
                // Each listener receives this fragment, so item taps and long presses can call
                // back into it.
                adapter!!.secondClickListener = FileItemClickListener(this@SavedFragment, 1)
                adapter!!.clickListener = GalleryItemClickListener(this@SavedFragment)
                adapter!!.longClickListener = GalleryItemLongClickListener(this@SavedFragment)

                // This scroll listener receives the layout manager created in this same call, so
                // it tracks the grid that is now attached.
                rv.addOnScrollListener(
                    com.talrivo.fragments.ScrollToTopListener(layoutManager, this@SavedFragment)
                )
                val appBarLayout: AppBarLayout
                    appBarLayout = (requireActivity() as MainActivity).findViewById(R.id.appbar)

                // Ends the load with a flat app bar, whatever value updateAppBarElevation set
                // above.
                ViewCompat.setElevation(appBarLayout, 0f)
                // When files exist, this schedules the same delayed TaskRunnable with code 2 that
                // the tooltip broadcast schedules.
                if (!fileList.isEmpty()){
                    val handler = Handler()
                    handler.postDelayed(TaskRunnable(this@SavedFragment, 2), 1000)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                MyApplication.instance
            }
        }
    }

    /**
     * Drives the contextual bar for selection. Creating the mode inflates the menu and keeps a
     * reference to it, item clicks handle select-all and delete, and destroying the mode clears
     * the adapter's selection.
     */
    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.action_multi_select, menu)
            actionMenu = menu
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu was not changed. Icon swaps are made
            // directly on actionMenu instead.
            return false
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            
            when (item.itemId) {
                R.id.action_select_all -> {

                    // isClickAllowed gates both actions. When it returns false, the click is still
                    // reported as handled.
                    if (AppConstants.utils.isClickAllowed())
                    {
                        // When every file is already selected, select-all acts as a toggle: it
                        // clears the selection, closes the mode and shows the inactive icon. For
                        // example, with 5 files and 5 selected, the count drops to 0.
                        if (adapter!!.selectedCount == fileList.size) {
                            adapter!!.clearSelection()
                            actionMode!!.finish()
                            actionMode = null
                            actionMenu?.findItem(R.id.action_select_all)
                                ?.setIcon(
                                    requireActivity().getResources().getDrawable(
                                        R.drawable.bottom_select_all_inactive_ic
                                    )
                                )
                        } else {
                            // Marks every adapter position from 0 to itemCount - 1 in
                            // selectionMap, refreshes all rows and then shows the new count as the
                            // mode title. This runs only while a mode exists, but the active icon
                            // below is set either way.
                            if (actionMode != null) {
                                var i = 0
                                val count = adapter!!.itemCount
                                while (i < count) {
                                    adapter!!.selectionMap.put(i, true)
                                    i++
                                }
                                adapter!!.notifyDataSetChanged()
                                val count1 = adapter!!.selectedCount
                                // The count is zero only when the adapter has no items. In that
                                // case the mode is closed instead of showing the title "0".
                                if (count1 == 0) {
                                    actionMode!!.finish()
                                    actionMode = null
                                } else {
                                    actionMode!!.title = count1.toString()
                                    actionMode!!.invalidate()
                                }
                            }
        
                            // Update the icon for select all
                            actionMenu?.findItem(R.id.action_select_all)
                                ?.setIcon(
                                    requireActivity().getResources().getDrawable(
                                        R.drawable.bottom_select_all_active_ic
                                    )
                                )
                        }
                    }
                    return true
                }
                R.id.action_delete -> {
                    if (AppConstants.utils.isClickAllowed())
                    {
                        // From Android 11 (VERSION_CODES.R) deletion goes straight to
                        // deleteSelected, whose system delete request asks the user to confirm.
                        // Older versions first show a bottom-sheet confirmation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            deleteSelected()
                        } else {
                            val view: View = layoutInflater.inflate(R.layout.custom_alert_layout, null)
                            val set1 = ConstraintSet()
                            set1.clone(view.findViewById<ConstraintLayout>(R.id.mLay))
        
                            val view1: View = layoutInflater.inflate(R.layout.custom_dialog_layout, null)
        
                            val set = ConstraintSet()
                            set.clone(view1.findViewById<ConstraintLayout>(R.id.cardView))
                            set.applyTo(view1.findViewById(R.id.cardView))
        
                            val dialogHeadingTv: AppCompatTextView = view1.findViewById(R.id.dialogHeadingsTv)
                            dialogHeadingTv.text = MyApplication.instance.context!!.getString(R.string.str_delete)
                            val dialogConfirmTv: AppCompatTextView = view1.findViewById(R.id.dialogMsgTv)
                            dialogConfirmTv.text = MyApplication.instance.context!!.getString(R.string.delete_sure)
                            // The button text is plural when two or more images are selected and
                            // singular otherwise.
                            if (adapter!!.selectedPositions.size >= 2) {
                                (view1.findViewById<View>(R.id.yesBtn) as TextView).text =
                                    MyApplication.instance.context!!.getString(R.string.delete_images)
        
                            } else {
                                (view1.findViewById<View>(R.id.yesBtn) as TextView).text =
                                    MyApplication.instance.context!!.getString(R.string.delete_image)
        
                            }
        
                            val sheetDialog = BottomSheetDialog(requireActivity()!!)
                            sheetDialog.setContentView(view1)
                            sheetDialog.setCancelable(true)
                            sheetDialog.setCanceledOnTouchOutside(true)
                            sheetDialog.show()
        
                            // Cancel closes the sheet through TextCaseClickListener. The confirm
                            // listener receives both the sheet and this fragment.
                            view1.findViewById<ConstraintLayout>(R.id.mCancel)
                                .setOnClickListener(TextCaseClickListener(sheetDialog,1))
                            view1.findViewById<ConstraintLayout>(R.id.meYes)
                                .setOnClickListener(CancelAndRefreshClickListener(sheetDialog, this@SavedFragment))
                        }
        
                    }
                    return true
                }

                else -> {
                }
            }
            // Menu items that are not handled above return false.
            return false
        }

        /**
         * Runs however the mode ends, so the adapter's selection is cleared on every exit path,
         * not just the ones that call finish here.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            adapter!!.clearSelection()
            actionMode = null
        }
    }

    // Toggles the selection of one item and refreshes the action mode title and select-all icon.
    @SuppressLint("UseCompatLoadingForDrawables")
    fun toggleSelection(position: Int) {
        // Starts the action mode lazily on the first selection, and later calls reuse it.
        if (actionMode == null) {
            val activity1 = requireActivity() as MainActivity
            actionMode = activity1.startSupportActionMode(actionModeCallback!!)
        }
        val gridAdapter = adapter!!
        // An unselected position is deleted from the map rather than stored as false, so the map
        // only holds selected positions.
        if (gridAdapter.selectionMap.get(position, false)) {
            gridAdapter.selectionMap.delete(position)
        } else {
            gridAdapter.selectionMap.put(position, true)
        }
        gridAdapter.notifyItemChanged(position)
        val count = adapter!!.selectedCount
        // Deselecting the last item closes the mode. Otherwise the title shows the count, and the
        // icon is active only when the count equals fileList.size: 3 of 3 is active, 2 of 3 is
        // inactive.
        if (count == 0) {
            actionMode!!.finish()
            actionMode = null
        } else {
            actionMode!!.title = count.toString()
            actionMode!!.invalidate()
            val drawable: Drawable = if (count == fileList.size) {
                requireActivity().getResources().getDrawable(R.drawable.bottom_select_all_active_ic)
            } else {
                requireActivity().getResources().getDrawable(R.drawable.bottom_select_all_inactive_ic)
            }
            actionMenu?.findItem(R.id.action_select_all)?.setIcon(drawable)
        }
    }

    // Positions the edit tooltip relative to the first visible grid item.
    fun showEditTooltip() {
        try {
            val rv = findViewCached(R.id.recyclerView_saved) as RecyclerView
            val manager = rv.layoutManager as StaggeredGridLayoutManager
            // The array is sized to the span count, two here, because
            // findFirstVisibleItemPositions fills one position per column. Only the first column's
            // entry is used.
            val firstPositions = IntArray((rv.layoutManager as StaggeredGridLayoutManager).spanCount)
            manager.findFirstVisibleItemPositions(firstPositions)
            val first = firstPositions[0]
            // There is no holder while that item is not laid out, and then the tooltip is left
            // where it is.
            if (rv.findViewHolderForAdapterPosition(first) != null) {
                val itemView = (rv.findViewHolderForAdapterPosition(first) as ImageGridAdapter.PhotoViewHolder).itemView
                val tooltip = findViewCached(R.id.flTooltip) as FrameLayout
                val params = tooltip.layoutParams as ConstraintLayout.LayoutParams
                // Example: an item 300 px high and 200 px wide with a tooltip 120 px wide gives
                // topMargin 355 and leftMargin 200 - 60 + 10 = 150, centring the tooltip just past
                // the item's right edge. If the tooltip is not measured yet, its width is 0 and
                // leftMargin becomes the item width + 10.
                params.topMargin = itemView.height + 55
                params.leftMargin = itemView.width - tooltip.width / 2 + 10
                tooltip.layoutParams = params
                tooltip.viewTreeObserver.addOnGlobalLayoutListener(TooltipLayoutListener(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteSelected() {
        val selected = adapter!!.selectedPositions

        val images: ArrayList<String> = ArrayList()

        val urlListUri: ArrayList<Uri?> = ArrayList()
        val urlList1R: ArrayList<String> = ArrayList()

        // The selection is walked from its end. When selectedPositions is ascending, removing a
        // later index never shifts an earlier one that is still to be handled: with [1, 3], index
        // 3 goes first and index 1 still names the same file.
        for (i in selected.size - 1 downTo 0) {
            val pos = selected[i]
            // findImageUri is queried on every API level, but only the Android 11 and later path
            // uses the URIs.
            urlListUri.add(findImageUri(requireActivity(), fileList[pos].name))
            urlList1R.add(fileList[pos].absolutePath)
            images.add(fileList.get(pos).getAbsolutePath())
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MyApplication.instance.storyDatabase().deleteReminderByImagePath(
                    requireActivity()!! as AppCompatActivity,
                    fileList.get(pos).getAbsolutePath()
                )
                // Deletion is tried up to three times: File.delete on the path, then on the
                // canonical path if the file still exists, then Context.deleteFile by name, which
                // targets the app's private files directory. The entry stays in the list if the
                // last attempt reports failure.
                fileList.get(pos).delete()
                var deleted = true
                if (fileList.get(pos).exists()) {
                    fileList.get(pos).getCanonicalFile().delete()
                    if (fileList.get(pos).exists()) {
                        deleted = requireActivity().applicationContext.deleteFile(fileList.get(pos).getName())
                    }
                }
                if (deleted) {
                    fileList.removeAt(pos)
                    adapter!!.notifyItemRemoved(pos)
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteFiles(requireActivity()!! as AppCompatActivity, urlListUri, urlList1R)
        } else {
            try {
                val list = arrayOfNulls<String>(images.size)
                images.toArray(list)
                // Scanning the removed paths lets the media store update its entries for them, and
                // MediaScanListener receives completion.
                MediaScannerConnection.scanFile(
                    requireActivity(),
                    list,
                    null,
                    MediaScanListener
                )
                // Rebinds rows from position 0, so positions shown after removals match the list.
                adapter!!.notifyItemRangeChanged(0, fileList.size)
                // When the list is empty, navigation is reset, the FAB is hidden and the empty
                // state is shown.
                if (fileList.size == 0 && hostActivity != null) {
                    if (requireActivity() is MainActivity) {
                        val activity1 = requireActivity() as MainActivity
                        activity1.resetNavigation()
                    }
                    (findViewCached(R.id.fab) as AppCompatImageView).visibility = View.GONE
                    (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.VISIBLE

                } else {
                    (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This is reached from the action menu, so a mode is expected to be open here.
        actionMode!!.finish()
        actionMode = null

            // The broadcast goes out at once on both paths, before the Android 11 request returns.
            // onActivityResult broadcasts again after the user approves.
            val intent = Intent()
            intent.action = AppConstants.utils.updateReminderAction
            requireActivity()!!.sendBroadcast(intent)
    }

    fun findImageUri(context: Context, filePath: String): Uri? {
        val projection = arrayOf(MediaStore.Images.Media._ID)
        // The display name must match exactly. Only the first matching row is used.
        val selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?"

        val selectionArgs = arrayOf(filePath)

        var uriToDelete: Uri? = null
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        cursor!!.moveToFirst()

        if (cursor.count > 0) {
            val id = cursor.getLong(cursor.getColumnIndex(projection[0]))
            cursor.close()
            uriToDelete = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$id")

            return uriToDelete
        }

        return uriToDelete
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeAt(position: Int) {
        try {
            adapter!!.notifyItemInserted(position)
            adapter!!.notifyItemRangeChanged(position, fileList.size)
            if (fileList.size==0) (findViewCached(R.id.showAddLay) as LinearLayout).visibility=View.VISIBLE
            else  (findViewCached(R.id.showAddLay) as LinearLayout).visibility=View.GONE

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the selection and ends the mode only when both the adapter and the mode exist, so it
     * can be called at any time, including before the first load.
     */
    fun closeActionMode() {
        try {
            if (adapter != null && actionMode != null) {
                adapter!!.clearSelection()
                actionMode!!.finish()
                actionMode = null
    
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Elevation follows the scroll offset. Above 80 px it is fixed at 8; otherwise it is the
     * offset divided by 8 with integer division, so 40 gives 5 and 7 gives 0.
     */
    fun updateAppBarElevation() {
        try{
            if (((findViewCached(R.id.recyclerView_saved) as RecyclerView).computeVerticalScrollOffset() > 80)) {
                ViewCompat.setElevation(
                    (requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appbar),
                    8f
                )
            } else {
         
                ViewCompat.setElevation(
                    (requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appbar),
                    ((findViewCached(R.id.recyclerView_saved) as RecyclerView).computeVerticalScrollOffset() / 8).toFloat()
                )
            }
        }catch(e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Request 124 is started by deleteFiles. Only on RESULT_OK are the reminder rows for
     * pendingReminderPaths removed, the list reloaded and the reminder broadcast sent. A cancelled
     * request leaves the paths in place until the next deleteFiles call clears them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            try {
                for (path in pendingReminderPaths) {
                    MyApplication.instance.storyDatabase().deleteReminderByImagePath(
                        requireActivity() as AppCompatActivity, path
                    )
                }
                pendingReminderPaths.clear()
                loadFiles(false)
                val intent = Intent()
                intent.action = AppConstants.utils.updateReminderAction
                requireActivity().sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For request 99, any denied permission shows a dialog that cannot be cancelled and whose only
     * button runs PermissionRetryListener. When everything is granted and a host exists, files
     * load with progress. If the arrays are empty, the loop does not run and the load proceeds.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            99 -> {
                var showRationale = false
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        showRationale = true
                    }
                }
                if (showRationale) {
                    val message: String =  MyApplication.instance.context!!.getString(
                        R.string.allow_permission)
                    val clickListener: DialogInterface.OnClickListener = PermissionRetryListener(this)

                    val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                    builder.setMessage(message).setPositiveButton(
                        MyApplication.instance.context!!.getString(R.string.allow),
                        clickListener
                    )
                    builder.setCancelable(false)
                    builder.create().show()
                } else if (hostActivity != null) {
                    loadFiles(true)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Loads only while a host exists. Without WRITE_EXTERNAL_STORAGE it shows the empty state,
     * sets the title and subtitle, and returns without requesting the permission or starting the
     * task. Otherwise it hides the empty state and starts AccessFilesTask; fileList and the grid
     * change later, in onPostExecute.
     */
    fun loadFiles(showProgress: Boolean) {
        if (hostActivity != null) {

            val writePermission = ContextCompat.checkSelfPermission(requireActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permissions: ArrayList<String> = ArrayList()
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permissions.size != 0) {
                    (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.VISIBLE

                val title: TextView = findViewCached(R.id.title) as AppCompatTextView
                title.text = MyApplication.instance.context!!.getString(R.string.str_saved)
                val sub: AppCompatTextView = findViewCached(R.id.subtitle) as AppCompatTextView
                sub.text = MyApplication.instance.context!!.getString(R.string.saved_subtitle)
                return
            } else {
                (findViewCached(R.id.showAddLay) as LinearLayout).visibility = View.GONE

            }
            AccessFilesTask(showProgress).execute()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        val title: TextView = findViewCached(R.id.title) as AppCompatTextView
        title.text = MyApplication.instance.context!!.getString(R.string.str_saved)
        val sub: AppCompatTextView = findViewCached(R.id.subtitle)as AppCompatTextView
        sub.text = MyApplication.instance.context!!.getString(R.string.saved_subtitle)

    }

    /**
     * Unregisters before super.onDestroyView, using the same host check as the registration in
     * onViewCreated.
     */
    override fun onDestroyView() {
        if (hostActivity != null) {
            requireActivity()!!.unregisterReceiver(mediaReceiver)
        }
        super.onDestroyView()
    }

    /**
     * Deletes images by URI, with separate handling per Android version. On Android 11 and later
     * it launches a system delete request and records the paths for onActivityResult. On Android
     * 10 it deletes directly, and if the provider throws RecoverableSecurityException it launches
     * that exception's user action with the same code 124. Below that it deletes directly and
     * removes the reminder rows at once.
     */
    @RequiresApi(29)
    fun deleteFiles(
        activity: AppCompatActivity,
        fileUri: ArrayList<Uri?>,
        imagePath: ArrayList<String>
    ) {
        val contentResolver: ContentResolver = activity.contentResolver
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val pendingIntent: PendingIntent =
                        MediaStore.createDeleteRequest(contentResolver, fileUri)
                    startIntentSenderForResult(
                        pendingIntent.intentSender,
                        124,
                        null, 0, 0, 0, null
                    )

                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
                // Reminder rows are deleted in onActivityResult only after the user confirms.
                pendingReminderPaths.clear()
                if (imagePath.size > 0) {
                    for (i in imagePath.indices) {
                        // Null and empty paths are skipped.
                        if (imagePath[i] != null && imagePath[i].length > 0) {
                            pendingReminderPaths.add(imagePath[i])
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                try {
                    for (deleteUri in fileUri) {
                        // If any delete throws RecoverableSecurityException, the remaining URIs
                        // and the reminder loop are skipped and control moves to the catch below.
                        contentResolver.delete(deleteUri!!, null, null)
                    }
                    if (imagePath.size > 0) {
                        for (i in imagePath.indices) {
                            MyApplication.instance.storyDatabase().deleteReminderByImagePath(
                                requireActivity()!! as AppCompatActivity,
                                imagePath[i]
                            )
                        }
                    }
                } catch (securityException: RecoverableSecurityException) {
                    try {
                        val intentSender: IntentSender =
                            securityException.getUserAction().getActionIntent().getIntentSender()
                        startIntentSenderForResult(
                            intentSender,
                            124,
                            null, 0, 0, 0, null
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            } else {
                for (deleteUri in fileUri) {
                    contentResolver.delete(deleteUri!!, null, null)
                }
                if (imagePath.size > 0) {
                    for (i in imagePath.indices) {
                        MyApplication.instance.storyDatabase().deleteReminderByImagePath(
                            requireActivity()!! as AppCompatActivity, imagePath[i]
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Looks the id up under the fragment's root view on every call. It returns null before
     * onCreateView has produced a view and after the view is destroyed.
     */
    fun findViewCached(id: Int): View? {
        return view?.findViewById(id)
    }

    /**
     * Alias for findViewCached, as is findCachedView below.
     */
    fun findCachedViewById(id: Int): View? = findViewCached(id)

    fun findCachedView(id: Int): View? = findViewCached(id)

    /**
     * Stores the chosen date in now while keeping its time fields; month is 0-based as the picker
     * gives it, which matches Calendar.MONTH. It then opens a time picker in 12-hour mode, preset
     * to now's hour and minute. Back presses and outside touches don't dismiss the picker.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        now.set(Calendar.YEAR, year)
        now.set(Calendar.MONTH, month)
        now.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        hourOfDay = now.get(Calendar.HOUR_OF_DAY)
        minuteOfHour = now.get(Calendar.MINUTE)
        val timePickerDialog = TimePickerDialog(requireActivity(), this, hourOfDay, minuteOfHour, false)
        timePickerDialog.setCancelable(false)
        timePickerDialog.show()
    }



    /**
     * Accepts only a moment later than the current time; otherwise it shows the you_can_not_pick
     * snackbar. In edit mode it cancels the alarm, updates the row's time and schedules again
     * under the same notificationAutoId. Otherwise it inserts a new reminder row and schedules the
     * alarm by that row's id.
     */
    override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minuteOfHour: Int) {
        now.set(Calendar.HOUR_OF_DAY, hourOfDay)
        now.set(Calendar.MINUTE, minuteOfHour)
        if (now.getTimeInMillis() > System.currentTimeMillis()) {
            if (reminderMode) {
                AppConstants.utils.showSnackbar(findViewCached(R.id.clSavedParent) as ConstraintLayout,getString(R.string.reminder_updated_msg))
                NotificationAlarms.cancelAlarm(requireActivity(), reminderItems.get(0).notificationAutoId)
                MyApplication.instance.storyDatabase().updateReminderTime(reminderItems.get(0).notificationAutoId, now.getTimeInMillis())
                NotificationAlarms.scheduleAlarm(requireActivity(), reminderItems.get(0).notificationAutoId, now.getTimeInMillis())
            } else {
                val fileUri: Uri = Uri.fromFile(fileList[tempPosition!!])
                // inJustDecodeBounds reads only the image dimensions into outWidth and outHeight
                // without decoding pixels. If the file cannot be read, both come back as -1.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(
                    File(fileUri.path!!).absolutePath,
                    options
                )
                val bmpSize = intArrayOf(options.outWidth, options.outHeight)
                val context = requireActivity()
                val date = Date()
                val actionList: Array<String> = arrayOf()
                val actionListText: Array<String> = arrayOf()
                val actionListDismiss: Array<String> = arrayOf()
                val actionListCollapse: Array<String> = arrayOf()
                var title: String? = getString(R.string.home_reminder_title)
                var description: String? = getString(R.string.home_reminder)
                var imagePath: String? = fileList[tempPosition!!].absolutePath
                var day: Date = now.getTime()
                var customId: String? = System.currentTimeMillis().toString()

                val calen = Calendar.getInstance()

                calen.setTime(day)
                calen.add(Calendar.MILLISECOND, 0)

                var appDb = StoryDatabaseHelper(context)
                var db = appDb.getWritableDatabase()
                var values = ContentValues()

                var titleValue = title
                var descriptionValue = description
                var imageValue = imagePath
                var customIdValue = customId

                if (titleValue == null) titleValue = ""
                if (descriptionValue == null) descriptionValue = ""
                if (imageValue == null) imageValue = ""
                if (customIdValue == null) customIdValue = ""

                values.put("title", titleValue)
                values.put("imagepath", imageValue)
                values.put("content", descriptionValue)
                values.put("rrule", "")

                // time holds the chosen moment, and dstart holds the moment the reminder row was
                // created.
                values.put("time", calen.getTimeInMillis())
                val calens = Calendar.getInstance()
                calens.setTime(date)
                values.put("dstart", calens.getTimeInMillis())
                // All four action lists are empty, so each joined column gets whatever
                // NotificationAlarms.join produces for no elements.
                values.put("actions", NotificationAlarms.join(actionList))
                values.put("actions_text", NotificationAlarms.join(actionListText))
                values.put("actions_dismiss", NotificationAlarms.join(actionListDismiss))
                values.put("actions_collapse", NotificationAlarms.join(actionListCollapse))
                values.put("custom_id", customIdValue)
                values.put("led_color", (-1).toString())
                values.put("image_width", bmpSize[0].toString())
                values.put("image_height", bmpSize[1].toString())
                values.put("color", Color.RED)
                values.put("small_icon", -1)
                values.put("large_icon", R.mipmap.ic_launcher)
                // SQLiteDatabase.insert returns the new row id, or -1 on failure. That id, as a
                // string, becomes the alarm's identifier.
                var id = db.insert(ReminderStructure.TABLE_NAME_REMINDER, null, values)
                db.close()
                NotificationAlarms.scheduleAlarm(context, id.toString(), calen.timeInMillis)
                AppConstants.utils.showSnackbar(findViewCached(R.id.clSavedParent) as ConstraintLayout,MyApplication.instance.getString(R.string.reminder_added))
            }

            // Both branches broadcast updateReminderAction so that reminder lists can refresh.
            val intent = Intent()
            intent.action = AppConstants.utils.updateReminderAction
            requireActivity().sendBroadcast(intent)

        } else {
            AppConstants.utils.showSnackbar(findViewCached(R.id.clSavedParent) as ConstraintLayout,MyApplication.instance.getString(R.string.you_can_not_pick))
        }
    }


    companion object {
        @JvmField
        var defaultPosition = 0

        /** Java callers reach toggleSelection through the class. */
        @JvmStatic
        fun toggleSelection(fragment: SavedFragment, position: Int) {
            fragment.toggleSelection(position)
        }
    }
}
