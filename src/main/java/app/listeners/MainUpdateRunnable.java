/*
 * Deferred task with two behaviors chosen by kind. Kind 0 works on the main screen. With no
 * network it calls checkForUpdates. With a network it asks appUpdateManager for update info and
 * attaches success, failure and completion listeners. Any other kind reloads the reminder template
 * screen's data only when its shouldRefresh flag is set and the user is not premium.
 */
package app.listeners;

import com.talrivo.MyApplication;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.ReminderTemplateActivity;

import app.data.AppConstants;
import com.google.android.gms.tasks.TaskExecutors;
import app.prompts.UpdatePromptListener;
import app.updates.UpdateInfoCallback;

public final class MainUpdateRunnable
implements Runnable {
    public final int kind;
    public final BaseActivity activity;

    public MainUpdateRunnable(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.activity;
                if (!AppConstants.utils.isNetworkAvailable(mainActivity.getContext())) {
                    mainActivity.checkForUpdates();
                } else if (mainActivity.appUpdateManager != null) {
                    try {
                        // getAppUpdateInfo is called once per listener, so each listener attaches
                        // to its own task. The failure listener is dispatched on the main thread
                        // executor.
                        mainActivity.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(UpdateInfoCallback.INSTANCE);
                        mainActivity.appUpdateManager.getAppUpdateInfo().addOnFailureListener(TaskExecutors.MAIN_THREAD, UpdateInfoCallback.INSTANCE);
                        mainActivity.appUpdateManager.getAppUpdateInfo().addOnCompleteListener(new UpdatePromptListener(mainActivity));
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return;
            }
            default: {
                ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.activity;
                if (reminderTemplateActivity.shouldRefresh && !MyApplication.companion.getInstance().isPremium()) {
                    reminderTemplateActivity.reloadData();
                }
                return;
            }
        }
    }
}
