/*
 * ResourceIds is a fragment that lists stored reminders and lets the user reschedule or delete
 * one. onViewCreated registers reminderReceiver for three actions and then calls loadReminders,
 * which reads the database and builds a new adapter. showReminderOptions builds an options sheet
 * and a delete sheet for one position. Rescheduling goes through onDateSet and then onTimeSet,
 * which store the new time and broadcast updateReminderAction; the receiver answers that broadcast
 * by reloading the list. now and selectedIndex are shared state that the picker callbacks need;
 * both must be set before a picker fires.
 */
package app.stickers

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DialogOrPostClickListener
import app.adapters.ReminderAdapter
import app.alarm.NotificationAlarms
import app.data.AppConstants
import app.imageedit.DialogHolder
import app.listeners.RateOrReloadClickListener
import app.listeners.SaveTemplateClickListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.appcompat.app.AppCompatActivity
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.pojos.ReminderItem
import java.util.Calendar

class ResourceIds : BaseFragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {
    /**
     * CancelReminderClickListener also removes entries from this list by position. loadReminders
     * replaces the whole object rather than filling it, so each adapter is bound to the list that
     * existed when it was built.
     */
    var reminders = ArrayList<ReminderItem>()
    /**
     * Null until loadReminders succeeds. CancelReminderClickListener dereferences it with !!.
     */
    var reminderAdapter: ReminderAdapter? = null
    /**
     * Read through getCalendar by both picker callbacks. It must be assigned before either
     * callback runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var now: Calendar
    /**
     * Stays -1 until onDateSet copies now's hour and minute into it as the time picker's starting
     * values.
     */
    private var selectedHour = -1
    private var selectedMinute = -1
    @JvmField
    var pendingYear = -1
    @JvmField
    var pendingMonth = -1
    @JvmField
    var pendingDay = -1
    /**
     * Index into reminders of the reminder being rescheduled. onTimeSet reads it with !!, so it
     * must be non-null and in range by then.
     */
    @JvmField
    var selectedIndex: Int? = null

    // make sure the shared dialog holder exists
    init {
        // A new holder is created only when none exists, so an instance set earlier is kept when
        // the fragment is recreated.
        if (DialogHolder.instance == null) {
            DialogHolder.instance = DialogHolder()
        }
    }

    /**
     * Called from onViewCreated and for the updateReminderAction and premiumPurchasedKey
     * broadcasts. Any exception, including requireView throwing while there is no view, is printed
     * and leaves the screen as it was.
     */
    private fun loadReminders() {
        try {
            reminders.clear()
            // After this assignment the field points at the returned list. That list is the one
            // the new adapter below receives and the one CancelReminderClickListener edits.
            reminders = MyApplication.instance.dbHelper
                .getReminders(requireActivity() as AppCompatActivity)
            // The empty layout is visible only when the list has zero reminders; otherwise it is
            // GONE.
            if (reminders.size == 0) requireView().findViewById<View>(R.id.empty_layout).visibility =
                View.VISIBLE else requireView().findViewById<View>(R.id.empty_layout).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.help_img)
                .setImageDrawable(requireActivity().resources.getDrawable(R.drawable.reminders_help))
            requireView().findViewById<AppCompatTextView>(R.id.title_text)
                .text = MyApplication.instance.context!!
                .getString(R.string.udemy_notification_title)
            requireView().findViewById<AppCompatTextView>(R.id.sub_title_txt)
                .text = MyApplication.instance.context!!
                .getString(R.string.udemy_notification_content)
            requireView().findViewById<RecyclerView>(R.id.rvReminder)
                .setHasFixedSize(true)
            // A vertical list that is not reversed.
            val layoutManager = LinearLayoutManager(
                requireActivity().applicationContext,
                RecyclerView.VERTICAL, false
            )
            requireView().findViewById<RecyclerView>(R.id.rvReminder)
                .layoutManager = layoutManager
            reminderAdapter = ReminderAdapter(
                requireActivity(), reminders,
                requireView().findViewById(R.id.add_reminder),
                requireView().findViewById(R.id.rvReminder)
            )
            requireView().findViewById<RecyclerView>(R.id.rvReminder).adapter =
                reminderAdapter
            // With no item animator, notifyItemRemoved from CancelReminderClickListener updates
            // the list without the default removal animation.
            requireView().findViewById<RecyclerView>(R.id.rvReminder).itemAnimator =
                null
            // Set again on every load, because each load builds a new adapter.
            reminderAdapter!!.itemClickListener = ItemClickListener(this)
            requireView().findViewById<AppCompatImageView>(R.id.add_reminder)
                .setOnClickListener(RateOrReloadClickListener(this, 1))
            // Casts the host to MainActivity. Any other host throws ClassCastException, which the
            // catch prints.
            ViewCompat.setElevation(
                (requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.app_bar),
                0f
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds two bottom sheets for the reminder at position. The options sheet is shown at once.
     * The delete sheet is only created here and is reached through the options sheet's delete row.
     * Each listener keeps position, so the list must not shift before a row is tapped.
     */
    fun showReminderOptions(position: Int) {
        try {
            val editMenuLayout = layoutInflater.inflate(R.layout.reminder_options, null)
            val set = ConstraintSet()
            set.clone(editMenuLayout.findViewById<ConstraintLayout>(R.id.container))
            set.applyTo(editMenuLayout.findViewById<ConstraintLayout>(R.id.container))
            editMenuLayout.findViewById<AppCompatTextView>(R.id.text)
                .text = MyApplication.instance.context!!
                .getString(R.string.change_reminder_time)
            editMenuLayout.findViewById<AppCompatTextView>(R.id.text_delete)
                .text = MyApplication.instance.context!!
                .getString(R.string.delete)
            editMenuLayout.findViewById<AppCompatTextView>(R.id.canel)
                .text = MyApplication.instance.context!!
                .getString(R.string.cancel)
            // car_view_darker is hidden only on first run.
            if (MyApplication.instance.isFirstRun) {
                editMenuLayout.findViewById<AppCompatImageView>(R.id.car_view_darker).visibility =
                    View.GONE
            }
            val editMenu = BottomSheetDialog(requireActivity())
            editMenu.setContentView(editMenuLayout)
            editMenu.setCancelable(true)
            editMenu.setCanceledOnTouchOutside(true)
            editMenu.show()

            // delete menu
            val deleteMenuLayout = layoutInflater.inflate(R.layout.delete_reminder_pop_up, null)
            val deleteSet = ConstraintSet()
            deleteSet.clone(deleteMenuLayout.findViewById<ConstraintLayout>(R.id.contanier))
            deleteSet.applyTo(deleteMenuLayout.findViewById<ConstraintLayout>(R.id.contanier))
            deleteMenuLayout.findViewById<AppCompatTextView>(R.id.tittle)
                .text = MyApplication.instance.context!!
                .getString(R.string.cancel)
            deleteMenuLayout.findViewById<AppCompatTextView>(R.id.delete_txt)
                .text = MyApplication.instance.context!!
                .getString(R.string.delete)
            deleteMenuLayout.findViewById<TextView>(R.id.delete_msg)
                .text = MyApplication.instance.context!!
                .getString(R.string.reminder_delete_msg)
            // Not shown here. It can be closed by back press or by a touch outside it.
            val deletePopUp = BottomSheetDialog(requireActivity())
            deletePopUp.setContentView(deleteMenuLayout)
            deletePopUp.setCancelable(true)
            deletePopUp.setCanceledOnTouchOutside(true)
            editMenuLayout.findViewById<ConstraintLayout>(R.id.delete)
                .setOnClickListener(DialogSwitchListener(editMenu, deletePopUp))
            editMenuLayout.findViewById<ConstraintLayout>(R.id.change_reminder_time)
                .setOnClickListener(DialogOrPostClickListener(this, position, editMenu))
            editMenuLayout.findViewById<AppCompatTextView>(R.id.canel)
                .setOnClickListener(DialogCancelListener(editMenu))
            deleteMenuLayout.findViewById<ConstraintLayout>(R.id.delete_reminder)
                .setOnClickListener(SaveTemplateClickListener(deletePopUp, 1))
            // Gets the same position, plus this delete sheet, which it cancels after deleting.
            deleteMenuLayout.findViewById<ConstraintLayout>(R.id.delete_reminders)
                .setOnClickListener(
                    CancelReminderClickListener(this, position, deletePopUp)
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Returns the shared now, so the picker callbacks all edit one Calendar. Throws if now was
     * never assigned.
     */
    fun getCalendar(): Calendar {
        return now
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reminders_drafts, container, false)
    }

    /**
     * Writes the picked date into now and keeps now's time. Calendar months start at 0, so the
     * third month arrives as 2. A 12-hour time picker then opens with now's current hour and
     * minute. It cannot be cancelled, so the flow continues only through onTimeSet.
     */
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        this.getCalendar().set(Calendar.YEAR, year)
        this.getCalendar().set(Calendar.MONTH, month)
        this.getCalendar().set(Calendar.DAY_OF_MONTH, day)
        selectedHour = this.getCalendar().get(Calendar.HOUR_OF_DAY)
        selectedMinute = this.getCalendar().get(Calendar.MINUTE)
        val timePickerDialog = TimePickerDialog(
            requireActivity(), this, selectedHour, selectedMinute,
            false
        )
        timePickerDialog.setCancelable(false)
        timePickerDialog.show()
    }

    override fun onDestroyView() {
        // Unregisters the receiver registered in onViewCreated, but only while the fragment is
        // still attached to an activity.
        if (activity != null) requireActivity().unregisterReceiver(reminderReceiver)
        super.onDestroyView()
    }

    /**
     * Writes the picked time into now. Only a strictly future instant is accepted. Example:
     * picking 09:30 on a day when it is already 10:00 gives a past timeInMillis, so only the
     * you_can_not_pick snackbar appears and nothing is stored or rescheduled.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        getCalendar().set(Calendar.HOUR_OF_DAY, hourOfDay)
        getCalendar().set(Calendar.MINUTE, minute)
        if (getCalendar().timeInMillis > System.currentTimeMillis()) {
            AppConstants.utils!!
                .showSnackbar(
                    requireView().findViewById(R.id.clFragmentReminderParent),
                    MyApplication.instance.getString(R.string.you_ll_be_notified_on_time)
                )
            // The steps run in order: cancel the old alarm, store the new time, schedule the new
            // alarm. All three use the same notificationAutoId of reminders[selectedIndex].
            val notificationAlarms = NotificationAlarms
            notificationAlarms.cancelAlarm(
                requireActivity(),
                reminders[selectedIndex!!].notificationAutoId
            )
            MyApplication.instance.dbHelper
                .updateReminderTime(
                    reminders[selectedIndex!!].notificationAutoId,
                    getCalendar().timeInMillis
                )
            notificationAlarms.scheduleAlarm(
                requireActivity(), reminders[selectedIndex!!]
                    .notificationAutoId, getCalendar().timeInMillis
            )
            // reload reminders adapter
            val intent = Intent()
            intent.action = AppConstants.utils!!.updateReminderAction
            requireActivity().sendBroadcast(intent)
        } else {
            AppConstants.utils!!
                .showSnackbar(
                    requireView().findViewById(R.id.clFragmentReminderParent),
                    MyApplication.instance.getString(R.string.you_can_not_pick)
                )
        }
    }

    /**
     * Hides the main FAB, which needs MainActivity as host. The receiver is registered before the
     * first loadReminders call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).findViewById<FloatingActionButton>(
            R.id.fab
        ).hide()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppConstants.utils!!.updateReminderAction)
        intentFilter.addAction(AppConstants.utils!!.langRefreshPostPlusAction)
        intentFilter.addAction(AppConstants.utils!!.premiumPurchasedKey)
        if (activity != null) AppConstants.utils.registerAppReceiver(requireActivity(), reminderReceiver, intentFilter)
        loadReminders()
    }

    /**
     * updateReminderAction and premiumPurchasedKey reload the list from the database.
     * langRefreshPostPlusAction only refreshes the texts, the empty layout and the current adapter
     * from the in-memory list. That in-memory path is what follows a deletion by
     * CancelReminderClickListener. A null intent throws on intent!!.
     */
    private val reminderReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // reminder time changed, reload the list
            if (intent!!.action == AppConstants.utils!!.updateReminderAction) loadReminders()
            if (intent.action == AppConstants.utils!!.premiumPurchasedKey) loadReminders()
            // refresh the screen texts and the list
            if (intent.action != null && intent.action == AppConstants.utils!!.langRefreshPostPlusAction) {
                // Uses the in-memory size, so deleting the last reminder shows the empty layout
                // without another database read.
                if (reminders.size == 0) requireView().findViewById<View>(R.id.empty_layout).visibility =
                    View.VISIBLE else requireView().findViewById<View>(R.id.empty_layout).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.help_img)
                    .setImageDrawable(
                        requireActivity().resources.getDrawable(R.drawable.reminders_help)
                    )
                requireView().findViewById<AppCompatTextView>(R.id.title_text)
                    .text = MyApplication.instance.context!!
                    .getString(R.string.udemy_notification_title)
                requireView().findViewById<AppCompatTextView>(R.id.sub_title_txt)
                    .text = MyApplication.instance.context!!
                    .getString(R.string.udemy_notification_content)
                // Does nothing when no adapter was ever built.
                reminderAdapter?.notifyDataSetChanged()
            }
        }
    }

    /** Returns null while the fragment has no view. */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

    companion object {
        @JvmField
        var DEFAULT_INDEX = 0

        @JvmField
        var clinitMarker = 0
    }
}
