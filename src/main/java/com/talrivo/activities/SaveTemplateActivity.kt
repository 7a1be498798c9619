/*
 * Shows the screen that follows saving an image (its path and size come in as intent extras) and
 * lets the user set or change a reminder for that image. onCreate reads the extras, registers a
 * receiver for purchase, delayed-task and reminder-update broadcasts, bumps the save counters and
 * sends its own update broadcasts. setupSavedResult then wires the share buttons and posts a timed
 * chain of runnables. A tap on the set-date row leads to showDatePicker, onDateSet and onTimeSet,
 * which either reschedules the image's existing reminder or inserts a new row and schedules its
 * alarm. Each reminder change ends with a reminder-update broadcast that makes the receiver reload
 * the reminders and relabel the row.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.app.ActivityManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDeepLinkRequest

import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.db.ReminderStructure
import com.talrivo.pojos.ReminderItem
import com.talrivo.retrofit.RetrofitHelper

import okhttp3.ResponseBody

import app.alarm.NotificationAlarms
import app.data.AppConstants.AppUtils
import app.data.EditorState
import app.data.FileStore
import app.data.ImageFiles
import app.db.StoryDatabaseHelper
import app.listeners.AdCardClickListener
import app.listeners.ConstraintLayoutClickListener
import app.listeners.HideAdRunnable
import app.listeners.ImageViewClickListener
import app.listeners.SnackbarActionClickListener

import retrofit2.Response

import org.json.JSONObject

import app.listeners.ActionClickListener2
import app.listeners.DeferredSetupRunnable
import app.listeners.ImageProgressTimeoutTask
import app.listeners.MultiTaskRunnable
import app.listeners.OptionClickListener
import app.listeners.RunnableAction
import app.listeners.SaveTemplateClickListener
import app.listeners.SaveTemplateLayoutListener
import app.listeners.SaveTemplateScrollListener
import app.listeners.ShowRunnable
import app.listeners.ViewClickListener
import app.listeners.WorkSpaceTaskRunnable
import app.tasks2.ImageCallbackTask

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements both picker callbacks itself, so the date and time dialogs report back here; they run
 * one after the other and pass their values through the shared Calendar now.
 */
class SaveTemplateActivity : BaseActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    // region Constants and Variables
    lateinit var now: Calendar
    /**
     * Holds the reminders stored for imagePath, reloaded in onCreate and on every reminder-update
     * broadcast; onTimeSet only ever reads element 0.
     */
    var reminders: ArrayList<ReminderItem> = arrayListOf()
    /**
     * Empty when the extra is missing; used both as the lookup key for reminders and as the image
     * path written into a new reminder row.
     */
    @JvmField var imagePath = ""
    /**
     * True only when the first reminder found has a non-empty image path; onTimeSet uses it to
     * choose between updating that reminder and inserting a new one.
     */
    @JvmField var hasImagePath = false
    var isActivityVisible = false

    /**
     * -1 marks no value. showDatePicker passes these unchanged as the dialog's initial date, so
     * they must be set before it is called.
     */
    @JvmField var dayOfMonth = -1
    @JvmField var month = -1
    @JvmField var year = -1
    /**
     * Filled by onDateSet from now, just before the time picker opens, and used as that picker's
     * initial time.
     */
    var hourOfDay = -1
    var minute = -1
    /**
     * 0 when the intent carries no size; both are stored as strings in a new reminder row.
     */
    var imageWidth: Int = 0
    var imageHeight: Int = 0

    /**
     * Kept as one instance so onDestroy unregisters the same object that onCreate registered.
     */
    val reminderReceiver = ReminderBroadcastReceiver()
    // endregion

    // region Broadcast Receiver for Actions
    inner class ReminderBroadcastReceiver : BroadcastReceiver() {
        // The actions are tested one by one rather than with else-if, but an intent has a single
        // action, so at most one branch runs.
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (intent?.action != null) {
                    // A purchase made while this screen is open re-runs the ad handling at once.
                    if (intent.action == AppUtils.premiumPurchasedKey)
                        updateAdVisibility()

                    if (intent.action == EditorState.delayedTaskAction) {
                        // Posts the same runnable that setupSavedResult posts at 800 ms, here with
                        // a 480 ms delay.
                        Handler().postDelayed(MultiTaskRunnable(this@SaveTemplateActivity, 0), 480)
                    }
                    if (intent.action == AppUtils.updateReminderAction) {
                        // The list is cleared and then replaced by the helper's result, so nothing
                        // from the previous load remains.
                        reminders.clear()
                        reminders = MyApplication.instance
                            .getDatabaseHelper().getRemindersByImagePath(imagePath)

                        // Same three-way choice as in onCreate: change_reminder when the first
                        // reminder has a path, otherwise set_a_reminder. Both copies must be kept
                        // in step.
                        if (reminders != null && reminders.size > 0) {
                            if (reminders!![0].imagePath.isNotEmpty()) {
                                hasImagePath = true
                                findViewById<TextView>(com.talrivo.R.id.textViewSetDate)
                                    .text =
                                    MyApplication.instance.context!!
                                        .getString(R.string.change_reminder)
                            } else {
                                hasImagePath = false
                                findViewById<TextView>(com.talrivo.R.id.textViewSetDate)
                                    .text =
                                    MyApplication.instance.context!!
                                        .getString(R.string.set_a_reminder)
                            }
                        } else {
                            hasImagePath = false
                            findViewById<TextView>(com.talrivo.R.id.textViewSetDate)
                                .text =
                                MyApplication.instance.context!!
                                    .getString(R.string.set_a_reminder)
                        }
                    }


                }
            } catch (e: Exception) {
                // Any failure, such as a missing view, is logged and swallowed so that onReceive
                // never throws.
                e.printStackTrace()
            }

        }
    }
    // endregion

    // region Methods
    fun showDatePicker() {
        // The activity is passed twice: once as the context and once as the OnDateSetListener that
        // receives onDateSet.
        val datePickerDialog = DatePickerDialog(
            this, this,
            year, month, dayOfMonth
        )
        // Blocks earlier days only; hours already past today can still be chosen, which is why
        // onTimeSet checks the full time again.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()

        // Back and outside taps cannot dismiss it, so the dialog closes only through its own
        // buttons.
        datePickerDialog.setCancelable(false)
        datePickerDialog.show()
    }

    /**
     * Premium users lose the ad card at once; other users get HideAdRunnable posted on the card
     * after 650 ms and a remove-ad click handler.
     */
    fun updateAdVisibility() {
        try {
            if (MyApplication.instance.isPremiumUser()) {
                findViewById<CardView>(R.id.card_view_ad).visibility = View.GONE
            } else {
                findViewById<CardView>(R.id.card_view_ad).postDelayed(HideAdRunnable.instance, 650)
                findViewById<TextView>(R.id.remove_ad).setOnClickListener(AdCardClickListener(this, 2))
            }
            findViewById<CardView>(R.id.card_view_ad).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the default request params, adds the message with device details and the stored
     * server id, and posts it asynchronously to reports/4 or reports/5. ReportResponseCallback
     * gets the result.
     */
    fun sendReport(isPositive: Boolean, message: String) {
        try {
            val retrofitHelper = RetrofitHelper()
            val map = retrofitHelper.getDefaultParams()

            // The message is followed by a parenthesised suffix of device model, OS release and
            // network country code. Locale.ROOT keeps the upper-casing of that code the same on
            // every device locale.
            map["message"] = message + " (Ver.3.4.5 - Device: " + Build.MODEL + " - OS: " + Build.VERSION.RELEASE + " - " + (getSystemService(
                Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso.uppercase(Locale.ROOT) + " )"
            map["main_id"] = MyApplication.instance.getDatabaseHelper().getServerId(ImageFiles.listId)
            // Worked case: isPositive true posts to "reports/4", false to "reports/5".
            val type = if (isPositive) 4 else 5
            val responseCall = retrofitHelper.getApiService().postFile("reports/$type", map)
            val responseCallback = ReportResponseCallback()
            retrofitHelper.enqueue(responseCall, responseCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Makes a snackbar with empty text, hides its built-in text view and inserts a custom inflated
     * view that shows the message, with its icon hidden.
     */
    fun showSnackbar(message: String?) {
        try {
            val snackbar =
                Snackbar.make(findViewById(R.id.layoutRootSaveTemplate), "", Snackbar.LENGTH_LONG)
            // If the view is not a SnackbarLayout, the cast throws and the catch below logs it, so
            // no snackbar appears.
            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
            (snackbarLayout.findViewById<View>(R.id.snackbar_text) as TextView).visibility = View.INVISIBLE
            val snackbarCustomView: View? =
                LayoutInflater.from(getActivityContext()).inflate(R.layout.custom_snackbar, null)
            val textViewMessage =
                snackbarCustomView?.findViewById<AppCompatTextView>(R.id.textViewMessage)
            val btnAction = snackbarCustomView?.findViewById<AppCompatTextView>(R.id.buttonAction)
            val icon = snackbarCustomView?.findViewById<AppCompatImageView>(R.id.image)
            icon?.visibility = View.GONE
            // A null message leaves the custom text empty.
            textViewMessage?.text = message
            // The listener receives the snackbar so its action button can act on this particular
            // one.
            btnAction?.setOnClickListener(SnackbarActionClickListener(this, snackbar))
            // Zero padding and insertion at index 0 place the custom view ahead of the default
            // content, filling the snackbar.
            snackbarLayout.setPadding(0, 0, 0, 0)
            snackbarLayout.addView(snackbarCustomView, 0)
            snackbar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    // endregion

    // region Overridden Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_template)
        // The saved PNG and its size, handed in by the editor after the save.
        imagePath = intent.getStringExtra("imagePath") ?: ""
        // Both default to 0 when the editor did not pass a size.
        imageWidth = intent.getIntExtra("imageWidth", 0)
        imageHeight = intent.getIntExtra("imageHeight", 0)

        val reminderFilter = IntentFilter()
        reminderFilter.addAction(AppUtils.openSavedAction)
        reminderFilter.addAction(AppUtils.premiumPurchasedKey)
        reminderFilter.addAction(EditorState.delayedTaskAction)
        reminderFilter.addAction(AppUtils.updateReminderAction)
        // Registered before the update broadcasts below are sent, so the reminder-update broadcast
        // can also reach this activity's own receiver.
        AppUtils.registerAppReceiver(this, reminderReceiver, reminderFilter)

        val clearBackstackIntent = Intent()
        clearBackstackIntent.action = AppUtils.clearBackstackAction
        // Tells other listeners to clear their back stack now that the save has finished.
        sendBroadcast(clearBackstackIntent)

        val editor = getAppPreferences()
        // Each creation of this screen adds one to both save counters, e.g. a stored 2 becomes 3.
        editor.putInt("SAVECOUNT",
            getAppPreferences().getInt("SAVECOUNT") + 1)

        getAppPreferences().putInt("SAVECOUNTNEW",
            getAppPreferences().getInt("SAVECOUNTNEW") + 1)

        val intent = Intent()
        intent.action = AppUtils.updateSavedAction
        // Notifies other screens that the saved list has changed.
        sendBroadcast(intent)

        val editPosterIntent = Intent()
        editPosterIntent.action = AppUtils.updateReminderAction
        sendBroadcast(editPosterIntent)

        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener(
            ImageViewClickListener(this, 1))

        // onCreate already runs on the UI thread, so this runs setupSavedResult straight away,
        // before the reminder lookup below.
        runOnUiThread { setupSavedResult() }

        reminders.clear()
        // Initial reminder lookup and label. The receiver repeats the same steps on each
        // reminder-update broadcast.
        reminders = MyApplication.instance
            .getDatabaseHelper().getRemindersByImagePath(imagePath)
        if (reminders != null && reminders.size > 0) {
            if (reminders!![0].imagePath.isNotEmpty()) {
                hasImagePath = true
                findViewById<TextView>(com.talrivo.R.id.textViewSetDate)
                    .text =
                    MyApplication.instance.context!!.getString(R.string.change_reminder)
            } else {
                hasImagePath = false
                findViewById<TextView>(com.talrivo.R.id.textViewSetDate)
                    .text =
                    MyApplication.instance.context!!.getString(R.string.set_a_reminder)
            }
        } else {
            hasImagePath = false
            findViewById<TextView>(com.talrivo.R.id.textViewSetDate)
                .text =
                MyApplication.instance.context!!.getString(R.string.set_a_reminder)
        }
        // Tapping the set-date row starts the reminder flow through ConstraintLayoutClickListener
        // with code 0.
        findViewById<ConstraintLayout>(R.id.relativeLayoutSetDate).setOnClickListener(
            ConstraintLayoutClickListener(this, 0)
        )

        // The upload counter only counts saves made while online. After a successful upload sets
        // it to -1, five more online saves (0, 1, 2, 3, 4) bring it back to 4.
        if (AppUtils.isNetworkAvailable(this)) {
            getAppPreferences().putInt("IS_USER_DATA_COUNT", getAppPreferences().getInt("IS_USER_DATA_COUNT") + 1)
            // User details are uploaded only when the counter reaches 4; a successful upload sets it to -1
            if (getAppPreferences().getInt("IS_USER_DATA_COUNT") == 4) {
                // Runs in the background through CoroutineAsyncTask, so the network call does not
                // block onCreate.
                UserDataUploadTask().execute()
            }
        }

        // Premium users get no banner. Otherwise an AD_STATUS of 1 or 2 selects the first loader
        // with both banner ids, and any other value selects the second loader with its own id.
        if (MyApplication.instance.isPremiumUser()) {
            findViewById<ConstraintLayout>(R.id.linearLayoutBannerAd).visibility = View.GONE
        } else {
            if (getAppPreferences().getInt("AD_STATUS") == 1 || getAppPreferences().getInt("AD_STATUS") == 2) {
                MyApplication.instance.getAdmobUtils().loadBanner(
                    findViewById<ConstraintLayout>(R.id.linearLayoutBannerAd),
                    getString(R.string.admob_banner_after_save), getString(R.string.facebook_banner_after_save))
            } else {
                MyApplication.instance.getFacebookAdUtils().loadBanner(
                    findViewById<ConstraintLayout>(R.id.linearLayoutBannerAd),
                    getString(R.string.facebook_banner_after_save)
                )
            }

        }

    }

    /**
     * The saved work and its actions: the image is loaded once laid out, the share buttons are
     * wired, and the icons and cards come in one after the other.
     */
    fun setupSavedResult() {
        try {
            // The layout listener fires once the root is laid out, which is when the saved image
            // can be sized. The scroll listener lookup is null-safe in case the scroll view is
            // absent.
            findViewById<View>(R.id._RL).viewTreeObserver.addOnGlobalLayoutListener(SaveTemplateLayoutListener(this))
            findViewById<NestedScrollView>(R.id.nScrollView_template_save)?.viewTreeObserver?.addOnScrollChangedListener(SaveTemplateScrollListener(this))
            findViewById<AppCompatImageView>(R.id.imageViewWhatsApp).setOnClickListener(SaveTemplateClickListener(this, 0))
            findViewById<AppCompatImageView>(R.id.imageViewFacebook).setOnClickListener(OptionClickListener(this, 1))
            findViewById<AppCompatImageView>(R.id.imageViewInstagram).setOnClickListener(ActionClickListener2(this, 1))
            findViewById<AppCompatImageView>(R.id.imageViewShare).setOnClickListener(ViewClickListener(this, 1))
            // All runnables share one handler on the main looper with delays from 200 to 800 ms in
            // 100 ms steps, so they run in this order, spaced out after onCreate returns.
            val handler = Handler()
            handler.postDelayed(WorkSpaceTaskRunnable(this, 0), 200)
            handler.postDelayed(DeferredSetupRunnable(this, 0), 300)
            handler.postDelayed(ShowRunnable(this, 0), 400)
            handler.postDelayed(RunnableAction(this, 0), 500)
            handler.postDelayed(ImageProgressTimeoutTask(this, 0), 600)
            handler.postDelayed(ImageCallbackTask(this, 1), 700)
            handler.postDelayed(MultiTaskRunnable(this, 0), 800)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // now is set by the set-date click (ConstraintLayoutClickListener 0) before the picker opens.
        now.set(Calendar.YEAR, year)
        now.set(Calendar.MONTH, month)
        now.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // The time picker opens on now's current hour and minute in 12-hour mode; the last
        // argument is false.
        hourOfDay = now.get(Calendar.HOUR_OF_DAY)
        minute = now.get(Calendar.MINUTE)

        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(
            this, this,
            hourOfDay, minute, false
        )
        timePickerDialog.setCancelable(false)
        timePickerDialog.show()
    }

    override fun onDestroy() {
        MyApplication.instance
        // Undoes the registration made in onCreate before the activity is torn down.
        unregisterReceiver(reminderReceiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home arrow and the done action both just close the screen.
            android.R.id.home, R.id.action_done -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        isActivityVisible = false
        super.onPause()
    }

    override fun onResume() {
        isActivityVisible = true
        // Hides the banner again on return in case the user became premium while away.
        if (MyApplication.instance.isPremiumUser()) {
            findViewById<ConstraintLayout>(R.id.linearLayoutBannerAd).visibility = View.GONE
        }
        super.onResume()
    }

    /**
     * Fills in the chosen hour and minute, then acts only if the result lies strictly in the
     * future. For example, picking today at 09:00 when it is 10:00 shows you_can_not_pick and
     * changes nothing.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minutes: Int) {

        now.set(Calendar.HOUR_OF_DAY, hourOfDay)
        now.set(Calendar.MINUTE, minutes)

        // Cancel if time is older
        if (now.timeInMillis > System.currentTimeMillis()) {
            if (hasImagePath) {
                if (reminders != null && reminders.size > 0) {
                    // Existing reminder: the old alarm is cancelled, the stored time is updated,
                    // then the alarm is scheduled again under the same id for the new time.
                    NotificationAlarms
                        .cancelAlarm(getActivityContext(), reminders[0].notificationAutoId)

                    MyApplication.instance.getDatabaseHelper()
                        .updateReminderTime(reminders!![0].notificationAutoId, now.timeInMillis)

                    NotificationAlarms
                        .scheduleAlarm(getActivityContext(), reminders[0].notificationAutoId, now.timeInMillis)
                    val reminderSuccees =
                        MyApplication.instance.getString(R.string.you_ll_be_notified_on_time)
                    showSnackbar(reminderSuccees)
                } else {
                    // hasImagePath is set but no reminder is loaded, so only an error message is
                    // shown.
                    val reminderError =
                        MyApplication.instance.getString(R.string.something_wrong)
                    showSnackbar(reminderError)
                }
            } else {
                // New reminder: a row is built from fixed texts and empty action lists, tied to
                // this image and its size.
                val context: Context = this@SaveTemplateActivity.applicationContext
                val eventDateTime = Date()
                val updateDate = Date()
                val actions: Array<String> = emptyArray()
                val actionTitles: Array<String> = emptyArray()
                val actionDismissBtns: Array<String> = emptyArray()
                val actionCollapseBtns: Array<String> = emptyArray()
                val title = getString(R.string.reminder_menu_text)
                val content = getString(R.string.let_s_create_some_amazing_posters_for_your_loved_ones)
                val imageFilePath = imagePath
                val eventStartDate = now.time
                val imageWidth = imageWidth.toLong()
                val imageHeight = imageHeight.toLong()
                // The current millisecond time is used as the custom id, so two reminders made in
                // the same millisecond would share it.
                val customId = System.currentTimeMillis().toString()
                val color = Color.RED
                val smallIcon = -1
                val largeIcon = R.mipmap.ic_launcher_round
                val repeatRule = ""
                val colorLED = Color.WHITE.toString()
                val savedCalendar = Calendar.getInstance()
                savedCalendar.time = eventStartDate
                // Adding zero milliseconds leaves the time unchanged, so millis equals
                // now.timeInMillis.
                savedCalendar.add(Calendar.MILLISECOND, 0)
                val millis: Long = savedCalendar.timeInMillis
                val databaseHelper = StoryDatabaseHelper(context)
                val db: SQLiteDatabase = databaseHelper.getWritableDatabase()
                val values = ContentValues()
                values.put("title", title ?: "")
                values.put(
                    "imagepath",
                    imageFilePath ?: ""
                )
                values.put("content", content ?: "")
                values.put(
                    "rrule", repeatRule ?: ""
                )
                values.put("time", millis)
                val calendar = Calendar.getInstance()
                calendar.time = updateDate
                // dstart records when the row was created, not when the reminder fires.
                values.put("dstart", calendar.timeInMillis)
                values.put(
                    "actions",
                    NotificationAlarms.join(
                        actions
                    )
                )
                values.put(
                    "actions_text",
                    NotificationAlarms.join(
                        actionTitles
                    )
                )
                values.put(
                    "actions_dismiss",
                    NotificationAlarms.join(
                        actionDismissBtns
                    )
                )
                values.put(
                    "actions_collapse",
                    NotificationAlarms.join(
                        actionCollapseBtns
                    )
                )
                values.put("custom_id", customId)
                values.put(
                    "led_color",
                    colorLED
                )
                values.put(
                    "image_width", imageWidth.toString()
                )
                values.put(
                    "image_height", imageHeight.toString()
                )
                values.put("color", color)
                values.put("small_icon", smallIcon)
                values.put("large_icon", largeIcon)
                // SQLiteDatabase.insert returns the new row id, which is then used as the alarm
                // id.
                val autoId = db.insert(
                    ReminderStructure.TABLE_NAME_REMINDER,
                    null,
                    values
                )
                // The database is closed before the alarm is scheduled.
                db.close()
                NotificationAlarms
                    .scheduleAlarm(context, autoId.toString(), savedCalendar.timeInMillis)

                val reminderSuccess =
                    MyApplication.instance.getString(R.string.reminder_added)
                showSnackbar(reminderSuccess)
            }

            // Sent after both branches so the receiver reloads the reminders. After an insert, the
            // row label switches to change_reminder.
            val reminderUpdateIntent = Intent()
            reminderUpdateIntent.action = AppUtils.updateReminderAction
            sendBroadcast(reminderUpdateIntent)
        } else {
            AppUtils.showSnackbar(
                findViewById<ConstraintLayout>(R.id.layoutRootSaveTemplate),
                MyApplication.instance
                    .getString(R.string.you_can_not_pick))
        }
    }
    // endregion

    override fun onBackPressed() {
        // Back simply closes the screen.
        finish()
    }

    // region Helper Classes
    class ReportResponseCallback : RetrofitHelper.ResponseCallback {

        /**
         * The body is read to a string and thrown away; reading it consumes the response, and any
         * failure is logged.
         */
        override fun onSuccess(body: Response<ResponseBody>) {
            try {
                val responseBody = body.body()
                if (responseBody != null) {
                    responseBody.string()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Report errors are ignored.
         */
        override fun onError(errorCode: Int) {

        }
    }

    /**
     * Collects device, locale and app details into two parallel sets: params_map is posted to
     * user_details, and params_json is stored in preferences.
     */
    inner class UserDataUploadTask : CoroutineAsyncTask<Void, Void, Void?>() {

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {

            try {
                // Cache size in megabytes, sent as a string.
                val storageSpace = FileStore.getCacheSizeMb(getActivityContext()).toString()

                val params_json = JSONObject()
                val retrofitHelper = RetrofitHelper()

                val params_map = retrofitHelper.getDefaultParams()
                // Each !! throws when a preference is missing. The outer catch then abandons the
                // whole upload and leaves the counter as it was.
                val cc = getAppPreferences().getString(EditorState.COUNTRY_CODE)!!.toUpperCase()
                params_map["country_code"] = cc
                params_json.put("country_code", getAppPreferences().getString(EditorState.COUNTRY_CODE)!!.toUpperCase())

                val cn = getAppPreferences().getString(EditorState.COUNTRY_NAME)!!
                params_map["country_name"] = cn
                params_json.put("country_name", getAppPreferences().getString(EditorState.COUNTRY_NAME)!!)

                val sc = getAppPreferences().getString(EditorState.STATE_CODE)!!.toUpperCase()
                params_map["state_code"] = sc
                params_json.put("state_code", getAppPreferences().getString(EditorState.STATE_CODE)!!.toUpperCase())

                val sn = getAppPreferences().getString(EditorState.STATE_NAME)!!
                params_map["state_name"] = sn
                params_json.put("state_name", getAppPreferences().getString(EditorState.STATE_NAME)!!)

                val ctn = getAppPreferences().getString(EditorState.CITY_NAME)!!
                params_map["city_name"] = ctn
                params_json.put("city_name", getAppPreferences().getString(EditorState.CITY_NAME)!!)

                params_map["app_version"] = "3.4.5 (133)"
                params_json.put("app_version", "3.4.5 (133)")

                val osv = Build.VERSION.RELEASE
                params_map["os_version"] = osv
                params_json.put("os_version", osv)

                val brand = Build.BRAND
                params_map["brand"] = brand
                params_json.put("brand", brand)

                val manufacturer = Build.MANUFACTURER
                params_map["manufacturer"] = manufacturer
                params_json.put("manufacturer", manufacturer)

                val model = Build.MODEL
                params_map["model"] = model
                params_json.put("model", model)

                params_map["data_size"] = storageSpace
                params_json.put("data_size", storageSpace)

                params_map["onesignal_player_id"] = MyApplication.instance.getPlayerId()
                params_json.put("onesignal_player_id", MyApplication.instance.getPlayerId())

                params_map["language_name"] = AppUtils.getLanguageDisplayName()
                params_json.put("language_name", AppUtils.getLanguageDisplayName())

                params_map["language_code"] = AppUtils.getLanguageCode()
                params_json.put("language_code", AppUtils.getLanguageCode())

                params_map["app_language_name"] = getAppPreferences().getString(AppUtils.defaultLanguage)!!
                params_json.put("app_language_name", getAppPreferences().getString(AppUtils.defaultLanguage))

                params_map["app_language_code"] = getAppPreferences().getString(AppUtils.defaultLanguageName)!!
                params_json.put("app_language_code", getAppPreferences().getString(AppUtils.defaultLanguageName))

                params_map["sdk_version"] = Build.VERSION.SDK_INT.toString()
                params_json.put("sdk_version", Build.VERSION.SDK_INT.toString())

                // The device token is read twice from the same key, once for each set.
                val uniqueToken = NavDeepLinkRequest(MyApplication.instance.context!!)
                    .getString(EditorState.ANDROID_DEVICE_TOKEN)!!
                params_map["unique_token"] = uniqueToken
                params_json.put("unique_token", NavDeepLinkRequest(MyApplication.instance.context!!).getString(EditorState.ANDROID_DEVICE_TOKEN)!!)



                // Display and memory are read in their own try, so a failure here drops only
                // resolution, ram and free_memory and the upload continues.
                try {

                    val windowManager = MyApplication.instance.context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = windowManager.defaultDisplay
                    val displayMetrics = DisplayMetrics()
                    display.getMetrics(displayMetrics)
                    val width = displayMetrics.widthPixels
                    val height = displayMetrics.heightPixels



                    val memoryInfo = ActivityManager.MemoryInfo()
                    val activityManager = MyApplication.instance.context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(memoryInfo)
                    // Dividing bytes by 1048576 gives megabytes, e.g. 4294967296 bytes becomes
                    // 4096.0.
                    val availableMegs = memoryInfo.availMem.toDouble() / 1048576L
                    val totalMemory = memoryInfo.totalMem.toDouble() / 1048576L


                    // Sent as width*height in pixels, e.g. "1080*2400".
                    params_map["resolution"] = "$width*$height"
                    params_json.put("resolution", "$width*$height")

                    // Math.rint rounds to the nearest whole value, with ties going to the even
                    // one: 3.5 becomes 4 and 2.5 becomes 2.
                    params_map["ram"] = java.lang.Math.rint(totalMemory).toInt().toString()
                    params_json.put("ram", java.lang.Math.rint(totalMemory).toInt().toString())

                    params_map["free_memory"] = java.lang.Math.rint(availableMegs).toInt().toString()
                    params_json.put("free_memory", java.lang.Math.rint(availableMegs).toInt().toString())

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // "1" for premium users and "0" otherwise, in both sets.
                if (MyApplication.instance.isPremiumUser()) {
                    params_map["pro"] = "1"
                    params_json.put("pro", "1")
                } else {
                    params_map["pro"] = "0"
                    params_json.put("pro", "0")
                }
                // The JSON is stored before the request, so it is kept even if the upload fails.
                getAppPreferences().putString(EditorState.USER_DETAILS_JSON, params_json.toString())

                // execute() is a blocking call, which is allowed here because doInBackground runs
                // off the UI thread.
                val response = retrofitHelper.getApiService().postFile("user_details",
                    params_map).execute()
                if (response.isSuccessful()) {
                    val responseBody = response.body() as ResponseBody?
                    responseBody?.string()
                    // Only a successful response resets the counter to -1; a failed one leaves it
                    // at 4.
                    getAppPreferences()
                        .putInt("IS_USER_DATA_COUNT", -1)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The task produces no result; onPostExecute gets null.
            return null
        }

        override fun onPostExecute(aVoid: Void?) {

        }
    }

// endregion


    companion object {
        const val PLACEHOLDER_CODE = 0
        const val DEFAULT_FLAG = 0
    }
}
